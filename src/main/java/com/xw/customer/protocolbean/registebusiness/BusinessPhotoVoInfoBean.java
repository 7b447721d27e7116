/*
 * Describes one uploaded photo by id and URL, and serializes it either as a payment photo or as a
 * contract photo.
 */
package com.xw.customer.protocolbean.registebusiness;

import com.xw.fwcore.interfaces.IProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessPhotoVoInfoBean implements IProtocolBean {
    public String imageUrl;
    public int photoId;
    public int type;//0：现金充值 1：营销合同

    /**
     * Writes type as the constant 0 whatever the type field holds, so the output is tagged with
     * the cash-recharge code. A null imageUrl leaves that key out of the object.
     */
    public JSONObject toPayJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("photoId", photoId);
            jsonObject.put("imageUrl", imageUrl);
            jsonObject.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Works like toPayJson but tags the photo with type 1, the marketing-contract code.
     */
    public JSONObject toContractJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("photoId", photoId);
            jsonObject.put("imageUrl", imageUrl);
            jsonObject.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
