package com.eldavo.cn.Utils;

import java.util.Base64;

/** Standard Base64 text to bytes; whitespace is ignored, any other character outside the alphabet throws. */
public final class Base64Decoder {
    private Base64Decoder() {
    }

    public static byte[] decodeToBytes(String data) {
        return Base64.getDecoder().decode(data.replaceAll("\\s", ""));
    }
}
