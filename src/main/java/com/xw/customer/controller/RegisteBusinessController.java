/*
 * Drives the franchise performance registration screens and their server calls. It opens a
 * registered record's detail screen, fetches that record's detail, loads allocation info either
 * for a registered record or as a franchise's defaults, and creates a record from a JSON object.
 * Every call goes through the inherited request helper with a path, a parameter map, the
 * ActionType that views listen for, and the answer's bean class. A "tag" bundle rides along where
 * several screens may listen to the same action.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.registebusiness.BusinessInfoItemVoBean;
import com.xw.customer.protocolbean.registebusiness.RegisteBusinessVoInfoBean;
import com.xw.customer.view.registebusiness.RegisteBusinessDetailInfoFragment;
import com.xw.customer.viewdata.registebusiness.RegisteBusinessDetailViewData;
import com.xw.fwcore.model.RemarkData;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 加盟业绩登记（报名业务）：分单信息、登记、详情
 */
public class RegisteBusinessController extends BaseController {

    /**
     * Private so that the holder below creates the only instance.
     */
    private RegisteBusinessController() {
    }

    public static RegisteBusinessController getInstance() {
        // The JVM initializes InstanceHolder only on first access, so the controller is built
        // lazily and once.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final RegisteBusinessController INSTANCE = new RegisteBusinessController();
    }

    /**
     * 已登记业绩的详情
     */
    public void openEdit(Fragment fragment, int recordId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", recordId);
        // The tag ends with the record id: record 42 gives "RegisteBusinessDetailInfoFragment42",
        // so detail screens for different records get distinct tags.
        bundle.putString("tag", RegisteBusinessDetailInfoFragment.class.getSimpleName() + recordId);
        startNormalActivityForResult(fragment, RegisteBusinessDetailInfoFragment.class, bundle, requestCode);
    }

    /**
     * 登记详情；tag在答复的bundle中
     */
    public void requestDetail(int recordId, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        request("registebusiness/detail", params("id", recordId), ActionType.RegisteBusiness_Detail_Info,
                RegisteBusinessVoInfoBean.class, RegisteBusinessDetailViewData.class, bundle);
    }

    /**
     * 已登记业绩的分单信息
     */
    public void loadAllocationInfoByRecord(int recordId, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        // This request uses the same path and ActionType as the league variant below; only this
        // one carries the caller's tag, so listeners tell the two answers apart by the bundle.
        request("registebusiness/allocation", params("recordId", recordId), ActionType.RegisteBusiness_Allocation_Info,
                BusinessInfoItemVoBean.class, null, bundle);
    }

    /**
     * 加盟的默认分单信息（发布、接待、邀约）
     */
    public void loadAllocationInfoByLeague(int leagueId) {
        // Sends no bundle, so the answer to this call carries no tag.
        request("registebusiness/allocation", params("leagueId", leagueId), ActionType.RegisteBusiness_Allocation_Info,
                BusinessInfoItemVoBean.class, null, null);
    }

    /**
     * 登记业绩
     */
    public void createRecord(JSONObject record) {
        Map<String, Object> params = params();
        Iterator<String> keys = record.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each top-level key is copied as-is, and nested objects or arrays stay JSON values.
            // Map.put replaces any entry of the same name already in the map.
            params.put(key, record.opt(key));
        }
        request("registebusiness/create", params, ActionType.RegisteBusiness_Create, RemarkData.class, null, null);
    }
}
