/*
 * Shows one recommendation record. It reads the record id, entrance type, channel id and a
 * show-details flag from the activity bundle, requests the detail once the view exists, and fills
 * the contact, processing-result, pay and resource panels when the MyRecommendation_Detail result
 * arrives. The entrance value decides which panels and dialogs exist, and the resource type in the
 * detail decides the channel id, which remarks list is fetched and where navigation leads. Clicks
 * go through one onClick dispatcher to call dialogs, remark submission, three audit outcomes, a
 * trial confirmation or the resource's own detail screen. Results return through the two update
 * methods keyed by registered action types, and ids and phone numbers stored during binding are
 * read later by the click and dialog listeners.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.util.DateUtils;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.bean.requirement.RequirementContent;
import com.xw.common.constant.BusinessStatus;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.constant.RecommendProcessResult;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.DetailLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.protocolbean.recommendation.RemarksItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.recommendation.RecommendationDetailViewData;
import com.xw.customer.viewdata.recommendation.RecommendationRemarksListViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**推荐详情
 */
public class MyRecommendDetailFragment extends BaseViewFragment implements View.OnClickListener{
	/**推荐的人*/
	@ViewInject(id = R.id.tv_my_re_cm)
	private TextView recommendCmText;
	/**推荐详情人*/
	@ViewInject(id = R.id.tv_recommend_person)
	private TextView recommendPersonText;
	/**推荐详情标题*/
	@ViewInject(id = R.id.tv_res_title)
	private TextView resTitleText;
	/**推荐副标题*/
	@ViewInject(id = R.id.tv_res_subtitle)
	private TextView resSubtitleText;
	/**推荐的时间*/
	@ViewInject(id = R.id.tv_res_date)
	private TextView resDateText;
	/**推荐详情面积布局*/
	@ViewInject(id = R.id.ll_res_area_id)
	private LinearLayout resAreaLayout;
	/**推荐详情面积*/
	@ViewInject(id = R.id.tv_area)
	private TextView areaText;
	/**推荐详情单位*/
	@ViewInject(id = R.id.tv_unit)
	private TextView unitText;
	/**推荐详情id*/
	@ViewInject(id = R.id.tv_id)
	private TextView idText;
	/**找铺详情容器*/
	@ViewInject(id = R.id.ll_find_shop)
	private LinearLayout findShopLayout;
	/**找铺店铺类型*/
	@ViewInject(id = R.id.tv_fs_type)
	private DetailLabelTextView findShopTypeLabel;
	/**找铺品牌名称*/
	@ViewInject(id = R.id.tv_fs_band_name)
	private DetailLabelTextView findShopBrandLabel;
	/**找铺首选类型*/
	@ViewInject(id = R.id.tv_fs_preferred_type)
	private DetailLabelTextView findShopPreferredTypeLabel;
	/**找铺租金*/
	@ViewInject(id = R.id.tv_fs_rent)
	private DetailLabelTextView findShopRentLabel;
	/**找铺期望行业*/
	@ViewInject(id = R.id.tv_fs_expect_industry)
	private DetailLabelTextView findShopIndustryLabel;
	/**找铺期望城市*/
	@ViewInject(id = R.id.tv_fs_city)
	private DetailLabelTextView findShopCityLabel;
	/**找铺期望区域*/
	@ViewInject(id = R.id.tv_fs_expect_district)
	private DetailLabelTextView findShopDistrictLabel;
	/**找铺物业配套*/
	@ViewInject(id = R.id.tv_fs_property_facilities)
	private DetailLabelTextView findShopFacilitiesLabel;
	/**找铺门宽*/
	@ViewInject(id = R.id.tv_fs_door_width)
	private DetailLabelTextView findShopDoorWidthLabel;
	/**转租布局*/
	@ViewInject(id = R.id.ll_tranfer_rent)
	private LinearLayout transferRentLayout;
	/**转租详情类型*/
	@ViewInject(id = R.id.tv_tr_type)
	private DetailLabelTextView transferRentTypeLabel;
	/**转租租金*/
	@ViewInject(id = R.id.tv_tr_rent)
	private DetailLabelTextView transferRentRentLabel;
	/**转租店铺名称*/
	@ViewInject(id = R.id.tv_ts_house)
	private DetailLabelTextView transferShopHouseLabel;
	/**转租适租行业*/
	@ViewInject(id = R.id.tv_tr_suitable_industy)
	private DetailLabelTextView transferRentIndustryLabel;
	/**转租区域*/
	@ViewInject(id = R.id.tv_tr_district)
	private DetailLabelTextView transferRentDistrictLabel;
	/**转租详细地址*/
	@ViewInject(id = R.id.tv_tr_address)
	private DetailLabelTextView transferRentAddressLabel;
	/**提示信息*/
	@ViewInject(id = R.id.tv_my_re_de_warning)
	private TextView warningText;
	/**推荐人姓名*/
	private String recommendContact;
	/**推荐人手机号码*/
	private String recommendMobile;
	
	@ViewInject(id = R.id.tv_my_re_de_pr_result)
	/**处理结果详情*/
	private TextView prResultText;
	
	@ViewInject(id = R.id.tv_my_re_de_pr_remark)
	/**处理备注*/
	private TextView prRemarkText;
	
	@ViewInject(id = R.id.tv_my_re_de_pr_time)
	/**处理时间*/
	private TextView prTimeText;

	@ViewInject(id = R.id.iv_my_re_de_icon)
	/**联系人头像*/
	private CircleImageView avatarImage;

	@ViewInject(id = R.id.tv_res_phone)
	/**联系人电话*/
	private TextView resPhoneText;

	@ViewInject(id = R.id.iv_my_re_de_phone)
    /**点击打电话*/
	private CallPhoneButton phoneButton;
	
	@ViewInject(id = R.id.tv_res_name)
	/**联系人姓名*/
	private TextView resNameText;
	
	@ViewInject(id = R.id.tv_my_re_de_title)
	/**推荐的标题*/
	private TextView recommendTitleText;
	
	@ViewInject(id = R.id.tv_my_re_de_slogan)
	/**推荐的slogan*/
	private TextView recommendSloganText;
	
	@ViewInject(id = R.id.tv_my_re_de_number)
	/**推荐编号*/
	private TextView recommendNumberText;
	
	/**
	 * Created only in the entrance 0 branch of updateEntranceVisibility; for entrances 1, 2 and 3
	 * it stays null, so showing it through addRemarksIcon assumes entrance 0.
	 */
	private InputDialog remarksDialog;

	/**转租物业配套*/
	@ViewInject(id = R.id.tv_tr_property_facilities)
	private DetailLabelTextView transferRentFacilitiesLabel;
	/**转租合同期*/
	@ViewInject(id = R.id.tv_tr_contract_period)
	private DetailLabelTextView transferRentContractLabel;

	/**转铺布局*/
	@ViewInject(id = R.id.ll_tranfer_shop)
	private LinearLayout transferShopLayout;
	/**转铺详情类型*/
	@ViewInject(id = R.id.tv_ts_type)
	private DetailLabelTextView transferShopTypeLabel;
	/**转铺租金*/
	@ViewInject(id = R.id.tv_ts_rent)
	private DetailLabelTextView transferShopRentLabel;
	/**转铺转让费*/
	@ViewInject(id = R.id.tv_ts_tranfer_free)
	private DetailLabelTextView transferShopFreeLabel;
	/**转铺行业*/
	@ViewInject(id = R.id.tv_ts_industry)
	private DetailLabelTextView transferShopIndustryLabel;
	/**转铺区域*/
	@ViewInject(id = R.id.tv_ts_district)
	private DetailLabelTextView transferShopDistrictLabel;
	/**详细位置*/
	@ViewInject(id = R.id.tv_ts_address)
	private DetailLabelTextView transferShopAddressLabel;
	/**转铺物业配套*/
	@ViewInject(id = R.id.tv_ts_property_facilities)
	private DetailLabelTextView transferShopFacilitiesLabel;
	/**转铺经营状况*/
	@ViewInject(id = R.id.tv_ts_operating_state)
	private DetailLabelTextView transferShopStateLabel;
	/**转铺合同期*/
	@ViewInject(id = R.id.tv_ts_contract_period)
	private DetailLabelTextView transferShopContractLabel;
	/**转铺空置时长*/
	@ViewInject(id = R.id.tv_ts_empty_transfer)
	private DetailLabelTextView transferShopEmptyLabel;
	/**转铺适营行业*/
	@ViewInject(id = R.id.tv_ts_suitable_industy)
	private DetailLabelTextView transferShopSuitableLabel;
	//图片预览界面
	@ViewInject(id = R.id.photopager)
	private NumberIndicatorPhotoPager photoPager;
	//详细描述
	@ViewInject(id = R.id.llayout_describe)
	private LinearLayout describeLayout;
	/**
	 * Filled from the resource description on every detail binding; its container describeLayout
	 * is made visible only when showResourceDetails is 1.
	 */
	@ViewInject(id = R.id.tv_describe)
	private TextView describeText;
	
	/**备注*/
	private List<RemarksItemBean> remarksItems;

    /**购买详情*/
    @ViewInject(id = R.id.ll_buy_free)
    private LinearLayout buyFreeLayout;

    @ViewInject(id = R.id.tv_buy_free)
    private TextView buyFreeText;

    /**
     * Tapping it opens tryDialog; bindDetailData hides it for resource status 2 and for pay status
     * 1 or 2.
     */
    @ViewInject(id = R.id.bt_buy_free)
    private TextView buyFreeButton;

    /**
     * Made visible together with buyFreeLayout, and only for entrance 3.
     */
    @ViewInject(id = R.id.space)
    private View spaceView;
	
    /**试看确认*/
    private CallDialog tryDialog;

	/**推荐记录ID*/
	private int recommendId;
	//页面显示入口类型
	private int entrance;
	//是否显示原始详情 1：显示
	private int showResourceDetails;

	/**推荐时间*/
	@ViewInject(id = R.id.tv_recommend_time)
	private TextView recommendTimeText;

	/**
	 * Hidden when showResourceDetails is 1, where the full resource header takes its place.
	 */
	@ViewInject(id = R.id.rl_my_re_de_rl)
	private RelativeLayout recommendRelativeLayout;
	
	@ViewInject(id = R.id.llayout_my_re_de_result)
	/**处理结果布局*/
	private LinearLayout resultLayout;

	@ViewInject(id = R.id.iv_ic_arrow_down)
	/**箭头*/
	private ImageView arrowIcon;

	@ViewInject(id = R.id.tv_rcommend_desc)
	/**推荐详情描述*/
	private TextView recommendDescText;

	@ViewInject(id = R.id.ll_resource_details)
	/**跳转到资源详情*/
	private LinearLayout resourceDetailsLayout;
	
	@ViewInject(id = R.id.iv_recommend_add_remarks)
	/**添加备注信息*/
	private ImageView addRemarksIcon;
	
	@ViewInject(id = R.id.llayout_remarks_content)
	/**备注布局*/
	private RelativeLayout remarksContentLayout;
	
	/**
	 * Its height is set by showRemarks to the summed height of all rows, so it lays out the whole
	 * list at once.
	 */
	@ViewInject(id = R.id.recommend_remarks_listview)
	/**备注列表*/
	private PullToRefreshLayout remarksListView;
	
	
	/**
	 * Hidden for entrances 0, 1 and 3 at creation and after any successful CheckRecommendation;
	 * entrance 2 leaves it as the layout defines it.
	 */
	@ViewInject(id = R.id.llayout_my_re_de_audit)
	/**待审核或审核布局*/
	private LinearLayout auditLayout;
	
	@ViewInject(id = R.id.tv_information_error)
	/**信息错误*/
	private TextView informationErrorText;
	
	@ViewInject(id = R.id.btn_check_recommend)
	/**审核*/
	private Button checkRecommendButton;

	@ViewInject(id = R.id.tv_inappropriate)
	/**不合适*/
	private TextView inappropriateText;
	
	@ViewInject(id = R.id.llayout_my_re_de_bottom)
	/**底部操作界面*/
	private LinearLayout bottomLayout;
	
	/**
	 * Given a coloured and resized SpannableString in the entrance 0 branch; other entrances keep
	 * the layout's text.
	 */
	@ViewInject(id = R.id.tv_my_re_rw)
	/**成交*/
	private TextView rewardText;

	/**详情id*/
	private int detailOpportunityId;
	/**资源商机*/
	private int resourceOpportunityId;
	/**商机详情id*/
	private int opportunityId;
	/**推荐人*/
	private int recommendPersonId;
	/**条数*/
	private int pageSize = 100;
	/**资源类型*/
	private int resourceType;
	/** 联系人电话*/
	private String mobile;
	/** 联系人姓名*/
	private String contact;
	/**频道id*/
	private String pluginId;

    /**
     * Runs before the view is built, so entrance, pluginId and showResourceDetails are already set
     * when onCreateContentView applies the per-entrance layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Missing keys fall back to Bundle defaults: 0 for the three ints and null for plugin_id.
        // An absent entrance therefore behaves as entrance 0, and an absent plugin_id is derived
        // later from the resource type in bindDetailData.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
        	recommendId = bundle.getInt("recommend_id");
        	entrance = bundle.getInt("entrance");
        	pluginId = bundle.getString("plugin_id");
        	showResourceDetails = bundle.getInt("is_show_resource_details");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_myrecommend_details, null);
        // Order matters: the annotated fields are null until injection, and
        // updateEntranceVisibility must run before bindClickListeners because it creates
        // tryDialog, whose listener bindClickListeners attaches.
        injectViews(contentView);
        updateEntranceVisibility();
        bindClickListeners();
        return contentView;
    }
	
	private void injectViews(View rootView) {
        // Binds every @ViewInject-annotated field to the view with the given id inside rootView.
        ViewInjector.inject(this, rootView);
	}
	
	/**
	 * Applies the per-entrance layout. Entrances 1, 2 and 3 hide the remarks area and bottom bar
	 * and show the recommender line, and entrance 3 also reveals the buy panel. Entrance 0 keeps
	 * remarks and the bottom bar, styles the reward text and builds the remarks input dialog. Any
	 * other value only gets tryDialog.
	 */
	private void updateEntranceVisibility(){
		if (entrance == 2) {
			remarksContentLayout.setVisibility(View.GONE);
			remarksListView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			recommendPersonText.setVisibility(View.VISIBLE);
			remarksListView.setVisibility(View.GONE);
		} else if(entrance == 1){
			remarksContentLayout.setVisibility(View.GONE);
			auditLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			recommendPersonText.setVisibility(View.VISIBLE);
			remarksListView.setVisibility(View.GONE);
		}else if(entrance == 0){
			String sign = getResources().getString(R.string.xwc_recommend_deal_award_sign);
			SpannableString ss = new SpannableString(sign);
			ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.xwc_bg_primary_red));
			// 24 is measured in dip because the second argument is true.
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(24, true);
			// The colour span starts at index 5 and the size span at index 9, both running to the
			// end of the resource string. The string must be at least nine characters long, or
			// setSpan throws IndexOutOfBoundsException.
			ss.setSpan(fcs,5,sign.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(ass, 9, sign.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			rewardText.setText(ss);
			auditLayout.setVisibility(View.GONE);
			// Typed text is handed to remarksSubmitListener; input is plain text capped at 300
			// characters.
			remarksDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, getString(R.string.xwc_my_business_remarks), remarksSubmitListener);
			remarksDialog.setInputType(InputType.TYPE_CLASS_TEXT);
			remarksDialog.setMaxLength(300);
		} else if (entrance == 3){
            remarksContentLayout.setVisibility(View.GONE);
            auditLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            recommendPersonText.setVisibility(View.VISIBLE);
			remarksListView.setVisibility(View.GONE);

            buyFreeLayout.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
        }

        // Built for every entrance after the branches, so bindClickListeners can attach
        // confirmCheckListener without a null check.
        tryDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        tryDialog.setMessage(getString(R.string.xwc_recommend_info_try_hint));
        tryDialog.setButtonTexts(R.string.xwc_cancel,R.string.xwc_continue);
	}
	
	/**
	 * Wires every clickable view to this fragment's onClick; phoneButton is not registered here.
	 */
	private void bindClickListeners(){
		resourceDetailsLayout.setOnClickListener(this);
		addRemarksIcon.setOnClickListener(this);
		recommendCmText.setOnClickListener(this);
		informationErrorText.setOnClickListener(this);
		checkRecommendButton.setOnClickListener(this);
		inappropriateText.setOnClickListener(this);
        buyFreeButton.setOnClickListener(this);

		tryDialog.setDialogClickListener(confirmCheckListener);
	}
	
	
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(this.getActivity());
        
        titleBar.setTitle(getString(R.string.xwc_recommend_information));//设置title
        
        return titleBar;
    }
    
    /**
     * Sends the only initial request. Its result lands in updateViewWithSuccessData or
     * updateViewWithFailData under MyRecommendation_Detail, and the same request is repeated after
     * a remark is saved.
     */
    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
    	RecommendController.getInstance().loadDetail(recommendId);
    }
	
	/**
	 * The update methods branch on exactly these five action types, all registered against
	 * RecommendController.
	 */
	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(RecommendController.getInstance(), 
				ActionType.MyRecommendation_Detail, 
				ActionType.Recommend_Set_Remarks,
				ActionType.CheckRecommendation,
				ActionType.Recommend_Remarks_List,
                ActionType.Opportunity_AddOppExperiences);
	}
	
	
	/**
	 * Dispatches each successful result by action type. MyRecommendation_Detail binds the whole
	 * page and may chain a remarks list request; the other branches confirm an action and either
	 * reload or hide part of the page.
	 */
	@Override
	public void updateViewWithSuccessData(
			RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, 
			ResponseData responseData, 
			Bundle loadingData) {
		 
		if(ActionType.MyRecommendation_Detail.equals(actionType)){
			hideLoadingDialog();			
			RecommendationDetailViewData recommendDetailViewData = (RecommendationDetailViewData) responseData;
			// The resource's opportunityId is copied here and again into resourceOpportunityId and
			// opportunityId inside bindDetailData.
			if (recommendDetailViewData.getResource() != null) {
				detailOpportunityId =recommendDetailViewData.getResource().opportunityId;
			}
			bindDetailData(recommendDetailViewData);
			//资源类型
			if(recommendDetailViewData!=null&&recommendDetailViewData.getResource()!=null)
			{
				// Remarks are fetched only for entrance 0 and a positive resource type, with the
				// type argument swapped: resource type 1 requests remarks type 2 and resource type
				// 2 requests type 1. Other types fetch nothing.
				if(recommendDetailViewData.getResource().resourceType>0&&entrance==0){
					switch (recommendDetailViewData.getResource().resourceType) {
					case 1:
						RecommendController.getInstance().loadRemarksList(recommendId, 2, 0, pageSize);
						break;
					case 2:
						RecommendController.getInstance().loadRemarksList(recommendId, 1, 0, pageSize);
						break;							
					default:
						break;
					}
				}
			}			
			showNormalView();
		} else if (ActionType.Recommend_Set_Remarks.equals(actionType)) {
			ToastManager.getInstance().show(getString(R.string.xwc_recommend_add_remark_success));
			// Reloading the detail re-binds every panel and, for entrance 0, re-requests the
			// remarks list, so the new remark arrives through the Recommend_Remarks_List branch.
			// The detail branch also hides the loading dialog shown in onConfirm.
			RecommendController.getInstance().loadDetail(recommendId);
			KeyboardUtil.hideSoftInput(getActivity(), remarksListView);
		} else if (ActionType.CheckRecommendation.equals(actionType)) {
			hideLoadingDialog();
			// The audit buttons are hidden once the server accepts any of the three outcomes sent
			// by submitRecommendAction.
			auditLayout.setVisibility(View.GONE);
			ToastManager.getInstance().show(getString(R.string.xwc_recommend_process_success));
		} else if (ActionType.Recommend_Remarks_List.matches(actionType)) {
			RecommendationRemarksListViewData recommendationRemarksListViewData = (RecommendationRemarksListViewData) responseData;
			// Replaces the stored list; a null list leaves the rows already on screen untouched.
			remarksItems = recommendationRemarksListViewData.getmRemarksItemViewData();
			if(remarksItems!=null){
				showRemarks(remarksItems);	
			}		
		}else if (ActionType.Opportunity_AddOppExperiences.equals(actionType)) {
            // Reached after the trial confirmation in confirmCheckListener succeeds.
            refreshView();
            showToast(getString(R.string.xwc_recommend_success_operator));
		}
	}
	
	
	/**
	 * A failed detail load replaces the page with the error view. The remark, check and trial
	 * failures keep the page, hide the loading dialog and toast the error. A failed remarks list
	 * request has no branch here.
	 */
	@Override
	public void updateViewWithFailData(
			RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, 
			ErrorInfo error, 
			Bundle loadingData){
		if(ActionType.MyRecommendation_Detail.equals(actionType)){
			showErrorView(error);
		} else if (ActionType.Recommend_Set_Remarks.equals(actionType)) {
			hideLoadingDialog();
			showToast(error);
		} else if (ActionType.CheckRecommendation.equals(actionType)) {
			hideLoadingDialog();
			showToast(error);
		} else if (ActionType.Opportunity_AddOppExperiences.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }
	}
	
	/**
	 * 绑定数据
	 * @param recommendDetailViewData
	 */
	private void bindDetailData(RecommendationDetailViewData recommendDetailViewData){
		// pluginId is derived only when the bundle supplied none: resource type 1 maps to
		// TransferShop and 2 to FindShop. Any other type leaves it null, and then neither a
		// numbering prefix nor channel-specific content is set below.
		if (pluginId == null) {
			if(recommendDetailViewData.getResource()!=null){
				if (recommendDetailViewData.getResource().resourceType == 1) {
					pluginId = PluginType.TransferShop.getValue();
				} else if (recommendDetailViewData.getResource().resourceType == 2) {
					pluginId = PluginType.FindShop.getValue();
				}	
			}
		}
		// A flag value of 1 swaps the compact recommendation card for the full resource header
		// with area, title, date and description. The subtitle is shown only for the FindShop
		// channel.
		if (showResourceDetails==1) {
			recommendDescText.setVisibility(View.GONE);
			resourceDetailsLayout.setVisibility(View.GONE);
			recommendRelativeLayout.setVisibility(View.GONE);
			describeLayout.setVisibility(View.VISIBLE);
			resAreaLayout.setVisibility(View.VISIBLE);
			resTitleText.setVisibility(View.VISIBLE);
			if (PluginType.FindShop.getValue().equals(pluginId)) {
				resSubtitleText.setVisibility(View.VISIBLE);
			}
			resDateText.setVisibility(View.VISIBLE);
		}
		
		//设置推荐时间
		recommendTimeText.setText(DateUtils.formatTime(getActivity(), recommendDetailViewData.getRecommendTime()));
		
		//设置推荐编号
		if (PluginType.FindShop.getValue().equals(pluginId)) {
			// The prefix string depends on the channel; with pluginId null the number text keeps
			// its layout value.
			recommendNumberText.setText(getString(R.string.xwc_recommend_numbd) + recommendDetailViewData.getRecommendNumber());
		} else if (PluginType.TransferShop.getValue().equals(pluginId)) {
			recommendNumberText.setText(getString(R.string.xwc_recommend_numbc) + recommendDetailViewData.getRecommendNumber());
		}
		// The warning view is made visible only when the warning text is non-empty.
		if(!TextUtils.isEmpty(recommendDetailViewData.getWarning()))
		{
			warningText.setText(recommendDetailViewData.getWarning());
			warningText.setVisibility(View.VISIBLE);
		}		
		//设置推荐处理结果
		if (recommendDetailViewData.getProcessResult() == 0) {
			// A processResult of 0 hides the result block and its arrow. Any other value is shown
			// as a name looked up by channel id, with a placeholder when the process remark is
			// empty.
			resultLayout.setVisibility(View.GONE);
			arrowIcon.setVisibility(View.GONE);
		} else {
			resultLayout.setVisibility(View.VISIBLE);
			arrowIcon.setVisibility(View.VISIBLE);
			prResultText.setText(SortConstantsProvider.getHandleResultName(pluginId, recommendDetailViewData.getProcessResult()));
			if (TextUtils.isEmpty(recommendDetailViewData.getProcessRemark())) {
				prRemarkText.setText(getString(R.string.xwc_my_publish_common_null));
			} else {
				prRemarkText.setText(recommendDetailViewData.getProcessRemark());
			}
			prTimeText.setText(DateUtils.formatDate(getActivity(), recommendDetailViewData.getProcessTime()));
		}
		
		// The recommender's contact, mobile and id are kept in fields because showCallDialog(0),
		// callRecommenderListener and confirmCheckListener read them after binding.
		if (recommendDetailViewData.getRecommendInfo() != null) {
			//设置推荐人标题与slogan
			recommendTitleText.setText(recommendDetailViewData.getRecommendInfo().title);
			recommendSloganText.setText(recommendDetailViewData.getRecommendInfo().slogan);
			recommendContact = recommendDetailViewData.getRecommendInfo().contact;
			recommendMobile = recommendDetailViewData.getRecommendInfo().mobile;
			recommendPersonId = recommendDetailViewData.getRecommendInfo().id; 
		}
		
		// The resource's type, opportunity id, contact and mobile are stored for later clicks.
		// openRecommendChat uses resourceType and resourceOpportunityId, the contact call dialog
		// uses contact and mobile, and addOppExperience uses opportunityId.
		if(recommendDetailViewData.getResource()!=null){
			//设置联系人信息
			resourceType = recommendDetailViewData.getResource().resourceType;
			resourceOpportunityId = recommendDetailViewData.getResource().opportunityId;
			contact = recommendDetailViewData.getResource().contact;
			mobile = recommendDetailViewData.getResource().mobile;
			opportunityId = recommendDetailViewData.getResource().opportunityId;
			resNameText.setText(contact);
			resPhoneText.setText("(" + mobile + ")");
			phoneButton.setNameAndNumber(contact, mobile);
			// A null avatar is replaced by an empty string, and the default avatar drawable is
			// passed as the image loader's fallback resource.
			ServiceLocator.getInstance().getImageLoader()
					.displayImage(avatarImage,
							recommendDetailViewData.getResource().avatar == null ? ""
									: recommendDetailViewData.getResource().avatar,
							R.drawable.xw_ic_avatar_default);
			
			//设置基本显示信息
			describeText.setText(recommendDetailViewData.getResource().description);
			resTitleText.setText(recommendDetailViewData.getResource().title);
			// Creation time is formatted as month-day hour:minute and followed by the publish
			// suffix string.
			String createTime = DateUtils.format(recommendDetailViewData.getResource().createTime, "MM-dd HH:mm");
			resDateText.setText(createTime+getString(R.string.xwc_article_publish));
			idText.setText(getResources().getString(R.string.xwc_recommend_numb)
					+ recommendDetailViewData.getResource().opportunityId);

            // Resource status 2 takes priority over pay status. Otherwise pay status 0 sets the
            // unpaid text and leaves buyFreeButton as it is, 1 and 2 set their own text and hide
            // the button, and other values change neither.
            if (recommendDetailViewData.getResource().status == 2) {
                buyFreeText.setText(getString(R.string.xwc_recommend_info_paid));
                buyFreeButton.setVisibility(View.GONE);
            } else {
                switch (recommendDetailViewData.getPayStatus()) {
                case 0:
                    buyFreeText.setText(getString(R.string.xwc_recommend_info_unpaid));
                    break;
                case 1:
                    buyFreeText.setText(getString(R.string.xwc_recommend_info_unpaid_buy));
                    buyFreeButton.setVisibility(View.GONE);
                    break;
                case 2:
                    buyFreeText.setText(getString(R.string.xwc_recommend_info_unpaid_try));
                    buyFreeButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
            }
			
			//获取其他详情数据
			RequirementContent rc = recommendDetailViewData.getResource().content;
			// Detailed content is rendered only when showResourceDetails is 1 and content exists.
			// A non-empty other contact adds a second number to the call button and to the phone
			// text, for example "(mobile,other)".
			if(showResourceDetails==1&&rc!=null){
				if(!TextUtils.isEmpty(rc.getOtherContact())){
					phoneButton.setNameAndPhones(contact, mobile, rc.getOtherContact());
					resPhoneText.setText("(" + mobile + "," + rc.getOtherContact() + ")");
				}
				resSubtitleText.setText(rc.getSlogan());
				// In the FindShop channel the content type picks the panel: type 1 fills the
				// transfer-shop panel and type 2 the transfer-rent panel. Other types show neither
				// panel but still fill area and photos below.
				if (PluginType.FindShop.getValue().equals(pluginId)){
					if(rc.getType() == 1) {
						transferShopLayout.setVisibility(View.VISIBLE);
						transferShopTypeLabel.setContent(getString(R.string.xwc_my_publish_shop_assignement));
						// A rent of 0 shows the negotiable text; otherwise the formatted amount is
						// followed by the unit chosen by rentMeasure.
						transferShopRentLabel.setContent(0 ==rc.getRent().longValue() ? getString(R.string.xwc_my_publish_negotiable)
								: DateUtils.formatMoney(rc.getRent())
								+ MeasureUnits.getRentUnit(getActivity(), rc.getRentMeasure()));
						transferShopFreeLabel
								.setContent(DateUtils.formatAmount(rc.getTransferFeeFixed().floatValue()));
						transferShopIndustryLabel.setContent(rc.getBizCategoryForId());
						transferShopDistrictLabel.setContent(rc.getDistrictForId());
						transferShopAddressLabel.setContent(TextUtils.isEmpty(rc.getAddress())
								 ? getString(R.string.xwc_my_business_unknown)
								: rc.getAddress());
						// Facilities fall back to the unknown text when the array is null or
						// empty.
						transferShopFacilitiesLabel.setContent((rc.getFacilities() == null || rc.getFacilities().length == 0) ? getString(R.string.xwc_my_business_unknown)
								 : rc.getPeropertiesMatingString(getActivity()));
						transferShopStateLabel.setContent(BusinessStatus.getName(getActivity(), rc.getBusinessStatus()));
						transferShopContractLabel.setContent(ContractPeriod.getName(getActivity(),rc.getContractPeriod()));
						// An emptyTransfer of 0 shows the unknown text instead of a looked-up
						// name.
						transferShopEmptyLabel.setContent((rc.getEmptyTransfer()==0 ? getString(R.string.xwc_my_business_unknown)
								: EmptyTransferType.getName(getActivity(), rc.getEmptyTransfer()) ));
						// The suitable-industry row is hidden when there are no ids and re-shown
						// when there are some, so a reload can switch it back on.
						if (rc.getSuitableIndustryIds() == null
								|| rc.getSuitableIndustryIds().length == 0) {
							transferShopSuitableLabel.setVisibility(View.GONE);
						} else {
							transferShopSuitableLabel.setVisibility(View.VISIBLE);
							transferShopSuitableLabel.setContent(rc.getSuitNameString());
						}
						
					} else if (rc.getType() == 2) {
						transferRentLayout.setVisibility(View.VISIBLE);
						
						transferRentTypeLabel.setContent(getString(R.string.xwc_my_publish_shop_rental_business));
						transferRentRentLabel.setContent(0 ==rc.getRent().longValue() ? getString(R.string.xwc_my_publish_negotiable)
								: DateUtils.formatMoney(rc.getRent())
								+ MeasureUnits.getRentUnit(getActivity(), rc.getRentMeasure()));
						transferShopHouseLabel.setContent(rc.getShopName());
						
						// Unlike the transfer-shop panel, an empty industry list here leaves the
						// label's content unchanged and does not hide it.
						if (rc.getSuitableIndustryIds() != null
								&& rc.getSuitableIndustryIds().length != 0) {
							transferRentIndustryLabel.setContent(rc.getSuitNameString());
						}
						
						transferRentDistrictLabel.setContent(rc.getDistrictForId());
						transferRentAddressLabel.setContent(TextUtils.isEmpty(rc.getAddress())
								 ? getString(R.string.xwc_my_business_unknown)
								: rc.getAddress());
						transferRentFacilitiesLabel.setContent((rc.getFacilities() == null || rc.getFacilities().length == 0) ? getString(R.string.xwc_my_business_unknown)
								 : rc.getPeropertiesMatingString(getActivity()));
						transferRentContractLabel.setContent(ContractPeriod.getName(getActivity(),rc.getContractPeriod()));
						
					}
					
					//面积为0时显示未知
					if(rc.getArea()==0){
						// An area of 0 shows the unknown-area text and clears the unit, so no
						// square-metre unit follows it.
						areaText.setText(getString(R.string.xwc_my_business_unknown_area));
						unitText.setText("");
					}else{
						areaText.setText("" + rc.getArea());
						unitText.setText(R.string.xwc_unit_square_meter);
					}
					
					//设置图片资源
					Photo[] photoArray = rc.getPhotos();
					// An empty list rather than null reaches the photo pager when the content has
					// no photos.
					List<String> photoUrls = new ArrayList<String>();
					if(photoArray!=null){
						for(int i=0; i<photoArray.length; i++){
							photoUrls.add(photoArray[i].getUrl());
						}
					}
					
					photoPager.setUrls(photoUrls);
				} else if (PluginType.TransferShop.getValue().equals(pluginId)) {
					// The TransferShop channel fills the find-shop panel, where area is a range. A
					// maxArea of 0 shows unknown; otherwise min 20 and max 50 display "20~50"
					// followed by the square-metre unit.
					findShopLayout.setVisibility(View.VISIBLE);
					//最大面积为0时显示未知
					if (rc.getMaxArea() == 0) {
						areaText.setText(getString(R.string.xwc_my_business_unknown_area));
						unitText.setText("");
					} else {
						areaText.setText(rc.getMinArea() + "~" + rc.getMaxArea());
						unitText.setText(R.string.xwc_unit_square_meter);
					}
					findShopTypeLabel.setContent(IndustryTypeNames.getName(getActivity(), rc.getIndustryType()));
					// The brand row is hidden when no brand name is given.
					if (!TextUtils.isEmpty(rc.getBrandName())) {
						findShopBrandLabel.setContent(rc.getBrandName());
					} else {
						findShopBrandLabel.setVisibility(View.GONE);
					}
					
					findShopPreferredTypeLabel.setContent(PreferredTypeNames.getName(
							getActivity(), rc.getType()));
					// Only maxRent decides the negotiable case, so a maxRent of 0 shows negotiable
					// even when a minimum is set. Otherwise the text is the fixed minimum, a dash,
					// the fixed maximum and the rent unit.
					findShopRentLabel.setContent(0 ==rc.getMaxRent().longValue() ? getString(R.string.xwc_my_publish_negotiable) :
							rc.getMinRentFixed()
							+ "-" + rc.getMaxRentFixed()
							+ MeasureUnits.getRentUnit(getActivity(), rc.getRentMeasure()));
					findShopIndustryLabel.setContent(rc.getBizCategoryForId());
					findShopCityLabel.setContent(rc.getCity());
					findShopDistrictLabel.setContent(rc.getAreaIdsNameString());
					findShopFacilitiesLabel.setContent((rc.getFacilities() == null || rc.getFacilities().length == 0) ? getString(R.string.xwc_my_business_unknown)
							 : rc.getPeropertiesMatingString(getActivity()));
					
					// The door width row appears only for a positive width and is hidden
					// otherwise.
					if ( rc.getDoorWidthFixed().doubleValue() > 0.0) {
						findShopDoorWidthLabel.setContent(DateUtils.formatNumber(rc.getDoorWidthFixed())
								+ getString(R.string.xwc_my_publish_meter));
					} else {
						findShopDoorWidthLabel.setVisibility(View.GONE);
					}
				}
			}
			
			
			
			// The recommender line is built only for entrances 1, 2 and 3, and only inside the
			// resource-present branch, so a detail without a resource leaves it unset.
			if((entrance == 1 || entrance ==2 || entrance == 3)
					&& recommendDetailViewData.getRecommender() != null){
				StringBuffer recommender = new StringBuffer();
				String userName = recommendDetailViewData.getRecommender().userName;
				recommender.append(recommendDetailViewData.getRecommender().userName).append("("+recommendDetailViewData.getRecommender().mobile+")");

				SpannableString ss2 = new SpannableString(recommender);
				ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.xw_textcolorGray));
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
				// The gray 12dp spans start at the end of userName and cover the "(mobile)"
				// suffix. With a 3-character name and an 11-digit mobile the text is 16 characters
				// long, and indices 3 to 16 are styled.
				ss2.setSpan(fcs,userName.length(),recommender.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ss2.setSpan(ass, userName.length(), recommender.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				recommendPersonText.setText(ss2);
				// middlemanType 1 adds a left icon whose bounds are set to its minimum size, which
				// setCompoundDrawables needs in order to draw it. Type 2 replaces the whole styled
				// text with a fixed string resource.
				if (recommendDetailViewData.getRecommender().middlemanType == 1) {
					Drawable jianDrawable = getResources().getDrawable(R.drawable.xw_ic_char_jian);
					jianDrawable.setBounds(0, 0, jianDrawable.getMinimumWidth(), jianDrawable.getMinimumHeight());  
					recommendPersonText.setCompoundDrawables(jianDrawable, null, null, null);
				} else if (recommendDetailViewData.getRecommender().middlemanType == 2){
					recommendPersonText.setText(getString(R.string.xwc_service_my_contact)); 
				}
			}
		}
	}
	
	/**
	 * Binds one remark per row with its content and formatted creation time; showRemarks is the
	 * only place it is created.
	 */
	class RemarksAdapter extends BaseListAdapter<RemarksItemBean>{

		public RemarksAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		public void registerReceiver() {
		}

		public void unregisterReceiver() {
		}

		@Override
		public void convert(ViewHolder holder, RemarksItemBean data) {
			try{
				LinearLayout mLLTop = (LinearLayout)holder.getView(R.id.mLLTop);
				TextView remarkTxt = (TextView)holder.getView(R.id.tv_remark_title);
				TextView timeTxt = (TextView)holder.getView(R.id.tv_remark_time);
				View itemView = holder.getView(R.id.item_line);
				
				// A null item skips the text fields but still runs the divider rule below.
				if(data != null){
					remarkTxt.setText(data.content);
					timeTxt.setText(DateUtils.formatDateTime(data.createTime));
				}
				//最后一项不显示分隔线
				if(holder.getPosition() + 1 == getCount()){
					// With 3 rows, positions 0 and 1 show the divider and position 2 hides it. The
					// VISIBLE branch resets a reused row that was last in an earlier binding.
					itemView.setVisibility(View.GONE);
				}else {
					itemView.setVisibility(View.VISIBLE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Attached to tryDialog. Only a BUTTON_NEGATIVE click shows the loading dialog and sends
	 * addOppExperience with the resource opportunity id and recommender id stored by
	 * bindDetailData, so it depends on the detail having loaded. The result comes back as
	 * Opportunity_AddOppExperiences.
	 */
	private DialogClickListener confirmCheckListener =  new DialogClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				Logger.e("调用接口。。。。。。。。。。");
                showLoadingDialog();
                RecommendController.getInstance().addOppExperience(opportunityId,recommendPersonId);
            }

		}
	};
	
	/**
	 * Sizes the list to fit every row instead of scrolling. Each row is built and measured, the
	 * heights are summed, and one divider is added between each pair of rows. For example, three
	 * 60px rows with a 2px divider give 180 + 2×2 = 184px.
	 */
	private void showRemarks(List<RemarksItemBean> remarksItems){
		RemarksAdapter remarksAdapter = new RemarksAdapter(getActivity(), R.layout.xwc_layout_recommend_remarks_item);
		remarksAdapter.setData(remarksItems);
		int totalHeight = 0;
		for (int i = 0, len = remarksAdapter.getCount(); i < len; i++) {  
	        // getView with a null convertView inflates a fresh row on each pass, and measure(0, 0)
	        // passes UNSPECIFIED specs so the row reports its natural height.
	        View listItem = remarksAdapter.getView(i, null, remarksListView.getListView());  
	         // 计算子项View 的宽高  
	        listItem.measure(0, 0);   
	         //统计所有子项的总高度  
	        totalHeight += listItem.getMeasuredHeight();  
		}  

		ViewGroup.LayoutParams params = remarksListView.getLayoutParams();  

		//总高度加上分隔线高度，使列表完整显示
		params.height = totalHeight + (remarksListView.getListView().getDividerHeight() * (remarksAdapter.getCount() -1));  
	        // After the height is set, the adapter is attached with both pull directions turned
	        // off, and the shared empty and error layouts are registered.
	        remarksAdapter.setData(remarksItems);
			remarksListView.setAdapter(remarksAdapter, false);
			remarksListView.setPullEnabled(false, false);
			remarksListView.setViewEmpty(getLayoutResIdForEmpty());
			remarksListView.setViewError(getLayoutResIdForError());
	}

	/**
	 * Single dispatcher for the clickable views. The audit views pass codes 0 for information
	 * error, 1 for inappropriate and 2 for approve, which submitRecommendAction maps to process
	 * results. Tapping addRemarksIcon assumes remarksDialog exists, which is true only for
	 * entrance 0.
	 */
	@Override
	public void onClick(View view) {
		if (view == addRemarksIcon) {
			remarksDialog.show();
		} else if (view == recommendCmText) {
			showCallDialog(0);
		} else if (view == phoneButton) {
			showCallDialog(1);
		}else if (view == resourceDetailsLayout) {
            openRecommendChat();
		} else if (view == informationErrorText) {
			//信息错误
			submitRecommendAction(0);
		} else if (view == checkRecommendButton) {
			//审核
			submitRecommendAction(2);
		} else if (view == inappropriateText) {
			//不合适
			submitRecommendAction(1);
		} else if (view == buyFreeButton) {
			//购买
            tryDialog.show();
		}
	}

	/**
	 * Navigates by the resource type stored in bindDetailData: 1 opens the transfer detail and 2
	 * the siting detail, both with the resource opportunity id and the constant 2. Before the
	 * detail loads, resourceType is 0 and nothing happens.
	 */
	private void openRecommendChat(){
        switch (resourceType) {
            case 1:
                OpportunityController.getInstance().gotoTransferDetail(this,resourceOpportunityId,2);
                break;
            case 2:
                OpportunityController.getInstance().gotoSitingDetail(this,resourceOpportunityId,2);
                break;
            default:
                break;
        }
    }
	
	/**
	 * Builds a fresh CallDialog on each tap. phoneType 0 shows the recommender's name and mobile,
	 * and any other value shows the resource contact's. The call itself happens only in the chosen
	 * listener when BUTTON_NEGATIVE is reported.
	 */
	private void showCallDialog(int phoneType) {
		 
		final CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory()
				.createCallDialog(getActivity()); 
		callDialog.setMessage(phoneType == 0 ? recommendContact+ " " + recommendMobile : contact + mobile);
		callDialog.setButtonTexts(
				getString(R.string.xwc_cancel),
				getString(R.string.xwc_call));
		callDialog.setDialogClickListener(phoneType == 0 ? callRecommenderListener : callContactListener);
		callDialog.show();

	}
	
	/***拨打推荐人电话*/
	private DialogClickListener callRecommenderListener = new DialogClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
	        	// Reads recommendMobile at click time, so it dials the value from the most recent
	        	// detail binding.
	        	PhoneCallHelper.call(getActivity(), recommendMobile);
			}
		}
	};
	
	/*** 拨打联系人电话*/
	private DialogClickListener callContactListener = new DialogClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
	        	// Dials the resource contact's mobile as stored by the latest bindDetailData; the
	        	// other contact number is not used here.
	        	PhoneCallHelper.call(getActivity(), mobile);
			}
		}
	};
	
	/**
	 * Wraps the typed text as a JSON object with a single "remark" key and sends it for the
	 * current recommendation id.
	 */
	private InputDialog.InputDialogListener remarksSubmitListener = new InputDialog.InputDialogListener() {
		
		@Override
		public void onConfirm(String message) {
			// The loading dialog shown here is hidden by the detail reload that follows a
			// successful save, or by the Recommend_Set_Remarks failure branch.
			showLoadingDialog();
			// The dialog is closed right after the request is sent. The outcome arrives under
			// Recommend_Set_Remarks.
			JSONObject remark = new JSONObject();
			try {
				remark.put("remark", message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RecommendController.getInstance().setRemarks(recommendId, remark);
			remarksDialog.dismiss();
		}
	};
	
	/**
	 * Maps the click code to a process result and a remark. 0 sends INFORMATION_ERROR with the
	 * information-error string, 1 sends INAPPROPRIATE with its title string, and 2 sends ADOPT
	 * with an empty remark. The CheckRecommendation success or failure branch hides the loading
	 * dialog shown first.
	 */
	private void submitRecommendAction(int recommendAction){
		showLoadingDialog();
		switch (recommendAction) {
		case 0:
			//信息错误
			RecommendController.getInstance().checkRecommendation(recommendId, RecommendProcessResult.INFORMATION_ERROR.getValue(), getString(R.string.xwc_recommend_info_error));
			break;

		case 1:
			//不合适
			RecommendController.getInstance().checkRecommendation(recommendId, RecommendProcessResult.INAPPROPRIATE.getValue(), getString(R.string.xwc_title_inappropriate));
			break;
		case 2:
			//审核
			RecommendController.getInstance().checkRecommendation(recommendId, RecommendProcessResult.ADOPT.getValue(), "");
			break;
		default:
			break;
		}	
	}
}
