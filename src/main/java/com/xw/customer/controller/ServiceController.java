/*
 * Connects the service features to their screens and server calls. Screen methods fill a Bundle
 * and start a fragment, and detailScreen picks a plugin-specific details screen where one exists.
 * Request methods build a parameter map, name an endpoint and an ActionType, and call request for
 * single answers or requestList for paged ones, where the boolean flag chooses the first or the
 * next page. Paged answers come back as a plain ListResponseData, and broadcastSuccess turns them
 * into each screen's view data before the base class broadcasts them. The controller holds no
 * state; one shared instance is reached through getInstance().
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.myservice.MyServiceDetailsComboBean;
import com.xw.customer.protocolbean.myservice.MyServiceItemBean;
import com.xw.customer.protocolbean.myservice.MyServiceListQueryBean;
import com.xw.customer.protocolbean.myservice.ServiceDetailsComboBean;
import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.customer.protocolbean.myservice.ServiceRemarksItemBean;
import com.xw.customer.protocolbean.service.ServiceDelayInfoBean;
import com.xw.customer.view.myservice.MyServiceListFilterFragment;
import com.xw.customer.view.myservice.MyserviceDetailsFragment;
import com.xw.customer.view.myservice.RecruitmentServiceDetailsFragment;
import com.xw.customer.view.myservice.ReservationServiceDetailsFragment;
import com.xw.customer.view.myservice.SearchMyServiceMainFragment;
import com.xw.customer.view.myservice.ServiceDetailsFragment;
import com.xw.customer.view.myservice.ServiceHistoryFragment;
import com.xw.customer.view.myservice.ServiceHistoryOfMyListFragment;
import com.xw.customer.view.myservice.ServiceRemarksFragment;
import com.xw.customer.view.service.ServiceListFragment;
import com.xw.customer.viewdata.myservice.MyServiceListViewData;
import com.xw.customer.viewdata.myservice.ServiceCityListData;
import com.xw.customer.viewdata.myservice.ServiceHistoryListViewData;
import com.xw.customer.viewdata.myservice.ServiceHistoryViewData;
import com.xw.customer.viewdata.myservice.ServiceRemarksListViewData;
import com.xw.customer.viewdata.service.DelayInfoViewData;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.model.RemarkData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Services (服务单): the service lobby's details and taking a service, my services (list, filter,
 * search, details, abort), a service's follow-up records and work remarks, and the service
 * lifecycle requests (delay, close, re-online).
 * <p>
 * A service's id is also the id of its customer-service record (cssId): the lists hand it on as
 * "serviceId" to the detail screens.
 */
public class ServiceController extends BaseController {

    /**
     * Private so the holder below is the only place an instance is created.
     */
    private ServiceController() {
    }

    public static ServiceController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, and JVM class
     * initialisation makes that happen once even across threads.
     */
    private static class InstanceHolder {
        private static final ServiceController INSTANCE = new ServiceController();
    }

    /**
     * Hands the list actions their screens' view data (the pages the base class reads).
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void broadcastSuccess(com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle bundle) {
        // Only an object whose class is exactly ListResponseData is wrapped; subclasses and every
        // other answer keep their type. An action not named below also passes through unwrapped.
        if (data instanceof ListResponseData && data.getClass() == ListResponseData.class) {
            if (ActionType.MyService_List == action) {
                data = new MyServiceListViewData((ListResponseData<MyServiceItemBean>) data);
            } else if (ActionType.Service_History_List == action) {
                data = new ServiceHistoryViewData((ListResponseData<ServiceHistoryItemBean>) data);
            } else if (ActionType.Service_History_Of_MyList == action) {
                data = new ServiceHistoryListViewData((ListResponseData<ServiceHistoryItemBean>) data);
            } else if (ActionType.Service_Remarks_List == action) {
                data = new ServiceRemarksListViewData((ListResponseData<ServiceRemarksItemBean>) data);
            }
        }
        // Always reached, so every action, wrapped or not, is broadcast by the base class with its
        // original bundle.
        super.broadcastSuccess(action, data, bundle);
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens the service lobby of a plugin (recruitment or consumption).
     */
    public void openPlugin(Context context, String pluginId) {
        Bundle bundle = new Bundle();
        // Note the upper-case "PLUGIN_ID" key, unlike the "plugin_id" key the list requests put in
        // their answers' bundle.
        bundle.putString("PLUGIN_ID", pluginId);
        startNormalActivity(context, ServiceListFragment.class, bundle);
    }

    /**
     * Opens a lobby service to take it: recruitment and consumption services in their own detail
     * screens (hall mode), the others in the service details.
     */
    public void toServiceDetail(Fragment fragment, int serviceId, String pluginId) {
        Bundle bundle = new Bundle();
        bundle.putInt("serviceId", serviceId);
        // hall true marks the lobby copy; gotoServiceDetails passes false for the same screens, so
        // the chosen fragment can tell the two entries apart.
        bundle.putBoolean("hall", true);
        // The result comes back to this fragment under ExtraKeys.REQUEST_CODE_SERVICE whichever of
        // the three screens detailScreen picks.
        startNormalActivityForResult(fragment, detailScreen(pluginId, ServiceDetailsFragment.class), bundle,
                ExtraKeys.REQUEST_CODE_SERVICE);
    }

    /**
     * Opens one of my services (charge: the service is charged, its abort actions are hidden).
     */
    public void gotoServiceDetails(Context context, int serviceId, boolean charge, String pluginId) {
        Bundle bundle = new Bundle();
        bundle.putInt("serviceId", serviceId);
        bundle.putBoolean("hall", false);
        bundle.putBoolean("charge", charge);
        startNormalActivity(context, detailScreen(pluginId, MyserviceDetailsFragment.class), bundle);
    }

    /**
     * Compares the constant against pluginId, so a null or unknown pluginId never throws and falls
     * through to the caller's default. Example: Recruitment's value selects
     * RecruitmentServiceDetailsFragment whether called from the lobby or from my services.
     */
    private static Class<? extends Fragment> detailScreen(String pluginId, Class<? extends Fragment> other) {
        if (PluginType.Recruitment.getValue().equals(pluginId)) {
            return RecruitmentServiceDetailsFragment.class;
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            return ReservationServiceDetailsFragment.class;
        }
        return other;
    }

    /**
     * Opens a service's follow-up records; records may be added while status is 0 or 1.
     */
    public void gotoServiceHistory(Context context, int serviceId, int status) {
        Bundle bundle = new Bundle();
        // The record, delete and remark screens take the id as "SERVICE_ID", while the detail
        // screens use "serviceId".
        bundle.putInt("SERVICE_ID", serviceId);
        bundle.putInt("status", status);
        startNormalActivity(context, ServiceHistoryFragment.class, bundle);
    }

    /**
     * Opens the records of a service the user wrote, to delete some.
     */
    public void deleteHistory(Fragment fragment, int serviceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("SERVICE_ID", serviceId);
        // Opened for a result so the caller can reload when records were deleted.
        startNormalActivityForResult(fragment, ServiceHistoryOfMyListFragment.class, bundle, RequestCodes.REFRESH_VIEW);
    }

    /**
     * Opens a service's work remarks.
     */
    public void gotoRemark(Context context, int serviceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("SERVICE_ID", serviceId);
        startNormalActivity(context, ServiceRemarksFragment.class, bundle);
    }

    /**
     * Opens the search of my services.
     */
    public void gotoSearch(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise.
        startNormalActivity(fragment.getActivity(), SearchMyServiceMainFragment.class, null);
    }

    /**
     * Opens the filter of my services; it answers RESULT_OK with the query as "key_query_bean".
     */
    public void gotoSearchFilter(Fragment fragment, MyServiceListQueryBean queryBean) {
        Bundle bundle = new Bundle();
        // The query bean is passed as a Parcelable, so the filter screen works on its own copy and
        // hands the edited query back.
        bundle.putParcelable("key_query_bean", queryBean);
        startNormalActivityForResult(fragment, MyServiceListFilterFragment.class, bundle, ExtraKeys.REQUEST_SERVICE_FILTER);
    }

    // ---------------------------------------------------------------- my services

    /**
     * The first page of my services of a plugin ("all:all" for every plugin) with a status filter
     * (0 all, 1 serving, 2 finished, 3 closed) and the query's fields; the bundle carries
     * "plugin_id".
     */
    public void requestList(String pluginId, int filterCode, JSONObject query) {
        // Overloads the base class's requestList with other parameters; this and requestMoreList
        // both go through the private boolean overload below.
        requestMyServiceList(pluginId, filterCode, query, false);
    }

    public void requestMoreList(String pluginId, int filterCode, JSONObject query) {
        requestMyServiceList(pluginId, filterCode, query, true);
    }

    /**
     * My services matching the query, up to pageSize of them in one page.
     */
    public void requestMyServiceList(String pluginId, int filterCode, JSONObject query, int pageSize) {
        // Same parameters as the paged list, but the page is fixed at index 1 and the caller's
        // size, and it goes through request rather than requestList.
        Map<String, Object> params = myServiceParams(pluginId, filterCode, query);
        params.put("pageIndex", 1);
        params.put("pageSize", pageSize);
        // Uses the MyService_List action, so paged-list listeners receive this answer too. Its
        // type is MyServicePage, not an exact ListResponseData, so broadcastSuccess passes it on
        // unwrapped.
        request("service/mine", params, ActionType.MyService_List, MyServicePage.class, null, pluginBundle(pluginId));
    }

    /**
     * Chosen over the public overload by the boolean argument (the public one takes an int page
     * size).
     */
    private void requestMyServiceList(String pluginId, int filterCode, JSONObject query, boolean loadMore) {
        requestList("service/mine", myServiceParams(pluginId, filterCode, query), ActionType.MyService_List,
                MyServiceItemBean.class, null, loadMore, pluginBundle(pluginId));
    }

    private static Map<String, Object> myServiceParams(String pluginId, int filterCode, JSONObject query) {
        Map<String, Object> params = params("pluginId", pluginId, "filterCode", filterCode);
        if (query != null) {
            // Query keys are added after pluginId and filterCode, so a query carrying either key
            // overrides the argument. Example: query {"filterCode":2} sends 2 whatever filterCode
            // was given.
            for (Iterator<String> keys = query.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, query.opt(key));
            }
        }
        return params;
    }

    private static Bundle pluginBundle(String pluginId) {
        Bundle bundle = new Bundle();
        // Every my-services answer carries the plugin id, so a screen can drop answers meant for
        // another plugin's list.
        bundle.putString("plugin_id", pluginId);
        return bundle;
    }

    /**
     * A page of my services read whole from the answer (for the search, which asks one page).
     */
    public static class MyServicePage extends MyServiceListViewData implements com.xw.fwcore.interfaces.IProtocolBean {
        @org.codehaus.jackson.annotate.JsonCreator
        public MyServicePage(@org.codehaus.jackson.annotate.JsonProperty("list") List<MyServiceItemBean> list,
                             @org.codehaus.jackson.annotate.JsonProperty("total") int total,
                             @org.codehaus.jackson.annotate.JsonProperty("pageIndex") int pageIndex,
                             @org.codehaus.jackson.annotate.JsonProperty("pageSize") int pageSize) {
            // A missing or null "list" becomes an empty list, so the view data never receives null
            // items.
            super(list != null ? list : new ArrayList<MyServiceItemBean>(), total, pageIndex, pageSize);
        }
    }

    /**
     * The cities my services are in.
     */
    public void loadServiceCities() {
        request("service/cities", params(), ActionType.MyService_City_List, ServiceCityListData.class, null, null);
    }

    /**
     * One of my services with its merchant, contract, latest records and customer service.
     */
    public void requestMyServiceDetails(int serviceId) {
        request("service/myDetail", params("serviceId", serviceId), ActionType.MyService_Details,
                MyServiceDetailsComboBean.class, null, null);
    }

    /**
     * A lobby service with its merchant, contract, latest records and customer service.
     */
    public void requestHallServiceDetails(int serviceId) {
        request("service/hallDetail", params("serviceId", serviceId), ActionType.Service_Details,
                ServiceDetailsComboBean.class, null, null);
    }

    /**
     * Takes a lobby service; the answer's value is the service's id. The calling id comes back in
     * the bundle as ExtraKeys.CALLING_ID.
     */
    public void takeService(int serviceId, int callingId) {
        Bundle bundle = new Bundle();
        // The caller's id returns unchanged in the answer's bundle, so several screens waiting on
        // Service_Take can each pick their own answer.
        bundle.putInt(ExtraKeys.CALLING_ID, callingId);
        request("service/take", params("serviceId", serviceId), ActionType.Service_Take, RemarkData.class, null, bundle);
    }

    public void takeService(int serviceId) {
        // Default calling id 0 for callers that need no tag.
        takeService(serviceId, 0);
    }

    /**
     * Applies to abandon one of my services (only while it is followed).
     */
    public void abortService(int serviceId) {
        request("service/abort", params("serviceId", serviceId), ActionType.Service_Abort, null, null, null);
    }

    /**
     * Withdraws the application to abandon.
     */
    public void cancelAbortService(int serviceId) {
        request("service/cancelAbort", params("serviceId", serviceId), ActionType.Service_CancelAbort, null, null, null);
    }

    /**
     * Releases the services a staff member serves (an employee leaving).
     */
    public void releaseService(int userId, int serviceId, int type) {
        // All three values go to the server unchecked; type is passed as given.
        request("service/release", params("userId", userId, "serviceId", serviceId, "type", type),
                ActionType.Service_Release_Css, null, null, null);
    }

    // ---------------------------------------------------------------- lifecycle

    /**
     * The delay page of a service: its end date and earlier delay requests.
     */
    public void getDelayInfo(int serviceId, int mode) {
        // mode is sent to the server as given, and the answer is read as ServiceDelayInfoBean and
        // then built into DelayInfoViewData.
        request("service/delayInfo", params("serviceId", serviceId, "mode", mode), ActionType.DelayService_GetInfo,
                ServiceDelayInfoBean.class, DelayInfoViewData.class, null);
    }

    /**
     * Applies to extend a service by days.
     */
    public void addDelay(int serviceId, int days, String remark) {
        request("service/delay", params("serviceId", serviceId, "days", days, "remark", remark),
                ActionType.DelayService_Add, null, null, null);
    }

    /**
     * Closes a service for a reason (1-based, the order of xwc_close_reson).
     */
    public void closeService(int serviceId, int reasonId) {
        request("service/close", params("serviceId", serviceId, "reasonId", reasonId), ActionType.Service_Close,
                null, null, null);
    }

    /**
     * Puts a service back online until the given day (month 1-based).
     */
    public void requestReopen(int serviceId, int year, int month, int day) {
        request("service/reopen", params("serviceId", serviceId, "year", year, "month", month, "day", day),
                ActionType.Service_Reopen, null, null, null);
    }

    // ---------------------------------------------------------------- records and remarks

    /**
     * The first page of a service's follow-up records, the newest first.
     */
    public void loadHistory(int serviceId) {
        // loadHistory and loadMore share path and action, differing only in the page flag (false,
        // then true).
        requestList("service/history/list", params("serviceId", serviceId), ActionType.Service_History_List,
                ServiceHistoryItemBean.class, null, false, null);
    }

    public void loadMore(int serviceId) {
        requestList("service/history/list", params("serviceId", serviceId), ActionType.Service_History_List,
                ServiceHistoryItemBean.class, null, true, null);
    }

    /**
     * The first page of the records of a service that the user wrote.
     */
    public void loadMyServiceHistory(int serviceId) {
        // Same pattern with the "mine" path and its own action, which broadcastSuccess wraps in
        // ServiceHistoryListViewData instead of ServiceHistoryViewData.
        requestList("service/history/mine", params("serviceId", serviceId), ActionType.Service_History_Of_MyList,
                ServiceHistoryItemBean.class, null, false, null);
    }

    public void loadMoreMyServiceHistory(int serviceId) {
        requestList("service/history/mine", params("serviceId", serviceId), ActionType.Service_History_Of_MyList,
                ServiceHistoryItemBean.class, null, true, null);
    }

    /**
     * Adds a follow-up record to a service.
     */
    public void addServiceHistory(int serviceId, int type, String content) {
        request("service/history/add", params("serviceId", serviceId, "type", type, "content", content),
                ActionType.Service_History_Add, null, null, null);
    }

    /**
     * Changes the text of one of my records.
     */
    public void updateServiceHistory(int recordId, String content) {
        // Records are addressed by their own id under "id", not by the service id.
        request("service/history/update", params("id", recordId, "content", content),
                ActionType.Service_History_Update, null, null, null);
    }

    /**
     * Deletes my records with these ids.
     */
    public void deleteServiceHistories(JSONArray ids) {
        // The JSON array becomes a List; a null array gives an empty list, and the request is
        // still sent with it.
        request("service/history/delete", params("ids", toList(ids)), ActionType.Service_History_Batch_Delete,
                null, null, null);
    }

    public void deleteServiceHistory(int recordId) {
        // A single id is wrapped in a one-item list and sent to the batch path with the batch
        // action, so single and batch deletes reach the same listeners.
        List<Object> ids = new ArrayList<Object>();
        ids.add(recordId);
        request("service/history/delete", params("ids", ids), ActionType.Service_History_Batch_Delete, null, null, null);
    }

    /**
     * The first page of a service's work remarks, the newest first.
     */
    public void loadServiceRemarks(int serviceId) {
        requestList("service/remark/list", params("serviceId", serviceId), ActionType.Service_Remarks_List,
                ServiceRemarksItemBean.class, null, false, null);
    }

    public void loadMoreServiceRemarks(int serviceId) {
        requestList("service/remark/list", params("serviceId", serviceId), ActionType.Service_Remarks_List,
                ServiceRemarksItemBean.class, null, true, null);
    }

    /**
     * Adds a work remark to a service.
     */
    public void addServiceRemark(int serviceId, int type, String text) {
        request("service/remark/add", params("serviceId", serviceId, "type", type, "text", text),
                ActionType.Service_Remarks_Add, null, null, null);
    }

    /**
     * Changes the text of one of my remarks.
     */
    public void updateRemark(int remarkId, String text) {
        request("service/remark/update", params("id", remarkId, "text", text), ActionType.Service_Remark_Update,
                null, null, null);
    }

    /**
     * Deletes one of my remarks.
     */
    public void deleteRemark(int remarkId) {
        // Same one-item-list pattern as deleteServiceHistory, using the remark delete path.
        List<Object> ids = new ArrayList<Object>();
        ids.add(remarkId);
        request("service/remark/delete", params("ids", ids), ActionType.Service_Remark_Batch_Delete, null, null, null);
    }

    private static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        // The null check sits in the loop condition, so a null array yields an empty list; each
        // element is kept as opt returns it, with no conversion.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }
}
