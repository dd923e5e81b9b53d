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

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.List;

public class ConvenientBanner extends FrameLayout {
    public enum PageIndicatorAlign {CENTER_HORIZONTAL}

    private RecyclerView pager;
    private List<?> pages;
    private PageIndicatorAlign align;
    private long period;
    private int current;
    private OnItemClickListener clickListener;
    private OnPageChangeListener pageListener;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % pages.size();
            // The stub jumps to the next page without animation, whereas the library scrolls there
            // smoothly.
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
                    pageListener.onScrolled(recyclerView, dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (pageListener != null) {
                    pageListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner setPages(final CBViewHolderCreator creator, List<?> list) {
        pages = list;
        current = 0;
        pager.setAdapter(new RecyclerView.Adapter<Holder>() {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return creator.createHolder(LayoutInflater.from(getContext()).inflate(creator.getLayoutId(), parent, false));
            }

            @Override
            public void onBindViewHolder(Holder holder, final int position) {
                holder.updateUI(pages.get(position));
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(position);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The count is the real number of pages, so swiping stops at either end, whereas
                // the library loops its pages by default.
                return pages.size();
            }
        });
        return this;
    }

    /**
     * Only stores the value and returns void; this stub draws no indicator, while the library
     * moves its indicator dots and returns the banner so calls can be chained.
     */
    public void setPageIndicatorAlign(PageIndicatorAlign align) {
        this.align = align;
    }

    // 每 period 毫秒翻一页，非正数不翻
    public void startTurning(long period) {
        removeCallbacks(turner);
        this.period = period;
        if (period > 0) {
            postDelayed(turner, period);
        }
    }

    public void stopTurning() {
        removeCallbacks(turner);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageListener = listener;
    }
}
