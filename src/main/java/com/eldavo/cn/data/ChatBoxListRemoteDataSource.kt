/*
 * Builds the paged chat box list body from a request and returns the raw server response without
 * checking it.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.ChatBoxListBodyBean
import com.eldavo.cn.network.bean.ChatBoxListDataBean
import com.eldavo.cn.network.bean.ChatBoxListRequestBean

import io.reactivex.rxjava3.core.Observable

class ChatBoxListRemoteDataSource(
    private val api: AppApi
) {
    fun list(req: ChatBoxListRequestBean): Observable<BaseResponseBean<ChatBoxListDataBean>> {
        // page, pageNum and category are copied unchanged, with no defaults or range checks here.
        val body = ChatBoxListBodyBean(
            page = req.page,
            pageNum = req.pageNum,
            category = req.category
        )
        return api.list(body)
    }
}
