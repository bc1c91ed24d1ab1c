/*
 * Shared Rx plumbing for network calls. It holds transformers that run upstream on the IO
 * scheduler with results on the main thread, and that end a stream when a LifecycleOwner is
 * destroyed. A retryWhen handler maps login and membership failures to readable errors.
 * getResultData unwraps a BaseResponseBean or throws ApiException. getResultException maps any
 * Throwable to an ApiException with a display message and a code, which BaseResponseRx and
 * RxResultSubscriber pass to their callbacks.
 */
package com.eldavo.cn.network.rx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.eldavo.cn.Utils.JsonUtil;
import com.eldavo.cn.Utils.UIUtils;
import com.eldavo.cn.network.ApiStatusCode;
import com.eldavo.cn.network.bean.BaseResponseBean;
import com.eldavo.cn.network.exception.ApiException;
import com.eldavo.cn.network.exception.ExceptionCont;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class RxUtils {
    /**
     * 保证 {@code action} 在<b>主线程</b>执行，在主线程上直接同步执行，否则 post 到 {@link Handler}。
     */
    private static void runOnMainThread(final Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    /**
     * 绑定 LifecycleOwner 以管理 Rx 订阅
     * <ul>
     *   <li>宿主已销毁时直接返回空 Observable；</li>
     *   <li>在 {@code ON_DESTROY} 事件时以 {@code onNext(true) + onComplete()} 发出停止信号，结束上游订阅；</li>
     *   <li>订阅取消时移除生命周期监听。</li>
     * </ul>
     */
    public static <T> ObservableTransformer<T, T> bindToLifecycle(final LifecycleOwner lifecycleOwner) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The state is checked once, when the transformer is applied: composing after the
                // owner is destroyed gives a stream that completes at once without subscribing
                // upstream.
                if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    // 宿主已销毁：直接返回空 source
                    return Observable.empty();
                }
                // takeUntil disposes the upstream and completes as soon as the inner source emits
                // true, so the downstream sees onComplete, not an error.
                return upstream.takeUntil(Observable.<Boolean>create(emitter -> {
                    final DefaultLifecycleObserver observer = new DefaultLifecycleObserver() {
                        @Override
                        public void onDestroy(LifecycleOwner owner) {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(true);
                                emitter.onComplete();
                            }
                            // The observer removes itself even when the emitter was already
                            // disposed, so the owner drops it after the destroy event in either
                            // case.
                            owner.getLifecycle().removeObserver(this);
                        }
                    };
                    // addObserver 须在主线程调用
                    runOnMainThread(() -> lifecycleOwner.getLifecycle().addObserver(observer));
                    // The cancellable runs when takeUntil disposes this source, either after the
                    // destroy signal or when the downstream disposes, so the observer is removed
                    // on both paths.
                    emitter.setCancellable(() -> runOnMainThread(() -> {
                        try {
                            lifecycleOwner.getLifecycle().removeObserver(observer);
                        } catch (Exception ignore) {
                        }
                    }));
                }));
            }
        };
    }


    public static <T> ObservableTransformer<T, T> bindToLifecycle(final Context context) {
        // Only a Context that is itself a LifecycleOwner, such as a ComponentActivity, gets
        // lifecycle binding; any other context, such as an Application, gets the upstream back
        // untouched.
        if (context instanceof LifecycleOwner) {
            return bindToLifecycle((LifecycleOwner) context);
        }
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream;
            }
        };
    }

    /**
     * Raw types let one transformer be composed onto an Observable of any element type.
     * subscribeOn puts upstream work on the IO pool, and observeOn delivers items on the main
     * thread.
     */
    public static <R> ObservableTransformer schedulersTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static Function<Observable<Throwable>, ObservableSource<?>> handleRetryWhen() {
        return new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> throwObservable) {
                // Every path returns Observable.error, so retryWhen never resubscribes; it only
                // replaces the error the subscriber receives.
                return throwObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) {
                        // 未登录 / 需开通会员时转成可读提示，不重试
                        if (throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable;
                            if (UIUtils.isNoLogin(e.getCode())) {
                                return Observable.error(new Throwable("请登录"));
                            } else if (e.getCode() == 304) {
                                return Observable.error(new Throwable("需开通会员使用"));
                            }
                            return Observable.error(throwable);
                        }
                        //从序列化后的异常中解析 cause.code
                        String errorBody = JsonUtil.toJson(throwable);
                        if (!UIUtils.isEmpty(errorBody)) {
                            try {
                                JSONObject jsonObject = new JSONObject(errorBody);
                                JSONObject causeObject = jsonObject.optJSONObject("cause");
                                if (causeObject != null) {
                                    // optInt returns 0 when code is missing or not numeric, so
                                    // isNoLogin is asked about 0 in that case.
                                    int code = causeObject.optInt("code");
                                    if (UIUtils.isNoLogin(code)) {
                                        return Observable.error(new Throwable("请登录"));
                                    } else if (code == 304) {
                                        return Observable.error(new Throwable("需开通会员使用"));
                                    }
                                }
                            } catch (JSONException e) {
                                //  不是json就不解析了
                            }
                        }

                        return Observable.error(throwable);
                    }
                });
            }
        };
    }


    /**
     * 获取结果
     *
     * @param result
     * @param <T>
     * @return
     */
    public static <T> T getResultData(BaseResponseBean<T> result) throws ApiException {
        // A null code or any non-SUCCESS code throws ApiException carrying the server msg, with a
        // null code reported as 0. On success the data is returned even when it is null.
        Integer code = result.getCode();
        if (code == null || code != ApiStatusCode.SUCCESS) {
            throw new ApiException(result.getMsg(), code != null ? code : 0);
        } else {
            return result.getData();
        }
    }

    /**
     * 获取异常
     *
     * @param e
     * @return
     */
    public static ApiException getResultException(Throwable e) {
        // The checks run in order and the first match wins. An HttpException with status 404
        // becomes an ApiException with code 404. An unknown host and a refused connection share
        // the connect-error code but get different texts.
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            return new ApiException("网络错误", httpException.code());
        } else if (e instanceof UnknownHostException) {
            return new ApiException("网络连接失败", ExceptionCont.EXCEPTION_CONNECT_ERROR);
        }
        else if (e instanceof JsonParseException
            || e instanceof JSONException
            || e instanceof ParseException
            || e instanceof MalformedJsonException) {
            return new ApiException("解析错误", ExceptionCont.EXCEPTION_PARSE_ERROR);
        } else if (e instanceof ConnectException) {
            return new ApiException("连接失败", ExceptionCont.EXCEPTION_CONNECT_ERROR);
        } else if (e instanceof NetworkOnMainThreadException) {
            return new ApiException("不能在UI线程访问网络", ExceptionCont.EXCEPTION_CONNECT_ERROR);
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException) {
            return new ApiException("网络超时", ExceptionCont.EXCEPTION_TIME_OUT_ERROR);
        } else {
            // Anything not matched above, including a plain IOException, falls back to the
            // unknown-error code.
            return new ApiException("未知错误", ExceptionCont.EXCEPTION_UNKNOWN_ERROR);
        }
    }
}
