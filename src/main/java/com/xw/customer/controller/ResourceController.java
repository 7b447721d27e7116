/*
 * Drives the resource screens and requests. Screen methods open my resources, add and edit forms,
 * details, filters, matching and search. Searches all go through one private openSearch that wraps
 * a result class name and its arguments for the shared search container. Request methods cover
 * system resources matched to a service or a recruiting position, platform "latest" and
 * "reference" lists, and my résumé and transfer resources. Paged requests come in refresh and
 * load-more pairs that meet in one private helper and differ only in the loadMore flag. The
 * caller's type, tag or source id is echoed in the bundle so screens sharing an ActionType can
 * route answers.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;

import com.xw.base.util.PhoneCallHelper;
import com.xw.common.constant.Constants;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.protocolbean.business.OpportunityInfoBean;
import com.xw.customer.protocolbean.myresource.MyResourceQueryBean;
import com.xw.customer.protocolbean.myresource.MyResumeResourceListItem;
import com.xw.customer.protocolbean.myresource.MyTransferResourceListItem;
import com.xw.customer.protocolbean.myresource.ResourceMatchLatestReferListItem;
import com.xw.customer.protocolbean.myresource.match.ResourceMatchRecruitmentItemBean;
import com.xw.customer.protocolbean.myresource.match.ResourceMatchSitingBySystemListItem;
import com.xw.customer.protocolbean.myresource.match.ResourceMatchSitingItemBean;
import com.xw.customer.protocolbean.myresource.match.ResourceMatchTransferBySystemListItem;
import com.xw.customer.protocolbean.myresource.match.ResourceMatchTransferItemBean;
import com.xw.customer.view.common.BaseSearchMainFragment;
import com.xw.customer.view.myresource.AddResumeResourceStep1Fragment;
import com.xw.customer.view.myresource.MyResourcePagerFilterFragment;
import com.xw.customer.view.myresource.MyResourcePagerFragment;
import com.xw.customer.view.myresource.ResourceSearchManagerFragment;
import com.xw.customer.view.myresource.ResumeDetailFragment;
import com.xw.customer.view.myresource.TransferDetailFragment;
import com.xw.customer.view.myresource.UpdateResumeResourceFragment;
import com.xw.customer.view.publish.PublishSitingFragment;
import com.xw.customer.view.publish.PublishTransferFragment;
import com.xw.customer.view.recommendation.RecommendFragment;
import com.xw.customer.view.recommendation.RecommendSitingResourceDetailFragment;
import com.xw.customer.view.recommendation.RecommendSystemResourcePagerFragment;
import com.xw.customer.view.recommendation.RecommendTransferResourceDetailFragment;
import com.xw.customer.view.resource.AddResourceFragment;
import com.xw.customer.viewdata.myresource.MyResourceCityListData;
import com.xw.customer.viewdata.myresource.MyResourceDetailViewData;
import com.xw.customer.viewdata.myresource.MyResumeResourceDetailViewData;
import com.xw.customer.viewdata.myresource.RecommendResourceDetailViewData;
import com.xw.customer.viewdata.myresource.SitingResourceData;
import com.xw.fwcore.model.RemarkData;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * Resources: the system's shop and siting resources matched to a service (to recommend), my own
 * resources and résumé resources, and the screens for them.
 */
public class ResourceController extends BaseController {

    /**
     * Private so that the holder below creates the only instance.
     */
    private ResourceController() {
    }

    public static ResourceController getInstance() {
        // InstanceHolder is initialized on first access, so the single instance is created lazily.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ResourceController INSTANCE = new ResourceController();
    }

    // ---- screens ----

    /**
     * 我的资源
     */
    public void open(Fragment fragment) {
        // The activity comes from the fragment, so the fragment must be attached or getActivity
        // returns null.
        startNormalActivity(fragment.getActivity(), MyResourcePagerFragment.class, new Bundle());
    }

    /**
     * 选择添加的资源类型
     */
    public void gotoAddResource(Context context) {
        startNormalActivity(context, AddResourceFragment.class, new Bundle());
    }

    /**
     * 添加转铺/选址资源（发布）
     */
    public void gotoAddResource(Context context, int type) {
        // Only RESOURCE_TYPE_SITTING opens the siting form; any other value, including unknown
        // ones, opens the transfer form.
        startNormalActivity(context, type == Constants.RESOURCE_TYPE_SITTING ? PublishSitingFragment.class : PublishTransferFragment.class, new Bundle());
    }

    /**
     * 填写/完善简历资源；editType 0 新增，1 完善
     */
    public void gotoAddResource(Fragment fragment, Serializable resume, String mobile, int editType) {
        Bundle bundle = new Bundle();
        // The résumé goes in under the literal key "BEAN" as any Serializable, and may be null for
        // a new entry.
        bundle.putSerializable("BEAN", resume);
        bundle.putString(ExtraKeys.MOBILE, mobile);
        bundle.putInt(ExtraKeys.EDIT_TYPE, editType);
        // The form reports back under REQUEST_CODE_COMPLETE_RESUME.
        startNormalActivityForResult(fragment, UpdateResumeResourceFragment.class, bundle, ExtraKeys.REQUEST_CODE_COMPLETE_RESUME);
    }

    /**
     * 添加简历资源（先查手机号）
     */
    public void openAddResource(Context context) {
        startNormalActivity(context, AddResumeResourceStep1Fragment.class, new Bundle());
    }

    /**
     * 简历资源详情，按手机号
     */
    public void openDetail(Fragment fragment, String mobile) {
        Bundle bundle = new Bundle();
        // The mobile number is passed under KEY_RESOURCE_ID, so it is the detail screen's
        // identifier for a résumé.
        bundle.putString(ExtraKeys.KEY_RESOURCE_ID, mobile);
        startNormalActivityForResult(fragment, ResumeDetailFragment.class, bundle, ExtraKeys.REQUEST_CODE_REFRESH);
    }

    public void callMobile(Fragment fragment, String mobile) {
        // Dialing goes through PhoneCallHelper with the fragment's activity.
        PhoneCallHelper.call(fragment.getActivity(), mobile);
    }

    public void gotoFilter(Fragment fragment, MyResourceQueryBean queryBean, int mode) {
        Bundle bundle = new Bundle();
        // The query bean is parcelled into the bundle, and mode goes under RESOURCE_TYPE.
        bundle.putParcelable("key_query_bean", queryBean);
        bundle.putInt(ExtraKeys.RESOURCE_TYPE, mode);
        startNormalActivityForResult(fragment, MyResourcePagerFilterFragment.class, bundle, ExtraKeys.REQUEST_FILTER);
    }

    public void gotoTransferResourceDetail(Fragment fragment, int resourceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("resourceId", resourceId);
        // RESOURCE_TYPE is always 1 here, whatever resource is shown.
        bundle.putInt(ExtraKeys.RESOURCE_TYPE, 1);
        startNormalActivityForResult(fragment, TransferDetailFragment.class, bundle, ExtraKeys.REQUEST_RESOURCE_CHANGED);
    }

    /**
     * 系统选址资源详情，推荐给服务serviceId
     */
    public void gotoSitingDetail(Fragment fragment, int serviceId, int resourceId, int fromType) {
        startNormalActivityForResult(fragment, RecommendSitingResourceDetailFragment.class,
                resourceBundle(serviceId, resourceId, fromType), ExtraKeys.REQUEST_RESOURCE_CHANGED);
    }

    /**
     * 系统转铺资源详情，推荐给服务serviceId
     */
    public void gotoTransferDetail(Fragment fragment, int serviceId, int resourceId, int fromType) {
        startNormalActivityForResult(fragment, RecommendTransferResourceDetailFragment.class,
                resourceBundle(serviceId, resourceId, fromType), ExtraKeys.REQUEST_RESOURCE_CHANGED);
    }

    /**
     * Builds the arguments shared by the siting and transfer recommend detail screens, under the
     * keys "resourceId", "SERVICE_ID" and FROM_TYPE.
     */
    private static Bundle resourceBundle(int serviceId, int resourceId, int fromType) {
        Bundle bundle = new Bundle();
        bundle.putInt("resourceId", resourceId);
        bundle.putInt("SERVICE_ID", serviceId);
        bundle.putInt(ExtraKeys.FROM_TYPE, fromType);
        return bundle;
    }

    /**
     * 平台匹配：给服务或商机id推荐的最新/参考资源
     */
    public void gotoMatch(Fragment fragment, String pluginId, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        // The id goes under the literal key "ID"; per the comment above it may be a service or an
        // opportunity id.
        bundle.putInt("ID", id);
        startNormalActivity(fragment.getActivity(), RecommendSystemResourcePagerFragment.class, bundle);
    }

    /**
     * 为服务推荐资源，返回后刷新
     */
    public void startRecommend(Fragment fragment, String pluginId, int serviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        bundle.putInt("serviceId", serviceId);
        // REQUEST_CODE_REFRESH lets the caller reload after returning.
        startNormalActivityForResult(fragment, RecommendFragment.class, bundle, ExtraKeys.REQUEST_CODE_REFRESH);
    }

    /**
     * 按关键字搜索可推荐给服务的资源（结果页为RecommendFragment）
     */
    public void openResourceSearch(Fragment fragment, String pluginId, int serviceId, int sourceId) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        bundle.putInt("serviceId", serviceId);
        // The source id is forwarded so the search results can keep it.
        bundle.putInt(BundleKeys.SOURCE_ID, sourceId);
        startNormalActivity(fragment.getActivity(), ResourceSearchManagerFragment.class, bundle);
    }

    /**
     * 搜索资源（业务号或手机号），结果列表为className
     */
    public void gotoSearchList(Fragment fragment, String className, int type, int serviceId, String hint) {
        Bundle args = new Bundle();
        args.putInt(BundleKeys.KEY_PARAM, type);
        args.putInt("serviceId", serviceId);
        // The type goes under KEY_PARAM, not TYPE, and the keyboard is numeric because searches
        // are by business number or mobile.
        openSearch(fragment, className, hint, InputType.TYPE_CLASS_NUMBER, args, ExtraKeys.SEARCH);
    }

    public void gotoSearch(Fragment fragment, String className, int type) {
        Bundle args = new Bundle();
        args.putInt(BundleKeys.TYPE, type);
        // No hint and input type 0 are passed, so the container uses its defaults.
        openSearch(fragment, className, null, 0, args, ExtraKeys.SEARCH);
    }

    public void openSearch(Fragment fragment, String className, String hint, Bundle args, int requestCode) {
        // Public shortcut with input type 0 for callers that build their own args bundle.
        openSearch(fragment, className, hint, 0, args, requestCode);
    }

    /**
     * Here the int after hint is the list type, placed under TYPE; the next int is the input type.
     */
    public void openSearch(Fragment fragment, String className, String hint, int type, int inputType, int requestCode) {
        Bundle args = new Bundle();
        args.putInt(BundleKeys.TYPE, type);
        openSearch(fragment, className, hint, inputType, args, requestCode);
    }

    /**
     * Every search opener ends here. The result class name, hint and input type sit at the top
     * level of the bundle, while the list's own arguments are nested under "search_bundle".
     */
    private void openSearch(Fragment fragment, String className, String hint, int inputType, Bundle args, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.KEY_TARGET_CLASS, className);
        bundle.putString("key_hint", hint);
        bundle.putInt("KEY_INPUT_TYPE", inputType);
        bundle.putBundle("search_bundle", args);
        startNormalActivityForResult(fragment, BaseSearchMainFragment.class, bundle, requestCode);
    }

    // ---- system resources (to recommend) ----

    /**
     * 有pluginId资源的城市
     */
    public void requestCityList(String pluginId) {
        request("resource/cities", params("pluginId", pluginId), ActionType.MyResource_City_List,
                MyResourceCityListData.class, null, null);
    }

    /**
     * 与服务匹配的资源：转铺服务匹配选址，找店服务匹配店铺；answer bundle SOURCE_ID
     */
    public void refreshMatchList(int serviceId, int sourceId, String pluginId, JSONObject query) {
        matchList(serviceId, sourceId, pluginId, query, false);
    }

    public void loadMoreMatchList(int serviceId, int sourceId, String pluginId, JSONObject query) {
        matchList(serviceId, sourceId, pluginId, query, true);
    }

    private void matchList(int serviceId, int sourceId, String pluginId, JSONObject query, boolean loadMore) {
        // A service is matched against the opposite kind of resource. For pluginId TransferShop,
        // siting is true, so FindShop is sent and the answer comes as Resource_Match_Siting with
        // ResourceMatchSitingItemBean items; any other pluginId gets TransferShop resources.
        boolean siting = PluginType.TransferShop.getValue().equals(pluginId);
        Map<String, Object> params = params("serviceId", serviceId,
                "pluginId", siting ? PluginType.FindShop.getValue() : PluginType.TransferShop.getValue());
        // The query's filters are merged into the same map after serviceId and pluginId are set.
        RecommendController.putAll(params, query);
        Bundle bundle = new Bundle();
        // The source id rides in the bundle only; it is not sent to the server.
        bundle.putInt(BundleKeys.SOURCE_ID, sourceId);
        requestList("resource/match", params, siting ? ActionType.Resource_Match_Siting : ActionType.Resource_Match_Transfer,
                siting ? ResourceMatchSitingItemBean.class : ResourceMatchTransferItemBean.class, null, loadMore, bundle);
    }

    /**
     * 按业务号（id）或手机号找一条选址资源
     */
    public void searchSiting(int id, String mobile) {
        // An id of 0 or less is sent as null, so the search then depends on the mobile number
        // alone.
        request("resource/search", params("id", id > 0 ? id : null, "mobile", mobile, "pluginId", PluginType.FindShop.getValue()),
                ActionType.Resource_Search_Siting, ResourceMatchSitingBySystemListItem.class, null, null);
    }

    public void searchTransfer(int id, String mobile) {
        // Same rule as searchSiting, for transfer resources, with a different action and answer
        // class.
        request("resource/search", params("id", id > 0 ? id : null, "mobile", mobile, "pluginId", PluginType.TransferShop.getValue()),
                ActionType.Resource_Search_Transfer, ResourceMatchTransferBySystemListItem.class, null, null);
    }

    public void loadRecommendDetail(int resourceId) {
        // This uses the same endpoint as loadDetail but answers as RecommendResource_getDetail
        // with RecommendResourceDetailViewData, so the recommend and my-resource detail screens
        // don't receive each other's answers.
        request("resource/detail", params("id", resourceId), ActionType.RecommendResource_getDetail,
                OpportunityInfoBean.class, RecommendResourceDetailViewData.class, null);
    }

    /**
     * 平台匹配的最新信息（近30天发布）；tag区分选址/转铺列表，answer bundle "tag" and KEY_ID = listType
     */
    public void refreshLatestList(int serviceId, int type, String tag, int listType) {
        platformList("resource/latest", ActionType.Resource_LatestList, serviceId, tag, listType, false);
    }

    public void loadMoreLatestList(int serviceId, int type, String tag, int listType) {
        platformList("resource/latest", ActionType.Resource_LatestList, serviceId, tag, listType, true);
    }

    /**
     * 平台匹配的参考信息（更早发布的）
     */
    public void refreshReferenceList(int serviceId, int type, String tag, int listType) {
        platformList("resource/reference", ActionType.Resource_ReferenceList, serviceId, tag, listType, false);
    }

    public void loadMoreReferenceList(int serviceId, int type, String tag, int listType) {
        platformList("resource/reference", ActionType.Resource_ReferenceList, serviceId, tag, listType, true);
    }

    /**
     * The four latest/reference methods meet here. The tag and listType ride in the bundle as
     * "tag" and KEY_ID.
     */
    private void platformList(String path, ActionType action, int serviceId, String tag, int listType, boolean loadMore) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putInt(BundleKeys.KEY_ID, listType);
        // The plugin is chosen from the tag's text: any tag containing "Siting" (case-sensitive)
        // sends FindShop, and every other tag sends TransferShop.
        String pluginId = tag.contains("Siting") ? PluginType.FindShop.getValue() : PluginType.TransferShop.getValue();
        requestList(path, params("serviceId", serviceId, "pluginId", pluginId), action,
                ResourceMatchLatestReferListItem.class, SitingResourceData.class, loadMore, bundle);
    }

    /**
     * 与招聘职位匹配的简历；answer bundle TYPE
     */
    public void loadMatchRecruitment(int positionId, int type, String pluginId, JSONObject query) {
        matchRecruitment(positionId, type, query, false);
    }

    public void loadMoreMatchRecruitment(int positionId, int type, String pluginId, JSONObject query) {
        matchRecruitment(positionId, type, query, true);
    }

    /**
     * Only the position id and the query's filters are sent. The type goes into the bundle under
     * TYPE.
     */
    private void matchRecruitment(int positionId, int type, JSONObject query, boolean loadMore) {
        Map<String, Object> params = params("positionId", positionId);
        RecommendController.putAll(params, query);
        requestList("resource/recruitment/match", params, ActionType.Resource_Match_Recruitment,
                ResourceMatchRecruitmentItemBean.class, null, loadMore, typeBundle(BundleKeys.TYPE, type));
    }

    // ---- my resources ----

    /**
     * 我的简历资源；answer ListResponseData of MyResumeResourceListItem, bundle TYPE
     */
    public void requestRefreshList(JSONObject query, String cursor, int type) {
        // The cursor is not passed on; paging is left to the loadMore flag.
        resumeList(query, type, false);
    }

    /**
     * This public requestList(JSONObject, String, int) overloads the inherited requestList; the
     * calls elsewhere with a path and a bean class resolve to the inherited one.
     */
    public void requestList(JSONObject query, String cursor, int type) {
        resumeList(query, type, true);
    }

    /**
     * The parameter map starts from params() with no fixed keys, so the query's filters form the
     * whole request.
     */
    private void resumeList(JSONObject query, int type, boolean loadMore) {
        Map<String, Object> params = params();
        RecommendController.putAll(params, query);
        requestList("resource/resumes", params, ActionType.MyResumeResource_List, MyResumeResourceListItem.class,
                null, loadMore, typeBundle(BundleKeys.TYPE, type));
    }

    /**
     * 按手机号取简历资源（没有时答-29868）
     */
    public void loadResumeDetail(String mobile) {
        // MyResumeResourceDetailViewData is passed as the answer class here, and no view-data
        // class is given.
        request("resource/resume", params("mobile", mobile), ActionType.MyResource_Resume_Get_By_Mobile,
                MyResumeResourceDetailViewData.class, null, null);
    }

    public void setResumeResource(String mobile, long updateTime, Object resume, String remark) {
        // The update time and résumé object are sent as given, with the remark alongside.
        request("resource/resume/set", params("mobile", mobile, "updateTime", updateTime, "resume", resume, "remark", remark),
                ActionType.MyResource_Resume_Set, RemarkData.class, null, null);
    }

    public void deleteResume(int id) {
        // No answer class and no bundle; listeners see only MyResource_Resume_Delete.
        request("resource/resume/delete", params("id", id), ActionType.MyResource_Resume_Delete, null, null, null);
    }

    /**
     * 我的转铺资源；answer ListResponseData of MyTransferResourceListItem, bundle RESOURCE_TYPE
     */
    public void loadTransferList(JSONObject query, String cursor, int type) {
        transferList(query, type, false);
    }

    public void loadMoreTransferList(JSONObject query, String cursor, int type) {
        transferList(query, type, true);
    }

    private void transferList(JSONObject query, int type, boolean loadMore) {
        // The plugin is fixed to TransferShop before the query's filters are merged in.
        Map<String, Object> params = params("pluginId", PluginType.TransferShop.getValue());
        RecommendController.putAll(params, query);
        // The type is echoed under RESOURCE_TYPE, not TYPE as in the résumé list.
        requestList("resource/mine", params, ActionType.MyTransferResource_List, MyTransferResourceListItem.class, null,
                loadMore, typeBundle(BundleKeys.RESOURCE_TYPE, type));
    }

    public void loadDetail(int resourceId) {
        // The answer class is OpportunityInfoBean, with MyResourceDetailViewData as the view data.
        request("resource/detail", params("id", resourceId), ActionType.MyResource_getDetail,
                OpportunityInfoBean.class, MyResourceDetailViewData.class, null);
    }

    public void updateResourceName(int resourceId, String name) {
        // The new name is sent under the key "title".
        request("resource/update", params("id", resourceId, "title", name), ActionType.MyResource_Update, null, null, null);
    }

    /**
     * Builds a one-entry bundle, for example TYPE = 2, that the list helpers attach so the answer
     * carries the caller's type.
     */
    private static Bundle typeBundle(String key, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, type);
        return bundle;
    }
}
