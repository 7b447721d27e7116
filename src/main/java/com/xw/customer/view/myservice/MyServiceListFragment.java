/*
 * Shows one tab of the user's service list: it loads items through the service or league
 * controller, picking the plugin from serviceType, and lets the user filter, open details or go to
 * the order lobby. setupList turns serviceType from the arguments into pluginId. pluginId,
 * filterCode and queryBean then drive each request the inner adapter makes in onRefresh and
 * onLoadMore, and decide how each row is drawn. Replies arrive in updateViewWithSuccessData or
 * updateViewWithFailData, and list replies are kept only when their plugin_id matches this page.
 * The filter and detail screens report back through onActivityResult, which reloads the list, and
 * queryBean, needRefresh and serviceType are carried across recreation by onSaveInstanceState.
 */
package com.xw.customer.view.myservice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.myservice.MyServiceItemBean;
import com.xw.customer.protocolbean.myservice.MyServiceListQueryBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务列表Fragment
 */
public class MyServiceListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected View contentView;
    protected FragmentActivity activity;
    protected PullToRefreshLayout refreshLayout;
    protected View headerView;
    /**
     * Inner adapter that both draws the rows and issues the list requests for the current plugin,
     * status and query.
     */
    protected MyServiceListAdapter adapter;
    /**
     * Tells onViewCreatedComplete whether to reload after creation or recreation. It is cleared
     * while the filter screen is open, set again once that screen returns, and kept in saved
     * state.
     */
    protected boolean needRefresh = true;
    /**
     * 筛选栏
     */
    protected ExpandTabView expandTabView;

    /**
     * The only entry placed in tabViews, so its tab index is 0; indexOfTabView finds tabs here by
     * identity.
     */
    protected FilterMenu<?> filterAdapter;
    protected final ArrayList<View> tabViews = new ArrayList<View>();
    protected ToggleButton filterToggle;
    /**
     * Plugin key sent with every list request and compared against each reply's plugin_id.
     * setupList overwrites this default from serviceType, and the value "league" switches both the
     * requests and the row layout over to league data.
     */
    protected String pluginId = "all:all";
    /**
     * Status code chosen in the filter menu. It is sent to service requests as is and becomes a
     * league status by adding one. The value 4 selects the abandoned display in convert and sets
     * the flag passed to league requests and to service details.
     */
    protected int filterCode = 1;
    protected Button lobbyButton;
    protected LinearLayout lobbyLayout;
    private TextView timeDescView;

    /**
     * Search conditions sent as JSON with each service request; filled from the filter screen's
     * result and kept in saved state.
     */
    protected MyServiceListQueryBean queryBean = new MyServiceListQueryBean();
    /**
     * Handles the identity verification dialog shown by gotoLobby. It always hides the loading
     * dialog first, and only the negative button goes on to certification, whose result returns
     * under REQUEST_CERTIFICATION.
     */
    protected DialogClickListener identityDialogListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 隐藏加载动画
            MyServiceListFragment.this.hideLoadingDialog();

            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 取消，不做处理
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // 认证
                CertificationController.getInstance().gotoCertification(MyServiceListFragment.this, ExtraKeys.REQUEST_CERTIFICATION);
            }
        }

    };
    /**
     * Index into the plugin table in setupList, so it must lie from 0 to 5. It comes from the
     * arguments or, after recreation, from saved state.
     */
    private int serviceType;


    /**
     * Puts the type into the arguments so that the framework can recreate the fragment with the
     * same type.
     */
    public static MyServiceListFragment newInstance(int serviceType) {
        MyServiceListFragment fragment = new MyServiceListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.SERVICE_TYPE, serviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            serviceType = bundle.getInt(BundleKeys.SERVICE_TYPE);
        }
        // Saved state is read after the arguments, so the value stored by onSaveInstanceState
        // wins.
        if (savedInstanceState != null) {
            serviceType = savedInstanceState.getInt(BundleKeys.SERVICE_TYPE);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before setupList, which uses every view it looks up.
        contentView = inflater.inflate(R.layout.xwc_frag_my_servcice_list, null);
        initViews();
        setupList();
        return contentView;
    }

    protected void initViews() {
        try {
            refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.lv_my_service);
            expandTabView = (ExpandTabView) contentView.findViewById(R.id.expand_mv_my_service);
            filterToggle = (ToggleButton) contentView.findViewById(R.id.tbtn_filter);
            lobbyButton = (Button) contentView.findViewById(R.id.btn_gotoLobby);
            lobbyLayout = (LinearLayout) contentView.findViewById(R.id.mLLGotoLobby);
        } catch (Exception e) {
            Logger.error(e);
        }

        // Lobby taps go through onClick to gotoLobby.
        lobbyButton.setOnClickListener(this);
    }


    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object status) {
        // 界面布局完成，显示正常界面
        showNormalView();
        // On recreation, the saved query and refresh flag replace the defaults before the reload
        // decision below.
        if (savedInstanceState != null) {
            MyServiceListQueryBean bean = savedInstanceState.getParcelable("queryBean");
            if (bean != null) {
                queryBean = bean;
            }
            needRefresh = savedInstanceState.getBoolean("isNeedRefresh");
        }
        // Skipped when the page was recreated while the filter screen was open; onActivityResult
        // reloads once that screen returns.
        if (needRefresh) {
            refresh();
        }
    }

    /**
     * Both list actions and the take-order action are registered, so replies from both controllers
     * reach the update callbacks.
     */
    @Override
    protected void onRegisterControllerActions() {
        // 注册我的服务相关的接口描述
        super.registerControllerAction(ServiceController.getInstance(), CustomerActionType.MyService_List, CustomerActionType.Service_Take);
        // 注册联盟相关的接口描述
        super.registerControllerAction(LeagueController.getInstance(), CustomerActionType.League_AppList);
    }

    /**
     * 初始化列表
     */
    protected void setupList() {
        // Index 0 is the all-plugins key. For example, serviceType 3 picks "league", which routes
        // this page to the league controller.
        String[] temp = {"all:all",
                "xw:transfer",
                "xw:siting",
                "league",
                "xw:recruitment",
                "xw:reservation"};
        // A serviceType outside 0 to 5 throws ArrayIndexOutOfBoundsException here.
        pluginId = temp[serviceType];

        refreshLayout.setOnItemClickListener(this);
        this.activity = this.getActivity();
        adapter = new MyServiceListAdapter(activity, R.layout.xwc_layout_my_service_list_item);
        // 当空和错误的时候展示另外一个界面
        refreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        refreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        refreshLayout.setAdapter(adapter, true);

        // 头部带有时间说明的View
        headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.xwc_layout_text_header, null);
        timeDescView = (TextView) headerView.findViewById(R.id.tv_ce_de_time_desc);
        // The header takes the first row of the list view, which is why onItemClick works from the
        // item id and not the position.
        refreshLayout.getListView().addHeaderView(headerView);
        expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
        filterToggle.setBackgroundResource(R.drawable.xwc_sl_tabbottom_selector);
        filterToggle.setText(R.string.xwc_service_filter);

        // 我的服务condition筛选
        filterAdapter = new FilterMenu<SortConstans>(this.activity, new int[]{R.layout.xwc_filter_item}) {
            // Every parent level returns the same service status filters, and bindItem labels only
            // item code 0.
            @Override
            public List<SortConstans> getItems(int parentItemCode, SortConstans parentBean) {
                return SortConstantsProvider.getServiceStatusFilters();
            }

            @Override
            public void bindItem(int itemCode, ViewHolder holder, SortConstans itemDatas) {
                TextView tvLabel = (TextView) holder.getView(R.id.tv_tag);
                switch (itemCode) {
                    case 0:
                        tvLabel.setText(itemDatas.getName());
                }
            }
        };

        // 选择后的回调
        filterAdapter.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object bean, int type) {
                SortConstans _temp = (SortConstans) bean;
                // Casts the selection to SortConstans, the item type this menu was built with.
                onFilterSelected(filterAdapter, _temp);
            }
        });

        tabViews.add(filterAdapter);
        ArrayList<String> defTitles = new ArrayList<String>();
        defTitles.add(this.getString(R.string.xwc_my_service_ing));
        // A single tab, titled with the in-progress status, backed by the filter menu.
        expandTabView.setTabs(defTitles, tabViews);

        filterToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the checked state opens the filter screen. needRefresh is cleared so that a
                // recreation while that screen is open does not reload, and onActivityResult
                // unchecks the toggle again.
                if (filterToggle.isChecked()) {
                    needRefresh = false;
                    ServiceController.getInstance().gotoSearchFilter(MyServiceListFragment.this, queryBean);
                }
            }
        });

        // League pages start with the search filter disabled and the time header hidden.
        if (pluginId.equals("league")) {
            filterToggle.setEnabled(false);
            timeDescView.setVisibility(View.GONE);
        }
    }

    /**
     * 筛选项选择后的回调函数
     */
    protected void onFilterSelected(FilterMenu<?> filterAdapter, SortConstans value) {
        expandTabView.closePopup();

        // The title is compared first, so picking the option already shown changes no state, but
        // the list is still reloaded at the end.
        int index = indexOfTabView(filterAdapter);
        if (index >= 0 && !expandTabView.getTitle(index).equals(value.getName())) {
            expandTabView.setTitle(value.getName(), index);
            switch (index) {
                case 0:
                    // Outside league pages, only status 1 keeps the search filter and time header;
                    // for example, choosing code 2 disables the toggle and hides the header.
                    filterCode = value.getCode();
                    if (pluginId.equals("league")) {
                        filterToggle.setEnabled(false);
                        timeDescView.setVisibility(View.GONE);
                    } else {
                        if (filterCode == 1) {
                            filterToggle.setEnabled(true);
                            timeDescView.setVisibility(View.VISIBLE);
                        } else {
                            filterToggle.setEnabled(false);
                            timeDescView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1:
                    // Maps the chosen code to a plugin name through the category map, which
                    // changes what the next reload asks for.
                    pluginId = SortConstantsProvider.getCategoryMap().get(value.getCode()).getName();
                    if (pluginId.equals("league")) {
                        filterToggle.setEnabled(false);
                        timeDescView.setVisibility(View.GONE);
                    } else {
                        timeDescView.setVisibility(View.VISIBLE);
                        filterToggle.setEnabled(true);
                    }
                    break;
            }
        }

        Logger.debug("MyServiceListFragment", "item :" + value.getCode() + " " + value.getName());
        // Reloads the list with the settings just chosen.
        refreshLayout.refresh();
    }

    /**
     * Compares by reference and returns -1 when the view is not one of the tabs.
     */
    private int indexOfTabView(View view) {
        int i = 0;
        for (i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 刷新操作
     */
    public void refresh() {
        // Does nothing until onCreateContentView has built the layout.
        if (refreshLayout != null) {
            refreshLayout.refresh();
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, ActionType actionType, ResponseData responseData, Bundle bundle) {
        // 我的服务列表
        if (CustomerActionType.MyService_List.equals(actionType)) {
            // Every page listens for the same actions, so a reply is applied only when its
            // plugin_id matches this page's pluginId; a null bundle is ignored.
            if (bundle != null && pluginId.equals(bundle.getString("plugin_id"))) {
                adapter.setData((ListResponseData) responseData);
                showNormalView();
            }
        } else if (CustomerActionType.League_AppList.matches(actionType)) {
            if (bundle != null && pluginId.equals(bundle.getString("plugin_id"))) {
                adapter.setData((ListResponseData) responseData);
                showNormalView();
            }
            // 接单
        } else if (CustomerActionType.Service_Take.matches(actionType)) {
            // A successful take reloads the list on every page that registered this action.
            Logger.info("alex service take");
            refresh();
        }

    }

    @Override
    public void updateViewWithFailData(RequestAction request, ActionType actionType, ErrorInfo error, Bundle bundle) {
        // 我的服务列表
        if (CustomerActionType.MyService_List.equals(actionType)) {
            if (bundle != null && pluginId.equals(bundle.getString("plugin_id"))) {
                // Errors go to both the adapter and the page's error view, under the same
                // plugin_id check as successful replies.
                adapter.setError(error);
                showErrorView(error);
            }
        } else if (CustomerActionType.League_AppList.matches(actionType)) {
            if (bundle != null && pluginId.equals(bundle.getString("plugin_id"))) {
                adapter.setError(error);
                showErrorView(error);
            }
        }
    }


    /**
     * Issues the requests for the current pluginId, filterCode and queryBean, and draws each
     * MyServiceItemBean row.
     */
    class MyServiceListAdapter extends BaseListAdapter<MyServiceItemBean> {

        public MyServiceListAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        /**
         * 刷新数据
         */
        @Override
        public void onRefresh() {
            if (pluginId.equals("league")) {
                // 请求联盟数据
                int status = filterCode + 1;
                // League status is filterCode plus one. For example, filterCode 1 asks for status
                // 2, and filterCode 4 asks for status 5 with the last flag set to 1.
                LeagueController.getInstance().requestApplyList("", status, filterCode == 4 ? 1 : 0);
            } else {
                // Non-league pages send the plugin, the status and the query conditions as JSON.
                ServiceController.getInstance().requestList(pluginId, filterCode, queryBean.toJson());
            }
        }

        /**
         * 滑动到底部加载更多
         */
        @Override
        public void onLoadMore() {
            if (pluginId.equals("league")) {
                int status = filterCode + 1;
                // Load more repeats onRefresh's parameters, so a change to one must be made in
                // both.
                LeagueController.getInstance().requestMoreApplyList("", status, filterCode == 4 ? 1 : 0, 10);
            } else {
                ServiceController.getInstance().requestMoreList(pluginId, filterCode, queryBean.toJson());
            }
        }

        @Override
        public void convert(ViewHolder vh, MyServiceItemBean itemData) {
            TextView tvName = (TextView) vh.getView(R.id.tv_my_service_name);
            // 用于显示类型同时设置不同的背景
            TextView tvType = (TextView) vh.getView(R.id.tv_my_service_type);
            TextView tvTime = (TextView) vh.getView(R.id.tv_my_service_time);
            TextView tvStatus = (TextView) vh.getView(R.id.tv_my_service_status);

            vh.setText(R.id.tv_username, itemData.getNickname());
            vh.setText(R.id.tv_phone, "(" + itemData.getMobile() + ")");

            // Rows are recycled, so the time text is cleared before the status branches fill it
            // in; statuses outside -1 to 3 leave it empty.
            tvTime.setText("");
            // Status -1 shows the start time with no label, 0 and 1 show in progress, 2 abandoned
            // and 3 finished, each with its own time field.
            switch (itemData.getServiceStatus()) {
                case -1:
                    tvStatus.setText("");
                    tvTime.setText(DateUtils.formatDateTime(itemData.getStartTime()));
                    tvTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    break;
                // 跟进中
                case 0:
                case 1:
                    tvStatus.setText(R.string.xwc_my_service_ing);
                    tvStatus.setTextColor(getActivity().getResources().getColor(R.color.xwc_textcolorAssist));
                    // Shows the time since the last follow-up record and turns light yellow once
                    // it is five or more days old; a record from six days ago, for example, is
                    // yellow.
                    tvTime.setText(DateUtils.formatRelativeTime(itemData.getLast_record_time()));
                    if (DateUtils.daysSince(itemData.getLast_record_time()) >= 5) {
                        tvTime.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
                    } else {
                        tvTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    }
                    break;
                // 放弃
                case 2:
                    tvStatus.setText(R.string.xwc_my_service_abandoned);
                    tvStatus.setTextColor(getActivity().getResources().getColor(R.color.xwc_textcolorAssist));
                    tvTime.setText(DateUtils.formatDateTime(itemData.getAbandonTime()));
                    tvTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    break;
                // 完成
                case 3:
                    tvStatus.setText(R.string.xwc_my_service_finish);
                    tvStatus.setTextColor(getActivity().getResources().getColor(R.color.xwc_textcolorAssist));
                    tvTime.setText(DateUtils.formatDateTime(itemData.getEndTime()));
                    tvTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    break;
                default:
                    tvStatus.setText("");
                    break;
            }
            // The abandoned filter hides the status label for every plugin type.
            if (filterCode == 4) {
                tvStatus.setText("");
            }

            // 插件类型，由于有分类显示，因此需要对不同的插件类型设置
            String type = itemData.getPluginId();
            // 招聘
            if (PluginType.Recruitment.getValue().equals(type)) {
                tvType.setText(R.string.xwc_recruitment);
                tvType.setBackgroundResource(R.drawable.xwc_bule_frame);
                tvName.setText(itemData.getShopName());
                vh.setText(R.id.tv_service_desc, TextUtils.isEmpty(itemData.getAddress()) ? "" : itemData.getAddress());
            }
            // 预定
            else if (PluginType.Reservation.getValue().equals(type)) {
                tvType.setText(R.string.xwc_consumption);
                tvType.setBackgroundResource(R.drawable.xwc_bule_frame);
                tvName.setText(itemData.getShopName());
                vh.setText(R.id.tv_service_desc, TextUtils.isEmpty(itemData.getAddress()) ? "" : itemData.getAddress());
            }
            // 搜店
            else if (PluginType.FindShop.getValue().equals(type)) {
                tvType.setText(R.string.xwc_siting);
                tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
                tvName.setText(itemData.getTitle());
                // The description gives the area range in square metres and then the formatted
                // rent range with its unit.
                vh.setText(R.id.tv_service_desc, itemData.getMinArea() + "-" + itemData.getMaxArea()
                        + "平米, " + DateUtils.formatRent(activity, itemData.getMinRent(), itemData.getMaxRent(), itemData.getRentMeasure()));
            }
            // 转让
            else if (PluginType.TransferShop.getValue().equals(type)) {
                tvType.setText(R.string.xwc_transfer);
                tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
                tvName.setText(itemData.getTitle());
                vh.setText(R.id.tv_service_desc, itemData.getArea() + "平米, " + DateUtils.formatRent(activity, itemData.getRent(), itemData.getRentMeasure()));
            }

            // League rows overwrite the name, user, type label and description set above. A status
            // other than 2 or 3 leaves the status and time from the earlier switch in place.
            if (pluginId.equals("league")) {
                tvName.setText(itemData.getProjectStr());
                if (filterCode == 4) { //放弃
                    tvStatus.setText("");
                    tvTime.setText(DateUtils.formatTime(activity, itemData.getChargeTime()));
                } else {
                    if (itemData.getStatus() == 2) { // 服务中
                        tvStatus.setText("服务中");
                        tvTime.setText("");
                    } else if (itemData.getStatus() == 3) { // 已结束
                        tvStatus.setText("已结束");
                        tvTime.setText(DateUtils.formatTime(activity, itemData.getDeleteTime()));
                    }
                }
                tvType.setText(R.string.xwc_push_join);
                tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
                vh.setText(R.id.tv_username, itemData.getName());
                vh.setText(R.id.tv_phone, "(" + itemData.getMobile() + ")");

                vh.setText(R.id.tv_service_desc, itemData.getMinInvestment() + "-" + itemData.getMaxInvestment() + " 万元");
            }
        }
    }


    @Override
    public void onClick(View v) {
        // 进入抢单大厅按钮
        if (v == lobbyButton) {
            gotoLobby();
        }
    }

    private void gotoLobby() {
        try {
            // Any exception in this chain, such as missing user info, is caught below and only
            // printed, so the tap then does nothing.
            int identity = UserController.getInstance().getUserInfo().getUserProfile().getIdentity();
            // 验证是否通过认证
            if (identity == 1) {
                // Identity 1 opens the lobby for this page's serviceType; any other value asks the
                // user to verify first.
                OpportunityController.getInstance().gotoLobby(MyServiceListFragment.this, serviceType);
            } else {
                CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                callDialog.setMessage(getResources().getString(R.string.xwc_servie_lobby_need_identiy_verification));
                callDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_go_authentication));
                callDialog.setDialogClickListener(identityDialogListener);
                callDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表项点击跳转操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row reports a negative id, so taps on it are only logged.
        if (id < 0) {
            Logger.info("position=" + position + " id=" + id);
        } else {
            // The id, not the position, indexes the adapter's data, because the position also
            // counts the header row.
            MyServiceItemBean item = adapter.getItem((int) id);

            // Transfer and find-shop items open the opportunity detail, league pages open the
            // application detail, and all others open service details, with the abandoned flag set
            // when filterCode is 4.
            if (item != null) {
                // 转让
                if (PluginType.TransferShop.getValue().equals(item.getPluginId())) {
                    OpportunityController.getInstance().openDetail(MyServiceListFragment.this, item.getPluginId(), item.getOppId(), 2, ExtraKeys.REQUEST_OPPORTUNITY_DETAIL);
                }
                // 搜店
                else if (PluginType.FindShop.getValue().equals(item.getPluginId())) {
                    OpportunityController.getInstance().openDetail(MyServiceListFragment.this, item.getPluginId(), item.getOppId(), 2, ExtraKeys.REQUEST_OPPORTUNITY_DETAIL);
                }
                // 联盟
                else if (pluginId.equals("league")) {
                    LeagueController.getInstance().gotoApplyDetail(MyServiceListFragment.this, item.getId());
                } else {
                    ServiceController.getInstance().gotoServiceDetails(activity, item.getCssId(), filterCode == 4, item.getPluginId());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the filter screen always unchecks the toggle and reloads, whether or not
        // conditions came back.
        if (requestCode == ExtraKeys.REQUEST_SERVICE_FILTER) {
            this.filterToggle.setChecked(false);
            if (resultCode == Activity.RESULT_OK && null != data) {
                MyServiceListQueryBean bean = data.getParcelableExtra("key_query_bean");
                if (bean != null) {
                    // Fields are copied one by one into the existing queryBean, so it stays the
                    // same instance, and any field not listed keeps its old value.
                    this.queryBean.setOnlyAborting(bean.isOnlyAborting());
                    this.queryBean.setOnlyHasRecommendation(bean.isOnlyHasRecommendation());
                    this.queryBean.setIndustry(bean.getIndustry());
                    this.queryBean.setKeyword(bean.getKeyword());
                    this.queryBean.setCityId(bean.getCityId());
                    this.queryBean.setShopName(bean.getShopName());
                    this.queryBean.setDistrictId(bean.getDistrictId());
                    this.queryBean.setContact(bean.getContact());
                    this.queryBean.setOrderBy(bean.getOrderBy());
                    this.queryBean.setRemark(bean.getRemark());
                    this.refresh();
                    needRefresh = true;
                }
            } else {
                refresh();
                needRefresh = true;
            }
        }
        else if (requestCode == ExtraKeys.REQUEST_SERVICE_DETAIL) {
            // Returning from a service detail reloads the list to show any change made there.
            refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate and onViewCreatedComplete.
        outState.putParcelable("queryBean", queryBean);
        outState.putBoolean("isNeedRefresh", needRefresh);
        outState.putInt(BundleKeys.SERVICE_TYPE, serviceType);
    }

}
