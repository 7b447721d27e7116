/*
 * Minimal list entry that pairs a numeric id with a display title.
 */
package com.xw.customer.protocolbean.requirement;

import com.xw.fwcore.interfaces.IProtocolBean;

public class PreferenceListItem implements IProtocolBean {
    public int id;

    public String title;
}
