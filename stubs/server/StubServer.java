// Stand-in for the store's backend servers and the public-IP service (JDK HttpServer only; not the real servers).
// Run alone: java stubs/server/StubServer.java [port] (from the project folder); tests and the start call start(port).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    public static final int PORT = 18090;
    static final String API = "/api6/desktop/v5/";
    static File dir = new File("stubs/server/data");

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on port " + (args.length > 0 ? args[0] : PORT));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ex.getRequestBody().readAllBytes();
        byte[] body;
        if (path.equals(API + "getdomain")) {
            body = aes(read("domain.json")).getBytes();
        } else if (path.equals(API + "getutc")) {
            body = ("{\"code\":0,\"data\":" + System.currentTimeMillis() + "}").getBytes();
        } else if (path.equals(API + "getlist")) {
            body = read("apps.json").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals(API + "getother")) {
            body = aes(read("apps.json")).getBytes();
        } else if (path.equals("/ptj/ptj/adlist")) {
            // 广告协议: Base64 编码的 JSON
            body = Base64.getEncoder().encode(read("ads.json").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/json")) {
            // The address is the caller as this server sees it, so on a local run it is a loopback
            // or LAN address rather than a public one, and no other fields are sent.
            body = ("{\"query\":\"" + ex.getRemoteAddress().getAddress().getHostAddress() + "\"}").getBytes();
        } else if (path.startsWith("/files/") && new File(dir, "files/" + new File(path).getName()).isFile()) {
            body = Files.readAllBytes(new File(dir, "files/" + new File(path).getName()).toPath());
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    // AES/ECB/PKCS5Padding + Base64, the key that the app's AesUtils callers name
    static String aes(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
