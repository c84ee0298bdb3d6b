/*
 * Carries the instance numbers to reset. The array is kept and returned as the same object, not
 * copied.
 */
package com.smart.uisdk.bo;

/**
 * 重置实例的参数。
 */
public class ResetBO {
    private String[] instanceNos;

    public String[] getInstanceNos() {
        return instanceNos;
    }

    public void setInstanceNos(String[] instanceNos) {
        this.instanceNos = instanceNos;
    }
}
