/*
 * Holds one order's details with its payment records and order items. Each OrderItem carries its
 * product details as JSON text in content, which getContentBean decodes into a Content object and
 * keeps in contentBean.
 */
package com.xw.customer.protocolbean.order;

import com.xw.base.json.JsonHelper;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;
import java.util.List;

public class OrderDetailBean implements IProtocolBean {
    public int customerId;
    /**
     * Money values here use BigDecimal, so amounts keep exact decimal digits.
     */
    public BigDecimal amount;
    public String content;
    public long createTime;
    public String orderNo;
    public int shopId;
    public int status;
    public String identifyingCode;//唯一识别码
    public long payTime;
    public BigDecimal prepayment;
    public long consumeTime;
    public long ratingId;

    public List<PayItem> payItems;
    public List<OrderItem> items;

    public static class PayItem implements IProtocolBean {
        public long id;
        public String orderNo;
        public int tradeType;
        public String subject;
        public int paymentType;
        public BigDecimal amount;
        public long payTime;
        public String flowNo;
        public int status;
        public int creator;
    }

    public static class Content implements IProtocolBean {
        public int size;
        public long productId;
        public long activityId;// 活动id
        public BigDecimal price;
        public String description;
        public BigDecimal reducePrice;
        public String productName; // 产品名称
    }

    public static class OrderItem implements IProtocolBean {
        public int type; // 1:商品订单 2:项目订单 3:活动订单
        public int id;
        public String orderNo;
        public String content;
        public int status;

        public Content contentBean;

        // 首次访问时从 content 的 JSON 文本解析并缓存
        public Content getContentBean() {
            // Null content gives null; while contentBean stays null, each call parses again. Once
            // cached, later changes to content are not seen, and a value set directly on the
            // public field is returned without parsing.
            if (null == contentBean && null != this.content) {
                contentBean = JsonHelper.getInstance().fromJson(this.content, Content.class);
            }
            return contentBean;
        }
    }

}
