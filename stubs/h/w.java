// Stand-in for OkHttp's client (h.w), over okhttp3.OkHttpClient.
package h;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class w {
    final OkHttpClient c;

    w(OkHttpClient c) {
        this.c = c;
    }

    public e_2 a(z request) {
        return new e_2(c.newCall(request.r));
    }

    public static class b_2 {
        final OkHttpClient.Builder b = new OkHttpClient.Builder();

        // okhttp3's one-argument form throws on JDK 9+; the factory trusts all, so does its trust manager
        public void a(SSLSocketFactory factory) {
            // okhttp3 uses this manager to clean certificate chains for pinning, while the
            // handshake checks certificates through the factory's own trust managers.
            b.sslSocketFactory(factory, new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            });
        }

        public void a(HostnameVerifier verifier) {
            b.hostnameVerifier(verifier);
        }

        public w a() {
            return new w(b.build());
        }
    }
}
