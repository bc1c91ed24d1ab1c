/*
 * Reads the request body and the full response body as text, using the charset from each content
 * type with UTF-8 as the fallback, and then returns the response unchanged. The request is copied
 * into a separate buffer before it is sent. The response is read through a clone of the source's
 * buffer, so downstream readers still get the whole body.
 */
package com.eldavo.cn.network.interceptors;

import com.eldavo.cn.Utils.UIUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LoggingInterceptor implements Interceptor {

    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();

        boolean hasRequestBody = !UIUtils.isEmpty(requestBody);

        Buffer requestBuffer = null;
        if (hasRequestBody) {//存在请求参数

            requestBuffer = new Buffer();
            // writeTo copies the body into this local buffer; the request passed to proceed is
            // still the original one.
            requestBody.writeTo(requestBuffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            String requestJsonBody = requestBuffer.readString(charset);
        }

        okhttp3.Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // Requesting Long.MAX_VALUE bytes makes the source load the entire response body into
            // its buffer before it is cloned.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = UTF8;
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            // 读取副本，响应体仍可被下游读取
            String result = buffer.clone().readString(charset) + "";
        }

        return response;
    }
}
