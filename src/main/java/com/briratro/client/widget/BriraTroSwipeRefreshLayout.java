package com.briratro.client.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose "can the content scroll up" test is answered by a listener, for
 * screens where the scrolling list is not the layout's direct child (tabs, pagers, lists inside
 * fragments).
 */
public class BriraTroSwipeRefreshLayout extends SwipeRefreshLayout {

    private CanScrollUpListener canScrollUpListener;

    public BriraTroSwipeRefreshLayout(Context context) {
        super(context);
    }

    public BriraTroSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollUpListener(CanScrollUpListener canScrollUpListener) {
        this.canScrollUpListener = canScrollUpListener;
    }

    /**
     * The refresh gesture starts only when this returns false. Without a listener the default
     * test on the direct child applies.
     */
    @Override
    public boolean canChildScrollUp() {
        if (canScrollUpListener != null) {
            return canScrollUpListener.onScrollUp();
        }
        return super.canChildScrollUp();
    }

    public interface CanScrollUpListener {
        /**
         * @return true while the content can still scroll up, i.e. is not at its top
         */
        boolean onScrollUp();
    }
}
