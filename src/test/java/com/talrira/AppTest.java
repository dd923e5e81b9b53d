package com.talrira;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import app.grid.AppList;
import app.grid.AppManager;
import app.grid.DownloadManager;
import app.grid.InstallManager;
import app.net.ServerTimeSync;
import app.setup.AppConstants;

import com.google.gson.Gson;
import com.talrira.application.MyApplication;
import com.talrira.http.model.DateModel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

// Shared set-up: the stand-in server, the JVM proxy for the public-IP lookup, and the app's static state reset.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String STUB = "127.0.0.1:" + StubServer.PORT;

    @Before
    public void resetApp() throws Exception {
        try {
            StubServer.start(StubServer.PORT);
        } catch (BindException e) {
            // already running
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StubServer.PORT));
        AppConstants.PLAY_DOMAIN.clear();
        AppConstants.mProgress.clear();
        MyApplication.appList = null;
        AppList.list_all.clear();
        AppManager.instance = null;
        DownloadManager.instance = null;
        InstallManager.instance = null;
        ServerTimeSync.setRetryCount(0);
        // FileProvider keeps its roots in a static cache; each test has other folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // idles the main looper (its clock too) while real time passes, until the condition holds
    public static boolean waitFor(BooleanSupplier condition, int ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    // the answer of the app's own list request: the list, or its failure code
    public static String listAnswer() throws Exception {
        final String[] answer = new String[1];
        ServerTimeSync.fetchAppList(new ServerTimeSync.TimeCallback() {
            public void onSuccess(String list) {
                answer[0] = list;
            }

            public void onFailure(String errorCode) {
                answer[0] = errorCode;
            }
        });
        waitFor(() -> answer[0] != null, 5000);
        return answer[0];
    }

    // the app list as the app's own list request gives it, from the stand-in server
    public static void loadAppList() throws Exception {
        AppConstants.PLAY_DOMAIN.put(AppConstants.Hosts.HOST_MAIN, STUB);
        MyApplication.appList = new Gson().fromJson(listAnswer(), DateModel.class).getData();
    }

    // an app with a launcher activity, installed on the device
    public static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 9;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
