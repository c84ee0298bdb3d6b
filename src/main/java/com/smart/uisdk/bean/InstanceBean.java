/*
 * Mutable wrapper around one instance number, used as the element of UploadManager's target list.
 */
package com.smart.uisdk.bean;

/**
 * 上传目标实例
 */
public class InstanceBean {
    private String instanceNo;

    public String getInstanceNo() {
        return instanceNo;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }
}
