package com.xw.customer.protocolbean.business;

import android.content.Context;

import com.xw.customer.constants.Constants;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PriceInfoBean implements IProtocolBean {
    public BigDecimal discountPrice;//打折价
	/**
	 * Starts at 0 rather than null, so getPrepayPriceFixed and isPrepay have a value when the
	 * server sends none.
	 */
	public BigDecimal prepayPrice = new BigDecimal(0);//预付金额
	public BigDecimal transferFee;//咨询服务费
	public int	rate;//价格浮动 <0降 ＞0涨
	
	public int days;//有效天数
	public String remark;
	
	public int mode;//订单价格类型 1咨询服务费 2行业平均月净利润提成率 3 预估应缴金额
	public int area;
	public int industry;//1 同业类型,2 跨行业
	
	//订单计价方式的字段
	public int checkLimitOpp;//1机会总数限制
	public int checkManualRecomm;//1 人工推荐商机
	public int checkManualMatch;//1 人工匹配机会
	public int checkVisit;//1 实地考察
	public int checkAll;//1 付费到底
	/**
	 * Defaults: the match item is on and the advertising item is off unless set otherwise.
	 */
	public int checkMatch = 1;//1 机会梳理
	public int checkAdver = 0;//1 广告服务
	
	public String recommRemark;//人工推荐商机说明
	public String matchRemark;//人工匹配机会说明
	public String visitRemark;//实地考察说明
	
	public int upperNum;//上限机会数量
	public BigDecimal upperValue;//上限金额
	/**
	 * Starts empty, so getInfosValue returns an empty string when nothing is added.
	 */
	public List<Integer> infos = new ArrayList<>();
	
	public int advertising;//静默期内广告投放数
	public int advertisingDays;//广告投放天数
	public String advertisementTitle;//广告栏标题
	
	/**
	 * The stored amount is divided by 100, for example 12345 becomes 123.45. Dividing by 100
	 * always terminates, so divide cannot throw here. A null amount gives 0.
	 */
	public BigDecimal getPrepayPriceFixed() {
		return this.prepayPrice!=null?this.prepayPrice.divide(new BigDecimal(100)):new BigDecimal(0);
	}
	
	/**
	 * 获取打折价
	 */
	public BigDecimal getPriceFixed(){
		// Same scaling as the prepay amount, for example 9900 becomes 99. A null discount gives 0.
		return this.discountPrice!=null?this.discountPrice.divide(new BigDecimal(100)):new BigDecimal(0);
	}
	
	/**
	 * 是否需要预付款
	 */
	public boolean isPrepay(){
		// Compares the scaled amounts by value, ignoring scale, so 0 and 0.00, or 100 and 100.00,
		// count as equal. A null amount counts as 0.
		return getPriceFixed().compareTo(getPrepayPriceFixed()) != 0 && getPrepayPriceFixed().signum() != 0;
	}

	/**
	 * Scaled by 100 like the other amounts, for example 50000 becomes 500. A null value gives 0.
	 */
	public BigDecimal getUpperValue(){
		return this.upperValue!=null?this.upperValue.divide(new BigDecimal(100)):new BigDecimal(0);
	}

	/**
	 * Builds one name per line, in list order. trim drops the trailing newline after the last
	 * entry, so two entries give "A\nB".
	 */
	public String getInfosValue(Context context){
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<infos.size();i++){
			buffer.append(Constants.getInfo(infos.get(i).intValue()).getName(context)).append("\n");
		}
		return buffer.toString().trim();
	}
}
