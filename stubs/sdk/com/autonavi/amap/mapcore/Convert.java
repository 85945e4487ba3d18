package com.autonavi.amap.mapcore;

/**
 * Stand-in for AMap's com.autonavi.amap.mapcore.Convert (inside the AMap map jar, which needs
 * native libraries): byte conversions.
 */
public class Convert {

    /** The bytes as lower-case hex, two digits each, e.g. {0x05, (byte) 0xAB} gives "05ab". */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
