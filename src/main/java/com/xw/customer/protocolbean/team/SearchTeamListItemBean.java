package com.xw.customer.protocolbean.team;

/**
 * 按名称搜到的一个团队（与团队列表的一行相同）。
 */
public class SearchTeamListItemBean extends TeamItemBean {
}
