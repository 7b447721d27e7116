/*
 * Holds the details of a shop-finding case and also acts as a JSON request parameter.
 * onJSONObjectFillData writes its fields into a JSON object, leaving out zero and empty values.
 * Money fields are kept as scaled longs, and the Fixed methods convert them to display figures:
 * transferFee uses a factor of 1000000 and rent a factor of 100. The category id is turned into
 * readable names through the ServiceLocator.
 */
package com.xw.customer.protocolbean.example;

import android.text.TextUtils;

import com.xw.base.component.bizcategory.BizCategoryPair;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.parameter.AbsJsonObjectParameter;

import java.math.BigDecimal;

import org.json.JSONObject;

public class ExampleFindshopBean extends AbsJsonObjectParameter implements IProtocolBean {

    public int area;//找的面积
    public long rent;//计划租金
    public int rentMeasure;//租金计量
    public int industryId;//意向业务品类ID
    public int isSuccess;//是否合作成功
    public int endReason;//没找到铺等等
    public String shopName;//店名
    public String address;//地址
    public String oldShopName;//老店名
    public String phone;//联系方式
    public String property;//房屋类型
    public long transferFee;//拟接手费

    /**
     * Parses the text as a decimal and stores it multiplied by 1000000, dropping any fraction left
     * over. For example, "2.5" becomes 2500000 and "0.0000015" becomes 1. Text that does not parse
     * is only logged, and transferFee keeps its earlier value.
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
     * 获取拟接手费
     * @return
     */
    public double getTransferFeeFixed() {
        // Dividing by a power of ten always terminates, so this exact divide does not throw. A
        // stored 2500000 gives 2.5.
        BigDecimal tf = new BigDecimal("" + transferFee);
        return tf.divide(new BigDecimal("1000000")).doubleValue();
    }

    /**
     * 计划租金
     * @return
     */
    public long getRentFixed() {
        // Scales rent down by 100 and cuts off the fraction toward zero, so 12345 gives 123.
        BigDecimal rentBig = new BigDecimal(this.rent);
        return rentBig.divide(new BigDecimal(100)).longValue();
    }

    //数据库存放业务品类Id -----> 根据entity解析出业务协议大类与业务协议小类
    public String getBizCategoryForId() {
        StringBuffer sbBizCategory = new StringBuffer();
        // Looks the pair up fresh from industryId on each call. The names are joined as first, a
        // space, then second, and trimmed. First "A" with no second gives "A", and no pair gives
        // an empty string.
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
        // These two fields are always written, even when zero. The rest are written only when
        // nonzero or non-empty, so zero or blank values are absent from the JSON.
        jsonObject.put("isSuccess", isSuccess);
        jsonObject.put("endReason", endReason);
        if (this.transferFee != 0) {
            jsonObject.put("transferFee", transferFee);
        }
        if (this.area != 0) {
            jsonObject.put("area", area);
        }
        if (this.rent != 0) {
            // rentMeasure is sent only together with a nonzero rent.
            jsonObject.put("rent", rent);
            jsonObject.put("rentMeasure", rentMeasure);
        }
        if (this.industryId != 0) {
            jsonObject.put("industryId", industryId);
        }
        if (!TextUtils.isEmpty(shopName)) {
            jsonObject.put("shopName", shopName);
        }
        if (!TextUtils.isEmpty(address)) {
            jsonObject.put("address", address);
        }
        if (!TextUtils.isEmpty(oldShopName)) {
            jsonObject.put("oldShopName", oldShopName);
        }
        if (!TextUtils.isEmpty(shopName)) {
            jsonObject.put("shopName", shopName);
        }
        if (!TextUtils.isEmpty(property)) {
            jsonObject.put("property", property);
        }
        if (!TextUtils.isEmpty(phone)) {
            jsonObject.put("phone", phone);
        }
    }
}
