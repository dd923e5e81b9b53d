/*
 * Mutable record for one app. It holds server data such as name, URLs, package and version, plus
 * local state that GridAdapter shows: install flag, download progress in percent and the
 * downloaded file's path.
 */
package app.grid;

import android.graphics.drawable.Drawable;

public class GridItem {
    public int mId;
    public String is_show;
    public String keytr;
    public String mAppName;
    public String mDownloadURL;
    public String mPkgName;
    public String mIconURL;
    public String mDownloadVer;
    public int mRate;
    public int mLocalVer;
    public int mDownloadProg;
    public boolean mInstallStatus;
    public boolean mHasNew;
    public boolean mIsDownloading;
    public String mFilePath;
    public Drawable mDrawableIcon;

    public String getPkgName() {
        return mPkgName;
    }

    public String getCategory() {
        return is_show;
    }
}
