package com.briratro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that is measured at the full height of all its rows, so it does not
 * scroll on its own and can sit inside a ScrollView or another list.
 */
public class NoScrollExpandableListview extends ExpandableListView {

    public NoScrollExpandableListview(Context context) {
        super(context);
    }

    public NoScrollExpandableListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollExpandableListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size a MeasureSpec can carry makes the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
