package com.smart.uisdk.service;

import com.smart.uisdk.exception.SdkPlusException;

/**
 * 云存储（单文件/分片）上传的进度回调，在上传线程中回调
 */
public interface UpProgressListener {
    /**
     * @param total    文件总字节数
     * @param uploaded 已上传字节数
     * @param extra    附加信息，可为 null
     */
    void transferred(long total, long uploaded, Object extra);

    /**
     * @param partNumber 出错的分片序号，整文件上传时为 0
     * @param partCount  分片总数，整文件上传时为 0
     */
    void exception(int partNumber, int partCount, SdkPlusException e);
}
