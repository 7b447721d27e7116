/*
 * Lists payment certificates from other payers (list requests pass true) with amount and sort
 * filter tabs, and opens a row's photos in a full-screen popup when the row is tapped. Its title
 * bar's right action opens the user's own certificate list, and the upload button opens the upload
 * page. onCreateContentView injects the views and sets up the tabs and click handlers before the
 * adapter and popup. onViewCreatedComplete starts the first load, and controller results are used
 * only when IS_OTHERS is true. Any activity result, such as returning from the own list or the
 * upload page, reloads the list.
 */
package com.xw.customer.view.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.widget.FullScreenSlidePhotoWithShareTitleBarPopupWindow;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.PayCertificateController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.wallet.PayCertificateViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的钱包》支付凭证界面
 */
public class PayCertificateListFragment extends BaseViewFragment implements View.OnClickListener{

	@Override
	public boolean onBackPressed() {
		// Sets the PAY_CERTIFICATE_LIST result with an empty Intent before finishing the host
		// activity; returning true consumes the back press.
		getActivity().setResult(RequestCodes.PAY_CERTIFICATE_LIST, new Intent());
		getActivity().finish();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = this.getClass().getSimpleName();
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());// 获取系统定义的标准titleBar
		titleBar.setTitle(getResources().getString(
				R.string.xwc_pay_certificate_title));
		// The custom display type 1001 is what onTitleBarNavigationButtonClick matches to open the
		// own-certificate list.
		titleBar.rightAction = new TitleBarAction(1001);
		titleBar.rightAction.text=getString(R.string.xwc_pay_certificate_my_upload);
		return titleBar;
	}
	
	@Override
	protected boolean onTitleBarNavigationButtonClick(View view, int displayType) {
		// Type 1001 opens the user's own list and consumes the click; every other type goes to the
		// base class.
		switch (displayType) {
		case 1001:
			PayCertificateController.getInstance().gotoMyPayCertificateList(this);
			return true;
		}
		return super.onTitleBarNavigationButtonClick(view, displayType);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// bindViews must come first, because setupFilterMenu uses the injected uploadButton,
		// expandTabView and listView; photoPopup is only needed when a row is clicked, so
		// setupViews can run afterwards.
		View view = inflater.inflate(R.layout.xwc_frag_pay_certificate_list, null);
		bindViews(view);
		setupFilterMenu();
		setupViews();
		return view;
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
		showLoadingDialog();
		// Passing true asks for the other payers' list, which the success and failure callbacks
		// pick out by IS_OTHERS.
		PayCertificateController.getInstance().requestList(true, amountSortCode, sortCode);
	}

	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(PayCertificateController.getInstance(), ActionType.PayCertificate_List, ActionType.PayCertificate_Delete);
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle bundle) {
		hideLoadingDialog();
		// Both list screens register for the same list action, so a result with IS_OTHERS false
		// belongs to the own list and is ignored here.
		if (ActionType.PayCertificate_List.equals(actionType)) {
			//别人的
			if (bundle.getBoolean(ExtraKeys.IS_OTHERS)) {
				adapter.setError(error);
				ToastManager.getInstance().show(error.getMessage());
			}
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData response, Bundle bundle) {
		hideLoadingDialog();
		if (ActionType.PayCertificate_List.equals(actionType)) {
			//别人的
			if (bundle.getBoolean(ExtraKeys.IS_OTHERS)) {
				adapter.setData(response);
				showNormalView();
			}
		}
	}

	private String tag = "";
	
	private FragmentActivity activity;// 上下文对象

	@ViewInject(id = R.id.mlistView)
	private PullToRefreshLayout listView;// 支付凭证列表
	private PayCertificateListAdapter adapter;//支付凭证列表适配器

	@ViewInject(id = R.id.expand_menu_view)
	private ExpandTabView expandTabView;// 排序筛选栏
	/**
	 * Stored by reference in filterViews; indexOfFilterView uses identity against these fields to
	 * find the tab index.
	 */
	private FilterMenu<?> amountFilter;// 金额筛选条件
	private FilterMenu<?> sortFilter;// 排序筛选条件
	
	@ViewInject(id = R.id.xwc_btn_upload)
	private TextView uploadButton;
	
	private FullScreenSlidePhotoWithShareTitleBarPopupWindow photoPopup;

	/**
	 * Returns the menu's position in filterViews (0 amount, 1 sort), or -1 when the menu was not
	 * added.
	 */
	private int indexOfFilterView(View v) {
		int count = filterViews.size();
		for (int i = 0; i < count; i++) {
			if (filterViews.get(i) == v) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Defaults sent with the first request; each filter choice replaces them, and refresh and
	 * load-more reuse the current values.
	 */
	private int amountSortCode = 0;
	private int sortCode = 1;
	private final ArrayList<View> filterViews = new ArrayList<View>();

	private void setupViews() {
		adapter = new PayCertificateListAdapter(activity,R.layout.xwc_layout_pay_certificate_item);
		listView.setAdapter(adapter, true);
		// A line header is added above the rows; the item click reads the view tag instead of the
		// position, so the header offset does not shift which item opens, and the untagged header
		// fails the instanceof check.
		View lineHeader = LayoutInflater.from(PayCertificateListFragment.this.getActivity())
				.inflate(R.layout.xwc_layout_line_header, null);
		listView.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		listView.getListView().addHeaderView(lineHeader);
		// A separate title bar with a share action, built only for the photo popup.
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());// 获取系统定义的标准titleBar
		titleBar.rightAction = new TitleBarAction(TitleBarAction.SHARE);
		titleBar.rightAction.iconResId = R.drawable.xwc_titlebarbtn_share_normal;
		photoPopup = new FullScreenSlidePhotoWithShareTitleBarPopupWindow(activity, titleBar);
	}

	private void setupFilterMenu() {
		// Upload clicks go to this fragment's onClick, which compares the view with uploadButton.
		uploadButton.setOnClickListener(this);
		amountFilter = new FilterMenu<SortConstans>(getActivity(),
				new int[] { R.layout.xwc_filter_item }) {
			@Override
			public List<SortConstans> getItems(int row, SortConstans choice) {
				// Amount options come from SortConstantsProvider.getPayAmountList(); only layout
				// index 0 exists, so only that case sets the text.
				return SortConstantsProvider.getPayAmountList();
			}

			@Override
			public void bindItem(int bindLayoutID, ViewHolder holder,
					SortConstans t) {
				final TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
				switch (bindLayoutID) {
				case 0:
					tv_tag.setText(t.getName());
					break;
				default:
					break;
				}
			}
		};

		sortFilter = new FilterMenu<SortConstans>(activity,
				new int[] { R.layout.xwc_filter_item }) {
			@Override
			public List<SortConstans> getItems(int row, SortConstans choice) {
				return SortConstantsProvider.getSortList();
			}

			@Override
			public void bindItem(int bindLayoutID, ViewHolder holder,
					SortConstans t) {
				final TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
				switch (bindLayoutID) {
				case 0:
					tv_tag.setText(t.getName());
					break;
				default:
					break;
				}
			}
		};

		// Each listener passes its own menu so that applyFilterSelection can find which code to
		// update.
		amountFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object target, int position) {
				SortConstans constants = (SortConstans) target;
				applyFilterSelection(amountFilter, constants);
			}
		});
		sortFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
			@Override
			public void onSelect(Object target, int position) {
				SortConstans constants = (SortConstans) target;
				applyFilterSelection(sortFilter, constants);
			}
		});

		filterViews.add(amountFilter);
		filterViews.add(sortFilter);

		// Title order has to match filterViews: amount at index 0, sort at index 1.
		final ArrayList<String> fourTitles = new ArrayList<String>();
		fourTitles.add(getString(R.string.xwc_pay_certificate_amount));
		fourTitles.add(getString(R.string.xwc_sort));
		expandTabView.setTabs(fourTitles, filterViews);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object data = view.getTag(R.id.xw_data_item);
				if(data instanceof PayCertificateViewData){
					PayCertificateViewData item = (PayCertificateViewData)data;
					// Copies the photo array into a list and shows the popup from the first photo
					// only when there is at least one.
					List<PhotoInfo> photos = new LinkedList<PhotoInfo>();
					for (int i = 0; i < item.getPhotos().length; i++) {
						photos.add(item.getPhotos()[i]);
					}
					if(photos.size()>0){
						photoPopup.show(0, photos);
					}
				}
			}
		});
	}

	/**
	 * 绑定从布局文件中定义的UI控件
	 */
	private void bindViews(View view) {
		// Fills the @ViewInject fields from the layout; everything after this call relies on them
		// being non-null.
		ViewInjector.inject(this, view);
		activity = getActivity();
		expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
	}

	//筛选条件应用
	private void applyFilterSelection(FilterMenu<?> filterMenu, SortConstans result) {
		// The title and code change only when the chosen name differs from the tab's current
		// title, but the list is refreshed either way.
		expandTabView.closePopup();
		int index = indexOfFilterView(filterMenu);
		if (index >= 0 && !expandTabView.getTitle(index).equals(result.getName())) {
			expandTabView.setTitle(result.getName(), index);
			switch (index) {
			case 0:// 支付凭证金额
				amountSortCode = result.getCode();
				break;
			case 1:// 排序
				sortCode = result.getCode();
				break;
			default:
				break;
			}
		}
		// 重置listview
		listView.refresh();
	}
	
	/**
	 * Adapter without swipe or delete; refresh and load-more pass true with the current amount and
	 * sort codes.
	 */
	private class PayCertificateListAdapter extends BaseListAdapter<PayCertificateViewData> {

		public PayCertificateListAdapter(Context context, int resourceLayoutID) {
			super(context, resourceLayoutID);
		}
		@Override
		public void onRefresh() {
			PayCertificateController.getInstance().requestList(true, amountSortCode, sortCode);
		}
		@Override
		public void onLoadMore() {
			PayCertificateController.getInstance().requestMoreList(true, amountSortCode, sortCode);
		}
		@Override
		public void convert(ViewHolder holder, PayCertificateViewData item) {
			if (item != null) {
				ImageView iv_cover = (ImageView) holder.getView(R.id.iv_cover);
				// Tagging the row view with its item lets the list's item-click listener find the
				// item of a recycled row.
				holder.getConvertView().setTag(R.id.xw_data_item, item);
				iv_cover.setTag(R.id.xw_data_item, item);
				holder.setText(R.id.tv_amount, item.getAmount());
				holder.setText(R.id.tv_pay_content, item.getPayContent());// 支付内容
				// Only this list shows the payer's name.
				holder.setText(R.id.tv_name, item.getPayerName());// 付款人
				// 支付时间
				holder.setText(R.id.tv_time, item.getPayTime(getActivity()));
				//图片数量
				if (item.getPhotos().length > 0) {
					holder.getView(R.id.tv_photo_num).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_photo_num, String.valueOf(item.getPhotos().length));
				} else {
					holder.getView(R.id.tv_photo_num).setVisibility(View.GONE);
				}
				// 显示第一张凭证图片
				ServiceLocator.getInstance().getImageLoader().displayImage(iv_cover, item.getPhotos() != null && item.getPhotos().length > 0 ? item.getPhotos()[0].getUrl() : "", R.drawable.xw_ic_error);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == uploadButton) {
			openUploadPage();
		}
	}
	
	/**
	 * 打开上传页面
	 */
	private void openUploadPage() {
		PayCertificateController.getInstance().gotoUploadPayCertificate(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded after any returned result, whatever the request or result code, so
		// changes made on the upload page or the own list show up.
		super.onActivityResult(requestCode, resultCode, data);
		refreshView();
	}
}
