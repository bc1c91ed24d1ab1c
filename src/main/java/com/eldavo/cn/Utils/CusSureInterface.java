/*
 * Callback receiving one boolean for a confirm-or-cancel choice.
 */
package com.eldavo.cn.Utils;

/**
 * 确定取消
 */
public interface CusSureInterface {

    void onSureClick(boolean sure);
}
