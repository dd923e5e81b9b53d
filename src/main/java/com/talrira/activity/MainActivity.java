/*
 * Main screen of an app store. It turns the app entries in MyApplication.appList into grid items,
 * marks which ones are installed, and shows the visible ones in a GridView backed by a shared
 * AppManager. Clicking a tile launches the installed app, or downloads and installs the APK when
 * it is missing or outdated. InstallManager callbacks and a package-added broadcast then mark the
 * item as installed. AppManager positions must match the order of visibleApps, because the click,
 * broadcast and install handlers all use one index for both. The back key opens a branded exit
 * popup that ends the process.
 */
package com.talrira.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.grid.AppList;
import app.grid.AppManager;
import app.grid.DownloadManager;
import app.grid.GridAdapter;
import app.grid.GridItem;
import app.grid.InstallManager;
import app.grid.PackageHelper;
import app.grid.TagHelper;
import app.setup.ApkInstaller;
import app.setup.AppConstants;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrira.application.MyApplication;
import com.talrira.model.AppModel;
import com.yby.orz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MainActivity extends Activity {
    public Context context = null;

    public GridView gridView = null;

    public AppManager appManager = AppManager.getInstance();

    public PackageHelper packageHelper = null;

    public InstallManager installManager = null;

    public DownloadManager downloadManager = null;

    public GridAdapter gridAdapter = null;

    public InstallManager.InstallListener installListener = null;

    public int selectedPosition;

    public String filePath;

    public TextView hideTextView;

    public ArrayList<GridItem> visibleApps;

    /**
     * Fallback drawable shown in the exit popup while the QR image loads or when it fails.
     * showExitDialog overwrites it for some package names, and the new value stays for later
     * dialogs.
     */
    public int exitQrcodeRes = R.drawable.local_qrcode;

    /**
     * Reapplies the current selection to the adapter so the grid is redrawn. The download progress
     * callback queues this three seconds after each progress change, so several messages can be
     * pending at once.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            gridAdapter.setSelectedPosition(selectedPosition);
        }

    };

    /**
     * Handles package-added broadcasts. It finds the new package in visibleApps, marks the
     * AppManager item at the same index as installed, and reselects that index so the tile
     * redraws. It relies on updateAppStatus having stored visibleApps in AppManager in the same
     * order.
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a data URI carries no package name, so it is ignored.
            if (intent == null || intent.getData() == null) return;
            // For a "package:" URI the scheme-specific part is the bare package name.
            String pkgName = intent.getData().getSchemeSpecificPart();
            int idx = -1;
            if (visibleApps!=null&&visibleApps.size() > 0) {
                for (int i = 0; i < visibleApps.size(); i++) {
                    GridItem item = visibleApps.get(i);
                    if (item.getPkgName().equals(pkgName)) {
                        idx = i;
                        break;
                    }
                }
                if (idx != -1) {
                    GridItem item = appManager.getItem(idx);
                    item.mInstallStatus = true;
                    item.mLocalVer = 2021;
                    gridAdapter.setSelectedPosition(idx);
                }
            }
        }
    };

    /**
     * Builds the grid data on message code 100, which onCreate posts. The work therefore runs on
     * the main looper after onCreate returns.
     */
    public Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // visibleApps is rebuilt on each message, but allApps is not cleared here, so
                // every entry is added again each time.
                visibleApps = new ArrayList<GridItem>();
                for (AppModel app : MyApplication.appList) {
                    GridItem gridItem = new GridItem();
                    gridItem.is_show = app.getIs_show();
                    gridItem.keytr = app.getKeytr();
                    gridItem.mAppName = app.getName();
                    gridItem.mDownloadURL = app.getUrl();
                    gridItem.mPkgName = app.getPkgName();
                    gridItem.mIconURL = app.getIco();
                    gridItem.mDownloadVer = app.getVer();
                    gridItem.mRate = 0;
                    allApps.add(gridItem);
                    // Only items whose category equals "0" reach the grid; every item still goes
                    // into allApps and the shared AppList.
                    if(gridItem.getCategory().equals("0")){
                        visibleApps.add(gridItem);
                    }
                }
                AppList.list_all.clear();
                AppList.list_all.addAll(allApps);
                // updateAppStatus must run before setupGridView, because it fills AppManager,
                // which the new GridAdapter reads.
                updateAppStatus(visibleApps);
                setupGridView();
            }
        }

    };

    /**
     * Every grid item built from MyApplication.appList, whatever its category; it is copied into
     * AppList.list_all.
     */
    public ArrayList<GridItem> allApps = new ArrayList<GridItem>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the request with ApkInstaller.UNKNOWN_CODE, installation is retried
        // through the FileProvider path. It uses the APK path that the download-complete callback
        // stored in filePath, and does nothing if no download has finished.
        if (requestCode == ApkInstaller.UNKNOWN_CODE && !TextUtils.isEmpty(filePath)) {
            ApkInstaller installer = new ApkInstaller(MainActivity.this, filePath);
            installer.installWithFileProvider();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        context = this;
        packageHelper = new PackageHelper(this);
        hideTextView = (TextView) findViewById(R.id.tv_yincang);
        downloadManager = DownloadManager.getInstance(context);
        downloadManager.setDownloadDir(getFilesDir().getAbsolutePath());
        // installManager must be assigned before initInstallListener, which registers the listener
        // on it.
        installManager = InstallManager.getInstance(context);
        initInstallListener();
        // Posts the load instead of running it directly, so the grid is built on a later pass of
        // the main looper.
        loadHandler.sendEmptyMessage(100);
        hideTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,SearchActivity.class));
            }
        });
        // Keeps the grid highlight in step with focus on the search view. When the view loses
        // focus, the grid's last selection is restored. When it gains focus, the adapter highlight
        // is cleared with setSelectedPosition(-1), posted 100 ms later.
        hideTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    gridView.setSelection(selectedPosition);
                }else{
                    hideTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridAdapter.setSelectedPosition(-1);
                        }
                    },100);
                }
            }
        });
        //设置搜索按钮背景
        String pkgName = getPackageName();
        // Picks the search button background by the running package name; any other package keeps
        // the layout's default background.
        if(pkgName.equals("com.myv.store")){
            hideTextView.setBackgroundResource(R.drawable.selector_tag_yincang_orange);
        }
        else if(pkgName.equals("com.yby.store.v6.shark") ||pkgName.equals("com.yby.store.v6.flying") || pkgName.equals("com.yby.store.v6.autv")){
            hideTextView.setBackgroundResource(R.drawable.selector_tag_yincang_shark);
        }
        else if(pkgName.equals("com.yby.store.v6.star")){
            hideTextView.setBackgroundResource(R.drawable.selector_tag_yincang_star);
        }
        else if(pkgName.equals("com.yby.store.v6.lb")){
            hideTextView.setBackgroundResource(R.drawable.selector_tag_yincang_lebox);
        }
        downloadManager.setDownloadDir(getFilesDir().getAbsolutePath());
        // Registered here and unregistered in onDestroy, so package-added broadcasts are received
        // while this activity exists.
        registerInstallReceiver();

    }

    @Override
    public void onDestroy() {
        // The try block stops an exception from a release or unregister call from skipping
        // super.onDestroy.
        try {
            if (gridAdapter != null) gridAdapter.release();
            if (installManager != null) installManager.release();
            if (packageReceiver != null) unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Back opens the exit popup and consumes the key. D-pad down, while the search view has focus,
     * moves focus into the grid, restores selectedPosition and consumes the key. All other keys go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        hideTextView.setFocusable(true);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if(hideTextView.hasFocus() && !gridView.hasFocus()){
                gridView.requestFocus();
                gridView.setSelection(selectedPosition);
                gridAdapter.setSelectedPosition(selectedPosition);
                return true;
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the grid and wires its listeners. It is called from loadHandler once AppManager has
     * been filled.
     */
    public final void setupGridView() {
        gridView = (GridView) findViewById(R.id.gridView1);
        // The built-in selector is made transparent, so the highlight comes only from
        // GridAdapter.setSelectedPosition.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridAdapter = new GridAdapter(this, gridView, appManager);
        gridView.setAdapter(gridAdapter);

        View firstView = gridView.getChildAt(0);

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                gridAdapter.setSelectedPosition(position);
                // selectedPosition is kept so focus and key handling can return to this tile
                // later.
                selectedPosition = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                final GridItem item = appManager.getItem(pos);
                // A positive difference means the catalog version is newer. For example, catalog
                // "5" with local 3 gives 2 and starts a download; local 5 gives 0 and launches the
                // app. A mDownloadVer that is not an integer makes parseInt throw
                // NumberFormatException.
                int diffVer = Integer.parseInt(item.mDownloadVer) - item.mLocalVer;
                if (item.mInstallStatus && diffVer <= 0) {
                    // 启动APP
                    try {
                        // A tile for this app's own package, AppConstants.AppInfo.APP_PKG, is
                        // never launched.
                        if (item.mPkgName.equals(AppConstants.AppInfo.APP_PKG)) return;
                        // The exception handler also covers a null launch intent, because
                        // startActivity then throws instead of returning.
                        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(item.mPkgName);
                        startActivity(LaunchIntent);
                    } catch (Exception excp) {
                        excp.printStackTrace();
                    }

                } else if (!item.mInstallStatus || diffVer > 0) {
                    // 没有安装，或者新版本,下载
                    if (item.mIsDownloading) return; // 已经在下载

                    item.mIsDownloading = true;
                    // Tile views are located by tags built from a view id and the package name, so
                    // the correct tile is found wherever it sits in the grid.
                    String tag = TagHelper.concatKey(R.id.textView_installstatus, item.mPkgName);

                    TextView statusView = (TextView) gridView.findViewWithTag(tag);

                    statusView.setText(R.string.downloading);
                    statusView.setBackgroundResource(R.drawable.program_bg_txt_installed);
                    // 显示Progress
                    String progressTag = TagHelper.concatKey(R.id.progressBar1, item.mPkgName);
                    ProgressBar bar = (ProgressBar) gridView.findViewWithTag(progressTag);
                    if (bar != null) {
                        bar.setSecondaryProgress(100);
                        bar.setVisibility(View.VISIBLE);
                    }

                    DownloadManager dlManager = DownloadManager.getInstance(context);
                    // The callbacks find the item again by id instead of using position, so they
                    // still apply after the grid scrolls.
                    dlManager.download(appManager.getDownloadTask(pos), new DownloadManager.DownloadListener() {
                        public void onProgress(int itemId, int prog) {
                            GridItem dmItem = appManager.findItem(itemId);
                            if (dmItem == null) return;
                            // Only a real change with positive progress is recorded, which limits
                            // how often redraws are queued.
                            if (dmItem.mDownloadProg != prog && prog > 0) {
                                dmItem.mDownloadProg = prog;
                                refreshHandler.sendEmptyMessageDelayed(100, 3000); // 延迟更新Grid
                            }
                        }

                        public void onComplete(int itemId, String filePath) {
                            GridItem dmItem = appManager.findItem(itemId);
                            if (dmItem == null) return;
                            dmItem.mIsDownloading = false;
                            dmItem.mDownloadProg = 0;

                            // The path is kept so the install listener can delete the APK after a
                            // successful install.
                            dmItem.mFilePath = filePath;

                            String tag = TagHelper.concatKey(R.id.textView_installstatus, dmItem.mPkgName);

                            TextView statusView = (TextView) gridView.findViewWithTag(tag);
                            if (statusView != null) {
                                statusView.setTextColor(Color.WHITE);
                                statusView.setText(R.string.downloaded);
                            }
                            String percent_tag = TagHelper.concatKey(R.id.tv_percent, dmItem.mPkgName);
                            TextView tv_percent = (TextView) gridView.findViewWithTag(percent_tag);

                            // 显示Progress
                            String progressTag = TagHelper.concatKey(R.id.progressBar1, dmItem.mPkgName);
                            ProgressBar bar = (ProgressBar) gridView.findViewWithTag(progressTag);
                            // tv_percent is changed only when the progress bar is found, because
                            // both belong to the same tile.
                            if (bar != null) {
                                bar.setProgress(0);
                                bar.setVisibility(View.INVISIBLE);
                                tv_percent.setText("0%");
                                tv_percent.setVisibility(View.INVISIBLE);
                            }

                            // Stored on the activity so onActivityResult can retry installation
                            // with this file after the unknown-sources request.
                            MainActivity.this.filePath = filePath;
                            ApkInstaller installer = new ApkInstaller(MainActivity.this, filePath);
                            installer.install();
                        }
                    });
                }
            }

        });

        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the grid loses focus, its highlight is cleared, mirroring the search view's
                // focus handling.
                if(!b){
                    gridAdapter.setSelectedPosition(-1);
                }
            }
        });

        // Gives the grid initial focus and selects the first tile, so the first selection callback
        // sets selectedPosition to 0.
        gridView.requestFocus();
        gridView.requestFocusFromTouch();
        gridView.setSelection(0);

    }

    /**
     * Shows a centered exit popup. The cancel button only dismisses it; the exit button dismisses
     * it, finishes the activity and ends the process.
     */
    public void showExitDialog(){
        View popV = View.inflate(this, R.layout.exit_pop, null);
        final PopupWindow popupWindow = new PopupWindow(popV, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
       TextView cancel  = (TextView) popV.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    // 关闭弹框
                    popupWindow.dismiss();
                }
            }
        });
        final  TextView close  = (TextView) popV.findViewById(R.id.tv_exit);
        ImageView exit_qrcode  = (ImageView) popV.findViewById(R.id.exit_qrcode);

        // Button styles and the fallback QR drawable are chosen by package name; other packages
        // keep the layout defaults and local_qrcode.
        String pkgName = getPackageName();
        if("com.yby.store.v6.shark".equals(pkgName) ||pkgName.equals("com.yby.store.v6.flying")){
            cancel.setBackground(getResources().getDrawable(R.drawable.exit_btn_selector_shark));
            close.setBackground(getResources().getDrawable(R.drawable.exit_btn_selector_shark));
        }else if ("com.yby.store.v6.autv".equals(pkgName)) {
            exitQrcodeRes = R.drawable.autv_exit_service;
            cancel.setBackground(getResources().getDrawable(R.drawable.exit_btn_selector_shark));
            close.setBackground(getResources().getDrawable(R.drawable.exit_btn_selector_shark));
        }else if("com.myv.store".equals(pkgName)){
            exitQrcodeRes = R.drawable.myviu_exit_default_qrcode;
            cancel.setBackground(getResources().getDrawable(R.drawable.exit_btn_selector_myviu));
            close.setBackground(getResources().getDrawable(R.drawable.exit_btn_selector_myviu));
        }else if(pkgName.equals("com.yby.store.v6.star")){
            cancel.setBackground(getResources().getDrawable(R.drawable.exit_btn_selector_star));
            close.setBackground(getResources().getDrawable(R.drawable.exit_btn_selector_star));
        }else if(pkgName.equals("com.yby.store.v6.lb")){
            cancel.setBackground(getResources().getDrawable(R.drawable.exit_btn_selector_lebox));
            close.setBackground(getResources().getDrawable(R.drawable.exit_btn_selector_lebox));
            popV.findViewById(R.id.ll_left_qrcode).setVisibility(View.GONE);
        }


        // Loads the QR image from AppConstants.QRCodeUrl with disk caching off, so it is fetched
        // again each time the dialog opens. exitQrcodeRes is shown while it loads and if the load
        // fails.
        DrawableTypeRequest<String> builder = Glide.with(this).load(AppConstants.QRCodeUrl);
        builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        builder.placeholder(exitQrcodeRes);
        builder.error(exitQrcodeRes);
        builder.into(exit_qrcode);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    // 关闭弹框
                    popupWindow.dismiss();
                    // finish alone would leave the process running; System.exit(0) then ends it.
                    MainActivity.this.finish();
                    //结束进程
                    System.exit(0);
                }
            }
        });
        popupWindow.setTouchable(true);
        // A focusable popup receives key events, so the d-pad can reach its buttons.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.color_ee7337)));
        popupWindow.showAtLocation(popV, Gravity.CENTER, 0, 0);

        popupWindow.showAsDropDown(popV, 100, 100);

    }

    /**
     * Registers the callback that InstallManager runs after a package install. It finds the
     * matching AppManager item, refreshes its icon and version from the system, deletes the
     * downloaded APK, and updates the visible tile's status text.
     */
    public final void initInstallListener() {
        installListener = new InstallManager.InstallListener() {
            public void onInstalled(String pkgName) {
                View view = null;
                int itemCount = appManager.getCount();
                int idx = 0;
                GridItem item = null;
                for (idx = 0; idx < itemCount; idx++) {
                    item = appManager.getItem(idx);
                    if (item.mPkgName.equals(pkgName)) {
                        // Grid children exist only for on-screen tiles, so the item index is
                        // shifted by the first visible position; getChildAt returns null for tiles
                        // off screen.
                        view = gridView.getChildAt(idx - gridView.getFirstVisiblePosition());
                        break;
                    }
                }
                // If the loop finished with no match, the package is not in the grid and nothing
                // changes.
                if (idx >= itemCount) return;

                if (item != null) {
                    item.mDrawableIcon = packageHelper.getIcon(item.mPkgName);
                    item.mLocalVer = packageHelper.getVersionCode(item.mPkgName);
                    item.mHasNew = false;
                    item.mInstallStatus = true;
                    try {
                        File apkFile = new File(item.mFilePath);
                        // The APK is deleted once installed, because mFilePath is no longer
                        // needed.
                        if (apkFile.exists()) apkFile.delete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (view == null) return;

                TextView statusView = (TextView) view.findViewById(R.id.textView_installstatus);
                // Status text is shown only when the system reported a non-zero version code for
                // the package.
                if (statusView != null && item.mLocalVer != 0) {
                    String strInstalled = context.getString(R.string.installed);
                    statusView.setTextColor(Color.WHITE);
                    statusView.setText(strInstalled);
                }
            }
        };
        installManager.setListener(installListener);
    }

    public final void registerInstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a "package:" URI, and without this data scheme the filter would
        // not match them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    /**
     * Builds a set of installed package names so each grid item is checked with a single lookup.
     * Installed items get their status, icon and local version code. mHasNew is set when the local
     * version is lower, for example local 3 and catalog "4". Every item, installed or not, is
     * stored in AppManager at its position in the list.
     */
    public final void updateAppStatus(ArrayList<GridItem> list) {
        List<PackageInfo> installedPackages = packageHelper.getInstalledPackages();
        HashSet<String> installNames = new HashSet<String>();
        for (PackageInfo info : installedPackages) {
            installNames.add(info.packageName);
        }

        int idx = 0;
        for (GridItem item : list) {

            if (installNames.contains(item.mPkgName)) {
                item.mInstallStatus = true;
                item.mDrawableIcon = packageHelper.getIcon(item.mPkgName);
                item.mLocalVer = packageHelper.getVersionCode(item.mPkgName);
                if (item.mLocalVer < Integer.parseInt(item.mDownloadVer))
                    item.mHasNew = true;
                else
                    item.mHasNew = false;

            }
            appManager.setItem(item, idx);// update AppItem
            idx++;
        }
    }

}
