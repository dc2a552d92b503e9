/*
 * Plain public-field holder for the share SDK key and the app ids, keys, secrets and redirect URI
 * of several share platforms; it has no methods.
 */
package com.evtato.chuangya.entity;

public class MyShare {
    public String ShareSDKKey;
    public String qqAppId;
    public String qqAppKey;
    public String weiBoAppKey;
    public String weiBoAppSecret;
    public String weiBoRedirectUri;
    public String weiChatAppId;
    public String weiChatAppSecret;

}
