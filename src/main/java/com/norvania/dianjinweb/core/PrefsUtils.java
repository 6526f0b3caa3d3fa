/*
 * Stores session and timing values in a private preferences file, committing each write
 * synchronously. A missing long reads as 0, so the first report check is always due and an
 * activity with no recorded start reads as time 0.
 */
package com.norvania.dianjinweb.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    /**
     * Five minutes, in milliseconds, between reports.
     */
    private static final long REPORT_PERIOD = 300000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("norvania_session", Context.MODE_PRIVATE);
    }

    private static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    private static void putLong(Context context, String key, long value) {
        // commit writes synchronously and returns only after the store is updated.
        prefs(context).edit().putLong(key, value).commit();
    }

    public static String getSessionId(Context context) {
        return prefs(context).getString("session_id", null);
    }

    public static void setSessionId(Context context, String sessionId) {
        prefs(context).edit().putString("session_id", sessionId).commit();
    }

    public static long getLaunchTime(Context context) {
        return getLong(context, "launch_time");
    }

    public static void setLaunchTime(Context context, long time) {
        putLong(context, "launch_time", time);
    }

    public static void setSessionStartTime(Context context, long time) {
        putLong(context, "session_start_time", time);
    }

    public static long getLastReportTime(Context context) {
        return getLong(context, "last_report_time");
    }

    public static void setLastReportTime(Context context, long time) {
        putLong(context, "last_report_time", time);
    }

    public static boolean isReportDue(Context context) {
        // Due once 300000 ms have passed: with the last report at 1000 and now at 301000, the
        // difference equals the period, so a report is due.
        return System.currentTimeMillis() - getLastReportTime(context) >= REPORT_PERIOD;
    }

    public static long getActivityStart(Activity activity) {
        // Keyed by the activity's class name, so all instances of one Activity class share the
        // same start and end slots.
        return getLong(activity, "start_" + activity.getClass().getName());
    }

    public static void setActivityStart(Activity activity, long time) {
        putLong(activity, "start_" + activity.getClass().getName(), time);
    }

    public static long getActivityEnd(Activity activity) {
        return getLong(activity, "end_" + activity.getClass().getName());
    }

    public static void setActivityEnd(Activity activity, long time) {
        putLong(activity, "end_" + activity.getClass().getName(), time);
    }
}
