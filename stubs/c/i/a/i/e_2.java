// Stand-in for OkGo's POST request (c.i.a.i.e_2): params as a form body.
package c.i.a.i;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class e_2 extends b_2 {
    public e_2(String url) {
        super(url);
    }

    Request.Builder request() {
        FormBody.Builder f = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) f.add(e.getKey(), e.getValue());
        return new Request.Builder().url(url).post(f.build());
    }
}
