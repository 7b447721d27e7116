/*
 * Holds the detailed content of a published listing and turns its stored ids into display text.
 * setIndustryId, setDistrictId, setDistrictIds, setSuitableIndustryIds and setFacilities look up
 * their ids at once, through the ServiceLocator registries or PropertyMating, and cache the
 * results. The matching display getters therefore return empty text until those setters have run.
 * Several values are kept scaled. Rent, min rent and max rent are in hundredths of their Fixed
 * form, door width is divided by 100, and transfer fee is divided by one million for display.
 * toJson writes only the fields that differ from their unset sentinel values.
 */
package com.xw.customer.protocolbean.mypublish;

import android.content.Context;
import android.text.TextUtils;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.bizcategory.BizCategoryPair;
import com.xw.base.component.bizcategory.BizCategoryRegistry;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.component.district.DistrictRegistry;
import com.xw.base.data.CategoryData;
import com.xw.base.data.CategoryDataRegistry;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PositionType;
import com.xw.common.constant.PropertyMating;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPublishInfoContent implements IProtocolBean {
	private int opportunityId;
	private int type;
	private String shopName;
	private String address;
	private int industryId;
	private int districtId;
	private double longitude;
	private double latitude;
	private int area;
	private long rent;
	private int emptyTransfer;
	private List<PhotoInfo> photos;
	private String fitIndustry;
	private String slogan;
	private int[] positionIds;
	private int[] districtIds;
	/**
	 * Starts as an empty array, so getFacilities returns non-null until setFacilities is given
	 * null.
	 */
	private int[] facilities = new int[0];
	/**
	 * Null until setFacilities runs; it then holds one PropertyMating per facility value, in array
	 * order.
	 */
	private List<PropertyMating> facilitiesList;
	/**
	 * Filled by setDistrictIds. Ids with no registry match are dropped, so it can be shorter than
	 * districtIds.
	 */
	public List<DistrictCollections> districts;
	private int[] suitableIndustryIds = new int[0];
	/**
	 * Filled by setSuitableIndustryIds. Ids the registry does not know are dropped.
	 */
	public List<BizCategory> categoryS;
	/**
	 * Defaults to zero, but the full constructor can replace it with null.
	 */
	private BigDecimal transferFee = new BigDecimal(0);
	private BigDecimal actualRent;
	/**
	 * -1 means unset, and toJson then leaves businessStatus out.
	 */
	private int businessStatus = -1;
	/**
	 * Stored at 100 times the value returned by getMinRentFixed, as is maxRent.
	 */
	private long minRent;
	private long maxRent;
	/**
	 * -1 means unset for both minArea and maxArea, and toJson leaves them out.
	 */
	private int minArea = -1;
	private int maxArea = -1;
	private String brandName;
	private String nativePlace;
	private int industryType;
	/**
	 * Rebuilt on each call to getPositionForIds and not read elsewhere in this class.
	 */
	private List<CategoryData> categoryList;
	private int rentMeasure;
	private int actualRentMeasure;
	private String otherContact;
	private String wechatNumber;
	private String qqNumber;
	private int contractPeriod = 0;
	private int informationSource;
	private Integer negotiable;
	private int position;
	/**
	 * Cached lookup for districtId, refreshed by setDistrictId; getDistrictForId reads it.
	 */
	private DistrictCollections collectionsByDistrictId;
	/**
	 * Cached lookup for industryId, refreshed by setIndustryId; getBizCategoryForId reads it.
	 */
	private BizCategoryPair bizCollection;
	private int doorWidth;

	/**
	 * Stores bizCollection and collectionsByDistrictId exactly as passed, without a registry
	 * lookup, so they follow the caller rather than industryId and districtId.
	 */
	public MyPublishInfoContent(int opportunityId, int type, String shopName,
			String address, int industryId, int districtId, double longitude,
			double latitude, BigDecimal transferFee, int businessStatus,
			List<PhotoInfo> photos,BizCategoryPair bizCollection,DistrictCollections collectionsByDistrictId,int area,long rent,int emptyTransfer){
		super();
		this.opportunityId = opportunityId;
		this.type = type;
		this.shopName = shopName;
		this.address = address;
		this.industryId = industryId;
		this.districtId = districtId;
		this.longitude = longitude;
		this.latitude = latitude;
		this.transferFee = transferFee;
		this.businessStatus = businessStatus;
		this.photos = photos;
		this.bizCollection = bizCollection;
		this.collectionsByDistrictId = collectionsByDistrictId;
		this.area = area;
		this.rent = rent;
		this.emptyTransfer = emptyTransfer;
	}
	
	public MyPublishInfoContent() {
		super();
	}
	public int getActualRentMeasure() {
		return actualRentMeasure;
	}
	public void setActualRentMeasure(int actualRentMeasure) {
		this.actualRentMeasure = actualRentMeasure;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * A position of 0 or less gives an empty string. Any other value is mapped through
	 * PositionType to a string resource.
	 */
	public String getPositionStr(Context context){
		return (getPosition() > 0)? context.getString(PositionType.fromValue(getPosition()).getNameRes()):"";
	}

	/**
	 * Divides by one million, so 2500000 gives 2.5, and a null fee gives 0. Dividing by a power of
	 * ten always terminates, so BigDecimal.divide cannot throw here.
	 */
	public BigDecimal getMillionTransferFeeFixed(){
		return (transferFee != null)? transferFee.divide(new BigDecimal(1000000)):new BigDecimal(0);
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public int getDoorWidth() {
		return doorWidth;
	}
	/**
	 * Divides by 100.0, so a stored 350 gives 3.5.
	 */
	public double getDoorWidthFixed() {
		return getDoorWidth()/100.0;
	}

	public void setDoorWidth(int doorWidth) {
		this.doorWidth = doorWidth;
	}


	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public int getIndustryType() {
		return industryType;
	}

	public void setIndustryType(int industryType) {
		this.industryType = industryType;
	}

	public int getRentMeasure() {
		return rentMeasure;
	}

	public void setRentMeasure(int rentMeasure) {
		this.rentMeasure = rentMeasure;
	}

	public String getOtherContact() {
		return otherContact;
	}

	public void setOtherContact(String otherContact) {
		this.otherContact = otherContact;
	}

	public String getWechatNumber() {
		return wechatNumber;
	}

	public void setWechatNumber(String wechatNumber) {
		this.wechatNumber = wechatNumber;
	}

	public String getQqNumber() {
		return qqNumber;
	}

	public void setQqNumber(String qqNumber) {
		this.qqNumber = qqNumber;
	}

	public int getContractPeriod() {
		return contractPeriod;
	}

	public void setContractPeriod(int contractPeriod) {
		this.contractPeriod = contractPeriod;
	}

	public int getInformationSource() {
		return informationSource;
	}

	public void setInformationSource(int informationSource) {
		this.informationSource = informationSource;
	}

	public int[] getFacilities() {
		return facilities;
	}

	/**
	 * Rebuilds facilitiesList from scratch on every call, so earlier entries never linger. A null
	 * or empty array leaves an empty list.
	 */
	public void setFacilities(int[] facilities) {
		this.facilities = facilities;
		facilitiesList = new ArrayList<PropertyMating>();
		if(facilities != null && facilities.length > 0){
			for(int i = 0; i < facilities.length; i++){
				PropertyMating pm = PropertyMating.fromValue(facilities[i]);
				facilitiesList.add(pm);
			}
		}
	}

	/**
	 * Joins the facility names with two spaces and skips null entries. trim removes the trailing
	 * separator, and a null list gives an empty string.
	 */
	public String getPeropertiesMatingString(Context context){
		StringBuffer sb = new StringBuffer();
		if(facilitiesList != null){
			int size = facilitiesList.size();
			for(int i = 0; i < size; i++){
				PropertyMating pm = facilitiesList.get(i);
				if(pm != null){
					sb.append(context.getString(pm.getNameResId())).append("  ");
				}
			}
		}
		return sb.toString().trim();
	}
	
	public List<PropertyMating> getFacilitiesList(){
		return facilitiesList;
	}
	
	public String getFitIndustry() {
		return fitIndustry;
	}

	public void setFitIndustry(String fitIndustry) {
		this.fitIndustry = fitIndustry;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public Integer getNegotiable() {
		return negotiable;
	}

	public void setNegotiable(Integer negotiable) {
		this.negotiable = negotiable;
	}

	public int[] getPositionIds() {
		return positionIds;
	}

	public MyPublishInfoContent setPositionIds(int[] positionIds) {
		this.positionIds = positionIds;
		return this;
	}

	public int[] getSuitableIndustryIds() {
		return suitableIndustryIds;
	}

	/**
	 * Each id is resolved through the BizCategoryRegistry from ServiceLocator. Duplicate ids give
	 * duplicate categories, and categoryS is replaced even when the array is null.
	 */
	public void setSuitableIndustryIds(int[] suitableIndustryIds) {
		this.suitableIndustryIds = suitableIndustryIds;
		categoryS = new ArrayList<BizCategory>();
		BizCategoryRegistry registry = ServiceLocator.getInstance().getBizCategoryManager();
		if(suitableIndustryIds != null){
			for(int suitableIndustryId : suitableIndustryIds) {
				BizCategory bizCategory = registry.getBizCategory(suitableIndustryId);
				if(bizCategory != null){
					categoryS.add(bizCategory);
				}
			}
		}
	}
	
	/**
	 * Joins the cached category names with two spaces and trims the trailing separator. It is
	 * empty until setSuitableIndustryIds runs.
	 */
	public String getSuitNameString(){
		StringBuffer sb = new StringBuffer();
		if(categoryS != null){
			int size = categoryS.size();
			for(int i = 0; i < size; i++){
				BizCategory bizCat = categoryS.get(i);
				if(bizCat != null){
					sb.append(bizCat.getName()).append("  ");
				}
			}
		}
		return sb.toString().trim();
	}

	public long getMinRent() {
		return minRent;
	}

	public void setMinRent(long minRent) {
		this.minRent = minRent;
	}

	public long getMaxRent() {
		return maxRent;
	}

	public void setMaxRent(long maxRent) {
		this.maxRent = maxRent;
	}
	
	/**
	 * Integer division truncates, so a stored 3550 gives 35.
	 */
	public long getMinRentFixed(){
		return minRent / 100;
	}
	/**
	 * Multiplies by 100, so 35 is stored as 3500.
	 */
	public void setMinRentFixed(long minRent){
		this.minRent = minRent * 100;
	}
	
	public long getMaxRentFixed(){
		return maxRent / 100;
	}
	public void setMaxRentFixed(long maxRent){
		this.maxRent = maxRent * 100;
	}

	public BigDecimal getActualRent() {
		return actualRent;
	}

	public void setActualRent(BigDecimal actualRent) {
		this.actualRent = actualRent;
	}

	/**
	 * Returns an empty string when actualRent is null, zero, or formats to empty text. Otherwise
	 * it returns the formatted amount, a space, and the unit chosen by actualRentMeasure.
	 */
	public String getActualRentFixed(Context context){
		if(getActualRent() != null && ((getActualRent() == null) ? true:(getActualRent().compareTo(new BigDecimal(0))!=0))){
			if(TextUtils.isEmpty(DateUtils.formatMoney(getActualRent()))) {
				return "";
			}else {
				return DateUtils.formatMoney(getActualRent())+" "+ MeasureUnits.getRentUnit(context, getActualRentMeasure());
			}
		}else {
			return "";
		}
	}
	
	public int getMinArea() {
		return minArea;
	}

	public MyPublishInfoContent setMinArea(int minArea) {
		this.minArea = minArea;
		return this;
	}

	public int getMaxArea() {
		return maxArea;
	}

	public MyPublishInfoContent setMaxArea(int maxArea) {
		this.maxArea = maxArea;
		return this;
	}

	public double getLongitude() {
		return longitude;
	}

	public MyPublishInfoContent setLongitude(double value){
		this.longitude = value;
		return this;
	}

	public double getLatitude() {
		return latitude;
	}

	public MyPublishInfoContent setLatitude(double value) {
		this.latitude = value;
		return this;
	}

	public int getArea() {
		return area;
	}


	public void setArea(int area) {
		this.area = area;
	}


	public long getRent() {
		return rent;
	}


	public void setRent(long rent) {
		this.rent = rent;
	}
	/**
	 * Accepts whole numbers only, so "35" stores 3500. Text such as "3.5", an empty string or null
	 * throws NumberFormatException, which is caught, and rent becomes 0.
	 */
	public MyPublishInfoContent setRentFixed(String value){
		int rentInt;
		try {
			rentInt = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			rentInt = 0;
			e.printStackTrace();
		}
		this.rent = rentInt * 100;
		return this;
	}
	
	/**
	 * Truncates like getMinRentFixed: a stored 3599 gives 35.
	 */
	public long getRentFixed(){
		return rent / 100;
	}

	public int getOpportunityId() {
		return opportunityId;
	}


	public MyPublishInfoContent setOpportunityId(int opportunityId) {
		this.opportunityId = opportunityId;
		return this;
	}


	public int getType() {
		return type;
	}


	public MyPublishInfoContent setType(int type) {
		this.type = type;
		return this;
	}


	public String getShopName() {
		return shopName;
	}


	public MyPublishInfoContent setShopName(String shopName) {
		this.shopName = shopName;
		return this;
	}


	public String getAddress() {
		return address;
	}


	public MyPublishInfoContent setAddress(String address) {
		this.address = address;
		return this;
	}


	public int getIndustryId() {
		return industryId;
	}


	/**
	 * Also refreshes bizCollection, so getBizCategoryForId matches the new id. An id the registry
	 * does not know leaves whatever getBizCategoryPair returns for it.
	 */
	public MyPublishInfoContent setIndustryId(int industryId) {
		this.industryId = industryId;
		bizCollection = ServiceLocator.getInstance().getBizCategoryManager().getBizCategoryPair(industryId);
		return this;
	}


	public int getDistrictId() {
		return districtId;
	}


	/**
	 * Also refreshes collectionsByDistrictId from the district registry, so getDistrictForId
	 * matches the new id.
	 */
	public MyPublishInfoContent setDistrictId(int districtId) {
		this.districtId = districtId;
		collectionsByDistrictId = ServiceLocator.getInstance().getDistrictManager().getDistrictCollections(districtId);
		return this;
	}


	public int[] getDistrictIds() {
		return districtIds;
	}


	/**
	 * Replaces districts on every call. If no id resolves, districts is empty and toJson writes no
	 * districtIds key, even though districtIds is set.
	 */
	public MyPublishInfoContent setDistrictIds(int[] districtIds) {
		this.districtIds = districtIds;
		districts = new ArrayList<DistrictCollections>();
		DistrictRegistry registry = ServiceLocator.getInstance().getDistrictManager();
		if(districtIds != null){
			for (int i = 0,size = districtIds.length; i<size; i++){
				DistrictCollections districtCollections = registry.getDistrictCollections(this.districtIds[i]);
				if(districtCollections != null){
					districts.add(districtCollections);
				}
			}
		}
		return this;
	}

	public int getEmptyTransfer() {
		return emptyTransfer;
	}

	public void setEmptyTransfer(int emptyTransfer) {
		this.emptyTransfer = emptyTransfer;
	}

	public BigDecimal getTransferFee(){
		return transferFee;
	}


	/**
	 * A null or empty value keeps the previous fee. Text that BigDecimal cannot parse throws
	 * NumberFormatException to the caller.
	 */
	public MyPublishInfoContent setTransferFee(String value) {
		if(!TextUtils.isEmpty(value)){
			this.transferFee = new BigDecimal(value);
		}
		return this;
	}
	
	/**
	 * Same one-million scaling as getMillionTransferFeeFixed: 1500000 gives 1.5.
	 */
	public BigDecimal getTransferFeeFixed(){
		return transferFee.divide(new BigDecimal(1000000));
	}


	public int getBusinessStatus() {
		return businessStatus;
	}


	public MyPublishInfoContent setBusinessStatus(int businessStatus) {
		this.businessStatus = businessStatus;
		return this;
	}


	public List<PhotoInfo> getPhotos() {
		return photos;
	}


	public MyPublishInfoContent setPhotos(List<PhotoInfo> photos) {
		this.photos = photos;
		return this;
	}


	/**
	 * type is always written; each other key appears only when its field differs from its unset
	 * value. A JSONException throws away the partly built object and returns an empty one.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", getType());
			if(!TextUtils.isEmpty(shopName)){
				jsonObject.put("shopName", getShopName());
			}
			if(industryId != 0){
				jsonObject.put("industryId", getIndustryId());
			}
			if(districtId != 0){
				jsonObject.put("districtId", getDistrictId());
			}
			if(!TextUtils.isEmpty(address)){
				jsonObject.put("address", getAddress());
			}
			if(longitude != 0){
				jsonObject.put("longitude", getLongitude());
			}
			if(latitude != 0){
				jsonObject.put("latitude", getLatitude());
			}
			if(photos != null && photos.size() > 0){
				JSONArray jsonArray = new JSONArray();
				int photoSize = photos.size();
				for(int i = 0; i < photoSize; i++){
					jsonArray.put(photos.get(i).toJson());
				}
				jsonObject.put("photos", jsonArray);
			}
			// Written as a double, and only when the fee is above zero.
			if(transferFee != null && transferFee.doubleValue() > 0){
				jsonObject.put("transferFee", transferFee.doubleValue());
			}
			if(businessStatus != -1){
				jsonObject.put("businessStatus", getBusinessStatus());
			}
			// Once at least one district resolved, every id in districtIds is written, including
			// any that did not resolve.
			if (districts != null && !districts.isEmpty()) {
				JSONArray array = new JSONArray();
				for (int i=0,l = districtIds.length; i<l; i++) {
					array.put(districtIds[i]);
				}
				jsonObject.put("districtIds",array);
			}
			if(minArea != -1){
				jsonObject.put("minArea", getMinArea());
			}
			if(maxArea != -1){
				jsonObject.put("maxArea", getMaxArea());
			}
			
			if(positionIds != null && positionIds.length > 0){
				JSONArray array = new JSONArray();
				for (int i = 0, l = positionIds.length; i<l; i++) {
					array.put(positionIds[i]);
				}
				jsonObject.put("positionIds", array);
			}
		}catch (JSONException e) {
			e.printStackTrace();
			jsonObject = new JSONObject();
		}
		return jsonObject;	
	}
	
	public DistrictCollections getCollectionsByDistrictId(){
		return collectionsByDistrictId;
	}

	/**
	 * Joins the city, area and district names with no separator. It is empty while
	 * collectionsByDistrictId is null.
	 */
	public String getDistrictForId(){
		StringBuffer sb = new StringBuffer();
		if(collectionsByDistrictId != null){
			sb.append(collectionsByDistrictId.getCity().getName())
			.append(collectionsByDistrictId.getArea().getName())
			.append(collectionsByDistrictId.getDistrict().getName());
		}
		return sb.toString().trim();
	}

	public BizCategoryPair getBizCategoryCollectionId(){
		return bizCollection;
	}
	/**
	 * Builds the first category name plus a space, then the second name, skipping any null part.
	 * trim removes the space when the second name is missing.
	 */
	public String getBizCategoryForId(){
		StringBuffer sb = new StringBuffer();
		if(bizCollection != null){
			String firCatName = "";
			if(bizCollection.getFirst() != null){
				if(bizCollection.getFirst().getName() != null){
					firCatName  = bizCollection.getFirst().getName()+" ";
				}
			}
			String secCatName ="";
			if(bizCollection.getSecond() != null){
				if(bizCollection.getSecond().getName() != null){
					secCatName  = bizCollection.getSecond().getName();
				}
			}
			sb.append(firCatName).append(secCatName);
		}
		return sb.toString().trim();
	}

	/**
	 * For each cached district collection, uses the most specific non-empty name it finds,
	 * checking district, then area, then city. The names are separated by single spaces.
	 */
	public String getAreaIdsNameString(){
		StringBuffer sb = new StringBuffer();
		if(districts != null){
			for (DistrictCollections collection: districts) {
				if(collection.getDistrict() != null && !TextUtils.isEmpty(collection.getDistrict().getName())){
					// When the district name equals the literal compared here, the area name is
					// written in front of it.
					if(collection.getDistrict().getName().equals("其他")){
						sb.append(collection.getArea().getName())
								.append(collection.getDistrict().getName())
								.append(" ");
					}else {
						sb.append(collection.getDistrict().getName()).append(" ");
					}
				}else if(collection.getArea() != null && !TextUtils.isEmpty(collection.getArea().getName())){
					sb.append(collection.getArea().getName()).append(" ");
				}else if(collection.getCity() != null && !TextUtils.isEmpty(collection.getCity().getName())){
					sb.append(collection.getCity().getName()).append(" ");
				}
			}
		}
		return sb.toString().trim();
	}
	
	/**
	 * Resolves positionIds through the recruitment category registry each time it is called, and
	 * rebuilds categoryList as it goes. Unknown ids are skipped, and a null or empty array returns
	 * an empty string.
	 */
	public String getPositionForIds(){
		StringBuffer sb = new StringBuffer();
		if(positionIds != null && positionIds.length > 0){
			CategoryDataRegistry registry = ServiceLocator.getInstance().getRecruitmentCategoryManager();
			categoryList = new ArrayList<CategoryData>();
			for (int i = 0,size = positionIds.length; i < size; i++) {
				CategoryData categoryData = registry.getCategoryData(positionIds[i]);
				if(categoryData != null){
					categoryList.add(categoryData);
					sb.append(categoryData.getName()).append(" ");
				}
			}
		}
		return sb.toString().trim();
	}
}
