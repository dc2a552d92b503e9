package com.evtato.chuangya.entity;

/**
 * 请求的公共基类
 */
public class BaseRequest {

}
