/*
 * Holds app-wide values in static fields: string keys such as user_id, city and service_phone, and
 * numeric IDs, ratios and a phone number that start at zero or empty.
 */
package com.selletec.shareflowers.pub.config;

/**
 * 功能描述：<用来记录应用内需要用到的常量>
 */
public class AppConstant {

    public static String CONSTANT_USER_ID = "user_id";

    /**
     * These fields are not final, so any class can reassign them and every reader sees the last
     * assigned value.
     */
    public static int USER_ID =0;  //用户id
    public  static int PROTOCAL_ID = 0; //协议id
    public static int SERVICE_ID = 0;  //申请服务id
    public  static float PLATFORM_PS = 0; //平台抽成比例
    public  static float FLOWER_RACKS_PS  = 0; //花藕架出租比例

    public static String LOCATION_CITY = "city";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static String JPUSH_ALIAS = "jpush_alias";  //极光推送标记

    //sp标签 用户记录网站应提供的服务电话
    public static String TAG_SERVICE_TELEPHONE = "service_phone";
    public static String SERVICE_TELEPHONE ="";//网站服务电话


}
