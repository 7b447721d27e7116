/*
 * Builds the JSON body for a resume. fillDataWithViewData copies the editable fields from a
 * ResumeViewData, and onJSONObjectFillData then writes them into a JSONObject. When no city is set
 * it fills in the current city, and it leaves out optional fields that still hold their unset
 * values.
 */
package com.xw.customer.protocolbean.resume;

import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.customer.viewdata.resume.ResumeViewData;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.parameter.AbsJsonObjectParameter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeInfoBean extends AbsJsonObjectParameter implements IProtocolBean {

    public int resumeId; //简历Id
    public String realName; //	真实姓名
    public String mobile; //	手机
    public int gender; //	性别：0（女），1（男），2（不限）
    public int birthdayYear; //	生年
    public int birthdayMonth; //	生月
    public String introduction; //	个人描述
    public int isLock; //	用户是否锁定简历，0（否），1（是， 不允许修改）
    public int isRealName; //	是否实名认证通过.0(未通过)； 1（实名认证通过）
    public PhotoParam avatar; //	头像
    public List<PhotoParam> photos; //	照片
    public int education; //	学历
    public int wages; //	薪资
    /**
     * Starts at -1, so a bean that never receives a value leaves workExperience out of the JSON;
     * the other ints start at 0.
     */
    public int workExperience = -1;//从业经验
    public List<Integer> positions; //	工作岗位
    public int cityId; //简历所属城市
    public List<Integer> districts; //期望工作区域
    public List<Integer> workHistory; //	工作经历

    public ResumeInfoBean() {
    }

    /**
     * Copies references, so the positions, districts, workHistory and photos lists are shared with
     * viewData rather than duplicated. isLock and isRealName are not copied, and a null viewData
     * throws NullPointerException on the first assignment.
     */
    public void fillDataWithViewData(ResumeViewData viewData) {

        resumeId = viewData.resumeId;
        avatar = viewData.avatar;
        mobile = viewData.mobile;
        realName = viewData.realName;
        gender = viewData.gender;
        birthdayYear = viewData.birthdayYear;
        birthdayMonth = viewData.birthdayMonth;
        education = viewData.education;
        workExperience = viewData.workExperience;
        cityId = viewData.cityId;
        wages = viewData.wages;
        positions = viewData.positions;
        districts = viewData.districts;
        workHistory = viewData.workHistory;
        introduction = viewData.introduction;
        photos = viewData.photos;
    }

    /**
     * Writes realName, gender, birth year and month, cityId, photos and introduction on every
     * call, and the remaining fields only when they are set. resumeId, mobile, avatar, isLock and
     * isRealName are never written here.
     */
    @Override
    public void onJSONObjectFillData(JSONObject obj) throws Exception {
        obj.put("realName", realName);

        obj.put("gender", gender);
        obj.put("birthdayYear", birthdayYear);
        obj.put("birthdayMonth", birthdayMonth);
        // The fallback writes back into the field. After one call with cityId 0, the field holds
        // the current city, and later calls send that value even if the current city changes.
        if (cityId == 0) {
            // 未设置城市时使用当前城市
            cityId = ServiceLocator.getInstance().getCityManager().getCityId();
        }
        obj.put("cityId", cityId);
        // photos is always sent. A null or empty list becomes an empty array; otherwise each
        // PhotoParam becomes one object with id and url, in list order.
        if (photos == null || photos.size() == 0) {
            obj.put("photos", new JSONArray());
        } else {
            JSONArray jsonArray_photos = new JSONArray();
            for (PhotoParam photo : photos) {
                JSONObject jsonObject_photo = new JSONObject();
                jsonObject_photo.put("id", photo.getId());
                jsonObject_photo.put("url", photo.getUrl());
                jsonArray_photos.put(jsonObject_photo);
            }
            obj.put("photos", jsonArray_photos);
        }
        // An education value of 0 counts as unset, and the key is omitted.
        if (education != 0) {
            obj.put("education", education);
        }

        // Each list field is sent only when it is non-null and non-empty; otherwise the key is
        // absent.
        if (workHistory != null && workHistory.size() != 0) {
            obj.put("workHistory", new JSONArray(workHistory));
        }

        if (positions != null && positions.size() != 0) {
            obj.put("positions", new JSONArray(positions));
        }

        // Only -1 leaves wages out. The field starts at 0, so an untouched bean sends wages as 0.
        if (wages != -1) {
            obj.put("wages", wages);
        }
        if (workExperience != -1) {
            obj.put("workExperience", workExperience);
        }

        if (districts != null && districts.size() != 0) {
            obj.put("districts", new JSONArray(districts));
        }
        obj.put("introduction", introduction);
    }
}
