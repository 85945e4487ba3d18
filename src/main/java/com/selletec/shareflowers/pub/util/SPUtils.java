package com.selletec.shareflowers.pub.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selletec.shareflowers.pub.MyApplication;

/**
 * 本地存储工具：one SharedPreferences file of the app (user id, JPush alias flag, service
 * telephone), reached through the Application, so callers need no Context.
 */
public class SPUtils {

    private static final String SP_NAME = "share_flowers";

    private static SPUtils instance;

    /** The file of the running Application, looked up on each call. */
    private SharedPreferences sp() {
        // Looked up on each call, not stored. The platform keeps one SharedPreferences per file
        // name, so this stays cheap.
        return MyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, and a read right after already sees the new
        // value.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * An unset key reads as "".
     */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    /**
     * An unset key reads as false.
     */
    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }
}
