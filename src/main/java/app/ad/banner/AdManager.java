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

import c.m.a.f_2;
import c.m.a.h_2;

import com.android.hxl.adlibray.bean.AdInfo;
import com.android.hxl.adlibray.bean.BannerResp;
import com.google.gson.Gson;

import h.b0;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {

    public static long CACHTIME = 1000 * 3600 * 12;
    public static String TAG_DOWNLAOD = "download_apk";

    public static void init(Application application, boolean isDebug) {
        c.i.a.a_2.a(application);
        c.i.a.h.a_2 headers = new c.i.a.h.a_2();
        headers.a("mac", AppConfig.MAC);
        headers.a("model", Build.MODEL);
        headers.a("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3");
        headers.a("User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
        headers.a("Content-Type", "application/json;charset=UTF-8");

        c.i.a.a_2.a(application);
        try {
            c.i.a.a_2 okHttpUtils = c.i.a.a_2.i();
            okHttpUtils.a(15000);
            okHttpUtils.b(15000);
            okHttpUtils.b(15000);
            okHttpUtils.a(c.i.a.b.e_2.FIRST_CACHE_THEN_REQUEST);
            okHttpUtils.a(CACHTIME);
            okHttpUtils.a(new c.i.a.d.b.b_2());
            okHttpUtils.a(headers);
            if (isDebug) {
                c.i.a.a_2.i().a("OkHttpUtils");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void initAdManager(final boolean isDebug) {
        h_2.b_2 builder = h_2.a();
        builder.a("AdManager");  //自定义logcat 的Tag
        builder.a(false); //是否显示线程信息
        builder.a(0); //线程信息显示行数
        builder.b(7);//方法调用栈深度
        h_2 config = builder.a();
        f_2.a(new c.m.a.a_2(config) {
            @Override
            public boolean a(int priority, String tag) {
                return isDebug;
            }
        });

    }

    public static void requestAds(final int position, final AdListCallback callback) {
        String host = AppConfig.ApiUrls.HOST;
        String url = AppConfig.ApiUrls.ADLIST_URL;
        c.i.a.h.a_2 headers = new c.i.a.h.a_2();
        headers.a("Host", host);
        String utctime = String.valueOf(System.currentTimeMillis());
        headers.a("utctime", utctime);
        Map<String, String> params = new HashMap<>();
        params.put("key", AdCodec.createKey(buildQueryParams(), utctime));
        c.i.a.i.b_2 request = c.i.a.a_2.c(AppConfig.ApiUrls.HTTP + host + url);
        request.a(params, new boolean[0]);
        request.a(headers);
        ((c.i.a.i.e_2) request).a(new c.i.a.c.c_2() {
            private boolean isCache = false;

            @Override
            public void a(String json, h.e_2 call, b0 response) {
                f_2.a((Object) ("response onSuccess：" + json));
                if (!isCache) {
                    callback.onLoaded(parseAds(json, position));
                    isCache = false;
                }
                if (!TextUtils.isEmpty(json)) {
                    AdCache.save(json);
                }
            }

            @Override
            public void a(String json, h.e_2 call) {
                isCache = true;
                callback.onLoaded(parseAds(json, position));
                super.a(json, call);
                f_2.a((Object) ("onCacheSuccess ：" + json));
            }

            @Override
            public void a(h.e_2 request, Exception e) {
                super.a(request, e);
                f_2.a("onCacheError :" + e.getMessage(), new Object[0]);
            }

            @Override
            public void a(h.e_2 call, b0 response, Exception e) {
                super.a(call, response, e);
                callback.onError(e.getMessage());
                f_2.a("onError :" + e.getMessage(), new Object[0]);
            }

        });

    }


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
        c.i.a.i.b_2 request = c.i.a.a_2.b(url);
        request.a(c.i.a.b.e_2.NO_CACHE);
        request.a(TAG_DOWNLAOD);
        ((c.i.a.i.c_2) request).a(new c.i.a.c.b_2() {

            @Override
            public void a(File file, h.e_2 call, b0 response) {
                f_2.a((Object) ("download  onSuccess ：" + response.t()));
                listener.onSuccess(file, call, response);
            }


            @Override
            public void a(long bytesWritten, long contentLength, float networkSpeed, long interval) {
                super.a(bytesWritten, contentLength, networkSpeed, interval);
                listener.onProgress(bytesWritten, contentLength, networkSpeed, interval);
            }

            @Override
            public void a(h.e_2 request, IOException e) {
                super.a(request, e);
                f_2.a("download parseNetworkFail :" + e.getMessage(), new Object[0]);
                listener.onError(e.getMessage());
            }
        });
    }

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
        void onSuccess(File file, h.e_2 call, b0 response);

        void onProgress(long currentSize, long totalSize, float progress, long networkSpeed);

        void onError(String error);
    }

}
