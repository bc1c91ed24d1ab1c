/*
 * Sends a request down the chain again while the response is unsuccessful, up to maxRetry extra
 * attempts, and returns the last response it got.
 */
package com.eldavo.cn.network.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;

//重试次数
public class RetryIntercept implements Interceptor {

    public int maxRetry;// 最大重试次数

    public RetryIntercept(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Counted per call, so each request gets its own retries.
        int retryNum = 0;// 假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
        System.out.println("retryNum=" + retryNum);
        okhttp3.Response response = chain.proceed(request);

        // With maxRetry 2 and every response failing, the request is sent three times; retryNum
        // then equals 2 and the third response is returned.
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            System.out.println("retryNum=" + retryNum);
            // Each failed response is closed before the next attempt so its body does not keep
            // holding the connection.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
