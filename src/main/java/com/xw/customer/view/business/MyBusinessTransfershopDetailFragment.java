/*
 * Shows the detail page for one shop-transfer or shop-rental lead that the user has received, and
 * handles the actions taken on it. After the view is created it requests the detail through
 * BusinessController, and results come back asynchronously in updateViewWithSuccessData or
 * updateViewWithFailData, keyed by action type. A detail result is first copied into fields
 * inherited from MyBusinessCommonDetailFragment, then written into the injected views, with
 * separate layouts for closed, done and still-active leads. A receive result starts a quota
 * request, and the quota result shows a toast, opens the new record and finishes the activity. The
 * postpone and abort results also arrive here: the first refreshes the countdown, the second
 * closes the page.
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

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.InformationSource;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.ServiceStatus;
import com.xw.common.constant.TransferType;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DetailLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.protocolbean.business.BusinessQuotaResultItemBean;
import com.xw.customer.viewdata.business.BusinessDetailViewData;
import com.xw.customer.viewdata.business.BusinessPostPoneInfoViewData;
import com.xw.customer.viewdata.business.BusinessQuotaInfoViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 店铺转让详情 Fragment
 */
public class MyBusinessTransfershopDetailFragment extends MyBusinessCommonDetailFragment {
    /** 店铺图片 */
    @ViewInject(id = R.id.xwc_vpi_lobby_transfer)
    private NumberIndicatorPhotoPager photoPager4;
    /** 未结束状态布局 */
    @ViewInject(id = R.id.ll_tra_undeal)
    private LinearLayout undealLayout;
    // 已结束状态布局
    @ViewInject(id = R.id.rl_tra_deal)
    private RelativeLayout dealLayout;
    /**
     * Container of the postpone controls; only showDoneState hides it, and this class never shows
     * it again.
     */
    @ViewInject(id = R.id.ll_tra_delay_btn)
    private LinearLayout delayButtonLayout;
    /**
     * Passed to highlightPrice together with timeText and expiresAtText after each detail fill.
     */
    @ViewInject(id = R.id.tv_l_tra_award)
    private TextView awardText;
    /**
     * Shown or hidden once in initViews, from the inherited isNew flag.
     */
    @ViewInject(id = R.id.iv_service_new)
    private ImageView serviceNewIcon;
    // 联系人
    @ViewInject(id = R.id.tv_l_tra_contact)
    private TextView contactText;
    // 电话
    @ViewInject(id = R.id.tv_l_tra_contacth)
    private TextView mobileText;
    // 店铺转让标题
    @ViewInject(id = R.id.tv_l_tra_title)
    private TextView titleText;
    // 时间
    @ViewInject(id = R.id.tv_l_tra_time)
    private TextView timeText;
    // 距离XX过期
    @ViewInject(id = R.id.tv_l_tra_expiresAt)
    private TextView expiresAtText;
    // 可跟进图标
    @ViewInject(id = R.id.iv_trail)
    private ImageView trailIcon;
    // 商户发布图标
    @ViewInject(id = R.id.iv_ismerchant)
    private ImageView merchantIcon;
    // 信息来源标签
    @ViewInject(id = R.id.tv_l_tra_info_source)
    private DetailLabelTextView infoSourceLabel;
    // 店铺名称标签
    @ViewInject(id = R.id.tv_l_tra_shopname)
    private DetailLabelTextView shopNameLabel;
    // 地区标签
    @ViewInject(id = R.id.tv_l_tra_district)
    private DetailLabelTextView districtLabel;
    // 物业配套标签
    @ViewInject(id = R.id.tv_l_tra_propertyMating)
    private DetailLabelTextView propertyMatingLabel;
    // 合同期限标签
    @ViewInject(id = R.id.tv_l_tra_residual_contract_period)
    private DetailLabelTextView contractPeriodLabel;
    // QQ标签
    @ViewInject(id = R.id.tv_l_tra_qq)
    private DetailLabelTextView qqLabel;
    // 微信标签
    @ViewInject(id = R.id.tv_l_tra_wechat)
    private DetailLabelTextView wechatLabel;

    // 领取后返回的编号
    private int receiveResultId;

    // 过期时间图标
    @ViewInject(id = R.id.iv_l_tra_expiresAt)
    private ImageView expiresAtIcon;

    // 面积标签
    @ViewInject(id = R.id.tv_l_tra_area)
    private DetailLabelTextView areaLabel;
    // 租金标签
    @ViewInject(id = R.id.tv_l_tra_rent)
    private DetailLabelTextView rentLabel;
    // 转让费标签
    @ViewInject(id = R.id.tv_l_tra_fee)
    private DetailLabelTextView feeLabel;
    // 类型标签
    @ViewInject(id = R.id.tv_l_tra_type)
    private DetailLabelTextView typeLabel;
    // 行业标签
    @ViewInject(id = R.id.tv_l_tra_industry)
    private DetailLabelTextView industryLabel;
    // 状态标签
    @ViewInject(id = R.id.tv_l_tra_state)
    private DetailLabelTextView stateLabel;
    // 适合行业标签
    @ViewInject(id = R.id.tv_l_tra_suitable_industry)
    private DetailLabelTextView suitableIndustryLabel;
    // 空转让标签
    @ViewInject(id = R.id.tv_l_tra_empty_transfer)
    private DetailLabelTextView emptyTransferLabel;
    // 地址标签
    @ViewInject(id = R.id.tv_l_tra_address)
    private DetailLabelTextView addressLabel;
    // 描述
    @ViewInject(id = R.id.tv_l_tra_desc)
    private TextView descText;
    // 电话呼叫
    @ViewInject(id = R.id.tv_l_tra_call)
    private CallPhoneButton callButton;
    // 领取时间
    @ViewInject(id = R.id.tv_tra_filed)
    private TextView filedText;
    // 结束时间
    @ViewInject(id = R.id.tv_ltsd_day)
    private TextView dayText;
    // 原因或服务类型
    @ViewInject(id = R.id.tv_ltsd_type)
    private TextView periodTypeText;
    // 预付费用
    @ViewInject(id = R.id.tv_ltsd_prepay_fees)
    private TextView prepayFeesText;
    // 服务费用
    @ViewInject(id = R.id.tv_ltsd_fees)
    private TextView feesText;
    // 服务状态图标
    @ViewInject(id = R.id.iv_ltsd_status)
    private ImageView statusIcon;
    // 时间说明
    @ViewInject(id = R.id.tv_ltsd_time_desc)
    private TextView timeDescText;
    // 类型说明
    @ViewInject(id = R.id.tv_ltsd_type_desc)
    private TextView typeDescText;
    // 费用说明
    @ViewInject(id = R.id.tv_ltsd_charge_desc)
    private TextView chargeDescText;

    // 提示信息
    @ViewInject(id = R.id.tv_l_tra_warning)
    private TextView warningText;
    /** 费用布局 */
    @ViewInject(id = R.id.rl_tra_fee)
    private RelativeLayout feeLayout;
    /** 预付金额 */
    @ViewInject(id = R.id.rl_tra_prepay)
    private RelativeLayout prepayLayout;

    /** 完善信息按钮 */
    @ViewInject(id = R.id.btn_lobby_improve)
    private Button improveButton;

    /** 顺延按钮 */
    @ViewInject(id = R.id.tv_l_delay)
    private TextView delayText;

    /** 口号 */
    @ViewInject(id = R.id.tv_business_transfer_slogan)
    private TextView sloganText;

    @Override
    public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取布局
        View view = inflater.inflate(R.layout.xwc_frag_my_business_transfer, null);
        // 初始化所有View
        initViews(view);
        // 设置按钮的点击监听
        updateButtonVisibility();
        return view;
    }

    /**
     * Despite its name, this only registers the fragment as click handler for the improve button
     * and the delay text. Visibility is set later by the state methods.
     */
    private void updateButtonVisibility() {
        // 完善信息按钮
        improveButton.setOnClickListener(this);
        // 顺延
        delayText.setOnClickListener(this);
    }

    private void initViews(View parentView) {
        // Binds every @ViewInject field to its view under parentView; all later lines in this
        // class depend on it.
        ViewInjector.inject(this, parentView);
        trailIcon.setVisibility(View.GONE);
        merchantIcon.setVisibility(View.GONE);
        // isNew comes from the superclass, so it must already be set before the content is
        // created.
        serviceNewIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the icon's space in the row; showOverdueTime makes it visible once an
        // active lead has an expiry time.
        expiresAtIcon.setVisibility(View.INVISIBLE);
        // 初始化呼叫按钮
        callButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
        // Despite its name, it registers no click listeners; it only turns on text selection for
        // the sixteen detail labels.
        bindClickListeners();
    }

    /**
     * 使各标签的文字可被选中
     */
    private void bindClickListeners() {
        areaLabel.setTextIsSelectable(true);
        rentLabel.setTextIsSelectable(true);
        feeLabel.setTextIsSelectable(true);
        typeLabel.setTextIsSelectable(true);
        industryLabel.setTextIsSelectable(true);
        stateLabel.setTextIsSelectable(true);
        suitableIndustryLabel.setTextIsSelectable(true);
        emptyTransferLabel.setTextIsSelectable(true);
        addressLabel.setTextIsSelectable(true);
        infoSourceLabel.setTextIsSelectable(true);
        shopNameLabel.setTextIsSelectable(true);
        districtLabel.setTextIsSelectable(true);
        propertyMatingLabel.setTextIsSelectable(true);
        contractPeriodLabel.setTextIsSelectable(true);
        qqLabel.setTextIsSelectable(true);
        wechatLabel.setTextIsSelectable(true);
    }

    // 控制器获取数据
    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object createParams) {
        // businessId is inherited. The reply comes back through the update callbacks as
        // MyBusiness_Detail_Info, and only then is any data shown.
        BusinessController.getInstance().requestDetail(businessId);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
        // Each branch casts responseData to the type that action returns, so a new action type
        // needs its own branch with the right cast.
        if (ActionType.MyBusiness_Detail_Info.equals(actionType)) {
            showNormalView();
            BusinessDetailViewData businessDetailViewData = (BusinessDetailViewData) responseData;
            showDetailInfo(businessDetailViewData);
            // Runs after the views are filled, so a pending action from the superclass sees the
            // fresh detail state.
            runPendingAction();
        } else if (ActionType.MyBusiness_Receive.matches(actionType)) {
            // Keeps the new record id from the receive reply; showQuotaInfo needs it after the
            // quota request that follows returns.
            receiveResultId = ((RemarkData) responseData).getId();
            BusinessController.getInstance().getQuotaDetail();
        } else if (ActionType.Quota_Detail_Info.matches(actionType)) {
            showQuotaInfo((BusinessQuotaInfoViewData) responseData);
        } else if (ActionType.MyBusiness_Post_Pone.equals(actionType)) {
            BusinessPostPoneInfoViewData postPoneInfo = (BusinessPostPoneInfoViewData) responseData;
            if (null != postPoneInfo) {
                // A postpone only moves the expiry time, so just the countdown is redrawn and the
                // rest of the page stays as it was.
                showOverdueTime(postPoneInfo.getOverdueTime());
            }
        } else if (ActionType.MyBusiness_Abort.equals(actionType)) {
            editBusiness();
            // Reports RESULT_CODE_CHANGED to the calling activity before closing, so the caller
            // can tell that the lead changed.
            getActivity().setResult(ExtraKeys.RESULT_CODE_CHANGED, new Intent());
            getActivity().finish();
        } else if (ActionType.SendMessageToPersuade.equals(actionType)) {
            ToastManager.getInstance().show(getString(R.string.xwc_my_business_already_send_message));
        }
    }

    /**
     * 提示剩余配额并关闭页面
     * @param qutaInfo
     */
    private void showQuotaInfo(BusinessQuotaInfoViewData qutaInfo) {
        // For a null result nothing happens and the page stays open.
        if (null != qutaInfo) {
            BusinessQuotaResultItemBean transferQuotaInfo = qutaInfo.getTransfer();
            ToastManager.getInstance().show(
                    getString(R.string.xwc_my_business_residual_quota, (transferQuotaInfo.getTotal() - transferQuotaInfo.getGet())));
            // Uses receiveResultId, set when the receive reply arrived, so this must run after
            // that branch.
            openCreatedBusinessDetail(receiveResultId);
            getActivity().setResult(ExtraKeys.RESULT_CODE_CHANGED, new Intent());
            getActivity().finish();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        // Only a failed detail load swaps in the error view. Receive, postpone and abort failures
        // show the server message as a toast, and failures of other action types get no handling
        // here.
        if (ActionType.MyBusiness_Detail_Info.equals(actionType)) {
            showErrorView(errorInfo);
        } else if (ActionType.MyBusiness_Receive.equals(actionType)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (ActionType.MyBusiness_Post_Pone.equals(actionType)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (ActionType.MyBusiness_Abort.equals(actionType)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        }
    }

    /**
     * 属性赋值
     * @param businessDetailViewData
     */
    private void showDetailInfo(BusinessDetailViewData businessDetailViewData) {
        // A null result leaves the views as they were and caches nothing.
        if (null != businessDetailViewData) {
            // Caching runs before filling, so the inherited fields match what the views show.
            cacheDetailData(businessDetailViewData);
            fillDetailViews(businessDetailViewData);
            highlightPrice(timeText, expiresAtText, awardText);
        }
    }

    private void cacheDetailData(BusinessDetailViewData businessDetailViewData) {
        // Copies detail values into fields declared in the superclass, where the common detail
        // logic reads them. Each field takes the getter shown here, so sourceName and smsContent
        // both get the mobile number.
        status = businessDetailViewData.getStatus();
        serviceTryCount = businessDetailViewData.getServiceId();
        opportunityId = businessDetailViewData.getOpportunityId();
        transferType = businessDetailViewData.getContent().getType();
        transferFee = businessDetailViewData.getContent().getMillionTransferFeeFixed();
        // The fixed fee is scaled by 10000, for example 1.5 becomes 15000.0. BigDecimal keeps the
        // exact value with no rounding.
        transferFee = transferFee.multiply(new BigDecimal(10000));
        sourceName = businessDetailViewData.getMobile();
        smsContent = businessDetailViewData.getMobile();
        shareText = businessDetailViewData.getContact();
        detailId = businessDetailViewData.getCityId();
        transferInfoId = businessDetailViewData.getContent().getArea();
        orderId = businessDetailViewData.getLastBargainTime();
        paidCount = businessDetailViewData.getMerchantId();
        priceInfo = businessDetailViewData.getPriceInfo();
        infoStatus = businessDetailViewData.getContentLevel();
    }

    private void fillDetailViews(BusinessDetailViewData businessDetailViewData) {
        // The follow-up icon shows only if serviceId is non-zero and the status is SIGNING or
        // SERVICEING; a serviceId of 0 hides it whatever the status.
        trailIcon.setVisibility(businessDetailViewData.getServiceId() == 0 ||
                !(businessDetailViewData.getStatus() == ServiceStatus.SIGNING.getCode() || businessDetailViewData
                        .getStatus() == ServiceStatus.SERVICEING.getCode()) ? View.GONE : View.VISIBLE);
        // The merchant icon needs a merchant post and a SIGNING or SERVICEING status; any other
        // status hides it even for merchant posts.
        merchantIcon.setVisibility(businessDetailViewData.isMerchantPost()
                && (businessDetailViewData.getStatus() == ServiceStatus.SIGNING.getCode() || businessDetailViewData
                        .getStatus() == ServiceStatus.SERVICEING.getCode()) ? View.VISIBLE : View.GONE);
        titleText.setText(businessDetailViewData.getTitle());
        // 领取时间不为0时展示领取时间
        if (0 != businessDetailViewData.getReceiveTime()) {
            // A receive time of 0 leaves timeText with whatever text it already had.
            timeText.setText(new StringBuffer().append(DateUtils.formatDate(businessDetailViewData.getReceiveTime())).append(
                    getString(R.string.xwc_my_business_receive_act)));
        }
        // The status drawable is applied for every status, before the state-specific branches
        // below.
        setStatusDrawable(timeText, businessDetailViewData.getStatus());
        // Closed and done leads get a finished layout. Every other status counts as active: it
        // shows the warning text and a live expiry countdown.
        if (businessDetailViewData.getStatus() == ServiceStatus.SERVICECLOSE.getCode()) {
            showClosedState(businessDetailViewData);
        } else if (businessDetailViewData.getStatus() == ServiceStatus.SERVICEDONE.getCode()) {
            showDoneState(businessDetailViewData);
        } else {
            setCommentTime(businessDetailViewData, warningText);
            showOverdueTime(businessDetailViewData.getOverdueTime());
        }
        // Only a type value of exactly 1 gets the assignment text; any other value shows the
        // rental text.
        typeLabel.setContent(businessDetailViewData.getContent().getType() == 1 ? getString(R.string.xwc_my_publish_shop_assignement) : getString(R.string.xwc_my_publish_shop_rental_business));
        // A type that is neither Rent nor Transfer leaves industryLabel's visibility and content
        // untouched.
        if (TransferType.Rent.getValue() == businessDetailViewData.getContent().getType()) {
            // 如果为租铺，则行业标签不显示
            industryLabel.setVisibility(View.GONE);
        } else if (TransferType.Transfer.getValue() == businessDetailViewData.getContent().getType()) {
            // 如果为转店，则显示行业标签
            industryLabel.setVisibility(View.VISIBLE);
            // An empty or null category shows the unknown text instead of a blank label.
            if (TextUtils.isEmpty(businessDetailViewData.getContent().getBizCategoryForId())) {
                industryLabel.setContent(getString(R.string.xwc_my_business_unknown));
            } else {
                industryLabel.setContent(businessDetailViewData.getContent().getBizCategoryForId());
            }
        }

        // 租铺时经营状态不显示
        if (TransferType.Rent.getValue() == businessDetailViewData.getContent().getType()) {
            // Rental leads have no operating state; all other types show open or not open, with
            // value 1 meaning open.
            stateLabel.setVisibility(View.GONE);
        } else {
            stateLabel.setVisibility(View.VISIBLE);
            stateLabel
                    .setContent(businessDetailViewData.getContent().getBusinessStatus() == 1 ? getString(R.string.xwc_my_publish_in_business) : getString(R.string.xwc_my_publish_not_open_for_business));
        }

        // 租铺时转让费不显示
        if (TransferType.Rent.getValue() == businessDetailViewData.getContent().getType()) {
            feeLabel.setVisibility(View.GONE);
        } else {
            feeLabel.setVisibility(View.VISIBLE);
            // Shows negotiable when the negotiable flag is 1 or the fixed fee is zero. Otherwise
            // it shows the amount with the unit, for example 2.5 followed by the unit text.
            if (businessDetailViewData.getContent().getNegotiable() == 1
                    || businessDetailViewData.getContent().getMillionTransferFeeFixed().compareTo(new BigDecimal(0)) == 0) {
                feeLabel.setContent(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else {
                feeLabel
                        .setContent(businessDetailViewData.getContent().getMillionTransferFeeFixed()
                                + getResources().getString(R.string.xw_unit_million_yuan));
            }
        }

        // A zero rent shows negotiable. Otherwise the amount is followed by the unit text of the
        // MeasureUnits value decoded from rentMeasure.
        if (businessDetailViewData.getContent().getRentDecimalFixed().compareTo(new BigDecimal(0)) == 0) {
            rentLabel.setContent(getString(R.string.xwc_my_publish_negotiable));
        } else {
            MeasureUnits rentMeasure = MeasureUnits.fromValue(businessDetailViewData.getContent().getRentMeasure());
            rentLabel.setContent(businessDetailViewData.getContent().getRentDecimalFixed() + getString(rentMeasure.getUnitResId()));
        }

        // 租铺时空转让不显示
        if (TransferType.Rent.getValue() == businessDetailViewData.getContent().getType()) {
            emptyTransferLabel.setVisibility(View.GONE);
        } else {
            emptyTransferLabel.setVisibility(View.VISIBLE);
            emptyTransferLabel
                    .setContent(businessDetailViewData.getContent().getEmptyTransfer() == 1 ? getString(R.string.xwc_my_publish_enable_transfer)
                            : getString(R.string.xwc_my_publish_disable_transfer));
        }

        // Empty addresses fall back to the unknown text.
        if (!TextUtils.isEmpty(businessDetailViewData.getContent().getAddress())) {
            addressLabel.setContent(businessDetailViewData.getContent().getAddress());
        } else {
            addressLabel.setContent(getString(R.string.xwc_my_business_unknown));
        }
        if (TextUtils.isEmpty(businessDetailViewData.getDescription())) {
            descText.setText(getString(R.string.xwc_my_publish_common_null));
        } else {
            descText.setText(businessDetailViewData.getDescription());
        }
        contactText.setText(businessDetailViewData.getContact());
        if (!TextUtils.isEmpty(businessDetailViewData.getContent().getOtherContact())) {
            // With a second contact, both numbers go in one bracketed line joined by a full-width
            // comma, and the call button gets both numbers to dial.
            mobileText.setText("(" + businessDetailViewData.getMobile() + "，" + businessDetailViewData.getContent().getOtherContact() + ")");
            callButton
                    .setNameAndPhones(businessDetailViewData.getContact(), businessDetailViewData.getMobile(), businessDetailViewData.getContent().getOtherContact());// 设置电话号码以及姓名
        } else {
            mobileText.setText(businessDetailViewData.getMobile());
            callButton.setNameAndNumber(businessDetailViewData.getContact(), businessDetailViewData.getMobile());// 设置电话号码以及姓名
        }
        // 列表中间部分详情
        if (businessDetailViewData.getContent().getArea() == 0) {
            // An area of 0 is treated as not given; for example 120 shows as 120 followed by the
            // square-metre unit.
            areaLabel.setContent(getString(R.string.xwc_my_business_unknown_area));
        } else {
            areaLabel.setContent(businessDetailViewData.getContent().getArea() + getString(R.string.xwc_unit_square_meter));
        }
        // 转店图片
        Photo[] photos = businessDetailViewData.getContent().getPhotos();
        // Null URLs are added as null rather than skipped, so each pager position matches its
        // index in the photos array. The array is read with no null check, and an empty one gives
        // an empty pager.
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < photos.length; i++) {
            if (photos[i].getUrl() != null) {
                urls.add(photos[i].getUrl());
            } else {
                urls.add(null);
            }
        }
        photoPager4.setUrls(urls);
        // Hands this pager to the inherited photoPager field so that shared superclass code works
        // on the same instance.
        photoPager = photoPager4;
        // 口号
        if (!TextUtils.isEmpty(businessDetailViewData.getContent().getSlogan())) {
            sloganText.setVisibility(View.VISIBLE);
            sloganText.setText(businessDetailViewData.getContent().getSlogan());
        } else {
            // INVISIBLE rather than GONE, so the slogan's space stays in the layout when there is
            // no slogan.
            sloganText.setVisibility(View.INVISIBLE);
        }
        // 适合行业
        if (!TextUtils.isEmpty(businessDetailViewData.getContent().getFitIndustry())) {
            suitableIndustryLabel.setVisibility(View.VISIBLE);
            suitableIndustryLabel.setContent(businessDetailViewData.getContent().getFitIndustry());
        } else {
            suitableIndustryLabel.setVisibility(View.GONE);
        }
        // Turns the numeric information source into display text using the activity as context.
        infoSourceLabel.setContent(InformationSource.getName(getActivity(), businessDetailViewData.getContent().getInformationSource()));
        // 店铺名称标签：租铺显示为房源，转店显示为店铺名称
        if (TransferType.Rent.getValue() == businessDetailViewData.getContent().getType()) {
            shopNameLabel.setLabel(getString(R.string.xwc_transfer_shop_houses));
        } else if (TransferType.Transfer.getValue() == businessDetailViewData.getContent().getType()) {
            shopNameLabel.setLabel(getString(R.string.xwc_my_business_shop_name));
        }
        // The content is set for every type; only the label text depends on rent or transfer.
        shopNameLabel.setContent(businessDetailViewData.getContent().getShopName());
        districtLabel.setContent(businessDetailViewData.getContent().getDistrictForId());
        // The properties string is built twice, once for the empty check and once for display.
        if (TextUtils.isEmpty(businessDetailViewData.getContent().getPeropertiesMatingString(getActivity()))) {
            propertyMatingLabel.setContent(getString(R.string.xwc_my_business_unknown));
        } else {
            propertyMatingLabel.setContent(businessDetailViewData.getContent().getPeropertiesMatingString(getActivity()));
        }
        // 如果为店铺转让，则显示为剩余合同期限，如果为租铺，则为合同期限
        if (TransferType.Rent.getValue() == businessDetailViewData.getContent().getType()) {
            contractPeriodLabel.setLabel(getString(R.string.xwc_transfer_shop_contract_period));
        } else if (TransferType.Transfer.getValue() == businessDetailViewData.getContent().getType()) {
            contractPeriodLabel.setLabel(getString(R.string.xwc_transfer_shop_residual_contract_period));
        }
        if (businessDetailViewData.getContent().getContractPeriod() == 0) {
            // 合同期限
            contractPeriodLabel.setContent(getString(R.string.xwc_my_business_unknown));
        } else {
            // A period of 12 shows as two spaces, 12 and the month suffix; 0 counts as unknown.
            contractPeriodLabel.setContent(new StringBuffer().append("  ").append(businessDetailViewData.getContent().getContractPeriod()).append("个月").toString());
        }
        // 如果QQ号为空或不存在，则不显示此标签
        if (!TextUtils.isEmpty(businessDetailViewData.getContent().getQqNumber())) {
            // QQ and WeChat labels are removed entirely when empty, unlike the address, which
            // shows the unknown text.
            qqLabel.setVisibility(View.VISIBLE);
            qqLabel.setContent(businessDetailViewData.getContent().getQqNumber());
        } else {
            qqLabel.setVisibility(View.GONE);
        }
        // 如果微信号为空或不存在，则不显示此标签
        if (!TextUtils.isEmpty(businessDetailViewData.getContent().getWechatNumber())) {
            wechatLabel.setVisibility(View.VISIBLE);
            wechatLabel.setContent(businessDetailViewData.getContent().getWechatNumber());
        } else {
            wechatLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 显示过期时间
     * @param overdueTime
     */
    private void showOverdueTime(long overdueTime) {
        // Both the text and the icon are made visible here, so they appear again after a postpone
        // even if they were hidden earlier.
        expiresAtText.setVisibility(View.VISIBLE);
        expiresAtIcon.setVisibility(View.VISIBLE);
        // The millisecond time is turned into a local-time string because updateCountdown takes a
        // formatted time; the format has no milliseconds, so the countdown works to the second.
        SimpleDateFormat formatLayout = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        updateCountdown(expiresAtText, formatLayout.format(new Date(overdueTime)), delayText);
    }

    /**
     * 已关闭状态
     * @param businessDetailViewData
     */
    private void showClosedState(BusinessDetailViewData businessDetailViewData) {
        // Closed state: the finished layout with close time and reason replaces the active layout,
        // and the fee section, delay control and expiry text are hidden.
        goRecruitLayout.setVisibility(View.VISIBLE);
        isManaged = false;
        // Runs after isManaged is cleared, so the rebuilt title bar reflects the new flag.
        super.refreshTitleBar(onCreateTitleBar());
        improveButton.setVisibility(View.GONE);
        feeLayout.setVisibility(View.GONE);
        lobbyButtonLayout.setVisibility(View.GONE);
        dealLayout.setVisibility(View.VISIBLE);
        undealLayout.setVisibility(View.GONE);
        delayText.setVisibility(View.INVISIBLE);
        chargeDescText.setVisibility(View.GONE);
        expiresAtText.setVisibility(View.GONE);
        timeDescText.setText(getString(R.string.xwc_my_business_over_time));
        // Close time and reason fill the shared day and type rows, whose captions are set to the
        // closed wording just above.
        dayText.setText(DateUtils.formatDate(businessDetailViewData.getCloseTime()));
        typeDescText.setText(getString(R.string.xwc_my_business_reason_str));
        periodTypeText.setText(businessDetailViewData.getReason());
        filedText.setText(new StringBuffer().append(DateUtils.formatDate(businessDetailViewData.getReceiveTime())).append(
                getString(R.string.xwc_my_business_receive_act)));
        // The status image comes from a local drawable through the shared image loader.
        ServiceLocator.getInstance().getImageLoader().displayImage(statusIcon, "", R.drawable.xwc_ic_service_close);
    }

    /**
     * 服务完成状态
     * @param businessDetailViewData
     */
    private void showDoneState(BusinessDetailViewData businessDetailViewData) {
        // Done state reuses the closed-state rows but fills them with service data. Fee rows come
        // from priceInfo, and the charge caption is shown.
        undealLayout.setVisibility(View.GONE);
        improveButton.setVisibility(View.GONE);
        // 顺延
        delayButtonLayout.setVisibility(View.GONE);
        lobbyButtonLayout.setVisibility(View.GONE);
        goRecruitLayout.setVisibility(View.GONE);
        isManaged = false;
        // Same order as the closed state: the flag is cleared before the title bar is rebuilt.
        super.refreshTitleBar(onCreateTitleBar());
        ServiceLocator.getInstance().getImageLoader().displayImage(statusIcon, "", R.drawable.xwc_charge);
        timeDescText.setText(getString(R.string.xwc_my_business_close_time));
        dayText.setText(DateUtils.formatDate(businessDetailViewData.getCloseTime()));
        typeDescText.setText(getString(R.string.xwc_my_business_service_type));
        // With no priceInfo, the service type, fee and prepay texts keep their previous values.
        if (businessDetailViewData.getPriceInfo() != null) {
            // 按销售模式显示服务类型
            setRollOutText(periodTypeText, businessDetailViewData.getPriceInfo().getMode(), businessDetailViewData.getPriceInfo().getDays());
            String monPaied = businessDetailViewData.getPriceInfo().getPriceFixed() + getString(R.string.xw_unit_yuan);
            String monPrePaied = businessDetailViewData.getPriceInfo().getPrepayPriceFixed() + getString(R.string.xw_unit_yuan);
            feesText.setText(monPaied);
            prepayFeesText.setText(monPrePaied);
            // 预付比例非100时显示预付费用
            if (businessDetailViewData.getPriceInfo().getPrepay() != 100) {
                prepayLayout.setVisibility(View.VISIBLE);
            }
        }
        chargeDescText.setText(getString(R.string.xwc_my_business_service_fee));
        chargeDescText.setVisibility(View.VISIBLE);
        feeLayout.setVisibility(View.VISIBLE);
        dealLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the delay text's space while blocking it from use on a finished lead.
        delayText.setVisibility(View.INVISIBLE);
        filedText.setText(new StringBuffer().append(DateUtils.formatDate(businessDetailViewData.getReceiveTime())).append(
                getString(R.string.xwc_my_business_receive_act)));
    }

    /**
     * 倒计时更新内容
     * @param view 更新显示的视图
     * @param commentTime 格式化后的过期时间
     * @param timeOutView 未过期时显示的视图
     */
    protected void updateCountdown(TextView view, String commentTime, TextView timeOutView) {
        // date[0] holds a state marker and date[1] the remaining-time text, computed from the
        // current time against commentTime.
        String[] date = DateUtils.getRemainTime(new Date().getTime(), commentTime, 2);
        StringBuffer remainTime = new StringBuffer().append(date[1]);
        // The overdue suffix is added only when there is remaining text, so an empty result leaves
        // the view blank.
        if (!TextUtils.isEmpty(date[1])) {
            remainTime.append(getString(R.string.xwc_my_business_over_due));
        }
        view.setText(remainTime);
        // Only the REMAIN marker keeps timeOutView, the delay control, visible; any other marker
        // hides it. Both branches set the same text colour.
        if ("REMAIN".equals(date[0])) {
            view.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
            timeOutView.setVisibility(View.VISIBLE);
        } else {
            view.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
            timeOutView.setVisibility(View.GONE);
        }
    }

}
