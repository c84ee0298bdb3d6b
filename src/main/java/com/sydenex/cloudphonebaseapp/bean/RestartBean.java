/*
 * Read-only model of a restart task result with a numeric code and a status text; code defaults to
 * 0 and status to null when absent.
 */
package com.sydenex.cloudphonebaseapp.bean;

/**
 * ysjCheckReboot.html 返回的重启任务状态：code 1 为成功，status "SUCCEEDED" 为重启完成。
 */
public class RestartBean {

    private int code;
    private String status;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
