// Stand-in for Bugly's CrashReport: logs instead of reporting.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {
    public static void postCatchedException(Throwable t) {
        Log.w("CrashReport", "postCatchedException", t);
    }
}
