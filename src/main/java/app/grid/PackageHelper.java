/*
 * Wraps PackageManager so that lookups of a package that is not installed return neutral values
 * instead of throwing. getIcon gives null and getVersionCode gives 0, which cannot be told apart
 * from a real version code of 0.
 */
package app.grid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.List;

public class PackageHelper {
    public PackageManager pm;

    public PackageHelper(Context context) {
        pm = context.getPackageManager();
    }

    public Drawable getIcon(String pkg) {
        try {
            return pm.getApplicationIcon(pkg);
        } catch (Exception e) {
            return null;
        }
    }

    public int getVersionCode(String pkg) {
        try {
            return pm.getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public List<PackageInfo> getInstalledPackages() {
        return pm.getInstalledPackages(0);
    }
}
