/*
 * Shows a pull-to-refresh list of accuse records, with three filter tabs (category, publish city,
 * audit status) and a search button in the title bar. The adapter's onRefresh and onLoadMore ask
 * ReportController for pages using the fields pluginType, cityId, auditStatus, keyword and type.
 * Results come back through the Accuse_List callbacks and reach the adapter only when the
 * response's TYPE argument equals this fragment's type. Picking a filter entry runs onRefresh,
 * which updates one of those fields, reloads the list and relabels the tab. The filter tabs are
 * only built when type is 0, and tapping a row opens the detail page for the bean stored in that
 * row's tag.
 */
package com.xw.customer.view.accuse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.DensityUtil;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.util.DrawableUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.ReportController;
import com.xw.customer.protocolbean.accuse.AccuseItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class AccuseListFragment extends BaseViewFragment {

	private AccuseItemAdapter mAdapter;

	private PullToRefreshLayout mPullToRefreshLayout;

	private ExpandTabView mExpandMenuView;
	private FilterMenu<?> m_viewLeft;
	private FilterMenu<?> m_viewMiddle;
	private FilterMenu<?> m_viewRight;
	protected int oppId;
	protected Activity mAdvantageActivity = null;
	protected String moblie = "";//手机号码
	/**
	 * Sent with every list request; it stays empty here and is only changed by subclasses such as
	 * the search list.
	 */
	protected String keyword = "";//搜索关键字
	/**
	 * Rebuilt each time the city tab's first level is loaded, with a nationwide entry of id 0
	 * inserted at index 0; the second level and the city select listener both index into it.
	 */
	private List<District> mDistriceList;//城市列表
	/**
	 * Read from the fragment arguments and sent with each request; the result callbacks compare it
	 * with the response's TYPE so that results meant for another list type are ignored.
	 */
	private int type = 0;
	/**
	 * Starts at 0, the id given to the nationwide entry, so the first load is not narrowed to a
	 * city.
	 */
	private int cityId;//城市ID
	private int status;//状态
	private String pluginId;//类型
	/**
	 * Category filter sent to the controller: category code 0 maps to 0, FindShop to 2 and
	 * TransferShop to 1; any other code keeps the previous value.
	 */
	private int pluginType;
	private int popupMaxHeight;//过滤器的高度
	private final ArrayList<View> mViewArray = new ArrayList<View>();

	/**
	 * Initial status filter sent with requests until the status tab supplies a code of its own.
	 */
	private int auditStatus = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When there are no arguments, type stays 0, which also turns on the filter tabs in
		// initData.
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt(BundleKeys.TYPE);
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_audit_allocation_list, null);
		// initView must run first because initData uses mExpandMenuView, which initView looks up.
		initView(view);
		initData();
		initListener();
		return view;
	}

	private void initView(View view) {
		ViewInjector.inject(this, view);
		mAdvantageActivity = getActivity();
		mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptrl_list);

		mAdapter = new AccuseItemAdapter(mAdvantageActivity);
		// The empty and error layouts are set before the adapter is attached, so the layout
		// already has them for the first load.
		mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);

		mPullToRefreshLayout.setAdapter(mAdapter, true);
		View lineHeader = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
		mPullToRefreshLayout.getListView().addHeaderView(lineHeader);

		mExpandMenuView = (ExpandTabView) view.findViewById(R.id.xwc_expandTabView);
		mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
	}

	private void initData() {
		mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
		if (type == 0) {
			updateFilter();
		}
	}

	private void initListener() {
	}

	/**
	 * One listener is shared by all rows; convert stores each row's bean under the xw_data_item
	 * tag, and a row without a bean is ignored.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AccuseItemBean bean = (AccuseItemBean) v.getTag(R.id.xw_data_item);
			if (bean != null) {
				ReportController.getInstance().openAccuseDetail(getActivity(), bean.accuseId);
			}
		}
	};

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(R.string.xwc_report_audit);
		titleBar.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
		titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
		titleBar.rightAction.text = "";
		return titleBar;
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int actId) {
		boolean consumed = true;
		if (TitleBarAction.RIGHT_BUTTON == actId) {
			ReportController.getInstance().openSearch(this, 1);
		} else {
			consumed = false;
		}
		return consumed;
	}

	@Override
	protected void onRegisterControllerActions() {
		registerControllerAction(ReportController.getInstance(), ActionType.Accuse_List);
	}

	@Override
	public void onViewCreatedComplete(View base, Bundle savedInstanceState, Object data) {
		// Starts the first load once the view exists, which in turn calls the adapter's onRefresh.
		pullToRefreshLayout();
	}

	@Override
	public void updateViewWithSuccessData(RequestAction fragFlag, com.xw.fwcore.interfaces.ActionType actionType, ResponseData protocolData, Bundle args) {
		// Both checks are needed: the action must be the list action and the request's TYPE must
		// match this fragment, because other instances register for the same controller action.
		if (ActionType.Accuse_List.equals(actionType)) {
			if (type == args.getInt(BundleKeys.TYPE)) {
				showNormalView();
				// Payloads that are not list data still switch to the normal view but leave the
				// adapter unchanged.
				if (protocolData instanceof ListResponseData) {
					ListResponseData data = (ListResponseData) protocolData;
					mAdapter.setData(data);
				}
			}
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction fragFlag, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle args) {
		if (ActionType.Accuse_List.equals(actionType)) {
			if (type == args.getInt(BundleKeys.TYPE)) {
				showErrorView(errorInfo);
				mAdapter.setError(errorInfo);
			}
		}
	}

	/**
	 * Does nothing until initView has created the layout, so callers such as the search subclass
	 * may call it at any time.
	 */
	public void pullToRefreshLayout() {
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.refresh();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void updateFilter() {
		m_viewLeft = new FilterMenu<SortConstans>(getActivity(), new int[] { R.layout.xwc_filter_item }) {

			@Override
			public List<SortConstans> getItems(int tabPosition, SortConstans preItem) {
				List<SortConstans> list = null;
				// Only the first level has items; any other level gets null.
				switch (tabPosition) {
				case 0:
					list = SortConstantsProvider.getCategoryList();
					break;
				default:
					break;
				}
				return list;
			}

			@Override
			public void bindItem(int tabPosition, ViewHolder holder, SortConstans item) {
				TextView text = (TextView) holder.getView(R.id.tv_tag);
				switch (tabPosition) {
				case 0:
					text.setText(item.getName());
					break;
				default:
					break;
				}
			}
		};

		m_viewMiddle = new FilterMenu<District>(getActivity(), new int[] { 3, 2 }, new int[] { R.layout.xwc_filter_item,
				R.layout.xwc_filter_item_sec }) {

			@Override
			public List<District> getItems(int tabPosition, District parentItem) {
				List<District> list = null;
				DistrictManager districtManager = ServiceLocator.getInstance().getDistrictManager();

				switch (tabPosition) {
				case 0:
					// Each call fetches the first-level districts again and prepends the
					// nationwide entry, replacing the list that the second level and the select
					// listener read from.
					mDistriceList = districtManager.getDistricts(0, 1);
					mDistriceList.add(0, new District(0, "全国"));
					list = mDistriceList;
					break;

				case 1:
					// With no parent chosen yet, the first entry (the nationwide one) is used as
					// the parent.
					if (parentItem == null && mDistriceList != null && mDistriceList.size() != 0) {
						parentItem = mDistriceList.get(0);
					}
					District temp = new District(parentItem.getId(), "全部");
					// The nationwide parent has no sub-districts, so its second level is just a
					// single "all" entry with id 0; for any other parent, e.g. id 5, the list is
					// an "all" entry with id 5 followed by that district's children, so picking
					// "all" filters by the whole parent region.
					if (parentItem.getId() == 0) {
						list = new ArrayList<District>();
						list.add(temp);
					} else {
						list = districtManager.getDistricts(parentItem.getId(), 1);
						list.add(0, temp);
					}
					break;
				default:
					break;
				}

				return list;
			}

			@Override
			public void bindItem(int tabPosition, ViewHolder holder, District item) {
				TextView text = (TextView) holder.getView(R.id.tv_tag);
				switch (tabPosition) {
				case 0:
					text.setText(item.getName());
					break;
				case 1:
					text.setText(item.getName());
					break;
				default:
					break;
				}
			}
		};

		m_viewRight = new FilterMenu<SortConstans>(mAdvantageActivity, new int[] { R.layout.xwc_filter_item }) {

			@Override
			public void bindItem(int tabPosition, ViewHolder holder, SortConstans item) {
				TextView text = (TextView) holder.getView(R.id.tv_tag);
				switch (tabPosition) {
				case 0:
					text.setText(item.getName());
					break;
				default:
					break;
				}
			}

			@Override
			public List<SortConstans> getItems(int tabPosition, SortConstans preItem) {
				// The same status list is returned for every level.
				return SortConstantsProvider.getAuditStatusList();
			}
		};

		m_viewLeft.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object object, int position) {
				onRefresh(m_viewLeft, object);
			}
		});

		m_viewMiddle.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object object, int position) {
				// When position is 0, the selection is replaced by the first-level district at the
				// menu's stored first position, so the tab shows that region's name rather than
				// the generic "all" label while the id is the same.
				if (position == 0) {
					object = mDistriceList.get(m_viewMiddle.getPositions()[0]);
				}
				onRefresh(m_viewMiddle, object);
			}
		});
		m_viewRight.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object object, int position) {
				onRefresh(m_viewRight, object);
			}
		});

		mViewArray.clear();
		mViewArray.add(m_viewLeft);
		mViewArray.add(m_viewMiddle);
		mViewArray.add(m_viewRight);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add(getString(R.string.xwc_category));
		mTextArray.add(getString(R.string.xwc_publish_city));
		mTextArray.add(getString(R.string.xwc_common_state));
		// The dropdown height is capped at 360dp, converted to pixels for this screen.
		popupMaxHeight = DensityUtil.dp2px(360);
		mExpandMenuView.setMaxHeight(popupMaxHeight);
		mExpandMenuView.setTabs(mTextArray, mViewArray);
	}

	/**
	 * Matches by identity against the tab order; returns -1 for a view that is not one of the
	 * tabs.
	 */
	protected int getPosition(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private void onRefresh(FilterMenu<?> filterMenu, Object object) {
		// Closes the dropdown first, then updates the filter field that belongs to the menu that
		// fired, reloads the list and puts the chosen name on that tab.
		mExpandMenuView.closePopup();
		int position = getPosition(filterMenu);
		String showText = null;
		if (filterMenu == m_viewLeft) {
			SortConstans provider = (SortConstans) object;
			showText = provider.getName();
			int code = provider.getCode();
			// Codes outside the PluginType range give an empty pluginId instead of an index error.
			if (code >= 0 && code < PluginType.values().length) {
				pluginId = PluginType.values()[code].getValue();
			} else {
				pluginId = "";
			}

			if (code == 0) {
				pluginType = 0;
			} else if (code == PluginType.FindShop.ordinal()) {
				pluginType = 2;
			} else if (code == PluginType.TransferShop.ordinal()) {
				pluginType = 1;
			}

		} else if (filterMenu == m_viewMiddle) {
			District district = (District) object;
			showText = district.getName();
			cityId = district.getId();
		} else if (filterMenu == m_viewRight) {
			SortConstans sortConstans = (SortConstans) object;
			showText = sortConstans.getName();
			auditStatus = sortConstans.getCode();
			// auditStatus is the value that reaches requests; status is kept equal to it.
			status = sortConstans.getCode();
		}

		// Reloading makes the adapter's onRefresh read the updated filter fields.
		mPullToRefreshLayout.refresh();
		mExpandMenuView.setTitle(showText, position);
	}

	/**
	 * Requests pages through ReportController; the fragment's result callbacks feed the data back
	 * with setData or setError.
	 */
	class AccuseItemAdapter extends BaseListAdapter<AccuseItemBean> {

		public AccuseItemAdapter(Context context) {
			super(context, R.layout.xwc_layout_audit_supply_achievement_item);
		}

		@Override
		public void onRefresh() {
			// All filter fields are read when the call is made, so a refresh always uses the
			// latest tab choices.
			ReportController.getInstance().refreshAccuseList(pluginType, cityId, auditStatus, keyword, type);
		}

		@Override
		public void onLoadMore() {
			ReportController.getInstance().loadMoreAccuseList(pluginType, cityId, auditStatus, keyword, type);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void convert(ViewHolder holder, AccuseItemBean item) {
			holder.setText(R.id.xwc_tv_title, item.oppTitle);

			TextView type = (TextView) holder.getView(R.id.xwc_tv_type);
			// The type label gets a rounded outline drawable, built from 2dp and 1dp sizes with
			// white and red colours.
			type.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2pxFloat(2.0F),
					context.getResources().getColor(R.color.xw_white), DensityUtil.dp2pxFloat(1.0F), context.getResources()
							.getColor(R.color.color_fe4049)));

			// The label text is chosen by comparing the item's pluginId with the TransferShop and
			// FindShop values.
			if (PluginType.TransferShop.getValue().equals(item.pluginId)) {
				type.setText(R.string.xwc_transfer);
			} else if (PluginType.FindShop.getValue().equals(item.pluginId)) {
				type.setText(R.string.xwc_find_shop);
			}

			TextView status = (TextView) holder.getView(R.id.xwc_tv_status);
			// Status 0, 1 and 2 get waiting, passed and rejected text, each with its own colour;
			// any other value leaves the view as it is.
			switch (item.status) {
			case 0:
				status.setTextColor(context.getResources().getColor(R.color.color_fe4049));
				status.setText(R.string.xwc_audit_waiting);
				break;
			case 1:
				status.setTextColor(context.getResources().getColor(R.color.color_28d378));
				status.setText(R.string.xwc_audit_already_pass);
				break;
			case 2:
				status.setTextColor(context.getResources().getColor(R.color.color_888888));
				status.setText(R.string.xwc_audit_rejected);
				break;
			}
			holder.setText(R.id.xwc_tv_amount, item.contact + " " + item.oppMobile);
			holder.setText(R.id.xwc_tv_time, DateUtils.formatTime(context, item.accuseTime));

			// Storing the bean on the row lets the shared mOnClickListener find which record was
			// tapped.
			holder.getConvertView().setTag(R.id.xw_data_item, item);
			holder.getConvertView().setOnClickListener(mOnClickListener);
		}

	}
}
