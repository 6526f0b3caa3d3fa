/*
 * Runs the SDK's off-main-thread work on one lazily started HandlerThread, whose messages go to
 * SessionTracker. flush uploads the queued statistics events to the server's log path.
 */
package com.norvania.dianjinweb.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONArray;

import java.util.HashMap;

public class BackgroundTasks {
    private static BackgroundTasks instance;
    private static Handler handler;

    public static synchronized BackgroundTasks getInstance() {
        if (instance == null) {
            instance = new BackgroundTasks();
        }
        return instance;
    }

    /**
     * Created once under the class lock, so every caller shares one thread and posted work runs
     * one task at a time, in order.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("norvania-background");
            thread.start();
            handler = new Handler(thread.getLooper(), msg -> {
                SessionTracker.handleMessage(msg);
                return true;
            });
        }
        return handler;
    }

    public void flush() {
        Context context = AppContextHolder.context;
        // Reloads the stored event array first; an empty array means there is nothing to send, so
        // no request is made.
        StatsLogger.beginLog(context);
        if (StatsLogger.events.length() == 0) {
            return;
        }
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("events", StatsLogger.events);
            byte[] body = PacketCodec.buildRequestBody(context, params, (byte) 1);
            byte[] answer = HttpSender.send(context, PacketCodec.encodePacket(body, (byte) 1, 0, null), ComponentLocator.getConfigManager().serverUrl + "log");
            ParseResult result = UrlUtils.parseResult(new String(PacketCodec.decodePacket(answer).body, "utf-8"));
            // Only a success code clears the events and stores the empty array; on any other code
            // or an exception, the stored events stay for a later flush.
            if (result != null && ResultCode.getInstance(result.code) == ResultCode.SUCCEED) {
                StatsLogger.events = new JSONArray();
                StatsLogger.endLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
