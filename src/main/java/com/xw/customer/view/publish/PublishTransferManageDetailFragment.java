/*
 * Edits the operating details of a transfer listing: per-customer price, daily amount, consumer
 * groups, peak period, customer counts and a hide flag. initViews injects the widgets, sets input
 * types and length or decimal filters, and attaches TransferContentPicker instances to the two
 * text rows. bindData fills them from the TransferManageDetailBean under "BEAN" in the activity
 * parameters, or from a new bean. The title bar's right button runs saveManageDetail, which writes
 * each widget's content back into that bean, returns it with RESULT_OK and finishes the activity.
 * Loading reads price and daily amount as numbers, but saving passes the raw text through
 * setPriceFiexed and setDailyAmountFiexed without parsing.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.publish.TransferManageDetailBean;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.customer.R;
import com.xw.customer.ui.widget.picker.TransferContentPicker;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.base.util.KeyboardUtil;

/**
 * 描述：经营详情
 */
public class PublishTransferManageDetailFragment extends BaseViewFragment {
    /**
     * Assigned in initViews. The pickers and saveManageDetail's keyboard hiding use it.
     */
    protected Activity activity = null;

    // 客单价
    @ViewInject(id = R.id.xwc_llet_customer_price)
    private LeftLabelEditText customerPriceView;
    // 日配额
    @ViewInject(id = R.id.xwc_llet_quota_per_day)
    private LeftLabelEditText quotaPerDayView;
    // 消费群
    @ViewInject(id = R.id.xwc_lltv_consumer_groups)
    private LeftLabelTextView consumerGroupsView;
    /**
     * Kept only as a field: saveManageDetail reads the consumer groups from the row's content, not
     * from the picker.
     */
    private TransferContentPicker consumerGroupsPicker;
    // 黄金时段
    @ViewInject(id = R.id.xwc_lltv_peak_period)
    private LeftLabelTextView peakPeriodView;
    /**
     * As with the consumer groups picker, the saved value comes from peakPeriodView's content.
     */
    private TransferContentPicker peakPeriodPicker;
    // 店内顾客
    @ViewInject(id = R.id.xwc_llet_shop_inner_customers)
    private LeftLabelEditText shopInnerCustomersView;
    // 外卖顾客
    @ViewInject(id = R.id.xwc_llet_shop_outer_customers)
    private LeftLabelEditText shopOuterCustomersView;
    // VIP顾客
    @ViewInject(id = R.id.xwc_llet_vip_customers)
    private LeftLabelEditText vipCustomersView;
    // 隐藏重要信息
    @ViewInject(id = R.id.mSBTNHideManageInfo)
    private SwitchButton hideInfoSwitch;

    /**
     * Filled in bindData and changed in place on save, so the bean passed in is the one returned.
     */
    private TransferManageDetailBean manageDetailBean;

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The confirm string goes to the factory; the bar's right button triggers
        // saveManageDetail.
        TitleBar2 mTitle = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        mTitle.setTitle(R.string.xwc_publish_manage_info);
        mTitle.leftAction.iconResId = R.drawable.xwc_ic_x;
        return mTitle;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int buttonId) {
        // Only the right button saves and returns true; any other button returns false.
        if (TitleBarAction.RIGHT_BUTTON == buttonId) {
            saveManageDetail();
            return true;
        }
        return false;
    }

    private void saveManageDetail() {
        // Hides the keyboard before reading the fields.
        KeyboardUtil.hideSoftInput(activity, vipCustomersView);
        // Contents are stored as typed, with no trimming or parsing, so empty text is saved as
        // empty text.
        manageDetailBean.setPriceFiexed(customerPriceView.getContent());
        manageDetailBean.setDailyAmountFiexed(quotaPerDayView.getContent());
        manageDetailBean.setConsumerGroups(consumerGroupsView.getContent());
        manageDetailBean.setPeakPeriod(peakPeriodView.getContent());
        manageDetailBean.setShopInnerCustomers(shopInnerCustomersView
                .getContent());
        manageDetailBean.setShopOuterCustomers(shopOuterCustomersView
                .getContent());
        manageDetailBean.setVipCustomers(vipCustomersView.getContent());
        // The switch becomes 1 or 0, matching the == 1 check when loading.
        manageDetailBean.setHideInfo(hideInfoSwitch.isChecked() ? 1 : 0);

        // Returned under "BEAN", the key bindData reads.
        Intent data = new Intent();
        data.putExtra("BEAN", manageDetailBean);
        getActivity().setResult(Activity.RESULT_OK, data);
        finishActivity();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before bindData, which writes into the injected views. bindListeners
        // currently adds nothing.
        View contentView = inflater.inflate(
                R.layout.xwc_frag_publish_transfer_manage_detail, null);
        initViews(contentView);
        bindData();
        bindListeners();
        return contentView;
    }

    private void initViews(View contentView) {
        ViewInjector.inject(this, contentView);
        activity = getActivity();
        vipCustomersView.setSeparateLineVisibility(false);

        // Decimal keyboard. The length cap of 7 and the DecimalInputFilter both apply, and input
        // must pass each filter.
        customerPriceView.getContentEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        customerPriceView
                .getContentEditText()
                .setFilters(
                        new InputFilter[] { new InputFilter.LengthFilter(7),
                                new DecimalInputFilter(4, 2) });
        quotaPerDayView.getContentEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        quotaPerDayView
                .getContentEditText()
                .setFilters(
                        new InputFilter[] { new InputFilter.LengthFilter(7),
                                new DecimalInputFilter(4, 2) });
        // Limits the text shown in the row to 20 characters, even for a longer array entry.
        consumerGroupsView.getContentTextView().setFilters(
                new InputFilter[] { new InputFilter.LengthFilter(20) });
        // Options come from a string array resource, and the picker is bound to the row it fills.
        consumerGroupsPicker = new TransferContentPicker(activity,
                consumerGroupsView, activity.getResources().getStringArray(
                        R.array.xwc_transfer_consumer_groups), 20, 0.6);
        peakPeriodView.getContentTextView().setFilters(
                new InputFilter[] { new InputFilter.LengthFilter(20) });
        peakPeriodPicker = new TransferContentPicker(activity, peakPeriodView,
                activity.getResources().getStringArray(
                        R.array.xwc_transfer_peak_period), 20, 0.6);
        // The three customer-count fields are free text capped at 20 characters.
        shopInnerCustomersView.getContentEditText().setFilters(
                new InputFilter[] { new InputFilter.LengthFilter(20) });
        shopOuterCustomersView.getContentEditText().setFilters(
                new InputFilter[] { new InputFilter.LengthFilter(20) });
        vipCustomersView.getContentEditText().setFilters(
                new InputFilter[] { new InputFilter.LengthFilter(20) });
    }

    private void bindData() {
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            manageDetailBean = bundle.getParcelable("BEAN");
        }
        if (manageDetailBean == null) {
            manageDetailBean = new TransferManageDetailBean();
        }
        // The check uses longValue, so any amount below 1 is shown blank. For example, 0.5 gives 0
        // and the field stays empty.
        customerPriceView
                .setContentText(manageDetailBean.getPrice().longValue() > 0 ? DateUtils
                        .formatAmount(manageDetailBean.getPrice()) : "");
        quotaPerDayView
                .setContentText(manageDetailBean.getDailyAmount().longValue() > 0 ? DateUtils
                        .formatAmount(manageDetailBean.getDailyAmount()) : "");
        // Null or empty strings are shown as "", and the same applies to each text field below.
        consumerGroupsView
                .setContentText(TextUtils.isEmpty(manageDetailBean
                        .getConsumerGroups()) ? "" : manageDetailBean
                        .getConsumerGroups());
        peakPeriodView.setContentText(TextUtils
                .isEmpty(manageDetailBean.getPeakPeriod()) ? "" : manageDetailBean
                .getPeakPeriod());
        shopInnerCustomersView
                .setContentText(TextUtils.isEmpty(manageDetailBean
                        .getShopInnerCustomers()) ? "" : manageDetailBean
                        .getShopInnerCustomers());
        shopOuterCustomersView.setContentText(TextUtils
                .isEmpty(manageDetailBean.getShopOuterCustomers()) ? ""
                : manageDetailBean.getShopOuterCustomers());
        vipCustomersView.setContentText(TextUtils.isEmpty(manageDetailBean
                .getVipCustomers()) ? "" : manageDetailBean.getVipCustomers());
        // Only a stored value of exactly 1 turns the hide switch on.
        hideInfoSwitch.setChecked(manageDetailBean.getHideInfo() == 1);
    }

    /**
     * No listeners are needed on this screen.
     */
    private void bindListeners() {
    }

    /**
     * Empty, like the update callbacks below, since no controller requests are made here.
     */
    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction,
            ActionType actionType, ResponseData bean, Bundle bundle) {
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction,
            ActionType actionType, ErrorInfo bean, Bundle bundle) {
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
            Object extraData) {
        showNormalView();
    }
}
