/*
 * Carries the parameters of a screenshot request as a plain bean. Callers fill it through the
 * setters and hand it to CommonApiService.screenshot as the request body. Every field can be null
 * because the numeric fields are boxed types, and toString gives a one-line dump for logging.
 */
package com.smart.uisdk.remote.req;

import java.util.Arrays;

/**
 * 用于截图的请求类。
 *
 */
public class ScreenshotReq extends BaseReq {

    /**
     * 实例id数组。
     */
    String[] instanceNos;

    /**
     * 图片质量。
     */
    private Integer pictureQuality;

    /**
     * 图片尺寸。
     */
    private Integer pictureScale;

    /**
     * 图片旋转角度。
     */
    private Integer pictureRotate;

    /**
     * 间隔时间。
     */
    private Integer intervalTime;

    /**
     * 过期时间。
     */
    private Long expireTime;

    /**
     * 获取过期时间。
     *
     * @return 过期时间。
     */
    public Long getExpireTime() {
        return expireTime;
    }

    /**
     * 获取实例id数组。
     *
     * @return 实例id数组。
     */
    public String[] getInstanceNos() {
        // Returns the stored array itself, so changes made through this reference show up in the
        // request.
        return instanceNos;
    }

    /**
     * 获取间隔时间。
     *
     * @return 间隔时间。
     */
    public Integer getIntervalTime() {
        return intervalTime;
    }

    /**
     * 获取图片质量。
     *
     * @return 图片质量。
     */
    public Integer getPictureQuality() {
        return pictureQuality;
    }

    /**
     * 获取图片旋转角度。
     *
     * @return 图片旋转角度。
     */
    public Integer getPictureRotate() {
        return pictureRotate;
    }

    /**
     * 获取图片尺寸。
     *
     * @return 图片尺寸。
     */
    public Integer getPictureScale() {
        return pictureScale;
    }

    /**
     * 设置过期时间。
     *
     * @param expireTime 过期时间。
     */
    public void setExpireTime(Long expireTime) {
        // Long is boxed, so passing null clears the expiry value rather than setting it to zero.
        this.expireTime = expireTime;
    }

    /**
     * 设置实例id数组。
     *
     * @param instanceNos 实例id数组。
     */
    public void setInstanceNos(String[] instanceNos) {
        // Keeps the caller's array reference without copying it; a null argument leaves the
        // request with no instance numbers.
        this.instanceNos = instanceNos;
    }

    /**
     * 设置间隔时间。
     *
     * @param intervalTime 间隔时间。
     */
    public void setIntervalTime(Integer intervalTime) {
        this.intervalTime = intervalTime;
    }

    /**
     * 设置图片质量。
     *
     * @param pictureQuality 图片质量。
     */
    public void setPictureQuality(Integer pictureQuality) {
        this.pictureQuality = pictureQuality;
    }

    /**
     * 设置图片旋转角度。
     *
     * @param pictureRotate 图片旋转角度。
     */
    public void setPictureRotate(Integer pictureRotate) {
        this.pictureRotate = pictureRotate;
    }

    /**
     * 设置图片尺寸。
     *
     * @param pictureScale 图片尺寸。
     */
    public void setPictureScale(Integer pictureScale) {
        this.pictureScale = pictureScale;
    }

    /**
     * 返回图片截取请求对象的字符串表示形式。
     *
     * @return 图片截取请求对象的字符串表示形式。
     */
    @Override
    public String toString() {
        // Arrays.toString lists the array's elements, for example instanceNos=[a, b], and prints
        // null for a missing array; null boxed fields also print as null.
        return "ScreenshotReq{" +
                "instanceNos=" + Arrays.toString(instanceNos) +
                ", pictureQuality=" + pictureQuality +
                ", pictureScale=" + pictureScale +
                ", pictureRotate=" + pictureRotate +
                ", intervalTime=" + intervalTime +
                ", expireTime=" + expireTime +
                '}';
    }
}
