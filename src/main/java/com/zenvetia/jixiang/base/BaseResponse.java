package com.zenvetia.jixiang.base;

/**
 * 接口统一返回结构：code 为 0 表示成功。
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;
    private long serverTime;

    public BaseResponse() {
    }

    public BaseResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public long getServerTime() {
        return serverTime;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
