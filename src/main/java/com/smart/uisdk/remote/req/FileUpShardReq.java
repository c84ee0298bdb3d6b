package com.smart.uisdk.remote.req;

/**
 * 文件分片上传的请求。
 */
public class FileUpShardReq {
}
