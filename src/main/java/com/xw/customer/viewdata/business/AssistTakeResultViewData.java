/*
 * Holds the public result fields for taking an assist business; fillDataWithBean returns false for
 * any bean and sets nothing.
 */
package com.xw.customer.viewdata.business;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 领取协助业务的结果：成功与否；不成功时code说明原因（5：已达领取上限）
 */
public class AssistTakeResultViewData implements IProtocolBean, ResponseData {

    public boolean success;
    public int code;
    public int total; // 可领取的总数
    public int surplus; // 剩余可领取数
    public int assistId;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
