/*
 * Watches close-system-dialogs broadcasts to find out why the app lost the foreground. A Home
 * press or a screen lock may open the gesture unlock screen, while a long press on Home or an
 * assist press is only logged. checkGesture shares the static flags in YinjiApplication with the
 * rest of the app. It uses isGesture to avoid opening a second verification screen while one is
 * already pending.
 */
package com.weldario.app.diary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.GestureVerifyActivity;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.UserManager;

public class HomeKeyEventReceiver extends BroadcastReceiver {

    /**
     * Name of the intent extra that holds the reason the system dialogs were closed.
     */
    private String SYSTEM_REASON = "reason";

    // 按下Home键
    private String SYSTEM_HOME_KEY = "homekey";

    // 长按Home键
    private String SYSTEM_HOME_KEY_LONG = "recentapps";

    // 三星手机长按Home键
    private String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    // 锁屏
    private String SYSTEM_DIALOG_REASON_LOCK = "lock";

    private Context mContext;

    /**
     * The stored context is used later to start the verification activity.
     */
    public HomeKeyEventReceiver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. The action is dereferenced directly, so the broadcast needs
        // a non-null action.
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_REASON);

            if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                /**表示按了home键,程序到了后台*/
                CommLog.e("MainActivity", "表示按了home键,程序到了后台");

                // Passing true marks the verification as coming from a Home press.
                checkGesture(true);
            } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                /**表示长按home键,显示最近使用的程序列表*/
                CommLog.e("MainActivity", "表示长按home键,显示最近使用的程序列表");
            } else if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_LOCK)) {
                CommLog.e("MainActivity", "表示锁屏");
                checkGesture(false);
            } else if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_ASSIST)) {
                CommLog.e("MainActivity", "三星    长按home");
            }
        }
    }

    private void checkGesture(boolean home) {
        String gesture = UserManager.getGesture();
        // Continues only when a non-empty gesture is stored, no verification is already pending,
        // and this is not the first entry.
        if (!YinjiApplication.isGesture && !YinjiApplication.isFirstIn && gesture != null && !(gesture.equals("")) ) { //已经设置了密码且不是第一次进入
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            // An empty gesture type is set to "gesture_senior" both on the cached user and in
            // storage, so that the check below passes.
            if (userInfo.gestureType == null || userInfo.gestureType.isEmpty()) { //没有手势类型则默认使用gesture_senior
                userInfo.gestureType = "gesture_senior";
                UserManager.setGestureType("gesture_senior");
            }
            if (userInfo.gestureType.equals("gesture_senior")) {
                CommLog.e("MainActivity", "后台跳转了");
                Intent it = new Intent(mContext, GestureVerifyActivity.class);
                // Set before starting the activity so that a repeated broadcast does not open a
                // second verification screen.
                YinjiApplication.isGesture = true;
                if (home) {
                    it.putExtra("home", true);
                    // Marks the intent with the "home" extra and sets FLAG_ACTIVITY_CLEAR_TOP, so
                    // any activities above an existing verification screen are cleared instead of
                    // a new copy being stacked.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                mContext.startActivity(it);
            }
        }
    }
}
