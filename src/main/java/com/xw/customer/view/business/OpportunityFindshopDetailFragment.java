/*
 * Shows the detail of a shop-seeking opportunity and handles the results of requests made from
 * this screen. createContentView inflates the layout and binds the views, then
 * onViewCreatedComplete either renders detail data already held or asks BusinessController for it.
 * Responses come back through updateViewWithSuccessData or updateViewWithFailData and are routed
 * by action type. Rendering runs bindStatusInfo, then bindDetailInfo, then highlightText. A
 * successful receive is handled in two steps: the result code is stored and a quota request is
 * sent, and the quota response shows the remaining count, opens the business page with the stored
 * code and closes the activity.
 */
package com.xw.customer.view.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.util.DateUtils;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.InformationSourceNames;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DetailLabelTextView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.protocolbean.business.BusinessQuotaResultItemBean;
import com.xw.customer.viewdata.business.BusinessQuotaInfoViewData;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;

import java.math.BigDecimal;

/**
 * 寻铺机会详情
 */
public class OpportunityFindshopDetailFragment extends OpportunityCommonDetailFragment {

    /**
     * Host activity, cached when the views are bound. bindDetailInfo reads resources and name
     * lookups through it, so rendering must not run before createContentView has called
     * initRemarkDialog.
     */
    private FragmentActivity activity;

    // 成功后的状态码
    private int receiveResultCode = 0;

    @ViewInject(id = R.id.iv_service_new)
    private ImageView serviceNewIcon;
    @ViewInject(id = R.id.tv_l_fde_contact)
    private TextView contactText;
    @ViewInject(id = R.id.tv_l_fde_contacth)
    private TextView contactHintText;
    @ViewInject(id = R.id.tv_l_fde_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_l_fde_time)
    private TextView timeText;
    @ViewInject(id = R.id.tv_l_fde_expiresAt)
    private TextView expiresText;
    @ViewInject(id = R.id.tv_l_fde_award)
    private TextView awardText;
    @ViewInject(id = R.id.tv_l_fde_area)
    private DetailLabelTextView areaLabel;
    @ViewInject(id = R.id.tv_l_fde_rent)
    private DetailLabelTextView rentLabel;
    @ViewInject(id = R.id.tv_l_fde_industry)
    private DetailLabelTextView industryLabel;
    @ViewInject(id = R.id.tv_l_fde_district)
    private DetailLabelTextView districtLabel;
    @ViewInject(id = R.id.tv_l_fde_desc)
    private TextView descText;
    @ViewInject(id = R.id.tv_l_fde_call)
    private CallPhoneButton callButton;

    /**
     * Passed to KeyboardUtil.hideSoftInput when a remark request finishes, whether it succeeds or
     * fails.
     */
    @ViewInject(id = R.id.rl_fd_deal)
    private RelativeLayout dealLayout;

    @ViewInject(id = R.id.btn_lobby_improve)
    private Button improveButton;

    @ViewInject(id = R.id.tv_business_findshop_slogan)
    private TextView sloganText;

    @ViewInject(id = R.id.iv_trail)
    private ImageView trailIcon;
    @ViewInject(id = R.id.iv_ismerchant)
    private ImageView isMerchantIcon;

    /**
     * Filled from the city of the first district only, and left untouched if that lookup throws.
     */
    @ViewInject(id = R.id.mDlTVCity)
    private DetailLabelTextView cityLabel;

    @ViewInject(id = R.id.tv_accuse_add)
    private TextView accuseAddText;

    @ViewInject(id = R.id.rl_accuse_panel)
    private RelativeLayout accusePanel;

    @ViewInject(id = R.id.tv_l_fde_manage_type)
    private DetailLabelTextView manageTypeLabel;

    @ViewInject(id = R.id.tv_l_fde_brand)
    private DetailLabelTextView brandLabel;

    @ViewInject(id = R.id.tv_l_fde_preferred_type)
    private DetailLabelTextView preferredTypeLabel;

    @ViewInject(id = R.id.tv_l_fde_source)
    private DetailLabelTextView sourceLabel;

    @ViewInject(id = R.id.tv_l_fde_property_mating)
    private DetailLabelTextView propertyMatingLabel;

    @ViewInject(id = R.id.tv_l_fde_door_width)
    private DetailLabelTextView doorWidthLabel;

    @ViewInject(id = R.id.tv_l_fde_qq)
    private DetailLabelTextView qqLabel;

    @ViewInject(id = R.id.tv_l_fde_wechat)
    private DetailLabelTextView wechatLabel;

    @ViewInject(id = R.id.tv_l_fde_origin)
    private DetailLabelTextView originLabel;

    /**
     * Visible only when the data is marked as intermediary, and hidden otherwise, so it follows
     * each new render.
     */
    @ViewInject(id = R.id.iv_intermediary)
    private ImageView intermediaryIcon;

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_my_business_findshop, null);
        // Binding and initial visibility happen before the view is returned, so the injected
        // fields are set before onViewCreatedComplete renders any data.
        initRemarkDialog(view);
        return view;
    }

    private void initRemarkDialog(View view) {
        // Fills every @ViewInject field from the inflated view. Each later line in this method
        // uses those fields, so this call has to come first.
        ViewInjector.inject(this, view);

        activity = getActivity();

        // The improve button is hidden on this screen whatever the data holds.
        improveButton.setVisibility(View.GONE);

        // 是否显示new标识。
        serviceNewIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);

        //商家投诉按钮
        accusePanel.setVisibility(View.VISIBLE);
        // This fragment is the listener for the complaint entry, and the panel holding it is
        // always shown here.
        accuseAddText.setOnClickListener(this);

        // 设置图标
        callButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);

        // Marks the detail labels selectable. No click listener is attached by this call.
        setClickListeners();
    }

    /**
     * 设置文本控件可选择
     */
    private void setClickListeners() {
        // Covers all fourteen DetailLabelTextView fields. The plain TextViews, such as title and
        // description, are not made selectable.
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

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
                                      Object createResult) {
        // Data handed in before the view was built is shown at once without a request. Otherwise a
        // detail request goes out for opportunityId, and the view is filled when
        // Opportunity_Detail_Info arrives in updateViewWithSuccessData.
        if (detailViewData != null) {
            showNormalView();
            showOpportunityDetail(detailViewData);
        } else {
            BusinessController.getInstance().getOpportunityDetail(opportunityId);
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action,
                                          ActionType actionType, ResponseData responseData,
                                          Bundle options) {

        // Detail and remark results are matched with equals, receive and quota results with
        // matches. Action types not listed here are ignored.
        if (CustomerActionType.Opportunity_Detail_Info.equals(actionType)) {
            showNormalView();
            showOpportunityDetail((OpportunityDetailViewData) responseData);
        } else if (CustomerActionType.Remark_add.equals(actionType)) {
            KeyboardUtil.hideSoftInput(getActivity(), dealLayout);
            ToastManager.getInstance().show(getString(R.string.xwc_recommend_add_remark_success));
        } else if (CustomerActionType.MyBusiness_Receive.matches(actionType)) {
            // Kept in a field because it is needed only after the follow-up quota request returns,
            // when showQuotaResult passes it to openBusinessPage.
            receiveResultCode = ((RemarkData) responseData).getValue();

            // The quota request is made only after a successful receive. Its response comes back
            // as Quota_Detail_Info and goes to showQuotaResult.
            BusinessController.getInstance().getQuotaDetail();
        } else if (CustomerActionType.Quota_Detail_Info.matches(actionType)) {
            BusinessQuotaInfoViewData quotaInfoViewData = (BusinessQuotaInfoViewData) responseData;
            showQuotaResult(quotaInfoViewData);
        }
    }

    private void showQuotaResult(BusinessQuotaInfoViewData quotaInfoViewData) {

        // A null response does nothing: no toast, no navigation, and the activity stays open.
        if (quotaInfoViewData != null) {
            // Uses the getSiting entry of the quota data. The remaining count is total minus get,
            // so total 10 and get 3 give "7", passed to the message as a string.
            BusinessQuotaResultItemBean bean = quotaInfoViewData.getSiting();
            // 提示文字
            ToastManager.getInstance().show(getString(R.string.xwc_my_business_residual_quota, "" + (bean.getTotal() - bean.getGet())));
            // Opens the business page with the code stored from the receive response, then sets
            // RESULT_BUSINESS_RECEIVED before finish so the calling activity gets that result.
            openBusinessPage(receiveResultCode);
            getActivity().setResult(ExtraKeys.RESULT_BUSINESS_RECEIVED, new Intent());
            getActivity().finish();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action,
                                       ActionType actionType, ErrorInfo error, Bundle options) {

        // Only a failed detail load switches to the error view. Other failures leave the current
        // content on screen.
        if (CustomerActionType.Opportunity_Detail_Info.equals(actionType)) {
            showErrorView(error);
        } else if (CustomerActionType.Remark_add.equals(actionType)) {
            // The keyboard is hidden before the server's message is shown, the same order as on
            // success.
            KeyboardUtil.hideSoftInput(getActivity(), dealLayout);
            ToastManager.getInstance().show(error.getMessage());
        } else if (CustomerActionType.MyBusiness_Receive.matches(actionType)) {
            // Receive failures: each listed error code gets its own dialog or toast, and any other
            // code shows the server's message.
            if (-30990 == error.getCode()) {
                // Clicks on this dialog go to retryDialogListener.
                CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                dialog.setMessage(getString(R.string.xwc_lobby_need_authentication));
                dialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_go_authentication));
                dialog.setDialogClickListener(retryDialogListener);
                dialog.show();
            } else if (-30996 == error.getCode()) {
                // Clicks on this dialog go to quotaDialogListener.
                CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                dialog.setMessage(getString(R.string.xwc_lobby_quota));
                dialog.setButtonTexts(getString(R.string.xwc_quota_rule), getString(R.string.xwc_ok));
                dialog.setDialogClickListener(quotaDialogListener);
                dialog.show();
            } else if (-31499 == error.getCode()) {
                ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_authentication_ing));
            } else if (-30988 == error.getCode()) {
                ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_identiy_verification));
            } else {
                ToastManager.getInstance().show(error.getMessage());
            }
        }
    }

    public void showOpportunityDetail(OpportunityDetailViewData opportunityDetailViewData) {
        // Null data is ignored and the view stays as it was. Status is bound before content so the
        // ids and title bar are current, and highlighting runs last, after the time text has been
        // set.
        if (opportunityDetailViewData != null) {
            // 状态信息
            bindStatusInfo(opportunityDetailViewData);

            // 内容信息
            bindDetailInfo(opportunityDetailViewData);
            // 时间高亮处理
            highlightText(timeText, expiresText, awardText);

        }
    }

    private void bindStatusInfo(OpportunityDetailViewData opportunityDetailViewData) {
        // Replaces the inherited opportunityId and businessId with values from the data.
        // businessId takes the content's type.
        opportunityId = opportunityDetailViewData.getOpportunityId();
        businessId = opportunityDetailViewData.getContent().getType();
        // Only SERVICE and RECEIVE turn on showRemarks. The flag is set before the title bar is
        // rebuilt, so the new bar is created with it. Other statuses leave both the flag and the
        // bar as they were.
        if (opportunityDetailViewData.getStatus() == OpportunityStatus.SERVICE.getValue()
                || opportunityDetailViewData.getStatus() == OpportunityStatus.RECEIVE.getValue()) {
            showRemarks = true;
            super.refreshTitleBar(onCreateTitleBar());
        }
    }

    private void bindDetailInfo(OpportunityDetailViewData opportunityDetailViewData) {

        // The button row stays only for RECEIVE status, and it is never shown again here once
        // hidden.
        if (OpportunityStatus.RECEIVE.getValue() != opportunityDetailViewData.getStatus()) {
            trButtonLayout.setVisibility(View.GONE);
        }

        // The trail icon needs a non-zero serviceId and a status value no greater than SERVICE's
        // value. This is a numeric comparison on the status values.
        trailIcon.setVisibility(
                opportunityDetailViewData.getServiceId() != 0
                        &&
                        opportunityDetailViewData.getStatus() <= OpportunityStatus.SERVICE.getValue() ? View.VISIBLE : View.GONE
        );

        // The merchant icon uses the same status bound but requires a merchant post instead of a
        // service id.
        isMerchantIcon.setVisibility(
                opportunityDetailViewData.isMerchantPost() &&
                        opportunityDetailViewData.getStatus() <= OpportunityStatus.SERVICE.getValue() ? View.VISIBLE : View.GONE
        );

        // 时间
        if (opportunityDetailViewData.getCreateTime() != 0) {
            // createTime is only replaced by a non-zero value, so a zero in the data keeps the
            // time already held.
            createTime = opportunityDetailViewData.getCreateTime();
        }
        // The line reads formatted time, a space, the creator nickname and the publish string. For
        // SERVICE or CHARGES with a non-empty sales nickname, two spaces, the sales label and that
        // nickname are appended.
        StringBuffer timeBuffer = new StringBuffer();
        timeBuffer.append(DateUtils.formatTime(createTime))
                .append(" ").append(opportunityDetailViewData.getCreatorNickname())
                .append(getString(R.string.xwc_article_publish));
        if ((opportunityDetailViewData.getStatus() ==
                OpportunityStatus.SERVICE.getValue() ||
                opportunityDetailViewData.getStatus() ==
                        OpportunityStatus.CHARGES.getValue()) && !TextUtils.isEmpty
                (opportunityDetailViewData.getSalesNickname())) {
            timeBuffer.append("  ")
                    .append(getString(R.string.xwc_my_business_sales_nickname))
                    .append(opportunityDetailViewData.getSalesNickname());
        }
        timeText.setText(timeBuffer.toString());
        // The status drawable is set after the text, on the same view.
        setStatusDrawable(timeText, opportunityDetailViewData.getStatus());

        // 标题和描述
        titleText.setText(opportunityDetailViewData.getTitle());
        // An empty or null description shows the common placeholder string instead.
        descText.setText(TextUtils.isEmpty(opportunityDetailViewData.getDescription()) ? getString(R.string
                .xwc_my_publish_common_null) : opportunityDetailViewData.getDescription());

        // 面积
        StringBuffer areaStrBuffer = new StringBuffer();
        // The line is built as min, "~", max and then the area unit, so min 50 and max 120 give
        // "50~120" followed by the unit string.
        areaStrBuffer.append(opportunityDetailViewData.getContent().getMinArea()).append("~").append(opportunityDetailViewData.getContent().getMaxArea());
        StringBuffer areaStr = areaStrBuffer.append(activity.getResources().getString(R.string.xw_unit_area));
        areaLabel.setContent(areaStr.toString());

        // 联系人
        contactText.setText(opportunityDetailViewData.getContact());
        // With another contact, the hint reads "(mobile，other)" and the call button gets both
        // numbers. Otherwise the hint is the mobile number alone and the button gets one number.
        if (!TextUtils.isEmpty(opportunityDetailViewData.getContent().getOtherContact())) {
            contactHintText.setText("(" + opportunityDetailViewData.getMobile() + "，" + opportunityDetailViewData.getContent().getOtherContact() + ")");
            callButton.setNameAndPhones(opportunityDetailViewData.getContact(), opportunityDetailViewData.getMobile(), opportunityDetailViewData.getContent().getOtherContact());
        } else {
            contactHintText.setText(opportunityDetailViewData.getMobile());
            callButton.setNameAndNumber(opportunityDetailViewData.getContact(), opportunityDetailViewData.getMobile());
        }
        // 自身租金协商
        StringBuffer rentStr = new StringBuffer();
        // Shows the negotiable text only when both fixed values compare equal to zero; compareTo
        // ignores scale, so 0.00 counts. Otherwise the label reads "min~max" plus the unit looked
        // up from the content's rent measure, such as "5000~8000" and that unit.
        if (opportunityDetailViewData.getContent().getMaxRentDecimalFixed().compareTo(new BigDecimal(0)) == 0
                && opportunityDetailViewData.getContent().getMinRentDecimalFixed().compareTo(new BigDecimal(0)) == 0) {
            StringBuffer nRentStr = rentStr.append(getString(R.string.xwc_my_publish_negotiable));
            rentLabel.setContent(nRentStr.toString());
        } else {
            MeasureUnits measureUnits = MeasureUnits.fromValue(opportunityDetailViewData.getContent().getRentMeasure());
            StringBuffer dRentStr = rentStr.append(opportunityDetailViewData.getContent().getMinRentDecimalFixed() + "~").append(opportunityDetailViewData.getContent().getMaxRentDecimalFixed()).append(getString(measureUnits.getUnitResId()));
            rentLabel.setContent(dRentStr.toString());
        }
        // 行业类别
        industryLabel.setContent(opportunityDetailViewData.getContent().getBizCategoryForId());
        //所在区域
        String districtStr = opportunityDetailViewData.getContent().getAreaIdsNameString();
        // The district label takes the content's joined area-name string as it comes.
        districtLabel.setContent(districtStr);
        // The city comes from the first district. Any exception here, such as an empty district
        // list, is printed and the city label keeps its previous content.
        try {
            String cityStr = opportunityDetailViewData.getContent().districts.get(0).getCity().getName();
            cityLabel.setContent(cityStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 其他信息
        // 经营类型
        manageTypeLabel.setContent(IndustryTypeNames.getName(activity, opportunityDetailViewData.getContent()
                .getIndustryType()));

        // 信息来源
        sourceLabel.setContent(InformationSourceNames.getName(getActivity(), opportunityDetailViewData.getContent().getInformationSource()));
        // 意向类型
        preferredTypeLabel.setContent(PreferredTypeNames.getName(activity, opportunityDetailViewData.getContent().getType
                ()));

        // An empty property-feature string falls back to the unknown text, so this row is never
        // hidden.
        if (!TextUtils.isEmpty(opportunityDetailViewData.getContent().getPeropertiesMatingString(getActivity()))) {
            propertyMatingLabel.setContent(opportunityDetailViewData.getContent().getPeropertiesMatingString(getActivity
                    ()));
        } else {
            propertyMatingLabel.setContent(getString(R.string.xwc_my_business_unknown));
        }

        // The slogan, brand, door width, QQ, WeChat and origin rows are hidden when empty or zero
        // rather than showing a placeholder. Nothing in this fragment makes them visible again.
        if (!TextUtils.isEmpty(opportunityDetailViewData.getContent().getSlogan())) {
            sloganText.setText(opportunityDetailViewData.getContent().getSlogan());
        } else {
            sloganText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(opportunityDetailViewData.getContent().getBrandName())) {
            brandLabel.setContent(opportunityDetailViewData.getContent().getBrandName());
        } else {
            brandLabel.setVisibility(View.GONE);
        }

        // Visibility is decided on getDoorWide, but the shown value comes from getDoorWidthFixed.
        // It is formatted by DateUtils.formatNumber and followed by the metre suffix.
        if (0 == opportunityDetailViewData.getContent().getDoorWide()) {
            doorWidthLabel.setVisibility(View.GONE);
        } else {
            doorWidthLabel.setContent(DateUtils.formatNumber(opportunityDetailViewData.getContent().getDoorWidthFixed())
                    + "米");
        }
        if (!TextUtils.isEmpty(opportunityDetailViewData.getContent().getQqNumber())) {
            qqLabel.setContent(opportunityDetailViewData.getContent().getQqNumber());
        } else {
            qqLabel.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(opportunityDetailViewData.getContent().getWechatNumber())) {
            wechatLabel.setContent(opportunityDetailViewData.getContent().getWechatNumber());
        } else {
            wechatLabel.setVisibility(View.GONE);
        }

        // The value is trimmed first, so a value of only spaces hides the row too.
        if (!TextUtils.isEmpty(opportunityDetailViewData.getContent().getNativePlace().trim())) {
            originLabel.setContent(opportunityDetailViewData.getContent().getNativePlace().trim());
        } else {
            originLabel.setVisibility(View.GONE);
        }
        if (opportunityDetailViewData.isIntermediary())
            intermediaryIcon.setVisibility(View.VISIBLE);
        else
            intermediaryIcon.setVisibility(View.GONE);

    }

}
