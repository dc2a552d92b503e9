/*
 * The fields are package-private with no accessors, so only code in this package can fill them
 * before sending.
 */
package com.evtato.chuangya.entity;

/**
 * 预约订单; 字段名即提交的JSON键名
 */
public class OrderData extends BaseRequest {
    String city;
    String name;
    String tel;
    String email;
    String sex;
    String remark;
    String attribute1;
    String attribute2;
    String attribute3;
    String attribute4;
    String attribute5;
    String attribute6;
    String attribute7;
}
