/*
 * A DatePicker with no added behavior: its three constructors pass their arguments unchanged to
 * DatePicker's, and XML inflation calls the one that takes an AttributeSet.
 */
package com.briratro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The date picker of the date_time_dialog layout.
 */
public class BriraTroDatePicker extends DatePicker {

    public BriraTroDatePicker(Context context) {
        super(context);
    }

    public BriraTroDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BriraTroDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
