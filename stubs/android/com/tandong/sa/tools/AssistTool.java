// Stand-in for SmartAndroid's AssistTool: string preferences kept in one SharedPreferences file.
package com.tandong.sa.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class AssistTool {
    private static final String PREFS = "AssistTool";
    private final Context context;

    public AssistTool(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void savePreferenceString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /** A key never saved reads as "". */
    public String getPreferenceString(String key) {
        return prefs().getString(key, "");
    }
}
