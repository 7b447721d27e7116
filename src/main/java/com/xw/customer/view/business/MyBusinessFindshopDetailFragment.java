/*
 * Shows the detail screen for one shop-seeking business entry and handles the actions taken from
 * it. When the view is ready it asks BusinessController for the detail, and every result comes
 * back through updateViewWithSuccessData or updateViewWithFailData, which branch on the action
 * type. A detail result is first copied into fields of the parent class, then bound to the
 * injected views, and the service status picks the closed, done or active layout. A receive result
 * stores its id and only then requests the quota; the quota result toasts the remaining count,
 * opens the received entry and finishes the activity, so these two calls must come in that order.
 */
package com.xw.customer.view.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.xw.base.view.ToastManager;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.InformationSourceNames;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.constant.ServiceStatus;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DetailLabelTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.protocolbean.business.BusinessQuotaResultItemBean;
import com.xw.customer.viewdata.business.BusinessDetailViewData;
import com.xw.customer.viewdata.business.BusinessPostPoneInfoViewData;
import com.xw.customer.viewdata.business.BusinessQuotaInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 找铺详情
 */
public class MyBusinessFindshopDetailFragment extends MyBusinessCommonDetailFragment{

    /**
     * Warning line that setCommentTime fills; it is used only when the service is neither closed
     * nor done.
     */
    @ViewInject(id = R.id.tv_l_fde_warning)
    private TextView warningText;

    /** <i>标题</i> */
    @ViewInject(id = R.id.tv_l_fde_title)
    private TextView titleText;

    /**
     * Shows the description, or a placeholder string when the description is empty.
     */
    @ViewInject(id = R.id.tv_l_fde_desc)
    private TextView descText;

    /** <i>时间</i> */
    @ViewInject(id = R.id.tv_l_fde_time)
    private TextView timeText;

    /** <i>过期时间</i> */
    @ViewInject(id = R.id.tv_l_fde_expiresAt)
    private TextView expiresAtText;

    /**
     * Delay/improve link that routes clicks to this fragment; showRemainTime shows it only while
     * the status is "REMAIN", and the closed and done states hide it.
     */
    @ViewInject(id = R.id.tv_l_delay)
    private TextView delayText;

    /** <i>赏</i> */
    @ViewInject(id = R.id.tv_l_fde_award)
    private TextView awardText;

    /** <i>租铺面积</i> */
    @ViewInject(id = R.id.tv_l_fde_area)
    private DetailLabelTextView areaLabel;

    /** <i>租铺租金</i> */
    @ViewInject(id = R.id.tv_l_fde_rent)
    private DetailLabelTextView rentLabel;

    /** <i>联系人</i> */
    @ViewInject(id = R.id.tv_l_fde_contact)
    private TextView contactText;

    /** <i>联系电话</i> */
    @ViewInject(id = R.id.tv_l_fde_contacth)
    private TextView mobileText;

    /** <i>信息来源</i> */
    @ViewInject(id = R.id.tv_l_fde_source)
    private DetailLabelTextView sourceLabel;

    /** <i>物业配套</i> */
    @ViewInject(id = R.id.tv_l_fde_property_mating)
    private DetailLabelTextView propertyMatingLabel;

    /** <i>门口宽</i> */
    @ViewInject(id = R.id.tv_l_fde_door_width)
    private DetailLabelTextView doorWidthLabel;

    /** <i>QQ号码</i> */
    @ViewInject(id = R.id.tv_l_fde_qq)
    private DetailLabelTextView qqLabel;

    /** <i>微信号</i> */
    @ViewInject(id = R.id.tv_l_fde_wechat)
    private DetailLabelTextView wechatLabel;

    /** <i>籍贯</i> */
    @ViewInject(id = R.id.tv_l_fde_origin)
    private DetailLabelTextView originLabel;

    /**
     * Gets the contact name plus one or two numbers in bindDetailContent, depending on whether
     * another contact is present.
     */
    @ViewInject(id = R.id.tv_l_fde_call)
    private CallPhoneButton callButton;
    
    //改进按钮
    @ViewInject(id = R.id.btn_lobby_improve)
    private Button improveButton;

    /** <i>期望城市</i> */
    @ViewInject(id = R.id.mDlTVCity)
    private DetailLabelTextView cityLabel;

    /** <i>口号</i> */
    @ViewInject(id = R.id.tv_business_findshop_slogan)
    private TextView sloganText;
    
    /** <i>品牌</i> */
    @ViewInject(id = R.id.tv_l_fde_brand)
    private DetailLabelTextView brandLabel;

    /** <i>追踪商家图标</i> */
    @ViewInject(id = R.id.iv_trail)
    private ImageView trailIcon;
    
    /**
     * Visible only when the entry was posted by a merchant and the status is signing or servicing.
     */
    @ViewInject(id = R.id.iv_ismerchant)
    private ImageView merchantIcon;
    
    /** <i>经营类型</i> */
    @ViewInject(id = R.id.tv_l_fde_manage_type)
    private DetailLabelTextView manageTypeLabel;

    /**
     * Shows the display name that PreferredTypeNames resolves from the content type code.
     */
    @ViewInject(id = R.id.tv_l_fde_preferred_type)
    private DetailLabelTextView preferredTypeLabel;
    
    /**
     * Receive date followed by the receive-action string; the closed and done states both set it.
     */
    @ViewInject(id = R.id.tv_fd_filed)
    private TextView filedText;

    /**
     * Formatted close time, used by the closed and done states.
     */
    @ViewInject(id = R.id.tv_lfsd_day)
    private TextView dayText;

    /** <i>服务类型</i> */
    @ViewInject(id = R.id.tv_lfsd_type)
    private TextView typeText;

    /** <i>收费</i> */
    @ViewInject(id = R.id.tv_lfsd_fees)
    private TextView feesText;

    /** <i>预付金</i> */
    @ViewInject(id = R.id.tv_lfsd_prepay_fees)
    private TextView prepayFeesText;

    /** <i>状态图标</i> */
    @ViewInject(id = R.id.iv_lfsd_status)
    private ImageView statusIcon;

    /** <i>时间描述</i> */
    @ViewInject(id = R.id.tv_lfsd_time_desc)
    private TextView timeDescText;

    /** <i>类型描述</i> */
    @ViewInject(id = R.id.tv_lfsd_type_desc)
    private TextView typeDescText;

    /** <i>过期时间</i> */
    @ViewInject(id = R.id.iv_l_fde_expiresAt)
    private ImageView expiresAtIcon;
    
    /**
     * Shows the business category text that the content derives from its id.
     */
    @ViewInject(id = R.id.tv_l_fde_industry)
    private DetailLabelTextView industryLabel;

    /**
     * Shows the names of the content's area ids as one string.
     */
    @ViewInject(id = R.id.tv_l_fde_district)
    private DetailLabelTextView districtLabel;

    /**
     * Hidden in the closed state; in the done state it is shown with the service-fee label.
     */
    @ViewInject(id = R.id.tv_lfsd_charge_desc)
    private TextView chargeDescText;

    /** <i>收费view</i> */
    @ViewInject(id = R.id.rl_fd_fee)
    private RelativeLayout feeLayout;

    /** <i>未处理</i> */
    @ViewInject(id = R.id.ll_fd_undeal)
    private LinearLayout undealLayout;

    /** <i>处理过</i> */
    @ViewInject(id = R.id.rl_fd_deal)
    private RelativeLayout dealLayout;
    
    /** <i>预付费</i> */
    @ViewInject(id = R.id.rl_fd_prepay)
    private RelativeLayout prepayLayout;

    /** <i>延期按钮布局</i> */
    @ViewInject(id = R.id.ll_fd_delay_btn)
    private LinearLayout delayButtonLayout;

    /**
     * Id returned by a successful receive, kept so that showQuotaInfo can open that entry once the
     * quota result arrives; it is 0 until a receive succeeds.
     */
    private int receiveResultId;
    /** <i>新内容icon</i> */
    @ViewInject(id = R.id.iv_service_new)
    private ImageView serviceNewIcon;

    /**
     * Inflates the layout with no parent, so the layout_* attributes on its root are not applied,
     * then injects the views and wires the listeners.
     */
    @Override
    public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xwc_frag_my_business_findshop, null);
        // Must run before initListeners, because the listeners are attached to fields that only
        // the injection fills in.
        initViews(v);
        initListeners();
        return v;
    }

    /**
     * Sends clicks on the improve button and the delay link to this fragment, which acts as the
     * OnClickListener.
     */
    private void initListeners() {
        improveButton.setOnClickListener(this);
        delayText.setOnClickListener(this);
    }

    //  初始化所有的views
    private void initViews(View v) {
        // Fills every @ViewInject field from the inflated view, so it must come before any use of
        // those fields.
        ViewInjector.inject(this, v);
        // Starting state: both icons are revealed later by bindDetailContent when their status
        // rules hold.
        trailIcon.setVisibility(View.GONE);
        merchantIcon.setVisibility(View.GONE);
        // isNew comes from the parent class and decides whether the new-content marker shows.
        serviceNewIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE, so the icon keeps its space until showOverdueTime shows it.
        expiresAtIcon.setVisibility(View.INVISIBLE);

        // Places the call-phone drawable on the left of the button.
        callButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);

        bindClickListeners();
    }

    /**
     * Sets no listeners: it only makes each detail label's text selectable so the user can copy
     * it.
     */
    private void bindClickListeners() {
        areaLabel.setTextIsSelectable(true);
        rentLabel.setTextIsSelectable(true);
        industryLabel.setTextIsSelectable(true);
        districtLabel.setTextIsSelectable(true);
        cityLabel.setTextIsSelectable(true);
        manageTypeLabel.setTextIsSelectable(true);
        brandLabel.setTextIsSelectable(true);
        preferredTypeLabel.setTextIsSelectable(true);
        sourceLabel.setTextIsSelectable(true);
        propertyMatingLabel.setTextIsSelectable(true);
        doorWidthLabel.setTextIsSelectable(true);
        qqLabel.setTextIsSelectable(true);
        wechatLabel.setTextIsSelectable(true);
        originLabel.setTextIsSelectable(true);
    }

    /**
     * Asks for the detail of the entry named by the inherited businessId; the answer arrives
     * asynchronously in the update callbacks below.
     */
    @Override
    public void onViewCreatedComplete(View v, Bundle savedInstanceState, Object transferData) {
        BusinessController.getInstance().requestDetail(businessId);
    }

    /**
     * Detail, postpone and abort results are matched with equals; receive and quota results are
     * matched with matches.
     */
    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
            ResponseData successData, Bundle savedBle) {
        if (ActionType.MyBusiness_Detail_Info.equals(actionType)) {
            // Switches from the loading state to the content view before binding data into it.
            showNormalView();
            // 展示详情
            showDetail((BusinessDetailViewData) successData);
            // Runs after showDetail, so anything it triggers sees the fields that saveDetailFields
            // has just refreshed.
            runPendingAction();
        } else if (ActionType.MyBusiness_Receive.matches(actionType)) {
            // Stores the received id before asking for the quota, because showQuotaInfo reads it
            // when that answer comes back.
            receiveResultId = ((RemarkData) successData).getValue();
            BusinessController.getInstance().getQuotaDetail();
        } else if (ActionType.Quota_Detail_Info.matches(actionType)) {
            showQuotaInfo((BusinessQuotaInfoViewData) successData);
        } else if (ActionType.MyBusiness_Post_Pone.equals(actionType)) {
        	// The cast result may be null; the guard below then skips the countdown refresh.
        	BusinessPostPoneInfoViewData postPoneInfo = (BusinessPostPoneInfoViewData) successData;
        	if (postPoneInfo != null) {
        		showOverdueTime(postPoneInfo.getOverdueTime());
        	}
        } else if (ActionType.MyBusiness_Abort.equals(actionType)) {
            // After a successful abort, the entry is marked edited and the caller gets
            // RESULT_BUSINESS_CHANGED before the activity closes, so it can reload.
            editBusiness();
            getActivity().setResult(ExtraKeys.RESULT_BUSINESS_CHANGED, new Intent());
            getActivity().finish();
        } else if (ActionType.SendMessageToPersuade.equals(actionType)) {
           //已经发送信息提醒
            ToastManager.getInstance().show(getString(R.string.xwc_my_business_already_send_message));
        }
    }

    /**
     * Does nothing on null data, leaving the activity open.
     */
    private void showQuotaInfo(BusinessQuotaInfoViewData quotaViewData) {
        if (quotaViewData != null) {
            // The remaining quota is total minus taken: for example, a total of 10 with 3 taken
            // shows "7" in the toast.
            BusinessQuotaResultItemBean sitngitem = quotaViewData.getSiting();
            // 剩余额度数量
            ToastManager.getInstance().show(getString(R.string.xwc_my_business_residual_quota, "" + (sitngitem.getTotal() - sitngitem.getGet())));
            // Opens the entry that was just received, using the id from the receive result, then
            // tells the caller that its list changed.
            openCreatedBusinessDetail(receiveResultId);
            getActivity().setResult(ExtraKeys.RESULT_BUSINESS_CHANGED, new Intent());
            getActivity().finish();
        }
    }

    /**
     * A failed detail load replaces the content with the error view; receive, postpone and abort
     * failures only toast the server message, and any other action type is ignored.
     */
    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
            ErrorInfo errorInfo, Bundle savedBle) {
        
        if (ActionType.MyBusiness_Detail_Info.equals(actionType)) {
            showErrorView(errorInfo);
        }else
        if (ActionType.MyBusiness_Receive.equals(actionType)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (ActionType.MyBusiness_Post_Pone.equals(actionType)) {
        	ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (ActionType.MyBusiness_Abort.equals(actionType)) {
        	ToastManager.getInstance().show(errorInfo.getMessage());
        }
    }

    //  显示详情
    private void showDetail(BusinessDetailViewData detailViewData) {
        // A null detail leaves every view as it was.
        if (detailViewData != null) {
            // Stores the fields before binding, so the title-bar rebuild in the closed and done
            // branches runs after status and the other parent fields are current.
            saveDetailFields(detailViewData);
            bindDetailContent(detailViewData);
            // Applied after the time, expiry and award texts have been set.
            highlightPrice(timeText, expiresAtText, awardText);
        }
    }

    /**
     * Copies values from the detail into fields of the parent class, which its own actions such as
     * calling, sharing and messaging read later.
     */
    private void saveDetailFields(BusinessDetailViewData detailViewData) {
        // 储存状态
        status = detailViewData.getStatus();
        serviceTryCount = detailViewData.getServiceId();
        opportunityId = detailViewData.getOpportunityId();
        transferType = detailViewData.getContent().getType();
        sitingCityId = detailViewData.getContent().getMaxArea();
        sitingAreaId = detailViewData.getContent().getIndustryId();
        // 手机号码
        sourceName = detailViewData.getMobile();
        smsContent = detailViewData.getMobile();
        // 联系人
        shareText = detailViewData.getContact();
        detailId = detailViewData.getCityId();
        orderId = detailViewData.getLastBargainTime();
        priceInfo = detailViewData.getPriceInfo();
        paidCount = detailViewData.getMerchantId();
        //详情的完整度
        infoStatus = detailViewData.getContentLevel();
    }

    /**
     * Binds every section of the detail to the views and chooses the status layout; labels for
     * empty optional fields are hidden, not left blank.
     */
    private void bindDetailContent(BusinessDetailViewData detailViewData) {
        // 追踪商家图标显示
        trailIcon.setVisibility(detailViewData.getServiceId() != 0
                && (detailViewData.getStatus() == ServiceStatus.SIGNING.getCode() 
                || detailViewData.getStatus() == ServiceStatus.SERVICEING.getCode()) ?
                        View.VISIBLE : View.GONE);
        // Same status test as the trail icon, but gated on the merchant-post flag instead of a
        // non-zero service id.
        merchantIcon.setVisibility(detailViewData.isMerchantPost() && 
                (detailViewData.getStatus() == ServiceStatus.SIGNING.getCode() 
                || detailViewData.getStatus() == ServiceStatus.SERVICEING.getCode()) ?
                        View.VISIBLE : View.GONE);
        // title
        titleText.setText(detailViewData.getTitle());
        // Time
        if (0 != detailViewData.getReceiveTime()) {
            // A receive time of 0 is treated as absent, so timeText keeps its earlier text.
            timeText.setText(new StringBuffer().append(DateUtils.formatDate(detailViewData
                    .getReceiveTime())).append(getString(R.string.xwc_my_business_receive_act)));
        }
        // The status drawable is set whatever branch follows.
        setStatusDrawable(timeText, detailViewData.getStatus());
        // Closed and done each get their own layout; any other status is treated as active and
        // shows the comment time and the countdown.
        if (detailViewData.getStatus() == ServiceStatus.SERVICECLOSE.getCode()) {
            showClosedState(detailViewData);
        } else if (detailViewData.getStatus() == ServiceStatus.SERVICEDONE.getCode()) {
            // 服务完成
            showServiceDoneState(detailViewData);
        } else {
            setCommentTime(detailViewData, warningText);
            // 展示延期时间
            showOverdueTime(detailViewData.getOverdueTime());
        }
        // 描述
        descText.setText(TextUtils.isEmpty(detailViewData.getDescription()) ?
                getString(R.string.xwc_my_publish_common_null) : detailViewData.getDescription());
        // 租铺面积
        StringBuffer areaStr = new StringBuffer();
        // For example, min 50 and max 100 give "50~100" followed by the area unit string.
        areaStr.append(detailViewData.getContent().getMinArea()).append("~")
                .append(detailViewData.getContent().getMaxArea());
        areaStr.append(getString(R.string.xw_unit_area));
        areaLabel.setContent(areaStr.toString());
        // 联系人
        contactText.setText(detailViewData.getContact());
        // With another contact present, both numbers show as "(mobile，other)" with a full-width
        // comma, and the call button is given both numbers.
        if (!TextUtils.isEmpty(detailViewData.getContent().getOtherContact())) {
            mobileText.setText("("+detailViewData.getMobile()+"，"+detailViewData.getContent().getOtherContact()+")");
            callButton.setNameAndPhones(detailViewData.getContact(), detailViewData.getMobile(), detailViewData.getContent().getOtherContact());
        } else {
            // 联系电话
            mobileText.setText(detailViewData.getMobile());
            callButton.setNameAndNumber(detailViewData.getContact(), detailViewData.getMobile());
        }
        // 租铺租金
        StringBuffer rentStr = new StringBuffer();
        // compareTo ignores scale, so 0.00 also counts as zero; only when both ends are zero does
        // the rent read as negotiable.
        if(detailViewData.getContent().getMinRentDecimalFixed().compareTo(new BigDecimal(0))==0
                &&detailViewData.getContent().getMaxRentDecimalFixed().compareTo(new BigDecimal(0))==0){
            rentLabel.setContent(getString(R.string.xwc_my_publish_negotiable));
        }else{
            // The rent unit string comes from the measure code, for example "1200~1500" plus that
            // unit.
            MeasureUnits units=MeasureUnits.fromValue(detailViewData.getContent().getRentMeasure());
            rentStr.append(detailViewData.getContent().getMinRentDecimalFixed()+"~")
            .append(detailViewData.getContent().getMaxRentDecimalFixed()).append(getString(units.getUnitResId()));
            rentLabel.setContent(rentStr.toString());
        }
        industryLabel.setContent(detailViewData.getContent().getBizCategoryForId());
        // districts
        districtLabel.setContent(detailViewData.getContent().getAreaIdsNameString());
        //期望城市
        String cityName = "";
        // The city name is taken from the first district only; with no districts the label gets an
        // empty string.
        if (null != detailViewData.getContent() 
                && null != detailViewData.getContent().districts
                && !detailViewData.getContent().districts.isEmpty()
                && null != detailViewData.getContent().districts.get(0)) {
            cityName = detailViewData.getContent().districts.get(0).getCity().getName();
        }
        cityLabel.setContent(cityName);
        // Codes are turned into display names through the activity context.
        manageTypeLabel.setContent(IndustryTypeNames.getName(getActivity(), detailViewData
                .getContent().getIndustryType()));
        // 信息来源
        sourceLabel.setContent(InformationSourceNames.getName(getActivity(), detailViewData
                .getContent().getInformationSource()));
        preferredTypeLabel.setContent(PreferredTypeNames.getName(getActivity(), detailViewData.getContent().getType()));
        // An empty property-matching string is shown as "unknown" instead of hiding the label.
        if (TextUtils.isEmpty(detailViewData.getContent().getPeropertiesMatingString(getActivity()))) {
            propertyMatingLabel.setContent(getString(R.string.xwc_my_business_unknown));
        } else {
            propertyMatingLabel.setContent(detailViewData.getContent()
                    .getPeropertiesMatingString(getActivity()));
        }
        // 口号
        if (!TextUtils.isEmpty(detailViewData.getContent().getSlogan())) {
            sloganText.setVisibility(View.VISIBLE);
            sloganText.setText(detailViewData.getContent().getSlogan());
        } else {
            sloganText.setVisibility(View.GONE);
        }
        // 品牌
        if (!TextUtils.isEmpty(detailViewData.getContent().getBrandName())) {
            brandLabel.setVisibility(View.VISIBLE);
            brandLabel.setContent(detailViewData.getContent().getBrandName());
        } else {
            brandLabel.setVisibility(View.GONE);
        }
        // 门口宽
        if (0 == detailViewData.getContent().getDoorWide()) {
            //若门口宽为0的话则隐藏之
            doorWidthLabel.setVisibility(View.GONE);
        } else {
            // A door width of 0 hides the label; otherwise the fixed width is formatted and
            // followed by "米".
            doorWidthLabel.setVisibility(View.VISIBLE);
            doorWidthLabel.setContent(DateUtils.formatNumber(detailViewData.getContent().getDoorWidthFixed()) + "米");
        }
        // QQ号码
        if (!TextUtils.isEmpty(detailViewData.getContent().getQqNumber().trim())) {
            // The check uses the trimmed value, so a number made only of spaces counts as empty;
            // the value shown is untrimmed.
            qqLabel.setVisibility(View.VISIBLE);
            qqLabel.setContent(detailViewData.getContent().getQqNumber());
        } else {
            qqLabel.setVisibility(View.GONE);
        }
        // 微信号
        if (!TextUtils.isEmpty(detailViewData.getContent().getWechatNumber().trim())) {
            wechatLabel.setVisibility(View.VISIBLE);
            wechatLabel.setContent(detailViewData.getContent().getWechatNumber());
        } else {
            wechatLabel.setVisibility(View.GONE);
        }
        // 籍贯
        if (!TextUtils.isEmpty(detailViewData.getContent().getNativePlace().trim())) {
            originLabel.setVisibility(View.VISIBLE);
            // Unlike the QQ and WeChat labels, the native place is shown trimmed.
            originLabel.setContent(detailViewData.getContent().getNativePlace().trim());
        } else {
            originLabel.setVisibility(View.GONE);
        }
    }

    //  展示过期时间
    private void showOverdueTime(long overdueTime) {
        // Formats the overdue millis as a "yyyy-MM-dd HH:mm:ss" string in the device time zone,
        // and showRemainTime measures from now to that string; a postpone success also calls it to
        // refresh the countdown.
        expiresAtText.setVisibility(View.VISIBLE);
        expiresAtIcon.setVisibility(View.VISIBLE);
        showRemainTime(expiresAtText, 
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(overdueTime)), 
                delayText);
    }

    /**
     *  显示服务已关闭的状态
     * @param detailViewData
     */
    private void showClosedState(BusinessDetailViewData detailViewData) {
        // Clears isManaged before rebuilding the title bar, so the bar is built for an entry that
        // can no longer be managed.
        isManaged = false;
        super.refreshTitleBar(onCreateTitleBar());
        // 隐藏delayText
        delayText.setVisibility(View.INVISIBLE);
        // 隐藏改进按钮
        improveButton.setVisibility(View.GONE);
        feeLayout.setVisibility(View.GONE);
        // Closed entries show the recruit layout; the done state hides it.
        lobbyButtonLayout.setVisibility(View.GONE);
        goRecruitLayout.setVisibility(View.VISIBLE);
        // 服务处理view
        dealLayout.setVisibility(View.VISIBLE);
        // 服务没有处理view
        undealLayout.setVisibility(View.GONE);
        // 隐藏delayText
        delayText.setVisibility(View.INVISIBLE);
        chargeDescText.setVisibility(View.GONE);
        // 隐藏过期时间View
        expiresAtText.setVisibility(View.GONE);
        
        // The shared labels are reused here: the time slot shows the close time, and the type slot
        // shows the close reason.
        timeDescText.setText(getString(R.string.xwc_my_business_over_time));
        dayText.setText(DateUtils.formatDate(detailViewData.getCloseTime()));
        typeDescText.setText(getString(R.string.xwc_my_business_reason_str));
        typeText.setText(detailViewData.getReason());
        filedText.setText(new StringBuffer().append(DateUtils.formatDate(detailViewData
                .getReceiveTime())).append(getString(R.string.xwc_my_business_receive_act)));
        //状态图标
        ServiceLocator.getInstance().getImageLoader().displayImage(statusIcon, "", R.drawable.xwc_ic_service_close);
    }
    
    //显示服务完成的状态
    private void showServiceDoneState(BusinessDetailViewData detailViewData) {
        // Same title-bar reset as the closed state, since a finished service can't be managed
        // either.
        isManaged = false;
        super.refreshTitleBar(onCreateTitleBar());
        // 显示状态图标
        ServiceLocator.getInstance().getImageLoader().displayImage(statusIcon, "", R.drawable.xwc_charge);
        timeDescText.setText(getString(R.string.xwc_my_business_close_time));
        dayText.setText(DateUtils.formatDate(detailViewData.getCloseTime()));
        typeDescText.setText(getString(R.string.xwc_my_business_service_type));
        // 显示服务类型
        if (null != detailViewData.getPriceInfo()) {
            // When priceInfo is null, the service type, fees and prepay stay unset, yet the fee
            // layout below is still shown.
            setFindOutText(typeText, 
                    detailViewData.getPriceInfo().getMode(), 
                    detailViewData.getPriceInfo().getDays());
            // 显示收费
            String fees =  detailViewData.getPriceInfo().getPriceFixed() + getString(R.string.xw_unit_yuan);
            //显示预付金
            String prepayFees =  detailViewData.getPriceInfo().getPrepayPriceFixed() + getString(R.string.xw_unit_yuan);
            // Both amounts are the fixed price values followed by the yuan unit string.
            feesText.setText(fees);
            //预付金
            prepayFeesText.setText(prepayFees);
            //不等于100显示预付金
            if (detailViewData.getPriceInfo().getPrepay() != 100) {
                // The prepay row is shown only when the prepay value isn't 100, for example 30; at
                // 100 its visibility is left unchanged.
                prepayLayout.setVisibility(View.VISIBLE);
            }
        }
        // In the done state the charge description becomes the service-fee label.
        chargeDescText.setText(getString(R.string.xwc_my_business_service_fee));
        chargeDescText.setVisibility(View.VISIBLE);
        feeLayout.setVisibility(View.VISIBLE);
        // 服务处理view
        dealLayout.setVisibility(View.VISIBLE);
        // 服务没有处理view
        undealLayout.setVisibility(View.GONE);
        // 隐藏delayView
        delayText.setVisibility(View.INVISIBLE);
        // 隐藏改进按钮
        improveButton.setVisibility(View.GONE);
        // 隐藏delayButtonView
        delayButtonLayout.setVisibility(View.GONE);
        // Both action layouts are hidden, so a done entry offers neither lobby nor recruit
        // actions.
        lobbyButtonLayout.setVisibility(View.GONE);
        goRecruitLayout.setVisibility(View.GONE);
        filedText.setText(new StringBuffer().append(DateUtils.formatDate(detailViewData
                .getReceiveTime())).append(getString(R.string.xwc_my_business_receive_act)));
        
    }

    /**
     * Takes the current time in millis, the target time string and the constant 2, and reads back
     * a status in ret[0] and remaining-time text in ret[1].
     */
    protected void showRemainTime(TextView remainTimeText, String time, TextView latePostponeText) {
        long current = new Date().getTime();

        // [0] 状态, [1] 剩余时间文字
        String[] ret = DateUtils.getRemainTime(current, time, 2);

        StringBuffer text=new StringBuffer().append(ret[1]);

        // The overdue suffix is added only when the remaining-time text is non-empty, so an empty
        // result leaves the view blank.
        if (!TextUtils.isEmpty(ret[1])) {
            text.append(getString(R.string.xwc_my_business_over_due));
        }

        remainTimeText.setText(text);
        
        // Only the "REMAIN" status shows the delay/improve link; any other status hides it, while
        // the text color is the same in both branches.
        if ("REMAIN".equals(ret[0])) {
            // 显示过期时 字颜色
            remainTimeText.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
            // 显示 延期改进的按钮
            latePostponeText.setVisibility(View.VISIBLE);
        } else {
            // 超时 字显示颜色
            remainTimeText.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
            // 不显示 延期改进的按钮
            latePostponeText.setVisibility(View.GONE);
        }
    }
    
}
