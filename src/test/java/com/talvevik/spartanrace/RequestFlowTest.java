package com.talvevik.spartanrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.SocketConnection;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.GetFeedDetailRequest;
import com.talvevik.spartanrace.request.GetUserInfoRequest;
import com.talvevik.spartanrace.request.RacseEventListRequest;
import com.talvevik.spartanrace.request.RecommendationRequest;
import com.talvevik.spartanrace.request.WorkoutListRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** After start-up a queued request goes out over the socket and its reply reaches its listener. */
@RunWith(RobolectricTestRunner.class)
public class RequestFlowTest {

    @Test
    public void queuedRequestIsAnsweredThroughItsListener() throws Exception {
        UserLoginedInfo user = TestSupport.signUp("Flow");
        GetUserInfoRequest info = TestSupport.call(new GetUserInfoRequest(new String[]{user.getUserId()}));
        assertEquals("Flow R", info.getListInfo().get(0).getDisplayName());
    }

    @Test
    public void unreadableReplyReachesTheListenerAsAnErrorAndAClosedSocketStaysClosed() throws Exception {
        List<Request> failed = new ArrayList<>();
        SpartanBussinessListener listener = new SpartanBussinessListener() {
            @Override
            public void onRequestComplete(Request request) {
            }

            @Override
            public void onRequestError(Request request, int error, String message) {
                failed.add(request);
            }
        };
        List<Request> requests = Arrays.asList(new GetFeedDetailRequest("f1"), new RecommendationRequest(),
                new RacseEventListRequest("workout", -1, -1, 1, 10), new WorkoutListRequest("workout", -1, -1, 1, 10));
        for (Request request : requests) {
            request.setBussinessListener(listener);
            request.requestCompleted(new JSONObject("{\"success\":0,\"items\":[0]}")); // no item, an item not an object
        }
        assertEquals(requests, failed);

        TestSupport.signUp("Sock");
        SocketConnection socket = SocketConnection.getInstance();
        socket.close();
        for (int i = 0; i < 30; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(socket.isSocketConnected()); // no ping brought it back
        socket.connect();
        TestSupport.until(socket::isSocketConnected);
    }
}
