/*
 * Each test points AppConfig's host at a fresh MockWebServer and queues Base64-encoded ad answers.
 * It then starts HelloActivity, or builds an AdBanner directly, and polls with waitFor until a
 * popup shows or a flag flips. The server answers one queued response per request, in order, so a
 * test that shows several banners queues one answer per banner. shownAd spots a new popup by
 * comparing ShadowDialog's latest dialog with the one seen before.
 */
package com.talrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.banner.AdBanner;
import app.ad.banner.AdManager;
import app.ad.banner.AppConfig;
import app.ad.banner.util.AdCodec;

import com.android.hxl.adlibray.R;
import com.talrira.activity.HelloActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

// The splash ad through AdBanner: fetched, filtered, shown with its count-down, and its actions on ENTER.
public class AdTest extends AppTest {
    private MockWebServer adServer;

    @Before
    public void startAdServer() throws Exception {
        adServer = new MockWebServer();
        adServer.start();
        // Replaces the host MyApplication set, so ad requests reach the mock server on its random
        // port.
        AppConfig.ApiUrls.HOST = "127.0.0.1:" + adServer.getPort();
    }

    private void answerAds(String ads) {
        // Same shape as BannerResp; an empty ads string gives an empty data list.
        String json = "{\"code\":0,\"data\":[" + ads + "]}";
        // Encoded so that AdCodec.decode turns it back into the JSON.
        adServer.enqueue(new MockResponse().setBody(Base64.getEncoder().encodeToString(json.getBytes())));
    }

    private static String ad(int type, String url, int showtime, int position) {
        return "{\"type\":" + type + ",\"url\":\"" + url + "\",\"imageurl\":\"http://" + STUB
                + "/files/ad1.png\",\"showtime\":" + showtime + ",\"position\":" + position + "}";
    }

    // waits for a new ad popup
    private static Dialog shownAd(Dialog before) throws Exception {
        // Comparing against before rather than null lets a test find its second and third popups.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    // each banner fetches the ads (one answer each) and keeps those of its own position
    private static Dialog showAd(Activity activity, int position) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        new AdBanner(activity, position).setCloseEnabled(false).loadAd(-1);
        return shownAd(before);
    }

    private static void press(Dialog dialog, int keyCode) {
        // Only ACTION_DOWN is sent, with no matching key-up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void splashAdShowsThePositionsAdsCountsDownAndCloses() throws Exception {
        // Three ads at position 1 with types 5, 3 and 4, and one ad at position 2.
        answerAds(ad(5, "a", 1, 1) + "," + ad(3, "b", 1, 1) + "," + ad(4, "c", 2, 1) + "," + ad(6, "d", 1, 2));
        long before = System.currentTimeMillis();
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        RecordedRequest request = adServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/ptj/ptj/adlist", request.getPath());
        String utctime = request.getHeader("utctime");
        // utctime is in milliseconds and must fall between the start of the test and now.
        assertTrue(Long.parseLong(utctime) >= before && Long.parseLong(utctime) <= System.currentTimeMillis());
        // The form field key is the URL-encoded createKey of the query params and the header's
        // utctime, so the header and the key carry the same time.
        assertEquals("key=" + URLEncoder.encode(AdCodec.createKey(AdManager.buildQueryParams(), utctime), "UTF-8"),
                request.getBody().readUtf8());
        Dialog dialog = shownAd(null);
        // Of the four ads only types 5 and 4 remain, in that order: the type 3 ad and the position
        // 2 ad are dropped.
        assertEquals(2, activity.adBanner.adList.size());
        assertEquals(4, activity.adBanner.adList.get(1).getType());
        // The banner's first child is its RecyclerView pager; the wait ends when the first page's
        // image has loaded.
        RecyclerView pager = (RecyclerView) ((ViewGroup) dialog.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertTrue(waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null, 5000));
        TextView countDown = (TextView) dialog.findViewById(R.id.tv_count_down);
        // The kept showtimes are 1 and 2, so the count-down shows at most 3.
        assertTrue(Integer.parseInt(countDown.getText().toString()) <= 3);
        assertFalse(activity.adDone);
        // The popup closes on its own within 6 seconds, and only then is adDone set.
        assertTrue(waitFor(() -> !dialog.isShowing(), 6000));
        assertTrue(activity.adDone);
    }

    @Test
    public void noAdsOrAnErrorLetsTheStartGoOn() throws Exception {
        // A server error must still let the start finish.
        adServer.enqueue(new MockResponse().setResponseCode(500));
        HelloActivity activity = Robolectric.setupActivity(HelloActivity.class);
        assertTrue(waitFor(() -> activity.adDone, 5000));
        answerAds("");
        // Resets the flag and fetches again, this time getting an empty list.
        activity.adDone = false;
        activity.initPlayer();
        assertTrue(waitFor(() -> activity.adDone, 5000));
        // Neither case opens a popup.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void enterOpensTheLinkOrTheNamedApp() throws Exception {
        // com.demo.livetv is installed here; com.demo.none is not.
        installApp("com.demo.livetv");
        Activity activity = Robolectric.setupActivity(Activity.class);
        for (int banner = 0; banner < 3; banner++) {
            // Type 6 urls hold a package, an id and an sid separated by slashes; ENTER is expected
            // to launch the package with extras id 7 and sid 8.
            answerAds(ad(4, "http://" + STUB + "/files/ad2.png", 30, 1) + "," + ad(6, "com.demo.livetv/7/8", 30, 2)
                    + "," + ad(6, "com.demo.none/7/8", 30, 3));
        }
        // each banner acts on its own ads
        Dialog linkAd = showAd(activity, 1);
        Dialog appAd = showAd(activity, 2);
        // linkAd is pressed only after appAd has opened, so both popups are on screen at once.
        press(linkAd, KeyEvent.KEYCODE_ENTER);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://" + STUB + "/files/ad2.png", link.getDataString());

        press(appAd, KeyEvent.KEYCODE_ENTER);
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.demo.livetv", app.getPackage());
        assertEquals("7", app.getStringExtra("id"));
        assertEquals("8", app.getStringExtra("sid"));

        press(showAd(activity, 3), KeyEvent.KEYCODE_ENTER);
        // A package that is not installed gives this toast.
        assertEquals(" open failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterOnAnApkAdDownloadsAndInstallsItAndBackHidesThePanel() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        for (int banner = 0; banner < 2; banner++) {
            // Two answers, one for the banner at position 1 and one for position 4.
            answerAds(ad(5, "http://" + STUB + "/files/adapp.apk", 30, 1) + "," + ad(5, "http://" + STUB + "/files/adapp.apk", 30, 4));
        }
        Dialog dialog = showAd(activity, 1);
        press(dialog, KeyEvent.KEYCODE_ENTER);
        // The download panel shows right after ENTER.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.down_layout).getVisibility());
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI under the app's file-provider authority that keeps the file
        // name.
        assertTrue(install.getDataString().startsWith("content://com.yby.orz.fileprovider/"));
        assertTrue(install.getDataString().endsWith("/adapp.apk"));
        // When the download is done the progress view reads 100% and the panel hides.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.freshDownloadView)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.down_layout).getVisibility());

        dialog = showAd(activity, 4);
        press(dialog, KeyEvent.KEYCODE_ENTER);
        press(dialog, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, dialog.findViewById(R.id.down_layout).getVisibility());
        // With close disabled by showAd, BACK only hides the panel and the popup stays open.
        assertTrue(dialog.isShowing());
    }
}
