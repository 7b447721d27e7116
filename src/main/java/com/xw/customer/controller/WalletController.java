/*
 * Opens the performance screens and starts the wallet requests, each with its own ActionType so
 * every list tab gets only its own answers. The list loaders pick the action from a type number
 * and pass requestList a flag for the first page or the next one. For businesses and wallet
 * entries that flag comes from load. load compares the query with the one lastQueries kept for
 * that action, so paging goes on only while the same user, month and filter are asked for.
 * startBusinessList forgets the business queries, so a newly opened screen starts on page one.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.wallet.WalletItemBean;
import com.xw.customer.protocolbean.wallet.WalletRankingItemBean;
import com.xw.customer.view.wallet.WalletCommonBusinessManagerFragment;
import com.xw.customer.view.wallet.WalletCommonOpportunityManagerFragment;
import com.xw.customer.view.wallet.WalletFragment;
import com.xw.customer.viewdata.wallet.WalletBusinessViewData;
import com.xw.customer.viewdata.wallet.WalletInfoViewData;
import com.xw.customer.viewdata.wallet.WalletOpportunityViewData;
import com.xw.customer.viewdata.wallet.WalletRankingInfoViewData;
import com.xw.customer.viewdata.wallet.WalletServiceData;
import com.xw.fwcore.data.SuccessResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My performance ("wallet"): the summary of today and this month, the opportunities I published,
 * my businesses (signed, charged, abandoned) and services (finished, servicing, abandoned), my
 * wallet entries and the income ranking. The server works every figure out of the stored records;
 * userId 0 means the logged-in user.
 */
public class WalletController extends BaseController {

    /** The query each list action last loaded (see {@link #load}). */
    private final Map<ActionType, List<Object>> lastQueries = new HashMap<ActionType, List<Object>>();

    private WalletController() {
    }

    /**
     * Same holder idiom as the other controllers: one instance, built on first use.
     */
    public static WalletController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final WalletController INSTANCE = new WalletController();
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens my performance summary.
     */
    public void open(Context context) {
        startNormalActivity(context, WalletFragment.class, null);
    }

    /**
     * Opens the opportunities a user published (transfer and siting tabs, by month).
     */
    public void startOpportunityList(Fragment fragment, int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        // Unlike startBusinessList, this clears no stored query, because the opportunity lists
        // page by their loadMore flag alone.
        startNormalActivity(fragment.getActivity(), WalletCommonOpportunityManagerFragment.class, bundle);
    }

    /**
     * Opens a user's businesses (charged, signed and abandoned tabs).
     */
    public void startBusinessList(Fragment fragment, int userId) {
        // Drops the three business queries, so the first loadBusinessList on the new screen finds
        // no match and asks for the first page. This holds even when the user and month are the
        // same as before.
        lastQueries.remove(ActionType.Wallet_Business_Charged_List);
        lastQueries.remove(ActionType.Wallet_Business_Signed_List);
        lastQueries.remove(ActionType.Wallet_Business_Abandon_List);
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        startNormalActivity(fragment.getActivity(), WalletCommonBusinessManagerFragment.class, bundle);
    }

    // ---------------------------------------------------------------- figures

    /**
     * A user's performance summary; the answer's bundle holds ExtraKeys.RESULT 1.
     */
    public void requestHomeStatistics(Bundle bundle, int userId) {
        // The caller's own bundle is changed: RESULT 1 is put into it before it goes with the
        // request.
        bundle.putInt(ExtraKeys.RESULT, 1);
        request("wallet/home", params("userId", userId), ActionType.Wallet_Home_Statistics, WalletInfoViewData.class, null, bundle);
    }

    /**
     * The charged total (fen, as text) of a user's businesses of a month.
     */
    public void loadBusinessAmount(int userId, int year, int month) {
        // SuccessResponse is passed as the bean class, with no view data class.
        request("wallet/businessAmount", params("userId", userId, "year", year, "month", month), ActionType.Wallet_Business_Amount,
                SuccessResponse.class, null, null);
    }

    /**
     * The income ranking of the user's city (zero-based ranks, income in fen).
     */
    public void loadRankingInfo(Bundle bundle) {
        // The city comes from the cached user's cityId, so after changeCity succeeds the ranking
        // follows the new city.
        request("top/rank", params("type", 2, "cityId", UserController.getInstance().getUserInfo().getCityId(), "count", 20),
                ActionType.Wallet_RankingInfo, WalletRankingItemBean.class, WalletRankingInfoViewData.class, bundle);
    }

    // ---------------------------------------------------------------- lists

    /**
     * The first page of a user's opportunities of a month: listType 2 transfer, else siting.
     */
    public void loadOpportunityList(int userId, int year, int month, int listType) {
        // loadMore is false, so this always asks for the first page; the opportunity lists never
        // use lastQueries.
        opportunities(userId, year, month, listType, false);
    }

    public void loadMoreOpportunityList(int userId, int year, int month, int listType) {
        opportunities(userId, year, month, listType, true);
    }

    private void opportunities(int userId, int year, int month, int listType, boolean loadMore) {
        // listType goes to the server as type. Only 2 picks the transfer action; 1, 0 or any other
        // number gives siting.
        requestList("wallet/opportunities", params("userId", userId, "year", year, "month", month, "type", listType),
                listType == 2 ? ActionType.Wallet_Opportunity_Transfer_List : ActionType.Wallet_Opportunity_Siting_List,
                WalletOpportunityViewData.class, null, loadMore, null);
    }

    /**
     * A user's businesses: type 1 charged (of the month), 2 signed, else abandoned. The next page
     * of the list when it asks again for what it last loaded, else the first page.
     */
    public void loadBusinessList(int userId, int year, int month, int type) {
        // With next true, the following page is loaded only if the last query of this business
        // action was exactly the same; see load.
        businesses(userId, year, month, type, true);
    }

    public void refreshBusinessList(int userId, int year, int month, int type) {
        businesses(userId, year, month, type, false);
    }

    private void businesses(int userId, int year, int month, int type, boolean next) {
        // type 1 is charged, 2 is signed, and anything else is abandoned. type 3 and type 5 share
        // the abandon action but differ in the stored query, so switching between them starts over
        // at page one.
        ActionType action = type == 1 ? ActionType.Wallet_Business_Charged_List
                : type == 2 ? ActionType.Wallet_Business_Signed_List : ActionType.Wallet_Business_Abandon_List;
        // load stores the query even when next is false, so a refresh sets the query that the next
        // loadBusinessList pages on.
        requestList("wallet/businesses", params("userId", userId, "year", year, "month", month, "type", type), action,
                WalletBusinessViewData.class, null, load(action, next, userId, year, month, type), null);
    }

    /**
     * A user's services: type 1 finished (of the month), 2 servicing, else abandoned.
     */
    public void loadServiceList(int userId, int year, int month, int type) {
        services(userId, year, month, type, false);
    }

    public void loadMoreServiceList(int userId, int year, int month, int type) {
        services(userId, year, month, type, true);
    }

    private void services(int userId, int year, int month, int type, boolean loadMore) {
        // Like businesses, but the paging flag is passed straight through with no lastQueries
        // check.
        ActionType action = type == 1 ? ActionType.Wallet_Service_Closed_List
                : type == 2 ? ActionType.Wallet_Service_Servicing_List : ActionType.Wallet_Service_Abandon_List;
        requestList("wallet/services", params("userId", userId, "year", year, "month", month, "type", type), action,
                WalletServiceData.class, null, loadMore, null);
    }

    /**
     * A user's wallet entries of a kind (SortConstantsProvider.getWalletCategories) and time range
     * (getWalletTimeRanges): the next page when the list asks again for what it last loaded.
     */
    public void loadWalletList(String userId, int category, int timeRange) {
        walletList(userId, category, timeRange, true);
    }

    public void refreshWalletList(String userId, int category, int timeRange) {
        walletList(userId, category, timeRange, false);
    }

    private void walletList(String userId, int category, int timeRange, boolean next) {
        // WalletItemBean is passed as the bean class, with no view data class; the query stored
        // for Wallet_List is userId, category and timeRange.
        requestList("wallet/list", params("userId", userId, "category", category, "timeRange", timeRange), ActionType.Wallet_List,
                WalletItemBean.class, null, load(ActionType.Wallet_List, next, userId, category, timeRange), null);
    }

    /**
     * Whether to load the next page: only when asked to and the query is the one last loaded (a
     * new month or filter starts on the first page).
     */
    private boolean load(ActionType action, boolean next, Object... query) {
        // List equality compares element by element with equals, so boxed ints and the userId
        // string match by value. For example, user 5, month 3, type 1 asked twice pages on; asking
        // month 4 next starts at page one.
        List<Object> q = Arrays.asList(query);
        // With no earlier entry, get returns null and equals is false, so the first call for an
        // action always loads the first page.
        boolean loadMore = next && q.equals(lastQueries.get(action));
        // Stored whatever next is, so the latest query, paged or not, becomes the one to compare
        // against.
        lastQueries.put(action, q);
        return loadMore;
    }
}
