/*
 * Drives the start and account flows (splash routing, login, registration, social sign-up, home
 * navigation, profile and password edits, token refusal) through real activities under
 * Robolectric, talking to the backend server the test support runs. Helpers hold the shared steps:
 * registered() leaves an account on the server but none on the device, loginScreen() fills the
 * form without clicking, and login() clicks, reads the next screen and closes everything. Results
 * are read by polling with until: next() pops the screen a screen started, and dialogMessage()
 * takes the latest visible alert that is not a progress dialog. Every test ends with all screens
 * closed by the @After method.
 */
package com.talvevik.spartanrace;

import static com.talvevik.spartanrace.TestSupport.open;
import static com.talvevik.spartanrace.TestSupport.shown;
import static com.talvevik.spartanrace.TestSupport.signUp;
import static com.talvevik.spartanrace.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.Act_Login;
import com.talvevik.spartanrace.activity.Act_Register;
import com.talvevik.spartanrace.activity.Act_Splash;
import com.talvevik.spartanrace.activity.BaseActivity;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.fragment.FeedsFragment;
import com.talvevik.spartanrace.fragment.ProfileFragment;
import com.talvevik.spartanrace.fragment.SearchFragment;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestError;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.LoginRequest;
import com.talvevik.spartanrace.request.RegisterRequest;
import com.talvevik.spartanrace.utils.SharedPreferencesUtils;
import com.talvevik.spartanrace.utils.TimeUtils;
import com.talvevik.spartanrace.view.EditTextWithClear;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubs.backend.BackendServer;

/** Start and account jobs, each through its screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Closing every screen after each test keeps activities and their pending work from one test
     * out of the next.
     */
    @After
    public void closeScreens() {
        TestSupport.closeAll();
    }

    @Test
    public void launcherRoutesToLoginWithoutUserAndHomeWithOne() throws Exception {
        // login() closes all screens, so the second splash is a new instance that reads the user
        // that login saved.
        assertEquals(Act_Login.class.getName(), next(open(Act_Splash.class)));
        login(registered(), "secret1");
        assertEquals(Act_Home.class.getName(), next(open(Act_Splash.class)));
    }

    @Test
    public void loginSavesUserAndOpensHome() throws Exception {
        // registered() clears the device's saved user, so whatever saved() returns afterwards was
        // written by this login.
        String email = registered();
        assertEquals(Act_Home.class.getName(), login(email, "secret1"));
        assertTrue(saved().isValid());
        assertEquals(email, saved().getEmail());
    }

    @Test
    public void wrongPasswordShowsServerRefusal() throws Exception {
        // Accounts from signUp have the password "secret1", so "wrong" reaches the server and is
        // refused there.
        Act_Login login = loginScreen(registered(), "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(RequestError.getMessageError(RequestError.LOGIN_ERROR), dialogMessage());
        // No started activity means the app stayed on the login screen after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(saved().isValid());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // The email need not belong to any account: the empty password is caught on the device
        // before a request is built.
        Act_Login login = loginScreen("someone@example.com", "");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.login_empty_password), dialogMessage());
        // no progress dialog: nothing was sent
        assertNull(login.getSupportFragmentManager().findFragmentByTag("BaseActivity"));
    }

    @Test
    public void forgotPasswordAsksServerForReset() throws Exception {
        // Only the email is filled in; the reset request does not need the password field.
        Act_Login login = loginScreen(registered(), "");
        login.findViewById(R.id.tvForgotPassword).performClick();
        assertEquals(login.getString(R.string.login_reset_sent), dialogMessage());
    }

    @Test
    public void registerSavesNewUserAndOpensHome() throws Exception {
        // The register click sends its request straight away, so the backend must already be
        // running when the screen opens.
        BackendServer.ensureStarted();
        Act_Register register = open(Act_Register.class);
        // nanoTime keeps the address unused on a server that keeps the accounts of earlier tests.
        String email = "new" + System.nanoTime() + "@example.com";
        type(register, R.id.et_display_name, "Newbie");
        type(register, R.id.etEmail, email);
        type(register, R.id.etPassword, "pw12345");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(Act_Home.class.getName(), next(register));
        assertEquals(email, saved().getEmail());
        assertEquals("Newbie", saved().getDisplayName());
    }

    @Test
    public void socialRegistrationCompletesFromTheSignInExtras() throws Exception {
        BackendServer.ensureStarted();
        String email = "social" + System.nanoTime() + "@example.com";
        // The extras carry what a social sign-in hands the register screen: a JSON record with the
        // names, a registration token and the provider type, so only the email is typed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Register.class)
                .putExtra("preregistrationRecord", "{\"givenName\":\"Sol\",\"familyName\":\"R\",\"displayName\":\"Sol R\"}")
                .putExtra("socialRegistrationToken", "token-1").putExtra("socialType", "janrain");
        Act_Register register = open(Act_Register.class, intent);
        type(register, R.id.etEmail, email);
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(Act_Home.class.getName(), next(register));
        // The saved display name is the record's displayName ("Sol R"), not built from givenName
        // and familyName.
        assertEquals("Sol R", saved().getDisplayName());
    }

    @Test
    public void socialSignInEndsAtTheSignInStandIn() throws Exception {
        Act_Login login = open(Act_Login.class);
        login.findViewById(R.id.btnSocial).performClick();
        // The social button's sign-in cannot finish in this environment and ends with the
        // login_failed dialog.
        assertEquals(login.getString(R.string.login_failed), dialogMessage());
    }

    @Test
    public void homeNavigationMovesBetweenSectionsAndExitsOnDoubleBack() throws Exception {
        signUp("Ann");
        Act_Home home = open(Act_Home.class);
        home.findViewById(R.id.show_search).performClick();
        assertTrue(shown(home) instanceof SearchFragment);
        shadowOf(Looper.getMainLooper()).idle(); // clicks are debounced until the next frame
        home.findViewById(R.id.show_profile).performClick();
        assertTrue(shown(home) instanceof ProfileFragment);
        // Back pops sections in reverse order of opening: profile, then search, then the feeds
        // section the home screen starts on.
        home.onBackPressed();
        assertTrue(shown(home) instanceof SearchFragment);
        home.onBackPressed();
        assertTrue(shown(home) instanceof FeedsFragment);
        // At the feeds root the first back only arms the exit and leaves the screen running; a
        // second back finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void editedProfileComesBackFromServer() throws Exception {
        signUp("Ann");
        Act_Home home = open(Act_Home.class);
        home.showProfile();
        // The profile fragment loads its user info asynchronously; editing starts only once
        // getUserInfoModel is non-null.
        until(() -> shown(home) instanceof ProfileFragment && ((ProfileFragment) shown(home)).getUserInfoModel() != null);
        home.showUpdateProfile();
        ((EditTextWithClear) shown(home).getView().findViewById(R.id.et_about)).setText("Mud and hills");
        // The edit_profile_saved toast is waited for, so the server has accepted the new about
        // text before the tab reloads.
        shadowOf(home).clickMenuItem(R.id.menu_save);
        until(() -> home.getString(R.string.edit_profile_saved).equals(ShadowToast.getTextOfLatestToast()));

        home.onBackPressed(); // the profile tab loads the profile again
        // profile_desc can be missing while the reloaded fragment builds its view, hence the null
        // check inside the poll.
        until(() -> {
            View about = shown(home).getView().findViewById(R.id.profile_desc);
            return about != null && "Mud and hills".equals(((TextView) about).getText().toString());
        });
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        // signUp leaves Ann saved on the device, so the home screen opens already logged in.
        String email = signUp("Ann").getEmail();
        Act_Home home = open(Act_Home.class);
        home.showUpdatePassword();
        View screen = shown(home).getView();
        ((EditTextWithClear) screen.findViewById(R.id.et_new_password)).setText("secret2");
        ((EditTextWithClear) screen.findViewById(R.id.et_confirm_password)).setText("secret2");
        screen.findViewById(R.id.btn_update_password).performClick();
        until(() -> home.getString(R.string.password_updated).equals(ShadowToast.getTextOfLatestToast()));
        // Closing the screens and clearing preferences makes the next login go through the login
        // screen with only the new password.
        TestSupport.closeAll();

        SharedPreferencesUtils.clear(RuntimeEnvironment.getApplication());
        assertEquals(Act_Home.class.getName(), login(email, "secret2"));
    }

    @Test
    public void tokenFailureLogsOutToLogin() throws Exception {
        BaseActivity.isCleared = false; // as in a fresh process
        UserLoginedInfo user = signUp("Ann");
        // The server refuses this token, so the home screen's first request fails with the token
        // error.
        user.setToken("revoked");
        TestSupport.as(user);
        // the home screen's first request is refused with -200
        assertEquals(Act_Login.class.getName(), next(open(Act_Home.class)));
        // The refusal also cleared the saved user, not just moved to the login screen.
        assertFalse(saved().isValid());
    }

    /** An account on the server, with no user saved on the device. */
    private static String registered() throws Exception {
        // signUp saves the new user on the device as well, which is why preferences are cleared
        // right after.
        String email = signUp("Ann").getEmail();
        SharedPreferencesUtils.clear(RuntimeEnvironment.getApplication());
        return email;
    }

    private static UserLoginedInfo saved() {
        // Loads from preferences on each call, so assertions see what was persisted rather than an
        // object held by the test.
        return UserLoginedInfo.load(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditTextWithClear) screen.findViewById(id)).setText(text);
    }

    /**
     * Leaves the login button unclicked so each test chooses which button to press.
     */
    private static Act_Login loginScreen(String email, String password) {
        Act_Login login = open(Act_Login.class);
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        return login;
    }

    /** Logs in through the login screen, closes it and returns the screen it opened. */
    private static String login(String email, String password) throws Exception {
        // Closing all screens after reading the next one means a later open() starts with no live
        // activities.
        Act_Login login = loginScreen(email, password);
        login.findViewById(R.id.btnLogin).performClick();
        String next = next(login);
        TestSupport.closeAll();
        return next;
    }

    /** Waits for the screen to start another one and returns that one's class name. */
    private static String next(Activity screen) throws Exception {
        // A one-element array lets the lambda keep the intent it found, since lambdas capture only
        // effectively final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each poll looks at a newer
        // start and the assignment keeps the match.
        until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // Returns the fully qualified class name, e.g. Act_Home's, for comparison with
        // Class.getName().
        return next[0].getComponent().getClassName();
    }

    /** The message of the dialog shown last, once it is not the progress dialog. */
    private static String dialogMessage() throws Exception {
        // ProgressDialog extends AlertDialog, so a request's progress dialog would otherwise be
        // read; isShowing skips dialogs already dismissed.
        until(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void storedLoginKeepsSocialFlagAndNoPasswordAndAnUnreadableChatTokenIsAnError() throws Exception {
        // The social-login flag must survive a save and a fresh get from storage.
        Context app = RuntimeEnvironment.getApplication();
        UserLoginedInfo user = signUp("Soc");
        user.setLoginSocial(true);
        user.save(app);
        assertTrue(UserLoginedInfo.get(app).isLoginSocial());

        // The stored login info keeps the email but must not contain the password text.
        SharedPreferencesUtils.saveUserNameAndPassInfo(app, "soc@example.com", "secret1");
        assertTrue(SharedPreferencesUtils.getUserNameAndPassInfo(app).contains("soc@example.com"));
        assertFalse(SharedPreferencesUtils.getUserNameAndPassInfo(app).contains("secret1"));

        // One-element array so the listener callback can hand the error code back to the test.
        final int[] error = {0};
        RegisterRequest register = new RegisterRequest("A", "B", "A B", "a@example.com", "", "secret1", "device", null);
        register.setBussinessListener(new SpartanBussinessListener() {
            @Override
            public void onRequestComplete(Request request) {
            }

            @Override
            public void onRequestError(Request request, int errorCode, String message) {
                error[0] = errorCode;
            }
        });
        // A profile reply whose chat_token the requests cannot read: registration reports
        // REQUEST_ERROR and login ends with no user info.
        JSONObject reply = new JSONObject("{\"profile\":{\"user_id\":\"u1\",\"chat_token\":\"plain\"}}");
        register.requestCompleted(reply);
        assertEquals(RequestError.REQUEST_ERROR, error[0]);
        LoginRequest login = new LoginRequest("a@example.com", "secret1", "device");
        login.requestCompleted(reply);
        assertNull(login.getUserLoginedInfo());
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyReached() {
        // Adding one day and then taking off 20 years gives a birth date whose 20th birthday is
        // tomorrow, so the age is still 19.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.DAY_OF_MONTH, 1); // turns 20 tomorrow
        birth.add(Calendar.YEAR, -20);
        // The date is formatted with a fixed Locale.US pattern so the day, month and year digits
        // do not depend on the device locale.
        String birthday = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(birth.getTime());
        assertEquals(19, TimeUtils.getYearOldInt(birthday));
        assertEquals("19", TimeUtils.getYearOld(birthday));
    }
}
