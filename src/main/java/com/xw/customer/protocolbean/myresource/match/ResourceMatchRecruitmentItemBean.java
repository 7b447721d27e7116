/*
 * Carries one matched contact candidate as plain public fields; the boxed age, gender and id stay
 * null when unset, and fillDataWithBean ignores its argument and returns false.
 */
package com.xw.customer.protocolbean.myresource.match;

import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 找联系人
 */
public class ResourceMatchRecruitmentItemBean implements IProtocolBean, ResponseData {
    public Integer age;
    public Byte gender;
    public boolean hasRecommendation;
    public Integer id;
    public String mobile;
    public PhotoParam photo;
    public String realName;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
