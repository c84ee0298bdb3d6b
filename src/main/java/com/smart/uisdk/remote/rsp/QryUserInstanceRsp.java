package com.smart.uisdk.remote.rsp;

/**
 * 分页查询用户实例的响应。
 */
public class QryUserInstanceRsp extends BaseRsp {
}
