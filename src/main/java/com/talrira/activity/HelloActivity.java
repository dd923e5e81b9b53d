/*
 * Runs the startup screen. It shows a loading animation and an ad banner, finds the service
 * domains, checks the device's authorization, loads the app list and opens MainActivity once both
 * the ad and the list are done. Control passes along asynchronous callbacks: a public IP lookup
 * leads to fetchDomainFromHost, which falls back to resolveHost and then to loadLocalDomains, and
 * a step that fills AppConstants.PLAY_DOMAIN posts message -1 to mainHandler. That message runs
 * checkStoredAuth, where state 1 posts 1004 to start loadCachedList or loadOtherList. Results
 * travel as message codes to mainHandler and listHandler, failures end on showQrCode with a code
 * string, and the flags adDone and listReady are the shared state that tryOpenMain checks before
 * leaving.
 */
package com.talrira.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import app.ad.banner.AdBanner;
import c.d.b.b_2;
import app.net.DeviceInfo;
import app.net.ServerTimeSync;
import app.net.TimeSyncRunner;
import app.net.util.AesUtils;
import app.net.util.AssetReader;
import app.core.network.NetworkChecker;
import app.setup.AppConstants;
import app.setup.ApkInstaller;
import app.setup.PermissionHelper;
import app.core.setup.SpHelper;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.talrira.application.MyApplication;
import com.talrira.broadcast.MsgBroadcastReceiver;
import com.talrira.http.model.DateModel;
import com.talrira.http.model.StbAuthModel;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.yby.orz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Also handles clicks for the two buttons wired in initTimeViews. The public static accessors
 * below wrap fields and methods so the anonymous handlers and callbacks can reach them through an
 * explicit instance argument.
 */
public class HelloActivity extends Activity implements View.OnClickListener, b_2 {
    public TextView codeText;
    public MsgBroadcastReceiver msgReceiver;
    public AdBanner adBanner;
    /**
     * Set by stateListener when the ad is dismissed or closed; one of the two conditions
     * tryOpenMain requires.
     */
    public boolean adDone;
    /**
     * Set once an app list has been parsed into MyApplication.appList, whether it came from the
     * cache, the server or the speed-mode source; the other condition for tryOpenMain.
     */
    public boolean listReady;
    /**
     * True when the cached list was used on this start, so listHandler then only stores a later
     * server list for the next start. The catch in loadCachedList resets it to false if the cache
     * fails to parse, so the server response is used instead.
     */
    public boolean cacheLoaded;
    /**
     * Set from the stored auth record when its isspeed value is 1; message 1004 then loads the
     * list through loadOtherList instead of loadCachedList.
     */
    public boolean speedMode;
    /**
     * APK path taken from the install broadcast; kept so onActivityResult can retry the install
     * after the user grants install permission.
     */
    public String installPath;
    public PopupWindow popupWindow;
    /**
     * False until resolveHost sends its DNS-over-HTTPS request; nothing in this class resets it,
     * so every later call to resolveHost goes to loadLocalDomains.
     */
    public boolean dnsQueried;
    public LinearLayout authFailedLayout;
    public TextView currentTimeText;
    public Button reloadTimeButton;
    public Button cancelTimeButton;
    public LinearLayout rootLayout;
    public TextView macText;
    public TextView versionText;
    public ImageView qrCodeImage;
    public LinearLayout qrCodeLayout;
    public TextView fromTipText;
    public ImageView welcomeImage;
    public TextView loadText;
    public Button popupButton;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper; it turns
     * status codes from the domain and auth steps into UI changes or the next loading step.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent once the domain map has entries. For one particular package name the
                // stored-auth check is skipped and the list is loaded directly through 1004; every
                // other package goes through checkStoredAuth.
                case -1:
                    try {
                        if (getPackageName().equals("com.yby.store.v6.star"))
                            getMainHandler(HelloActivity.this).sendEmptyMessage(1004);
                        else
                            checkStoredAuthFor(HelloActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Each of these codes is posted for a state or error from the auth check. It only
                // shows its fixed code string in the QR code panel through showMessage and does
                // not move loading forward.
                case 20010:
                    showMessage(HelloActivity.this, "Code:115");
                    break;
                case 20011:
                    showMessage(HelloActivity.this, "Code:116");
                    break;
                case 20012:
                    showMessage(HelloActivity.this, "Code:117");
                    break;
                case 20013:
                    showMessage(HelloActivity.this, "Code:118");
                    break;
                case 20014:
                    showMessage(HelloActivity.this, "Code:119");
                    break;
                case 2005:
                    showMessage(HelloActivity.this, "Code:110");
                    break;
                case 2006:
                    showMessage(HelloActivity.this, "Code:111");
                    break;
                case 2007:
                    showMessage(HelloActivity.this, "Code:112");
                    break;
                case 2008:
                    showMessage(HelloActivity.this, "Code:113");
                    break;
                case 2009:
                    showMessage(HelloActivity.this, "Code:114");
                    break;
                // Carries the failure text from fetchStbAuth in msg.obj; String.valueOf turns a
                // null obj into the text "null" instead of throwing.
                case 1001:
                    showMessage(HelloActivity.this, String.valueOf(msg.obj));
                    break;
                // Reached when the stored auth state is 1, or directly for the package that skips
                // auth.
                case 1004:
                    // Keeps the model from the auth record in preferences; an empty model leaves
                    // the stored value unchanged.
                    if (!TextUtils.isEmpty(AppConstants.model))
                        SpHelper.put(HelloActivity.this, "model", AppConstants.model);
                    getLoadText(HelloActivity.this).setText("LoadList...");
                    if (isSpeedMode(HelloActivity.this))
                        loadOtherListFor(HelloActivity.this);
                    else
                        loadListFor(HelloActivity.this);
                    break;

                // Posted when the auth request fails with certificate_failed; shows the panel with
                // the device time and the date-settings button.
                case 1005:
                    showAuthFailedFor(HelloActivity.this);
                    break;
            }
        }
    };
    /**
     * Drawable shown while the QR image loads and when it fails; onCreate swaps it for some
     * package names before any QR code can be shown.
     */
    public int qrCodePlaceholder = R.drawable.local_qrcode;

    /**
     * Either the dismiss or the close callback marks the ad as done and tries to open the main
     * screen. If the list is not ready yet, the list step makes the same check later and opens it
     * then.
     */
    public AdBanner.AdBannerListener stateListener = new AdBanner.AdBannerListener() {
        @Override
        public void onAdDismissed(boolean isShowing) {
            setAdDone(HelloActivity.this, true);
            tryOpenMainFor(HelloActivity.this);

        }

        @Override
        public void onAdClosed() {
            setAdDone(HelloActivity.this, true);
            tryOpenMainFor(HelloActivity.this);
        }

        @Override
        public void onAdShown() {

        }

        @Override
        public void start() {

        }
    };

    /**
     * Receives the server app list requested by loadCachedList: 52 carries the raw JSON, 53 an
     * error text, and 600 and 601 only update the status text and show a toast.
     */
    public Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj holds the unparsed response string from the onSuccess callback of
                // ServerTimeSync.fetchAppList.
                case 52:
                    getLoadText(HelloActivity.this).setText("Parse List");
                    try {
                        String data = (String) msg.obj;
                        DateModel model = new Gson().fromJson(data, DateModel.class);
                        // A response counts as valid only with code 0 and a non-empty data list.
                        // Anything else leaves the stored cache untouched and shows CODE_12.
                        if (model != null && model.getCode() == 0 && model.getData() != null && model.getData().size() > 0) {
                            // The valid response is stored before the cacheLoaded check, so even
                            // when the cached list already opened the app, this fresh copy is the
                            // one read on the next start.
                            SpHelper.put(HelloActivity.this, "listcache", data);
                            // The cached list has already been used for this start
                            if (isCacheLoaded(HelloActivity.this)) {
                                return;
                            }
                            // Example: there is no cache and the server returns 5 apps, so
                            // listReady becomes true and appList is set. If adDone is already true
                            // MainActivity opens now; otherwise the ad listener opens it later.
                            setListReady(HelloActivity.this, true);
                            MyApplication.appList = model.getData();
                            if (null != MyApplication.appList && MyApplication.appList.size() > 0) {
                                tryOpenMainFor(HelloActivity.this);
                            } else {
                                getCodeText(HelloActivity.this).setText(AppConstants.ErrorCodes.CODE_12);
                            }
                        } else {
                            getCodeText(HelloActivity.this).setText(AppConstants.ErrorCodes.CODE_12);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The error text is shown both in the code view and as a toast; it is empty when
                // fetchAppList failed without a message.
                case 53:
                    getLoadText(HelloActivity.this).setText("Parse List Failed");
                    String errorMsg = (String) msg.obj;
                    getCodeText(HelloActivity.this).setText(errorMsg);
                    Toast.makeText(HelloActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 600:
                    getLoadText(HelloActivity.this).setText("Get List Exception");
                    Toast.makeText(HelloActivity.this, "Code:990", Toast.LENGTH_SHORT).show();
                    break;
                case 601:
                    getLoadText(HelloActivity.this).setText("Get List Failed");
                    Toast.makeText(HelloActivity.this, "Code:991", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Listens for the app's own update-install broadcast. The path is stored first so
     * onActivityResult can reuse it, and the install runs on a new thread so the receiver returns
     * at once.
     */
    public BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                setInstallPath(HelloActivity.this, intent.getStringExtra("install_path"));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ApkInstaller.installPackage(HelloActivity.this, getInstallPath(HelloActivity.this), getPackageName());
                    }
                }).start();
            }
        }
    };

    /**
     * Shows a code string in the QR code panel. Like the static methods that follow, it takes the
     * activity as an argument so anonymous handlers and callbacks can reach its members.
     */
    public static void showMessage(HelloActivity helloActivity, String strMsg) {
        helloActivity.showQrCode(strMsg);
    }

    public static boolean isCacheLoaded(HelloActivity helloActivity) {
        return helloActivity.cacheLoaded;
    }

    public static TextView getCodeText(HelloActivity helloActivity) {
        return helloActivity.codeText;
    }

    public static Handler getListHandler(HelloActivity helloActivity) {
        return helloActivity.listHandler;
    }

    public static void lookupPublicIpFor(HelloActivity helloActivity) {
        helloActivity.lookupPublicIp();
    }

    public static String getInstallPath(HelloActivity helloActivity) {
        return helloActivity.installPath;
    }

    public static void checkStoredAuthFor(HelloActivity helloActivity) {
        helloActivity.checkStoredAuth();
    }

    public static TextView getLoadText(HelloActivity helloActivity) {
        return helloActivity.loadText;
    }

    public static boolean isSpeedMode(HelloActivity helloActivity) {
        return helloActivity.speedMode;
    }

    public static void loadOtherListFor(HelloActivity helloActivity) {
        helloActivity.loadOtherList();
    }

    public static void loadListFor(HelloActivity helloActivity) {
        helloActivity.loadCachedList();
    }

    public static void showAuthFailedFor(HelloActivity helloActivity) {
        helloActivity.showAuthFailed();
    }

    public static void tryOpenMainFor(HelloActivity helloActivity) {
        helloActivity.tryOpenMain();
    }

    public static Handler getMainHandler(HelloActivity helloActivity) {
        return helloActivity.mainHandler;
    }

    /**
     * The setters return the value they store, so a call can be used inside an expression.
     */
    public static String setInstallPath(HelloActivity helloActivity, String path) {
        helloActivity.installPath = path;
        return path;
    }

    public static void resolveHostFor(HelloActivity helloActivity, String host) {
        helloActivity.resolveHost(host);
    }

    public static boolean setListReady(HelloActivity helloActivity, boolean ready) {
        helloActivity.listReady = ready;
        return ready;
    }

    public static boolean setAdDone(HelloActivity helloActivity, boolean ready) {
        helloActivity.adDone = ready;
        return ready;
    }

    public static void fetchDomainFor(HelloActivity helloActivity, boolean useDomain, String host) {
        helloActivity.fetchDomainFromHost(useDomain, host);
    }

    /**
     * From Android 8.0 on, installing an APK needs the user's permission for unknown sources.
     * Returning with ApkInstaller.UNKNOWN_CODE retries the install only when that permission is
     * now granted and a path was received earlier.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (requestCode == ApkInstaller.UNKNOWN_CODE) {
                if (getPackageManager().canRequestPackageInstalls() && !TextUtils.isEmpty(installPath))
                    new ApkInstaller(this, installPath).install();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.exit(0);
    }

    /**
     * Handles the two buttons wired in initTimeViews: reload_time opens the system date and time
     * settings, and cancel_time closes this screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload_time) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_DATE_SETTINGS);
            startActivity(intent);
        } else if (v.getId() == R.id.cancel_time) {
            finish();
        }
    }

    /**
     * codeText is looked up before the network check so the no-network code can be shown. The
     * return then skips the loading views, receivers, ad banner and permission request, so without
     * a network the start sequence never begins.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hello);
        ButterKnife.bind(this);
        rootLayout = (LinearLayout) findViewById(R.id.ll_layout);
        macText = (TextView) findViewById(R.id.index_mac);
        macText.setText("MAC: " + AppConstants.AppInfo.MAC_LAN);
        versionText = (TextView) findViewById(R.id.index_version);
        versionText.setText("Version: " + AppConstants.AppInfo.APP_VERSION);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        qrCodeLayout = (LinearLayout) findViewById(R.id.ll_qrcode_lay);
        fromTipText = (TextView) findViewById(R.id.tv_from_tip);
        // The background and QR placeholder depend on the package name the app is built under; any
        // other name gets the default background.
        String pack = getPackageName();
        if (pack.equals("com.myv.store")) {
            rootLayout.setBackgroundResource(R.drawable.myviu_start_bg);
            qrCodePlaceholder = R.drawable.myviu_exit_default_qrcode;
        } else if (pack.equals("com.yby.store.v6.chaoneng")) {
            rootLayout.setBackgroundResource(R.drawable.star_start_bg);
        } else if (pack.equals("com.yby.store.v6.shark")) {
            rootLayout.setBackgroundResource(R.drawable.shark_start_bg);
        } else if (pack.equals("com.yby.store.v6.autv")) {
            qrCodePlaceholder = R.drawable.autv_exit_service;
            rootLayout.setBackgroundResource(R.drawable.autv_stroe_start_bg);
        } else if (pack.equals("com.yby.store.v6.star")) {
            rootLayout.setBackgroundResource(R.drawable.star_start_bg);
        } else if (pack.equals("com.yby.store.v6.flying")) {
            rootLayout.setBackgroundResource(R.drawable.flying_start_bg);
        } else if (pack.equals("com.yby.store.v6.lb")) {
            rootLayout.setBackgroundResource(R.drawable.lebox_start_bg);
            findViewById(R.id.tv_from_tip).setVisibility(View.INVISIBLE);
        } else {
            rootLayout.setBackgroundResource(R.drawable.home_bg);
        }
        codeText = (TextView) findViewById(R.id.txt_code);
        if (!(NetworkChecker.isAvailable(this))) {
            codeText.setText(AppConstants.ErrorCodes.CODE_0);
            return;
        }
        loadText = (TextView) findViewById(R.id.tv_load);
        welcomeImage = (ImageView) findViewById(R.id.welcome_image);
        welcomeImage.setImageResource(R.drawable.load_animation);
        AnimationDrawable animation = (AnimationDrawable) welcomeImage.getDrawable();
        animation.start();
        loadText.setText("Init...");
        // initTimeViews must run before the network chain starts, because showAuthFailed uses the
        // views it looks up. The ad banner starts here so it runs alongside the list loading.
        initTimeViews();
        registerInstallReceiver();
        initPlayer();
        registerMsgReceiver();
        // The permission result is what starts the network chain through startPublicIpLookup.
        requestPermissions();
    }

    @Override
    public void onDestroy() {
        try {
            if (msgReceiver != null)
                unregisterReceiver(msgReceiver);
            // Both unregister calls sit in the try, so a receiver that was never registered cannot
            // keep super.onDestroy from running.
            if (installReceiver != null) {
                unregisterReceiver(installReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * While the popup is showing, the center or enter key becomes a click on its button and is
     * consumed; all other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (this.popupWindow != null) {
                if ((this.popupWindow.isShowing()) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    this.popupWindow.setFocusable(true);
                    this.popupButton.requestFocus();
                    this.popupButton.performClick();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses and resumes the banner with the activity; adBanner stays null when onCreate returned
     * early for lack of a network.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.adBanner != null)
            this.adBanner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adBanner != null)
            this.adBanner.resume();
    }

    /**
     * Runs the public IP lookup on a new thread so onCreate's permission callback returns at once.
     */
    public void startPublicIpLookup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                lookupPublicIpFor(HelloActivity.this);
            }
        }).start();
    }

    /**
     * Asks a public IP lookup service for the device's public address. Success, a parse failure
     * and a network error all continue the same way with a direct domain request, so on failure
     * REAL_IP keeps whatever value it had.
     */
    public final void lookupPublicIp() {
        OkGo.get("http://ip-api.com/json").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    String ip = new JSONObject(s).getString("query");
                    if (!TextUtils.isEmpty(ip) && ip.length() <= 15) {
                        AppConstants.REAL_IP = ip;
                    }
                    fetchDomainFor(HelloActivity.this, false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    fetchDomainFor(HelloActivity.this, false, "");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                fetchDomainFor(HelloActivity.this, false, "");
            }
        });
    }

    /**
     * Creates a type 1 banner with its start timer on and closing disabled. loadAd starts it, and
     * stateListener reports when the ad ends.
     */
    public final void initPlayer() {
        this.adBanner = new AdBanner(this, 1);
        this.adBanner.setShowIndicator(false).setFullWidth(false).setStartTimer(true).setListener(stateListener).setCloseEnabled(false).loadAd(-1);
    }

    /**
     * Uses the cached list at once when there is one, then always asks the server for a fresh
     * list; listHandler decides whether that fresh list is used now or only stored.
     */
    public final void loadCachedList() {
        try {
            String mylist = (String) SpHelper.get(this, "listcache", "");
            if (!TextUtils.isEmpty(mylist)) {
                loadText.setText("CacheList");
                // Set before parsing so a server response arriving later is only stored; the catch
                // below clears it again if the cache cannot be parsed.
                cacheLoaded = true;
                DateModel model = new Gson().fromJson(mylist, DateModel.class);
                listReady = true;
                MyApplication.appList = model.getData();
                if (null != MyApplication.appList && MyApplication.appList.size() > 0) {
                    tryOpenMain();
                } else {
                    codeText.setText(AppConstants.ErrorCodes.CODE_12);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Example: a corrupt cache makes fromJson throw and cacheLoaded goes back to false, so
            // the server list from message 52 opens the app instead.
            cacheLoaded = false;
        }
        // Runs even after the cache opened the app, so the stored list is refreshed for the next
        // start.
        ServerTimeSync.fetchAppList(new ServerTimeSync.TimeCallback() {
            @Override
            public void onFailure(String result) {
                // Results go through listHandler so parsing and view updates happen on its thread;
                // a null failure text becomes an empty string.
                Message handlerData = getListHandler(HelloActivity.this).obtainMessage();
                handlerData.what = 53;
                handlerData.obj = TextUtils.isEmpty(result) ? "" : result;
                getListHandler(HelloActivity.this).sendMessage(handlerData);
            }

            @Override
            public void onSuccess(String strMsg) {
                getLoadText(HelloActivity.this).setText("Get ServerList");
                try {
                    Message handlerData = getListHandler(HelloActivity.this).obtainMessage();
                    handlerData.what = 52;
                    handlerData.obj = strMsg;
                    getListHandler(HelloActivity.this).sendMessage(handlerData);
                } catch (Exception e) {
                    Message handlerData = getListHandler(HelloActivity.this).obtainMessage();
                    handlerData.what = 53;
                    handlerData.obj = "Code:800";
                    getListHandler(HelloActivity.this).sendMessage(handlerData);
                }

            }
        });
    }

    /**
     * Last fallback for the domain map. It uses the response stored by fetchDomainFromHost, or the
     * bundled asset when nothing is stored, and posts -1 without delay when at least one entry
     * results.
     */
    public final void loadLocalDomains() {
        try {
            CrashReport.postCatchedException(new Throwable("访问google失败取本地json,m=" + AppConstants.AppInfo.MAC_LAN));
            // The stored value is the still-encrypted response, so both sources go through the
            // same decryption.
            String ipMsg = (String) SpHelper.get(this, "domain", "");
            if (TextUtils.isEmpty(ipMsg)) {
                ipMsg = AssetReader.readAsset(this, "parsed.so");
            }
            String decryMsg = AesUtils.decryptAes(ipMsg, "REPLACE_WITH_KEY");
            JSONArray arrays = new JSONArray(decryMsg);
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject objects = arrays.getJSONObject(i);
                String domainName = objects.optString("name");
                JSONArray dataArr = objects.optJSONArray("data");
                JSONObject list;
                // Each entry holds a name and a data array of candidates with an ip field, and one
                // candidate is picked, at random when there are several. Example: with 3
                // candidates nextInt(3) gives index 0, 1 or 2. An empty or absent array throws and
                // ends in the exception toast.
                if (dataArr.length() == 1) {
                    list = new JSONObject(dataArr.get(0).toString());
                } else {
                    int randomIndex = new Random().nextInt(dataArr.length());
                    list = new JSONObject(dataArr.get(randomIndex).toString());
                }
                String ips = list.optString("ip");
                AppConstants.PLAY_DOMAIN.put(domainName, ips);
            }
            // A name already in the map is overwritten; the failure toast appears only when the
            // map is still empty.
            if (AppConstants.PLAY_DOMAIN != null && AppConstants.PLAY_DOMAIN.size() > 0) {
                mainHandler.sendEmptyMessage(-1);
            } else {
                Toast.makeText(HelloActivity.this, "GET LOC_JSON FAILED...", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(HelloActivity.this, "GET LOC_JSON EXCEPTION...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registers for the shop.update action and keeps the receiver in msgReceiver so onDestroy can
     * unregister it.
     */
    public final void registerMsgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("shop.update");
        msgReceiver = new MsgBroadcastReceiver();
        registerReceiver(msgReceiver, intentFilter);
    }

    /**
     * From Android 13 on the receiver is registered as not exported. On older versions it accepts
     * only senders that hold the package's dynamic-receiver permission.
     */
    public final void registerInstallReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("app_update_install_broad");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(installReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(installReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * The three permissions are requested together and the consumer gets one combined result.
     * Granted starts the network chain; refused opens the app settings and the chain does not
     * start. Below Android 6.0 permissions come with the install, so the chain starts directly.
     */
    public void requestPermissions() {
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new RxPermissions(this)
                    .request(permissions)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            if (granted) {
                                System.out.println("--Mainactivity,权限通过");
                                HelloActivity.this.startPublicIpLookup();
                            } else {
                                PermissionHelper.openSettings(HelloActivity.this);
                            }
                        }
                    });
        } else {
            startPublicIpLookup();
        }
    }

    /**
     * Hides the error code and shows the panel with the device time. Focus goes to the
     * date-settings button so a remote's center key presses it.
     */
    public final void showAuthFailed() {
        codeText.setVisibility(View.INVISIBLE);
        authFailedLayout.setVisibility(View.VISIBLE);
        reloadTimeButton.requestFocus();
    }

    /**
     * Speed-mode list source: only one particular package name fetches and decrypts the list from
     * OtherUrl, and every other package shows the code of message 20011. Unlike loadCachedList,
     * this list is not stored as listcache.
     */
    public final void loadOtherList() {
        if ("com.yby.store.v6.chaoneng".equals(getPackageName())) {
            OkGo.get(AppConstants.ServerUrls.OtherUrl).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        String data = AesUtils.decryptAes(s, "REPLACE_WITH_KEY");
                        DateModel model = new Gson().fromJson(data, DateModel.class);
                        setListReady(HelloActivity.this, true);
                        MyApplication.appList = model.getData();
                        if (null != MyApplication.appList && MyApplication.appList.size() > 0) {
                            tryOpenMainFor(HelloActivity.this);
                        } else {
                            getCodeText(HelloActivity.this).setText(AppConstants.ErrorCodes.CODE_12);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    System.out.println("---Other onerror");
                }
            });
        } else {
            mainHandler.sendEmptyMessage(20011);
        }
    }

    /**
     * Reads the last stored auth response and acts on its state at once, then always sends a fresh
     * auth request. needRequest tells that request whether to show its failure text.
     */
    public final void checkStoredAuth() {
        // An empty stored value skips the switch, leaving needRequest true, so only the fresh
        // request's outcome is shown.
        String authkey = (String) SpHelper.get(this, "store_authkey", "");
        boolean needRequest = true;
        if (!TextUtils.isEmpty(authkey)) {
            AppConstants.logMessage("has cache = " + authkey);
            try {
                StbAuthModel model = new Gson().fromJson(authkey, StbAuthModel.class);
                // Only state 1 lets loading go on. States 0 and 2 to 8 post their code message and
                // unknown states post nothing; in all of these needRequest stays true.
                if (0 == model.getCode()) {
                    switch (model.getData().getState()) {
                        case 0:
                            mainHandler.sendEmptyMessage(2008);
                            needRequest = true;
                            break;
                        case 1:
                            // Example: state 1 with isspeed 1 sets speedMode, so 1004 loads from
                            // loadOtherList. With any other isspeed the record's model goes into
                            // AppConstants.model and the normal list is loaded.
                            needRequest = false;
                            if (model.getData().getIsspeed() == 1)
                                speedMode = true;
                            else
                                AppConstants.model = model.getData().getModel();
                            mainHandler.sendEmptyMessage(1004);
                            break;
                        case 2:
                            mainHandler.sendEmptyMessage(20010);
                            needRequest = true;
                            break;
                        case 3:
                            mainHandler.sendEmptyMessage(2009);
                            needRequest = true;
                            break;
                        case 4:
                            mainHandler.sendEmptyMessage(20011);
                            needRequest = true;
                            break;
                        case 5:
                            mainHandler.sendEmptyMessage(2005);
                            needRequest = true;
                            break;
                        case 6:
                            mainHandler.sendEmptyMessage(20014);
                            needRequest = true;
                            break;
                        case 7:
                            mainHandler.sendEmptyMessage(2006);
                            needRequest = true;
                            break;
                        case 8:
                            mainHandler.sendEmptyMessage(2007);
                            needRequest = true;
                            break;
                        default:
                            needRequest = true;
                            break;
                    }
                } else {
                    // A non-zero code in the stored record shows the code of message 20013;
                    // needRequest stays true.
                    mainHandler.sendEmptyMessage(20013);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unparseable JSON or a missing data object ends here; needRequest keeps the value
                // it had when the exception was thrown.
                mainHandler.sendEmptyMessage(20015);
            }
        }
        // Failures of the fresh auth request are only shown when the cached state did not already continue
        fetchStbAuth(needRequest);
    }

    /**
     * Only the failure callback is handled here. certificate_failed always opens the time panel
     * through 1005, whatever nextOperate is.
     */
    public final void fetchStbAuth(final boolean nextOperate) {
        TimeSyncRunner.requestTime(DeviceInfo.buildDeviceInfo(), new TimeSyncRunner.ResultListener() {
            @Override
            public void onFailure(String strMsg) {
                AppConstants.logMessage("getStbAuth failed strMsg ---- " + strMsg);
                if (strMsg.equals("certificate_failed")) {
                    getMainHandler(HelloActivity.this).sendEmptyMessage(1005);
                } else if (nextOperate) {
                    Message handlerData = new Message();
                    handlerData.what = 1001;
                    handlerData.obj = strMsg;
                    getMainHandler(HelloActivity.this).sendMessage(handlerData);
                }
            }
        });

    }

    /**
     * Called from the ad listener and from every list loader, so whichever of the two finishes
     * last opens MainActivity, and finish removes this screen. Example: the list is ready while
     * adDone is false, so nothing happens; the ad closes later, both flags are true and
     * MainActivity starts.
     */
    public final void tryOpenMain() {
        if (adDone && listReady) {
            Intent intent = new Intent();
            intent.setClass(HelloActivity.this, MainActivity.class);
            HelloActivity.this.startActivity(intent);
            finish();
        }
    }

    /**
     * Looks up the auth-failed panel and its buttons, and fills the time text once from the device
     * clock in year/month/day hour:minute:second form; nothing here refreshes it later.
     */
    public final void initTimeViews() {
        authFailedLayout = (LinearLayout) findViewById(R.id.auth_failed_time);
        currentTimeText = (TextView) findViewById(R.id.current_time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        currentTimeText.setText(format.format(new Date(System.currentTimeMillis())));
        reloadTimeButton = (Button) findViewById(R.id.reload_time);
        cancelTimeButton = (Button) findViewById(R.id.cancel_time);
        reloadTimeButton.setOnClickListener(this);
        cancelTimeButton.setOnClickListener(this);
    }

    /**
     * Requests the encrypted domain list. With useDomain false it uses HOST_DOMA_IP unchanged.
     * With true, the host part of that URL is replaced by the given address while the host header
     * keeps the original name, so the same server is reached through a resolved address.
     */
    public final void fetchDomainFromHost(boolean useDomain, String host) {
        final String ipHost = Uri.parse(AppConstants.HOST_DOMA_IP).getHost();
        BaseRequest requestBuilder = OkGo.get(useDomain ? AppConstants.HOST_DOMA_IP.replace(ipHost, host) : AppConstants.HOST_DOMA_IP);
        requestBuilder.headers("host", ipHost);
        // Sends the address found by lookupPublicIp, or whatever REAL_IP held if that lookup
        // failed.
        requestBuilder.headers("X-Forwarded-For", AppConstants.REAL_IP);
        requestBuilder.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    String decryMsg = AesUtils.decryptAes(s, "REPLACE_WITH_KEY");
                    JSONArray arrays = new JSONArray(decryMsg);
                    // The raw encrypted text is stored only once it has decrypted and parsed as a
                    // JSON array, and loadLocalDomains reads it back as a fallback.
                    SpHelper.put(HelloActivity.this, "domain", s);
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject objects = arrays.getJSONObject(i);
                        String domainName = objects.optString("name");
                        JSONArray dataArr = objects.optJSONArray("data");
                        JSONObject list;
                        // Same selection as in loadLocalDomains: one candidate per name, random
                        // when there are several.
                        if (dataArr.length() == 1) {
                            list = new JSONObject(dataArr.get(0).toString());
                        } else {
                            int randomIndex = new Random().nextInt(dataArr.length());
                            list = new JSONObject(dataArr.get(randomIndex).toString());
                        }
                        String ips = list.optString("ip");
                        AppConstants.PLAY_DOMAIN.put(domainName, ips);
                    }
                    if (AppConstants.PLAY_DOMAIN != null && AppConstants.PLAY_DOMAIN.size() > 0) {
                        // Posted with a 200 ms delay, whereas loadLocalDomains posts -1 at once.
                        getMainHandler(HelloActivity.this).sendEmptyMessageDelayed(-1, 200);
                    } else {
                        // An empty map, a JSON error or a request error all fall back to
                        // resolveHost with the host name from HOST_DOMA_IP.
                        resolveHostFor(HelloActivity.this, ipHost);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(new Throwable("js解析异常" + e.getMessage() + ",m=" + AppConstants.AppInfo.MAC_LAN));
                    resolveHostFor(HelloActivity.this, ipHost);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                resolveHostFor(HelloActivity.this, ipHost);
                String eMsg = e == null ? "e=null" : e.getMessage();
                CrashReport.postCatchedException(new Throwable("json 访问失败" + eMsg + ",m=" + AppConstants.AppInfo.MAC_LAN));
            }
        });
    }

    // The first call resolves the host over DNS-over-HTTPS, any later call falls back to the stored domain list
    public final void resolveHost(final String host) {
        if (dnsQueried) {
            loadLocalDomains();
        } else {
            dnsQueried = true;
            // The name parameter carries the host to resolve, and stbnum carries a value built
            // from Random.
            OkGo.get("https://dns.google.com/resolve?name=" + host + "&stbnum=" + new Random().nextDouble() * 90000.0 + "10000").execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // Answer lists the resolved records; one is picked, at random when there
                        // are several. Its data field is passed to a second fetchDomainFromHost
                        // with useDomain true, and if that attempt fails too, resolveHost runs
                        // again and goes to loadLocalDomains.
                        JSONArray dat = json.optJSONArray("Answer");
                        JSONObject dat2;
                        if (dat.length() == 1) {
                            dat2 = new JSONObject(dat.get(0).toString());
                        } else {
                            int randomIndex = new Random().nextInt(dat.length());
                            dat2 = new JSONObject(dat.get(randomIndex).toString());
                        }
                        String strIp = dat2.optString("data");
                        fetchDomainFor(HelloActivity.this, true, strIp);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("---==goodns exception");
                        CrashReport.postCatchedException(new Throwable("googleApi exception" + e.getMessage() + ",m=" + AppConstants.AppInfo.MAC_LAN));
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // A request error here is only logged and reported; this callback starts no
                    // further fallback.
                    System.out.println("---==goodns onerror");
                    CrashReport.postCatchedException(new Throwable("googleApi onError..." + (e == null ? "e=null" : e.getMessage()) + ",m=" + AppConstants.AppInfo.MAC_LAN));
                }
            });
        }
    }

    /**
     * Switches the screen from loading to the error view: shows the code text, hides the tip and
     * the loading container, and shows the QR panel.
     */
    public final void showQrCode(String codeMsg) {
        codeText.setVisibility(View.VISIBLE);
        codeText.setText(codeMsg);
        fromTipText.setVisibility(View.GONE);
        findViewById(R.id.load_container).setVisibility(View.GONE);
        qrCodeLayout.setVisibility(View.VISIBLE);
        // The QR image is loaded from AppConstants.QRCodeUrl with disk caching off, so each
        // display fetches it again; the package-specific placeholder covers both loading and
        // failure.
        DrawableTypeRequest<String> req = Glide.with(this).load(AppConstants.QRCodeUrl);
        req.diskCacheStrategy(DiskCacheStrategy.NONE);
        req.placeholder(qrCodePlaceholder);
        req.error(qrCodePlaceholder);
        req.into(qrCodeImage);
        // For one particular package name the image is hidden, leaving only the code text in the
        // panel.
        if (getPackageName().equals("com.yby.store.v6.lb"))
            qrCodeImage.setVisibility(View.GONE);
    }
}
