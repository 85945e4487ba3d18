package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationClientOption (location device, not run here): how an
 * AMapLocationClient locates.
 */
public class AMapLocationClientOption {

    /** Which sources a fix may come from. */
    public enum AMapLocationMode {
        /** Satellite and network fixes, whichever is newest. */
        Hight_Accuracy
    }

    /**
     * Mode and HTTP timeout are kept but never read in this stub; only interval and onceLocation
     * act.
     */
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean onceLocation;
    long httpTimeOut;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    /** Milliseconds between fixes while locating continuously. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Whether the client stops after its first result. */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /** Milliseconds a network lookup may take. */
    public void setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }
}
