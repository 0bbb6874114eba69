/*
 * Login screen: email and password login, forgot password, Facebook and Janrain social login, and
 * the way to registration. A returned user is saved and the home screen opens; the server's
 * refusal is shown in a dialog.
 */
package com.talvevik.spartanrace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.janrain.android.Jump;
import com.janrain.android.capture.CaptureRecord;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.janrainwarper.OnAuthCompleted;
import com.talvevik.spartanrace.janrainwarper.SpartanSignInJanRainResultHandler;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.ForgotPasswordRequest;
import com.talvevik.spartanrace.request.LoginRequest;
import com.talvevik.spartanrace.request.LoginSocialRequest;
import com.talvevik.spartanrace.request.RegisterSocialRequest;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanrace.utils.ValidateUtil;
import com.talvevik.spartanrace.view.EditTextWithClear;

import java.util.Arrays;

import org.json.JSONObject;

public class Act_Login extends BaseActivity implements SpartanBussinessListener, OnAuthCompleted {
    @BindView(R.id.tvForgotPassword)
    TextView tvForgotPassword;
    @BindView(R.id.etEmail)
    EditTextWithClear tvEmail;
    @BindView(R.id.etPassword)
    EditTextWithClear tvPassword;

    private CallbackManager callbackManager;
    private SpartanSignInJanRainResultHandler janRainResultHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        janRainResultHandler = new SpartanSignInJanRainResultHandler(this);
        janRainResultHandler.setOnAuthCompleted(this);
    }

    public void login(View view) {
        String email = tvEmail.getText().trim();
        String password = tvPassword.getText();
        if (!ValidateUtil.isValidEmail(email)) {
            showError(getString(R.string.login_invalid_email));
        } else if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.login_empty_password));
        } else {
            showLoading(false);
            send(new LoginRequest(email, password, Utils.getPhoneID(this)));
        }
    }

    public void forgotPassword(View view) {
        String email = tvEmail.getText().trim();
        if (!ValidateUtil.isValidEmail(email)) {
            showError(getString(R.string.login_invalid_email));
        } else {
            showLoading(false);
            send(new ForgotPasswordRequest(email));
        }
    }

    public void loginFacebook(View view) {
        if (callbackManager == null) {
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    showLoading(false);
                    // The server finds the account by its email, which Facebook gives through the
                    // Graph API.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    send(new LoginSocialRequest(object != null ? object.optString("email") : "",
                                            loginResult.getAccessToken().getToken(), "facebook",
                                            Utils.getPhoneID(Act_Login.this)));
                                }
                            });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    showError(error.getMessage());
                }
            });
        }
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Janrain sign-in; its result comes back through OnAuthCompleted, or as Act_Register when a
     * two-step registration still needs an email.
     */
    public void loginSocial(View view) {
        janRainResultHandler.socialType = "janrain";
        showLoading(false);
        Jump.showSignInDialog(this, null, janRainResultHandler, null);
    }

    public void openRegister(View view) {
        startActivity(new Intent(this, Act_Register.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAuthCompleted() {
        CaptureRecord user = Jump.getSignedInUser();
        send(new LoginSocialRequest(user.optString("email"), user.getAccessToken(),
                janRainResultHandler.socialType, Utils.getPhoneID(this)));
    }

    @Override
    public void onFailure(Jump.SignInResultHandler.SignInError error) {
        closeLoading();
        showError(getString(R.string.login_failed));
    }

    @Override
    public void onSuccessGetInfo(JSONObject prefilledRecord, String szSocialRegistrationToken, String socialType) {
        send(new RegisterSocialRequest(prefilledRecord.optString("givenName"), prefilledRecord.optString("familyName"),
                prefilledRecord.optString("displayName"), prefilledRecord.optString("email"), "", null,
                Utils.getPhoneID(this), szSocialRegistrationToken, socialType));
    }

    private void send(Request request) {
        request.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(request);
    }

    void showError(String message) {
        showWarning(getString(R.string.app_name), message, getString(android.R.string.ok));
    }

    @Override
    public void onRequestComplete(Request request) {
        closeLoading();
        if (request instanceof ForgotPasswordRequest) {
            showError(getString(((ForgotPasswordRequest) request).isSuccess() ? R.string.login_reset_sent
                    : R.string.login_reset_failed));
            return;
        }
        // RegisterSocialRequest saves the user itself; the login requests leave it to the caller.
        UserLoginedInfo info = request instanceof LoginRequest ? ((LoginRequest) request).getUserLoginedInfo()
                : request instanceof LoginSocialRequest ? ((LoginSocialRequest) request).getUserLoginedInfo()
                : UserLoginedInfo.load(this);
        if (info == null) {
            showError(getString(R.string.login_failed));
            return;
        }
        info.setLoginSocial(!(request instanceof LoginRequest));
        info.save(this);
        openHome(this);
    }

    @Override
    public void onRequestError(Request request, int error, String message) {
        closeLoading();
        showError(message);
    }

    /**
     * Opens the home screen as the only screen of the task once a user is saved; a new login also
     * re-arms the token-failure logout.
     */
    static void openHome(final BaseActivity activity) {
        activity.UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                isCleared = false;
                Intent intent = new Intent(activity, Act_Home.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }
}
