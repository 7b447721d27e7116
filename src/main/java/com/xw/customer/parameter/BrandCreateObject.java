/*
 * Collects the fields of a brand form and writes them into a JSON request body through
 * onJSONObjectFillData, with fillCampanyInfo copying the company block from a CompanyInfo
 * beforehand. The core brand fields are written unconditionally. Most other fields are left out
 * while they still hold an empty marker: an empty string, 0, or -1 for contactPosition. Company
 * fields only reach the JSON if fillCampanyInfo or direct assignment has set them before
 * serialisation.
 */
package com.xw.customer.parameter;

import android.text.TextUtils;

import com.xw.customer.data.CompanyInfo;
import com.xw.fwcore.parameter.AbsJsonObjectParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandCreateObject extends AbsJsonObjectParameter implements Serializable {

    public String brandName;//	品牌名
    public int brandId;//	品牌ID
    public String mobile;//	品牌联系方式
    public int industry;//	所属行业(ID)
    public int minInvestment;//	最小金额
    public int maxInvestment;//	最大金额
    public int minArea;//	最小加盟面积
    public int maxArea;//	最大加盟面积
    public int leagueFee;//	加盟费
    public String introduction;//	品牌简介
    public String brandPositioning;//	品牌定位
    public String serviceContent;//	加盟内容
    public String siteRequirements;//	地址要求
    public String information;//	需要资料
    /**
     * Starts as an empty list, so districts is written as an empty JSON array when no area has
     * been added.
     */
    public List<Integer> districts = new ArrayList<>();//	期望加盟区域(id数组)
    public String contact;//	联系人
    public int brandLogo;//	品牌logo
    public int chainStore;//	门店数量
    public int franchisees;//	加盟门店数量
    public String officialDetailsUrl;//	官网品牌详细地址
    public int officialDisplay;//	是否加入官网展示
    public String h5Url;//	H5品牌详情地址
    public int mobileDisplay;//	是否加入移动端展示
    public String landline;//	联系电话
    /**
     * Sent under the JSON key "mode"; null or empty becomes an empty array rather than an omitted
     * key.
     */
    public int[] cooperationModes;//	合作类型
    public String company;//	公司名称
    public int cityId;//	城市ID
    public String address;//	公司地址
    public String telephone;//	企业电话
    public String website;//	公司网址
    public int license;//	证件-营业执照
    public int organizational;//	证件-组织机构代码证
    public int tax;//	证件-税务登记证
    public int permit;//	证件-特种行业许可证
    public double latitude;
    public double longitude;

    //联系人职位，-1 表示不提交
    public int contactPosition =-1;
    public List<Integer> mode;//	加盟方式

    @Override
    public void onJSONObjectFillData(JSONObject object) throws Exception {
        // Strings written with put here, such as brandName or introduction, leave their key out
        // when null, because JSONObject.put removes the mapping for a null value.
        object.put("brandId",brandId);
        object.put("brandName", brandName);
        if(!TextUtils.isEmpty(mobile)){

            object.put("mobile",mobile);
        }
        object.put("industry", industry);
        object.put("minInvestment", minInvestment);
        object.put("maxInvestment", maxInvestment);
        object.put("minArea", minArea);
        object.put("maxArea", maxArea);
        object.put("leagueFee", leagueFee);
        object.put("introduction", introduction);
        object.put("brandPositioning", brandPositioning);
        object.put("serviceContent", serviceContent);
        object.put("siteRequirements", siteRequirements);
        object.put("information", information);
        object.put("districts", new JSONArray(districts));
        object.put("contact", contact);
        // Zero is treated as unset and keeps the key out; chainStore, franchisees, cityId and the
        // certificate ids below follow the same rule.
        if(brandLogo!=0) {

            object.put("brandLogo", brandLogo);
        }
        if(contactPosition!=-1){

            object.put("contactPosition", contactPosition);
        }
        if(chainStore!=0) {

            object.put("chainStore", chainStore);
        }
        if(franchisees!=0) {

            object.put("franchisees", franchisees);
        }
        if(!TextUtils.isEmpty(officialDetailsUrl)) {

            object.put("officialDetailsUrl", officialDetailsUrl);
        }
        object.put("officialDisplay", officialDisplay);
        if(!TextUtils.isEmpty(h5Url)) {

            object.put("h5Url", h5Url);
        }
        object.put("mobileDisplay", mobileDisplay);
        object.put("landline", landline);
        // Copies the int array into a JSONArray element by element, so {2, 5} becomes [2,5].
        if(null!=cooperationModes&&0<cooperationModes.length) {
            JSONArray cooperationModes=new JSONArray();
            int temp=this.cooperationModes.length;
            for(int i=0;i<temp;i++) {

                cooperationModes.put(this.cooperationModes[i]);
            }

            object.put("mode", cooperationModes);
        }else{
            JSONArray cooperationModes=new JSONArray();

            object.put("mode", cooperationModes);
        }
        if(!TextUtils.isEmpty(company)) {

            object.put("company", company);
        }
        if(!TextUtils.isEmpty(address)) {

            object.put("address", address);
            // Coordinates are sent only with a non-empty address and only when both are non-zero;
            // latitude 31.2 with longitude 0 sends neither.
            if (latitude != 0 && longitude != 0) {

                object.put("latitude", latitude);
                object.put("longitude", longitude);
            }
        }
        if(!TextUtils.isEmpty(telephone)) {

            object.put("telephone", telephone);
        }
        if(!TextUtils.isEmpty(website)) {

            object.put("website", website);
        }
        if(cityId!=0) {

            object.put("cityId", cityId);
        }
        if(license!=0) {

            object.put("license", license);
        }
        if(organizational!=0) {

            object.put("organizational", organizational);
        }
        if(tax!=0) {

            object.put("tax", tax);
        }
        if(permit!=0) {

            object.put("permit", permit);
        }

    }


    /**
     * Copies a CompanyInfo onto the company fields, overwriting earlier values; the coordinates
     * are copied as they are and later sent only with a non-empty address.
     */
    public void fillCampanyInfo(CompanyInfo parameter) {
        company=parameter.name;
        cityId=parameter.cityId;
        address=parameter.address;
        longitude=parameter.longitude;
        latitude=parameter.latitude;
        telephone=parameter.phone;
        website=parameter.link;
        // A missing photo gives 0, which onJSONObjectFillData then omits; otherwise the file id
        // string is parsed, so "1024" becomes 1024 and a non-numeric id throws
        // NumberFormatException.
        license=parameter.licensePhoto==null?0:Integer.parseInt(parameter.licensePhoto.getFileId());
        organizational=parameter.organizationalPhoto==null?0:Integer.parseInt(parameter.organizationalPhoto.getFileId());
        tax=parameter.taxPhoto==null?0:Integer.parseInt(parameter.taxPhoto.getFileId());
        permit=parameter.permitPhoto==null?0:Integer.parseInt(parameter.permitPhoto.getFileId());

    }

}
