package com.smart.uisdk.service;

import java.io.File;
import java.util.Map;

/**
 * 文件上传到云存储或机房。阻塞的方法须在子线程调用。
 */
public interface UploadToCloudService {

    /**
     * 以 PUT 上传整个文件，返回 HTTP 状态码（失败为 -1）
     */
    int upload(File file, String upToken, String putUrl);

    /**
     * 异步上传，结果码同 upload，msg 为服务端返回内容或异常信息
     */
    void upload(File file, String upToken, String putUrl, UploadResultCallBack callBack);

    /**
     * 通知分片上传完成，返回 HTTP 状态码（失败为 -1）
     */
    int finishMultipartUpload(String httpPath, String method, String body);

    /**
     * 在前台服务中把文件以 multipart 表单上传到机房
     *
     * @param fileUrl 本地文件路径
     * @param params  随请求头发送的参数，其中 instanceNo 用于登记回调
     */
    void uploadFileToIDC(String fileUrl, File file, String token, String postUrl, Map<String, String> params,
                         IdcUpProgressListener listener);

    /**
     * 按 partSize 分片 PUT 上传，返回服务端给出的文件 key，失败返回 null
     */
    String uploadPart(File file, String url, String token, long partSize, UpProgressListener listener);

    /**
     * 整文件 PUT 上传，返回服务端给出的文件 key，失败返回 null
     */
    String uploadFile(File file, String url, UpProgressListener listener);

    interface UploadResultCallBack {
        void result(int code, String msg);
    }
}
