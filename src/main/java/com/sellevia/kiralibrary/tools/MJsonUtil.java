/*
 * Lenient readers for org.json values. Each getter checks the key with has, reads it with the
 * matching JSONObject getter, and on a missing key or a conversion error logs the key through
 * UsualTools.showPrintMsg. It then returns a fallback instead of throwing. Callers cannot tell a
 * missing key from a bad value, or, for numbers, from a value that really is -1.
 */
package com.sellevia.kiralibrary.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MJsonUtil {
    /**
     * Returns "" when the key is absent or cannot be read. JSONObject.getString turns non-string
     * values into text, so {"a":3} gives "3".
     */
    public static String getString(JSONObject jsonObject, String key) {
        String value = "";
        // Checking has first means a missing key is logged without an exception being thrown and
        // caught.
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                UsualTools.showPrintMsg("errorKey="+key);
            }
        } else {
            UsualTools.showPrintMsg("no exist key="+key);
        }

        return value;
    }

    /**
     * Same lookup as the overload above, but the caller chooses what to return when the key is
     * missing or cannot be read.
     */
    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        String value = defaultValue;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                UsualTools.showPrintMsg("errorKey="+key);
            }
        } else {
            UsualTools.showPrintMsg("no exist key="+key);
        }

        return value;
    }

    /**
     * Returns -1 on failure. A numeric string such as "12" converts to 12, while "abc" throws, is
     * logged, and leaves -1.
     */
    public static int getInt(JSONObject jsonObject, String key) {
        int value = -1;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getInt(key);
            } catch (JSONException e) {
                UsualTools.showPrintMsg("errorKey="+key);
            }
        } else {
            UsualTools.showPrintMsg("no exist key="+key);
        }

        return value;
    }

    /**
     * Same lookup as the overload above, with a fallback chosen by the caller in place of -1.
     */
    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        int value = defaultValue;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getInt(key);
            } catch (JSONException e) {
                UsualTools.showPrintMsg("errorKey="+key);
            }
        } else {
            UsualTools.showPrintMsg("no exist key="+key);
        }

        return value;
    }

    /**
     * Returns -1 when the key is missing or cannot be read. Unlike the other numeric getters, it
     * has no overload that takes a fallback.
     */
    public static long getLong(JSONObject jsonObject, String key) {
        long value = -1;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getLong(key);
            } catch (JSONException e) {
                UsualTools.showPrintMsg("errorKey="+key);
            }
        } else {
            UsualTools.showPrintMsg("no exist key="+key);
        }

        return value;
    }

    /**
     * Returns -1.0 on failure, so a field that legitimately holds -1 looks the same as a missing
     * one.
     */
    public static double getDouble(JSONObject jsonObject, String key) {
        double value = -1;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getDouble(key);
            } catch (JSONException e) {
                UsualTools.showPrintMsg("errorKey="+key);
            }
        } else {
            UsualTools.showPrintMsg("no exist key="+key);
        }

        return value;
    }

    public static double getDouble(JSONObject jsonObject, String key, double defaultValue) {
        double value = defaultValue;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getDouble(key);
            } catch (JSONException e) {
                UsualTools.showPrintMsg("errorKey="+key);
            }
        } else {
            UsualTools.showPrintMsg("no exist key="+key);
        }

        return value;
    }

    /**
     * Returns false on failure. A non-boolean value such as the number 1 throws, is logged, and
     * yields false.
     */
    public static boolean getBoolean(JSONObject jsonObject, String key) {
        boolean value = false;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getBoolean(key);
            } catch (JSONException e) {
                UsualTools.showPrintMsg("errorKey="+key);
            }
        } else {
            UsualTools.showPrintMsg("no exist key="+key);
        }

        return value;
    }

    /**
     * The fallback is a new empty array, so callers can loop over length() without checking for
     * null.
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        JSONArray jsonArray = new JSONArray();
        if (jsonObject.has(key)) {
            try {
                jsonArray = jsonObject.getJSONArray(key);
            } catch (JSONException e) {
                UsualTools.showPrintMsg("errorKey="+key);
            }
        } else {
            UsualTools.showPrintMsg("no exist key="+key);
        }

        return jsonArray;
    }
}
