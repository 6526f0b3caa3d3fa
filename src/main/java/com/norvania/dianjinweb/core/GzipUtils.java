/*
 * Compresses and decompresses whole byte arrays with GZIP in memory; both methods return a null
 * input unchanged.
 */
package com.norvania.dianjinweb.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    public static byte[] decompress(byte[] data) throws IOException {
        if (data != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            GZIPInputStream gzipIn = new GZIPInputStream(in);
            // Output is copied in 256-byte chunks until read returns -1, so the result can be any
            // size regardless of the input length.
            byte[] temp = new byte[256];
            while (true) {
                int len = gzipIn.read(temp);
                if (len < 0) {
                    break;
                }
                out.write(temp, 0, len);
            }
            data = out.toByteArray();
            out.close();
            gzipIn.close();
            in.close();
        }
        return data;
    }

    public static byte[] compress(byte[] data) throws IOException {
        if (data != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzipOut = new GZIPOutputStream(out);
            gzipOut.write(data);
            // Closing the GZIP stream finishes the compressed data and writes its trailer, which
            // is why toByteArray is called only after the close.
            gzipOut.close();
            data = out.toByteArray();
            out.close();
            gzipOut.close();
        }
        return data;
    }
}
