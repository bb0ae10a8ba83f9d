/*
 * Checks that the system-dialogs broadcast, by its reason, opens GestureVerifyActivity over
 * MainActivity only when a gesture is stored and the gesture type allows it, and that only the
 * stored gesture closes the verification. YinjiApplication.isGesture marks a verification already
 * open, so further presses start nothing until it is cleared.
 */
package com.weldario.app.diary.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weldario.app.diary.activity.MainActivity;
import com.weldario.app.unit.R;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.GestureVerifyActivity;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.DataManager;
import com.weldario.mark.model.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyEventReceiverTest {

    private MainActivity main;

    @Before
    public void signIn() {
        DataManager.updateDataForNewVersion();
        UserManager.getInstance().login("reader", "");
        // The verification is started from this activity, so press reads the started intent from
        // it.
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void resetFlag() {
        // isGesture is static and would otherwise carry into the next test.
        YinjiApplication.isGesture = false;
    }

    private Intent press(String reason) {
        // Home, lock and other presses reach the app as ACTION_CLOSE_SYSTEM_DIALOGS with a reason
        // extra; idling runs the receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeAndLockOpenTheVerificationOnceAGestureIsStored() {
        // No gesture stored yet, so home opens nothing.
        assertNull(press("homekey"));
        CommUtils.savePreference("gesture", "1234");

        Intent home = press("homekey");
        assertEquals(GestureVerifyActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("home", false));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Opening the verification from home also sets the gesture type to gesture_senior.
        assertEquals("gesture_senior", UserManager.getInstance().getUserInfo().gestureType);
        // isGesture is now set, so a second press starts nothing.
        assertNull(press("homekey"));

        YinjiApplication.isGesture = false;
        // Lock opens the verification too, but without the home extra and without CLEAR_TOP.
        Intent lock = press("lock");
        assertFalse(lock.hasExtra("home"));
        assertEquals(0, lock.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        YinjiApplication.isGesture = false;
        // Recent apps and assist are ignored.
        assertNull(press("recentapps"));
        assertNull(press("assist"));
        UserManager.setGestureType("gesture_simple");
        // With type gesture_simple, home opens nothing even though a gesture is stored.
        assertNull(press("homekey"));
    }

    @Test
    public void onlyTheStoredGestureClosesTheVerification() {
        CommUtils.savePreference("gesture", "1234");
        // The verification is built from the very intent the home press produced.
        Activity verify = Robolectric.buildActivity(GestureVerifyActivity.class, press("homekey")).setup().get();
        EditText field = verify.findViewById(R.id.et_gesture);

        field.setText("4321");
        verify.findViewById(R.id.btn_verify).performClick();
        // A wrong gesture shows the error toast and keeps both the screen and the isGesture flag.
        assertEquals(verify.getString(R.string.gesture_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        assertTrue(YinjiApplication.isGesture);

        field.setText("1234");
        verify.findViewById(R.id.btn_verify).performClick();
        // The stored gesture finishes the screen and clears isGesture, so the next home press
        // opens a new verification.
        assertTrue(verify.isFinishing());
        assertFalse(YinjiApplication.isGesture);
        assertEquals(GestureVerifyActivity.class.getName(), press("homekey").getComponent().getClassName());
    }
}
