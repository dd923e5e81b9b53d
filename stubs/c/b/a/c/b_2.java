// Stand-in for ConvenientBanner's page holder (Holder<T>).
package c.b.a.c;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class b_2<T> extends RecyclerView.ViewHolder {
    public b_2(View itemView) {
        super(itemView);
    }

    public abstract void a(T data);
}
