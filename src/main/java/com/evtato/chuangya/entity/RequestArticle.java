/*
 * Each constructor sets one combination of filters and leaves the rest null: search text alone, an
 * atid with its parent, or a paged listing with a carousel flag. All values are strings, including
 * page numbers and counts.
 */
package com.evtato.chuangya.entity;

/**
 * 请求文章列表; 为null的字段不会发送
 */
public class RequestArticle extends BaseRequest {
    /**
     * 搜索内容
     */
    String message;
    /**
     * 文章类型id
     */
    String atid;
    /**
     * 父类型id
     */
    String parAtid;
    /**
     * "1" 时同时返回轮播列表
     */
    String isCarousel;
    /**
     * 每页数量
     */
    String num;
    /**
     * 页码
     */
    String page;

    public RequestArticle(String message) {
        this.message = message;
    }

    public RequestArticle(String atid, String parAtid) {
        this.atid = atid;
        this.parAtid = parAtid;
    }

    public RequestArticle(String atid, String isCarousel, String num, String page) {
        this.atid = atid;
        this.isCarousel = isCarousel;
        this.num = num;
        this.page = page;
    }
}
