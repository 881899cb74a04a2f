/*
 * Returns the app-private preferences file named tagent_prefs, where UtdidFetchTask keeps the
 * device id.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * tagent 的本地配置
 */
public class ToolPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("tagent_prefs", Context.MODE_PRIVATE);
    }
}
