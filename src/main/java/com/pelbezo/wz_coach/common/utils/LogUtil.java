/*
 * Static wrappers over Android logging; the String overloads drop null messages silently, and the
 * Throwable overload logs the whole stack trace as one text.
 */
package com.pelbezo.wz_coach.common.utils;

import android.util.Log;

import org.apache.commons.lang.exception.ExceptionUtils;

public class LogUtil {

    /**
     * ExceptionUtils.getFullStackTrace also includes nested causes, so a single error entry
     * carries the complete chain.
     */
    public static void error(String TAG, Throwable e){
        Log.e(TAG, ExceptionUtils.getFullStackTrace(e));
    }

    public static void error(String TAG, String errorMsg){
        if(errorMsg!= null) {
            Log.e(TAG, errorMsg);
        }
    }

    public static void info(String TAG, String msg){
        if(msg!= null) {
            Log.i(TAG, msg);
        }
    }

    public static void debug(String TAG, String msg){
        if(msg!= null) {
            Log.d(TAG, msg);
        }
    }
}
