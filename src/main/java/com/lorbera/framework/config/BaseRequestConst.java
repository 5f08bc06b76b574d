package com.lorbera.framework.config;

public class BaseRequestConst {

    public static String HOST_SERVER;
    public static String HOST_NEW_SERVER;
    public static String H5_SERVER;

    public static String IMAGE_URL;

    /**
     * 设置
     *
     * @param mainUrl     主环境
     * @param appmallUrl  商城
     * @param orderUrl    图片地址
     * @param supportHost h5
     */
    public static void setBaseServerAddress(String mainUrl, String appmallUrl, String orderUrl,String supportHost) {
        HOST_SERVER = mainUrl;
        H5_SERVER = supportHost;
        HOST_NEW_SERVER = appmallUrl;
        IMAGE_URL = orderUrl;
    }
}
