/*
 * Fixed server addresses for the app, all built on one base URL, plus one local asset page used as
 * an error address.
 */
package com.jf.my7y7.utils;

public class Constants {

    public static final String ADDRESS_PROTOCOL = "http";
    public static final String ADDRESS_IP = "app.site.example";
    public static final String ADDRESS_PORT = "80";
    public static final String ADDRESS_PATH = ADDRESS_PROTOCOL + "://" + ADDRESS_IP + ":" + ADDRESS_PORT;

    public static final String ADDRESS_CATA = ADDRESS_PATH + "/Index/category";
    public static final String ADDRESS_INDEX = ADDRESS_PATH + "/index.php";
    public static final String ADDRESS_ABOUT = ADDRESS_PATH + "/Index/about";
    public static final String QILI_APP_DOWNLOAD = ADDRESS_PATH + "/Index/download";
    public static final String ADDRESS_SEARCH = ADDRESS_PATH + "/Index/search";
    public static final String ADDRESS_PIC_LIST = ADDRESS_PATH + "/Index/gallery";
    public static final String VERSION = ADDRESS_PATH + "/api.php?s=/Saversion/get/type/1";

    /**
     * Points into the APK's bundled assets folder, not the server, so it needs no network to load.
     */
    public static final String ADDRESS_ERROR = "file:///android_asset/nonet.html";

}
