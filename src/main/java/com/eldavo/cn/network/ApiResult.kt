/*
 * Models a request outcome as either a typed value or an ApiError.
 */
package com.eldavo.cn.network

/**
 * 网络请求结果统一封装。
 */
sealed class ApiResult<out T> {
    data class Success<T>(val value: T) : ApiResult<T>()
    data class Failure(val error: ApiError) : ApiResult<Nothing>()
}
