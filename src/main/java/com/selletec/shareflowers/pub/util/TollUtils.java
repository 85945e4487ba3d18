package com.selletec.shareflowers.pub.util;

/**
 * 防重复点击：tells whether a click follows the last accepted one too closely.
 */
public class TollUtils {

    /**
     * Clicks closer together than this (in milliseconds) count as one.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so every screen shares one reference time: a click on one screen blocks a click on
     * another within the same second.
     */
    private static long lastClickTime;

    /**
     * True when less than MIN_CLICK_DELAY_TIME has passed since the last accepted click; an
     * accepted click (false) becomes the new reference time.
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // For example, a click at 1500 ms after one accepted at 1000 ms is a 500 ms gap. It is
        // rejected, and the reference time stays 1000.
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
}
