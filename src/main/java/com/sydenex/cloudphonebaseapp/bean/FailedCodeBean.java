/*
 * Write-only model: callers set the code and instance number, and nothing in this class reads them
 * back.
 */
package com.sydenex.cloudphonebaseapp.bean;

/**
 * 上报到 ysjLog.html 的失败码与云机编号。
 */
public class FailedCodeBean {

    private int code;
    private String ino;

    public void setCode(int code) {
        this.code = code;
    }

    public void setIno(String ino) {
        this.ino = ino;
    }
}
