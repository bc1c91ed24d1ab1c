/*
 * An IOException that carries a numeric status alongside its message, so it can be thrown wherever
 * IOException is declared. getCode returns that status, which stays 0 when the one-argument
 * constructor is used.
 */
package com.eldavo.cn.network.exception;

import java.io.IOException;

public class ApiException extends IOException {
    private int status;

    private String msg;

    public int getCode() {
        return this.status;
    }

    @Override
    public String getMessage() {
        return this.msg;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
        this.msg = detailMessage;
    }

    public ApiException(String detailMessage , int code) {
        super(detailMessage);
        this.msg = detailMessage;
        this.status = code;
    }
}
