/*
 * Shows the transfer-shop business list in two modes: the user's own businesses, and businesses
 * they assist on. A filter tab bar sits above a pull-to-refresh list. The mode menu at tab 0
 * decides which pair of filter menus sits at tabs 1 and 2, and which of the two adapters is fed.
 * Region and time range drive own-business requests, while stage and sort drive assist requests,
 * all sent through BusinessController. Results return through updateViewWithSuccessData or
 * updateViewWithFailData, which install the adapter matching the action type before passing it
 * data or an error. The filter fields are shared state read by the first load, the tab handler,
 * the adapters' refresh and load-more calls and buildSelectedNames, so they are set before each
 * request goes out.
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
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Desc：转店列表
 */
public class TransferMyBusinessListFragment extends BaseMyBusinessTabListFragment {

    /**我自己的业务的模式*/
    private  static final int MYBUSINESS = 0;
    /**记录tab当前模式*/
    private int mode = MYBUSINESS;

    /**过滤菜单项*/
    private FilterMenu<SortConstans> districtMenu;
    /**
     * Stage menu, placed at tab 1 only in assist mode, where the chosen item's code becomes
     * selectedStage.
     */
    private FilterMenu<SortConstans> stageMenu;
    /**
     * Lists the time sorts and sits at tab 2 in own-business mode, where the chosen code becomes
     * selectedTimeRange.
     */
    private FilterMenu<SortConstans> sortMenu;
    /**
     * Lists the assist sub-categories and replaces sortMenu at tab 2 in assist mode, where the
     * chosen code becomes selectedSort.
     */
    private FilterMenu<SortConstans> timeMenu;

    /**我自己的业务的Adapter*/
    private MyBusinessAdapter myBusinessAdapter;
    /**协助他人业务的Adapter*/
    private AssistBusinessAdapter assistBusinessAdapter;

    // 我自己的业务当前选中的筛选项
    /**按区域分类*/
    private int selectedRegion = 1;
    /**按时间分类*/
    private int selectedTimeRange = 0;

    // 协助其他人的业务当前选中的筛选项
    /**按阶段分类*/
    private int selectedStage = -1; //阶段筛选项
    /**多条件排序*/
    private int selectedSort = 1; //排序项

    /**
     * Builds the fragment and sets the inherited title field that names this tab.
     */
    public static TransferMyBusinessListFragment newInstance() {
        TransferMyBusinessListFragment f =  new TransferMyBusinessListFragment();
        f.title = "转店";
        return f;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to both list actions so that success and failure callbacks for either mode
        // reach this fragment.
        super.registerControllerAction(BusinessController.getInstance(), ActionType.MyBusiness_List,
                ActionType.MyAssistBusiness_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData responseData, Bundle dataRequestRecord) {
        // A response is handled only when its request record carries the transfer-shop plugin id,
        // so list results fetched for another plugin through the same actions leave this list
        // untouched.
        if (ActionType.MyBusiness_List.equals(actionType)
                && PluginType.TransferShop.getValue().equals(dataRequestRecord.getString("plugin_id"))) {
            hideLoadingDialog();
            // 切换回myBusiness List的适配器
            if (pullRefreshLayout.getAdapter() instanceof AssistBusinessAdapter) {
                // The adapter is swapped only when the other one is installed, so a reload in the
                // same mode keeps the current adapter.
                pullRefreshLayout.setAdapter(myBusinessAdapter, true);
            }
            // The cast expects list actions to return ListResponseData; another ResponseData type
            // would throw ClassCastException here.
            myBusinessAdapter.setData((ListResponseData) responseData);
            showNormalView(); // 数据加载成功，展示正常界面（隐藏错误界面、加载界面）
        } else if (ActionType.MyAssistBusiness_List.equals(actionType)
                && PluginType.TransferShop.getValue().equals(dataRequestRecord.getString("plugin_id"))) {
            hideLoadingDialog();
            // 切换回AssistBusiness的适配器
            if (pullRefreshLayout.getAdapter() instanceof MyBusinessAdapter) {
                pullRefreshLayout.setAdapter(assistBusinessAdapter, true);
            }
            assistBusinessAdapter.setData((ListResponseData) responseData);
            showNormalView(); // 数据加载成功，展示正常界面（隐藏错误界面、加载界面）
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
            ErrorInfo error, Bundle dataRequestRecord) {
        // Failures are routed like successes: the adapter of the mode that asked is installed
        // first, so the error shows in the right list.
        if (ActionType.MyBusiness_List.equals(actionType)
                && PluginType.TransferShop.getValue().equals(dataRequestRecord.getString("plugin_id"))) {
            hideLoadingDialog();
            // 切换回myBusiness List的适配器
            if(pullRefreshLayout.getAdapter() instanceof AssistBusinessAdapter){
                pullRefreshLayout.setAdapter(myBusinessAdapter,true);
            }
            myBusinessAdapter.setError(error);
        } else if (ActionType.MyAssistBusiness_List.equals(actionType)
                && PluginType.TransferShop.getValue().equals(dataRequestRecord.getString("plugin_id"))) {
            hideLoadingDialog();
            // 切换回AssistBusiness的适配器
            if (pullRefreshLayout.getAdapter() instanceof MyBusinessAdapter) {
                pullRefreshLayout.setAdapter(assistBusinessAdapter,true);
            }
            assistBusinessAdapter.setError(error);
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object obj) {
        // 切换为正常显示界面（加载界面，错误界面隐藏）
        this.showNormalView();
        this.showLoadingDialog();
        // The first load follows the current mode and filter fields, so with the defaults it asks
        // for own businesses with region 1 and time range 0.
        if (mode == MYBUSINESS) { // 若是查询自己
            BusinessController.getInstance().getMyBusinessList(PluginType.TransferShop.getValue(),selectedRegion,selectedTimeRange);
        } else {        // 若是查询协助的别人
            BusinessController.getInstance().getMyAssistBusinessList(PluginType.TransferShop.getValue(),selectedStage,selectedSort);
        }
    }

    @Override
    protected void initFilterTabs() {
        //初始化filter菜单项
        final FilterMenu<SortConstans> modeMenu = new FilterMenu<SortConstans>(activity, R.layout.xwc_filter_item) {
            @Override
            public List<SortConstans> getItems(int column, SortConstans parentItem) {
                // buildSelectedNames reads this list at index mode, so entry 0 is the own-business
                // mode's title.
                return SortConstantsProvider.getModeList();
            }

            @Override
            public void bindItem(int column, ViewHolder holder, SortConstans item) {
                TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
                tvTag.setText(item.getName());
            }
        };
        // Region menu for tab 1 in own-business mode; elsewhere its position is taken as
        // selectedRegion - 1, so region 1 is position 0.
        districtMenu = new FilterMenu<SortConstans>(activity,R.layout.xwc_filter_item) {
            @Override
            public List<SortConstans> getItems(int i, SortConstans sortConstans) {
                return SortConstantsProvider.getCategoryList(activity);
            }

            @Override
            public void bindItem(int i, ViewHolder viewHolder, SortConstans sortConstans) {
                TextView tvTag = (TextView) viewHolder.getView(R.id.tv_tag);
                tvTag.setText(sortConstans.getName());
            }
        };
        // Elsewhere its position is taken as selectedStage + 1, so the default stage -1 is
        // position 0.
        stageMenu = new FilterMenu<SortConstans>(activity, R.layout.xwc_filter_item) {
            @Override
            public List<SortConstans> getItems(int i, SortConstans sortConstans) {
                return SortConstantsProvider.getAssistCategoryList();
            }

            @Override
            public void bindItem(int i, ViewHolder viewHolder, SortConstans sortConstans) {
                TextView tvTag = (TextView) viewHolder.getView(R.id.tv_tag);
                tvTag.setText(sortConstans.getName());
            }
        };
        // Its position equals selectedTimeRange directly, with no offset.
        sortMenu = new FilterMenu<SortConstans>(activity, R.layout.xwc_filter_item) {
            @Override
            public List<SortConstans> getItems(int i, SortConstans sortConstans) {
                return SortConstantsProvider.getTimeSorts();
            }

            @Override
            public void bindItem(int i, ViewHolder viewHolder, SortConstans sortConstans) {
                TextView tvTag = (TextView) viewHolder.getView(R.id.tv_tag);
                tvTag.setText(sortConstans.getName());
            }
        };
        // Its position is taken as selectedSort - 1, so the default sort 1 is position 0.
        timeMenu = new FilterMenu<SortConstans>(activity, R.layout.xwc_filter_item) {

            @Override
            public List<SortConstans> getItems(int column, SortConstans parentItem) {
                return SortConstantsProvider.getAssistSubCategoryList();
            }

            @Override
            public void bindItem(int column, ViewHolder holder, SortConstans item) {
                TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
                // Only column 0 receives text; any other column keeps whatever the holder showed
                // before.
                switch (column) {
                    case 0:
                        tvTag.setText(item.getName());
                        break;
                }
            }
        };

        // Each listener passes its own menu along with the picked item, so onFilterSelected can
        // find which tab fired.
        modeMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                SortConstans sortConstans = (SortConstans) item;
                onFilterSelected(modeMenu,sortConstans);
            }
        });

        districtMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                SortConstans sortConstans = (SortConstans)item;
                onFilterSelected(districtMenu,sortConstans);
            }
        });

        stageMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                SortConstans sortConstans = (SortConstans)item;
                onFilterSelected(stageMenu,sortConstans);
            }
        });

        sortMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                SortConstans sortConstans = (SortConstans)item;
                onFilterSelected(sortMenu,sortConstans);
            }
        });

        timeMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                SortConstans sortConstans = (SortConstans)item;
                onFilterSelected(timeMenu,sortConstans);
            }
        });

        // Only three menus enter the tab bar at start; stageMenu and timeMenu replace indexes 1
        // and 2 when the mode tab switches to assist.
        tabViews.add(modeMenu);
        tabViews.add(districtMenu);
        tabViews.add(sortMenu);

        // Initial titles for the three tabs; onFilterSelected compares picks against the current
        // titles, so choosing an item whose name equals its tab's title loads nothing.
        ArrayList<String> defaultCenterText = new ArrayList<>();
        defaultCenterText.add("普通");
        defaultCenterText.add("业务中");
        defaultCenterText.add("领取时间");

        expandTabView.setTabs(defaultCenterText,tabViews);
    }

    /**
     * 构建选择tab栏目的选中项
     * @param mode 当前是什么模式
     */
    private ArrayList<String> buildSelectedNames(int mode){
        // Titles come from the stored filter fields, not from the menus, using the same offsets as
        // the menu positions: with region 1, time range 0, stage -1 and sort 1, every lookup reads
        // index 0.
        ArrayList<String> selectedNames = new ArrayList<>();
        // Reads the field this.mode, not the parameter; both hold the same value when
        // onFilterSelected calls this.
        selectedNames.add(SortConstantsProvider.getModeList().get(this.mode).getName());
        if(mode == MYBUSINESS){
            selectedNames.add(SortConstantsProvider.getCategoryList(activity).get(selectedRegion-1).getName());
            if(selectedTimeRange > 1){
            }
            selectedNames.add(SortConstantsProvider.getTimeSorts().get(selectedTimeRange).getName());
        }else {
            selectedNames.add(SortConstantsProvider.getAssistCategoryList().get(selectedStage+1).getName());
            selectedNames.add(SortConstantsProvider.getAssistSubCategoryList().get(selectedSort-1).getName());
        }
        return selectedNames;
    }

    protected void onFilterSelected(FilterMenu<?> tabViewContent, SortConstans sortConstans) {
        // The popup is closed first so it goes away even when the choice is unchanged and nothing
        // reloads.
        expandTabView.closePopup();
        int index = indexOfTab(tabViewContent);
        // A negative index from indexOfTab skips all handling.
        if (index >= 0 && !expandTabView.getTitle(index).equals(sortConstans.getName())) { // 当前筛选项发生变化时，才进行数据刷新
            expandTabView.setTitle(sortConstans.getName(), index);
            switch (index) {
                case 0:
                    // Any code other than MYBUSINESS (0) puts the fragment in assist mode.
                    mode = sortConstans.getCode();
                    showLoadingDialog();
                    if(mode == MYBUSINESS) {
                        // 改为与myBusiness相同的筛选项
                        tabViews.set(1, districtMenu);
                        tabViews.set(2,sortMenu);
                        // Tabs are cleared and rebuilt because the menus at indexes 1 and 2
                        // changed; titles come from the stored fields, so each mode reopens with
                        // its last filters.
                        expandTabView.clearTabs();
                        expandTabView.setTabs(buildSelectedNames(mode),tabViews);
                        // Positions use the same offsets as the titles, e.g. region 3 selects
                        // position 2 and time range 2 selects position 2.
                        districtMenu.setPositions(selectedRegion - 1);
                        sortMenu.setPositions(selectedTimeRange);
                        BusinessController.getInstance().getMyBusinessList(PluginType.TransferShop.getValue(), selectedRegion, selectedTimeRange);
                    }else{
                        // 改成协助别人的业务相应的筛选项并且刷新数据
                        tabViews.set(1,stageMenu);
                        tabViews.set(2,timeMenu);
                        expandTabView.clearTabs();
                        expandTabView.setTabs(buildSelectedNames(mode),tabViews);
                        // With the default stage -1 and sort 1 this selects position 0 in both
                        // menus.
                        stageMenu.setPositions(selectedStage+1);
                        timeMenu.setPositions(selectedSort-1);
                        BusinessController.getInstance().getMyAssistBusinessList(PluginType.TransferShop.getValue(),selectedStage,selectedSort);
                    }
                    break;
                case 1:
                    showLoadingDialog();
                    if(mode == MYBUSINESS) {
                        // 若是查询自己的业务
                        selectedRegion = sortConstans.getCode();
                        // Picking a region also sets the time range: regions 1 and 2 give 0,
                        // region 3 gives 2, region 4 gives 3, and any other code keeps the
                        // previous value.
                        if (selectedRegion == 1 || selectedRegion == 2) {
                            selectedTimeRange = 0;
                        } else if (selectedRegion == 3) {
                            selectedTimeRange = 2;
                        } else if (selectedRegion == 4) {
                            selectedTimeRange = 3;
                        }
                        BusinessController.getInstance().getMyBusinessList(PluginType.TransferShop.getValue(), selectedRegion, selectedTimeRange);

                    }else {
                        // 若是查询协助别人的业务
                        selectedStage = sortConstans.getCode();
                        BusinessController.getInstance().getMyAssistBusinessList(PluginType.TransferShop.getValue(), selectedStage, selectedSort);
                    }
                    break;
                case 2:
                    showLoadingDialog();
                    if(mode == MYBUSINESS) {
                        // 若是查询自己的业务
                        selectedTimeRange = sortConstans.getCode();
                        BusinessController.getInstance().getMyBusinessList(PluginType.TransferShop.getValue(), selectedRegion, selectedTimeRange);
                    }else {
                        // 若是查询协助别人的业务
                        selectedSort = sortConstans.getCode();
                        BusinessController.getInstance().getMyAssistBusinessList(PluginType.TransferShop.getValue(), selectedStage, selectedSort);
                    }
                    break;
            }
        }

    }



    @Override
    protected ListAdapter createAdapter() {
        // Both adapters are built once and kept in fields so the response callbacks can switch
        // between them; the own-business one is returned because mode starts as MYBUSINESS.
        myBusinessAdapter = new MyBusinessAdapter(activity);
        assistBusinessAdapter = new AssistBusinessAdapter(activity);

        return myBusinessAdapter; // 先展示自己的业务
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the bean that convert tagged onto the row, so clicks work for whichever adapter is
        // installed; a tag of any other type is ignored.
        Object obj = view.getTag(R.id.xw_data_item);
        if (obj instanceof MyBusinessItemBean) {
            MyBusinessItemBean itemBean = (MyBusinessItemBean) obj;
            OpportunityController.getInstance().openDetail(this, PluginType.TransferShop.getValue(), itemBean.getOpportunityId(),1, ExtraKeys.OPPORTUNITY_DETAIL);
        } else if(obj instanceof MyAssistBusinessItemBean) {
            MyAssistBusinessItemBean itemBean = (MyAssistBusinessItemBean) obj;
            OpportunityController.getInstance().openDetail(this, PluginType.TransferShop.getValue(), itemBean.getOpportunityId(),1, ExtraKeys.OPPORTUNITY_DETAIL);
        }

    }

    /**
     * Desc：我的业务列表适配器
     */
    private class MyBusinessAdapter extends BaseListAdapter<MyBusinessItemBean> {

        public MyBusinessAdapter(Context context) {
            super(context, R.layout.xwc_layout_my_business_list_item);
        }

        @Override
        public void onRefresh() {
            // Refresh re-sends the own-business request with the current filter fields; the result
            // arrives through updateViewWithSuccessData.
            BusinessController.getInstance().getMyBusinessList(PluginType.TransferShop.getValue(),selectedRegion,selectedTimeRange);
        }

        @Override
        public void onLoadMore() {
            // Uses the same plugin id and filter fields as onRefresh, so later pages match the
            // filters shown in the tab titles.
            BusinessController.getInstance().loadMoreMyBusinessList(PluginType.TransferShop.getValue(),selectedRegion,selectedTimeRange);
        }

        @Override
        public void convert(ViewHolder viewHolder, MyBusinessItemBean afterItem) {
            // Tagging the row with its bean lets onItemClick recover the item without indexing
            // into the adapter.
            viewHolder.getConvertView().setTag(R.id.xw_data_item,afterItem);
            TextView tvMyBuName = (TextView) viewHolder.getView(R.id.tv_my_bu_name);
            TextView tvMyBuType = (TextView) viewHolder.getView(R.id.tv_my_bu_type);
            TextView tvMyBuNameArea = (TextView) viewHolder.getView(R.id.tv_my_bu_name_area);
            TextView tvMyBuExpiresTime = (TextView) viewHolder.getView(R.id.tv_my_bu_expires_time);
            TextView tvMyBuFollowUpTime = (TextView) viewHolder.getView(R.id.tv_my_bu_follow_up_time);
            TextView tvMyBuDesc = (TextView) viewHolder.getView(R.id.tv_my_bu_desc);
            TextView tvMyBuContact=(TextView) viewHolder.getView(R.id.tv_my_bu_contact);
            TextView tvMyBuPhone=(TextView) viewHolder.getView(R.id.tv_my_bu_phone);
            View lMyBu=viewHolder.getView(R.id.l_my_bu);

            tvMyBuName.setText(afterItem.getTitle());
            tvMyBuContact.setText(afterItem.getCustomerName());
            tvMyBuPhone.setText(afterItem.getCustomerMobile());
            // Type label and background are the same for every row of this list.
            tvMyBuType.setText(R.string.xwc_transfer);
            tvMyBuType.setBackgroundResource(R.drawable.xwc_coffee_frame);
            tvMyBuNameArea.setText(afterItem.getArea() + "平米");

            // Colour is set in both branches because row views are recycled; setting it in one
            // branch only would leave an old colour on reused rows.
            if(afterItem.getOpportunityStatus() == OpportunityStatus.RECEIVE.getValue()){ // 已领取时以绿色展示
                tvMyBuExpiresTime.setTextColor(getResources().getColor(R.color.xwc_pie_color_green_light));
            }else {
                tvMyBuExpiresTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            }

            // 跟进时间
            tvMyBuFollowUpTime.setText(DateUtils.formatTime(context,afterItem.getTime()));
            tvMyBuFollowUpTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));

            // 显示最后的跟进记录
            String lastRemark = afterItem.getLastRemark();

            // 是否展示试用标识
            boolean showTryService = false;
            // Three cases: finished rows hide the remark and show the finished status name; closed
            // rows show the remark and a status text from setStatusText; any other status shows a
            // remaining time and the remark.
            if(afterItem.getStatus() == ServiceStatus.SERVICEDONE.getCode()){
                // 业务跟进状态：生命周期完成
                tvMyBuDesc.setVisibility(View.GONE);
                tvMyBuDesc.setText("");
                tvMyBuExpiresTime.setText(getString(ServiceStatus.SERVICEDONE.getNameResId()));
            }else if(afterItem.getStatus() == ServiceStatus.SERVICECLOSE.getCode()){

                tvMyBuDesc.setVisibility(View.VISIBLE);
                tvMyBuDesc.setText(lastRemark);
                setStatusText(tvMyBuExpiresTime,afterItem.getOpportunityStatus());
                // For closed rows the trial mark depends only on a non-zero trial service id.
                if(afterItem.getTryServiceId() !=0){
                    showTryService = true;
                }

            } else {
                // 其他状态展示剩余时间
                if(afterItem.getStatus() == ServiceStatus.SERVICEING.getCode()){
                    // 业务跟进状态：跟进中
                    if(afterItem.getTryServiceId() !=0){
                        // Among the remaining statuses, only in-progress rows with a non-zero
                        // trial service id show the trial mark.
                        showTryService = true;
                    }
                }
                // overdue is treated as epoch milliseconds and formatted in the device's default
                // time zone before setRemainingTime receives it as text.
                long overdue = afterItem.getOverdue();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date expTime = new Date(overdue);
                String format = simpleDateFormat.format(expTime);

                setRemainingTime(tvMyBuExpiresTime,format,2);

                tvMyBuDesc.setVisibility(View.VISIBLE);
                tvMyBuDesc.setText(lastRemark);
                // Only rows in the remaining-time branch replace the follow-up text with a
                // relative time. The other statuses keep the formatTime text from above.
                tvMyBuFollowUpTime.setText(DateUtils.formatRelativeTime(afterItem.getTime()));
                // When DateUtils.daysSince reports 3 or more, the follow-up time turns light
                // yellow; the else branch resets the colour on recycled rows.
                if(DateUtils.daysSince(afterItem.getTime()) >= 3){
                    tvMyBuFollowUpTime.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
                }else {
                    tvMyBuFollowUpTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                }
            }
            // 业务项是否展示试用标识
            viewHolder.getView(R.id.iv_try).setVisibility(showTryService==true?View.VISIBLE:View.GONE);

            // The shared layout has an assist label that own-business rows never use, so it is
            // hidden here.
            viewHolder.getView(R.id.rtv_assist).setVisibility(View.GONE);

            // 最后一项隐藏底部分割线
            if (viewHolder.getPosition() + 1 == getCount()) {
                // The divider is hidden only for the last row: with 5 items, only position 4 meets
                // position + 1 == getCount().
                lMyBu.setVisibility(View.GONE);
            } else {
                lMyBu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Desc：协助他人的业务列表适配器
     */
    private class AssistBusinessAdapter extends BaseListAdapter<MyAssistBusinessItemBean> {

        public AssistBusinessAdapter(Context context) {
            // Uses the same row layout as MyBusinessAdapter, so both convert methods fill the same
            // views.
            super(context, R.layout.xwc_layout_my_business_list_item);
        }

        @Override
        public void onRefresh() {
            BusinessController.getInstance().getMyAssistBusinessList(PluginType.TransferShop.getValue(),selectedStage,selectedSort);
        }

        @Override
        public void onLoadMore() {
            BusinessController.getInstance().loadMoreMyAssistBusinessList(PluginType.TransferShop.getValue(),selectedStage,selectedSort);
        }

         @Override
        public void convert(ViewHolder viewHolder, MyAssistBusinessItemBean afterItem) {
            // The tag is what onItemClick reads to open this row's opportunity.
            viewHolder.getConvertView().setTag(R.id.xw_data_item, afterItem);
            TextView tvMyBuName = (TextView) viewHolder.getView(R.id.tv_my_bu_name);
            TextView tvMyBuType = (TextView) viewHolder.getView(R.id.tv_my_bu_type);
            TextView tvMyBuNameArea = (TextView) viewHolder.getView(R.id.tv_my_bu_name_area);
            TextView tvMyBuExpiresTime = (TextView) viewHolder.getView(R.id.tv_my_bu_expires_time);
            TextView tvMyBuFollowUpTime = (TextView) viewHolder.getView(R.id.tv_my_bu_follow_up_time);
            TextView tvMyBuDesc = (TextView) viewHolder.getView(R.id.tv_my_bu_desc);
            TextView tvMyBuContact=(TextView) viewHolder.getView(R.id.tv_my_bu_contact);
            TextView tvMyBuPhone=(TextView) viewHolder.getView(R.id.tv_my_bu_phone);
            View lMyBu=viewHolder.getView(R.id.l_my_bu);

            tvMyBuName.setText(afterItem.getTitle());
            // Assist beans supply contact and mobile in place of customer name and customer
            // mobile.
            tvMyBuContact.setText(afterItem.getContact());
            tvMyBuPhone.setText(afterItem.getMobile());
            tvMyBuType.setText(R.string.xwc_transfer);
             tvMyBuType.setBackgroundResource(R.drawable.xwc_coffee_frame);
             tvMyBuNameArea.setText(afterItem.getArea() + "平米");

             if(afterItem.getOpportunityStatus() == OpportunityStatus.RECEIVE.getValue()){ // 已领取时以绿色展示
                 tvMyBuExpiresTime.setTextColor(getResources().getColor(R.color.xwc_pie_color_green_light));
             }else {
                 tvMyBuExpiresTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
             }

             // 跟进时间
             tvMyBuFollowUpTime.setText(DateUtils.formatTime(context,afterItem.getTime()));
             tvMyBuFollowUpTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));

            String lastRemark = afterItem.getLastRemark();
            // 是否展示试用标识
             boolean showTryService = false;

             // Same three-way status handling as the own-business rows, including the trial-mark
             // rules.
             if(afterItem.getStatus() == ServiceStatus.SERVICEDONE.getCode()){
                 // 若是业务跟进状态：生命周期完成
                 tvMyBuDesc.setVisibility(View.GONE);
                 tvMyBuDesc.setText("");
                 tvMyBuExpiresTime.setText(getString(ServiceStatus.SERVICEDONE.getNameResId()));
             }else if(afterItem.getStatus() == ServiceStatus.SERVICECLOSE.getCode()){

                 tvMyBuDesc.setVisibility(View.VISIBLE);
                 tvMyBuDesc.setText(lastRemark);
                 setStatusText(tvMyBuExpiresTime,afterItem.getOpportunityStatus());
                 if(afterItem.getTryServiceId() !=0){
                     showTryService = true;
                 }

             } else {

                 // 其他状态展示剩余时间
                 if(afterItem.getStatus() == ServiceStatus.SERVICEING.getCode()){
                     // 若是业务跟进状态：跟进中
                     if(afterItem.getTryServiceId() !=0){
                         showTryService = true;
                     }
                 }
                 // overdue is treated as epoch milliseconds and formatted in the device's default
                 // time zone before being passed on as text.
                 long overdue = afterItem.getOverdue();
                 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                 Date expTime = new Date(overdue);
                 String format = simpleDateFormat.format(expTime);

                 setRemainingTime(tvMyBuExpiresTime,format,2);

                 tvMyBuDesc.setVisibility(View.VISIBLE);
                  tvMyBuDesc.setText(lastRemark);
                  // Unlike the own-business list, the follow-up text keeps the formatTime
                  // value. Only its color depends on age.
                  if(DateUtils.daysSince(afterItem.getTime()) >= 3){
                      tvMyBuFollowUpTime.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
                  }else {
                      tvMyBuFollowUpTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                  }
             }
             // 业务项是否展示试用标识
             viewHolder.getView(R.id.iv_try).setVisibility(showTryService==true?View.VISIBLE:View.GONE);
             // Assist types 1 and 2 each get their own label text; any other value hides the
             // label, so a recycled row does not keep an old one.
             if(afterItem.getAssistType() == 1 || afterItem.getAssistType() == 2) {
                 viewHolder.getView(R.id.rtv_assist).setVisibility(View.VISIBLE);
                 viewHolder.setText(R.id.rtv_assist, afterItem.getAssistType() == 1 ? "协助谈单" : "协助签约收款");
             }else{
                 viewHolder.getView(R.id.rtv_assist).setVisibility(View.GONE);
             }

             // 最后一项隐藏底部分割线
            if (viewHolder.getPosition() + 1 == getCount()) {
                // The divider is hidden for the last row only, matching the own-business list.
                lMyBu.setVisibility(View.GONE);
            } else {
                lMyBu.setVisibility(View.VISIBLE);
            }
        }
    }


}
