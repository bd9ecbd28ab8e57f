/*
 * Shared values for request signing, WeChat and the image and API base URLs; POST is mutable and
 * is overwritten at runtime with a default address's postage.
 */
package com.talnovex.purchasing.config;

public class AppConfig {
    public static final String KEY = "YOUR_SIGN_KEY";
    public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static String IMAGE_DOMAIN = "http://images.example/";
    public static int POST_FREE = 20000;
    public static int POST = 0;
    public static String BASE_URL = "http://203.0.113.1:8080/purchasing/";

}
