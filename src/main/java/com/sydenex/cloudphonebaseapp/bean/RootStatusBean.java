package com.sydenex.cloudphonebaseapp.bean;

/**
 * ysjRoot.html（act=2）返回的 root 状态，"ROOT" 为已 root。
 */
public class RootStatusBean {

    private String rootFlag;

    public String getRootFlag() {
        return rootFlag;
    }
}
