// Stand-in for OkGo's POST request (com.lzy.okgo.request.PostRequest): params as a form body.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest {
    public PostRequest(String url) {
        super(url);
    }

    Request.Builder request() {
        FormBody.Builder f = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) f.add(e.getKey(), e.getValue());
        return new Request.Builder().url(url).post(f.build());
    }
}
