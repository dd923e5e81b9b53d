/*
 * Loads the ads for one screen position, either from the cached response text or from the network
 * through AdManager, and shows them as an auto-turning image carousel inside an AdPopup. When
 * setAdList receives a non-empty list, it builds the URL list and the summed show time, configures
 * a new popup, and after a short delay shows it, starts page turning and optionally a one-second
 * countdown. Clicks, Enter and D-pad centre run the action of the current page: open a link,
 * download and install an app, or launch another app. Countdown ticks and download callbacks reach
 * the views only through the handler's message codes 1 to 4. The fluent setters must be called
 * before loadAd, because setAdList reads them when it builds the popup.
 */
package app.ad.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ad.banner.util.AdCache;
import app.ad.banner.util.DensityUtil;

import com.android.hxl.adlibray.NetworkImageHolderView;
import com.android.hxl.adlibray.R;
import com.android.hxl.adlibray.bean.AdInfo;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;
import com.pitt.library.fresh.FreshDownloadView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class AdBanner {

    /**
     * Ads from the last setAdList call; currentPosition indexes into it, so key and click handling
     * expect it to be non-empty.
     */
    public List<AdInfo> adList;
    /**
     * One image URL per ad, in the same order as adList, rebuilt by buildImageUrls.
     */
    public List<String> imageUrls;
    private Activity activity;
    /**
     * Slot sent to the server and used by parseAds to filter entries; values 2 and 3 also let Back
     * dismiss the popup, and any value other than 1 shows the tip text.
     */
    private int position;
    private View rootView;
    private ConvenientBanner banner;
    private TextView countDownText, tipText;
    private View downloadLayout;
    private FreshDownloadView downloadView;
    private AdPopup popup;
    DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Delay in ms between setAdList and the popup actually showing.
     */
    private static int startDelayMillis = 500;
    /**
     * Countdown tick interval; each tick lowers countDown by one.
     */
    private static int periodMillis = 1000;
    private int marginDp = 400;
    private float ratio = 0.8f;
    /**
     * fullWidth switches on the layout override in updateLayout; autoDismiss and closeEnabled are
     * handed to the popup; startTimer decides whether the countdown runs.
     */
    private boolean fullWidth, autoDismiss = false, closeEnabled = true, startTimer;
    private View.OnClickListener onClickListener = null;
    private int maskColor = Color.parseColor("#bf000000");
    private double radius = 8.0, strokeWidth = 2.0;
    private boolean showIndicator = true;
    private boolean useCache = false;
    /**
     * Interval in ms between page turns; it stays 0 until the delayed show computes it from
     * countDown.
     */
    private long turningTime = 0L;
    /**
     * Index of the visible page, kept current by pageListener.
     */
    private int currentPosition = 0;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Total seconds to show, summed over all ads by buildImageUrls and lowered once per tick. It
     * is only added to there; stopTimer is what sets it back to 0.
     */
    private int countDown = 0;
    /**
     * While true, the timer task skips its decrement, so pausing the banner also freezes the
     * countdown.
     */
    private boolean paused = false;
    /**
     * -1 means idle, 0 means the download panel is open, and 1 means Back just closed that panel.
     */
    private int state = -1;
    /**
     * Blocks a second download until message 3 or 4 arrives or hideDownloadPanel clears it.
     */
    private boolean downloading = false;

    private AdBannerListener listener = null;

    /**
     * Becomes true only when the delayed show runs and false in dismiss; it is passed to
     * onAdDismissed.
     */
    public boolean isShowing = false;

    /**
     * Touching a page runs the same action as pressing Enter on it.
     */
    private final OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            handleAdAction();
        }
    };

    /**
     * Tracking the selected page lets handleAdAction and the Back key act on the ad actually on
     * screen.
     */
    private final OnPageChangeListener pageListener = new OnPageChangeListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }
    };

    /**
     * Attached to the popup content after it is shown, so it only sees keys while the ad is up.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // With a download ad open and its panel showing, Back only closes the panel
                    // and leaves the popup up.
                    if (adList.get(currentPosition).getType() == 5 && state == 0) {
                        hideDownloadPanel();
                        return true;
                    }
                    // At other positions Back is still consumed but never closes the popup.
                    if (position == 3 || position == 2) {
                        // After the panel was closed, the next Back only returns state to idle, so
                        // one more press is needed to dismiss.
                        if (state == 1) {
                            state = -1;
                        } else {
                            dismiss();
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    handleAdAction();
                    // Returning false lets the key continue to other handlers after the action has
                    // run.
                    return false;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up and down are consumed so focus cannot leave the popup.
                    return true;
                default:
            }
            return false;
        }
    };

    /**
     * These callbacks come from OkGo, so each one only posts a message and leaves view changes to
     * the handler.
     */
    private AdManager.DownloadCallback downloadListener = new AdManager.DownloadCallback() {
        @Override
        public void onSuccess(File file, Call call, Response response) {
            // The install is scheduled only when the response status message is exactly "OK", and
            // it runs 500 ms later as message 4.
            if (response.message().equals("OK")) {
                Logger.d("App 下载路径：" + file.getPath());
                sendMessageDelayed(4, file.getPath(), 500);
            }
        }

        @Override
        public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            sendMessage(2, progress);
        }

        @Override
        public void onError(String error) {
            handler.sendEmptyMessage(3);
        }
    };

    /**
     * Built with no Looper argument, it runs messages on the looper of the thread that constructs
     * this AdBanner. Codes: 1 is a countdown tick, 2 is download progress, 3 is a download error,
     * and 4 is a finished download.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //定时间处理
                    countDownText.setText(countDown + "");
                    // The text is set before this check, so -1 is written just before the view is
                    // hidden. For a total of 30, the first tick fires at once and shows 29, and
                    // the 31st tick, about 30 s later, closes the ad.
                    if (countDown < 0) {
                        stopTimer();
                        pauseBanner();
                        dismiss();
                        countDownText.setVisibility(View.GONE);
                    }
                    break;
                case 2:  //下载进度更新
                    // obj is the boxed float that onProgress passed through sendMessage.
                    float progress = (Float) msg.obj;
                    downloadView.upDateProgress(progress);
                    break;
                case 3:
                    downloading = false;
                    downloadView.showDownloadError();
                    break;
                case 4:
                    downloading = false;
                    String path = msg.obj.toString();
                    // The panel is hidden before the installer starts, so it is gone when the user
                    // returns.
                    downloadLayout.setVisibility(View.GONE);
                    AdManager.installApk(activity, path);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Views are inflated immediately, so the view fields are ready before loadAd.
     */
    public AdBanner(Activity activity, int position) {
        this.activity = activity;
        this.position = position;
        initViews();
    }


    /**
     * Does nothing until setAdList has created a popup. Otherwise it stops the countdown and page
     * turning before closing, so no further tick can call dismiss again.
     */
    public void dismiss() {
        if (popup != null) {
            stopTimer();
            pauseBanner();
            popup.dismiss(1);
            isShowing = false;
            if (listener != null)
                listener.onAdClosed();
        }
    }

    /**
     * The URL list is reused and cleared. Example: show times 5, 10 and 15 add 30 to countDown.
     */
    private void buildImageUrls() {
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        imageUrls.clear();
        for (int i = 0; i < adList.size(); i++) {
            imageUrls.add(adList.get(i).getImageurl());
            countDown += adList.get(i).getShowtime();
            Logger.d("遍历的：" + adList.get(i).getImageurl());
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.item_convenient_banner, null);
        banner = (ConvenientBanner) rootView.findViewById(R.id.convenientBanner);
        countDownText = (TextView) rootView.findViewById(R.id.tv_count_down);
        downloadView = (FreshDownloadView) rootView.findViewById(R.id.freshDownloadView);
        downloadLayout = rootView.findViewById(R.id.down_layout);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        // Requests focus on the inflated root view.
        rootView.requestFocus();
    }

    public AdBanner pause() {
        pauseBanner();
        return this;
    }

    public AdBanner resume() {
        resumeBanner();
        return this;
    }

    /**
     * Only fullWidth changes anything. bannerWidth is the screen width in pixels minus the
     * dp-converted margin on both sides, and it is used as the root height. setAdList calls this
     * after popup.setContentView(rootView).
     */
    private void updateLayout() {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int bannerWidth = metrics.widthPixels - DensityUtil.dp2px(activity, marginDp * 2);
        // 强制修改banner的高度
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams;

        if (fullWidth) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(marginDp, 0, marginDp, 0);
            banner.setLayoutParams(layoutParams);
            downloadLayout.setLayoutParams(layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The countdown text sits 15 px inside the banner edges and is right-aligned, so the
            // number shows in the top-right corner.
            layoutParams.setMargins(marginDp + 15, 15, marginDp + 15, 0);
            countDownText.setLayoutParams(layoutParams);
            countDownText.setGravity(Gravity.RIGHT);
            params.height = bannerWidth;
        }
    }

    /**
     * Reuses any existing timer and task. The first tick runs with no delay, then one every
     * periodMillis.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!paused) {
                        countDown--;
                        handler.sendEmptyMessage(1);
                    }
                }
            };
        }

        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 0, periodMillis);
        }
    }

    /**
     * Clearing paused also restarts the countdown. Page turning uses the current turningTime and
     * is skipped while adList is null.
     */
    private void resumeBanner() {
        paused = false;
        if (adList != null) {
            banner.startTurning(turningTime);
        }
    }

    /**
     * Both objects are nulled so the next startTimer builds fresh ones; countDown returns to 0.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        countDown = 0;

    }

    private void pauseBanner() {
        paused = true;
        banner.stopTurning();
    }

    /**
     * With useCache on (it is off by default), non-empty cached text is parsed locally and no
     * request is made. Otherwise fetchAds goes to the network.
     */
    public void loadAd(final int mode) {
        if (useCache) {
            String json = AdCache.read();
            Logger.d(json);
            if (!TextUtils.isEmpty(json)) {
                setAdList(mode, AdManager.parseAds(json, position));
            } else {
                fetchAds(mode);
            }
        } else {
            fetchAds(mode);
        }
    }

    /**
     * A null list (parseAds returns null when parsing throws) or an empty list goes to
     * onAdDismissed instead of showing anything.
     */
    private void setAdList(final int mode, List<AdInfo> threeAdList) {
        adList = threeAdList;
        if (adList != null && adList.size() > 0) {
            if (listener != null) {
                listener.onAdShown();
            }
            buildImageUrls();


            banner.setPages(new CBViewHolderCreator() {
                @Override
                public NetworkImageHolderView createHolder(View itemView) {
                    return new NetworkImageHolderView(activity, itemView);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.banner_item;
                }
            }, imageUrls).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

            // A new popup is created on every call, so settings changed afterwards have no effect
            // on it.
            popup = AdPopup.create(activity);
            popup.setAutoDismiss(autoDismiss);
            popup.setCloseEnabled(closeEnabled);
            popup.setMaskColor(maskColor);
            popup.setOnClickListener(onClickListener);
            popup.setShowIndicator(showIndicator);
            popup.setContentView(rootView);
            updateLayout();

            // The popup appears startDelayMillis later; click and page listeners are set right
            // away, before it is visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowing = true;
                    popup.show(mode, radius, strokeWidth);
                    popup.getContentView().requestFocus();
                    popup.getContentView().setOnKeyListener(keyListener);
                    // Example: 3 ads with a total of 30 s give 30 * 1000 / 3 = 10000 ms per page.
                    turningTime = countDown * 1000 / adList.size();

                    resumeBanner();
                    if (startTimer) {
                        startTimer();
                    }
                    if (listener != null){
                        listener.start();
                    }

                    if (position != 1) {
                        tipText.setVisibility(View.VISIBLE);
                    }

                }
            }, startDelayMillis);
            banner.setOnItemClickListener(itemClickListener);
            banner.setOnPageChangeListener(pageListener);

        } else {
            Logger.d("广告数据为空");
            if (listener != null)
                listener.onAdDismissed(isShowing);
        }
    }

    public AdBanner setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public AdBanner setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
        return this;
    }

    /**
     * Only types 4, 5 and 6 do anything, and an empty url skips every action. Type 4 opens the url
     * with ACTION_VIEW. Type 5 starts a download unless one is running. Type 6 launches another
     * installed package but never this app's own package.
     */
    private void handleAdAction() {
        int type = adList.get(currentPosition).getType();
        String url = adList.get(currentPosition).getUrl();
        switch (type) {
            case 4:  // 打开链接
                if (!TextUtils.isEmpty(url)) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5:// 下载apk
                if (!downloading && !TextUtils.isEmpty(url)) {
                    downloading = true;
                    // Pausing stops page turning and, through paused, the countdown while the
                    // panel is shown.
                    pauseBanner();
                    downloadLayout.setVisibility(View.VISIBLE);
                    downloadView.reset();
                    AdManager.downloadApk(url, downloadListener);
                    // State 0 makes Back close the panel instead of the popup.
                    state = 0;
                }
                break;
            case 6:// 启动第三方app
                if (!TextUtils.isEmpty(url) && !activity.getPackageName().equals(url)) {
                    // A url of the form "pkg/12/34" launches package pkg with extras id=12 and
                    // sid=34.
                    if (url.contains("/")) {
                        //含有id号
                        String[] urls = url.split("/");
                        try {
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(urls[0]);
                            intent.putExtra("id", urls[1]);
                            intent.putExtra("sid", urls[2]);
                            activity.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A missing package or a bad url shows a short toast instead of
                            // crashing.
                            Toast.makeText(activity, " open failed.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //不含id号
                        try {
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(url);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, " open failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Any request error is reported to the listener as onAdDismissed, with the current isShowing.
     */
    private void fetchAds(final int mode) {
        AdManager.requestAds(position, new AdManager.AdListCallback() {
            @Override
            public void onLoaded(List<AdInfo> lists) {
                setAdList(mode, lists);
            }

            @Override
            public void onError(String error) {
                if (listener != null)
                    listener.onAdDismissed(isShowing);
            }
        });
    }

    /**
     * Cancels the in-flight request by its tag, then restores page turning and the countdown;
     * state 1 arms the extra Back press.
     */
    private void hideDownloadPanel() {
        OkGo.getInstance().cancelTag(AdManager.TAG_DOWNLAOD);
        downloadView.showDownloadError();
        downloadLayout.setVisibility(View.GONE);
        paused = false;
        resumeBanner();
        state = 1;
        downloading = false;
    }

    /**
     * Wraps a code and payload for the handler, so callers on other threads never touch views
     * directly.
     */
    private void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.obj = object;
        msg.what = what;
        handler.sendMessage(msg);
    }

    private void sendMessageDelayed(int what, Object object, long timeDelay) {
        Message msg = new Message();
        msg.obj = object;
        msg.what = what;
        handler.sendMessageDelayed(msg, timeDelay);
    }

    public AdBanner setCloseEnabled(boolean closeEnabled) {
        this.closeEnabled = closeEnabled;
        return this;
    }

    /**
     * Without this, the pages still turn but the popup never closes on its own through the
     * countdown.
     */
    public AdBanner setStartTimer(boolean startTimer) {
        this.startTimer = startTimer;
        return this;
    }

    /**
     * <p>广告对话框回调
     */
    public interface AdBannerListener {
        /**
         * Called as soon as a non-empty ad list arrives, before the popup is shown.
         */
        void onAdShown();

        /**
         * Called when no ads are available or the request fails, with whether a popup was showing.
         */
        void onAdDismissed(boolean isShowing);

        /**
         * Called from dismiss, after the timer and page turning have stopped.
         */
        void onAdClosed();

        /**
         * Called after the delayed show has started page turning and, if enabled, the countdown.
         */
        void start();
    }

    public AdBanner setListener(AdBannerListener listener) {
        this.listener = listener;
        return this;
    }
}
