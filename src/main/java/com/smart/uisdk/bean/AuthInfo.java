/*
 * Immutable bundle of API host, access key, secret key and user id, all fixed in the constructor.
 * Nothing is validated, so any field may be null.
 */
package com.smart.uisdk.bean;

/**
 * 接口地址与认证信息
 */
public class AuthInfo {
    private final String apiHost;
    private final String accessKey;
    private final String accessSecretKey;
    private final String uid;

    public AuthInfo(String apiHost, String accessKey, String accessSecretKey, String uid) {
        this.apiHost = apiHost;
        this.accessKey = accessKey;
        this.accessSecretKey = accessSecretKey;
        this.uid = uid;
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getAccessSecretKey() {
        return accessSecretKey;
    }

    public String getUid() {
        return uid;
    }
}
