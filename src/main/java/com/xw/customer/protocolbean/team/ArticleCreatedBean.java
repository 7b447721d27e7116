/*
 * Holds a created article's id, mapped from the JSON key "id" into articleId.
 */
package com.xw.customer.protocolbean.team;

import com.xw.fwcore.interfaces.IProtocolBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class ArticleCreatedBean implements IProtocolBean {
    @JsonProperty("id")
    public int articleId;
}
