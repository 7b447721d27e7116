/*
 * Holds the filters of a search form and writes them into a JSON request through
 * onJSONObjectFillData. Text and id filters are written only when set, and each range pair is
 * gated on its upper bound. The mode, opinion, time, ordering and flag fields are written
 * unconditionally. The *Str fields are never serialised and appear only in toString.
 */
package com.xw.customer.parameter;

import android.text.TextUtils;

import com.xw.fwcore.parameter.AbsJsonObjectParameter;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 范例
 */
public class ExampleSearchObject extends AbsJsonObjectParameter implements Serializable {

    public String mobile;// 手机号

    public long oppId;// 商机编号

    public String key;// 关键字

    public int quoteMode;// 方式

    /**
     * -1 is the default, and it is sent as -1 because opinion is written unconditionally.
     */
    public int opinion=-1;// 客户意见

    public int endTime;// 结束时间

    public int minDay=-1;// 剩余天数

    public int maxDay=-1;// 剩余天数

    public int industryId;// 所属行业ID

    public int districtId;

    public int minArea=-1;// 面积

    public int maxArea=-1;// 面积

    public int minRent=-1;// 租金

    public int maxRent=-1;// 租金

    public int orderby;// 排序

    public String customerMoible;

    public int hasVedio;

    public int hasArticle;

    public int hasSuccess;

    public int category;

    /**
     * Not written to JSON; only toString reports these.
     */
    public String quoteModeStr;
    public String opinionStr;
    public String endTimeStr;
    public String industryStr;
    public String districtStr;
    public String orderbyStr;

    @Override
    public void onJSONObjectFillData(JSONObject object) throws Exception {
        if(!TextUtils.isEmpty(mobile)){

            object.put("mobile",mobile);
        }
        // An oppId of 0 counts as unset.
        if(0!=oppId){

            object.put("oppId",oppId);
        }
        if(!TextUtils.isEmpty(key)){

            object.put("key",key);
        }
        // Each pair is gated on its upper bound only: maxDay 30 with minDay left at -1 writes
        // both, so -1 reaches the request, while maxDay -1 drops the whole pair.
        if(0<=maxDay){

            object.put("maxDay",maxDay);
            object.put("minDay",minDay);
        }

        if(0<=maxArea){

            object.put("maxArea",maxArea);
            object.put("minArea",minArea);
        }
        if(0<=maxRent){

            object.put("maxRent",maxRent);
            object.put("minRent",minRent);
        }
        // Zero industry or district ids are left out.
        if(0!=industryId){

            object.put("industryId",industryId);
        }
        if(0!=districtId){

            object.put("districtId",districtId);
        }
        if(!TextUtils.isEmpty(customerMoible)){

            object.put("customerMoible",customerMoible);
        }
        // These are always written, so their defaults (0, or -1 for opinion) are sent even when
        // the fields were never assigned.
        object.put("quoteMode", quoteMode);
        object.put("opinion", opinion);
        object.put("endTime", endTime);
        object.put("orderby", orderby);
        object.put("hasVedio", hasVedio);
        object.put("hasArticle", hasArticle);
        object.put("hasSuccess",hasSuccess);
        object.put("category", category);
    }

    @Override
    public String toString() {
        // Lists every field as a name=value pair, the *Str ones included.
        return "ExampleSearchObject{" +
                "mobile='" + mobile + '\'' +
                ", oppId=" + oppId +
                ", key='" + key + '\'' +
                ", quoteMode=" + quoteMode +
                ", opinion=" + opinion +
                ", endTime=" + endTime +
                ", minDay=" + minDay +
                ", maxDay=" + maxDay +
                ", industryId=" + industryId +
                ", districtId=" + districtId +
                ", minArea=" + minArea +
                ", maxArea=" + maxArea +
                ", minRent=" + minRent +
                ", maxRent=" + maxRent +
                ", orderby=" + orderby +
                ", customerMoible='" + customerMoible + '\'' +
                ", hasVedio=" + hasVedio +
                ", hasArticle=" + hasArticle +
                ", hasSuccess=" + hasSuccess +
                ", category=" + category +
                ", quoteModeStr='" + quoteModeStr + '\'' +
                ", opinionStr='" + opinionStr + '\'' +
                ", endTimeStr='" + endTimeStr + '\'' +
                ", industryStr='" + industryStr + '\'' +
                ", districtStr='" + districtStr + '\'' +
                ", orderbyStr='" + orderbyStr + '\'' +
                '}';
    }
}
