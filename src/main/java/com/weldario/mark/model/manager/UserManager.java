/*
 * Keeps the session in the settings: login writes the user id, the gesture, a used-before flag and
 * a fresh random token, and the getters read them back. An empty userid setting means nobody is
 * signed in. The single instance holds no fields, so all state lives in the settings and the
 * static and instance methods see the same values.
 */
package com.weldario.mark.model.manager;

import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the sign-in service: the signed-in user, its token and the gesture are local
 * settings, and signing in needs only a user name; the account's gesture is optional.
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Hands the stored session token ("" when nobody signed in) to the callback.
     */
    public void getToken(ICallBack callBack) {
        // A null callback is ignored; otherwise it is called at once on the caller's thread.
        if (callBack != null) callBack.onSuccess(CommUtils.getPreference("token"));
    }

    /**
     * Null when nobody is signed in.
     */
    public UserInfo getUserInfo() {
        String userid = CommUtils.getPreference("userid");
        if (userid.isEmpty()) return null;
        UserInfo userInfo = new UserInfo();
        userInfo.userid = userid;
        userInfo.gestureType = CommUtils.getPreference("gestureType");
        return userInfo;
    }

    public boolean isDidUser() {
        // Flags are stored as strings, and only "1" counts as set, so a missing or "0" setting
        // reads as false.
        return "1".equals(CommUtils.getPreference("didUser"));
    }

    public static boolean isNeedUpdateUserInfo() {
        return "1".equals(CommUtils.getPreference("needUpdateUserInfo"));
    }

    public static String getGesture() {
        return CommUtils.getPreference("gesture");
    }

    public static void setGestureType(String gestureType) {
        CommUtils.savePreference("gestureType", gestureType);
    }

    public void login(String userName, String gesture) {
        CommUtils.savePreference("userid", userName);
        CommUtils.savePreference("gesture", gesture);
        CommUtils.savePreference("didUser", "1");
        // A new random UUID on every login replaces the previous token.
        CommUtils.savePreference("token", UUID.randomUUID().toString());
    }
}
