/*
 * Holds the content of one preference: location, industry, area and rent ranges, job type, salary
 * and position. The setters for city, district, industry and position store the id and also look
 * up a matching display object through ServiceLocator, caching the result in a paired field. The
 * city, district and industry getters return a new empty placeholder when that cached field is
 * null, but the position getters do not. Rent and salary are kept as raw longs, and the *Fixed
 * getters divide them by 100.
 */
package com.xw.customer.protocolbean.myresource;

import com.xw.base.component.bizcategory.BizCategoryPair;
import com.xw.base.component.district.District;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.data.CategoryData;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 意向内容Bean
 */
public class PreferenceInfoContent implements IProtocolBean {

	/** 城市Id */
	private int cityId;

	/** 城市 */
	private District city;

	/** 区域Id */
	private int districtId;

	/** 区域 */
	private DistrictCollections collectionsDistrict;

	/** 业态Id */
	private int industryId;

	/** 业态 */
	private BizCategoryPair collectionIndustry;

	/** 最小面积 */
	private int minArea;

	/** 最大面积 */
	private int maxArea;

	/** 最小租金 */
	private long minRent;

	/** 最大租金 */
	private long maxRent;

	/** 求职类型 */
	private int type;

	/** 在职时间 */
	private int area;

	/** 期望薪资 */
	private long rent;

	/** 求职职位 */
	private int positionId;

	/** 求职职位: 父分类 */
	private CategoryData superPosition;

	/** 求职职位: 子分类 */
	private CategoryData subPosition;

	/** 商铺描述 */
	private String description;

	/** 商铺地址 */
	private String address;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
		// The lookup runs once, when the id is set, so later changes inside the district manager
		// are not seen here.
		this.city = ServiceLocator.getInstance().getDistrictManager().getDistrict(cityId);
	}

	public District getCity() {
		// Builds a new placeholder District with id 0 on every call when no city was resolved, so
		// callers never receive null.
		return city == null ? new District(0, "") : city;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
		this.collectionsDistrict = ServiceLocator.getInstance().getDistrictManager().getDistrictCollections(districtId);
	}

	public DistrictCollections getCollectionsDistrict() {
		// Returns a new empty DistrictCollections when none was resolved.
		return collectionsDistrict == null ? new DistrictCollections() : collectionsDistrict;
	}

	public int getIndustryId() {
		return industryId;
	}

	public void setIndustryId(int industryId) {
		this.industryId = industryId;
		this.collectionIndustry = ServiceLocator.getInstance().getBizCategoryManager().getBizCategoryPair(industryId);
	}

	public BizCategoryPair getCollectionIndustry() {
		// Returns a new empty BizCategoryPair when setIndustryId was never called or its lookup
		// found nothing.
		return collectionIndustry == null ? new BizCategoryPair() : collectionIndustry;
	}

	public int getMinArea() {
		return minArea;
	}

	public void setMinArea(int minArea) {
		this.minArea = minArea;
	}

	public int getMaxArea() {
		return maxArea;
	}

	public void setMaxArea(int maxArea) {
		this.maxArea = maxArea;
	}

	public long getMinRent() {
		return minRent;
	}

    /**
     * Integer division truncates: a minRent of 12345 gives 123.
     */
    public long getMinRentFixed() {
        return minRent / 100;
    }

	public void setMinRent(long minRent) {
		this.minRent = minRent;
	}

	public long getMaxRent() {
		return maxRent;
	}

    /**
     * Same truncating division as the minimum, so 9999 gives 99.
     */
    public long getMaxRentFixed() {
        return maxRent / 100;
    }

	public void setMaxRent(long maxRent) {
		this.maxRent = maxRent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

    /**
     * Divides the raw salary by 100 with truncation: 250099 gives 2500.
     */
    public long getRentFixed() {
        return rent / 100;
    }

	public long getRent() {
		return rent;
	}

	public void setRent(long rent) {
		this.rent = rent;
	}

	public int getPositionId() {
		return positionId;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
		// The parent category id is positionId/100: a positionId of 1203 looks up parent 12 and
		// child 1203.
		this.superPosition = ServiceLocator.getInstance().getRecruitmentCategoryManager().getCategoryData(positionId/100);
		this.subPosition = ServiceLocator.getInstance().getRecruitmentCategoryManager().getCategoryData(positionId);
	}

	/**
	 * Can be null, because there is no placeholder here, unlike the city, district and industry
	 * getters.
	 */
	public CategoryData getSuperPosition() {
		return superPosition;
	}

	public CategoryData getSubPosition() {
		return subPosition;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Needed for reflective construction; fields then get filled through the setters.
	 */
	public PreferenceInfoContent() {
	}

	/**
	 * 意向信息填充
	 * 
	 * @param cityId
	 *            城市Id
	 * @param districtId
	 *            区域Id
	 * @param industryId
	 *            业态Id
	 * @param minArea
	 *            最小面积
	 * @param maxArea
	 *            最大面积
	 * @param minRent
	 *            最小租金
	 * @param maxRent
	 *            最大租金
	 * @param type
	 *            求职类型
	 * @param area
	 *            在职时间
	 * @param rent
	 *            期望薪资
	 * @param positionId
	 *            求职Id
	 * @param description
	 *            商铺描述
	 */
	public PreferenceInfoContent(int cityId, int districtId, int industryId, int minArea, int maxArea, long minRent, long maxRent, int type, int area, long rent,
			int positionId, String description) {
		// Assigns the ids directly rather than through the setters, so city, collectionsDistrict,
		// collectionIndustry, superPosition and subPosition stay null until the matching setter
		// runs. address is not set here.
		this.cityId = cityId;
		this.districtId = districtId;
		this.industryId = industryId;
		this.minArea = minArea;
		this.maxArea = maxArea;
		this.minRent = minRent;
		this.maxRent = maxRent;
		this.type = type;
		this.area = area;
		this.rent = rent;
		this.positionId = positionId;
		this.description = description;
	}

}
