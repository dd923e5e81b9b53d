/*
 * For any broadcast it receives, downloads the APK named by the url extra through AdManager. Once
 * the download is done, it sends the saved path as install_path in an app_update_install_broad
 * broadcast.
 */
package com.talrira.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ad.banner.AdManager;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class MsgBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // 下载商店更新包，下载完成后交给安装广播
        AdManager.downloadApk(intent.getStringExtra("url"), new AdManager.DownloadCallback() {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                Intent install = new Intent("app_update_install_broad");
                install.putExtra("install_path", file.getAbsolutePath());
                // setPackage limits delivery to receivers in this app.
                install.setPackage(context.getPackageName());
                context.sendBroadcast(install);
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
