/*
 * Splash screen that binds the boot picture, ad tag, skip view and ad container, then creates a
 * SplashController to drive the screen. The public initAd passes the container, the skip view and
 * both ids to the controller's fetchSplashAD.
 */
package com.weldario.app.diary.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.diary.R;
import com.weldario.app.diary.controller.SplashController;
import com.weldario.mark.common.base.BaseFragmentActivity;

public class SplashActivity extends BaseFragmentActivity {

    /**
     * Placeholder ad ids; with an empty one no ad is shown.
     */
    public static String AD_APP_ID = "YOUR_AD_APP_ID";
    public static String AD_POS_ID = "YOUR_AD_POS_ID";

    public ImageView boot_pic;
    public ImageView iv_logo_tag_ad;
    public TextView skipView;
    private ViewGroup adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        boot_pic = findViewById(R.id.boot_pic);
        iv_logo_tag_ad = findViewById(R.id.iv_logo_tag_ad);
        skipView = findViewById(R.id.skip_view);
        adContainer = findViewById(R.id.splash_container);
        // Assigned to the base class field, so BaseFragmentActivity forwards onResume, onPause and
        // onDestroy to it; initAd casts it back, so it must stay a SplashController.
        controller = new SplashController(this);
    }

    public void initAd() {
        ((SplashController) controller).fetchSplashAD(adContainer, skipView, AD_APP_ID, AD_POS_ID, 0);
    }
}
