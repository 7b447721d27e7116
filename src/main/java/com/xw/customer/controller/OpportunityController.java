/*
 * Routes and requests everything about siting (FindShop) and transfer (TransferShop)
 * opportunities: lobbies, filtered lists, an opportunity's workbench with its tabs, and the detail
 * screens opened from them. Siting and transfer lists share one path, query then requestList with
 * listBundle. The two differ only in plugin id and action, and each load/loadMore pair differs
 * only in the loadMore flag. Answers reach views by ActionType, some with a Bundle that echoes the
 * caller's arguments. Screens get their arguments in Bundles whose keys, such as OPPORTUNITY_ID,
 * must match what the target fragment reads. Screens opened for a result answer the calling
 * fragment under the given request code.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.parameter.TransferSitingQueryJsonParam;
import com.xw.customer.protocolbean.league.LeagueQueryParamsBean;
import com.xw.customer.protocolbean.opportunity.PreSaleSummaryComboBean;
import com.xw.customer.protocolbean.opportunity.ServiceSummaryComboBean;
import com.xw.customer.view.business.UpdateTransfershopOpportunityFragment;
import com.xw.customer.view.dynamic.CustomerDetailFragment;
import com.xw.customer.view.myservice.ServiceHallListFragment;
import com.xw.customer.view.opportunity.CallPhoneRemarkFragment;
import com.xw.customer.view.opportunity.DynamicInfoListFragment;
import com.xw.customer.view.opportunity.InformationMainFragment;
import com.xw.customer.view.opportunity.LeagueListFragment;
import com.xw.customer.view.opportunity.LeagueSearchFragment;
import com.xw.customer.view.opportunity.LobbyEntranceCommonFragment;
import com.xw.customer.view.opportunity.MatingFacilitiesListFragment;
import com.xw.customer.view.opportunity.NewOpportunityInfoSitingFragment;
import com.xw.customer.view.opportunity.NewOpportunityInfoTransferFragment;
import com.xw.customer.view.opportunity.OpportunitySearchFilterFragment;
import com.xw.customer.view.opportunity.OpportunitySearchSitingListFragment;
import com.xw.customer.view.opportunity.OpportunitySearchTransferListFragment;
import com.xw.customer.view.opportunity.PayByOfflineFragment;
import com.xw.customer.view.opportunity.QRCodePayFragment;
import com.xw.customer.view.opportunity.QuoteRemarkFragment;
import com.xw.customer.view.opportunity.SearchSitingListByPhoneNumberFragment;
import com.xw.customer.view.opportunity.SearchTransferListByPhoneNumberFragment;
import com.xw.customer.view.opportunity.ShowPhoneFragment;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;
import com.xw.customer.viewdata.opportunity.FacilityItem;
import com.xw.customer.viewdata.opportunity.OpportunityData;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.customer.viewdata.opportunity.SignedInfoViewData;
import com.xw.customer.viewdata.opportunity.SitingViewData;

import org.json.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Opportunities (shop-finding / siting and shop-transfer): the lobbies and their lists, an
 * opportunity's workbench (summary, pre-sale, signing, servicing), its details and the screens
 * opened from them.
 */
public class OpportunityController extends BaseController {

    /** The key of the opportunity id that the workbench, its tabs and the detail screens read. */
    public static final String OPPORTUNITY_ID = "OPPORTUNITY_ID";

    /**
     * The constructor is private, so the holder's instance is the only one.
     */
    private OpportunityController() {
    }

    public static OpportunityController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final OpportunityController INSTANCE = new OpportunityController();
    }

    // ---------------------------------------------------------------- lobby and lists

    /**
     * Opens the lobby entrance: lobbyType 0 the business lobby, 1 the service lobby; a service
     * type the entrance doesn't take (2 siting .. 5 reservation, my services' pages) opens the
     * service hall of that type.
     */
    public void gotoLobby(Fragment fragment, int lobbyType) {
        Bundle bundle = new Bundle();
        // Example: lobbyType 3 opens ServiceHallListFragment with ACTIVITY_TYPE 3. Values 0 and 1,
        // and any negative value, fall through to the entrance with LOBBY_TYPE.
        if (lobbyType > 1) {
            bundle.putInt(BundleKeys.ACTIVITY_TYPE, lobbyType);
            startNormalActivity(fragment.getActivity(), ServiceHallListFragment.class, bundle);
            return;
        }
        bundle.putInt(BundleKeys.LOBBY_TYPE, lobbyType);
        startNormalActivity(fragment.getActivity(), LobbyEntranceCommonFragment.class, bundle);
    }

    /**
     * Opens the find-shop (siting) opportunity list with a filter (null: the user's city);
     * businessType 1 from the business lobby, 2 from the service lobby.
     */
    public void openSiting(Fragment fragment, TransferSitingQueryJsonParam param, int businessType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("search_param", param);
        // Siting lists carry the lobby under KEY_BUSINESS_TYPE, while the transfer list below uses
        // KEY_TYPE for its source.
        bundle.putInt(BundleKeys.KEY_BUSINESS_TYPE, businessType);
        startNormalActivity(fragment.getActivity(), OpportunitySearchSitingListFragment.class, bundle);
    }

    /**
     * Opens the transfer-shop opportunity list with a filter (null: the user's city).
     */
    public void openTransfer(Fragment fragment, TransferSitingQueryJsonParam param, int sourceType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("search_param", param);
        bundle.putInt(BundleKeys.KEY_TYPE, sourceType);
        startNormalActivity(fragment.getActivity(), OpportunitySearchTransferListFragment.class, bundle);
    }

    /**
     * Opens the franchise (league) list; type 1 starts with the paid, waiting-for-reception filter.
     */
    public void openLeague(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.KEY_TYPE, type);
        startNormalActivity(context, LeagueListFragment.class, bundle);
    }

    /**
     * Opens the filter of a siting / transfer list; it answers with SITING_ / TRANSFER_FILTER_RESULT
     * and the chosen "search_param".
     */
    public void gotoSearch(Fragment fragment, String pluginId, TransferSitingQueryJsonParam param) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        bundle.putParcelable("search_param", param);
        startNormalActivityForResult(fragment, OpportunitySearchFilterFragment.class, bundle, RequestCodes.REQUEST_CODE_SEARCH);
    }

    /**
     * Opens the search of the league list with the projects to pick from and the current query.
     */
    public void gotoSearch(Fragment fragment, ArrayList<? extends android.os.Parcelable> projects, LeagueQueryParamsBean query) {
        Bundle bundle = new Bundle();
        // A new shallow ArrayList of the projects is made; a null list stays null in the Bundle.
        bundle.putParcelableArrayList("key_data", projects == null ? null : new ArrayList<android.os.Parcelable>(projects));
        // The league query goes out as a Serializable, unlike the Parcelable search_param of the
        // siting and transfer filter.
        bundle.putSerializable("query_data", query);
        startNormalActivityForResult(fragment, LeagueSearchFragment.class, bundle, RequestCodes.LEAGUE_SEARCH);
    }

    /**
     * Opens the published siting opportunities of a mobile (before publishing another).
     */
    public void reopen(Fragment fragment, String mobile, int type) {
        Bundle bundle = new Bundle();
        // The mobile and type go out under the same keys as in open below; only the target list
        // screen differs.
        bundle.putString("mobile", mobile);
        bundle.putInt(BundleKeys.KEY_TYPE, type);
        startNormalActivity(fragment.getActivity(), SearchSitingListByPhoneNumberFragment.class, bundle);
    }

    /**
     * Opens the published transfer opportunities of a mobile (before publishing another).
     */
    public void open(Fragment fragment, String mobile, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putInt(BundleKeys.KEY_TYPE, type);
        startNormalActivity(fragment.getActivity(), SearchTransferListByPhoneNumberFragment.class, bundle);
    }

    /**
     * Opens the siting or transfer opportunities published under a mobile (a customer's).
     */
    public void openList(Context context, String pluginId, String mobile) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        // equals is called on the FindShop constant, so a null or unknown pluginId opens the
        // transfer list. No type is put, unlike reopen and open.
        startNormalActivity(context, PluginType.FindShop.getValue().equals(pluginId)
                ? SearchSitingListByPhoneNumberFragment.class : SearchTransferListByPhoneNumberFragment.class, bundle);
    }

    /**
     * The first page of siting opportunities matching the query; the views get a list of
     * {@link SitingViewData} with the bundle's REQUEST_TYPE = type and KEY_LIST_MODE = listMode
     * (0 all, 1 assist requests, 2 searched by the transfer filter, 4 assist list retried).
     */
    public void loadSitingList(JSONObject query, int type, int listMode) {
        requestSitingList(query, type, listMode, false);
    }

    /**
     * The two-argument overloads fix listMode at 0, the full list, for both the first page and
     * load-more.
     */
    public void loadSitingList(JSONObject query, int type) {
        requestSitingList(query, type, 0, false);
    }

    public void loadMoreSitingList(JSONObject query, int type, int listMode) {
        requestSitingList(query, type, listMode, true);
    }

    public void loadMoreSitingList(JSONObject query, int type) {
        requestSitingList(query, type, 0, true);
    }

    /**
     * The first page of transfer opportunities matching the query (see loadSitingList).
     */
    public void loadTransferList(JSONObject query, int type, int listMode) {
        requestTransferList(query, type, listMode, false);
    }

    public void loadTransferList(JSONObject query, int type) {
        requestTransferList(query, type, 0, false);
    }

    public void loadMoreTransferList(JSONObject query, int type, int listMode) {
        requestTransferList(query, type, listMode, true);
    }

    public void loadMoreTransferList(JSONObject query, int type) {
        requestTransferList(query, type, 0, true);
    }

    private void requestSitingList(JSONObject query, int type, int listMode, boolean loadMore) {
        // query() puts listMode and the query's keys first. pluginId is put last, so the list's
        // own plugin always overrides any pluginId the query holds.
        Map<String, Object> params = query(query, listMode);
        params.put("pluginId", PluginType.FindShop.getValue());
        // Siting and transfer answers both use SitingViewData; only the action type tells a view
        // which list it got.
        requestList("opportunity/list", params, ActionType.Opportunity_Search_Siting_List, SitingViewData.class, null,
                loadMore, listBundle(type, listMode));
    }

    private void requestTransferList(JSONObject query, int type, int listMode, boolean loadMore) {
        Map<String, Object> params = query(query, listMode);
        params.put("pluginId", PluginType.TransferShop.getValue());
        requestList("opportunity/list", params, ActionType.Opportunity_Search_Transfer_List, SitingViewData.class, null,
                loadMore, listBundle(type, listMode));
    }

    /** The query's fields as request parameters, with the list mode. */
    private static Map<String, Object> query(JSONObject query, int listMode) {
        // Mode 4 is sent to the server as 1, while listBundle keeps 4. Example: listMode 4 sends
        // listMode=1 but returns KEY_LIST_MODE=4, so views can tell a retried assist list from the
        // first one. The query's keys are copied after this line, so a listMode key in the query
        // overrides it.
        Map<String, Object> params = params("listMode", listMode == 4 ? 1 : listMode);
        if (query != null) {
            Iterator<String> keys = query.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, query.opt(key));
            }
        }
        return params;
    }

    private static Bundle listBundle(int type, int listMode) {
        Bundle bundle = new Bundle();
        // The Bundle comes back with the answer, so a view checks REQUEST_TYPE and KEY_LIST_MODE
        // to drop answers meant for another list.
        bundle.putInt(BundleKeys.REQUEST_TYPE, type);
        bundle.putInt(BundleKeys.KEY_LIST_MODE, listMode);
        return bundle;
    }

    // ---------------------------------------------------------------- workbench

    /**
     * Opens an opportunity's workbench; moduleType picks the first tab (1 pre-sale, 2 servicing,
     * 3 by progress, 4 signing).
     */
    public void openDetail(Context context, int opportunityId, int moduleType) {
        // Both short overloads pass a null plugin id, so PLUGIN_ID is null in their Bundle; only
        // the for-result overload sets it.
        startNormalActivity(context, InformationMainFragment.class, detailBundle(null, opportunityId, moduleType));
    }

    public void openDetail(Fragment fragment, int opportunityId, int moduleType) {
        startNormalActivity(fragment.getActivity(), InformationMainFragment.class, detailBundle(null, opportunityId, moduleType));
    }

    /**
     * Opens an opportunity's workbench for a result (RESULT_OK when it changed something).
     */
    public void openDetail(Fragment fragment, String pluginId, int opportunityId, int moduleType, int requestCode) {
        startNormalActivityForResult(fragment, InformationMainFragment.class, detailBundle(pluginId, opportunityId, moduleType), requestCode);
    }

    private static Bundle detailBundle(String pluginId, int opportunityId, int moduleType) {
        Bundle bundle = new Bundle();
        bundle.putInt(OPPORTUNITY_ID, opportunityId);
        bundle.putInt(ExtraKeys.MODULE_TYPE, moduleType);
        bundle.putString("PLUGIN_ID", pluginId);
        return bundle;
    }

    /**
     * The workbench summary of an opportunity; the views get {@link OpportunitySummaryInfoViewData}
     * with the bundle's MODULE_TYPE = moduleType (which screen asked).
     */
    public void getSummaryInfo(int opportunityId, int moduleType) {
        Bundle bundle = new Bundle();
        // moduleType is echoed back with the answer, so the screen that asked can claim the
        // summary when several workbench tabs request it.
        bundle.putInt(ExtraKeys.MODULE_TYPE, moduleType);
        // request is given both a protocol bean class and a view-data class here, unlike the tab
        // requests below, which each pass only one class.
        request("opportunity/summary", params("opportunityId", opportunityId), ActionType.Opportunity_Get_Summary_Info,
                com.xw.customer.protocolbean.opportunity.OppSummaryInfoBean.class, OpportunitySummaryInfoViewData.class, bundle);
    }

    /**
     * Refreshes the opportunity (puts it on top of the lists again).
     */
    public void refresh(int opportunityId) {
        request("opportunity/refresh", params("opportunityId", opportunityId), ActionType.Opportunity_Refresh, null, null, null);
    }

    /**
     * The pre-sale tab's data: the business, the latest remarks and the remark buttons allowed.
     */
    public void getPreSaleSummary(int opportunityId) {
        request("opportunity/preSaleSummary", params("opportunityId", opportunityId), ActionType.Opportunity_Get_PreSale_Summary,
                PreSaleSummaryComboBean.class, null, null);
    }

    /**
     * The servicing tab's data: the service, its latest records and remarks, and its case.
     */
    public void getServiceSummary(int opportunityId, int serviceId) {
        // The servicing tab needs both ids, because one opportunity can hold several services.
        request("opportunity/serviceSummary", params("opportunityId", opportunityId, "serviceId", serviceId),
                ActionType.Opportunity_Get_Service_Summary, ServiceSummaryComboBean.class, null, null);
    }

    /**
     * The signing tab's data: the quote, the payments and the audits of the deal.
     */
    public void requestSignedInfo(int opportunityId) {
        request("opportunity/signedInfo", params("opportunityId", opportunityId), ActionType.Opportunity_Get_Signed_Info,
                SignedInfoViewData.class, null, null);
    }

    /**
     * Opens the member information of the opportunity's contact.
     */
    public void gotoMemberInfo(Context context, int memberId, String mobile) {
        Bundle bundle = new Bundle();
        // The member id travels under BundleKeys.ACTIVITY_TYPE, next to the contact's mobile.
        bundle.putInt(BundleKeys.ACTIVITY_TYPE, memberId);
        bundle.putString("mobile", mobile);
        startNormalActivity(context, CustomerDetailFragment.class, bundle);
    }

    /**
     * Opens the editor of a transfer-shop opportunity (RESULT_OK when saved).
     */
    public void gotoModifyTransfer(Fragment fragment, int opportunityId) {
        Bundle bundle = new Bundle();
        bundle.putInt(OPPORTUNITY_ID, opportunityId);
        // business_type_key fixes the editor to the transfer-shop business type, whatever the
        // opportunity's plugin.
        bundle.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_TRANSFER_SHOP);
        startNormalActivityForResult(fragment, UpdateTransfershopOpportunityFragment.class, bundle, RequestCodes.REQUEST_MODIFY);
    }

    /**
     * Opens the choice of the phone numbers the opportunity shows.
     */
    public void gotoNumberDisplay(Fragment fragment, int opportunityId) {
        Bundle bundle = new Bundle();
        // This screen reads the id under KEY_OPPORTUNITY_ID, not under OPPORTUNITY_ID like the
        // workbench.
        bundle.putInt(BundleKeys.KEY_OPPORTUNITY_ID, opportunityId);
        startNormalActivity(fragment.getActivity(), ShowPhoneFragment.class, bundle);
    }

    /**
     * An opportunity's details; the views get {@link OpportunityDetailViewData}.
     */
    public void getOpportunityDetail(int opportunityId) {
        request("opportunity/detail", params("opportunityId", opportunityId), ActionType.Opportunity_Detail_Info,
                OpportunityDetailViewData.class, null, null);
    }

    /**
     * Sets which numbers the opportunity shows: its own mobile (openMobile 1) and / or another one.
     */
    public void setShowMobile(int opportunityId, int openMobile, int showOther, String otherPhone) {
        // All four values go out in one request; otherPhone is sent whatever showOther holds.
        request("opportunity/setShowMobile", params("opportunityId", opportunityId, "openMobile", openMobile,
                "showOther", showOther, "otherPhone", otherPhone), ActionType.Opportunity_SetShowMobile, null, null, null);
    }

    /**
     * Opens the recording of an offline payment (RESULT_OK when recorded); serviceId &gt; 0 edits
     * the one recorded for that service.
     */
    public void gotoOfflinePayment(Fragment fragment, int businessId, long amount, int serviceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUSINESS_ID", businessId);
        // The amount is put as a long under pay_money, next to the business and the service id
        // that choose between a new record and an edit.
        bundle.putLong("pay_money", amount);
        bundle.putInt("serviceId", serviceId);
        startNormalActivityForResult(fragment, PayByOfflineFragment.class, bundle, ExtraKeys.REQUEST_OFFLINE_PAYMENT);
    }

    /**
     * Opens the payment QR code of an order for the customer to scan; amount in fen (as the deal
     * holds it), the screen shows yuan.
     */
    public void gotoQrCodePayment(Fragment fragment, int payType, String payOrderNo, String pluginName, BigDecimal amount, int merchantId) {
        Bundle bundle = new Bundle();
        // payType is carried under ORDER_ID and the pay order number under key_url, the keys
        // QRCodePayFragment is given for them here.
        bundle.putInt(BundleKeys.ORDER_ID, payType);
        bundle.putString("key_url", payOrderNo);
        bundle.putString("plugin_id", pluginName);
        // Fen become yuan by dividing by 100, which always ends in at most two decimals, so the
        // exact BigDecimal divide never throws. Example: 12345 fen gives 123.45. A null amount
        // throws before the screen opens.
        bundle.putSerializable("amount", amount.divide(new BigDecimal(100)));
        bundle.putInt("merchantId", merchantId);
        startNormalActivity(fragment.getActivity(), QRCodePayFragment.class, bundle);
    }

    /**
     * Opens the contact (phone) remark of an opportunity.
     */
    public void startContactRemark(Fragment fragment, int opportunityId) {
        // Type 0 is the plain opportunity case; a league passes 1 through the overload below.
        startContactRemark(fragment, opportunityId, 0);
    }

    /**
     * Opens the contact (phone) remark; type 1 for a league.
     */
    public void startContactRemark(Fragment fragment, int targetId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", targetId);
        bundle.putInt(BundleKeys.TYPE, type);
        // The contact and quote remarks share REQUEST_REMARK, so a fragment that opens both sees
        // one request code for either result.
        startNormalActivityForResult(fragment, CallPhoneRemarkFragment.class, bundle, RequestCodes.REQUEST_REMARK);
    }

    /**
     * Opens the quote remark of a business.
     */
    public void startQuoteRemark(Fragment fragment, int businessId, String pluginId, int sourceType) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", businessId);
        bundle.putInt(BundleKeys.KEY_TYPE, sourceType);
        bundle.putString("plugin_id", pluginId);
        startNormalActivityForResult(fragment, QuoteRemarkFragment.class, bundle, RequestCodes.REQUEST_REMARK);
    }

    // ---------------------------------------------------------------- details

    /**
     * Opens a siting opportunity's details.
     */
    public void gotoSitingDetail(Fragment fragment, int opportunityId, int type) {
        // The short form fills in the FindShop plugin and SITING_DETAIL as the request code.
        gotoSitingDetail(fragment, PluginType.FindShop.getValue(), opportunityId, type, RequestCodes.SITING_DETAIL);
    }

    public void gotoSitingDetail(Fragment fragment, String pluginId, int opportunityId, int type, int requestCode) {
        // Only the id and the type reach the detail screen, through infoBundle.
        startNormalActivityForResult(fragment, NewOpportunityInfoSitingFragment.class, infoBundle(opportunityId, type), requestCode);
    }

    /**
     * Opens a transfer-shop opportunity's details.
     */
    public void gotoTransferDetail(Fragment fragment, int opportunityId, int type) {
        // The short form fills in the TransferShop plugin and REQUEST_TRANSFER_DETAIL as the
        // request code.
        gotoTransferDetail(fragment, PluginType.TransferShop.getValue(), opportunityId, type, RequestCodes.REQUEST_TRANSFER_DETAIL);
    }

    public void gotoTransferDetail(Fragment fragment, String pluginId, int opportunityId, int type, int requestCode) {
        startNormalActivityForResult(fragment, NewOpportunityInfoTransferFragment.class, infoBundle(opportunityId, type), requestCode);
    }

    private static Bundle infoBundle(int opportunityId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(OPPORTUNITY_ID, opportunityId);
        bundle.putInt(BundleKeys.TYPE, type);
        return bundle;
    }

    /**
     * An opportunity's details for the detail screens; the views get {@link OpportunityData}.
     */
    public void loadDetail(int opportunityId) {
        // This is a different endpoint and action from getOpportunityDetail, so the detail screens
        // and the workbench don't receive each other's answers.
        request("opportunity/fragDetail", params("opportunityId", opportunityId), ActionType.Opportunity_Frag_Detail,
                OpportunityData.class, null, null);
    }

    /**
     * Opens the dynamics (confirmations by merchants) of an opportunity.
     */
    public void gotoDynamicList(Context context, int opportunityId) {
        Bundle bundle = new Bundle();
        // The opportunity id is carried under BundleKeys.LIST_TYPE.
        bundle.putInt(BundleKeys.LIST_TYPE, opportunityId);
        startNormalActivity(context, DynamicInfoListFragment.class, bundle);
    }

    /**
     * Opens all the facilities of a shop.
     */
    public void gotoMatingFacility(Fragment fragment, List<FacilityItem> facilities, int type) {
        Bundle bundle = new Bundle();
        // The facilities are copied into a new ArrayList, which is Serializable, so the cast holds
        // whatever List type the caller passed. A null list stays null.
        bundle.putSerializable("mating_listitem", facilities == null ? null : (Serializable) new ArrayList<FacilityItem>(facilities));
        bundle.putInt(BundleKeys.TYPE, type);
        startNormalActivity(fragment.getActivity(), MatingFacilitiesListFragment.class, bundle);
    }
}
