// Stand-in for Logger (c.m.a.f_2): logs through android.util.Log for each adapter that allows it.
package c.m.a;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class f_2 {
    private static final List<a_2> adapters = new CopyOnWriteArrayList<>();

    public static void a(a_2 adapter) {
        adapters.add(adapter);
    }

    public static void a(Object object) {
        log(String.valueOf(object));
    }

    public static void a(String message, Object... args) {
        log(args.length == 0 ? message : String.format(message, args));
    }

    private static void log(String message) {
        for (a_2 adapter : adapters) if (adapter.a(Log.DEBUG, adapter.tag)) Log.d(adapter.tag, message);
    }
}
