// Stand-in for OkHttp's request (h.z), over okhttp3.Request.
package h;

import okhttp3.Request;

public class z {
    final Request r;

    z(Request r) {
        this.r = r;
    }

    public static class b_2 {
        final Request.Builder b = new Request.Builder();

        public b_2 b(String url) {
            b.url(url);
            return this;
        }

        public b_2 a(String name, String value) {
            b.header(name, value);
            return this;
        }

        public b_2 a(p body) {
            b.post(body.f);
            return this;
        }

        public z a() {
            return new z(b.build());
        }
    }
}
