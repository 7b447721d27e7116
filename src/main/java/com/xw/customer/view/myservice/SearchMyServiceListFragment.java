/*
 * Searches the user's services and shows the combined results, including league entries. search
 * records a non-empty keyword in the shared history list and the cache, then requestList sends the
 * keyword as the mobile field to ServiceController. The MyService_List response is held in
 * myServiceItems and starts a league request with the same keyword. The League_AppList response is
 * flagged, merged with the held items and given to MyServiceListAdapter. A failure of either
 * request shows the error view, and tapping a row opens a detail screen chosen by the item's
 * plugin id or league flag.
 */
package com.xw.customer.view.myservice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.exception.BusinessException;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.protocolbean.myservice.MyServiceItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myservice.MyServiceListViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：搜索服务列表
 */
public class SearchMyServiceListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {
    /**
     * Set in setupList; the adapter passes it to the DateUtils rent and time formatters.
     */
    private FragmentActivity activity;

    private PullToRefreshLayout listLayout;
    private MyServiceListAdapter adapter;
    /**
     * Holds the items from the MyService_List response until the league response arrives, when
     * they are appended after the league items.
     */
    private List<MyServiceItemBean> myServiceItems;
    /**
     * Starts empty, so getKeyword returns an empty string rather than null until search assigns
     * it.
     */
    protected String keyword = "";

    public SearchMyServiceListFragment() {
    }

    /**
     * Called by the parent fragment right after it switches to the result page; the keyword is
     * stored before any check, so later league requests reuse it.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        if (!TextUtils.isEmpty(getKeyword())) {
            ToastManager.getInstance().show("搜索" + getKeyword());
            List<String> history = SearchMyServiceListHistoryFragment.history;
            // Keeps the newest-first list at ten entries. For example, with ten entries and the
            // keyword at index 3, the last entry is dropped (9 left), the old copy is removed (8
            // left) and the keyword goes to index 0 (9 entries).
            if (history.size() == 10) {
                history.remove(9);
            }
            if (history.contains(keyword)) {
                history.remove(keyword);
            }
            history.add(0, keyword);
            // The network request comes before the cache write, so a failing cache write is only
            // logged and the search still runs.
            requestList();
            try {
                // Writes the whole list under historyKey, where the history fragment's loadHistory
                // reads it back.
                ServiceLocator.getInstance().getCacheManager().put(SearchMyServiceListHistoryFragment.historyKey, history, -1L);
            } catch (BusinessException e) {
                Logger.log(e);
            }
        } else {
            // An empty keyword still requests the list with an empty mobile value and leaves the
            // history unchanged.
            requestList();
        }
    }

    public String getKeyword() {
        return keyword;
    }

    private void requestList() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", getKeyword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result comes back through updateViewWithSuccessData or updateViewWithFailData under
        // the MyService_List action registered below.
        ServiceController.getInstance().requestMyServiceList("all:all", 0, json, 1000);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_list, null);
        findViews(contentView);
        setupList();
        setListeners();
        return contentView;
    }

    private void findViews(View contentView) {
        listLayout = (PullToRefreshLayout) contentView.findViewById(R.id.xwc_list);
    }

    private void setupList() {
        activity = getActivity();
        // Both pull flags are false, and the adapter's refresh and load-more callbacks are empty,
        // so the list changes only through search.
        listLayout.setPullEnabled(false, false);
        adapter = new MyServiceListAdapter(activity, R.layout.xwc_layout_my_service_list_item);
        listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        listLayout.setViewError(R.layout.xwc_layout_expend_error);
        listLayout.setAdapter(adapter, true);
    }

    private void setListeners() {
        listLayout.setOnItemClickListener(this);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Both actions must be registered: the second response comes from the request chained in
        // updateViewWithSuccessData.
        super.registerControllerAction(ServiceController.getInstance(), CustomerAction.MyService_List);
        super.registerControllerAction(LeagueController.getInstance(), CustomerAction.League_AppList);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData data, Bundle extraBundle) {
        if (CustomerAction.MyService_List.matches(actionType)) {
            if (data instanceof MyServiceListViewData) {
                myServiceItems = ((MyServiceListViewData) data).getList();
                // Nothing is shown yet; the adapter is filled only when this league response
                // arrives, so myServiceItems must be set first.
                LeagueController.getInstance().requestAppList(getKeyword(), 0, 0, 1000);
            }
        } else if (CustomerAction.League_AppList.matches(actionType)) {
            if (data instanceof ListResponseData) {
                ListResponseData resouce = (ListResponseData) data;
                // Flags every league item before the merge, because convert and onItemClick use
                // isLeague to tell the two kinds apart.
                for (Object o : resouce.getList()) {
                    ((MyServiceItemBean) o).isLeague = true;
                }
                // League items come first. With 2 league items and 3 service items, rows 0–1 are
                // league entries and rows 2–4 are services.
                resouce.getList().addAll(myServiceItems);
                adapter.setData(resouce);
                showNormalView();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle extraBundle) {
        if (CustomerAction.MyService_List.matches(actionType)) {
            showErrorView(errorInfo);
        } else if (CustomerAction.League_AppList.matches(actionType)) {
            showErrorView(errorInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View subView, int position, long id) {
        // A negative id is logged and ignored, because the id is used below as the adapter index.
        if (id < 0) {
            Logger.log((Object) ("position=" + position + " id=" + id));
            return;
        }
        MyServiceItemBean item = adapter.getItem((int) id);
        if (item != null) {
            // The plugin checks run before the league flag, so any item whose plugin id is
            // TransferShop or FindShop opens the opportunity detail even if isLeague is set.
            if (PluginType.TransferShop.getValue().equals(item.getPluginId())) {
                OpportunityController.getInstance().openDetail(this, item.getPluginId(), item.getOppId(), 2, ExtraKeys.MY_SERVICE_OPPORTUNITY);
            } else if (PluginType.FindShop.getValue().equals(item.getPluginId())) {
                OpportunityController.getInstance().openDetail(this, item.getPluginId(), item.getOppId(), 2, ExtraKeys.MY_SERVICE_OPPORTUNITY);
            } else if (item.isLeague) {// 加盟
                LeagueController.getInstance().openDetail(this, item.getId());
            } else {
                ServiceController.getInstance().gotoServiceDetails(getActivity(), item.getCssId(), false, item.getPluginId());
            }
        }
    }

    /**
     * Binds one row. Later steps overwrite earlier ones: the status switch, then the plugin type,
     * then the start time, then the league overrides. After that the status text is cleared, so
     * only the status colors and the time survive.
     */
    class MyServiceListAdapter extends BaseListAdapter<MyServiceItemBean> {

        public MyServiceListAdapter(Context context, int item_layout) {
            super(context, item_layout);
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void convert(ViewHolder helper, MyServiceItemBean item) {
            TextView tv_my_service_name = (TextView) helper.getView(R.id.tv_my_service_name);
            TextView tv_my_service_type = (TextView) helper.getView(R.id.tv_my_service_type);
            TextView tv_my_service_time = (TextView) helper.getView(R.id.tv_my_service_time);
            TextView tv_my_service_status = (TextView) helper.getView(R.id.tv_my_service_status);
            helper.setText(R.id.tv_username, item.getNickname());
            helper.setText(R.id.tv_phone, "(" + item.getMobile() + ")");
            tv_my_service_time.setText("");
            // Status sets the time color. With status 0 or 1 and a last record six days old,
            // daysSince is 6 (≥ 5), so the time is light yellow; its text is later replaced by the
            // start time.
            switch (item.getServiceStatus()) {
                case -1:
                    tv_my_service_time.setText(DateUtils.formatDateTime(item.getStartTime()));
                    tv_my_service_time.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    break;
                case 0: // 跟进中
                case 1:
                    tv_my_service_status.setText(R.string.xwc_my_service_ing);
                    tv_my_service_status.setTextColor(getActivity().getResources().getColor(R.color.xwc_textcolorAssist));
                    tv_my_service_time.setText(DateUtils.formatRelativeTime(item.getLast_record_time()));
                    if (DateUtils.daysSince(item.getLast_record_time()) >= 5) {
                        tv_my_service_time.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
                    } else {
                        tv_my_service_time.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    }
                    break;
                case 2: // 放弃
                    tv_my_service_status.setText(R.string.xwc_my_service_abandoned);
                    tv_my_service_status.setTextColor(getActivity().getResources().getColor(R.color.xwc_textcolorAssist));
                    tv_my_service_time.setText(DateUtils.formatDateTime(item.getAbandonTime()));
                    tv_my_service_time.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    break;
                case 3: // 服务结束
                    tv_my_service_status.setText(R.string.xwc_my_service_finish);
                    tv_my_service_status.setTextColor(getActivity().getResources().getColor(R.color.xwc_textcolorAssist));
                    tv_my_service_time.setText(DateUtils.formatDateTime(item.getEndTime()));
                    tv_my_service_time.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    break;
                default:
                    tv_my_service_status.setText("");
                    break;
            }
            // The type label, frame and description depend on the plugin id; an unmatched id
            // leaves these views with whatever the recycled row held.
            String type = item.getPluginId();
            if (PluginType.Recruitment.getValue().equals(type)) { // 招聘
                tv_my_service_type.setText(R.string.xwc_recruitment);
                tv_my_service_type.setBackgroundResource(R.drawable.xwc_bule_frame);
                tv_my_service_name.setText(item.getShopName());
                helper.setText(R.id.tv_service_desc, TextUtils.isEmpty(item.getAddress()) ? "" : item.getAddress());
            } else if (PluginType.Reservation.getValue().equals(type)) { // 预定
                tv_my_service_type.setText(R.string.xwc_consumption);
                tv_my_service_type.setBackgroundResource(R.drawable.xwc_bule_frame);
                tv_my_service_name.setText(item.getShopName());
                helper.setText(R.id.tv_service_desc, TextUtils.isEmpty(item.getAddress()) ? "" : item.getAddress());
            } else if (PluginType.FindShop.getValue().equals(type)) { // 求租
                tv_my_service_type.setText(R.string.xwc_siting);
                tv_my_service_type.setBackgroundResource(R.drawable.xwc_coffee_frame);
                tv_my_service_name.setText(item.getTitle());
                helper.setText(R.id.tv_service_desc, item.getMinArea() + "-" + item.getMaxArea() + "平米, " + DateUtils.formatRent(activity, item.getMinRent(), item.getMaxRent(), item.getRentMeasure()));
            } else if (PluginType.TransferShop.getValue().equals(type)) { // 转让
                tv_my_service_type.setText(R.string.xwc_transfer);
                tv_my_service_type.setBackgroundResource(R.drawable.xwc_coffee_frame);
                tv_my_service_name.setText(item.getTitle());
                helper.setText(R.id.tv_service_desc, item.getArea() + "平米, " + DateUtils.formatRent(activity, item.getRent(), item.getRentMeasure()));
            }
            // Replaces the time text chosen in the status switch for every row.
            tv_my_service_time.setText(DateUtils.formatTime(activity, item.getStartTime()));
            // 加盟
            if (item.isLeague) {
                // League rows replace the name, user, phone, type and description with league
                // fields.
                tv_my_service_name.setText(item.getProjectStr());
                if (item.getStatus() == 2) {
                    tv_my_service_status.setText("服务中");
                    tv_my_service_time.setText("");
                } else if (item.getStatus() == 3) {
                    tv_my_service_status.setText("已结束");
                    tv_my_service_time.setText(DateUtils.formatTime(activity, item.getDeleteTime()));
                }
                tv_my_service_type.setText(R.string.xwc_push_join);
                tv_my_service_type.setBackgroundResource(R.drawable.xwc_coffee_frame);
                helper.setText(R.id.tv_username, item.getName());
                helper.setText(R.id.tv_phone, "(" + item.getMobile() + ")");
                helper.setText(R.id.tv_service_desc, item.getMinInvestment() + "-" + item.getMaxInvestment() + " 万元");
                // For league rows, the charge time overrides both the start time and the
                // status-based time above.
                tv_my_service_time.setText(DateUtils.formatTime(activity, item.getChargeTime()));
            }
            // 状态不显示
            tv_my_service_status.setText("");
        }
    }

}
