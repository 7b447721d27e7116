/*
 * Shows the detail of a recruitment opportunity and handles the results of requests made from this
 * screen. It follows the same flow as the shop-seeking detail screen: views are bound at creation,
 * held data is shown or a detail request is sent, and responses are routed by action type. They
 * lead to rendering, toasts, dialogs, or the receive-then-quota sequence that ends by closing the
 * activity. Rendering fills the shop name, address, positions, recruit count, photos and an
 * optional distance. Compared with that screen, it shows the trail and merchant icons for a
 * different set of statuses and adds one extra toast for a remark failure code.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.util.DateUtils;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DetailLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘机会详情
 */
public class OpportunityRecruitmentDetailFragment extends OpportunityCommonDetailFragment {

    // 成功后的状态码
    private int receiveResultCode = 0;

    /**
     * Passed to KeyboardUtil.hideSoftInput after a remark request finishes, on success and on
     * failure.
     */
    @ViewInject(id = R.id.rl_recruit_deal)
    private RelativeLayout dealLayout;
    @ViewInject(id = R.id.iv_service_new)
    private ImageView serviceNewIcon;
    @ViewInject(id = R.id.tv_l_rec_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_l_rec_time)
    private TextView timeText;
    @ViewInject(id = R.id.tv_l_rec_award)
    private TextView awardText;
    @ViewInject(id = R.id.tv_l_rec_expiresAt)
    private TextView expiresText;
    @ViewInject(id = R.id.tv_l_rec_name)
    private TextView nameText;
    @ViewInject(id = R.id.tv_l_rec_addr)
    private TextView addressText;
    @ViewInject(id = R.id.tv_l_rec_contact)
    private TextView contactText;
    @ViewInject(id = R.id.tv_l_rec_contacth)
    private TextView contactHintText;
    @ViewInject(id = R.id.tv_l_rec_job)
    private DetailLabelTextView jobLabel;
    @ViewInject(id = R.id.tv_l_rec_number)
    private DetailLabelTextView numberLabel;
    @ViewInject(id = R.id.tv_l_rec_desc)
    private TextView descText;
    @ViewInject(id = R.id.tv_l_rec_distance)
    private TextView distanceText;
    @ViewInject(id = R.id.tv_l_rec_call)
    private CallPhoneButton callButton;
    @ViewInject(id = R.id.btn_lobby_improve)
    private Button improveButton;
    @ViewInject(id = R.id.iv_trail)
    private ImageView trailIcon;
    @ViewInject(id = R.id.iv_ismerchant)
    private ImageView isMerchantIcon;
    @ViewInject(id = R.id.tv_accuse_add)
    private TextView accuseAddText;
    @ViewInject(id = R.id.rl_accuse_panel)
    private RelativeLayout accusePanel;
    /**
     * Receives one URL entry per photo, in the order of the data's photo array.
     */
    @ViewInject(id = R.id.xwc_vpi_lobby_recruit)
    private NumberIndicatorPhotoPager photoPager;

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_my_business_recruit, null);
        // Binding and initial visibility happen before the view is returned, so the injected
        // fields are set before any render.
        initRemarkDialog(view);
        return view;
    }

    private void initRemarkDialog(View view) {
        // Fills every @ViewInject field from the inflated view. The lines after it depend on those
        // fields.
        ViewInjector.inject(this, view);

        // The improve button is always hidden here, and the complaint panel is always shown.
        improveButton.setVisibility(View.GONE);

        // 是否显示new标识。
        serviceNewIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);

        //商家投诉按钮
        accusePanel.setVisibility(View.VISIBLE);
        accuseAddText.setOnClickListener(this);

        // 设置图标
        callButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);

        setClickListeners();
    }

    /**
     * 设置文本控件可选择
     */
    private void setClickListeners() {
        // Only the position and headcount labels are made selectable. No click listener is
        // attached.
        jobLabel.setTextIsSelectable(true);
        numberLabel.setTextIsSelectable(true);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
                                      Object createResult) {

        // Data handed in before the view was built is rendered at once. Otherwise a detail request
        // goes out for opportunityId, and rendering waits for Opportunity_Detail_Info.
        if (null != detailViewData) {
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

        // Action types not matched by any branch are ignored.
        if (CustomerActionType.Opportunity_Detail_Info.equals(actionType)) {
            showNormalView();
            showOpportunityDetail((OpportunityDetailViewData) responseData);
        } else if (CustomerActionType.Remark_add.equals(actionType)) {
            KeyboardUtil.hideSoftInput(getActivity(), dealLayout);
            ToastManager.getInstance().show(getString(R.string.xwc_recommend_add_remark_success));
        } else if (CustomerActionType.MyBusiness_Receive.matches(actionType)) {
            // Stored for showQuotaResult, which runs only after the quota request sent on the next
            // line returns.
            receiveResultCode = ((RemarkData) responseData).getValue();
            BusinessController.getInstance().getQuotaDetail();
        } else if (CustomerActionType.Quota_Detail_Info.matches(actionType)) {
            BusinessQuotaInfoViewData quotaInfoViewData = (BusinessQuotaInfoViewData) responseData;
            showQuotaResult(quotaInfoViewData);
        }
    }

    private void showQuotaResult(BusinessQuotaInfoViewData quotaInfoViewData) {

        // A null quota response does nothing, and the activity stays open.
        if (quotaInfoViewData != null) {
            // Reads the getRecruitment entry. The remaining count is total minus get, so total 12
            // and get 5 give 7, passed to the message as an int.
            BusinessQuotaResultItemBean bean = quotaInfoViewData.getRecruitment();
            // 提示文字
            ToastManager.getInstance().show(getString(R.string.xwc_my_business_residual_quota, bean.getTotal() - bean.getGet()));
            // Opens the business page with the stored receive code, then sets
            // RESULT_BUSINESS_RECEIVED before finish so the calling activity gets that result.
            openBusinessPage(receiveResultCode);
            getActivity().setResult(ExtraKeys.RESULT_BUSINESS_RECEIVED, new Intent());
            getActivity().finish();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action,
                                       ActionType actionType, ErrorInfo error, Bundle options) {

        if (CustomerActionType.Opportunity_Detail_Info.equals(actionType)) {

            // Only a failed detail load switches to the error view.
            showErrorView(error);

        } else if (CustomerActionType.Remark_add.equals(actionType)) {
            // The keyboard is hidden before either toast is shown.
            KeyboardUtil.hideSoftInput(getActivity(), dealLayout);

            // This code gets its own toast. Other remark failures fall back to the server message.
            if (-31193 == error.getCode()) {
                ToastManager.getInstance().show(getString(R.string.xwc_lobby_addremarks_need_authentication));
            } else {
                ToastManager.getInstance().show(error.getMessage());
            }
        } else if (CustomerActionType.MyBusiness_Receive.matches(actionType)) {
            // Each listed error code gets its own dialog or toast, and any other code shows the
            // server's message.
            if (-30990 == error.getCode()) {
                // Clicks on this dialog go to retryDialogListener.
                CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                dialog.setMessage(getResources().getString(R.string.xwc_lobby_need_authentication));
                dialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_go_authentication));
                dialog.setDialogClickListener(retryDialogListener);
                dialog.show();
            } else if (-30996 == error.getCode()) {
                // Clicks on this dialog go to quotaDialogListener.
                CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                dialog.setMessage(getResources().getString(R.string.xwc_lobby_quota));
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
        // Null data is ignored. Status is bound before content, and highlighting runs last, after
        // the time text is set.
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
        // Replaces the inherited ids with those from the data. businessId takes the content's
        // type.
        opportunityId = opportunityDetailViewData.getOpportunityId();
        businessId = opportunityDetailViewData.getContent().getType();

        // Only SERVICE and RECEIVE turn on showRemarks, and the flag is set before the title bar
        // is rebuilt so the new bar sees it.
        if (opportunityDetailViewData.getStatus() == OpportunityStatus.SERVICE.getValue()
                || opportunityDetailViewData.getStatus() == OpportunityStatus.RECEIVE.getValue()) {
            showRemarks = true;
            super.refreshTitleBar(onCreateTitleBar());
        }
    }

    private void bindDetailInfo(OpportunityDetailViewData opportunityDetailViewData) {

        // The button row stays only for RECEIVE status.
        if (OpportunityStatus.RECEIVE.getValue() != opportunityDetailViewData.getStatus()) {
            trButtonLayout.setVisibility(View.GONE);
        }

        // The status must equal RECEIVE or SERVICE exactly, as well as having a non-zero
        // serviceId. The inner parentheses keep the OR inside the AND.
        trailIcon.setVisibility(
                ((opportunityDetailViewData.getServiceId() != 0)
                        && (opportunityDetailViewData.getStatus() == OpportunityStatus.RECEIVE.getValue()
                        || opportunityDetailViewData.getStatus() == OpportunityStatus.SERVICE.getValue())
                ) ? View.VISIBLE : View.GONE
        );

        // Same status rule as the trail icon, but requires a merchant post.
        isMerchantIcon.setVisibility(
                ((opportunityDetailViewData.isMerchantPost())
                        && (opportunityDetailViewData.getStatus() == OpportunityStatus.RECEIVE.getValue()
                        || opportunityDetailViewData.getStatus() == OpportunityStatus.SERVICE.getValue())
                ) ? View.VISIBLE : View.GONE
        );

        // 时间
        if (opportunityDetailViewData.getCreateTime() != 0) {
            // Only a non-zero create time replaces the one already held.
            createTime = opportunityDetailViewData.getCreateTime();
        }
        // The line reads formatted time, a space, the creator nickname and the publish string. For
        // SERVICE or CHARGES with a sales nickname, two spaces, the sales label and that nickname
        // are added.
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
        setStatusDrawable(timeText, opportunityDetailViewData.getStatus());

        // The distance view is shown only for a non-empty distance. Otherwise it keeps the
        // visibility it already had.
        if (!TextUtils.isEmpty(distance)) {
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(distance);
        }

        // 标题
        titleText.setText(opportunityDetailViewData.getTitle());
        // 联系人
        callButton.setNameAndNumber(opportunityDetailViewData.getContact(), opportunityDetailViewData.getMobile());
        // 店名和地址
        nameText.setText(opportunityDetailViewData.getContent().getShopName());
        addressText.setText(opportunityDetailViewData.getContent().getAddress());

        // The position label takes the content's joined position string as it comes.
        jobLabel.setContent(opportunityDetailViewData.getContent().getPositionArraysForIds());
        // One entry is added per photo, with a null URL kept in place, so the list positions match
        // the photo positions. The finished list is handed to the pager after the loop.
        Photo[] photoLinstArrays = opportunityDetailViewData.getContent().getPhotos();
        List<String> stringPhotos = new ArrayList<>();

        for (int i = 0; i < photoLinstArrays.length; i++) {
            stringPhotos.add(photoLinstArrays[i].getUrl() != null ?
                    photoLinstArrays[i].getUrl() : null);
        }

        photoPager.setUrls(stringPhotos);

        // 描述
        descText.setText(TextUtils.isEmpty(opportunityDetailViewData.getDescription()) ? getString
                (R.string.xwc_my_publish_common_null) : opportunityDetailViewData
                .getDescription());

        // 联系方式
        contactText.setText(opportunityDetailViewData.getContact());
        // The hint holds the mobile number only, and the call button above was given just that one
        // number.
        contactHintText.setText(opportunityDetailViewData.getMobile());

        // 招聘人数
        numberLabel.setContent(String.valueOf(opportunityDetailViewData.getContent().getRecruitNumber()));
    }

}
