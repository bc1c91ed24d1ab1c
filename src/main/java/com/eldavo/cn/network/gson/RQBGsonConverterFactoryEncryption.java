/*
 * Builds converters in the same way as RQBGsonConverterFactory, except that response bodies go to
 * RQBGsonResponseBodyConverterEncryption. That converter decrypts with AES.decryptNOIV before the
 * envelope check and the Gson parse. Requests use the same RQBGsonRequestBodyConverter as the
 * plain factory, so only the response side differs.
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

public class RQBGsonConverterFactoryEncryption extends Converter.Factory {
   public static RQBGsonConverterFactoryEncryption create() {
      return create(new Gson());
   }

   public static RQBGsonConverterFactoryEncryption create(Gson gson) {
      if (gson == null) throw new NullPointerException("gson == null");
      return new RQBGsonConverterFactoryEncryption(gson);
   }
   
   private final Gson gson;

   private RQBGsonConverterFactoryEncryption(Gson gson) {
      this.gson = gson;
   }

   @Override public Converter<ResponseBody, ?> responseBodyConverter(Type type,
           Annotation[] annotations, Retrofit retrofit) {
      // Every endpoint served by a Retrofit instance using this factory must return encrypted
      // bodies, because each response type gets the decrypting converter.
      TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
      return new RQBGsonResponseBodyConverterEncryption<>(gson, adapter);
   }

   @Override
   public Converter<?, RequestBody> requestBodyConverter(Type type,
           Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
      TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
      return new RQBGsonRequestBodyConverter<>(gson, adapter);
   }

}
