/*
 * Pairs a server code for a sort order or filter choice with its display name; it is immutable,
 * and toString returns the name for text display.
 */
package com.xw.common.bean.filtermenubean;

import java.io.Serializable;

/**
 * One way a list can be sorted (or one choice of a filter): its code for the server and its name.
 */
public class SortConstans implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int code;
    private final String name;

    public SortConstans(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
