/*
 * Provides the shared lifecycle plumbing for the app's fragments. Each instance registers with the
 * ServiceLocator event bus and with a receiver for the finish-all broadcast when created, and
 * undoes both when destroyed. A page-enter flag is set by onEnterPage, onLeavePage or
 * setThePageEnter and kept across saved state. While it is true, entering, attaching or restoring
 * the page rebuilds title bar info through onCreateTitleBar and pushes it to the host
 * BaseActivity's TitleBar if that bar last applied a different object. onCreateView is final and
 * caches the subclass view for reuse, and onResume and onPause report page start and end under a
 * name from getPageName or the static StatisticsConfig.
 */
package com.xw.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.AppEnvironment;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.activity.BaseActivity;
import com.xw.common.config.AppConfig;
import com.xw.common.config.StatisticsConfig;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.AppType;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.StatusBarUtils;
import com.xw.common.model.base.Message2;
import com.xw.common.model.base.MessageHandler;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.dialog.LoadingDialog;

import java.util.List;

/**
 * Fragment基类。
 * mView.setClickable(true)，此处设置View可点击，如果子类中的绑定希望设置为ture，可再次设置。
 *
 */
public abstract class BaseFragment extends PlainFragment implements MessageHandler {

    private static final String TAG = "BaseFragment";

    /**
     * Shared by every instance and set through setStatisticsConfig. findPageName reads it only
     * when a subclass's getPageName returns null, so until it is set, such fragments report no
     * page events.
     */
    private static StatisticsConfig sStatisticsConfig;

    /**
     * Action matched by FinishAllReceiver; each fragment whose receiver is still registered calls
     * finishActivity when an intent with this action arrives.
     */
    public static final String ACTION_FINISH_ALL_ACTIVITIES = "com.xw.ACTION_FINISH_ALL_ACTIVITIES";

    /**
     * Bundle key under which onSaveInstanceState stores mIsThePageEnter, so onCreateView can read
     * it back after recreation.
     */
    private static final String KEY_IsThePageEnter = "KEY_IsThePageEnter";

    /**
     * Last title given to setTitle; refreshTitleBarIfAttached copies it into an already built
     * mTitleBarInfo.
     */
    private String mTitle;

    /**
     * Root view cached across onCreateView calls, so onCreateViewIfNull runs only while this is
     * null.
     */
    private View mView;

    /**
     * Non-null exactly while registered with the host activity, which stops onCreate from
     * registering twice and lets onDestroy unregister once.
     */
    private FinishAllReceiver mMyReceiver;

    protected LoadingDialog mLoadingDialog;// 菊花Dialog
    /**
     * Created lazily by showLoadingModelDialog with back-key and outside-touch cancelling turned
     * off, so the user cannot close it; hideLoadingModelDialog does.
     */
    protected LoadingDialog mLoadingModelDialog;// 菊花Dialog，不可取消

    /**
     * True while this fragment is the entered page; it gates the title refresh on attach and
     * restore, updateActivityTitleIfValid and postOnNavigationButtonClick.
     */
    private boolean mIsThePageEnter = false;// 页面是否进入

    /**
     * Built by onCreateTitleBar on a refresh while still null and asked for again on each later
     * refresh until non-null; while null, updateActivityTitleIfValid does nothing.
     */
    private TitleBar2 mTitleBarInfo = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-applies the title bar when attaching to an activity while already marked entered,
        // since the new host's bar has not received this fragment's info.
        if (mIsThePageEnter) {
            refreshTitleBarIfAttached();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered right after super.onCreate, so events can arrive from here until onDestroy
        // unregisters.
        ServiceLocator.getInstance().getEventBus().register(this);

        if (mMyReceiver == null) {
            mMyReceiver = new FinishAllReceiver();
            // Registered through the host activity, so getActivity must be non-null here;
            // onDestroy unregisters through getActivity again.
            getActivity().registerReceiver(mMyReceiver, mMyReceiver.filter);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreateView can restore the entered state, which decides whether the title bar
        // is repainted after recreation.
        outState.putBoolean(KEY_IsThePageEnter, mIsThePageEnter);
    }

    @Override
    public void onDestroy() {
        if (mMyReceiver != null) {
            // Unregistered before super.onDestroy, and the field cleared so the guard in onCreate
            // registers anew if needed.
            getActivity().unregisterReceiver(mMyReceiver);
            mMyReceiver = null;
        }
        super.onDestroy();

        ServiceLocator.getInstance().getEventBus().unregister(this);
    }

    /**
     * Default MessageHandler callback ignores every message; subclasses override it to act on the
     * ones they care about.
     */
    @Override
    public void handle(Message2<?> msg) {
    }

    /**
     * 获取所在Activity的Intent。
     *
     * @return Activity的Intent
     */
    public Intent getActivityIntent() {
        // Null while detached, so callers must handle a missing intent.
        return getActivity() != null ? getActivity().getIntent() : null;
    }

    /**
     * 获取所在Activity的Bundle。
     *
     * @return Activity的Bundle
     */
    public Bundle getActivityParamBundle() {
        Intent intent = getActivityIntent();
        // Null when detached or when the intent carries no bundle under ExtraKeys.BUNDLE.
        return intent != null ? intent.getBundleExtra(ExtraKeys.BUNDLE) : null;
    }

    /**
     * 创建得到TitleBar相关的信息；非父类TitleBar控件
     * <p>
     * 通过重写，进行特殊TitleBar的管理
     *
     * @return null 空表示不用进行TitleBar处理
     */
    public TitleBar2 onCreateTitleBar() {
        return null;
    }

    /**
     * Only a BaseActivity host exposes a TitleBar; any other host, or none, yields null, which
     * turns every title bar helper here into a no-op.
     */
    public TitleBar getActivityTitleBar() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            return baseActivity.getTitleBar();
        }
        return null;
    }

    /**
     * 执行 设置Activity的标题
     *
     * @param title 设置标题
     */
    public void setActivityTitle(String title) {
        TitleBar titleBar = getActivityTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * 安全调用Activity的标题，进入状态的判定才可以执行setActivityTitle；
     *
     * @param title 设置的标题
     */
    public void updateActivityTitleIfValid(String title) {
        // Skipped while the page is not entered or has no title bar info, so a background fragment
        // or one without its own bar leaves the activity title alone.
        if (isThePageEnter() && (mTitleBarInfo != null)) {
            setActivityTitle(title);
        }
    }

    /**
     * 设置TitleBar
     *
     * @param titleBarInfo 设置的TitleBar信息
     */
    protected void refreshTitleBar(TitleBar2 titleBarInfo) {
        // Does nothing for null info or a non-BaseActivity host; otherwise applies the info and
        // shows the bar, undoing any earlier hideTitleBar.
        if (titleBarInfo != null) {
            TitleBar titleBar = getActivityTitleBar();
            if (titleBar != null) {
                titleBar.setInfo(titleBarInfo);
                showTitleBar();
            }
        }
    }

    /**
     * 判定是否需要重新刷新此TitleBar
     * <p>
     * 最近一次刷新时，判定是否需要重新再刷新
     *
     * @param currentInfo 当前的拟变更TitleBar信息
     * @param recentInfo  最近的已经刷新过的TitleBar信息
     * @return 是否需要重新刷新
     */
    public boolean isNeedRefreshTitleBar(TitleBar2 currentInfo, TitleBar2 recentInfo) {
        // Compares references only: a different object always triggers a refresh, while the same
        // object the bar last received does not, whatever its fields now hold. Subclasses can
        // override this to compare contents.
        if (currentInfo != recentInfo) {
            return true;
        }
        return false;
    }

    /**
     * 属于Activity中的Fragment标签时的刷新设置；需要当时attach到Activity上。
     */
    private void refreshTitleBarIfAttached() {
        TitleBar titleBar = getActivityTitleBar();
        if (titleBar != null) {
            // The info is built once; later calls reuse the same object and only copy the current
            // mTitle into it.
            if (mTitleBarInfo == null) {
                mTitleBarInfo = onCreateTitleBar();
            } else {
                mTitleBarInfo.setTitle(getTitle());
            }
            // 判定是否刷新TitleBar
            TitleBar2 titleBarInfo = titleBar.getRecentUpdatedInfo();
            if (isNeedRefreshTitleBar(mTitleBarInfo, titleBarInfo)) {
                refreshTitleBar(mTitleBarInfo);
            } else {
                Logger.debug(TAG, "refreshTitleBarIfAttached>>>isNeedRefreshTitleBar false");
            }
        }
    }

    public TitleBar2 getTitleBarInfo() {
        return mTitleBarInfo;
    }

    /**
     * 设置显示TitleBar
     */
    protected void showTitleBar() {
        TitleBar titleBar = getActivityTitleBar();
        if (titleBar != null) {
            titleBar.show();
        }
    }

    /**
     * 设置隐藏TitleBar
     */
    protected void hideTitleBar() {
        TitleBar titleBar = getActivityTitleBar();
        if (titleBar != null) {
            titleBar.hide();
        }
    }

    /**
     * Called by onCreateView only while no view is cached. The result is stored in mView and
     * returned again on later onCreateView calls, so this runs once per instance unless it returns
     * null.
     */
    public abstract View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container,
                                            Bundle savedInstanceState);

    @Override
    public final View onCreateView(android.view.LayoutInflater inflater,
                                   android.view.ViewGroup container, android.os.Bundle savedInstanceState) {

        // Restoring the flag depends on an app-wide switch; when it is off, saved state is ignored
        // and the flag keeps its in-memory value.
        if (AppEnvironment.getInstance().isPageEnterEnabled()) {
            if (savedInstanceState != null) {
                mIsThePageEnter = savedInstanceState.getBoolean(KEY_IsThePageEnter);
                Logger.info(TAG, "onCreateView>>>mIsThePageEnter=" + mIsThePageEnter);
                if (mIsThePageEnter) {
                    // Lets a page restored as entered get its title bar back without waiting for
                    // another onEnterPage.
                    refreshTitleBarIfAttached();
                }
            }
        }

        if (mView == null) {
            mView = onCreateViewIfNull(inflater, container, savedInstanceState);
            if (mView != null) {
                mView.setClickable(true);
            }
        } else {
            // A reused view may still sit in the container from an earlier call; Android throws if
            // a view that already has a parent is added again, so it is detached first.
            ViewParent parent = mView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(mView);
            }
        }

        // Only the merchant app type sets up the status bar and makes the root fit system windows,
        // guarded by API level 14 and a non-null view.
        if (AppType.XwMerchant.equals(AppConfig.appType)) {
            StatusBarUtils.setupStatusBar(getActivity());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && mView != null) {
                mView.setFitsSystemWindows(true);
            }
        }
        return mView;
    }

    @Override
    public final void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Forwards to the three-argument hook with a null object; this override is final, so
        // subclasses use that hook instead.
        onViewCreated(view, savedInstanceState, null);
    }

    /**
     * 视图创建后的回调，子类可重写。
     * <pre>
     * 第3个参数object的设置，在具体类中定义具体含义。
     * </pre>
     */
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState,
                              Object object) {
    }

    public boolean onBackPressed() {
        // Hides the soft keyboard for the cached view, then reports the press as not consumed by
        // returning false.
        KeyboardUtil.hideSoftInput(getActivity(), mView);
        return false;
    }

    /**
     * 回退上一页面。
     */
    public void goBack() {
        this.goBack(false);
    }

    /**
     * 回到根页面
     *
     * @param gotoRoot 是否去根页面
     */
    public void goBack(boolean gotoRoot) {
        // Does nothing when the host is not a BaseActivity; otherwise it either calls finishToRoot
        // or runs the activity's normal back handling.
        if (getActivity() instanceof BaseActivity) {
            if (gotoRoot) {
                ((BaseActivity) getActivity()).finishToRoot();
            } else {
                ((BaseActivity) getActivity()).onBackPressed();
            }
        }
    }

    public final boolean postOnNavigationButtonClick(View navigationButton, int navigationButtonId) {
        boolean consumed = false;
        // Only an entered page gets onTitleBarNavigationButtonClick; a page in the background
        // returns false, so the click is not consumed here.
        if (isThePageEnter()) {
            Logger.verbose(TAG, "postOnNavigationButtonClick>>>" + this);
            consumed = onTitleBarNavigationButtonClick(navigationButton, navigationButtonId);
        }
        return consumed;
    }

    /**
     * 在onTitleBarNavigationButtonClick中执行点击事件，false表示没有消化掉
     *
     * @param navigationButton   导航的按钮view
     * @param navigationButtonId 导航的按钮view的id
     * @return false没有消化调导航点击事件，向上传递该事件
     */
    protected boolean onTitleBarNavigationButtonClick(View navigationButton, int navigationButtonId) {
        return false;
    }

    /**
     * 通知Fragment的页面进入
     */
    public void onEnterPage() {
        // Sets the flag and immediately pushes this page's title bar info; onLeavePage only clears
        // the flag and leaves the bar as it is.
        mIsThePageEnter = true;
        refreshTitleBarIfAttached();
    }

    /**
     * 通知Fragment的页面离开
     */
    public void onLeavePage() {
        mIsThePageEnter = false;
    }

    /**
     * 获取此Fragment是否进入的状态
     */
    public boolean isThePageEnter() {
        return mIsThePageEnter;
    }

    /**
     * 设置此Fragment是否进入的状态
     */
    public void setThePageEnter(boolean thePageEnter) {
        // Changes the flag without refreshing the title bar, unlike onEnterPage.
        mIsThePageEnter = thePageEnter;
    }

    public void setTitle(int id) {
        // Skipped while detached, because resolving a string resource needs the host context.
        if (getActivity() != null) {
            setTitle(getString(id));
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // Stored even when the bar is not updated, so a later refresh copies it into
        // mTitleBarInfo.
        mTitle = title;
        updateActivityTitleIfValid(mTitle);
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public String getTitle() {
        return mTitle;
    }

    protected void showLoadingDialog() {
        // Created on first use while attached and shown only when not already showing, so repeated
        // calls leave a single dialog on screen.
        if (mLoadingDialog == null && isAdded())
            mLoadingDialog = new LoadingDialog(getActivity());
        if (isAdded() && !mLoadingDialog.isShowing())
            mLoadingDialog.show();
    }

    protected void hideLoadingDialog() {
        // Null-safe, so it can be called before any dialog was ever shown.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showLoadingModelDialog() {
        if (mLoadingModelDialog == null && isAdded()) {
            mLoadingModelDialog = new LoadingDialog(getActivity());
            mLoadingModelDialog.setCancelable(false);
            mLoadingModelDialog.setCanceledOnTouchOutside(false);
        }
        if (isAdded() && !mLoadingModelDialog.isShowing()) {
            mLoadingModelDialog.show();
        }
    }

    protected void hideLoadingModelDialog() {
        if (mLoadingModelDialog != null && mLoadingModelDialog.isShowing()) {
            mLoadingModelDialog.dismiss();
        }
    }

    /**
     * 从此Fragment进入下一个Fragment。
     *
     * @param fragmentClass 下一个Fragment类
     */
    protected final void startNextFragment(Class<? extends BaseFragment> fragmentClass) {
        this.startNextFragment(fragmentClass, null);
    }

    /**
     * 从此Fragment进入下一个Fragment。
     *
     * @param fragmentClass 下一个Fragment类
     * @param bundle        下一个Fragment接收的参数
     */
    protected final void startNextFragment(Class<? extends BaseFragment> fragmentClass,
                                           Bundle bundle) {
        this.startNextFragment(fragmentClass, bundle, 0);
    }

    /**
     * 从此Fragment进入下一个Fragment。
     *
     * @param fragmentClass 下一个Fragment类
     * @param bundle        下一个Fragment接收的参数
     * @param reqestCode    返回的RequestCode
     */
    protected final void startNextFragment(Class<? extends BaseFragment> fragmentClass,
                                           Bundle bundle,
                                           int reqestCode) {
        // A positive code goes to the fragment overload of ActivityLauncher.startFragment together
        // with the code. Zero, which the shorter overloads pass, or a negative code uses the
        // activity overload without a code.
        if (reqestCode > 0) {
            ActivityLauncher.startFragment(this, fragmentClass, bundle, reqestCode);
        } else {
            ActivityLauncher.startFragment(getActivity(), fragmentClass, bundle);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A nested fragment hands the request to its parent, recursively up to the top-level
        // fragment, whose onActivityResult below passes results down to its children.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            super.startActivityForResult(intent, requestCode);
        } else {
            parentFragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to each child fragment without filtering by request code, so each
        // child must check the code itself.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resolves the same name as onResume, so each page start has a matching end; a null name
        // reports nothing.
        String pageName = findPageName();
        if (pageName != null) {
            ServiceLocator.getInstance().getStatistics().onPageEnd(getActivity(), pageName);
            ServiceLocator.getInstance().getAnalytics(2).onPageEnd(getActivity(), pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String pageName = findPageName();
        if (pageName != null) {
            ServiceLocator.getInstance().getStatistics().onPageStart(getActivity(), pageName);
            ServiceLocator.getInstance().getAnalytics(2).onPageStart(getActivity(), pageName);
        }
    }

    public static final void setStatisticsConfig(StatisticsConfig statisticsConfig) {
        sStatisticsConfig = statisticsConfig;
    }

    /**
     * 如果getPageName方法返回null，则从统计配置里找当前类对应的页面名称。
     *
     * @return 页面名称。
     */
    private String findPageName() {
        // A name from the subclass wins; the config, keyed by the concrete class, is the fallback,
        // and null from both means the page is not tracked.
        String pageName = getPageName();
        if (pageName == null && sStatisticsConfig != null) {
            pageName = sStatisticsConfig.getPageName(getClass());
        }
        return pageName;
    }

    /**
     * 页面名称，用于统计。
     *
     * @return 页面名称，返回null表示没有配置在代码里。
     */
    protected String getPageName() {
        return null;
    }

    /**
     * Inner class so that onReceive can call the enclosing fragment's finishActivity.
     */
    private final class FinishAllReceiver extends BroadcastReceiver {

        /**
         * Passed to registerReceiver in onCreate and matches only the finish-all action.
         */
        IntentFilter filter = new IntentFilter(ACTION_FINISH_ALL_ACTIVITIES);

        public FinishAllReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter already limits deliveries to it.
            if (ACTION_FINISH_ALL_ACTIVITIES.equals(intent.getAction())) {
                finishActivity();
            }
        }
    }

}
