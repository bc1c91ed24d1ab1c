/*
 * A Retrofit converter factory that looks up a Gson TypeAdapter for each requested type and wraps
 * it in this package's converters. Responses go through RQBGsonResponseBodyConverter, which
 * removes data from failed envelopes before parsing. Request bodies use
 * RQBGsonRequestBodyConverter. The Gson instance is fixed when the factory is created and is
 * shared by every converter it produces.
 */
package com.eldavo.cn.network.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class RQBGsonConverterFactory extends Converter.Factory {
   public static RQBGsonConverterFactory create() {
      // Uses a default-configured Gson; pass a configured one to control field naming or custom
      // adapters.
      return create(new Gson());
   }

   public static RQBGsonConverterFactory create(Gson gson) {
      // A null gson fails when the factory is created, rather than later when the first call is
      // converted.
      if (gson == null) throw new NullPointerException("gson == null");
      return new RQBGsonConverterFactory(gson);
   }
   
   private final Gson gson;

   private RQBGsonConverterFactory(Gson gson) {
      this.gson = gson;
   }

   @Override public Converter<ResponseBody, ?> responseBodyConverter(Type type,
           Annotation[] annotations, Retrofit retrofit) {
      TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
      return new RQBGsonResponseBodyConverter<>(gson, adapter);
   }

   @Override
   public Converter<?, RequestBody> requestBodyConverter(Type type,
           Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
      TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
      return new RQBGsonRequestBodyConverter<>(gson, adapter);
   }

}
