/*
 * Carries one conversation entry as public fields, with a plain getter for each one that the list
 * code reads. The type value decides which of the other fields carry data for an entry.
 * fillDataWithBean always returns false, so values only come in through the public fields.
 */
package com.xw.customer.viewdata.dynamic;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * One entry of the conversation between a customer and a merchant: who (mobile, name) did what
 * when: 1 an invitation, 2 a contact through the app, 3 a message, 4 a requirement or property
 * shown (id of its opportunity, pluginType, title, summary, imageUrl).
 */
public class ContactViewData implements IProtocolBean, ResponseData {

    public int id;
    public int type;
    public String mobile;
    public String name;
    public long time;
    public String content;
    public String pluginType;
    public String pluginRequirement;
    public String title;
    public String summary;
    public String imageUrl;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getPluginType() {
        return pluginType;
    }

    public String getPluginRequirement() {
        return pluginRequirement;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns false for every bean and changes nothing, so this class can't be filled from another
     * protocol bean.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
