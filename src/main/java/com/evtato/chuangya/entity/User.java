/*
 * Logged-in profile that doubles as the reply to user requests, with result holding the status
 * string. Only nickName and logo have setters, so those two can change in place on a stored user.
 * name and logoUrl are separate reply fields.
 */
package com.evtato.chuangya.entity;

/**
 * 用户, 也是用户相关接口的返回结果
 */
public class User {
    private String result;
    private String uid;
    private String account;
    private String nickName;
    private String logo;
    private String sex;
    private String city;
    private String tel;
    /**
     * appChangeName / appFeedback 返回的昵称
     */
    private String name;
    /**
     * appChangeLogo 返回的头像地址
     */
    private String logoUrl;

    public String getResult() {
        return result;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
