/*
 * Sets up the OkGo client and fetches the server's UTC time and the app list, reporting results
 * through TimeCallback. initHttp configures the shared OkGo instance with global headers, 10 s
 * timeouts and an in-memory cookie store. fetchUtcTime uses the client from SslUtils and re-sends
 * the whole request on an IOException, until the static retryCount reaches maxRetries. It then
 * reports one of the Code strings. fetchAppList posts once with a plain OkHttpClient and maps HTTP
 * status codes to the LIST_ codes. Both requests choose their URL the same way, from
 * AppConstants.PLAY_DOMAIN keyed by HOST_MAIN.
 */
package app.net;

import android.app.Application;
import android.text.TextUtils;

import app.setup.AppConstants;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.talrira.http.model.UTCTimeModel;

import h.b0;
import h.e_2;
import h.f_2;
import h.p;
import h.w;
import h.z;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务器时间同步客户端
 */
public class ServerTimeSync {
    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Counts failed UTC attempts. Because it is static, every fetchUtcTime chain in flight reads
     * and advances the same count.
     */
    public static int retryCount;

    /**
     * Post-increment returns the value before adding one; fetchUtcTime ignores it and rereads the
     * count through getRetryCount.
     */
    public static int incrementRetryCount() {
        return retryCount++;
    }

    public static int getMaxRetries() {
        return maxRetries;
    }

    /**
     * Returns the value just stored, so a call can be used inline.
     */
    public static int setRetryCount(int retryCount) {
        ServerTimeSync.retryCount = retryCount;
        return retryCount;
    }

    public static int setMaxRetries(int maxRetries) {
        ServerTimeSync.maxRetries = maxRetries;
        return maxRetries;
    }

    /**
     * Attempt limit. With 3, the first failure takes the count to 1 and the second to 2, both
     * below 3, so each re-sends. The third failure takes it to 3 and reports, giving three
     * attempts in all.
     */
    public static int maxRetries = 3;

    public static String key;

    static {
        // 时间戳结果未被使用
        String.valueOf(System.currentTimeMillis());
        key = "KEY_PLACEHOLDER";
    }


    /**
     * 初始化 OkHttp
     */
    public static void initHttp(Application marketApplication, boolean isDebug) {
        //初始化网络等
        HttpHeaders headers = new HttpHeaders();
        // These become OkGo's global common headers, so every OkGo request carries the device MAC
        // and model, a browser-style Accept and User-Agent, and a JSON content type.
        headers.put("mac", AppConstants.AppInfo.MAC_LAN);
        headers.put("model", AppConstants.AppInfo.MODEL);
        headers.put("Accept",
                "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3");
        headers.put("User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
        headers.put("Content-Type", "application/json;charset=UTF-8");
        // Init runs before getInstance, whose shared instance is then configured below.
        OkGo.init(marketApplication);
        try {
            OkGo okGo = OkGo.getInstance();

            // Connect, read and write timeouts are each 10000 ms (10 s).
            okGo.setConnectTimeout(10000);
            okGo.setReadTimeOut(10000);
            okGo.setWriteTimeOut(10000);
            // Cookies live only in memory and are gone when the process ends.
            okGo.setCookieStore(new MemoryCookieStore());
            okGo.addCommonHeaders(headers);//全局公共头
            // Debug logging under the tag OkHttpUtils is switched on only when isDebug is true.
            if (isDebug)
                OkGo.getInstance().debug("OkHttpUtils");
        } catch (Exception e) {
            // Any configuration error is printed and swallowed, so settings applied before the
            // failure stay in place and later ones are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Shared by both fetch methods. onSuccess gets the time value or, from fetchAppList, the raw
     * body. onFailure gets a Code string below or an exception message.
     */
    public interface TimeCallback {
        void onSuccess(String time);

        void onFailure(String errorCode);
    }

    /**
     * Codes handed to onFailure. This class itself produces UTC_TIME_OUT, UTC_FAILED, UTC_NOT_200,
     * LIST_403, LIST_404, LIST_EXCEPTION, LIST_FAILD and LIST_TIME_OUT.
     */
    public static final String AUTH_403 = "Code:703";
    public static final String AUTH_404 = "Code:704";
    public static final String AUTH_NO_SAIL = "Code:111";
    public static final String AUTH_NO_AUTHORIZE = "Code:112";
    public static final String AUTH_NO_ACTIVITY = "Code:113";
    public static final String AUTH_EXPIRED = "Code:114";
    public static final String AUTH_DISABLE = "Code:115";
    public static final String AUTH_USE_EXCEPTION = "Code:116";
    public static final String AUTH_PARSE_EXCEPTION = "Code:117";
    public static final String AUTH_JSON_CODE_NOT0 = "Code:118";
    public static final String AUTH_CR = "Code:119";
    public static final String AUTH_110 = "Code:110";
    public static final String AUTH_EXCEPTION = "Code:700 ";
    public static final String AUTH_FAILED = "Code:701";
    public static final String AUTH_TIME_OUT = "Code:702";
    public static final String LIST_403 = "Code:803";
    public static final String LIST_404 = "Code:804";
    public static final String LIST_805 = "Code:805";
    public static final String LIST_806 = "Code:806";
    public static final String LIST_EXCEPTION = "Code:800";
    public static final String LIST_FAILD = "Code:801";
    public static final String LIST_TIME_OUT = "Code:802";
    public static final String UTC_FAILED = "Code:708";
    public static final String UPDATE_FAILED = "Code:991";
    public static final String UPDATE_NOT_200 = "Code:992";
    public static final String AUTH_705 = "Code:705";
    public static final String AUTH_706 = "Code:706";
    public static final String CODE_444 = "444";
    public static final String UTC_TIME_OUT = "Code:707";
    public static final String UTC_NOT_200 = "Code:709";
    public static final String UPDATE_EXCEPTION = "Code:990";


    /**
     * 获取时间戳
     *
     * @param timeCallback
     */
    public static void fetchUtcTime(TimeCallback timeCallback) {
        // Created per call and captured by the response callback below to parse the body into
        // UTCTimeModel.
        Gson gson = new Gson();
        String appId = AppConstants.Hosts.HOST_MAIN;
        p cookieJar = new p.b_2()
                .a();
        String urlString;
        if (TextUtils.isEmpty(AppConstants.PLAY_DOMAIN.get(appId))) {
            urlString = "https://" + appId + "/api6/desktop/v5/getutc?";
        } else {
            String domain = AppConstants.PLAY_DOMAIN.get(appId);
            urlString = "http://" + domain + "/api6/desktop/v5/getutc?";
        }
        // The chain passes the URL, the same header name/value pairs that fetchAppList uses, and
        // cookieJar.
        z request = new z.b_2()
                .b(urlString)
                .a("host", appId)
                .a("X-Forwarded-For", AppConstants.REAL_IP)
                .a("mac", AppConstants.AppInfo.MAC_LAN)
                .a("model", AppConstants.AppInfo.MODEL)
                .a("Accept",
                        "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3")
                .a("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36")
                .a("Content-Type", "application/json;charset=UTF-8")
                .a(cookieJar)
                .a();
        // A fresh client is built from SslUtils on every call, retries included.
        w client = SslUtils.createTrustAllClient();
        e_2 call = client.a(request);
        call.a(new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                // Each IOException bumps the shared counter. While it stays below maxRetries, the
                // request is rebuilt and re-sent by calling fetchUtcTime again with the same
                // callback.
                incrementRetryCount();
                if (getRetryCount() < getMaxRetries()) {
                    fetchUtcTime(timeCallback);
                } else {
                    // Giving up resets both counters before reporting, so the next call starts
                    // from 0 with the limit back at 3.
                    ServerTimeSync.setRetryCount(0);
                    ServerTimeSync.setMaxRetries(3);
                    // The message picks the code. Text containing "time out" gives UTC_TIME_OUT.
                    // Text containing "certificate_failed" is passed through unchanged. Anything
                    // else gives UTC_FAILED, including a null exception or an empty message.
                    if (e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("time out")) {
                        timeCallback.onFailure(UTC_TIME_OUT);
                    } else if (e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("certificate_failed")) {
                        timeCallback.onFailure(e.getMessage());
                    } else {
                        timeCallback.onFailure(UTC_FAILED);
                    }
                }
            }

            @Override
            public void a(e_2 call, b0 response) {
                try {
                    // The body is read only when response.p() equals HTTP_OK (200); any other
                    // value reports UTC_NOT_200.
                    if (response.p() == HttpURLConnection.HTTP_OK) {
                        String body = response.n().t();
                        UTCTimeModel utcTimeModel = gson.fromJson(body, UTCTimeModel.class);
                        // A model code of 0 counts as success. The data is stringified by
                        // concatenation with "", so null data arrives as "null".
                        if (utcTimeModel.getCode() == 0) {
                            timeCallback.onSuccess(utcTimeModel.getData() + "");
                        } else {
                            timeCallback.onFailure(UTC_FAILED);
                        }
                    } else {
                        timeCallback.onFailure(UTC_NOT_200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    timeCallback.onFailure(UTC_FAILED);
                }
            }
        });
    }


    /**
     * POSTs an empty form body to getlist once, with no retry. It uses the same host choice and
     * headers as fetchUtcTime, but a new default OkHttpClient, so OkHttp's standard certificate
     * checks apply.
     */
    public static void fetchAppList(TimeCallback callback) {
        String appId = AppConstants.Hosts.HOST_MAIN;
        String urlString;
        if (TextUtils.isEmpty(AppConstants.PLAY_DOMAIN.get(appId))) {
            urlString = "https://" + appId + "/api6/desktop/v5/getlist?";
        } else {
            urlString = "http://" + AppConstants.PLAY_DOMAIN.get(appId) + "/api6/desktop/v5/getlist?";
        }
        Request request = new Request.Builder()
                .url(urlString)
                .header("host", appId)
                .header("X-Forwarded-For", AppConstants.REAL_IP)
                .header("mac", AppConstants.AppInfo.MAC_LAN)
                .header("model", AppConstants.AppInfo.MODEL)
                .header("Accept",
                        "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3")
                .header("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36")
                .header("Content-Type", "application/json;charset=UTF-8")
                .post(new FormBody.Builder().build())
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A SocketTimeoutException, or any message containing "time out", counts as a
                // timeout; everything else is LIST_EXCEPTION.
                if (e instanceof java.net.SocketTimeoutException || (e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("time out"))) {
                    callback.onFailure(LIST_TIME_OUT);
                } else {
                    callback.onFailure(LIST_EXCEPTION);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Status mapping: 200 delivers the body string, 403 gives LIST_403, 404 gives
                    // LIST_404, and any other status gives LIST_FAILD.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        callback.onSuccess(response.body().string());
                    } else if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        callback.onFailure(LIST_403);
                    } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                        callback.onFailure(LIST_404);
                    } else {
                        callback.onFailure(LIST_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(LIST_EXCEPTION);
                } finally {
                    // Runs in every outcome, so the response is released whether the body was
                    // read, a status was mapped or reading threw.
                    response.close();
                }
            }
        });
    }
}
