/*
 * Shows the user's assist businesses in a pull-to-refresh list that can switch between two kinds
 * of data, ordinary assist items and league items, each drawn by its own inner adapter over the
 * same row layout. Three filter tabs (category, assist status, sort) keep their choices in the
 * fields businessType, statusCode and pageIndex. A new choice reloads through BusinessController,
 * and the adapters' paging and refresh callbacks reuse those same fields. Results come back
 * through the registered controller callbacks, which put the matching adapter on the list before
 * giving it the data or error. Tapping a row reads the bean stored on the row view and opens the
 * matching detail screen.
 */
package com.xw.customer.view.mybusiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.util.Logger;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.ServiceStatus;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.protocolbean.business.MyAssistBusinessItemBean;
import com.xw.customer.protocolbean.league.MyLeagueBusinessItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的协助业务列表
 */
public class MyAssistBusinessListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Injected by ViewInjector in initViews; holds the three filter tabs and their popups.
     */
    @ViewInject(id = R.id.expand_mv_my_business)
    private ExpandTabView filterTabView;
    /**
     * The one list view shared by both adapters; the success and failure callbacks swap which
     * adapter it holds.
     */
    @ViewInject(id = R.id.lv_my_business)
    private PullToRefreshLayout listLayout;

    /**
     * Built in initFilterMenus; their order in filterMenus decides which tab position each menu
     * answers to.
     */
    private FilterMenu<?> categoryMenu, sortMenu, statusMenu;
    /**
     * Set in initViews from getActivity(), before initFilterMenus and initList use it as the
     * context.
     */
    private FragmentActivity activity;
    /**
     * Business type sent with ordinary list requests. The category tab replaces it with a name
     * looked up from the chosen item's code, and status and sort selections compare it with
     * "league" to pick which list to load.
     */
    private String businessType = "all:all";
    /**
     * Status filter code from the status tab. It stays -1 until a choice is made, and
     * getRequestStatus turns -1 into 5 for league requests.
     */
    private int statusCode = -1;
    /**
     * Sent as the page argument for ordinary requests and, less one, for league requests, so the
     * default 1 sends 0 to the league list. The sort tab overwrites it with the chosen item's
     * code.
     */
    private int pageIndex = 1;

    /**
     * Created in initList; only one of the two adapters is on the list at a time.
     */
    private MyAssistBusinessListAdapter businessAdapter;
    private MyLeagueBusinessListAdapter leagueAdapter;

    /**
     * Menus in tab order: category at 0, status at 1, sort at 2. This matches the tab titles
     * passed to setTabs and the switch in onFilterSelected.
     */
    private final ArrayList<View> filterMenus = new ArrayList<>();

    /**
     * Registers both list action types with BusinessController so that their results reach the two
     * update callbacks below.
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(BusinessController.getInstance(), ActionType.MyAssistBusiness_List, ActionType.MyAssistBusiness_LeagueList);
    }

    /**
     * Routes a successful result by action type. The ordinary list result makes sure
     * businessAdapter is on the list, and the league result makes sure leagueAdapter is; each
     * check avoids resetting an adapter already in place. The data then goes to that adapter and
     * the normal view is shown.
     */
    @Override
    public void updateViewWithSuccessData(RequestAction pRequestAction, com.xw.fwcore.interfaces.ActionType pRequestActionType, ResponseData pData, Bundle pExtrasBundle) {
        if (ActionType.MyAssistBusiness_List.equals(pRequestActionType)) {
            hideLoadingDialog();
            if (listLayout.getAdapter() instanceof MyLeagueBusinessListAdapter) {
                listLayout.setAdapter(businessAdapter, true);
            }
            businessAdapter.setData((ListResponseData) pData);
            showNormalView();
        } else if (ActionType.MyAssistBusiness_LeagueList.matches(pRequestActionType)) {
            hideLoadingDialog();
            if (!(listLayout.getAdapter() instanceof MyLeagueBusinessListAdapter)) {
                listLayout.setAdapter(leagueAdapter, true);
            }
            leagueAdapter.setData((ListResponseData) pData);
            showNormalView();
        }
    }

    /**
     * Mirrors the success path for errors. The adapter for the failed action type is put on the
     * list first, so its error view, not the other adapter's, is the one that shows.
     */
    @Override
    public void updateViewWithFailData(RequestAction pRequestAction, com.xw.fwcore.interfaces.ActionType pRequestActionType, ErrorInfo pError, Bundle pExtrasBundle) {
        if (ActionType.MyAssistBusiness_List.equals(pRequestActionType)) {
            hideLoadingDialog();
            if (listLayout.getAdapter() instanceof MyLeagueBusinessListAdapter) {
                listLayout.setAdapter(businessAdapter, true);
            }
            businessAdapter.setError(pError);
        } else if (ActionType.MyAssistBusiness_LeagueList.matches(pRequestActionType)) {
            hideLoadingDialog();
            if (!(listLayout.getAdapter() instanceof MyLeagueBusinessListAdapter)) {
                listLayout.setAdapter(leagueAdapter, true);
            }
            leagueAdapter.setError(pError);
        }
    }

    /**
     * Starts the first load with the default filters: type "all:all", status -1 and page 1. This
     * first request is always for the ordinary list, never the league list.
     */
    @Override
    public void onViewCreatedComplete(View pFragmentRootView, Bundle pSavedInstanceState, Object pExtraInfoBean) {
        showNormalView();
        showLoadingDialog();
        BusinessController.getInstance().loadAssistBusinessList(businessType, statusCode, pageIndex);
    }

    /**
     * Title bar from the shared factory, titled with the my-business string.
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_my_business));
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏软键盘，窗口平移
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Inflates without a parent and runs the three setup steps in order. Injection must come first
     * because initFilterMenus and initList use the injected views.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_my_business_list, null);
        initViews(view);
        initFilterMenus();
        initList();
        return view;
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        filterTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
        filterTabView.setShowDivision(false);
    }

    /**
     * Builds three single-level menus whose items come from SortConstantsProvider, wires each to
     * onFilterSelected with itself as the source, and hands them to the tab view with their
     * titles. Any exception during setup is caught and logged, leaving whatever was already set up
     * in place.
     */
    private void initFilterMenus() {
        try {
            listLayout.setOnItemClickListener(this);
            categoryMenu = new FilterMenu<SortConstans>(getActivity(), new int[]{R.layout.xwc_filter_item}) {
                @Override
                public List<SortConstans> getItems(int pPosition, SortConstans pParentT) {
                    return SortConstantsProvider.getCategoryList();
                }

                @Override
                public void bindItem(int pPosition, ViewHolder pHolder, SortConstans pItem) {
                    TextView tv = (TextView) pHolder.getView(R.id.tv_tag);
                    // Each menu has a single item layout, so only level 0 gets its label set.
                    switch (pPosition) {
                        case 0:
                            tv.setText(pItem.getName());
                            break;
                    }
                }
            };
            statusMenu = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
                @Override
                public List<SortConstans> getItems(int pPosition, SortConstans pParentT) {
                    return SortConstantsProvider.getAssistStatusList();
                }

                @Override
                public void bindItem(int pPosition, ViewHolder pHolder, SortConstans pItem) {
                    TextView tv = (TextView) pHolder.getView(R.id.tv_tag);
                    switch (pPosition) {
                        case 0:
                            tv.setText(pItem.getName());
                            break;
                    }
                }
            };
            statusMenu.refresh();

            sortMenu = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
                @Override
                public List<SortConstans> getItems(int pPosition, SortConstans pParentT) {
                    return SortConstantsProvider.getSortList();
                }

                @Override
                public void bindItem(int pPosition, ViewHolder pHolder, SortConstans pItem) {
                    TextView tv = (TextView) pHolder.getView(R.id.tv_tag);
                    switch (pPosition) {
                        case 0:
                            tv.setText(pItem.getName());
                            break;
                    }
                }
            };

            // Each listener casts the picked item to SortConstans and passes its own menu, so
            // onFilterSelected can find which tab was used.
            categoryMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

                @Override
                public void onSelect(Object pItem, int pSubPosition) {
                    SortConstans bean = (SortConstans) (pItem);
                    onFilterSelected(categoryMenu, bean);
                }

            });

            statusMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

                @Override
                public void onSelect(Object pItem, int pSubPosition) {
                    SortConstans bean = (SortConstans) (pItem);
                    onFilterSelected(statusMenu, bean);
                }
            });

            sortMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
                @Override
                public void onSelect(Object pItem, int pSubPosition) {
                    SortConstans bean = (SortConstans) (pItem);
                    onFilterSelected(sortMenu, bean);
                }

            });

            // The add order here sets the tab positions that onFilterSelected switches on.
            filterMenus.add(categoryMenu);
            filterMenus.add(statusMenu);
            filterMenus.add(sortMenu);
            ArrayList<String> filterTabValues = new ArrayList<String>();
            filterTabValues.add(getString(R.string.xwc_category));
            filterTabValues.add("协助状态");
            filterTabValues.add(getString(R.string.xwc_sort));
            filterTabView.setTabs(filterTabValues, filterMenus);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("MyAssistBusinessListFragment", "///////////////initListeners/Exception:" + e.getMessage());
        }
    }

    /**
     * Closes the popup and finds the menu's tab index by identity. It does nothing if the menu is
     * unknown, or if the picked name equals the tab's current title, so picking the same entry
     * twice does not reload. Otherwise it updates the tab title, stores the field that tab
     * controls, and shows a loading dialog before the request.
     */
    protected void onFilterSelected(FilterMenu<?> pMenu, SortConstans pItem) {
        filterTabView.closePopup();
        int position = indexOfFilterMenu(pMenu);
        if (position < 0) {
            return;
        }

        if (!filterTabView.getTitle(position).equals(pItem.getName())) {
            filterTabView.setTitle(pItem.getName(), position);
            // Position 0 is category: a code of 3 loads the league list, and any other code loads
            // the ordinary list with the new type. Positions 1 and 2 choose by whether
            // businessType equals "league". League requests pass getRequestStatus() and pageIndex
            // - 1; for example, status code 1 with page 1 sends status 2 and page 0.
            switch (position) {
                case 0:
                    businessType = SortConstantsProvider.getBusinessTypeList().get(pItem.getCode()).getName();
                    showLoadingDialog();
                    if(pItem.getCode() == 3){
                        BusinessController.getInstance().loadLeagueBusinessList(getRequestStatus(), pageIndex - 1);
                    }else{
                        BusinessController.getInstance().loadAssistBusinessList(businessType, statusCode, pageIndex);
                    }
                    break;
                case 1:
                    statusCode = pItem.getCode();
                    showLoadingDialog();
                    if("league".equals(businessType)){
                        BusinessController.getInstance().loadLeagueBusinessList(getRequestStatus(), pageIndex - 1);
                    }else{
                        BusinessController.getInstance().loadAssistBusinessList(businessType, statusCode, pageIndex);
                    }
                    break;
                case 2:
                    // The sort item's code is stored in pageIndex, so it becomes the page argument
                    // of this request and of later ones, including the adapters' paging calls.
                    pageIndex = pItem.getCode();
                    showLoadingDialog();
                    if("league".equals(businessType)){
                        BusinessController.getInstance().loadLeagueBusinessList(getRequestStatus(), pageIndex - 1);
                    }else{
                        BusinessController.getInstance().loadAssistBusinessList(businessType, statusCode, pageIndex);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Maps the status tab code to the status sent with league requests: 0 gives 4, 1 gives 2, 2
     * gives 3, and any other value, including the initial -1, gives 5.
     */
    private int getRequestStatus() {
        int status = 5;
        switch (statusCode) {
        case 0:
            status = 4;
            break;
        case 1:
            status = 2;
            break;
        case 2:
            status = 3;
            break;
        default:
            status = 5;
            break;  
        }
        return status;
    }


    /**
     * 确定所点击的筛选选项对应的位置下标。
     *
     * @param pFilterMenu
     * @return 返回-1代表没有找到，反之成功。
     */
    private int indexOfFilterMenu(View pFilterMenu) {
        // Compares by reference, so only the exact menu instances held in filterMenus match.
        for (int i = 0; i < filterMenus.size(); i++) {
            if (filterMenus.get(i) == pFilterMenu) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both adapters are built up front so the callbacks can swap between them, with the ordinary
     * adapter shown first. The empty and error layouts are set on the list, so they serve
     * whichever adapter it holds.
     */
    private void initList() {
        businessAdapter = new MyAssistBusinessListAdapter(activity);
        leagueAdapter = new MyLeagueBusinessListAdapter(activity);
        listLayout.setAdapter(businessAdapter, true);
        listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        listLayout.setViewError(R.layout.xwc_layout_expend_error);
        // set Item header
        View headerLine = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // The header row carries no data tag, so a tap on it matches neither bean type in
        // onItemClick and does nothing.
        listLayout.getListView().addHeaderView(headerLine);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Reads the bean that convert stored on the row view under xw_data_item. For an ordinary item,
     * the plugin id picks the detail screen: "xw:transfer" opens the transfer-shop detail and
     * "xw:siting" the find-shop detail, both with the opportunity id; other plugin ids open
     * nothing. A league item opens the league detail by its league id.
     */
    @Override
    public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
        final Object data = pView.getTag(R.id.xw_data_item);
        if(data instanceof MyAssistBusinessItemBean){
            MyAssistBusinessItemBean bean = (MyAssistBusinessItemBean) data;
            Bundle extras = new Bundle();
            extras.putInt("BUSINESS_ID", bean.getBusinessId());
            extras.putInt("SERVICE_ID", bean.getTryServiceId());
            extras.putString("isCreateBusiness", "isCreateBusiness");
            extras.putString("PLUGIN_ID", bean.getPluginId());
            switch (bean.getPluginId()) {
                case "xw:transfer":
                    OpportunityController.getInstance().openDetail(this, PluginType.TransferShop.getValue(), bean.getOpportunityId(), 1, ExtraKeys.REQUEST_OPPORTUNITY_DETAIL);
                    break;
                case "xw:siting":
                    OpportunityController.getInstance().openDetail(this, PluginType.FindShop.getValue(), bean.getOpportunityId(), 1, ExtraKeys.REQUEST_OPPORTUNITY_DETAIL);
                    break;
                default:
                    break;
            }
        } else if(data instanceof MyLeagueBusinessItemBean){
            MyLeagueBusinessItemBean bean = (MyLeagueBusinessItemBean) data;
            LeagueController.getInstance().gotoLeagueDetail(this, bean.league.id);
        }
    }

    /**
     * Adapter for ordinary assist items. Its paging and refresh callbacks read the fragment's
     * current filter fields, so they follow whatever the tabs last set.
     */
    private class MyAssistBusinessListAdapter extends BaseListAdapter<MyAssistBusinessItemBean>{

        public MyAssistBusinessListAdapter(Context pContext) {
            super(pContext, R.layout.xwc_layout_my_business_list_item);
        }

        @Override
        public void onLoadMore() {
            BusinessController.getInstance().loadAssistBusinessList(businessType, statusCode, pageIndex);
        }

        @Override
        public void onRefresh() {
            BusinessController.getInstance().reloadAssistBusinessList(businessType, statusCode, pageIndex);
        }

        /**
         * Fills one row, first tagging the row view with its item so onItemClick can read it back.
         */
        @Override
        public void convert(ViewHolder pHolder, MyAssistBusinessItemBean pItem) {
            pHolder.getConvertView().setTag(R.id.xw_data_item, pItem);
            final TextView nameTV = (TextView) pHolder.getView(R.id.tv_my_bu_name);
            final TextView typeTV = (TextView) pHolder.getView(R.id.tv_my_bu_type);
            final TextView nameAreaTV = (TextView) pHolder.getView(R.id.tv_my_bu_name_area);
            final TextView expTimeTV = (TextView) pHolder.getView(R.id.tv_my_bu_expires_time);
            final TextView followUpTimeTV = (TextView) pHolder.getView(R.id.tv_my_bu_follow_up_time);
            final TextView descTV = (TextView) pHolder.getView(R.id.tv_my_bu_desc);
            final TextView contactTV = (TextView) pHolder.getView(R.id.tv_my_bu_contact);
            final TextView phoneTV = (TextView) pHolder.getView(R.id.tv_my_bu_phone);

            final View linearLP = pHolder.getView(R.id.l_my_bu);

            nameTV.setText(pItem.getTitle());
            contactTV.setText(pItem.getContact());
            phoneTV.setText(pItem.getMobile());
            int minArea = pItem.getMinArea();
            int maxArea = pItem.getMaxArea();
            String str_describe = pItem.getLastRemark();
            bindPluginInfo(typeTV, nameAreaTV, pItem.getPluginId(), minArea, maxArea, pItem.getArea());

            // The colour chosen here from the opportunity status lasts only in the done and closed
            // branches. The other two branches call setRemainingTime, which sets the colour again.
            if (pItem.getOpportunityStatus() == OpportunityStatus.RECEIVE.getValue()) {
                expTimeTV.setTextColor(getResources().getColor(R.color.xwc_pie_color_green_light));
            } else {
                expTimeTV.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            }

            // A value of 1 shows the try icon. Only the closed and in-progress branches change it,
            // setting 1 when the item has a nonzero try service id.
            int hasTryIcon = 0;

            followUpTimeTV.setText(DateUtils.formatTime(context, pItem.getTime()));
            followUpTimeTV.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));

            // Four cases by service status. Done hides the remark and shows a done label, with a
            // different label for the reservation plugin. Closed shows the remark and the
            // opportunity status text. In progress, and any other status, show the remark and the
            // time left until the overdue moment.
            if (pItem.getStatus() == ServiceStatus.SERVICEDONE.getCode()) {// 若已完成
                descTV.setVisibility(View.GONE);
                descTV.setText("");
                if (PluginType.Reservation.getValue().equals(pItem.getPluginId())) {
                    expTimeTV.setText(getString(R.string.xwc_service_already_opened));
                } else {
                    expTimeTV.setText(getString(ServiceStatus.SERVICEDONE.getNameResId()));
                }
            } else if (pItem.getStatus() == ServiceStatus.SERVICECLOSE.getCode()) { // 已关闭
                descTV.setVisibility(View.VISIBLE);
                descTV.setText(str_describe);
                setStatusText(expTimeTV, pItem.getOpportunityStatus());
                hasTryIcon = pItem.getTryServiceId() == 0 ? 0 : 1;
            } else if (pItem.getStatus() == ServiceStatus.SERVICEING.getCode()) {// 若进行中
                hasTryIcon = pItem.getTryServiceId() == 0 ? 0 : 1;
                long overdue = pItem.getOverdue();
                // The overdue millisecond time is formatted as "yyyy-MM-dd HH:mm:ss" text because
                // DateUtils.getRemainTime takes the end time as a string.
                String overdueStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(overdue));
                setRemainingTime(expTimeTV, overdueStr, 2);

                descTV.setVisibility(View.VISIBLE);
                descTV.setText(str_describe);
                // The follow-up time turns yellow when DateUtils.daysSince reports 3 or more days
                // since the item's time. Otherwise it is reset to the second text colour, so a
                // reused row loses any earlier yellow.
                if (DateUtils.daysSince(pItem.getTime()) >= 3) {
                    followUpTimeTV.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
                } else {
                    followUpTimeTV.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                }
            } else {
                long overdue = pItem.getOverdue();
                String overdueStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(overdue));
                setRemainingTime(expTimeTV, overdueStr, 2);
                descTV.setVisibility(View.VISIBLE);
                descTV.setText(str_describe);
                if (DateUtils.daysSince(pItem.getTime()) >= 3) {
                    followUpTimeTV.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
                } else {
                    followUpTimeTV.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                }
            }

            pHolder.getView(R.id.iv_try).setVisibility(hasTryIcon == 1 ? View.VISIBLE : View.GONE);

            // Assist types 1 and 2 each show their own tag text in rtv_assist; any other value
            // hides the tag.
            if (pItem.getAssistType() == 1 || pItem.getAssistType() == 2) {
                pHolder.getView(R.id.rtv_assist).setVisibility(View.VISIBLE);
                String strAssistType =
                    pItem.getAssistType() == 1 ? "协助谈单"
                        : "协助签约收款";
                pHolder.setText(R.id.rtv_assist, strAssistType);
            } else {
                pHolder.getView(R.id.rtv_assist).setVisibility(View.GONE);

            }

            // Hides the divider on the last row: with 5 rows, position 4 gives 4 + 1 == 5, so that
            // row's divider is gone.
            linearLP.setVisibility(pHolder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Calls DateUtils.getRemainTime with the current clock and the end time, then reads result[0]
     * as a state and result[1] as display text. The over-due suffix is appended only when the text
     * is not empty, and the colour is yellow only when the state is "REMAIN".
     */
    private void setRemainingTime(TextView pRemainTime, String pEndValue, int pActionCode) {
        long now = new Date().getTime();
        String[] result = DateUtils.getRemainTime(now, pEndValue, pActionCode);
        StringBuffer sb = new StringBuffer().append(result[1]);
        if (!TextUtils.isEmpty(result[1])) {
            sb.append(getString(R.string.xwc_my_business_over_due));
        }
        pRemainTime.setText(sb);

        if ("REMAIN".equals(result[0])) {
            pRemainTime.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
        } else {
            pRemainTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
        }
    }

    /**
     * Maps opportunity statuses 0 to 4 to fixed labels; any other value leaves the view's text
     * untouched.
     */
    private void setStatusText(TextView pRemainTime, int pStatus) {
        switch (pStatus) {
            case 0:
                pRemainTime.setText("待领取");
                break;
            case 1:
                pRemainTime.setText("业务中");
                break;
            case 2:
                pRemainTime.setText("已成交");
                break;
            case 3:
                pRemainTime.setText("已过期");
                break;
            case 4:
                pRemainTime.setText("已失效");
                break;
            default:
                break;
        }
    }

    /**
     * Static helper that sets the type label and area text from the plugin id. Transfer shows the
     * single area, so 80 gives "80平米". Siting shows the range, so 50 and 120 give "50-120平米", or
     * "面议" when both are 0. Other ids leave both views as they were.
     */
    private static void bindPluginInfo(TextView pTypeTV, TextView pNameAreaTV, String pPluginId, int pMinArea,
        int pMaxArea, int pArea) {
        switch (pPluginId) {
            case "xw:transfer":
                pTypeTV.setText(R.string.xwc_transfer);
                pTypeTV.setBackgroundResource(R.drawable.xwc_coffee_frame);
                pNameAreaTV.setText(pArea + "平米");
                break;
            case "xw:siting":
                pTypeTV.setText(R.string.xwc_siting);
                pTypeTV.setBackgroundResource(R.drawable.xwc_coffee_frame);
                pNameAreaTV.setText(pMinArea == 0 && pMaxArea == 0 ? "面议" : pMinArea + "-" + pMaxArea + "平米");
                break;
            default:
                break;
        }
    }

    /**
     * Draws league items in the same row layout as the ordinary adapter, hiding the try icon and
     * assist tag it does not use. Its paging and refresh calls send getRequestStatus() and
     * pageIndex - 1.
     */
    private class MyLeagueBusinessListAdapter extends BaseListAdapter<MyLeagueBusinessItemBean>{

        public MyLeagueBusinessListAdapter(Context pContext) {
            super(pContext, R.layout.xwc_layout_my_business_list_item);
        }

        @Override
        public void onLoadMore() {
            BusinessController.getInstance().loadLeagueBusinessList(getRequestStatus(), pageIndex - 1);
        }

        @Override
        public void onRefresh() {
            BusinessController.getInstance().reloadLeagueBusinessList(getRequestStatus(), pageIndex - 1);
        }

        @Override
        public void convert(ViewHolder pHolder, MyLeagueBusinessItemBean pItem) {
            pHolder.getConvertView().setTag(R.id.xw_data_item, pItem);
            pHolder.setText(R.id.tv_my_bu_name, pItem.league.getTitle());
            pHolder.getView(R.id.iv_try).setVisibility(View.GONE);
            pHolder.getView(R.id.rtv_assist).setVisibility(View.GONE);
            pHolder.getView(R.id.l_my_bu).setVisibility(pHolder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);

            TextView type = (TextView) pHolder.getView(R.id.tv_my_bu_type);
            type.setText("加盟");
            type.setBackgroundResource(R.drawable.xwc_coffee_frame);
            pHolder.setText(R.id.tv_my_bu_name_area, pItem.league.getInvestment());
            pHolder.setText(R.id.tv_my_bu_contact, pItem.league.name);
            pHolder.setText(R.id.tv_my_bu_phone, pItem.league.mobile);
            // The remark shows only when a reception exists and its latest remark is not empty.
            // Otherwise it is hidden and cleared, so a reused row shows no stale text.
            if(pItem.reception == null || TextUtils.isEmpty(pItem.reception.latestRemark)){
                pHolder.getView(R.id.tv_my_bu_desc).setVisibility(View.GONE);
                pHolder.setText(R.id.tv_my_bu_desc, "");
            }else {
                pHolder.getView(R.id.tv_my_bu_desc).setVisibility(View.VISIBLE);
                pHolder.setText(R.id.tv_my_bu_desc, TextUtils.isEmpty(pItem.reception.latestRemark) ? "" : pItem.reception.latestRemark);

            }

            TextView expireTime = (TextView) pHolder.getView(R.id.tv_my_bu_expires_time);
            TextView followUpTime = (TextView) pHolder.getView(R.id.tv_my_bu_follow_up_time);
            // Reset to the second text colour up front because setRemainingTime may have left a
            // reused row yellow.
            expireTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            // A charged league shows the charge time. Otherwise the reception status drives the
            // row: status 1, and any status other than 3 or 4, works from the reception expiry
            // time through setRemainingTime; 3 and 4 show the close time; and a missing reception
            // or status clears both texts.
            if(pItem.league.isCharge == 1){
                //已收费
                expireTime.setText("已收费");
                followUpTime.setText(DateUtils.formatTime(context, pItem.league.chargeTime));
            }else if(pItem.reception != null && pItem.reception.status != null){
                if(pItem.reception.status.intValue() == 1){
                    //签约中
                    expireTime.setText("签约中");
                    followUpTime.setText("");
                    String overdue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(pItem.reception.expireTime));
                    setRemainingTime(expireTime, overdue, 2);
                }else if(pItem.reception.status.intValue() == 3 || pItem.reception.status.intValue() == 4){
                    //已放弃
                    expireTime.setText("已放弃");
                    followUpTime.setText("");
                    followUpTime.setText(DateUtils.formatTime(context, pItem.reception.closeTime));
                }else{
                    //业务中
                    expireTime.setText("业务中");
                    followUpTime.setText("");
                    String overdue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(pItem.reception.expireTime));
                    setRemainingTime(expireTime, overdue, 2);
                }
            }else{
                expireTime.setText("");
                followUpTime.setText("");
            }
        }

    }



    /**
     * Refreshes the list when a screen returns with request code REQUEST_REFRESH_LIST or
     * REQUEST_RELOAD_LIST, or with result RESULT_OK. When both hold, refresh runs twice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ExtraKeys.REQUEST_REFRESH_LIST == requestCode || ExtraKeys.REQUEST_RELOAD_LIST == requestCode) {
            listLayout.refresh();
        }
        if (ExtraKeys.RESULT_CODE_DONE == resultCode) {

        }
        if (resultCode == Activity.RESULT_OK) {
            listLayout.refresh();
        }
    }

    /**
     * Hands the back press to the base class only when closePopup returns false; otherwise the
     * press is consumed here.
     */
    @Override
    public boolean onBackPressed() {
        if (!filterTabView.closePopup()) { return super.onBackPressed(); }
        return true;
    }

    /**
     * Closes any open filter popup when the fragment stops; the null check covers a stop before
     * the views were injected.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (filterTabView != null) filterTabView.closePopup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
