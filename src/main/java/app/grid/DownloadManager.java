package app.grid;

import android.content.Context;

import java.io.File;

import c.i.a.a_2;
import c.i.a.c.b_2;
import h.b0;
import h.e_2;

public class DownloadManager {
    public static DownloadManager instance;
    public String downloadDir;

    public interface DownloadListener {
        void onProgress(int itemId, int percent);

        void onComplete(int itemId, String filePath);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    public void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    public void download(final GridItem task, final DownloadListener listener) {
        a_2.b(task.mDownloadURL).a(new b_2(downloadDir) {
            @Override
            public void a(File file, e_2 call, b0 response) {
                listener.onComplete(task.mId, file.getAbsolutePath());
            }

            @Override
            public void a(long done, long total, float fraction, long speed) {
                listener.onProgress(task.mId, (int) (fraction * 100));
            }
        });
    }
}
