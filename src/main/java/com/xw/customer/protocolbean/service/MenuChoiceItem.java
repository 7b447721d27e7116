/*
 * Holds a text string and an info string for one choice item; both are set at construction and can
 * be changed through the setters.
 */
package com.xw.customer.protocolbean.service;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 回馈项Bean
 *
 */
public class MenuChoiceItem implements IProtocolBean {

    private String itemText;
    private String itemInfo;

    /**
     * This is the only constructor, so there is no no-argument form, and either string may be
     * null.
     */
    public MenuChoiceItem(String itemText, String itemInfo) {
        this.itemText = itemText;
        this.itemInfo = itemInfo;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(String itemInfo) {
        this.itemInfo = itemInfo;
    }

}
