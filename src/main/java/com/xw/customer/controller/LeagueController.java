/*
 * Opens the league screens (manage page, detail, publish or edit, achievement record) with request
 * codes from RequestCodes. It sends every league request through request or requestList under an
 * ActionType the views listen for. List loaders come in first-page and next-page pairs that share
 * one private helper and differ only in the loadMore flag. Several requests put keys into a Bundle
 * that comes back with the answer, so a view can tell its own reply from another one with the same
 * ActionType. JSON bodies from views are flattened into the params map by putAll before sending.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.bean.BaseListBean;
import com.xw.common.constant.ExtraKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.brand.BrandItemBean;
import com.xw.customer.protocolbean.league.LeagueInfoBean;
import com.xw.customer.protocolbean.league.LeagueItemBean;
import com.xw.customer.protocolbean.league.LeagueProjectBean;
import com.xw.customer.protocolbean.league.LeagueQueryParamsBean;
import com.xw.customer.protocolbean.league.LeagueServiceQueryParamBean;
import com.xw.customer.protocolbean.league.LeagueSuccessBean;
import com.xw.customer.protocolbean.league.MyLeagueBusinessItemBean;
import com.xw.customer.protocolbean.myservice.MyServiceItemBean;
import com.xw.customer.view.league.LeagueMainInfoFragment;
import com.xw.customer.view.league.PerformanceRecordFragment;
import com.xw.customer.view.opportunity.NewOpportunityInfoLeagueFragment;
import com.xw.customer.view.publish.PublishLeagueFragment;
import com.xw.customer.viewdata.league.LeagueInfoViewData;
import com.xw.customer.viewdata.league.LeagueSubmitViewData;
import com.xw.fwcore.model.RemarkData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 加盟（联盟）业务：加盟大厅与服务大厅的加盟客户、加盟管理页（领取、接待、放弃、关闭、专属客服）、
 * 发布与修改加盟客户、我的加盟服务，以及打开这些界面
 */
public class LeagueController extends BaseController {

    /** 服务列表中加盟一类的插件id */
    public static final String PLUGIN_LEAGUE = "league";

    private LeagueController() {
    }

    public static LeagueController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is created on the first getInstance call, which makes the single instance
     * lazy and created once.
     */
    private static class InstanceHolder {
        private static final LeagueController INSTANCE = new LeagueController();
    }

    /** 加盟项目（品牌）列表的答复 */
    public static class ProjectList extends BaseListBean<BrandItemBean> {
    }

    // ---------------------------------------------------------------- screens

    /**
     * 加盟管理页（售前、签约、售后）
     */
    public void gotoLeagueDetail(Fragment fragment, int leagueId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", leagueId);
        startNormalActivityForResult(fragment, LeagueMainInfoFragment.class, bundle, RequestCodes.LEAGUE_DETAIL);
    }

    /**
     * 加盟管理页，打开售后标签（服务大厅、我的服务）
     */
    public void openDetail(Fragment fragment, int leagueId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", leagueId);
        // SOURCE_TAB 2 makes the page open on its after-sale tab; gotoLeagueDetail leaves the key
        // out, so the page opens on its default tab.
        bundle.putInt(ExtraKeys.SOURCE_TAB, 2);
        startNormalActivityForResult(fragment, LeagueMainInfoFragment.class, bundle, RequestCodes.LEAGUE_DETAIL);
    }

    /**
     * 我的服务中的加盟：加盟管理页的售后标签
     */
    public void gotoApplyDetail(Fragment fragment, int leagueId) {
        // Delegates, so both entry points open the same tab with the same request code.
        openDetail(fragment, leagueId);
    }

    /**
     * 加盟客户的详细信息
     */
    public void openLeagueDetail(Fragment fragment, int leagueId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", leagueId);
        startNormalActivityForResult(fragment, NewOpportunityInfoLeagueFragment.class, bundle, RequestCodes.REQUEST_LEAGUE_DETAIL);
    }

    /**
     * 修改加盟客户信息（资源更新）
     */
    public void gotoLeagueEdit(Fragment fragment, int leagueId) {
        Bundle bundle = new Bundle();
        // The status string picks the mode of the shared publish screen. gotoLeagueEdit and
        // publish use one screen and one request code and differ only in status and in whether an
        // id or a mobile is passed.
        bundle.putString("status", "league_update");
        bundle.putInt("id", leagueId);
        startNormalActivityForResult(fragment, PublishLeagueFragment.class, bundle, RequestCodes.LEAGUE_UPDATE_REQUEST);
    }

    /**
     * 发布加盟客户（号码检查通过后）
     */
    public void publish(Fragment fragment, String mobile) {
        Bundle bundle = new Bundle();
        bundle.putString("status", "league_create");
        bundle.putString("mobile", mobile);
        startNormalActivityForResult(fragment, PublishLeagueFragment.class, bundle, RequestCodes.LEAGUE_UPDATE_REQUEST);
    }

    /**
     * 业绩登记；recordId为0时新登记
     */
    public void openAchievementRegister(Fragment fragment, int leagueId, int recordId) {
        Bundle bundle = new Bundle();
        bundle.putInt("leagueId", leagueId);
        // recordId is always put under "id", 0 included, which is how a new record is marked.
        bundle.putInt("id", recordId);
        startNormalActivityForResult(fragment, PerformanceRecordFragment.class, bundle, RequestCodes.REQUEST_CODE_LEAGUE);
    }

    /**
     * 发布（修改）的结果：发布并领取成功时打开领取的加盟
     */
    public void handlePublishResult(Fragment fragment, LeagueSuccessBean result) {
        // Opens the manage page only when the publish succeeded (status 1) and the league was also
        // received (invitationId above 0); a null result or a plain publish does nothing. The page
        // is opened by result.id without a request code, so no result comes back to the fragment.
        if (result != null && result.status == 1 && result.invitationId > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", result.id);
            startNormalActivity(fragment.getActivity(), LeagueMainInfoFragment.class, bundle);
        }
    }

    // ---------------------------------------------------------------- lists

    /**
     * 加盟大厅：按条件的第一页
     */
    public void loadLeagueList(LeagueQueryParamsBean query) {
        leagueList(query, false);
    }

    public void loadMoreLeagueList(LeagueQueryParamsBean query) {
        leagueList(query, true);
    }

    private void leagueList(LeagueQueryParamsBean query, boolean loadMore) {
        // A null query adds no conditions, so the first page covers the whole hall. Otherwise the
        // query's JSON keys are copied into the params map as they are.
        requestList("league/list", putAll(params(), query == null ? null : query.toJson()), ActionType.League_List,
                LeagueItemBean.class, null, loadMore, null);
    }

    /**
     * 接待待处理：请求了接待、尚无人领取的加盟
     */
    public void loadPendingList() {
        // The first page and the next pages share one endpoint and ActionType; only the loadMore
        // flag differs.
        requestList("league/pending", params(), ActionType.League_PendingList, MyLeagueBusinessItemBean.class, null, false, null);
    }

    public void loadMorePendingList() {
        requestList("league/pending", params(), ActionType.League_PendingList, MyLeagueBusinessItemBean.class, null, true, null);
    }

    /**
     * 加盟项目（品牌）
     */
    public void loadProjectList() {
        // The answer arrives as a list of BrandItemBean through ProjectList. LeagueProjectBean
        // goes in the second type slot, the slot getLeagueInfo fills with its view data.
        request("league/projects", params(), ActionType.League_ProjectList, ProjectList.class, LeagueProjectBean.class, null);
    }

    /**
     * 服务大厅的加盟（已收费）：第一页
     */
    public void refresh(LeagueServiceQueryParamBean query) {
        hallList(query, false);
    }

    public void loadMore(LeagueServiceQueryParamBean query) {
        hallList(query, true);
    }

    private void hallList(LeagueServiceQueryParamBean query, boolean loadMore) {
        // An industryId of 0 or less is sent as null, so no industry filter applies. Status and
        // keyword go as given. The answer comes under League_List, the same action as leagueList.
        requestList("league/hall", params("status", query.status, "keyword", query.keyword,
                "industryId", query.industryId > 0 ? query.industryId : null), ActionType.League_List,
                LeagueItemBean.class, null, loadMore, null);
    }

    /**
     * 我的服务中的加盟：关键字、状态（2服务中 3已结束）、是否放弃的；答复的bundle带"plugin_id"
     */
    public void requestApplyList(String keyword, int status, int isAbandon) {
        // status and isAbandon are passed straight to the server.
        applyList(keyword, status, isAbandon, false);
    }

    public void requestMoreApplyList(String keyword, int status, int isAbandon, int pageSize) {
        applyList(keyword, status, isAbandon, true);
    }

    /**
     * 按客户手机号搜索我的加盟服务（第一页）
     */
    public void requestAppList(String keyword, int status, int isAbandon, int pageSize) {
        // Runs the same first-page query as requestApplyList, with keyword as the mobile to search
        // for.
        applyList(keyword, status, isAbandon, false);
    }

    private void applyList(String keyword, int status, int isAbandon, boolean loadMore) {
        Bundle bundle = new Bundle();
        // The plugin id comes back in the answer's Bundle, so a service list shared with other
        // plugins can tell league answers apart under League_AppList.
        bundle.putString("plugin_id", PLUGIN_LEAGUE);
        requestList("league/applyList", params("keyword", keyword, "status", status, "isAbandon", isAbandon),
                ActionType.League_AppList, MyServiceItemBean.class, null, loadMore, bundle);
    }

    // ---------------------------------------------------------------- one league

    /**
     * 加盟信息；type为答复的bundle中的KEY_TYPE及ID（各界面以此认出自己的请求）
     */
    public void getLeagueInfo(int leagueId, int type) {
        Bundle bundle = new Bundle();
        // KEY_TYPE and ID both carry type rather than leagueId, so a view checking either key
        // matches on the type it asked with.
        bundle.putInt(BundleKeys.KEY_TYPE, type);
        bundle.putInt(BundleKeys.ID, type);
        request("league/info", params("leagueId", leagueId), ActionType.League_GetInfo, LeagueInfoBean.class,
                LeagueInfoViewData.class, bundle);
    }

    public void refreshLeague(int leagueId) {
        // No answer type is given; the views get only the League_Refresh action.
        request("league/refresh", params("leagueId", leagueId), ActionType.League_Refresh, null, null, null);
    }

    /**
     * 关闭加盟信息
     */
    public void closeLeague(int leagueId) {
        // Closing reports under League_Delete, with no answer body.
        request("league/close", params("leagueId", leagueId), ActionType.League_Delete, null, null, null);
    }

    /**
     * 领取加盟业务
     */
    public void receiveLeague(int leagueId) {
        // The answer is parsed into RemarkData under Accquire_Invitation.
        request("league/receive", params("leagueId", leagueId), ActionType.Accquire_Invitation, RemarkData.class, null, null);
    }

    /**
     * 请求接待（留言）
     */
    public void requestReception(int invitationId, String remark) {
        // Keyed by invitationId, like the other reception calls except abortReception, which takes
        // the reception's own id.
        request("league/requireReception", params("invitationId", invitationId, "remark", remark),
                ActionType.Require_Reception, null, null, null);
    }

    public void cancelRequireReception(int invitationId) {
        request("league/cancelRequireReception", params("invitationId", invitationId),
                ActionType.Cancel_Require_Reception, null, null, null);
    }

    /**
     * 领取接待
     */
    public void receiveReception(int invitationId) {
        request("league/receiveReception", params("invitationId", invitationId), ActionType.Accquire_Reception,
                RemarkData.class, null, null);
    }

    /**
     * 接待人放弃接待
     */
    public void abortReception(int receptionId, String reason) {
        request("league/abortReception", params("receptionId", receptionId, "reason", reason),
                ActionType.Abort_Reception, null, null, null);
    }

    /**
     * 领取人放弃服务（加盟回到大厅）
     */
    public void abortService(int invitationId, String reason) {
        // Sends the invitationId together with the reason for giving up; the answer carries no
        // body.
        request("league/abortService", params("invitationId", invitationId, "reason", reason),
                ActionType.Abort_Invitation, null, null, null);
    }

    /**
     * 订制（type 1）或取消（type 2）专属客服；答复的bundle中KEY_TYPE为type
     */
    public void updateEmployee(int leagueId, int id, int userId, String userName, String mobile, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.KEY_TYPE, type);
        // type goes into both the request and the answer's Bundle, so when BatchOperate_AfterSale
        // returns, the view knows whether it set or cancelled the customer service.
        request("league/updateEmployee", params("leagueId", leagueId, "id", id, "userId", userId, "userName", userName,
                "mobile", mobile, "type", type), ActionType.BatchOperate_AfterSale, null, null, bundle);
    }

    /**
     * 客服放弃服务（type 1），id为专属客服记录的id
     */
    public void batchOperateAfterSale(int type, int id) {
        // The endpoint takes a list of ids, so the single id is wrapped in a one-element
        // JSONArray.
        request("league/afterSale/abort", params("type", type, "ids", new JSONArray().put(id)),
                ActionType.Abort_AfterSale, null, null, null);
    }

    /**
     * 领取售后服务：leagueId、businessId、operateRemark
     */
    public void createAfterSale(JSONObject afterSale) {
        // The after-sale JSON is flattened key by key into the params, so its keys are sent as the
        // field names.
        request("league/afterSale/create", putAll(params(), afterSale), ActionType.Create_AfterSale, RemarkData.class, null, null);
    }

    // ---------------------------------------------------------------- publishing

    /**
     * 号码能否发布加盟：答复RemarkData的status 1可以，2已存在
     */
    public void check(String mobile) {
        // The status in RemarkData decides the next step: 1 lets the caller go on to publish, and
        // 2 means the number already exists.
        request("league/check", params("mobile", mobile), ActionType.League_Check, RemarkData.class, null, null);
    }

    public void createLeague(String mobile, String name, JSONObject league) {
        // The explicit mobile and name are put after the league's keys, so they win when the JSON
        // has the same keys.
        request("league/create", putAll(params(), league, "mobile", mobile, "name", name), ActionType.League_Create,
                LeagueSubmitViewData.class, null, null);
    }

    /**
     * 发布并领取
     */
    public void createAndReceiveLeague(String mobile, String name, JSONObject league) {
        // Same as createLeague, plus receive 1, which asks the server to receive the new league as
        // part of the same create.
        request("league/create", putAll(params(), league, "mobile", mobile, "name", name, "receive", 1),
                ActionType.League_Create, LeagueSubmitViewData.class, null, null);
    }

    public void updateLeague(int leagueId, JSONObject league) {
        // leagueId is put first, so a leagueId key inside the JSON overrides it.
        request("league/update", putAll(params("leagueId", leagueId), league), ActionType.League_Update,
                LeagueSubmitViewData.class, null, null);
    }

    /**
     * @return params with the object's fields and then the key, value pairs
     */
    private static Map<String, Object> putAll(Map<String, Object> params, JSONObject object, Object... keyValues) {
        // A null object adds nothing and leaves only the extra pairs.
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, object.opt(key));
            }
        }
        // Pairs are read two at a time as key and then value. The loop stops when an element has
        // no partner, so an odd trailing argument is ignored, and a non-String key throws
        // ClassCastException. Example: ("mobile", m, "name", n, "receive", 1) adds three entries
        // after the JSON's keys and replaces any of the same name.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }
}
