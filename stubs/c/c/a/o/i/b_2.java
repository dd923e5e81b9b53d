// Stand-in for Glide's DiskCacheStrategy (c.c.a.o.i.b_2).
package c.c.a.o.i;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum b_2 {
    NONE(DiskCacheStrategy.NONE);

    public final DiskCacheStrategy s;

    b_2(DiskCacheStrategy s) {
        this.s = s;
    }
}
