/*
 * Request body holding only an eid string, with its getter and setter.
 */
package com.evtato.chuangya.entity;

public class VersionRequest {
    String eid;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }
}
