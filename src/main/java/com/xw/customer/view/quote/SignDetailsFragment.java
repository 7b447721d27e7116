/*
 * Shows the details of a signed service (content, service mode, fee, advertising and payment data)
 * fetched from QuotePriceController by service id. onCreate reads the service id and plugin id
 * from the intent bundle. onCreateContentView injects the views and hides the advertising rows for
 * the recruitment plugin, and onViewCreatedComplete starts the request. The Sign_Details success
 * handler stores the response in detailsData and fills the views from it, while a failure shows
 * the error view. detailsData stays null until that success arrives, and both the contract click
 * and formatCycle read from it.
 */
package com.xw.customer.view.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.quotesign.SignDetailsViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 产品功能：签约详情界面
 *
 */

public class SignDetailsFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.tv_protocol)
    private TextView protocolText;//商务合同

    @ViewInject(id = R.id.tv_sign_service_content)
    private TextView serviceContentText;//服务内容
    @ViewInject(id = R.id.tv_sign_service_mode)
    private TextView serviceModeText;//服务方式
    @ViewInject(id = R.id.tv_sign_service_free)
    private TextView serviceFreeText;//服务费

    @ViewInject(id = R.id.tv_sign_pay_water)
    private TextView payWaterText;//工单流水
    @ViewInject(id = R.id.tv_advertising_position)
    private TextView advertisingPositionText;//广告位
    @ViewInject(id = R.id.ll_advertising_position)
    private LinearLayout advertisingPositionLayout;//广告位布局
    @ViewInject(id = R.id.tv_advertising_time)
    private TextView advertisingTimeText;//广告时间
    @ViewInject(id = R.id.ll_advertising_time)
    private LinearLayout advertisingTimeLayout;//广告时间布局
    @ViewInject(id = R.id.line)
    private View dividerView;//分割线
    @ViewInject(id = R.id.tv_sign_pay_mode)
    private TextView payModeText;//支付方式
    @ViewInject(id = R.id.tv_sign_pay_time)
    private TextView payTimeText;//支付时间
    @ViewInject(id = R.id.tv_sign_pay_number)
    private TextView payNumberText;//交易单号
    @ViewInject(id = R.id.rl_sign_pay_time)
    private LinearLayout payTimeLayout;//支付时间布局
    @ViewInject(id = R.id.rl_sign_pay_number)
    private LinearLayout payNumberLayout;//交易单号布局


    /**
     * Stays 0 when the intent carries no bundle, and is sent as-is to requestSignDetails.
     */
    private int serviceId;
    /**
     * Compared against PluginType values to choose texts and layout; a null or unknown id matches
     * no branch.
     */
    private String pluginId;
    /**
     * Kept after loading so the contract link can pass the signed values on.
     */
    private SignDetailsViewData detailsData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle b = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (b != null) {
                serviceId = b.getInt("serviceId");
                pluginId = b.getString("plugin_id");
            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xwc_frag_sign_details, null);
        ViewInjector.inject(this, view);
        // The recruitment check runs before any data arrives, since it depends only on the plugin
        // id; fillDetails can hide the same rows again when advertising is 0.
        hideAdvertisingIfRecruitment();
        bindListeners();
        return view;
    }

    // 招聘插件隐藏广告位相关布局
    private void hideAdvertisingIfRecruitment(){
        if (PluginType.Recruitment.getValue().equals(pluginId)) {
            advertisingPositionLayout.setVisibility(View.GONE);
            advertisingTimeLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        protocolText.setOnClickListener(this);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titleBar.setTitle(getActivity().getResources().getString(R.string.xwc_sign_pay_details));
        return titleBar;
    }

    @Override
    public void onViewCreatedComplete(View container, Bundle viewCreatedState,
                                      Object dataFromOnCreateContentView) {
        // Each time the view is created the details are requested, and the result comes back
        // through updateViewWithSuccessData or updateViewWithFailData.
        QuotePriceController.getInstance().requestSignDetails(serviceId);
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(QuotePriceController.getInstance(), ActionType.Sign_Details);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction actionType, com.xw.fwcore.interfaces.ActionType subAction, ResponseData data, Bundle user) {
        if (ActionType.Sign_Details.equals(subAction)) {
            // The cast relies on the Sign_Details response being a SignDetailsViewData;
            // detailsData must be set before fillDetails, because formatCycle reads it.
            detailsData = (SignDetailsViewData) data;
            fillDetails(detailsData);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction actionType, com.xw.fwcore.interfaces.ActionType subAction, ErrorInfo errorInfo, Bundle user) {
        if (ActionType.Sign_Details.equals(subAction)) {
            showErrorView(errorInfo);
        }
    }

    // 填充签约详情中的数据项
    private void fillDetails(SignDetailsViewData data) {
        // When pluginId matches none of the three plugins, the service content and mode texts keep
        // whatever the layout holds.
        if (PluginType.FindShop.getValue().equals(pluginId)) {
            serviceContentText.setText(getString(R.string.xwc_sign_findshop));
            // Mode 1 shows a fixed text, and any other mode shows the formatted cycle instead.
            if (data.mode == 1) {
                serviceModeText.setText(getString(R.string.xwc_my_service_find));
            } else {
                serviceModeText.setText(formatCycle(data.cycle));
            }
        } else if (PluginType.TransferShop.getValue().equals(pluginId)) {
            serviceContentText.setText(getString(R.string.xwc_sign_transfer));
            if (data.mode == 1) {
                serviceModeText.setText(getString(R.string.xwc_my_service_transfer));
            } else {
                serviceModeText.setText(formatCycle(data.cycle));
            }
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            serviceContentText.setText(getString(R.string.xwc_sign_recruitment));
            serviceModeText.setText(formatCycle(data.cycle));
        }

        // Advertising 0 hides the rows, yet their texts are still set below on the hidden views.
        if (data.advertising == 0) {
            advertisingPositionLayout.setVisibility(View.GONE);
            advertisingTimeLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        advertisingPositionText.setText(data.advertisementTitle);
        advertisingTimeText.setText(data.advertisingDays + "");
        // The fee shown is getFixAmount() followed by the currency suffix string.
        serviceFreeText.setText(data.getFixAmount() + getString(R.string.xwc_publish_reminder_yuan));
        payWaterText.setText(data.tradeId + "");
        Logger.debug(data.createTime + "::" + data.tradeNo);
        // Pay mode 0 means offline, with no time or trade number shown; 1 shows the Alipay text,
        // and any other value shows the WeChat text.
        if (data.payMode == 0) {
            payModeText.setText(getString(R.string.xwc_service_pay_offline));
            payTimeLayout.setVisibility(View.GONE);
            payNumberLayout.setVisibility(View.GONE);
        } else {
            payModeText.setText(data.payMode == 1 ? getString(R.string.xwc_service_pay_alipay) : getString(R.string.xwc_service_pay_wechat));
            // The payment time comes from createTime through DateUtils.formatDateTime, and the
            // trade number shown is flowNo.
            payTimeText.setText(DateUtils.formatDateTime(data.createTime));
            payNumberText.setText(data.flowNo + "");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_protocol:
                // Opens the contract screen with the loaded business id, cycle, amount,
                // advertising values, plugin id and prepay price.
                ActivityNavigator.startContractActivity(getActivity(),
                        detailsData.businessId,
                        detailsData.cycle,
                        detailsData.amount,
                        detailsData.advertising,
                        detailsData.advertisingDays,
                        pluginId,
                        0,
                        0,
                        detailsData.prepayPrice
                );
                break;

            default:
                break;
        }
    }

    // 将天数格式化为“月+天”的服务周期文字
    private String formatCycle(int cycle) {
        String cycleString;
        if (cycle < 30) {
            // Below 30 days the day count is read from detailsData.cycle, which equals the
            // argument here because fillDetails is called with detailsData.
            cycleString = getString(R.string.xwc_my_service_type_time) + "(" + detailsData.cycle + getString(R.string.xwc_quote_date) + ")";
        } else {
            // Example: cycle 75 gives month 2 and date 15, so both the month and day parts appear;
            // cycle 60 gives date 0, so only the month part is shown.
            int month = cycle / 30;
            int date = cycle - month * 30;
            if (date == 0) {
                cycleString = getString(R.string.xwc_my_service_type_time) + "(" + month + getString(R.string.xwc_quote_month) + ")";
            } else {
                cycleString = getString(R.string.xwc_my_service_type_time) + "(" + month + getString(R.string.xwc_quote_month) + date + getString(R.string.xwc_quote_date) + ")";
            }
        }
        return cycleString;
    }

}
