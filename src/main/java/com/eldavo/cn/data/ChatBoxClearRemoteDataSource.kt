/*
 * Turns a chat box clear request into the network call and returns the server's raw, unchecked
 * response stream.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.ChatBoxClearBodyBean
import com.eldavo.cn.network.bean.ChatBoxClearDataBean
import com.eldavo.cn.network.bean.ChatBoxClearRequestBean

import io.reactivex.rxjava3.core.Observable

class ChatBoxClearRemoteDataSource(
    private val api: AppApi
) {
    fun clear(req: ChatBoxClearRequestBean): Observable<BaseResponseBean<ChatBoxClearDataBean>> {
        // Only category is copied from the request into the body.
        val body = ChatBoxClearBodyBean(category = req.category)
        return api.clear(body)
    }
}
