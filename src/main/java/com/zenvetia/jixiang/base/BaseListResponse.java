package com.zenvetia.jixiang.base;

/**
 * 分页列表数据：当前页的 list 与总条数 total。
 */
public class BaseListResponse<T> {
    private T list;
    private int total;

    public T getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
