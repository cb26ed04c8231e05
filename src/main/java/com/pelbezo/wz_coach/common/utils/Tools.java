/*
 * Static helpers the UI calls directly: a toast, a mobile-number check, an SD-card check,
 * conversions between yuan and cents, age from a birth date, screen width and a key-ordered map
 * copy. None keeps state besides the compiled MOBILE pattern.
 */
package com.pelbezo.wz_coach.common.utils;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.pelbezo.wz_coach.config.AppContext;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Tools {

    /**
     * 11 digits starting with 13 to 19, e.g. "13812345678".
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Shows a short toast through the application context, so callers need no Context.
     */
    public static void showToast(String msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 手机号校验
     */
    public static boolean isAvailableMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        // matches() needs the whole string to fit, so surrounding spaces or a leading + fail.
        return MOBILE.matcher(mobile).matches();
    }

    /**
     * 判断SD卡是否存在
     */
    public static boolean sdcardIsExist() {
        // Only the fully mounted state counts; read-only storage returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 元转分: 12.34 gives 1234.
     */
    public static int doFloatToInt(float f) {
        // Rounding, not truncating, matters: a float product can land just below the whole number,
        // such as 1233.9999, which a cast would cut to 1233 while round gives 1234.
        return Math.round(f * 100);
    }

    /**
     * 分转元 as text with two decimals: "1234" gives "12.34", "100" gives "1.00". Empty text
     * gives "".
     */
    public static String doStringToFloatToString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // BigDecimal built from the text avoids float error: "1234.5" gives 12.345, rounded half
        // up to 12.35, and toPlainString avoids exponent form. Text that is not a number throws
        // NumberFormatException.
        return new BigDecimal(str.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 按生日计算周岁
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Subtracts one when this year's birthday is still ahead: born on day 15 of a month and
        // checked on day 14 of that month 30 years later gives 30 - 1 = 29.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics, so the width is that of the whole display, not of
        // any view.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Returns a copy ordered by key. A null map gives an empty one.
     */
    public static Map<String, String> sortMapByKey(Map map) {
        // TreeMap sorts by natural String order, so keys "b","a" come back as "a","b"; a null key
        // would throw NullPointerException.
        Map<String, String> sortMap = new TreeMap<String, String>();
        if (map != null) {
            sortMap.putAll(map);
        }
        return sortMap;
    }
}
