// Stand-in for OkHttp's response body (h.c0), over okhttp3.ResponseBody.
package h;

import java.io.IOException;

import okhttp3.ResponseBody;

public class c0 {
    final ResponseBody b;

    c0(ResponseBody b) {
        this.b = b;
    }

    public String t() throws IOException {
        return b.string();
    }
}
