/*
 * Parameters for a screenshot request across one or more instances. Every option is boxed, so an
 * unset value stays null.
 */
package com.smart.uisdk.application.form;

/**
 * 截图参数
 */
public class ScreenshotInfo {
    /**
     * The array is stored by reference, so later changes by the caller show through.
     */
    private String[] instanceNos;
    private Integer pictureRotate;
    private Integer pictureScale;
    private Integer pictureQuality;
    /**
     * Like the other boxed options, this reads as null when unset, so callers must check before
     * unboxing.
     */
    private Integer intervalTime;
    private Long expireTime;

    public String[] getInstanceNos() {
        return instanceNos;
    }

    public void setInstanceNos(String[] instanceNos) {
        this.instanceNos = instanceNos;
    }

    public Integer getPictureRotate() {
        return pictureRotate;
    }

    public Integer getPictureScale() {
        return pictureScale;
    }

    public Integer getPictureQuality() {
        return pictureQuality;
    }

    public void setPictureQuality(Integer pictureQuality) {
        this.pictureQuality = pictureQuality;
    }

    public Integer getIntervalTime() {
        return intervalTime;
    }

    public Long getExpireTime() {
        return expireTime;
    }
}
