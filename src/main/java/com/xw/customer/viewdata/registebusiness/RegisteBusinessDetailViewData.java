/*
 * Holds one business-opportunity record for detail screens and for the create request.
 * fillDataWithBean copies every field from a RegisteBusinessVoInfoBean. The formatting getters
 * turn amounts, the pay-way code, the invoice flag and district codes into display strings.
 * toCreateJSON turns the editable fields into a request body and leaves out optional fields that
 * are null, zero or empty. Amounts and photo lists start as zero and empty lists, but a fill or
 * setter can replace them with whatever the bean holds, including null.
 */
package com.xw.customer.viewdata.registebusiness;

import android.text.TextUtils;

import com.xw.base.component.district.DistrictCollections;
import com.xw.base.component.district.DistrictRegistry;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.customer.protocolbean.registebusiness.BusinessAllocationVoInfoBean;
import com.xw.customer.protocolbean.registebusiness.BusinessPhotoVoInfoBean;
import com.xw.customer.protocolbean.registebusiness.LeagueSimpleVoInfoBean;
import com.xw.customer.protocolbean.registebusiness.RegisteBusinessVoInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商机ViewData(UI显示的数据源)
 */
public class RegisteBusinessDetailViewData implements IProtocolBean, ResponseData {

    /**
     * Copied from the bean but never written by toCreateJSON, so a create request carries no id.
     */
    private int id;

    private int customerId;//客户ID

    /**
     * Read-only here: toCreateJSON sends the caller's clueId under "leagueId" and never serializes
     * this object.
     */
    private LeagueSimpleVoInfoBean leagueInfo;//项目信息

    // 合同
    private BigDecimal totalAmount = new BigDecimal(0);//合同总价;
    /**
     * getAchievementAmountFixed shows a blank instead of a figure when this is null or numerically
     * zero.
     */
    private BigDecimal achievementAmount = new BigDecimal(0);//考核金额;
    /**
     * Each entry is serialized through its own toAddJSON and sent as "allocationParams", but only
     * when the list is non-null and non-empty.
     */
    private List<BusinessAllocationVoInfoBean> businessAllocationVos = new ArrayList<BusinessAllocationVoInfoBean>();//分配项;

    // 收款
    private long recipientDate;//到款时间;
    /**
     * Boxed so that null can mean "not chosen": a null value leaves "recipientWay" out of the
     * create JSON and makes getPayMethod return an empty string.
     */
    private Integer recipientWay;//付款方式 0 银行转账 1 现金 2 微信支付 3 支付宝支付 4 其他
    /**
     * Free text that matters only when recipientWay is 4; it is then both the displayed pay method
     * and the extra "otherPayWay" key.
     */
    private String otherPayWay;//其他方式;
    private int recipientor;//收款人id;
    /**
     * The getter maps null or empty to "", but toCreateJSON writes this raw field.
     */
    private String recipientorName;//收款人姓名;

    // 开票:
    private Integer hasInvoice;//1表示已开票;0表示未开票;
    /**
     * Sent only when hasInvoice is exactly 1, together with invoiceAmount; for 0 or null both keys
     * are left out.
     */
    private String invoiceHead;//发票抬头
    private BigDecimal invoiceAmount = new BigDecimal(0);//开票金额;
    /**
     * Payment photos, each serialized with toPayJson into "payPhotoes" when the list is non-null
     * and non-empty.
     */
    private List<BusinessPhotoVoInfoBean> payPhotoes = new ArrayList<>();

    // 电子合同:
    private Integer hasContract;//1表示有电子合同;0表示无电子合同;
    private String contractCode;//合同编号;
    /**
     * Written to the create JSON only when hasContract is 1, and then always as an array, so an
     * empty list produces an empty array.
     */
    private List<BusinessPhotoVoInfoBean> contractPhotoes = new ArrayList<BusinessPhotoVoInfoBean>();//合同图片

    /**
     * Filled from the bean and exposed by getter and setter, but toCreateJSON does not send it.
     */
    private List<BusinessPhotoVoInfoBean> contactPhotoes = new ArrayList<BusinessPhotoVoInfoBean>();

    private int leagueProjectId; //联盟项目Id
    private String leagueProjectName;//联盟项目名称

    /**
     * The three codes are sent only when positive, so 0 means "not set". Of the three, only
     * shopAreaCode is used for the district lookup in getAddress.
     */
    private int shopCityCode;//项目所在城市编码
    private int shopDistrictCode;//项目所在区编码
    private int shopAreaCode;//项目所在地编码
    private String address;//详细地址
    /**
     * Sent only when non-empty.
     */
    private String remark;//备注;总结;

    // 业务信息:
    private int creator;//登记人ID;
    /**
     * The finance and business check fields, creator, registTime and status are filled from the
     * bean for display only; toCreateJSON sends none of them.
     */
    private String financeCheckName;//财务审核人姓名
    private String financeCheckRemark;//财务审核说明
    private long financeCheckTime;//财务审核时间
    private String businessCheckName;//业务审核人姓名
    private String businessCheckRemark;//业务审核说明
    private long businessCheckTime;//业务审核时间
    private long registTime;//登记时间
    private int status;// 状态

    /**
     * Both coordinates are written only when strictly positive. A value of 0, or any negative
     * value such as -33.9, leaves the key out of the create JSON.
     */
    private double latitude;//纬度
    private double longitude;//经度

    /**
     * Returns the stored list itself, so a caller that changes it changes this object's list as
     * well.
     */
    public List<BusinessPhotoVoInfoBean> getContactPhotoes() {
        return contactPhotoes;
    }

    public void setContactPhotoes(List<BusinessPhotoVoInfoBean> contactPhotoes) {
        this.contactPhotoes = contactPhotoes;
    }

    /**
     * Hands the raw recipientDate number to DateUtils.formatDate unchanged; a record that was
     * never filled passes 0.
     */
    public String getFormatedRecipientDate() {
        return DateUtils.formatDate(recipientDate);
    }

    /**
     * Unlike the achievement and invoice getters, this one does not blank a zero total; it formats
     * it and adds the "元" suffix.
     */
    public String getTotalAmountFixed() {
        return DateUtils.formatMoney(totalAmount) + "元";
    }

    /**
     * Returns "" for null or zero, otherwise the formatted amount followed by "元".
     */
    public String getAchievementAmountFixed() {
        if (achievementAmount == null) {
            return "";
        }
        // compareTo ignores scale, so 0.00 counts as zero here and gives "", whereas
        // BigDecimal.equals would treat 0.00 and 0 as different.
        if (achievementAmount.compareTo(new BigDecimal(0)) == 0) {
            return "";
        }
        return DateUtils.formatMoney(achievementAmount) + "元";
    }

    public String getInvoiceAmountFixed() {
        if (invoiceAmount == null) {
            return "";
        }
        // Same rule as the achievement amount: a zero-valued invoice amount of any scale is shown
        // as blank.
        if (invoiceAmount.compareTo(new BigDecimal(0)) == 0) {
            return "";
        }
        return DateUtils.formatMoney(invoiceAmount) + "元";
    }

    /**
     * Only an explicit 0 yields "没有". For example, null gives "有", 1 gives "有" and even 7 gives
     * "有", so an unset flag reads as "has an invoice".
     */
    public String getFormatedHasInvoice() {
        if (hasInvoice != null) {
            if (hasInvoice == 0) {
                return "没有";
            }
        }
        return "有";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public LeagueSimpleVoInfoBean getLeagueInfo() {
        return leagueInfo;
    }

    public void setLeagueInfo(LeagueSimpleVoInfoBean leagueInfo) {
        this.leagueInfo = leagueInfo;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getAchievementAmount() {
        return achievementAmount;
    }

    public void setAchievementAmount(BigDecimal achievementAmount) {
        this.achievementAmount = achievementAmount;
    }

    public List<BusinessAllocationVoInfoBean> getBusinessAllocationVos() {
        return businessAllocationVos;
    }

    public void setBusinessAllocationVos(List<BusinessAllocationVoInfoBean> businessAllocationVos) {
        this.businessAllocationVos = businessAllocationVos;
    }

    public long getRecipientDate() {
        return recipientDate;
    }

    public void setRecipientDate(long recipientDate) {
        this.recipientDate = recipientDate;
    }

    public Integer getRecipientWay() {
        return recipientWay;
    }

    public void setRecipientWay(Integer recipientWay) {
        this.recipientWay = recipientWay;
    }

    public String getOtherPayWay() {
        return otherPayWay;
    }

    public void setOtherPayWay(String otherPayWay) {
        this.otherPayWay = otherPayWay;
    }

    public int getRecipientor() {
        return recipientor;
    }

    public void setRecipientor(int recipientor) {
        this.recipientor = recipientor;
    }

    /**
     * Normalizes null to "" so views can show the value directly; toCreateJSON does not go through
     * this getter.
     */
    public String getRecipientorName() {
        return TextUtils.isEmpty(recipientorName) ? "" : recipientorName;
    }

    public void setRecipientorName(String recipientorName) {
        this.recipientorName = recipientorName;
    }

    public Integer getHasInvoice() {
        return hasInvoice;
    }

    public void setHasInvoice(Integer hasInvoice) {
        this.hasInvoice = hasInvoice;
    }

    public String getInvoiceHead() {
        return invoiceHead;
    }

    public void setInvoiceHead(String invoiceHead) {
        this.invoiceHead = invoiceHead;
    }

    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public List<BusinessPhotoVoInfoBean> getPayPhotoes() {
        return payPhotoes;
    }

    public void setPayPhotoes(List<BusinessPhotoVoInfoBean> payPhotoes) {
        this.payPhotoes = payPhotoes;
    }

    public Integer getHasContract() {
        return hasContract;
    }

    public void setHasContract(Integer hasContract) {
        this.hasContract = hasContract;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public List<BusinessPhotoVoInfoBean> getContractPhotoes() {
        return contractPhotoes;
    }

    public void setContractPhotoes(List<BusinessPhotoVoInfoBean> contractPhotoes) {
        this.contractPhotoes = contractPhotoes;
    }

    public int getLeagueProjectId() {
        return leagueProjectId;
    }

    public void setLeagueProjectId(int leagueProjectId) {
        this.leagueProjectId = leagueProjectId;
    }

    public String getLeagueProjectName() {
        return leagueProjectName;
    }

    public void setLeagueProjectName(String leagueProjectName) {
        this.leagueProjectName = leagueProjectName;
    }

    public int getShopCityCode() {
        return shopCityCode;
    }

    public void setShopCityCode(int shopCityCode) {
        this.shopCityCode = shopCityCode;
    }

    public int getShopDistrictCode() {
        return shopDistrictCode;
    }

    public void setShopDistrictCode(int shopDistrictCode) {
        this.shopDistrictCode = shopDistrictCode;
    }

    public int getShopAreaCode() {
        return shopAreaCode;
    }

    public void setShopAreaCode(int shopAreaCode) {
        this.shopAreaCode = shopAreaCode;
    }

    /**
     * Builds a display address, not the stored field. It appends the city, area and district names
     * found for shopAreaCode, then the street address, with no separators. For example, names "A",
     * "B", "C" and address "D" give "ABCD". When the registry or the lookup returns null, only the
     * street address is returned, or "" if that is empty as well.
     */
    public String getAddress() {
        StringBuffer result = new StringBuffer("");
        DistrictRegistry districtRegistry = ServiceLocator.getInstance().getDistrictManager();
        if (districtRegistry != null) {
            // The lookup is keyed on shopAreaCode alone; shopCityCode and shopDistrictCode take no
            // part in the displayed names.
            DistrictCollections districtCollections = districtRegistry.getDistrictCollections(shopAreaCode);
            if (districtCollections != null) {
                // The order is fixed as city, then area, then district; each empty name is skipped
                // rather than leaving a gap.
                result.append(TextUtils.isEmpty(districtCollections.getCity().getName()) ? "" : districtCollections.getCity().getName());
                result.append(TextUtils.isEmpty(districtCollections.getArea().getName()) ? "" : districtCollections.getArea().getName());
                result.append(TextUtils.isEmpty(districtCollections.getDistrict().getName()) ? "" : districtCollections.getDistrict().getName());
            }
        }
        // The raw address goes last. Because this getter returns the composed string, code that
        // needs the stored value must use the field, as toCreateJSON does.
        if (!TextUtils.isEmpty(address)) {
            result.append(address);
        }
        return result.toString();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getFinanceCheckName() {
        return financeCheckName;
    }

    public void setFinanceCheckName(String financeCheckName) {
        this.financeCheckName = financeCheckName;
    }

    public String getFinanceCheckRemark() {
        return financeCheckRemark;
    }

    public void setFinanceCheckRemark(String financeCheckRemark) {
        this.financeCheckRemark = financeCheckRemark;
    }

    public long getFinanceCheckTime() {
        return financeCheckTime;
    }

    public void setFinanceCheckTime(long financeCheckTime) {
        this.financeCheckTime = financeCheckTime;
    }

    public String getBusinessCheckName() {
        return businessCheckName;
    }

    public void setBusinessCheckName(String businessCheckName) {
        this.businessCheckName = businessCheckName;
    }

    public String getBusinessCheckRemark() {
        return businessCheckRemark;
    }

    public void setBusinessCheckRemark(String businessCheckRemark) {
        this.businessCheckRemark = businessCheckRemark;
    }

    public long getBusinessCheckTime() {
        return businessCheckTime;
    }

    public void setBusinessCheckTime(long businessCheckTime) {
        this.businessCheckTime = businessCheckTime;
    }

    public long getRegistTime() {
        return registTime;
    }

    public void setRegistTime(long registTime) {
        this.registTime = registTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Maps recipientWay 0 to 3 to fixed labels and 4 to the user's otherPayWay text. Null or any
     * other number, for example 5, leaves the initial "".
     */
    public String getPayMethod() {
        String payMethodValue = "";
        if (recipientWay != null) {
            switch (recipientWay) {
                case 0:
                    payMethodValue = "银行转账";
                    break;
                case 1:
                    payMethodValue = "现金";
                    break;
                case 2:
                    payMethodValue = "微信支付";
                    break;
                case 3:
                    payMethodValue = "支付宝支付";
                    break;
                case 4:
                    // Returned as stored, so when otherPayWay is null this method returns null
                    // rather than "".
                    payMethodValue = otherPayWay;
                    break;
            }
        }
        return payMethodValue;
    }

    /**
     * Fills this object only from a RegisteBusinessVoInfoBean and returns true. Any other bean
     * type returns false and leaves every field as it was.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof RegisteBusinessVoInfoBean) {
            RegisteBusinessVoInfoBean registeBusinessVoInfoBean = (RegisteBusinessVoInfoBean) bean;

            // Field values are assigned directly, so the lists and BigDecimal objects are the
            // bean's own instances, and null bean values replace the zero and empty-list defaults.
            setId(registeBusinessVoInfoBean.id);
            setCustomerId(registeBusinessVoInfoBean.customerId);
            setLeagueInfo(registeBusinessVoInfoBean.leagueInfo);
            setTotalAmount(registeBusinessVoInfoBean.totalAmount);
            setAchievementAmount(registeBusinessVoInfoBean.achievementAmount);
            setBusinessAllocationVos(registeBusinessVoInfoBean.businessAllocationVos);
            setRecipientDate(registeBusinessVoInfoBean.recipientDate);
            setRecipientWay(registeBusinessVoInfoBean.recipientWay);
            setOtherPayWay(registeBusinessVoInfoBean.otherPayWay);
            setRecipientor(registeBusinessVoInfoBean.recipientor);
            setRecipientorName(registeBusinessVoInfoBean.recipientorName);
            setHasInvoice(registeBusinessVoInfoBean.hasInvoice);
            setInvoiceHead(registeBusinessVoInfoBean.invoiceHead);
            setInvoiceAmount(registeBusinessVoInfoBean.invoiceAmount);
            setPayPhotoes(registeBusinessVoInfoBean.payPhotoes);
            setHasContract(registeBusinessVoInfoBean.hasContract);
            setContractCode(registeBusinessVoInfoBean.contractCode);
            setContractPhotoes(registeBusinessVoInfoBean.contractPhotoes);
            setContactPhotoes(registeBusinessVoInfoBean.contactPhotoes);
            setLeagueProjectId(registeBusinessVoInfoBean.leagueProjectId);
            setLeagueProjectName(registeBusinessVoInfoBean.leagueProjectName);
            setShopCityCode(registeBusinessVoInfoBean.shopCityCode);
            setShopDistrictCode(registeBusinessVoInfoBean.shopDistrictCode);
            setShopAreaCode(registeBusinessVoInfoBean.shopAreaCode);
            // Stores the raw street text; getAddress later adds the district names in front of it.
            setAddress(registeBusinessVoInfoBean.address);
            setRemark(registeBusinessVoInfoBean.remark);
            setCreator(registeBusinessVoInfoBean.creator);
            setFinanceCheckName(registeBusinessVoInfoBean.financeCheckName);
            setFinanceCheckRemark(registeBusinessVoInfoBean.financeCheckRemark);
            setFinanceCheckTime(registeBusinessVoInfoBean.financeCheckTime);
            setBusinessCheckName(registeBusinessVoInfoBean.businessCheckName);
            setBusinessCheckRemark(registeBusinessVoInfoBean.businessCheckRemark);
            setBusinessCheckTime(registeBusinessVoInfoBean.businessCheckTime);
            setRegistTime(registeBusinessVoInfoBean.registTime);
            setStatus(registeBusinessVoInfoBean.status);
            setLatitude(registeBusinessVoInfoBean.latitude);
            setLongitude(registeBusinessVoInfoBean.longitude);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the create-request body. The clueId argument goes out as "leagueId", and amounts,
     * recipient date, recipientor fields and league project fields are always written. The other
     * keys appear only under their guard conditions.
     */
    public JSONObject toCreateJSON(int clueId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("leagueId", clueId);
            // A BigDecimal is put as an object, so the number is kept as given.
            jsonObject.put("totalAmount", totalAmount);
            jsonObject.put("achievementAmount", achievementAmount);
            // The null-and-empty check means "allocationParams" is absent, not an empty array,
            // when there are no allocations.
            if (businessAllocationVos != null && !businessAllocationVos.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (BusinessAllocationVoInfoBean businessAllocationVoInfoBean : businessAllocationVos) {
                    jsonArray.put(businessAllocationVoInfoBean.toAddJSON());
                }
                jsonObject.put("allocationParams", jsonArray);
            }
            jsonObject.put("recipientDate", recipientDate);
            // "otherPayWay" rides along only when the way code is exactly 4, which matches what
            // getPayMethod displays for that code.
            if (recipientWay != null) {
                jsonObject.put("recipientWay", recipientWay);
                if (recipientWay == 4) {
                    jsonObject.put("otherPayWay", otherPayWay);
                }
            }
            jsonObject.put("recipientor", recipientor);
            jsonObject.put("recipientorName", recipientorName);
            if (hasInvoice != null) {
                jsonObject.put("hasInvoice", hasInvoice);
                // An invoice title and amount are meaningful only for an issued invoice
                // (hasInvoice 1), so they are not sent for 0.
                if (hasInvoice == 1) {
                    jsonObject.put("invoiceHead", invoiceHead);
                    jsonObject.put("invoiceAmount", invoiceAmount);
                }
            }
            // Uses the payment-specific serializer toPayJson, while contract photos below use
            // toContractJson.
            if (payPhotoes != null && !payPhotoes.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (BusinessPhotoVoInfoBean payPhoteVoInfoBean : payPhotoes) {
                    jsonArray.put(payPhoteVoInfoBean.toPayJson());
                }
                jsonObject.put("payPhotoes", jsonArray);
            }
            if (hasContract != null) {
                jsonObject.put("hasContract", hasContract);
                // The contract code is added only when non-empty, but the photo array is always
                // present once hasContract is 1.
                if (hasContract == 1) {
                    JSONArray jsonArray = new JSONArray();
                    for (BusinessPhotoVoInfoBean contractPhoteVoInfoBean : contractPhotoes) {
                        jsonArray.put(contractPhoteVoInfoBean.toContractJson());
                    }
                    jsonObject.put("contractPhotoes", jsonArray);
                    if (!TextUtils.isEmpty(contractCode)) {
                        jsonObject.put("contractCode", contractCode);
                    }
                }
            }
            jsonObject.put("leagueProjectId", leagueProjectId);
            jsonObject.put("leagueProjectName", leagueProjectName);
            // A positive-only check treats 0 as "no region chosen", so the server receives the key
            // only for a real code.
            if (shopCityCode > 0) {
                jsonObject.put("shopCityCode", shopCityCode);
            }
            if (shopDistrictCode > 0) {
                jsonObject.put("shopDistrictCode", shopDistrictCode);
            }
            if (shopAreaCode > 0) {
                jsonObject.put("shopAreaCode", shopAreaCode);
            }
            if (!TextUtils.isEmpty(address)) {
                jsonObject.put("address", address);
            }
            // Coordinates are skipped unless strictly positive, so a record with no location sends
            // neither key.
            if (latitude > 0) {
                jsonObject.put("latitude", latitude);
            }
            if (longitude > 0) {
                jsonObject.put("longitude", longitude);
            }
            if (!TextUtils.isEmpty(remark)) {
                jsonObject.put("remark", remark);
            }

        } catch (JSONException e) {
            // A JSONException is only printed. The object built so far is still returned, holding
            // whatever keys were put before the failure.
            e.printStackTrace();
        }
        return jsonObject;
    }

}
