/*
 * OkHttp request body that streams a file from disk and reports cumulative progress to an
 * UpProgressListener after each buffer is written.
 */
package com.smart.uisdk.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    //待上传的文件
    private File file;
    //进度回调接口
    private UpProgressListener progressListener;

    private String contentType;

    /**
     * 2 << 10 is 2048, so each write and each progress callback covers at most 2048 bytes.
     */
    private static final int DEFAULT_BUFFER_SIZE = (2 << 10);

    public ProgressRequestBody(String contentType, File file, UpProgressListener progressListener) {
        this.contentType = contentType;
        this.file = file;
        this.progressListener = progressListener;
    }

    /**
     * 返回请求体的contentType
     *
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    /**
     * 返回请求体的contentLength，即文件长度
     *
     * @return contentLength
     */
    @Override
    public long contentLength() {
        // A known length lets OkHttp send a Content-Length header, so writeTo has to write exactly
        // file.length() bytes.
        return file.length();
    }

    /**
     * 写入文件内容并回调上传进度
     *
     * @param sink BufferedSink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long contentLength = file.length();
        long uploaded = 0;
        //写入
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];//上传缓冲区
        // try-with-resources closes the file even if the sink throws partway through the stream.
        try (InputStream inputStream = new FileInputStream(file)) {
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                uploaded += read;
                sink.write(buffer, 0, read);
                // The total comes first, then the bytes sent so far; for a 5000-byte file the
                // calls carry 2048, 4096 and 5000.
                progressListener.transferred(contentLength, uploaded, null);
            }
        }
    }
}
