// Stand-in for OkGo's FileCallback (c.i.a.c.b_2): saves the download as dir/<last URL path segment>.
package c.i.a.c;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;

public abstract class b_2 extends a_2 {
    final String dir;

    public b_2() {
        this(Environment.getExternalStorageDirectory().getPath());
    }

    public b_2(String dir) {
        this.dir = dir;
    }

    public abstract void a(File file, h.e_2 call, h.b0 response);

    // done, total bytes; fraction 0..1; speed bytes/s
    public void a(long done, long total, float fraction, long speed) {
    }

    public void a(h.e_2 call, IOException e) {
    }

    Object read(Response response) throws Exception {
        List<String> seg = response.request().url().pathSegments();
        File file = new File(dir, seg.get(seg.size() - 1));
        file.getParentFile().mkdirs();
        final long total = response.body().contentLength();
        long done = 0, start = System.currentTimeMillis(), last = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (now - last >= 100 || done == total) {
                    last = now;
                    final long d = done, speed = done * 1000 / Math.max(1, now - start);
                    post(() -> a(d, total, total > 0 ? (float) d / total : 0, speed));
                }
            }
        }
        return file;
    }

    void success(Object result, h.e_2 call, h.b0 response) {
        a((File) result, call, response);
    }

    void error(h.e_2 call, h.b0 response, Exception e) {
        a(call, e instanceof IOException ? (IOException) e : new IOException(e));
    }
}
