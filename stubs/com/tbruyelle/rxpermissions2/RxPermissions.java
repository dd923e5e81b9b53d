// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks the system through a headless fragment.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    // 全部授权时发出 true
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> need = new ArrayList<>();
            for (String p : permissions)
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) need.add(p);
            if (need.isEmpty()) {
                // The stub emits one value but never calls onComplete, here or in the fragment, so
                // subscribers never see completion, whereas the library's Observable completes
                // after its value.
                emitter.onNext(true);
                return;
            }
            PermissionsFragment f = new PermissionsFragment();
            f.emitter = emitter;
            FragmentManager fm = activity.getFragmentManager();
            fm.beginTransaction().add(f, "RxPermissions").commit();
            fm.executePendingTransactions();
            f.requestPermissions(need.toArray(new String[0]), 42);
        });
    }

    public static class PermissionsFragment extends Fragment {
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] p, int[] results) {
            boolean granted = true;
            for (int r : results) granted &= r == PackageManager.PERMISSION_GRANTED;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (emitter != null) emitter.onNext(granted);
        }
    }
}
