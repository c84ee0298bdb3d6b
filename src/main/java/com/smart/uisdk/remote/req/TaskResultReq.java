/*
 * Request body with task ids and the superQuery flag, matching TaskResultBO. The flag is primitive
 * and reads false unless set.
 */
package com.smart.uisdk.remote.req;

/**
 * 查询任务结果的请求。
 */
public class TaskResultReq extends BaseReq {
    private Long[] taskIds;
    private boolean superQuery;

    public void setTaskIds(Long[] taskIds) {
        this.taskIds = taskIds;
    }

    public void setSuperQuery(boolean superQuery) {
        this.superQuery = superQuery;
    }
}
