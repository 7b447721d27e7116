/*
 * Collects the top area of the employee management screen: the employee count, the city list and
 * the department list. fillDataWithBean takes one response bean at a time and routes it by type
 * into the matching field, so the three parts can be filled by separate calls in any order.
 * toString prints all three.
 */
package com.xw.customer.protocolbean.authorization;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.protocolbean.IntegerBean;

import java.util.List;

/**
 * 【员工管理】的顶区(员工数量、城市、部门)的数据类
 */
public class WorkManageComboBean implements IProtocolBean, ResponseData {
    public int employeeCount;
    public List<CityItem> cityList;
    public List<DepartmentItemBean> departmentList;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        boolean fillSucess = true;
        if(bean instanceof IntegerBean){ //员工数量数据
            employeeCount = ((IntegerBean) bean).intValue();
        }else if(bean instanceof BaseListBean){
            BaseListBean baseListBean = (BaseListBean)bean;

            // An empty or missing list still reports success and leaves both lists unchanged.
            if (baseListBean == null || baseListBean.objects == null ||
                    baseListBean.objects.size() <= 0) {
                return fillSucess;
            }

            // Only the first element's type picks the target list; a list of any other type is
            // dropped but still returns true.
            if(baseListBean.objects.get(0) instanceof CityItem){ // 城市列表数据
                cityList = baseListBean.objects;
            }else if(baseListBean.objects.get(0) instanceof DepartmentItemBean){ // 部门列表数据
                departmentList = baseListBean.objects;
            }
        }else{
            // Any bean that is neither an IntegerBean nor a BaseListBean reports failure.
            fillSucess = false;
        }
        return fillSucess;
    }

    @Override
    public String toString() {
        return "WorkManageComboBean{" +
                "cityList=" + cityList +
                ", departmentList=" + departmentList +
                ", employeeCount=" + employeeCount +
                '}';
    }

}
