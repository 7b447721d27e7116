/*
 * Shows the remarks of one opportunity, with an add button that posts a new remark for a service
 * and a manage button that opens the remark management screen. The list pages through
 * RemarkController with source 2, and it is refreshed after a remark is added or after the
 * management screen returns RESULT_OK. The host passes an opportunity summary through
 * updateSummary, and its isCurrent flag decides whether the add and manage bar shows; successful
 * list replies apply that rule again. Setup in onCreateContentView must keep its order: views are
 * injected and the activity stored before the arguments are read and the photo popup is built, and
 * listeners are bound last.
 */
package com.xw.customer.view.remark;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.RemarkTypeDict;
import com.xw.common.fragment.OnSummaryUpdateListener;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.customer.viewdata.business.RemarkListViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.LinkedList;

public class ServiceRemarkListFragment extends BaseViewFragment implements
	View.OnClickListener,OnSummaryUpdateListener {

	/**
	 * Read from the arguments and used only as the target when a new remark is added.
	 */
	private int serviceId;
	
	/**
	 * Keys the list requests and the manage screen.
	 */
	private int opportunityId;

	@ViewInject(id = R.id.xwc_ptrl_list)
	private PullToRefreshLayout refreshLayout;

	@ViewInject(id = R.id.xwc_btn_add)
	private Button addButton;

	@ViewInject(id = R.id.xwc_btn_manage)
	private Button manageButton;
	
	@ViewInject(id = R.id.mLLBottom)
	private LinearLayout bottomLayout;

	private ServiceRemarkAdapter adapter;
	
	private FullScreenSlideNetworkPopupWindow popupWindow;

	/** 跟进输入框 */
	protected InputDialog remarkDialog;
	
	/**
	 * Set in initViews; the adapter's time formatting and the photo popup use it.
	 */
	protected Activity activity = null;
	
	/**
	 * Null until the host calls updateSummary; while it is null the bottom bar stays visible.
	 */
	private OpportunitySummaryInfoViewData summaryData;

	/**
	 * serviceId is stored under a literal key that readArguments reads back, and opportunityId
	 * under BundleKeys.OPPORTUNITY_ID; a missing value reads back as 0.
	 */
	public static ServiceRemarkListFragment newInstance(int opportunityId,
			int serviceId) {
		ServiceRemarkListFragment fragment = new ServiceRemarkListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("serviceId", serviceId);
		bundle.putInt(BundleKeys.OPPORTUNITY_ID, opportunityId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.xwc_frag_remark_list, null);
		// initViews must run first: readArguments builds the popup from the activity it stores,
		// and bindListeners needs the injected buttons.
		initViews(root);
		readArguments();
		bindListeners();
		return root;
	}

	/**
	 * 初始化view
	 * 
	 * @param root
	 */
	private void initViews(View root) {
		activity = getActivity();
		ViewInjector.inject(this, root);
		adapter = new ServiceRemarkAdapter(activity);
		// The layout swaps in these views for an empty list and for a load error.
		refreshLayout.setViewEmpty(R.layout.xwc_layout_datanull_remark);
		refreshLayout.setViewError(R.layout.xwc_layout_expend_error);
		refreshLayout.setAdapter(adapter, true);
	}

	/**
	 * 取参数
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		serviceId = bundle.getInt("serviceId");
		opportunityId = bundle.getInt(BundleKeys.OPPORTUNITY_ID);
		popupWindow=new FullScreenSlideNetworkPopupWindow(activity);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		addButton.setOnClickListener(this);
		manageButton.setOnClickListener(this);
	}

	@Override
	public void onViewCreatedComplete(View contentView,
			Bundle savedInstanceState, Object userData) {
		// Starts the first load once the view exists.
		stopRefresh();
	}

	/**
	 * 注册
	 */
	@Override
	protected void onRegisterControllerActions() {
		// The update methods below branch on these action types: list and add replies come from
		// ServiceController, paged list replies from RemarkController, and detail replies from
		// OpportunityController.
		super.registerControllerAction(ServiceController.getInstance(),
				ActionType.Service_Remarks_List, ActionType.Service_Remarks_Add);
		super.registerControllerAction(RemarkController.getInstance(),
				ActionType.Opp_Remark_list);
		super.registerControllerAction(OpportunityController.getInstance(),
				ActionType.Opportunity_Detail_Info);
	}

	/**
	 * Despite the name this calls refresh() on the layout; the null check covers a call before the
	 * views are injected.
	 */
	public void stopRefresh() {
		if (refreshLayout != null) {
			refreshLayout.refresh();
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionKey, ResponseData responseData, Bundle arguments) {
		// An empty reply shows the empty view and is not passed to the adapter; a non-empty one
		// replaces the adapter data.
		if (ActionType.Service_Remarks_List.matches(actionKey)) {
			if (responseData instanceof RemarkListViewData) {
				updateBottomVisibility();
				if(((RemarkListViewData) responseData).getItems().size()==0){
					showEmptyView();
				}else{
					showNormalView();
					adapter.setData((ListResponseData) responseData);
				}
			}
		} else if(ActionType.Opp_Remark_list.matches(actionKey)){
			// Only replies for remark source 2, the source this adapter requests, are shown; with
			// no arguments the reply is ignored.
			if(arguments!=null&&arguments.getInt(BundleKeys.REMARK_SOURCE)==2){//跟进来源为2
				updateBottomVisibility();
			showNormalView();
			adapter.setData((ListResponseData) responseData);
			}
		}else if (ActionType.Service_Remarks_Add.equals(actionKey)) {
			// A successful add closes the dialog state, confirms with a toast and refreshes so the
			// new remark appears.
			hideLoadingDialog();
			KeyboardUtil.hideSoftInput(getActivity(), addButton);
			showToast(getString(R.string.xwc_my_service_add_remark_success));
			stopRefresh();
		}else if(ActionType.Opportunity_Detail_Info.matches(actionKey)){
			// Only the loading dialog is closed; the detail data itself is not used here.
			hideLoadingDialog();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionKey, ErrorInfo errorInfo, Bundle arguments) {
		// Every failure closes the loading dialog before its branch runs.
		hideLoadingDialog();
		if (ActionType.Service_Remarks_List.matches(actionKey)) {
			// The adapter and the layout both receive the error so the error view replaces the
			// list.
			adapter.setError(errorInfo);
			showErrorView(errorInfo);
		} else if (ActionType.Opp_Remark_list.matches(actionKey)) {
			// Same source check as the success branch, so errors for other remark sources leave
			// this list as it is.
			if (arguments != null && arguments.getInt(BundleKeys.REMARK_SOURCE) == 2) {
				adapter.setError(errorInfo);
				showErrorView(errorInfo);
			}
		} else if (ActionType.Service_Remarks_Add.equals(actionKey)) {
			hideLoadingDialog();
			KeyboardUtil.hideSoftInput(getActivity(), addButton);
			showToast(errorInfo);
		}else if(ActionType.Opportunity_Detail_Info.matches(actionKey)){
			hideLoadingDialog();
		}
	}

	/**
	 * Renders each remark with avatar, name, time, optional type label, optional details link and
	 * a horizontal photo strip; unlike the manage screen it shows no delete button.
	 */
	class ServiceRemarkAdapter extends BaseListAdapter<OpportunityRemarkItemBean> {
		
		public ServiceRemarkAdapter(Context context) {
			super(context, R.layout.xwc_layout_remark_item);
		}

		@Override
		public void onRefresh() {
			// onRefresh asks for the first page of source-2 remarks, and onLoadMore
			// asks for the next page.
			RemarkController.getInstance().loadRemarkList(opportunityId, 2);
		}

		@Override
		public void onLoadMore() {
			RemarkController.getInstance().loadMoreRemarkList(opportunityId, 2);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void convert(ViewHolder holder,
				final OpportunityRemarkItemBean item) {
			CircleImageView ivHead = (CircleImageView) holder.getView(R.id.iv_head);
			TextView tvRemarkContent = (TextView) holder
					.getView(R.id.tv_remark_content);
			TextView tvName = (TextView) holder.getView(R.id.tv_name);
			TextView tvTime = (TextView) holder.getView(R.id.tv_time);
			TextView tvType = (TextView) holder.getView(R.id.tv_type);
			TextView tvDetails = (TextView) holder.getView(R.id.tv_details);
			RelativeLayout rlType = (RelativeLayout) holder.getView(R.id.rl_type);
			HorizontalScrollView svPhotos = (HorizontalScrollView) holder.getView(R.id.sv_photos);
			LinearLayout llPhotos = (LinearLayout) holder.getView(R.id.ll_photos);
			
			tvTime.setText(DateUtils.formatTime(activity, item.createTime));
			tvRemarkContent.setText(item.content);
			tvName.setText(item.nickname);

			ServiceLocator.getInstance().getImageLoader().displayImage(ivHead, item.avatarUrl);

			// Type 0 means no type label; any other type is named through RemarkTypeDict.
			if (item.type == 0) {
				rlType.setVisibility(View.GONE);
			} else {
				tvType.setText(RemarkTypeDict.getName(item.type));
				rlType.setVisibility(View.VISIBLE);
			}

			// Rows are reused, so the details link is hidden when jumpUrl is empty rather than
			// left as the previous item set it.
			if (!TextUtils.isEmpty(item.jumpUrl)) {
				tvDetails.setVisibility(View.VISIBLE);
				tvDetails.setTag(item);
				tvDetails.setOnClickListener(jumpClickListener);
			} else {
				tvDetails.setVisibility(View.GONE);
			}
			// The divider is hidden only under the last row.
			if (holder.getPosition() == getCount() - 1) {
				holder.getView(R.id.line).setVisibility(View.INVISIBLE);
			} else {
				holder.getView(R.id.line).setVisibility(View.VISIBLE);
			}
			// With no photo list or an empty one the strip is hidden and cleared, so a reused row
			// shows none of the previous item's photos.
			if (item.photoUrl == null || item.photoUrl.size() == 0) {
				svPhotos.setVisibility(View.GONE);
				llPhotos.removeAllViews();
			} else {
				int photoNum = item.photoUrl.size();

				llPhotos.removeAllViews();
				svPhotos.setVisibility(View.VISIBLE);

				for (int i = 0; i < photoNum; i++) {
					ImageView iv = new ImageView(ServiceRemarkListFragment.this.getActivity());
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Thumbnails are 100 by 75 dp with a 5 dp left gap from the second one on, so
					// two photos take 100 + 105 = 205 dp.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							DensityUtil.dp2px(100), DensityUtil.dp2px(75));
					if (i != 0) {
						lp.leftMargin = DensityUtil.dp2px(5);
					}
					iv.setLayoutParams(lp);

					// Every thumbnail carries its index and the whole photo list, which
					// photoClickListener reads back.
					LinkedList<Object> data = new LinkedList<Object>();
					data.add(i);
					data.add(item.getPhotoInfos());

					iv.setTag(R.id.xw_data_item, data);
					iv.setOnClickListener(photoClickListener);

					ServiceLocator.getInstance().getImageLoader().displayImage(iv, item.photoUrl.get(i));

					llPhotos.addView(iv,lp);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			showRemarkDialog();
		} else if (v == manageButton) {
			// Opens the management screen for this opportunity with 1 as the second argument.
			ServiceRecordController.getInstance().gotoRemarkManage(this, 1, opportunityId);
		}
		
	}

	/**
	 * Attached in convert only to rows with a non-empty jumpUrl, so the tag always holds the bound
	 * item.
	 */
	View.OnClickListener jumpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OpportunityRemarkItemBean item = (OpportunityRemarkItemBean) v
					.getTag();
			// Type 5 opens jumpUrl as a web page. Other types parse it as an opportunity id, and a
			// value that does not parse is logged and sends no request.
			if (item.type == 5) {
				ActivityNavigator.openUrl(activity, item.jumpUrl);
			} else {
				showLoadingDialog();
				try {
					OpportunityController.getInstance().getOpportunityDetail(Integer.parseInt(item.jumpUrl));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					hideLoadingDialog();
				}
			}
		}
	};

	View.OnClickListener photoClickListener = new View.OnClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// The tag holds the tapped photo's index and the item's photo infos, so tapping the
			// second photo opens the viewer at index 1.
			LinkedList<Object> data = (LinkedList<Object>) v
					.getTag(R.id.xw_data_item);
			popupWindow.show((Integer) data.get(0),
					(ArrayList) data.get(1));
		}
	};



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the management screen refreshes the list, and RESULT_OK is passed
		// on to whatever started the host activity.
		if (requestCode == ExtraKeys.REQUEST_REMARK_MANAGE
				&& resultCode == Activity.RESULT_OK) {
			stopRefresh();
			getActivity().setResult(Activity.RESULT_OK);
		}
	}

	/**
	 * 弹出输入框
	 */
	private void showRemarkDialog() {
		// The dialog is built on first use and reused afterwards, so its listener, length limit
		// and dismiss handler are set once.
		if (remarkDialog == null) {
			remarkDialog = ServiceLocator
					.getInstance()
					.getDialogFactory()
					.createInputDialog(getActivity(), null,
							getString(R.string.xwc_my_business_remarks),
							new InputDialog.InputDialogListener() {

								@Override
								public void onConfirm(String input) {
									// The remark is added to serviceId with 0 as the middle
									// argument, and the dialog closes without waiting for the
									// reply.
									ServiceController
											.getInstance()
											.addServiceRemark(serviceId,
													0,
													input);
									remarkDialog.dismiss();
								}
							});
			remarkDialog.setInputType(InputType.TYPE_CLASS_TEXT);
			// Input is capped at 300 characters.
			remarkDialog.setMaxLength(300);
			remarkDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							Logger.e("ondismiss");
							// Closing the dialog in any way also closes the keyboard opened in
							// showRemarkDialog.
							KeyboardUtil.hideSoftInput(getActivity(), addButton);
						}
					});
		}
		// The keyboard is opened for the add button before the dialog shows.
		KeyboardUtil.showSoftInput(getActivity(), addButton);
		remarkDialog.show();
	}

	@Override
	public void updateSummary(Object summaryData) {
		// Summaries of any other type are ignored and keep the previous value.
		if(summaryData instanceof OpportunitySummaryInfoViewData){
			this.summaryData=(OpportunitySummaryInfoViewData) summaryData;
			this.updateBottomVisibility();
		}
	}
	
	private void updateBottomVisibility(){
		// The null check covers a summary that arrives before the views are injected; the next
		// successful list reply applies it.
		if(bottomLayout!=null){
			// An isCurrent value of 1 hides the add and manage bar; any other value, or no summary
			// yet, shows it.
			if(summaryData!=null&&summaryData.getIsCurrent()==1){
				//不显示底部的(添加跟进,管理)
				bottomLayout.setVisibility(View.GONE);
			}else{
				//（添加跟进,管理）显示出来
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
