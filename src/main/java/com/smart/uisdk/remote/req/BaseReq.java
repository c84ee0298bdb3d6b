package com.smart.uisdk.remote.req;

/**
 * 开放接口请求的基类；请求体的 JSON 同时参与签名。
 */
public class BaseReq {
}
