// Stand-in for ConvenientBanner's page change listener (com.bigkoo.convenientbanner.listener.OnPageChangeListener).
package com.bigkoo.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onPageSelected(int position);
}
