// Stand-in for Glide's face (c.c.a.h_2), handing on to com.bumptech.glide 3.7.0.
package c.c.a;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class h_2 {
    final RequestManager m;

    h_2(RequestManager m) {
        this.m = m;
    }

    public static h_2 a(Activity activity) {
        return new h_2(Glide.with(activity));
    }

    public d_2 a(String url) {
        return new d_2(m.load(url));
    }
}
