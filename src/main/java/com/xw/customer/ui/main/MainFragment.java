/*
 * Builds the main screen: a banner pager with its indicator, a fixed list of four recommended
 * business entries, publish and test buttons, and a title bar whose left item shows the current
 * city. setupViews rebuilds all of these and runs again each time the city may have changed. The
 * city goes from the user profile model through the district lookup into CityStorage, and the
 * title bar reads the name back from storage. A logged-in user's city choice is sent to the
 * profile model, and the screen is rebuilt when that model reports success or failure.
 */
package com.xw.customer.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.CommonAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.District;
import com.xw.base.ui.titlebar.NavigationButtonType;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.base.util.Logger;
import com.xw.base.view.SimpleViewPager;
import com.xw.common.activity.BaseSlideMenuActivity;
import com.xw.common.adapter.ImagePagerAdapter;
import com.xw.common.constant.ResourceTypes;
import com.xw.common.bean.recommend.RecommendHomePageItem;
import com.xw.common.manager.AppManager;
import com.xw.common.fragment.ModelFragment;
import com.xw.common.model.base.BaseModel;
import com.xw.common.model.base.ModelAction;
import com.xw.common.model.base.ModelResult;
import com.xw.common.model.user.UserProfileModel;
import com.xw.common.storage.CityStorage;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.indicator.PageIndicator;
import com.xw.customer.R;
import com.xw.customer.base.PageNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainFragment extends ModelFragment {

    @ViewInject(id = R.id.xwc_vp_banner)
    private SimpleViewPager bannerPager;// 头部广告图
    @ViewInject(id = R.id.xwc_vpi_banner)
    private PageIndicator bannerIndicator;// 广告条指标
    @ViewInject(id = R.id.xwc_list)
    private ListView recommendList;// 推荐业务主页列表
    @ViewInject(id = R.id.xwc_btn_publish)
    private TextView publishButton;// 发布按钮

    @ViewInject(id = R.id.xwc_btn_test)
    private Button testButton;// 测试按钮
    @ViewInject(id = R.id.xwc_btn_phone)
    private CallPhoneButton phoneButton;// 电话按钮

    /**
     * Kept from onCreateTitleBar so updateTitleBar can later rewrite the title and the city text
     * on the same instance.
     */
    private TitleBar titleBar;// 标题栏

    /**
     * Created on the first publish click and reused after that; onBackPressed forwards to it while
     * it is visible.
     */
    private PublishFragment publishFragment;// 发单界面

    private ImagePagerAdapter bannerAdapter;// 图片适配器
    private RecommendListAdapter recommendAdapter;// 推荐项适配器
    /**
     * Set in onCreate by casting the host activity, so this fragment must be hosted by a
     * BaseSlideMenuActivity or the cast throws.
     */
    private BaseSlideMenuActivity slideMenuActivity;// 支持侧滑的Activity

    @Override
    public TitleBar onCreateTitleBar() {

        // The left item starts with an empty text; updateTitleBar fills it with the cached city
        // name.
        titleBar = AppManager.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getTitle());
        titleBar.getNavigationItem().iconRes = R.drawable.xwc_ic_title_logo;
        titleBar.leftItem.iconRes = R.drawable.xwc_ic_city;
        titleBar.leftItem.text = "";
        titleBar.rightItem.iconRes = R.drawable.xwc_ic_my;
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideMenuActivity = (BaseSlideMenuActivity) getActivity();
    }

    @Override
    protected String[] getModelActions() {
        // The two profile-model actions that onModelSuccess and onModelFailed respond to.
        return new String[]{ModelAction.CHANGECITY.toString(), ModelAction.GETPROFILE.toString(),};
    }

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are injected and listeners bound before setupViews, because setupViews uses the
        // injected fields.
        View view = inflater.inflate(R.layout.xwc_frag_main, null);
        injectViews(view);
        bindListeners();
        setupViews();

        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the lazily created publish fragment so the next instance of this fragment starts
        // with a new one.
        publishFragment = null;
        super.onDestroy();
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View lefeView, int leftBtnType) {

        // Returns false for any button type other than city or menu, telling the caller the click
        // was not handled here.
        boolean processed = true;
        if (NavigationButtonType.CITY == leftBtnType) {
            PageNavigator.toSelectCity(MainFragment.this,
                    ResourceTypes.REQUEST_CODE_CITY);
        } else if (NavigationButtonType.MENU == leftBtnType) {
            slideMenuActivity.showMenu();
        } else
            processed = false;
        return processed;
    }

    @Override
    public boolean onBackPressed() {
        // While the publish fragment is showing, back goes to it first, and its return value is
        // passed on as is.
        if (publishFragment != null && publishFragment.isVisible()) {
            return publishFragment.onBackPressed();
        }

        return super.onBackPressed();
    }

    /** 注入view */
    private void injectViews(View view) {
        ViewInjector.inject(this, view);
    }

    /** 绑定事件 */
    private void bindListeners() {
        publishButton.setOnClickListener(clickListener);
        testButton.setOnClickListener(clickListener);
        recommendList.setOnItemClickListener(itemClickListener);
    }

    /** 初始化view */
    @SuppressWarnings("deprecation")
    private void setupViews() {
        // Builds new adapters each time it runs, so calling it again after a city change replaces
        // the banner and list contents instead of appending to them.
        bannerAdapter = new ImagePagerAdapter(getChildFragmentManager());
        loadBannerImages();
        // The image list is set on the adapter before the adapter is attached to the pager, so the
        // pager starts with its pages ready.
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);

        // 更新当前城市
        UserProfileModel userProfileModel = AppManager.getInstance().getModelManager().getUserProfileModel();
        // A profile city id of 0 counts as no city: storage is left as it is, and updateTitleBar
        // falls back on whatever name is cached.
        int cityId = userProfileModel.getUserProfileBean().getCityId();
        if (0 != cityId) {
            saveCityToStorage(cityId);
        }
        updateTitleBar();

        recommendAdapter = new RecommendListAdapter(getActivity());
        recommendAdapter.setData(buildRecommendItems());
        recommendList.setAdapter(recommendAdapter);

        phoneButton.setContact("张三", "13800000000");
    }

    /** 更新标题栏 */
    private void updateTitleBar() {
        // 判断缓存中是否有城市名称
        String cachedCityName = AppManager.getInstance().getCityStorage().getCityName();
        // With no cached city name the city picker opens at once, and the title shows the refresh
        // placeholder string until a city comes back through onActivityResult.
        if (TextUtils.isEmpty(cachedCityName)) {
            PageNavigator.toSelectCity(MainFragment.this,
                    ResourceTypes.REQUEST_CODE_CITY);
            cachedCityName = getResources().getString(
                    R.string.xwc_city_refresh);
        }

        // Does nothing when the title bar has not been created yet; the cached name is then
        // applied on the next call.
        if (null != titleBar) {

            titleBar.setTitle(getTitle());
            // 城市名称
            titleBar.leftItem.text = cachedCityName;
            // The base class is only asked to redraw the title bar when this page is the one
            // currently entered.
            if (super.isThePageEnter())
                super.refreshTitleBar(titleBar);
        }
    }

    /**
     * Builds the list of recommended business items shown on the main page.
     *
     * @return A list whose elements are RecommendHomePageItem objects
     */
    private List<RecommendHomePageItem> buildRecommendItems() {

        // The four arrays are parallel and read by the same index, and the loop runs over
        // drawableIds.length, so each array must have at least four entries.
        int[] drawableIds = new int[]{
                R.drawable.xwc_ic_consumption,
                R.drawable.xwc_ic_recruitment,
                R.drawable.xwc_ic_transfer_shop,
                R.drawable.xwc_ic_find_shop
        };
        int[] nameIds = new int[]{
                1,
                0,
                0,
                0
        };
        String[] nameStrs = new String[]{
                getString(R.string.xwc_consumption),
                getString(R.string.xwc_recruitment),
                getString(R.string.xwc_transfer_shop),
                getString(R.string.xwc_find_shop)
        };
        String[] msgStr = new String[]{
                getString(R.string.xwc_consumption_msg),
                getString(R.string.xwc_recruitment_msg),
                getString(R.string.xwc_transfer_shop_msg),
                getString(R.string.xwc_find_shop_msg)
        };

        List<RecommendHomePageItem> items = new ArrayList<RecommendHomePageItem>();
        RecommendHomePageItem item;
        for (int i = 0; i < drawableIds.length; i++) {
            item = new RecommendHomePageItem(nameIds[i], drawableIds[i], nameStrs[i], msgStr[i]);
            items.add(item);
        }
        return items;
    }

    /** 点击事件 */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Compares the clicked view by identity with the injected buttons, since this one
            // listener serves both of them.
            if (v == publishButton) {
                showPublishFragment();
            } else if (v == testButton) {
                PageNavigator.toTestPage(getActivity());
            }
        }
    };

    /**
     * Hit the "publish" button to show the publish fragment.
     */
    private void showPublishFragment() {
        // Lazy creation means repeated clicks show the same PublishFragment instance.
        if (null == publishFragment) {
            publishFragment = new PublishFragment();
        }
        publishFragment.show(getFragmentManager());
    }

    /** 加载banner图片 */
    private void loadBannerImages() {
        // Only one banner image is supplied, so the pager and indicator show a single page.
        List<Integer> imageRes = new ArrayList<Integer>();
        imageRes.add(R.drawable.xwc_banner_2);
        bannerAdapter.setImageResources(imageRes);
    }

    /**
     * 保存当前城市id到缓存
     *
     * @param cityId 城市id
     */
    private void saveCityToStorage(int cityId) {
        // A city id with no matching district leaves storage unchanged; otherwise the name and the
        // id, stored as a string, are both written.
        District district = AppManager.getInstance().getDistrictManager().getDistrict(cityId);
        Logger.debug("MainFragment", "setCityInfoToStorage>>>district="
                + district);
        if (null != district) {

            CityStorage storage = AppManager.getInstance().getCityStorage();

            storage.setCityName(district.getName());
            storage.setCityId(String.valueOf(district.getId()));

        }
    }

    /**
     * 推荐业务条目项适配器
     */
    private class RecommendListAdapter extends
            CommonAdapter<RecommendHomePageItem> {

        /** 模块图片 */
        private ImageView moduleImage;
        /** New！图片 */
        private ImageView newIcon;
        /** 模块名称 */
        private TextView nameText;
        /** 模块信息 */
        private TextView msgText;

        /**
         * 构造函数
         *
         * @param context 上下文
         */
        public RecommendListAdapter(Context context) {
            // Starts with an empty list; setupViews supplies the rows through setData.
            super(context, new ArrayList<RecommendHomePageItem>(),
                    R.layout.xwc_layout_recommend_list_item);
        }

        @Override
        public void convert(ViewHolder holder,
                            RecommendHomePageItem item) {
            // These adapter fields are reassigned on every bind, so they only hold the views of
            // the last row bound.
            moduleImage = (ImageView) holder.getView(R.id.img_rec_module_img);
            newIcon = (ImageView) holder.getView(R.id.img_rec_new);
            nameText = (TextView) holder.getView(R.id.tv_rec_name);
            msgText = (TextView) holder.getView(R.id.tv_rec_msg);


            moduleImage.setBackgroundResource(item.getImgRes());
            // Any nonzero value shows the new icon; zero hides it with GONE so it takes up no
            // space.
            newIcon.setVisibility((item.getIsNew() != 0) ? View.VISIBLE
                    : View.GONE);
            nameText.setText(item.getModlueName());
            msgText.setText(item.getModlueMsg());
        }

    }


    /**
     * 推荐业务列表项点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
            Bundle bundle = new Bundle();
            bundle.putString("name", null);
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a picker result carrying the city result code is acted on; a cancelled picker
        // leaves the screen as it was.
        if (requestCode == ResourceTypes.REQUEST_CODE_CITY) {
            if (resultCode == ResourceTypes.RESULT_CODE_CITY) {
                UserProfileModel userProfileModel = AppManager.getInstance().getModelManager()
                        .getUserProfileModel();
                // 判断用户是否登录
                if (!userProfileModel.isLogined()) {
                    // A guest has no server-side city, so the screen is rebuilt straight from the
                    // city the picker stored.
                    setupViews();
                } else {
                    int loginCityId = userProfileModel.getUserProfileBean().getCityId();
                    int localCityId = AppManager.getInstance().getCityStorage().getCityId();
                    // The server is only asked to change city when the stored choice differs from
                    // the profile city; the reply arrives in onModelSuccess or onModelFailed, and
                    // both hide the loading dialog.
                    if (loginCityId != localCityId) {
                        showLoadingDialog();
                        userProfileModel.changeCity(localCityId);
                    }
                }
            }
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onModelSuccess(
            BaseModel model, ModelAction action,
            ModelResult<?> errorCode) {
        if (model == AppManager.getInstance().getModelManager().getUserProfileModel()) {
            // After a successful city change the stored city already matches, so only the dialog
            // and views need refreshing.
            if (ModelAction.CHANGECITY.equals(action)) {
                hideLoadingDialog();
                setupViews();
            } else if (ModelAction.GETPROFILE.equals(action)) {
                // When a fresh profile arrives, its city is copied into storage before the rebuild
                // so the title bar shows it.
                int cityId = AppManager.getInstance().getModelManager().getUserProfileModel().getUserProfileBean().getCityId();
                saveCityToStorage(cityId);
                setupViews();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onModelFailed(BaseModel model, ModelAction action,
                                 ModelResult<?> errorCode) {
        UserProfileModel userProfile = AppManager.getInstance().getModelManager().getUserProfileModel();
        // Other failures are ignored here. A failed city change puts the profile's city back into
        // storage, undoing the picker's choice, before the rebuild.
        if (model == userProfile && ModelAction.CHANGECITY.equals(action)) {
            hideLoadingDialog();
            int cityId = userProfile.getUserProfileBean().getCityId();
            saveCityToStorage(cityId);
            super.onModelFailed(model, action, errorCode);
            setupViews();
        }
    }

}
