/*
 * Read-only model of one cloud phone's start settings: identity (instance, group, uid, name,
 * type), stream settings (bitrate, fps), and API credentials and host. It has getters only, so
 * values come from whatever creates it.
 */
package com.sydenex.cloudphonebaseapp.bean;

/**
 * 一台云机的启动参数：网页 qhInitData 传入，或 getAkSk.html 返回。
 */
public class QHInitBean {

    private String instanceNo;
    private String uid;
    private String sbName;
    private String sbType;
    /**
     * The two int fields default to 0 when the source leaves them out, and the String fields
     * default to null.
     */
    private int bitrate;
    private int fps;
    private String accessKey;
    private String accessSecretKey;
    private String appNo;
    private String openApiHost;
    private String instanceGroupNo;

    public String getInstanceNo() {
        return instanceNo;
    }

    public String getUid() {
        return uid;
    }

    public String getSbName() {
        return sbName;
    }

    public String getSbType() {
        return sbType;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFps() {
        return fps;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getAccessSecretKey() {
        return accessSecretKey;
    }

    public String getAppNo() {
        return appNo;
    }

    public String getOpenApiHost() {
        return openApiHost;
    }

    public String getInstanceGroupNo() {
        return instanceGroupNo;
    }
}
