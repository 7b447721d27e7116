/*
 * Collects a resume resource's fields one setter at a time into an insertion-ordered map under the
 * server's field names, and build hands out a copy of what has been set so far.
 */
package com.xw.common.bean.resource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 简历资源的内容，build()得到提交的字段（只含设置过的）
 */
public class ResourceBean {
    /**
     * LinkedHashMap keeps the order in which fields were first set; setting a field again replaces
     * its value in place.
     */
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public void setName(String name) {
        fields.put("realName", name);
    }

    public void setGender(int gender) {
        fields.put("gender", gender);
    }

    /**
     * 出生年，同时给出年龄
     */
    public void setBirthYear(int year) {
        fields.put("birthdayYear", year);
        // Age is derived from the current calendar year at the time of the call: a birth year 30
        // below the current year gives age 30.
        fields.put("age", Calendar.getInstance().get(Calendar.YEAR) - year);
    }

    public void setBirthMonth(int month) {
        fields.put("birthdayMonth", month);
    }

    public void setEducation(int education) {
        fields.put("education", education);
    }

    public void setWorkYears(int workExperience) {
        fields.put("workExperience", workExperience);
    }

    public void setWorkHistory(int[] positionIds) {
        // Ids are boxed into a list in array order; an empty array stores an empty list.
        List<Integer> list = new ArrayList<Integer>();
        for (int id : positionIds) {
            list.add(id);
        }
        fields.put("workHistory", list);
    }

    public void setUserId(String userId) {
        fields.put("userId", userId);
    }

    public Map<String, Object> build() {
        // Returns a copy, so later setter calls do not change a map that was already built.
        return new LinkedHashMap<String, Object>(fields);
    }
}
