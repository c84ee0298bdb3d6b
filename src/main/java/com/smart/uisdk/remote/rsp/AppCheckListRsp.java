package com.smart.uisdk.remote.rsp;

/**
 * 软件黑白名单检查的响应。
 */
public class AppCheckListRsp extends BaseRsp {
}
