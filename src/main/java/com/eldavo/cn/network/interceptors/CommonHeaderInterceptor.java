/*
 * Adds the same client headers to every outgoing request before passing it down the OkHttp chain.
 * The headers are a device id, a device-info JSON string, the channel values and tokens read from
 * the app's stored preferences, and the app version name.
 */
package com.eldavo.cn.network.interceptors;

import com.blankj.utilcode.util.AppUtils;
import com.eldavo.cn.AppContext;
import com.eldavo.cn.Utils.DevicesIDUtil;
import com.eldavo.cn.Utils.UIUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;

public class CommonHeaderInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        // addHeader appends rather than replaces, so a header the caller already set under one of
        // these names is sent twice.
        newBuilder.addHeader("device", DevicesIDUtil.getDeviceIDAll(AppContext.getInstance().getContext()));
        newBuilder.addHeader("systeminfo", UIUtils.getDeviceInfoJson());
        newBuilder.addHeader("channel", AppContext.getInstance().getSPHelper().getForeverValue("APP_CHANNEL"));
        newBuilder.addHeader("gdtchannel", AppContext.getInstance().getSPHelper().getForeverValue("gdtchannel"));
        // Concatenating with an empty string turns a null version name into the text "null"
        // instead of passing null on.
        newBuilder.addHeader("version", ((AppUtils.getAppVersionName() + "")));
        newBuilder.addHeader("access-token", AppContext.getInstance().getSPHelper().getForeverValue("APP_ACCESS_TOKEN"));
        newBuilder.addHeader("token", AppContext.getInstance().getSPHelper().getToken());
        newBuilder.method(request.method(), request.body());
        return chain.proceed(newBuilder.build());
    }

}
