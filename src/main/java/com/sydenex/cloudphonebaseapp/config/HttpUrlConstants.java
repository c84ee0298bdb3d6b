/*
 * Holds one public static referer string; it is not final, so any code can reassign it.
 */
package com.sydenex.cloudphonebaseapp.config;

public final class HttpUrlConstants {

    public  static String REFERER_URL = "admin.example";

}
