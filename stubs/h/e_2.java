// Stand-in for OkHttp's call (h.e_2), over okhttp3.Call.
package h;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class e_2 {
    final Call c;

    public e_2(Call c) {
        this.c = c;
    }

    // like okhttp3: the callback runs on OkHttp's thread
    public void a(final f_2 callback) {
        c.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                callback.a(e_2.this, e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                callback.a(e_2.this, new b0(response));
            }
        });
    }
}
