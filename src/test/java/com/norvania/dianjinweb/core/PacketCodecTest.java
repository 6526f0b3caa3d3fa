/*
 * Checks how PacketCodec encodes request bodies, frames packets and decodes server packets, under
 * Robolectric. setUp fills the shared context and the ConfigManager key and secret before every
 * test. The body tests decode PacketCodec's output back to JSON, which assertRequestJson then
 * checks. The framing tests pair with StubServer, whose packet method builds the kind of response
 * decodePacket must read.
 */
package com.norvania.dianjinweb.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;
import android.util.Base64;

import com.norvania.dianjinweb.stub.StubServer;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {
    /**
     * JUnit makes a new test instance per test, so this map is fresh each time and holds only
     * page=home.
     */
    private final HashMap<String, Object> params = new HashMap<>();

    @Before
    public void setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        ComponentLocator.getConfigManager().appKey = "test-key";
        ComponentLocator.getConfigManager().appSecret = "test-secret";
        this.params.put("page", "home");
    }

    /**
     * Passes only when the device model, the app package name and the caller's page entry all sit
     * in one JSON object.
     */
    private static void assertRequestJson(byte[] json) throws Exception {
        JSONObject request = new JSONObject(new String(json, "utf-8"));
        assertEquals(Build.MODEL, request.getString("model"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), request.getString("package"));
        assertEquals("home", request.getString("page"));
    }

    @Test
    public void modeOneBodyIsGzippedJsonOfDeviceInfoAndParams() throws Exception {
        assertRequestJson(GzipUtils.decompress(PacketCodec.buildRequestBody(AppContextHolder.context, this.params, (byte) 1)));
    }

    @Test
    public void modeTwoBodyIsBase64OfJsonEncryptedWithAppSecret() throws Exception {
        byte[] body = PacketCodec.buildRequestBody(AppContextHolder.context, this.params, (byte) 2);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the 16-byte MD5 digest of the app secret, so AES runs with a 128-bit key on
        // the Base64-decoded body.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest("test-secret".getBytes("utf-8")), "AES"));
        assertRequestJson(cipher.doFinal(Base64.decode(body, Base64.NO_WRAP)));
    }

    @Test
    public void encodePacketPutsSixtyFourByteHeaderBeforeBody() {
        byte[] body = {7, 8, 9};
        // Byte 2 of the header carries the mode; StubServer reads the same byte to decide whether
        // to gunzip a posted body.
        byte[] packet = PacketCodec.encodePacket(body, (byte) 1, 5, null);
        assertEquals(64 + body.length, packet.length);
        assertEquals(1, packet[2]);
        assertArrayEquals(body, Arrays.copyOfRange(packet, 64, packet.length));
    }

    @Test
    public void decodePacketReadsThirtyTwoByteHeaderAndInflatesVersionOne() throws Exception {
        byte[] data = StubServer.packet("{\"code\":0}".getBytes("utf-8"));
        PacketCodec.Packet packet = PacketCodec.decodePacket(data);
        // StubServer.packet writes 1+2+4+4+21 = 32 header bytes, so bodyLength is the gzipped
        // size, not the JSON length.
        assertEquals(data.length - 32, packet.header.bodyLength);
        assertEquals("{\"code\":0}", new String(packet.body, "utf-8"));
        // Null and empty input both give null rather than an exception.
        assertNull(PacketCodec.decodePacket(null));
        assertNull(PacketCodec.decodePacket(new byte[0]));
    }
}
