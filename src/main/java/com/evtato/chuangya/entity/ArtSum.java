/*
 * Pairs one Article with the name of its type; Result.artSumList and FirstHomeContent.fifthList
 * hold lists of these.
 */
package com.evtato.chuangya.entity;

/**
 * 文章详情与类型名
 */

public class ArtSum {
    private Article art;
    private String typeName;

    public Article getArt() {
        return art;
    }

    public void setArt(Article art) {
        this.art = art;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
