/*
 * Shows one of three paged lists of a user's transfer and site-selection service items (closed, in
 * service or abandoned), chosen by the type argument, and reports that list's total to the
 * enclosing tab container. Arguments and saved state supply the user id, list type, year and
 * month. onRegisterControllerActions binds the fragment to the WalletController action for its
 * type, onViewCreatedComplete issues the first load, and results arrive in
 * updateViewWithSuccessData or updateViewWithFailData. Only type 1 filters by month, through a
 * month title with arrows that step the month and reload; the other types send year and month as
 * 0.
 */
package com.xw.customer.view.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import hirondelle.date4j.DateTime;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.activity.CommonActivity;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.fragment.UpdateContainerListener;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.calendar.CalendarUtils;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.WalletController;
import com.xw.customer.protocolbean.wallet.WalletTabInfoBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.wallet.WalletServiceData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.Date;

/**
 * 钱包中服务模块下的转让、选址列表（包含已结束、服务中和已废弃）
 */
public class WalletServiceTransferSitingListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These four calendar views get listeners only when listType is 1; for other types initViews
     * hides the title row, though setupList still writes text into monthYearText.
     */
    @ViewInject(R.id.calendar_left_arrow)//月份改变向左箭头
    private TextView leftArrow;
    @ViewInject(R.id.calendar_right_arrow)//月份改变向右箭头
    private TextView rightArrow;
    @ViewInject(R.id.calendar_month_year_textview)//"日历标题"文本
    private TextView monthYearText;
    @ViewInject(R.id.calendar_title_view)//"日历标题"View
    private LinearLayout calendarTitleLayout;

    /**
     * 刷新列表数据
     */
    @ViewInject(R.id.lv_wallet_opportunity_list)
    protected PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(R.id.rl_common_tips)
    private RelativeLayout tipsLayout;

    private FragmentActivity activity;
    private ServiceListAdapter adapter;

    /**
     * Set in initViews only when the host is a CommonActivity whose current fragment implements
     * UpdateContainerListener; each success callback and updateTabCount push a WalletTabInfoBean
     * through it.
     */
    private UpdateContainerListener tabFragment;

    /** 记录界面类型(已成交、已放弃、服务中) */
    private int listType;
    /** 记录选择的月 */
    private int month;
    /** 记录选择的年 */
    private int year;
    /** 商机service-closed服务项的条数 */
    private int closedCount;
    /** 商机service-working服务项的条数 */
    private int servicingCount;
    /** 商机service-abandon服务项的条数 */
    private int abandonCount;

    /** 当前fragment的标识 */
    private String tag = "";
    /** 用户id */
    private int userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = this.getClass().getSimpleName();
        // Year and month from the arguments are only defaults: onCreateContentView replaces them,
        // and listType, with saved values on recreation. userId is read only from the arguments,
        // which Android keeps with a recreated fragment, so it is not saved.
        Bundle argument = getArguments();
        if (argument != null) {
            userId = argument.getInt("userId");
            year = argument.getInt("YEAR");
            month = argument.getInt("MONTH");
        }
    }

    /**
     * 创建fragment
     *
     * @param userId   用户id
     * @param type     类型   区分"成交"、"放弃"、"服务中"三个界面
     * @param year     年
     * @param month   月
     * @return fragment
     */
    public static WalletServiceTransferSitingListFragment newInstance(int userId, int type, int year, int month) {
        // The keys must match those read back in onCreate and onRegisterControllerActions:
        // "userId", "YEAR", "MONTH" and BundleKeys.TYPE.
        WalletServiceTransferSitingListFragment fragment = new WalletServiceTransferSitingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putInt(BundleKeys.TYPE, type);
        bundle.putInt("YEAR", year);
        bundle.putInt("MONTH", month);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Year and month are saved because the arrows can change them after creation, so the
        // arguments no longer hold the shown month.
        super.onSaveInstanceState(outState);
        outState.putInt(BundleKeys.TYPE, listType);
        outState.putInt("YEAR", year);
        outState.putInt("MONTH", month);
    }

    @Override
    public void onViewCreatedComplete(View mContentView, Bundle savedInstanceState, Object widgetData) {
        // First load. Year and month are sent only for type 1; other types pass 0 for both, so
        // their lists are not filtered by month.
        WalletController.getInstance().loadServiceList(userId, (listType == 1 ? year : 0), (listType == 1 ? month : 0), listType);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.xwc_frag_wallet_opportunity_list, null);

        if (savedInstanceState != null) {
            listType = savedInstanceState.getInt(BundleKeys.TYPE);
            year = savedInstanceState.getInt("YEAR");
            month = savedInstanceState.getInt("MONTH");
        }

        // The order matters: initViews injects the views the next two steps use. setListeners runs
        // before setupList so that, for type 1, setupList's setText fires the text watcher and
        // sets the first arrow state.
        initViews(root);

        setListeners();

        setupList();

        return root;
    }

    /**
     * 初始化视图
     */
    private void initViews(View v){
        // Injection must come before any access to the annotated fields, all of which are null
        // until then.
        ViewInjector.inject(this, v);
        activity = getActivity();
        tipsLayout.setVisibility(View.GONE);
        calendarTitleLayout.setVisibility(listType == 1 ? View.VISIBLE : View.GONE);
        FragmentActivity activity = this.getActivity();
        // Walks from the activity to its current fragment to find the tab container that shows the
        // three counts.
        if (activity instanceof CommonActivity) {
            BaseFragment fragment = ((CommonActivity) activity).getCurrentFragment();
            if (fragment instanceof UpdateContainerListener) {
                tabFragment = (UpdateContainerListener) fragment;
            }
        }
    }

    /**
     * 设置事件
     */
    private void setListeners(){
        // Item clicks apply to every type; the arrows and the title watcher are wired only for the
        // month-filtered type 1.
        pullToRefreshLayout.setOnItemClickListener(this);
        if(listType == 1){
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
            monthYearText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * 文本改变时，箭头跟着变化
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each text change of the title, whether from setupList or an arrow click,
            // re-evaluates which arrows may be used.
            updateCalendarArrows();
        }
    };

    /**
     * 根据当前时间以及年月，来设置日历箭头的样式
     */
    private void updateCalendarArrows() {
        // 当前时间的年、月、日
        DateTime currCalendarDate = CalendarUtils.fromDate(new Date());
        // Packs year and month into one comparable int, year times 100 plus month. Since month
        // stays below 100, December of year Y gives Y*100+12, which is less than (Y+1)*100+1 for
        // January of the next year.
        int cuDate = currCalendarDate.getYear() * 100 + currCalendarDate.getMonth();
        int selectedDate = year * 100 + month;

        // January of the previous year is the earliest month the left arrow may reach.
        int lastYear = currCalendarDate.getYear() - 1;

        // 如果选择的年月，大于等于当前年月，则隐藏向右箭头、DISABLE
        if (selectedDate >= cuDate) {
            // The selection is at or past the current month, so forward stepping stops; the left
            // arrow keeps whatever state it already had in this branch.
            rightArrow.setVisibility(View.INVISIBLE);
            rightArrow.setEnabled(false);
        } else if (lastYear == year && month == 1) {
            // With the current year Y, selecting year Y-1 and month 1 hides the left arrow; the
            // right arrow keeps its existing state here.
            leftArrow.setVisibility(View.INVISIBLE);
            leftArrow.setEnabled(false);
        } else {
            // Any month strictly between the two limits shows and enables both arrows.
            rightArrow.setVisibility(View.VISIBLE);
            rightArrow.setEnabled(true);
            leftArrow.setVisibility(View.VISIBLE);
            leftArrow.setEnabled(true);
        }
    }

    /**
     * 设置list
     */
    private void setupList() {
        adapter = new ServiceListAdapter(activity, R.layout.xwc_layout_wallet_service_list_item);
        pullToRefreshLayout.setAdapter(adapter, true);
        /** 空数据或错误界面 */
        pullToRefreshLayout.setViewEmpty(listType == 1 ? getLayoutResIdForEmpty() : R.layout.xwc_layout_expend_datanull);
        // Type 1 uses the base fragment's empty and error layouts; the other types use the expend
        // layouts.
        pullToRefreshLayout.setViewError(listType == 1 ? getLayoutResIdForError() : R.layout.xwc_layout_expend_error);
        // For type 1 this setText triggers the text watcher added in setListeners, giving the
        // arrows their starting state.
        monthYearText.setText(formatMonthYear());
        if (listType != 1){
            // Non-closed types get one extra divider header, which onItemClick subtracts from the
            // tapped position.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
            pullToRefreshLayout.getListView().addHeaderView(view);
        }
    }

    /**
     * 月份和年的显示格式化
     */
    private String formatMonthYear(){
        // Produces the year number, 年, the month number and 月, with no zero padding on the month.
        return  year + "年" + month + "月";
    }

    @Override
    protected void onRegisterControllerActions() {
        // listType is read here from the arguments; onCreateContentView may later replace it from
        // saved state. Type 1 maps to the closed action, 2 to the servicing action, and any other
        // value to the abandon action.
        Bundle args = getArguments();
        if (getArguments() != null)
            listType = args.getInt(BundleKeys.TYPE);

        super.registerControllerAction(WalletController.getInstance(), listType == 1 ? ActionType.Wallet_Service_Closed_List : (listType == 2 ? ActionType.Wallet_Service_Servicing_List : ActionType.Wallet_Service_Abandon_List));
    }

    @Override
    public void updateViewWithSuccessData(RequestAction mAction, com.xw.fwcore.interfaces.ActionType mActionType, ResponseData mData, Bundle mParams) {
        // Each branch takes the response total, stores it, sends it to the tab at index 0
        // (closed), 1 (servicing) or 2 (abandoned), the same mapping updateTabCount uses, then
        // fills the adapter and replaces the loading view.
        if(ActionType.Wallet_Service_Closed_List.matches(mActionType)){
            closedCount = ((ListResponseData)mData).getTotal();
            tabFragment.updateContainerUI(new WalletTabInfoBean(0, closedCount));
            adapter.setData((ListResponseData) mData);
            showNormalView();
            hideLoadingDialog();
        }
        if(ActionType.Wallet_Service_Servicing_List.matches(mActionType)){
            servicingCount = ((ListResponseData)mData).getTotal();
            tabFragment.updateContainerUI(new WalletTabInfoBean(1, servicingCount));
            adapter.setData((ListResponseData) mData);
            showNormalView();
            hideLoadingDialog();
        }
        if(ActionType.Wallet_Service_Abandon_List.matches(mActionType)){
            abandonCount = ((ListResponseData)mData).getTotal();
            tabFragment.updateContainerUI(new WalletTabInfoBean(2, abandonCount));
            adapter.setData((ListResponseData) mData);
            showNormalView();
            hideLoadingDialog();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction mAction, com.xw.fwcore.interfaces.ActionType mActionType, ErrorInfo mError, Bundle mParams) {
        // The loading dialog is hidden for any failed action, before the action type is checked.
        hideLoadingDialog();
        if (ActionType.Wallet_Service_Closed_List.matches(mActionType)) {
            adapter.setError(mError);
            showErrorView(mError);
        }
        if (ActionType.Wallet_Service_Servicing_List.matches(mActionType)) {
            adapter.setError(mError);
            showErrorView(mError);
        }
        if (ActionType.Wallet_Service_Abandon_List.matches(mActionType)) {
            adapter.setError(mError);
            showErrorView(mError);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Converts the list position to an adapter index: type 1 subtracts 1, other types
            // subtract 2, the extra one being the divider header added in setupList. Any exception
            // from the lookup or from opening the detail is caught, so the tap then ends with no
            // action.
            WalletServiceData data = adapter.getItem((listType == 1 ? (position - 1) : (position-2)));
            if (data != null) {
                // Opens the detail with the item's plugin id and opportunity id, the value 3 and a
                // request code; onActivityResult ignores any result.
                OpportunityController.getInstance().openDetail(this, data.getPluginId(), data.getOpportunityId(), 3, RequestCodes.OpportunityDetail);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftArrow) {
            showLoadingDialog();
            // Steps back one month from the first day, so DayOverflow has no effect; January of
            // year Y becomes December of Y-1, which is then written back into year and month.
            DateTime calendar = new DateTime(year, month, 1, 0, 0, 0, 0)
                    .minus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
            year = calendar.getYear();
            month = calendar.getMonth();
            monthYearText.setText(formatMonthYear());
            // Reloads with the new month; the loading dialog shown above is hidden by the success
            // or failure callback.
            WalletController.getInstance().loadServiceList(userId, (listType == 1 ? year : 0), (listType == 1 ? month : 0), listType);
        } else if (v == rightArrow) {
            showLoadingDialog();
            DateTime calendar = new DateTime(year, month, 1, 0, 0, 0, 0)
                    .plus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
            year = calendar.getYear();
            month = calendar.getMonth();
            monthYearText.setText(formatMonthYear());
            WalletController.getInstance().loadServiceList(userId, (listType == 1 ? year : 0), (listType == 1 ? month : 0), listType);
        }
    }

    /**
     * The adapter reads userId, listType, year and month from the fragment at call time, so after
     * an arrow click, refresh and load-more use the newly shown month.
     */
    private class ServiceListAdapter extends BaseListAdapter<WalletServiceData> {

        public ServiceListAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        public void onRefresh() {
            WalletController.getInstance().loadServiceList(userId, (listType == 1 ? year : 0), (listType == 1 ? month : 0), listType);
        }

        @Override
        public void onLoadMore() {
            // Load-more sends the same parameters as a refresh, so every page belongs to the same
            // type and month.
            WalletController.getInstance().loadMoreServiceList(userId, (listType == 1 ? year : 0), (listType == 1 ? month : 0), listType);
        }

        @Override
        public void convert(ViewHolder holder, WalletServiceData item) {
            if (item != null) {
                holder.setText(R.id.tv_title, item.getTitle());
                // A plugin id equal to the TransferShop value gets the transfer label and transfer
                // description; any other id is shown as site selection.
                holder.setText(R.id.tv_plugin_name, getString(item.getPluginId().equals(PluginType.TransferShop.getValue()) ? R.string.xwc_transfer : R.string.xwc_siting));
                holder.setText(R.id.tv_time, item.getTimeText(WalletServiceTransferSitingListFragment.this.getActivity()));
                holder.setText(R.id.tv_area_rent_desc, (item.getPluginId().equals(PluginType.TransferShop.getValue()) ? item.getTransferDesc(WalletServiceTransferSitingListFragment.this.getActivity())
                        : item.getSitingDesc(WalletServiceTransferSitingListFragment.this.getActivity())));
                // The container is set visible for every bound row, whatever the list type.
                holder.getView(R.id.l_wallet_business_list).setVisibility(View.VISIBLE);
                if(listType == 1){//已成交界面，不显示"电话"
                    holder.getView(R.id.tv_mobile).setVisibility(View.GONE);
                    holder.setText(R.id.tv_contact, item.getClosedText());
                }else{//非已成交界面，显示"电话"
                    holder.setText(R.id.tv_contact, item.getContact());
                    holder.getView(R.id.tv_mobile).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_mobile, "(" + item.getMobile() + ")");
                }
            }
        }
    }

    /**
     * 更新tab的个数
     * @param status 0 已结束  1 服务中  2 已废弃
     */
    public void updateTabCount(int status){
        // Status 0 sends closedCount, 1 sends servicingCount and any other value sends
        // abandonCount. A count stays 0 until that list's success callback has run in this
        // fragment instance.
        tabFragment.updateContainerUI(new WalletTabInfoBean(status, status == 0 ? closedCount : (status == 1 ? servicingCount : abandonCount)));
    }
}
