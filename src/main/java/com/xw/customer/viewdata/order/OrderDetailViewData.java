/*
 * Adapts two server responses into one order-detail screen model: an order bean supplies the order
 * number, amounts, status, times and item lines, while a shop bean supplies the shop name,
 * description, facility flags, phone and city. fillDataWithBean must be called once with each
 * bean, in either order, to fill both groups of fields. The order status is derived from the raw
 * status code together with the rating id, and getPrepaymentFixed turns the stored prepayment from
 * fen into yuan for display.
 */
package com.xw.customer.viewdata.order;

import com.xw.common.constant.OrderDetailStatus;
import com.xw.customer.protocolbean.order.OrderDetailBean;
import com.xw.customer.protocolbean.reservation.ShopInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情ViewData
 * 
 */
public class OrderDetailViewData implements IProtocolBean, ResponseData {


	/**
	 * 订单编号
	 */
	private String orderNo;

	/*
	 * 店铺ID
	 */
	private int shopId;

	/**
	 * 订单金额
	 */
	private BigDecimal amount;

	/**
	 * 预付款 (单位是分,此为原始数据)
	 */
	private BigDecimal prepayment;

	/**
	 * 订单状态
	 */
	private OrderDetailStatus orderDetailStatus;

	/**
	 * 付款时间
	 */
	private long payTime;
	
	/**
	 * 消费时间
	 */
	private long consumeTime;


	/**
	 * 验证码
	 */
	private String verificationCode;

	/**
	 * 店铺名称
	 */
	private String shopName;

	/**
	 * 店铺描述
	 */
	private String shopDesc;

	/**
	 * 商品列表
	 */
	private List<OrderDetailBean.Content> goods;

	/**
	 * 有活动时的促销项目
	 */
	private OrderDetailBean.Content promotion;

	/**
	 * Shop facility flags, phone and city, set only when a ShopInfoBean is passed to
	 * fillDataWithBean.
	 */
	private boolean hasWifi;
	private boolean hasParking;
	private boolean canCardPay;
	private boolean canBook;
	private String telephone;
	private int cityId;
	
	/**
	 * Besides being exposed, the rating id decides whether a consumed order shows as Consumed (0)
	 * or Comment (above 0).
	 */
	private long ratingId;

	/**
	 * Each call fills only the field group of the bean it receives and leaves the other group as
	 * it was; null or any other bean type returns false and changes nothing.
	 */
	@Override
	public boolean fillDataWithBean(IProtocolBean bean) {
		boolean isSuccess = false;

		if (bean == null) {
			return isSuccess;
		} else if (bean instanceof OrderDetailBean) {
			OrderDetailBean oData = (OrderDetailBean) bean;
			this.orderNo = oData.orderNo;
			this.shopId = oData.shopId;
			this.amount = oData.amount;
			this.prepayment = oData.prepayment;
			this.verificationCode = oData.identifyingCode;

			// 订单状态
			orderDetailStatus = getOrderDetailStatus(oData.status,oData.ratingId);

			// 付款时间
			this.payTime = oData.payTime;
			
			//消费时间
			this.consumeTime = oData.consumeTime;

			// The goods list is rebuilt on every order fill. Items of type 1 are appended in
			// order, an item of type 2 becomes the promotion (the last one wins if there are
			// several), and other types are skipped.
			this.goods = new ArrayList<OrderDetailBean.Content>();
			for (int i = 0; i < oData.items.size(); i++) {
				OrderDetailBean.OrderItem o = oData.items.get(i);
				if (o.type == 1) {
					this.goods.add(o.getContentBean());
				} else if (o.type == 2) {
					this.promotion = o.getContentBean();
				}
			}
			
			this.ratingId = oData.ratingId;
			isSuccess = true;
		} else if (bean instanceof ShopInfoBean) {
			ShopInfoBean sInfo = (ShopInfoBean) bean;
			this.shopName = sInfo.getName();

			this.shopDesc = sInfo.getIntroduction();

			this.hasWifi = sInfo.isHasWifi();
			this.hasParking = sInfo.isHasParking();
			this.canCardPay = sInfo.isCanCardPay();
			this.canBook = sInfo.isCanBook();
			this.telephone = sInfo.getTelephone();
			this.cityId = sInfo.getCityId();

			isSuccess = true;

		}

		return isSuccess;
	}

	/**
	 * Maps status 1 to Booked, 2 to Unpaid and 4 to OverTime, and splits 3 by rating id: status 3
	 * with ratingId 0 gives Consumed, while status 3 with ratingId 57 gives Comment. Any other
	 * code, or status 3 with a negative rating id, falls through to the Unpaid default.
	 */
	private OrderDetailStatus getOrderDetailStatus(int orderStatus,long ratingId) {
		OrderDetailStatus STATUS = OrderDetailStatus.Unpaid;
		
		if (2 == orderStatus) {
			STATUS = OrderDetailStatus.Unpaid;
		} else if (1 == orderStatus) {
			STATUS = OrderDetailStatus.Booked;
		} else if (3 == orderStatus && ratingId == 0) {
			// 已消费，尚无评价
			STATUS = OrderDetailStatus.Consumed;
		} else if ( 3 == orderStatus && ratingId > 0) {
			// 已消费，已有评价
			STATUS = OrderDetailStatus.Comment;
		} else if (4 == orderStatus) {
			STATUS = OrderDetailStatus.OverTime;
		}

		return STATUS;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getPrepayment() {
		return prepayment;
	}

	/**
	 * 获取调整后的预付款（单位是元,调整过的数据）
	 */
	public BigDecimal getPrepaymentFixed() {
		// A null prepayment shows as 0. Otherwise fen are divided by 100 with no rounding, which
		// always gives an exact result, so 1250 becomes 12.5.
		return prepayment == null ? new BigDecimal("0") : prepayment
				.divide(new BigDecimal(100));
	}

	public void setPrepayment(BigDecimal prepayment) {
		this.prepayment = prepayment;
	}

	public OrderDetailStatus getOrderDetailStatus() {
		return orderDetailStatus;
	}

	public void setOrderDetailStatus(OrderDetailStatus orderDetailStatus) {
		this.orderDetailStatus = orderDetailStatus;
	}

	public long getPayTime() {
		return payTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public long getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(long consumeTime) {
		this.consumeTime = consumeTime;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopDesc() {
		return shopDesc;
	}

	public void setShopDesc(String shopDesc) {
		this.shopDesc = shopDesc;
	}

	public List<OrderDetailBean.Content> getGoods() {
		return goods;
	}

	public void setGoods(List<OrderDetailBean.Content> goods) {
		this.goods = goods;
	}

	public OrderDetailBean.Content getPromotion() {
		return promotion;
	}

	public void setPromotion(OrderDetailBean.Content promotion) {
		this.promotion = promotion;
	}

	public boolean isHasWifi() {
		return hasWifi;
	}

	public void setHasWifi(boolean hasWifi) {
		this.hasWifi = hasWifi;
	}

	public boolean isHasParking() {
		return hasParking;
	}

	public void setHasParking(boolean hasParking) {
		this.hasParking = hasParking;
	}

	public boolean isCanCardPay() {
		return canCardPay;
	}

	public void setCanCardPay(boolean canCardPay) {
		this.canCardPay = canCardPay;
	}

	public boolean isCanBook() {
		return canBook;
	}

	public void setCanBook(boolean canBook) {
		this.canBook = canBook;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public long getRatingId() {
		return ratingId;
	}

	public void setRatingId(long ratingId) {
		this.ratingId = ratingId;
	}

	
	
}
