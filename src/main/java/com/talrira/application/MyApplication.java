/*
 * Runs once at process start. It copies the device's MAC, serial and model, the package name and
 * the version name into AppConstants.AppInfo and AppConfig. It then points AppConfig's ad API at
 * its host and list path, and initializes AdManager and ServerTimeSync.
 */
package com.talrira.application;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import app.ad.banner.AdManager;
import app.ad.banner.AppConfig;
import app.net.ServerTimeSync;
import app.setup.AppConstants;

import com.talrira.model.AppModel;

import java.util.List;

public class MyApplication extends Application {
    public static List<AppModel> appList;

    @Override
    public void onCreate() {
        super.onCreate();
        AppConstants.AppInfo.MAC_LAN = getMac();
        AppConstants.AppInfo.CPUID = Build.SERIAL;
        AppConstants.AppInfo.APP_PKG = getPackageName();
        AppConstants.AppInfo.MODEL = Build.MODEL;
        try {
            // On failure the stack trace is printed and APP_VERSION keeps its empty default.
            AppConstants.AppInfo.APP_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfig.APP_TYPE = getPackageName();
        AppConfig.MAC = AppConstants.AppInfo.MAC_LAN;
        AppConfig.MODEL = Build.MODEL;
        AppConfig.ApiUrls.HTTP = "http://";
        AppConfig.ApiUrls.HOST = "127.0.0.1:18090";
        // AdTest expects the ad requests on this same path.
        AppConfig.ApiUrls.ADLIST_URL = "/ptj/ptj/adlist";
        AdManager.init(this, false);
        AdManager.initAdManager(false);
        ServerTimeSync.initHttp(this, false);
    }

    /**
     * A missing WifiManager, missing connection info or an empty address all give the fixed
     * fallback string.
     */
    public String getMac() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return TextUtils.isEmpty(mac) ? "02:00:00:00:00:00" : mac;
    }
}
