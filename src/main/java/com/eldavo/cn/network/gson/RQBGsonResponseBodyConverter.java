/*
 * Converts a Retrofit response body into T. It reads the body fully as text, removes data from
 * envelopes whose code is not success, and then passes the result to the Gson adapter. The body is
 * buffered as a String because the envelope check needs the complete JSON before parsing begins.
 */
package com.eldavo.cn.network.gson;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public class RQBGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

   private final Gson gson;
   private final TypeAdapter<T> adapter;

   RQBGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
      this.gson = gson;
      this.adapter = adapter;
   }

   @Override public T convert(ResponseBody value) throws IOException {
      // string() consumes the body, so every later step works on this buffered copy.
      String response = value.string();
      String toDeserialize;
      try {
         toDeserialize = EnvelopeJsonHelper.stripDataIfNotSuccess(response);
      } catch (Exception e) {
         Log.d("okhttp", "EnvelopeJsonHelper strip failed: " + e.getMessage());
         // Malformed or non-object bodies surface as an unchecked RuntimeException wrapping the
         // cause, not as an IOException. An empty body passes through unchanged and fails later in
         // adapter.read.
         throw new RuntimeException(e);
      }

      MediaType mediaType = value.contentType();
      // Re-encoding uses the declared charset, or UTF-8 when none is given, so the bytes match how
      // the text was decoded.
      Charset charset = mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;

      ByteArrayInputStream bais = new ByteArrayInputStream(toDeserialize.getBytes(charset));
      InputStreamReader isr = new InputStreamReader(bais, charset);

      JsonReader jsonReader = gson.newJsonReader(isr);

      try {
         return adapter.read(jsonReader);
      } finally {
         // The body is closed even when the adapter throws.
         value.close();
      }
   }
}
