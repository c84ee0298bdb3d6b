/*
 * Holds the number and name that identify the connected instance. Both are read through getters,
 * and only the number has a setter here.
 */
package com.smart.uisdk.bean;

/**
 * 当前连接的实例
 */
public class InstanceInfo {
    private String instanceNo;
    private String instanceName;

    public String getInstanceNo() {
        return instanceNo;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }

    public String getInstanceName() {
        return instanceName;
    }
}
