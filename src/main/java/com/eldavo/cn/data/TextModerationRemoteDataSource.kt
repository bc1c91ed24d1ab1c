/*
 * Passes the text moderation body to AppApi.textModeration unchanged and returns the raw envelope.
 * TextModerationRepository does all checking of code and data.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.TextModerationBodyBean
import com.eldavo.cn.network.bean.TextModerationDataBean
import io.reactivex.rxjava3.core.Observable

/**
 * 文本审核。
 */
class TextModerationRemoteDataSource(
    private val api: AppApi,
) {
    fun moderate(body: TextModerationBodyBean): Observable<BaseResponseBean<TextModerationDataBean>> =
        api.textModeration(body)
}
