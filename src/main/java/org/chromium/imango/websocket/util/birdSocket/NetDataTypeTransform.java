package org.chromium.imango.websocket.util.birdSocket;

import java.nio.charset.StandardCharsets;

/**
 * Turns text into the bytes sent to ss-local and received bytes back into text (UTF-8).
 */
public class NetDataTypeTransform {

    public byte[] StringToByteArray(String str) {
        if (str == null) {
            return new byte[0];
        }
        return str.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Decodes the first len bytes of buffer. The buffer is filled from the start, so the text ends
     * at the first zero byte: a 1024-byte read buffer holding "abc" gives "abc", and an untouched
     * (all zero) buffer gives "".
     */
    public String ByteArraytoString(byte[] buffer, int len) {
        if (buffer == null) {
            return "";
        }
        int end = Math.min(len, buffer.length);
        for (int i = 0; i < end; i++) {
            if (buffer[i] == 0) {
                end = i;
                break;
            }
        }
        return new String(buffer, 0, end, StandardCharsets.UTF_8);
    }
}
