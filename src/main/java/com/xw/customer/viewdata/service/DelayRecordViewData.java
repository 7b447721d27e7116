/*
 * A value for one delay request, set only in the constructor and read through getters.
 * DelayInfoViewData creates one per delay item, in the order the bean lists them.
 */
package com.xw.customer.viewdata.service;

/**
 * One earlier delay request of a service: who asked, when, for how many days, and its audit status
 * (0 pending, 1 passed, 2 refused).
 */
public class DelayRecordViewData {
    private String name;
    private long createTime;
    private int delayDays;
    private int status;

    public DelayRecordViewData(String name, long createTime, int delayDays, int status) {
        this.name = name;
        this.createTime = createTime;
        this.delayDays = delayDays;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDelayDays() {
        return delayDays;
    }

    public int getStatus() {
        return status;
    }
}
