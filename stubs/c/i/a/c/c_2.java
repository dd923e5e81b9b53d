// Stand-in for OkGo's StringCallback (c.i.a.c.c_2); a non-2xx answer is an error.
package c.i.a.c;

import okhttp3.Response;

public abstract class c_2 extends a_2 {
    public abstract void a(String body, h.e_2 call, h.b0 response);

    public void a(String body, h.e_2 call) {
    }

    public void a(h.e_2 call, Exception e) {
    }

    public void a(h.e_2 call, h.b0 response, Exception e) {
    }

    Object read(Response response) throws Exception {
        return response.body().string();
    }

    void success(Object result, h.e_2 call, h.b0 response) {
        a((String) result, call, response);
    }

    void error(h.e_2 call, h.b0 response, Exception e) {
        a(call, response, e);
    }

    void cacheSuccess(String body, h.e_2 call) {
        a(body, call);
    }

    void cacheError(h.e_2 call, Exception e) {
        a(call, e);
    }
}
