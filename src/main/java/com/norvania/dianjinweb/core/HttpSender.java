/*
 * POSTs a byte body to a URL and returns the whole response body, with a 10 s connect timeout and
 * a 20 s read timeout.
 */
package com.norvania.dianjinweb.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSender {
    public static byte[] send(Context context, byte[] data, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStream body = conn.getOutputStream();
            body.write(data);
            body.close();
            // Any status other than 200 becomes an IOException, so callers handle it the same way
            // as a network error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(conn.getInputStream(), out);
            return out.toByteArray();
        } finally {
            // Disconnects on success and on failure alike.
            conn.disconnect();
        }
    }
}
