/*
 * Shows the paged list of remarks for one opportunity, with buttons to add a remark or open remark
 * management. Annotated views are injected, and the list refreshes through RemarkListAdapter,
 * which asks RemarkController for data. Responses come back by action type to
 * updateViewWithSuccessData and updateViewWithFailData, and list responses count only when their
 * nonsticky bundle carries REMARK_SOURCE 1. Adding a remark posts it and refreshes the list on
 * success. Returning from management with RESULT_OK refreshes the list and passes RESULT_OK on to
 * this activity's caller. Remark rows can open a URL, load and open an opportunity detail, or show
 * their photos in a full-screen popup.
 */
package com.xw.customer.view.remark;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.RemarkTypeDict;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.common.fragment.FragmentCallback;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 商机备注列表
 *
 */
public class OpportunityRemarkListFragment extends BaseViewFragment implements View.OnClickListener,FragmentCallback{
	/** 列表 */
	@ViewInject(id = R.id.xwc_ptrl_list)
	private PullToRefreshLayout listLayout;	
	@ViewInject(id = R.id.xwc_btn_add)
	private Button addButton;
	@ViewInject(id = R.id.xwc_btn_manage)
	private Button manageButton;
	@ViewInject(id = R.id.xwc_header_sperate)
	private View headerSeparator;                  //commonHeader以下分割线
	private RemarkListAdapter adapter;
	/** 添加备注对话框 */
	protected InputDialog inputDialog;
	/** 商机ID */
	private int opportunityId;
	/**
	 * Hidden by updateBottomVisibility depending on summaryInfo.
	 */
	@ViewInject(id = R.id.mLLBottom)
	private LinearLayout bottomLayout;
	/** 商机 */
	private OpportunitySummaryInfoViewData summaryInfo;
	/** 图片浏览弹窗*/
	private FullScreenSlideNetworkPopupWindow photoPopup;
	
	/**
	 * The id is stored under "OPPORTUNITY_ID", the same key readArguments reads back.
	 */
	public static OpportunityRemarkListFragment newInstance(int opportunityId) {
		OpportunityRemarkListFragment fragment = new OpportunityRemarkListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("OPPORTUNITY_ID", opportunityId);
		fragment.setArguments(bundle);
		return fragment;
	}

	protected Activity activity = null;
	/**
	 * hideHeader can set this to false before the view exists, and initViews then applies it to
	 * headerSeparator.
	 */
	private boolean showHeader = true;
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_remark_list, null);
		// The order matters: initViews injects the views and assigns activity, readArguments uses
		// activity to build the popup, and bindClicks needs the injected buttons.
		initViews(view);	
		readArguments();
		bindClicks();
		return view;
	}
	
	private void initViews(View view) {
		activity = getActivity();
		// Fills every @ViewInject field, so none of those fields can be used before this point.
		ViewInjector.inject(this, view);
		
		adapter = new RemarkListAdapter(activity);
		listLayout.setViewEmpty(R.layout.xwc_layout_datanull_remark);
		listLayout.setViewError(R.layout.xwc_layout_expend_error);
		listLayout.setAdapter(adapter, true);
		
		// 是否显示公用头下的分割线
		headerSeparator.setVisibility(showHeader ? View.VISIBLE : View.GONE);
	}
	
	private void readArguments() {
		// Requires arguments as set by newInstance. If the key is missing, the id becomes 0.
		opportunityId = getArguments().getInt("OPPORTUNITY_ID");
		photoPopup = new FullScreenSlideNetworkPopupWindow(activity);
	}
	
	/** 绑定点击事件 */
	private void bindClicks() {
		addButton.setOnClickListener(this);
		manageButton.setOnClickListener(this);
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
		// Triggers the initial list load once the view has been created.
		finishRefresh();
	}
	
	public void finishRefresh() {
		if (listLayout != null) {
			listLayout.refresh();
		}
	}

	@Override
	protected void onRegisterControllerActions() {
		// Subscribes to the remark list, remark add and opportunity detail actions, whose results
		// arrive in the two update methods below.
		super.registerControllerAction(RemarkController.getInstance(), ActionType.Opp_Remark_list, ActionType.Remark_add);
		super.registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Detail_Info);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData responseData, Bundle nonstickyBundle) {
		if(ActionType.Opp_Remark_list.matches(action)) {
			// 商机备注（来源1）
			if (null != nonstickyBundle && 1 == nonstickyBundle.getInt(BundleKeys.REMARK_SOURCE)) {
				showNormalView();
				// Re-applied here because setViewData may arrive before bottomLayout was injected.
				updateBottomVisibility();
				adapter.setData((ListResponseData) responseData);
			}
		} else if (ActionType.Remark_add.equals(action)) {
			// On a successful add, this hides the keyboard, shows a toast and refreshes the list
			// from page 1 so the new remark appears.
			KeyboardUtil.hideSoftInput(getActivity(), addButton);
			ToastManager.getInstance().show(getString(R.string.xwc_recommend_add_remark_success));
			finishRefresh();
		} else if (ActionType.Opportunity_Detail_Info.matches(action)) {
			// Closes the loading dialog that jumpClickListener opened before requesting the
			// detail.
			hideLoadingDialog();
			String pluginId = ((OpportunityDetailViewData)responseData).getPluginId();
			int opportunityId = ((OpportunityDetailViewData)responseData).getOpportunityId();
			// Either branch opens the detail for the returned opportunity id, with 0 as the last
			// argument.
			if (PluginType.TransferShop.getValue().equals(pluginId)) {
				OpportunityController.getInstance().openDetail(this, opportunityId, 0);
			} else {
				OpportunityController.getInstance().openDetail(OpportunityRemarkListFragment.this, opportunityId, 0);
			}
		}
				
	}
	
	@Override
	public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo errorInfo, Bundle nonstickyBundle) {
		if(ActionType.Opp_Remark_list.matches(action)) {
			// 商机备注（来源1）
			if (null != nonstickyBundle &&1 == nonstickyBundle.getInt(BundleKeys.REMARK_SOURCE)) {
				adapter.setError(errorInfo);
				showErrorView(errorInfo);
			}
		} else if (ActionType.Remark_add.equals(action)) {
			hideLoadingDialog();
			KeyboardUtil.hideSoftInput(getActivity(), addButton);
			ToastManager.getInstance().show(errorInfo.getMessage());
		} else if (ActionType.Opportunity_Detail_Info.matches(action)) {
			hideLoadingDialog();
			showToast(errorInfo);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == addButton) {
			showInputDialog();
		} else if (v == manageButton) {
			// The management screen's return is handled in onActivityResult.
			ServiceRecordController.getInstance().gotoRemarkManage(this, 0, opportunityId);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 管理回调，返回刷新备注列表（可能备注数量会改变）
		if (requestCode == ExtraKeys.REQUEST_REMARK_MANAGE && resultCode == Activity.RESULT_OK) {
			finishRefresh();
			getActivity().setResult(Activity.RESULT_OK);
		}
	}
	
	/** 显示输入框 */
	private void showInputDialog() {
		// The dialog is created once and allows 1 to 300 characters. Unlike the manage screen, it
		// opens with show and no prefilled content.
		if (inputDialog == null) {
			inputDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, getString(R.string.xwc_my_business_remarks), new InputDialog.InputDialogListener() {
				@Override
				public void onConfirm(String input) {
					// The request is sent and the dialog closes at once. The outcome arrives later
					// as the Remark_add action.
					RemarkController.getInstance().addRemark(opportunityId, 0, input);
					inputDialog.dismiss();
				}
			});
			inputDialog.setMinLength(1);
			inputDialog.setMaxLength(300);
			inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					Logger.e("ondismiss");
					KeyboardUtil.hideSoftInput(getActivity(), addButton);
				}
			});
		}
		KeyboardUtil.showSoftInput(getActivity(), addButton);
		inputDialog.show();
	}
	
	@Override
	public void setViewData(Object object) {
		if (object instanceof OpportunitySummaryInfoViewData) {
			summaryInfo = (OpportunitySummaryInfoViewData)object;
			updateBottomVisibility();
		}
	}
	
	/**
	 * The bar is hidden when the summary has isCurrent 1, or status 2 or 3. In every other case it
	 * is shown, including when summaryInfo is still null. For example, isCurrent 0 with status 3
	 * hides the bar, while isCurrent 0 with status 1 shows it.
	 */
	private void updateBottomVisibility() {
		if (bottomLayout != null) {
			if ((summaryInfo !=null && summaryInfo.getIsCurrent() == 1) ||
					(summaryInfo != null && (summaryInfo.getStatus() == 2 || summaryInfo.getStatus() == 3))) {
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** 隐藏公用头下的分割线 */
	public void hideHeader() {
		// Setting the flag covers calls made before the view exists, and the null check covers
		// those same early calls.
		showHeader = false;
		if (headerSeparator != null) {
			headerSeparator.setVisibility(View.GONE);
		}
	}
	
	class RemarkListAdapter extends BaseListAdapter<OpportunityRemarkItemBean> {
		public RemarkListAdapter(Context context) {
			super(context, R.layout.xwc_layout_remark_item);
		}
		
		@Override
		public void onRefresh() {
			// 刷新：第一页
			RemarkController.getInstance().loadRemarkList(opportunityId, 1);
		}
		
		@Override
		public void onLoadMore() {
			// 加载，指定页
			RemarkController.getInstance().loadMoreRemarkList(opportunityId, 1);
		}
		
		/**
		 * Row views are reused, so every branch below sets visibility in both directions to clear
		 * state left by the previous item.
		 */
		@Override
		public void convert(ViewHolder holder, OpportunityRemarkItemBean item) {
			CircleImageView avatarImage = (CircleImageView)holder.getView(R.id.iv_head);
			TextView contentText = (TextView)holder.getView(R.id.tv_remark_content);
			TextView nameText = (TextView)holder.getView(R.id.tv_name);
			TextView timeText = (TextView)holder.getView(R.id.tv_time);
			TextView typeText = (TextView)holder.getView(R.id.tv_type);
			TextView detailsText = (TextView)holder.getView(R.id.tv_details);
			RelativeLayout typeLayout = (RelativeLayout)holder.getView(R.id.rl_type);
			HorizontalScrollView photosScrollView = (HorizontalScrollView)holder.getView(R.id.sv_photos);
			LinearLayout lay_photos = (LinearLayout)holder.getView(R.id.ll_photos);
			
			timeText.setText(DateUtils.formatTime(activity, item.createTime));
			contentText.setText(item.content);
			nameText.setText(item.nickname);
			ServiceLocator.getInstance().getImageLoader().displayImage(avatarImage, item.avatarUrl);

			// Type 0 shows no type label. Any other type shows the name looked up in
			// RemarkTypeDict.
			if (item.type == 0) {
				typeLayout.setVisibility(View.GONE);
			} else {
				typeText.setText(RemarkTypeDict.getName(item.type));
				typeLayout.setVisibility(View.VISIBLE);
			}
			
			if(!TextUtils.isEmpty(item.jumpUrl)) {
				detailsText.setVisibility(View.VISIBLE);
				// The plain, unkeyed tag holds the whole item for jumpClickListener to read back.
				detailsText.setTag(item);
				detailsText.setOnClickListener(jumpClickListener);
			} else {
				detailsText.setVisibility(View.GONE);
			}
			
			// The divider under the last row is made INVISIBLE rather than GONE, so the row keeps
			// its height. For example, with 5 items only position 4 hides its divider.
			if(holder.getPosition() == this.getCount() - 1){//最后一条不显示分割线
				holder.getView(R.id.line).setVisibility(View.INVISIBLE);
			}else {
				holder.getView(R.id.line).setVisibility(View.VISIBLE);
			}
			
			if(item.photoUrl != null && item.photoUrl.size() !=0){
				int photosSize = item.photoUrl.size();
				// The container is cleared first because a reused row would otherwise keep the
				// previous item's thumbnails.
				lay_photos.removeAllViews();
				photosScrollView.setVisibility(View.VISIBLE);
				for (int i = 0 ; i < photosSize; i++) {
					ImageView imageView = new ImageView(OpportunityRemarkListFragment.this.getActivity());
		            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			            
		            // Each thumbnail is 100 by 75 dp, with a 5 dp left margin on every thumbnail
		            // except the first.
		            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(100), 
		            		DensityUtil.dp2px(75));
		            if (i != 0) {
		            	imageLayoutParams.leftMargin = DensityUtil.dp2px(5);
					}
		            imageView.setLayoutParams(imageLayoutParams);
		            // The tag is a two-entry list of the tapped index and the photo infos.
		            // photoClickListener casts the first entry to Integer and the second to
		            // ArrayList.
		            List<Object> photoList = new LinkedList<Object>();
		            photoList.add(i);
		            photoList.add(item.getPhotoInfos());
		            imageView.setTag(R.id.xw_data_item, photoList);
		            imageView.setOnClickListener(photoClickListener);
		            ServiceLocator.getInstance().getImageLoader().displayImage(imageView, item.photoUrl.get(i));
		            lay_photos.addView(imageView, imageLayoutParams);
				}
			} else {
				photosScrollView.setVisibility(View.GONE);
				lay_photos.removeAllViews();
			}
		}
	}
	
	View.OnClickListener jumpClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			OpportunityRemarkItemBean item = (OpportunityRemarkItemBean) v.getTag();
			// Type 5 opens jumpUrl as a URL. Any other type treats jumpUrl as an opportunity id,
			// so "123" requests the detail for 123, and the response is handled as
			// Opportunity_Detail_Info. A non-numeric value only closes the loading dialog again.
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
		@Override
		public void onClick(View v) {
			LinkedList list = (LinkedList) v.getTag(R.id.xw_data_item);
			// Opens the full-screen popup at the index of the tapped thumbnail.
			photoPopup.show((Integer) list.get(0), (ArrayList) list.get(1));
		}
	};
}
