// Stand-in for OkGo (com.lzy.okgo.OkGo): global settings over one okhttp3 client.
package com.lzy.okgo;

import android.app.Application;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {
    /**
     * Stays null until init is called, so getInstance returns null before that and executing any
     * request throws, whereas the library's getInstance always returns its single instance.
     */
    private static OkGo instance;
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private volatile String logTag;
    public final HttpHeaders headers = new HttpHeaders();
    /**
     * Cached bodies live only in this in-memory map, which init empties, whereas the library keeps
     * its cache in a database that outlives the process.
     */
    public final Map<String, Object[]> cache = new ConcurrentHashMap<>(); // key -> {time, body}
    public CacheMode cacheMode = CacheMode.NO_CACHE;
    public long cacheTime = -1; // -1: never expires

    private OkGo() {
        builder.addInterceptor(chain -> {
            Request r = chain.request();
            String tag = logTag;
            if (tag != null) Log.d(tag, r.method() + " " + r.url() + " " + r.headers());
            Response resp = chain.proceed(r);
            if (tag != null) Log.d(tag, resp.code() + " " + r.url());
            return resp;
        });
    }

    public static void init(Application app) {
        if (instance == null) instance = new OkGo();
        instance.cache.clear();
    }

    public static OkGo getInstance() {
        return instance;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = builder.build();
        return client;
    }

    public synchronized void setConnectTimeout(long connectTimeout) {
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        client = null;
    }

    public synchronized void setReadTimeOut(long readTimeOut) {
        builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        client = null;
    }

    public synchronized void setWriteTimeOut(long writeTimeout) {
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        client = null;
    }

    public void setCacheTime(long time) {
        cacheTime = time;
    }

    public void setCacheMode(CacheMode mode) {
        cacheMode = mode;
    }

    public synchronized void setCookieStore(MemoryCookieStore cookieStore) {
        builder.cookieJar(cookieStore);
        client = null;
    }

    public void addCommonHeaders(HttpHeaders commonHeaders) {
        headers.headersMap.putAll(commonHeaders.headersMap);
    }

    public void debug(String tag) {
        logTag = tag;
    }

    // 按 tag 取消请求
    public void cancelTag(Object tag) {
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) if (tag.equals(call.request().tag())) call.cancel();
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) if (tag.equals(call.request().tag())) call.cancel();
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
