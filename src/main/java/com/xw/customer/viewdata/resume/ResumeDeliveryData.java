/*
 * Wraps a ResumeDeliveryInfoBean for the resume delivery detail screen: fillDataWithBean keeps the
 * bean by reference and the getters read its fields. Two getters do more: getWelfareText turns
 * welfare ids into names through WelfareType, and getPositionList never returns null. Before
 * filling, the getters read an empty bean.
 */
package com.xw.customer.viewdata.resume;

import android.content.Context;

import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.WelfareType;
import com.xw.customer.protocolbean.resume.ResumeDeliveryInfoBean;
import com.xw.customer.protocolbean.resume.ResumeDeliveryInfoBean.HandleResult;
import com.xw.customer.protocolbean.resume.ResumeDeliveryInfoBean.PositionInfoItem;
import com.xw.customer.protocolbean.resume.ResumeDeliveryInfoBean.ShopInfo;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 简历投递详情界面的数据
 */
public class ResumeDeliveryData implements ResponseData {
    /**
     * Starts empty, so getters used before fillDataWithBean return defaults instead of throwing.
     */
    private ResumeDeliveryInfoBean bean = new ResumeDeliveryInfoBean();

    @Override
    public boolean fillDataWithBean(IProtocolBean protocolBean) {
        if (protocolBean instanceof ResumeDeliveryInfoBean) {
            bean = (ResumeDeliveryInfoBean) protocolBean;
            return true;
        }
        return false;
    }

    public int getId() {
        return bean.id;
    }

    public HandleResult getHandleResult() {
        return bean.handleResult;
    }

    public int getAbandon() {
        return bean.abandon;
    }

    public String getContactName() {
        return bean.contactName;
    }

    public String getTelephone() {
        return bean.telephone;
    }

    public Photo getPhoto() {
        return bean.photo;
    }

    public ShopInfo getShopInfo() {
        return bean.shopInfo;
    }

    public int[] getWelfares() {
        return bean.welfares;
    }

    /**
     * 福利名称，以空格分隔
     */
    public String getWelfareText(Context context) {
        StringBuilder text = new StringBuilder();
        // The null check sits in the loop condition, so a null welfares array yields an empty
        // string.
        for (int i = 0; bean.welfares != null && i < bean.welfares.length; i++) {
            // A space goes before every name except the first, so ids {3, 5} give name(3), a
            // space, then name(5).
            if (text.length() > 0) {
                text.append(" ");
            }
            text.append(WelfareType.getName(context, bean.welfares[i]));
        }
        return text.toString();
    }

    public String getDescription() {
        return bean.description;
    }

    public List<PositionInfoItem> getPositionList() {
        // A null list becomes a fresh empty list, so anything added to it is not kept in the bean.
        return bean.positions == null ? new ArrayList<PositionInfoItem>() : bean.positions;
    }
}
