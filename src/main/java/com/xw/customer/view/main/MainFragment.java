/*
 * Drives the home screen: a pull-to-refresh list whose header holds shortcut entries, an
 * auto-scrolling headline ticker, transfer-shop and find-shop example slots, and a two-tab pager
 * of ranking fragments. When the content view is created, the header is inflated and injected,
 * listeners are bound, and initial data is set up. onViewCreatedComplete then requests main info.
 * Its Main_Info result binds the examples and requests headlines. Controller results for the
 * registered action types come back through updateViewWithSuccessData and updateViewWithFailData.
 * A city change runs from the title bar through the city picker, onActivityResult and changeCity,
 * then back to a User_ChangeCity success that refreshes the title, main info and both ranking
 * tabs.
 */
package com.xw.customer.view.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xw.base.component.district.District;
import com.xw.base.util.MachineCode;
import com.xw.base.util.Logger;
import com.xw.base.util.PreferenceUtil;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.activity.BaseSlideMenuActivity;
import com.xw.common.adapter.RefreshListAdapter;
import com.xw.common.cache.CityInfo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.AutoScrollListView;
import com.xw.common.widget.NoScrollAndMeasurementViewPager;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.base.CustomerApplication;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.controller.HeadLinesController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.LaunchController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.PublishController;
import com.xw.customer.controller.StatisticsController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.example.ExampleItemBean2;
import com.xw.customer.protocolbean.headlines.HeadLinesItemBean;
import com.xw.customer.protocolbean.wallet.RankInfo;
import com.xw.customer.ui.main.PublishFragment;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.top.TopFragment;
import com.xw.customer.viewdata.Statics.StaticsInfoViewData;
import com.xw.customer.viewdata.main.MainInfoViewData;
import com.xw.customer.viewdata.headlines.HeadLinesViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;

import in.srain.cube.views.pager.TabPageIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainFragment extends BaseViewFragment {


    /**
     * Looked up by id on the inflated root in injectViews, not by annotation. The annotated fields
     * below are resolved against the header view instead.
     */
    private PullToRefreshLayout refreshLayout;
    /**
     * Looked up by id on the root layout like refreshLayout. Its clicks go to mainClickListener.
     */
    private TextView publishButton;
    @ViewInject(R.id.xwc_list)
    private AutoScrollListView headLinesList;
    @ViewInject(R.id.rl_transfer)
    private View transferView;
    @ViewInject(R.id.rl_siting)
    private View sitingView;
    @ViewInject(R.id.rl_league)
    private View leagueView;
    @ViewInject(R.id.rl_reservation)
    private View reservationView;
    @ViewInject(R.id.rl_recruitment)
    private View recruitmentView;
    @ViewInject(R.id.tv_tranfer_shop_example)
    private TextView transferExampleText;
    @ViewInject(R.id.tv_find_shop_example)
    private TextView findShopExampleText;

    @ViewInject(R.id.ll_tranfer_shop)
    private LinearLayout transferShopLayout;
    @ViewInject(R.id.ll_find_shop)
    private LinearLayout findShopLayout;
    @ViewInject(R.id.pws)
    private TabPageIndicator tabIndicator;
    @ViewInject(R.id.pager)
    private NoScrollAndMeasurementViewPager pager;
    /**
     * Children of transferShopLayout from index 1 on. In bindTransferExamples the last entry
     * serves as the "no examples" placeholder, and the rest are data slots.
     */
    private List<View> transferExampleViews;
    /**
     * Filled like transferExampleViews, from findShopLayout children from index 1 on. Its last
     * entry is the empty-state placeholder.
     */
    private List<View> findShopExampleViews;
    /**
     * The host activity cast in onCreate, so the host must be a BaseSlideMenuActivity or the cast
     * throws. It is used to register and unregister the status receiver and to toggle the slide
     * menu.
     */
    private BaseSlideMenuActivity slideMenuActivity;
    /**
     * Set in onCreateTitleBar. updateCityTitle and refreshUserIcon change its icon and text, then
     * push the changes with refreshTitleBar.
     */
    private TitleBar2 titleBar;
    /**
     * onBackPressed gives it the first chance at the back key while it is non-null and visible.
     * onDestroy clears it.
     */
    private PublishFragment publishFragment;
    /**
     * Created and registered once in onCreate. onDestroy unregisters it and resets it to null.
     */
    private StatusReceiver statusReceiver;
    private RankAdapter rankAdapter;
    private HeadLinesAdapter headLinesAdapter;
    /**
     * Replaced by the Work_GetHomeStatics success result. In this class its values are only read
     * for a debug log.
     */
    private StaticsInfoViewData staticsInfo = new StaticsInfoViewData();
    private MainPagerAdapter pagerAdapter;
    /**
     * Holds the two ranking TopFragments in tab order: index 0 is the city ranking and index 1 the
     * nationwide ranking, matching tabTitles.
     */
    private List<BaseViewFragment> fragments = new ArrayList<BaseViewFragment>();

    /**
     * The number of headline rows visible at once. It is also used by autoScrollListener to detect
     * when the last window of rows has been reached.
     */
    private static int visibleItemCount = 2;

    /**
     * Tab labels indexed by pager position in TabViewHolder.createView. Their order must match
     * fragments.
     */
    private String[] tabTitles = new String[]{"城市排行榜", "全国排行榜"};

    private AutoScrollListView.OnAutoScrollListener autoScrollListener = new AutoScrollListView.OnAutoScrollListener() {

        @Override
        public void onScrollStart(int firstVisibleIndex) {
        }

        @Override
        public void onScrollEnd(int firstVisibleIndex) {
            // The last full window starts at count minus visible rows. For example, with 10
            // headlines and 2 visible rows, a scroll ending at index 8 triggers a reload.
            if (firstVisibleIndex == headLinesList.getAdapter().getCount() - visibleItemCount) {
                // Asks for 50 headlines. The HeadLines_GetList success branch replaces the adapter
                // items and jumps back to the first row, so the ticker starts over.
                HeadLinesController.getInstance().requestHeadLines(50);
            }
        }
    };

    private View.OnClickListener headLineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set by HeadLinesAdapter.convert. Placeholder rows get neither the tag nor
            // this listener.
            HeadLinesItemBean item = (HeadLinesItemBean) v.getTag(R.id.xw_data_item);
            OpportunityController.getInstance().openDetail(getActivity(), item.sourceId, 3);
        }
    };



    /**
     * Handles every shortcut, publish and example-header click by comparing the clicked view's
     * identity with the injected fields.
     */
    private View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the reservation and recruitment dialogs receive this bundle, with "name" mapped
            // to null.
            Bundle bundle = new Bundle();
            bundle.putString("name", null);
            if (v == publishButton) {
                PublishController.getInstance().showPublish(getActivity());
            } else if (v == transferView) {
                OpportunityController.getInstance().openTransfer(MainFragment.this, null, 1);
            } else if (v == sitingView) {
                OpportunityController.getInstance().openSiting(MainFragment.this, null, 1);
            } else if (v == leagueView) {
                OpportunityController.getInstance().openLeague(getActivity(), 0);
            } else if (v == reservationView) {
                // The request code routes this dialog's result back to onActivityResult, which
                // only acts on the city request code.
                InfoDialogController.getInstance().showReservation(MainFragment.this, bundle, ExtraKeys.REQUEST_CODE_RESERVATION);
            } else if (v == recruitmentView) {
                InfoDialogController.getInstance().showRecruitment(MainFragment.this, bundle, ExtraKeys.REQUEST_CODE_RECRUITMENT);
            } else if (v == transferExampleText) {
                // The examples list is scoped to the city id currently held in user info.
                ExampleController.getInstance().showExamples(getActivity(), PluginType.TransferShop.getValue(), UserController.getInstance().getUserInfo().getCityId());
            } else if (v == findShopExampleText) {
                ExampleController.getInstance().showExamples(getActivity(), PluginType.FindShop.getValue(), UserController.getInstance().getUserInfo().getCityId());
            }
        }
    };


    //排行榜的点击事件
    private View.OnClickListener rankClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set by RankAdapter.convert for non-placeholder rows only.
            RankInfo item = (RankInfo) v.getTag(R.id.xw_data_item);
            EmployeeController.getInstance().gotoEmployeeDetail(getActivity(), item.getUserId());
        }
    };

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The title bar is kept in a field, so later city and message-state changes can edit it
        // and call refreshTitleBar.
        titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_main_title_mine);
        titleBar.setTitle(getTitle());
        titleBar.getTitleItem().iconResId = R.drawable.xwc_ic_title_logo;
        // The left action starts with the city icon and empty text. updateCityTitle later puts the
        // city name here.
        titleBar.leftAction.iconResId = R.drawable.xwc_ic_city;
        titleBar.leftAction.text = "";
        // true则使用带小红点图标
        titleBar.rightAction.iconResId = ServiceLocator.getInstance().getMessageState().hasNewMessage()
                ? R.drawable.xwc_ic_my_with_point
                : R.drawable.xwc_ic_my;
        // The right icon chosen above follows the same rule as refreshUserIcon, which reapplies it
        // when the status broadcast arrives.
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("MainFragment", "onCreate>>>New MainFragment");
        // 获取侧滑父Activity
        slideMenuActivity = (BaseSlideMenuActivity) getActivity();
        // 注册广播接收器【监听状态变化】
        if (statusReceiver == null) {
            // The null check keeps a second onCreate on the same instance from registering a
            // second receiver.
            statusReceiver = new StatusReceiver();
            // It is registered on the activity rather than the fragment, so onDestroy must
            // unregister it through the same activity reference.
            slideMenuActivity.registerReceiver(statusReceiver, statusReceiver.filter);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Results of the action types registered here are what reach updateViewWithSuccessData and
        // updateViewWithFailData.
        super.registerControllerAction(UserController.getInstance(), ActionType.User_ChangeCity);
        super.registerControllerAction(LaunchController.getInstance(), ActionType.Main_Info);
        super.registerControllerAction(
                StatisticsController.getInstance(),
                ActionType.Device_Mark,
                ActionType.Work_GetHomeStatics
        );
        super.registerControllerAction(HeadLinesController.getInstance(), ActionType.HeadLines_GetList);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated without a parent. The base class takes the returned view as the
        // content.
        View view = inflater.inflate(R.layout.xwc_frag_main, null);
        // The order matters: bindClickListeners and initData read the fields that injectViews
        // assigns, so injection must run first.
        injectViews(view);
        bindClickListeners();
        initData();
        Logger.info("FragmentState", "MainFragment->onCreateViewIfNull>>>");
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This runs after super.onSaveInstanceState has written outState. It empties the list
        // returned by getFragments when both the manager and the list are non-null.
        if (getChildFragmentManager() != null && getChildFragmentManager().getFragments() != null) {
            getChildFragmentManager().getFragments().clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ticker is stopped while paused. onResume starts it again after requesting a refresh.
        headLinesList.stopScroll();
    }

    @Override
    public void onDestroy() {
        // The reference is dropped before super.onDestroy, so onBackPressed no longer routes to
        // it.
        publishFragment = null;
        super.onDestroy();
        // 解除注册广播接收器【监听状态变化】
        try {
            if (statusReceiver != null && slideMenuActivity != null) {
                slideMenuActivity.unregisterReceiver(statusReceiver);
                // Resetting to null makes a repeated onDestroy skip the unregister.
                statusReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int pos) {
        // The navigation button opens the city picker with REQUEST_CODE_CITY, and its result is
        // handled in onActivityResult.
        if (TitleBarAction.NAVIGATION_BUTTON == pos) {
            UserController.getInstance().selectCity(MainFragment.this, ExtraKeys.REQUEST_CODE_CITY);
        } else if (TitleBarAction.RIGHT_BUTTON == pos) {
            slideMenuActivity.toggleMenu();
        } else {
            // Any other position is reported as unhandled, so the base class can process it.
            return false;
        }
        return true;
    }

    /**
     * Refreshes the message-dot icon on the title bar whenever the common status-changed action is
     * broadcast.
     */
    private class StatusReceiver extends BroadcastReceiver {

        /**
         * Public so that onCreate can pass it to registerReceiver. It holds the single action this
         * receiver handles.
         */
        public IntentFilter filter;

        public StatusReceiver() {
            filter = new IntentFilter();
            // 监听状态变化，刷新标题栏图标
            filter.addAction("com.xw.common.ACTION_BROADCAST_STATUS_CHANGED");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because onReceive only acts on the status-changed
            // action.
            if ("com.xw.common.ACTION_BROADCAST_STATUS_CHANGED".equals(intent.getAction())) {
                refreshUserIcon();
            }
        }

    }

    /**
     * 刷新用户图标
     */
    private void refreshUserIcon() {
        // The dotted icon is used while the message state reports a new message. Otherwise the
        // plain icon is used.
        titleBar.rightAction.iconResId = ServiceLocator.getInstance().getMessageState().hasNewMessage()
                ? R.drawable.xwc_ic_my_with_point
                : R.drawable.xwc_ic_my;
        // Changing iconResId alone does not update the display. refreshTitleBar pushes the change
        // to the visible bar.
        super.refreshTitleBar(titleBar);
    }

    @Override
    public boolean onBackPressed() {
        // Back goes to publishFragment only while it exists and is visible. Otherwise the base
        // class decides.
        if (publishFragment != null && publishFragment.isVisible()) {
            // 只有publishFragment可见时，优先处理它的返回
            return publishFragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新首页
        LaunchController.getInstance().refresh();
        // The second refresh call passes the current user id from user info. The no-argument
        // refresh is issued first.
        LaunchController.getInstance().refresh(UserController.getInstance().getUserInfo().getUserId());
        // 重新开始头条自动滚动
        headLinesList.startScroll();
    }

    private void injectViews(View view) {
        // These two views sit in the main layout, outside the header, so they are looked up on the
        // root view.
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptr_layout);
        publishButton = (TextView) view.findViewById(R.id.xwc_btn_publish);

        // The header is added to the pull-to-refresh list, so shortcuts, examples, headlines and
        // tabs all scroll with it.
        View headerView = View.inflate(getActivity(), R.layout.xwc_layout_main_header, null);
        refreshLayout.getListView().addHeaderView(headerView);

        // The annotated fields are resolved against headerView, so their ids must belong to the
        // header layout.
        ViewInjector.inject(this, headerView);

        // Both init calls use injected fields (the example layouts, pager and tabIndicator), so
        // they must follow the inject call.
        initExampleViews();
        initViewPager();
    }

    // 设置点击监听
    private void bindClickListeners() {
        publishButton.setOnClickListener(mainClickListener);
        transferView.setOnClickListener(mainClickListener);
        sitingView.setOnClickListener(mainClickListener);
        leagueView.setOnClickListener(mainClickListener);
        reservationView.setOnClickListener(mainClickListener);
        recruitmentView.setOnClickListener(mainClickListener);
        // The auto-scroll listener reloads headlines when the ticker reaches its last window.
        headLinesList.setOnAutoScrollListener(autoScrollListener);

        transferExampleText.setOnClickListener(mainClickListener);
        findShopExampleText.setOnClickListener(mainClickListener);

    }

    // 初始化显示数据
    private void initData() {
        // 首次进入，以服务器返回城市为准
        int cityId = UserController.getInstance().getUserInfo().getCityId();
        // A city id of 0 means user info carries no city, so the cached city is left as it is.
        if (cityId != 0) {
            // 保存城市id到本地
            saveCityToStorage(cityId);
        }
        // 更新显示的城市名
        updateCityTitle();
        // 初始化排行榜列表
        rankAdapter = new RankAdapter(getActivity(), R.layout.xwc_frag_wallet_ranking_item);
        // The ranking adapter starts as a single invisible placeholder row that refreshRanking
        // puts in.
        refreshLayout.setAdapter(rankAdapter, true);
        refreshLayout.setPullEnabled(true, false);

        // 刷新排行榜
        refreshRanking();

        // 初始化头条数据
        initHeadLines();
        // 检测是否首次安装，上报设备编号信息
        checkSentStat();
    }


    private void initExampleViews() {
        transferExampleViews = new ArrayList<View>();
        findShopExampleViews = new ArrayList<View>();
        // Child 0 of each layout is skipped. For example, a layout with 4 children gives 3 slots:
        // the first 2 hold examples and the last is the empty placeholder.
        for (int i = 1; i < transferShopLayout.getChildCount(); i++) {
            transferExampleViews.add(transferShopLayout.getChildAt(i));
        }
        for (int i = 1; i < findShopLayout.getChildCount(); i++) {
            findShopExampleViews.add(findShopLayout.getChildAt(i));
        }
    }


    private void initViewPager() {
        //添加fragment
        initTopFragments();

        // The child fragment manager is used because these pages are nested inside this fragment.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // Each tab view is built by TabViewHolder, which labels it from tabTitles by position.
        tabIndicator.setViewHolderCreator(new TabPageIndicator.ViewHolderCreator() {
            @Override
            public TabPageIndicator.ViewHolderBase createViewHolder() {
                return new TabViewHolder();
            }
        });
        // 选中tab时切换到对应页面
        tabIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a tab moves the pager to the same position.
                pager.setCurrentItem(position);
            }
        });
        tabIndicator.setClickable(true);
        tabIndicator.setViewPager(pager);
        // The city ranking tab at index 0 is shown first.
        pager.setCurrentItem(0);
    }

    private void initTopFragments() {
        TopFragment cityFragment = new TopFragment();
        TopFragment fullCountryFragment = new TopFragment();
        Bundle cityBundle = new Bundle();
        // The city tab reads the user's city id once here. After a city change, User_ChangeCity
        // calls refreshView on each fragment.
        cityBundle.putInt(BundleKeys.AREA_ID, UserController.getInstance().getUserInfo().getCityId());
        Bundle fullCountryBundle = new Bundle();
        // Area id 0 is what the nationwide tab receives, in contrast to the city id given to the
        // city tab.
        fullCountryBundle.putInt(BundleKeys.AREA_ID, 0);
        cityFragment.setArguments(cityBundle);
        fullCountryFragment.setArguments(fullCountryBundle);

        fragments.add(cityFragment);
        fragments.add(fullCountryFragment);
    }

    private void initHeadLines() {
        headLinesAdapter = new HeadLinesAdapter(getActivity());
        // A single placeholder item keeps the adapter non-empty before the first headline
        // response. convert renders it invisible.
        headLinesAdapter.setItems(createEmptyHeadLines());
        headLinesList.setAdapter(headLinesAdapter);
        // Two rows are visible at once, matching visibleItemCount, which autoScrollListener uses
        // for its end check.
        headLinesList.setVisibilityCount(visibleItemCount);
        int height = headLinesList.getLayoutParams().height;
        // Each scroll step is half of the list's layout-param height, which is one row when two
        // rows are visible. For example, a height of 200 px gives 100 px steps.
        headLinesList.setScrollDistancePx(height / 2);
    }

    private List<HeadLinesItemBean> createEmptyHeadLines() {
        List<HeadLinesItemBean> list = new ArrayList<HeadLinesItemBean>();
        HeadLinesItemBean item = new HeadLinesItemBean();
        item.isEmpty = true;
        list.add(item);
        return list;
    }

    // 更新显示的城市名
    private void updateCityTitle() {
        // The name comes from the city cache that saveCityToStorage fills. An empty name opens the
        // picker and shows a placeholder string instead.
        String cityName = ServiceLocator.getInstance().getCityManager().getCityName();
        if (TextUtils.isEmpty(cityName)) {
            // 无缓存信息需要加载城市列表，界面需要刷新，所以被callback在onActivityResult之中
            UserController.getInstance().selectCity(MainFragment.this, ExtraKeys.REQUEST_CODE_CITY);
            cityName = getResources().getString(R.string.xwc_city_refresh);
        }
        // titleBar may still be unset when this runs. In that case only the picker request and the
        // placeholder lookup happen.
        if (titleBar != null) {
            titleBar.setTitle(getTitle());
            titleBar.leftAction.text = cityName;
            // The visible title bar is refreshed only when the base class reports that the page
            // has been entered.
            if (super.isThePageEnter()) {
                super.refreshTitleBar(titleBar);
            }
        }
    }

    // 检测是否首次安装，上报设备编号信息
    private void checkSentStat() {
        String machineCode = MachineCode.get();
        Logger.error("//////////////checkHasSentStat/machineCode======:" + machineCode);
        // The product type and event code are passed through unchanged to the device-mark request.
        int type = 2;
        int event = 1;//下载
        reportCityStat(machineCode, type, event);
    }

    // 检测是否首次安装，上报设备编号信息
    private void reportCityStat(String machineCode, int productType, int event) {
        // The flag is written only by the Device_Mark success branch. Until then, every initData
        // run tries to send again.
        boolean isHasSentStat = PreferenceUtil.getBoolean(getActivity(), "xw_stat_name", "hasSentCityStat");
        Logger.error("MainFragment", "//////////////checkHasSentStat/isHasSentStat======" + isHasSentStat);
        if (!isHasSentStat) {
            CityInfo cityInfo = ServiceLocator.getInstance().getCityManager();
            // The report needs a cached city name. Without one, nothing is sent and the flag stays
            // false, so a later run retries.
            if (cityInfo != null && !TextUtils.isEmpty(cityInfo.getCityName())) {
                StatisticsController.getInstance().sendDeviceMark(machineCode, productType, event, cityInfo.getCityId());
            }
        }
    }

    // 当前城市id保存到本地 cityId为服务器返回
    private void saveCityToStorage(int cityId) {
        // The district is looked up by the server-provided id. An unknown id returns null and
        // leaves the city cache unchanged.
        District mCurrentDistrict = ServiceLocator.getInstance().getDistrictManager().getDistrict(cityId);
        Logger.info("MainFragment", "setCityInfoToStorage>>>district=" + mCurrentDistrict);
        if (mCurrentDistrict != null) {
            // 更新城市缓存
            CityInfo cityInfo = ServiceLocator.getInstance().getCityManager();
            cityInfo.setCityName(mCurrentDistrict.getName());
            // The cache stores the city id as a string built from the district's id.
            cityInfo.setCityId(String.valueOf(mCurrentDistrict.getId()));
        }
    }

    @Override
    public void onViewCreatedComplete(android.view.View view, android.os.Bundle savedInstanceState, Object savedViewData) {
        // Asks for 10 items of main info. The Main_Info branch of the result handlers then fills
        // the examples and triggers the headline request.
        LaunchController.getInstance().requestMainInfo(10);

        showNormalView();
    }

    /**
     * Repeats the city part of initData. It is used after a city change succeeds or fails and for
     * the not-logged-in picker result.
     */
    private void refreshCity() {
        // 获取服务器返回cityId
        int cityId = UserController.getInstance().getUserInfo().getCityId();
        if (cityId != 0) {
            // 保存城市id到本地
            saveCityToStorage(cityId);
        }
        // 更新显示的城市名
        updateCityTitle();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData responseData, Bundle succeededDataBundle) {
        // On a successful city change, the new id is written into user info before refreshCity,
        // because refreshCity reads the id back from there.
        if (ActionType.User_ChangeCity.equals(actionType)) {
            int cityId = succeededDataBundle.getInt("city_id");
            // 修改本地缓存所在城市id
            UserController.getInstance().getUserInfo().setCityId(cityId);
            // 城市更改成功，更新显示
            refreshCity();
            // The new city needs fresh main info, and each ranking tab is asked to redraw through
            // refreshView.
            LaunchController.getInstance().requestMainInfo(10);
            for (BaseViewFragment fragment : fragments) {
                fragment.refreshView();
            }
        } else if (ActionType.Advert_List.equals(actionType)) {
            // 不处理
        } else if (ActionType.Device_Mark.equals(actionType)) {
            Logger.error("MainFragment", "//////////////SendDownloadStatisticsSuccess/Event:" + ActionType.Device_Mark);
            // 首次安装，上报设备编号信息【下载】成功后保存标识
            PreferenceUtil.putBoolean(getActivity(), "xw_stat_name", "hasSentCityStat", true);
        } else if (ActionType.Work_GetHomeStatics.equals(actionType)) {
            // The response is cast to the view-data type for this action. Any other type would
            // throw ClassCastException here.
            staticsInfo = (StaticsInfoViewData) responseData;
            Logger.debug("//////////////GetHomeStatisticsSuccess/Event/"
                    + staticsInfo.getRecruitment() + "|"
                    + staticsInfo.getReservation() + "|"
                    + staticsInfo.getSiting() + "|"
                    + staticsInfo.getTransfer());
        } else if (ActionType.Top_GetRank.equals(actionType)) {
            // 不处理
        } else if (ActionType.HeadLines_GetList.equals(actionType)) {
            // 头条列表
            HeadLinesViewData viewData = (HeadLinesViewData) responseData;
            // New headlines replace the placeholder or previous batch. setSelection(0) returns the
            // ticker to the top, so the end check in autoScrollListener can fire again.
            headLinesAdapter.setItems(viewData.items);
            headLinesAdapter.notifyDataSetChanged();
            headLinesList.setSelection(0);
        } else if (ActionType.Main_Info.matches(actionType)) {
            // The order is: hide the loading dialog, reset the ranking placeholder, bind both
            // example groups, then request 50 headlines.
            hideLoadingDialog();
            MainInfoViewData mainInfo = (MainInfoViewData) responseData;
            refreshRanking();
            bindTransferExamples(mainInfo.mTransfer);
            bindFindShopExamples(mainInfo.mFindShop);
            HeadLinesController.getInstance().requestHeadLines(50);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
                                       ErrorInfo errorInfo, Bundle failedDataBundle) {
        // A failed change still calls refreshCity, so the title goes back to the city held in user
        // info, and the error is shown as a toast.
        if (ActionType.User_ChangeCity.equals(actionType)) {
            hideLoadingDialog();
            refreshCity();
            showToast(errorInfo);
        } else if (ActionType.Advert_List.equals(actionType)) {
            // 不处理
        } else if (ActionType.Device_Mark.equals(actionType)) {
            Logger.error("MainFragment", "send download statistics error !");
        } else if (ActionType.Work_GetHomeStatics.equals(actionType)) {
            Logger.error("MainFragment", "get home statistics error !");
        } else if (ActionType.Top_GetRank.equals(actionType)) {
            Logger.error("MainFragment", "top_getrank error !");
            // On a rank failure, the ranking still resets and headlines are still requested, so
            // the ticker gets data.
            refreshRanking();
            HeadLinesController.getInstance().requestHeadLines(50);
        } else if (ActionType.HeadLines_GetList.equals(actionType)) {
            Logger.error("MainFragment", "headlines_getlist error !");
        } else if (ActionType.Main_Info.matches(actionType)) {
            hideLoadingDialog();
            // A Main_Info failure skips example binding but still resets the ranking and loads
            // headlines, the same as on success.
            refreshRanking();
            HeadLinesController.getInstance().requestHeadLines(50);
        }
    }

    /**
     * Fills the transfer example slots. The last slot is the empty placeholder and is shown only
     * when the list is null or empty.
     */
    private void bindTransferExamples(List<ExampleItemBean2> examples) {
        if (examples != null && examples.size() != 0) {
            transferExampleText.setVisibility(View.VISIBLE);
            transferExampleViews.get(transferExampleViews.size() - 1).setVisibility(View.GONE);
            // Stars by opinion index: 0 gives 5, 1 gives 4, 2 gives 3, and indices 3 to 5 give 0.
            int[] socreArray = new int[]{5, 4, 3, 0, 0, 0};
            // One slot is kept back for the placeholder. For example, with 4 slots and 5 examples,
            // 3 are shown. With 2 examples, slots 0 and 1 are shown and slots 2 and 3 are hidden
            // by the loop below.
            int size = Math.min(examples.size(), transferExampleViews.size() - 1);
            for (int i = size; i < transferExampleViews.size(); i++) {
                transferExampleViews.get(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < size; i++) {
                View view = transferExampleViews.get(i);
                view.setVisibility(View.VISIBLE);
                ExampleItemBean2 example = examples.get(i);
                ImageView exampleImageView = (ImageView) view.findViewById(R.id.iv_example_icon);
                ImageView videoIcon = (ImageView) view.findViewById(R.id.iv_vedio);
                TextView exampleTitleTextView = (TextView) view.findViewById(R.id.tv_example_title);
                TextView exampleAreaTextView = (TextView) view.findViewById(R.id.tv_example_area);
                TextView exampleTimeTextView = (TextView) view.findViewById(R.id.tv_example_time);
                View goodTextView = view.findViewById(R.id.tv_good);
                TextView opinionTextView = (TextView) view.findViewById(R.id.tv_opinionReason);
                RatingBar ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
                View lineView = view.findViewById(R.id.example_line);
                // The divider is hidden on every second slot (i = 1, 3, …).
                if ((i + 1) % 2 == 0) {
                    lineView.setVisibility(View.GONE);
                }
                // Category 1 shows the "good" label. Any other category hides it.
                if (example.category == 1) {
                    goodTextView.setVisibility(View.VISIBLE);
                } else {
                    goodTextView.setVisibility(View.GONE);
                }
                // A null photo is replaced by an empty string. The error drawable is the image
                // loader's fallback.
                ServiceLocator.getInstance().getImageLoader().displayImage(exampleImageView, example.photo != null ? example.photo : "", R.drawable.xw_ic_error);
                // A hasVedio value of 0 hides the video badge. Any other value shows it.
                videoIcon.setVisibility(example.hasVedio == 0 ? View.GONE : View.VISIBLE);
                exampleTitleTextView.setText(example.exampleTitle);
                // Two spaces are appended after the shop name.
                exampleAreaTextView.setText(example.shopName + "  ");
                exampleTimeTextView.setText(DateUtils.formatCycle(example.cycle));
                int opinion = example.opinion;
                String[] opinionArray = getResources().getStringArray(R.array.xwc_service_evaluate_list2);
                // The opinion is used only when it indexes into the string array. Otherwise the
                // text and rating keep their previous values.
                if (opinion >= 0 && opinion < opinionArray.length) {
                    opinionTextView.setText(opinionArray[opinion]);
                    ratingbar.setRating(socreArray[opinion]);
                }
                // The bound example is stored as the tag for exampleClickListener to read.
                view.setTag(R.id.xw_data_item, example);
                view.setOnClickListener(exampleClickListener);
            }
        } else {
            // With no examples, the header text and every data slot are hidden, and only the last
            // placeholder slot is shown.
            transferExampleText.setVisibility(View.GONE);
            for (int i = 0; i < transferExampleViews.size(); i++) {
                transferExampleViews.get(i).setVisibility(View.GONE);
            }
            transferExampleViews.get(transferExampleViews.size() - 1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like bindTransferExamples but without the shop-name area text. The last slot is again
     * the empty placeholder.
     */
    private void bindFindShopExamples(List<ExampleItemBean2> examples) {
        if (examples != null && examples.size() != 0) {
            findShopExampleViews.get(findShopExampleViews.size() - 1).setVisibility(View.GONE);
            findShopExampleText.setVisibility(View.VISIBLE);
            int[] socreArray = new int[]{5, 4, 3, 0, 0, 0};
            // One slot is reserved for the placeholder. For example, with 3 slots and 1 example,
            // slot 0 is shown and slots 1 and 2 are hidden.
            int size = Math.min(examples.size(), findShopExampleViews.size() - 1);
            for (int i = size; i < findShopExampleViews.size(); i++) {
                findShopExampleViews.get(i).setVisibility(View.GONE);
            }

            for (int i = 0; i < size; i++) {
                View view = findShopExampleViews.get(i);
                view.setVisibility(View.VISIBLE);
                ExampleItemBean2 example = examples.get(i);
                ImageView exampleImageView = (ImageView) view.findViewById(R.id.iv_example_icon);
                ImageView videoIcon = (ImageView) view.findViewById(R.id.iv_vedio);
                TextView exampleTitleTextView = (TextView) view.findViewById(R.id.tv_example_title);
                TextView exampleTimeTextView = (TextView) view.findViewById(R.id.tv_example_time);
                View goodTextView = view.findViewById(R.id.tv_good);
                TextView opinionTextView = (TextView) view.findViewById(R.id.tv_opinionReason);
                RatingBar ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
                View lineView = view.findViewById(R.id.example_line);
                // The divider is hidden on every second slot, as in the transfer group.
                if ((i + 1) % 2 == 0) {
                    lineView.setVisibility(View.GONE);
                }
                if (example.category == 1) {
                    goodTextView.setVisibility(View.VISIBLE);
                } else {
                    goodTextView.setVisibility(View.GONE);
                }
                // A null photo becomes an empty string, with the error drawable as fallback.
                ServiceLocator.getInstance().getImageLoader().displayImage(exampleImageView, example.photo != null ? example.photo : "", R.drawable.xw_ic_error);
                videoIcon.setVisibility(example.hasVedio == 0 ? View.GONE : View.VISIBLE);
                exampleTitleTextView.setText(example.exampleTitle);
                exampleTimeTextView.setText(DateUtils.formatCycle(example.cycle));
                int opinion = example.opinion;
                String[] opinionArray = getResources().getStringArray(R.array.xwc_service_evaluate_list2);
                // An out-of-range opinion leaves the rating and text untouched.
                if (opinion >= 0 && opinion < opinionArray.length) {
                    opinionTextView.setText(opinionArray[opinion]);
                    ratingbar.setRating(socreArray[opinion]);
                }
                view.setTag(R.id.xw_data_item, example);
                view.setOnClickListener(exampleClickListener);
            }
        } else {
            // With nothing to show, everything except the last placeholder slot is hidden.
            findShopExampleText.setVisibility(View.GONE);
            for (int i = 0; i < findShopExampleViews.size(); i++) {
                findShopExampleViews.get(i).setVisibility(View.GONE);
            }
            findShopExampleViews.get(findShopExampleViews.size() - 1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * This listener is shared by both example groups. It reads the tagged example and opens its
     * detail with serviceId, 0, id and pluginId.
     */
    View.OnClickListener exampleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ExampleItemBean2 itemBean = (ExampleItemBean2) v.getTag(R.id.xw_data_item);
            ExampleController.getInstance().gotoExampleDetail(getActivity(), itemBean.serviceId, 0, itemBean.id, itemBean.pluginId);
        }
    };

    /**
     * 刷新排行榜
     */
    protected void refreshRanking() {
        // The ranking list is reset to one invisible placeholder, and showNormalView runs even
        // when the adapter is not yet built.
        if (rankAdapter != null) {
            List<RankInfo> list = new ArrayList<RankInfo>();
            RankInfo rankInfo = new RankInfo();
            rankInfo.isEmpty = true;
            list.add(rankInfo);
            rankAdapter.setItems(0, list);
        }
        showNormalView();
    }

    /**
     * 设置排行榜中图片显示
     */
    private void setRankIcon(int rank, ImageView imageView) {
        // Index 1 to 3 maps to the first, second and third ranking drawables. Index 0 holds 0, and
        // the caller passes only display ranks 1 to 3 here.
        int[] sortArray = new int[]{0, R.drawable.xwc_ranking1, R.drawable.xwc_ranking2, R.drawable.xwc_ranking3};
        if (imageView != null) {
            imageView.setImageResource(sortArray[rank]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the city picker's selected result is handled. Other request codes and cancelled
        // results are ignored.
        if (requestCode == ExtraKeys.REQUEST_CODE_CITY && resultCode == ExtraKeys.RESULT_CITY_SELECTED) {
            // Without a login, the title is refreshed from current data directly. With a login,
            // the server is asked to change the city only when the picked id differs from the
            // stored one.
            if (!UserController.getInstance().getUserInfo().isLogin()) {
                refreshCity();
            } else {
                int distId = UserController.getInstance().getUserInfo().getCityId();
                // A missing "city_id" extra reads as 0.
                int currentCityId = intent.getIntExtra("city_id", 0);
                if (distId != currentCityId) {
                    // The loading dialog opened here is closed by either User_ChangeCity branch.
                    showLoadingDialog();
                    UserController.getInstance().changeCity(currentCityId);
                }
            }
        }
    }

    /**
     * 【排行榜】适配器
     */
    private class RankAdapter extends RefreshListAdapter<RankInfo> {

        /**
         * Unlike HeadLinesAdapter, no initial list is passed. Items arrive through
         * refreshRanking's setItems.
         */
        public RankAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
        }

        @Override
        public void onRefresh() {
            // 非正常显示状态时重新加载首页数据
            if (getViewStatus() != 100) {
                // A pull-to-refresh reloads main info unless the view status is 100. The Main_Info
                // result then resets this list.
                LaunchController.getInstance().requestMainInfo(10);
            }

        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void convert(ViewHolder holder, final RankInfo itemData) {
            // Placeholder rows are made invisible rather than gone, so they still take up their
            // row's space.
            if (itemData.isEmpty) {
                holder.getConvertView().setVisibility(View.INVISIBLE);
            } else {
                holder.getConvertView().setVisibility(View.VISIBLE);
                holder.getConvertView().setVisibility(View.VISIBLE);
                TextView nameTextView = (TextView) holder.getView(R.id.tv_ranking_name);
                TextView moneyTextView = (TextView) holder.getView(R.id.tv_ranking_money);
                TextView sortTextView = (TextView) holder.getView(R.id.tv_ranking_sort);
                ImageView iconImageView = (ImageView) holder.getView(R.id.iv_wallet_ranking);
                ImageView sortImageView = (ImageView) holder.getView(R.id.tv_ranking_img_sort);

                if (itemData != null) {
                    // Ranks are zero-based. For example, rank 0 shows the first-place icon, and
                    // rank 5 shows the text "6".
                    if (itemData.getRank() + 1 <= 3) {
                        sortImageView.setVisibility(View.VISIBLE);
                        sortTextView.setVisibility(View.GONE);
                        setRankIcon(itemData.getRank() + 1, sortImageView);
                    } else {
                        sortTextView.setVisibility(View.VISIBLE);
                        sortImageView.setVisibility(View.GONE);
                        // setWidth takes pixels, so the rank text column is fixed at 48 px.
                        sortTextView.setWidth(48);
                        sortTextView.setText(String.valueOf(itemData.getRank() + 1));
                    }
                    nameTextView.setText(itemData.getNickName());
                    // Income is stored in hundredths and shown with two decimals using half-even
                    // rounding. For example, 12345 becomes 123.45元, and 1234.5 becomes 12.34元.
                    moneyTextView.setText(itemData.getIncoming().divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_EVEN) + "元");
                    ServiceLocator.getInstance().getImageLoader().displayImage(iconImageView, itemData != null && itemData.getAvatarUrl() != null ? itemData.getAvatarUrl() : "", R.drawable.xw_ic_avatar_default);
                }

                // The tag carries the row data to rankClickListener, which opens that employee's
                // detail.
                holder.getConvertView().setTag(R.id.xw_data_item, itemData);
                holder.getConvertView().setOnClickListener(rankClickListener);

            }
        }
    }


    /**
     * 【首页头条】适配器
     */
    private class HeadLinesAdapter extends RefreshListAdapter<HeadLinesItemBean> {

        public HeadLinesAdapter(Context context) {
            // Starts with an empty list. initHeadLines then sets the single placeholder item.
            super(context, new ArrayList<HeadLinesItemBean>(), R.layout.xwc_layout_main_headlines_item);
        }

        @Override
        public void convert(ViewHolder holder, final HeadLinesItemBean itemData) {
            // Placeholder rows are hidden and receive no tag or click listener.
            if (itemData.isEmpty) {
                holder.getConvertView().setVisibility(View.INVISIBLE);
            } else {
                holder.getConvertView().setVisibility(View.VISIBLE);
                TextView textTextView = (TextView) holder.getView(R.id.tv_text);
                TextView timeTextView = (TextView) holder.getView(R.id.tv_time);
                textTextView.setText(itemData.content);
                // The creation time is formatted with the application context instead of the
                // activity.
                timeTextView.setText(DateUtils.formatTime(CustomerApplication.getInstance(), itemData.createTime));
                holder.getConvertView().setTag(R.id.xw_data_item, itemData);
                holder.getConvertView().setOnClickListener(headLineClickListener);
            }
        }
    }

    /**
     * Builds one tab view per pager page and switches its underline and text color with selection.
     */
    protected class TabViewHolder extends TabPageIndicator.ViewHolderBase {
        private TextView titleText;
        private View underline;
        private View greyUnderline;

        @Override
        public View createView(LayoutInflater inflater, int position) {
            View view = inflater.inflate(R.layout.xwc_layout_mian_top_tab, null);
            // A weight of 1 makes each tab take an equal share of the indicator's width.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            titleText = (TextView) view.findViewById(R.id.xwc_tv_name);
            underline = view.findViewById(R.id.xwc_bellow_line);
            greyUnderline = view.findViewById(R.id.xwc_bellow_line_grey);
            // A position with no entry in tabTitles throws, and the catch leaves that tab without
            // a label.
            try {
                titleText.setText(tabTitles[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public void updateView(int i, boolean isSelected) {
            // The selected tab shows its underline and the negative-dialog color. Unselected tabs
            // hide the underline and use the gray text color.
            underline.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            if (isSelected) {
                underline.setVisibility(View.VISIBLE);
                titleText.setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
            } else {
                underline.setVisibility(View.INVISIBLE);
                titleText.setTextColor(getResources().getColor(R.color.xw_textcolorGray8));
            }
        }
    }

    /**
     * Serves the ranking fragments by position from a sparse array copied from the list given at
     * construction.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        /**
         * Keyed by page position. instantiateItem overwrites each entry with the fragment the
         * manager actually uses.
         */
        private SparseArray<BaseViewFragment> fragmentSparseArray = new SparseArray<BaseViewFragment>();

        public MainPagerAdapter(FragmentManager fm, List<BaseViewFragment> fragments) {
            super(fm);
            fragmentManager = fm;
            for (int i = 0; i < fragments.size(); i++) {
                fragmentSparseArray.put(i, fragments.get(i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            Logger.error("position = " + position);
            // A position outside the array returns null from SparseArray.get.
            return fragmentSparseArray.get(position);
        }

        @Override
        public int getCount() {
            // The page count is fixed at the number of fragments passed to the constructor, two
            // here.
            return fragmentSparseArray.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.error("instantiateItem = " + position);
            // FragmentPagerAdapter reuses a fragment the manager already holds for this position
            // instead of calling getItem. Storing the result keeps the array pointing at the live
            // instance.
            BaseViewFragment fragment = (BaseViewFragment) super.instantiateItem(container, position);
            fragmentSparseArray.put(position, fragment);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }
}
