/*
 * Wraps the requirement list of an example's service as a one-page list, and adds a getter with a
 * requirement name that returns the parent's getList().
 */
package com.xw.customer.viewdata.example;

import com.xw.customer.protocolbean.requirement.RequirementItemBean;

import java.util.List;

/**
 * 案例详情里服务发布的需求
 */
public class ExampleDetailsViewData extends ExampleRequirementViewData {

    public ExampleDetailsViewData(List<RequirementItemBean> list) {
        super(list);
    }

    public List<RequirementItemBean> getRequirementList() {
        return getList();
    }
}
