/*
 * Describes one allocation record: who received it, the related opportunity, the allotted amount
 * and the contract amount, plus department names and an allocation type. getFixAmount turns the
 * amount from fen into yuan, and getProportionStr builds a label that pairs the type with the
 * amount's share of the contract amount.
 */
package com.xw.customer.protocolbean.alloction;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

public class AlloctionItemBean implements IProtocolBean, ResponseData {

    public int id;
    public int opportunityId;
    public String pluginId;
    public BigDecimal amount;
    public int userId;
    public String nickname;
    public String mobile;
    public long createTime;
    public int status;
    public String title;
    public BigDecimal contractAmount;
    public String businessDepName;
    public String businessParentDepName;
    public int type;

    /**
     * 不从其他对象填充数据
     *
     * @param bean 相关的对象
     * @return 始终为false
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }

    /**
     * 金额以分为单位，这里换算成以元为单位
     *
     * @return 以元为单位的金额
     */
    public BigDecimal getFixAmount() {
        // Dividing by 100 always gives a terminating result, so no scale or rounding mode is
        // needed; for example 12345 becomes 123.45. amount must not be null.
        return amount.divide(new BigDecimal(100));
    }

    public String getProportionStr() {
        String proportion = "";
        if (amount != null && contractAmount != null) {
            // Truncates amount/contractAmount to two decimals, then scales it to a whole percent:
            // 3000 of 10000 gives 0.30, then 30; 1 of 3 gives 0.33, so 33. A zero contractAmount
            // makes the division throw.
            int value = amount.divide(contractAmount, 2, BigDecimal.ROUND_DOWN).multiply(new BigDecimal(100)).intValue();

            // Types 0 and 3 share the same label, and any other type leaves the empty string even
            // when both amounts are set.
            switch (type) {
                case 0:
                    proportion = "手工分单" + value + "%";
                    break;
                case 1:
                    proportion = "协助分单" + value + "%";
                    break;
                case 2:
                    proportion = "邀约分单" + value + "%";
                    break;
                case 3:
                    proportion = "手工分单" + value + "%";
                    break;
            }
        }

        return proportion;
    }

    public AlloctionItemBean() {

    }

    public AlloctionItemBean(int id, int opportunityId, String pluginId, BigDecimal amount, int userId, String nickname,
                             String mobile, long createTime, int status, String title, BigDecimal contractAmount,
                             String businessDepName, String businessParentDepName, int type) {
        this.id = id;
        this.opportunityId = opportunityId;
        this.pluginId = pluginId;
        this.amount = amount;
        this.userId = userId;
        this.nickname = nickname;
        this.mobile = mobile;
        this.createTime = createTime;
        this.status = status;
        this.title = title;
        this.contractAmount = contractAmount;
        this.businessDepName = businessDepName;
        this.businessParentDepName = businessParentDepName;
        this.type = type;
    }
}
