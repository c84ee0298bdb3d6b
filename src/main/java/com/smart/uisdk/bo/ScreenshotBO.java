/*
 * Options for capturing screenshots from a set of instances: rotation, scale, quality, capture
 * interval and expiry. Each option is a boxed number, so an unset option stays null and can be
 * told apart from an explicit 0. Nothing here checks ranges or units, and values are passed
 * through as given.
 */
package com.smart.uisdk.bo;

/**
 * 截图的参数。
 */
public class ScreenshotBO {
    /**
     * Stored and returned by reference, so this is the very array the caller passed in.
     */
    private String[] instanceNos;
    /**
     * Rotation, scale and quality are raw integers, and this class defines no units or valid
     * ranges for them.
     */
    private Integer pictureRotate;
    private Integer pictureScale;
    private Integer pictureQuality;
    private Integer intervalTime;
    /**
     * A Long rather than an Integer like the other options, so it can hold values beyond the int
     * range.
     */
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

    public void setPictureRotate(Integer pictureRotate) {
        this.pictureRotate = pictureRotate;
    }

    public Integer getPictureScale() {
        return pictureScale;
    }

    public void setPictureScale(Integer pictureScale) {
        this.pictureScale = pictureScale;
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

    public void setIntervalTime(Integer intervalTime) {
        this.intervalTime = intervalTime;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }
}
