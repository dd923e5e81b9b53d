// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback.StringCallback); a non-2xx answer is an error.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback extends AbsCallback {
    public abstract void onSuccess(String s, Call call, Response response);

    public void onCacheSuccess(String s, Call call) {
    }

    public void onCacheError(Call call, Exception e) {
    }

    public void onError(Call call, Response response, Exception e) {
    }

    Object parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }

    void success(Object result, Call call, Response response) {
        onSuccess((String) result, call, response);
    }

    void error(Call call, Response response, Exception e) {
        onError(call, response, e);
    }

    void cacheSuccess(String body, Call call) {
        onCacheSuccess(body, call);
    }

    void cacheError(Call call, Exception e) {
        onCacheError(call, e);
    }
}
