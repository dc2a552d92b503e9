/*
 * Plain holder for app version data: a download address, a force flag, an update mark, an update
 * message and a version string. Each field is package-private and is read and written only through
 * its getter and setter.
 */
package com.evtato.chuangya.entity;

public class AppVersion {
    String androidDownload;
    int androidforce;

    public String getAndroidDownload() {
        return androidDownload;
    }

    public void setAndroidDownload(String androidDownload) {
        this.androidDownload = androidDownload;
    }

    public int getAndroidforce() {
        return androidforce;
    }

    public void setAndroidforce(int androidforce) {
        this.androidforce = androidforce;
    }

    public int getAndroidUpdateMark() {
        return androidUpdateMark;
    }

    public void setAndroidUpdateMark(int androidUpdateMark) {
        this.androidUpdateMark = androidUpdateMark;
    }

    public String getAndroidUpdateMsg() {
        return androidUpdateMsg;
    }

    public void setAndroidUpdateMsg(String androidUpdateMsg) {
        this.androidUpdateMsg = androidUpdateMsg;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * These three fields are declared after their accessors; field position in a Java class does
     * not change behaviour.
     */
    int androidUpdateMark;
    String androidUpdateMsg;
    String androidVersion;

}
