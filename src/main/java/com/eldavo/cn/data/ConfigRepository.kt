/*
 * Fetches the app configuration, checks the response and, on success, stores the config through
 * the app's shared preferences helper before emitting it. Failures from the network wrapper pass
 * through, and a non-success code or missing data becomes a failure with nothing stored.
 */
package com.eldavo.cn.data

import com.eldavo.cn.AppContext
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.AppConfigDataBean
import com.eldavo.cn.network.bean.AppConfigRequestBean
import com.eldavo.cn.network.wrapSafeApiCall

import io.reactivex.rxjava3.core.Observable

class ConfigRepository(
    private val remote: ConfigRemoteDataSource
) {

    /**
     * Persists the config through the AppContext singleton's SPHelper; it is called from inside
     * map, so it runs on whichever thread delivers the response.
     */
    fun commitSysConfig(data: AppConfigDataBean) {
        AppContext.getInstance().getSPHelper().setSysConfigBean(data)
    }

    fun getConfig(req: AppConfigRequestBean): Observable<ApiResult<AppConfigDataBean>> {
        return remote.getConfig(req).wrapSafeApiCall().map { result ->
            when (result) {
                is ApiResult.Failure -> result
                is ApiResult.Success -> {
                    val raw = result.value
                    val code = raw.code ?: 0
                    if (code != ApiStatusCode.SUCCESS) return@map ApiResult.Failure(ApiError.Business(code, raw.msg))
                    val data =
                        raw.data ?: return@map ApiResult.Failure(ApiError.Serialization(IllegalStateException("config success but data is null")))
                    // Storing comes before emitting Success, so a subscriber that reacts to the
                    // result can already read the saved config.
                    commitSysConfig(data)
                    ApiResult.Success(data)
                }
            }
        }
    }
}
