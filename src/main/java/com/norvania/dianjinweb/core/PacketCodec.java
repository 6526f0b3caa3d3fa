/*
 * Builds and parses framed binary packets. encodePacket puts a fixed binary header in front of a
 * body, and decodePacket reads a header and returns the remaining bytes, gunzipped when its
 * version says so. buildRequestBody assembles a JSON request from cached device info plus caller
 * fields, then encodes it according to a mode byte using the app secret and app key from
 * ConfigManager.
 */
package com.norvania.dianjinweb.core;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketCodec {
    /**
     * Holds the device-info JSON text built on the first buildRequestBody call. It is reused for
     * the rest of the process, so later device-info changes are not seen.
     */
    private static String cachedParams;

    public static class PacketHeader {
        public int bodyLength;
        public short dataType;
        public int extraLength;
        /**
         * Sized to 21 bytes because readHeader fills exactly this many.
         */
        public byte[] signature = new byte[21];
        public byte version;
    }

    public static class Packet {
        public byte[] body;
        public PacketHeader header;
    }

    /**
     * Writes, in order: the short 13, the version byte, dataType as a short (low 16 bits only),
     * the body length as an int, the signature's UTF-8 bytes, then 23 zero bytes. With a 32-byte
     * signature that is 2+1+2+4+32+23 = 64 bytes before the body. body must be non-null because
     * its length is read here.
     */
    public static byte[] encodePacket(byte[] body, byte version, int dataType, String sig) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeShort(13);
            dos.writeByte(version);
            dos.writeShort(dataType);
            dos.writeInt(body.length);
            if (sig == null) {
                sig = "00000000000000000000000000000000";
            }
            dos.write(sig.getBytes("utf-8"));
            dos.write(new byte[23]);
            dos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return concatBytes(baos.toByteArray(), body);
    }

    /**
     * Copies source and then target into one new array; a null for either returns null.
     */
    private static byte[] concatBytes(byte[] source, byte[] target) {
        if (source == null || target == null) {
            return null;
        }
        int sourceLen = source.length;
        int targetLen = target.length;
        ByteArrayBuffer destBuf = new ByteArrayBuffer(sourceLen + targetLen);
        destBuf.append(source, 0, sourceLen);
        destBuf.append(target, 0, targetLen);
        return destBuf.toByteArray();
    }

    /**
     * Null or empty input returns null without reading anything. Any exception while parsing, such
     * as a truncated header or a failed gunzip, also returns null rather than a partial packet.
     */
    public static Packet decodePacket(byte[] data) {
        Packet packet = null;
        if (data != null && data.length > 0) {
            packet = new Packet();
            PacketHeader header = new PacketHeader();
            packet.header = header;
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new ByteArrayInputStream(data));
                readHeader(dis, header);
                // On a byte-array stream, available() is the exact number of unread bytes, so the
                // body takes everything after the header regardless of bodyLength. If nothing
                // follows the header, body stays null.
                byte[] body = new byte[dis.available()];
                if (dis.read(body) > 0) {
                    packet.body = inflateByMode(body, header.version);
                }
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
                packet = null;
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return packet;
    }

    /**
     * Each call parses the cached text into a fresh JSONObject, so caller fields never reach the
     * cache. A caller key equal to a device-info key overrides it for this request only, and an
     * entry JSONObject rejects is logged and skipped. If device info cannot be serialised, the
     * cache stays null, a JSONException is thrown, and the next call retries.
     */
    public static byte[] buildRequestBody(Context context, HashMap<String, Object> obj, byte encodeMode) throws JSONException, UnsupportedEncodingException {
        if (cachedParams == null) {
            ConfigManager configManager = ComponentLocator.getConfigManager();
            try {
                cachedParams = JsonUtils.toJson(configManager.getDeviceInfo(context));
            } catch (Exception e) {
                e.printStackTrace();
                throw new JSONException(e.getMessage());
            }
        }
        JSONObject json = new JSONObject(cachedParams);
        if (obj != null) {
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ConfigManager configManager = ComponentLocator.getConfigManager();
        // The app key is what applyEncoding receives as endPoint.
        return applyEncoding(context, json.toString().getBytes("utf-8"), configManager.getAppSecret(context).getBytes("utf-8"), configManager.getAppKey(context), encodeMode);
    }

    /**
     * Reads the version (1 byte), dataType (2), bodyLength (4), extraLength (4) and the signature
     * (21): 32 bytes in all, with the body starting right after.
     */
    private static void readHeader(DataInputStream dis, PacketHeader header) throws IOException {
        header.version = dis.readByte();
        header.dataType = dis.readShort();
        header.bodyLength = dis.readInt();
        header.extraLength = dis.readInt();
        dis.read(header.signature);
    }

    /**
     * Only mode 1 gunzips; mode 0, any other value and an empty body all return the bytes
     * untouched.
     */
    private static byte[] inflateByMode(byte[] data, int mode) throws IOException {
        if (data == null || data.length <= 0) {
            return data;
        }
        switch (mode) {
            case 0:
                return data;
            case 1:
                return GzipUtils.decompress(data);
            default:
                return data;
        }
    }

    /**
     * Mode 0 is raw, 1 is gzip, 2 is encrypt then Base64 text bytes, 3 is gzip then encrypt, and 4
     * passes the data and endPoint to HttpSender.send and returns its reply; other values are raw.
     * On failure, modes 1 and 4 fall back to the unencoded data, while 2 and 3 return null.
     */
    private static byte[] applyEncoding(Context context, byte[] data, byte[] secret, String endPoint, int encodeMode) {
        switch (encodeMode) {
            case 0:
                return data;
            case 1:
                try {
                    return GzipUtils.compress(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    return data;
                }
            case 2:
                try {
                    return Base64Codec.encode(CipherUtils.encrypt(data, secret)).getBytes();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case 3:
                try {
                    return CipherUtils.encrypt(GzipUtils.compress(data), secret);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case 4:
                try {
                    return HttpSender.send(context, data, endPoint);
                } catch (Exception e) {
                    e.printStackTrace();
                    return data;
                }
            default:
                return data;
        }
    }
}
