/*
 * Builds the w client used by ServerTimeSync.fetchUtcTime so that any server certificate chain and
 * any hostname are accepted. One X509TrustManager whose checks do nothing is installed in an
 * SSLContext. That context's socket factory and a verifier that always returns true are then
 * passed to the w builder. Any setup failure surfaces as a RuntimeException.
 */
package app.net;

import h.w;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    /**
     * 创建信任所有证书的 OkHttpClient
     *
     * @return OkHttpClient
     */
    public static w createTrustAllClient() {
        try {
            // 创建信任管理器
            TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                            // 不验证客户端证书
                        }

                        // Returning without throwing accepts every server chain, whatever its
                        // issuer or validity.
                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                            // 不验证服务端证书
                        }

                        // No issuer list is offered, and the empty check above never consults one.
                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            // 返回空数组
                            return new X509Certificate[0];
                        }
                    }
            };

            // 创建 SSLContext
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is presented; the single trust manager
            // replaces the default trust checks.
            sslContext.init(null, trustAllCerts, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // 创建信任所有主机名的 HostnameVerifier
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                // Also accepts names that differ from those in the certificate.
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // 返回 true，表示信任所有主机名
                    return true;
                }
            };

            // 创建 OkHttpClient.Builder
            w.b_2 builder = new w.b_2();
            builder.a(sslSocketFactory);
            builder.a(hostnameVerifier);

            // 构建 OkHttpClient
            return builder.a();
        } catch (Exception e) {
            // Setup exceptions are rethrown unchecked, so callers never receive a null client.
            throw new RuntimeException(e);
        }
    }
}
