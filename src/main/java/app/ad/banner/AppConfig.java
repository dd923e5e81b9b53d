/*
 * Static settings read by AdManager: device identity for the headers and the signed query, and the
 * parts that requestAds joins as HTTP + HOST + ADLIST_URL.
 */
package app.ad.banner;

public class AppConfig {
    /**
     * model 电视型号
     * mac 电视MAC
     */
    public static String APP_TYPE = "";
    /**
     * AdManager.init reads this when it builds the common headers, so it must be set before init.
     */
    public static String MAC = "";
    public static String MODEL = "";


    /**
     * 请求数据的类型
     */
    public static final String TYPE_LIVE = "2";
    public static final String TYPE_VOD = "3";
    public static final String TYPE_PLAYBACK = "4";

    public static class ApiUrls {
        public static String HTTP = "";
        public static String HOST = "";
        public static String ADLIST_URL = "";
        public static final String ADAUTH_URL = "/ptj/ptj/adauth";
        public static final String UTCTIME_URL = "/api5/desktop/v5/getutc?";
    }

}
