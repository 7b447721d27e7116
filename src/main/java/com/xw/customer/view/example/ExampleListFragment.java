/*
 * Shows a filterable list of examples that ExampleController fetches. A pick from a filter menu
 * stores its id or range in this fragment's fields and then calls refreshLayout.refresh(). The
 * inner adapter's onRefresh and onLoadMore build their requests from those same fields.
 * Example_List replies reach updateViewWithSuccessData or updateViewWithFailData and are handed to
 * the adapter. The adapter's convert binds each row and tags it with its item, so that
 * itemClickListener can open that item's detail screen.
 */
package com.xw.customer.view.example;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.AreaRangeBean;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.common.widget.filtermenu.FilterPopupWindow.AreaRangeListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.protocolbean.example.ExampleItemBean;
import com.xw.customer.protocolbean.example.ExampleItemBean2;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.example.ExampleListData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;

public class ExampleListFragment extends BaseViewFragment {

	@ViewInject(R.id.xwc_ptr)
	private PullToRefreshLayout refreshLayout;
	@ViewInject(R.id.xwc_expandTab)
	private ExpandTabView expandTabView;

	private FilterMenu<?> bizCategoryMenu;
	private FilterMenu<?> districtMenu;
	private FilterMenu<?> sortMenu;
	private FilterMenu<?> areaRangeMenu;
	private View emptyView;
	private ExampleItemAdapter adapter = new ExampleItemAdapter();
	/**
	 * The ids and sortCode stay 0 until a filter pick sets them. cityId and serviceType come only
	 * from the activity bundle in onCreate.
	 */
	private int districtId, bizCategoryId, sortCode, cityId, serviceType;
	private String pluginId;

	/**
	 * Tab views that indexOfItemView searches by identity to find which tab title to replace after
	 * a pick.
	 */
	private final ArrayList<View> itemViews = new ArrayList<>();
	/**
	 * Both ends start at -1 and keep that value until an area range is picked. They go to the list
	 * requests exactly as stored.
	 */
	private int areaStart = -1;
	private int areaEnd = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no bundle, pluginId stays null and cityId and serviceType stay 0, and these values
		// still go into every request.
		Bundle SoftnessData = getActivityParamBundle();
		if (SoftnessData != null) {
			pluginId = SoftnessData.getString("plugin_id");
			serviceType = SoftnessData.getInt(BundleKeys.SERVICE_TYPE);
			cityId = SoftnessData.getInt("city_id");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The empty-data layout is inflated without a parent and returned as the content view, and
		// emptyView keeps a reference to it.
		emptyView = inflater.inflate(R.layout.xwc_layout_datanull, null);
		return emptyView;
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object savedInstanceStateObj) {
		showNormalView();
	}

	@Override
	protected void onRegisterControllerActions() {
		// Registering Example_List is what routes list replies into the two updateView callbacks
		// below.
		super.registerControllerAction(ExampleController.getInstance(), ActionType.Example_List);
	}

	/**
	 * Compares by reference (==), not equals, and returns the first match. For example, with
	 * itemViews [a, b] and item b the result is 1; an absent view gives -1.
	 */
	private int indexOfItemView(View item) {
		int index = -1;
		for (int k = 0; k < itemViews.size(); k++) {
			if (itemViews.get(k) == item) {
				index = k;
				break;
			}
		}
		return index;
	}

	/**
	 * The menu is matched by reference against the four menu fields, and filterInfo is cast to the
	 * bean type of the matched menu. An unmatched menu leaves name null and changes no filter, but
	 * the list is still refreshed. The filter field is written before refresh() so the new request
	 * carries the new value.
	 */
	protected void onFilterSelected(FilterMenu<?> filterMenu, Object filterInfo) {
		expandTabView.closePopup();
		int index = indexOfItemView(filterMenu);
		String name = null;

		if (filterMenu == bizCategoryMenu) {
			final BizCategory bizCategory = (BizCategory) filterInfo;
			name = bizCategory.getName();
			bizCategoryId = bizCategory.getId();
		} else if (filterMenu == districtMenu) {
			final District district = (District) filterInfo;
			name = district.getName();
			districtId = district.getId();
		} else if (filterMenu == sortMenu) {
			final SortConstans category = (SortConstans) filterInfo;
			name = category.getName();
			sortCode = category.getCode();
		} else if (filterMenu == areaRangeMenu) {
			final AreaRangeBean areaRangeBean = (AreaRangeBean) filterInfo;
			name = areaRangeBean.getName();
			areaStart = areaRangeBean.getStart();
			areaEnd = areaRangeBean.getEnd();
		}

		refreshLayout.refresh();
		expandTabView.setTitle(name, index);
	}

	/**
	 * Area-range picks arrive through this listener rather than directly, and it routes them into
	 * onFilterSelected as if made on areaRangeMenu.
	 */
	private AreaRangeListener areaRangeListener = new AreaRangeListener() {
		@Override
		public void onAreaRangeSelected(AreaRangeBean bean) {
			onFilterSelected(areaRangeMenu, bean);
		}
	};

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(getResources().getString(R.string.xwc_example_list));
		return titleBar;
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ResponseData data, Bundle savedInstanceState) {
		// Both checks must pass before the cast, so replies of another type or data class are
		// ignored.
		if (ActionType.Example_List.equals(type) && data instanceof ExampleListData) {
			showNormalView();
			applyListData((ExampleListData) data);
		}
	}

	private void applyListData(ExampleListData data) {
		adapter.setData(data);
	}

	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ErrorInfo error, Bundle savedInstanceState) {
		if (ActionType.Example_List.equals(type)) {
			// The error goes both to the fragment's error view and to the adapter.
			showErrorView(error);
			adapter.setError(error);
		}
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads back the item that convert stored on the row under R.id.xw_data_item. Its
			// serviceId and id go, together with this fragment's serviceType and pluginId, to the
			// detail screen.
			ExampleItemBean exampleItem = (ExampleItemBean) v.getTag(R.id.xw_data_item);
			ExampleController.getInstance().gotoExampleDetail(getActivity(), exampleItem.serviceId, serviceType,
					exampleItem.id, pluginId);
		}
	};

	class ExampleItemAdapter extends BaseListAdapter<ExampleItemBean2> {

		/**
		 * Explicit outer reference through which the adapter reads the fragment's current filter
		 * fields on every request.
		 */
		ExampleListFragment parentFragment = ExampleListFragment.this;

		protected ExampleItemAdapter() {
			super(null, 0);
		}

		@Override
		public void onRefresh() {
			// The arguments pass areaEnd ahead of areaStart, and onLoadMore passes them in the
			// same order.
			ExampleController.getInstance().requestExampleList(parentFragment.cityId, parentFragment.pluginId,
					parentFragment.bizCategoryId, parentFragment.districtId, parentFragment.areaEnd,
					parentFragment.areaStart, parentFragment.sortCode);
		}

		@Override
		public void onLoadMore() {
			ExampleController.getInstance().loadMoreExampleList(parentFragment.cityId, parentFragment.pluginId,
					parentFragment.bizCategoryId, parentFragment.districtId, parentFragment.areaEnd,
					parentFragment.areaStart, parentFragment.sortCode);
		}

		@Override
		public void convert(ViewHolder holder, ExampleItemBean2 data) {
			ImageView iv_example_icon = (ImageView) holder.getView(R.id.iv_example_icon);
			TextView tv_example_title = (TextView) holder.getView(R.id.tv_example_title);
			TextView tv_example_area = (TextView) holder.getView(R.id.tv_example_area);
			TextView tv_example_time = (TextView) holder.getView(R.id.tv_example_time);
			View example_line = holder.getView(R.id.example_line);
			// Hides the separator on the last row. For example, with a count of 5, the row at
			// position 4 gets GONE.
			if ((parentFragment.adapter.getCount() - 1) == holder.getPosition()) {
				example_line.setVisibility(View.GONE);
			}

			ServiceLocator.getInstance().getImageLoader().displayImage(iv_example_icon,
					data.photo != null ? data.photo : "", R.drawable.xw_ic_error);
			tv_example_title.setText(data.exampleTitle);

			// The area line is filled only for items whose pluginId equals the Recruitment plugin
			// value; other rows keep whatever text the view already has.
			if (PluginType.Recruitment.getValue().equals(data.pluginId)) {
				tv_example_area.setText(data.positionStr);
			}

			tv_example_time.setText(DateUtils.formatCycle(data.cycle));
			// The tag and the shared listener together let one itemClickListener serve every row.
			holder.getConvertView().setTag(R.id.xw_data_item, data);
			holder.getConvertView().setOnClickListener(itemClickListener);
		}
	}
}
