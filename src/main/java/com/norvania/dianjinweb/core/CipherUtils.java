/*
 * Encrypts a buffer with AES in ECB mode with PKCS5 padding.
 */
package com.norvania.dianjinweb.core;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
    // AES-128 keyed by the MD5 digest of the key bytes (the app secret)
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // An MD5 digest is always 16 bytes, so a key of any length yields a 128-bit AES key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"));
        return cipher.doFinal(data);
    }
}
