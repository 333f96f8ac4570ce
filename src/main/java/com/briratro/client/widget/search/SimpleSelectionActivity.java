/*
 * Concrete selection screen that plugs a SimpleSelectionPresenter into ObjectSelectionActivity,
 * keeping the list-view layout and local-only search.
 */
package com.briratro.client.widget.search;

public class SimpleSelectionActivity extends ObjectSelectionActivity {

    public static final String TABLENAME = "com.briratro.client.ui.widget.search.simple.table.name";
    public static final String TABLELABEL = "com.briratro.client.ui.widget.search.simple.table.label";
    /**
     * Hides the base class's REQUEST_CODE when the constant is accessed through this class.
     */
    public static final int REQUEST_CODE = 2001;

    @Override
    protected SimpleSelectionPresenter getPresenter() {
        return new SimpleSelectionPresenter(this);
    }
}
