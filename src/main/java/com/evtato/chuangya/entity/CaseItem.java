/*
 * Case item with two description strings and a picture address. Each field is read and written
 * only through its getter and setter, and nothing is computed.
 */
package com.evtato.chuangya.entity;

/**
 * 案例
 *
 */

public class CaseItem {
    /**
     * 描述1
     */
    private String des1;
    /**
     * 描述2
     */
    private String des2;
    /**
     * 图片地址
     */
    private String  pic;

    public void setDes1(String des1) { this.des1 = des1; }
    public String getDes1() { return this.des1; }

    public void setDes2(String des2) { this.des2 = des2; }
    public String getDes2() { return this.des2; }

    public void setPic(String pic) { this.pic = pic; }
    public String getPic() { return this.pic; }

}
