/*
 * Asks for the results of one or more tasks by id, with a superQuery flag. taskIds is a Long array
 * whose elements may be null. superQuery is primitive and reads false unless set.
 */
package com.smart.uisdk.bo;

/**
 * 查询任务结果的参数。
 */
public class TaskResultBO {
    private Long[] taskIds;
    private boolean superQuery;

    public Long[] getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(Long[] taskIds) {
        this.taskIds = taskIds;
    }

    public boolean isSuperQuery() {
        return superQuery;
    }

    public void setSuperQuery(boolean superQuery) {
        this.superQuery = superQuery;
    }
}
