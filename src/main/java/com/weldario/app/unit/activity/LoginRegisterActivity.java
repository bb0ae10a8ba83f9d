/*
 * Takes a user name and an optional gesture and passes both to UserManager's login. It then opens
 * the diary home screen by its action string and finishes, so Back does not return here.
 */
package com.weldario.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.weldario.app.unit.R;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.manager.UserManager;

/**
 * Sign-in stand-in: a user name, and optionally the account's gesture.
 */
public class LoginRegisterActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        final EditText et_user_name = findViewById(R.id.et_user_name);
        final EditText et_user_gesture = findViewById(R.id.et_user_gesture);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = et_user_name.getText().toString().trim();
                // Only the name is required and it is trimmed; the gesture is passed exactly as
                // typed, possibly empty.
                if (userName.isEmpty()) {
                    ToastUtil.makeText(LoginRegisterActivity.this, getString(R.string.login_name_empty));
                    return;
                }
                UserManager.getInstance().login(userName, et_user_gesture.getText().toString());
                // Started by action rather than by class, with the package set so only this app's
                // activity declaring that action can answer.
                Intent intent = new Intent("com.weldario.app.diary.MAIN");
                intent.setPackage(getPackageName());
                startActivity(intent);
                finish();
            }
        });
    }
}
