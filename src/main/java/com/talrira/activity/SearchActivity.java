/*
 * Lists apps from AppList.list_all that match the typed text. On a tap it launches the app if it
 * has a launch intent; otherwise it downloads the APK into the files directory and installs it.
 * results and names grow together, so a list position indexes both. Progress and completion appear
 * in tipView. When installing has to detour through the unknown-sources permission screen,
 * onActivityResult installs the last downloaded path.
 */
package com.talrira.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.grid.AppList;
import app.grid.DownloadManager;
import app.grid.GridItem;
import app.setup.ApkInstaller;

import com.yby.orz.R;

import java.util.ArrayList;

public class SearchActivity extends Activity {
    public ArrayList<GridItem> results = new ArrayList<GridItem>();
    public ArrayList<String> names = new ArrayList<String>();
    public ArrayAdapter<String> adapter;
    public TextView tipView;
    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        tipView = (TextView) findViewById(R.id.tv_tip);
        ListView listView = (ListView) findViewById(R.id.lv_search);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        DownloadManager.getInstance(this).setDownloadDir(getFilesDir().getAbsolutePath());
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Runs on every edit with surrounding spaces trimmed, so clearing the field
                // empties the list.
                search(s.toString().trim());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                open(results.get(pos));
            }
        });
    }

    // 按名称或口令查找，隐藏的应用也能找到
    public final void search(String key) {
        // Both lists are cleared and refilled together so their indices stay aligned.
        results.clear();
        names.clear();
        // Without this check an empty key would match every item, since any name contains the
        // empty string.
        if (!key.isEmpty()) {
            for (GridItem item : AppList.list_all) {
                // The name match is a case-sensitive substring test, while keytr must equal the
                // whole key: "tv" finds an app named "Livetv", but matches by keytr only when
                // keytr is exactly "tv".
                if (item.mAppName.contains(key) || key.equals(item.keytr)) {
                    results.add(item);
                    names.add(item.mAppName);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void open(final GridItem item) {
        // Null when the package is not installed or has no launcher activity.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(item.mPkgName);
        if (launchIntent != null) {
            startActivity(launchIntent);
            return;
        }
        // The flag is set before the request so a second tap does not start another download. The
        // item is shared with AppList, so anyone else reading it sees the flag too.
        if (item.mIsDownloading) return;
        item.mIsDownloading = true;
        DownloadManager.getInstance(this).download(item, new DownloadManager.DownloadListener() {
            public void onProgress(int itemId, int prog) {
                tipView.setText(item.mAppName + " " + prog + "%");
            }

            // Clears the flag and records the path on the item and on the activity, then installs;
            // install may go through the permission screen first.
            public void onComplete(int itemId, String path) {
                item.mIsDownloading = false;
                item.mFilePath = path;
                filePath = path;
                tipView.setText(item.mAppName + " " + getString(R.string.downloaded));
                new ApkInstaller(SearchActivity.this, path).install();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ApkInstaller.UNKNOWN_CODE && !TextUtils.isEmpty(filePath)) {
            // Calls installWithFileProvider directly, skipping the permission check in install.
            new ApkInstaller(this, filePath).installWithFileProvider();
        }
    }
}
