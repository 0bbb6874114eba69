package com.talvevik.spartanrace;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void smackCoreChatFixedIdsResolveThroughTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.app_name),
                context.getString(com.talvevik.spartanraces.smackcorechat.R.string.app_name));
        assertEquals(context.getString(R.string.mtm_decision_always),
                context.getString(com.talvevik.spartanraces.smackcorechat.R.string.mtm_decision_always));
        assertEquals(context.getString(R.string.mtm_trust_anchor),
                context.getString(com.talvevik.spartanraces.smackcorechat.R.string.mtm_trust_anchor));
    }
}
