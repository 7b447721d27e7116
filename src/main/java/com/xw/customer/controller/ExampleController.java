/*
 * Starts the example screens and loads, marks and saves examples for them. Screen methods choose a
 * fragment from the plugin id and fill a Bundle, and the detail and write-up screens differ per
 * plugin, as chosen by gotoExampleDetail and remarkScreen. Most requests go through the inherited
 * request or requestList with a bean class and an ActionType. loadExampleDetails and
 * loadRequirementsOfService instead use the local post, which reads the raw answer through a
 * Reader and broadcasts only after reading has finished. Both of these broadcast Example_Details,
 * so the case screen receives the service's requirements from either one.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.base.util.Logger;
import com.xw.common.constant.PluginType;
import com.xw.common.model.base.BaseModel;
import com.xw.common.model.base.ModelRequest;
import com.xw.common.net.RequestCallback;
import com.xw.common.net.RequestError;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.parameter.ExampleSearchObject;
import com.xw.customer.protocolbean.example.ExampleDetailComboBean;
import com.xw.customer.protocolbean.example.ExampleDetailInfoBean;
import com.xw.customer.protocolbean.example.ExampleDetailsComboBean;
import com.xw.customer.protocolbean.example.ExampleItemBean2;
import com.xw.customer.protocolbean.example.ExampleRemarkBean;
import com.xw.customer.protocolbean.requirement.RequirementItemBean;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.customer.view.example.ExampleArticleFragment;
import com.xw.customer.view.example.ExampleDetailsFragment;
import com.xw.customer.view.example.ExampleListFilterFragment;
import com.xw.customer.view.example.ExampleProcessEditFragment;
import com.xw.customer.view.example.ExampleRemarkFragment;
import com.xw.customer.view.example.ExampleTransferAndSitingDetailFragment;
import com.xw.customer.view.example.FindshopExampleRemarkFragment;
import com.xw.customer.view.example.NewExampleListFragment;
import com.xw.customer.view.example.RecruitmentExampleDetailsFragment;
import com.xw.customer.view.example.RecruitmentExampleRemarkFragment;
import com.xw.customer.view.example.TransferExampleRemarkFragment;
import com.xw.customer.viewdata.example.ExampleDetailViewData;
import com.xw.customer.viewdata.example.ExampleDetailsViewData;
import com.xw.customer.viewdata.example.ExampleFindShopDetailsViewData;
import com.xw.customer.viewdata.example.ExampleRemarkData;
import com.xw.customer.viewdata.example.ExampleTransferDetailsViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.network.RequestSender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Examples (cases of finished services): the lists and their search, a case's details, marking
 * (recommending) a case, and writing up the case of a service (procedure, photos, article).
 */
public class ExampleController extends BaseController {

    private ExampleController() {
    }

    /**
     * Returns the shared instance, which the holder's class initialization builds once, on the
     * first call.
     */
    public static ExampleController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ExampleController INSTANCE = new ExampleController();
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens the examples of a plugin in a city.
     */
    public void showExamples(Context context, String pluginId, int cityId) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        bundle.putInt("city_id", cityId);
        startNormalActivity(context, NewExampleListFragment.class, bundle);
    }

    /**
     * Opens the advanced search of the examples; the chosen filter comes back as
     * RESULT_EXAMPLE_FILTER with "extras_data".
     */
    public void gotoExampleSearch(Fragment fragment, String pluginId, ExampleSearchObject searchObject) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        bundle.putSerializable("extras_data", searchObject);
        startNormalActivityForResult(fragment, ExampleListFilterFragment.class, bundle, RequestCodes.REQUEST_CODE_SEARCH);
    }

    /**
     * Opens an example: a transfer or find-shop example with its deal, a recruitment case, or
     * another case by its service.
     */
    public void gotoExampleDetail(Context context, int serviceId, int type, int exampleId, String pluginId) {
        Bundle bundle = new Bundle();
        bundle.putInt("serviceId", serviceId);
        bundle.putInt("example_id", exampleId);
        Class<? extends Fragment> screen;
        // Each constant's value is compared against pluginId. A null pluginId therefore matches no
        // plugin and opens ExampleDetailsFragment.
        if (PluginType.TransferShop.getValue().equals(pluginId) || PluginType.FindShop.getValue().equals(pluginId)) {
            screen = ExampleTransferAndSitingDetailFragment.class;
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            // type goes under SOURCE_ID for recruitment and under TYPE for other plugins. For
            // transfer and find-shop it is not put at all.
            bundle.putInt(BundleKeys.SOURCE_ID, type);
            screen = RecruitmentExampleDetailsFragment.class;
        } else {
            bundle.putInt(BundleKeys.TYPE, type);
            screen = ExampleDetailsFragment.class;
        }
        startNormalActivity(context, screen, bundle);
    }

    /**
     * Opens the cases of a business's kind in its city (the business's 案例 button).
     */
    public void showCases(Context context, String pluginId, int businessId, int cityId) {
        showExamples(context, pluginId, cityId);
    }

    /**
     * Opens the write-up of a service's case (exampleId 0: a new one) for a result.
     */
    public void openExampleEdit(Fragment fragment, String pluginId, int serviceId, int exampleId) {
        // Opens the same screen with the same Bundle as gotoExample, but from a fragment with
        // REQUEST_EXAMPLE_UPDATE, so that code reaches the caller's onActivityResult.
        startNormalActivityForResult(fragment, remarkScreen(pluginId), remarkBundle(serviceId, exampleId),
                RequestCodes.REQUEST_EXAMPLE_UPDATE);
    }

    /**
     * Opens the write-up of a service's case (exampleId 0: a new one).
     */
    public void gotoExample(Context context, String pluginId, int serviceId, int exampleId) {
        startNormalActivity(context, remarkScreen(pluginId), remarkBundle(serviceId, exampleId));
    }

    /**
     * Picks the write-up screen by plugin. Find-shop, transfer and recruitment each have their own
     * screen, and any other id, null included, gets the generic ExampleRemarkFragment.
     */
    private static Class<? extends Fragment> remarkScreen(String pluginId) {
        if (PluginType.FindShop.getValue().equals(pluginId)) {
            return FindshopExampleRemarkFragment.class;
        } else if (PluginType.TransferShop.getValue().equals(pluginId)) {
            return TransferExampleRemarkFragment.class;
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            return RecruitmentExampleRemarkFragment.class;
        }
        return ExampleRemarkFragment.class;
    }

    /**
     * The keys serviceId and example_id are the same ones gotoExampleDetail uses, so detail and
     * write-up screens read the same names.
     */
    private static Bundle remarkBundle(int serviceId, int exampleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("serviceId", serviceId);
        bundle.putInt("example_id", exampleId);
        return bundle;
    }

    /**
     * Opens the article editor; the article comes back as RESULT_EXAMPLE_ARTICLE.
     */
    public void editArticle(Fragment fragment, String title, String url, PhotoParam photo) {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", title);
        bundle.putString("key_url", url);
        // The photo is passed as a Serializable PhotoParam. setExampleArticle later turns it into
        // an object holding id and url for the server.
        bundle.putSerializable("key_photo", photo);
        startNormalActivityForResult(fragment, ExampleArticleFragment.class, bundle, RequestCodes.REQUEST_EDIT_ARTICLE);
    }

    /**
     * Opens the procedure editor; the text comes back as RESULT_EDIT_PROCESS.
     */
    public void editProcedure(Fragment fragment, String title, String hint, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", title);
        bundle.putString("key_hint_text", hint);
        bundle.putString("key_content", content);
        startNormalActivityForResult(fragment, ExampleProcessEditFragment.class, bundle, RequestCodes.REQUEST_EDIT_PROCEDURE);
    }

    /**
     * Hands off to BusinessController, so both controllers open web pages the same way.
     */
    public void openWebPage(Context context, String title, String url) {
        BusinessController.getInstance().openWebPage(context, title, url);
    }

    // ---------------------------------------------------------------- lists

    /**
     * The examples of a plugin in a city that fit the search (first page).
     */
    public void refreshExampleList(int cityId, String pluginId, JSONObject search) {
        exampleList(cityId, pluginId, search, false);
    }

    public void loadMoreExampleList(int cityId, String pluginId, JSONObject search) {
        exampleList(cityId, pluginId, search, true);
    }

    public void requestExampleList(int cityId, String pluginId, int industryId, int districtId, int maxArea, int minArea,
                                   int orderby) {
        // Builds an ExampleSearchObject from the five filters and turns it into JSON with
        // toJSONObject. It then takes the same merging path as the JSON overloads.
        exampleList(cityId, pluginId, search(industryId, districtId, maxArea, minArea, orderby).toJSONObject(), false);
    }

    public void loadMoreExampleList(int cityId, String pluginId, int industryId, int districtId, int maxArea, int minArea,
                                    int orderby) {
        exampleList(cityId, pluginId, search(industryId, districtId, maxArea, minArea, orderby).toJSONObject(), true);
    }

    private static ExampleSearchObject search(int industryId, int districtId, int maxArea, int minArea, int orderby) {
        ExampleSearchObject search = new ExampleSearchObject();
        search.industryId = industryId;
        search.districtId = districtId;
        search.maxArea = maxArea;
        search.minArea = minArea;
        search.orderby = orderby;
        return search;
    }

    private void exampleList(int cityId, String pluginId, JSONObject search, boolean loadMore) {
        // cityId and pluginId are put first, and each key of search is copied in afterwards. A
        // search that also carries cityId or pluginId therefore overrides the argument. Example:
        // cityId 3, pluginId "p" and search {"industryId":5} send cityId 3, pluginId "p" and
        // industryId 5.
        Map<String, Object> params = params("cityId", cityId, "pluginId", pluginId);
        // A null search adds nothing, so only the city and plugin parameters are sent.
        if (search != null) {
            for (java.util.Iterator<String> keys = search.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // The key comes from keys(), so opt returns the stored object as it is, including
                // a nested JSONObject or JSONArray.
                params.put(key, search.opt(key));
            }
        }
        requestList("example/list", params, ActionType.Example_List, ExampleItemBean2.class, null, loadMore, null);
    }

    // ---------------------------------------------------------------- a case

    /**
     * A transfer or find-shop example with its opportunity's summary and its service's dynamics.
     */
    public void getExampleDetailCombo(int exampleId) {
        // The answer is parsed straight into ExampleDetailComboBean with no view-data class,
        // unlike getExampleDetail, which maps its bean to ExampleDetailViewData.
        request("example/detailCombo", params("exampleId", exampleId), ActionType.Example_getExampleDetailCombo,
                ExampleDetailComboBean.class, null, null);
    }

    /**
     * The case of a service: the views get its requirements (ExampleDetailsViewData) with the
     * case, the service and its customer service in "extras_data" (ExampleDetailsComboBean).
     */
    public void loadExampleDetails(int serviceId) {
        // Goes through post instead of request because one answer feeds two things. The
        // requirements array becomes the view data, and the whole object becomes the combo bean in
        // the Bundle.
        post("example/details", params("serviceId", serviceId), ActionType.Example_Details, new Reader() {
            @Override
            public Runnable read(String data) throws Exception {
                JSONObject json = new JSONObject(data);
                // The whole answer is parsed as the combo bean. A malformed answer has already
                // thrown at new JSONObject above, before this parse runs.
                ExampleDetailsComboBean combo = BaseModel.parse(json.toString(), ExampleDetailsComboBean.class);
                // optJSONArray returns null when "requirements" is missing or is not an array, and
                // what that becomes is left to InfoDialogController.parseList.
                final ExampleDetailsViewData viewData = new ExampleDetailsViewData(
                        InfoDialogController.parseList(json.optJSONArray("requirements"), RequirementItemBean.class));
                final Bundle bundle = new Bundle();
                bundle.putSerializable("extras_data", combo);
                // All parsing finishes before this Runnable is built. The success broadcast
                // therefore goes out only once both the view data and the Bundle are complete.
                return new Runnable() {
                    @Override
                    public void run() {
                        broadcastSuccess(ActionType.Example_Details, viewData, bundle);
                    }
                };
            }
        });
    }

    /**
     * The requirements of a service alone (no "extras_data"), to the case's views.
     */
    void loadRequirementsOfService(int serviceId, int status) {
        // This method is package-private. It shares Example_Details with loadExampleDetails but
        // reads "list" instead of "requirements" and broadcasts a null Bundle, so a listener that
        // needs the combo from "extras_data" must allow for it being absent.
        post("requirement/ofService", params("serviceId", serviceId, "status", status), ActionType.Example_Details, new Reader() {
            @Override
            public Runnable read(String data) throws Exception {
                final ExampleDetailsViewData viewData = new ExampleDetailsViewData(InfoDialogController.parseList(
                        new JSONObject(data).optJSONArray("list"), RequirementItemBean.class));
                return new Runnable() {
                    @Override
                    public void run() {
                        broadcastSuccess(ActionType.Example_Details, viewData, null);
                    }
                };
            }
        });
    }

    /**
     * A find-shop case with its requirement, service and customer service.
     */
    public void requestDetail(int exampleId) {
        request("example/findShopDetails", params("exampleId", exampleId), ActionType.Example_FindShop_Details,
                ExampleFindShopDetailsViewData.class, null, null);
    }

    /**
     * A transfer case with its requirement, service and customer service.
     */
    public void fetchTransferDetails(int exampleId) {
        request("example/transferDetails", params("exampleId", exampleId), ActionType.Example_Transfer_Details,
                ExampleTransferDetailsViewData.class, null, null);
    }

    /**
     * Marks a case as recommended (to show it to customers).
     */
    public void recommendExample(int exampleId, int type) {
        request("example/recommend", params("exampleId", exampleId, "type", type), ActionType.Example_Recommend, null,
                null, null);
    }

    // ---------------------------------------------------------------- writing a case

    /**
     * An example to complete.
     */
    public void getExampleDetail(int exampleId) {
        request("example/detail", params("exampleId", exampleId), ActionType.Example_getExampleDetail,
                ExampleDetailInfoBean.class, ExampleDetailViewData.class, null);
    }

    /**
     * The case written so far of a service (photos and remark).
     */
    public void requestRemark(int serviceId) {
        request("example/remark", params("serviceId", serviceId), ActionType.Example_Get, ExampleRemarkBean.class,
                ExampleRemarkData.class, null);
    }

    /**
     * Saves the case of a service: its photos, procedure and the plugin's content.
     */
    public void setExample(int serviceId, JSONArray photos, String procedure, JSONObject content) {
        // photos and content go into the map as a JSONArray and a JSONObject, not as strings,
        // while procedure is plain text.
        request("example/set", params("serviceId", serviceId, "photos", photos, "procedure", procedure, "content", content),
                ActionType.Example_Set, null, null, null);
    }

    /**
     * Saves the article (media report) of an example.
     */
    public void setExampleArticle(int exampleId, String url, String title, PhotoParam photo) {
        // The photo becomes an object holding id and url. If the photo is null, or building the
        // object throws, articlePhoto is sent as null and the request goes out anyway.
        JSONObject articlePhoto = null;
        if (photo != null) {
            try {
                articlePhoto = new JSONObject().put("id", photo.getId()).put("url", photo.getUrl());
            } catch (Exception e) {
                articlePhoto = null;
            }
        }
        request("example/article", params("exampleId", exampleId, "articleUrl", url, "articleTitle", title,
                "articlePhoto", articlePhoto), ActionType.Example_Set_Article, null, null, null);
    }

    // ---------------------------------------------------------------- plumbing

    /** Reads an answer; what it returns hands the answer on. */
    private interface Reader {
        /**
         * Called on the success callback with the raw answer, and it may throw while parsing. The
         * Runnable it returns does the broadcast, and post runs that Runnable outside its try.
         */
        Runnable read(String data) throws Exception;
    }

    private void post(String path, Map<String, Object> params, final ActionType action, final Reader reader) {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(ModelRequest request, String data) {
                Runnable handOn;
                try {
                    // Any exception while reading, whether from JSON or from parsing, becomes a
                    // failure broadcast with RequestError.NETWORK. The screen's error path then
                    // handles bad data the same way as a network fault.
                    handOn = reader.read(data);
                } catch (Exception e) {
                    Logger.e("ExampleController", "post>>>unreadable answer of " + action + ": " + e);
                    broadcastFail(action, new ErrorInfo(RequestError.NETWORK, "数据错误"), null);
                    return;
                }
                // The hand-on runs outside the try, so an exception thrown during the success
                // broadcast is not reported back as a read failure.
                handOn.run();
            }

            @Override
            public void onError(RequestError error) {
                // A network error keeps the request error's own code and message.
                broadcastFail(action, new ErrorInfo(error.getCode(), error.getMessage()), null);
            }
        };
        // The same callback is given both to the ModelRequest and to send.
        RequestSender.getInstance().send(new ModelRequest(path, action, callback), params, callback);
    }
}
