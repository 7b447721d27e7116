/*
 * Shows one pull-to-refresh list of shop-finding business opportunities, either the user's own or
 * the ones they assist with, and a mode tab switches between the two. initFilterTabs builds five
 * filter menus but shows only three tabs. Picking an entry runs onFilterChosen, which updates the
 * category fields for the active mode and asks BusinessController for a new list. Results come
 * back through updateViewWithSuccessData or updateViewWithFailData, which put the adapter that
 * matches the action type on the list and give it the data or the error. Both inner adapters
 * reread the same category fields when they refresh or load more, so those fields must be set
 * before any request is sent.
 */
package com.xw.customer.view.mybusiness;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.ServiceStatus;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.protocolbean.business.MyAssistBusinessItemBean;
import com.xw.customer.protocolbean.business.MyBusinessItemBean;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 找店的我的商机
 */
public class SitingMyBusinessListFragment extends BaseMyBusinessTabListFragment {

    /**
     * Category codes for the own list. When one is chosen, onFilterChosen resets subCategory from
     * it: LOW and HIGH give 0, UNDERSTOOD gives 2, SITED gives 3.
     */
    private static final int DEGREE_LOW = 1;
    private static final int DEGREE_HIGH = 2;
    private static final int DEGREE_UNDERSTOOD = 3;
    private static final int DEGREE_SITED = 4;

    /**
     * 模式：0 我的商机，其他为我协助的商机
     */
    private int mode = 0;
    /**
     * Category sent with own-list requests. Its menu index is this value minus one, so the default
     * DEGREE_LOW selects entry 0 in buildFilterLabels and districtFilter.
     */
    private int category = DEGREE_LOW;
    /**
     * Category sent with assisted-list requests. Its menu index is this value plus one, so the
     * default -1 selects entry 0.
     */
    private int assistCategory = -1;

    /**
     * Sub-category sent with own-list requests. It is used directly as the sortFilter index, and a
     * category choice in mode 0 overwrites it.
     */
    private int subCategory = 0;
    /**
     * Sub-category sent with assisted-list requests. Its menu index is this value minus one, so
     * the default 1 selects entry 0.
     */
    private int assistSubCategory = 1;

    /**
     * Adapter for the own list. It is created in createAdapter and is the list's first adapter.
     */
    private BusinessListAdapter businessAdapter;

    /**
     * Adapter for the assisted list. It is created together with businessAdapter but is put on the
     * list only when an assisted-list response or error arrives.
     */
    private AssistBusinessListAdapter assistAdapter;

    /**
     * Third-tab menu while mode is 0. It lists the sub-categories behind subCategory.
     */
    private FilterMenu<SortConstans> sortFilter;

    /**
     * Third-tab menu while mode is not 0. It lists the sub-categories behind assistSubCategory.
     */
    private FilterMenu<SortConstans> timeFilter;

    /**
     * Second-tab menu while mode is 0. It lists the categories behind category.
     */
    private FilterMenu<SortConstans> districtFilter;

    /**
     * Second-tab menu while mode is not 0. It lists the categories behind assistCategory.
     */
    private FilterMenu<SortConstans> statusFilter;

    /**
     * 功能说明：创建找店的我的商机页面
     *
     * @return
     */
    public static SitingMyBusinessListFragment newInstance() {
        SitingMyBusinessListFragment detailFragment = new SitingMyBusinessListFragment();
        // The tab title is kept in the title field that the base fragment holds.
        detailFragment.title = "找店";
        return detailFragment;
    }

    /**
     * 方法摘要：onRegisterControllerActions 功能说明：注册所需要的接口处理事件
     */
    @Override
    protected void onRegisterControllerActions() {
        // Registers both list actions with BusinessController so the two update callbacks below
        // can receive the result of either request.
        super.registerControllerAction(BusinessController.getInstance(), ActionType.MyBusiness_List,
                ActionType.MyAssistBusiness_List);

    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData t,
                                          Bundle loadingExtras) {
        // A response is handled only if both its action type and the plugin_id in its loading
        // extras match. Results of the same actions carrying another plugin id fall through both
        // branches and are ignored.
        if (ActionType.MyBusiness_List.equals(actionType)
                && PluginType.FindShop.getValue().equals(loadingExtras.getString("plugin_id"))) {
            hideLoadingDialog();
            // The adapter is swapped only while the other list's adapter is showing. A refresh of
            // the list already on screen keeps its adapter and only gets new data.
            if (pullRefreshLayout.getAdapter() instanceof AssistBusinessListAdapter) {
                pullRefreshLayout.setAdapter(businessAdapter, true);
            }
            businessAdapter.setData(t);
            showNormalView();
        } else if (ActionType.MyAssistBusiness_List.equals(actionType)
                && PluginType.FindShop.getValue().equals(loadingExtras.getString("plugin_id"))) {
            hideLoadingDialog();
            // Mirror of the own-list branch: an assisted-list result replaces businessAdapter with
            // assistAdapter before the data is set.
            if (pullRefreshLayout.getAdapter() instanceof BusinessListAdapter) {
                pullRefreshLayout.setAdapter(assistAdapter, true);
            }
            assistAdapter.setData(t);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error,
                                       Bundle loadingExtras) {
        // Same matching and adapter swap as the success path. The error goes to the adapter's
        // setError, and showNormalView is not called here.
        if (ActionType.MyBusiness_List.equals(actionType)
                && PluginType.FindShop.getValue().equals(loadingExtras.getString("plugin_id"))) {
            hideLoadingDialog();
            if (pullRefreshLayout.getAdapter() instanceof AssistBusinessListAdapter) {
                pullRefreshLayout.setAdapter(businessAdapter, true);
            }
            businessAdapter.setError(error);
        } else if (ActionType.MyAssistBusiness_List.equals(actionType)
                && PluginType.FindShop.getValue().equals(loadingExtras.getString("plugin_id"))) {
            hideLoadingDialog();
            if (pullRefreshLayout.getAdapter() instanceof BusinessListAdapter) {
                pullRefreshLayout.setAdapter(assistAdapter, true);
            }
            assistAdapter.setError(error);
        }

    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object nul) {
        // 网络请求，数据状态显示
        showNormalView();
        // Loads the first page for the current mode. On first creation mode is 0, so the own list
        // is requested with DEGREE_LOW and subCategory 0.
        showLoadingDialog();
        if (mode == 0) {
            BusinessController.getInstance().requestMyBusinessList(PluginType.FindShop.getValue(), category, subCategory);
        } else {
            BusinessController.getInstance().requestMyAssistBusinessList(PluginType.FindShop.getValue(), assistCategory, assistSubCategory);
        }

    }

    /**
     * 方法摘要：initFilterTabs 功能说明：初始化菜单
     */
    @Override
    protected void initFilterTabs() {
        // The mode menu is local. After this method it can be reached only through tabViews and
        // its listener, and it always lists the mode options.
        final FilterMenu<SortConstans> modeFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public List<SortConstans> getItems(int layer, SortConstans parent) {
                return SortConstantsProvider.getModeList();
            }

            @Override
            public void bindItem(int layer, ViewHolder holder, SortConstans item) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                tv_tag.setText(item.getName());

            }
        };
        // The second and third menus for each mode are built here, but only districtFilter and
        // sortFilter are placed as tabs at first. statusFilter and timeFilter are swapped in by
        // onFilterChosen when the mode changes.
        districtFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public List<SortConstans> getItems(int layer, SortConstans parent) {
                return SortConstantsProvider.getCategoryList(activity);
            }

            @Override
            public void bindItem(int layer, ViewHolder holder, SortConstans item) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                tv_tag.setText(item.getName());

            }
        };
        statusFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public List<SortConstans> getItems(int layer, SortConstans parent) {
                return SortConstantsProvider.getAssistCategoryList();
            }

            @Override
            public void bindItem(int layer, ViewHolder holder, SortConstans item) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                tv_tag.setText(item.getName());

            }
        };
        sortFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public List<SortConstans> getItems(int layer, SortConstans parent) {
                return SortConstantsProvider.getSubCategoryList();
            }

            @Override
            public void bindItem(int layer, ViewHolder holder, SortConstans item) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                tv_tag.setText(item.getName());
            }
        };
        timeFilter = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public List<SortConstans> getItems(int layer, SortConstans parent) {
                return SortConstantsProvider.getAssistSubCategoryList();
            }

            @Override
            public void bindItem(int layer, ViewHolder holder, SortConstans item) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                // Only layer-0 entries get their name written. Rows of any other layer keep the
                // text the layout gives them.
                switch (layer) {
                    case 0:
                        tv_tag.setText(item.getName());
                        break;

                }
            }
        };
        // Each listener passes its own menu to onFilterChosen, which finds the tab index through
        // indexOfTab. A menu that is not currently among the tabs therefore does nothing.
        modeFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object item, int layer) {
                SortConstans sortitem = (SortConstans) item;
                onFilterChosen(modeFilter, sortitem);
            }
        });
        districtFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object item, int layer) {
                SortConstans sortitem = (SortConstans) item;
                onFilterChosen(districtFilter, sortitem);
            }
        });
        statusFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object item, int layer) {
                SortConstans sortitem = (SortConstans) item;
                onFilterChosen(statusFilter, sortitem);
            }
        });
        sortFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object item, int layer) {
                SortConstans sortitem = (SortConstans) item;
                onFilterChosen(sortFilter, sortitem);
            }
        });
        timeFilter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object item, int layer) {
                SortConstans sortitem = (SortConstans) item;
                onFilterChosen(timeFilter, sortitem);
            }
        });

        // The initial tab order is mode, category, sub-category. This is the order the position
        // switch in onFilterChosen relies on.
        tabViews.add(modeFilter);
        tabViews.add(districtFilter);
        tabViews.add(sortFilter);
        // The starting labels are fixed strings. buildFilterLabels is not used here, so these
        // labels do not come from the current field values.
        ArrayList<String> buildFilterLabels = new ArrayList<String>();
        buildFilterLabels.add("普通");
        buildFilterLabels.add("业务中");
        buildFilterLabels.add("领取时间");
        expandTabView.setTabs(buildFilterLabels, tabViews);

    }

    /**
     * 方法摘要：buildFilterLabels 功能说明：tab上显示的filter名称
     *
     * @return
     */
    private ArrayList<String> buildFilterLabels(int position) {
        // position is the mode: 0 builds the own-list labels, anything else the assisted-list
        // labels. For example, in mode 0 with category DEGREE_UNDERSTOOD (3) and subCategory 2,
        // the labels are mode entry 0, category entry 2 and sub-category entry 2.
        ArrayList<String> filterLabels = new ArrayList<String>();

        int modePosition;
        modePosition = mode;
        // mode is used directly as an index, so each mode entry's code must equal its position in
        // getModeList.
        filterLabels.add(SortConstantsProvider.getModeList().get(modePosition).getName());
        if (position == 0) {
            if (subCategory > 1) {
            }
            // category is one-based while the list is zero-based, so category 1 reads entry 0 and
            // category 4 reads entry 3.
            filterLabels
                    .add(SortConstantsProvider.getCategoryList(activity).get(category - 1).getName());
            // The menu falls back to its first entry for a code past its end (3 for DEGREE_SITED).
            List<SortConstans> subCategories = SortConstantsProvider.getSubCategoryList();
            filterLabels.add(subCategories.get(subCategory < subCategories.size() ? subCategory : 0).getName());
        } else {
            // assistCategory -1 reads entry 0 and assistCategory 0 reads entry 1. The same offset
            // is used for statusFilter.setPositions.
            filterLabels.add(SortConstantsProvider.getAssistCategoryList().get(1 + assistCategory)
                    .getName());
            // assistSubCategory 1 reads entry 0. The same offset is used for
            // timeFilter.setPositions.
            filterLabels.add(SortConstantsProvider.getAssistSubCategoryList().get(0 + assistSubCategory - 1)
                    .getName());
        }

        return filterLabels;
    }

    /**
     * 方法摘要：onFilterChosen 功能说明：选中的filter项处理
     *
     * @param filterMenu
     * @param item
     */
    protected void onFilterChosen(FilterMenu<?> filterMenu, SortConstans item) {
        // The popup is closed before any early return, so it closes even when the pick changes
        // nothing.
        expandTabView.closePopup();
        // Negative when the menu is not among the current tabs. In that case nothing is updated or
        // requested.
        int position = indexOfTab(filterMenu);
        if (position < 0)
            return;
        // Picking the entry whose name is already the tab title returns here, so the same list is
        // not requested twice.
        if (expandTabView.getTitle(position).equals(item.getName())) {
            return;
        }
        expandTabView.setTitle(item.getName(), position);

        switch (position) {
            case 0:
                // The chosen entry's code becomes the mode. 0 means the own list, and any other
                // value means the assisted list.
                mode = item.getCode();
                showLoadingDialog();
                /**
                 * 刷新数据
                 */
                if (mode == 0) {
                    // Puts the own-list menus back at tabs 1 and 2. clearTabs has to come before
                    // setTabs, and the labels are rebuilt from the saved fields, so earlier
                    // choices come back when the user switches modes.
                    tabViews.set(1, districtFilter);
                    tabViews.set(2, sortFilter);
                    expandTabView.clearTabs();
                    expandTabView.setTabs(buildFilterLabels(mode), tabViews);
                    // The selection indexes use the same offsets as buildFilterLabels: category
                    // minus one, subCategory as is.
                    districtFilter.setPositions(category - 1);
                    sortFilter.setPositions(subCategory);
                    BusinessController.getInstance().requestMyBusinessList(PluginType.FindShop.getValue(), category, subCategory);
                } else {
                    // Puts the assisted menus at tabs 1 and 2 and rebuilds the labels the same way
                    // as in mode 0.
                    tabViews.set(1, statusFilter);
                    tabViews.set(2, timeFilter);
                    expandTabView.clearTabs();
                    expandTabView.setTabs(buildFilterLabels(mode), tabViews);
                    // assistCategory plus one and assistSubCategory minus one turn the stored
                    // codes into menu indexes. The defaults -1 and 1 both select entry 0.
                    statusFilter.setPositions(assistCategory + 1);
                    timeFilter.setPositions(assistSubCategory - 1);
                    BusinessController.getInstance().requestMyAssistBusinessList(PluginType.FindShop.getValue(), assistCategory, assistSubCategory);

                }

                break;

            case 1:
                showLoadingDialog();
                /**
                 * 刷新数据
                 */
                if (mode == 0) {
                    // A category choice also resets subCategory. For example, picking code 3 sends
                    // (3, 2) and picking code 2 sends (2, 0). A code outside 1 to 4 keeps the
                    // previous subCategory.
                    category = item.getCode();
                    if (category == DEGREE_LOW || category == DEGREE_HIGH) {
                        subCategory = 0;
                    } else if (category == DEGREE_UNDERSTOOD) {
                        subCategory = 2;
                    } else if (category == DEGREE_SITED) {
                        subCategory = 3;
                    }
                    BusinessController.getInstance().requestMyBusinessList(PluginType.FindShop.getValue(), category, subCategory);

                } else {
                    // An assisted category change keeps the current assistSubCategory and sends
                    // both fields.
                    assistCategory = item.getCode();
                    BusinessController.getInstance().requestMyAssistBusinessList(PluginType.FindShop.getValue(), assistCategory, assistSubCategory);

                }

                break;
            case 2:
                showLoadingDialog();
                /**
                 * 刷新数据
                 */
                if (mode == 0) {
                    // The entry's code is stored as is and sent with the current category. The
                    // menu index and the code are the same value.
                    subCategory = item.getCode();
                    BusinessController.getInstance().requestMyBusinessList(PluginType.FindShop.getValue(), category, subCategory);
                } else {
                    assistSubCategory = item.getCode();
                    BusinessController.getInstance().requestMyAssistBusinessList(PluginType.FindShop.getValue(), assistCategory, assistSubCategory);
                }

                break;

            // Only tab positions 0 to 2 exist, so any other index changes nothing.
            default:
                break;
        }

    }

    /**
     * 方法摘要：createAdapter 功能说明：创建列表adapter
     *
     * @return
     */
    @Override
    protected ListAdapter createAdapter() {
        // Both adapters are created once, here. The update callbacks call setData and setError on
        // these fields, so they must exist before any response arrives.
        businessAdapter = new BusinessListAdapter(activity);
        assistAdapter = new AssistBusinessListAdapter(activity);
        return businessAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // convert stores each row's bean as a tag, and the bean's type decides which getter
        // supplies the opportunity id. Both branches open the detail with the same plugin id, flag
        // and request code.
        Object object = view.getTag(R.id.xw_data_item);
        if (object instanceof MyBusinessItemBean) {
            MyBusinessItemBean item = (MyBusinessItemBean) object;
            OpportunityController.getInstance().openDetail(this, PluginType.FindShop.getValue(), item.getOpportunityId(), 1, ExtraKeys.REQUEST_OPPORTUNITY_DETAIL);
        } else if (object instanceof MyAssistBusinessItemBean) {
            MyAssistBusinessItemBean item = (MyAssistBusinessItemBean) object;
            OpportunityController.getInstance().openDetail(this, PluginType.FindShop.getValue(), item.getOpportunityId(), 1, ExtraKeys.REQUEST_OPPORTUNITY_DETAIL);
        }

    }

    /**
     * 内部类：BusinessListAdapter 功能说明：我的商机列表
     */
    private class BusinessListAdapter extends BaseListAdapter<MyBusinessItemBean> {

        /**
         * 构造函数
         *
         * @param context
         */
        public BusinessListAdapter(Context context) {
            // Both adapters inflate the same row layout and only fill it differently.
            super(context, R.layout.xwc_layout_my_business_list_item);
        }

        /**
         * refreshItems
         *
         * @see com.xw.common.adapter.BaseListAdapter#refreshItems()
         */
        @Override
        public void onRefresh() {
            // Re-requests the first page with the fields as they are now, so a pull-to-refresh
            // follows the latest filter choice.
            BusinessController.getInstance().requestMyBusinessList(PluginType.FindShop.getValue(), category, subCategory);

        }

        /**
         * loadMoreItems
         *
         * @see com.xw.common.adapter.BaseListAdapter#loadMoreItems()
         */
        @Override
        public void onLoadMore() {
            // Loads the next page with the same category and subCategory used for the first page.
            BusinessController.getInstance().loadMoreMyBusinessList(PluginType.FindShop.getValue(), category, subCategory);
        }

        /**
         * convert
         *
         * @see com.xw.common.adapter.BaseListAdapter#convert(ViewHolder,
         *      Object)
         */
        @Override
        public void convert(ViewHolder holderHelper, MyBusinessItemBean item) {

            // The tag is what onItemClick reads to find the clicked opportunity.
            holderHelper.getConvertView().setTag(R.id.xw_data_item, item);
            TextView tvName = (TextView) holderHelper.getView(R.id.tv_my_bu_name);
            TextView tvType = (TextView) holderHelper.getView(R.id.tv_my_bu_type);
            TextView tvArea = (TextView) holderHelper.getView(R.id.tv_my_bu_name_area);
            TextView tvTime = (TextView) holderHelper.getView(R.id.tv_my_bu_expires_time);
            TextView tvFollowTime = (TextView) holderHelper.getView(R.id.tv_my_bu_follow_up_time);
            TextView tv_my_bu_desc = (TextView) holderHelper.getView(R.id.tv_my_bu_desc);
            TextView tv_my_bu_contact = (TextView) holderHelper.getView(R.id.tv_my_bu_contact);
            TextView tv_my_bu_phone = (TextView) holderHelper.getView(R.id.tv_my_bu_phone);
            View l_my_bu = holderHelper.getView(R.id.l_my_bu);
            tvName.setText(item.getTitle());
            tv_my_bu_contact.setText(item.getCustomerName());
            tv_my_bu_phone.setText(item.getCustomerMobile());
            // Every row gets the same type label and background.
            tvType.setText(R.string.xwc_siting);
            tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
            // The area is shown as min-max square metres. Unlike the assisted adapter, zero values
            // are shown as they are.
            tvArea.setText(item.getMinArea() + "-" + item.getMaxArea() + "平米");
            // The time label is green for opportunities whose status matches RECEIVE and grey
            // otherwise. The branches below may change its text but never its colour.
            if (item.getOpportunityStatus() == OpportunityStatus.RECEIVE.getValue()) {
                tvTime.setTextColor(getResources().getColor(R.color.xwc_pie_color_green_light));
            } else {
                tvTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            }
            // Controls the iv_try badge. It stays false for finished items and for items whose
            // status is neither closed nor in service.
            boolean isVisible = false;
            // A relative follow-up time is the default. The ongoing branch below replaces it with
            // an absolute time.
            tvFollowTime.setText(DateUtils.formatRelativeTime(context, item.getTime()));
            tvFollowTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            String key = item.getLastRemark();
            // A finished service hides the remark and shows the finished label. A closed service
            // shows the remark and the status text. Every other status shows a countdown to the
            // overdue time.
            if (item.getStatus() == ServiceStatus.SERVICEDONE.getCode()) {
                tv_my_bu_desc.setVisibility(View.GONE);
                tv_my_bu_desc.setText("");
                tvTime.setText(getString(ServiceStatus.SERVICEDONE.getNameResId()));
            } else if (item.getStatus() == ServiceStatus.SERVICECLOSE.getCode()) {
                tv_my_bu_desc.setVisibility(View.VISIBLE);
                tv_my_bu_desc.setText(key);
                setStatusText(tvTime, item.getOpportunityStatus());
                if (item.getTryServiceId() != 0) {
                    isVisible = true;
                } else {
                    isVisible = false;
                }
            } else {

                // The badge depends on a non-zero try-service id only for in-service items. Other
                // statuses that reach this branch leave it hidden.
                if (item.getStatus() == ServiceStatus.SERVICEING.getCode()) {
                    if (item.getTryServiceId() != 0) {
                        isVisible = true;
                    } else {
                        isVisible = false;
                    }
                }
                // The overdue value is read as epoch milliseconds and formatted in the device's
                // default time zone into the string that setRemainingTime takes.
                long time = item.getOverdue();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String stringTime = formatter.format(new Date(time));
                setRemainingTime(tvTime, stringTime, 2);
                tv_my_bu_desc.setVisibility(View.VISIBLE);
                tv_my_bu_desc.setText(key);
                tvFollowTime.setText(DateUtils.formatTime(item.getTime()));
                // Follow-up times at least 3 days old, as counted by DateUtils.daysSince, turn
                // yellow. Newer ones stay grey.
                if (DateUtils.daysSince(item.getTime()) >= 3) {
                    tvFollowTime.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
                } else {
                    tvFollowTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                }
            }
            // GONE removes the badge from the layout, so it takes no space when hidden.
            holderHelper.getView(R.id.iv_try).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // Own-list rows never show the assist tag. The view still has to be hidden because the
            // layout is shared with assisted rows.
            holderHelper.getView(R.id.rtv_assist).setVisibility(View.GONE);
            // The divider is hidden only on the last row. For example, with 5 rows, position 4
            // gives 4 + 1 == 5.
            l_my_bu.setVisibility(holderHelper.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);

        }
    }

    /**
     * 内部类：AssistBusinessListAdapter 功能说明：我协助的商机列表
     */
    private class AssistBusinessListAdapter extends BaseListAdapter<MyAssistBusinessItemBean> {

        /**
         * 构造函数
         *
         * @param context
         */
        public AssistBusinessListAdapter(Context context) {
            // Same row layout as BusinessListAdapter. Contact, area and assist-tag handling
            // differ.
            super(context, R.layout.xwc_layout_my_business_list_item);
        }

        /**
         * refreshItems
         *
         * @see com.xw.common.adapter.BaseListAdapter#refreshItems()
         */
        @Override
        public void onRefresh() {
            // Re-requests the first assisted page with the current assistCategory and
            // assistSubCategory.
            BusinessController.getInstance().requestMyAssistBusinessList(PluginType.FindShop.getValue(), assistCategory, assistSubCategory);
        }

        /**
         * loadMoreItems
         *
         * @see com.xw.common.adapter.BaseListAdapter#loadMoreItems()
         */
        @Override
        public void onLoadMore() {
            // Loads the next assisted page with the same two fields used for the first page.
            BusinessController.getInstance().loadMoreMyAssistBusinessList(PluginType.FindShop.getValue(), assistCategory, assistSubCategory);
        }

        /**
         * convert
         *
         * @see com.xw.common.adapter.BaseListAdapter#convert(ViewHolder,
         *      Object)
         */
        @Override
        public void convert(ViewHolder holderHelper, MyAssistBusinessItemBean item) {

            // onItemClick relies on this tag being a MyAssistBusinessItemBean to tell assisted
            // rows apart.
            holderHelper.getConvertView().setTag(R.id.xw_data_item, item);
            TextView tvName = (TextView) holderHelper.getView(R.id.tv_my_bu_name);
            TextView tvType = (TextView) holderHelper.getView(R.id.tv_my_bu_type);
            TextView tvArea = (TextView) holderHelper.getView(R.id.tv_my_bu_name_area);
            TextView tvTime = (TextView) holderHelper.getView(R.id.tv_my_bu_expires_time);
            TextView tvFollowTime = (TextView) holderHelper.getView(R.id.tv_my_bu_follow_up_time);
            TextView tv_my_bu_desc = (TextView) holderHelper.getView(R.id.tv_my_bu_desc);
            TextView tv_my_bu_contact = (TextView) holderHelper.getView(R.id.tv_my_bu_contact);
            TextView tv_my_bu_phone = (TextView) holderHelper.getView(R.id.tv_my_bu_phone);
            View l_my_bu = holderHelper.getView(R.id.l_my_bu);
            tvName.setText(item.getTitle());
            // Contact and phone come from getContact and getMobile. The own-list bean uses its
            // customer getters instead.
            tv_my_bu_contact.setText(item.getContact());
            tv_my_bu_phone.setText(item.getMobile());
            tvType.setText(R.string.xwc_siting);
            tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
            // When both bounds are 0 the area shows as negotiable instead of "0-0平米". Any other
            // pair shows as min-max.
            tvArea.setText(item.getMinArea() == 0 && item.getMaxArea() == 0 ? "面议"
                    : item.getMinArea() + "-" + item.getMaxArea() + "平米");
            if (item.getOpportunityStatus() == OpportunityStatus.RECEIVE.getValue()) {
                tvTime.setTextColor(getResources().getColor(R.color.xwc_pie_color_green_light));
            } else {
                tvTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            }
            boolean isVisible = false;
            // Unlike the own list, the ongoing branch keeps this relative time and only changes
            // its colour.
            tvFollowTime.setText(DateUtils.formatRelativeTime(context, item.getTime()));
            tvFollowTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));

            String key = item.getLastRemark();
            // The status branches match the own-list adapter: finished hides the remark, closed
            // shows the status text, and any other status shows the overdue countdown.
            if (item.getStatus() == ServiceStatus.SERVICEDONE.getCode()) {
                tv_my_bu_desc.setVisibility(View.GONE);
                tv_my_bu_desc.setText("");
                tvTime.setText(getString(ServiceStatus.SERVICEDONE.getNameResId()));
            } else if (item.getStatus() == ServiceStatus.SERVICECLOSE.getCode()) {
                tv_my_bu_desc.setVisibility(View.VISIBLE);
                tv_my_bu_desc.setText(key);
                setStatusText(tvTime, item.getOpportunityStatus());
                if (item.getTryServiceId() != 0) {
                    isVisible = true;
                } else {
                    isVisible = false;
                }
            } else {

                if (item.getStatus() == ServiceStatus.SERVICEING.getCode()) {
                    if (item.getTryServiceId() != 0) {
                        isVisible = true;
                    } else {
                        isVisible = false;
                    }
                }
                // Overdue milliseconds are formatted the same way as in the own-list adapter
                // before being passed to setRemainingTime.
                long time = item.getOverdue();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String stringTime = formatter.format(new Date(time));
                setRemainingTime(tvTime, stringTime, 2);
                tv_my_bu_desc.setVisibility(View.VISIBLE);
                tv_my_bu_desc.setText(key);
                // Follow-up times 3 or more days old turn yellow. Otherwise the grey set above is
                // applied again.
                if (DateUtils.daysSince(item.getTime()) >= 3) {
                    tvFollowTime.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
                } else {
                    tvFollowTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                }
            }
            holderHelper.getView(R.id.iv_try).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // Assist types 1 and 2 show the tag with the matching text. Any other value hides it,
            // so a reused row does not keep an old tag.
            if (item.getAssistType() == 1 || item.getAssistType() == 2) {
                holderHelper.getView(R.id.rtv_assist).setVisibility(View.VISIBLE);
                holderHelper.setText(R.id.rtv_assist, item.getAssistType() == 1?
                        "协助谈单":"协助签约收款");
            } else {
                holderHelper.getView(R.id.rtv_assist).setVisibility(View.GONE);
            }
            // Hides the divider on the final row, the same way as the own-list adapter.
            l_my_bu.setVisibility(holderHelper.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
        }

    }
}
