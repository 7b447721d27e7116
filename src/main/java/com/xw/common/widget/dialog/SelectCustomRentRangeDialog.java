/*
 * List dialog for choosing a custom rent range. Each Item pairs a displayed name with the minimum
 * and maximum rent used as search bounds. The base SingleChoiceDialogs shows each option through
 * getItemText, which returns that name.
 */
package com.xw.common.widget.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义租金范围列表选择
 */
public class SelectCustomRentRangeDialog extends SingleChoiceDialogs<SelectCustomRentRangeDialog.Item> {

    @Override
    public String getItemText(Item item) {
        return item.name;
    }

    protected SelectCustomRentRangeDialog() {
        super(null);
    }

    public static class Item implements Parcelable{
        public int id;
        public String name;   // 展示值
        public long minRent;    // 搜索 最低租金
        public long maxRent;    // 搜索 最高租金

        Item() {
        }

        public Item(int id, String name, long minRent, long maxRent) {
            this.id = id;
            this.name = name;
            this.minRent = minRent;
            this.maxRent = maxRent;
        }

        /**
         * Unpacks in the same int, string, long, long order that writeToParcel uses. The rents are
         * longs, so reading them with readInt would shift every later read.
         */
        protected Item(Parcel in) {
            id = in.readInt();
            name = in.readString();
            minRent = in.readLong();
            maxRent = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(id);
            parcel.writeString(name);
            parcel.writeLong(minRent);
            parcel.writeLong(maxRent);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Parcelable so Android can rebuild Items, and arrays of them, from a Parcel.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

    }

}
