/*
 * Response holder with a result string, an atid, a list of NewsTab tabs and two separate Article
 * lists, artList and aList. Each has its own getter and setter, and no logic ties them together.
 */
package com.evtato.chuangya.entity;

import java.util.List;

public class NewsTypeResult {

    private String result;
    private String atid;
    private List<NewsTab> atList;

    private List<Article> artList;

    public List<Article> getaList() {
        return aList;
    }

    public void setaList(List<Article> aList) {
        this.aList = aList;
    }

    /**
     * aList is a field apart from artList; setting one leaves the other unchanged.
     */
    private List<Article> aList;

    public List<Article> getArtList() {
        return artList;
    }

    public void setArtList(List<Article> artList) {
        this.artList = artList;
    }

    public String getAtid() {
        return atid;
    }

    public void setAtid(String atid) {
        this.atid = atid;
    }

    public List<NewsTab> getAtList() {
        return atList;
    }

    public void setAtList(List<NewsTab> atList) {
        this.atList = atList;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }


}
