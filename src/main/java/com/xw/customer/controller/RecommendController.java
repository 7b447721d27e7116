/*
 * Holds every recommendation action of the app in one shared instance. Screen launchers pack ids
 * into a Bundle and open a fragment through startNormalActivity or startNormalActivityForResult.
 * Write calls post to a recommend/ endpoint through request, and list calls go through
 * requestList, where a loadMore flag picks the first or the next page. Answers are told apart by
 * ActionType; where calls share an action, the Bundle passed with the request carries the extra
 * key (type, source, target) the view needs. An in-memory set also records which target has been
 * recommended to which source.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ListStatus;
import com.xw.common.constant.PluginType;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.business.SalesManRecommendationItemBean;
import com.xw.customer.protocolbean.myresource.MyResourceQueryBean;
import com.xw.customer.protocolbean.recommendation.MyRecommendationInfoBean;
import com.xw.customer.protocolbean.recommendation.MyRecommendationItemBean;
import com.xw.customer.protocolbean.recommendation.RecommendForMineItemBean;
import com.xw.customer.protocolbean.recommendation.RecommendationDetailsBean;
import com.xw.customer.protocolbean.recommendation.RecruitmentRecommendationInfoBean;
import com.xw.customer.protocolbean.recommendation.RemarksItemBean;
import com.xw.customer.view.recommendation.CustomerServiceOfPendingAuditSitingListFragment;
import com.xw.customer.view.recommendation.CustomerServiceOfPendingAuditTransferListFragment;
import com.xw.customer.view.recommendation.CustomerServiceOfRecommendPagerFragment;
import com.xw.customer.view.recommendation.CollectResourceDetailSitingTransferFragment;
import com.xw.customer.view.recommendation.HandleRecommendationFragment;
import com.xw.customer.view.recommendation.MyRecommendDetailFragment;
import com.xw.customer.view.recommendation.MyRecommendationListFragment;
import com.xw.customer.view.recommendation.RecommendForMineDetailFragment;
import com.xw.customer.view.recommendation.RecommendFragment;
import com.xw.customer.view.recommendation.RecommendInfoSitingFragment;
import com.xw.customer.view.recommendation.RecommendInfoTransferFragment;
import com.xw.customer.view.recommendation.RecommendSitingListFragment;
import com.xw.customer.view.recommendation.RecommendTransferListFragment;
import com.xw.customer.view.recommendation.RecommendationDetailsFragment;
import com.xw.customer.view.recommendation.RecommendationForTAListFragment;
import com.xw.customer.view.recommendation.RecruitmentRecommendFragment;
import com.xw.customer.view.recommendation.RecruitmentRecommendationDetailsFragment;
import com.xw.customer.view.recommendation.ResourceFilterFragment;
import com.xw.customer.viewdata.recommendation.RecommendationDetail;
import com.xw.customer.viewdata.recommendation.RecommendationDetailData;
import com.xw.customer.viewdata.recommendation.RecommendationDetailViewData;
import com.xw.customer.viewdata.recommendation.RecommendationRemarksListViewData;
import com.xw.customer.viewdata.recommendation.RecruitmentRecommendViewData;
import com.xw.common.bean.BaseListBean;
import com.xw.fwcore.data.CheckResponse;
import com.xw.fwcore.model.RemarkData;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Recommendations: a resource or an opportunity recommended to a service (or an opportunity), the
 * recommendation lists and details, their audit and handling, and the screens for them.
 */
public class RecommendController extends BaseController {

    /** "targetId:sourceId" of the recommendations known to exist (made here or seen in lists). */
    private final Set<String> mRecommended = new HashSet<String>();

    /**
     * Private, so getInstance is the only way in, and the recommended set below is shared by every
     * caller.
     */
    private RecommendController() {
    }

    public static RecommendController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when getInstance first touches this class, and class initialisation
     * guarantees it is created once.
     */
    private static class InstanceHolder {
        private static final RecommendController INSTANCE = new RecommendController();
    }

    // ---- screens ----

    /**
     * 为服务推荐匹配的资源（转铺服务推荐选址，找店服务推荐店铺）
     */
    public void gotoRecommend(Context context, String pluginId, int serviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        // serviceId uses a camel-case key next to the snake-case plugin_id; the opened fragment
        // must read these exact strings, so neither can be renamed on one side only.
        bundle.putInt("serviceId", serviceId);
        startNormalActivity(context, RecommendFragment.class, bundle);
    }

    /**
     * 找店商机推荐店铺；结果带回has_recommended
     */
    public void gotoRecommend(Fragment fragment, int opportunityId, int requestCode) {
        Bundle bundle = new Bundle();
        // The opportunity id travels under BUSINESS_TYPE, not under an id key. requestCode lets
        // the calling fragment match the result that carries has_recommended.
        bundle.putInt(BundleKeys.BUSINESS_TYPE, opportunityId);
        startNormalActivityForResult(fragment, RecommendTransferListFragment.class, bundle, requestCode);
    }

    /**
     * 转铺商机推荐找店；结果带回has_recommended
     */
    public void startRecommend(Fragment fragment, int opportunityId, int requestCode) {
        Bundle bundle = new Bundle();
        // Same bundle as the overload above, but it opens the siting list instead of the transfer
        // list.
        bundle.putInt(BundleKeys.BUSINESS_TYPE, opportunityId);
        startNormalActivityForResult(fragment, RecommendSitingListFragment.class, bundle, requestCode);
    }

    /**
     * 给我的资源推荐的记录
     */
    public void gotoRecommend(Fragment fragment, int resourceId, String contact, String name, int resourceType) {
        Bundle bundle = new Bundle();
        bundle.putInt("resourceId", resourceId);
        bundle.putString("name", name);
        // resourceType 2 maps to the FindShop value and every other number to TransferShop, e.g. 1
        // gives TransferShop. The key is upper-case PLUGIN_ID here, unlike the plugin_id used by
        // other screens in this class.
        bundle.putString("PLUGIN_ID", resourceType == 2 ? PluginType.FindShop.getValue() : PluginType.TransferShop.getValue());
        // The request code is fixed to RECOMMEND_REQUEST rather than passed in, so the caller must
        // check that constant when the result returns.
        startNormalActivityForResult(fragment, RecommendationForTAListFragment.class, bundle, RequestCodes.RECOMMEND_REQUEST);
    }

    public void gotoFilter(Fragment fragment, MyResourceQueryBean queryBean, String pluginId) {
        Bundle bundle = new Bundle();
        // The query bean is passed as a Parcelable under key_query_bean; the result returns under
        // REQUEST_FILTER.
        bundle.putParcelable("key_query_bean", queryBean);
        startNormalActivityForResult(fragment, ResourceFilterFragment.class, bundle, RequestCodes.REQUEST_FILTER);
    }

    /**
     * 推荐处理：mode 1 处理已有推荐（备注），mode 2 新增推荐并处理
     */
    public void gotoModifyRemark(Context context, int targetId, int opportunityId, int recommendId, int mode, PluginType pluginType) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TARGET_ID, targetId);
        bundle.putInt(BundleKeys.OPP_ID, opportunityId);
        bundle.putInt("recommend_id", recommendId);
        // mode is stored under the generic BundleKeys.ID key; 1 handles an existing recommendation
        // and 2 creates one.
        bundle.putInt(BundleKeys.ID, mode);
        // pluginType is put as a Serializable under plugin_id, so this screen must read it with
        // getSerializable, while the other screens here get a String under that same key.
        bundle.putSerializable("plugin_id", pluginType);
        startNormalActivity(context, HandleRecommendationFragment.class, bundle);
    }

    /**
     * 商机收到的一条推荐
     */
    public void gotoRecommendDetail(Context context, String pluginId, boolean authority, int recommendId) {
        Bundle bundle = new Bundle();
        bundle.putInt("recommend_id", recommendId);
        bundle.putString("plugin_id", pluginId);
        bundle.putBoolean("authority", authority);
        startNormalActivity(context, RecommendationDetailsFragment.class, bundle);
    }

    /**
     * 推荐详情（审核/处理）；entrance 0 我的推荐，1 服务的推荐列表，2 待审核，3 业务员
     */
    public void gotoRecommendationDetail(Context context, String pluginId, int recommendId, int entrance, int showResourceDetails) {
        Bundle bundle = new Bundle();
        bundle.putInt("recommend_id", recommendId);
        bundle.putInt("entrance", entrance);
        bundle.putString("plugin_id", pluginId);
        bundle.putInt("is_show_resource_details", showResourceDetails);
        startNormalActivity(context, MyRecommendDetailFragment.class, bundle);
    }

    /**
     * 找店商机详情，推荐给sourceId
     */
    public void openDetail(Context context, int opportunityId, int sourceId) {
        Bundle bundle = new Bundle();
        // Siting detail uses BundleKeys.OPPORTUNITY_ID, whereas the transfer detail below uses
        // KEY_OPPORTUNITY_ID; the two keys are not interchangeable.
        bundle.putInt(BundleKeys.OPPORTUNITY_ID, opportunityId);
        // sourceId goes under original_OpportunityId, the opportunity the shown one would be
        // recommended to.
        bundle.putInt("original_OpportunityId", sourceId);
        startNormalActivity(context, RecommendInfoSitingFragment.class, bundle);
    }

    /**
     * 转铺商机详情，推荐给sourceId
     */
    public void gotoResourceDetail(Context context, int opportunityId, int sourceId) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.KEY_OPPORTUNITY_ID, opportunityId);
        bundle.putInt("original_OpportunityId", sourceId);
        startNormalActivity(context, RecommendInfoTransferFragment.class, bundle);
    }

    /**
     * 我的推荐
     */
    public void open(Fragment fragment) {
        // Uses the fragment's activity as the Context, so this must be called while the fragment
        // is attached; getActivity() returns null otherwise.
        startNormalActivity(fragment.getActivity(), MyRecommendationListFragment.class, new Bundle());
    }

    /**
     * 招聘推荐详情
     */
    public void showDetail(Context context, int recommendId) {
        Bundle bundle = new Bundle();
        bundle.putInt("recommend_id", recommendId);
        startNormalActivity(context, RecruitmentRecommendationDetailsFragment.class, bundle);
    }

    /**
     * 商户收藏的资源
     */
    public void gotoCollectDetail(Fragment fragment, int resourceId) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.RESOURCE_ID, resourceId);
        startNormalActivity(fragment.getActivity(), CollectResourceDetailSitingTransferFragment.class, bundle);
    }

    /**
     * 服务收到的推荐（按处理状态分页）
     */
    public void openRecommendList(Context context, String pluginId, int serviceId) {
        // serviceBundle yields the same plugin_id and serviceId pair that gotoRecommend(Context,
        // ...) writes by hand.
        startNormalActivity(context, CustomerServiceOfRecommendPagerFragment.class, serviceBundle(pluginId, serviceId));
    }

    /**
     * 服务待审核的推荐
     */
    public void openCheckRecommend(Context context, String pluginId, int serviceId) {
        // The FindShop constant is on the left of equals, so a null pluginId picks the transfer
        // list instead of throwing, as does any value other than FindShop.
        startNormalActivity(context, PluginType.FindShop.getValue().equals(pluginId)
                ? CustomerServiceOfPendingAuditSitingListFragment.class
                : CustomerServiceOfPendingAuditTransferListFragment.class, serviceBundle(pluginId, serviceId));
    }

    public void openRecommendForMineDetail(Fragment fragment, int recommendId, String pluginId) {
        Bundle bundle = new Bundle();
        // Keys here are upper-case ID and PLUGIN_ID, not recommend_id and plugin_id as in the
        // other detail screens.
        bundle.putInt("ID", recommendId);
        bundle.putString("PLUGIN_ID", pluginId);
        startNormalActivity(fragment.getActivity(), RecommendForMineDetailFragment.class, bundle);
    }

    /**
     * 为招聘职位推荐简历
     */
    public void recommendRecruitment(Fragment fragment, int serviceId, int positionId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("serviceId", serviceId);
        bundle.putInt("recrPositionId", positionId);
        startNormalActivityForResult(fragment, RecruitmentRecommendFragment.class, bundle, requestCode);
    }

    private static Bundle serviceBundle(String pluginId, int serviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        bundle.putInt("serviceId", serviceId);
        return bundle;
    }

    // ---- recommending ----

    /**
     * 把资源推荐给服务；answer: Recommend_Add with the target under KEY_ID and the source under SOURCE_ID
     */
    public void addRecommend(int resourceId, int serviceId, int source) {
        Bundle bundle = new Bundle();
        // source is sent both as a request parameter and in the bundle under SOURCE_ID.
        bundle.putInt(BundleKeys.SOURCE_ID, source);
        add(resourceId, params("serviceId", serviceId, "source", source), bundle);
    }

    /**
     * 把商机targetId推荐给sourceId（商机或服务）
     */
    public void recommend(Context context, int targetId, int sourceId, int middlemanType, int source, PluginType pluginType) {
        // sourceId goes to the server as serviceId; unlike addRecommend, no SOURCE_ID is put in
        // the bundle, so only KEY_ID comes back with the answer.
        add(targetId, params("serviceId", sourceId, "middlemanType", middlemanType, "source", source), new Bundle());
    }

    /**
     * 新增推荐并记下处理结果（推荐处理 mode 2）
     */
    public void addRecommendation(int targetId, int opportunityId, JSONObject handle) {
        Map<String, Object> params = params("serviceId", opportunityId);
        // handle's fields are copied after serviceId, so a serviceId key inside handle replaces
        // opportunityId; targetId is written later by add and always wins.
        putAll(params, handle);
        add(targetId, params, new Bundle());
    }

    /**
     * Shared tail of the three shop add calls: it writes targetId into the given params and bundle
     * just before sending, overriding any earlier targetId.
     */
    private void add(int targetId, Map<String, Object> params, Bundle bundle) {
        params.put("targetId", targetId);
        bundle.putInt(BundleKeys.KEY_ID, targetId);
        request("recommend/add", params, ActionType.Recommend_Add, RemarkData.class, null, bundle);
    }

    /**
     * 推荐简历给职位；type 0 匹配的简历，1 我的简历资源
     */
    public void addRecommendation(int type, int positionId, String mobile) {
        // type is not sent to the server; it travels in the bundle so the answering view knows
        // which list the resume came from.
        request("recommend/recruitment/add", params("positionId", positionId, "mobile", mobile),
                ActionType.Recommend_Recruitment_Add, null, null, typeBundle(type));
    }

    /**
     * 推荐前检查简历是否已推荐过（available: 已推荐过，需确认）
     */
    public void checkRecommendRecruitment(int type, int serviceId, String mobile) {
        // Uses the same type bundle as the add call, so check and add answers from one list can be
        // matched; the answer is parsed as a CheckResponse.
        request("recommend/recruitment/check", params("serviceId", serviceId, "mobile", mobile),
                ActionType.Recommend_Recruitment_Check, CheckResponse.class, null, typeBundle(type));
    }

    /**
     * 推荐自己的简历给招聘
     */
    public void recommendShop(int type, int requirementId, int userId) {
        // No bundle and no response class, so views get only the Recommend_Recruitment_Resume_Add
        // action itself.
        request("recommend/recruitment/resume", params("type", type, "requirementId", requirementId, "userId", userId),
                ActionType.Recommend_Recruitment_Resume_Add, null, null, null);
    }

    /**
     * 试用：看资源的联系方式
     */
    public void addOppExperience(int opportunityId, int serviceId) {
        request("recommend/experience", params("opportunityId", opportunityId, "serviceId", serviceId),
                ActionType.Opportunity_AddOppExperiences, null, null, null);
    }

    /**
     * 审核推荐：result 见RecommendProcessResult
     */
    public void checkRecommendation(int recommendId, int result, String reason) {
        // result is sent twice, as checkStatus and as status, with the same value.
        request("recommend/check", params("recommendId", recommendId, "checkStatus", result, "status", result, "reason", reason),
                ActionType.CheckRecommendation, null, null, null);
    }

    /**
     * 撤回（recall）或恢复推荐；answer bundle "handleStatus": 是否恢复
     */
    public void cancelRecommend(int recommendId, boolean recall) {
        Bundle bundle = new Bundle();
        // handleStatus is the inverse of recall: recall true sends cancel 1 and puts false, while
        // recall false sends cancel 0 and puts true, meaning restored.
        bundle.putBoolean("handleStatus", !recall);
        request("recommend/cancel", params("recommendId", recommendId, "cancel", recall ? 1 : 0),
                ActionType.Recommend_Cancel, null, null, bundle);
    }

    /**
     * 记下推荐的处理结果（type, subType, remark）
     */
    public void setRemarks(int recommendId, JSONObject handle) {
        Map<String, Object> params = params("recommendId", recommendId);
        // Fields of handle are added after recommendId and replace it if handle has that key.
        putAll(params, handle);
        request("recommend/remark", params, ActionType.Recommend_Set_Remarks, null, null, null);
    }

    public boolean isRecommended(int targetId, int sourceId) {
        // The key is built by string concatenation, e.g. targetId 12 and sourceId 7 give "12:7";
        // the colon keeps this apart from 1 and 27 ("1:27"). Order matters, so (7, 12) is a
        // different key.
        return mRecommended.contains(targetId + ":" + sourceId);
    }

    /**
     * Notes that targetId has been recommended to sourceId (after Recommend_Add, or seen in a list).
     */
    public void markRecommended(int targetId, int sourceId) {
        // Only this method fills the set, and nothing here removes entries, so it lives as long as
        // the singleton; sending Recommend_Add does not add an entry by itself.
        mRecommended.add(targetId + ":" + sourceId);
    }

    // ---- lists and details ----

    /**
     * 服务收到的推荐；handleStatus (ListStatus) 决定回答的Action，checkStatus -1 为全部
     */
    public void loadRecommendList(int serviceId, int pageIndex, int checkStatus, int handleStatus) {
        recommendList(serviceId, checkStatus, handleStatus, false);
    }

    public void loadMoreRecommendList(int serviceId, int pageIndex, int checkStatus, int handleStatus) {
        recommendList(serviceId, checkStatus, handleStatus, true);
    }

    private void recommendList(int serviceId, int checkStatus, int handleStatus, boolean loadMore) {
        ListStatus status = ListStatus.fromValue(handleStatus);
        // UNPROCESS, FOLLOWUP and EXCLUDE each get their own action, so each tab receives only its
        // own list; any other status falls to the All action.
        ActionType action = status == ListStatus.UNPROCESS ? ActionType.CustomerService_Recommendation_ListOf_Unprocess
                : status == ListStatus.FOLLOWUP ? ActionType.CustomerService_Recommendation_ListOf_FollowUp
                : status == ListStatus.EXCLUDE ? ActionType.CustomerService_Recommendation_ListOf_Exclude
                : ActionType.CustomerService_Recommendation_ListOf_All;
        // A negative checkStatus is sent as null, and handleStatus is nulled only when it maps to
        // ListStatus.All. Example: checkStatus -1 with the FOLLOWUP value gives action
        // ListOf_FollowUp, checkStatus null and handleStatus kept.
        requestList("recommend/list", params("serviceId", serviceId, "checkStatus", checkStatus < 0 ? null : checkStatus,
                "handleStatus", status == ListStatus.All ? null : handleStatus), action,
                SalesManRecommendationItemBean.class, null, loadMore, null);
    }

    public void loadDetail(int recommendId) {
        // The answer is parsed as MyRecommendationInfoBean and reaches views as
        // RecommendationDetailViewData; requestDetail and loadRecruitmentRecommend call the same
        // endpoint under other actions and classes.
        request("recommend/detail", params("id", recommendId), ActionType.MyRecommendation_Detail,
                MyRecommendationInfoBean.class, RecommendationDetailViewData.class, null);
    }

    public void loadReservationDetail(int recommendId) {
        // Same request and action as loadDetail, so its answer cannot be told apart from one made
        // by loadDetail.
        loadDetail(recommendId);
    }

    public void loadRemarksList(int recommendId, int type, int pageIndex, int pageSize) {
        // Parsed into the RemarksList wrapper below and handed to views as
        // RecommendationRemarksListViewData.
        request("recommend/remarks", params("recommendId", recommendId, "type", type), ActionType.Recommend_Remarks_List,
                RemarksList.class, RecommendationRemarksListViewData.class, null);
    }

    public void getRecommendationDetail(int targetId, int opportunityId) {
        // Here the target and opportunity pair identifies the recommendation instead of a
        // recommend id; the opportunity goes as serviceId, as in add.
        request("recommend/handle", params("targetId", targetId, "serviceId", opportunityId),
                ActionType.Recommend_GetRecommendationDetail, RecommendationDetail.class, null, null);
    }

    public void requestDetail(int recommendId) {
        request("recommend/detail", params("id", recommendId), ActionType.Recommendation_Detail,
                RecommendationDetailsBean.class, RecommendationDetailData.class, null);
    }

    public void loadRecruitmentRecommend(int recommendId) {
        // Its own action keeps recruitment details apart from the shop details fetched from the
        // same endpoint.
        request("recommend/detail", params("id", recommendId), ActionType.Recommend_Recruitment_Get,
                RecruitmentRecommendationInfoBean.class, RecruitmentRecommendViewData.class, null);
    }

    /**
     * 我的推荐：type 0 招聘，1 推荐给找店的，2 推荐给转铺的（-1 全部）；status -1 全部
     */
    public void refreshList(int positionId, int type, int status) {
        myList(positionId, type, status, false);
    }

    public void loadList(int positionId, int type, int status) {
        myList(positionId, type, status, true);
    }

    private void myList(int positionId, int type, int status, boolean loadMore) {
        // positionId is sent only when positive; a negative type (sent as direction) or status is
        // sent as null. Example: refreshList(0, -1, 2) sends positionId null, direction null and
        // status 2.
        requestList("recommend/mine", params("positionId", positionId > 0 ? positionId : null,
                "direction", type < 0 ? null : type, "status", status < 0 ? null : status),
                ActionType.MyRecommendation_List, MyRecommendationItemBean.class, null, loadMore, null);
    }

    /**
     * 给我的资源做过的推荐
     */
    public void requestRecommendedList(int resourceId, int shopType, int status) {
        recommendedList(resourceId, status, false);
    }

    public void loadMoreRecommendedList(int resourceId, int shopType, int status) {
        recommendedList(resourceId, status, true);
    }

    private void recommendedList(int resourceId, int status, boolean loadMore) {
        // Same recommend/list endpoint as the service list, but filtered by targetId and answered
        // under RecommendationForTA_List, so the two lists reach different listeners.
        requestList("recommend/list", params("targetId", resourceId, "status", status < 0 ? null : status),
                ActionType.RecommendationForTA_List, MyRecommendationItemBean.class, null, loadMore, null);
    }

    /**
     * 推荐给我的
     */
    public void refresh() {
        // First page (loadMore false); loadMore below asks for the next one with the same empty
        // parameters.
        requestList("recommend/forMine", params(), ActionType.RecommendationOfMine_List, RecommendForMineItemBean.class, null, false, null);
    }

    public void loadMore() {
        requestList("recommend/forMine", params(), ActionType.RecommendationOfMine_List, RecommendForMineItemBean.class, null, true, null);
    }

    /**
     * The remarks of a recommendation: {"objects": [RemarksItemBean...]}.
     */
    public static class RemarksList extends BaseListBean<RemarksItemBean> {
    }

    private static Bundle typeBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TYPE, type);
        return bundle;
    }

    /**
     * Adds the fields of a JSON object (e.g. a query bean's) to request parameters.
     */
    static void putAll(Map<String, Object> params, JSONObject json) {
        // A null json leaves params unchanged.
        if (json != null) {
            // Keys are copied in the object's iteration order and overwrite any key already in
            // params; opt returns the stored value, so a JSON null arrives as JSONObject.NULL, not
            // Java null.
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.opt(key));
            }
        }
    }
}
