/*
 * Carries the instance numbers to restart. The array is kept and returned as the same object, not
 * copied.
 */
package com.smart.uisdk.bo;

/**
 * 重启实例的参数。
 */
public class RebootBO {
    private String[] instanceNos;

    public String[] getInstanceNos() {
        return instanceNos;
    }

    public void setInstanceNos(String[] instanceNos) {
        this.instanceNos = instanceNos;
    }
}
