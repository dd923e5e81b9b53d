// Stand-in for OkGo's FileCallback (com.lzy.okgo.callback.FileCallback): saves the download as dir/<last URL path segment>.
package com.lzy.okgo.callback;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallback extends AbsCallback {
    final String dir;

    public FileCallback() {
        this(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Here the single argument is the folder, whereas the library's one-argument constructor takes
     * the file name.
     */
    public FileCallback(String dir) {
        this.dir = dir;
    }

    public abstract void onSuccess(File file, Call call, Response response);

    // done, total bytes; fraction 0..1; speed bytes/s
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void parseNetworkFail(Call call, IOException e) {
    }

    Object parseNetworkResponse(Response response) throws Exception {
        List<String> seg = response.request().url().pathSegments();
        // The name always comes from the URL's last path segment, whereas the library checks the
        // Content-Disposition header first.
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
                    post(() -> downloadProgress(d, total, total > 0 ? (float) d / total : 0, speed));
                }
            }
        }
        return file;
    }

    void success(Object result, Call call, Response response) {
        onSuccess((File) result, call, response);
    }

    void error(Call call, Response response, Exception e) {
        parseNetworkFail(call, e instanceof IOException ? (IOException) e : new IOException(e));
    }
}
