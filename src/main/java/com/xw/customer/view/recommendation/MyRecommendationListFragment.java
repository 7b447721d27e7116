/*
 * Shows the user's own recommendations in a pull-to-refresh list that two tab filters narrow by
 * type and by status. The fields recommendType, positionId and statusCode hold the current query.
 * The first load and the adapter's refresh and load-more callbacks all pass these fields to
 * RecommendController. The controller answers through the update callbacks registered for
 * MyRecommendation_List, which either fill the adapter or show an error. Picking a filter item
 * rewrites one of those fields and refreshes the list, and a row tap opens a detail screen chosen
 * by the current type and the row's direction.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.protocolbean.recommendation.MyRecommendationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.customer.constants.ActionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 我推荐的列表
 */
public class MyRecommendationListFragment extends BaseViewFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Host activity, cached in initViews. The status filter menu and the adapter are built with
     * it, so initViews must run before initFilterMenus and initListView.
     */
    private FragmentActivity activity;

    // 类型筛选值
    private int recommendType = 2;
    /**
     * Sent as the first argument of every list request, and nothing in this class changes it from
     * -1. Because recommendType starts at 2, the first load asks for type 2 with status -1.
     */
    private int positionId = -1;
    // 状态
    private int statusCode = -1;

    // listview适配器
    private MyRecommendationAdapter adapter;
    /**
     * Tab menu for the recommendation type. It sits at index 0 of filterViews, so its selections
     * write recommendType.
     */
    private FilterMenu<?> transferFilterMenu;
    /**
     * Tab menu for the status. It sits at index 1 of filterViews, so its selections write
     * statusCode.
     */
    private FilterMenu<?> statusFilterMenu;
    /**
     * Menus in tab order. Each menu's position here must match the tab title list built in
     * initFilterMenus and the index switch in onFilterSelected.
     */
    private final ArrayList<View> filterViews = new ArrayList<View>();

    /**
     * Filled by ViewInjector in initViews and null until then, so every use must come after that
     * call.
     */
    @ViewInject(id = R.id.lv_my_recommended)
    private PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(id = R.id.expand_mv_my_recomm)
    private ExpandTabView expandTabView;

    // 静态内部方法
    private static void applyTypeStyle(TextView typeView, int codeType) {
        // Sets the label and frame for a type code: 1 and 2 use the coffee frame, and 3 and 4 use
        // the blue one. Any other code changes nothing on the view.
        switch (codeType) {
            case 2:
                typeView.setText(R.string.xwc_transfer);
                typeView.setBackgroundResource(R.drawable.xwc_coffee_frame);
                break;
            case 3:
                typeView.setText(R.string.xwc_recruitment);
                typeView.setBackgroundResource(R.drawable.xwc_bule_frame);
                break;
            case 1:
                typeView.setText(R.string.xwc_siting);
                typeView.setBackgroundResource(R.drawable.xwc_coffee_frame);
                break;
            case 4:
                typeView.setText(R.string.xwc_consumption);
                typeView.setBackgroundResource(R.drawable.xwc_bule_frame);
                break;
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titlebar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titlebar.setTitle(getResources().getString(
                R.string.xwc_my_recommendation));

        return titlebar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order of these calls matters. initViews injects the views and caches the activity that
     * the other two use, and initListView creates the adapter that the controller callbacks later
     * fill.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_my_recommend_list, null);

        initViews(view);
        initFilterMenus();
        initListView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Consumes the back press. The activity finishes with RESULT_CODE_MY_RECOMMENDATION and an
     * empty intent, and returning true marks the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().setResult(ExtraKeys.RESULT_CODE_MY_RECOMMENDATION, new Intent());
        getActivity().finish();
        return true;
    }

    /**
     * 绑定Controller接口事件
     */
    @Override
    protected void onRegisterControllerActions() {
        // Registers for MyRecommendation_List, the action that both update callbacks below filter
        // on.
        registerControllerAction(
                RecommendController.getInstance(),
                ActionType.MyRecommendation_List);
    }

    /**
     * 更新界面 成功
     */
    @Override
    public void updateViewWithSuccessData(RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType,
            ResponseData responseData,
            Bundle savedData) {
        // Other action types are ignored here. The response is cast to ListResponseData, so the
        // controller must deliver list data for this action.
        if (ActionType.MyRecommendation_List.matches(actionType)) {
            adapter.setData((ListResponseData)responseData);
            this.showNormalView();
        }
    }

    /**
     * 更新界面 错误
     */
    @Override
    public void updateViewWithFailData(RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType,
            ErrorInfo errorInfo,
            Bundle savedData) {
        // The adapter gets the error as well as the page switching to the error view.
        if (ActionType.MyRecommendation_List.matches(actionType)) {
            adapter.setError(errorInfo);
            this.showErrorView(errorInfo);
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        // First load once the view exists, using the starting values: positionId -1, type 2,
        // status -1.
        RecommendController.getInstance().refreshList(positionId, recommendType, statusCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // List position 1 is ignored, and other positions map to adapter index position - 2, so
        // position 3 reads item 1. The item's direction picks the plugin type: 1 gives find shop,
        // 2 gives transfer shop, and any other value leaves it empty. With type filter 0,
        // showDetail is used and the type is not passed; otherwise gotoRecommendationDetail
        // receives the type and the item id.
        if (position != 1) {
            String type = "";
            MyRecommendationItemBean item = adapter.getItem(position - 2);
            // A null item makes the tap do nothing.
            if (item != null) {
                switch (item.getDirection()) {
                    case 1:
                        type = PluginType.FindShop.getValue();
                        break;
                    case 2:
                        type = PluginType.TransferShop.getValue();
                        break;
                }
                if (0 == recommendType) {
                    RecommendController.getInstance().showDetail(getActivity(), item.getId());
                } else {
                    RecommendController.getInstance().gotoRecommendationDetail(getActivity(), type, item.getId(), 0, 0);
                }
            }
        }
    }

    /**
     * 列表适配器
     */
    private class MyRecommendationAdapter extends
            BaseListAdapter<MyRecommendationItemBean> {

        public MyRecommendationAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onLoadMore() {
            // Next page, sent with the same three query fields as the current list.
            RecommendController.getInstance().loadList(positionId, recommendType, statusCode);
        }

        @Override
        public void onRefresh() {
            // Reads the fields at call time, so a filter change made in onFilterSelected is
            // carried by the next refresh.
            RecommendController.getInstance().refreshList(positionId, recommendType, statusCode);
        }

        @Override
        public void convert(ViewHolder holder, final MyRecommendationItemBean bean) {
            if (bean != null) {
                TextView tvTitle = (TextView) holder.getView(R.id.tv_my_re_name);
                TextView tvType = (TextView) holder.getView(R.id.tv_my_re_type);
                TextView tvRealName = (TextView) holder.getView(R.id.tv_my_re_mobile);
                TextView tvStatus = (TextView) holder.getView(R.id.tv_my_re_state);
                View vLine = holder.getView(R.id.l_my_re);
                // The divider is hidden only under the last row. With 5 rows, the row at position
                // 4 gets GONE and the rest stay visible.
                boolean isLastItem = holder.getPosition() + 1 == getCount();

                vLine.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
                // Type filter 0 shows recruitment rows. Every row uses style code 3, and the title
                // is shop name + "招" + position name. The status text comes from getMyStatusName
                // here and from getStatusName in the other branch.
                if (recommendType == 0) {
                    applyTypeStyle(tvType, 3);
                    tvTitle.setText(bean.getShopName() + "招" + bean.getPositionName());
                    tvStatus.setText(SortConstantsProvider.getMyStatusName(bean.getStatus()));
                    tvRealName.setText(bean.getRealName() + "(" + bean.getMobile() + ")");

                    // Status 3 greys all three texts. The else branch sets the normal colours
                    // again, so a reused row view does not keep a previous row's grey.
                    if (bean.getStatus() == 3) {
                        tvTitle.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                        tvRealName.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                        tvStatus.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                    } else {
                        tvTitle.setTextColor(getResources().getColor(R.color.xwc_textcolorPrimary));
                        tvRealName.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                        tvStatus.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    }
                } else {
                    // For other filters, the title and status come from the bean, and the type
                    // frame comes from the bean's direction.
                    tvTitle.setText(bean.getTitle());
                    tvStatus.setText(SortConstantsProvider.getStatusName(bean.getStatus()));
                    applyTypeStyle(tvType, bean.getDirection());
                    tvRealName.setText(bean.getName() + "(" + bean.getMobile() + ")");

                    // Statuses 4 and 6 are greyed, and every other status gets the normal colours.
                    if (bean.getStatus() == 4 || bean.getStatus() == 6) {
                        tvTitle.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                        tvRealName.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                        tvStatus.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                    } else {
                        tvTitle.setTextColor(getResources().getColor(R.color.xwc_textcolorPrimary));
                        tvRealName.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                        tvStatus.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    }
                }
            }
        }
    }

    private void initViews(View view) {

        // Must run first: it fills the @ViewInject fields from the inflated layout.
        ViewInjector.inject(this, view);
        activity = getActivity();

        expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }

    private void initFilterMenus() {
        // 点击事件
        pullToRefreshLayout.setOnItemClickListener(this);

        transferFilterMenu = new FilterMenu<SortConstans>(this.getActivity(),
                new int[] {
                    R.layout.xwc_filter_item,
                }) {

            @Override
            public void bindItem(int menuId, ViewHolder holder, SortConstans bean) {
                TextView tagView = (TextView) holder.getView(R.id.tv_tag);
                // Only menu id 0 gets a label; other ids leave the item view unchanged.
                switch (menuId) {
                    case 0:
                        tagView.setText(bean.getName());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int menuId, SortConstans superItem) {
                // Ignores menuId and superItem, so every level returns the same recommend type
                // list.
                return SortConstantsProvider.getRecommendTypeList();
            }
        };

        statusFilterMenu = new FilterMenu<SortConstans>(activity,
                new int[] {
                    R.layout.xwc_filter_item,
                }) {

            @Override
            public void bindItem(int menuId, ViewHolder holder, SortConstans bean) {
                TextView tagView = (TextView) holder.getView(R.id.tv_tag);
                switch (menuId) {
                    case 0:
                        tagView.setText(bean.getName());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int menuId, SortConstans superItem) {
                // Same as the type menu, but with the status list.
                return SortConstantsProvider.getStatusSortList();
            }
        };

        // 筛选选择监听
        transferFilterMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object menuValue, int menuId) {
                // The selected value is cast to SortConstans, matching the item type both menus
                // are built with.
                SortConstans submenuBean = (SortConstans) menuValue;
                MyRecommendationListFragment.this.onFilterSelected(transferFilterMenu, submenuBean);
            }
        });
        statusFilterMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object menuValue, int menuId) {
                SortConstans submenuBean = (SortConstans) menuValue;
                MyRecommendationListFragment.this.onFilterSelected(statusFilterMenu, submenuBean);
            }
        });

        // The add order fixes the tab index: the type menu is 0 and the status menu is 1.
        filterViews.add(transferFilterMenu);
        filterViews.add(statusFilterMenu);

        // Initial tab titles, in the same order as filterViews. onFilterSelected compares a chosen
        // name against the current title to decide whether anything changed.
        final ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(getString(R.string.xwc_recommend_all_transfer));
        mTextArray.add(getString(R.string.xwc_recommend_all_status));
        expandTabView.setTabs(mTextArray, filterViews);
    }

    private void initListView() {

        // 设置只能下拉
        pullToRefreshLayout.setPullEnabled(true, false);
        adapter = new MyRecommendationAdapter(activity, R.layout.xwc_frag_my_recommend_list_item);

        pullToRefreshLayout.setAdapter(adapter, true);

        // The header shifts list positions relative to adapter indexes, which onItemClick offsets
        // for.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header,
                null);

        pullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        pullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        // A network failure shows the same layout as an empty result.
        pullToRefreshLayout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);

        pullToRefreshLayout.getListView().addHeaderView(header);
    }

    /**
     * Closes the popup, then stores the new title and code for that tab if the tab title differs
     * from the chosen name. The list is refreshed even when nothing changed. For example, choosing
     * a status with code 5 while the status tab shows another name sets statusCode to 5, and the
     * next request carries status 5.
     */
    private void onFilterSelected(FilterMenu<?> mView, SortConstans menuValue) {
        expandTabView.closePopup();

        // This is -1 when the menu is not in filterViews, and then no field changes.
        int viewIndex = indexOfView(mView);
        if (viewIndex >= 0 && !expandTabView.getTitle(viewIndex).equals(menuValue.getName())) {
            expandTabView.setTitle(menuValue.getName(), viewIndex);
            switch (viewIndex) {
                case 0:
                    recommendType = menuValue.getCode();
                    break;
                case 1:
                    statusCode = menuValue.getCode();
                    break;
                default:
                    break;
            }
        }

        pullToRefreshLayout.refresh();
    }

    private int indexOfView(View view) {
        // Identity search over filterViews that returns the first matching index, or -1 if there
        // is none.
        int result = -1;
        for (int i = 0; i < filterViews.size(); i++) {
            View v = filterViews.get(i);
            if (v == view) {
                result = i;
                break;
            }
        }

        return result;
    }
}
