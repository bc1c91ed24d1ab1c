package com.eldavo.cn.Utils;

import java.util.Base64;

/** Standard Base64 (no line breaks) of bytes. */
public final class Base64Encoder {
    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
