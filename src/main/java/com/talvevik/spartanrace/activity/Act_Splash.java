/*
 * Launcher. A push payload is routed by BaseActivity, which then closes this screen; otherwise it
 * opens the login screen when no user is saved and the home screen when one is.
 */
package com.talvevik.spartanrace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talvevik.spartanrace.dataitem.UserLoginedInfo;

public class Act_Splash extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        boolean logined = UserLoginedInfo.load(this).isValid();
        startActivity(new Intent(this, logined ? Act_Home.class : Act_Login.class));
        finish();
    }
}
