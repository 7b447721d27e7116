/*
 * Holds one saved franchise entry for a list: ids, save time, name, investment range, products and
 * industry ids. getIndustryStrList joins the industry ids into one display string, and
 * fillDataWithBean returns false for any bean.
 */
package com.xw.customer.protocolbean.collect;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * @类介绍 联盟Item的bean
 */
public class CollectItemBean implements IProtocolBean, ResponseData {

    /**
     * 联盟id
     */
    public int id;
    /**
     * 加盟商id
     */
    public int leagueId;
    /**
     * 收藏时间
     */
    public long collectTime;
    /**
     * 加盟商名称
     */
    public String name;
    /**
     * 投资金额 min
     */
    public int minInvestment;
    /**
     * 投资金额 max
     */
    public int maxInvestment;
    public int preInvertmentTime;
    /**
     * 产品
     */
    public List<String> projects;
    /**
     * 加盟商行业id
     */
    public List<String> industryIds;

    /*
     * 行业列表以顿号连接
     */
    public String getIndustryStrList() {
        // Joins in list order with "、" only between items, e.g. ["3","7","9"] gives "3、7、9", one
        // item gives "3" and an empty list gives "". industryIds must be non-null.
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < industryIds.size(); i++) {
            sBuffer.append(industryIds.get(i));
            // Checking against the last index keeps a separator from trailing the final item.
            if (i != industryIds.size() - 1) {
                sBuffer.append("、");
            }
        }
        return sBuffer.toString();
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Returns false whatever bean is passed, so this bean takes no data through this hook.
        return false;
    }

}
