// Stand-in for OkGo's callback base (c.i.a.c.a_2): reads the answer on OkHttp's thread, answers on the main thread.
package c.i.a.c;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class a_2 {
    // worker thread: the answer's body as this callback's result
    abstract Object read(Response response) throws Exception;

    abstract void success(Object result, h.e_2 call, h.b0 response);

    abstract void error(h.e_2 call, h.b0 response, Exception e);

    void cacheSuccess(String body, h.e_2 call) {
    }

    void cacheError(h.e_2 call, Exception e) {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // cacheKey: null = no cache; firstCache: answer a fresh cached body before the network
    public void x(Call raw, final String cacheKey, boolean firstCache) {
        final h.e_2 call = new h.e_2(raw);
        final c.i.a.a_2 go = c.i.a.a_2.i();
        if (firstCache) {
            final Object[] entry = go.cache.get(cacheKey);
            if (entry != null && (go.cacheTime < 0 || System.currentTimeMillis() - (Long) entry[0] < go.cacheTime)) {
                post(() -> cacheSuccess((String) entry[1], call));
            } else {
                post(() -> cacheError(call, new Exception("no cache or cache expired")));
            }
        }
        raw.enqueue(new Callback() {
            public void onFailure(Call c, IOException e) {
                post(() -> error(call, null, e));
            }

            public void onResponse(Call c, Response response) {
                final h.b0 resp = new h.b0(response);
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                    final Object result = read(response);
                    if (cacheKey != null && result instanceof String)
                        go.cache.put(cacheKey, new Object[]{System.currentTimeMillis(), result});
                    post(() -> success(result, call, resp));
                } catch (Exception e) {
                    post(() -> error(call, resp, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
