/*
 * Process-wide singleton that, once built, registers a receiver for package-added broadcasts on
 * the application context and passes each added package name to one listener. release unregisters
 * the receiver and drops the singleton, so the next getInstance builds and registers a new one.
 * Calling release a second time on the same instance makes unregisterReceiver throw.
 */
package app.grid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class InstallManager {
    public static InstallManager instance;
    public Context context;
    public InstallListener listener;

    public interface InstallListener {
        void onInstalled(String pkgName);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null && intent.getData() != null) {
                // For data "package:com.x" the scheme-specific part is "com.x".
                listener.onInstalled(intent.getData().getSchemeSpecificPart());
            }
        }
    };

    public InstallManager(Context context) {
        // Using the application context keeps the registration independent of the activity passed
        // in.
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        this.context.registerReceiver(receiver, filter);
    }

    public static synchronized InstallManager getInstance(Context context) {
        if (instance == null) instance = new InstallManager(context);
        return instance;
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }

    public void release() {
        context.unregisterReceiver(receiver);
        listener = null;
        instance = null;
    }
}
