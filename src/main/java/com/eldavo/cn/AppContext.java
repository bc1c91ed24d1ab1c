/*
 * Keeps process-wide app state in one lazily created singleton: screen size and aspect ratio
 * captured at init, foreground/background status, a weak handle to the current activity, IM/chat
 * connection flags and assorted session values. init(Application) must run before getContext or
 * getSPHelper, because the static application is only set there. init also registers lifecycle
 * callbacks that move refCount, the foreground flags and the current activity as activities start,
 * stop and resume. The remaining members are plain getters and setters that other code reads and
 * writes to share state.
 */
package com.eldavo.cn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.appcompat.app.AppCompatDelegate;

import com.eldavo.cn.Utils.AppPreferencesHelper;
import com.eldavo.cn.Utils.ScreenUtils;
import com.eldavo.cn.Utils.UIUtils;

import java.lang.ref.WeakReference;

public class AppContext {

    private static final float DEFAULT_HEIGHT = 720;

    private static final float DEFAULT_WIDTH = 360;

    /**
     * Screen width in pixels as reported by ScreenUtils when init ran; it is not refreshed
     * afterwards.
     */
    private int sysWidth;

    private int sysHeight;

    private static Application mApplication;

    private static AppContext instance;

    /**
     * Wall-clock millis at which the last chat audio clip finishes. It is static, so the setter
     * below writes one value shared by the whole process.
     */
    private static long lastChatAudioEndTime;

    /**
     * Width divided by height, set in init; a 360x720 screen gives 0.5.
     */
    private float sysWHScale;

    // 是否在前台运行
    public boolean mIsForeground = false;
    // 是否从后台恢复到前台
    public boolean mIsBackToForeground;
    private AppPreferencesHelper appPreferencesHelper;
    public Vibrator mVibrator;// 震动

    //是否是获取地址后第一次上报
    private boolean isFirstOpenSendAddress = true;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so it counts activities that
     * are currently started.
     */
    private int refCount = 0;//已启动的Activity数量，用于判断前后台

    private boolean djjTaIsOpenAudio = true;

    public void setChatAudioPlayEndTime(long lastChatAudioEndTime) {
        AppContext.lastChatAudioEndTime = lastChatAudioEndTime;
    }

    public boolean isDjjTaIsOpenAudio() {
        return djjTaIsOpenAudio;
    }

    // 上次聊天语音的结束时间是否还未到
    public boolean isFastChatAudioPlay() {
        // True only while the stored end time is still ahead of now. With end 10_000 and now
        // 9_000, the difference of 1000 is above 0, so the result is true. The initial value 0
        // always gives false.
        long currentTimeMillis = System.currentTimeMillis();
        return lastChatAudioEndTime - currentTimeMillis > 0;
    }

    public void setDjjTaIsOpenAudio(boolean djjTaIsOpenAudio) {
        this.djjTaIsOpenAudio = djjTaIsOpenAudio;
    }

    private int app_use_send_step_time = 0;
    public int getApp_use_send_step_time() {
        return app_use_send_step_time;
    }

    public void setApp_use_send_step_time(int app_use_send_step_time) {
        this.app_use_send_step_time = app_use_send_step_time;
    }

    private boolean initGDTSDK = false;
    public boolean isInitGDTSDK() {
        return initGDTSDK;
    }

    public void setInitGDTSDK(boolean initGDTSDK) {
        this.initGDTSDK = initGDTSDK;
    }

    private boolean isConnectMQTT = false;

    public boolean isConnectMQTT() {
        return isConnectMQTT;
    }

    public void setConnectMQTT(boolean connectMQTT) {
        isConnectMQTT = connectMQTT;
    }

    private boolean isOnMapPage = false;//用于标志是否在地图页面

    public boolean isOnMapPage() {
        return isOnMapPage;
    }

    public void setOnMapPage(boolean onMapPage) {
        isOnMapPage = onMapPage;
    }

    /**
     * Floor of 60 applies on both read and write. A call to setReport_location_interval(30) stores
     * 60, and 90 is stored as 90.
     */
    private int report_location_interval = 60; //上传位置信息的间隔时间，小于60时按60处理
    public int getReport_location_interval() {
        if(report_location_interval<60){
            report_location_interval = 60;
        }
        return report_location_interval;
    }

    public void setReport_location_interval(int report_location_interval) {
        if(report_location_interval<60){
            this.report_location_interval = 60;
        }else{
            this.report_location_interval = report_location_interval;
        }
    }

    public boolean isFirstOpenSendAddress() {
        return isFirstOpenSendAddress;
    }

    public void setFirstOpenSendAddress(boolean firstOpenSendAddress) {
        isFirstOpenSendAddress = firstOpenSendAddress;
    }

    private boolean showBindApplyDialog = false;
    public boolean getShowBindApply(){
        return showBindApplyDialog;
    }
    public void setShowBindApply(boolean isShow){
        showBindApplyDialog = isShow;
    }

    private int is_chat_sign = 0;//签到聊天状态

    public int getIs_chat_sign() {
        return is_chat_sign;
    }

    public void setIs_chat_sign(int is_chat_sign) {
        this.is_chat_sign = is_chat_sign;
    }

    private boolean isFirstSendIMLog = true;

    public boolean isFirstSendIMLog() {
        return isFirstSendIMLog;
    }

    public void setFirstSendIMLog(boolean firstSendIMLog) {
        isFirstSendIMLog = firstSendIMLog;
    }

    public AppContext() {
    }

    public float getSizeInDp(){

        return 0;
    }

    private boolean imServiceOpenSuccess = false;//IM服务是否已开启成功
    private boolean chatOnConnect = false;//是否处于IM服务连接中
    private boolean chatAuthSuccess = false;// IM认证是否成功
    private boolean initChatMsg = false; //是否已经获取到聊天信息
    private boolean chatIsConnect = false;//Chat消息通道是否已经建立
    private boolean onChatPage = false;//是否处于聊天页面
    private boolean chatIsLogin = false; // IM通道是否已登陆

    public boolean imServiceOpen()
    {
        return imServiceOpenSuccess;
    }
    public void setImServiceOpenSuccess(boolean isOpen)
    {
        imServiceOpenSuccess = isOpen;
    }
    public boolean isChatOnConnect()
    {
        return chatOnConnect;
    }
    public void setChatOnConnect(boolean connecting)
    {
        chatOnConnect = connecting;
    }
    public boolean isOnChatPage()
    {
        return onChatPage;
    }
    public void setOnChatPage(boolean isOn)
    {
        onChatPage = isOn;
    }

    public boolean chatConnect()
    {
        return chatIsConnect;
    }
    public void setChatIsConnect(boolean connected)
    {
        chatIsConnect = connected;
    }
    private int noticeNoReadNum = 0;

    //支付方式，未选择时为-1
    private int payType = -1;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getNoticeNoReadNum() {
        return noticeNoReadNum;
    }

    public void setNoticeNoReadNum(int noticeNoReadNum) {
        this.noticeNoReadNum = noticeNoReadNum;
    }
    public boolean isChatIsLogin()
    {
        return chatIsLogin;
    }
    public void setChatIsLogin(boolean isLogin)
    {
        this.chatIsLogin = isLogin;
    }

    public boolean isChatAuthSuccess() {
        return chatAuthSuccess;
    }

    public void setChatAuthSuccess(boolean chatAuthSuccess) {
        this.chatAuthSuccess = chatAuthSuccess;
    }

    public boolean isInitChatMsg() {
        return initChatMsg;
    }

    public void setInitChatMsgSuccess(boolean initChatMsg) {
        this.initChatMsg = initChatMsg;
    }

    private String userID = "";

    /**
     * Lazy fill: while the cached ID is empty, each call asks UIUtils again and caches the answer.
     * Once the cache is non-empty it is returned as is until setUserID replaces it.
     */
    public String getUserID() {
        if (UIUtils.isEmpty(userID)) {
            userID = UIUtils.getUserID();
        }
        return userID;
    }

    public void setUserID(String ID) {
        this.userID = ID;
    }

    private String TaskType = "";
    private String HouseTaskType = "";

    public String getHouseTaskType() {
        return HouseTaskType;
    }

    public void setHouseTaskType(String houseTaskType) {
        HouseTaskType = houseTaskType;
    }

    public void setTaskType(String TaskType) {
        this.TaskType = TaskType;
    }

    public String getTaskType() {
        return this.TaskType;
    }

    private int ql_id = 0;

    public int getQl_id() {
        return ql_id;
    }

    public void setQl_id(int ql_id) {
        this.ql_id = ql_id;
    }

    /**
     * Held weakly so this singleton does not keep a finished activity alive.
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;

    public void setCurrentActivity(Activity activity) {
        this.sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
    }

    /**
     * Returns null before any activity has been recorded, or once the recorded one has been
     * garbage collected.
     */
    public Activity getCurrentActivity() {
        Activity currentActivity = null;
        if (sCurrentActivityWeakRef != null) {
            currentActivity = sCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }

    /**
     * The first call creates the object under the class lock, so concurrent first calls still get
     * a single instance. Later calls return that same object.
     */
    public static AppContext getInstance() {
        synchronized (AppContext.class) {
            if (instance == null) {
                instance = new AppContext();
            }
        }
        return instance;
    }

    /**
     * Expected to run once at startup. Each call registers another set of lifecycle callbacks, so
     * two calls would move refCount twice per activity event.
     */
    public void init(Application application) {
        AppContext.mApplication = application;

        sysWidth = ScreenUtils.getScreenWidth(application);

        sysHeight = ScreenUtils.getScreenHeight(application);

        // Casting before dividing makes this float division. A 1080x2340 screen gives about 0.46,
        // where integer division would give 0.
        sysWHScale = (float) sysWidth / sysHeight;

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        registerActivityLifecycleCallbacks(application);
    }

    /**
     * True when the height is at least twice the width. 1080x2340 gives about 0.46, so true;
     * 1080x1920 gives 0.5625, so false.
     */
    public boolean isBaseOnWidth() {
        return sysWHScale <= 0.5f;
    }

    /**
     * Created on first use from the application context, so it needs init to have run.
     */
    public AppPreferencesHelper getSPHelper() {
        if (null == appPreferencesHelper) {
            appPreferencesHelper = new AppPreferencesHelper(getContext());
        }
        return appPreferencesHelper;
    }

    /**
     * mApplication is null until init runs, so calling this earlier throws a NullPointerException.
     */
    public Context getContext() {
        return mApplication.getApplicationContext();
    }

    private void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The current activity is recorded on both start and resume, so the reference
                // follows the activity most recently brought up.
                setCurrentActivity(activity);
                // 应用切到前台 处理
                mIsBackToForeground = refCount == 0;

                refCount++;
                // 应用切到前台
                mIsForeground = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pairs with the increment in onActivityStarted; the count is back at 0 once every
                // started activity has stopped, and the app is then in the background.
                refCount--;
                if (refCount == 0) mIsForeground = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Covers an activity that resumes without a new start, such as one returning after
                // a dialog-style activity on top of it closes.
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
