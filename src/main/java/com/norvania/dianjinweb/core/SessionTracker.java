/*
 * Tracks sessions and schedules log flushes through messages on the BackgroundTasks handler, which
 * handleMessage dispatches by what-code using static state shared between calls. Code 2 carries an
 * Activity and starts or continues a session. Code 3 carries an Activity and records its end time.
 * Codes 1, 6 and 7 flush pending logs, and code 1 also keeps rescheduling itself.
 */
package com.norvania.dianjinweb.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.UUID;

public final class SessionTracker {
    public static String sessionId;
    /**
     * Counts code-1 ticks received while not in the foreground since the last reset; once it
     * reaches 2, ticks stop rescheduling.
     */
    public static int startCount = 0;
    /**
     * elapsedRealtime of the most recent code 3, used to recognise a code 2 that follows within
     * one second.
     */
    private static long lastElapsedTime = 0;
    private static boolean inForeground = false;

    public static void init() {
        sessionId = PrefsUtils.getSessionId(AppContextHolder.context);
        if (PrefsUtils.getLaunchTime(AppContextHolder.context) == 0) {
            PrefsUtils.setLaunchTime(AppContextHolder.context, System.currentTimeMillis());
        }
        startCount = 0;
        // The first flush runs 5 seconds after init, as code 6.
        sendDelayed(6, 5000);
    }

    /**
     * A pending message with the same what is removed first, so each code has at most one pending
     * copy and calling again restarts its delay.
     */
    public static void sendDelayed(int what, long interval) {
        Handler handler = BackgroundTasks.getHandler();
        Message msg = Message.obtain(handler, what);
        handler.removeMessages(what);
        handler.sendMessageDelayed(msg, interval);
    }

    public static void handleMessage(Message msg) {
        try {
            // requestNetwork decides whether the flush and reschedule at the end run; isPause
            // blocks only the reschedule, for code 7.
            boolean requestNetwork = true;
            boolean isPause = false;
            StatsLogger.beginLog(AppContextHolder.context);
            switch (msg.what) {
                case 1:
                    if (!inForeground) {
                        startCount++;
                    }
                    break;
                case 2:
                    // If background ticks have already stopped (count at 2), a tick is restarted 5
                    // seconds out.
                    if (startCount >= 2) {
                        sendDelayed(1, 5000);
                    }
                    startCount = 0;
                    inForeground = true;
                    reportSession(msg);
                    // A code 2 within 1000 ms of the last code 3 cancels the pending code-7 flush.
                    // Otherwise an immediate tick is sent unless isReportDue returns true.
                    if (SystemClock.elapsedRealtime() - lastElapsedTime < 1000) {
                        BackgroundTasks.getHandler().removeMessages(7);
                    } else if (!PrefsUtils.isReportDue(AppContextHolder.context)) {
                        sendDelayed(1, 0);
                    }
                    requestNetwork = false;
                    break;
                case 3:
                    inForeground = false;
                    recordActivityTime(msg);
                    // Schedules a flush 10 seconds after this code 3 unless a code 2 cancels it.
                    sendDelayed(7, 10000);
                    lastElapsedTime = SystemClock.elapsedRealtime();
                    requestNetwork = false;
                    break;
                case 6:
                    break;
                case 7:
                    isPause = true;
                    break;
                default:
                    requestNetwork = false;
                    break;
            }
            StatsLogger.endLog();
            if (requestNetwork) {
                BackgroundTasks.getInstance().flush();
                // The next tick comes in 300000 ms (5 minutes). In the background, a tick taking
                // the count from 0 to 1 flushes and reschedules, and the next one (1 to 2) flushes
                // and stops; in the foreground the count never grows, so ticks continue.
                if (startCount < 2 && !isPause) {
                    sendDelayed(1, 300000);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the previous session and opens a new one when the gap since the activity's recorded
     * end time exceeds 30 seconds. The activity's start time is updated in either case.
     */
    private static void reportSession(Message msg) {
        Activity activity = (Activity) msg.obj;
        long now = System.currentTimeMillis();
        long startTime = PrefsUtils.getActivityStart(activity);
        long endTime = PrefsUtils.getActivityEnd(activity);
        if (endTime <= startTime) {
            endTime = startTime;
        }
        long duration = endTime - startTime;
        // Start 10000 and end 10400 gives 400 ms, which is below 500, so -1000 is used and -1
        // second is logged.
        if (duration < 500) {
            duration = -1000;
        }
        long interval = now - endTime;
        // Within 30 seconds of the recorded end time, the current sessionId simply continues.
        if (interval > 30000) {
            long length;
            if (!TextUtils.isEmpty(sessionId)) {
                StatsLogger.logSessionEnd(sessionId, ((int) duration) / 1000);
            }
            sessionId = UUID.randomUUID().toString();
            PrefsUtils.setSessionId(AppContextHolder.context, sessionId);
            PrefsUtils.setSessionStartTime(AppContextHolder.context, now);
            long lastTime = PrefsUtils.getLastReportTime(AppContextHolder.context);
            // length is the time since the previous session start was reported, or 0 when none was
            // ever stored.
            if (0 == lastTime) {
                length = 0;
            } else {
                length = now - lastTime;
            }
            PrefsUtils.setLastReportTime(AppContextHolder.context, now);
            int networkId = -1;
            if (NetworkUtils.isNetworkAvailable()) {
                networkId = 1;
            }
            StatsLogger.logSessionStart(sessionId, now, length, networkId);
        }
        // Stored on every code 2, so the next duration is measured from this moment.
        PrefsUtils.setActivityStart(activity, now);
    }

    private static void recordActivityTime(Message msg) {
        long now = System.currentTimeMillis();
        PrefsUtils.setActivityEnd((Activity) msg.obj, now);
    }
}
