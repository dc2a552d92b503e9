/*
 * Carries a case detail reply: status, title, type name, description, attribute names, picture
 * items and related articles. Only aList has a setter, so callers can replace the related list
 * while every other field is read-only here.
 */
package com.evtato.chuangya.entity;

import java.util.List;

/**
 * 案例详情结果
 */
public class CaseResult {
    private String result;
    private String title;
    /**
     * 类型名
     */
    private String atName;
    private String description;
    /**
     * 属性名
     */
    private List<String> attrList;
    private List<CaseItem> picList;
    /**
     * 相关案例
     */
    private List<Article> aList;

    public String getResult() {
        return result;
    }

    public String getTitle() {
        return title;
    }

    public String getAtName() {
        return atName;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getAttrList() {
        return attrList;
    }

    public List<CaseItem> getPicList() {
        return picList;
    }

    public List<Article> getaList() {
        return aList;
    }

    public void setaList(List<Article> aList) {
        this.aList = aList;
    }
}
