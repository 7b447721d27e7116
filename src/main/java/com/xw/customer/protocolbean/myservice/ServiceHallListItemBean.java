/*
 * Models one row of the service hall list through private fields with getters and setters, and
 * builds display text for rent and area. The rent text helpers test the formatted strings, not the
 * numbers. getSitingRentInfo shows a single area and rent, while getSitingRentInfo2 shows ranges.
 */
package com.xw.customer.protocolbean.myservice;

import android.content.Context;

import com.xw.common.constant.MeasureUnits;
import com.xw.common.util.DateUtils;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.List;

/**
 * Service hall list row. Rents are BigDecimal (in fen) and are formatted through
 * DateUtils.formatMoney for display.
 */
public class ServiceHallListItemBean implements IProtocolBean,ResponseData {
	 private int serviceId;
	    private Integer cityId;
	    private Integer opportunityId;
	    private String pluginId;
	    private String customerName;
	    private String info;
	    /**
	     * The mobile list and the worker lists stay null until set, and their getters return the
	     * stored references as they are.
	     */
	    private List<String> mobiles;
	    private long fee;
	    private long feeTime;
	    private WorkerVoBean bussinessUser;
	    private List<WorkerVoBean> allocationUsers;
	    private List<WorkerVoBean> serviceUsers;
	    private int area;
	    private int maxArea;
	    private int servcieStatus;
	    private int rentMeasure;
	    /**
	     * The zero defaults mean the formatting getters receive a value even when no rent is ever
	     * set, unless null is assigned explicitly.
	     */
	    private BigDecimal rent=new BigDecimal(0);
	    private BigDecimal maxRent=new BigDecimal(0);
	    
	    

		public int getServiceId() {
			return serviceId;
		}

		public void setServiceId(int serviceId) {
			this.serviceId = serviceId;
		}

		public Integer getCityId() {
			return cityId;
		}

		public void setCityId(Integer cityId) {
			this.cityId = cityId;
		}

		public Integer getOpportunityId() {
			return opportunityId;
		}

		public void setOpportunityId(Integer opportunityId) {
			this.opportunityId = opportunityId;
		}

		public String getPluginId() {
			return pluginId;
		}

		public void setPluginId(String pluginId) {
			this.pluginId = pluginId;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
		
		public String getCustomerName() {
			return customerName;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public List<String> getMobiles() {
			return mobiles;
		}

		public void setMobiles(List<String> mobiles) {
			this.mobiles = mobiles;
		}

		public long getFee() {
			return fee;
		}

		public void setFee(long fee) {
			this.fee = fee;
		}

		public long getFeeTime() {
			return feeTime;
		}

		public void setFeeTime(long feeTime) {
			this.feeTime = feeTime;
		}

		public WorkerVoBean getBussinessUser() {
			return bussinessUser;
		}

		public void setBussinessUser(WorkerVoBean bussinessUser) {
			this.bussinessUser = bussinessUser;
		}

		public List<WorkerVoBean> getAllocationUsers() {
			return allocationUsers;
		}

		public void setAllocationUsers(List<WorkerVoBean> allocationUsers) {
			this.allocationUsers = allocationUsers;
		}

		public List<WorkerVoBean> getServiceUsers() {
			return serviceUsers;
		}

		public void setServiceUsers(List<WorkerVoBean> serviceUsers) {
			this.serviceUsers = serviceUsers;
		}

		public int getArea() {
			return area;
		}

		public void setArea(int area) {
			this.area = area;
		}

		public int getMaxArea() {
			return maxArea;
		}

		public void setMaxArea(int maxArea) {
			this.maxArea = maxArea;
		}

		public int getServcieStatus() {
			return servcieStatus;
		}

		public void setServcieStatus(int servcieStatus) {
			this.servcieStatus = servcieStatus;
		}

		public int getRentMeasure() {
			return rentMeasure;
		}

		public void setRentMeasure(int rentMeasure) {
			this.rentMeasure = rentMeasure;
		}

		/**
		 * Both rent getters delegate to DateUtils.formatMoney, so that method fixes their exact
		 * text.
		 */
		public String getMinRentFix() {
            return DateUtils.formatMoney(rent);
        }

        public String getMaxRentFix() {
            return DateUtils.formatMoney(maxRent);
        }

        /**
         * Uses the fixed label only when the formatted minimum rent is exactly the string 0;
         * otherwise it appends the unit for rentMeasure. The area prefix, which ends in spaces, is
         * added only for a nonzero area, so area 0 yields the rent text alone.
         */
        public String getSitingRentInfo(Context context) {
            String rentStr = "";
            if ("0".equals(getMinRentFix())) {
                rentStr = "面议";
            } else {
                rentStr = getMinRentFix() + MeasureUnits.getRentUnit(context, getRentMeasure());
            }
            String area = "";
            if (getArea() != 0) {
                area = getArea() + " 平米    ";
            }
            return area + rentStr;
        }

        /**
         * Falls back to the fixed label only when both formatted bounds equal 0, so a zero minimum
         * with a nonzero maximum still prints 0-max and the unit. The area range appears when
         * either bound is nonzero, so area 50 with maxArea 0 gives 50-0 followed by the unit.
         */
        public String getSitingRentInfo2(Context context) {
            String rentStr = "";
            if ("0".equals(getMinRentFix()) && "0".equals(getMaxRentFix())) {
                rentStr = "面议";
            } else {
                rentStr = getMinRentFix() + "-" + getMaxRentFix()+MeasureUnits.getRentUnit(context, getRentMeasure());
            }
            String area = "";
            if (getArea() !=0 || getMaxArea()!=0) {
                area = getArea() + "-" + getMaxArea() + " 平米    ";
            }
            return area + rentStr;
        }

        public BigDecimal getRent() {
            return rent;
        }

        public void setRent(BigDecimal rent) {
            this.rent = rent;
        }

        public BigDecimal getMaxRent() {
            return maxRent;
        }

        public void setMaxRent(BigDecimal maxRent) {
            this.maxRent = maxRent;
        }

		/**
		 * Returns true without reading the argument, so nothing is copied from it.
		 */
		@Override
		public boolean fillDataWithBean(IProtocolBean bean) {
			 return true;
		}


		
}
