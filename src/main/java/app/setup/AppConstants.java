/*
 * Global mutable settings kept in static fields: server address strings, device details that
 * MyApplication fills in at startup, shared maps and a debug log helper.
 */
package app.setup;

import android.util.Log;

import java.util.HashMap;

public class AppConstants {
    public static HashMap<String, String> PLAY_DOMAIN = new HashMap<>();
    public static HashMap<String, Integer> mProgress = new HashMap<>();
    public static String REAL_IP = "";
    public static String model = "";
    // 本机测试服务器
    public static String HOST_DOMA_IP = "http://127.0.0.1:18090/api6/desktop/v5/getdomain?";
    public static String QRCodeUrl = "http://127.0.0.1:18090/files/qrcode.png";

    /**
     * These stay empty strings until MyApplication.onCreate assigns them; APP_VERSION stays empty
     * if the version lookup fails.
     */
    public static class AppInfo {
        public static String MAC_LAN = "";
        public static String CPUID = "";
        public static String APP_PKG = "";
        public static String MODEL = "";
        public static String APP_VERSION = "";
    }

    public static class Hosts {
        public static String HOST_MAIN = "localhost:18090";
    }

    public static class ServerUrls {
        public static String OtherUrl = "http://127.0.0.1:18090/api6/desktop/v5/getother?";
    }

    public static class ErrorCodes {
        public static final String CODE_0 = "Code:100";
        public static final String CODE_12 = "Code:120";
    }

    /**
     * Logs at debug level under the tag "AppConstants".
     */
    public static void logMessage(String msg) {
        Log.d("AppConstants", msg);
    }
}
