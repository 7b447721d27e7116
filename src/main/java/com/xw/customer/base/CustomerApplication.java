/*
 * Configures the customer app at start-up and tracks its open activities. initComponents sets
 * app-wide settings, registers span text styles, sets up the account service and sharing, and
 * hands LoginController to RequestSender for automatic log in. A static stack of live activities
 * is filled by pushActivity and emptied by popActivity or finishAllActivities, and a static
 * reference to the application backs getInstance.
 */
package com.xw.customer.base;

import android.app.Activity;

import com.spantext.style.SpanTextManager;
import com.xw.common.CommonApplication;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.activity.BaseActivity;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.AppType;
import com.xw.common.constant.Environment;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.ContextHolder;
import com.xw.customer.R;
import com.xw.customer.config.CustomerConfig;
import com.xw.customer.controller.LoginController;
import com.xw.customer.model.account.AccountModel;
import com.xw.customer.ui.provider.CustomerUiProvider;
import com.xw.share.ShareManager;
import com.xw.fwcore.network.RequestSender;

import java.util.Stack;

public class CustomerApplication extends CommonApplication {

    private static CustomerApplication instance;

    private static Stack<Activity> activityStack;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
    }

    public static CustomerApplication getInstance() {
        return instance;
    }

    @Override
    protected void initComponents() {
        super.initBaseConfig();
        // appType is set before super.initComponents and before ShareManager.init reads its code
        // below.
        AppConfig.appType = AppType.XwCustomer;

        ContextHolder.init(this);
        ActivityLauncher.setLoginActivityName("com.xw.customer.view.user.LoginActivity");

        super.initComponents();
        CustomerConfig.init(Environment.DEFAULT);
        ServiceLocator.getInstance().setUiProvider(new CustomerUiProvider());

        BaseActivity.themeColorRes = R.color.color_eaeaea;
        // 设置spanText的局部字体样式
        SpanTextManager spanTextManager = ServiceLocator.getInstance().getSpanTextManager();
        spanTextManager.registerStyle("money", R.style.xwc_promotion_award_money);
        spanTextManager.registerStyle("m_gray", R.style.xwc_m_gray);
        spanTextManager.registerStyle("l_black", R.style.xwc_l_black);
        spanTextManager.registerStyle("red", R.style.xwc_l_red);

        // The model is set before init is called on the same service.
        ServiceLocator.getInstance().getAccountService()
                .setAccountModel(AccountModel.getInstance());

        ServiceLocator.getInstance().getAccountService()
                .init(getApplicationContext());

        ShareManager.getInstance().init(getApplicationContext(), AppConfig.getShareConfig(), AppConfig.appType.getCode());
        // An expired session is renewed by an automatic log in before the request is sent again.
        RequestSender.getInstance().setAutoLogin(LoginController.getInstance());
    }

    @Override
    protected String getAppId() {
        return "YOUR_APP_ID";
    }

    public void pushActivity(Activity activity) {
        // The stack is created on the first push; popActivity and finishAllActivities use it
        // without a null check, so a push must come first.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Pushing the same activity twice keeps a single entry.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void popActivity(Activity activity) {
        if (activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
    }

    public void finishAllActivities() {
        // Activities are finished in push order; the size is read once, null entries are skipped,
        // and then the whole stack is cleared.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }
    
    /**
     * 与上面的方法相同，但忽略结束过程中出现的异常
     */
    public void finishAllActivitiesSafely() {
        // Any Exception is dropped, so if finishing throws partway, the later activities are not
        // finished and the stack is not cleared.
        try {
            finishAllActivities();
        } catch (Exception e) {
        }
    }
}
