// Stand-in for RxPermissions (c.n.a.b_2): asks the system through a headless fragment.
package c.n.a;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    final Activity activity;
    String[] permissions;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    public b_2 c(String... p) {
        permissions = p;
        return this;
    }

    // 全部授权时回 true
    public void a(e.a.h.d_2<Boolean> consumer) {
        List<String> need = new ArrayList<>();
        for (String p : permissions)
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) need.add(p);
        if (need.isEmpty()) {
            consumer.accept(true);
            return;
        }
        F f = new F();
        f.consumer = consumer;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(f, "RxPermissions").commit();
        fm.executePendingTransactions();
        f.requestPermissions(need.toArray(new String[0]), 42);
    }

    public static class F extends Fragment {
        e.a.h.d_2<Boolean> consumer;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] p, int[] results) {
            boolean granted = true;
            for (int r : results) granted &= r == PackageManager.PERMISSION_GRANTED;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (consumer != null) consumer.accept(granted);
        }
    }
}
