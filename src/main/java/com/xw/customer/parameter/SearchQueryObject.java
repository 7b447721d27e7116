/*
 * Holds search criteria set through setters and writes them into a JSON request in
 * onJSONObjectFillData. Each optional field has an unset marker that keeps it out of the JSON: 0
 * for industry and district, -2 for order, status and position, -1 for the area bounds, and an
 * empty string for the plugin id. Keyword, city and coordinates are written without such a check.
 */
package com.xw.customer.parameter;

import android.text.TextUtils;

import com.xw.base.util.Logger;
import com.xw.fwcore.parameter.AbsJsonObjectParameter;

import org.json.JSONObject;

public class SearchQueryObject extends AbsJsonObjectParameter {

    private String pluginId;
    private String keyword;
    private int cityId;
    private double latitude;
    private double longitude;
    private int industryId;
    private int districtId;
    /**
     * -2 marks orderBy, status and positionId as unset.
     */
    private int orderBy=-2;
    private byte status=-2;
    /**
     * -1 marks an area bound as unset; 0 is a real bound and is sent.
     */
    private int minArea=-1;
    private int maxArea=-1;
    private int positionId=-2;

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public int getMinArea() {
        return minArea;
    }

    public void setMinArea(int minArea) {
        this.minArea = minArea;
    }

    public int getMaxArea() {
        return maxArea;
    }

    public void setMaxArea(int maxArea) {
        this.maxArea = maxArea;
    }

    @Override
    public void onJSONObjectFillData(JSONObject object) throws Exception {

        try {

            // putOpt skips a null keyword; cityId, latitude and longitude are boxed and always
            // written, 0 included.
            object.putOpt("keyword",keyword);
            object.putOpt("cityId", cityId);
            object.putOpt("latitude",latitude);
            object.putOpt("longitude",longitude);
            if(!TextUtils.isEmpty(pluginId)){

                object.putOpt("pluginId",pluginId);
            }
            if(0!=industryId){

                object.putOpt("industryId",industryId);
            }
            if(0!=districtId){

                object.putOpt("districtId",districtId);
            }
            // status is a byte, so setStatus((byte) 0) passes this check and sends 0, while the
            // default -2 is left out.
            if(-2!=status){

                object.putOpt("status",status);
            }
            if(-2!=orderBy){

                object.putOpt("orderBy",orderBy);
            }
            // The two bounds are checked separately, so minArea 50 with maxArea -1 sends only
            // minArea.
            if(-1!=minArea){

                object.putOpt("minArea",minArea);
            }
            if(-1!=maxArea){

                object.putOpt("maxArea",maxArea);
            }
            if(-2!=positionId){

                object.putOpt("positionId", positionId);
            }
        }catch (Exception e){
            // Any exception from a put is caught and logged, so the method returns normally with
            // whatever keys were written before it.
            e.printStackTrace();
            Logger.print("onJSONObjectFillData>>>e="+e.getMessage());
        }
    }
 }
