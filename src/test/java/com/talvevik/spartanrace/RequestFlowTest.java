package com.talvevik.spartanrace;

import static org.junit.Assert.assertEquals;

import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.request.GetUserInfoRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After start-up a queued request goes out over the socket and its reply reaches its listener. */
@RunWith(RobolectricTestRunner.class)
public class RequestFlowTest {

    @Test
    public void queuedRequestIsAnsweredThroughItsListener() throws Exception {
        UserLoginedInfo user = TestSupport.signUp("Flow");
        GetUserInfoRequest info = TestSupport.call(new GetUserInfoRequest(new String[]{user.getUserId()}));
        assertEquals("Flow R", info.getListInfo().get(0).getDisplayName());
    }
}
