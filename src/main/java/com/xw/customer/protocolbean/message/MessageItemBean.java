/*
 * Message list item that Jackson fills from JSON, with the JSON key createTime mapped to time, and
 * that can be passed in a Bundle or Intent as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same six fields in one fixed order, so any change to one side needs the
 * same change to the other. isHtml checks whether uri parses to an http scheme.
 */
package com.xw.customer.protocolbean.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import org.codehaus.jackson.annotate.JsonProperty;

public class MessageItemBean implements Parcelable, IProtocolBean,ResponseData{

	@JsonProperty("id")
	public int id;
	@JsonProperty("type")
	public int type;
	@JsonProperty("content")	
	public String content;
	@JsonProperty("createTime")	
	public Long time;
	@JsonProperty("uri")	
	public String uri;
	public int status;
	
	public MessageItemBean(int id, String content, long time, String uri, int status){
		this.id = id;
		this.content = content;
		this.time = time;
		this.uri = uri;
		this.status = status;
	}
	
	/**
	 * Unlike the five-argument form, this leaves status at 0; type is left at 0 by both.
	 */
	public MessageItemBean(int id, String content, long time, String uri){
		this.id = id;
		this.content = content;
		this.time = time;
		this.uri = uri;
	}
	
	public MessageItemBean(){
		
	}

	public static final Creator<MessageItemBean> CREATOR = new Creator<MessageItemBean>() {
		public MessageItemBean[] newArray(int size) {
			return new MessageItemBean[size];
		}

		public MessageItemBean createFromParcel(Parcel source) {
			return new MessageItemBean(source);
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes. A time that was null on the writing side
	 * comes back as 0, not null.
	 */
	private MessageItemBean(Parcel p) {
		id = p.readInt();
		type=p.readInt();
		content = p.readString();
		time = p.readLong();
		uri = p.readString();
		status = p.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeString(content);
		// time is a nullable Long but writeLong needs a primitive, so null is written as 0.
		dest.writeLong(time == null ? 0L : time);
		dest.writeString(uri);
		dest.writeInt(status);
	}
	
	/**
	 * A null uri returns false. A uri with no scheme makes getScheme return null, and the
	 * resulting exception is caught and also returns false. Only the exact lowercase scheme "http"
	 * returns true, so "https" gives false.
	 */
	public boolean isHtml() {
		Uri uri = this.uri == null ? null : Uri.parse(this.uri);
		if (uri == null) {
			return false;
		}

		try{
			if (uri.getScheme().equals("http")) {
				return true;
			}
		}catch(Exception e){
			return false;
		}
		
		return false;
	}
	
	@Override
	public boolean fillDataWithBean(IProtocolBean protocolbean) {
		return false;
	}
}
