/*
 * Wraps one shared Gson instance, set to write null fields, for converting between JSON and
 * objects; both parsing overloads catch any exception and return null, so callers must check the
 * result.
 */
package com.cz.foundation.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * json解析公共类
 */
public class JsonParser {

    private static Gson gson = new GsonBuilder().serializeNulls().create();

    /**
     * 反序列化Bean对象
     *
     * @param clazz
     * @return <T>
     */
    public static <T> T deserializeFromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This overload handles generic targets such as List<T>, given a Type such as one from a Gson
     * TypeToken.
     */
    public static <T> T deserializeFromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把Object转换成Json
     */
    public static String serializeToJson(Object obj) {
        return gson.toJson(obj);
    }

}
