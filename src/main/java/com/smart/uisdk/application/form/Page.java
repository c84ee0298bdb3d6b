/*
 * Generic paging result with page number, size, page count, total and one page's items. All fields
 * are boxed and start null.
 */
package com.smart.uisdk.application.form;

import java.util.List;

/**
 * 分页结果
 */
public class Page<T> {
    private Long pageNo;
    private Long pageSzie;
    private Long totalPage;
    private Long total;
    /**
     * Holds only the current page's items and stays null until setData is called.
     */
    private List<T> data;

    public Long getPageNo() {
        return pageNo;
    }

    public void setPageNo(Long pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSzie(Long pageSzie) {
        this.pageSzie = pageSzie;
    }

    public void setTotalPage(Long totalPage) {
        this.totalPage = totalPage;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
