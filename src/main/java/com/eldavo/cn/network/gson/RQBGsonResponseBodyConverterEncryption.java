/*
 * Works like RQBGsonResponseBodyConverter, except the whole body text is first decrypted with
 * AES.decryptNOIV. Only the decrypted JSON goes through the envelope check and the Gson adapter.
 */
package com.eldavo.cn.network.gson;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.eldavo.cn.Utils.AES;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public class RQBGsonResponseBodyConverterEncryption<T> implements Converter<ResponseBody, T> {

   private final Gson gson;
   private final TypeAdapter<T> adapter;

   RQBGsonResponseBodyConverterEncryption(Gson gson, TypeAdapter<T> adapter) {
      this.gson = gson;
      this.adapter = adapter;
   }

   @Override public T convert(ResponseBody value) throws IOException {
      String response = value.string();
      String toDeserialize;
      try {
         // Decryption and stripping share one try block, so bad ciphertext and malformed plaintext
         // JSON both end as the same RuntimeException. The log line does not say which step
         // failed.
         toDeserialize = EnvelopeJsonHelper.stripDataIfNotSuccess(AES.decryptNOIV(response));
      } catch (Exception e) {
         Log.d("okhttp", "decrypt/strip failed: " + e.getMessage());
         throw new RuntimeException(e);
      }

      MediaType mediaType = value.contentType();
      // This charset re-encodes the decrypted plaintext, not the ciphertext received from the
      // server.
      Charset charset = mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;

      ByteArrayInputStream bais = new ByteArrayInputStream(toDeserialize.getBytes(charset));
      InputStreamReader isr = new InputStreamReader(bais, charset);

      JsonReader jsonReader = gson.newJsonReader(isr);

      try {
         return adapter.read(jsonReader);
      } finally {
         // The body was already drained by string(); closing it in finally releases it even when
         // adapter.read throws.
         value.close();
      }
   }
}
