/*
 * Runs once per process before any activity. It gives CommUtils the application context that its
 * preference and version helpers need, and creates the WeChat and QQ SDK handles that the static
 * getters expose; those getters return null until onCreate has run.
 */
package com.weldario.app.unit;

import android.app.Application;

import com.weldario.mark.common.utils.CommUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class YinjiApplication extends Application {

    /**
     * True while a gesture verification screen is open.
     */
    public static boolean isGesture = false;
    public static boolean isFirstIn = false;
    /**
     * Placeholder app ids of the WeChat and QQ open platforms.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static IWXAPI wxapi;
    private static Tencent tencent;

    @Override
    public void onCreate() {
        super.onCreate();
        CommUtils.setContext(this);
        // Created and registered under the same app id; the true argument makes the SDK check the
        // app's signature.
        wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxapi.registerApp(WX_APP_ID);
        tencent = Tencent.createInstance(QQ_APP_ID, this);
    }

    public static IWXAPI getWXapi() {
        return wxapi;
    }

    public static Tencent getTencentAPI() {
        return tencent;
    }
}
