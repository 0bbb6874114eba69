package com.talvevik.spartanrace.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvevik.spartanrace.dataitem.NotificationItem;
import com.talvevik.spartanrace.observer.SystemMessageObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A "notification" frame pushed by the server reaches an observer once, even though the observer
 * was added twice (an activity registers itself again on every start).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageProcessTest {

    @Test
    public void pushedNotificationReachesObserverOnce() throws Exception {
        final List<Object> received = new ArrayList<>();
        SystemMessageObserver observer = new SystemMessageObserver() {
            @Override
            public void onMessageRecived(String type, Object item) {
                if ("notification".equals(type)) {
                    received.add(item);
                }
            }
        };
        SystemMessageProcess.getInstance().addObserver(observer);
        SystemMessageProcess.getInstance().addObserver(observer);

        ResponseMessageBackgroundWorker.getInstance().onSocketCompeleted("{\"type\":\"notification\",\"nid\":\"n1\","
                + "\"action\":\"like\",\"object_id\":\"f1\",\"from_uid\":\"7\"}");
        // The frame is parsed on the response worker thread, then delivered on the main looper.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        SystemMessageProcess.getInstance().deleteObserver(observer);

        assertEquals(1, received.size());
        assertEquals("like", ((NotificationItem) received.get(0)).action);
    }
}
