/*
 * Pairs a region code with a name and doubles as a dialog item, keeping the code both in its own
 * field and in the inherited tag.
 */
package com.xw.common.bean;

import com.xw.common.widget.DialogItem;

import java.io.Serializable;

/**
 * A city or district as the server names it: its code (the region id) and name. It is an item of
 * the city dialogs as it is (name shown, code as the item's data).
 */
public class DistrictBean extends DialogItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;

    public DistrictBean() {
        super(null, null);
    }

    public DistrictBean(int code, String name) {
        super(name, code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The tag is updated too, so the dialog item's data stays equal to the code; the no-arg
     * constructor leaves code 0 and tag null until this is called.
     */
    public void setCode(int code) {
        this.code = code;
        this.tag = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
