/*
 * What a share sends, as public fields; it is Parcelable so it can pass between screens, and
 * toString lists every field for ShareManager's log.
 */
package com.xw.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared: a title, a text (the content, for SMS), the page's url and an image.
 */
public class ShareParameter implements Parcelable {

    public String title;
    public String text;
    /** the whole message where a platform sends text only (SMS); the text when empty */
    public String content;
    public String url;
    public String imageUrl;

    public ShareParameter() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other shifts every value.
     */
    protected ShareParameter(Parcel in) {
        title = in.readString();
        text = in.readString();
        content = in.readString();
        url = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no flags.
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild the object from a parcel.
     */
    public static final Creator<ShareParameter> CREATOR = new Creator<ShareParameter>() {
        @Override
        public ShareParameter createFromParcel(Parcel in) {
            return new ShareParameter(in);
        }

        @Override
        public ShareParameter[] newArray(int size) {
            return new ShareParameter[size];
        }
    };

    @Override
    public String toString() {
        return "ShareParameter{title=" + title + ", text=" + text + ", content=" + content + ", url=" + url
                + ", imageUrl=" + imageUrl + "}";
    }
}
