/*
 * Describes one area-range choice of a filter, a name with a start and an end in square meters,
 * immutable once built; toString gives the name, so any view that renders the object as text shows
 * the label.
 */
package com.xw.common.bean.filtermenubean;

import java.io.Serializable;

/**
 * A range of shop areas for a filter, in square meters: start to end (0, 0 = any area).
 */
public class AreaRangeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final int start;
    private final int end;

    public AreaRangeBean(String name, int start, int end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public String getName() {
        return name;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return name;
    }
}
