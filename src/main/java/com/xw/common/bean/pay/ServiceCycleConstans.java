/*
 * Pairs a service cycle number from the server with its display name; it is immutable, and
 * toString returns the name so text renderings show the label.
 */
package com.xw.common.bean.pay;

import java.io.Serializable;

/**
 * A service cycle a quote offers: its length (the server's number) and its name.
 */
public class ServiceCycleConstans implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int cycle;
    private final String name;

    public ServiceCycleConstans(int cycle, String name) {
        this.cycle = cycle;
        this.name = name;
    }

    public int getCycle() {
        return cycle;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
