package com.smart.uisdk.remote.rsp;

/**
 * 检查机房文件的响应。
 */
public class CheckIdcFileRsp extends BaseRsp {
}
