/*
 * Holds the app's shared string settings as mutable public statics: a home page and the share and
 * update links built from it, client name, id and version values sent as request headers, and
 * default browser-style request headers. shareUrl and updateUrl are computed once at class load,
 * so reassigning baseUrl later leaves them unchanged.
 */
package app.player.musictube.utils;

public class AppConstants {
    public static String baseUrl = "https://homepage.example";
    public static String shareUrl = baseUrl + "/?utm_source=app";
    public static String updateUrl = baseUrl + "/android-update-downloading";
    public static String clientVersionHeader = "X-Youtube-Client-Version";
    public static String clientVersion = "2.20211029.00.00";
    public static String clientNameHeader = "X-Youtube-Client-Name";
    public static String clientNameId = "1";
    public static String clientTypeId = "3";
    public static String clientName = "ANDROID";
    public static String clientAppVersion = "16.49";

    //Request headers
    public static String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.4844.84 Safari/537.36";
    public static String acceptLanguage = "en-us,en;q=0.5";
    public static String acceptCharset = "ISO-8859-1,utf-8;q=0.7,*;q=0.7";
    public static String acceptEncoding = "gzip, deflate";
    public static String acceptHeader = "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";
}
