/*
 * Shows one supply achievement's details and lets the user pass or reject it. Once the view
 * exists, the "id" from the activity's parameter bundle goes to
 * AllocationAuditController.loadDetail. The controller answers through updateViewWithSuccessData
 * or updateViewWithFailData, matched by action type and the bundle's TYPE value. bindData fills
 * the text fields, picks the status icon and buttons, and builds the record list and payment photo
 * strip. The photo adapter and the full-screen popup share photoInfos, so tapping the nth
 * thumbnail opens the nth photo. A completed audit calls refreshView, and leaving with back sets
 * the activity result.
 */
package com.xw.customer.view.audit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CustomListView;
import com.xw.common.widget.FullScreenSlidePhotoWithShareTitleBarPopupWindow;
import com.xw.common.widget.NoScrollListView;
import com.xw.common.widget.round.RoundTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.protocolbean.audit.RecordListCommonItemBean;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.audit.AllocationDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SupplyAchievementAuditDetailFragment extends BaseViewFragment implements View.OnClickListener{

    @ViewInject(id = R.id.rl_basic_achievement)
	private RelativeLayout basicAchievementLayout; 
    @ViewInject(id = R.id.tv_amount_label)
	private TextView amountLabel;
    
    @ViewInject(id = R.id.tv_amount_value)
	private TextView amountValue;
    
    @ViewInject(id = R.id.tv_date_label)
    private TextView dateLabel;
    
    @ViewInject(id = R.id.tv_date_value)
	private TextView dateValue;
    
    @ViewInject(id = R.id.tv_mode_value)
	private TextView modeValue;
    
    @ViewInject(id = R.id.iv_status)
	private ImageView statusImage;
    
    @ViewInject(id = R.id.tv_remark_value)
	private TextView remarkValue;
    
    @ViewInject(id = R.id.tv_pa_contact)
	private TextView paContact;
    
    @ViewInject(id = R.id.tv_pa_mobile)
	private TextView paMobile;
    
    @ViewInject(id = R.id.iv_pa_call_phone)
	private CallPhoneButton paCallPhoneButton;
    
    @ViewInject(id = R.id.tv_apply_name)
	private TextView applyName;
    
    @ViewInject(id = R.id.tv_apply_mobile_number)
	private TextView applyMobile;
    
    @ViewInject(id = R.id.tv_apply_time)
	private TextView applyTime;
    
    @ViewInject(id = R.id.iv_apply_call_phone)
	private CallPhoneButton applyCallPhoneButton;
    
    @ViewInject(id = R.id.ll_assessor)
	private LinearLayout assessorLayout;
    
    @ViewInject(id = R.id.tv_assessor_name)
	private TextView assessorName;
    
    @ViewInject(id = R.id.tv_assessor_mobile_number)
    private TextView assessorMobile;
    
    @ViewInject(id = R.id.tv_assessor_time)
	private TextView assessorTime;
    
    @ViewInject(id = R.id.iv_assessor_call_phone)
	private CallPhoneButton assessorCallPhoneButton;
    
    @ViewInject(id = R.id.ll_service_contact)
	private LinearLayout serviceContactLayout;
	
    @ViewInject(id = R.id.tv_ser_title)
	private TextView serviceTitle;
	
    @ViewInject(id = R.id.tv_round_type)
	private RoundTextView roundTypeView;
    
    @ViewInject(id = R.id.tv_contact_info)
	private TextView contactInfo;
    
    @ViewInject(id = R.id.ll_bottom_button)
    private LinearLayout bottomButtonLayout;
    
    @ViewInject(id = R.id.btn_rejected)
    private Button rejectButton;
    
    @ViewInject(id = R.id.btn_passed)
    private Button passButton;
    
    @ViewInject(id = R.id.recordsListView)
	private NoScrollListView recordsListView;
    
    @ViewInject(id = R.id.tv_null_data)
    private TextView nullDataView;
    
    @ViewInject(id = R.id.ll_payment_voucher)
  	private LinearLayout paymentVoucherLayout; 
    
    @ViewInject(id = R.id.xwc_hsv_payment_photos)
    private HorizontalScrollView paymentPhotosScrollView;
    
    @ViewInject(id = R.id.xwc_clv_payment_photos)
    private CustomListView paymentPhotosListView;
    
    /**
     * Created on the first bind that has payment photo params and reused by later binds, which
     * only swap its data.
     */
    private PhotoAdapter photoAdapter;
    
    private String className = "";

	/**
	 * The bundle's "id", read when the detail is loaded (and again in onCreateTitleBar).
	 */
	private int achievementId;
	
	/**
	 * Target id copied from the loaded detail and passed on when the service contact block is
	 * tapped; it is 0 until a detail has been bound.
	 */
	private  int serviceId; 
	
	private int entrance;
	
	/**
	 * Set in onCreate and again in injectViews; used as the context for both adapters and the
	 * photo popup, and for setResult on back.
	 */
	private FragmentActivity activity = null;
	
	/**
	 * Built only when the detail has payment photo params, so it stays null otherwise; the
	 * thumbnail click checks for that.
	 */
	private FullScreenSlidePhotoWithShareTitleBarPopupWindow sharePopupWindow;
	
	/**
	 * Replaced on each bind that has photos, with one entry per PhotoParam in the same order as
	 * photoAdapter's rows.
	 */
	private List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity triggers a refresh, whatever its request code, result code or
		// data.
		refreshView();
	}

    @Override
    protected void onRegisterControllerActions() {
    	// Subscribes to both action types, so the page load and the audit results reach the two
    	// update callbacks below.
    	registerControllerAction(AllocationAuditController.getInstance(), ActionType.SupplyAchievement_Whole_Page_Info, ActionType.SupplyAchievement_Audit);
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()) 
		{
			case R.id.btn_rejected:
			{
				showLoadingDialog();
				// Reject sends 2 and pass sends 1, the same codes updateStatusView shows as
				// rejected and passed.
				AllocationAuditController.getInstance().audit(achievementId, 2, "拒绝");
				break;
			}
			case R.id.btn_passed:
			{
				showLoadingDialog();
				AllocationAuditController.getInstance().audit(achievementId, 1, "通过");
				break;
			}
			case R.id.ll_service_contact:
				// Uses serviceId from the last bind; a tap before any detail arrives passes 0.
				OpportunityController.getInstance().openDetail(getActivity(), serviceId, 4);
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		className = getClass().getSimpleName();
		activity = getActivity();
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_achievement_contact_item, null);
		// Injection must come before setClickListeners, which dereferences the injected buttons
		// and layout.
		injectViews(view);
        setClickListeners();
        initData();
		return view;
	}
	
	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		Intent intent = getActivityIntent();
		// Bundle.getInt returns 0 for a missing key, so with no bundle, or no "id" or "entrance"
		// in it, both fields keep their defaults.
		if(intent != null) {
			Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
			if(bundle != null) {
				achievementId = bundle.getInt("id");
				entrance = bundle.getInt("entrance");
			}
		}
		titleBar.setTitle(getString(R.string.xwc_supply_achievement));
		return titleBar;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads on resume only when the last load left the error view showing.
		if (isErrorViewStatus()){
			refreshView();
		}
	}
	
	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState,
			Object container) {
		showLoadingDialog();
		// achievementId is overwritten from the activity's parameter bundle before the request, so
		// the audit buttons act on the same id that was loaded.
		AllocationAuditController.getInstance().loadDetail(achievementId = getActivityParamBundle().getInt("id"));
	}
	
	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ErrorInfo error, Bundle bundle) {
		// A failed page load (TYPE 1) replaces the content with the error view, while a failed
		// audit (TYPE 1 or 2) only shows a toast and leaves the details on screen.
		if(ActionType.SupplyAchievement_Whole_Page_Info.equals(type) && (bundle.getInt(BundleKeys.TYPE)  == 1))	
		{
			hideLoadingDialog();
			showErrorView(error);
		}
		if(ActionType.SupplyAchievement_Audit.equals(type) && (bundle.getInt(BundleKeys.TYPE)  == 1))
		{
			hideLoadingDialog();
			ToastManager.getInstance().show(error.getMessage());
		}
		
		if(ActionType.SupplyAchievement_Audit.equals(type) && (bundle.getInt(BundleKeys.TYPE)  == 2))
		{
			hideLoadingDialog();
			ToastManager.getInstance().show(error.getMessage());
		}
	}
	
	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ResponseData data, Bundle bundle) {
		if(ActionType.SupplyAchievement_Whole_Page_Info.equals(type) && (bundle.getInt(BundleKeys.TYPE)  == 1))	
		{
			// Page data arrives with TYPE 1 and is cast to AllocationDetailViewData; a null result
			// binds nothing.
			bindData((AllocationDetailViewData)data);
		}
		
		if(ActionType.SupplyAchievement_Audit.equals(type) && (bundle.getInt(BundleKeys.TYPE)  == 1))	
		{
			// Audit TYPE 1 pairs with the passed toast and TYPE 2 with the rejected toast; both
			// refresh first.
			refreshView();
			ToastManager.getInstance().show(getString(R.string.xwc_audit_successed));
		}
		
		if(ActionType.SupplyAchievement_Audit.equals(type) && (bundle.getInt(BundleKeys.TYPE)  == 2))	
		{
			refreshView();
			ToastManager.getInstance().show(getString(R.string.xwc_audit_rejected));
		}
	}

	private void initData() {
	}
	
	private void setClickListeners() {
		rejectButton.setOnClickListener(this);
		passButton.setOnClickListener(this);
		serviceContactLayout.setOnClickListener(this);
	}

	private void injectViews(View view) {
		activity = getActivity();
		ViewInjector.inject(this,view);
	}
	
	private void bindData(AllocationDetailViewData data) {
			if(data != null) {
				updateStatusView(data.getStatus());
				amountLabel.setText(getString(R.string.xwc_supply_achievement));
				dateLabel.setText(getString(R.string.xwc_pay_certificate_date_of_collection));
				amountValue.setText(data.getAmount());
				dateValue.setText(data.getDate());
				modeValue.setText(data.getMode());
				remarkValue.setText(data.getRemark());
				paContact.setText(data.getPaContact());
				paMobile.setText(data.getPaMobile());
				// A call button gets a name and number only when the mobile is non-empty, and the
				// same rule holds for the applicant and the assessor below.
				if(!TextUtils.isEmpty(data.getPaMobile())) {
					paCallPhoneButton.setNameAndNumber(data.getPaName(), data.getPaMobile());
				}
				applyName.setText(data.getApplyName());
				applyMobile.setText(data.getApplyMobile());
				if(!TextUtils.isEmpty(data.getApplyMobile())) {
					applyCallPhoneButton.setNameAndNumber(data.getApplyName(), data.getApplyMobile());
				}
				applyTime.setText(data.getApplyTime());
				serviceId = data.getTargetId();
				assessorName.setText(data.getAssessorName());
				assessorMobile.setText(data.getAssessorMobile());
				assessorTime.setText(data.getAssessorTime());
				if(!TextUtils.isEmpty(data.getAssessorMobile())) {
				    assessorCallPhoneButton.setNameAndNumber(data.getAssessorName(), data.getAssessorMobile());
				}
				if(!TextUtils.isEmpty(data.getServiceType())) {
				    // A value equal to PluginType.TransferShop's shows the transfer label, and any
				    // other non-empty value shows the siting label; an empty value leaves the
				    // view's text unchanged.
				    roundTypeView.setText(PluginType.TransferShop.getValue().equals(data.getServiceType()) ? getString(R.string.xwc_transfer):
				    	getString(R.string.xwc_siting));
				}
				serviceTitle.setText(data.getServiceTitle());
				contactInfo.setText(data.getContactInfo());
				// With at least one record a new RecordAdapter is set, and with none only the
				// empty-data text is shown.
				if(data.getRecords().size() > 0) {
					nullDataView.setVisibility(View.GONE);
					RecordAdapter recordAdapter = new RecordAdapter(activity);
					recordAdapter.setData(data.getRecords());
					recordsListView.setAdapter(recordAdapter);
				}else{
					nullDataView.setVisibility(View.VISIBLE);
				}
				// The voucher block follows the raw paymentPhotos array, but the strip itself
				// needs non-empty params; with photos but no params the block stays visible and
				// its strip is hidden.
				if(data.paymentPhotos != null && data.paymentPhotos.length >0 ){
					paymentVoucherLayout.setVisibility(View.VISIBLE);
					PhotoParam[] paramObj = data.getPaymentPhotoParams();
					if(paramObj != null && paramObj.length >0) {
						if (photoAdapter == null) {
			                photoAdapter = new PhotoAdapter(activity);
			            }
						paymentPhotosListView.setOrientation(LinearLayout.HORIZONTAL);
						paymentPhotosListView.setAdapter(photoAdapter);
						paymentPhotosListView.setVisibility(View.VISIBLE);
						paymentPhotosScrollView.setVisibility(View.VISIBLE);
			            // photoAdapter and photoInfos are both filled from paramObj in the same
			            // order, so a row's position indexes the matching PhotoInfo.
			            photoAdapter.setData(Arrays.asList(paramObj));
			      
			            List<PhotoInfo> photoInfosList = new ArrayList<PhotoInfo>();
			            for (int i = 0; i < paramObj.length; i++) {
			            	photoInfosList.add(new PhotoInfo(""+paramObj[i].getId(), paramObj[i].getUrl(), ""));
			            }
			            
			            photoInfos = photoInfosList;
			            
			            // The popup gets its own new title bar with a share action on the right,
			            // separate from the page's title bar.
			            TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
			            titleBar.rightAction = new TitleBarAction(TitleBarAction.SHARE);
			            titleBar.rightAction.iconResId = R.drawable.xwc_titlebarbtn_share_normal;
			            sharePopupWindow = new FullScreenSlidePhotoWithShareTitleBarPopupWindow(activity, titleBar);
					}else{
						 paymentPhotosScrollView.setVisibility(View.GONE);
						 paymentPhotosListView.setVisibility(View.GONE);
					}
				}else{
					paymentVoucherLayout.setVisibility(View.GONE);
				}

				// Moves focus onto the basic achievement block once all lists are filled.
				basicAchievementLayout.setFocusable(true);
				basicAchievementLayout.setFocusableInTouchMode(true);
				basicAchievementLayout.requestFocus();

				// The loading dialog is hidden and the normal view shown only when data is
				// non-null.
				hideLoadingDialog();
				super.showNormalView();
			}
	}
	
	private void updateStatusView(int status) {
		// Only 0 (pending) shows the pass and reject buttons and hides the assessor block; 1
		// (passed) and 2 (rejected) hide the buttons and show the assessor.
		switch (status) {
		case 0:
			bottomButtonLayout.setVisibility(View.VISIBLE);
			statusImage.setVisibility(View.VISIBLE);
			statusImage.setImageResource(R.drawable.xwc_ic_pending_audit);
			assessorLayout.setVisibility(View.GONE);
			break;
		case 1:
			bottomButtonLayout.setVisibility(View.GONE);
			statusImage.setVisibility(View.VISIBLE);
			statusImage.setImageResource(R.drawable.xwc_ic_have_passed);
			assessorLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			bottomButtonLayout.setVisibility(View.GONE);
			statusImage.setVisibility(View.VISIBLE);
			statusImage.setImageResource(R.drawable.xwc_ic_rejected);
			assessorLayout.setVisibility(View.VISIBLE);
			break;
		default: // unknown status: no audit buttons, no status icon
			bottomButtonLayout.setVisibility(View.GONE); 
			statusImage.setVisibility(View.INVISIBLE);
		    break;
		}
	}
	
	private class RecordAdapter extends BaseListAdapter<RecordListCommonItemBean> {

		public RecordAdapter(Context context) {
			super(context, null, R.layout.xwc_layout_audit_record_list_item);
		}

		@Override
		public void convert(ViewHolder holder, final RecordListCommonItemBean bean) {
			// Each row shows "nickname (mobile)", the formatted create time, and the formatted
			// amount followed by a currency suffix.
			holder.setText(R.id.tv_contact_info, bean.nickname+" ("+bean.mobile+")");
			holder.setText(R.id.tv_time, DateUtils.formatTime(activity, bean.createTime));
			holder.setText(R.id.tv_content, DateUtils.formatAmount(bean.amount)+"元");
			View lineView = holder.getView(R.id.item_line);
			// The divider is hidden only on the last row; with 3 records, position 2 gives 2+1 ==
			// 3, so that row has no line.
			if(holder.getPosition()+1 == getCount()){
				lineView.setVisibility(View.GONE);
			} else {
				lineView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private class PhotoAdapter extends CustomListView.ItemAdapter<PhotoParam> {

        public PhotoAdapter(Context context) {
            super(context, new ArrayList<PhotoParam>(), R.layout.xwc_example_photos_item);
        }

        @Override
        public void convert(final ViewHolder holder, PhotoParam t) {
            ImageView imageView = (ImageView) holder.getView(R.id.xwc_iv_photo);
            // The popup opens at this row's position within photoInfos; nothing happens when no
            // popup was built.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(sharePopupWindow != null){
						sharePopupWindow.show(holder.getPosition(), photoInfos);
					}
                }
            });
            ServiceLocator.getInstance().getImageLoader().displayImage(imageView, t.getUrl());
        }
    }

	@Override
	public boolean onBackPressed(){
		// Sets RequestCodes.SUPPLY_ACHIEVEMENT_AUDIT_DETAIL as the activity's result code before
		// the default back handling runs.
		activity.setResult(RequestCodes.SUPPLY_ACHIEVEMENT_AUDIT_DETAIL);
		return super.onBackPressed();
	}
}
