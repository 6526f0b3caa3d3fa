/*
 * Keeps statistics events as a JSON array in memory and persists it in a private preferences file.
 * beginLog replaces the in-memory array with the stored one, or with an empty array if the stored
 * text cannot be parsed. endLog writes the current array back and needs an earlier beginLog, which
 * sets the store.
 */
package com.norvania.dianjinweb.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsLogger {
    private static SharedPreferences store;
    static JSONArray events = new JSONArray();

    public static void beginLog(Context context) {
        store = context.getSharedPreferences("norvania_stats", Context.MODE_PRIVATE);
        try {
            events = new JSONArray(store.getString("events", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            events = new JSONArray();
        }
    }

    public static void endLog() {
        store.edit().putString("events", events.toString()).commit();
    }

    public static void logSessionStart(String id, long start, long sinceLast, int networkId) {
        try {
            // A JSON error is printed and the event skipped, so logging never throws to the
            // caller.
            events.put(new JSONObject().put("type", "session_start").put("session_id", id).put("start", start).put("since_last", sinceLast).put("network", networkId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logSessionEnd(String id, int seconds) {
        try {
            events.put(new JSONObject().put("type", "session_end").put("session_id", id).put("duration", seconds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
