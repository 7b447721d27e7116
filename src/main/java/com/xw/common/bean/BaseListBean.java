/*
 * Holds a list answer's items and can take over another list bean's items when a response is
 * merged.
 */
package com.xw.common.bean;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * An answer that is a plain list (one part of a combined answer): its items in objects.
 */
public class BaseListBean<T> implements IProtocolBean, ResponseData {

    /** The items. */
    public List<T> objects;

    public BaseListBean() {
    }

    public BaseListBean(List<T> objects) {
        this.objects = objects;
    }

    /** Takes the items of another list bean. */
    @Override
    @SuppressWarnings("unchecked")
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Shares the other bean's list rather than copying it, and element types are not checked;
        // any other bean, or null, leaves objects unchanged and returns false.
        if (bean instanceof BaseListBean) {
            objects = ((BaseListBean<T>) bean).objects;
            return true;
        }
        return false;
    }
}
