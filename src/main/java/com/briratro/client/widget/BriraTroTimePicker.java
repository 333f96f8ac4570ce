/*
 * A TimePicker that changes nothing; each constructor forwards to the matching TimePicker
 * constructor, so it can be declared in XML like the platform widget.
 */
package com.briratro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * The time picker of the date_time_dialog layout.
 */
public class BriraTroTimePicker extends TimePicker {

    public BriraTroTimePicker(Context context) {
        super(context);
    }

    public BriraTroTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr names a theme attribute that supplies default styles.
     */
    public BriraTroTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
