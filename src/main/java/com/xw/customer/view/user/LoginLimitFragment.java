/*
 * Shows a notice that login is restricted, with a close icon in the title bar and a single button
 * that opens a separate merchant app. When that app cannot be launched, its download page opens
 * instead. The screen sends no requests: it registers no controller actions and its result
 * callbacks are empty. The close icon and back navigation lead to the home screen through
 * ActivityNavigator.
 */
package com.xw.customer.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.IntentUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 登录受限制提示界面
 */
public class LoginLimitFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.tv_merchant_app)
    private TextView merchantAppButton;     //去商户APP

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_login_limit, null);
        initView(contentView);
        initListeners();
        return contentView;
    }

    /**
     * 初始化View
     * @param contentView
     */
    private void initView(View contentView) {
        ViewInjector.inject(this, contentView);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        merchantAppButton.setOnClickListener(this);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        // The left action is a navigation button drawn with the close icon, and the title comes
        // from the string resource rather than being set on the bar.
        titleBar.leftAction = new TitleBarAction(TitleBarAction.NAVIGATION_BUTTON);
        titleBar.leftAction.iconResId = R.drawable.xwc_ic_x;
        setTitle(R.string.xwc_login_limit_title);
        return titleBar;
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object valueDataWhenCreateViewComplete) {
        showNormalView();
    }

    /**
     * Left empty because this screen issues no controller requests, so the two update callbacks
     * below never need to act.
     */
    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType action, ResponseData responseData, Bundle savedState) {

    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType action, ErrorInfo errorInfo, Bundle savedState) {

    }

    @Override
    public void onClick(View v) {
        // The click is matched by identity against the injected field, not by view id.
        if(v == merchantAppButton) {
            openMerchantApp();
        }
    }

    /**
     * 打开商户APP
     */
    private void openMerchantApp() {
        // A null launch intent for the package sends the user to the download page.
        Intent intent = IntentUtils.getLaunchIntent(getActivity(), "com.xw.merchant");
        if (intent != null) {
            getActivity().startActivity(intent);
        } else {
            ActivityNavigator.toMerchantAppDownload(getActivity());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Home is opened before the base class handles back, so leaving this screen never returns
        // to the login form.
        ActivityNavigator.gotoHome(getActivity());
        return super.onBackPressed();
    }
}
