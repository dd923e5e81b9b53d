// Stand-in for Glide's request builder (c.c.a.d_2), handing on to com.bumptech.glide 3.7.0.
package c.c.a;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;

public class d_2 {
    final DrawableRequestBuilder<String> r;

    d_2(DrawableRequestBuilder<String> r) {
        this.r = r;
    }

    public void a_9(c.c.a.o.i.b_2 strategy) {
        r.diskCacheStrategy(strategy.s);
    }

    public void b_5(int placeholder) {
        r.placeholder(placeholder);
    }

    public void a_8(int error) {
        r.error(error);
    }

    public void a(ImageView view) {
        r.into(view);
    }
}
