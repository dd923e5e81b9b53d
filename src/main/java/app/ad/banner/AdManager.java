/*
 * Static helpers behind AdBanner: one-time OkGo and Logger setup, the ad list request, response
 * decoding and filtering, and APK download and install. requestAds signs the request with an
 * AdCodec key built from the query string and the current time. It hands the parsed ads to the
 * callback and saves the raw response text to AdCache, so AdBanner.loadAd can parse it later
 * without a request. parseAds decodes the raw text with AdCodec before Gson maps it to BannerResp.
 * Download progress and results go straight to a DownloadCallback, and AdBanner forwards them to
 * its handler.
 */
package app.ad.banner;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import app.ad.banner.util.AdCache;
import app.ad.banner.util.AdCodec;

import com.android.hxl.adlibray.bean.AdInfo;
import com.android.hxl.adlibray.bean.BannerResp;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.BaseRequest;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AdManager {

    /**
     * 1000 * 3600 * 12 = 43,200,000 ms, so OkGo cache entries are kept for 12 hours.
     */
    public static long CACHTIME = 1000 * 3600 * 12;
    /**
     * Every download request carries this tag, so AdBanner.hideDownloadPanel can cancel it through
     * OkGo.cancelTag.
     */
    public static String TAG_DOWNLAOD = "download_apk";

    /**
     * Sets headers and settings shared by all later OkGo requests, so AppConfig.MAC must be filled
     * in before this runs. Timeouts are 15 s each, and isDebug turns on OkGo's request logging.
     */
    public static void init(Application application, boolean isDebug) {
        OkGo.init(application);
        HttpHeaders headers = new HttpHeaders();
        headers.put("mac", AppConfig.MAC);
        headers.put("model", Build.MODEL);
        headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3");
        headers.put("User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
        headers.put("Content-Type", "application/json;charset=UTF-8");

        OkGo.init(application);
        try {
            OkGo okHttpUtils = OkGo.getInstance();
            okHttpUtils.setConnectTimeout(15000);
            okHttpUtils.setReadTimeOut(15000);
            okHttpUtils.setWriteTimeOut(15000);
            // This cache mode delivers a stored response first and then requests the network,
            // which is why requestAds handles both onCacheSuccess and onSuccess.
            okHttpUtils.setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
            okHttpUtils.setCacheTime(CACHTIME);
            okHttpUtils.setCookieStore(new MemoryCookieStore());
            okHttpUtils.addCommonHeaders(headers);
            if (isDebug) {
                OkGo.getInstance().debug("OkHttpUtils");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Every Logger call in these classes is printed only when isDebug was true here.
     */
    public static void initAdManager(final boolean isDebug) {
        PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
        builder.tag("AdManager");  //自定义logcat 的Tag
        builder.showThreadInfo(false); //是否显示线程信息
        builder.methodCount(0); //线程信息显示行数
        builder.methodOffset(7);//方法调用栈深度
        PrettyFormatStrategy config = builder.build();
        Logger.addLogAdapter(new AndroidLogAdapter(config) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return isDebug;
            }
        });

    }

    public static void requestAds(final int position, final AdListCallback callback) {
        String host = AppConfig.ApiUrls.HOST;
        String url = AppConfig.ApiUrls.ADLIST_URL;
        HttpHeaders headers = new HttpHeaders();
        headers.put("Host", host);
        // The same millisecond value goes into the utctime header and into the key, so both
        // describe one moment.
        String utctime = String.valueOf(System.currentTimeMillis());
        headers.put("utctime", utctime);
        Map<String, String> params = new HashMap<>();
        params.put("key", AdCodec.createKey(buildQueryParams(), utctime));
        BaseRequest request = OkGo.post(AppConfig.ApiUrls.HTTP + host + url);
        request.params(params);
        request.headers(headers);
        request.execute(new StringCallback() {
            // Set once a cached response has been delivered, so the later network response only
            // refreshes AdCache and the list reaches the callback once. Without a cache hit,
            // onSuccess delivers it.
            private boolean isCache = false;

            @Override
            public void onSuccess(String json, Call call, Response response) {
                Logger.d("response onSuccess：" + json);
                if (!isCache) {
                    callback.onLoaded(parseAds(json, position));
                    isCache = false;
                }
                if (!TextUtils.isEmpty(json)) {
                    // The raw, still-encoded text is stored, which is what parseAds expects when
                    // loadAd reads it back.
                    AdCache.save(json);
                }
            }

            @Override
            public void onCacheSuccess(String json, Call call) {
                isCache = true;
                callback.onLoaded(parseAds(json, position));
                super.onCacheSuccess(json, call);
                Logger.d("onCacheSuccess ：" + json);
            }

            @Override
            public void onCacheError(Call call, Exception e) {
                super.onCacheError(call, e);
                Logger.d("onCacheError :" + e.getMessage());
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Errors reach the caller as the exception message only.
                callback.onError(e.getMessage());
                Logger.d("onError :" + e.getMessage());
            }

        });

    }


    /**
     * Returns an empty list when the text is empty, the response code is not 0, or no entry
     * matches. Returns null if decoding or parsing throws. Example: for position 2, entries (2,
     * type 4), (2, type 3) and (1, type 4) yield only the first, because type 3 entries and other
     * positions are dropped.
     */
    public static List<AdInfo> parseAds(String json, int position) {
        List<AdInfo> adList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(json)) {
                String data = AdCodec.decode(json);
                Gson gson = new Gson();
                BannerResp resp = gson.fromJson(data, BannerResp.class);
                if (resp.getCode() == 0) {
                    if (resp.getData() != null && resp.getData().size() > 0) {
                        for (int i = 0; i < resp.getData().size(); i++) {
                            if (resp.getData().get(i).getPosition() == position && resp.getData().get(i).getType() != 3) {
                                adList.add(resp.getData().get(i));
                            }
                        }
                    }
                }
            }
            return adList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void downloadApk(String url, final DownloadCallback listener) {
        String mLocalPath = Environment.getExternalStorageDirectory() + "/";
        BaseRequest request = OkGo.get(url);
        // Caching is off, so each call downloads the file again.
        request.cacheMode(CacheMode.NO_CACHE);
        request.tag(TAG_DOWNLAOD);
        request.execute(new FileCallback() {

            @Override
            public void onSuccess(File file, Call call, Response response) {
                Logger.d("download  onSuccess ：" + response.message());
                listener.onSuccess(file, call, response);
            }


            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                // The parent's progress handling runs before the listener sees the same values.
                listener.onProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void parseNetworkFail(Call call, IOException e) {
                super.parseNetworkFail(call, e);
                Logger.d("download parseNetworkFail :" + e.getMessage());
                // A network failure reaches the listener as a message string.
                listener.onError(e.getMessage());
            }
        });
    }

    /**
     * FileProvider.getUriForFile needs a provider declared under packageName + ".fileprovider"
     * that covers the file's directory, otherwise it throws. Any failure here is only printed.
     * NEW_TASK lets a non-Activity context start the installer, and the read grant lets it open
     * the content URI.
     */
    public static void installApk(Context context, String path) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction("android.intent.action.VIEW");
            Uri data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Produces comma-separated pairs; with APP_TYPE "2" and MODEL "X" the result is
     * "apptype=2,model=X".
     */
    public static String buildQueryParams() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("apptype=" + AppConfig.APP_TYPE)
                .append(",model=" + AppConfig.MODEL);
        return buffer.toString();
    }

    public interface AdListCallback {
        void onLoaded(List<AdInfo> lists);

        void onError(String error);
    }

    public interface DownloadCallback {
        void onSuccess(File file, Call call, Response response);

        void onProgress(long currentSize, long totalSize, float progress, long networkSpeed);

        void onError(String error);
    }

}
