// Stand-in for OkGo's request base (c.i.a.i.b_2), over okhttp3.
package c.i.a.i;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class b_2 {
    final String url;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    c.i.a.b.e_2 mode;
    Object tag;

    b_2(String url) {
        this.url = url;
    }

    abstract Request.Builder request();

    public void a(Map<String, String> p, boolean... isReplace) {
        params.putAll(p);
    }

    public void a(c.i.a.h.a_2 h) {
        headers.putAll(h.m);
    }

    public void a(String key, String value) {
        headers.put(key, value);
    }

    public void a(c.i.a.b.e_2 cacheMode) {
        mode = cacheMode;
    }

    public void a(Object t) {
        tag = t;
    }

    // 异步执行, 回调在主线程
    public void a(c.i.a.c.a_2 callback) {
        c.i.a.a_2 go = c.i.a.a_2.i();
        Request.Builder rb = request().tag(tag);
        for (Map.Entry<String, String> e : go.headers.m.entrySet()) rb.header(e.getKey(), e.getValue());
        for (Map.Entry<String, String> e : headers.entrySet()) rb.header(e.getKey(), e.getValue());
        c.i.a.b.e_2 m = mode != null ? mode : go.cacheMode;
        boolean cached = m != c.i.a.b.e_2.NO_CACHE;
        callback.x(go.client().newCall(rb.build()), cached ? url + params : null,
                m == c.i.a.b.e_2.FIRST_CACHE_THEN_REQUEST);
    }
}
