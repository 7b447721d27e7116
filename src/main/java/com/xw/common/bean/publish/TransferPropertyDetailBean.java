/*
 * Carries the property fields of a shop transfer and the editing rights of its record to an
 * editing screen and back as a Parcelable. Facilities and suited industries are kept as lists of
 * PropertyMating and BizCategory items. The screen shows them through getFacilityString and
 * getIndustryString, while TransferOpportunityBean.fillPropertyDetail sends the numbers from
 * getFacilityIds and getIndustryIds. The String overloads read lengths the server keeps as text
 * through centimetres, which parses the text but does not rescale it. Both lists are never null,
 * and fillbean and the parcelling depend on that.
 */
package com.xw.common.bean.publish;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.common.constant.PropertyMating;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The property part of a shop transfer: area, door width, floor height, floor, widest span and
 * depth (lengths in centimetres), facilities and the industries the shop suits; with the
 * editing rights of the record it belongs to (charge, rights, sales man, days left).
 */
public class TransferPropertyDetailBean implements Parcelable {

    private int area;
    private int doorWidth;
    private int floorHeight;
    private String floor;
    private int maxWidth;
    private int maxDeep;
    /**
     * Never null: it starts empty and is replaced only by setFacilityItems or fillbean, both of
     * which build a new list.
     */
    private ArrayList<PropertyMating> facilityItems = new ArrayList<PropertyMating>();
    /**
     * Never null by the same rule; setIndustryItems copies the caller's list, so later changes to
     * that list do not reach this bean.
     */
    private ArrayList<BizCategory> industryItems = new ArrayList<BizCategory>();
    private int hasCharge;
    private int canUpdateAssistCoreInfo;
    private int canUpdateSelfCoreInfo;
    private int salesId;
    private int limitedDay;

    public TransferPropertyDetailBean() {
    }

    public int getArea() {
        return area;
    }

    public void setArea(Integer area) {
        // Unboxes after the null check, so a missing area stores 0.
        this.area = area == null ? 0 : area;
    }

    public int getDoorWidth() {
        return doorWidth;
    }

    public void setDoorWidth(int doorWidth) {
        this.doorWidth = doorWidth;
    }

    public int getFloorHeight() {
        return floorHeight;
    }

    public void setFloorHeight(int floorHeight) {
        this.floorHeight = floorHeight;
    }

    /** The floor height as the server keeps it (centimetres, as text). */
    public void setFloorHeight(String floorHeight) {
        // "280" stores 280 and "280.6" stores 280. Nothing is multiplied by 100 here, unlike the
        // door width conversion in SitingOpportunityBean.
        this.floorHeight = centimetres(floorHeight);
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxWidth(String maxWidth) {
        // Parses the same way as setFloorHeight(String).
        this.maxWidth = centimetres(maxWidth);
    }

    public int getMaxDeep() {
        return maxDeep;
    }

    public void setMaxDeep(int maxDeep) {
        this.maxDeep = maxDeep;
    }

    public void setMaxDeep(String maxDeep) {
        this.maxDeep = centimetres(maxDeep);
    }

    /**
     * Returns the internal list itself, so changes the caller makes affect this bean and what
     * getFacilityIds returns.
     */
    public List<PropertyMating> getFacilityItems() {
        return facilityItems;
    }

    /**
     * @param items PropertyMating items or their values (Integer)
     */
    public void setFacilityItems(List<?> items) {
        // Replaces the list instead of clearing it, so a list returned earlier by getFacilityItems
        // keeps its old contents.
        facilityItems = new ArrayList<PropertyMating>();
        if (items != null) {
            for (Object item : items) {
                // Integers and other Numbers go through PropertyMating.fromValue. Any other
                // element type throws ClassCastException, and a null element throws
                // NullPointerException.
                PropertyMating mating = item instanceof PropertyMating ? (PropertyMating) item
                        : PropertyMating.fromValue(((Number) item).intValue());
                // Values that fromValue does not recognise come back null and are dropped, so the
                // list may be shorter than the input.
                if (mating != null) {
                    facilityItems.add(mating);
                }
            }
        }
    }

    public List<BizCategory> getIndustryItems() {
        return industryItems;
    }

    public void setIndustryItems(List<BizCategory> items) {
        industryItems = items == null ? new ArrayList<BizCategory>() : new ArrayList<BizCategory>(items);
    }

    /** @return the facilities' names joined with 、 */
    public String getFacilityString(Context context) {
        List<String> names = new ArrayList<String>();
        for (PropertyMating item : facilityItems) {
            // Each name is a string resource resolved through the context; an empty list gives "".
            names.add(context.getString(item.getNameResId()));
        }
        // The names are joined with the ideographic comma, so two items give "first、second".
        return TextUtils.join("、", names);
    }

    /** @return the suited industries' names joined with 、 */
    public String getIndustryString() {
        List<String> names = new ArrayList<String>();
        for (BizCategory item : industryItems) {
            names.add(item.getName());
        }
        return TextUtils.join("、", names);
    }

    /** @return the facilities' values (1, 2 ...) */
    public int[] getFacilityIds() {
        int[] ids = new int[facilityItems.size()];
        for (int i = 0; i < ids.length; i++) {
            // The number sent is the item's ordinal() plus one, so the first declared facility
            // gives 1; reordering PropertyMating changes what is sent.
            ids[i] = facilityItems.get(i).ordinal() + 1;
        }
        return ids;
    }

    /** @return the suited industries' ids */
    public int[] getIndustryIds() {
        int[] ids = new int[industryItems.size()];
        for (int i = 0; i < ids.length; i++) {
            // The ids come from BizCategory.getId in list order, and an empty list gives an empty
            // array.
            ids[i] = industryItems.get(i).getId();
        }
        return ids;
    }

    public int getHasCharge() {
        return hasCharge;
    }

    public void setHasCharge(int hasCharge) {
        this.hasCharge = hasCharge;
    }

    public int getCanUpdateAssistCoreInfo() {
        return canUpdateAssistCoreInfo;
    }

    public void setCanUpdateAssistCoreInfo(int canUpdateAssistCoreInfo) {
        this.canUpdateAssistCoreInfo = canUpdateAssistCoreInfo;
    }

    public int getCanUpdateSelfCoreInfo() {
        return canUpdateSelfCoreInfo;
    }

    public void setCanUpdateSelfCoreInfo(int canUpdateSelfCoreInfo) {
        this.canUpdateSelfCoreInfo = canUpdateSelfCoreInfo;
    }

    public int getSalesId() {
        return salesId;
    }

    public void setSalesId(int salesId) {
        this.salesId = salesId;
    }

    public int getLimitedDay() {
        return limitedDay;
    }

    public void setLimitedDay(int limitedDay) {
        this.limitedDay = limitedDay;
    }

    /** Takes every value of the bean an editor returned. */
    public void fillbean(TransferPropertyDetailBean bean) {
        if (bean == null) {
            return;
        }
        area = bean.area;
        doorWidth = bean.doorWidth;
        floorHeight = bean.floorHeight;
        floor = bean.floor;
        maxWidth = bean.maxWidth;
        maxDeep = bean.maxDeep;
        // Copies the lists instead of sharing them, so later edits to the source bean's lists do
        // not reach this one.
        facilityItems = new ArrayList<PropertyMating>(bean.facilityItems);
        industryItems = new ArrayList<BizCategory>(bean.industryItems);
        hasCharge = bean.hasCharge;
        canUpdateAssistCoreInfo = bean.canUpdateAssistCoreInfo;
        canUpdateSelfCoreInfo = bean.canUpdateSelfCoreInfo;
        salesId = bean.salesId;
        limitedDay = bean.limitedDay;
    }

    private static int centimetres(String text) {
        try {
            // intValue truncates toward zero, so "12.9" gives 12; empty, null or unparseable text
            // gives 0.
            return TextUtils.isEmpty(text) ? 0 : new BigDecimal(text.trim()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    protected TransferPropertyDetailBean(Parcel in) {
        // Reads in exactly the order writeToParcel writes: three ints, the floor string, two ints,
        // the two lists, then five ints.
        area = in.readInt();
        doorWidth = in.readInt();
        floorHeight = in.readInt();
        floor = in.readString();
        maxWidth = in.readInt();
        maxDeep = in.readInt();
        // readSerializable returns the list that writeSerializable wrote in this position; the
        // unchecked cast relies on that order, which is why the constructor carries
        // @SuppressWarnings.
        facilityItems = (ArrayList<PropertyMating>) in.readSerializable();
        industryItems = (ArrayList<BizCategory>) in.readSerializable();
        hasCharge = in.readInt();
        canUpdateAssistCoreInfo = in.readInt();
        canUpdateSelfCoreInfo = in.readInt();
        salesId = in.readInt();
        limitedDay = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(area);
        dest.writeInt(doorWidth);
        dest.writeInt(floorHeight);
        dest.writeString(floor);
        dest.writeInt(maxWidth);
        dest.writeInt(maxDeep);
        // Java serialization writes the whole list, so every PropertyMating and BizCategory in it
        // must be Serializable or the write throws.
        dest.writeSerializable(facilityItems);
        dest.writeSerializable(industryItems);
        dest.writeInt(hasCharge);
        dest.writeInt(canUpdateAssistCoreInfo);
        dest.writeInt(canUpdateSelfCoreInfo);
        dest.writeInt(salesId);
        dest.writeInt(limitedDay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransferPropertyDetailBean> CREATOR = new Creator<TransferPropertyDetailBean>() {
        @Override
        public TransferPropertyDetailBean createFromParcel(Parcel in) {
            return new TransferPropertyDetailBean(in);
        }

        @Override
        public TransferPropertyDetailBean[] newArray(int size) {
            return new TransferPropertyDetailBean[size];
        }
    };
}
