package com.norlaria.market.bean;

/**
 * Common head of the server's answers: code 1 means success, msg carries the server's message.
 */
public class BaseBean {

    private int code;
    /**
     * Null when the answer carries no msg key.
     */
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
