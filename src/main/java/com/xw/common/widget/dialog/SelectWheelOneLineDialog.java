/*
 * Generic single-choice dialog that labels each option with its toString() and forwards a cancel
 * of the dialog to the base class's listener field as onCancel(). The nested Item is a Parcelable
 * id/name pair whose toString() returns the name, so this dialog shows it by that name.
 */
package com.xw.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.xw.common.AppResources;

/** 单条信息选择列表
 * 
 */
public class SelectWheelOneLineDialog<T> extends SingleChoiceDialogs<T> implements  DialogInterface.OnCancelListener {

	public SelectWheelOneLineDialog(Context context) {
		this(context, AppResources.style.BizcategoryDialogTheme);
	}

	public SelectWheelOneLineDialog(Context context, int theme) {
		super(context,theme);
		// Registers itself as its own cancel listener, so any cancel of the dialog reaches
		// onCancel below.
		this.setOnCancelListener(this);
	}


	@Override
	protected String getItemText(T t) {
		// A null option is shown as an empty string instead of causing an exception.
		return null == t ? "" : t.toString();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (null != listener) {	listener.onCancel(); }
	}

	public static class Item implements Parcelable {

		Item(){
		}

		protected Item(Parcel in) {
			id = in.readInt();
			name = in.readString();
		}

		public Item(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public static final Creator<Item> CREATOR = new Creator<Item>() {

			@Override
			public Item createFromParcel(Parcel source) {
				return new Item(source);
			}

			@Override
			public Item[] newArray(int size) {
				return new Item[size];
			}
		};

		public int id;

		public String name;

		@Override
		public String toString() {
			return name;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeInt(id);
			parcel.writeString(name);
		}

	}
}
