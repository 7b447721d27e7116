/*
 * Shows one recruitment business record from "my business" and drives its follow-up actions.
 * Creating the view injects the widgets; once the view is ready it requests the detail, and each
 * response returns to updateViewWithSuccessData or updateViewWithFailData, which dispatch on the
 * action type. A detail result copies values into fields inherited from
 * MyBusinessCommonDetailFragment, then fills the screen through one of three status branches:
 * closed, done, or the default countdown. A receive result stores quotaId and requests quota
 * detail. The quota result reads quotaId back, opens the created business and closes this screen,
 * so the two responses must arrive in that order.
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
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.ServiceStatus;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DetailLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.protocolbean.business.BusinessQuotaResultItemBean;
import com.xw.customer.viewdata.business.BusinessDetailViewData;
import com.xw.customer.viewdata.business.BusinessPostPoneInfoViewData;
import com.xw.customer.viewdata.business.BusinessQuotaInfoViewData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description 招聘详情
 */
public class MyBusinessRecruitmentDetailFragment extends MyBusinessCommonDetailFragment {

    /**
     * Photo pager for the recruitment photos; showDetailContent fills it and then assigns it to
     * the inherited photoPager field.
     */
    @ViewInject(id = R.id.xwc_vpi_lobby_recruit)
    private NumberIndicatorPhotoPager photoPager2;

    // 延期按钮区域
    @ViewInject(id = R.id.ll_delay_btn)
    private LinearLayout delayButtonLayout;
    // 待处理
    @ViewInject(id = R.id.ll_recruit_undeal)
    private LinearLayout undealLayout;
    // 服务状态
    @ViewInject(id = R.id.rl_recruit_deal)
    private RelativeLayout dealLayout;
    // 最新图标
    @ViewInject(id = R.id.iv_service_new)
    private ImageView serviceNewIcon;
    // 岗位名称
    @ViewInject(id = R.id.tv_l_rec_title)
    private TextView titleText;
    // 接单时间
    @ViewInject(id = R.id.tv_l_rec_time)
    private TextView timeText;
    // 当前出价
    @ViewInject(id = R.id.tv_l_rec_award)
    private TextView awardText;
    // 过期时间
    @ViewInject(id = R.id.tv_l_rec_expiresAt)
    private TextView expiresAtText;
    // 延期
    @ViewInject(id = R.id.tv_l_delay)
    private TextView delayText;
    // 商家名称
    @ViewInject(id = R.id.tv_l_rec_name)
    private TextView nameText;
    // 工作地点
    @ViewInject(id = R.id.tv_l_rec_addr)
    private TextView addressText;
    // 联系人
    @ViewInject(id = R.id.tv_l_rec_contact)
    private TextView contactText;
    // 联系电话
    @ViewInject(id = R.id.tv_l_rec_contacth)
    private TextView contactHintText;
    // 岗位需求
    @ViewInject(id = R.id.tv_l_rec_job)
    private DetailLabelTextView jobLabel;
    // 工作人数
    @ViewInject(id = R.id.tv_l_rec_number)
    private DetailLabelTextView numberLabel;
    // 工作描述
    @ViewInject(id = R.id.tv_l_rec_desc)
    private TextView descriptionText;
    // 距离
    @ViewInject(id = R.id.tv_l_rec_distance)
    private TextView distanceText;
    // 时长预防性提示
    @ViewInject(id = R.id.tv_l_rec_warning)
    private TextView warningText;
    // 电话
    @ViewInject(id = R.id.tv_l_rec_call)
    private CallPhoneButton callButton;

    // 接单时间
    @ViewInject(id = R.id.tv_rel_filed)
    private TextView relatedFiledText;
    // 关闭日期
    @ViewInject(id = R.id.tv_lrsd_day)
    private TextView dayText;
    // 关闭原因
    @ViewInject(id = R.id.tv_lrsd_type)
    private TextView typeText;
    // 服务费
    @ViewInject(id = R.id.tv_lrsd_fees)
    private TextView feesText;
    // 状态图
    @ViewInject(id = R.id.iv_lrsd_status)
    private ImageView statusIcon;
    // 顶部描述
    @ViewInject(id = R.id.tv_lrsd_time_desc)
    private TextView timeDescText;
    // 顶部描述
    @ViewInject(id = R.id.tv_lrsd_type_desc)
    private TextView typeDescText;
    // 下方描述
    @ViewInject(id = R.id.tv_lrsd_charge_desc)
    private TextView chargeDescText;
    // 服务费区域
    @ViewInject(id = R.id.rl_fee_linear)
    private RelativeLayout feeLayout;
    // 提质按钮
    @ViewInject(id = R.id.btn_lobby_improve)
    private Button improveButton;

    /**
     * Hidden at init and shown by showDetailContent only when the service id is non-zero and the
     * status is signing or servicing.
     */
    @ViewInject(id = R.id.iv_trail)
    private ImageView trailIcon;

    /**
     * Hidden at init and shown by showDetailContent only when the record is a merchant post and
     * the status is signing or servicing.
     */
    @ViewInject(id = R.id.iv_ismerchant)
    private ImageView merchantIcon;

    /**
     * Set INVISIBLE rather than GONE at init, so it keeps its layout space until showOverdueTime
     * makes it visible.
     */
    @ViewInject(id = R.id.iv_l_rec_expiresAt)
    private ImageView expiresAtIcon;

    /**
     * Holds the value from the receive response until the quota detail response arrives, when
     * showQuotaResult passes it to openCreatedBusinessDetail.
     */
    private int quotaId;

    @Override
    public View createContent(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated with no parent, so its root layout params are not resolved
        // against a container here.
        final View contentView = layoutInflater.inflate(R.layout.xwc_frag_my_business_recruit,
                null);
        // Must run before updateButtonVisibility, because the @ViewInject fields stay null until
        // initViews injects them.
        initViews(contentView);
        updateButtonVisibility();
        return contentView;
    }

    /**
     * Only registers this fragment as the click listener for the improve button and the delay
     * text. The fragment must therefore implement View.OnClickListener.
     */
    private void updateButtonVisibility() {
        improveButton.setOnClickListener(this);
        delayText.setOnClickListener(this);
    }

    private void initViews(View view) {
        // Populates every @ViewInject field from the inflated view, so each later line in this
        // method depends on this call running first.
        ViewInjector.inject(this, view);
        trailIcon.setVisibility(View.GONE);
        merchantIcon.setVisibility(View.GONE);
        // isNew is inherited state that decides whether the "new" badge appears.
        serviceNewIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);
        expiresAtIcon.setVisibility(View.INVISIBLE);
        callButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.xwc_ic_callphone, 0, 0, 0);

        bindClickListeners();
    }

    /**
     * Registers no listeners; it only makes the job and headcount labels selectable so users can
     * copy them.
     */
    private void bindClickListeners() {
        jobLabel.setTextIsSelectable(true);
        numberLabel.setTextIsSelectable(true);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle bundle, Object obj) {
        // Uses the inherited businessId; the result comes back asynchronously through the two
        // updateView callbacks below.
        BusinessController.getInstance().requestDetail(businessId);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType type,
                                          ResponseData responseData, Bundle bundle) {
        if (CustomerActionType.MyBusiness_Detail_Info.equals(type)) {
            showNormalView();
            showDetail((BusinessDetailViewData) responseData);
            // Runs only after the detail has been rendered, so the pending action sees the
            // inherited fields that bindDetailFields has just set.
            runPendingAction();
        } else if (CustomerActionType.MyBusiness_Receive.matches(type)) {
            RemarkData remarkData = (RemarkData) responseData;
            // The id is saved before requesting the quota detail, because showQuotaResult needs it
            // later and only this response carries it.
            quotaId = remarkData.getValue();
            BusinessController.getInstance().getQuotaDetail();
        } else if (CustomerActionType.Quota_Detail_Info.matches(type)) {
            showQuotaResult((BusinessQuotaInfoViewData) responseData);
        } else if (CustomerActionType.MyBusiness_Post_Pone.equals(type)) {
            BusinessPostPoneInfoViewData data = (BusinessPostPoneInfoViewData) responseData;
            // On a null payload the existing countdown is left unchanged.
            if (data != null) {
                showOverdueTime(data.getOverdueTime());
            }
        } else if (CustomerActionType.MyBusiness_Abort.equals(type)) {
            editBusiness();
            // Returning RESULT_BUSINESS_CHANGED before finishing tells the calling screen that its
            // list is out of date.
            getActivity().setResult(ExtraKeys.RESULT_BUSINESS_CHANGED, new Intent());
            getActivity().finish();
        } else if (CustomerActionType.SendMessageToPersuade.equals(type)) {
            ToastManager.getInstance().show(getString(R.string.xwc_my_business_already_send_message));
        }
    }

    /**
     * The toast shows the remaining quota as total minus used; for example, total 10 and get 3
     * shows 7. When data is null nothing happens and the screen stays open. getRecruitment() must
     * be non-null.
     */
    private void showQuotaResult(BusinessQuotaInfoViewData data) {
        if (data != null) {
            BusinessQuotaResultItemBean itemBean = data.getRecruitment();
            ToastManager.getInstance().show(
                    getString(R.string.xwc_my_business_residual_quota, itemBean.getTotal()
                            - itemBean.getGet()));
            openCreatedBusinessDetail(quotaId);
            getActivity().setResult(ExtraKeys.RESULT_BUSINESS_CHANGED, new Intent());
            getActivity().finish();
        }
    }

    /**
     * Only these four action types react; a failed quota detail or persuade message produces no
     * feedback.
     */
    @Override
    public void updateViewWithFailData(RequestAction action, ActionType type, ErrorInfo errorInfo,
                                       Bundle bundle) {
        if (CustomerActionType.MyBusiness_Detail_Info.equals(type)) {
            // A failed detail load replaces the content with the error view, while the other
            // failures only show a toast and leave the screen as it is.
            showErrorView(errorInfo);
        } else if (CustomerActionType.MyBusiness_Receive.equals(type)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (CustomerActionType.MyBusiness_Post_Pone.equals(type)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (CustomerActionType.MyBusiness_Abort.equals(type)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        }
    }

    /**
     * The caller has already switched to the normal view, so a null payload leaves empty widgets
     * on screen. highlightPrice runs last, after the time, expiry and award texts have been set.
     */
    private void showDetail(BusinessDetailViewData businessDetailViewData) {
        if (businessDetailViewData != null) {
            bindDetailFields(businessDetailViewData);
            showDetailContent(businessDetailViewData);
            highlightPrice(timeText, expiresAtText, awardText);

        }
    }

    /**
     * Each inherited field gets exactly the getter shown, whatever its name; for example,
     * sourceName and smsContent both receive the mobile number. getContent() must be non-null.
     */
    private void bindDetailFields(BusinessDetailViewData businessDetailViewData) {
        status = businessDetailViewData.getStatus();
        serviceTryCount = businessDetailViewData.getServiceId();
        opportunityId = businessDetailViewData.getOpportunityId();
        transferType = businessDetailViewData.getContent().getType();

        sourceName = businessDetailViewData.getMobile();
        smsContent = businessDetailViewData.getMobile();
        shareText = businessDetailViewData.getContact();
        detailId = businessDetailViewData.getCityId();
        recruitText = businessDetailViewData.getContent().getPositionArraysForIds();
        orderId = businessDetailViewData.getLastBargainTime();
        priceInfo = businessDetailViewData.getPriceInfo();
        paidCount = businessDetailViewData.getMerchantId();
        recruitInfoId = businessDetailViewData.getRecruitmentInfoId();
        recruitType = businessDetailViewData.getShopId();
    }

    private void showDetailContent(BusinessDetailViewData data) {
        // Two conditions must both hold for the icon to show: a non-zero service id and a status
        // of signing or servicing. Service id 0 hides it whatever the status; service id 5 with
        // SIGNING shows it.
        trailIcon.setVisibility((data.getServiceId() == 0) || !((data.getStatus() == ServiceStatus.SIGNING
                .getCode()) || (data.getStatus() == ServiceStatus.SERVICEING
                .getCode())) ? View.GONE : View.VISIBLE);
        merchantIcon.setVisibility(!data.isMerchantPost() || !((data.getStatus() == ServiceStatus.SIGNING
                .getCode()) || (data.getStatus() == ServiceStatus.SERVICEING
                .getCode())) ? View.GONE : View.VISIBLE);

        // distance is inherited; when it is empty, distanceText keeps the visibility set in the
        // layout.
        if (!TextUtils.isEmpty(distance)) {
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(distance);
        }

        titleText.setText(data.getTitle());
        // A receive time of 0 is treated as unset and leaves timeText as it was.
        if (0 != data.getReceiveTime()) {
            StringBuffer timeBuffer = new StringBuffer();
            timeBuffer.append(DateUtils.formatDate(data.getReceiveTime()));
            timeBuffer.append(getString(R.string.xwc_my_business_receive_act));
            timeText.setText(timeBuffer);
        }
        setStatusDrawable(timeText, data.getStatus());

        // Closed and done records show the final-state panels; any other status shows the
        // preventive warning and the overdue countdown.
        if (data.getStatus() == ServiceStatus.SERVICECLOSE.getCode()) {
            showClosedState(data);
        } else if (data.getStatus() == ServiceStatus.SERVICEDONE.getCode()) {
            showDoneState(data);
        } else {
            setCommentTime(data, warningText);
            showOverdueTime(data.getOverdueTime());
        }
        callButton.setNameAndNumber(data.getContact(), data.getMobile());

        nameText.setText(data.getContent().getShopName());
        addressText.setText(data.getContent().getAddress());
        jobLabel.setContent(data.getContent().getPositionArraysForIds());
        // photos must be non-null. Each entry adds one url, null ones included, so the url list
        // has the same length as the photo array.
        Photo[] photos = data.getContent().getPhotos();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            urls.add(photos[i].getUrl() == null ? null : photos[i].getUrl());
        }
        photoPager2.setUrls(urls);
        descriptionText.setText(TextUtils.isEmpty(data.getDescription()) ? getString(R.string
                .xwc_my_publish_common_null) : data.getDescription());
        contactText.setText(data.getContact());
        contactHintText.setText(data.getMobile());
        numberLabel.setContent(String.valueOf(data.getContent().getRecruitNumber()));
        // Gives the superclass access to the filled pager.
        photoPager = photoPager2;
    }

    /**
     * overduetime is epoch milliseconds. It is formatted to a "yyyy-MM-dd HH:mm:ss" string in the
     * device's default time zone, because showCountdown takes a date string.
     */
    private void showOverdueTime(long overduetime) {
        expiresAtText.setVisibility(View.VISIBLE);
        expiresAtIcon.setVisibility(View.VISIBLE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        showCountdown(expiresAtText, dateFormat.format(new Date(overduetime)), delayText);
    }

    /**
     * The overdue suffix is appended only when there is remaining-time text, so empty text stays
     * empty. A "REMAIN" flag shows the delay control and any other flag hides it; both branches
     * use the same light yellow color.
     */
    protected void showCountdown(TextView textView, String dateTime, TextView delayIcon) {
        long now = new Date().getTime();
        // [0] is the state flag, [1] the remaining time text
        String[] overdueArray = DateUtils.getRemainTime(now, dateTime, 2);
        StringBuffer time = new StringBuffer();
        time.append(overdueArray[1]);
        if (TextUtils.isEmpty(overdueArray[1])) {
        } else {
            time.append(getString(R.string.xwc_my_business_over_due));
        }
        textView.setText(time);
        if ("REMAIN".equals(overdueArray[0])) {
            textView.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
            delayIcon.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
            delayIcon.setVisibility(View.GONE);
        }

    }

    /**
     * isManaged is cleared before the title bar is rebuilt, so onCreateTitleBar builds it for the
     * unmanaged state. A closed record hides the fee area and lobby buttons and shows the
     * go-recruit area instead.
     */
    private void showClosedState(BusinessDetailViewData data) {
        isManaged = false;
        super.refreshTitleBar(onCreateTitleBar());
        // hide button
        improveButton.setVisibility(View.GONE);
        feeLayout.setVisibility(View.GONE);

        lobbyButtonLayout.setVisibility(View.GONE);
        goRecruitLayout.setVisibility(View.VISIBLE);

        dealLayout.setVisibility(View.VISIBLE);
        undealLayout.setVisibility(View.GONE);

        delayText.setVisibility(View.INVISIBLE);
        chargeDescText.setVisibility(View.GONE);
        expiresAtText.setVisibility(View.GONE);
        // show data
        timeDescText.setText(getString(R.string.xwc_my_business_over_time));
        dayText.setText(DateUtils.formatDate(data.getCloseTime()));
        typeDescText.setText(getString(R.string.xwc_my_business_reason_str));
        typeText.setText(data.getReason());
        StringBuffer recivedTime = new StringBuffer();
        recivedTime.append(DateUtils.formatDate(data.getReceiveTime()));
        recivedTime.append(getString(R.string.xwc_my_business_receive_act));
        relatedFiledText.setText(recivedTime);
        // The image is given an empty url together with the closed-service drawable.
        ServiceLocator.getInstance().getImageLoader().displayImage(statusIcon, "",
                R.drawable.xwc_ic_service_close);
    }


    /**
     * Unlike the closed state, this shows the fee area and charge description and also hides the
     * delay button area and the go-recruit area. As in the closed state, isManaged is cleared
     * before the title bar is rebuilt.
     */
    private void showDoneState(BusinessDetailViewData data) {
        isManaged = false;
        super.refreshTitleBar(onCreateTitleBar());
        ServiceLocator.getInstance().getImageLoader().displayImage(statusIcon, "", R.drawable.xwc_charge);
        timeDescText.setText(getString(R.string.xwc_my_business_close_time));
        dayText.setText(DateUtils.formatDate(data.getCloseTime()));
        typeDescText.setText(getString(R.string.xwc_my_business_service_type));
        if (data.getPriceInfo() != null) {

            // The fee is the fixed price followed by the yuan unit, and typeText shows the day
            // label. When priceInfo is null, both texts keep their previous content.
            feesText.setText(data.getPriceInfo().getPriceFixed()
                    + getString(R.string.xw_unit_yuan));
            typeText.setText(getDaysLabel(data.getPriceInfo().getDays()));
        }
        chargeDescText.setText(getString(R.string.xwc_my_business_service_fee));
        chargeDescText.setVisibility(View.VISIBLE);

        feeLayout.setVisibility(View.VISIBLE);

        dealLayout.setVisibility(View.VISIBLE);
        undealLayout.setVisibility(View.GONE);

        delayText.setVisibility(View.INVISIBLE);
        // hide button
        improveButton.setVisibility(View.GONE);
        delayButtonLayout.setVisibility(View.GONE);
        lobbyButtonLayout.setVisibility(View.GONE);
        goRecruitLayout.setVisibility(View.GONE);

        // Unlike showDetailContent, this formats the receive time even when it is 0.
        StringBuffer recivedTime = new StringBuffer();
        recivedTime.append(DateUtils.formatDate(data.getReceiveTime()));
        recivedTime.append(getString(R.string.xwc_my_business_receive_act));

        relatedFiledText.setText(recivedTime);
    }

}
