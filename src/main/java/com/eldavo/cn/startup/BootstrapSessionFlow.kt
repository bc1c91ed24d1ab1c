/*
 * Runs silent app startup and the account requests around it. Startup gets a device ID: the OAID,
 * or ANDROID_ID when the OAID is blank or fails. It stores that ID, then calls get_auth and, only
 * after that succeeds, get_config. It reports review mode as config.status == "1".
 * resolveUserForHome then refreshes the cached user, logs in as a guest, or asks for login. The
 * login, bind and userinfo calls share spHelper.userInfoBean: they write it on success, and
 * hasCachedUser reads it to choose the path.
 */
package com.eldavo.cn.startup

import android.app.Application
import android.provider.Settings
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.cqaz.adstatistics.oaid.DeviceID
import com.cqaz.adstatistics.oaid.IGetter
import com.eldavo.cn.AppContext
import com.eldavo.cn.Utils.DevicesIDUtil
import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.AuthCgiTokenBuilder
import com.eldavo.cn.network.bean.AppConfigDataBean
import com.eldavo.cn.network.bean.BindAccountBodyBean
import com.eldavo.cn.network.bean.GetAuthDataBean
import com.eldavo.cn.network.bean.PhoneLoginBodyBean
import com.eldavo.cn.network.bean.SendSmsBodyBean
import com.eldavo.cn.network.bean.UserInfoBean
import com.eldavo.cn.network.bean.WechatLoginBodyBean
import com.eldavo.cn.network.rx.RxResultHelper

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * OAID → get_auth → get_config；之后游客登录（loginOrRegister）或刷新 userinfo（已缓存用户时）。
 */
object BootstrapSessionFlow {

    private const val TAG = "BootstrapSession"

    /**
     * Both fields must be non-blank: a stored user with a userId but a token of "" or null counts
     * as no cached user.
     */
    fun hasCachedUser(): Boolean {
        val u = AppContext.getInstance().spHelper.userInfoBean
        return !u.userId.isNullOrBlank() && !u.token.isNullOrBlank()
    }

    /**
     * auth is cut to its first emission and reduced to a Completable, so config is subscribed only
     * after get_auth has committed its session. firstOrError turns an empty config stream into an
     * error. Any status other than "1", including null, maps to false.
     */
    fun bootstrapObservable(lifecycleOwner: LifecycleOwner): Single<Boolean> {
        val authSingle = authObservable(lifecycleOwner).take(1L).ignoreElements()
        val configSingle = configObservable(lifecycleOwner).take(1L).firstOrError()
        return authSingle.andThen(configSingle).map { cfg -> cfg.status == "1" }
    }

    fun bootstrapCompletable(lifecycleOwner: LifecycleOwner): Completable =
        bootstrapObservable(lifecycleOwner).ignoreElement()

    /**
     * 静默初始化。
     *
     * @param onSuccess 参数为「是否审核模式」：config.status 为 "1" 时为 true
     */
    fun run(
        application: Application,
        lifecycleOwner: LifecycleOwner,
        onSuccess: (Boolean) -> Unit,
        onError: (Throwable) -> Unit,
    ): Disposable {
        // The composite goes back to the caller before any request starts, because the config
        // chain is added later from the OAID callback. Disposing it early makes beginConfigChain
        // return at its isDisposed check.
        val composite = CompositeDisposable()
        DeviceID.getOAID(
            application,
            object : IGetter {
                override fun onOAIDGetComplete(result: String?) {
                    // A null or whitespace-only OAID, such as " ", trims to "" and is replaced by
                    // ANDROID_ID.
                    val normalized = result?.trim().orEmpty()
                    val oaid = normalized.ifEmpty { fallbackAndroidId(application) }
                    beginConfigChain(lifecycleOwner, oaid, composite, onSuccess, onError)
                }

                // The OAID exception is dropped and startup goes on with ANDROID_ID, so an OAID
                // failure never reaches onError.
                override fun onOAIDGetError(error: Exception) {
                    beginConfigChain(
                        lifecycleOwner,
                        fallbackAndroidId(application),
                        composite,
                        onSuccess,
                        onError,
                    )
                }
            },
        )
        return composite
    }

    /**
     * 审核模式且无缓存用户时直接 [onNeedLogin]；有缓存用户则刷新 userinfo，否则游客登录。
     * 审核模式下刷新失败转 [onNeedLogin]，其余失败走 [onError]。
     */
    fun resolveUserForHome(
        lifecycleOwner: LifecycleOwner,
        isReview: Boolean,
        onReadyForHome: () -> Unit,
        onNeedLogin: () -> Unit,
        onError: (Throwable) -> Unit,
    ): Disposable {
        // In review mode with no stored user there is nothing to refresh, so login is requested at
        // once. An empty Disposable is returned because nothing was subscribed.
        if (isReview && !hasCachedUser()) {
            onNeedLogin()
            return Disposable.empty()
        }
        // hasCachedUser is read again here. A cached user gets a non-silent userinfo refresh,
        // which also rewrites the stored user.
        val obs = if (hasCachedUser()) {
            userInfoObservable(lifecycleOwner, silent = false)
        } else {
            if (isReview) {
                Observable.error(IllegalStateException("review without user"))
            } else {
                youkeObservable(lifecycleOwner)
            }
        }
        // The emitted user is ignored; onReadyForHome only signals completion.
        return obs.subscribe(
            { onReadyForHome() },
            { t ->
                if (isReview && hasCachedUser()) {
                    // The cache is checked again when the error arrives. A review-mode refresh
                    // failure with a stored user goes to login; every other failure goes to
                    // onError.
                    Log.e(TAG, "审核模式刷新 userinfo 失败，跳转登录", t)
                    onNeedLogin()
                } else {
                    onError(t)
                }
            },
        )
    }

    private fun beginConfigChain(
        lifecycleOwner: LifecycleOwner,
        oaid: String,
        composite: CompositeDisposable,
        onSuccess: (Boolean) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // This stops the chain when the caller disposed the composite while the OAID lookup was
        // still running.
        if (composite.isDisposed) return
        // The chosen ID is saved and DEVICE_INFO is emptied before getDeviceIDAllNew runs, so it
        // runs after the new appOAID is written.
        AppContext.getInstance().spHelper.appOAID = oaid
        AppContext.getInstance().spHelper.setForeverValue("DEVICE_INFO", "")
        DevicesIDUtil.getDeviceIDAllNew(AppContext.getInstance().context)
        composite.add(
            bootstrapObservable(lifecycleOwner).subscribe(
                { isReview ->
                    StartupLaunchState.isReviewMode = isReview
                    // StartupLaunchState.isReviewMode is set first, so code reached from onSuccess
                    // already sees the same flag.
                    onSuccess(isReview)
                },
                { t -> onError(t) },
            ),
        )
    }

    // region HTTP

    fun requestGetAuth(
        lifecycleOwner: LifecycleOwner,
        onSuccess: (GetAuthDataBean) -> Unit,
        onError: (Throwable) -> Unit = {},
    ): Disposable =
        authObservable(lifecycleOwner).subscribe(
            onSuccess,
            { onError(it) },
        )

    /**
     * Unlike bootstrapObservable, this does not apply take(1). onSuccess runs for each emission,
     * and each one is committed to configRepository first.
     */
    fun requestGetConfig(
        lifecycleOwner: LifecycleOwner,
        onSuccess: (AppConfigDataBean) -> Unit,
        onError: (Throwable) -> Unit = {},
    ): Disposable =
        configObservable(lifecycleOwner).subscribe(
            onSuccess,
            { onError(it) },
        )

    /**
     * onSuccess receives the value returned by youkeRepository.commitYoukeLogin, not the raw
     * response. A blank token fails even when the code is SUCCESS.
     */
    fun requestYoukeLogin(
        lifecycleOwner: LifecycleOwner,
        onSuccess: (UserInfoBean) -> Unit,
        onError: (Throwable) -> Unit = {},
    ): Disposable =
        youkeObservable(lifecycleOwner).subscribe(
            onSuccess,
            { onError(it) },
        )

    /**
     * silent = true switches to getUserInfoSilently. Both endpoints store the returned user before
     * onSuccess.
     */
    fun requestUserInfo(
        lifecycleOwner: LifecycleOwner,
        silent: Boolean = false,
        onSuccess: (UserInfoBean) -> Unit,
        onError: (Throwable) -> Unit = {},
    ): Disposable =
        userInfoObservable(lifecycleOwner, silent).subscribe(
            onSuccess,
            { onError(it) },
        )

    // endregion

    // region 登录 / 绑定 / 退出请求

    fun requestSendSms(
        lifecycleOwner: LifecycleOwner,
        mobile: String,
        captchatoken: String,
        tokenvv: String,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit = {},
    ): Disposable =
        RxResultHelper
            .getHttpObservable(lifecycleOwner, AppContainer.appApi.sendSms(SendSmsBodyBean(mobile, captchatoken, tokenvv)))
            .subscribe({ res ->
                if (res.code == ApiStatusCode.SUCCESS) {
                    // Only the code is checked; the response data is not used.
                    onSuccess()
                } else {
                    // A non-success code becomes an error built from the server msg, or a fixed
                    // text when msg is null.
                    onError(RuntimeException(res.msg ?: "发送失败"))
                }
            }, { onError(it) })

    fun requestPhoneLogin(
        lifecycleOwner: LifecycleOwner,
        mobile: String,
        code: String,
        onSuccess: (UserInfoBean) -> Unit,
        onError: (Throwable) -> Unit = {},
    ): Disposable =
        RxResultHelper
            .getHttpObservable(lifecycleOwner, AppContainer.appApi.loginByPhone(PhoneLoginBodyBean(mobile, code)))
            .subscribe({ res ->
                if (res.code == ApiStatusCode.SUCCESS && res.data != null) {
                    // The user is stored before the callback, so hasCachedUser can already be true
                    // inside onSuccess when the returned userId and token are non-blank.
                    AppContext.getInstance().spHelper.userInfoBean = res.data
                    onSuccess(res.data!!)
                } else {
                    // A SUCCESS code with null data is also treated as a failure.
                    onError(RuntimeException(res.msg ?: "手机号登录失败"))
                }
            }, { onError(it) })

    fun requestWechatLogin(
        lifecycleOwner: LifecycleOwner,
        openid: String,
        nick: String,
        head: String,
        onSuccess: (UserInfoBean) -> Unit,
        onError: (Throwable) -> Unit = {},
    ): Disposable =
        RxResultHelper
            .getHttpObservable(
                lifecycleOwner,
                AppContainer.appApi.loginByWechat(WechatLoginBodyBean(openid, nick, head)),
            )
            .subscribe({ res ->
                if (res.code == ApiStatusCode.SUCCESS && res.data != null) {
                    AppContext.getInstance().spHelper.userInfoBean = res.data
                    onSuccess(res.data!!)
                } else {
                    onError(RuntimeException(res.msg ?: "微信登录失败"))
                }
            }, { onError(it) })

    fun requestBindPhone(
        lifecycleOwner: LifecycleOwner,
        mobile: String,
        code: String,
        onSuccess: (UserInfoBean) -> Unit,
        onError: (Throwable) -> Unit = {},
    ): Disposable {
        // Phone binds send type "2".
        val body = BindAccountBodyBean(
            type = "2",
            token = currentUserToken(),
            mobile = mobile,
            code = code,
        )
        // The bind result is not returned directly. On success bindObservable fetches and stores
        // fresh user info, and that becomes onSuccess's argument.
        return bindObservable(lifecycleOwner, body).subscribe(onSuccess, { onError(it) })
    }

    fun requestBindWechat(
        lifecycleOwner: LifecycleOwner,
        openid: String,
        nick: String,
        head: String,
        onSuccess: (UserInfoBean) -> Unit,
        onError: (Throwable) -> Unit = {},
    ): Disposable {
        // WeChat binds send type "1".
        val body = BindAccountBodyBean(
            type = "1",
            token = currentUserToken(),
            openid = openid,
            nick = nick,
            head = head,
        )
        return bindObservable(lifecycleOwner, body).subscribe(onSuccess, { onError(it) })
    }

    fun requestLogout(
        lifecycleOwner: LifecycleOwner,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit = {},
    ): Disposable =
        RxResultHelper
            .getHttpObservable(lifecycleOwner, AppContainer.appApi.logout())
            .subscribe({ res ->
                if (res.code == ApiStatusCode.SUCCESS) {
                    // The stored user is replaced only on a SUCCESS code. A failed logout leaves
                    // it untouched.
                    AppContext.getInstance().spHelper.userInfoBean = null
                    onSuccess()
                } else {
                    onError(RuntimeException(res.msg ?: "退出失败"))
                }
            }, { onError(it) })

    /** 本地 token 为空时改取 tokenStore 中的 token。 */
    private fun currentUserToken(): String {
        // A null or whitespace-only spHelper token, such as "  ", counts as empty and falls
        // through to tokenStore.
        val fromSp = (AppContext.getInstance().spHelper.token ?: "").trim()
        if (fromSp.isNotBlank()) return fromSp
        return (AppContainer.tokenStore.token.value ?: "").trim()
    }

    private fun bindObservable(
        lifecycleOwner: LifecycleOwner,
        body: BindAccountBodyBean,
    ): Observable<UserInfoBean> =
        if (body.token.isBlank()) {
            // A blank token fails at once without any network request.
            Observable.error(RuntimeException("用户token为空，请重新登录"))
        } else {
            RxResultHelper
                .getHttpObservable(lifecycleOwner, AppContainer.appApi.bindAccount(body))
                .flatMap { res ->
                    if (res.code != ApiStatusCode.SUCCESS) {
                        Observable.error(RuntimeException(res.msg ?: "绑定失败"))
                    } else {
                        // The bind response body is discarded. The user is reloaded through
                        // userinfo, which also persists it.
                        userInfoObservable(lifecycleOwner, silent = false)
                    }
                }
                .doOnError { t -> Log.e(TAG, "bind 网络/Rx 异常", t) }
        }

    // endregion

    private fun authObservable(lifecycleOwner: LifecycleOwner): Observable<GetAuthDataBean> =
        RxResultHelper
            .getHttpObservable(
                lifecycleOwner,
                AppContainer.appApi.getAuth(
                    AuthCgiTokenBuilder.buildCgiTokenJson(),
                    "user_credential",
                ),
            )
            .flatMap { res ->
                if (res.code != ApiStatusCode.SUCCESS || res.data == null) {
                    // A non-success code and a missing data body both become an error. msg is used
                    // when present, otherwise the fixed text.
                    Observable.error(RuntimeException(res.msg ?: "get_auth 失败"))
                } else {
                    val data = res.data!!
                    // The session is committed before the value is emitted. Because
                    // bootstrapObservable waits on this, get_config always runs after
                    // commitAuthSession.
                    AppContainer.authRepository.commitAuthSession(data)
                    Observable.just(data)
                }
            }
            .doOnError { }

    private fun configObservable(lifecycleOwner: LifecycleOwner): Observable<AppConfigDataBean> =
        RxResultHelper.getHttpObservable(lifecycleOwner, AppContainer.appApi.getConfig())
            .flatMap { res ->
                if (res.code != ApiStatusCode.SUCCESS || res.data == null) {
                    Observable.error(RuntimeException(res.msg ?: "config 失败"))
                } else {
                    // The config is committed to the repository before it is emitted, so
                    // subscribers run after the commit.
                    AppContainer.configRepository.commitSysConfig(res.data!!)
                    Observable.just(res.data!!)
                }
            }
            .doOnError { t -> Log.e(TAG, "get_config 网络/Rx 异常", t) }

    private fun youkeObservable(lifecycleOwner: LifecycleOwner): Observable<UserInfoBean> =
        RxResultHelper.getHttpObservable(lifecycleOwner, AppContainer.appApi.loginOrRegister())
            .flatMap { res ->
                if (res.code != ApiStatusCode.SUCCESS || res.data == null) {
                    Observable.error(RuntimeException(res.msg ?: "youke 失败"))
                } else if (res.data!!.token.isNullOrBlank()) {
                    // A success response without a usable token is rejected, so commitYoukeLogin
                    // only ever receives a non-blank token.
                    Observable.error(RuntimeException("youke token empty"))
                } else {
                    Observable.just(AppContainer.youkeRepository.commitYoukeLogin(res.data!!))
                }
            }
            .doOnError { t -> Log.e(TAG, "youke 网络/Rx 异常", t) }

    private fun userInfoObservable(
        lifecycleOwner: LifecycleOwner,
        silent: Boolean,
    ): Observable<UserInfoBean> {
        // Only the endpoint differs between the two modes; the response handling and persistence
        // below are shared.
        val api = if (silent) {
            AppContainer.appApi.getUserInfoSilently()
        } else {
            AppContainer.appApi.getUserInfo()
        }
        return RxResultHelper.getHttpObservable(lifecycleOwner, api)
            .flatMap { res ->
                if (res.code != ApiStatusCode.SUCCESS || res.data == null) {
                    Observable.error(RuntimeException(res.msg ?: "userinfo 失败"))
                } else {
                    val u = res.data!!
                    // Each successful refresh overwrites the stored user, which is what
                    // hasCachedUser and later requests read.
                    AppContext.getInstance().spHelper.userInfoBean = u
                    Observable.just(u)
                }
            }
    }

    /**
     * A null ANDROID_ID becomes "", so the startup chain always receives a non-null string.
     */
    private fun fallbackAndroidId(application: Application): String =
        Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
}
