/*
 * Small helpers that turn a prefixed URL into its decoded remainder and JSON text into a
 * ParseResult.
 */
package com.norvania.dianjinweb.core;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {
    public static String stripPrefixAndDecode(String url, String scheme) {
        String result = "";
        if (!TextUtils.isEmpty(url) && url.startsWith(scheme)) {
            try {
                result = URLDecoder.decode(url, "UTF-8").substring(scheme.length());
            } catch (UnsupportedEncodingException e) {
                // on decoding failure the original url is returned unchanged
                result = url;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null when the text cannot be parsed into a ParseResult.
     */
    public static ParseResult parseResult(String data) {
        ParseResult result = null;
        try {
            result = (ParseResult) JsonUtils.fromJson(data, new TypeToken<ParseResult>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
