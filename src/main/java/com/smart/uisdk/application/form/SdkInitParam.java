/*
 * Carries the settings for starting a cloud session. The nested Builder writes straight into one
 * SdkInitParam and returns that same object from build. Defaults come from the field initialisers:
 * phone call type, a fresh InstanceInfo, vibration and default upload on, and everything else
 * zero, false or null. Credentials and both API hosts can also be replaced after building through
 * setters.
 */
package com.smart.uisdk.application.form;

import com.smart.play.api.SdkView;
import com.smart.uisdk.bean.InstanceInfo;

/**
 * 初始化参数，通过 builder() 构建
 */
public class SdkInitParam {
    private SdkView sdkView;
    private SdkInitCallBack loadCallBack;
    /**
     * Defaults to the cloud phone SDK.
     */
    private CallType callType = CallType.CALL_TYPE_CLOUD_PHONE;
    private String instanceNo;
    /**
     * Created together with the object, so setInstanceNo can write into it without a null check.
     * The field is never reassigned in this class.
     */
    private InstanceInfo instance = new InstanceInfo();
    private String instanceGroupNo;
    private String appNo;
    private String uid;
    private String tmpAccessKey;
    private String tmpAccessSecretKey;
    private String openApiHost;
    private String openBizHost;
    private String logFilePath;
    private boolean debug;
    private boolean autoCheckH265;
    /**
     * Stream width, height, bitrate and frame rate all stay 0 unless set through the Builder.
     */
    private int width;
    private int height;
    private int bitrate;
    private int fps;
    private boolean notScreenRotation;
    private Integer onlineDuration;       // 为空时使用 SDK 默认值
    private int noVideoDataTimeout;       // 大于 0 时生效
    private boolean vibration = true;     // 底部按键震动
    private boolean useDefaultUpload = true;  // 云机消息可打开内置上传页

    public static Builder builder() {
        return new Builder();
    }

    public SdkView getSdkView() {
        return sdkView;
    }

    public SdkInitCallBack getLoadCallBack() {
        return loadCallBack;
    }

    public CallType getCallType() {
        return callType;
    }

    public String getInstanceNo() {
        return instanceNo;
    }

    /**
     * 同时更新 instance 中的实例编号
     */
    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
        // Keeping both copies in step means code that reads instance.getInstanceNo sees the same
        // value as getInstanceNo.
        this.instance.setInstanceNo(instanceNo);
    }

    public InstanceInfo getInstance() {
        return instance;
    }

    public String getInstanceGroupNo() {
        return instanceGroupNo;
    }

    public String getAppNo() {
        return appNo;
    }

    public String getUid() {
        return uid;
    }

    public String getTmpAccessKey() {
        return tmpAccessKey;
    }

    public void setTmpAccessKey(String tmpAccessKey) {
        this.tmpAccessKey = tmpAccessKey;
    }

    public String getTmpAccessSecretKey() {
        return tmpAccessSecretKey;
    }

    public void setTmpAccessSecretKey(String tmpAccessSecretKey) {
        this.tmpAccessSecretKey = tmpAccessSecretKey;
    }

    public String getOpenApiHost() {
        return openApiHost;
    }

    public void setOpenApiHost(String openApiHost) {
        this.openApiHost = openApiHost;
    }

    public String getOpenBizHost() {
        return openBizHost;
    }

    public void setOpenBizHost(String openBizHost) {
        this.openBizHost = openBizHost;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isAutoCheckH265() {
        return autoCheckH265;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFps() {
        return fps;
    }

    public boolean isNotScreenRotation() {
        return notScreenRotation;
    }

    public Integer getOnlineDuration() {
        return onlineDuration;
    }

    public int getNoVideoDataTimeout() {
        return noVideoDataTimeout;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public boolean isUseDefaultUpload() {
        return useDefaultUpload;
    }

    public static class Builder {
        /**
         * The Builder mutates this single instance. Calling build twice returns the same object,
         * and builder calls made after build still change it.
         */
        private final SdkInitParam param = new SdkInitParam();

        public Builder sdkView(SdkView sdkView) {
            param.sdkView = sdkView;
            return this;
        }

        public Builder loadCallBack(SdkInitCallBack loadCallBack) {
            param.loadCallBack = loadCallBack;
            return this;
        }

        public Builder instanceNo(String instanceNo) {
            // Goes through setInstanceNo, not the field, so the nested InstanceInfo gets the
            // number too.
            param.setInstanceNo(instanceNo);
            return this;
        }

        public Builder instanceGroupNo(String instanceGroupNo) {
            param.instanceGroupNo = instanceGroupNo;
            return this;
        }

        public Builder appNo(String appNo) {
            param.appNo = appNo;
            return this;
        }

        public Builder uid(String uid) {
            param.uid = uid;
            return this;
        }

        public Builder tmpAccessKey(String tmpAccessKey) {
            param.tmpAccessKey = tmpAccessKey;
            return this;
        }

        public Builder tmpAccessSecretKey(String tmpAccessSecretKey) {
            param.tmpAccessSecretKey = tmpAccessSecretKey;
            return this;
        }

        /**
         * Only the open API host has a builder method. openBizHost is set through its setter after
         * build.
         */
        public Builder openApiHost(String openApiHost) {
            param.openApiHost = openApiHost;
            return this;
        }

        public Builder width(int width) {
            param.width = width;
            return this;
        }

        public Builder height(int height) {
            param.height = height;
            return this;
        }

        public Builder bitrate(int bitrate) {
            param.bitrate = bitrate;
            return this;
        }

        public Builder fps(int fps) {
            param.fps = fps;
            return this;
        }

        public Builder notScreenRotation(boolean notScreenRotation) {
            param.notScreenRotation = notScreenRotation;
            return this;
        }

        public SdkInitParam build() {
            // No validation: a missing view, callback or instance number is passed on as null.
            return param;
        }
    }
}
