/*
 * Lets the user edit the filter conditions for the my-service list and hands them back to the
 * calling screen. On creation it reads a MyServiceListQueryBean passed under "key_query_bean",
 * looks up the views, then builds the industry, district and sort FilterMenus and seeds each
 * selection from that bean. The city menu is built later, only once ServiceController's city-list
 * response arrives with at least one city. Every menu is shown in one shared PopupWindow anchored
 * below the header, and each select listener stores the pick in a selected* field and updates its
 * row text. Submit copies those fields back into the bean and returns it as the activity result.
 */
package com.xw.customer.view.myservice;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.protocolbean.myservice.MyServiceListQueryBean;
import com.xw.customer.protocolbean.myservice.ServiceCityBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myservice.ServiceCityListData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务列表的筛选页面
 */
public class MyServiceListFilterFragment extends BaseViewFragment  implements OnClickListener{

    /**
     * Cached in onCreateContentView; the submit branch of onClick uses it to set the activity
     * result.
     */
    protected FragmentActivity activity;

    protected View contentView;
    /**
     * Created lazily by ensurePopup and shared by all menus; showPopup swaps in whichever menu
     * view is requested.
     */
    protected PopupWindow popupWindow;

    protected FilterMenu<?> industryFilterMenu;//行业
    protected LeftLabelTextView industryTextView;
    /**
     * Top-level categories as last loaded by the industry menu's floor 0; its select listener
     * indexes into this list by position, so it must be filled before a floor-0 pick.
     */
    protected List<BizCategory> bizCategories;
    protected BizCategory selectedIndustry;

    protected FilterMenu<?> cityFilterMenu;//城市
    protected ServiceCityBean selectedCity;
    protected LeftLabelTextView cityTextView;

    protected FilterMenu<?> districtFilterMenu;//地址
    /**
     * The district menu returns this same list instance for its first level, so updateDistricts
     * clears and refills it instead of reassigning it.
     */
    protected final List<District> districts = new ArrayList<>();    //父级区域
    /**
     * Children of the first entry in districts, refilled together with it by updateDistricts.
     */
    protected final List<District> subDistricts = new ArrayList<>();    //子级区域
    protected LeftLabelTextView districtTextView;
    protected District selectedDistrict;

    protected FilterMenu<?> sortFilterMenu;//排序
    protected LeftLabelTextView orderByTextView;
    protected SortConstans selectedSort;

    protected CheckBox auditRecommendCheckBox;//有推荐的
    protected CheckBox abandoningCheckBox;//只看放弃的

    protected TextView submitTextView;

    protected View headerView;
    /**
     * Starts as an empty bean and is replaced by the incoming one when present; submit writes into
     * this same object and returns it.
     */
    private MyServiceListQueryBean queryBean = new MyServiceListQueryBean();

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_service_filter));
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.xwc_frag_my_servcice_list_filter, null);
        activity = getActivity();
        Bundle bundle = getActivityParamBundle();//获取上个页面传过来的查询条件
        if(bundle != null){
            // Same key the submit branch uses for the result, so the bean makes a round trip
            // between the two screens.
            MyServiceListQueryBean queryBean1 = bundle.getParcelable("key_query_bean");
            if(queryBean1 != null){
                queryBean = queryBean1;
            }
        }
        // initViews must run first, because initFilterMenus writes the initial texts into the
        // views it looks up.
        initViews();
        initFilterMenus();
        return contentView;
    }

    protected void initViews() {
        abandoningCheckBox = (CheckBox)contentView.findViewById(R.id.mCBAbandoning);
        auditRecommendCheckBox = (CheckBox)contentView.findViewById(R.id.mCBAuditRecommend);
        industryTextView = (LeftLabelTextView)contentView.findViewById(R.id.mLLTVIndustry);
        cityTextView = (LeftLabelTextView)contentView.findViewById(R.id.mLLTVCity);
        districtTextView = (LeftLabelTextView)contentView.findViewById(R.id.mLLTVDistrict);
        orderByTextView = (LeftLabelTextView)contentView.findViewById(R.id.mLLTVOrderby);
        headerView = contentView.findViewById(R.id.mVHeader);
        submitTextView = (TextView)contentView.findViewById(R.id.mTVSubmit);

        // Label and content text of all four rows use size 14, which TextView.setTextSize(float)
        // reads as sp.
        cityTextView.getLabelTextView().setTextSize(14);
        industryTextView.getLabelTextView().setTextSize(14);
        districtTextView.getLabelTextView().setTextSize(14);
        orderByTextView.getLabelTextView().setTextSize(14);

        cityTextView.getContentTextView().setTextSize(14);
        industryTextView.getContentTextView().setTextSize(14);
        districtTextView.getContentTextView().setTextSize(14);
        orderByTextView.getContentTextView().setTextSize(14);

        cityTextView.setTriangleVisibility(true);
        industryTextView.setTriangleVisibility(true);
        districtTextView.setTriangleVisibility(true);
        orderByTextView.setTriangleVisibility(true);

        // districtTextView is not wired here; updateDistricts attaches or removes its listener
        // depending on whether a real city is selected.
        cityTextView.setOnClickListener(this);
        industryTextView.setOnClickListener(this);
        orderByTextView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
    }

    /**
     * Builds the industry, district and sort menus, attaches their select and click listeners,
     * then shows the selections from queryBean. The two int arrays passed to the two-level menus
     * pair one value and one item layout with each level.
     */
    protected void initFilterMenus(){
        //行业
        industryFilterMenu = new FilterMenu<BizCategory>(getActivity(),
                new int[]{3, 2},
                new int[]{R.layout.xwc_filter_item,
                        R.layout.xwc_filter_item_sec}) {
            // Floor 0 reloads the top categories from the BizCategoryManager and caches them;
            // floor 1 returns the children of the given parent, falling back to the first top
            // category when no parent is passed.
            @Override
            public List<BizCategory> getItems(int floor, BizCategory item) {
                switch (floor) {
                    case 0:
                        bizCategories = ServiceLocator.getInstance().getBizCategoryManager().getCategories(0, true);
                        return bizCategories;
                    case 1:
                        if (null == item) {
                            if (null != bizCategories && bizCategories.size() != 0) {
                                item = bizCategories.get(0);
                            }
                        }

                        return ServiceLocator.getInstance().getBizCategoryManager()
                                .getSubCategories(item.getId(), item.getName(), true);
                    default:
                        return null;
                }
            }

            @Override
            public void bindItem(int floor, ViewHolder viewHolder, BizCategory item) {
                TextView textView = (TextView) viewHolder.getView(R.id.tv_tag);

                switch (floor) {
                    case 0:
                        textView.setText(item.getName());
                        break;

                    case 1:
                        textView.setText(item.getName());
                        break;
                }
            }
        };

        industryFilterMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int floor) {
                dismissPopup();

                if (0 == floor) {
                    item = bizCategories
                            .get(industryFilterMenu.getPositions()[0]);
                }

                try {
                    selectedIndustry = (BizCategory) item;
                    Logger.debug("MyServiceListFilterFragment", "mSelectedIndustry:" + selectedIndustry);
                } catch (Exception e) {
                    Logger.error(e);
                }

                industryTextView.setContentText(selectedIndustry.getName());
            }
        });
        // A click on the menu view itself closes the popup through onBackPressed.
        industryFilterMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyServiceListFilterFragment.this.onBackPressed();
            }
        });


        //地点
        districtFilterMenu = new FilterMenu<District>(getActivity(),
                new int[]{3, 2},
                new int[]{R.layout.xwc_filter_item,
                        R.layout.xwc_filter_item_sec}) {
            // Floor 0 is the districts list filled by updateDistricts. Floor 1 with no parent uses
            // the first parent district: if no specific district is chosen yet (null or id 0) its
            // children are looked up by city code plus that parent's name, the same call
            // updateDistricts makes; otherwise by the parent's own id.
            @Override
            public List<District> getItems(int floor, District item) {
                DistrictManager districtManager = ServiceLocator
                        .getInstance().getDistrictManager();
                switch (floor) {
                    case 0:
                        return districts;
                    case 1:
                        // With no city or the code-0 entry, the second level comes straight from
                        // subDistricts rather than from the DistrictManager.
                        if(selectedCity==null || selectedCity.getCode() == 0){
                            return subDistricts;
                        }
                        if (null == item) {
                            if (null != districts && districts.size() != 0) {
                                District firstDistrict = districts.get(0);
                                if (selectedDistrict==null || selectedDistrict.getId() == 0) {
                                    return districtManager
                                            .getSubDistricts(selectedCity.getCode(), firstDistrict.getName(),
                                                    true);
                                }
                                item = firstDistrict;
                            }
                        }
                        return districtManager.getSubDistricts(item.getId(), item.getName(), true);

                    default:
                        return null;
                }
            }

            @Override
            public void bindItem(int category, ViewHolder viewHolder, District item) {
                TextView textView = (TextView) viewHolder.getView(R.id.tv_tag);

                switch (category) {
                    case 0:
                        textView.setText(item.getName());
                        break;

                    case 1:
                        textView.setText(item.getName());
                        break;
                }
            }
        };
        districtFilterMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int floor) {
                dismissPopup();

                // As with industry, a first-level pick is resolved to the parent district at that
                // position.
                if (0 == floor) {
                    item = districts
                            .get(districtFilterMenu.getPositions()[0]);
                }

                selectedDistrict = (District) item;

                Logger.debug("MyServiceListFilterFragment",
                        "mDistrict:" + selectedDistrict);
                districtTextView.setContentText(selectedDistrict.getName());
            }
        });
        districtFilterMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyServiceListFilterFragment.this.onBackPressed();
            }
        });


        //排序
        sortFilterMenu = new FilterMenu<SortConstans>(getActivity(),
                new int[]{
                        R.layout.xwc_filter_item
                }) {
            // A single level, and the same SortConstantsProvider list is returned whatever level
            // or parent is asked for.
            @Override
            public List<SortConstans> getItems(int category, SortConstans item) {
                return SortConstantsProvider.getServiceSortList();
            }

            @Override
            public void bindItem(int category, ViewHolder viewHolder, SortConstans item) {
                viewHolder.setText(R.id.tv_tag, item.getName());
            }
        };

        sortFilterMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int floor) {
                try {
                    // Single level, so the item is used as is with no position lookup.
                    selectedSort = (SortConstans) item;
                    Logger.debug("MyServiceListFilterFragment", "sort:" + selectedSort.getName() + " " + selectedSort.getCode());
                    dismissPopup();
                    orderByTextView.setContentText(selectedSort.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        sortFilterMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyServiceListFilterFragment.this.onBackPressed();
            }
        });

        //初始化
        abandoningCheckBox.setChecked(queryBean.isOnlyAborting());
        // Seeds both checkboxes and every selected* field from the incoming bean, so submitting
        // without changes returns the same conditions. Names travel in the bean's keyword,
        // shopName, contact and remark fields, mirroring what the submit branch writes into them.
        auditRecommendCheckBox.setChecked(queryBean.isOnlyHasRecommendation());
        //行业
        selectedIndustry = new BizCategory(queryBean.getIndustry(), queryBean.getKeyword());
        industryTextView.setContentText(selectedIndustry.getName());
        //城市
        selectedCity = new ServiceCityBean(queryBean.getCityId(), queryBean.getShopName());
        cityTextView.setContentText(selectedCity.getName());
        //地址
        updateDistricts();
        // If the bean carries a city code other than 0, updateDistricts above has just filled the
        // district lists and made the district row clickable; with code 0 the row stays inert.
        selectedDistrict = new District(queryBean.getDistrictId(), queryBean.getContact());
        districtTextView.setContentText(selectedDistrict.getName());

        //排序
        selectedSort = new SortConstans(queryBean.getOrderBy(), queryBean.getRemark());
        // Reads getRemark directly, the same value just given to selectedSort as its name.
        orderByTextView.setContentText(queryBean.getRemark());
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object dataBean) {
        super.onViewCreatedComplete(contentView, savedInstanceState, dataBean);
        showNormalView();
        //默认不显示城市栏
        cityTextView.setVisibility(View.GONE);
        districtTextView.setVisibility(View.GONE);
        // City and district rows stay hidden until this request answers with at least one city;
        // the answer reaches updateViewWithSuccessData through the action registered in
        // onRegisterControllerActions.
        ServiceController.getInstance().loadServiceCities();
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(ServiceController.getInstance(), ActionType.MyService_City_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionKey, ResponseData responseData, Bundle data) {
        // Only the city-list action is handled. A null or empty list keeps both rows hidden;
        // otherwise the city menu is built from it and both rows shown.
        if (ActionType.MyService_City_List.matches(actionKey) && responseData instanceof ServiceCityListData) {
            ServiceCityListData bean = (ServiceCityListData)responseData;
            List<ServiceCityBean> citys = bean.getCities();
            if(citys == null || citys.size() == 0){//没城市
                cityTextView.setVisibility(View.GONE);
                districtTextView.setVisibility(View.GONE);
            }else{
                createCityMenu(citys);
                cityTextView.setVisibility(View.VISIBLE);
                districtTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On failure nothing changes, so the city and district rows remain hidden.
     */
    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionKey, ErrorInfo error, Bundle data) {

    }

    /**
     * Each row opens its own menu in the shared popup. cityFilterMenu is null until a non-empty
     * city list arrives, while the city row is hidden until then.
     */
    @Override
    public void onClick(View v) {
        if(v == cityTextView){
            showPopup(cityFilterMenu);
        }else if(v == industryTextView){
            showPopup(industryFilterMenu);
        }else if(v == districtTextView){
            showPopup(districtFilterMenu);
        }else if(v == orderByTextView){
            showPopup(sortFilterMenu);
        }else if(v == submitTextView){//保存查询条件，并退出
            // Each selection writes its id or code and its name; a null selection writes 0 and an
            // empty name instead.
            queryBean.setOnlyAborting(abandoningCheckBox.isChecked());
            queryBean.setOnlyHasRecommendation(auditRecommendCheckBox.isChecked());
            if(selectedIndustry != null){
                queryBean.setIndustry(selectedIndustry.getId());
                queryBean.setKeyword(selectedIndustry.getName());
            }else{
                queryBean.setIndustry(0);
                queryBean.setKeyword("");
            }
            if(selectedCity != null){
                queryBean.setCityId(selectedCity.getCode());
                queryBean.setShopName(selectedCity.getName());
            }else{
                queryBean.setCityId(0);
                queryBean.setShopName("");
            }
            if(selectedDistrict != null){
                queryBean.setDistrictId(selectedDistrict.getId());
                queryBean.setContact(selectedDistrict.getName());
            }else{
                queryBean.setDistrictId(0);
                queryBean.setContact("");
            }
            if(selectedSort != null){
                queryBean.setOrderBy(selectedSort.getCode());
                queryBean.setRemark(selectedSort.getName());
            }else{
                queryBean.setOrderBy(0);
                queryBean.setRemark("");
            }

            // Returns the updated bean under the key it was read from, with RESULT_OK, and closes
            // the screen.
            Intent intent = new Intent();
            intent.putExtra("key_query_bean", queryBean);
            activity.setResult(FragmentActivity.RESULT_OK, intent);
            finishActivity();
        }
    }

    /**
     * Builds the single-level city menu over the list from the response and wires its listeners;
     * selecting a city resets the district choice.
     */
    private void createCityMenu(final List<ServiceCityBean> cities) {
        //城市
        cityFilterMenu = new FilterMenu<ServiceCityBean>(getActivity(),
                new int[]{
                        R.layout.xwc_filter_item
                }) {
            @Override
            public List<ServiceCityBean> getItems(int category, ServiceCityBean item) {
                // Puts a code-0 entry at the front of the response's own list; code 0 is what
                // updateDistricts and the district menu treat as no specific city.
                cities.add(0, new ServiceCityBean(0, "全部"));
                return cities;
            }

            @Override
            public void bindItem(int category, ViewHolder viewHolder, ServiceCityBean item) {
                TextView textView = (TextView) viewHolder.getView(R.id.tv_tag);
                textView.setText(item.getName());
            }
        };

        cityFilterMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int floor) {
                dismissPopup();
                // A new city clears the district choice and its text, since districts belong to
                // the previous city, then reloads the district lists; choosing the code-0 entry
                // leaves the district row unclickable.
                selectedCity = (ServiceCityBean) item;
                Logger.debug("MyServiceListFilterFragment", "selected city:" + selectedCity.getName() + " cityId:" + selectedCity.getCode());
                cityTextView.setContentText(selectedCity.getName());
                //地址
                selectedDistrict = null;
                districtTextView.setContentText("");
                updateDistricts();

            }
        });

        cityFilterMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyServiceListFilterFragment.this.onBackPressed();
            }
        });
    }

    /**
     * Reloads both district lists for selectedCity and makes the district row clickable. For no
     * city or code 0 it only removes the row's listener and leaves the lists untouched. Example:
     * city code C gives districts = getDistricts(C) and subDistricts = getSubDistricts(C, name of
     * districts[0]).
     */
    private void updateDistricts(){
        if(selectedCity ==null || selectedCity.getCode() == 0){
            districtTextView.setOnClickListener(null);
            return;
        }

        DistrictManager districtManager = ServiceLocator
                .getInstance().getDistrictManager();

        districts.clear(); //父级地址
        subDistricts.clear(); //子级地址

        List<District> tmp ;
        tmp = districtManager.getDistricts(selectedCity.getCode(), true);
        districts.addAll(tmp);

        tmp = districtManager
                .getSubDistricts(selectedCity.getCode(), districts.get(0).getName(),
                        true);
        subDistricts.addAll(tmp);

        // The menu holds the same list instances, so it is refreshed after they change.
        districtFilterMenu.refresh();
        districtTextView.setOnClickListener(this);
    }

    /**
     * Reuses one popup for every menu, replacing its content only when a different menu view is
     * requested, and anchors it under headerView.
     */
    private void showPopup(View contentView) {
        ensurePopup();

        if (popupWindow.getContentView() != contentView) {
            popupWindow.setContentView(contentView);
        }

        int xOffset = 0;
        // Negative y offset lifts the popup 10dp so it overlaps the bottom of the header.
        int yOffset = -DensityUtil.dp2px(10);
        popupWindow.showAsDropDown(headerView, xOffset, yOffset);
    }

    private void dismissPopup() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Creates the shared popup once, with a placeholder TextView that showPopup replaces; it spans
     * the screen width and full height, takes no focus, accepts outside touches and has a tinted
     * background.
     */
    private void ensurePopup() {
        if (null == popupWindow) {
            TextView contentView = new TextView(getActivity());

            popupWindow = new PopupWindow(contentView, DensityUtil.screenWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.color_50000000)));
        }
    }

    /**
     * Closes any open menu popup before returning the base class's result; the menus' own click
     * listeners route through here too.
     */
    @Override
    public boolean onBackPressed() {
        dismissPopup();
        return super.onBackPressed();
    }
}
