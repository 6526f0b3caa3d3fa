/*
 * Routes host calls into the SDK. init stores the context and credentials, starts the session
 * tracker and begins a config refresh. Resume and pause become messages 2 and 3 on the background
 * handler.
 */
package com.norvania.dianjinweb.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

// What a host app calls: setServerUrl once, init at start, onResume / onPause from each Activity.
public class SdkEntry {
    // the server's base address, ending in "/"; its "config" and "log" paths are asked
    public static void setServerUrl(String serverUrl) {
        ComponentLocator.getConfigManager().serverUrl = serverUrl;
    }

    public static void init(Context context, String appKey, String appSecret) {
        // Stores the application context rather than the Activity, so the static holder does not
        // keep the Activity alive.
        AppContextHolder.context = context.getApplicationContext();
        ConfigManager configManager = ComponentLocator.getConfigManager();
        configManager.appKey = appKey;
        configManager.appSecret = appSecret;
        SessionTracker.init();
        // The default config address is built from serverUrl, so it must already be set.
        configManager.refresh(AppContextHolder.context);
    }

    public static void onResume(Activity activity) {
        Handler handler = BackgroundTasks.getHandler();
        handler.sendMessage(handler.obtainMessage(2, activity));
    }

    public static void onPause(Activity activity) {
        Handler handler = BackgroundTasks.getHandler();
        handler.sendMessage(handler.obtainMessage(3, activity));
    }
}
