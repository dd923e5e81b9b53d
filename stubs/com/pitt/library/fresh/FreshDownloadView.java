// Stand-in for FreshDownloadView (com.pitt.library.fresh): shows the download progress as text.
package com.pitt.library.fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The library's class extends View and draws its progress, so this text exists only in this stub.
 */
public class FreshDownloadView extends TextView {
    public FreshDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void upDateProgress(float progress) {
        setText((int) (progress * 100) + "%");
    }

    public void reset() {
        setText("0%");
    }

    public void showDownloadError() {
        setText("下载失败");
    }
}
