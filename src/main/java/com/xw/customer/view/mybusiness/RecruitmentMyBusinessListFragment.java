/*
 * Recruitment tab of the business list. It asks BusinessController for the recruitment plugin's
 * list using typeCode and subTypeCode and feeds the result to an item adapter. Responses arrive
 * through the shared MyBusiness_List action, so each callback accepts only data whose plugin_id is
 * the recruitment value. Of the three filter menus, the status menu and the time menu change the
 * request codes and reload; the type menu is empty and disabled. The adapter's convert picks the
 * description, expiry text and try bubble for each row from its service status.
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
 * 我的业务列表招聘Fragment
 */
public class RecruitmentMyBusinessListFragment extends BaseMyBusinessTabListFragment {

    /**
     * Sets title before returning, because the pager container uses that title as the tab label.
     */
    public static RecruitmentMyBusinessListFragment newInstance() {
        RecruitmentMyBusinessListFragment fragment = new RecruitmentMyBusinessListFragment();
        fragment.title = "招聘";
        return fragment;
    }


    private MyBusinessItemAdapter adapter;

    /**
     * Starting request values, type 1 with sub-type 0. onFilterSelected changes them, and the
     * initial load, refresh and load more all send the current pair.
     */
    private int typeCode = 1;
    private int subTypeCode = 0;

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(BusinessController.getInstance(), ActionType.MyBusiness_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, com.xw.fwcore.interfaces.ActionType actionType, ResponseData rst, Bundle userData) {
        // Other tabs register the same action, so the plugin_id check drops their responses.
        if (ActionType.MyBusiness_List.equals(actionType) && PluginType.Recruitment.getValue().equals(userData.getString("plugin_id"))) {
            hideLoadingDialog();
            adapter.setData((ListResponseData) rst);
            super.showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction request, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle userData) {
        if (ActionType.MyBusiness_List.equals(actionType) && PluginType.Recruitment.getValue().equals(userData.getString("plugin_id"))) {
            hideLoadingDialog();
            // On failure the adapter shows the error, and showNormalView is not called.
            adapter.setError(errorInfo);
        }
    }

    @Override
    public void onViewCreatedComplete(View mainContentView, Bundle savedInstanceState, Object userData) {
        super.showNormalView();
        // The first load uses the default codes 1 and 0. Its result arrives in
        // updateViewWithSuccessData or updateViewWithFailData.
        showLoadingDialog();
        BusinessController.getInstance().loadMyBusinessList(PluginType.Recruitment.getValue(), typeCode, subTypeCode);
    }

    @Override
    protected void initFilterTabs() {
        // Returns an empty list and is disabled below, so it only holds the first tab slot.
        final FilterMenu typeMenu = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
            @Override
            public List<SortConstans> getItems(int tabIndex, SortConstans tabFilter) {
                return new ArrayList<SortConstans>();
            }

            @Override
            public void bindItem(int tabIndex, ViewHolder holder, SortConstans item) {

            }
        };

        typeMenu.setEnabled(false);

        final FilterMenu statusMenu = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
            @Override
            public List<SortConstans> getItems(int tabIndex, SortConstans tabFilter) {
                return SortConstantsProvider.getBusinessStatusList(RecruitmentMyBusinessListFragment.this.activity);
            }

            @Override
            public void bindItem(int tabIndex, ViewHolder holder, SortConstans item) {
                ((TextView) holder.getView(R.id.tv_tag)).setText(item.getName());
            }
        };
        final FilterMenu timeMenu = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
            @Override
            public List<SortConstans> getItems(int tabIndex, SortConstans tabFilter) {
                return SortConstantsProvider.getTimeSorts();
            }

            @Override
            public void bindItem(int tabIndex, ViewHolder holder, SortConstans item) {

                ((TextView) holder.getView(R.id.tv_tag)).setText(item.getName());
            }
        };

        typeMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                onFilterSelected(typeMenu, (SortConstans) item);
            }
        });

        statusMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                onFilterSelected(statusMenu, (SortConstans) item);
            }
        });

        timeMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                onFilterSelected(timeMenu, (SortConstans) item);
            }
        });

        // This order sets the indexes that onFilterSelected switches on: 0 type, 1 status, 2 time.
        // The titles follow the same order.
        tabViews.add(typeMenu);
        tabViews.add(statusMenu);
        tabViews.add(timeMenu);

        ArrayList<String> titles = new ArrayList<>();
        titles.add("类型");
        titles.add("业务中");
        titles.add("领取时间");

        expandTabView.setTabs(titles, tabViews);
    }


    protected void onFilterSelected(FilterMenu<?> menu, SortConstans item) {
        expandTabView.closePopup();
        // A menu that is not among the tabs gives a negative index and is ignored.
        int index = indexOfTab(menu);
        if (index >= 0) {
            // Picking the entry whose name already heads the tab changes nothing and sends no
            // request.
            if (!expandTabView.getTitle(index).equals(item.getName())) {
                expandTabView.setTitle(item.getName(), index);

                switch (index) {
                    // Index 1 is the status menu, so its item code becomes typeCode and fixes
                    // subTypeCode. For example, code 3 gives sub-type 2, code 4 gives sub-type 3,
                    // and codes 1 or 2 give sub-type 0. Any other code keeps the previous
                    // subTypeCode.
                    case 1:
                        showLoadingDialog();
                        typeCode = item.getCode();
                        if (typeCode == 1 || typeCode == 2) {
                            subTypeCode = 0;
                        } else if (typeCode == 3) {
                            subTypeCode = 2;
                        } else if (typeCode == 4) {
                            subTypeCode = 3;
                        }
                        BusinessController.getInstance().loadMyBusinessList(PluginType.Recruitment.getValue(), typeCode, subTypeCode);
                        break;
                    // Index 2 is the time menu, so its code replaces only subTypeCode and typeCode
                    // stays as it was. Index 0 changes only the title.
                    case 2:
                        showLoadingDialog();
                        subTypeCode = item.getCode();
                        BusinessController.getInstance().loadMyBusinessList(PluginType.Recruitment.getValue(), typeCode, subTypeCode);
                        break;
                }
            }
        }

    }


    @Override
    protected ListAdapter createAdapter() {
        // Kept in a field so the response callbacks can push data or errors into it.
        adapter = new MyBusinessItemAdapter(activity);
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // convert stores the bean under this tag, so a row without a MyBusinessItemBean tag does
        // nothing.
        Object tag = view.getTag(R.id.xw_data_item);
        if (tag instanceof MyBusinessItemBean) {
            MyBusinessItemBean data = (MyBusinessItemBean) tag;
            Bundle userdata = new Bundle();
            userdata.putInt("BUSINESS_ID", data.getId());
            userdata.putInt("SERVICE_ID", data.getTryServiceId());
            userdata.putString("isCreateBusiness", "isCreateBusiness");
            userdata.putString("PLUGIN_ID", data.getPluginId());
            // Opens the detail screen with request code ExtraKeys.BUSINESS_DETAIL and the bundle
            // built above.
            BusinessController.getInstance().gotoBusinessDetail(this, userdata, ExtraKeys.BUSINESS_DETAIL);
        }

    }


    private class MyBusinessItemAdapter extends BaseListAdapter<MyBusinessItemBean> {

        public MyBusinessItemAdapter(Context context) {
            super(context, R.layout.xwc_layout_my_business_list_item);
        }

        @Override
        public void onRefresh() {
            // Sends the same request as a fresh load, with the current codes and no page argument.
            BusinessController.getInstance().loadMyBusinessList(PluginType.Recruitment.getValue(), typeCode, subTypeCode);
        }

        @Override
        public void onLoadMore() {
            // Identical to onRefresh, so load more repeats the request with the current codes.
            BusinessController.getInstance().loadMyBusinessList(PluginType.Recruitment.getValue(), typeCode, subTypeCode);
        }

        @Override
        public void convert(ViewHolder holder, MyBusinessItemBean mBusinessItemData) {

            holder.getConvertView().setTag(R.id.xw_data_item, mBusinessItemData);
            TextView tvName = (TextView) holder.getView(R.id.tv_my_bu_name);
            TextView tvType = (TextView) holder.getView(R.id.tv_my_bu_type);
            TextView tvAreaName = (TextView) holder.getView(R.id.tv_my_bu_name_area);
            TextView tvExpiresTime = (TextView) holder.getView(R.id.tv_my_bu_expires_time);
            TextView tvFollowUpTime = (TextView) holder.getView(R.id.tv_my_bu_follow_up_time);
            TextView tvDesc = (TextView) holder.getView(R.id.tv_my_bu_desc);
            TextView tvContact = (TextView) holder.getView(R.id.tv_my_bu_contact);
            TextView tvPhone = (TextView) holder.getView(R.id.tv_my_bu_phone);
            View lMybu = holder.getView(R.id.l_my_bu);

            tvName.setText(mBusinessItemData.getTitle());
            tvContact.setText(mBusinessItemData.getCustomerName());
            tvPhone.setText(mBusinessItemData.getCustomerMobile());
            tvType.setText(R.string.xwc_recruitment);
            tvType.setBackgroundResource(R.drawable.xwc_bule_frame);
            tvAreaName.setText(mBusinessItemData.getShopName());

            // The expiry line turns green only when the opportunity status is RECEIVE.
            if (mBusinessItemData.getOpportunityStatus() == OpportunityStatus.RECEIVE.getValue()) {

                tvExpiresTime.setTextColor(getResources().getColor(R.color.xwc_pie_color_green_light));

            } else {
                tvExpiresTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            }

            boolean bubbleVisible = false;

            // Relative time by default. The in-progress branch below overwrites it with a
            // formatted date.
            tvFollowUpTime.setText(DateUtils.formatRelativeTime(context, mBusinessItemData.getTime()));

            tvFollowUpTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));


            String lastRemark = mBusinessItemData.getLastRemark();

            // There are three branches: service done hides the description, service closed shows
            // the remark and the status text, and every other status shows the remaining time.
            if (mBusinessItemData.getStatus() == ServiceStatus.SERVICEDONE.getCode()) {//已经服务

                tvDesc.setVisibility(View.GONE);
                tvDesc.setText("");
                tvExpiresTime.setText(getString(ServiceStatus.SERVICEDONE.getNameResId()));


            } else if (mBusinessItemData.getStatus() == ServiceStatus.SERVICECLOSE.getCode()) {//已经关闭

                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(lastRemark);

                setStatusText(tvExpiresTime, mBusinessItemData.getOpportunityStatus());

                // A closed item shows the try bubble only when its try service id is nonzero.
                if (mBusinessItemData.getTryServiceId() != 0) {
                    bubbleVisible = true;
                }

            } else {//进行中

                if (mBusinessItemData.getStatus() == ServiceStatus.SERVICEING.getCode()) {
                    // Among in-progress items, only SERVICEING with a nonzero try service id shows
                    // the bubble; other statuses leave it hidden.
                    bubbleVisible = mBusinessItemData.getTryServiceId() == 0 ? false : true;
                }

                // The overdue value is formatted as a date and time and passed to setRemainingTime
                // together with 2.
                long expiresTime = mBusinessItemData.getOverdue();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String overdueDate = sdf.format(new Date(expiresTime));
                setRemainingTime(tvExpiresTime, overdueDate, 2);

                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(lastRemark);

                tvFollowUpTime.setText(DateUtils.formatDate(mBusinessItemData.getTime()));

                //跟进时间达到3天显示黄色
                if (DateUtils.daysUntil(mBusinessItemData.getTime()) >= 3)
                    tvFollowUpTime.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
                else
                    tvFollowUpTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            }


            // The assist marker is hidden on every row.
            int assistVisible = View.GONE;

            int bubbleVisibility = bubbleVisible ? View.VISIBLE : View.GONE;
            holder.getView(R.id.iv_try).setVisibility(bubbleVisibility);

            holder.getView(R.id.rtv_assist).setVisibility(assistVisible);

            // Hides the separator layout on the last row only. For example, with 10 rows, position
            // 9 plus 1 equals the count, so that row's separator is gone.
            lMybu.setVisibility(holder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);

        }

    }

}
