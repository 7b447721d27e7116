/*
 * Describes one city by name and integer code. It can be serialized, and as a ResponseData it
 * never fills itself from another bean.
 */
package com.xw.customer.protocolbean.authorization;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;

public class CityItem implements IProtocolBean, ResponseData, Serializable {

    /**
     * 城市名称
     */
    public String name;

    /**
     * 城市code
     */
    public int code;

    /**
     * 不从其他对象填充数据
     *
     * @param bean 相关的对象
     * @return 始终为false
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }

    /**
     * 获取当前对象的调试信息
     *
     * @return 对象的调试信息
     */
    @Override
    public String toString() {
        // Prints name under the label cityName, so the debug output does not match the field name.
        return "CityItem{" +
                "cityName='" + name + '\'' +
                ", code=" + code +
                '}';
    }
}
