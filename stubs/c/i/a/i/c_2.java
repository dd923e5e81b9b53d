// Stand-in for OkGo's GET request (c.i.a.i.c_2): params in the query string.
package c.i.a.i;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class c_2 extends b_2 {
    public c_2(String url) {
        super(url);
    }

    Request.Builder request() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) u.addQueryParameter(e.getKey(), e.getValue());
        return new Request.Builder().url(u.build());
    }
}
