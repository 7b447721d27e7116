/*
 * Gathers the store home page data from separate responses into one object. Each bean passed to
 * fillDataWithBean fills one slot: store info, child store list or news list. The slots are
 * independent, so the fills can arrive in any order and a slot not yet filled stays null.
 */
package com.xw.customer.protocolbean.department;

import com.xw.common.bean.BaseListBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * 需求描述: 获取门店主页所有信息
 */
public class DepartmentManageComboBean implements IProtocolBean, ResponseData {

	public List<DepartmentItemBean> childDepartmentList; // 子门店（分店）列表

	public DepartmentInfoBean departmentInfo;//门店信息

	public List<DepartmentNewsItemBean> signList;//门店新闻数据列表
	@Override
	public boolean fillDataWithBean(IProtocolBean bean) {

			// Stays false for null input or a bean type other than the two handled below.
			boolean success = false;

            if (bean != null) {
                if (bean instanceof DepartmentInfoBean) {
                    DepartmentInfoBean departmentInfoBean = (DepartmentInfoBean) bean;
                    this.departmentInfo = departmentInfoBean;
                    success = true;
                } else if (bean instanceof BaseListBean) {
                    BaseListBean baseListBean = (BaseListBean) bean;
                    if (baseListBean != null && baseListBean.objects != null && baseListBean.objects.size() > 0) {
                        // The list kind is decided only by the type of its first element; the list
                        // is assigned as is, unchecked.
                        if (baseListBean.objects.get(0) instanceof DepartmentItemBean) {
                            this.childDepartmentList = baseListBean.objects;
                        } else if (baseListBean.objects.get(0) instanceof DepartmentNewsItemBean) {
                            this.signList = baseListBean.objects;
                        }
                    }
                    // Set even when the list is null, empty or holds another element type, in
                    // which case no slot changes.
                    success = true;
                }
            }
            return success;
	}


    @Override
    public String toString() {
        return "DepartmentManageComboBean{" +
                "childDepartmentList=" + childDepartmentList +
                ", departmentInfo=" + departmentInfo +
                ", signList=" + signList +
                '}';
    }
}
