/*
 * Static helpers that all depend on the context stored by setContext, so they must not run before
 * the application's onCreate. They provide the app's version name, string preferences kept in one
 * private file, and a title fallback.
 */
package com.weldario.mark.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class CommUtils {

    /**
     * Set to the Application, which lives as long as the process rather than an activity.
     */
    private static Context context;

    /**
     * Called once by the application.
     */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static SharedPreferences getPreferences() {
        return context.getSharedPreferences("yinji", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key never saved.
     */
    public static String getPreference(String key) {
        return getPreferences().getString(key, "");
    }

    public static void savePreference(String key, String value) {
        // commit writes synchronously on the calling thread, and its result is ignored.
        getPreferences().edit().putString(key, value).commit();
    }

    /**
     * The share title of an item: its title, else its description; "" when both are empty.
     */
    public static String getDateTitle(String title, String describe) {
        // title must not be null; describe is returned as it is.
        return title.isEmpty() ? describe : title;
    }
}
