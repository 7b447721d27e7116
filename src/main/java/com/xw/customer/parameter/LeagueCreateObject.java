/*
 * Gathers a franchise lead's contact details, interests, budget and project list and writes them
 * into a JSON request through onJSONObjectFillData. Name, mobile, the id lists and the numeric
 * fields are written unconditionally. projectInfo is written only when non-empty, and the optional
 * text fields only when non-empty.
 */
package com.xw.customer.parameter;

import android.text.TextUtils;

import com.xw.fwcore.parameter.AbsJsonObjectParameter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeagueCreateObject extends AbsJsonObjectParameter {


    public String name;//	项目方姓名
    public String mobile;//	项目方手机
    public String wechart;//	项目方微信号
    public List<Integer> cityIds;//	感兴趣城市ID
    public List<Integer> industryIds;//	感兴趣行业ID
    public String detail;//	拟加盟项目简介
    public long minInvestment;//	最小金额
    public long maxInvestment;//	最大金额
    public String preInvertmentTime;//	预计投资时间
    public int hasPartner;//	是否带伙伴
    public List<ProjectBean> projectInfo;//	生意项目相关信息
    public String otherProject;//	其他生意项目
    public String otherMobileOne;//	项目方其它号码
    public String otherMobileTwo;//	项目方其它号码
    public String otherMobileThree;//	项目方其它号码
    public String otherMobileFour;//	项目方其它号码
    public int hasExperience;//	有无过往经验
    public int hasProject;//	是否有项目

    public String qqNum;


    @Override
    public void onJSONObjectFillData(JSONObject object) throws Exception {

        object.put("name",name);
        object.put("mobile",mobile);
        // The id lists are wrapped in a JSONArray, so [3, 7] becomes a JSON array of those two
        // ids.
        object.put("cityIds",new JSONArray(cityIds));
        object.put("industryIds",new JSONArray(industryIds));
        if(null!=projectInfo&&0<projectInfo.size()){

            JSONArray array=new JSONArray();
            for(int i=0;i<projectInfo.size();i++){

                // Each ProjectBean becomes its own entry through its toJSONObject result.
                array.put(projectInfo.get(i).toJSONObject());
            }
            object.put("projectInfo",array);
        }
        // The numeric fields are sent even at 0, unlike the optional strings below.
        object.put("minInvestment",minInvestment);
        object.put("maxInvestment",maxInvestment);
        object.put("preInvertmentTime",preInvertmentTime);
        object.put("hasPartner",hasPartner);
        object.put("hasExperience",hasExperience);
        object.put("hasProject",hasProject);
        // Empty or null strings from here on are left out of the request instead of being sent.
        if(!TextUtils.isEmpty(otherMobileOne))

            object.put("otherMobileOne",otherMobileOne);

        if(!TextUtils.isEmpty(otherMobileTwo))
            object.put("otherMobileTwo",otherMobileTwo);
        if(!TextUtils.isEmpty(otherMobileThree))
            object.put("otherMobileThree",otherMobileThree);
        if(!TextUtils.isEmpty(otherMobileFour))
            object.put("otherMobileFour",otherMobileFour);
        if(!TextUtils.isEmpty(otherProject))
            object.put("otherProject",otherProject);

        if(!TextUtils.isEmpty(qqNum))

            object.put("qqNum",qqNum);

        if(!TextUtils.isEmpty(wechart))
            object.put("wechart",wechart);
        if(!TextUtils.isEmpty(detail))

            object.put("detail",detail);

    }
}
