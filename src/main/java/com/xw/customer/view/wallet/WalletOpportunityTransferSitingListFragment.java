/*
 * Shows one month of a user's wallet opportunities as a pull-to-refresh list, with arrows to step
 * between months. The list shows shop transfers when the list type is 2 and shop siting for any
 * other type. Arguments from newInstance supply the user id, list type, year and month. The list
 * type picks the WalletController action this fragment registers for. Every load (first view,
 * arrows, pull, load-more, refreshData) passes the current userId, year, month and listType
 * fields, so these fields are the state all paths share. Success results fill the adapter and send
 * the list total to the parent container.
 */
package com.xw.customer.view.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.common.activity.CommonActivity;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.fragment.RefreshListener;
import com.xw.common.fragment.UpdateContainerListener;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.calendar.CalendarUtils;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.WalletController;
import com.xw.customer.protocolbean.wallet.WalletTabInfoBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.wallet.WalletOpportunityViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.Date;

import hirondelle.date4j.DateTime;

public class WalletOpportunityTransferSitingListFragment extends BaseViewFragment implements View.OnClickListener,AdapterView.OnItemClickListener,RefreshListener{
    private String className = "";
    private int userId = 0;
    /**
     * year and month name the shown month; month is 1-based (1 to 12), as date4j's getMonth
     * returns, and updateArrowVisibility treats 1 as January.
     */
    private int year;
    private int month;
    /**
     * 2 selects transfers (cover image, shop district, TransferShop detail); any other value
     * selects siting.
     */
    private int listType;
    private FragmentActivity activity;
    @ViewInject(R.id.calendar_left_arrow)
    private TextView leftArrow;
    @ViewInject(R.id.calendar_right_arrow)
    private TextView rightArrow;
    @ViewInject(R.id.calendar_month_year_textview)
    private TextView monthYearText;
    @ViewInject(R.id.rl_common_tips)
    private RelativeLayout tipsLayout;
    @ViewInject(R.id.lv_wallet_opportunity_list)
    protected PullToRefreshLayout opportunityList;
    /**
     * Set in initViews only when the host CommonActivity's current fragment implements
     * UpdateContainerListener; it receives the list totals.
     */
    UpdateContainerListener containerListener = null;
    private TransferSitingAdapter listAdapter;
    /**
     * Totals from the last success of each action, kept so notifyTabInfo can resend them without
     * reloading.
     */
    private int transferTotal = 0;
    private int sitingTotal = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // listType is not read here; onRegisterControllerActions reads it from the same
            // arguments.
            userId = bundle.getInt("userId");
            year = bundle.getInt("YEAR");
            month = bundle.getInt("MONTH");
        }
    }

    /**
     * The keys written here must match those read in onCreate and onRegisterControllerActions, or
     * the fragment falls back to 0 values.
     */
    public static WalletOpportunityTransferSitingListFragment newInstance(int userId, int listtype, int year, int month) {
        WalletOpportunityTransferSitingListFragment fragment = new WalletOpportunityTransferSitingListFragment();
        Bundle argument = new Bundle();
        argument.putInt("userId", userId);
        argument.putInt(BundleKeys.LIST_TYPE, listtype);
        argument.putInt("YEAR", year);
        argument.putInt("MONTH", month);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the possibly arrow-changed month lets onCreateContentView restore it over the
        // argument values that onCreate reads.
        outState.putInt(BundleKeys.LIST_TYPE, listType);
        outState.putInt("YEAR", year);
        outState.putInt("MONTH", month);
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object viewCreatedFrom) {
        WalletController.getInstance().loadOpportunityList(userId,year,month,listType);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_wallet_opportunity_list, null);
        // After recreation the saved list type and month replace the argument values, so the first
        // load asks for the month the user last viewed.
        if (savedInstanceState != null) {
            listType = savedInstanceState.getInt(BundleKeys.LIST_TYPE);
            year = savedInstanceState.getInt("YEAR");
            month = savedInstanceState.getInt("MONTH");
        }
        // initViews must run first because it injects the views that bindListeners and setupList
        // use.
        initViews(view);
        bindListeners();
        // setupList sets the month text after bindListeners has added the TextWatcher, so the
        // arrows are updated for the first month too.
        setupList();
        return view;
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        tipsLayout.setVisibility(View.GONE);
        // The activity's current fragment is taken as the container that shows the tab totals.
        FragmentActivity acticity = getActivity();
        if (acticity instanceof CommonActivity){
            BaseFragment instance = ((CommonActivity) acticity).getCurrentFragment();
            if (instance instanceof UpdateContainerListener) {
                Logger.e("parent is updateContainerUIListener");
                containerListener = (UpdateContainerListener) instance;
            }
        }
    }

    private void bindListeners() {
        opportunityList.setOnItemClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        monthYearText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateArrowVisibility();
            }
        });
    }

    private void updateArrowVisibility() {
        DateTime todayDate = CalendarUtils.fromDate(new Date());
        // Packs a month as year*100+month so months compare as plain integers, e.g. March 2016
        // gives 201603 and December 2015 gives 201512.
        int current = year * 100 + month;
        int today = todayDate.getYear() * 100 + todayDate.getMonth();
        // January of the previous year is the earliest month; there the left arrow is hidden.
        int startYear = todayDate.getYear() - 1;
        // At or past the current month the right arrow is hidden and disabled; this branch leaves
        // the left arrow as it was.
        if (current >= today) {
            rightArrow.setVisibility(View.INVISIBLE);
            rightArrow.setEnabled(false);
        } else {
            // With today in May 2016, showing January 2015 hides the left arrow; any other past
            // month shows and enables both arrows again.
            if (startYear == year && month == 1) {
                leftArrow.setVisibility(View.INVISIBLE);
                leftArrow.setEnabled(false);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
                rightArrow.setEnabled(true);
                leftArrow.setVisibility(View.VISIBLE);
                leftArrow.setEnabled(true);
            }
        }
    }

    private void setupList() {
        // Uses the activity captured in initViews, so setupList must run after it.
        listAdapter = new TransferSitingAdapter(activity,R.layout.xwc_layout_wallet_opportunity_list_item);
        opportunityList.setAdapter(listAdapter, true);
        opportunityList.setViewEmpty(getLayoutResIdForEmpty());
        opportunityList.setViewError(getLayoutResIdForError());
        monthYearText.setText(formatMonthYear());
    }

    private String formatMonthYear() {
        // Year, then month, each followed by its unit character, e.g. 2016 and 3 give "2016年3月".
        return year + "年" + month + "月";
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onRegisterControllerActions() {
        Bundle bundle = getArguments();
        if (getArguments() != null) {
            listType = bundle.getInt(BundleKeys.LIST_TYPE);
        }
        // list type 2 shows shop transfers, any other type shows shop siting
        super.registerControllerAction(WalletController.getInstance(), listType == 2?
                ActionType.Wallet_Opportunity_Transfer_List:ActionType.Wallet_Opportunity_Siting_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle savedData) {
        // Both branches differ only in the tab index (0 for transfers, 1 for siting) and which
        // total they keep, e.g. a transfer result with total 12 sends WalletTabInfoBean(0, 12).
        if (ActionType.Wallet_Opportunity_Transfer_List.matches(actionType)) {
            listAdapter.setData((ListResponseData) data);
            transferTotal = ((ListResponseData) data).getTotal();
            containerListener.updateContainerUI(new WalletTabInfoBean(0,transferTotal));
            showNormalView();
            hideLoadingDialog();
        }
        if (ActionType.Wallet_Opportunity_Siting_List.matches(actionType)) {
            listAdapter.setData((ListResponseData) data);
            sitingTotal = ((ListResponseData) data).getTotal();
            containerListener.updateContainerUI(new WalletTabInfoBean(1,sitingTotal));
            showNormalView();
            hideLoadingDialog();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle savedData) {
        hideLoadingDialog();
        // Both actions route errors the same way: the adapter gets the error and the error view is
        // shown; no total is sent to the container.
        if (ActionType.Wallet_Opportunity_Transfer_List.matches(actionType)) {
            listAdapter.setError(errorInfo);
            showErrorView(errorInfo);
        }
        if (ActionType.Wallet_Opportunity_Siting_List.matches(actionType)) {
            listAdapter.setError(errorInfo);
            showErrorView(errorInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WalletOpportunityViewData data;
        // The click position counts one row ahead of the adapter data, so position 1 maps to item
        // 0.
        data = listAdapter.getItem(position - 1);
        if (data != null) {
            // The plugin type follows the list type; the item id and
            // RequestCodes.OPPORTUNITY_DETAIL are passed with it.
            OpportunityController.getInstance().openDetail(this, listType == 2 ?
                            PluginType.TransferShop.getValue() : PluginType.FindShop.getValue(),
                    data.getId(), 3, RequestCodes.OPPORTUNITY_DETAIL);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftArrow) {
            showLoadingDialog();
            // Starting from day 1 means stepping back a month never overflows the day; the year
            // wraps through date4j, e.g. January 2016 becomes December 2015.
            DateTime calendarDate = new DateTime(year,month, 1, 0, 0, 0, 0)
                    .minus(Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0),
                            Integer.valueOf(0), Integer.valueOf(0), DateTime.DayOverflow.FirstDay);
            year = calendarDate.getYear();
            month = calendarDate.getMonth();
            // Setting the text fires the TextWatcher, which refreshes the arrows for the new month
            // before the load starts.
            monthYearText.setText(formatMonthYear());
            WalletController.getInstance().loadOpportunityList(userId, year,month, listType);
        } else if (v == rightArrow) {
            showLoadingDialog();
            // Adds one month the same way, e.g. December 2015 becomes January 2016.
            DateTime calendarDate = new DateTime(year,month, 1, 0, 0, 0, 0)
                    .plus(Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0),
                            Integer.valueOf(0), Integer.valueOf(0), DateTime.DayOverflow.FirstDay);
            year = calendarDate.getYear();
            month = calendarDate.getMonth();
            monthYearText.setText(formatMonthYear());
            WalletController.getInstance().loadOpportunityList(userId, year,month, listType);
        }
    }

    @Override
    public void refreshData(Object params) {
        // Reloads with the userId argument, like the other loads.
        // It keeps the shown month and list type.
        WalletController.getInstance().loadOpportunityList(userId, year, month, listType);
    }

    /**
     * Being an inner class, it reads the outer fields on each pull or load-more, so those requests
     * follow the month shown at that moment.
     */
    private class TransferSitingAdapter extends BaseListAdapter<WalletOpportunityViewData> {

        public TransferSitingAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onRefresh() {
            WalletController.getInstance().loadOpportunityList(userId, year,month, listType);
        }

        @Override
        public void onLoadMore() {
            // Load-more goes through a separate controller method from refresh, with the same
            // parameters.
            WalletController.getInstance().loadMoreOpportunityList(userId, year,month, listType);
        }

        @Override
        public void convert(ViewHolder viewHolder, WalletOpportunityViewData item) {
            if (item != null) {
                ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_transfershop_cover);
                // Cover image and photo count are shown only for transfers; for siting the image
                // is hidden.
                if (listType == 2) {
                    imageView.setVisibility(View.VISIBLE);
                    ServiceLocator.getInstance().getImageLoader().displayImage(imageView,
                            item.getCoverUrl() != null ? item.getCoverUrl() : "",
                            R.drawable.xw_ic_error);
                    // A photo count of 0 or less hides the count badge.
                    if (item.getPhotoCount() > 0) {
                        viewHolder.getView(R.id.tv_photo_num).setVisibility(View.VISIBLE);
                        viewHolder.setText(R.id.tv_photo_num, String.valueOf(item.getPhotoCount()));
                    } else {
                        viewHolder.getView(R.id.tv_photo_num).setVisibility(View.GONE);
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }
                View lineView = viewHolder.getView(R.id.l_line);
                CallPhoneButton callPhoneButton = (CallPhoneButton) viewHolder.getView(R.id.iv_call_phone);
                // With no contact name only the mobile number goes to the call button; otherwise
                // name and number are both set.
                if (TextUtils.isEmpty(item.getContactName())) {
                    callPhoneButton.setContactInfo(item.getMobile());
                } else {
                    callPhoneButton.setNameAndNumber(item.getContactName(), item.getMobile());
                }
                viewHolder.getView(R.id.mIVIsNew).setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
                // Status 0 to 3 each map to their own icon; any other value, negative included,
                // gets the closed icon.
                viewHolder.setImageResource(R.id.iv_status, item.getStatus() == 0 ?
                        R.drawable.xwc_unclaimed : item.getStatus() == 1 ?
                        R.drawable.xwc_on_business : item.getStatus() == 2 ?
                        R.drawable.xwc_charge : item.getStatus() == 3 ?
                        R.drawable.xwc_expired : R.drawable.xwc_closed);
                viewHolder.setText(R.id.tv_title, item.getTitle());
                // Transfers show the shop's district and area/rent; siting shows the wanted
                // district and area/rent.
                viewHolder.setText(R.id.tv_contact_district, listType == 2 ? item.getShopDistrict() : item.getWantedDistrict());
                viewHolder.setText(R.id.tv_area_rent, listType == 2 ? item.getAreaRent(getActivity()) : item.getWantedAreaRent(getActivity()));
                viewHolder.setText(R.id.tv_publish_time, item.getPublishTime(getActivity()));
                viewHolder.setText(R.id.tv_service_identity, item.getServiceIdentity());
                // Hides the divider on the last row, e.g. with 5 items position 4 gives 4+1 == 5
                // and the line is GONE.
                lineView.setVisibility(viewHolder.getPosition() + 1 != getCount() ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void notifyTabInfo(int type){
        // Type 0 resends transferTotal and any other type resends sitingTotal, matching the tab
        // indices used in updateViewWithSuccessData.
        containerListener.updateContainerUI(new WalletTabInfoBean(type,type==0?transferTotal:sitingTotal));
    }
}
