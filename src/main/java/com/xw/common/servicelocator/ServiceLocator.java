/*
 * Process-wide singleton holding the app's shared services. Helpers that need no Context, such as
 * the event bus, factories, image loader, statistics and account service, are built eagerly with
 * the instance. Components that need a Context are built lazily in synchronized getters over
 * ContextHolder's application context, so ContextHolder.init must run before the first such call.
 * The UI provider and URI handler are plugged in by the app through setters and are null until
 * then.
 */
package com.xw.common.servicelocator;

import android.content.Intent;

import com.spantext.style.SpanTextManager;
import com.xw.base.component.image.ImageLoader;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.bizcategory.BizCategoryRegistry;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.component.upload.manager.UploadManager;
import com.xw.base.data.CategoryDataRegistry;
import com.xw.common.cache.CacheManager;
import com.xw.common.cache.CityInfo;
import com.xw.common.location.CityLocationManager;
import com.xw.common.manager.AppPreferences;
import com.xw.common.manager.MessageState;
import com.xw.base.ui.titlebar.TitleBarFactory;
import com.xw.common.component.Statistics;
import com.xw.common.component.upgrade.UpgradeManager;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.model.account.AccountService;
import com.xw.common.model.base.EventBus;
import com.xw.common.storage.account.AccountStore;
import com.xw.common.util.ContextHolder;
import com.xw.common.widget.dialog.DialogFactory;

import java.util.List;

/**
 * Hands out the app's shared services.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final EventBus mEventBus = new EventBus();
    /**
     * Two Statistics instances told apart only by their constructor name; getStatistics returns
     * the first and getAnalytics the second.
     */
    private final Statistics mStatistics = new Statistics("Statistics");
    private final Statistics mAnalytics = new Statistics("Analytics");
    private final UpgradeManager mUpgradeManager = new UpgradeManager();
    private final DialogFactory mDialogFactory = new DialogFactory();
    private final TitleBarFactory mTitleBarFactory = new TitleBarFactory();
    private final ImageLoader mImageLoader = new ImageLoader();
    private final SpanTextManager mSpanTextManager = new SpanTextManager();
    private final AccountService mAccountService = new AccountService();
    /**
     * Null until the app calls setUiProvider, so callers must either check for null or be sure it
     * was set.
     */
    private UiProvider mUiProvider;
    /**
     * Null until setUriHandler or setActivityBridge runs; both write this same field, so whichever
     * is called later wins.
     */
    private UriHandler mUriHandler;
    private ExitHandler mExitHandler = new ExitHandler() {
        @Override
        public void onExit() {
            // Every fragment's host hears this and finishes.
            Intent intent = new Intent(BaseFragment.ACTION_FINISH_ALL_ACTIVITIES);
            // Limiting the broadcast to the app's own package means only this app's receivers get
            // it.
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

    /**
     * Returns null until AccountService.init has run.
     */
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

    // Components (made on first use, over the application context)
    private DistrictManager mDistrictManager;
    private BizCategoryRegistry mBizCategoryManager;
    private CategoryDataRegistry mRecruitmentCategoryManager;
    private CityLocationManager mLocationManager;
    private CityInfo mCityManager;
    private CacheManager mCacheManager;
    private AppPreferences mPreferences;
    private final UploadManager mUploadManager = new UploadManager();
    private final MessageState mMessageState = new MessageState();

    /** The regions: provinces, cities, districts, business areas. */
    public synchronized DistrictManager getDistrictManager() {
        // Synchronized instance methods all lock the single locator, so two threads can't each
        // build a manager, and the lazy getters wait on one another. The first call pays the
        // construction cost; every later call returns the same instance.
        if (mDistrictManager == null) {
            mDistrictManager = new DistrictManager(ContextHolder.getContext());
        }
        return mDistrictManager;
    }

    /** The business categories (industries). */
    public synchronized BizCategoryRegistry getBizCategoryManager() {
        if (mBizCategoryManager == null) {
            // Built over the application context from ContextHolder, so the registry never keeps
            // an activity alive.
            mBizCategoryManager = new BizCategoryRegistry(ContextHolder.getContext(), BizCategoryRegistry.ASSET);
        }
        return mBizCategoryManager;
    }

    /** The top business categories (industries). */
    public List<BizCategory> getBizCategories() {
        // Not synchronized itself; it relies on getBizCategoryManager being synchronized, so the
        // registry is still built only once.
        return getBizCategoryManager().getCategories(0, false);
    }

    /** The recruitment position categories. */
    public synchronized CategoryDataRegistry getRecruitmentCategoryManager() {
        if (mRecruitmentCategoryManager == null) {
            mRecruitmentCategoryManager = new CategoryDataRegistry(ContextHolder.getContext());
        }
        return mRecruitmentCategoryManager;
    }

    /** Where the device is; it starts locating when first asked for. */
    public synchronized CityLocationManager getLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = new CityLocationManager(ContextHolder.getContext());
        }
        return mLocationManager;
    }

    /** The city the user chose to work in. */
    public synchronized CityInfo getCityManager() {
        if (mCityManager == null) {
            mCityManager = new CityInfo(ContextHolder.getContext());
        }
        return mCityManager;
    }

    public synchronized CacheManager getCacheManager() {
        if (mCacheManager == null) {
            // Also reached through CommonManager.getCacheManager.
            mCacheManager = new CacheManager(ContextHolder.getContext());
        }
        return mCacheManager;
    }

    /** The user's settings (image mode). */
    public synchronized AppPreferences getPreferences() {
        // Every AppPreferences opens the same file, so keeping one here only avoids reopening it
        // on each call.
        if (mPreferences == null) {
            mPreferences = new AppPreferences(ContextHolder.getContext());
        }
        return mPreferences;
    }

    /**
     * Built eagerly with the locator, since its constructor takes no Context.
     */
    public UploadManager getUploadManager() {
        return mUploadManager;
    }

    /** Whether there are messages the user has not seen. */
    public MessageState getMessageState() {
        // One shared instance, so the flag set by whatever notices a new message is the one every
        // screen reads.
        return mMessageState;
    }
}
