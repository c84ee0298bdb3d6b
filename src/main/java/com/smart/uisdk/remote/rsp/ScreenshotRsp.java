/*
 * Read-only reply with an array of rows, each holding picUrl as a string, null if unset.
 */
package com.smart.uisdk.remote.rsp;

/**
 * 截图的响应，每个实例一张图片。
 */
public class ScreenshotRsp extends BaseRsp {
    private RspData[] data;

    public RspData[] getData() {
        return data;
    }

    public static class RspData {
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }
    }
}
