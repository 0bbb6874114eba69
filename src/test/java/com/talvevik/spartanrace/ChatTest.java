/*
 * Runs the app's chat under Robolectric against an XMPP server set up by the test support: the
 * app's user logs in on Act_Login, the server then sends chat credentials, the app posts a start
 * for SmackService, and chatStarts builds that service by hand and waits for it to authenticate.
 * The other party is a plain Smack XMPPTCPConnection from peer(), and send() writes message bodies
 * the way the app writes ChatItem JSON. State crosses tests through the SmackHandlerEvent
 * singleton, which @Before replaces by reflection, and through the peers, the service controller
 * and the timestamp kept in fields. @After disconnects the handler, destroys the service if one is
 * held and disconnects every peer.
 */
package com.talvevik.spartanrace;

import static com.talvevik.spartanrace.TestSupport.open;
import static com.talvevik.spartanrace.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.talvevik.spartanrace.activity.Act_AddTribe;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.Act_Login;
import com.talvevik.spartanrace.activity.Act_Recommendation;
import com.talvevik.spartanrace.activity.Act_RecentThread;
import com.talvevik.spartanrace.activity.Act_Splash;
import com.talvevik.spartanrace.activity.Act_ThreadChat;
import com.talvevik.spartanrace.activity.Act_Tribes;
import com.talvevik.spartanrace.adapter.ChatAdapter;
import com.talvevik.spartanrace.adapter.TribesStickyAdapter;
import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.chat.SmackHandlerEvent;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.dataitem.XMPPInfo;
import com.talvevik.spartanrace.dialog.ChooseTargetMember;
import com.talvevik.spartanrace.fragment.search.SearchTribeFragment;
import com.talvevik.spartanrace.network.AmazonS3UploadItem;
import com.talvevik.spartanrace.network.SystemMessageProcess;
import com.talvevik.spartanrace.observer.SystemMessageObserver;
import com.talvevik.spartanrace.request.FollowUserRequest;
import com.talvevik.spartanrace.request.UnFollowUserRequest;
import com.talvevik.spartanrace.utils.GlobalData;
import com.talvevik.spartanrace.utils.SharedPreferencesUtils;
import com.talvevik.spartanrace.view.EditTextWithClear;
import com.talvevik.spartanraces.dbprovier.DBManager;
import com.talvevik.spartanraces.dbprovier.item.ChatItem;
import com.talvevik.spartanraces.dbprovier.item.TribeGroupItem;
import com.talvevik.spartanraces.smackcorechat.Config;
import com.talvevik.spartanraces.smackcorechat.SmackConnection;
import com.talvevik.spartanraces.smackcorechat.SmackService;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.xdata.Form;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Chat against the chat server stand-in: the app's user signs in through the app and its chat
 * service; the other user is a plain XMPP connection (test code only, one chat service per app).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The Robolectric application of the running test; services, preferences and notifications are
     * all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every connection opened by peer(), so signOut can disconnect each one.
     */
    private final List<XMPPTCPConnection> peers = new ArrayList<>();
    /**
     * Set by chatStarts; null when a test never signed in or destroyed the service itself, which
     * signOut checks before destroying.
     */
    private ServiceController<SmackService> chat;
    /**
     * The last timestamp send() used; it only grows, so messages sent in a row keep their order by
     * time.
     */
    private long stamp;

    /** One app per process: the chat handler made for an earlier test's app is replaced. */
    @Before
    public void chatHandlerForThisApp() throws Exception {
        // Nulling the static mInstance first lets init create a handler bound to this test's
        // application instead of keeping the earlier one.
        java.lang.reflect.Field instance = SmackHandlerEvent.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SmackHandlerEvent.init(app);
    }

    @After
    public void signOut() {
        TestSupport.closeAll();
        SmackHandlerEvent.getInstance().disconnect();
        if (chat != null) chat.destroy();
        for (XMPPTCPConnection peer : peers) peer.disconnect();
    }

    @Test
    public void chatSignsInAfterLogin() throws Exception {
        UserLoginedInfo me = signIn("Cy");
        // getState is static, so the state is read without a reference to the running service.
        assertEquals(SmackConnection.ConnectionState.CONNECTED, SmackService.getState());
        // The jid the server issued at registration is the one the app saved as its chat jid.
        assertEquals(me.getJid(), UserLoginedInfo.load(app).getXmppJid());
    }

    @Test
    public void chatSignsInAgainWhenTheAppStartsWithTheSavedUser() throws Exception {
        UserLoginedInfo bo = user("Bo");
        UserLoginedInfo al = signIn("Al");
        // the app ends; its next start finds Al saved
        SmackHandlerEvent.getInstance().disconnect();
        chat.destroy();
        chatHandlerForThisApp();
        // The splash screen's started intent is passed to Home, as a normal launch with a saved
        // user would do.
        Act_Splash splash = open(Act_Splash.class);
        open(Act_Home.class, shadowOf(splash).getNextStartedActivity());
        // No extra condition is needed: with Al saved, opening Home alone makes the app start the
        // chat service.
        chatStarts(() -> true);
        send(peer(bo), al.getJid(), Message.Type.chat, "welcome back", null);
        until(() -> SharedPreferencesUtils.getThreadChat(app).contains("welcome back"));
    }

    @Test
    public void receivedVoiceMessageIsDownloaded() throws Exception {
        UserLoginedInfo bo = user("Bo");
        UserLoginedInfo al = signIn("Al");
        // A real three-byte file is uploaded so the message's item key points at content the app
        // can download and compare.
        File recorded = File.createTempFile("voice", ".m4a");
        Files.write(recorded.toPath(), new byte[]{1, 2, 3});
        AmazonS3UploadItem upload = new AmazonS3UploadItem(recorded.getPath());
        upload.setIsVideoFile(true);
        upload.upload();
        // The adapter's live list is kept and polled below, so the download state is seen as it
        // changes.
        List<ChatItem> shown = shown(threadWith(bo));
        ChatItem voice = new ChatItem();
        voice.setChatType(ChatItem.ChatType.AUDIO);
        voice.setMessage("voice");
        voice.setParam(new JSONObject());
        voice.setAmazonS3ItemKey(upload.getKey());
        voice.setTimeStamp(System.currentTimeMillis());
        Message message = new Message(al.getJid(), Message.Type.chat);
        // The body is the app's own ChatItem JSON with sender display "Bo R" and no tribe, as a
        // one-to-one voice message.
        message.setBody(voice.toJson("Bo R", "", null).toString());
        peer(bo).sendStanza(message);
        // Waits for exactly one shown message whose download finished, then compares the file it
        // was saved to byte for byte.
        until(() -> shown.size() == 1 && shown.get(0).getChatState() == ChatItem.ChatState.DOWNLOADED);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(shown.get(0).getLocalFilePath()).toPath()));
    }

    @Test
    public void locationMessageWaitsForAFix() throws Exception {
        // Only signUp is used, so no chat service runs; Al, signed up last, is the app's current
        // user.
        UserLoginedInfo bo = TestSupport.signUp("Bo");
        UserLoginedInfo al = TestSupport.signUp("Al");
        Act_ThreadChat thread = threadWith(bo);
        GlobalData.currentLocation = new Location("SpartanLocation"); // as at start, before any fix
        thread.findViewById(R.id.btnAttach).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // A Location with no fix makes the app refuse with chat_no_location and add nothing to the
        // thread.
        assertEquals(app.getString(R.string.chat_no_location), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(thread).isEmpty());

        Location fix = new Location("network");
        fix.setLatitude(42.36);
        GlobalData.currentLocation = fix;
        thread.findViewById(R.id.btnAttach).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // With a fix set, the new message carries its latitude, 42.36.
        assertEquals(42.36, shown(thread).get(0).getLocationLat(), 0);
        until(() -> stored(al, bo.getJid()).equals(":SENDING")); // its store ends before the next test
    }

    @Test
    public void messageArrivingElsewhereLandsInThreadCacheWithNotification() throws Exception {
        UserLoginedInfo bo = user("Bo");
        UserLoginedInfo al = signIn("Al");
        // Another screen is open, so the message is not for a thread on screen and goes to the
        // thread cache and a notification.
        open(Act_Recommendation.class);
        send(peer(bo), al.getJid(), Message.Type.chat, "are you there", null);

        until(() -> SharedPreferencesUtils.getThreadChat(app).contains("are you there"));
        TribeGroupItem thread = new Gson().fromJson(SharedPreferencesUtils.getThreadChat(app),
                Act_RecentThread.DBThreadChatItem.class).tribeGroupItems.get(0);
        // The cached thread is Bo's jid with his display name, the message as its description and
        // not yet read.
        assertEquals(bo.getJid() + "|Bo R|are you there|false",
                thread.getJidGroup() + "|" + thread.personalUserDisplay + "|" + thread.desc + "|" + thread.isRead());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("You have new message", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void offlineMessageArrivesAtSignIn() throws Exception {
        UserLoginedInfo bo = user("Bo");
        UserLoginedInfo al = user("Al");
        // Bo sends before Al's app ever signs in; the server keeps the message until Al's chat
        // service connects, and signIn holds the login screen open until it reaches the thread
        // cache.
        send(peer(bo), al.getJid(), Message.Type.chat, "while you were away", null);
        signIn(al, () -> SharedPreferencesUtils.getThreadChat(app).contains("while you were away"));
    }

    @Test
    public void oneToOneThreadShowsHistoryPagesLiveMessagesAndStoresThem() throws Exception {
        UserLoginedInfo bo = user("Bo");
        UserLoginedInfo al = signIn("Al");
        XMPPTCPConnection b = peer(bo);
        List<String> boGot = inbox(b);
        List<String> expected = new ArrayList<>();
        // 32 messages, more than the 30 the thread shows as its first page, so a second page is
        // needed.
        for (int i = 1; i <= 32; i++) {
            send(b, al.getJid(), Message.Type.chat, "m" + i, null);
            expected.add("m" + i);
        }
        // The ping round trip returns only after the server has handled the 32 messages sent
        // before it on the same stream.
        PingManager.getInstanceFor(b).pingMyServer();

        // the server's recent threads list Bo's thread with his name and last message
        SpartanApp.needLoadRecentThread = true;
        Act_RecentThread threads = open(Act_RecentThread.class);
        RecyclerView list = (RecyclerView) threads.findViewById(R.id.recyclerview);
        // The row shows Bo's display name and his newest message, m32.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && "Bo R|m32".equals(TestSupport.text(list.getChildAt(0), R.id.tv_name) + "|"
                + TestSupport.text(list.getChildAt(0), R.id.tv_content)));
        list.getChildAt(0).findViewById(R.id.ll_root).performClick();
        Act_ThreadChat thread = opened(Act_ThreadChat.class);

        // the latest page of the history, then the page before it when scrolled to the top
        RecyclerView messages = (RecyclerView) thread.findViewById(R.id.recyclerview);
        until(() -> contents(messages).size() == 30);
        // The first page is the newest 30, m3 to m32, which is expected.subList(2, 32).
        assertEquals(expected.subList(2, 32), contents(messages));
        // Each poll scrolls down a little and then far up, to reach the top again and request the
        // older page until m1 and m2 are added.
        until(() -> {
            messages.scrollBy(0, 100);
            messages.scrollBy(0, -100000);
            return contents(messages).size() == 32;
        });
        assertEquals(expected, contents(messages));

        // a live message arrives and is stored; a reply goes out, is stored and marked sent
        send(b, al.getJid(), Message.Type.chat, "live", null);
        // The live message is added after the 32 from the history.
        until(() -> contents(messages).size() == 33);
        ((EditText) thread.findViewById(R.id.edt_chat)).setText("hello Bo");
        thread.findViewById(R.id.btnSendChat).performClick();
        until(() -> boGot.contains("hello Bo"));
        expected.add("live");
        expected.add("hello Bo");
        assertEquals(expected, contents(messages));
        // Only the messages of this session are in the store: the received one with state NONE,
        // the reply SENT once it went out; the 32 history messages are not stored.
        until(() -> stored(al, bo.getJid()).equals("live:NONE|hello Bo:SENT"));
    }

    @Test
    public void tribeIsListedSearchedJoinedGroupMessagesGoBothWaysAndLeaving() throws Exception {
        UserLoginedInfo bo = user("Bo");
        UserLoginedInfo al = signIn("Al");
        XMPPTCPConnection b = peer(bo);
        List<String> boGot = inbox(b);
        // nanoTime keeps the room name and jid unused on a server that keeps rooms from earlier
        // tests.
        String name = "Hills" + System.nanoTime();
        MultiUserChat room = MultiUserChatManager.getInstanceFor(b).getMultiUserChat("t" + System.nanoTime() + "@" + Config.HOST_GROUP);
        room.create(bo.getJid());
        Form form = room.getConfigurationForm().createAnswerForm();
        form.setAnswer("muc#roomconfig_roomname", name);
        // The room description is JSON with a text and the owner's user id, which the tribe list
        // reads.
        form.setAnswer("muc#roomconfig_roomdesc", "{\"desc\":\"hill runs\",\"owner\":\"" + bo.getUserId() + "\"}");
        // A persistent room outlives its creator's session, so the app can list and join it.
        form.setAnswer("muc#roomconfig_persistentroom", true);
        room.sendConfigurationForm(form);

        // listed among the public tribes
        Act_Tribes tribes = open(Act_Tribes.class);
        until(() -> tribe(tribes, name) != null);
        // isCommon is true for a public tribe that Al does not own.
        assertTrue(tribe(tribes, name).isCommon());

        // found by the tribe search and joined from there
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SearchTribeFragment.newInstance(name)).commitNow();
        RecyclerView found = (RecyclerView) host.findViewById(R.id.recyclerview);
        until(() -> found.getAdapter() != null && found.getChildCount() == 1);
        assertEquals(name, TestSupport.text(found.getChildAt(0), R.id.tv_name));
        found.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Act_ThreadChat thread = opened(Act_ThreadChat.class);
        // Membership is checked on the server's member list, not in the app.
        assertTrue(members(room).contains(al.getJid()));

        // group messages both ways
        RecyclerView messages = (RecyclerView) thread.findViewById(R.id.recyclerview);
        ((EditText) thread.findViewById(R.id.edt_chat)).setText("hi tribe");
        thread.findViewById(R.id.btnSendChat).performClick();
        until(() -> boGot.contains("hi tribe"));
        // A group message to the room jid, carrying the tribe name as the app's group messages do.
        send(b, room.getRoom(), Message.Type.groupchat, "hey Al", name);
        until(() -> contents(messages).contains("hey Al"));
        // Each message appears once, in order: the own message is not shown a second time when the
        // room sends it back.
        assertEquals("[hi tribe, hey Al]", contents(messages).toString());

        // leaving drops the membership on the server
        shadowOf(thread).clickMenuItem(R.id.menu_leave);
        until(thread::isFinishing);
        // Leaving removes Al's member affiliation on the server, not only the thread screen.
        assertFalse(members(room).contains(al.getJid()));
        room.destroy("done", null);
    }

    @Test
    public void ownTribeIsCreatedWithInvitedMembersAndDeleted() throws Exception {
        UserLoginedInfo bo = user("Bo");
        UserLoginedInfo al = signIn("Al");
        // Following Bo makes him the only user the member picker lists, hence one row below.
        TestSupport.call(new FollowUserRequest(bo.getUserId()));
        XMPPTCPConnection b = peer(bo);
        List<String> invitedTo = new CopyOnWriteArrayList<>();
        // Records the room jid of each invitation Bo receives.
        MultiUserChatManager.getInstanceFor(b).addInvitationListener(
                (conn, room, inviter, reason, password, message) -> invitedTo.add(room.getRoom()));

        Act_Tribes tribes = open(Act_Tribes.class);
        shadowOf(tribes).clickMenuItem(R.id.menu_create);
        Act_AddTribe add = opened(Act_AddTribe.class);
        String name = "Own" + System.nanoTime();
        ((EditText) add.findViewById(R.id.edt_name)).setText(name);
        ((EditText) add.findViewById(R.id.edt_desc)).setText("mud runs");
        add.findViewById(R.id.edt_members).performClick();
        // Runs the pending transaction so the picker dialog fragment exists and can be found by
        // tag.
        add.getSupportFragmentManager().executePendingTransactions();
        ChooseTargetMember picker = (ChooseTargetMember) add.getSupportFragmentManager()
                .findFragmentByTag(ChooseTargetMember.class.getSimpleName());
        RecyclerView members = (RecyclerView) picker.getDialog().findViewById(R.id.rvChooseMember);
        until(() -> members.getChildCount() == 1);
        members.getChildAt(0).performClick();
        picker.getDialog().findViewById(R.id.btnDone).performClick();
        // The members field shows the chosen users' display names.
        assertEquals("Bo R", ((EditText) add.findViewById(R.id.edt_members)).getText().toString());
        add.findViewById(R.id.btn_create).performClick();

        // created: Bo is invited, the tribes list shows it as an own tribe
        until(add::isFinishing);
        until(() -> tribe(tribes, name) != null && invitedTo.size() == 1);
        TribeGroupItem own = tribe(tribes, name);
        // Built as one string so one assertion checks all four: the invited room is the new
        // tribe's jid, not public, owned by Al, with the typed description.
        assertEquals(own.getJidGroup() + "|false|" + al.getUserId() + "|mud runs",
                invitedTo.get(0) + "|" + own.isCommon() + "|" + own.owner + "|" + own.desc);

        // deleted from the list: the room is gone from the server
        TribesStickyAdapter adapter = (TribesStickyAdapter) ((StickyListHeadersListView) tribes.findViewById(R.id.stickyListView)).getAdapter();
        // getView with no recycled view builds the row for the own tribe, whose delete control is
        // then clicked.
        adapter.getView(adapter.getTribeGroupItems().indexOf(own), null, null).findViewById(R.id.tv_delete).performClick();
        until(() -> tribe(tribes, name) == null);
        List<String> rooms = new ArrayList<>();
        // The room list is asked of the server, so the check covers deletion on the server and not
        // just in the list.
        for (HostedRoom hosted : MultiUserChatManager.getInstanceFor(b).getHostedRooms(Config.HOST_GROUP)) rooms.add(hosted.getJid());
        assertFalse(rooms.contains(own.getJidGroup()));
    }

    /**
     * Logs a new user in on the login screen: the chat credentials the server then sends start the
     * app's chat service, which signs in to the chat server.
     */
    private UserLoginedInfo signIn(String name) throws Exception {
        // Registers a new user, then logs in with no extra condition to wait for.
        return signIn(user(name), () -> true);
    }

    /** Signs the registered user in, and keeps the login screen open until done holds. */
    private UserLoginedInfo signIn(UserLoginedInfo user, Callable<Boolean> done) throws Exception {
        TestSupport.chatServer();
        Act_Login login = open(Act_Login.class);
        ((EditTextWithClear) login.findViewById(R.id.etEmail)).setText(user.getEmail());
        ((EditTextWithClear) login.findViewById(R.id.etPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // the chat service starts once the credentials the server sent after login are stored
        chatStarts(() -> user.getJid().equals(PreferenceManager.getDefaultSharedPreferences(app).getString("xmpp_jid", "")));
        until(done);
        // The login screen is closed only after done holds, so work it started for the condition
        // can finish.
        TestSupport.closeAll();
        // Returns the user as saved by the login, including the chat jid.
        return UserLoginedInfo.load(app);
    }

    /** Once ready holds, runs the chat service the app started and waits until it has signed in. */
    private void chatStarts(Callable<Boolean> ready) throws Exception {
        final AtomicBoolean authed = new AtomicBoolean();
        // The listener is set before the service is built, so its onAuthed call cannot be missed;
        // the other callbacks are ignored.
        SmackHandlerEvent.getInstance().setSmackConnectEventListener(new SmackHandlerEvent.SmackConnectEventListener() {
            @Override public void onConnected() { }
            @Override public void onAuthed() { authed.set(true); }
            @Override public void onConnecting() { }
            @Override public void onDiscontected() { }
            @Override public void onReconnecting() { }
        });
        final Intent[] started = new Intent[1];
        // getNextStartedService removes each intent it returns, so starts of other services are
        // dropped until SmackService's appears.
        until(() -> ready.call() && (started[0] = shadowOf(app).getNextStartedService()) != null
                && started[0].getComponent().getClassName().equals(SmackService.class.getName()));
        // Robolectric does not run a started service by itself; it is built from the app's own
        // intent with flags 0 and start id 1.
        chat = Robolectric.buildService(SmackService.class, started[0]).create().startCommand(0, 1);
        until(authed::get);
    }

    /** Registers a user through the app; the chat credentials it is sent reach no screen. */
    private static UserLoginedInfo user(String name) throws Exception {
        final List<String> sent = new CopyOnWriteArrayList<>();
        // The observer collects the jid of every XMPPInfo the app is sent, so the wait below knows
        // this user's chat account exists.
        SystemMessageObserver credentials = (type, data) -> {
            if (data instanceof XMPPInfo) sent.add(((XMPPInfo) data).getJid());
        };
        SystemMessageProcess.getInstance().addObserver(credentials);
        UserLoginedInfo user = TestSupport.signUp(name);
        until(() -> sent.contains(user.getJid()));
        // The observer is removed once the jid arrives, so it does not keep collecting after this
        // user.
        SystemMessageProcess.getInstance().deleteObserver(credentials);
        return user;
    }

    /** Opens the one-to-one thread with the user, as the thread list does. */
    private Act_ThreadChat threadWith(UserLoginedInfo user) {
        // A thread item holding only the user's jid and display name, put in the "tribe" extra.
        TribeGroupItem thread = new TribeGroupItem();
        thread.setJidGroup(user.getJid());
        thread.personalUserDisplay = user.getDisplayName();
        return open(Act_ThreadChat.class, new Intent(app, Act_ThreadChat.class).putExtra("tribe", thread));
    }

    private static List<ChatItem> shown(Act_ThreadChat thread) {
        // Returns the adapter's own data list, so callers polling it see items as they are added.
        return ((ChatAdapter) ((RecyclerView) thread.findViewById(R.id.recyclerview)).getAdapter()).data;
    }

    /** Waits for the app to start the screen, and opens it. */
    private <T extends Activity> T opened(Class<T> screen) throws Exception {
        final Intent[] next = new Intent[1];
        // Started activities of other classes are popped and skipped.
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return open(screen, next[0]);
    }

    /** The other user: a plain XMPP connection with the chat account the server gave it. */
    private XMPPTCPConnection peer(UserLoginedInfo user) throws Exception {
        TestSupport.chatServer();
        // Logs in on port 5222 under the service name Config.HOST with the user id and the chat
        // password the server gave the account.
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(Config.HOST).setHost("xmpp.example").setPort(5222)
                .setUsernameAndPassword(user.getUserId(), user.getHerokuPassword()).build());
        connection.connect().login();
        peers.add(connection);
        return connection;
    }

    /** Sends a text message the way the app writes it. */
    private void send(XMPPTCPConnection from, String to, Message.Type type, String text, String tribe) throws Exception {
        ChatItem item = new ChatItem();
        item.setChatType(ChatItem.ChatType.TEXT);
        item.setMessage(text);
        // Stamps strictly increase: two sends in the same millisecond 1000 get 1000 and 1001, so
        // ordering by time matches sending order.
        item.setTimeStamp(stamp = Math.max(stamp + 1, System.currentTimeMillis()));
        Message message = new Message(to, type);
        // Every message here is written as from "Bo R"; tribe is null for one-to-one messages and
        // the tribe name for group ones.
        message.setBody(item.toJson("Bo R", "", tribe).toString());
        from.sendStanza(message);
    }

    /** The texts of the messages the connection receives. */
    private static List<String> inbox(XMPPTCPConnection connection) {
        final List<String> texts = new CopyOnWriteArrayList<>();
        // The listener runs on Smack's threads, which is why the list is a CopyOnWriteArrayList.
        connection.addAsyncStanzaListener(stanza -> {
            String body = ((Message) stanza).getBody();
            try {
                // optString gives "" when the JSON has no content field; a body that is not JSON
                // is kept as it is.
                if (body != null) texts.add(new JSONObject(body).optString("content"));
            } catch (JSONException notTheApps) {
                texts.add(body);
            }
        }, new StanzaTypeFilter(Message.class));
        return texts;
    }

    private static List<String> contents(RecyclerView messages) {
        List<String> texts = new ArrayList<>();
        for (ChatItem item : ((ChatAdapter) messages.getAdapter()).data) texts.add(item.getMessage());
        return texts;
    }

    /** The stored messages of the thread as text:state, oldest first. */
    private static String stored(UserLoginedInfo owner, String chatJid) {
        StringBuilder out = new StringBuilder();
        // Reads page 1 of up to 100 stored messages of the thread; a null result is treated as
        // empty.
        List<ChatItem> rows = DBManager.getInstance().getChatList(owner.getUserId(), chatJid, 1, 100);
        for (ChatItem item : rows == null ? new ArrayList<ChatItem>() : rows) {
            // Rows are joined with "|", e.g. "live:NONE|hello Bo:SENT".
            out.append(out.length() == 0 ? "" : "|").append(item.getMessage()).append(':').append(item.getChatState());
        }
        return out.toString();
    }

    private static List<String> members(MultiUserChat room) throws Exception {
        List<String> jids = new ArrayList<>();
        for (Affiliate member : room.getMembers()) jids.add(member.getJid());
        return jids;
    }

    private static TribeGroupItem tribe(Act_Tribes tribes, String name) {
        StickyListHeadersListView list = (StickyListHeadersListView) tribes.findViewById(R.id.stickyListView);
        // The adapter is null before the first load, so null is returned until the tribes arrive.
        if (list.getAdapter() != null) {
            for (TribeGroupItem item : ((TribesStickyAdapter) list.getAdapter()).getTribeGroupItems()) {
                if (name.equals(item.getName())) return item;
            }
        }
        return null;
    }

    @Test
    public void singleMemberPickerStaysSingleWhenRecreated() throws Exception {
        UserLoginedInfo bo = TestSupport.signUp("Bo");
        UserLoginedInfo cy = TestSupport.signUp("Cy");
        TestSupport.signUp("Al");
        TestSupport.call(new FollowUserRequest(bo.getUserId()));
        TestSupport.call(new FollowUserRequest(cy.getUserId()));
        open(Act_AddTribe.class); // signs the installed app for the screen built below
        ActivityController<Act_AddTribe> host = Robolectric.buildActivity(Act_AddTribe.class).setup();
        // A picker that allows only one choice, shown under the tag used to find it after
        // recreation.
        ChooseTargetMember.newInstanceAlert("To", 1).show(host.get().getSupportFragmentManager(), "picker");
        // The picker must be restored with its one-choice limit.
        host.recreate(); // e.g. turned
        ChooseTargetMember picker = (ChooseTargetMember) host.get().getSupportFragmentManager().findFragmentByTag("picker");
        AtomicInteger chosen = new AtomicInteger();
        // The listener is set on the fragment found after recreation and records how many members
        // the picker returns.
        picker.setListener((tag, positive, data) -> chosen.set(((Map<?, ?>) data).size()));
        RecyclerView members = (RecyclerView) picker.getDialog().findViewById(R.id.rvChooseMember);
        until(() -> members.getChildCount() == 2);
        // Both rows are clicked; with a limit of one, the picker must still return only one.
        for (int i = 0; i < 2; i++) {
            members.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // its token is shown
        }
        picker.getDialog().findViewById(R.id.btnDone).performClick();
        assertEquals(1, chosen.get());
        host.pause().stop().destroy();
        for (UserLoginedInfo followed : new UserLoginedInfo[]{bo, cy}) {
            TestSupport.call(new UnFollowUserRequest(followed.getUserId())); // out of the top of recommendations
        }
    }

    @Test
    public void chatServiceSignsInAgainAfterStopAndItsThreadEndsWhenDestroyed() throws Exception {
        signIn("Al");
        // Stops and starts through the running service object, reading its state through the
        // static getter.
        chat.get().stop();
        until(() -> SmackService.getState() == SmackConnection.ConnectionState.DISCONNECTED);
        chat.get().start();
        until(() -> SmackService.getState() == SmackConnection.ConnectionState.CONNECTED);
        // mThread is private, so reflection takes the thread to watch after the service is
        // destroyed.
        java.lang.reflect.Field field = SmackService.class.getDeclaredField("mThread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(chat.get());
        chat.destroy();
        // Cleared so signOut does not destroy the service a second time.
        chat = null;
        until(() -> !thread.isAlive());
    }

    @Test
    public void olderHistoryAddsNoSecondCopyOfAnOwnMessage() {
        // The same own message, with chat id m1, is added live and then again in a page of older
        // history.
        ChatItem own = new ChatItem("hi", "42", "Al", "", ChatItem.ChatType.TEXT, 1L);
        own.setChatId("m1");
        own.setChatJid("7@" + Config.HOST);
        com.talvevik.spartanrace.chat.Chat thread = new com.talvevik.spartanrace.chat.Chat();
        thread.addChatItem(null, own);
        thread.insertMessage(new ArrayList<>(java.util.Collections.singletonList(own)));
        assertEquals(1, thread.getMessageList().size());
    }

    @Test
    public void playingVoiceMessagesInTurnReleasesTheDonePlayer() throws Exception {
        // Every media source reports a 1000 ms duration and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        ChatItem voice = new ChatItem("v", "7", "Bo", "", ChatItem.ChatType.AUDIO, 1L);
        voice.setAmazonS3ItemKey("voice/k.m4a");
        com.talvevik.spartanrace.chat.Chat thread = new com.talvevik.spartanrace.chat.Chat();
        // The private mediaPlayer field is read to keep the first player after later plays replace
        // it.
        java.lang.reflect.Field player = thread.getClass().getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        thread.playVoice(app, voice);
        android.media.MediaPlayer first = (android.media.MediaPlayer) player.get(thread);
        // The second call on the same message stops playback; the third starts a new player, after
        // which the first must be released (END).
        thread.playVoice(app, voice); // stops it
        thread.playVoice(app, voice);
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }
}
