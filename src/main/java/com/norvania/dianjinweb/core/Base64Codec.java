/*
 * Base64-encodes bytes as one line, with no line breaks added.
 */
package com.norvania.dianjinweb.core;

import android.util.Base64;

public class Base64Codec {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
