/*
 * Holds a league's id, name and mobile in private fields with no accessors.
 */
package com.xw.customer.protocolbean.registebusiness;

import com.xw.fwcore.interfaces.IProtocolBean;

public class LeagueSimpleVoInfoBean implements IProtocolBean {
    private int id;
    private String name;
    private String mobile;
}
