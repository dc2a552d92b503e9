/*
 * Holder for a header and an item header, each with a URL and a title, plus two Article lists
 * named SecondDatas and ThirdDatas. It has only getters and setters.
 */
package com.evtato.chuangya.entity;

import java.util.List;

public class ThirdWikiDatas {
    String headerUrl;
    String ItemHeaderUrl;
    String headerTitle;
    String ItemHeaderTitle;
    List<Article> SecondDatas;
    List<Article> ThirdDatas;

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getItemHeaderUrl() {
        return ItemHeaderUrl;
    }

    /**
     * The setters for the capitalized fields assign without "this." because the parameter name
     * differs in case from the field, so it does not shadow it.
     */
    public void setItemHeaderUrl(String itemHeaderUrl) {
        ItemHeaderUrl = itemHeaderUrl;
    }

    public List<Article> getSecondDatas() {
        return SecondDatas;
    }

    public void setSecondDatas(List<Article> secondDatas) {
        SecondDatas = secondDatas;
    }

    public List<Article> getThirdDatas() {
        return ThirdDatas;
    }

    public void setThirdDatas(List<Article> thirdDatas) {
        ThirdDatas = thirdDatas;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getItemHeaderTitle() {
        return ItemHeaderTitle;
    }

    public void setItemHeaderTitle(String itemHeaderTitle) {
        ItemHeaderTitle = itemHeaderTitle;
    }


}
