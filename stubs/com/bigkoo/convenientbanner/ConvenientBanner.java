// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): a RecyclerView pager that turns its pages.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class ConvenientBanner extends FrameLayout {
    public enum b_2 {CENTER_HORIZONTAL}

    private RecyclerView pager;
    private List<?> pages;
    private b_2 align;
    private long period;
    private int current;
    private c.b.a.d.b_2 clickListener;
    private c.b.a.d.c_2 pageListener;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % pages.size();
            pager.scrollToPosition(current);
            if (pageListener != null) {
                pageListener.onPageSelected(current);
            }
            postDelayed(this, period);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        pager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (pageListener != null) {
                    pageListener.a(recyclerView, dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (pageListener != null) {
                    pageListener.a(recyclerView, newState);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner a(final c.b.a.c.a_2 creator, List<?> list) {
        pages = list;
        current = 0;
        pager.setAdapter(new RecyclerView.Adapter<c.b.a.c.b_2>() {
            @Override
            public c.b.a.c.b_2 onCreateViewHolder(ViewGroup parent, int viewType) {
                return creator.a(LayoutInflater.from(getContext()).inflate(creator.a(), parent, false));
            }

            @Override
            public void onBindViewHolder(c.b.a.c.b_2 holder, final int position) {
                holder.a(pages.get(position));
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.a(position);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        return this;
    }

    public void a(b_2 align) {
        this.align = align;
    }

    // 每 period 毫秒翻一页，非正数不翻
    public void a(long period) {
        removeCallbacks(turner);
        this.period = period;
        if (period > 0) {
            postDelayed(turner, period);
        }
    }

    public void a() {
        removeCallbacks(turner);
    }

    public void a(c.b.a.d.b_2 listener) {
        clickListener = listener;
    }

    public void a(c.b.a.d.c_2 listener) {
        pageListener = listener;
    }
}
