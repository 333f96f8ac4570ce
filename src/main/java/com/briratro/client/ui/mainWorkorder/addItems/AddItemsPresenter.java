/*
 * Forms the base for each tab's presenter, keeping the fragment it serves. Loading data and
 * recording a used item are left to subclasses, which the fragment calls on reloads and row
 * clicks. This base toggles an item's "Star" field, persists the change in a background task, and
 * then puts the item back into the list adapter so its row redraws.
 */
package com.briratro.client.ui.mainWorkorder.addItems;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.BriraTroBaseAdapter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;

public abstract class AddItemsPresenter {
    protected AddItemsFragment view;

    public AddItemsPresenter(AddItemsFragment addFrag) {
        this.view = addFrag;
    }

    public abstract void getData(String searchText, Boolean isFavourite);
    public abstract void addItemUsed(final ListView list, int pos);

    public void setFavourite(final ListView list, final int itemPosition) {
        final FragmentActivity activity = view.getActivity();
        final JBBObject item = (JBBObject) list.getItemAtPosition(itemPosition);
        final JBBTableDescriptor tabledesc = item.getTabledesc();
        // The Star value is flipped in memory first, e.g. false becomes true. The update then
        // writes only that field to the row whose Id matches the item.
        item.setFieldValue("Star", !item.findJBBField("Star").getValueAsBoolean());
        String id = item.getId();
        UpdatePersistableData updateItemIsFav = new UpdatePersistableData(tabledesc, true, "Id = ?", new String[] { id });
        updateItemIsFav.putValue(item, "Star");

        new UpdatePersistAsyncTask(activity, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void nothing) {
                // On completion the item is written back at the same position and the adapter is
                // notified; this assumes the list order has not changed while the task ran.
                BriraTroBaseAdapter adapter = (BriraTroBaseAdapter) list.getAdapter();
                adapter.getObjects().set(itemPosition, item);
                adapter.notifyDataSetChanged();
            }
        }).execute(updateItemIsFav);
    }
}
