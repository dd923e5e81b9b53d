// Stand-in for OkGo (c.i.a.a_2): global settings over one okhttp3 client.
package c.i.a;

import android.app.Application;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 {
    private static a_2 instance;
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private volatile String logTag;
    public final c.i.a.h.a_2 headers = new c.i.a.h.a_2();
    public final Map<String, Object[]> cache = new ConcurrentHashMap<>(); // key -> {time, body}
    public c.i.a.b.e_2 cacheMode = c.i.a.b.e_2.NO_CACHE;
    public long cacheTime = -1; // -1: never expires

    private a_2() {
        builder.addInterceptor(chain -> {
            Request r = chain.request();
            String tag = logTag;
            if (tag != null) Log.d(tag, r.method() + " " + r.url() + " " + r.headers());
            Response resp = chain.proceed(r);
            if (tag != null) Log.d(tag, resp.code() + " " + r.url());
            return resp;
        });
    }

    public static void a(Application app) {
        if (instance == null) instance = new a_2();
        instance.cache.clear();
    }

    public static a_2 i() {
        return instance;
    }

    public synchronized OkHttpClient client() {
        if (client == null) client = builder.build();
        return client;
    }

    public synchronized void a(int connectTimeout) {
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        client = null;
    }

    public synchronized void b(int timeout) {
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS);
        client = null;
    }

    public void a(long time) {
        cacheTime = time;
    }

    public void a(c.i.a.b.e_2 mode) {
        cacheMode = mode;
    }

    public synchronized void a(c.i.a.d.b.b_2 cookieStore) {
        builder.cookieJar(cookieStore);
        client = null;
    }

    public void a(c.i.a.h.a_2 commonHeaders) {
        headers.m.putAll(commonHeaders.m);
    }

    public void a(String debugTag) {
        logTag = debugTag;
    }

    // 按 tag 取消请求
    public void a(Object tag) {
        for (Call call : client().dispatcher().queuedCalls()) if (tag.equals(call.request().tag())) call.cancel();
        for (Call call : client().dispatcher().runningCalls()) if (tag.equals(call.request().tag())) call.cancel();
    }

    public static c.i.a.i.c_2 b(String url) {
        return new c.i.a.i.c_2(url);
    }

    public static c.i.a.i.e_2 c(String url) {
        return new c.i.a.i.e_2(url);
    }
}
