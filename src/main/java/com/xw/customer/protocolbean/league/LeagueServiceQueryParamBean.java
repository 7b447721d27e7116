/*
 * Carries the filter values as public fields with no getters; the ints default to 0 and keyword to
 * null.
 */
package com.xw.customer.protocolbean.league;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * The query of the league (franchise) rows of the service hall: status, keyword and industry.
 */
public class LeagueServiceQueryParamBean implements IProtocolBean {
    public int status;
    public String keyword;
    public int industryId;
}
