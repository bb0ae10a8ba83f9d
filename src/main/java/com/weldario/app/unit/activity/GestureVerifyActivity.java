/*
 * On each tap, compares the typed text with UserManager.getGesture. A match clears
 * YinjiApplication.isGesture and closes the screen; a mismatch shows a toast and keeps the screen
 * open.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.weldario.app.unit.R;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.manager.UserManager;

/**
 * Asks for the stored gesture before the app can be used again.
 */
public class GestureVerifyActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        final EditText et_gesture = findViewById(R.id.et_gesture);
        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact, case-sensitive comparison with no trimming, unlike the name at login; if
                // getGesture returns null, no input matches.
                if (et_gesture.getText().toString().equals(UserManager.getGesture())) {
                    // Cleared before finish, so any code that checks the flag sees the screen as
                    // closed.
                    YinjiApplication.isGesture = false;
                    finish();
                } else {
                    ToastUtil.makeText(GestureVerifyActivity.this, getString(R.string.gesture_wrong));
                }
            }
        });
    }
}
