/*
 * Shows the signed-in user's business list, with three filter dropdowns above a pull-to-refresh
 * list. Picking a filter updates the fields categoryKey, statusCode and sortCode and then
 * refreshes the list. The adapter's onRefresh and onLoadMore read those fields when called and ask
 * BusinessController for a page. Results for CustomerAction.MyBusiness_List come back through
 * updateViewWithSuccessData or updateViewWithFailData and go into the adapter. Item taps open a
 * detail screen chosen by plugin id, and results from screens opened here trigger another refresh.
 */
package com.xw.customer.view.business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.config.UrlConfig;
import com.xw.common.constant.FilterConstants;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.customer.constants.RequestCodes;
import com.xw.common.constant.ServiceStatus;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.ConfirmDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.AccountController;
import com.xw.customer.controller.AuthenticationController;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.protocolbean.business.MyBusinessItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.ActionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyBusinessListFragment extends BaseViewFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.expand_mv_my_business)
    private ExpandTabView expandTabView;

    @ViewInject(id = R.id.lv_my_business)
    private PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(id=R.id.btn_gotoLobby)
    private Button lobbyButton;

    /**
     * Set in initViews from getActivity(); the status and sort menus and the adapter are built
     * with it, so it must be assigned before initFilterTabs and initListView run.
     */
    private FragmentActivity activity;
    /**
     * 业务列表适配器
     */
    private MyBusinessItemAdapter businessAdapter;

    /**
     * Filter state sent with every list request, starting at the values used for the first load:
     * category "all:all", status code 1, sort code 0. Choosing a status can also rewrite sortCode
     * (see onFilterSelected).
     */
    private String categoryKey = "all:all";
    private int statusCode = 1;
    private int sortCode = 0;

    private FilterMenu<?> categoryTab;
    private FilterMenu<?> areaTab;
    private FilterMenu<?> sortTab;

    /**
     * Holds the three menus in tab order: 0 category, 1 status, 2 sort. onFilterSelected's switch
     * and the title list passed to setTabs depend on this same order.
     */
    private final ArrayList<View> tabViews = new ArrayList<View>();

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int navigationId) {
        boolean consume;
        // Navigation id 1001 is handled here by opening the add-business screen. Every other id
        // goes to the base class, which decides whether it is consumed.
        if (navigationId == 1001) {
            openBusinessPage();
            consume = true;
        } else {
            consume = super.onTitleBarNavigationButtonClick(view, navigationId);
        }
        return consume;
    }

    /**
     * Handles the dialog shown by gotoLobby when the user may not enter the lobby. The positive
     * button opens the quota-rule web page and the negative button starts identity authentication,
     * using the IDENTITY_AUTHENTICATION request code.
     */
    protected DialogClickListener dialogClickListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            hideLoadingDialog();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                BusinessController.getInstance().openWebPage(MyBusinessListFragment.this.getActivity(), MyBusinessListFragment.this.getString(R.string.xwc_quota_rule), com.xw.common.config.AppConfig.getQuotaRuleUrl());
            }
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                AuthenticationController.getInstance().gotoAuthentication(MyBusinessListFragment.this, RequestCodes.IDENTITY_AUTHENTICATION);
            }
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps must run in this order: injection in initViews fills the widget fields and
        // sets activity, and both later steps rely on them.
        View view = inflater.inflate(R.layout.xwc_frag_my_business_list, null);
        initViews(view);
        initFilterTabs();
        initListView();
        return view;
    }

    protected void openBusinessPage() {
        // Uses ADD_BUSINESS as the request code, so onActivityResult refreshes the list when that
        // screen returns.
        BusinessController.getInstance().gotoAddBusiness(this, RequestCodes.ADD_BUSINESS);
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();

        expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }

    private void initFilterTabs() {
        // Any exception while building the menus is printed and logged and then swallowed, so the
        // tab bar can be left partly set up instead of crashing the screen.
        try {
            lobbyButton.setOnClickListener(this);
            pullToRefreshLayout.setOnItemClickListener(this);
            //分类
            categoryTab = new FilterMenu<SortConstans>(getActivity(), new int[]{R.layout.xwc_filter_item}) {
                @Override
                public List<SortConstans> getItems(int index, SortConstans node) {
                    return FilterConstants.getCategoryList();
                }

                @Override
                public void bindItem(int index, ViewHolder holder, SortConstans data) {
                    TextView tag = (TextView) holder.getView(R.id.tv_tag);
                    switch (index) {
                        case 0:
                            tag.setText(data.getName());
                            break;
                        default:
                            break;
                    }
                }
            };

            areaTab = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
                @Override
                public List<SortConstans> getItems(int index, SortConstans node) {
                    // Unlike the other two menus, the status list is built with the activity as an
                    // argument.
                    return FilterConstants.getBusinessStatusList(activity);
                }

                @Override
                public void bindItem(int index, ViewHolder holder, SortConstans node) {
                    TextView tag = (TextView) holder.getView(R.id.tv_tag);
                    switch (index) {
                        case 0:
                            tag.setText(node.getName());
                            break;
                    }
                }
            };

            sortTab = new FilterMenu<SortConstans>(activity, new int[]{R.layout.xwc_filter_item}) {
                @Override
                public List<SortConstans> getItems(int index, SortConstans node) {
                    return FilterConstants.getSortList();
                }

                @Override
                public void bindItem(int index, ViewHolder holder, SortConstans node) {
                    TextView tag = (TextView) holder.getView(R.id.tv_tag);
                    switch (index) {
                        case 0:
                            tag.setText(node.getName());
                            break;
                    }
                }
            };

            categoryTab.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
                @Override
                public void onSelect(Object item, int position) {
                    SortConstans data = (SortConstans) item;
                    onFilterSelected(categoryTab, data);
                }
            });
            areaTab.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
                @Override
                public void onSelect(Object item, int position) {
                    SortConstans data = (SortConstans) item;
                    onFilterSelected(areaTab, data);
                }

            });
            sortTab.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
                @Override
                public void onSelect(Object item, int position) {
                    SortConstans data = (SortConstans) item;
                    onFilterSelected(sortTab, data);
                }

            });

            // The order of the adds fixes the tab indexes used by indexOfTab and onFilterSelected,
            // and it must match the order of the three titles below.
            tabViews.add(categoryTab);
            tabViews.add(areaTab);
            tabViews.add(sortTab);
            ArrayList<String> mTextArray = new ArrayList<String>();
            mTextArray.add(getString(R.string.xwc_category));
            mTextArray.add(getString(R.string.xwc_in_business));
            mTextArray.add(getString(R.string.xwc_sort));
            expandTabView.setTabs(mTextArray, tabViews);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("MyBusinessListFragment", "///////////////initListeners/Exception:" + e.getMessage());
        }
    }

    protected void onFilterSelected(FilterMenu<?> tab, SortConstans data) {
        // The popup is closed and the list refreshed on every pick. The filter fields change only
        // when the picked name differs from the current tab title, so picking the current entry
        // again just reloads with the same filters.
        expandTabView.closePopup();
        int position = this.indexOfTab(tab);
        if (position >= 0) {
            if (!expandTabView.getTitle(position).equals(data.getName())) {
                expandTabView.setTitle(data.getName(), position);
                switch (position) {
                    case 0:
                        // The request key is the name of the category-map entry for the picked
                        // code, not the code itself.
                        categoryKey = FilterConstants.getCategoryMap().get(data.getCode()).getName();
                        break;
                    case 1:
                        statusCode = data.getCode();
                        // A status pick also sets the sort: status 1 or 2 gives sort 0, status 3
                        // gives sort 2, status 4 gives sort 3, and any other code leaves sortCode
                        // unchanged. For example, picking status 3 makes the next refresh request
                        // status 3 with sort 2.
                        if (statusCode == 1 || statusCode == 2) {
                            sortCode = 0;
                        } else if (statusCode == 3) {
                            sortCode = 2;
                        } else if (statusCode == 4) {
                            sortCode = 3;
                        }
                        break;
                    case 2:
                        sortCode = data.getCode();
                        break;
                }
            }
        }

        pullToRefreshLayout.refresh();
    }

    /**
     * Matches by reference, not equals, and returns -1 when the view is not one of the three tabs;
     * onFilterSelected then skips the state update but still refreshes.
     */
    private int indexOfTab(View view) {
        int position = -1;
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == view) {
                position = i;
                break;
            }
        }
        return position;
    }

    private void initListView() {

        businessAdapter = new MyBusinessItemAdapter(activity, R.layout.xwc_layout_my_business_list_item);
        // Empty and error layouts are registered here so the refresh layout can show them when a
        // load returns no rows or fails.
        pullToRefreshLayout.setAdapter(businessAdapter, true);
        pullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        pullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);

        //添加header
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // The extra header shifts list positions, which onItemClick allows for when it maps a
        // position to an adapter item.
        pullToRefreshLayout.getListView().addHeaderView(v);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_my_business));
        return titleBar;
    }

    @Override
    public boolean onBackPressed() {
        boolean isBackPressed;
        // If closing the filter popup reports that it closed something, the back press is consumed
        // here; otherwise the base class decides.
        if (expandTabView.closePopup()) {
            isBackPressed = true;
        } else {
            isBackPressed = super.onBackPressed();
        }
        return isBackPressed;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop that happens before view injection has filled this field.
        if (expandTabView != null) {
            expandTabView.closePopup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getActivity().getWindow();
        // This sets the soft-input mode on the host activity's window, so it applies to the whole
        // activity, not just this fragment.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object extra) {
        // First load, using the default filter values; later loads come from the adapter's refresh
        // and load-more callbacks.
        BusinessController.getInstance().loadMyBusinessList(AccountController.getInstance().getAccount().getUserId(), categoryKey, statusCode, sortCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gotoLobby:
                gotoLobby();
                break;
            default:
                break;
        }
    }

    private void gotoLobby() {
        try {
            // Identity 1 goes straight to the lobby; any other identity gets a confirm dialog
            // whose buttons are handled by dialogClickListener. Any exception while reading the
            // profile or opening the lobby is printed, and the click then does nothing more.
            int identity = AccountController.getInstance().getAccount().getUserProfile().getIdentity();
            if (identity == 1) {
                OpportunityController.getInstance().gotoLobby(this, 0);
            } else {
                final ConfirmDialog d = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(getActivity());

                d.setMessage(getResources()
                        .getString(R.string.xwc_lobby_need_identiy_verification));

                d.setButtonTexts(getString(R.string.xwc_quota_rule), getString(R.string.xwc_go_authentication));
                d.setDialogClickListener(dialogClickListener);
                d.show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setOverdueTime(TextView txtOverduetime, String expireTime, int type) {
        // DateUtils returns a pair: element 0 is checked for "REMAIN" and element 1 is the text to
        // show. The overdue suffix is appended only when that text is not empty, so an empty
        // result leaves the view blank. Remaining time is shown in light yellow, and anything else
        // in the secondary text color.
        String[] times = DateUtils.getRemainTime(new Date().getTime(), expireTime, type);
        String companyEndTime = times[1];
        StringBuffer buffer = new StringBuffer();
        buffer.append(companyEndTime);
        if (!TextUtils.isEmpty(companyEndTime)) {
            buffer.append(getString(R.string.xwc_my_business_over_due));
        }
        txtOverduetime.setText(buffer);
        if ("REMAIN".equals(times[0])) {
            txtOverduetime.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
        } else {
            txtOverduetime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
        }
    }

    /**
     * Opportunity
     * 待领取0 业务中1 已成交2 已过期3 已失效4
     */
    private void setStatusText(TextView textOururTimer, int status) {
        // Status values outside 0 to 4 leave whatever text the view already had.
        switch (status) {
            case 0:
                textOururTimer.setText("待领取");
                break;
            case 1:
                textOururTimer.setText("业务中");
                break;
            case 2:
                textOururTimer.setText("已成交");
                break;
            case 3:
                textOururTimer.setText("已过期");
                break;
            case 4:
                textOururTimer.setText("已失效");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicked positions are two ahead of adapter indexes, so position 2 opens item 0. The
        // bundle is used only by the reservation and recruitment branches. Siting and transfer
        // open the opportunity detail with the opportunity id instead, and unknown plugin ids do
        // nothing.
        if (position != 1) {
            MyBusinessItemBean dt = businessAdapter.getItem(position - 2);
            if (dt != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("BUSINESS_ID", dt.getId());
                bundle.putInt("SERVICE_ID", dt.getTryServiceId());
                bundle.putString("isCreateBusiness", "isCreateBusiness");
                bundle.putString("PLUGIN_ID", dt.getPluginId());
                switch (dt.getPluginId()) {
                    case "xw:reservation":
                        BusinessController.getInstance().gotoBusinessDetail(this, bundle, RequestCodes.BUSINESS_DETAIL);
                        break;
                    case "xw:recruitment":
                        BusinessController.getInstance().gotoBusinessDetail(this, bundle, RequestCodes.BUSINESS_DETAIL);
                        break;
                    case "xw:siting":
                        OpportunityController.getInstance().openDetail(this, PluginType.FindShop.getValue(), dt.getOpportunityId(), 1, RequestCodes.BUSINESS_DETAIL);
                        break;
                    case "xw:transfer":
                        OpportunityController.getInstance().openDetail(this, PluginType.TransferShop.getValue(), dt.getOpportunityId(), 1, RequestCodes.BUSINESS_DETAIL);
                        break;
                }
            }
        }
    }

    private static void setTypeAndArea(TextView tvPluginName, TextView tvAreaorName, String pluginID, String shopName, int minArea, int maxArea, int area) {
        // Transfer shows a single area and siting shows a range, for example minArea 50 and
        // maxArea 120 give "50-120平米". Recruitment and reservation show the shop name on a blue
        // frame. An unknown plugin id leaves both views as they were.
        switch (pluginID) {
            case "xw:transfer"://xw:transfer：转让
                tvPluginName.setText(R.string.xwc_transfer);
                tvPluginName.setBackgroundResource(R.drawable.xwc_coffee_frame);
                tvAreaorName.setText(area + "平米");
                break;
            case "xw:siting"://xw:siting：选址
                tvPluginName.setText(R.string.xwc_siting);
                tvPluginName.setBackgroundResource(R.drawable.xwc_coffee_frame);
                tvAreaorName.setText(minArea + "-" + maxArea + "平米");
                break;
            case "xw:recruitment"://xw:recruitment：加盟
                tvPluginName.setText(R.string.xwc_recruitment);
                tvAreaorName.setText(shopName);
                tvPluginName.setBackgroundResource(R.drawable.xwc_bule_frame);
                break;
            case "xw:reservation"://xw:reservation：预定
                tvPluginName.setText(R.string.xwc_consumption);
                tvAreaorName.setText(shopName);
                tvPluginName.setBackgroundResource(R.drawable.xwc_bule_frame);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the modify or add screens always refreshes. Any other request refreshes
        // only if it ends with RESULT_OK, so a modify screen that ends with RESULT_OK refreshes
        // twice.
        if (RequestCodes.BUSINESS_MODIFY == requestCode || RequestCodes.ADD_BUSINESS == requestCode) {
            pullToRefreshLayout.refresh();
        }
        if (RequestCodes.RESULT_BUSINESS_CHANGED == resultCode) {
        }
        if (resultCode == Activity.RESULT_OK) {
            pullToRefreshLayout.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only after this registration do results for MyBusiness_List reach the two update
        // callbacks below.
        super.registerControllerAction(BusinessController.getInstance(), CustomerAction.MyBusiness_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestType, ActionType action, ResponseData resultObj, Bundle extraData) {
        if (CustomerAction.MyBusiness_List.equals(action)) {
            // The success payload for this action is taken as a list page; a different data type
            // would throw ClassCastException.
            businessAdapter.setData((ListResponseData) resultObj);
            // Switches the fragment back to its normal content, hiding any error view shown by an
            // earlier failed load.
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestType, ActionType action, ErrorInfo errorInfo, Bundle extraData) {
        if (CustomerAction.MyBusiness_List.equals(action)) {
            // The error goes both to the adapter, for its own error layout, and to the fragment's
            // error view.
            businessAdapter.setError(errorInfo);
            showErrorView(errorInfo);
        }
    }

    private class MyBusinessItemAdapter extends BaseListAdapter<MyBusinessItemBean> {
        public MyBusinessItemAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            // Filter fields are read at call time, so a refresh started by onFilterSelected
            // already uses the newly picked values.
            BusinessController.getInstance().loadMyBusinessList(AccountController.getInstance().getAccount().getUserId(), categoryKey, statusCode, sortCode);
        }

        @Override
        public void onLoadMore() {
            BusinessController.getInstance().loadMoreMyBusinessList(AccountController.getInstance().getAccount().getUserId(), categoryKey, statusCode, sortCode);
        }

        @Override
        public void convert(ViewHolder holder, MyBusinessItemBean dt) {
            TextView tvBusiness = (TextView) holder.getView(R.id.tv_my_bu_name);
            TextView tvPluginName = (TextView) holder.getView(R.id.tv_my_bu_type);
            TextView tvAreaorName = (TextView) holder.getView(R.id.tv_my_bu_name_area);
            TextView txtOururTimer = (TextView) holder.getView(R.id.tv_my_bu_expires_time);
            TextView tvOrderTime = (TextView) holder.getView(R.id.tv_my_bu_follow_up_time);
            TextView tvDesc = (TextView) holder.getView(R.id.tv_my_bu_desc);
            TextView tvContact = (TextView) holder.getView(R.id.tv_my_bu_contact);
            TextView tvPhone = (TextView) holder.getView(R.id.tv_my_bu_phone);
            View viewLine =  holder.getView(R.id.l_my_bu);

            tvBusiness.setText(dt.getTitle());
            tvContact.setText(dt.getCustomerName());
            tvPhone.setText(dt.getCustomerMobile());

            int minArea = dt.getMinArea();
            int maxArea = dt.getMaxArea();
            String shopName = dt.getShopName();
            String lastRemark = dt.getLastRemark();
            // Type badge and area or shop text are set first; the status branches below only touch
            // the timer, description, order time and title icon.
            setTypeAndArea(tvPluginName, tvAreaorName, dt.getPluginId(), shopName, minArea, maxArea, dt.getArea());

            // This color holds for the done and closed branches; in the remaining branch
            // setOverdueTime replaces it by remaining versus other time.
            if (dt.getOpportunityStatus() == OpportunityStatus.RECEIVE.getValue()) {
                txtOururTimer.setTextColor(getResources().getColor(R.color.xwc_pie_color_green_light));
            } else {
                txtOururTimer.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            }
            // Stays null unless a branch below picks the trial icon, so a recycled row has its old
            // title icon cleared at the end.
            Drawable drawable = null;
            // context is the field inherited from the adapter base class
            tvOrderTime.setText(DateUtils.formatTime(context, dt.getTime()));
            tvOrderTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            // Done rows hide the description and show a "service opened" label for reservations,
            // or the done status name otherwise. Closed rows show the last remark and the
            // opportunity status text, plus the trial icon when there is a trial service id.
            if (dt.getStatus() == ServiceStatus.SERVICEDONE.getCode()) {
                tvDesc.setVisibility(View.GONE);
                tvDesc.setText("");
                if (PluginType.Reservation.getValue().equals(dt.getPluginId())) {
                    txtOururTimer.setText(getString(R.string.xwc_service_already_opened));
                } else {
                    txtOururTimer.setText(getString(ServiceStatus.SERVICEDONE.getNameResId()));
                }
            } else if (dt.getStatus() == ServiceStatus.SERVICECLOSE.getCode()) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(lastRemark);
                setStatusText(txtOururTimer, dt.getOpportunityStatus());
                if (0 != dt.getTryServiceId()) {
                    drawable = getResources().getDrawable(R.drawable.xwc_ontrial);
                }
            } else {
                // The trial icon is added here only for in-service rows; any other status reaching
                // this branch gets the overdue time without an icon.
                if (dt.getStatus() == ServiceStatus.SERVICEING.getCode()) {
                    if (0 != dt.getTryServiceId()) {
                        drawable = getResources().getDrawable(R.drawable.xwc_ontrial);
                    }
                }
                long dtgTime = dt.getOverdue();
                // The overdue value is taken as epoch milliseconds, formatted to "yyyy-MM-dd
                // HH:mm:ss" and passed back to DateUtils with type 2.
                String expiresTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dtgTime));
                setOverdueTime(txtOururTimer, expiresTime, 2);
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(lastRemark);
                tvOrderTime.setText(DateUtils.formatRelativeTime(dt.getTime()));
                // Relative time replaces the formatted time set above. A last update three or more
                // days ago turns yellow: 4 days gives yellow, 2 days gives the secondary color.
                int offsetDays = DateUtils.daysSince(dt.getTime());
                if (offsetDays >= 3) {
                    tvOrderTime.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
                } else {
                    tvOrderTime.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                }
            }
            tvBusiness.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            // Hides the divider on the last row only: with 5 items, the row at position 4 has 4 +
            // 1 == 5, so its line is gone.
            viewLine.setVisibility(holder.getPosition()+1==getCount()? View.GONE:View.VISIBLE);
        }
    }
}
