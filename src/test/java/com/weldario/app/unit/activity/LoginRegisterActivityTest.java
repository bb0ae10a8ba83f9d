/*
 * Checks the sign-in flow of LoginRegisterActivity. A blank name is refused. A filled name signs
 * in, stores the gesture, marks the user as done and starts the main screen by action. A later
 * sign-in without a gesture clears the stored one.
 */
package com.weldario.app.unit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.weldario.app.unit.R;
import com.weldario.mark.model.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

    @Test
    public void anEmptyNameStaysAndANameSignsInWithItsGestureAndOpensMain() {
        LoginRegisterActivity activity = Robolectric.setupActivity(LoginRegisterActivity.class);
        ((EditText) activity.findViewById(R.id.et_user_name)).setText("  ");
        // Two spaces count as empty: a toast shows, the activity stays open and no user is
        // recorded.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.login_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(UserManager.getInstance().getUserInfo());

        ((EditText) activity.findViewById(R.id.et_user_name)).setText("reader");
        ((EditText) activity.findViewById(R.id.et_user_gesture)).setText("2580");
        activity.findViewById(R.id.btn_login).performClick();
        // The main screen is started by an implicit action string, so the test checks that action
        // rather than a class.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.weldario.app.diary.MAIN", next.getAction());
        assertEquals("reader", UserManager.getInstance().getUserInfo().userid);
        assertTrue(UserManager.getInstance().isDidUser());
        assertTrue(activity.isFinishing());
        assertEquals("2580", UserManager.getGesture());

        // Signs in again with the same name but no gesture typed; the stored gesture must become
        // empty, so each sign-in overwrites it instead of keeping the old one.
        activity = Robolectric.setupActivity(LoginRegisterActivity.class);
        ((EditText) activity.findViewById(R.id.et_user_name)).setText("reader");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("", UserManager.getGesture());
    }
}
