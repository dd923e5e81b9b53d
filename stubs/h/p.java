// Stand-in for OkHttp's form body (h.p), over okhttp3.FormBody.
package h;

import okhttp3.FormBody;

public class p {
    final FormBody f;

    p(FormBody f) {
        this.f = f;
    }

    public static class b_2 {
        public p a() {
            return new p(new FormBody.Builder().build());
        }
    }
}
