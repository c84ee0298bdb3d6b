/*
 * Progress comes as done of total bytes; outcomes come through finish with a record id, or through
 * error with a code.
 */
package com.smart.uisdk.service;

/**
 * 上传文件到机房（UploadForegroundService）的回调，在上传线程中回调
 */
public interface IdcUpProgressListener {
    void finish(String fileStorageRecordId);

    void error(int code, String msg);

    void transferred(long done, long total);
}
