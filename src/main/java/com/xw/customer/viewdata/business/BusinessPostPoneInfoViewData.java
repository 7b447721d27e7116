/*
 * Holds a business id and its overdue time. It is built either directly through the two-argument
 * constructor or by fillDataWithBean from a PostPoneInfoBean, which copies both fields and returns
 * true. For any other bean, or null, fillDataWithBean returns false and leaves the fields
 * unchanged.
 */
package com.xw.customer.viewdata.business;

import com.xw.customer.protocolbean.business.PostPoneInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class BusinessPostPoneInfoViewData  implements  IProtocolBean,ResponseData {
    private int id;
    private long overdueTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(long overdueTime) {
        this.overdueTime = overdueTime;
    }



    public BusinessPostPoneInfoViewData(int id, long overdueTime) {
        this.id = id;
        this.overdueTime = overdueTime;
    }

    /**
     * Leaves id and overdueTime at 0 until fillDataWithBean or the setters run.
     */
    public BusinessPostPoneInfoViewData() {

    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        boolean fillResult = false;

        if (bean instanceof PostPoneInfoBean)
        {
            PostPoneInfoBean postPoneInfoBean = (PostPoneInfoBean) bean;
            setId(postPoneInfoBean.id);
            setOverdueTime(postPoneInfoBean.overdueTime);
            fillResult = true;
        }
        return fillResult;
    }
}
