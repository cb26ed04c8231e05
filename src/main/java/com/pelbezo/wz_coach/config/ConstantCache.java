/*
 * Loads fonts/myfont.ttf once, when the class is first used; AppContext.onCreate must have run
 * first.
 */
package com.pelbezo.wz_coach.config;

import android.graphics.Typeface;

public class ConstantCache {
    public static Typeface tf = Typeface.createFromAsset(AppContext.getContext().getAssets(), "fonts/myfont.ttf");

}
