/*
 * Starts the system installer for an APK file through a FileProvider content URI. On Android O and
 * later, if the app may not yet install unknown apps, install opens that permission's settings
 * screen with request code UNKNOWN_CODE instead. The activity must then call
 * installWithFileProvider from onActivityResult, as SearchActivity does.
 */
package app.setup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkInstaller {
    public static final int UNKNOWN_CODE = 10086;
    public Activity activity;
    public String path;

    public ApkInstaller(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public void install() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, UNKNOWN_CODE);
        } else {
            installWithFileProvider();
        }
    }

    public void installWithFileProvider() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The provider with this authority must cover the file's directory, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK starts the installer in
        // its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Posts the work to the UI thread, so download callbacks on other threads can call it.
     */
    public static void installPackage(final Activity activity, final String path, String pkgName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ApkInstaller(activity, path).install();
            }
        });
    }
}
