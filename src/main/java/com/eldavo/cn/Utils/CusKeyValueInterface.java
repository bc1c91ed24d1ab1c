/*
 * Callback handing back one result as type, key and value strings.
 */
package com.eldavo.cn.Utils;

/**
 * 参数返回
 */
public interface CusKeyValueInterface {

    void onResult(String type, String key, String value);
}
