/*
 * Defines two broadcast action strings, one named for a service and one for an activity, plus
 * integer codes that tag Bluetooth device messages.
 */
package com.selletec.shareflowers.pub.config;

public class BlueToothDeviceConfig {

    //通知
    public final static String DEVICE_SERVICE_BOARDCAST = "SHARE_FLOWER_DEVICE_SERVICE_BOARDCAST";
    public final static String DEVICE_ACTIVITY_BOARDCAST = "SHARE_FLOWER_DEVICE_ACTIVITY_BOARDCAST";


    //消息类型

    public static final int SEARCH = 1; //搜索
    public static final int SERVICE_DESTORY = 2; //后台服务被销毁
    public static final int DEVICE_LIST = 3; //扫描到设备列表
    public static final int CONNECT = 4; //连接设备
    public static final int CONNECT_SUCCESS = 5; //连接成功
    public static final int CONNECT_FAIL = 6; //连接失败
    public static final int WEIGHT_RESULT = 7; //称重返回
    /**
     * Declared out of numeric order, with 9 here and 8 on the next line. The codes use each value
     * from 1 to 17 exactly once, so a new code needs 18 or above to stay unique.
     */
    public static final int UNLOCK_RESULT = 9; //开锁返回
    public static final int CONNECT_BREAK = 8; //断开连接
    public static final int LOCK = 10; //上锁
    public static final int SERVICE_CREATE_SUCCESS = 11; //服务创建成功
    public static final int SEARCH_FAIL = 12; //搜索失败
    public static final int LOCK_FLOWER_POT = 13; //锁定花盆
    public static final int CHECK_NO_FLOWER_POT = 14; //没有花盆
    public static final int CHECK_WRONG_FLOWER_POT = 15; //花盆不正确
    public static final int LOCK_RESULT = 16; //锁定结果
    /**
     * A separate code from CONNECT_BREAK (8), even though both carry the same comment, so a check
     * for one does not match the other.
     */
    public static final int DISCONNECT = 17; //断开连接

}
