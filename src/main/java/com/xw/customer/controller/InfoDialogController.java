/*
 * Starts the requirement screens and requests the lists and details behind them, through one
 * instance reached with getInstance. Screen methods fill a Bundle through resourceBundle,
 * detailBundle or recruitmentBundle and start a fragment, for a result where the caller must hear
 * of changes. Search and match lists go through requestList for plain lists or requestRows for
 * two-a-row lists, whose reached page per action is kept in mRowPages. Answers that need their own
 * reading go through post: a Reader parses the data and returns a Runnable, which then hands the
 * result on, and a parse error becomes a failure.
 */
package com.xw.customer.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.base.util.KeyValuePair;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.BaseListBean;
import com.xw.base.util.Logger;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.model.base.BaseModel;
import com.xw.common.model.base.ModelRequest;
import com.xw.common.net.RequestCallback;
import com.xw.common.net.RequestError;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.requirement.RequirementCommonItemBean;
import com.xw.customer.protocolbean.requirement.RequirementDetailInfoBean;
import com.xw.customer.protocolbean.requirement.RequirementItemBean;
import com.xw.customer.protocolbean.requirement.RequirementMatchSitingListItemBean;
import com.xw.customer.protocolbean.requirement.ShopRecruitmentDetailInfoBean;
import com.xw.customer.protocolbean.reservation.SearchNewReservationItemBean;
import com.xw.customer.protocolbean.reservation.SearchReservationCommonRowItem;
import com.xw.customer.protocolbean.reservation.SearchReservationItemBean;
import com.xw.customer.ui.requirement.ForwardFragment;
import com.xw.customer.view.requirement.EditSitingFragment;
import com.xw.customer.view.requirement.EditTransferFragment;
import com.xw.customer.view.requirement.FindshopDetailFragment;
import com.xw.customer.view.requirement.RecruitmentDetailFragment;
import com.xw.customer.view.requirement.RecruitmentShopDetailFragment;
import com.xw.customer.view.requirement.RequirementSearchCommonManagerFragment;
import com.xw.customer.view.requirement.TransfershopDetailFragment;
import com.xw.customer.view.requirement.search.FindShopListFragment;
import com.xw.customer.view.requirement.search.MatchFindShopListFragment;
import com.xw.customer.view.requirement.search.MatchTransferShopListFragment;
import com.xw.customer.view.requirement.search.RecruitmentListFragment;
import com.xw.customer.view.requirement.search.ReservationListFragment;
import com.xw.customer.view.requirement.search.TransferShopListFragment;
import com.xw.customer.viewdata.requirement.PositionRecruitmentItemViewData;
import com.xw.customer.viewdata.requirement.RequirementDetailInfoViewData;
import com.xw.customer.viewdata.requirement.ShopRecruitmentInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.network.RequestSender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Requirements (find-shop, transfer, recruitment and reservation): the lists and their search,
 * the lists matched to a resource, the details with their messages, refresh and edit, the
 * recruitment positions and shops, and the forwarding of an information's text.
 */
public class InfoDialogController extends BaseController {

    /** addOppMessage types: an invitation to see the shop, a message. */
    public static final int TYPE_INVITATION = 2;
    public static final int TYPE_MESSAGE = 3;

    /** The page each row list (two items a row) has reached. */
    private final Map<ActionType, Integer> mRowPages = new HashMap<ActionType, Integer>();

    private InfoDialogController() {
    }

    public static InfoDialogController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM loads this holder on the first getInstance call and builds INSTANCE once, under its
     * class-initialization lock. That is why the private constructor needs no locking.
     */
    private static class InstanceHolder {
        private static final InfoDialogController INSTANCE = new InfoDialogController();
    }

    // ---------------------------------------------------------------- lists to browse

    /**
     * Opens the reservation shops (main screen) for a result.
     */
    public void showReservation(Fragment fragment, Bundle bundle, int requestCode) {
        startNormalActivityForResult(fragment, ReservationListFragment.class, bundle, requestCode);
    }

    /**
     * Opens the recruitments (main screen) for a result.
     */
    public void showRecruitment(Fragment fragment, Bundle bundle, int requestCode) {
        startNormalActivityForResult(fragment, RecruitmentListFragment.class, bundle, requestCode);
    }

    /**
     * Opens the requirements of a plugin to recommend to a resource (its name in the title).
     */
    public void startRecommend(Fragment fragment, String pluginId, int resourceId, String resourceName, int cityId) {
        // Any pluginId that matches none of the three checks below, null included, opens the
        // transfer list.
        Class<? extends Fragment> list = TransferShopListFragment.class;
        if (PluginType.FindShop.getValue().equals(pluginId)) {
            list = FindShopListFragment.class;
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            list = RecruitmentListFragment.class;
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            list = ReservationListFragment.class;
        }
        // This is not started for a result, unlike the showReservation and showRecruitment screens
        // above.
        startNormalActivity(fragment.getActivity(), list, resourceBundle(resourceId, resourceName, cityId));
    }

    /**
     * A business not yet served: the requirements of the plugin for TA (the customer), to
     * recommend.
     */
    public void gotoRegisterService(Fragment fragment, String pluginId, int businessId, String source, String name) {
        // businessId is sent as the resource id and source as the title name. cityId -1 fails the
        // cityId > 0 test in resourceBundle, so no city is put in the bundle.
        startRecommend(fragment, pluginId, businessId, source, -1);
    }

    /**
     * Opens the requirements matched to my resource: a find-shop resource gets transfers, a
     * transfer resource gets find-shops.
     */
    public void showRecommendDialog(Fragment fragment, String category, int resourceId, String name, int cityId) {
        // Only a FindShop category opens the transfer matches; any other value, null included,
        // opens the find-shop matches.
        Class<? extends Fragment> list = PluginType.FindShop.getValue().equals(category)
                ? MatchTransferShopListFragment.class : MatchFindShopListFragment.class;
        startNormalActivity(fragment.getActivity(), list, resourceBundle(resourceId, name, cityId));
    }

    /**
     * Shared by the list, search and recommend screens, which read the keys "resourceId", "name"
     * and "city_id".
     */
    private static Bundle resourceBundle(int resourceId, String name, int cityId) {
        Bundle bundle = new Bundle();
        bundle.putInt("resourceId", resourceId);
        bundle.putString("name", name);
        // A city of 0 or below, as -1 from gotoRegisterService or 0 from the recruitment and
        // reservation searches, leaves "city_id" out entirely rather than storing a non-positive
        // id.
        if (cityId > 0) {
            bundle.putInt("city_id", cityId);
        }
        return bundle;
    }

    // ---------------------------------------------------------------- search screens

    public void gotoSitingSearch(Fragment fragment, int requestCode, int resourceId, String name, int cityId) {
        openSearch(fragment, requestCode, ExtraKeys.SEARCH_TYPE_FIND_SHOP, resourceId, name, cityId);
    }

    public void gotoTransferShopSearch(Fragment fragment, int requestCode, int resourceId, String name, int cityId) {
        openSearch(fragment, requestCode, ExtraKeys.SEARCH_TYPE_TRANSFER_SHOP, resourceId, name, cityId);
    }

    public void gotoRecruitmentSearch(Fragment fragment, int requestCode, int resourceId, String name) {
        openSearch(fragment, requestCode, ExtraKeys.SEARCH_TYPE_RECRUITMENT, resourceId, name, 0);
    }

    /**
     * Opens the search of the reservation shops.
     */
    public void openResourceList(Fragment fragment, int requestCode, int resourceId, String name) {
        openSearch(fragment, requestCode, ExtraKeys.SEARCH_TYPE_RESERVATION, resourceId, name, 0);
    }

    /**
     * All four searches open the same RequirementSearchCommonManagerFragment; only the
     * KEY_SEARCH_TYPE value tells it which requirements to search.
     */
    private void openSearch(Fragment fragment, int requestCode, String searchType, int resourceId, String name, int cityId) {
        Bundle bundle = resourceBundle(resourceId, name, cityId);
        bundle.putString(ExtraKeys.KEY_SEARCH_TYPE, searchType);
        startNormalActivityForResult(fragment, RequirementSearchCommonManagerFragment.class, bundle, requestCode);
    }

    // ---------------------------------------------------------------- detail screens

    /**
     * Opens a find-shop requirement; fromLobby and hideBottom, when given, hide its operations.
     */
    public void gotoSitingDetail(Fragment fragment, int id, int resourceId, String name, String fromLobby, String hideBottom) {
        // fromLobby and hideBottom are put even when null, so the screen sees the key with a null
        // value.
        Bundle bundle = detailBundle(id, resourceId, name);
        bundle.putString(ExtraKeys.KEY_FROM_LOBBY, fromLobby);
        bundle.putString(ExtraKeys.KEY_HIDE_BOTTOM, hideBottom);
        // Every detail and edit screen here shares RequestCodes.REQUIREMENT_UPDATED, so the
        // caller's result handling cannot tell which screen returned.
        startNormalActivityForResult(fragment, FindshopDetailFragment.class, bundle, RequestCodes.REQUIREMENT_UPDATED);
    }

    /**
     * Opens a find-shop requirement of my service: queryType "requirement_query" (forward, share)
     * or "requirement_update" (also update and refresh).
     */
    public void gotoFindShopDetails(Fragment fragment, int id, int resourceId, String name, String queryType) {
        Bundle bundle = detailBundle(id, resourceId, name);
        // The queryType string serves as both key and value: the screen finds "requirement_query"
        // or "requirement_update" by the key's presence. A null queryType adds no key.
        if (queryType != null) {
            bundle.putString(queryType, queryType);
        }
        startNormalActivityForResult(fragment, FindshopDetailFragment.class, bundle, RequestCodes.REQUIREMENT_UPDATED);
    }

    /**
     * Opens a transfer requirement; fromRecommend and manage, when given, change its operations.
     */
    public void openTransferShopDetail(Fragment fragment, int id, int resourceId, String name, String fromRecommend, String manage) {
        Bundle bundle = detailBundle(id, resourceId, name);
        bundle.putString(ExtraKeys.KEY_FROM_RECOMMEND, fromRecommend);
        bundle.putString(ExtraKeys.KEY_MANAGE, manage);
        startNormalActivityForResult(fragment, TransfershopDetailFragment.class, bundle, RequestCodes.REQUIREMENT_UPDATED);
    }

    /**
     * Opens a transfer requirement of my service (queryType as gotoFindShopDetails).
     */
    public void gotoTransferDetails(Fragment fragment, int id, int resourceId, String name, String queryType) {
        Bundle bundle = detailBundle(id, resourceId, name);
        if (queryType != null) {
            bundle.putString(queryType, queryType);
        }
        startNormalActivityForResult(fragment, TransfershopDetailFragment.class, bundle, RequestCodes.REQUIREMENT_UPDATED);
    }

    /**
     * Opens a recruitment position; lobbyFlag and hideOperation, when given, hide its operations.
     */
    public void gotoRecruitmentDetail(Fragment fragment, int id, int resourceId, String name, String distance,
                                      String lobbyFlag, String hideOperation) {
        // Started without a result, unlike showInfoDialog below, which opens the same screen for
        // one.
        startNormalActivity(fragment.getActivity(), RecruitmentDetailFragment.class,
                recruitmentBundle(id, resourceId, name, distance, lobbyFlag, hideOperation));
    }

    /**
     * Opens a recruitment position (another position of its shop).
     */
    public void gotoRecruitmentDetail(Fragment fragment, int id) {
        // With resourceId 0 and every flag null, the position opens with its operations shown and
        // no resource in context.
        gotoRecruitmentDetail(fragment, id, 0, null, null, null, null);
    }

    public void gotoRecruitmentDetails(Fragment fragment, int id, int resourceId, String name, String lobbyFlag, String hideOperation) {
        gotoRecruitmentDetail(fragment, id, resourceId, name, null, lobbyFlag, hideOperation);
    }

    /**
     * Opens a recruitment position for a result.
     */
    public void showInfoDialog(Fragment fragment, int id, int resourceId, String name, String distance, int requestCode,
                               String hideOperation) {
        startNormalActivityForResult(fragment, RecruitmentDetailFragment.class,
                recruitmentBundle(id, resourceId, name, distance, null, hideOperation), requestCode);
    }

    /**
     * Opens a recruitment to recommend a resume to it.
     */
    public void recommendRecruitment(Fragment fragment, int recruitmentId, int serviceTryCount, int recruitType) {
        // Only recruitmentId reaches the detail screen; the position opens as from
        // gotoRecruitmentDetail(fragment, id).
        gotoRecruitmentDetail(fragment, recruitmentId);
    }

    /**
     * distance, LOBBY_FLAG and HIDE_OPERATION_FLAG are added on top of detailBundle's "ID",
     * "resourceId" and "name", and nulls are stored as given.
     */
    private static Bundle recruitmentBundle(int id, int resourceId, String name, String distance, String lobbyFlag, String hideOperation) {
        Bundle bundle = detailBundle(id, resourceId, name);
        bundle.putString("distance", distance);
        bundle.putString(ExtraKeys.LOBBY_FLAG, lobbyFlag);
        bundle.putString(ExtraKeys.HIDE_OPERATION_FLAG, hideOperation);
        return bundle;
    }

    /**
     * Opens a recruiting shop with its positions.
     */
    public void gotoShopRecommend(Fragment fragment, int requirementId, int serviceId, int shopId) {
        Bundle bundle = new Bundle();
        bundle.putInt("ID", requirementId);
        bundle.putInt("serviceId", serviceId);
        bundle.putInt("shopId", shopId);
        startNormalActivity(fragment.getActivity(), RecruitmentShopDetailFragment.class, bundle);
    }

    /**
     * Opens a requirement whose kind the caller doesn't know: its detail is asked first.
     */
    public void gotoRequirementDetail(Fragment fragment, int id, int resourceId, String name, String a, String b) {
        // Delegates with distance null and source and mode 0; openRequirementDetail picks the
        // screen from the requirement's pluginId.
        openRequirementDetail(fragment, id, resourceId, name, null, 0, 0);
    }

    public void openRequirementDetail(final Fragment fragment, final int id, final int resourceId, final String name,
                                      String distance, final int source, final int mode) {
        // toastOnly is true because this call broadcasts nothing under Requirement_Detail on
        // success. A failure is only toasted, so screens that wait on that action through
        // loadDetail are not told of a failure for a request they did not make.
        post("requirement/detail", params("requirementId", id), ActionType.Requirement_Detail, new Reader() {
            @Override
            public Runnable read(String data) throws Exception {
                // Only pluginId is read from the detail. optString gives an empty string when the
                // field is missing, and that empty string reaches the recruitment branch below.
                final String pluginId = new JSONObject(data).optString("pluginId");
                return new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment was detached while the request was in flight, nothing is
                        // opened, since the starts below need its activity.
                        if (fragment.getActivity() == null) {
                            return;
                        }
                        if (PluginType.FindShop.getValue().equals(pluginId)) {
                            gotoSitingDetail(fragment, id, resourceId, name, null, null);
                        } else if (PluginType.TransferShop.getValue().equals(pluginId)) {
                            openTransferShopDetail(fragment, id, resourceId, name, null, null);
                        } else {
                            gotoRecruitmentDetail(fragment, id, resourceId, name, null, null, null);
                        }
                    }
                };
            }
        }, true);
    }

    /**
     * "ID" is the key the detail and edit fragments read for the requirement id; gotoUpdate,
     * startEdit and gotoShopRecommend put it by hand under the same key.
     */
    private static Bundle detailBundle(int id, int resourceId, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("ID", id);
        bundle.putInt("resourceId", resourceId);
        bundle.putString("name", name);
        return bundle;
    }

    /**
     * Opens the editor of my find-shop requirement.
     */
    public void gotoUpdate(Fragment fragment, int requirementId) {
        // Editing my find-shop requirement uses EditSitingFragment, and startEdit below uses
        // EditTransferFragment; the caller picks by kind.
        Bundle bundle = new Bundle();
        bundle.putInt("ID", requirementId);
        startNormalActivityForResult(fragment, EditSitingFragment.class, bundle, RequestCodes.REQUIREMENT_UPDATED);
    }

    /**
     * Opens the editor of my transfer requirement.
     */
    public void startEdit(Fragment fragment, int requirementId) {
        Bundle bundle = new Bundle();
        bundle.putInt("ID", requirementId);
        startNormalActivityForResult(fragment, EditTransferFragment.class, bundle, RequestCodes.REQUIREMENT_UPDATED);
    }

    /**
     * Opens the text of an information to forward (copy): title, slogan, contact and the
     * details in order.
     */
    public static void showInfoDialog(Activity activity, String title, String slogan, String contact, String mobile,
                                      Map<String, String> details) {
        // The pairs follow the map's iteration order, so the details appear in order only when the
        // caller passes an ordered map such as a LinkedHashMap. A null map gives an empty list.
        ArrayList<KeyValuePair<String, String>> list = new ArrayList<KeyValuePair<String, String>>();
        if (details != null) {
            for (Map.Entry<String, String> entry : details.entrySet()) {
                list.add(new KeyValuePair<String, String>(entry.getKey(), entry.getValue()));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.FORWARD_TITLE, title);
        bundle.putString(ExtraKeys.FORWARD_NOTE, slogan);
        bundle.putString(ExtraKeys.CONTACT_NAME, contact);
        bundle.putString(ExtraKeys.CONTACT_MOBILE, mobile);
        // An ArrayList is serializable, which lets the whole list go into the Bundle as one extra.
        bundle.putSerializable(ExtraKeys.KEY_VALUE_LIST, list);
        // The method is static, so it reaches the instance's startNormalActivity through
        // getInstance.
        getInstance().startNormalActivity(activity, ForwardFragment.class, bundle);
    }

    // ---------------------------------------------------------------- searching requirements

    /**
     * The find-shop requirements of the query (first page).
     */
    public void request(String requestId, String lastId, JSONObject query) {
        // Only the query's fields are sent; with loadMore false the list starts from its first
        // page, and loadMore below asks for the next page under the same Search_Findshop action.
        requestList("requirement/search", query(query), ActionType.Search_Findshop, RequirementCommonItemBean.class,
                null, false, null);
    }

    public void loadMore(String requestId, String lastId, JSONObject query) {
        requestList("requirement/search", query(query), ActionType.Search_Findshop, RequirementCommonItemBean.class,
                null, true, null);
    }

    /**
     * The transfer requirements of the query, two a row.
     */
    public void searchTransferShops(String token, String searchType, JSONObject query) {
        // The two-a-row variant of the search: requestRows regroups the items into rows before
        // handing them on.
        requestRows("requirement/search", query(query), ActionType.Search_TransferShop, false);
    }

    public void searchMoreTransferShops(String token, String searchType, JSONObject query) {
        requestRows("requirement/search", query(query), ActionType.Search_TransferShop, true);
    }

    public void refreshRecruitments(JSONObject query) {
        requestList("recruitment/search", query(query), ActionType.Search_Recruitment, RequirementCommonItemBean.class,
                null, false, null);
    }

    public void loadMoreRecruitments(JSONObject query) {
        requestList("recruitment/search", query(query), ActionType.Search_Recruitment, RequirementCommonItemBean.class,
                null, true, null);
    }

    public void searchReservations(String tag, String pageNo, JSONObject query) {
        requestList("reservation/search", query(query), ActionType.Search_Reservation, SearchNewReservationItemBean.class,
                null, false, null);
    }

    public void loadMoreReservations(String tag, String pageNo, JSONObject query) {
        requestList("reservation/search", query(query), ActionType.Search_Reservation, SearchNewReservationItemBean.class,
                null, true, null);
    }

    /**
     * The find-shop requirements that fit my transfer resource.
     */
    public void refreshMatchSitingList(String userKey, int resourceId) {
        // The same resource and FindShop plugin id go with both refresh and load-more; only the
        // loadMore flag differs.
        requestList("requirement/match", params("resourceId", resourceId, "pluginId", PluginType.FindShop.getValue()),
                ActionType.Match_Siting, RequirementMatchSitingListItemBean.class, null, false, null);
    }

    public void loadMoreMatchSitingList(String userKey, int resourceId) {
        requestList("requirement/match", params("resourceId", resourceId, "pluginId", PluginType.FindShop.getValue()),
                ActionType.Match_Siting, RequirementMatchSitingListItemBean.class, null, true, null);
    }

    /**
     * The transfer requirements that fit my find-shop resource, two a row.
     */
    public void refreshMatchTransferShopList(String userKey, int resourceId) {
        // Sends the TransferShop plugin id, so a find-shop resource is matched with transfer
        // requirements, shown two a row.
        requestRows("requirement/match", params("resourceId", resourceId, "pluginId", PluginType.TransferShop.getValue()),
                ActionType.Match_Transfershop, false);
    }

    public void loadMoreMatchTransferShopList(String userKey, int resourceId) {
        requestRows("requirement/match", params("resourceId", resourceId, "pluginId", PluginType.TransferShop.getValue()),
                ActionType.Match_Transfershop, true);
    }

    /**
     * The requirements published for a service (the more of a service's detail).
     */
    public void loadRequirements(int serviceId, int status) {
        requestList("requirement/ofService", params("serviceId", serviceId, "status", status), ActionType.Requirement_List,
                RequirementItemBean.class, null, true, null);
    }

    /** The query's fields as the request's parameters. */
    private static Map<String, Object> query(JSONObject query) {
        // A null query gives an empty map, so the callers that put into it afterwards never meet a
        // null.
        Map<String, Object> params = params();
        if (query != null) {
            for (Iterator<String> keys = query.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values are copied as opt returns them, so nested objects or arrays stay
                // JSONObject or JSONArray and are not flattened.
                params.put(key, query.opt(key));
            }
        }
        return params;
    }

    /**
     * A page of items shown two a row (SearchReservationCommonRowItem); a page of rows is half a
     * page of items.
     */
    private void requestRows(String path, Map<String, Object> params, final ActionType action, boolean loadMore) {
        // reached is null before the first success for this action, so even a load-more then asks
        // page 1.
        Integer reached = mRowPages.get(action);
        // A refresh always restarts at page 1. A load-more after page 2 was stored asks page 3.
        final int pageIndex = loadMore && reached != null ? reached + 1 : 1;
        params.put("pageIndex", pageIndex);
        // pageSize counts items; the page handed on below counts rows, which is why its size is
        // PAGE_SIZE / 2.
        params.put("pageSize", PAGE_SIZE);
        post(path, params, action, new Reader() {
            @Override
            public Runnable read(String data) throws Exception {
                JSONObject json = new JSONObject(data);
                // A missing "list" array gives null here, which parseList turns into an empty
                // list, so the page then has no rows.
                List<SearchReservationItemBean> items = parseList(json.optJSONArray("list"), SearchReservationItemBean.class);
                List<SearchReservationCommonRowItem> rows = new ArrayList<SearchReservationCommonRowItem>();
                // Items go two to a row in order. With 5 items, rows hold items 0 and 1, 2 and 3,
                // and 4 with a null right item.
                for (int i = 0; i < items.size(); i += 2) {
                    SearchReservationCommonRowItem row = new SearchReservationCommonRowItem();
                    row.setLeftItem(items.get(i));
                    row.setRightItem(i + 1 < items.size() ? items.get(i + 1) : null);
                    rows.add(row);
                }
                // The item total is turned into a row total, rounded up: a total of 5 gives (5 +
                // 1) / 2 = 3 rows, and 4 gives 2.
                final ListResponseData<SearchReservationCommonRowItem> page = new ListResponseData<SearchReservationCommonRowItem>(
                        rows, (json.optInt("total") + 1) / 2, pageIndex, PAGE_SIZE / 2);
                return new Runnable() {
                    @Override
                    public void run() {
                        // The page is stored only here, after parsing succeeded, just before the
                        // views are told, so they see the page that was stored.
                        mRowPages.put(action, pageIndex);
                        broadcastSuccess(action, page, null);
                    }
                };
            }
        }, false);
    }

    /**
     * Package-private and static, so other code in this package can parse a list the same way.
     * Each element is turned back into JSON text and parsed as type.
     */
    static <T> List<T> parseList(JSONArray array, Class<T> type) throws Exception {
        List<T> list = new ArrayList<T>();
        // The null check inside the loop test makes a null array give an empty list instead of
        // throwing.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(BaseModel.parse(array.get(i).toString(), type));
        }
        return list;
    }

    // ---------------------------------------------------------------- a requirement

    /**
     * A requirement (find-shop, transfer or recruitment position).
     */
    public void loadDetail(int requirementId) {
        // The answer is read as RequirementDetailInfoBean and converted into
        // RequirementDetailInfoViewData for the requirement detail screens.
        request("requirement/detail", params("requirementId", requirementId), ActionType.Requirement_Detail,
                RequirementDetailInfoBean.class, RequirementDetailInfoViewData.class, null);
    }

    /**
     * Puts my requirement first again (its update time is now).
     */
    public void refresh(int requirementId) {
        request("requirement/refresh", params("requirementId", requirementId), ActionType.Requirement_Refresh, null, null, null);
    }

    /**
     * Saves my requirement's changes (title, slogan, contact, description, content).
     */
    public void updateRequirement(int requirementId, String pluginId, JSONObject update) {
        // requirementId and pluginId are put after the copy, so they override any same-named
        // fields in update.
        Map<String, Object> params = query(update);
        params.put("requirementId", requirementId);
        params.put("pluginId", pluginId);
        request("requirement/update", params, ActionType.Requirement_Update, null, null, null);
    }

    /**
     * An invitation to see the shop (TYPE_INVITATION) or a message (TYPE_MESSAGE) to the
     * requirement's owner; the views get the type as BundleKeys.KEY_MESSAGE_TYPE.
     */
    public void addOppMessage(int type, int requirementId, String message) {
        Bundle bundle = new Bundle();
        // The type travels in the bundle as well as in the parameters, so the views can tell an
        // invitation from a message when the result comes back.
        bundle.putInt(BundleKeys.KEY_MESSAGE_TYPE, type);
        request("requirement/message", params("type", type, "requirementId", requirementId, "message", message),
                ActionType.Requirement_AddOppMessage, null, null, bundle);
    }

    // ---------------------------------------------------------------- recruitment

    /**
     * The positions of a recruiting service (startIndex, limit), to the position's and the shop's
     * screens.
     */
    public void requestPositionList(int serviceId, int startIndex, int limit) {
        post("recruitment/positions", params("serviceId", serviceId, "startIndex", startIndex, "limit", limit),
                ActionType.Recruitment_Position_List, new Reader() {
                    @Override
                    public Runnable read(String data) throws Exception {
                        // The positions are read from "objects", not "list" as in requestRows; a
                        // missing array gives an empty list.
                        List<RequirementCommonItemBean> items = parseList(new JSONObject(data).optJSONArray("objects"),
                                RequirementCommonItemBean.class);
                        final PositionRecruitmentItemViewData viewData = new PositionRecruitmentItemViewData();
                        viewData.fillDataWithBean(new BaseListBean<RequirementCommonItemBean>(items));
                        return new Runnable() {
                            @Override
                            public void run() {
                                // The same view data goes to both actions, so the position screen
                                // and the shop screen are filled from one request. A failure,
                                // though, goes out only under Recruitment_Position_List, the
                                // action passed to post.
                                broadcastSuccess(ActionType.Recruitment_Position_List, viewData, null);
                                broadcastSuccess(ActionType.Recruitment_Detail_Position_List, viewData, null);
                            }
                        };
                    }
                }, false);
    }

    /**
     * A recruiting shop.
     */
    public void requestShopDetail(int shopId) {
        request("recruitment/shop", params("shopId", shopId), ActionType.Requirement_Recruitment_Shop_Detail,
                ShopRecruitmentDetailInfoBean.class, ShopRecruitmentInfoViewData.class, null);
    }

    // ---------------------------------------------------------------- plumbing

    /** Reads an answer; what it returns hands the answer on. */
    private interface Reader {
        /**
         * read runs inside onSuccess and may throw; the Runnable it returns runs only after
         * reading succeeded.
         */
        Runnable read(String data) throws Exception;
    }

    /**
     * Sends a request whose answer the reader hands on; a failure goes to the action's views, or
     * is only shown when toastOnly.
     */
    private void post(String path, Map<String, Object> params, final ActionType action, final Reader reader, final boolean toastOnly) {
        // Built before the request so it can go both into the ModelRequest and to send, which are
        // given the same instance.
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(ModelRequest request, String data) {
                Runnable handOn;
                try {
                    // Parsing is inside the try, so a malformed answer becomes a failure instead
                    // of an exception thrown from the callback.
                    handOn = reader.read(data);
                } catch (Exception e) {
                    Logger.e("InfoDialogController", "post>>>unreadable answer of " + action + ": " + e);
                    // A reading error is reported as RequestError.NETWORK with a fixed message, so
                    // the views cannot tell it from a network failure.
                    fail(new ErrorInfo(RequestError.NETWORK, "数据错误"));
                    return;
                }
                // Runs outside the try, so an exception thrown while handing the result on is not
                // turned into a failure report.
                handOn.run();
            }

            @Override
            public void onError(RequestError error) {
                // Network errors keep their own code and message, and follow the same
                // toast-or-broadcast choice as reading errors.
                fail(new ErrorInfo(error.getCode(), error.getMessage()));
            }

            private void fail(ErrorInfo error) {
                // With toastOnly, no view hears of the failure; only the message is shown.
                if (toastOnly) {
                    ToastManager.getInstance().show(error.getMessage());
                } else {
                    broadcastFail(action, error, null);
                }
            }
        };
        RequestSender.getInstance().send(new ModelRequest(path, action, callback), params, callback);
    }
}
