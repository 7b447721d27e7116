/*
 * Holds the transfer details of a case and also acts as a JSON request parameter. Its fill method
 * always writes isSuccess and endReason, and writes the other fields only when they are set.
 * transferFee is stored multiplied by 1000000, and the Fixed pair converts it to and from display
 * figures. The industry id is resolved to readable category names through the ServiceLocator.
 */
package com.xw.customer.protocolbean.example;

import android.text.TextUtils;

import com.xw.base.component.bizcategory.BizCategoryPair;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.parameter.AbsJsonObjectParameter;

import java.math.BigDecimal;

import org.json.JSONObject;

public class ExampleTransferBean extends AbsJsonObjectParameter implements IProtocolBean {
    public String catcher;//捕手
    public String newShopName;//新店名
    public int endReason;//转让结束原因
    public String phone;//联系方式
    public long transferFee;//转让费
    public int industryId;
    public int isSuccess;

    /**
     * Parses the decimal text and stores it multiplied by 1000000, truncating any fraction that
     * remains, so "12.5" becomes 12500000. Text that does not parse is logged and the old value is
     * kept.
     */
    public void setTransferFeeFixed(String transferFeeFixed) {
        BigDecimal tf = null;
        try {
            tf = new BigDecimal(transferFeeFixed);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (tf != null) {
            this.transferFee = tf.multiply(new BigDecimal(1000000)).longValue();
        }
    }

    /**
     * 获取转让费
     * @return
     */
    public double getTransferFeeFixed() {
        // Division by 1000000 is exact, so a stored 12500000 gives 12.5.
        BigDecimal tf = new BigDecimal("" + transferFee);
        return tf.divide(new BigDecimal("1000000")).doubleValue();
    }

    //数据库存放业务品类Id -----> 根据entity解析出业务协议大类与业务协议小类
    public String getBizCategoryForId() {
        StringBuffer sbBizCategory = new StringBuffer();
        // Each call looks the pair up again from industryId. First "A" and second "B" give "A B",
        // only a first name gives "A", and a missing pair gives an empty string.
        BizCategoryPair bizCategoryPair = ServiceLocator.getInstance().getBizCategoryManager().getBizCategoryPair(industryId);
        if (bizCategoryPair != null) {
            String firstBizName = "";
            String secondBizName = "";
            if (bizCategoryPair.getFirst() != null) {
                if (bizCategoryPair.getFirst().getName() != null) {
                    firstBizName = bizCategoryPair.getFirst().getName() + " ";
                }
            }
            if (bizCategoryPair.getSecond() != null) {
                if (bizCategoryPair.getSecond().getName() != null) {
                    secondBizName = bizCategoryPair.getSecond().getName();
                }
            }
            sbBizCategory.append(firstBizName).append(secondBizName);
        }
        return sbBizCategory.toString().trim();
    }
    @Override
    public void onJSONObjectFillData(JSONObject jsonObject) throws Exception {
        // These two are always present, even when zero.
        jsonObject.put("isSuccess", isSuccess);
        jsonObject.put("endReason", endReason);
        // The remaining fields are omitted when zero or empty, so they are absent from the JSON
        // instead of appearing as 0 or empty strings.
        if (this.industryId != 0) {
            jsonObject.put("industryId", industryId);
        }
        if (this.transferFee != 0) {
            jsonObject.put("transferFee", transferFee);
        }
        if (!TextUtils.isEmpty(catcher)) {
            jsonObject.put("catcher", catcher);
        }
        if (!TextUtils.isEmpty(newShopName)) {
            jsonObject.put("newShopName", newShopName);
        }
        if (!TextUtils.isEmpty(phone)) {
            jsonObject.put("phone", phone);
        }
    }
}
