package com.cz.foundation.bean;

/**
 * The server's envelope: code is text holding an int, and only SUCCESS_CODE counts as success;
 * data is whatever JSON the server puts there, as Gson parsed it.
 */
public class HttpResult {

    public static final String SUCCESS_CODE = "200";

    private String code;
    private String msg;
    private Object data;

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
