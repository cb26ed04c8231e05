/*
 * Application subclass that sets up global state when the process starts and serves it through
 * static getters. onCreate stores the application context first, then installs a crash handler and
 * starts reading the raw config resource on a background thread. It then initialises the layout
 * and database libraries and sets share keys, and last builds the AssistTool that the preference
 * getters read. The config values are written by that background thread, so reads made before it
 * finishes see false and null. Every getter assumes onCreate has already run.
 */
package com.pelbezo.wz_coach.config;

import android.app.Application;
import android.content.Context;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.utils.LogUtil;
import com.tandong.sa.sql.ActiveAndroid;
import com.tandong.sa.tools.AssistTool;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.Log;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Properties;

import org.apache.commons.lang.exception.ExceptionUtils;

public class AppContext extends Application {
    private static Context context;//上下文
    private static boolean isDebug;//是否调试模式
    private static boolean isUseSimulateData;//是否使用模拟数据
    private static String url_server;//服务器模式地址
    private static String clientType = "";//客户端类型

    private static int VersionCode = 1;
    private static String SessionId = "";
    private static Properties sProps;
    private static AssistTool assistTool;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before loadProperties and the AssistTool constructor, since both read this
        // static context.
        context = getApplicationContext();
        //捕获异常
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // Logs the complete trace, then System.exit(0) ends the process, so nothing else
                // runs after an uncaught exception.
                LogUtil.error("UncaughtException", ExceptionUtils.getFullStackTrace(ex));
                System.exit(0);
            }
        });
        loadProperties();
        AutoLayoutConifg.getInstance().useDeviceSize().init(this);
        ActiveAndroid.initialize(this);
        setShareConfig();
        assistTool = new AssistTool(context);
    }

    /**
     * Sets the share library's global Config and Log flags and registers app keys for three
     * platforms through PlatformConfig; it is called once from onCreate.
     */
    private void setShareConfig() {
        // 友盟分享
        Config.OpenEditor = false;
        Config.IsToastTip = true;
        Log.LOG = true;
        // 设置微信好友分享内容 appid，appkey
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // 设置新浪微博分享内容 appkey,appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        // 设置QQ分享内容 appid,appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }

    /**
     * 读取配置文件
     */
    private static void loadProperties() {
        // The Properties object is created on the calling thread before the loader starts, so
        // sProps is never null once onCreate returns.
        sProps = new Properties();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sProps.load(getContext().getResources().openRawResource(R.raw.config));
                    // Boolean.valueOf gives true only for "true" in any letter case, and a missing
                    // key falls back to "false", so a value such as "yes" also reads as false.
                    isDebug = Boolean.valueOf(sProps.getProperty("isDebug", "false"));
                    isUseSimulateData = Boolean.valueOf(sProps.getProperty("isUseSimulateData", "false"));
                    // There is no default here, so url_server stays null if the key is absent.
                    url_server = sProps.getProperty("url_server");
                } catch (Exception e) {
                    // Any failure, including a missing resource, is only logged through the share
                    // library's Log, which leaves the flags false and url_server null.
                    Log.e("AppContext", "Could not find the properties file.", e);
                }
            }
        }).start();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isIsUseSimulateData() {
        return isUseSimulateData;
    }

    public static String getUrl_server() {
        return url_server;
    }

    public static String getClientType() {
        // Reads the stored preference on every call and overwrites the cached field, so a value
        // saved elsewhere shows up at once; needs the assistTool built in onCreate.
        clientType = assistTool.getPreferenceString("clientType");
        return clientType;
    }


    public static String getSessionId() {
        // Follows the same pattern as getClientType, reading the "sessionId" preference.
        SessionId = assistTool.getPreferenceString("sessionId");
        return SessionId;
    }

    /**
     * Stays 1 until setVersionCode replaces it.
     */
    public static int getVersionCode() {
        return VersionCode;
    }

    public static void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }
}
