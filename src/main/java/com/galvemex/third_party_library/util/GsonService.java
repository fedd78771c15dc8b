package com.galvemex.third_party_library.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to objects with Gson; a reply that does not fit the type throws JsonSyntaxException.
 */
public class GsonService {

    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /** For generic types, e.g. new TypeToken&lt;List&lt;TboxInfo&gt;&gt;(){}.getType(). */
    public static <T> T parseJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
