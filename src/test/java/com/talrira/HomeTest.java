package com.talrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.grid.AppList;
import app.grid.TagHelper;
import app.setup.AppConstants;
import app.ui.ProgressAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrira.activity.MainActivity;
import com.talrira.activity.NewMainActivity;
import com.talrira.activity.SearchActivity;
import com.talrira.model.ProgressMode;
import com.yby.orz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

// The home grid, search, the RecyclerView home and the progress rows.
public class HomeTest extends AppTest {
    /**
     * The list must already be in MyApplication.appList when the activity is set up, and the grid
     * fills only as the looper idles, so this waits for its three children.
     */
    private static MainActivity home() throws Exception {
        loadAppList();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(waitFor(() -> activity.gridView != null && activity.gridView.getChildCount() == 3, 5000));
        return activity;
    }

    private static String status(MainActivity activity, String pkg) {
        // Each status text is tagged with TagHelper.concatKey of its view id and the package, so
        // one search of the grid finds the text of one app.
        View view = activity.gridView.findViewWithTag(TagHelper.concatKey(R.id.textView_installstatus, pkg));
        return ((TextView) view).getText().toString();
    }

    private static void assertInstallStarted(Activity activity, String apk) throws Exception {
        // The download runs off the main thread, so the installer intent can come seconds after
        // the click; peek leaves it queued for the read below.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The URI must carry the FileProvider authority, the files root and the APK name, and the
        // file must be in the activity's files folder.
        assertEquals("content://com.yby.orz.fileprovider/files/" + apk, install.getDataString());
        assertTrue(new File(activity.getFilesDir(), apk).exists());
    }

    @Test
    public void gridShowsTheHomeAppsAndLaunchesAnInstalledOne() throws Exception {
        installApp("com.demo.livetv");
        installApp("com.demo.music");
        // installApp sets versionCode 9; lowering music to 1 puts it below the server's version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.demo.music").versionCode = 1;
        MainActivity activity = home();
        // list_all holds four apps while the grid shows only three.
        assertEquals(4, AppList.list_all.size());
        assertEquals("Installed", status(activity, "com.demo.livetv"));
        assertEquals("", status(activity, "com.demo.moviebox"));
        // Position 1 is the installed livetv, so the click starts it by package instead of
        // downloading it.
        activity.gridView.performItemClick(null, 1, 1);
        assertEquals("com.demo.livetv", shadowOf(activity).getNextStartedActivity().getPackage());
        // an installed app with a newer version on the server is downloaded again
        activity.gridView.performItemClick(null, 2, 2);
        assertEquals("Downloading", status(activity, "com.demo.music"));
        assertTrue(waitFor(() -> "Downloaded".equals(status(activity, "com.demo.music")), 10000));
    }

    @Test
    public void otherAppIsDownloadedInstalledAndMarkedInstalled() throws Exception {
        // Without this the app may not hand the downloaded APK to the installer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity activity = home();
        activity.gridView.performItemClick(null, 0, 0);
        assertEquals("Downloading", status(activity, "com.demo.moviebox"));
        assertInstallStarted(activity, "moviebox.apk");
        assertEquals("Downloaded", status(activity, "com.demo.moviebox"));
        installApp("com.demo.moviebox");
        // The status turns to Installed only on the package-added broadcast, not when the shadow
        // package manager gains the package.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.moviebox")));
        assertTrue(waitFor(() -> "Installed".equals(status(activity, "com.demo.moviebox")), 3000));
    }

    @Test
    public void backShowsTheExitDialogAndTheSearchButtonOpensSearch() throws Exception {
        MainActivity activity = home();
        // Only the key-down is sent; it opens the exit popup, which the cancel view closes again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(exit.isShowing());
        exit.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertFalse(exit.isShowing());
        activity.hideTextView.performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsHiddenAppsByKeyOrNameAndDownloadsTheChosenOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        home();
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        EditText input = (EditText) search.findViewById(R.id.et_search);
        // Each setText refilters names at once, so no waiting is needed; "8888" finds Secret
        // Cinema though it is not part of that name.
        input.setText("Box");
        assertEquals(Arrays.asList("Movie Box"), search.names);
        input.setText("nothing");
        assertTrue(search.names.isEmpty());
        input.setText("8888");
        assertEquals(Arrays.asList("Secret Cinema"), search.names);
        ((ListView) search.findViewById(R.id.lv_search)).performItemClick(null, 0, 0);
        assertInstallStarted(search, "secret.apk");
    }

    @Test
    public void newMainShowsTheHomeAppsInARecyclerView() throws Exception {
        loadAppList();
        NewMainActivity activity = Robolectric.setupActivity(NewMainActivity.class);
        // The adapter count is ready right after setup, but child views exist only after layout,
        // hence the wait.
        assertEquals(3, activity.homeAdapter.getItemCount());
        assertTrue(waitFor(() -> activity.recyclerView.getChildCount() > 0, 3000));
        View first = activity.recyclerView.getChildAt(0);
        assertEquals("Movie Box", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void progressRowsShowPercentInstallingAndInstalled() {
        List<ProgressMode> modes = new Gson().fromJson("[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"}]",
                new TypeToken<List<ProgressMode>>() {}.getType());
        AppConstants.mProgress.put("a", 42);
        AppConstants.mProgress.put("b", 100);
        AppConstants.mProgress.put("c", 101);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(activity);
        ProgressAdapter adapter = new ProgressAdapter(activity, modes);
        // Progress 42 shows as a percent, 100 and 101 show the two fixed status texts, each row
        // named by the matching letter of "abc".
        String[] expected = {"42%", "正在安装", "已安装"};
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter build each row anew.
            View row = adapter.getView(i, null, list);
            assertEquals("abc".substring(i, i + 1), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.tv_progress)).getText().toString());
        }
    }
}
