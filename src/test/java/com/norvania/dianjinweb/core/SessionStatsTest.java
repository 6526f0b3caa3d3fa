/*
 * Drives ExampleActivity through resume and pause to check the session events the SDK posts to the
 * stub server. Background work runs only when idleBackground drains the BackgroundTasks looper,
 * and time moves only through ShadowSystemClock, so each test steps the clock and the looper by
 * hand. Events are read back from the stub's received log in the order they were posted.
 */
package com.norvania.dianjinweb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.norvania.dianjinweb.example.ExampleActivity;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

public class SessionStatsTest extends StubTestBase {

    /**
     * setup() creates, starts and resumes the activity; each idle lets the handler process what
     * the step before it posted, and the 11-second advance lets anything delayed since the pause
     * come due.
     */
    private ActivityController<ExampleActivity> startAndPause() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        idleBackground();
        controller.pause();
        idleBackground();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        idleBackground();
        return controller;
    }

    @Test
    public void resumeAfterThirtySecondsAwayEndsTheSessionAndStartsANewOne() throws Exception {
        ActivityController<ExampleActivity> controller = startAndPause();
        String firstId = SessionTracker.sessionId;
        ExampleActivity activity = controller.get();
        // Moving the stored end back 60 s and the start back 100 s makes end minus start about 40
        // s, which shows up as the session_end duration, and stretches the gap from stored end to
        // resume to about 71 s.
        PrefsUtils.setActivityEnd(activity, PrefsUtils.getActivityEnd(activity) - 60000);
        PrefsUtils.setActivityStart(activity, PrefsUtils.getActivityStart(activity) - 100000);
        controller.resume();
        idleBackground();

        List<JSONObject> events = loggedEvents();
        assertEquals(3, events.size());
        assertEquals("session_start", events.get(0).getString("type"));
        assertEquals(firstId, events.get(0).getString("session_id"));
        assertEquals("session_end", events.get(1).getString("type"));
        assertEquals(firstId, events.get(1).getString("session_id"));
        assertEquals(40, events.get(1).getInt("duration"), 1);
        assertEquals("session_start", events.get(2).getString("type"));
        assertNotEquals(firstId, events.get(2).getString("session_id"));
        assertEquals(SessionTracker.sessionId, events.get(2).getString("session_id"));
    }

    @Test
    public void backgroundTicksStopAfterTheSecond() {
        startAndPause();
        // Two five-minute advances with an idle after each; afterwards no message with what 1 may
        // still be queued on the handler.
        for (int i = 0; i < 2; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
            idleBackground();
        }
        assertFalse(BackgroundTasks.getHandler().hasMessages(1));
    }

    @Test
    public void eventsWaitWhileTheServerIsDown() throws Exception {
        // Binding port 0 takes a free port and closing it leaves nothing listening there, so every
        // post fails with a refused connection.
        ServerSocket closed = new ServerSocket(0);
        SdkEntry.setServerUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        closed.close();
        ActivityController<ExampleActivity> controller = startAndPause();
        assertEquals(0, loggedEvents().size());

        // Once the URL points back at the stub, the single event that arrives carries the current
        // session id, showing it was kept while posting failed.
        SdkEntry.setServerUrl(this.serverUrl);
        controller.resume();
        idleBackground();
        List<JSONObject> events = loggedEvents();
        assertEquals(1, events.size());
        assertEquals(SessionTracker.sessionId, events.get(0).getString("session_id"));
    }
}
