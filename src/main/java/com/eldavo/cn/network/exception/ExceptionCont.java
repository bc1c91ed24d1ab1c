/*
 * Integer error codes used to classify request failures. The unknown, timeout and parse codes
 * share the value 40001, so a code alone cannot tell those three apart.
 */
package com.eldavo.cn.network.exception;

public class ExceptionCont {
    // 未登录或登录失效
    public static final int TOKEN_ERROR = 401;
    // 请求错误
    public static final int REQUEST_ERROR = 250;
    // 服务器错误
    public static final int SERVER_ERROR = 501;
    // 无法连接到服务器
    public static final int EXCEPTION_CONNECT_ERROR = 404;
    // 未知错误
    public static final int EXCEPTION_UNKNOWN_ERROR = 40001;
    // 请求超时
    public static final int EXCEPTION_TIME_OUT_ERROR = 40001;
    // 解析错误
    public static final int EXCEPTION_PARSE_ERROR = 40001;
}
