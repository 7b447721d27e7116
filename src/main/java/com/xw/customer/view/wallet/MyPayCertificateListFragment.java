/*
 * Shows the user's own payment certificates in a pull-to-refresh list that can be narrowed by an
 * amount tab and a sort tab, and lets a row be swiped open to delete it. onCreateContentView
 * injects the views, builds the adapter, the delete dialog and the photo popup, and then the
 * filter tabs. onViewCreatedComplete sends the first list request. Controller results come back
 * through the updateViewWith*Data callbacks, which act only on results whose bundle has IS_OTHERS
 * false. Filter choices update amountSortCode and sortCode, which every list request reads. A
 * delete goes from the row's button tag to selectedItemId, then through the confirm dialog to the
 * controller, and ends with a list refresh.
 */
package com.xw.customer.view.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.daimajia.swipe.SwipeLayout;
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
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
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
 * 我的支付凭证界面
 */
public class MyPayCertificateListFragment extends BaseViewFragment {

	/**
	 * Sets the MY_PAY_CERTIFICATE_LIST result with an empty Intent before finishing the host
	 * activity, so the opener gets a result callback; returning true marks the back press as
	 * handled.
	 */
	@Override
	public boolean onBackPressed() {
		getActivity().setResult(RequestCodes.MY_PAY_CERTIFICATE_LIST, new Intent());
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
		// This title bar has only a title; the share-action bar built in setupViews belongs to the
		// photo popup.
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());// 获取系统定义的标准titleBar
		titleBar.setTitle(getResources().getString(
				R.string.xwc_pay_certificate_title));
		return titleBar;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: bindViews injects listView and sets activity, which setupViews uses, and
		// setupViews creates deleteDialog before setupFilterMenu attaches its click listener;
		// swapping these would dereference null fields.
		View view = inflater.inflate(R.layout.xwc_frag_my_pay_certificate_list, null);
		bindViews(view);
		setupViews();
		setupFilterMenu();
		return view;
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
		// The first load passes false for the own list, with the default codes 0 for amount and 1
		// for sort.
		showLoadingDialog();
		PayCertificateController.getInstance().requestList(false, amountSortCode, sortCode);
	}

	@Override
	protected void onRegisterControllerActions() {
		// Both list and delete actions are registered so that their results reach the two
		// updateViewWith*Data callbacks.
		super.registerControllerAction(PayCertificateController.getInstance(), ActionType.PayCertificate_List, ActionType.PayCertificate_Delete);
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle bundle) {
		hideLoadingDialog();
		// The list action is shared with the other party's list screen, so the IS_OTHERS flag in
		// the bundle decides whether a result belongs to this fragment.
		if (ActionType.PayCertificate_List.equals(actionType)) {
			if (!bundle.getBoolean(ExtraKeys.IS_OTHERS)) {
				//自己的
				adapter.setError(error);
				ToastManager.getInstance().show(error.getMessage());
			}
		}
		// A failed delete only shows the message; the list and selectedItemId stay as they were.
		if (ActionType.PayCertificate_Delete.equals(actionType)) {
			ToastManager.getInstance().show(error.getMessage());
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData response, Bundle bundle) {
		hideLoadingDialog();
		if (ActionType.PayCertificate_List.equals(actionType)) {
			//自己的
			if (!bundle.getBoolean(ExtraKeys.IS_OTHERS)) {
				adapter.setData(response);
				showNormalView();
			}
		}
		// After a successful delete, refreshView reloads the list so the removed row disappears.
		if (ActionType.PayCertificate_Delete.equals(actionType)) {
			ToastManager.getInstance().show(getString(R.string.xwc_delete_my_service_history_successfully));
			refreshView();
		}
	}

	private String tag = "";
	
	/**
	 * Assigned in bindViews and null until then; the adapter, the popup and sortFilter are all
	 * built with it.
	 */
	private FragmentActivity activity;// 上下文对象

	@ViewInject(id = R.id.mlistView)
	private PullToRefreshLayout listView;// 支付凭证列表
	private MyCertificateListAdapter adapter;//支付凭证列表适配器

	@ViewInject(id = R.id.expand_menu_view)
	private ExpandTabView expandTabView;// 排序筛选栏
	private FilterMenu<?> amountFilter;// 金额筛选条件
	private FilterMenu<?> sortFilter;// 排序筛选条件

	/**
	 * Full-screen viewer that is opened from a row's surface click with that row's photos.
	 */
	private FullScreenSlidePhotoWithShareTitleBarPopupWindow photoPopup;

	/**
	 * Matches by reference against filterViews, so the result is the tab index (0 amount, 1 sort),
	 * or -1 for a menu that was never added.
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
	 * Defaults for the first request; each filter choice overwrites them with
	 * SortConstans.getCode(), and every list and load-more request passes them to the controller.
	 */
	private int amountSortCode = 0;
	private int sortCode = 1;
	/**
	 * Insertion order in setupFilterMenu fixes each menu's tab index, which applyFilterSelection
	 * uses to pick the code to change.
	 */
	private final ArrayList<View> filterViews = new ArrayList<View>();

	private void setupViews() {
		adapter = new MyCertificateListAdapter(activity,R.layout.xwc_layout_my_pay_certificate_item);
		listView.setAdapter(adapter, true);
		listView.setViewEmpty(R.layout.xwc_layout_datanull);
		// One confirm dialog is shared by all rows; the row to delete is passed through
		// selectedItemId instead of the dialog.
		deleteDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(getActivity());
		deleteDialog.setButtonTexts(getString(R.string.xwc_confirm), getString(R.string.xwc_cancel));
		deleteDialog.setMessage(getResources().getString(R.string.xwc_my_resource_sure_to_delete));
		// A separate title bar with a share action, built only to be handed to the photo popup.
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());// 获取系统定义的标准titleBar
		titleBar.rightAction = new TitleBarAction(TitleBarAction.SHARE);
		titleBar.rightAction.iconResId = R.drawable.xwc_titlebarbtn_share_normal;
		photoPopup = new FullScreenSlidePhotoWithShareTitleBarPopupWindow(activity, titleBar);
	}

	private void setupFilterMenu() {
		// Options come from SortConstantsProvider.getPayAmountList(); since only one item layout
		// is passed, bindItem fills the text for layout index 0 only.
		amountFilter = new FilterMenu<SortConstans>(getActivity(),
				new int[] { R.layout.xwc_filter_item }) {
			@Override
			public List<SortConstans> getItems(int row, SortConstans choice) {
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

		// Uses the activity field, which equals getActivity() because bindViews ran first.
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

		// Both listeners cast the selected target to SortConstans and pass their own menu so that
		// applyFilterSelection can find its tab index.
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

		// Titles must keep the same order as filterViews: amount first, then sort.
		final ArrayList<String> fourTitles = new ArrayList<String>();
		fourTitles.add(getString(R.string.xwc_pay_certificate_amount));
		fourTitles.add(getString(R.string.xwc_sort));
		expandTabView.setTabs(fourTitles, filterViews);
		// 确认删除时提交删除请求
		deleteDialog.setDialogClickListener(new DialogClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button sends the delete request, for the id stored by
				// deleteClickListener; any other button just closes the dialog.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					showLoadingDialog();
					PayCertificateController.getInstance().deletePayCertificate(selectedItemId);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 绑定从布局文件中定义的UI控件
	 */
	private void bindViews(View view) {
		// Fills the @ViewInject fields (listView, expandTabView) from the inflated layout; every
		// later use of those fields depends on this call.
		ViewInjector.inject(this, view);
		activity = getActivity();
		expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
	}

	//筛选条件应用
	private void applyFilterSelection(FilterMenu<?> filterMenu, SortConstans result) {
		// The popup is closed first; the code and tab title change only when the chosen name
		// differs from the current title. For example, picking the sort entry already shown keeps
		// sortCode as it is, but the list is still refreshed.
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
	 * Written by deleteClickListener just before the dialog is shown, and read when the positive
	 * button is pressed.
	 */
	private int selectedItemId = 0;//当前选中的待删除的ITEM的ID
	private CallDialog deleteDialog;//删除提示框
	
	/**
	 * Adapter for swipeable rows; openLayouts lists the rows that are currently open, so opening
	 * one row closes the others.
	 */
	private class MyCertificateListAdapter extends BaseListAdapter<PayCertificateViewData> {
		private ArrayList<SwipeLayout> openLayouts = new ArrayList<SwipeLayout>();

		public MyCertificateListAdapter(Context context, int resourceLayoutID) {
			super(context, resourceLayoutID);
		}
		@Override
		public void onRefresh() {
			// Refresh and load-more both pass false with the current filter codes, so a paged list
			// keeps the active filters.
			PayCertificateController.getInstance().requestList(false, amountSortCode, sortCode);
		}
		@Override
		public void onLoadMore() {
			PayCertificateController.getInstance().requestMoreList(false, amountSortCode, sortCode);
		}
		@Override
		public void convert(ViewHolder holder, PayCertificateViewData item) {
			if (item != null) {
				ImageView iv_cover = (ImageView) holder.getView(R.id.iv_cover);
				// The item is stored as a tag on the row, the delete button and the swipe surface,
				// because the click listeners are shared or rebuilt and must read the row's
				// current item from the clicked view.
				holder.getConvertView().setTag(R.id.xw_data_item, item);
				View delete = holder.getView(R.id.delete);
				delete.setTag(R.id.xw_data_item, item);
				//图片数量
				if (item.getPhotos().length > 0) {
					holder.getView(R.id.tv_photo_num).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_photo_num, String.valueOf(item.getPhotos().length));
				} else {
					holder.getView(R.id.tv_photo_num).setVisibility(View.GONE);
				}
				SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.swipe);
				// Rows are recycled, so the layout is closed on each bind; otherwise a row that
				// was open could show its delete area for a different item.
				swipeLayout.close();
				swipeLayout.setClickToClose(true);
				swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
				swipeLayout.getSurfaceView().setTag(R.id.xw_data_item, item);
				swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener(){
					@Override
					public void onStartOpen(SwipeLayout layout) {
						//先关闭其他已打开的条目
						for (SwipeLayout swipe : openLayouts) {
							swipe.close();
						}
						openLayouts.clear();
					}
					@Override
					public void onOpen(SwipeLayout layout) {
						//记录已打开的条目
						openLayouts.add(layout);
					}
					@Override
					public void onStartClose(SwipeLayout layout) {
					}
					@Override
					public void onClose(SwipeLayout layout) {
						//移除已关闭的条目
						openLayouts.remove(layout);
					}
					@Override
					public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
					}
					@Override
					public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
					}
 				});
				swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is read back from the surface tag, and its photo array is
						// copied into a list; the popup opens at index 0 only when there is at
						// least one photo.
						Object tag = v.getTag(R.id.xw_data_item);
						if(tag instanceof PayCertificateViewData){
							PayCertificateViewData item = (PayCertificateViewData) tag;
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
				// One listener serves every row's delete button and tells rows apart by the
				// button's tag.
				delete.setOnClickListener(deleteClickListener);
				holder.setText(R.id.tv_amount, item.getAmount());
				holder.setText(R.id.tv_pay_content, item.getPayContent());// 支付内容
				// 支付时间
				holder.setText(R.id.tv_time, item.getPayTime(getActivity()));
				// 显示第一张凭证图片
				ServiceLocator.getInstance().getImageLoader().displayImage(iv_cover, item.getPhotos() != null && item.getPhotos().length > 0 ? item.getPhotos()[0].getUrl() : "", R.drawable.xw_ic_error);
			}
		}
	}
	
	/**
	 * A click reads the row item from the tag, stores its id and then shows the confirm dialog; a
	 * view with no tag does nothing.
	 */
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object item = v.getTag(R.id.xw_data_item);
			if(item != null){
				PayCertificateViewData data = (PayCertificateViewData) item;
				selectedItemId = data.getId();
				deleteDialog.show();
			}
		}
	};
	
}
