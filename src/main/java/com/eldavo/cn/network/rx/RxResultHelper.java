/*
 * Builds the standard network stream pipelines. Each variant moves upstream work to the IO
 * scheduler with results on the main thread, ties the subscription to a Context or LifecycleOwner,
 * and then passes items through one of three transformers. None of the transformers changes an
 * item. handleResult only inspects items for a not-logged-in code, in which case it clears the
 * stored user and emits an auth event; the other two inspect nothing or discard what they parse.
 * Only the getHttpObservable pair adds the retryWhen step that maps login and membership errors. A
 * separate helper runs a Retrofit Call synchronously.
 */
package com.eldavo.cn.network.rx;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.eldavo.cn.AppContext;
import com.eldavo.cn.Utils.JsonUtil;
import com.eldavo.cn.Utils.UIUtils;
import com.eldavo.cn.network.AuthEventBus;
import com.eldavo.cn.network.bean.BaseResponseBean;
import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;

import retrofit2.Call;
import retrofit2.Response;

public class RxResultHelper {


    /**
     * flatMap re-emits every item as it is; the work inside runs only for its side effects.
     */
    private static <T> ObservableTransformer<T, T> handleResult() {
        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(T t) throws Exception {
                        try {
                            BaseResponseBean data = null;
                            // A String item is parsed as JSON into BaseResponseBean and a
                            // BaseResponseBean item is used directly; any other type leaves data
                            // null and passes straight through.
                            if (t instanceof String) {
                                //转空白的String 才可使用这种逻辑，不然会重复转换String
                                data = JsonUtil.gsonBuilder.create().fromJson((String) t, BaseResponseBean.class);
                            } else if (t instanceof BaseResponseBean) {
                                data = (BaseResponseBean) t;
                            }
                            if (data == null) {
                                return Observable.just(t);
                            }
                            // 未登录时清掉本地用户信息并发出鉴权事件
                            Integer code = data.getCode();
                            // Only a non-null code is checked. When UIUtils.isNoLogin accepts it,
                            // the saved user info is cleared and AuthEventBus emits, and the bean
                            // still goes downstream.
                            if (code != null && UIUtils.isNoLogin(code)) {
                                AppContext.getInstance().getSPHelper().setUserInfoBean(null);
                                AuthEventBus.INSTANCE.emit();
                            }
                        } catch (Exception ignore) {
                        }

                        return Observable.just(t);
                    }
                });
            }
        };
    }


    /**
     * Plain pass-through: each item is re-emitted unchanged, with no inspection.
     */
    private static <T> ObservableTransformer<T, T> handleResultNothing() {
        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(T t) throws Exception {

                        return Observable.just(t);
                    }
                });
            }
        };
    }



    /**
     * The parsed result is discarded and items pass through unchanged, a String that is not valid
     * JSON too.
     */
    private static <T> ObservableTransformer<T, T> handleResultNone() {
        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(T t) throws Exception {
                        BaseResponseBean data = null;
                        if (t instanceof String) {
                            //转空白的String 才可使用这种逻辑，不然会重复转换String
                            try {
                                data = JsonUtil.gsonBuilder.create().fromJson((String) t, BaseResponseBean.class);
                            } catch (JsonParseException ignored) {
                                // A plain-text body passes through as it is.
                            }
                        } else if (t instanceof BaseResponseBean) {
                            data = (BaseResponseBean) t;
                        }
                        return Observable.just(t);
                    }
                });
            }
        };
    }

    //------------------结果处理----------------------


    /***
     * 可以将value 透传到下游
     * 如果把value 转为String
     * 则下游可直接解析为 Class<BaseResponseBean> 类
     * @param observable
     * @param <R>
     * @return
     */
    public static <R> Observable<R> getHttpObservable(Context context, Observable<R> observable) {
        // Because the scheduling transformer comes first, handleResult's preference write and auth
        // event run on the main thread. handleRetryWhen always answers with an error, so retryWhen
        // here replaces the error rather than resubscribing.
        return observable.compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.bindToLifecycle(context))
                .compose(RxResultHelper.handleResult())
                .retryWhen(RxUtils.handleRetryWhen());
    }

    /**
     * Same pipeline as the Context overload, except that lifecycle binding always applies because
     * an owner is given.
     */
    public static <R> Observable<R> getHttpObservable(LifecycleOwner owner, Observable<R> observable) {
        return observable.compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.bindToLifecycle(owner))
                .compose(RxResultHelper.handleResult())
                .retryWhen(RxUtils.handleRetryWhen());
    }

    /**
     * Leaves out both the login check and the retryWhen error mapping, so errors arrive as the
     * original exceptions.
     */
    public static <R> Observable<R> getHttpObservableNothing(LifecycleOwner owner, Observable<R> observable) {
        return observable.compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.bindToLifecycle(owner))
                .compose(RxResultHelper.handleResultNothing());
    }
    /**
     * Uses the lenient transformer and no retryWhen, so there is no login check, and errors reach
     * the subscriber unmapped.
     */
    public static <R> Observable<R> getHttpObservableNone(Context context, Observable<R> observable) {
        return observable.compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.bindToLifecycle(context))
                .compose(RxResultHelper.handleResultNone());
    }

    public static <R> Observable<R> getHttpObservableNone(LifecycleOwner owner, Observable<R> observable) {
        return observable.compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.bindToLifecycle(owner))
                .compose(RxResultHelper.handleResultNone());
    }


    /**
     * execute blocks the calling thread, so this must run off the Android main thread. It returns
     * the body of a 2xx response, and null otherwise, including when execute throws.
     */
    public static <T> Object doSyncRequestWithRxJava(Call<T> call) {
        try {
            Response<T> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            }
        } catch (Exception e) {
            Log.i("接口异常","doSyncRequestWithRxJava: "+e.getMessage());
        }
        return null;
    }
}
