/*
 * A picture with title, text and address that can cross component boundaries as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the three strings in the same order: title,
 * text, url. Reordering one side would swap values when read back. CREATOR is the static field the
 * platform uses to rebuild instances and arrays.
 */
package com.evtato.chuangya.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图集中的一张图片
 */
public class Photo implements Parcelable {
    private String title;
    private String text;
    private String url;

    public Photo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }

        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }
    };

    public Photo(Parcel in) {
        title = in.readString();
        text = in.readString();
        url = in.readString();
    }
}
