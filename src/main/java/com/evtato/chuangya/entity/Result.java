/*
 * Shared response holder with category, article summary, article and carousel lists plus a result
 * string. Apart from the accessors, the only logic is in the constructor.
 */
package com.evtato.chuangya.entity;

import java.util.List;

/**
 * 共用结果
 */

public class Result {
    List<Category> pAttrList;

    public List<Category> getpAttrList() {
        return pAttrList;
    }

    public void setpAttrList(List<Category> pAttrList) {
        this.pAttrList = pAttrList;
    }

    List<ArtSum> artSumList;

    public List<ArtSum> getArtSumList() {
        return artSumList;
    }

    public void setArtSumList(List<ArtSum> artSumList) {
        this.artSumList = artSumList;
    }

    List<Article> articleList;
    List<Article> carouselList;
    String result;

    /**
     * Passing false sets result to "failure". Passing true leaves it null until setResult is
     * called. There is no no-argument constructor, so every instance is built through this one.
     */
    public Result(boolean isSuccess) {
        if (!isSuccess) {
            this.result = "failure";
        }
    }

    public List<Article> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    public List<Article> getCarouselList() {
        return carouselList;
    }

    public void setCarouselList(List<Article> carouselList) {
        this.carouselList = carouselList;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The printed form leaves out pAttrList.
     */
    @Override
    public String toString() {
        return "Result{" +
                "articleList=" + articleList +
                ", result='" + result + '\'' +
                ", carouselList=" + carouselList +
                ", artSumList=" + artSumList +
                '}';
    }
}
