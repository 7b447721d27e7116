/*
 * Shows the user's consumption businesses for the Reservation plugin as a filterable list, loading
 * data through the BusinessController singleton and receiving results in the registered action
 * callbacks. The fields sortType and sortSubType are shared state: the filter tabs set them, and
 * every load (first load, refresh, load-more, filter change) sends both. The inner adapter turns
 * each MyBusinessItemBean into a row, choosing texts, colours and the trial badge by service
 * status. It also stores the bean on the row, so item clicks can read it back and open the detail
 * screen.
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
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.protocolbean.business.MyBusinessItemBean;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description:消费
 */
public class ReservationMyBusinessListFragment extends BaseMyBusinessTabListFragment {

    /**
     * Status code sent as the first filter value; it is replaced by the chosen status option's
     * code and also decides sortSubType in selectFilterItem.
     */
    private int sortType = 1;//默认状态：业务中
    /**
     * Second filter value; it is set directly by the time tab or derived from the chosen status.
     */
    private int sortSubType = 0;
    /**
     * Assigned in createAdapter; both response callbacks dereference it, so it must exist before
     * any list response arrives.
     */
    private BusinessItemAdapter adapter;

    public static ReservationMyBusinessListFragment newInstance() {
        ReservationMyBusinessListFragment resbie = new ReservationMyBusinessListFragment();
        resbie.title = "消费";
        return resbie;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to MyBusiness_List results; the same action carries lists for any plugin id,
        // hence the plugin check in the callbacks.
        registerControllerAction(BusinessController.getInstance(), CustomerAction.MyBusiness_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction controller, ActionType type, ResponseData data, Bundle bundle) {
        // Only responses whose bundle names the Reservation plugin are handled; lists loaded for
        // other plugins under the same action are ignored.
        if (CustomerAction.MyBusiness_List.equals(type)
                && PluginType.Reservation.getValue().equals(bundle.getString("plugin_id"))) {
            hideLoadingDialog();
            adapter.setData((ListResponseData) data);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction controller, ActionType type, ErrorInfo fail, Bundle bundle) {
        if (CustomerAction.MyBusiness_List.equals(type)
                && PluginType.Reservation.getValue().equals(bundle.getString("plugin_id"))) {
            hideLoadingDialog();
            // The failure goes to the adapter; the loading dialog is closed here too, so it never
            // stays open after an error.
            adapter.setError(fail);
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object obj) {
        showNormalView();
        showLoadingDialog();
        // First load uses the defaults: status 1 and sub-type 0.
        BusinessController.getInstance().loadMyBusinessList(PluginType.Reservation.getValue(), sortType, sortSubType);
    }

    @Override
    protected void initFilterTabs() {
        //类型
        final FilterMenu<SortConstans> typeMenu = new FilterMenu<SortConstans>(activity,
                new int[]{R.layout.xwc_filter_item}) {
            @Override
            public List<SortConstans> getItems(int id, SortConstans bean) {
                return new ArrayList<SortConstans>();
            }

            @Override
            public void bindItem(int id, ViewHolder helper, SortConstans bean) {
            }
        };
        typeMenu.setEnabled(false);
        //状态
        final FilterMenu<SortConstans> statusMenu = new FilterMenu<SortConstans>(
                activity, new int[]{R.layout.xwc_filter_item}) {
            @Override
            public List<SortConstans> getItems(int id, SortConstans bean) {
                // Each status option's code becomes sortType when picked.
                return SortConstantsProvider.getBusinessStatusList(ReservationMyBusinessListFragment.this.activity);
            }

            @Override
            public void bindItem(int id, ViewHolder helper, SortConstans bean) {
                TextView tv = (TextView) helper.getView(R.id.tv_tag);
                tv.setText(bean.getName());
            }
        };
        //领取时间
        final FilterMenu<SortConstans> timeMenu = new FilterMenu<SortConstans>(
                activity, new int[]{R.layout.xwc_filter_item}) {
            @Override
            public List<SortConstans> getItems(int id, SortConstans bean) {
                // Each time option's code becomes sortSubType when picked.
                return SortConstantsProvider.getTimeSorts();
            }

            @Override
            public void bindItem(int id, ViewHolder helper, SortConstans bean) {
                TextView tv = (TextView) helper.getView(R.id.tv_tag);
                String name = bean.getName();
                tv.setText(name);
            }
        };

        typeMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                SortConstans status = (SortConstans) item;
                selectFilterItem(typeMenu, status);
            }
        });
        statusMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                SortConstans status = (SortConstans) item;
                selectFilterItem(statusMenu, status);
            }
        });
        timeMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                SortConstans status = (SortConstans) item;
                selectFilterItem(timeMenu, status);
            }
        });

        // The order of these adds fixes the tab indexes that indexOfTab returns.
        tabViews.add(typeMenu);
        tabViews.add(statusMenu);
        tabViews.add(timeMenu);

        List<String> tabNames = new ArrayList<String>();
        tabNames.add("类型");
        tabNames.add("业务中");
        tabNames.add("领取时间");
        // The titles and menus are paired by position; the title "业务中" matches the default
        // sortType of 1.
        expandTabView.setTabs(tabNames, tabViews);
    }

    /**
     * Closes the popup, and reloads only when the picked option's name differs from the tab's
     * current title. If the status tab already shows "业务中" and that option is picked again,
     * nothing is sent.
     */
    protected void selectFilterItem(final FilterMenu<?> tag, SortConstans item) {
        expandTabView.closePopup();
        int index = indexOfTab(tag);//第几个filtermenu
        if (index >= 0) {
            String tabText = expandTabView.getTitle(index);//初始文字
            String name = item.getName();//每一项的文字
            if (!tabText.equals(name)) {
                expandTabView.setTitle(name, index);
                switch (index) {
                    case 1: //业务状态
                        showLoadingDialog();
                        sortType = item.getCode();
                        // Status codes map to a fixed sub-type: 1 or 2 give 0, 3 gives 2, and 4
                        // gives 3; any other code keeps the previous sortSubType. Picking status
                        // code 3 loads with (3, 2), which replaces any time sort chosen earlier.
                        if (sortType==1||sortType==2){
                            sortSubType = 0;
                        }else if (sortType==3){
                            sortSubType=2;
                        }else if (sortType==4){
                            sortSubType=3;
                        }
                        BusinessController.getInstance().loadMyBusinessList(PluginType.Reservation.getValue(), sortType,sortSubType);
                        break;
                    case 2: //领取事件排序
                        showLoadingDialog();
                        // A time choice keeps the current status and only overrides sortSubType,
                        // until the next status change resets it.
                        sortSubType = item.getCode();
                        BusinessController.getInstance().loadMyBusinessList(PluginType.Reservation.getValue(), sortType,sortSubType);
                        break;
                }
            }
        }
    }

    @Override
    protected ListAdapter createAdapter() {
        adapter = new BusinessItemAdapter(activity);
        return adapter;
    }

    /**
     * Binds business items to rows and reloads with the fragment's current sortType and
     * sortSubType.
     */
    private class BusinessItemAdapter extends BaseListAdapter<MyBusinessItemBean> {

        public BusinessItemAdapter(Context context) {
            super(context, R.layout.xwc_layout_my_business_list_item);
        }

        @Override
        public void onRefresh() {
            //重新加载.
            BusinessController.getInstance().loadMyBusinessList(PluginType.Reservation.getValue(), sortType,sortSubType);
        }

        @Override
        public void onLoadMore() {
            //加载下一页.
            BusinessController.getInstance().loadMyBusinessList(PluginType.Reservation.getValue(), sortType,sortSubType);
        }

        @Override
        public void convert(ViewHolder helper, MyBusinessItemBean data) {
            // The bean is stored on the row view so onItemClick can recover it from the clicked
            // view.
            helper.getConvertView().setTag(R.id.xw_data_item, data);
            TextView tv_my_bu_name = (TextView) helper.getView(R.id.tv_my_bu_name);
            TextView tv_my_bu_type = (TextView) helper.getView(R.id.tv_my_bu_type);
            TextView tv_my_bu_name_area = (TextView) helper.getView(R.id.tv_my_bu_name_area);
            TextView tv_my_bu_expires_time = (TextView) helper.getView(R.id.tv_my_bu_expires_time);
            TextView tv_my_bu_follow_up_time = (TextView) helper.getView(R.id.tv_my_bu_follow_up_time);
            TextView tv_my_bu_desc = (TextView) helper.getView(R.id.tv_my_bu_desc);

            TextView tv_my_bu_contact = (TextView) helper.getView(R.id.tv_my_bu_contact);
            TextView tv_my_bu_phone = (TextView) helper.getView(R.id.tv_my_bu_phone);
            View l_my_bu = helper.getView(R.id.l_my_bu);

            // The row position is used at the end to hide the divider on the last row.
            int count = helper.getPosition();
            tv_my_bu_name.setText(data.getTitle());
            tv_my_bu_contact.setText(data.getCustomerName());
            tv_my_bu_phone.setText(data.getCustomerMobile());
            tv_my_bu_type.setText(R.string.xwc_consumption);
            tv_my_bu_type.setBackgroundResource(R.drawable.xwc_bule_frame);

            tv_my_bu_name_area.setText(data.getShopName());

            // The expiry text turns light green only for received opportunities; the text itself
            // is set later by status.
            if (data.getOpportunityStatus() == (OpportunityStatus.RECEIVE.getValue())) {
                tv_my_bu_expires_time.setTextColor(getResources().getColor(
                        R.color.xwc_pie_color_green_light));
            } else {
                tv_my_bu_expires_time.setTextColor(getResources().getColor(
                        R.color.xwc_textcolorSecond));
            }
            // Default follow-up text is the absolute time; the in-progress branch below overwrites
            // it with relative time.
            tv_my_bu_follow_up_time.setText(DateUtils.formatTime(context,data.getTime()));
            tv_my_bu_follow_up_time.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            String remark = data.getLastRemark();
            boolean countTry = false;
            // There are three cases. Finished service hides the description and shows an opened
            // label. Closed service shows the remark and opportunity status text. Every other
            // status shows a remaining-time countdown.
            if (data.getStatus() == ServiceStatus.SERVICEDONE.getCode()) {
                tv_my_bu_desc.setVisibility(View.GONE);
                tv_my_bu_desc.setText("");
                tv_my_bu_expires_time.setText(getString(R.string.xwc_service_already_opened));

            }else  if (data.getStatus() == ServiceStatus.SERVICECLOSE.getCode()) {
                tv_my_bu_desc.setVisibility(View.VISIBLE);
                tv_my_bu_desc.setText(remark);
                setStatusText(tv_my_bu_expires_time, data.getOpportunityStatus());
                // For closed services, the trial badge depends only on a non-zero trial service
                // id.
                countTry = data.getTryServiceId()!=0;
            } else {
                //试用
                countTry = data.getStatus() == ServiceStatus.SERVICEING.getCode() && data.getTryServiceId()!=0;

                // The overdue value is treated as epoch milliseconds and formatted in the device's
                // default time zone before being passed to setRemainingTime with 2.
                long endtime=data.getOverdue();
                SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = sdf.format(new Date(endtime));
                ReservationMyBusinessListFragment.this.setRemainingTime(tv_my_bu_expires_time, dateString, 2);

                tv_my_bu_desc.setVisibility(View.VISIBLE);
                tv_my_bu_desc.setText(remark);
                tv_my_bu_follow_up_time.setText(DateUtils.formatRelativeTime(data.getTime()));
                int hour = DateUtils.getElapsedHours(data.getTime());
                // Rows whose time is 3 or more hours old are highlighted in yellow. For example, 5
                // elapsed hours gives yellow, and 2 hours gives the secondary text colour.
                if (hour>=3){
                    tv_my_bu_follow_up_time.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
                }else{
                    tv_my_bu_follow_up_time.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                }
            }
            helper.getView(R.id.iv_try).setVisibility(countTry ? View.VISIBLE : View.GONE);
            // The assist marker is hidden on every row in this list.
            helper.getView(R.id.rtv_assist).setVisibility(View.GONE);
            // Hides the divider on the last row; with 10 rows, position 9 gives 9 + 1 == 10, so
            // the divider is gone.
            l_my_bu.setVisibility(count + 1 == getCount() ? View.GONE : View.VISIBLE);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The bean tag set in convert is read back here; a view without a bean fails the
        // instanceof test, and the click is ignored.
        Object object = view.getTag(R.id.xw_data_item);
        if (object instanceof MyBusinessItemBean) {
            MyBusinessItemBean item = (MyBusinessItemBean) object;
            Bundle args = new Bundle();
            args.putInt("BUSINESS_ID", item.getId());
            // The trial service id is passed as is, so it is 0 when the business has no trial.
            args.putInt("SERVICE_ID", item.getTryServiceId());
            args.putString("isCreateBusiness", "isCreateBusiness");
            args.putString("PLUGIN_ID",
                    item.getPluginId());
            // BUSINESS_DETAIL is handed on with the arguments to the controller, which opens the
            // detail screen from this fragment.
            BusinessController.getInstance().gotoBusinessDetail(this, args, ExtraKeys.BUSINESS_DETAIL);//去详情
        }
    }
}
