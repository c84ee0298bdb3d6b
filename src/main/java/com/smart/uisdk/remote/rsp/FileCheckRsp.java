package com.smart.uisdk.remote.rsp;

/**
 * 检查APP的响应。
 */
public class FileCheckRsp extends BaseRsp {
}
