/*
 * Base presenter for ItemActivity. It toggles an item's favourite flag, and subclasses define how
 * items are added and retrieved. setFavourite flips the "Star" field in memory, writes only that
 * field to the item's row in a background task, then puts the object back into the adapter and
 * redraws.
 */
package com.briratro.client.ui.workorder.item;

import android.widget.ListView;

import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.BriraTroBaseAdapter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;

public abstract class ItemPresenter {
    protected ItemActivity view;

    public ItemPresenter(ItemActivity itemActivity){
        this.view = itemActivity;
    }

    public void setFavourite(final ListView listView, int position){
        final JBBObject persistable = (JBBObject) listView.getItemAtPosition(position);
        final JBBTableDescriptor tabledesc = persistable.getTabledesc();
        // The flip happens before the update is built, so the update carries the new value, and
        // the object in memory changes before the write finishes.
        persistable.setFieldValue("Star",!persistable.findJBBField("Star").getValueAsBoolean());
        final String id = persistable.getId();
        // The update targets only the row whose Id equals this item's id.
        final UpdatePersistableData putPersistableData = new UpdatePersistableData(tabledesc, true, "Id = ?", new String[]{id});
        putPersistableData.putValue(persistable, "Star");
        new UpdatePersistAsyncTask(view,new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void aVoid) {
                BriraTroBaseAdapter adapter = (BriraTroBaseAdapter) listView.getAdapter();
                // The object is written back at the position captured at click time, then the list
                // is redrawn.
                adapter.getObjects().set(position, persistable);
                adapter.notifyDataSetChanged();
            }
        }).execute(putPersistableData);
    }

    public abstract void addItemUsed(ListView listView, int position);

    public abstract void retrieve(String searchText, Boolean isFavourite);
}
