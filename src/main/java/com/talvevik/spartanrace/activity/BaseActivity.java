/*
 * Shared base for the app's screens. It binds optional toolbar, title, app bar and loading views
 * after setContentView, sets up the toolbar, and offers toast, progress dialog, loading and error
 * helpers. onCreate checks the launch extras for a pushed notification payload and, when one is
 * found, opens NotificationActivity. Between onStart and onStop the activity listens to
 * SystemMessageProcess and SmackHandlerEvent. Chat messages become saved recent threads plus an
 * EventBus event and a local notification, while system messages become feed notifications or a
 * forced logout. A touch outside a focused EditText hides the keyboard.
 */
package com.talvevik.spartanrace.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.chat.SmackHandlerEvent;
import com.talvevik.spartanrace.dataitem.NotificationItem;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.dataitem.XMPPInfo;
import com.talvevik.spartanrace.dialog.ProgressDialogFragment;
import com.talvevik.spartanrace.helper.ProfileLoader;
import com.talvevik.spartanrace.model.NotifyEvent;
import com.talvevik.spartanrace.network.SystemMessageProcess;
import com.talvevik.spartanrace.observer.SystemMessageObserver;
import com.talvevik.spartanrace.utils.SharedPreferencesUtils;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanraces.dbprovier.item.ChatItem;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;
import com.talvevik.spartanraces.dbprovier.item.TribeGroupItem;
import com.talvevik.spartanraces.smackcorechat.Config;
import com.wang.avi.AVLoadingIndicatorView;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements SystemMessageObserver,
		SmackHandlerEvent.SmackEventListener, SmackHandlerEvent.SmackConnectEventListener {
	private ProgressDialogFragment progressDialogFragment = null;
	/**
	 * Process-wide guard shared by every activity, so the token-failure logout in
	 * onKickoutCauseTokenHasInvalid runs once; nothing in this class sets it back to false.
	 */
	public static boolean isCleared = false;

	@BindView(R.id.toolbar)
	@Nullable
	Toolbar toolbar;

	@BindView(R.id.tv_title)
	@Nullable
	TextView tvTitle;

	@BindView(R.id.appbar)
	@Nullable
	AppBarLayout mAppBarLayout;

	@BindView(R.id.loading)
	@Nullable
	AVLoadingIndicatorView loading;

	/**
	 * Told when dispatchTouchEvent hides the keyboard; set through setKeyboardListener and may
	 * stay null.
	 */
	private KeyboardListener keyboardListener;

	/**
	 * Installs the toolbar, if the layout has one, as the action bar. It hides the built-in title,
	 * shows the text in tvTitle instead and turns on the up arrow. It leaves the action bar alone
	 * when neither a toolbar nor a theme action bar exists.
	 */
	public void initToolbar(String title) {
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setTitle(title);
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
	}

	/**
	 * Same setup without the up arrow; unlike initToolbar it does not set the action bar's own
	 * title.
	 */
	public void initToolbarNoBack(String title) {
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}

	/**
	 * Variant that draws the up arrow with the given drawable.
	 */
	public void initToolbar(String title, @DrawableRes int resIdBackButton) {
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(resIdBackButton);
		}
	}

	/**
	 * Used when the launch data is unusable: it tells the user, then closes the screen.
	 */
	protected void activityNotValidData() {
		showShortMessageByToast("Something wrong! Please try again.");
		finish();
	}

	protected void showBackIcon() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	/**
	 * Posts through UIThreadDispatch so it can be called from any thread; the toast is dropped if
	 * the activity is already finishing. The application context lets the toast outlive this
	 * activity.
	 */
	public void showShortMessageByToast(final String message) {
		UIThreadDispatch(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean getBooleanExtra(String key) {
		if (getIntent() == null)
			return false;
		return getIntent().getBooleanExtra(key, false);
	}

	/**
	 * Returns "" only when there is no intent; a missing key still yields null from
	 * Intent.getStringExtra.
	 */
	public String getStringExtra(String key) {
		if (getIntent() == null)
			return "";
		return getIntent().getStringExtra(key);
	}

	/**
	 * Unchecked generic: the caller's T must match the stored Parcelable, or a ClassCastException
	 * follows at the assignment.
	 */
	public <T> T getDataExtra(String key) {
		if (getIntent() == null)
			return null;
		return getIntent().getParcelableExtra(key);
	}

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A push payload arrives as a JSON string under PUSH_RECEIVE_EVENT. Only its "userdata"
		// object is used, to build the NotificationItem handed to NotificationActivity.
		if (getIntent() != null && getIntent().getExtras() != null) {
			String data = getIntent().getExtras().getString("PUSH_RECEIVE_EVENT");

			if (!TextUtils.isEmpty(data)) {
				try {
					JSONObject dataObject = new JSONObject(data);
					JSONObject userDataObject = dataObject.optJSONObject("userdata");

					if (userDataObject != null) {
						Intent intent = new Intent(BaseActivity.this, NotificationActivity.class);
						intent.putExtra("notification_item", new NotificationItem(userDataObject));
						startActivity(intent);

						// Only the splash screen closes itself here; any other screen stays in the
						// back stack beneath NotificationActivity.
						if (BaseActivity.this instanceof Act_Splash) {
							finish();
						}
					}

				} catch (Exception e) {
					// Malformed JSON is only printed, and the screen carries on normally.
					e.printStackTrace();
				}
			}

			// Logs every non-null extra as key, value and runtime class, for any launch that has
			// extras.
			Bundle bundle = getIntent().getExtras();
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value != null) {
					Log.d("NotificationActivity", String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
				}
			}
		}

		Log.d("Current Activity:", this.getClass().getSimpleName());

		// Computes a SHA digest of each signing certificate of this package and logs it in Base64.
		// If the package or the algorithm cannot be found, the error is ignored.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.talvevik.spartanrace",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		super.setContentView(layoutResID);
		ButterKnife.bind(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration is tied to the visible lifetime: onStop undoes each step, so a stopped
		// activity gets no chat or system callbacks.
		SystemMessageProcess.getInstance().addObserver(this);
		SmackHandlerEvent.getInstance().setSmackConnectEventListener(this);
		SmackHandlerEvent.getInstance().setSmackEventListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SystemMessageProcess.getInstance().deleteObserver(this);
		SmackHandlerEvent.getInstance().removeSmackConnectEventListener(this);
		SmackHandlerEvent.getInstance().removeSmackEventListener(this);
		// Also hides any progress dialog or loading indicator still open when the screen leaves
		// view.
		closeLoading();
	}

	@Override
	public void onSentMessage(String jid, String mappingId, String messageId, String content) {

	}

	@Override
	public void onNewMessage(ChatItem chatItem) {
		// Messages with no chat type are ignored; the others are stored as unread through
		// updateMessage.
		Log.d("Notify log", "New message recieved");
		if (chatItem.getChatType() != null)
			updateMessage(chatItem, false);
	}

	private void updateNotify(ChatItem chatItem) {
	}

	@Override
	public void onNewRoster(Object data) {

	}

	@Override
	public void onItemRecevied(String action, Object data) {

	}

	@Override
	public void onMessageRecived(final String requestType, final Object data) {
		// On "token_fail" the user is logged out. On "notification" with a NotificationItem, the
		// sender's profile is loaded asynchronously and the text is built on the UI thread. A null
		// profile posts nothing; an unrecognised action still posts a notification with empty
		// text.
		if ("token_fail".equals(requestType)) {
			onKickoutCauseTokenHasInvalid();
		} else if ("xmpp_info".equals(requestType) && data instanceof XMPPInfo) {
			// The chat credentials the server sends after sign-in: the chat signs in with them.
			SmackHandlerEvent.getInstance().putLoginInfo(((XMPPInfo) data).getJid(), ((XMPPInfo) data).getPassword(),
					UserLoginedInfo.get(this).getDisplayName());
			UserLoginedInfo.get(this).clearUserInfo();
			SmackHandlerEvent.getInstance().connectAndLogin();
		} else if ("notification".equals(requestType)) {
			if (data instanceof NotificationItem) {
				final NotificationItem notificationItem = (NotificationItem) data;
				ProfileLoader.getProfile(notificationItem.from_uid, new ProfileLoader.ProfileCallBack() {
					@Override
					public void onProfile(final ProfileInfoItem profileInfoItem) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (profileInfoItem != null) {
									String message = "";
									if ("like".equals(notificationItem.action)) {
										message = profileInfoItem.getDisplayName() + " liked your feed.";
									} else if ("comment".equals(notificationItem.action)) {
										message = profileInfoItem.getDisplayName() + " comment on your feed.";
									} else if ("follow".equals(notificationItem.action)) {
										message = profileInfoItem.getDisplayName() + " just started following you.";
									} else if ("join_workout".equals(notificationItem.action)) {
										message = profileInfoItem.getDisplayName() + " joined your workout.";
									}
									buildNotification(BaseActivity.this
											, getString(R.string.app_name), message, notificationItem);
								}

							}
						});
					}
				});
			}
		}
	}

	/**
	 * Folds the string into a value in [0, M). Each group of four chars adds c0 + c1*256 +
	 * c2*65536 + c3*16777216, and the leftover tail is added the same way; the absolute sum is
	 * then taken modulo M. With M = 16 only the first char of each group counts, because the other
	 * weights are multiples of 16. For example, "abcde" gives 'a' (97) + 'e' (101) = 198, and 198
	 * % 16 = 6. An empty string gives 0.
	 */
	public static long sfold(String s, int M) {
		int intLength = s.length() / 4;
		long sum = 0;
		for (int j = 0; j < intLength; j++) {
			char c[] = s.substring(j * 4, (j * 4) + 4).toCharArray();
			long mult = 1;
			for (int k = 0; k < c.length; k++) {
				sum += c[k] * mult;
				mult *= 256;
			}
		}

		char c[] = s.substring(intLength * 4).toCharArray();
		long mult = 1;
		for (int k = 0; k < c.length; k++) {
			sum += c[k] * mult;
			mult *= 256;
		}

		return (Math.abs(sum) % M);
	}

	public static int genNotificationId(Object nId) {
		// Maps an id to one of 16 values (0 to 15), or -1 for null. A later notification whose id
		// folds to the same value therefore replaces the earlier one in the shade.
		return nId != null ? (int) sfold(nId.toString(), 16) : -1;
	}

	/**
	 * Posts a system notification that opens NotificationActivity with the item and its nId. It is
	 * skipped when the activity is null or finishing, and any exception is only printed.
	 */
	public static void buildNotification(Activity mActivity, String title, String message, NotificationItem notificationItem) {
		try {
			if (mActivity != null && !mActivity.isFinishing()) {
				final NotificationManager mgr = (NotificationManager) mActivity.getSystemService(
						Context.NOTIFICATION_SERVICE);

				Notification note = new NotificationCompat.Builder(mActivity)
						.setSmallIcon(R.drawable.ic_home_normal)
						.setContentTitle(title)
						.setContentText(message)
						.setAutoCancel(true)
						.build();

				Intent intent = new Intent(mActivity, NotificationActivity.class);
				intent.putExtra("nId", notificationItem.nId);
				intent.putExtra("notification_item", notificationItem);
				// REORDER_TO_FRONT brings an existing NotificationActivity forward instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				// Using the millisecond time as the request code usually gives each notification
				// its own PendingIntent, so FLAG_UPDATE_CURRENT does not rewrite the extras of an
				// earlier one.
				note.contentIntent = PendingIntent.getActivity(mActivity,
						(int) System.currentTimeMillis(),
						intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				note.defaults |= Notification.DEFAULT_LIGHTS;
				note.defaults |= Notification.DEFAULT_SOUND;
				note.defaults |= Notification.DEFAULT_VIBRATE;
				note.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
				note.flags |= Notification.FLAG_AUTO_CANCEL;

				// The id passed to notify comes from genNotificationId, not nId itself, so it
				// falls in 0 to 15.
				int notificationId = genNotificationId(notificationItem.nId);
				Log.d("buildNotification", "notificationItem.nId: " + notificationItem.nId);
				Log.d("buildNotification", "notificationItem.nId-->id: " + notificationId);
				mgr.notify(notificationId, note);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onConnecting() {

	}

	@Override
	public void onReconnecting() {

	}

	@Override
	public void onDiscontected() {

	}

	@Override
	public void onAuthed() {

	}

	/**
	 * Runs only for the first token failure in the process. It clears stored login data,
	 * disconnects chat, wipes shared preferences and clears user info again, in that order. It
	 * then opens the login screen and closes this one.
	 */
	public void onKickoutCauseTokenHasInvalid() {
		if (!isCleared) {
			isCleared = true;
			UserLoginedInfo.get(this).clear(this);
			SmackHandlerEvent.getInstance().disconnect();
			SharedPreferencesUtils.clear(SpartanApp.getAppContext());
			UserLoginedInfo.get(this).clearUserInfo();
			Intent intent = new Intent(this, Act_Login.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Each call creates a new ProgressDialogFragment and overwrites the field, so closeLoading
	 * dismisses only the most recently shown dialog.
	 */
	public void showLoading(final boolean isCancelable) {
		synchronized (BaseActivity.class) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialogFragment = new ProgressDialogFragment();
					progressDialogFragment.setCancelable(isCancelable);
					progressDialogFragment.show(BaseActivity.this.getSupportFragmentManager(),
							BaseActivity.class.getSimpleName());

				}
			});

		}

	}

	/**
	 * Quietly drops a null runnable, and any work posted after the activity began finishing.
	 */
	protected void UIThreadDispatch(Runnable runnable) {
		if (null != runnable && !isFinishing()) {
			runOnUiThread(runnable);
		}
	}

	/**
	 * Looks up loading_layout inside the given parent, or in the whole activity when the parent is
	 * null. INVISIBLE keeps the space the view takes in the layout.
	 */
	public void toggleLoading(View listviewParent, boolean toggle) {
		View loading;
		if (listviewParent != null) {
			loading = listviewParent.findViewById(R.id.loading_layout);
		} else {
			loading = findViewById(R.id.loading_layout);
		}
		if (loading != null) {
			loading.setVisibility(toggle ? View.VISIBLE : View.INVISIBLE);
		}

	}

	/**
	 * With a parent, tv_error there is shown directly. Without one, the vs_error container is
	 * shown and tv_error inside it gets the message. Showing an error always hides the loading
	 * view first, while hiding affects only the looked-up view.
	 */
	public void toggleError(View listviewParent, boolean toggle, String msg) {
		View error;
		if (listviewParent != null) {
			error = listviewParent.findViewById(R.id.tv_error);
		} else {
			error = findViewById(R.id.vs_error);
		}
		if (toggle) {
			toggleLoading(listviewParent, false);
			if (error != null) {
				error.setVisibility(View.VISIBLE);
				error = error.findViewById(R.id.tv_error);
				if (error instanceof TextView) {
					error.setVisibility(View.VISIBLE);
					((TextView) error).setText(msg);
				}
			}
		} else {
			if (error != null) {
				error.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the keyboard when a release or a drag lands outside the focused EditText. Screens of
	 * type Act_ThreadChat and web views' own edit fields are left alone.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Get current focused view
		View v = getCurrentFocus();

		if (!(this instanceof Act_ThreadChat)) {
			// Check if we need to handle the event on ACTION_UP or ACTION_MOVE
			if (v != null && (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_MOVE)
					&& v instanceof EditText && !v.getClass()
					.getName().startsWith("android.webkit.")) {

				// Get the focused view's location on screen
				int scrcoords[] = new int[2];
				v.getLocationOnScreen(scrcoords);

				// Calculate the point and move amount
				float x = ev.getRawX() + v.getLeft() - scrcoords[0];
				float y = ev.getRawY() + v.getTop() - scrcoords[1];

				// Both coordinates are now in the parent's space, like getLeft and getRight.
				// Example: an EditText at screen x 100 with left 20 and right 220; a touch at raw
				// x 350 gives 350 + 20 - 100 = 270, which is past 220, so the keyboard is hidden.
				if (x < v.getLeft() || x > v.getRight() || y < v.getTop()
						|| y > v.getBottom()) {
					CommonUtils.hideKeyboard(this, v);
					if (keyboardListener != null) {
						keyboardListener.onCloseKeyboard();
					}
				}
			}
		}

		// Continue the regular dispatchTouchEvent
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Callback for screens that need to react when an outside touch hides the keyboard.
	 */
	public interface KeyboardListener {
		void onCloseKeyboard();
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The message menu item opens the recent-threads screen. The event is still passed to
		// super, so the return value comes from AppCompatActivity.
		if (item.getItemId() == R.id.menu_message) {
			startActivity(new Intent(this, Act_RecentThread.class));
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Turns an incoming chat message into a recent-thread entry. A group sender (jid containing
	 * Config.HOST_GROUP) supplies the chat name and image; any other sender supplies its name and
	 * avatar. Saving runs on a background thread. Afterwards, on the main thread, a NotifyEvent is
	 * posted on EventBus and a local notification is shown.
	 */
	void updateMessage(final ChatItem data, final boolean isRead) {
		final TribeGroupItem newTribe = new TribeGroupItem();
		if (data.getSenderJid().contains(Config.HOST_GROUP)) {
			newTribe.name = data.getChatName();
			newTribe.avatar = data.getImageUrlChat();
			newTribe.timeStamp = data.getTimeStamp();
		} else {
			newTribe.personalUserAvatar = data.getSenderAvatar();
			newTribe.personalUserDisplay = data.getSenderName();
			newTribe.timeStamp = data.getTimeStamp();
		}

		if (data.getSenderJid() != null) {
			// Drops the resource after '/', so "a@b/c" becomes "a@b"; a jid without '/' is kept
			// whole.
			String[] slitID = data.getSenderJid().split("/");
			if (slitID != null && slitID.length > 0) {
				newTribe.setJidGroup(slitID[0]);
			}
		}

		// Photos get a summary text built from the sender name; every other type is stored as TEXT
		// with the raw message.
		if (data.getChatType() == ChatItem.ChatType.PHOTO) {
			newTribe.chatType = ChatItem.ChatType.PHOTO;
			newTribe.desc = data.getSenderName() + " sent a photo";
		} else {
			newTribe.chatType = ChatItem.ChatType.TEXT;
			newTribe.desc = data.getMessage();
		}
		newTribe.setRead(isRead);
		AsyncTask<Void, Void, Void> saveMessage = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				Act_RecentThread.updateMessage(BaseActivity.this, newTribe, data.getMessage());
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

				EventBus.getDefault().post(new NotifyEvent(data));
				Utils.buildNotification(BaseActivity.this, "Spartan Race", "You have new message");

			}
		};
		saveMessage.execute();
	}

	/**
	 * Shows only the bound indicator, if the layout has one; unlike showLoading(boolean) it opens
	 * no dialog.
	 */
	public void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading != null) {
					loading.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * dismissAllowingStateLoss lets the dialog be dismissed even after state was saved, as when
	 * this is called from onStop; any exception is ignored.
	 */
	public void closeLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (progressDialogFragment != null) {
						progressDialogFragment.dismissAllowingStateLoss();
					}

					if (loading != null) {
						loading.setVisibility(View.INVISIBLE);
					}

				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * The neutral button has no listener, so pressing it only dismisses the dialog.
	 */
	protected void showWarning(final String title, final String message, final String neutralMsg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(BaseActivity.this)
						.setTitle(title)
						.setMessage(message)
						.setNeutralButton(neutralMsg, null)
						.show();
			}
		});
	}

	@Override
	public void chatReceviedMessage(String body, String stanzaId, String from, String to, ChatItem.ChatType type) {

	}

	@Override
	public void onReceivedInvite() {

	}
}
