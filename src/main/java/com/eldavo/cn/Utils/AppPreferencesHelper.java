/*
 * Keeps app settings and session data in two private SharedPreferences files named from the
 * package name: a session file for the user id, tokens and VIP state, and a "_Forever" file for
 * values such as the base URL, device ids, release state and the saved system config. Typed
 * setters and getters wrap each file, and every write uses apply. setUserInfoBean and
 * setSysConfigBean spread a server bean into single keys plus a JSON copy, which getUserInfoBean
 * and getSysConfigBean parse back, falling back to a new empty bean. Each clear method wipes one
 * file.
 */
package com.eldavo.cn.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.eldavo.cn.AppContext;
import com.eldavo.cn.CustomerServiceIntegration;
import com.eldavo.cn.UmengAnalyticsManager;
import com.eldavo.cn.network.bean.AppConfigDataBean;
import com.eldavo.cn.network.bean.UserInfoBean;

public class AppPreferencesHelper {

    /**
     * Session file "<package>_preferences", the only one clearPreferencesHelper empties.
     */
    private final SharedPreferences mPrefs;
    /**
     * The "<package>_Forever" file survives clearPreferencesHelper and is emptied only by
     * clearPreferencesHelperForever.
     */
    private final SharedPreferences mPrefsForever;
    private String prefFileName;
    private final Gson mGson = JsonUtil.gsonBuilder.create();

    public AppPreferencesHelper(Context ctx) {
        prefFileName = ctx.getPackageName() + "_preferences";
        mPrefs = ctx.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        mPrefsForever = ctx.getSharedPreferences(ctx.getPackageName() + "_Forever", Context.MODE_PRIVATE);
    }

    public void setForeverValue(String key, String what) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after sees the new value.
        mPrefsForever.edit().putString(key, what).apply();
    }

    /**
     * A key must be read with the same type it was written with: SharedPreferences throws
     * ClassCastException when, say, getLong meets a value stored by this int overload.
     */
    public void setForeverValue(String key, int what) {
        mPrefsForever.edit().putInt(key, what).apply();
    }

    public void setForeverValue(String key, long what) {
        mPrefsForever.edit().putLong(key, what).apply();
    }

    public void setForeverValue(String key, boolean what) {
        mPrefsForever.edit().putBoolean(key, what).apply();
    }

    public String getForeverValue(String key) {
        // A missing key gives "", so the result is not null.
        return mPrefsForever.getString(key, "") + "";
    }

    public boolean getForeverValue(String key, boolean defaultBoolean) {
        return mPrefsForever.getBoolean(key, defaultBoolean);
    }

    public int getForeverValue(String key, int defaultInt) {
        return mPrefsForever.getInt(key, defaultInt);
    }

    public long getForeverValue(String key, long defaultLong) {
        return mPrefsForever.getLong(key, defaultLong);
    }

    public void setKeyValue(String key, String what) {
        mPrefs.edit().putString(key, what).apply();
    }

    public void setKeyValue(String key, long what) {
        mPrefs.edit().putLong(key, what).apply();
    }

    public void setKeyValue(String key, int what) {
        mPrefs.edit().putInt(key, what).apply();
    }

    public void setKeyValue(String key, boolean what) {
        mPrefs.edit().putBoolean(key, what).apply();
    }

    public String getKeyValue(String key) {
        return mPrefs.getString(key, "") + "";
    }

    public String getKeyValue(String key, String defaultString) {
        // Unlike the one-argument form, a missing key returns the caller's default as is, which
        // may be null.
        return mPrefs.getString(key, defaultString);
    }

    public boolean getKeyValue(String key, boolean defaultBoolean) {
        return mPrefs.getBoolean(key, defaultBoolean);
    }

    public long getKeyValue(String key, long defaultLong) {
        return mPrefs.getLong(key, defaultLong);
    }

    public int getKeyValue(String key, int defaultInt) {
        return mPrefs.getInt(key, defaultInt);
    }



    public String getUserId() {
        // Gives "" when no user is saved; setUserInfoBean writes and clears this key.
        return mPrefs.getString("APP_USER_ID", "");
    }

    /**
     * 保存当前 系统状态
     *
     * @param sysState
     */
    public void setSysState(String sysState) {
        mPrefsForever.edit().putString("key_sp_sys_state", sysState).apply();
    }

    public String getSysState() {
        return mPrefsForever.getString("key_sp_sys_state", "") + "";
    }

    public String getBaseUrl() {
        // Falls back to the built-in URL when the key is absent, including after setBaseUrl(null),
        // because putString with null removes the key.
        return mPrefsForever.getString("APP_BASE_URL", "https://api.service.example/") + "";
    }

    public void setBaseUrl(String baseUrl) {
        mPrefsForever.edit().putString("APP_BASE_URL", baseUrl).apply();
    }

    public String getAppOAID() {
        return mPrefsForever.getString("APP_OA_ID", "") + "";
    }

    public void setAppOAID(String oaid) {
        mPrefsForever.edit().putString("APP_OA_ID", oaid).apply();
    }

    public String getDeviceID() {
        return mPrefsForever.getString("APP_DEVICE_ID", "") + "";
    }

    public void setDeviceID(String deviceID) {
        mPrefsForever.edit().putString("APP_DEVICE_ID", deviceID).apply();
    }


    public void setToken(String token) {
        // Same key that setUserInfoBean overwrites on every login and logout.
        setKeyValue("ACCESS_TOKEN", token);
    }

    public String getToken() {
        return getKeyValue("ACCESS_TOKEN");
    }

    public void setUserToken(String token) {
        // Kept apart from ACCESS_TOKEN; setUserInfoBean never touches it.
        setKeyValue("USER_TOKEN", token);
    }

    public String getUserToken() {
        return getKeyValue("USER_TOKEN");
    }

    public void setLoginType(String loginType) {
        if (!UIUtils.isEmpty(loginType)) {
            "loginOut".equals(loginType + "");
        }
        // Written to both files, so the forever copy keeps the last login type after
        // clearPreferencesHelper wipes LOGIN_STATE.
        setForeverValue("BEFORE_LOGIN_TYPE", loginType);
        setKeyValue("LOGIN_STATE", loginType);
    }

    public String getLoginType() {
        return getKeyValue("LOGIN_STATE");
    }

    //保存当前的发布状态
    public void setReleaseState(String releaseState) {
        setForeverValue("APP_RELEASE_STATE", releaseState);
    }

    public String getReleaseState() {
        return getForeverValue("APP_RELEASE_STATE");
    }

    public String getVIPState() {
        // "0" when nothing is saved, the same value the logout path writes.
        return mPrefs.getString("VIP_STATE", "0") + "";
    }

    //保存用户vip状态
    public void setVIPState(String vipState) {
        mPrefs.edit().putString("VIP_STATE", vipState).apply();
    }

    public void setUserInfoBean(UserInfoBean userInfoBean) {
        // A null bean or one whose isVip value is empty counts as logout: the id, JSON and access
        // token become "", VIP state goes to "0", and the unread count is reset before the
        // customer-service and analytics sessions are ended.
        if (userInfoBean == null || UIUtils.isEmpty(userInfoBean.isVip())) {
            AppContext.getInstance().setUserID("");
            setKeyValue("APP_USER_ID", "");
            setKeyValue("APP_USER_INFO", "");
            setKeyValue("ACCESS_TOKEN", "");
            setVIPState("0");
            //保存消息为0
            AppContext.getInstance().getSPHelper().setKeyValue("KF_MSG_NO_READ_NUM", 0);
            CustomerServiceIntegration.clearUser(AppContext.getInstance().getContext());
            UmengAnalyticsManager.signOff();
            return;
        }
        // Login path: the id, token, JSON copy and VIP text are stored, then the customer-service
        // and analytics integrations receive the user.
        AppContext.getInstance().setUserID(userInfoBean.getUserId());
        setKeyValue("APP_USER_ID", userInfoBean.getUserId());
        setKeyValue("ACCESS_TOKEN", userInfoBean.getToken());
        setKeyValue("APP_USER_INFO", JsonUtil.toJson(userInfoBean));
        setVIPState(userInfoBean.isVip() + "");
        CustomerServiceIntegration.syncUser(AppContext.getInstance().getContext(), userInfoBean);
        UmengAnalyticsManager.signIn(userInfoBean.getUserId());
    }

    public UserInfoBean getUserInfoBean() {
        String userJson = getKeyValue("APP_USER_INFO");
        if (UIUtils.isEmpty(userJson)) {
            // No saved JSON yields a fresh bean instead of null.
            return new UserInfoBean();
        }
        UserInfoBean userInfoBean = JsonUtil.parseJsonToBean(userJson, UserInfoBean.class);
        // A parsed bean without a user id is treated the same as no user.
        if (UIUtils.isEmpty(userInfoBean) || UIUtils.isEmpty(userInfoBean.getUserId())) {
            return new UserInfoBean();
        }
        return userInfoBean;
    }

    public void setSysConfigBean(AppConfigDataBean configDataBean) {
        // An empty bean writes nothing, so every earlier config value stays.
        if (UIUtils.isEmpty(configDataBean)) return;
        //保存发布状态
        AppContext.getInstance().getSPHelper().setReleaseState(configDataBean.getStatus());
        //保存首页地图隐藏状态
        AppContext.getInstance().getSPHelper().setForeverValue("IS_HIDE_HOME_MAP", configDataBean.getIs_hide_home_map() + "");
        //保存支付参数
        AppContext.getInstance().getSPHelper().setForeverValue("PAY_CONFIG_BASE", configDataBean.getWx_pay_base());
        //是否使用穿山甲计划 0-否 1-是
        AppContext.getInstance().getSPHelper().setKeyValue("IS_CSJ_JH", (("1".equals(configDataBean.getAd_is_csj_jh() + "")) ? true : false));
        //应用使用情况上报间隔
        AppContext.getInstance().setApp_use_send_step_time(configDataBean.getReport_appuse_interval());
        //广告开关
        if (!UIUtils.isEmpty(configDataBean.getAd_config())) {
            Log.i("返回的开屏广告参数", "setSysConfigBean: " + configDataBean.getAd_config().getKp_xxl());
            //插屏广告
            if (isAD(configDataBean.getAd_config().getCp_xxl())) {
                AppContext.getInstance().getSPHelper().setKeyValue("AD_CP", configDataBean.getAd_config().getCp_xxl());
            } else {
                AppContext.getInstance().getSPHelper().setKeyValue("AD_CP", "");
            }
            //开屏广告
            if (isAD(configDataBean.getAd_config().getKp_xxl())) {
                AppContext.getInstance().getSPHelper().setKeyValue("AD_KP", configDataBean.getAd_config().getKp_xxl());
            } else {
                AppContext.getInstance().getSPHelper().setKeyValue("AD_KP", "");
            }
        }
        //切换主机
        setBaseUrl(configDataBean.getBaseacturl());
        AppContext.getInstance().setReport_location_interval(configDataBean.getReport_location_interval());
        // The whole bean is stored last as JSON, which getSysConfigBean parses back.
        setForeverValue("APP_SYS_CONFIG", JsonUtil.toJson(configDataBean));
    }


    /**
     * 非空且不为0时显示广告
     *
     * @return
     */
    public boolean isAD(String ads) {
        // For example "0" and an empty value give false, while "123" gives true.
        return !UIUtils.isEmpty(ads) && !ads.equals("0");
    }

    public AppConfigDataBean getSysConfigBean() {
        String configJson = getForeverValue("APP_SYS_CONFIG");
        if (UIUtils.isEmpty(configJson)) {
            return new AppConfigDataBean();
        }
        AppConfigDataBean configDataBean = JsonUtil.parseJsonToBean(configJson, AppConfigDataBean.class);
        // An unparseable or empty result falls back to a fresh bean.
        if (UIUtils.isEmpty(configDataBean)) {
            return new AppConfigDataBean();
        }
        return configDataBean;
    }

    public void clearPreferencesHelper() {
        mPrefs.edit().clear().apply();
    }

    public void clearPreferencesHelperForever() {
        mPrefsForever.edit().clear().apply();
    }
}
