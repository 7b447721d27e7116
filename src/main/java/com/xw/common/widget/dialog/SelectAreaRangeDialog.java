/*
 * Single-choice dialog whose options are Item records holding an id, a display name and a min/max
 * bound pair. getItemText gives the base SingleChoiceDialogs each item's name as its visible
 * label. Item is Parcelable, so the option list can travel through a Parcel.
 */
package com.xw.common.widget.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectAreaRangeDialog extends SingleChoiceDialogs<SelectAreaRangeDialog.Item> {

    protected SelectAreaRangeDialog() {
        super(null);
    }

    public static class Item implements Parcelable{
        public int id;
        public String name;
        public int minValue;
        public int maxValue;

        public Item() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one side
         * without the other misaligns every field after it.
         */
        protected Item(Parcel in) {
            id = in.readInt();
            name = in.readString();
            minValue = in.readInt();
            maxValue = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(id);
            parcel.writeString(name);
            parcel.writeInt(minValue);
            parcel.writeInt(maxValue);
        }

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

    @Override
    public String getItemText(Item item) {
        return item.name;
    }
}
