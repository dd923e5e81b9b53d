// Stand-in for OkHttp's callback (h.f_2), as okhttp3.Callback.
package h;

import java.io.IOException;

public interface f_2 {
    void a(e_2 call, IOException e);

    void a(e_2 call, b0 response) throws IOException;
}
