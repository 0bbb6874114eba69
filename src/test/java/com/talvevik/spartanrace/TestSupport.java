package com.talvevik.spartanrace;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SocketConnection;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.GetFeedsRequest;
import com.talvevik.spartanrace.request.PostImageFeedRequest;
import com.talvevik.spartanrace.request.RegisterRequest;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.BackendServer;

/** Steps shared by the screen tests: users, app requests, screens, polling and list rows. */
final class TestSupport {
    private static final List<ActivityController<?>> open = new ArrayList<>();
    /** Image the media stand-in serves. */
    static final String PHOTO = "https://media-cdn.example/videos/thumbs/a1B2c3D4.jpg";

    private TestSupport() {
    }

    /** Runs the main looper (and its clock) until the condition holds; requests complete on other threads. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
        }
        throw new AssertionError("timed out");
    }

    /** Registers a new user through the app, who stays signed in; the display name is name + " R". */
    static UserLoginedInfo signUp(String name) throws Exception {
        call(new RegisterRequest(name, "R", name + " R", name + System.nanoTime() + "@example.com", "", "secret1", "device", null));
        return UserLoginedInfo.load(RuntimeEnvironment.getApplication());
    }

    /** Makes the given user the signed-in one again. */
    static void as(UserLoginedInfo user) {
        user.save(RuntimeEnvironment.getApplication());
    }

    /** Sends the request as the app does and waits for the answer; fails on an error answer. */
    static <T extends Request> T call(T request) throws Exception {
        int error = error(request);
        if (error != 0) throw new AssertionError(request.getClass().getSimpleName() + " failed: " + error);
        return request;
    }

    /** Sends the request and returns the error code of the answer, 0 when it succeeded. */
    static int error(Request request) throws Exception {
        BackendServer.ensureStarted();
        final AtomicInteger result = new AtomicInteger(1);
        request.setBussinessListener(new SpartanBussinessListener() {
            @Override
            public void onRequestComplete(Request request) {
                result.set(0);
            }

            @Override
            public void onRequestError(Request request, int errorCode, String messageError) {
                result.set(errorCode < 0 ? errorCode : -1);
            }
        });
        RequestBackgroundWorker.queueRequest(request);
        until(() -> result.get() != 1);
        return result.get();
    }

    /** The signed-in user's first feed page, newest first. */
    static List<FeedItem> feeds() throws Exception {
        return call(new GetFeedsRequest(1)).getResult();
    }

    /** Posts a photo feed as the signed-in user and returns its id. */
    static String postPhoto(String caption) throws Exception {
        call(new PostImageFeedRequest(PHOTO, PHOTO, PHOTO, caption, false));
        return feeds().get(0).getFeedId();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // an installed app is signed; BaseActivity logs the signature hash
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        if (app.signatures == null) app.signatures = new Signature[]{new Signature("01")};
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /** Stops every screen opened here, so none keeps listening to server pushes in later tests. */
    static void closeAll() {
        for (ActivityController<?> controller : open) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished before
            }
        }
        open.clear();
    }

    /** The fragment shown in the screen's container_frame. */
    static Fragment shown(FragmentActivity screen) {
        screen.getSupportFragmentManager().executePendingTransactions();
        return screen.getSupportFragmentManager().findFragmentById(R.id.container_frame);
    }

    /** Scrolls the list to the position and returns that row's view. */
    /** Scrolls the list to its end while the network is down: its loading row comes and goes as the page request gives up; then the network is back. */
    static void loadMoreFailsOffline(RecyclerView list) throws Exception {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null); // the network drops
        SocketConnection.getInstance().close();
        int rows = list.getAdapter().getItemCount();
        row(list, rows - 1);
        list.smoothScrollBy(0, 50);
        until(() -> list.getAdapter().getItemCount() == rows + 1); // the loading row
        until(() -> list.getAdapter().getItemCount() == rows); // the request gives up
        shadowOf(net).setActiveNetworkInfo(online);
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The list row (or, outside lists, the text view) shown with a text containing this one; null if none. */
    static View rowWith(Activity screen, String text) {
        return rowWith(screen.getWindow().getDecorView(), text);
    }

    static View rowWith(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return view instanceof RecyclerView ? ((ViewGroup) view).getChildAt(i) : found;
            }
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Starts the chat server stand-in with its script unless something listens on its port. */
    static void chatServer() throws Exception {
        try (java.net.Socket probe = new java.net.Socket("127.0.0.1", 5222)) {
            probe.getPort();
        } catch (java.io.IOException closed) {
            new ProcessBuilder("bash", "stubs/xmpp/start.sh").inheritIO().start().waitFor();
        }
    }
}
