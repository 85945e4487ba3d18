package com.sellevia.kiralibrary.tools;

import com.google.gson.Gson;

/**
 * One shared Gson instance for turning the server's JSON replies into result beans.
 */
public class MGson {
    /**
     * Gson is thread-safe, so one instance serves every caller.
     */
    private static final Gson gson = new Gson();

    /**
     * Parses json into an object of classOfT; malformed JSON throws Gson's JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // A null json gives null.
        return gson.fromJson(json, classOfT);
    }
}
