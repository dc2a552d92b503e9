/*
 * Holds one article's text and up to five detail picture addresses. Apart from the four-argument
 * constructor, nothing here assigns the fields.
 */
package com.evtato.chuangya.entity;

/**
 * 文章
 */

public class Article {
    private String id;
    private String title;
    private String description;
    private String smallPic;
    private String detailPic1;
    private String detailPic2;
    private String detailPic3;
    private String detailPic4;
    private String detailPic5;
    private String dp1describ1;
    private String dp1describ2;
    private String dp2describ1;

    public Article() {
    }

    /**
     * 静态页面用: 图片、时间(标签)、标题、描述
     */
    public Article(String detailPic1, String dp2describ1, String dp1describ1, String dp1describ2) {
        this.detailPic1 = detailPic1;
        this.dp2describ1 = dp2describ1;
        this.dp1describ1 = dp1describ1;
        this.dp1describ2 = dp1describ2;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getDetailPic1() {
        return detailPic1;
    }

    public String getDetailPic2() {
        return detailPic2;
    }

    public String getDetailPic3() {
        return detailPic3;
    }

    public String getDetailPic4() {
        return detailPic4;
    }

    public String getDetailPic5() {
        return detailPic5;
    }

    /**
     * @param num 0 到 4, 对应 detailPic1 到 detailPic5
     */
    public String getDetailPicByNum(int num) {
        switch (num) {
            case 0:
                return detailPic1;
            case 1:
                return detailPic2;
            case 2:
                return detailPic3;
            case 3:
                return detailPic4;
            case 4:
                return detailPic5;
        }
        return null;
    }

    public String getDp1describ1() {
        return dp1describ1;
    }

    public String getDp1describ2() {
        return dp1describ2;
    }

    public String getDp2describ1() {
        return dp2describ1;
    }
}
