/*
 * Parses a response string with Gson's JsonParser and inspects its top-level code field. Both
 * response converters call stripDataIfNotSuccess before deserializing. optTopLevelCode returns a
 * default instead of throwing on bad input.
 */
package com.eldavo.cn.network.gson;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.eldavo.cn.network.ApiStatusCode;

/**
 * 当业务 JSON 的 {@code code} 表示失败（非 1）时，移除 {@code data} 字段，避免对象反序列化出错。
 */
public final class EnvelopeJsonHelper {

   private EnvelopeJsonHelper() {}

   /**
    * 若存在顶层 {@code code} 且不为 1（支持数字或可解析字符串），则从 JSON 中移除 {@code data} 属性。
    * 空字符串或 null 原样返回；非对象或无法解析时抛出异常。
    */
   public static String stripDataIfNotSuccess(String json) throws JsonParseException {
      if (json == null || json.trim().isEmpty()) {
         return json;
      }
      // A top level that is not an object, such as an array, makes getAsJsonObject throw
      // IllegalStateException rather than JsonParseException.
      JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
      if (!obj.has("code") || obj.get("code").isJsonNull()) {
         return json;
      }
      // getAsInt accepts a numeric string such as "1" but throws for "abc" or an object. For
      // example, {"code":500,"data":{},"msg":"m"} becomes {"code":500,"msg":"m"}.
      int code = obj.get("code").getAsInt();
      if (code != ApiStatusCode.SUCCESS) {
         obj.remove("data");
         return obj.toString();
      }
      return json;
   }

   /**
    * Returns defaultValue when json is null or not an object, when code is absent, null or
    * non-numeric, or when parsing fails.
    */
   public static int optTopLevelCode(String json, int defaultValue) {
      try {
         JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
         if (obj.has("code") && !obj.get("code").isJsonNull()) {
            return obj.get("code").getAsInt();
         }
      } catch (Exception ignored) {
      }
      return defaultValue;
   }
}
