/*
 * Checks where SplashActivity leads and when: a signed-in user goes to the main screen with the
 * notebook list, anyone else to sign-in, an ad or a two-second wait comes first, and the app
 * version is saved only once the list has loaded, which shortens the fade on later starts.
 * runUntilStarted advances looper time until a screen is started.
 */
package com.weldario.app.diary.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.weldario.app.diary.R;
import com.weldario.app.diary.activity.SplashActivity;
import com.weldario.app.unit.activity.LoginRegisterActivity;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashControllerTest {

    @After
    public void restoreAdIds() {
        // AD_APP_ID is static, so a test that clears it would leave later tests without an ad.
        SplashActivity.AD_APP_ID = "YOUR_AD_APP_ID";
    }

    /** Idles the main looper in steps of 100 ms, giving the list loader's thread time to post. */
    static Intent runUntilStarted(SplashActivity activity, int maxMillis) throws InterruptedException {
        // Only looper time counts toward maxMillis; null means nothing started in that time.
        for (int ms = 0; ms < maxMillis; ms += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    @Test
    public void signedInUserGoesToMainWithTheNotebookList() throws Exception {
        UserManager.getInstance().login("reader", "");
        // Night mode adds an overlay to the content frame.
        CommUtils.savePreference("nightMode", "1");
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount()); // the night overlay
        Intent next = runUntilStarted(activity, 8000);
        // The overlay is gone by the time the next screen starts.
        assertEquals(1, content.getChildCount());

        // The main screen is reached by its action, not by class.
        assertEquals("com.weldario.app.diary.MAIN", next.getAction());
        ArrayList<BaseDataInfo> list = (ArrayList<BaseDataInfo>) next.getSerializableExtra("notebookList");
        // No test setup made data here, so the preset main notebook at the head of the list shows
        // the splash created it before loading.
        assertEquals("1010_1470585600000", list.get(0).dataId);
        // The splash finishes once it hands over.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newOrKickedOutUserGoesToLogin() throws Exception {
        // No user id stored: straight to sign-in.
        Intent next = runUntilStarted(Robolectric.setupActivity(SplashActivity.class), 8000);
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());

        CommUtils.savePreference("userid", "reader");
        // A stored user flagged "1" for a user-info update is still sent to sign-in.
        CommUtils.savePreference("needUpdateUserInfo", "1");
        next = runUntilStarted(Robolectric.setupActivity(SplashActivity.class), 8000);
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());

        // Any value but "1" lets the stored user through.
        CommUtils.savePreference("needUpdateUserInfo", "0");
        next = runUntilStarted(Robolectric.setupActivity(SplashActivity.class), 8000);
        assertEquals("com.weldario.app.diary.MAIN", next.getAction());
    }

    @Test
    public void adShowsTicksAndItsSkipGoesOn() throws Exception {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // Nothing starts during the first second while the ad runs.
        assertNull(runUntilStarted(activity, 1000));

        // INVISIBLE rather than GONE keeps the boot picture's space under the ad.
        assertEquals(View.INVISIBLE, activity.boot_pic.getVisibility());
        assertEquals(View.VISIBLE, activity.iv_logo_tag_ad.getVisibility());
        // The skip label counts down; any tick from 1 to 5 passes, since the exact one depends on
        // elapsed looper time.
        assertTrue(activity.skipView.getText().toString().matches("点击跳过 [1-5]"));
        activity.skipView.performClick();
        // Skip starts the next screen at once, with no idling.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAnAdItWaitsOutTwoSeconds() throws Exception {
        // An empty ad id means no ad, so the splash waits on its own.
        SplashActivity.AD_APP_ID = "";
        // A later start: the fade takes 300 ms, so the wait shows after setup.
        CommUtils.savePreference("newMarkVersion", CommUtils.getVersion());
        // Looper time spent in setup counts toward the 1.5 s checked next.
        long start = SystemClock.uptimeMillis();
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // Nothing starts within 1.5 s of the start.
        assertNull(runUntilStarted(activity, 1500 - (int) (SystemClock.uptimeMillis() - start)));
        assertEquals(View.VISIBLE, activity.boot_pic.getVisibility());
        // The next screen starts within another 0.8 s, by 2.3 s, which brackets the two-second
        // wait.
        assertNotNull(runUntilStarted(activity, 800));
    }

    @Test
    public void versionIsSavedOnlyAfterTheListLoadsAndShortensTheNextFade() throws Exception {
        SplashActivity first;
        // getNotebookList is static synchronized, so holding the class lock keeps the loader
        // thread from finishing during setup.
        synchronized (NotebookManager.class) { // holds the list loader back
            first = Robolectric.setupActivity(SplashActivity.class);
            // First start, no saved version: the fade lasts 2000 ms.
            assertEquals(2000, first.findViewById(R.id.ll_splash_container).getAnimation().getDuration());
            // The version is not saved while the list is still loading.
            assertEquals("", CommUtils.getPreference("newMarkVersion"));
        }
        runUntilStarted(first, 8000);
        // Once the list has loaded and the next screen started, the current version is saved.
        assertEquals(CommUtils.getVersion(), CommUtils.getPreference("newMarkVersion"));

        SplashActivity second = Robolectric.setupActivity(SplashActivity.class);
        // A saved version equal to the current one gives the short 300 ms fade.
        assertEquals(300, second.findViewById(R.id.ll_splash_container).getAnimation().getDuration());
    }
}
