/*
 * Runs the launch screen: it fades in a bundled background image, loads the notebook list, asks
 * the activity to set up a splash ad, and then moves on to the main screen or the login screen. Ad
 * callbacks drive the timing. A dismissed ad, or a failed load after a minimum wait, calls
 * pageSkip. The canJump flag holds that jump back while the activity is paused, and the next
 * resume replays it. Results that arrive on background threads reach this controller as
 * main-handler messages and are stored in list and mVersion, which pageSkip then adds to the
 * launch intent.
 */
package com.weldario.app.diary.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.weldario.app.diary.R;
import com.weldario.app.diary.activity.SplashActivity;
import com.weldario.app.unit.activity.LoginRegisterActivity;
import com.weldario.app.unit.compoment.NightModeToggle;
import com.weldario.app.unit.compoment.Storage;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.entity.VersionInfo;
import com.weldario.mark.model.manager.DataManager;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.UserManager;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SplashController extends BaseController implements SplashADListener {

    /**
     * Message codes for the main handler. GET_NOTEBOOKLIST_OK carries the fetched notebook list,
     * and HAVE_NEW_VERSION carries a VersionInfo that pageSkip forwards.
     */
    private static final int GET_NOTEBOOKLIST_OK = 291;
    private static final int NO_NEW_VERSION = 292;
    private static final int HAVE_NEW_VERSION = 293;

    private boolean animEnd = false;
    private VersionInfo mVersion = null;
    private Bitmap splash_bg_bitmap = null;
    private ArrayList<BaseDataInfo> list = new ArrayList<>();

    /**
     * False while paused and true after a resume. pageSkip only navigates when this is true;
     * otherwise it arms the flag so that the next onResume performs the jump.
     */
    public boolean canJump = false;

    private SplashActivity activity;

    private SplashAD splashAD;

    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Shortest time, in milliseconds, that the splash stays up when no ad loads, measured from
     * fetchSplashAD.
     */
    private int minSplashTimeWhenNoAD = 2000;
    private long fetchSplashADTime = 0;


    /**
     * Expects the hosting activity to be a SplashActivity, because the cast fails otherwise. The
     * constructor shows the background image and starts the fade animation, which in turn triggers
     * initData.
     */
    public SplashController(BaseFragmentActivity act) {
        super(act);
        activity = (SplashActivity) currFragAct;
        activity.boot_pic.setVisibility(View.VISIBLE);
        doAnimation(act);
        DataManager.updateDataForNewVersion();
    }

    @Override
    protected void initData() {
        UserManager.getInstance().getToken(null);
        // The success callback may run off the main thread, so the list is handed to the main
        // handler rather than being written to the field here.
        NotebookManager.asyncGetNotebookListNew("", new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                sendMainHandlerMessage(GET_NOTEBOOKLIST_OK, msg[0]);
            }

            @Override
            public void onFailed(Object... msg) {
            }
        });
        // The activity is expected to call fetchSplashAD from here, which starts the ad callbacks
        // below.
        activity.initAd();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 从后台返回时直接跳转
        if (canJump) {
            pageSkip();
        }
        canJump = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        canJump = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the decoded background pixels and clears the activity's image reference so that
        // the bitmap is not kept alive after the screen closes.
        if (splash_bg_bitmap != null && !splash_bg_bitmap.isRecycled()) {
            splash_bg_bitmap.recycle();
            splash_bg_bitmap = null;
            System.gc();
        }
        activity.boot_pic = null;

    }

    private void doAnimation(BaseFragmentActivity act) {
        InputStream inImg = null;
        try {
            // If the asset cannot be opened, inImg stays null and the image view keeps its
            // previous content.
            inImg = act.getAssets().open("img/img_splash_bg.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inImg != null) {
            splash_bg_bitmap = BitmapFactory.decodeStream(inImg);
            activity.boot_pic.setImageBitmap(splash_bg_bitmap);
        }
        if (inImg != null) {
            try {
                inImg.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int time;
        // The fade takes 2000 ms on the first launch of a new app version and 300 ms otherwise.
        if (isFirstStart()) {
            time = 2000;
            CommLog.e("splash", "第一次启动");
        } else {
            CommLog.e("splash", "不是第一次启动");
            time = 300;
        }

        View alphaView = act.findViewById(R.id.ll_splash_container);
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(time);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Data loading starts together with the fade instead of waiting for it to finish.
                initData();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        alphaView.startAnimation(animation);
    }

    private boolean isFirstStart() {
        String version = CommUtils.getVersion();
        // Returns true until the current version string has been saved under "newMarkVersion".
        // That only happens after the notebook list arrives, so the long fade repeats on every
        // launch until a list fetch succeeds.
        if (!version.equals(CommUtils.getPreference("newMarkVersion"))) {
            return true;
        }
        return false;
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_NOTEBOOKLIST_OK:
                // Appends rather than replaces the list, so a second success message would add
                // duplicate entries.
                list.addAll((ArrayList<BaseDataInfo>) msg.obj);
                if (isFirstStart()){ //首次启动时记录当前版本
                    CommLog.e("splash", "是第一次跳转");
                    String version = CommUtils.getVersion();
                    CommUtils.savePreference("newMarkVersion", version);
                }
                break;
            case HAVE_NEW_VERSION:
                mVersion = (VersionInfo) msg.obj;
                break;
            default:
                break;
        }
    }

    private void pageSkip() {
        // Called while paused (canJump false): the method sets the flag and returns without
        // navigating, leaving the actual jump to onResume.
        if (!canJump) {
            canJump = true;
            return;
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        Intent intent = new Intent();
        intent.setPackage(activity.getPackageName());
        try{
            // A user with a non-empty userid goes to the main screen unless they are not a DidUser
            // and their account info needs updating. In that case, as with no user at all, they go
            // to the login screen with "normal" set to true.
            if (userInfo != null && userInfo.userid != null && !userInfo.userid.equals("") ) {
                if (UserManager.getInstance().isDidUser()) {
                    intent.setAction("com.weldario.app.diary.MAIN");
                } else {
                    if (UserManager.isNeedUpdateUserInfo()) {
                        MobclickAgent.onEvent(CommUtils.getContext(), "帐户被踢出升级");
                        intent.setClass(activity, LoginRegisterActivity.class);
                        intent.putExtra("normal", true);
                    } else {
                        intent.setAction("com.weldario.app.diary.MAIN");
                    }
                }
            } else {
                intent.setClass(activity, LoginRegisterActivity.class);
                intent.putExtra("normal", true);
            }
            // The list is attached only when it is non-empty, and it is also kept in Storage.list
            // for other screens.
            if (list != null && list.size() > 0) {
                intent.putExtra("notebookList", list);
                Storage.list = list;
            }

            if (mVersion != null) {
                intent.putExtra("newVersionUrl", mVersion.url);
                intent.putExtra("versionInfo", mVersion.info);
            }
        }catch (Exception e){
            // Any failure while building the intent falls back to the login screen.
            e.printStackTrace();
            intent.setClass(activity,LoginRegisterActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        activity.startActivity(intent);
        // Night mode is switched off after launching the next screen and before this activity
        // finishes.
        if(NightModeToggle.getState()){
            activity.changeToDay();
        }
        activity.finish();
        System.gc();
    }

    public void fetchSplashAD(ViewGroup adContainer, View skipContainer,
                              String appId, String posId, int fetchDelay) {
        fetchSplashADTime = System.currentTimeMillis();
        // The ad SDK reports back to this controller through the SplashADListener methods, and
        // fetchDelay is passed straight to the SDK.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, this, fetchDelay);
    }

    @Override
    public void onADPresent() {
        // Hides the background image so that the ad shows, and shows the ad marker logo.
        activity.boot_pic.setVisibility(View.INVISIBLE);
        activity.iv_logo_tag_ad.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADClicked() {
        MobclickAgent.onEvent(activity, "广告点击");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds to whole seconds, so 3400 ms shows 3 and 2600 ms shows 3.
        activity.skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        MobclickAgent.onEvent(activity, "广告展示");
    }

    @Override
    public void onADDismissed() {
        pageSkip();
    }

    @Override
    public void onNoAD(AdError error) {
        CommLog.d("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        // Waits out the rest of the minimum time. A failure after 500 ms gives a delay of 2000 −
        // 500 = 1500 ms, while a failure after 2500 ms gives 0 ms and the skip happens at once.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;// 为了防止加载广告失败后立即跳入app, 设置一个最小的Splash时间
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageSkip();
            }
        }, shouldDelayMills);
    }
}
