/*
 * Drives the business screens and requests for a single shared controller. Screen methods build a
 * Bundle and open a fragment, some for a result the caller receives by request code. Request
 * methods build parameters with params or putAll and send them through the base class. Each answer
 * reaches the views under an ActionType. All list variants that share an action also share that
 * action's page counter in the base class, so a load-more continues from whichever list of that
 * action last read a page.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.fragment.WebFragment;
import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.business.BusinessQuotaInfoBean;
import com.xw.customer.protocolbean.business.BusinessRequirementListItemBean;
import com.xw.customer.protocolbean.business.MyAssistBusinessItemBean;
import com.xw.customer.protocolbean.business.MyBusinessItemBean;
import com.xw.customer.protocolbean.business.OpportunityCommonItemBean;
import com.xw.customer.protocolbean.business.OpportunityInfoBean;
import com.xw.customer.protocolbean.business.PostPoneInfoBean;
import com.xw.customer.protocolbean.business.SalesManRecommendationItemBean;
import com.xw.customer.protocolbean.league.MyLeagueBusinessItemBean;
import com.xw.customer.view.business.BusinessMenuAbandonFragment;
import com.xw.customer.view.business.BusinessMenuInvalidFragment;
import com.xw.customer.view.business.MyBusinessFindshopDetailFragment;
import com.xw.customer.view.business.MyBusinessRecruitmentDetailFragment;
import com.xw.customer.view.business.MyBusinessReservationDetailFragment;
import com.xw.customer.view.business.MyBusinessTransfershopDetailFragment;
import com.xw.customer.view.business.OpportunityCommonMessageDetailFragment;
import com.xw.customer.view.business.OpportunityFindshopDetailFragment;
import com.xw.customer.view.business.OpportunityRecruitmentDetailFragment;
import com.xw.customer.view.business.OpportunityReservationDetailFragment;
import com.xw.customer.view.business.OpportunityTransfershopDetailFragment;
import com.xw.customer.view.business.RecommendationListofOperationsFragment;
import com.xw.customer.view.business.SalesManRecommendPagerFragment;
import com.xw.customer.view.business.SearchBusinessSpecialListFragment;
import com.xw.customer.view.business.SearchOpportunityListFragment;
import com.xw.customer.view.business.SearchOpportunityMainFragment;
import com.xw.customer.view.business.UpdateFindshopOpportunityFragment;
import com.xw.customer.view.business.UpdateRecruitmentOpportunityFragment;
import com.xw.customer.view.business.UpdateReservationOpportunityFragment;
import com.xw.customer.view.business.UpdateTransfershopOpportunityFragment;
import com.xw.customer.view.mybusiness.MyBusinessManageFragment;
import com.xw.customer.viewdata.business.AssistTakeResultViewData;
import com.xw.customer.viewdata.business.BusinessDetailComboViewData;
import com.xw.customer.viewdata.business.BusinessPostPoneInfoViewData;
import com.xw.customer.viewdata.business.BusinessQuotaInfoViewData;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;
import com.xw.customer.protocolbean.business.BusinessDetailComboBean;
import com.xw.fwcore.model.RemarkData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Businesses: the lobby of opportunities, receiving one as my business, my businesses and their
 * detail, giving up, reporting, postponing, assistance, and the screens of these.
 */
public class BusinessController extends BaseController {

    /**
     * Private, so all callers share the holder's instance; building it registers it with
     * EventDispatcher.
     */
    private BusinessController() {
    }

    public static BusinessController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Lazily built the first time getInstance touches the holder class.
     */
    private static class InstanceHolder {
        private static final BusinessController INSTANCE = new BusinessController();
    }

    // ---------------------------------------------------------------- screens

    /**
     * 我的业务（主菜单）
     */
    public void open(Context context) {
        // No bundle, so the screen opens with no arguments.
        startNormalActivity(context, MyBusinessManageFragment.class, null);
    }

    /**
     * 生意大厅，插件来自大厅入口（招聘、约惠）
     */
    public void openPlugin(Fragment fragment, String pluginId) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        // Needs a fragment attached to an activity, since its activity is the launch context.
        startNormalActivity(fragment.getActivity(), SearchBusinessSpecialListFragment.class, bundle);
    }

    /**
     * 添加业务：到大厅领取一个机会
     */
    public void gotoAddBusiness(Fragment fragment, int requestCode) {
        // An empty Bundle, not null, is passed to the result screen.
        startNormalActivityForResult(fragment, SearchOpportunityListFragment.class, new Bundle(), requestCode);
    }

    /**
     * 大厅搜索（关键字与历史）
     */
    public void gotoSearch(Fragment fragment, int requestCode) {
        startNormalActivityForResult(fragment, SearchOpportunityMainFragment.class, new Bundle(), requestCode);
    }

    /**
     * 大厅里的找铺机会详情
     */
    public void gotoSitingDetail(Fragment fragment, Bundle bundle, int requestCode) {
        // The caller's bundle is passed as it is; it must already hold what the detail screen
        // reads.
        startNormalActivityForResult(fragment, OpportunityFindshopDetailFragment.class, bundle, requestCode);
    }

    /**
     * 大厅里的转铺机会详情
     */
    public void gotoTransferDetail(Fragment fragment, Bundle bundle, int requestCode) {
        // Same pass-through rule as the find-shop detail.
        startNormalActivityForResult(fragment, OpportunityTransfershopDetailFragment.class, bundle, requestCode);
    }

    /**
     * 大厅里的招聘机会详情
     */
    public void gotoRecruitmentDetail(Fragment fragment, Bundle bundle, int requestCode) {
        // Same pass-through rule as the other detail screens.
        startNormalActivityForResult(fragment, OpportunityRecruitmentDetailFragment.class, bundle, requestCode);
    }

    /**
     * 大厅里的约惠机会详情
     */
    public void gotoReservationDetail(Fragment fragment, Bundle bundle, int requestCode) {
        // Same pass-through rule as the other detail screens.
        startNormalActivityForResult(fragment, OpportunityReservationDetailFragment.class, bundle, requestCode);
    }

    /**
     * 发布时号码已有机会：打开这个机会（按机会id加载）
     */
    public void gotoOpportunityMessage(Fragment fragment, int opportunityId, String type) {
        // The opportunity id and its type are the detail screen's only arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        bundle.putString("type", type);
        startNormalActivity(fragment.getActivity(), OpportunityCommonMessageDetailFragment.class, bundle);
    }

    /**
     * 我的业务详情，按bundle里的PLUGIN_ID打开（bundle带BUSINESS_ID）
     */
    public void gotoBusinessDetail(Fragment fragment, Bundle bundle, int requestCode) {
        // PLUGIN_ID is read as a String here. Each comparison calls equals on the constant, so a
        // missing id gives null without throwing.
        String pluginId = bundle.getString("PLUGIN_ID");
        Class<? extends Fragment> screen = null;
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            screen = MyBusinessTransfershopDetailFragment.class;
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            screen = MyBusinessFindshopDetailFragment.class;
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            screen = MyBusinessRecruitmentDetailFragment.class;
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            screen = MyBusinessReservationDetailFragment.class;
        }
        // An unknown or missing plugin id leaves screen null, so nothing opens and the caller is
        // not told.
        if (screen != null) {
            startNormalActivityForResult(fragment, screen, bundle, requestCode);
        }
    }

    /**
     * 修改（完善）机会信息，按bundle里的business_type_key打开（bundle带OPPORTUNITY_ID）
     */
    public void gotoEditOpportunity(Fragment fragment, Bundle bundle, int requestCode) {
        Class<? extends Fragment> screen;
        // Bundle.getInt gives 0 for a missing key. That value, and any type not listed, including
        // find-shop, falls to the default find-shop editor.
        switch (bundle.getInt("business_type_key")) {
            case ExtraKeys.BUSINESS_TYPE_TRANSFER_SHOP:
                screen = UpdateTransfershopOpportunityFragment.class;
                break;
            case ExtraKeys.BUSINESS_TYPE_RECRUITMENT:
                screen = UpdateRecruitmentOpportunityFragment.class;
                break;
            case ExtraKeys.BUSINESS_TYPE_CONSUMPTION:
                screen = UpdateReservationOpportunityFragment.class;
                break;
            default:
                screen = UpdateFindshopOpportunityFragment.class;
                break;
        }
        startNormalActivityForResult(fragment, screen, bundle, requestCode);
    }

    /**
     * 修改找铺机会
     */
    public void gotoModifySiting(Fragment fragment, int opportunityId, int sourceType, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        // Find-shop has no case of its own; it reaches the find-shop editor through the default
        // branch.
        bundle.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_FIND_SHOP);
        bundle.putInt(com.xw.customer.constants.BundleKeys.SOURCE_TYPE, sourceType);
        gotoEditOpportunity(fragment, bundle, requestCode);
    }

    /**
     * 放弃业务（选原因）；requestCode与abortType相同
     */
    public void gotoAbortBusiness(Fragment fragment, int businessId, PluginType pluginType, int abortType) {
        // abortType doubles as the request code, so the result can be told apart by code alone.
        startNormalActivityForResult(fragment, BusinessMenuAbandonFragment.class, menuBundle(businessId, pluginType, abortType), abortType);
    }

    /**
     * 举报信息无效（选原因）；requestCode与abortType相同
     */
    public void reportInvalidBusiness(Fragment fragment, int businessId, PluginType pluginType, int abortType) {
        // Same bundle as abandoning; only the screen differs, and abortType is again the request
        // code.
        startNormalActivityForResult(fragment, BusinessMenuInvalidFragment.class, menuBundle(businessId, pluginType, abortType), abortType);
    }

    private static Bundle menuBundle(int businessId, PluginType pluginType, int abortType) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUSINESS_ID", businessId);
        bundle.putInt("ABORT_TYPE", abortType);
        // PLUGIN_ID is stored here as a Serializable PluginType, not a String. Screens reading
        // this bundle must use getSerializable.
        bundle.putSerializable("PLUGIN_ID", pluginType);
        return bundle;
    }

    /**
     * 推荐：经纪人推荐与商家收藏两页
     */
    public void openRecommend(Fragment fragment, String pluginId, int resourceId, int serviceId, int shopId, int checkStatus, int businessId) {
        // Key spellings vary (PLUGIN_ID, resourceId, SERVICE_ID); the recommend screens read
        // exactly these.
        Bundle bundle = new Bundle();
        bundle.putString("PLUGIN_ID", pluginId);
        bundle.putInt("resourceId", resourceId);
        bundle.putInt("SERVICE_ID", serviceId);
        bundle.putInt("shopId", shopId);
        bundle.putInt("checkStatus", checkStatus);
        bundle.putInt("BUSINESS_ID", businessId);
        startNormalActivity(fragment.getActivity(), SalesManRecommendPagerFragment.class, bundle);
    }

    /**
     * 服务的招聘需求推荐列表
     */
    public void gotoRecruitmentRecommend(Fragment fragment, int serviceId) {
        // The service id is the only argument of the recommendation screen.
        Bundle bundle = new Bundle();
        bundle.putInt("SERVICE_ID", serviceId);
        startNormalActivity(fragment.getActivity(), RecommendationListofOperationsFragment.class, bundle);
    }

    /**
     * 网页（配额规则、配额记录等）
     */
    public void openWebPage(Context context, String title, String url) {
        // The title and URL go under the shared web keys for WebFragment.
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.WEB_TITLE, title);
        bundle.putString(ExtraKeys.WEB_URL, url);
        startNormalActivity(context, WebFragment.class, bundle);
    }

    // ---------------------------------------------------------------- lobby

    /**
     * 大厅机会列表第一页；query为搜索条件（关键字、插件、状态、排序、城市、位置）
     */
    public void searchOpportunity(String userId, String pageIndex, JSONObject query) {
        // Always page 1. The page number comes from requestList, which also adds pageIndex and
        // pageSize after the query fields.
        requestList("business/lobby", putAll(params("userId", userId), query), ActionType.Search_Opportunity_List,
                OpportunityCommonItemBean.class, null, false, null);
    }

    public void loadMoreOpportunity(String userId, String pageIndex, JSONObject query) {
        // Asks for the page after the last one read for Search_Opportunity_List, the counter
        // shared with searchOpportunity.
        requestList("business/lobby", putAll(params("userId", userId), query), ActionType.Search_Opportunity_List,
                OpportunityCommonItemBean.class, null, true, null);
    }

    /**
     * 大厅机会详情（Opportunity_Detail_Info）
     */
    public void getOpportunityDetail(int opportunityId) {
        // Same endpoint as loadOpportunityInfo; only the action differs, so different views
        // receive the answer.
        request("business/opportunity", params("opportunityId", opportunityId), ActionType.Opportunity_Detail_Info,
                OpportunityInfoBean.class, OpportunityDetailViewData.class, null);
    }

    /**
     * 机会详情，给按id打开的机会页（Opportunity_Message_Info）
     */
    public void loadOpportunityInfo(int opportunityId) {
        // Answers under Opportunity_Message_Info, so only the views of the opened-by-id page get
        // it.
        request("business/opportunity", params("opportunityId", opportunityId), ActionType.Opportunity_Message_Info,
                OpportunityInfoBean.class, OpportunityDetailViewData.class, null);
    }

    /**
     * 领取大厅里的机会，成为我的业务；答复带新业务的id
     */
    public void receiveOpportunity(int opportunityId) {
        // Same endpoint as takeBusiness; views are told apart by the action alone.
        request("business/receive", params("opportunityId", opportunityId), ActionType.MyBusiness_Receive,
                RemarkData.class, null, null);
    }

    /**
     * 售前页领取业务
     */
    public void takeBusiness(int opportunityId) {
        // Answers under Business_Take, so the receive views are not told.
        request("business/receive", params("opportunityId", opportunityId), ActionType.Business_Take,
                RemarkData.class, null, null);
    }

    /**
     * 各插件的领取额度（已领取/总数）
     */
    public void getQuotaDetail() {
        // The quota bean is copied into a new BusinessQuotaInfoViewData before it is broadcast.
        request("business/quota", params(), ActionType.Quota_Detail_Info,
                BusinessQuotaInfoBean.class, BusinessQuotaInfoViewData.class, null);
    }

    // ---------------------------------------------------------------- my businesses

    /**
     * 我的业务列表第一页：分类（插件id，all:all为全部）、状态（0全部）、排序
     */
    public void loadMyBusinessList(int userId, String pluginId, int status, int orderBy) {
        // A null pluginId is left out of the parameters by params.
        myBusinessList(params("userId", userId, "pluginId", pluginId, "status", status, "orderBy", orderBy), false);
    }

    public void loadMoreMyBusinessList(int userId, String pluginId, int status, int orderBy) {
        // Continues the MyBusiness_List counter, which every my-business variant shares.
        myBusinessList(params("userId", userId, "pluginId", pluginId, "status", status, "orderBy", orderBy), true);
    }

    /**
     * 某插件的我的业务：状态、领取时间
     */
    public void loadMyBusinessList(String pluginId, int status, int timeRange) {
        // This and the next two methods send the same request for the first page.
        myBusinessList(params("pluginId", pluginId, "status", status, "timeRange", timeRange), false);
    }

    public void requestMyBusinessList(String pluginId, int status, int timeRange) {
        myBusinessList(params("pluginId", pluginId, "status", status, "timeRange", timeRange), false);
    }

    public void getMyBusinessList(String pluginId, int status, int timeRange) {
        myBusinessList(params("pluginId", pluginId, "status", status, "timeRange", timeRange), false);
    }

    public void loadMoreMyBusinessList(String pluginId, int status, int timeRange) {
        // Load-more counterpart of the timeRange variants.
        myBusinessList(params("pluginId", pluginId, "status", status, "timeRange", timeRange), true);
    }

    /**
     * 我的业务：插件、状态、排序
     */
    public void loadBusinessList(String pluginId, int status, int orderBy) {
        // Same list, filtered by orderBy instead of timeRange.
        myBusinessList(params("pluginId", pluginId, "status", status, "orderBy", orderBy), false);
    }

    public void loadMoreBusinessList(String pluginId, int status, int orderBy) {
        // Continues the shared MyBusiness_List counter.
        myBusinessList(params("pluginId", pluginId, "status", status, "orderBy", orderBy), true);
    }

    /**
     * Every variant funnels here under MyBusiness_List, so all of them share one page counter and
     * one set of views.
     */
    private void myBusinessList(Map<String, Object> params, boolean loadMore) {
        Bundle bundle = new Bundle();
        // The plugin id rides in the bundle so views can tell which list answered. It is null when
        // params left pluginId out.
        bundle.putString("plugin_id", (String) params.get("pluginId"));
        requestList("business/myList", params, ActionType.MyBusiness_List, MyBusinessItemBean.class, null, loadMore, bundle);
    }

    /**
     * 我协助的业务
     */
    public void requestMyAssistBusinessList(String pluginId, int status, int timeRange) {
        // The status filter is sent as assistStatus here, not status.
        assistList(params("pluginId", pluginId, "assistStatus", status, "timeRange", timeRange), false);
    }

    public void getMyAssistBusinessList(String pluginId, int status, int timeRange) {
        assistList(params("pluginId", pluginId, "assistStatus", status, "timeRange", timeRange), false);
    }

    public void loadMoreMyAssistBusinessList(String pluginId, int status, int timeRange) {
        // Continues the MyAssistBusiness_List counter shared by all assist variants.
        assistList(params("pluginId", pluginId, "assistStatus", status, "timeRange", timeRange), true);
    }

    public void loadAssistBusinessList(String pluginId, int status, int pageIndex) {
        // Only the plugin and status are sent; the list always starts at page 1.
        assistList(params("pluginId", pluginId, "assistStatus", status), false);
    }

    public void reloadAssistBusinessList(String pluginId, int status, int pageIndex) {
        // Same request as loadAssistBusinessList.
        assistList(params("pluginId", pluginId, "assistStatus", status), false);
    }

    /**
     * Assist lists answer under MyAssistBusiness_List with the plugin id in the bundle, as the
     * my-business lists do.
     */
    private void assistList(Map<String, Object> params, boolean loadMore) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", (String) params.get("pluginId"));
        requestList("business/myAssistList", params, ActionType.MyAssistBusiness_List, MyAssistBusinessItemBean.class, null, loadMore, bundle);
    }

    /**
     * 我负责的加盟业务
     */
    public void loadMyLeagueList(int status, int timeRange) {
        // League lists pass no bundle, so their views get no plugin id.
        requestList("business/myLeagueList", params("status", status, "timeRange", timeRange), ActionType.MyBusiness_LeagueList,
                MyLeagueBusinessItemBean.class, null, false, null);
    }

    public void loadMoreMyLeagueList(int status, int timeRange) {
        // Continues the MyBusiness_LeagueList counter, which is shared with loadLeagueList.
        requestList("business/myLeagueList", params("status", status, "timeRange", timeRange), ActionType.MyBusiness_LeagueList,
                MyLeagueBusinessItemBean.class, null, true, null);
    }

    public void loadLeagueList(int status, int orderBy) {
        // Same endpoint and action as loadMyLeagueList, filtered by orderBy instead.
        requestList("business/myLeagueList", params("status", status, "orderBy", orderBy), ActionType.MyBusiness_LeagueList,
                MyLeagueBusinessItemBean.class, null, false, null);
    }

    public void loadMoreLeagueList(int status, int orderBy) {
        // Load-more counterpart of loadLeagueList.
        requestList("business/myLeagueList", params("status", status, "orderBy", orderBy), ActionType.MyBusiness_LeagueList,
                MyLeagueBusinessItemBean.class, null, true, null);
    }

    /**
     * 我协助的加盟业务
     */
    public void loadMyAssistLeagueList(int status, int timeRange) {
        // The assist league list uses assistStatus and its own action, so its page counter is
        // separate from my league list.
        requestList("business/myAssistLeagueList", params("assistStatus", status, "timeRange", timeRange), ActionType.MyAssistBusiness_LeagueList,
                MyLeagueBusinessItemBean.class, null, false, null);
    }

    public void loadMoreMyAssistLeagueList(int status, int timeRange) {
        // Continues the MyAssistBusiness_LeagueList counter.
        requestList("business/myAssistLeagueList", params("assistStatus", status, "timeRange", timeRange), ActionType.MyAssistBusiness_LeagueList,
                MyLeagueBusinessItemBean.class, null, true, null);
    }

    public void loadLeagueBusinessList(int status, int pageIndex) {
        // Sends only the status and always starts at page 1.
        requestList("business/myAssistLeagueList", params("assistStatus", status), ActionType.MyAssistBusiness_LeagueList,
                MyLeagueBusinessItemBean.class, null, false, null);
    }

    public void reloadLeagueBusinessList(int status, int pageIndex) {
        // Same request as loadLeagueBusinessList.
        requestList("business/myAssistLeagueList", params("assistStatus", status), ActionType.MyAssistBusiness_LeagueList,
                MyLeagueBusinessItemBean.class, null, false, null);
    }

    /**
     * 我的业务详情：业务与它的机会（MyBusiness_Detail_Info）
     */
    public void requestDetail(int businessId) {
        // The combo bean is copied into a new BusinessDetailComboViewData before it is broadcast.
        request("business/detail", params("businessId", businessId), ActionType.MyBusiness_Detail_Info,
                BusinessDetailComboBean.class, BusinessDetailComboViewData.class, null);
    }

    /**
     * 放弃（abandon为true）或举报无效（false）业务
     */
    public void abortBusiness(int businessId, boolean abandon, String reason) {
        // Defaults special to false.
        abortBusiness(businessId, abandon, reason, false);
    }

    /**
     * special：原因属于不收回业务的几种（另一种放弃方式）
     */
    public void abortBusiness(int businessId, boolean abandon, String reason, boolean special) {
        // The flags go as Boolean values; a null reason is left out by params.
        request("business/abort", params("businessId", businessId, "abandon", abandon, "reason", reason, "special", special),
                ActionType.MyBusiness_Abort, RemarkData.class, null, null);
    }

    /**
     * 退回大厅：业务放回大厅，别人可以领取
     */
    public void backToLobby(int opportunityId) {
        // Shares MyBusiness_Abort with abortBusiness, so the same views handle both outcomes.
        request("business/backToLobby", params("opportunityId", opportunityId), ActionType.MyBusiness_Abort,
                RemarkData.class, null, null);
    }

    /**
     * 延期：业务的过期时间顺延
     */
    public void postpone(int businessId) {
        // The answer is read as PostPoneInfoBean and copied into BusinessPostPoneInfoViewData.
        request("business/postpone", params("businessId", businessId), ActionType.MyBusiness_Post_Pone,
                PostPoneInfoBean.class, BusinessPostPoneInfoViewData.class, null);
    }

    /**
     * 给未注册的商户发app下载短信
     */
    public void sendDownloadSms(int businessId) {
        // Views receive the RemarkData answer under SendMessageToPersuade.
        request("business/sendDownloadSms", params("businessId", businessId), ActionType.SendMessageToPersuade,
                RemarkData.class, null, null);
    }

    /**
     * 修改机会信息；fields为要改的字段（content合并）
     */
    public void updateOpportunity(int opportunityId, JSONObject fields) {
        // The fields are applied after opportunityId, so a field of that name would replace it.
        request("business/updateOpportunity", putAll(params("opportunityId", opportunityId), fields), ActionType.Opportunity_Update,
                RemarkData.class, null, null);
    }

    /**
     * 释放员工的业务（离职等），plugins为插件id数组
     */
    public void releaseBusiness(int userId, JSONArray plugins) {
        // The plugin array is sent as a single parameter value.
        request("business/release", params("userId", userId, "plugins", plugins), ActionType.Release_Business,
                RemarkData.class, null, null);
    }

    // ---------------------------------------------------------------- assistance

    public void applyAssist(int businessId, int userId, String remark) {
        // A null remark is left out.
        request("business/assist/apply", params("businessId", businessId, "userId", userId, "remark", remark),
                ActionType.Business_Assist_Apply, RemarkData.class, null, null);
    }

    public void cancelAssist(int businessId, String reason) {
        // A null reason is left out.
        request("business/assist/cancel", params("businessId", businessId, "reason", reason),
                ActionType.Business_Assist_Cancel, RemarkData.class, null, null);
    }

    public void abortAssist(int assistId) {
        // Identified by the assist id rather than the business id.
        request("business/assist/abort", params("assistId", assistId),
                ActionType.Business_Assist_Abort, RemarkData.class, null, null);
    }

    /**
     * 领取协助业务（大厅的协助列表）
     */
    public void takeAssistBusiness(int assistId) {
        // AssistTakeResultViewData is the bean type with no view-data type, so it is broadcast as
        // parsed.
        request("business/assist/take", params("assistId", assistId), ActionType.Business_Assist_Take,
                AssistTakeResultViewData.class, null, null);
    }

    /**
     * 领取协助业务（售前页，按业务id）
     */
    public void takeAssist(int businessId) {
        // Same endpoint and action as takeAssistBusiness, but keyed by businessId instead of
        // assistId.
        request("business/assist/take", params("businessId", businessId), ActionType.Business_Assist_Take,
                AssistTakeResultViewData.class, null, null);
    }

    // ---------------------------------------------------------------- recommendations

    /**
     * 给业务推荐的需求（无服务时）：同城、相对插件的机会
     */
    public void loadRequirementList(int businessId) {
        // Recommended requirements are read per item as SalesManRecommendationItemBean.
        requestList("business/recommendRequirements", params("businessId", businessId), ActionType.Transfer_Siting_Recommend_RequirementList,
                SalesManRecommendationItemBean.class, null, false, null);
    }

    public void loadMoreRequirementList(int businessId) {
        // Continues the counter of Transfer_Siting_Recommend_RequirementList.
        requestList("business/recommendRequirements", params("businessId", businessId), ActionType.Transfer_Siting_Recommend_RequirementList,
                SalesManRecommendationItemBean.class, null, true, null);
    }

    /**
     * 服务的招聘需求推荐
     */
    public void getRecommendationList(int serviceId, int type) {
        // Items are read as BusinessRequirementListItemBean and broadcast as parsed.
        requestList("business/recruitmentRecommend", params("serviceId", serviceId, "type", type), ActionType.Recommendation_List_Of_Recruitment,
                BusinessRequirementListItemBean.class, null, false, null);
    }

    public void getMoreRecommendationList(int serviceId, int type) {
        // Continues the Recommendation_List_Of_Recruitment counter.
        requestList("business/recruitmentRecommend", params("serviceId", serviceId, "type", type), ActionType.Recommendation_List_Of_Recruitment,
                BusinessRequirementListItemBean.class, null, true, null);
    }

    /**
     * 经纪人给服务做的推荐
     */
    public void loadRecommendationList(int sourceId) {
        // Shares the item bean with the requirement list but answers under its own action.
        requestList("business/salesmanRecommendations", params("sourceId", sourceId), ActionType.SalesMan_Recommendation_List,
                SalesManRecommendationItemBean.class, null, false, null);
    }

    public void loadMoreRecommendationList(int sourceId) {
        // Continues the SalesMan_Recommendation_List counter.
        requestList("business/salesmanRecommendations", params("sourceId", sourceId), ActionType.SalesMan_Recommendation_List,
                SalesManRecommendationItemBean.class, null, true, null);
    }

    /**
     * The fields of a JSON object (a query or an update) put into the request parameters.
     */
    private static Map<String, Object> putAll(Map<String, Object> params, JSONObject json) {
        // A null object leaves the parameters as they were.
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                // Both Java null and JSONObject.NULL are skipped. For example,
                // {"keyword":"a","city":null} adds only keyword.
                if (value != null && value != JSONObject.NULL) {
                    // A key already present, such as userId, is overwritten by the JSON value.
                    params.put(key, value);
                }
            }
        }
        return params;
    }
}
