/*
 * Tab entry with a type name and an atid, Parcelable so it can be put in an Intent or Bundle.
 * writeToParcel writes typeName then atid, and the Parcel constructor reads them back in that same
 * order. Changing one order without the other would swap the two values.
 */
package com.evtato.chuangya.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsTab implements Parcelable {


    private String typeName;
    private String atid;

    /**
     * Takes atid first, the reverse of the order used in the parcel.
     */
    public NewsTab(String atid, String typeName) {
        this.atid = atid;
        this.typeName = typeName;
    }

    public String getAtid() {
        return atid;
    }

    public void setAtid(String atid) {
        this.atid = atid;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * No file descriptors are written, so the content flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //  此处写入需要传递的参数
        dest.writeString(typeName);
        dest.writeString(atid);

    }


    /**
     * Android looks up this static CREATOR field by name to rebuild NewsTab objects; newArray only
     * allocates and does not fill.
     */
    public static final Parcelable.Creator<NewsTab> CREATOR = new Parcelable.Creator<NewsTab>() {


        @Override
        public NewsTab[] newArray(int size) {
            return new NewsTab[size];
        }

        /**
         * 从 Parcel 重建实例
         */
        @Override
        public NewsTab createFromParcel(Parcel in) {
            return new NewsTab(in);
        }
    };

    /**
     * 按照写入的顺序读取参数
     */
    public NewsTab(Parcel in) {
        typeName = in.readString();
        atid = in.readString();
    }

}
