/*
 * A Gson type adapter that reads a JSON field holding either one string or an array of strings
 * into a List<String>, and writes any list back as an array. The read and write methods share no
 * state, so one instance can serve many fields.
 */
package com.eldavo.cn.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 字段可能是单个字符串，也可能是字符串数组：统一读成 {@code List<String>}。
 * null 读成 null；空白字符串读成空列表；数组里的 null 元素跳过。写出时总是数组。
 */
public class FlexibleStringListJsonAdapter extends TypeAdapter<List<String>> {

   @Override
   public List<String> read(JsonReader in) throws IOException {
      JsonToken token = in.peek();
      // A JSON null is consumed with nextNull before returning, so the reader moves past it to the
      // next token.
      if (token == JsonToken.NULL) {
         in.nextNull();
         return null;
      }
      if (token == JsonToken.BEGIN_ARRAY) {
         // An empty array "[]" gives an empty list, not null; this list is mutable.
         List<String> out = new ArrayList<>();
         in.beginArray();
         while (in.hasNext()) {
            if (in.peek() == JsonToken.NULL) {
               in.nextNull();
            } else {
               // Numbers and booleans are read as their text.
               out.add(in.nextString());
            }
         }
         in.endArray();
         return out;
      }
      // Any other token goes through nextString, which also accepts numbers and booleans but
      // throws on an object.
      String single = in.nextString();
      // A non-blank value is kept untrimmed: " a " gives [" a "], and this single-element list is
      // immutable.
      return single.trim().isEmpty() ? new ArrayList<>() : Collections.singletonList(single);
   }

   @Override
   public void write(JsonWriter out, List<String> value) throws IOException {
      if (value == null) {
         out.nullValue();
         return;
      }
      out.beginArray();
      for (String s : value) {
         out.value(s);
      }
      out.endArray();
   }
}
