package com.talrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import app.core.setup.SpHelper;
import app.net.ServerTimeSync;
import app.setup.AppConstants;

import com.talrira.activity.HelloActivity;
import com.talrira.activity.MainActivity;
import com.talrira.application.MyApplication;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

// Splash, domain discovery, licence check, app list and self-update, through HelloActivity.
public class SplashTest extends AppTest {
    private static String code(HelloActivity activity) {
        return activity.codeText.getText().toString();
    }

    /**
     * Starts on a free port; putting it under HOST_MAIN sends the main host's requests here, each
     * taking the next enqueued response.
     */
    private static MockWebServer mainHost() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        AppConstants.PLAY_DOMAIN.put(AppConstants.Hosts.HOST_MAIN, "127.0.0.1:" + server.getPort());
        return server;
    }

    @Test
    public void startShowsMacVersionAndInit() {
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        // These texts are set during setup, so no waiting is needed.
        assertEquals("MAC: " + AppConstants.AppInfo.MAC_LAN, activity.macText.getText().toString());
        assertEquals("Version: 1.0", activity.versionText.getText().toString());
        assertEquals("Init...", activity.loadText.getText().toString());
        assertTrue(((AnimationDrawable) activity.welcomeImage.getDrawable()).isRunning());
    }

    @Test
    public void noNetworkShowsItsCode() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the start stops at CODE_0 before making any request.
        shadowOf(manager).setActiveNetworkInfo(null);
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        assertEquals(AppConstants.ErrorCodes.CODE_0, code(activity));
    }

    @Test
    public void domainListFromServerIsKeptAndLeadsToTheLicenceCheck() throws Exception {
        grantPermissions();
        // A stored licence answer is used here; with this state the check ends at AUTH_NO_SAIL and
        // shows the QR panel.
        SpHelper.put(RuntimeEnvironment.getApplication(), "store_authkey", "{\"code\":0,\"data\":{\"state\":7}}");
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        assertTrue(waitFor(() -> STUB.equals(AppConstants.PLAY_DOMAIN.get(AppConstants.Hosts.HOST_MAIN)), 10000));
        assertEquals("127.0.0.1", AppConstants.REAL_IP);
        assertTrue(((String) SpHelper.get(activity, "domain", "")).length() > 0);
        assertTrue(waitFor(() -> ServerTimeSync.AUTH_NO_SAIL.equals(code(activity)), 3000));
        assertEquals(View.VISIBLE, activity.qrCodeLayout.getVisibility());
        // A condition that never holds turns waitFor into a plain two-second wait that still runs
        // posted work, showing that no list load follows the failed licence.
        waitFor(() -> false, 2000);
        assertNull(MyApplication.appList);
    }

    @Test
    public void freshDeviceStaysAtTheSplash() throws Exception {
        grantPermissions();
        // Without a stored licence answer the start goes no further than the domain list: after
        // four seconds no activity has started, no code shows and no list is loaded.
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        waitFor(() -> false, 4000);
        assertEquals(STUB, AppConstants.PLAY_DOMAIN.get(AppConstants.Hosts.HOST_MAIN));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", code(activity));
        assertNull(MyApplication.appList);
    }

    @Test
    public void localDomainListWhenServerAndDnsRetryFailed() {
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        // Marks the DNS retry as done, so resolveHostFor falls back to a local domain list instead
        // of querying again.
        activity.dnsQueried = true;
        HelloActivity.resolveHostFor(activity, "127.0.0.1");
        assertEquals(STUB, AppConstants.PLAY_DOMAIN.get(AppConstants.Hosts.HOST_MAIN));
        // a stored list comes before the asset
        AppConstants.PLAY_DOMAIN.clear();
        // A stored value that does not parse leaves PLAY_DOMAIN empty and shows a toast; the asset
        // is not tried after it.
        SpHelper.put(activity, "domain", "broken");
        HelloActivity.resolveHostFor(activity, "127.0.0.1");
        assertTrue(AppConstants.PLAY_DOMAIN.isEmpty());
        assertEquals("GET LOC_JSON EXCEPTION...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedTimeCheckShowsItsCodeAfterTheRetries() throws Exception {
        MockWebServer server = mainHost();
        // A 500 answer ends the time check after one request, with UTC_NOT_200.
        server.enqueue(new MockResponse().setResponseCode(500));
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        HelloActivity.checkStoredAuthFor(activity);
        assertTrue(waitFor(() -> ServerTimeSync.UTC_NOT_200.equals(code(activity)), 5000));
        assertEquals(View.VISIBLE, activity.qrCodeLayout.getVisibility());
        for (int i = 0; i < 3; i++) {
            // Dropped connections are retried: the second check makes three requests, so 1 + 3 = 4
            // requests in total before UTC_FAILED.
            server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        }
        HelloActivity.checkStoredAuthFor(activity);
        assertTrue(waitFor(() -> ServerTimeSync.UTC_FAILED.equals(code(activity)), 10000));
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void wrongClockPanelOpensDateSettingsOrFinishes() {
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        // The message is handled only once idle() runs the looper; it shows the clock panel, whose
        // two buttons open date settings or finish the activity.
        HelloActivity.getMainHandler(activity).sendEmptyMessage(1005);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.authFailedLayout.getVisibility());
        activity.reloadTimeButton.performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.cancelTimeButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverListIsKeptAndMainOpensOnceTheAdIsDone() throws Exception {
        grantPermissions();
        AppConstants.PLAY_DOMAIN.put(AppConstants.Hosts.HOST_MAIN, STUB);
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        HelloActivity.loadListFor(activity);
        assertTrue(waitFor(() -> MyApplication.appList != null, 5000));
        assertEquals(4, MyApplication.appList.size());
        assertTrue(((String) SpHelper.get(activity, "listcache", "")).contains("Movie Box"));
        // The list is loaded and cached, yet MainActivity is not started yet; it starts within 15
        // seconds, once the ad is done.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyListOrListFailureShowsItsCode() throws Exception {
        MockWebServer server = mainHost();
        // Responses are used in call order: the empty data array gives CODE_12 and the following
        // 404 gives LIST_404.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[]}"));
        server.enqueue(new MockResponse().setResponseCode(404));
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        HelloActivity.loadListFor(activity);
        assertTrue(waitFor(() -> AppConstants.ErrorCodes.CODE_12.equals(code(activity)), 5000));
        HelloActivity.loadListFor(activity);
        assertTrue(waitFor(() -> ServerTimeSync.LIST_404.equals(code(activity)), 5000));
    }

    @Test
    public void listRequestFailuresMapToTheirCodes() throws Exception {
        MockWebServer server = mainHost();
        server.enqueue(new MockResponse().setResponseCode(403));
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(ServerTimeSync.LIST_403, listAnswer());
        assertEquals(ServerTimeSync.LIST_FAILD, listAnswer());
        // After shutdown the port refuses connections, so the request fails with an exception
        // instead of an HTTP status.
        server.shutdown();
        assertEquals(ServerTimeSync.LIST_EXCEPTION, listAnswer());
    }

    @Test
    public void cachedListOpensMainBeforeTheServerAnswers() throws Exception {
        // HOST_MAIN points at a shut server, so only the cache can supply a list.
        mainHost().shutdown();
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        SpHelper.put(activity, "listcache", new String(Files.readAllBytes(Paths.get("stubs/server/data/apps.json"))));
        HelloActivity.setAdDone(activity, true);
        // With the ad marked done and a cached list, MainActivity starts within this call, before
        // the request fails; that failure still shows LIST_EXCEPTION afterwards.
        HelloActivity.loadListFor(activity);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, MyApplication.appList.size());
        assertTrue(waitFor(() -> ServerTimeSync.LIST_EXCEPTION.equals(code(activity)), 5000));
    }

    @Test
    public void speedModeHasNoOtherListForThisPackage() throws Exception {
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        activity.speedMode = true;
        // In speed mode this message ends at Code:116.
        HelloActivity.getMainHandler(activity).sendEmptyMessage(1004);
        assertTrue(waitFor(() -> "Code:116".equals(code(activity)), 3000));
    }

    @Test
    public void storeUpdateIsDownloadedThenInstalled() throws Exception {
        grantPermissions();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        activity.sendBroadcast(new Intent("shop.update").putExtra("url", "http://" + STUB + "/files/moviebox.apk"));
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://com.yby.orz.fileprovider/"));
        assertTrue(install.getData().toString().endsWith("moviebox.apk"));
    }
}
