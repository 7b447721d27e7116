/*
 * Shows the detail page of one reservation-type business lead on top of the shared detail fragment
 * it extends. createContent inflates the layout, injects the annotated views, sets initial icon
 * states and registers this fragment as the click listener. onViewCreatedComplete asks
 * BusinessController for the detail. Results come back through updateViewWithSuccessData and
 * updateViewWithFailData, which branch on the action type. Detail data is copied into inherited
 * fields and into the views, and the status picks the closed, done or pending layout. A successful
 * receive starts a quota request, and only its reply opens the new business and finishes the
 * activity.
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
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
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
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyBusinessReservationDetailFragment extends MyBusinessCommonDetailFragment {

    /**
     * Set by the MyBusiness_Receive reply and read only later, when the quota reply arrives, so
     * the two responses must come in that order for the right id to be opened.
     */
    private int receiveResultId;

    @Override
    public View createContent(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated with no parent, so the root's layout params from XML are not
        // applied against the container.
        View view = inflater.inflate(R.layout.xwc_frag_my_business_reservation, null);
        initViews(view);
        // Must run after initViews, because the button fields are null until injection has filled
        // them.
        updateButtonVisibility();
        return view;

    }

    /**
     * <p>
     * Description:设置按钮的点击监听
     * </p>
     */
    private void updateButtonVisibility() {

        // The fragment itself is the listener, so clicks are handled by an onClick implemented on
        // this class or its parent.
        improveButton.setOnClickListener(this);
        delayView.setOnClickListener(this);
    }

    private void initViews(View view) {
        // Fills every @ViewInject field from the inflated view; each later access to those fields
        // depends on this call having run first.
        ViewInjector.inject(this, view);
        trailIcon.setVisibility(View.GONE);
        merchantIcon.setVisibility(View.GONE);
        // isNew is an inherited flag that decides whether the "new" badge is shown.
        serviceNewIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the icon's space in the layout; showOverdueTime makes it visible again
        // once a deadline is known.
        expiresAtIcon.setVisibility(View.INVISIBLE);
        callButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
        bindClickListeners();
    }

    /**
     * Despite its name, this only makes the shop, industry and address text selectable and binds
     * no listeners.
     */
    private void bindClickListeners() {
        // 设置是否可选择
        shopNameView.setTextIsSelectable(true);
        industryView.setTextIsSelectable(true);
        addressView.setTextIsSelectable(true);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object createByParent) {
        // The reply arrives asynchronously under MyBusiness_Detail_Info and is rendered by
        // showDetailInfo.
        BusinessController.getInstance().requestDetail(businessId);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, com.xw.fwcore.interfaces.ActionType action,
            ResponseData responseData, Bundle extraArgs) {
        if (ActionType.MyBusiness_Detail_Info.equals(action)) {
            showNormalView();
            showDetailInfo((BusinessDetailViewData)responseData);
        } else if (ActionType.MyBusiness_Receive.matches(action)) {
            // The returned value is kept for the quota step, which runs next.
            receiveResultId = ((RemarkData)responseData).getValue();
            // Receiving is finished only after the quota reply is shown; see showQuotaInfo.
            BusinessController.getInstance().getQuotaDetail();
        } else if (ActionType.Quota_Detail_Info.matches(action)) {
            showQuotaInfo((BusinessQuotaInfoViewData)responseData);
        } else if (ActionType.MyBusiness_Post_Pone.equals(action)) {
            BusinessPostPoneInfoViewData viewData = (BusinessPostPoneInfoViewData)responseData;
            // A null postpone result leaves the countdown as it was.
            if (viewData != null) {
                showOverdueTime(viewData.getOverdueTime());
            }
        } else if (ActionType.MyBusiness_Abort.equals(action)) {
            editBusiness();
            // The result code is set before finish so the calling activity receives it when this
            // screen closes.
            getActivity().setResult(ExtraKeys.RESULT_BUSINESS_CHANGED, new Intent());
            getActivity().finish();
        } else if (ActionType.SendMessageToPersuade.equals(action)) {
            ToastManager.getInstance().show(getString(R.string.xwc_my_business_already_send_message));
        }
    }

    /**
     * Toasts the remaining quota as total minus used, then opens the newly received business; for
     * example total 10 and used 3 shows 7. A null result does nothing, and the reservation item it
     * reads is expected to be non-null.
     */
    private void showQuotaInfo(BusinessQuotaInfoViewData viewData) {
        if (viewData != null) {
            BusinessQuotaResultItemBean quotaInfoBean = viewData.getReservation();
            ToastManager.getInstance().show(
                    getString(R.string.xwc_my_business_residual_quota,
                            quotaInfoBean.getTotal() - quotaInfoBean.getGet()));
            openCreatedBusinessDetail(receiveResultId);
            getActivity().setResult(ExtraKeys.RESULT_BUSINESS_CHANGED, new Intent());
            getActivity().finish();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction request, com.xw.fwcore.interfaces.ActionType action,
            ErrorInfo errorInfo, Bundle extraArgs) {
        // A failed detail load replaces the content with the error view; receive, postpone and
        // abort failures only toast the server message. Failures of other actions, such as the
        // quota request, show nothing.
        if (ActionType.MyBusiness_Detail_Info.equals(action)) {
            showErrorView(errorInfo);
        } else if (ActionType.MyBusiness_Receive.equals(action)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (ActionType.MyBusiness_Post_Pone.equals(action)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (ActionType.MyBusiness_Abort.equals(action)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        }
    }

    private void showDetailInfo(BusinessDetailViewData viewData) {
        // Null detail data leaves whatever the views already show.
        if (viewData == null) {
            return;
        }
        bindDetailFields(viewData);
        showDetailContent(viewData);

        // Runs after the content is filled so it works on the final text of the expiry and award
        // views.
        highlightPriceRange(expiresAtView, awardView);
    }

    /**
     * Copies values into inherited fields as the assignments state; several names differ from the
     * getter they receive, such as the service id stored in serviceTryCount.
     */
    private void bindDetailFields(BusinessDetailViewData viewData) {
        status = viewData.getStatus();
        serviceTryCount = viewData.getServiceId();
        opportunityId = viewData.getOpportunityId();
        // getContent() must be non-null here and in showDetailContent, or these calls throw.
        transferType = viewData.getContent().getType();

        sourceName = viewData.getMobile();
        smsContent = viewData.getMobile();
        shareText = viewData.getContact();
        recruitType = viewData.getShopId();
        detailId = viewData.getCityId();
        orderId = viewData.getLastBargainTime();
        priceInfo = viewData.getPriceInfo();
    }

    private void showDetailContent(BusinessDetailViewData viewData) {
        // The trail icon shows only when the service id is non-zero and the status is SIGNING or
        // SERVICEING.
        trailIcon
                .setVisibility(viewData.getServiceId() != 0
                        && (viewData.getStatus() == ServiceStatus.SIGNING.getCode()
                        || viewData.getStatus() == ServiceStatus.SERVICEING.getCode()) ? View.VISIBLE
                        : View.GONE);
        // The merchant icon uses the same two statuses but depends on the merchant-post flag
        // instead of the service id.
        merchantIcon.setVisibility(viewData.isMerchantPost()
                && (viewData.getStatus() == ServiceStatus.SIGNING.getCode() || viewData.getStatus() == ServiceStatus.SERVICEING
                        .getCode()) ? View.VISIBLE : View.GONE);

        titleView.setText(viewData.getTitle());
        // A receive time of 0 means none was recorded, and the time view then keeps its layout
        // text.
        if (0L != viewData.getReceiveTime()) {

            String receiveDateStr = DateUtils.formatDate(viewData.getReceiveTime());
            timeView.setText(new StringBuffer().append(receiveDateStr)
                    .append(getString(R.string.xwc_my_business_receive_act)).toString());
        }
        setStatusDrawable(timeView, viewData.getStatus());

        // Closed and done get their own layouts; every other status shows the warning text and a
        // live countdown.
        if (viewData.getStatus() == ServiceStatus.SERVICECLOSE.getCode()) {
            showClosedState(viewData);
        } else if (viewData.getStatus() == ServiceStatus.SERVICEDONE.getCode()) {
            showDoneState(viewData);
        } else {
            setCommentTime(viewData, warningView);
            showOverdueTime(viewData.getOverdueTime());
        }

        callButton.setNameAndNumber(viewData.getContact(), viewData.getMobile());
        industryView.setContent(viewData.getContent().getBizCategoryForId());
        shopNameView.setContent(viewData.getContent().getShopName());
        addressView.setContent(viewData.getContent().getAddress());
        // An empty or null description is shown as the placeholder "无".
        descView.setText(TextUtils.isEmpty(viewData.getDescription()) ? "无"
                : viewData.getDescription());
        contactView.setText(viewData.getContact());
        contactPhoneView.setText(viewData.getMobile());

        // The photo array must be non-null; URLs are added in array order, one entry per photo,
        // and a null URL stays null in the list.
        Photo[] photo = viewData.getContent().getPhotos();
        List<String> photoUrls = new ArrayList<String>();
        for (int i = 0; i < photo.length; i++) {
            photoUrls.add(photo[i].getUrl() != null ? photo[i].getUrl() : null);
        }
        photoPager3.setUrls(photoUrls);
        // Gives the inherited photoPager field this layout's pager so shared code can reach it.
        photoPager = photoPager3;
    }

    /**
     * All fields below are filled by ViewInjector.inject from the ids in their annotations.
     */
    @ViewInject(id = R.id.xwc_vpi_lobby_reservation)
    private NumberIndicatorPhotoPager photoPager3;
    @ViewInject(id = R.id.ll_rev_undeal)
    private LinearLayout undealLayout;
    @ViewInject(id = R.id.rl_rev_deal)
    private RelativeLayout dealLayout;
    @ViewInject(id = R.id.ll_rev_delay_btn)
    private LinearLayout delayButtonLayout;
    @ViewInject(id = R.id.tv_l_rev_award)
    private TextView awardView;
    @ViewInject(id = R.id.iv_service_new)
    private ImageView serviceNewIcon;
    @ViewInject(id = R.id.tv_l_rev_contact)
    private TextView contactView;
    @ViewInject(id = R.id.tv_l_rev_contacth)
    private TextView contactPhoneView;
    @ViewInject(id = R.id.tv_l_rev_title)
    private TextView titleView;
    @ViewInject(id = R.id.tv_l_rev_time)
    private TextView timeView;
    @ViewInject(id = R.id.tv_l_rev_expiresAt)
    private TextView expiresAtView;
    @ViewInject(id = R.id.tv_l_delay)
    private TextView delayView;
    @ViewInject(id = R.id.tv_l_rev_shopName)
    private DetailLabelTextView shopNameView;
    @ViewInject(id = R.id.tv_l_rev_industry)
    private DetailLabelTextView industryView;
    @ViewInject(id = R.id.tv_l_rev_address)
    private DetailLabelTextView addressView;
    @ViewInject(id = R.id.tv_l_rev_desc)
    private TextView descView;
    @ViewInject(id = R.id.tv_l_rev_call)
    private CallPhoneButton callButton;
    @ViewInject(id = R.id.tv_rev_filed)
    private TextView filedView;
    @ViewInject(id = R.id.tv_ltsd_day)
    private TextView dayView;
    @ViewInject(id = R.id.tv_ltsd_type)
    private TextView typeView;
    @ViewInject(id = R.id.iv_ltsd_status)
    private ImageView statusIcon;
    @ViewInject(id = R.id.tv_ltsd_time_desc)
    private TextView timeDescView;
    @ViewInject(id = R.id.tv_ltsd_type_desc)
    private TextView typeDescView;
    @ViewInject(id = R.id.tv_l_rev_warning)
    private TextView warningView;
    @ViewInject(id = R.id.rl_rev_rate)
    private RelativeLayout rateLayout;
    @ViewInject(id = R.id.tv_ltsd_rate_fees)
    private TextView rateFeesView;
    @ViewInject(id = R.id.btn_lobby_improve)
    private Button improveButton;
    @ViewInject(id = R.id.iv_trail)
    private ImageView trailIcon;
    @ViewInject(id = R.id.iv_ismerchant)
    private ImageView merchantIcon;
    @ViewInject(id = R.id.iv_l_rev_expiresAt)
    private ImageView expiresAtIcon;


    /**
     * <p>
     * Description:显示逾期时间，挽留时间
     * </p>
     * 
     * @param overdueTime
     */
    private void showOverdueTime(long overdueTime) {
        // Undoes the INVISIBLE and GONE states set during setup or by the closed and done layouts.
        expiresAtView.setVisibility(View.VISIBLE);
        expiresAtIcon.setVisibility(View.VISIBLE);

        // The pattern uses the device's default time zone. It must match the string form that
        // showCountdown passes to DateUtils.getRemainTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Turns the epoch millisecond value into local wall-clock text, because
        // DateUtils.getRemainTime takes the deadline as a string.
        String overdueDateStr = sdf.format(new Date(overdueTime));

        // delayView is passed so the countdown can decide whether the delay action is still
        // offered.
        showCountdown(expiresAtView, overdueDateStr, delayView);
    }

    /**
     * <p>
     * Description:显示逾期时间，判断是否还可以挽留
     * </p>
     * 
     * @param textView textView
     * @param timex timex
     * @param delayView delayView
     */
    protected void showCountdown(TextView textView, String timex, TextView delayView) {
        // The result is read as a pair: index 0 holds a state flag compared with "REMAIN", and
        // index 1 holds the text to display.
        String[] result = DateUtils.getRemainTime(new Date().getTime(), timex, 2);

        StringBuffer sb = new StringBuffer().append(result[1]);
        // The overdue suffix is added only when there is remaining-time text, so an empty result
        // leaves the view blank.
        if (!TextUtils.isEmpty(result[1])) {
            sb.append(getString(R.string.xwc_my_business_over_due));
        }
        textView.setText(sb);
        // Both branches use the same color; only the delay link's visibility depends on whether
        // time remains.
        if ("REMAIN".equals(result[0])) {
            textView.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
            delayView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
            delayView.setVisibility(View.GONE);
        }
    }

    /**
     * <p>
     * Description:显示关闭状态
     * </p>
     * 
     * @param viewData viewData
     */
    private void showClosedState(BusinessDetailViewData viewData) {
        // Cleared before the title bar is rebuilt, so onCreateTitleBar sees the lead as no longer
        // managed.
        isManaged = false;
        // 更新ActionBar
        super.refreshTitleBar(onCreateTitleBar());
        improveButton.setVisibility(View.GONE);
        // lobbyButtonLayout and goRecruitLayout are inherited; a closed lead offers the recruit
        // option, while a done lead hides it.
        lobbyButtonLayout.setVisibility(View.GONE);
        goRecruitLayout.setVisibility(View.VISIBLE);

        // 显示已处理布局
        dealLayout.setVisibility(View.VISIBLE);
        undealLayout.setVisibility(View.GONE);
        // 隐藏逾期时间
        delayView.setVisibility(View.INVISIBLE);
        expiresAtView.setVisibility(View.GONE);

        timeDescView.setText(getString(R.string.xwc_my_business_over_time));
        // In the closed layout, the day view holds the close time and the type view holds the
        // close reason.
        dayView.setText(DateUtils.formatDate(viewData.getCloseTime()));
        typeDescView.setText(getString(R.string.xwc_my_business_reason_str));
        typeView.setText(viewData.getReason());

        // The receive date is repeated in the filed view because the pending time area is hidden
        // in this layout.
        filedView.setText(new StringBuffer().append(DateUtils.formatDate(viewData.getReceiveTime())).append(
                getString(R.string.xwc_my_business_receive_act)));

        // The status icon shows the closed-service drawable through the shared image loader.
        ServiceLocator.getInstance().getImageLoader()
                .displayImage(statusIcon, "", R.drawable.xwc_ic_service_close);
    }

    /**
     * <p>
     * Description:显示完成状态
     * </p>
     * 
     * @param viewData viewData
     */
    private void showDoneState(BusinessDetailViewData viewData) {
        // Same order as in showClosedState: the flag is cleared first, then the title bar is
        // rebuilt.
        isManaged = false;
        // 更新ActionBar
        super.refreshTitleBar(onCreateTitleBar());

        // 更新服务状态图标icon
        ServiceLocator.getInstance().getImageLoader()
                .displayImage(statusIcon, "", R.drawable.xwc_already_opened);
        // 更新服务状态中的时间描述
        timeDescView.setText(getString(R.string.xwc_my_business_close_time));
        dayView.setText(DateUtils.formatDate(viewData.getCloseTime()));

        // 更新服务状态中的服务方描述
        typeDescView.setText(getString(R.string.xwc_my_business_service_type));

        // Without price info, the rate and type views keep their previous text.
        if (viewData.getPriceInfo() != null) {
            // The rate is shown with a percent sign, so a rate of 5 displays as "5%".
            rateFeesView.setText(viewData.getPriceInfo().getRate() + "%");
            // In the done layout, the type view holds the day label built from the price info's
            // days.
            typeView.setText(getDaysLabel(viewData.getPriceInfo().getDays()));
        }

        dealLayout.setVisibility(View.VISIBLE);
        undealLayout.setVisibility(View.GONE);

        // 隐藏按钮
        delayView.setVisibility(View.INVISIBLE);
        improveButton.setVisibility(View.GONE);
        delayButtonLayout.setVisibility(View.GONE);
        lobbyButtonLayout.setVisibility(View.GONE);
        goRecruitLayout.setVisibility(View.GONE);

        filedView.setText(new StringBuffer().append(DateUtils.formatDate(viewData.getReceiveTime())).append(
                getString(R.string.xwc_my_business_receive_act)));

        // The rate row appears only in the done layout; no other state in this class shows it.
        rateLayout.setVisibility(View.VISIBLE);

    }

}
