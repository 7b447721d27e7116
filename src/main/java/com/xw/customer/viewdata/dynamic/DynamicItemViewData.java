/*
 * Holds one dynamics row as public fields and exposes most of them through getters; id and type
 * have no getters and are read as fields. The creation time is only offered formatted, through
 * DateUtils with the caller's Context. fillDataWithBean always returns false.
 */
package com.xw.customer.viewdata.dynamic;

import android.content.Context;

import com.xw.common.util.DateUtils;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * One row of a service's dynamics: a merchant (name, contactPhone, member id orderId when a
 * member) invited, contacted or wrote to the customer (completeMobile).
 */
public class DynamicItemViewData implements IProtocolBean, ResponseData {

    public int id;
    public int type;
    public int orderId;
    public boolean isMember;
    public String name;
    public String content;
    public String contactPhone;
    public String completeMobile;
    public long createTime;

    public int getOrderId() {
        return orderId;
    }

    public boolean isMember() {
        return isMember;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getCompleteMobile() {
        return completeMobile;
    }

    /** @return when it happened, as the lists show times */
    public String getCreateTime(Context context) {
        // Needs a Context only because formatting goes through DateUtils.formatTime; code that
        // wants the raw createTime reads the field.
        return DateUtils.formatTime(context, createTime);
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
