/*
 * Registration form. Opened from the login screen it registers a new account through
 * RegisterRequest; opened by SpartanSignInJanRainResultHandler with a Janrain pre-registration
 * record it completes the social registration through RegisterSocialRequest. Both requests save the
 * new user, and the home screen opens.
 */
package com.talvevik.spartanrace.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.RegisterRequest;
import com.talvevik.spartanrace.request.RegisterSocialRequest;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanrace.utils.ValidateUtil;
import com.talvevik.spartanrace.view.EditTextWithClear;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Register extends BaseActivity implements SpartanBussinessListener {
    private EditTextWithClear etFirstName, etLastName, etDisplayName, etEmail, etPassword;
    private String socialRegistrationToken, socialType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        initToolbar(getString(R.string.register_title));
        etFirstName = (EditTextWithClear) findViewById(R.id.et_first_name);
        etLastName = (EditTextWithClear) findViewById(R.id.et_last_name);
        etDisplayName = (EditTextWithClear) findViewById(R.id.et_display_name);
        etEmail = (EditTextWithClear) findViewById(R.id.etEmail);
        etPassword = (EditTextWithClear) findViewById(R.id.etPassword);

        socialRegistrationToken = getStringExtra("socialRegistrationToken");
        socialType = getStringExtra("socialType");
        String record = getStringExtra("preregistrationRecord");
        if (!TextUtils.isEmpty(record)) {
            try {
                JSONObject prefilledRecord = new JSONObject(record);
                etFirstName.setText(prefilledRecord.optString("givenName"));
                etLastName.setText(prefilledRecord.optString("familyName"));
                etDisplayName.setText(prefilledRecord.optString("displayName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A social account signs in through its provider, so it needs no password.
            etPassword.setVisibility(View.GONE);
        }
    }

    public void register(View view) {
        boolean social = !TextUtils.isEmpty(socialRegistrationToken);
        String email = etEmail.getText().trim();
        String password = etPassword.getText();
        if (!ValidateUtil.isValidEmail(email)) {
            showError(getString(R.string.login_invalid_email));
        } else if (!social && TextUtils.isEmpty(password)) {
            showError(getString(R.string.login_empty_password));
        } else {
            showLoading(false);
            Request request = social
                    ? new RegisterSocialRequest(etFirstName.getText(), etLastName.getText(), etDisplayName.getText(),
                    email, "", null, Utils.getPhoneID(this), socialRegistrationToken, socialType)
                    : new RegisterRequest(etFirstName.getText(), etLastName.getText(), etDisplayName.getText(),
                    email, "", password, Utils.getPhoneID(this), null);
            request.setBussinessListener(this);
            RequestBackgroundWorker.queueRequest(request);
        }
    }

    private void showError(String message) {
        showWarning(getString(R.string.app_name), message, getString(android.R.string.ok));
    }

    @Override
    public void onRequestComplete(Request request) {
        closeLoading();
        UserLoginedInfo info = UserLoginedInfo.load(this);
        if (!info.isValid()) {
            showError(getString(R.string.register_failed));
            return;
        }
        info.setLoginSocial(!TextUtils.isEmpty(socialRegistrationToken));
        info.save(this);
        Act_Login.openHome(this);
    }

    @Override
    public void onRequestError(Request request, int error, String message) {
        closeLoading();
        showError(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
