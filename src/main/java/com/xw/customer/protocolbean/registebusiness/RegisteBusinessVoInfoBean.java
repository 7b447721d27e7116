/*
 * Holds the full record of a registered business opportunity. It covers the league project,
 * status, invoice and contract flags, reward pickup, amounts and staff allocations. It also holds
 * the photo lists, shop location and codes, and the finance and market confirmation details.
 */
package com.xw.customer.protocolbean.registebusiness;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RegisteBusinessVoInfoBean implements IProtocolBean {
    public int id;    //报名商机Id
    public int creator;
    public int customerId;    //商家Id
    public int leagueProjectId;    //联盟项目
    public String leagueProjectName;    //联盟项目名称
    /**
     * 0：无效的商机 1：待确认的报名商机 2：已确认的报名商机 3：待销售跟进的报名商机 4：已销售跟进的报名商机
     * 5：待市场确认的报名商机 6：已市场确认的报名商机 7：待销售跟进的报名商机（财务数据异常）
     * 8：已销售跟进的报名商机（已销售进行了补充后的财务数据） 9：待开通的报名商机 10：已开通的报名商机 11：作废的报名商机
     */
    public int status;
    public String contractCode;    //合同编号
    /**
     * The boxed Integer and Long fields, such as this one, can be null, so callers must check them
     * before unboxing. The primitive fields default to zero instead.
     */
    public Integer hasInvoice;    //是否需要发票，0：不需要；1：需要
    public Integer hasContract;    //是否需要合同 0：不需要；1：需要
    public long registTime;    //报名时间
    public String remark;    //备注
    public Integer recipientWay;  //领取奖励提现方式   -1 无
    public Long recipientDate;   //领取日期
    public int recipientor; //领取人
    /**
     * The BigDecimal amounts start at zero rather than null, so arithmetic and display work even
     * when a value was never filled.
     */
    public BigDecimal totalAmount=new BigDecimal(0);  //总金额
    public BigDecimal achievementAmount=new BigDecimal(0);     //有效业绩金额
    /**
     * The collections start empty rather than null, so they can be iterated or appended to at
     * once. Each entry is a BusinessAllocationVoInfoBean, which toAddJSON can serialize.
     */
    public List<BusinessAllocationVoInfoBean> businessAllocationVos = new ArrayList<BusinessAllocationVoInfoBean>();   // 业绩分配
    public String invoiceHead;  //发票抬头
    public BigDecimal invoiceAmount=new BigDecimal(0);
    /**
     * Payment and contract photos are kept in separate lists. Each photo can be serialized with
     * toPayJson (type 0) or toContractJson (type 1).
     */
    public List<BusinessPhotoVoInfoBean> payPhotoes=new ArrayList<BusinessPhotoVoInfoBean>();
    public List<BusinessPhotoVoInfoBean> contractPhotoes=new ArrayList<BusinessPhotoVoInfoBean>();
    /**
     * contactPhotoes is a third list, separate from contractPhotoes despite the similar spelling.
     */
    public List<BusinessPhotoVoInfoBean> contactPhotoes=new ArrayList<>();
    public String otherPayWay;
    public String recipientorName;
    public String address;
    public double longitude;
    public double latitude;
    public LeagueSimpleVoInfoBean leagueInfo;
    public String financeCheckName;    //财务确认人
    public String financeCheckRemark;    //财务确认说明
    public long financeCheckTime;    //财务确认时间
    public String businessCheckName;    //市场确认人
    public String businessCheckRemark;    //市场确认说明
    public long businessCheckTime;    //市场确认时间
    public int shopAreaCode;
    public int shopCityCode;
    public int shopDistrictCode;
}
