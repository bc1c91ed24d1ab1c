/*
 * Builds the HTTP stack in two steps: createOkHttp makes the client from the given interceptors
 * and cache, then createRetrofit wraps that client with the stored base URL, the RQBGson converter
 * and the RxJava 3 call adapter. The client has to exist first because Retrofit takes it as its
 * argument, and the base URL is read once per Retrofit built.
 */
package com.eldavo.cn.network

import com.eldavo.cn.AppContext
import com.eldavo.cn.Utils.JsonUtil
import com.eldavo.cn.network.gson.RQBGsonConverterFactoryEncryption
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/** Builds the one OkHttp client and Retrofit of the app (AppContainer holds them). */
object RetrofitFactory {

    /**
     * Interceptors are added in list order, which is the order OkHttp runs them; a null cache
     * turns response caching off; connecting may take 30 seconds, reading and writing 60 each.
     */
    fun createOkHttp(interceptors: List<Interceptor>, cache: Cache?): OkHttpClient =
        OkHttpClient.Builder()
            .apply { interceptors.forEach { addInterceptor(it) } }
            .cache(cache)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

    /** The base URL is the APP_BASE_URL preference (get_config's baseacturl overwrites it). */
    fun createRetrofit(okHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(AppContext.getInstance().getSPHelper().getBaseUrl())
            .client(okHttpClient)
            .addConverterFactory(RQBGsonConverterFactoryEncryption.create(JsonUtil.gsonBuilder.create()))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
}
