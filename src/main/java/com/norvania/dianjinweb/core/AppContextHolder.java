/*
 * Shared application context, set by SdkEntry.init before the file and network helpers read it.
 */
package com.norvania.dianjinweb.core;

import android.content.Context;

public class AppContextHolder {
    public static Context context;
}
