/*
 * Plain data that the upgrade check fills from the server's JSON by matching field names; fields
 * missing from the answer keep their Java defaults.
 */
package com.xw.common.component.upgrade;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * The server's answer to an upgrade check.
 */
public class UpgradeInfo implements IProtocolBean {

    public boolean hasNew;
    public int versionCode;
    public String versionName;
    public String url;
    public String description;
    public boolean force;
}
