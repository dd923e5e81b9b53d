/*
 * Lazily created singleton that fetches a GridItem's mDownloadURL through OkGo into downloadDir.
 * It reports progress and the saved file's path to a listener, tagged with the item's mId.
 * setDownloadDir must be called before download, because the FileCallback takes the directory when
 * the request is built.
 */
package app.grid;

import android.content.Context;

import java.io.File;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import okhttp3.Call;
import okhttp3.Response;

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
        OkGo.get(task.mDownloadURL).execute(new FileCallback(downloadDir) {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                listener.onComplete(task.mId, file.getAbsolutePath());
            }

            @Override
            public void downloadProgress(long done, long total, float fraction, long speed) {
                // fraction runs from 0 to 1 and is cut to a whole percent: 0.457 gives 45.
                listener.onProgress(task.mId, (int) (fraction * 100));
            }
        });
    }
}
