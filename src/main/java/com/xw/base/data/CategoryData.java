/*
 * Makes a BizCategory Parcelable so a position category can be passed in an Intent or Bundle. The
 * getters only rename getId and getName.
 */
package com.xw.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.xw.base.component.bizcategory.BizCategory;

/**
 * A recruitment position category: a top category, or a position in one (its id is the top
 * category's id times 100 plus its number).
 */
public class CategoryData extends BizCategory implements Parcelable {

    private static final long serialVersionUID = 1L;

    public CategoryData(int id, String name, int parentId) {
        super(id, name, parentId);
    }

    public int getCategoryId() {
        return getId();
    }

    public String getCategoryName() {
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name, then parentId; createFromParcel must read in exactly this order, so
        // both must change together.
        dest.writeInt(getId());
        dest.writeString(getName());
        dest.writeInt(getParentId());
    }

    public static final Creator<CategoryData> CREATOR = new Creator<CategoryData>() {
        @Override
        public CategoryData createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readInt gets the id and the
            // last gets the parent id.
            return new CategoryData(source.readInt(), source.readString(), source.readInt());
        }

        @Override
        public CategoryData[] newArray(int size) {
            // Needed by Parcelable to rebuild arrays; the slots start null.
            return new CategoryData[size];
        }
    };
}
