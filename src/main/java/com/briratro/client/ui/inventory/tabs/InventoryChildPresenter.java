/*
 * Base for the tab presenters: it holds the fragment it drives and the last search text and
 * filter, which subclasses reuse when they reload.
 */
package com.briratro.client.ui.inventory.tabs;

import android.widget.ListView;

import com.briratro.client.BriraTroApplication;

public abstract class InventoryChildPresenter {

    public InventoryChildFragment view;
    protected String searchText;
    protected String filter;

    /**
     * A null argument keeps the stored value, so retrieve("bolt", null) followed by retrieve(null,
     * null) still searches "bolt".
     */
    protected void setSearchTextAndFilter(String searchText, String filter) {
        if (searchText != null) {
            this.searchText = searchText;
        }
        if (filter != null) {
            this.filter = filter;
        }
    }

    public abstract void retrieve(String query, String filter);

    protected abstract void edit(ListView listView, int position);

    protected abstract void getData(BriraTroApplication application);
}
