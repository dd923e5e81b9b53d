// Stand-in for OkGo's request base (com.lzy.okgo.request.BaseRequest), over okhttp3.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class BaseRequest {
    final String url;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    CacheMode mode;
    Object tag;

    BaseRequest(String url) {
        this.url = url;
    }

    abstract Request.Builder request();

    /**
     * isReplace is ignored, so a repeated key is always replaced, whereas the library keeps both
     * values when it is false; these setters return void, whereas the library's return the request
     * for chaining.
     */
    public void params(Map<String, String> p, boolean... isReplace) {
        params.putAll(p);
    }

    public void headers(HttpHeaders h) {
        headers.putAll(h.headersMap);
    }

    public void headers(String key, String value) {
        headers.put(key, value);
    }

    public void cacheMode(CacheMode cacheMode) {
        mode = cacheMode;
    }

    public void tag(Object t) {
        tag = t;
    }

    // 异步执行, 回调在主线程
    public void execute(AbsCallback callback) {
        OkGo go = OkGo.getInstance();
        Request.Builder rb = request().tag(tag);
        for (Map.Entry<String, String> e : go.headers.headersMap.entrySet()) rb.header(e.getKey(), e.getValue());
        for (Map.Entry<String, String> e : headers.entrySet()) rb.header(e.getKey(), e.getValue());
        CacheMode m = mode != null ? mode : go.cacheMode;
        boolean cached = m != CacheMode.NO_CACHE;
        callback.enqueue(go.getOkHttpClient().newCall(rb.build()), cached ? url + params : null,
                m == CacheMode.FIRST_CACHE_THEN_REQUEST);
    }
}
