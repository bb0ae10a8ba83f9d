/*
 * Stand-in for the ad SDK's splash ad (the SDK is not served by any registry). With an empty app
 * or placement id it reports onNoAD; else it lays a plain placeholder ad in the container, ticks
 * each second for five seconds and reports onADDismissed. A tap on the ad reports onADClicked, a
 * tap on the skip view dismisses it at once.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final long AD_TIME = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private boolean dismissed = false;

    /**
     * fetchDelay is never read in this stub, and the ad appears on the next main-looper turn; the
     * ad SDK uses fetchDelay as the time allowed for fetching an ad.
     */
    public SplashAD(final Activity activity, final ViewGroup adContainer, final View skipContainer,
                    String appId, String posId, final SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(4001, "empty app or placement id"));
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView ad = new TextView(activity);
                ad.setText("广告");
                ad.setTextSize(32);
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(0xff3f6fb5);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                adContainer.addView(ad, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                skipContainer.setVisibility(View.VISIBLE);
                skipContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                listener.onADPresent();
                listener.onADExposure();
                tick(AD_TIME);
            }
        });
    }

    private void tick(final long millisUntilFinished) {
        if (dismissed) return;
        if (millisUntilFinished <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(millisUntilFinished);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(millisUntilFinished - 1000);
            }
        }, 1000);
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        listener.onADDismissed();
    }
}
