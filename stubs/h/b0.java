// Stand-in for OkHttp's response (h.b0), over okhttp3.Response.
package h;

import okhttp3.Response;

public class b0 {
    final Response r;

    public b0(Response r) {
        this.r = r;
    }

    public int p() {
        return r.code();
    }

    public c0 n() {
        return new c0(r.body());
    }
}
