/*
 * Opens the league remark list and remark-manage screens and sends the remark requests, each under
 * its own ActionType. The latest remarks for the pre-sale page come from one fixed-size request.
 * The full list pages through requestList with a tag copied into the answer's Bundle, so the list
 * and manage screens can share one ActionType. Remark JSON from views is flattened into the params
 * map before create and update.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.league.remark.LeagueRemarkItemBean;
import com.xw.customer.view.league.LeagueManageRemarkListFragment;
import com.xw.customer.view.league.LeagueRemarkListFragment;
import com.xw.customer.viewdata.league.remark.LeagueRemarkListViewData;
import com.xw.fwcore.model.RemarkData;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 加盟备注：最新备注、备注列表与管理、添加（普通、面谈、联系、邀约）、修改、删除
 */
public class LeagueRemarkController extends BaseController {

    /** 售前页显示的最新备注条数 */
    private static final int LATEST_COUNT = 5;

    private LeagueRemarkController() {
    }

    public static LeagueRemarkController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final LeagueRemarkController INSTANCE = new LeagueRemarkController();
    }

    /**
     * 加盟备注列表；isCharge为1（已收费）时只能添加普通和联系备注
     */
    public void gotoRemark(Context context, int leagueId, int isCharge) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", leagueId);
        bundle.putInt("isCharge", isCharge);
        // Opened without a request code, so nothing returns to the caller; the manage screen is
        // opened for a result instead.
        startNormalActivity(context, LeagueRemarkListFragment.class, bundle);
    }

    /**
     * 管理（删除）加盟备注
     */
    public void startRemarkManage(Fragment fragment, int leagueId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", leagueId);
        startNormalActivityForResult(fragment, LeagueManageRemarkListFragment.class, bundle, RequestCodes.LEAGUE_REMARK);
    }

    /**
     * 最新的几条备注（售前页）
     */
    public void loadRemarkList(int leagueId) {
        Map<String, Object> params = params("leagueId", leagueId);
        // Page 1 with LATEST_COUNT entries is fixed here and sent through request rather than
        // requestList. This call never pages further and answers under League_Remark_List, apart
        // from the paged list.
        params.put("pageIndex", 1);
        params.put("pageSize", LATEST_COUNT);
        request("league/remark/list", params, ActionType.League_Remark_List, LeagueRemarkListViewData.class, null, null);
    }

    /**
     * 备注列表第一页；tag在答复的bundle中的PAGE_TYPE及KEY_REQUEST_TAG（列表1，管理2）
     */
    public void loadRemarks(int leagueId, int tag) {
        remarks(leagueId, tag, false);
    }

    public void loadMoreRemarks(int leagueId, int tag) {
        remarks(leagueId, tag, true);
    }

    private void remarks(int leagueId, int tag, boolean loadMore) {
        Bundle bundle = new Bundle();
        // tag is written under both PAGE_TYPE and KEY_REQUEST_TAG. With 1 for the list and 2 for
        // the manage screen, each screen can keep only the answers that carry its own tag.
        bundle.putInt(BundleKeys.PAGE_TYPE, tag);
        bundle.putInt(BundleKeys.KEY_REQUEST_TAG, tag);
        requestList("league/remark/list", params("leagueId", leagueId), ActionType.League_Remark_QueryPageList,
                LeagueRemarkItemBean.class, null, loadMore, bundle);
    }

    /**
     * 添加备注；requestType在答复的bundle中的REQUEST_TYPE
     */
    public void createRemark(JSONObject remark, int requestType) {
        Bundle bundle = new Bundle();
        // requestType comes back in the answer's Bundle, so the caller can tell which kind of
        // remark was created.
        bundle.putInt(BundleKeys.REQUEST_TYPE, requestType);
        request("league/remark/create", putAll(params(), remark), ActionType.League_Remark_Create, RemarkData.class, null, bundle);
    }

    public void updateRemark(JSONObject remark) {
        // No id is added here; anything that identifies the remark comes only from the JSON.
        request("league/remark/update", putAll(params(), remark), ActionType.League_Remark_Update, null, null, null);
    }

    public void deleteRemark(int remarkId) {
        request("league/remark/delete", params("id", remarkId), ActionType.League_Remark_Delete, null, null, null);
    }

    private static Map<String, Object> putAll(Map<String, Object> params, JSONObject object) {
        // A null JSON leaves params unchanged; a JSON key overwrites an entry of the same name
        // already in params.
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, object.opt(key));
            }
        }
        return params;
    }
}
