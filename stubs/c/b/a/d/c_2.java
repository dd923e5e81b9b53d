// Stand-in for ConvenientBanner's page change listener (OnPageChangeListener).
package c.b.a.d;

import android.support.v7.widget.RecyclerView;

public interface c_2 {
    void a(RecyclerView recyclerView, int dx, int dy);

    void a(RecyclerView recyclerView, int newState);

    void onPageSelected(int position);
}
