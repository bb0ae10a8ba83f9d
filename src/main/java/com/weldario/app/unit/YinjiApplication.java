package com.weldario.app.unit;

import android.app.Application;

import com.weldario.mark.common.utils.CommUtils;

public class YinjiApplication extends Application {

    /**
     * True while a gesture verification screen is open.
     */
    public static boolean isGesture = false;
    public static boolean isFirstIn = false;

    @Override
    public void onCreate() {
        super.onCreate();
        CommUtils.setContext(this);
    }
}
