/*
 * Base Observer for BaseResponseBean streams that routes events to abstract callbacks: start on
 * subscribe, success for a SUCCESS code, and error with a code and a message otherwise.
 */
package com.eldavo.cn.network.rx;

import com.eldavo.cn.network.ApiStatusCode;
import com.eldavo.cn.network.bean.BaseResponseBean;
import com.eldavo.cn.network.exception.ApiException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class RxResultSubscriber<T> implements Observer<BaseResponseBean<T>> {


    private int code;
    private String msg;

    @Override
    public void onNext(BaseResponseBean<T> response) {
        // Any non-SUCCESS code, and any exception thrown by success, ends in error with the same
        // fixed message; the server's msg is not passed on.
        if (response.getCode() != ApiStatusCode.SUCCESS) {

            code = response.getCode();
            msg = "数据加载异常";
            error(code,msg);
        } else {
            try {
                success(response);
            }catch (Exception e){
                e.printStackTrace();
                code = response.getCode();
                msg = "数据加载异常";
                error(code,msg);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ApiException ex = RxUtils.getResultException(e);
        // Stream errors are mapped by RxUtils.getResultException, so error receives codes such as
        // the HTTP status or an ExceptionCont value.
        error(ex.getCode(),ex.getMessage());
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {
        start();
    }

    public abstract void start();

    public abstract void success(BaseResponseBean<T> response);

    public abstract void error(int code,String msg);
}
