/*
 * Rebuilds each outgoing request according to its kind before handing it on. A GET request gets a
 * rebuilt copy of its URL. A form body is copied pair by pair into a new FormBody. Any other
 * non-null body is read out as text and sent again as an application/json body.
 */
package com.eldavo.cn.network.interceptors;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class CommonParamInterceptor implements Interceptor {
    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        Buffer buffer = null;
        if ("GET".equals(request.method())) {
            HttpUrl url = request.url()
                .newBuilder()
                .build();
            request = request.newBuilder()
                .url(url)
                .build();
        } else if (request.body() instanceof FormBody) {
            Request.Builder builder = request.newBuilder();
            FormBody.Builder formBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            if (formBody != null) {
                // addEncoded takes the already-encoded names and values, so percent-escapes
                // already in the form are not encoded a second time.
                for (int i = 0; i < formBody.size(); i++) {
                    formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
            }
            builder.method(request.method(), formBuilder.build());
            request = builder.build();
        } else {
            if (requestBody != null) {
                //application/json类型数据转换方式特殊
                buffer = new Buffer();
                requestBody.writeTo(buffer);
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // charset(UTF8) falls back to UTF-8 when the content type names no charset:
                    // "application/json" decodes as UTF-8, while "text/plain; charset=GBK" decodes
                    // as GBK.
                    charset = contentType.charset(UTF8);
                }
                String requestJsonBody = buffer.readString(charset);
                // The new body always carries the application/json type, whatever the original
                // content type was; a null body skips this and the request keeps its null body.
                requestBody = RequestBody.create(MediaType.parse("application/json"), requestJsonBody);
            }
            Request.Builder builder = request.newBuilder();
            builder.method(request.method(), requestBody);
            request = builder.build();
        }

        return chain.proceed(request);
    }
}
