/*
 * Subscribes to Single or Observable streams of BaseResponseBean and turns each outcome into one
 * of two callbacks: the unwrapped data on success, or a readable message on failure. Emitted beans
 * from both stream kinds go through applyEnvelope. Stream errors go through
 * RxUtils.getResultException, with a generic network-error text when the mapped exception has no
 * message. Callbacks run on the main thread unless a scheduler is passed, and any exception they
 * throw is swallowed by safeAccept.
 */
package com.eldavo.cn.network.rx;

import com.eldavo.cn.network.ApiStatusCode;
import com.eldavo.cn.network.bean.BaseResponseBean;
import com.eldavo.cn.network.exception.ApiException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Rx 辅助：订阅 {@code Single<BaseResponseBean<T>> / Observable<...>}。
 * <p>
 * 业务回调只关心"成功拿到的 T" 和 "失败时的可读错误文案"，其余 code 判定 / data!=null 检查
 * 都由本类统一处理。
 */
public final class BaseResponseRx {

    /**
     * Private constructor, because the class only holds static helpers.
     */
    private BaseResponseRx() {
    }

    // ============================================================
    // Single
    // ============================================================

    /**
     * 订阅 {@code Single<BaseResponseBean<T>>}，主线程回调。
     *
     * @param source     原始 Single
     * @param onSuccess  data 非空、code == 1 时回调
     * @param onFailure  任意失败（code != 1 / data==null / 网络异常）统一回调
     */
    public static <T> Disposable subscribeSingle(
        Single<BaseResponseBean<T>> source,
        Consumer<T> onSuccess,
        Consumer<String> onFailure) {
        return subscribeSingle(source, AndroidSchedulers.mainThread(), onSuccess, onFailure);
    }

    /**
     * 订阅 {@code Single<BaseResponseBean<T>>}，自定义回调线程。
     */
    public static <T> Disposable subscribeSingle(
        Single<BaseResponseBean<T>> source,
        Scheduler observeOn,
        Consumer<T> onSuccess,
        Consumer<String> onFailure) {
        // observeOn comes before subscribe, so both the success and the failure lambda run on the
        // given scheduler.
        return source
            .observeOn(observeOn)
            .subscribe(
                bean -> applyEnvelope(bean, onSuccess, onFailure),
                throwable -> {
                    ApiException ex = RxUtils.getResultException(throwable);
                    String msg = ex.getMessage();
                    safeAccept(onFailure, msg == null || msg.isEmpty() ? "网络异常" : msg);
                }
            );
    }

    // ============================================================
    // Observable
    // ============================================================

    /**
     * 订阅 {@code Observable<BaseResponseBean<T>>}，主线程回调，只取第一条。
     */
    public static <T> Disposable subscribeObservable(
        Observable<BaseResponseBean<T>> source,
        Consumer<T> onSuccess,
        Consumer<String> onFailure) {
        return subscribeObservable(source, AndroidSchedulers.mainThread(), onSuccess, onFailure);
    }

    /**
     * 订阅 {@code Observable<BaseResponseBean<T>>}，自定义回调线程。
     * <p>
     * 使用 {@code take(1)}，处理完第一条事件后订阅即结束。
     */
    public static <T> Disposable subscribeObservable(
        Observable<BaseResponseBean<T>> source,
        Scheduler observeOn,
        Consumer<T> onSuccess,
        Consumer<String> onFailure) {
        return source
            .take(1)
            .observeOn(observeOn)
            .subscribe(
                bean -> applyEnvelope(bean, onSuccess, onFailure),
                throwable -> {
                    ApiException ex = RxUtils.getResultException(throwable);
                    String msg = ex.getMessage();
                    safeAccept(onFailure, msg == null || msg.isEmpty() ? "网络异常" : msg);
                }
            );
    }

    // ============================================================
    // 内部
    // ============================================================

    /**
     * 判断 {@link BaseResponseBean} 的 code/data，分发到回调。
     *
     * @return true=成功路径已回调；false=失败路径已回调
     */
    public static <T> boolean applyEnvelope(
        BaseResponseBean<T> bean,
        Consumer<T> onSuccess,
        Consumer<String> onFailure) {
        if (bean == null) {
            safeAccept(onFailure, "响应为空");
            return false;
        }
        // A missing code is read as 0 and then compared with SUCCESS like any other code.
        int code = bean.getCode() != null ? bean.getCode() : 0;
        if (code != ApiStatusCode.SUCCESS) {
            String msg = bean.getMsg();
            // A blank msg (null, empty or only whitespace) falls back to ApiStatusCode's default
            // text for that code; for example, code 500 with msg "  " sends defaultMessage(500) to
            // onFailure.
            safeAccept(onFailure, (msg == null || msg.trim().isEmpty())
                ? ApiStatusCode.INSTANCE.defaultMessage(code)
                : msg);
            return false;
        }
        T data = bean.getData();
        if (data == null) {
            // code 成功但 data 为空时单独提示
            safeAccept(onFailure, "数据为空");
            return false;
        }
        // The boolean result tells a direct caller which callback was chosen; the subscribe
        // lambdas above ignore it.
        safeAccept(onSuccess, data);
        return true;
    }

    /** Consumer 调用抛异常不影响订阅。*/
    private static <V> void safeAccept(Consumer<V> consumer, V value) {
        try {
            // Anything a callback throws is dropped without logging, Errors included, and that
            // covers onFailure when it is called from the error lambda.
            consumer.accept(value);
        } catch (Throwable ignore) {
            // 保护业务回调不抛异常到上游线程
        }
    }
}
