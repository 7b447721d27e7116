/*
 * A typed page of team members or applicants. The constructor passes list, total, page index and
 * page size unchanged to ListResponseData.
 */
package com.xw.customer.viewdata.team;

import com.xw.customer.protocolbean.team.MemberItemBean;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * 团队成员或申请人的一页。
 */
public class MemberListViewData extends ListResponseData<MemberItemBean> {

    public MemberListViewData(List<MemberItemBean> list, int total, int pageIndex, int pageSize) {
        super(list, total, pageIndex, pageSize);
    }
}
