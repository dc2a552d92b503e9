/*
 * Request carrying a single case id, set once through the constructor.
 */
package com.evtato.chuangya.entity;

/**
 * 请求案例详情内容
 */

public class RequestCase extends BaseRequest {
    /**
     * 案例id
     */
    String id;

    public RequestCase(String id) {
        this.id = id;
    }
}
