package com.galvemex.car_treasure.util;

import com.google.gson.Gson;

/**
 * Objects to JSON and back; parseJson throws JsonSyntaxException on a reply that does not fit.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T parseJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
