/*
 * Holds the code and message shared by every response. code is a primitive int, so a reply that
 * omits it reads 0, the value the class comment treats as success.
 */
package com.smart.uisdk.remote.rsp;

/**
 * 开放接口响应的公共部分 {code, msg, data}；code 为 0 表示成功，data 由各子类声明。
 */
public class BaseRsp {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
