/*
 * Shows one wallet list of business opportunities, in one of three kinds chosen by the TYPE
 * argument: 1 the charged list, 2 the signed list, any other value the abandoned list. Only kind 1
 * shows a month header with previous and next arrows, queries by year and month, and shows a count
 * and amount summary. List loads go through WalletController, and results come back to
 * updateViewWithSuccessData, which fills SitingListAdapter and, for kind 1, asks for the month's
 * total amount. Tapping a row opens the opportunity detail through OpportunityController.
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

import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.viewinject.core.ViewInjector;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.calendar.CalendarUtils;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.WalletController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.wallet.WalletBusinessViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.data.SuccessResponse;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.base.ui.titlebar.TitleBar2;
import hirondelle.date4j.DateTime;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Date;

/**
 * <p>商机打款列表Frgmt<p>
 */
public class WalletBusinessTransferSitingListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Header rows in front of the first data row when listType is 1; onItemClick subtracts this
     * from the tapped position.
     */
    private static final int HEADER_HELPER_COUNT = 1;
    /**
     * Header count for the other list kinds, including the spacer header added in setupList.
     */
    private static final int HEADER_LINE_COUNT = 2;

    /**
     * 列表
     */
    @ViewInject(R.id.lv_wallet_opportunity_list)
    protected PullToRefreshLayout listLayout;

    @ViewInject(R.id.calendar_right_arrow)
    private TextView nextMonthArrow;

    @ViewInject(R.id.calendar_left_arrow)
    private TextView lastMonthArrow;

    @ViewInject(R.id.calendar_month_year_textview)
    private TextView monthYearText;

    @ViewInject(R.id.calendar_title_view)
    private LinearLayout calendarTitleView;

    @ViewInject(R.id.rl_common_tips)
    private RelativeLayout commonTipsLayout;

    @ViewInject(R.id.tv_common_tips)
    private TextView commonTipsText;

    private FragmentActivity activity;
    private SitingListAdapter listAdapter;

    private String className = "";
    /**
     * Read from arguments in onRegisterControllerActions and from saved state in
     * onCreateContentView, not in onCreate.
     */
    private int listType;
    private int userId = 0;
    /**
     * Total row count of the last charged-list result, used in the summary text.
     */
    private int noteCount = 0;

    private int year;
    private int month;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        Bundle bundle = getArguments();
        // TYPE is not read here; year and month default to 0 when there are no arguments.
        if (bundle != null) {
            userId = bundle.getInt("userId");
            year = bundle.getInt("YEAR");
            month = bundle.getInt("MONTH");
        }
    }

    public static WalletBusinessTransferSitingListFragment newInstance(int userId, int type, int year, int month) {
        WalletBusinessTransferSitingListFragment fragment = new WalletBusinessTransferSitingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        // The same key is read back in onRegisterControllerActions and written to saved state.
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
        super.onSaveInstanceState(outState);
        // Saved so a recreated fragment restores the list kind and the month it was last showing,
        // not the month it was first opened with.
        outState.putInt(BundleKeys.TYPE, listType);
        outState.putInt("YEAR", year);
        outState.putInt("MONTH", month);
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object executeResult) {
        // For kinds other than 1 year and month are sent as 0, so those lists are not limited to a
        // month.
        WalletController.getInstance().loadBusinessList(userId,/* 日历查询凭证年月 */ listType == 1 ? year : 0, listType == 1 ? month : 0, listType);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.xwc_frag_wallet_opportunity_list, null);
        // Saved values take priority over the arguments read in onCreate.
        if (savedInstanceState != null) {
            listType = savedInstanceState.getInt(BundleKeys.TYPE);
            year = savedInstanceState.getInt("YEAR");
            month = savedInstanceState.getInt("MONTH");
        }

        initView(layout);
        // Listeners are bound before setupList sets the month title, so that first setText already
        // triggers the arrow state refresh.
        bindListeners();
        setupList();
        return layout;
    }

    private void initView(View headerView) {
        ViewInjector.inject(this, headerView);
        activity = getActivity();
        // The month header and the summary tips appear only for the charged list.
        calendarTitleView.setVisibility(listType == 1 ? View.VISIBLE : View.GONE);
        commonTipsLayout.setVisibility(listType == 1 ? View.VISIBLE : View.GONE);
    }

    private void bindListeners() {
        listLayout.setOnItemClickListener(this);
        // The arrows and the title watcher are bound only when the month header is shown.
        if (listType == 1) {
            lastMonthArrow.setOnClickListener(this);
            nextMonthArrow.setOnClickListener(this);
            monthYearText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every change of the month title, from setup or from an arrow tap, recomputes
                    // which arrows are shown.
                    refreshArrowState();
                }
            });
        }
    }

    // 点击上月下月箭头时设置左右箭头状态
    private void refreshArrowState() {
        DateTime currentCal = CalendarUtils.fromDate(new Date());

        // Year and month are packed as year*100+month so one int comparison orders months; 100 per
        // year is more than 12 months, so month 12 of one year is below month 1 of the next.
        int nextYearMonth = year * 100 + month;
        int todayYearMonth = currentCal.getYear() * 100 + currentCal.getMonth();

        // The earliest month reachable is January of the year before the current one.
        int tempYear = currentCal.getYear() - 1;
        // At or after the current month the next arrow is hidden; only one branch runs, so the
        // other arrow keeps its earlier state.
        if (nextYearMonth >= todayYearMonth) {
            nextMonthArrow.setVisibility(View.INVISIBLE);
            nextMonthArrow.setEnabled(false);
        } else if (tempYear == year && month == 1) {
            lastMonthArrow.setVisibility(View.INVISIBLE);
            lastMonthArrow.setEnabled(false);
        } else {
            nextMonthArrow.setVisibility(View.VISIBLE); //点击上月图标支持下月点击
            nextMonthArrow.setEnabled(true);
            lastMonthArrow.setVisibility(View.VISIBLE);
            lastMonthArrow.setEnabled(true);
        }
    }

    private void setupList() {
        listAdapter = new SitingListAdapter(activity, R.layout.xwc_layout_wallet_business_list_item);
        // The adapter's onLoadMore and onRefresh do the list loads that reuse the current
        // listType, year and month.
        listLayout.setAdapter(listAdapter, true);

        // The charged list uses the base fragment's empty and error layouts; the other kinds use
        // wallet-specific ones.
        listLayout.setViewEmpty(listType == 1 ? getLayoutResIdForEmpty() : R.layout.xwc_layout_expend_datanull);
        listLayout.setViewError(listType == 1 ? getLayoutResIdForError() : R.layout.xwc_layout_expend_error);

        monthYearText.setText(getMonthTitle());

        if (listType == 1) {
            commonTipsText.setText("");
        } else {
            //空出间隔
            View topTipsView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
            listLayout.getListView().addHeaderView(topTipsView);
        }
    }

    private String getMonthTitle() {
        return year + "年" + month + "月";
    }

    @Override
    protected void onRegisterControllerActions() {
        Bundle arguments = getArguments();
        if (getArguments() != null) {
            // listType is set here from the arguments; every action choice below depends on it, so
            // this must run before the first list load.
            listType = arguments.getInt(BundleKeys.TYPE);
        }
        // Kind 1 registers the charged list, 2 the signed list, any other value the abandoned
        // list; the amount action is registered for every kind.
        super.registerControllerAction(WalletController.getInstance(),
                listType == 1 ? ActionType.Wallet_Business_Charged_List :
                        (listType == 2 ? ActionType.Wallet_Business_Signed_List : ActionType.Wallet_Business_Abandon_List),
                        ActionType.Wallet_Business_Amount);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle executeBundle) {
        // Only the charged-list result sets noteCount and leads on to the amount request, so the
        // summary uses the total from the latest list load.
        if (ActionType.Wallet_Business_Charged_List.matches(actionType)) {
            listAdapter.setData((ListResponseData) data);
            noteCount = ((ListResponseData) data).getTotal();
            // 获取商机总金额信息
            WalletController.getInstance().loadBusinessAmount(userId, year, month);
            showNormalView();
            hideLoadingDialog();
        }
        if (ActionType.Wallet_Business_Signed_List.matches(actionType)) {
            listAdapter.setData((ListResponseData) data);
            showNormalView();
            hideLoadingDialog();
        }
        if (ActionType.Wallet_Business_Abandon_List.matches(actionType)) {
            listAdapter.setData((ListResponseData) data);
            showNormalView();
            hideLoadingDialog();
        }
        if (ActionType.Wallet_Business_Amount.matches(actionType)) {
            // The server amount is in hundredths, turned into a BigDecimal from the result text.
            BigDecimal money = new BigDecimal(((SuccessResponse) data).getResult());
            NumberFormat df = NumberFormat.getInstance();
            //把 得到的 1234 分 转 12.34 元
            money = money.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
            // The default NumberFormat groups thousands and drops trailing zeros, e.g. 123456.70
            // is shown as 123,456.7.
            String priceStr = df.format(money);
            commonTipsText.setText("共 " + noteCount + " 笔，金额 " + priceStr +" 元");
            showNormalView();
            hideLoadingDialog();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction request, com.xw.fwcore.interfaces.ActionType action, ErrorInfo error, Bundle executeBundle) {
        hideLoadingDialog();
        if (ActionType.Wallet_Business_Charged_List.matches(action)) {
            listAdapter.setError(error);
            showErrorView(error);
        }
        if (ActionType.Wallet_Business_Signed_List.matches(action)) {
            listAdapter.setError(error);
            showErrorView(error);
        }
        if (ActionType.Wallet_Business_Abandon_List.matches(action)) {
            listAdapter.setError(error);
            showErrorView(error);
        }
        // A failed amount request is treated like a failed list load, so the error view replaces
        // the list.
        if (ActionType.Wallet_Business_Amount.matches(action)) {
            listAdapter.setError(error);
            showErrorView(error);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        try {
            // The adapter index is the tapped position minus the header rows, e.g. position 3 in a
            // non-charged list is item 1; any exception from the lookup, such as a tap on a
            // header, is ignored.
            int headerCount = listType == 1 ? HEADER_HELPER_COUNT : HEADER_LINE_COUNT;
            WalletBusinessViewData data = listAdapter.getItem(position - headerCount);
            if (data != null) {
                // The detail screen is opened with mode 3, and its result code is
                // OPPORTUNITY_DETAIL.
                OpportunityController.getInstance().openDetail(this, data.getPluginType(), data.getOpportunityId(), 3, RequestCodes.OPPORTUNITY_DETAIL);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v == lastMonthArrow) {
            showLoadingDialog();
            // The month is stepped from day 1, so the day never overflows; month 1 goes back to
            // month 12 of the year before.
            DateTime lastMonth = new DateTime(year, month, 1, 0, 0, 0, 0)
                    .minus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
            year = lastMonth.getYear();
            month = lastMonth.getMonth();

            monthYearText.setText(getMonthTitle());
            // Changing the title text triggers refreshArrowState before the new list arrives.
            WalletController.getInstance().loadBusinessList(userId,/* 日历查询凭证年月 */ listType == 1 ? year : 0, listType == 1 ? month : 0, listType);

        } else if (v == nextMonthArrow) {
            showLoadingDialog();
            DateTime nextMonth = new DateTime(year, month, 1, 0, 0, 0, 0)
                    .plus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
            year = nextMonth.getYear();
            month = nextMonth.getMonth();

            monthYearText.setText(getMonthTitle());
            WalletController.getInstance().loadBusinessList(userId,/* 日历查询凭证年月 */ listType == 1 ? year : 0, listType == 1 ? month : 0, listType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    // 商机转让选址列表适配器
    private class SitingListAdapter extends BaseListAdapter<WalletBusinessViewData> {

        public SitingListAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
        }

        @Override
        public void onLoadMore() {
            // Paging reuses the current kind and month, so later pages match the month on display.
            WalletController.getInstance().loadBusinessList(userId,/* 日历查询凭证年月 */ listType == 1 ? year : 0, listType == 1 ? month : 0, listType);
        }

        @Override
        public void onRefresh() {
            // Refresh goes through refreshBusinessList with the same parameters as a load.
            WalletController.getInstance().refreshBusinessList(userId,/* 日历查询凭证年月 */ listType == 1 ? year : 0, listType == 1 ? month : 0, listType);
        }

        @Override
        public void convert(ViewHolder holder, WalletBusinessViewData t) {
            WalletBusinessViewData data = t;
            if (data != null) {
                holder.setText(R.id.tv_title, data.getTitle());
                // Rows whose plugin type is TransferShop are labelled as transfer and use the
                // transfer description; every other type is labelled and described as siting.
                holder.setText(R.id.tv_plugin_name, getString(data.getPluginType().equals(PluginType.TransferShop.getValue()) ? R.string.xwc_transfer : R.string.xwc_siting));
                holder.setText(R.id.tv_contact, data.getContactName());              //联系人
                holder.setText(R.id.tv_time, data.getTimeText(getActivity()));    //时间
                holder.setText(R.id.tv_area_rent_desc, data.getPluginType().equals(PluginType.TransferShop.getValue())
                        ? data.getTransferDesc(getActivity()) : data.getSitingDesc(getActivity())); //租金/面积

                holder.getView(R.id.l_wallet_business_list).setVisibility(View.VISIBLE);

                // The charged list shows a masked contact and hides the mobile; the other kinds
                // overwrite the contact with the full name and show the mobile in brackets.
                if (listType == 1) {
                    holder.getView(R.id.tv_mobile).setVisibility(View.GONE);
                    holder.setText(R.id.tv_contact, data.getMaskedContact()); // 隐藏联系人
                } else {
                    holder.setText(R.id.tv_contact, data.getContactName()); //联系人
                    holder.getView(R.id.tv_mobile).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_mobile, "(" + data.getMobile() + ")");
                }
            }
        }
    }
}
