// Stand-in for OkGo's callback base (com.lzy.okgo.callback.AbsCallback): reads the answer on OkHttp's thread, answers on the main thread.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The stub has no onBefore or onAfter hooks and no upload progress, all of which the library's
 * callbacks offer.
 */
public abstract class AbsCallback {
    // worker thread: the answer's body as this callback's result
    abstract Object parseNetworkResponse(Response response) throws Exception;

    abstract void success(Object result, Call call, Response response);

    abstract void error(Call call, Response response, Exception e);

    void cacheSuccess(String body, Call call) {
    }

    void cacheError(Call call, Exception e) {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // cacheKey: null = no cache; firstCache: answer a fresh cached body before the network
    public void enqueue(final Call call, final String cacheKey, boolean firstCache) {
        final OkGo go = OkGo.getInstance();
        if (firstCache) {
            final Object[] entry = go.cache.get(cacheKey);
            if (entry != null && (go.cacheTime < 0 || System.currentTimeMillis() - (Long) entry[0] < go.cacheTime)) {
                post(() -> cacheSuccess((String) entry[1], call));
            } else {
                post(() -> cacheError(call, new Exception("no cache or cache expired")));
            }
        }
        call.enqueue(new Callback() {
            public void onFailure(Call c, IOException e) {
                post(() -> error(call, null, e));
            }

            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                    final Object result = parseNetworkResponse(response);
                    if (cacheKey != null && result instanceof String)
                        go.cache.put(cacheKey, new Object[]{System.currentTimeMillis(), result});
                    post(() -> success(result, call, response));
                } catch (Exception e) {
                    post(() -> error(call, response, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
