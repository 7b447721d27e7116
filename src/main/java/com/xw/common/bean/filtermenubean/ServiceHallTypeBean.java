/*
 * Pairs a service type number with its display name and is immutable; toString returns the name,
 * so text renderings of the object show the label.
 */
package com.xw.common.bean.filtermenubean;

import java.io.Serializable;

/**
 * A type of the service hall's services (1 转店 ... 5 消费) and its name.
 */
public class ServiceHallTypeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int type;
    private final String name;

    public ServiceHallTypeBean(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
