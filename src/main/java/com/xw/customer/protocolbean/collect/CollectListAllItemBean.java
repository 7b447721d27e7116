/*
 * Holds one entry of the full saved-items list and turns its raw ids and amounts into display
 * text. The getters resolve industry, district and city ids through the registries reached via
 * ServiceLocator. They build rent, rent-range and area-range strings with MeasureUnits for the
 * unit and DateUtils for the number. Nothing is cached, so each call repeats its lookups against
 * the current registry state.
 */
package com.xw.customer.protocolbean.collect;

import android.content.Context;
import android.text.TextUtils;

import com.xw.base.component.district.District;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.component.district.DistrictRegistry;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @类介绍 全部Item的bean
 */
public class CollectListAllItemBean implements IProtocolBean, ResponseData {

    /**
     * 收藏id
     */
    public int id;
    /**
     * 旺铺id
     */
    public int exampleId;
    /**
     * 发布旺铺人的姓名
     */
    public String contact;
    /**
     * 店名
     */
    public String shopName;
    /**
     * 标题
     */
    public String title;
    /**
     * 是否拍摄了视频
     */
    public boolean hasVideo;
    /**
     * 图片数量
     */
    public Integer photoCount;
    /**
     * 商机id
     */
    public int opportunityId;
    /**
     * 意见
     */
    public int opinion;
    public boolean isOpen;
    /**
     * 收藏时间
     */
    public long collectTime;

    /**
     * 行业id
     */
    public int industryId;

    /**
     * 所属区域
     */
    public int districtId;

    /**
     * 除案件所在区域以外的其他可开展服务的区域列表
     */
    public int districtIds[];
    /**
     * 城市id
     */
    public int city;

    /**
     * 原价
     */
    public BigDecimal rent;

    /**
     * 计价单位 {@link MeasureUnits}
     */
    public int rentMeasure;

    /**
     * 区域
     */
    public int area;
    /**
     * 案例照片
     */
    public PhotoParam photo;
    /**
     * 封面
     */
    public PhotoParam cover;

    /**
     * 最小租金
     */
    public BigDecimal minRent;
    /**
     * 最大租金
     */
    public BigDecimal maxRent;
    /**
     * 最小单位
     */
    public int minArea;
    /**
     * 最大单位
     */
    public int maxArea;

    /**
     * 服务期限
     */
    public int serviceDay;

    /**
     * 获取商家行业
     * @return
     */
    public String getIndustryStr() {
        // Looks up the category for industryId on each call; the lookup must find a category,
        // since getName is called on its result directly.
        return ServiceLocator.getInstance().getBizCategoryManager().getBizCategory(industryId).getName();
    }

    /**
     * 开启区域列表页面的适配器需要用到
     * @return
     */
    public String getDistrictStr() {
        // An unknown districtId gives null here and the method returns an empty string rather than
        // a partial name.
        DistrictCollections districtCollections = ServiceLocator.getInstance().getDistrictManager().getDistrictCollections(districtId);
        if (districtCollections != null) {
            StringBuffer sBuffer = new StringBuffer();
            // Area name then district name with no separator between them; trim strips only the
            // outer whitespace of the joined text.
            sBuffer.append(districtCollections.getArea().getName()).append(districtCollections.getDistrict().getName());
            return sBuffer.toString().trim();
        } else {
            return "";
        }
    }

    /**
     * 获取多个区域name
     * @return
     */
    public String getDistrictNames() {
        // Starts empty, so a null districtIds array, or ids that all fail to resolve, yield "".
        String district = "";
        List<DistrictCollections> collectionsList = new ArrayList<>();
        //获取文字的list列表

        DistrictRegistry districtRegistry = ServiceLocator.getInstance().getDistrictManager();//获取行政区域信息注册管理中心
        if (districtIds != null) {
            int length = districtIds.length;
            for (int i = 0; i < length; i++) {
                DistrictCollections jd = null;
                // Ids the registry cannot resolve are skipped, so the count used below is of
                // resolved entries, not of districtIds.
                jd = districtRegistry.getDistrictCollections(districtIds[i]);
                if (jd != null) {
                    collectionsList.add(jd);
                }
            }


            if (collectionsList != null && collectionsList.size() > 0) {
                // More than four resolved entries shows only the first four and appends "等", e.g.
                // five entries with area names A to E give "A、B、C、D等"; exactly four goes to the
                // other branch and gets no suffix.
                if (collectionsList.size() > 4) {
                    String dStr[] = new String[4];
                    dStr[0] = "";
                    dStr[1] = "";
                    dStr[2] = "";
                    dStr[3] = "";
                    for (int i = 0; i < 4; i++) {
                        // Each entry shows its area name, falling back to the city name when the
                        // area name is empty.
                        if (TextUtils.isEmpty(collectionsList.get(i).getArea().getName())) {
                            dStr[i] += collectionsList.get(i).getCity().getName();
                        } else {
                            dStr[i] += collectionsList.get(i).getArea().getName();
                        }

                    }
                    district = dStr[0] + "、" + dStr[1] + "、" + dStr[2] + "、" + dStr[3] + "等";

                } else {
                    // Same area-or-city choice as above, with "、" placed before every entry but
                    // the first, e.g. three entries give "A、B、C".
                    for (int i = 0; i < collectionsList.size(); i++) {
                        if (i == 0) {
                            if (TextUtils.isEmpty(collectionsList.get(i).getArea().getName())) {
                                district += collectionsList.get(i).getCity().getName();
                            } else {
                                district += collectionsList.get(i).getArea().getName();
                            }
                        } else {
                            if (TextUtils.isEmpty(collectionsList.get(i).getArea().getName())) {
                                district += "、" + collectionsList.get(i).getCity().getName();
                            } else {
                                district += "、" + collectionsList.get(i).getArea().getName();
                            }


                        }
                    }
                }
            }
        }
        return district;
    }

    /**
     * 获取租金
     */
    public String getRent(Context context) {

        // compareTo treats any scale of zero, such as 0 or 0.00, as zero and returns the
        // negotiable-rent label; rent must be non-null.
        if (rent.compareTo(new BigDecimal(0)) == 0) { //当价格为0 将显示为 面议
            return "租金面议";
        } else {
            // Formatted amount followed by the unit text from getRentMeasure, e.g. an amount and
            // its per-month unit run together with no space.
            return DateUtils.formatAmount(rent) + getRentMeasure(context);
        }
    }

    /**
     * 获取计价单位
     * @param context
     * @return
     */
    public String getRentMeasure(Context context) {
        return MeasureUnits.getRentUnit(context, rentMeasure);
    }

    /**
     * 租金范围
     */
    public String getRentRange(Context context) {
        // Only when both bounds are zero is the negotiable label shown; if just one is zero the
        // range is still printed, e.g. 0-5000 plus the unit. Both bounds must be non-null.
        if (minRent.compareTo(new BigDecimal(0)) == 0 && maxRent.compareTo(new BigDecimal(0)) == 0) {
            return "租金面议";
        } else {
            return DateUtils.formatAmount(minRent) + "-" + DateUtils.formatAmount(maxRent) + MeasureUnits.getRentUnit(context, rentMeasure);
        }
    }

    public String getAreaRange() {
        // Plain integers, e.g. minArea 50 and maxArea 120 give "50-120平米".
        return minArea + "-" + maxArea + "平米";
    }

    public String getCity() {
        // Resolves the city id through the district registry; an unknown id gives "".
        District district = ServiceLocator.getInstance().getDistrictManager().getDistrict(city);
        if (district != null) {
            return district.getName();
        } else {
            return "";
        }
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Returns false whatever bean is passed, so this bean takes no data through this hook.
        return false;
    }

}
