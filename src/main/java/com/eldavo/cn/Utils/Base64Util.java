package com.eldavo.cn.Utils;

import java.nio.charset.Charset;

/** Base64 with the text's charset named, used by AES for its second encoding layer. */
public final class Base64Util {
    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return Base64Encoder.encode(data);
    }

    /** Decodes the Base64 text and reads the bytes as text in the given charset. */
    public static String decode(String data, String charset) {
        return new String(Base64Decoder.decodeToBytes(data), Charset.forName(charset));
    }
}
