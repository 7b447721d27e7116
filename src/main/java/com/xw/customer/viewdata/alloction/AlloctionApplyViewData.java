/*
 * Gathers an AlloctionItemBean list from a BaseListBean and a StatisticsBean, which arrive as
 * separate beans. Each fillDataWithBean call fills only the part matching the bean's type, so a
 * caller passes both beans in either order. getList returns the items ordered by amount, largest
 * first.
 */
package com.xw.customer.viewdata.alloction;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.alloction.AlloctionItemBean;
import com.xw.customer.protocolbean.alloction.StatisticsBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.Arrays;
import java.util.List;

public class AlloctionApplyViewData implements IProtocolBean,ResponseData {
    public List<AlloctionItemBean> list;
    public StatisticsBean mStatisticsBean;
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
       boolean filled=true;
        if (bean instanceof BaseListBean) {
            list=((BaseListBean) bean).objects;
        }else if (bean instanceof StatisticsBean){
            mStatisticsBean=((StatisticsBean) bean);
        }else {
            filled=false;
        }

        return filled;
    }


    public List<AlloctionItemBean> getList() {
        // 根据金额排序再返回
        if (list!=null) {
            AlloctionItemBean[] arr = new AlloctionItemBean[list.size()];
            list.toArray(arr);
            AlloctionItemBean temp;
            int m = list.size();
            for (int i = 0; i < m - 1; i++) {
                for (int j = 0; j < m - 1 - i; j++) {
                    if (arr[j].amount.compareTo(arr[j + 1].amount) < 0) {
                        temp = arr[j];
                        arr[j] = arr[j + 1];
                        arr[j + 1] = temp;
                    }
                }
            }
            return Arrays.asList(arr);
        }
        return list;
    }
}
