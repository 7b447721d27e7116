package com.xw.common.servicelocator;

import android.content.Intent;

import com.spantext.style.SpanTextManager;
import com.xw.base.component.image.ImageLoader;
import com.xw.base.ui.titlebar.TitleBarFactory;
import com.xw.common.component.Statistics;
import com.xw.common.component.upgrade.UpgradeManager;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.model.account.AccountService;
import com.xw.common.model.base.EventBus;
import com.xw.common.storage.account.AccountStore;
import com.xw.common.util.ContextHolder;
import com.xw.common.widget.dialog.DialogFactory;

/**
 * Hands out the app's shared services.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final EventBus mEventBus = new EventBus();
    private final Statistics mStatistics = new Statistics("Statistics");
    private final Statistics mAnalytics = new Statistics("Analytics");
    private final UpgradeManager mUpgradeManager = new UpgradeManager();
    private final DialogFactory mDialogFactory = new DialogFactory();
    private final TitleBarFactory mTitleBarFactory = new TitleBarFactory();
    private final ImageLoader mImageLoader = new ImageLoader();
    private final SpanTextManager mSpanTextManager = new SpanTextManager();
    private final AccountService mAccountService = new AccountService();
    private UiProvider mUiProvider;
    private UriHandler mUriHandler;
    private ExitHandler mExitHandler = new ExitHandler() {
        @Override
        public void onExit() {
            // Every fragment's host hears this and finishes.
            Intent intent = new Intent(BaseFragment.ACTION_FINISH_ALL_ACTIVITIES);
            intent.setPackage(ContextHolder.getContext().getPackageName());
            ContextHolder.getContext().sendBroadcast(intent);
        }
    };

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    public Statistics getStatistics() {
        return mStatistics;
    }

    /**
     * @param channel the analytics channel (the app counts pages on channel 2)
     */
    public Statistics getAnalytics(int channel) {
        return mAnalytics;
    }

    public UpgradeManager getUpgradeManager() {
        return mUpgradeManager;
    }

    public DialogFactory getDialogFactory() {
        return mDialogFactory;
    }

    public TitleBarFactory getTitleBarFactory() {
        return mTitleBarFactory;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public SpanTextManager getSpanTextManager() {
        return mSpanTextManager;
    }

    public AccountService getAccountService() {
        return mAccountService;
    }

    public AccountStore getAccountStore() {
        return mAccountService.getAccountStore();
    }

    public UiProvider getUiProvider() {
        return mUiProvider;
    }

    public void setUiProvider(UiProvider uiProvider) {
        mUiProvider = uiProvider;
    }

    public UriHandler getUriHandler() {
        return mUriHandler;
    }

    public void setUriHandler(UriHandler uriHandler) {
        mUriHandler = uriHandler;
    }

    /**
     * The main screen's bridge opens in-app addresses, as the uri handler does.
     */
    public void setActivityBridge(UriHandler bridge) {
        mUriHandler = bridge;
    }

    public ExitHandler getExitHandler() {
        return mExitHandler;
    }
}
