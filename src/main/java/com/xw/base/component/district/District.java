/*
 * Holds one node of the region tree: id, name, optional pinyin, domain and coordinates, its level
 * and a link to its parent. DistrictTree builds these through the package-private constructor and
 * setters, which fill in level and parent. The public constructor makes standalone entries such as
 * the "全城" entry, and these have level 0 and no parent. Both Serializable and Parcelable carry the
 * parent along, so a passed district keeps its whole chain up to the province.
 */
package com.xw.base.component.district;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One region: a province, a city, a district (区/县) of a city, or a business area (商圈) of a
 * district. Its id is the region code.
 */
public class District implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    /** Levels, from the top. */
    public static final int LEVEL_PROVINCE = 0;
    public static final int LEVEL_CITY = 1;
    public static final int LEVEL_AREA = 2;
    public static final int LEVEL_BUSINESS_AREA = 3;

    private int id;
    private String name;
    private String pinyin;
    private String domain;
    private double latitude;
    private double longitude;
    /**
     * Defaults to 0, i.e. LEVEL_PROVINCE, for districts made with the public constructor.
     */
    private int level;
    private District parent;

    public District(int id, String name) {
        this.id = id;
        this.name = name;
    }

    District(int id, String name, int level, District parent) {
        this(id, name);
        this.level = level;
        this.parent = parent;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name in pinyin, lower case (cities only; "" otherwise). */
    public String getPinyin() {
        // A null pinyin reads as "", so callers can sort or compare without null checks. getDomain
        // does the same.
        return pinyin == null ? "" : pinyin;
    }

    void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /** The city's short domain name, e.g. "sh" (cities only; "" otherwise). */
    public String getDomain() {
        return domain == null ? "" : domain;
    }

    void setDomain(String domain) {
        this.domain = domain;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** One of the LEVEL_ constants. */
    public int getLevel() {
        return level;
    }

    /** The region this one belongs to; null for a province and for a district made by hand. */
    public District getParent() {
        return parent;
    }

    /** The province this region lies in (itself for a province). */
    public District getProvice() {
        // Walks parent links to the root. For a district with no parent, province or not, it
        // returns the district itself.
        District d = this;
        while (d.parent != null) {
            d = d.parent;
        }
        return d;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeString(domain);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(level);
        // Writes the parent recursively, so the parcel holds the whole chain up to the province.
        // createFromParcel must read the fields in exactly this order.
        dest.writeParcelable(parent, flags);
    }

    public static final Creator<District> CREATOR = new Creator<District>() {
        @Override
        public District createFromParcel(Parcel source) {
            District d = new District(source.readInt(), source.readString());
            d.pinyin = source.readString();
            d.domain = source.readString();
            d.latitude = source.readDouble();
            d.longitude = source.readDouble();
            d.level = source.readInt();
            // Reads the parent chain back as new objects, not the instances from the tree.
            d.parent = source.readParcelable(District.class.getClassLoader());
            return d;
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };
}
