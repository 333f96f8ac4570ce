/*
 * Binds objects into RecyclerView rows for ObjectSelectionActivity's recycler mode. Each row is a
 * toolbar whose title and info line come from the shared formatter, and whose menu offers add or
 * remove, plus edit and delete when canEdit is set. The view holder turns menu clicks into
 * OnActionListener calls, which ObjectSelectionPresenter handles using the row's object and
 * adapter position.
 */
package com.briratro.client.widget.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.model.JBBObject;
import com.priberia.briratro.R;

import java.util.List;

public class ObjectSelectionViewAdapter extends JBBRecyclerViewAdapter<JBBObject, ObjectSelectionViewAdapter.ObjectSelectionViewHolder.OnActionListener, ObjectSelectionViewAdapter.ObjectSelectionViewHolder> {

    protected final ObjectSelectionPresenter.ObjectSelectionFormatter formatter;
    protected final String currentlySelectedId;
    /**
     * Comes from presenter.canEdit and controls the edit and delete menu items.
     */
    protected final boolean canEdit;


    public ObjectSelectionViewAdapter(Context context, List<JBBObject> objects, ObjectSelectionViewHolder.OnActionListener listener, boolean canEdit, ObjectSelectionPresenter.ObjectSelectionFormatter formatter, String currentlySelectedId) {
        super(context, objects, listener);

        this.formatter = formatter;
        this.currentlySelectedId = currentlySelectedId;
        this.canEdit = canEdit;
    }

    @Override
    public ObjectSelectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.object_selection_recyclerview_item, viewGroup, false);

        // Every holder gets the same listener, the presenter, so menu clicks reach it directly.
        return new ObjectSelectionViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ObjectSelectionViewHolder objectSelectionViewHolder, int i) {
        super.onBindViewHolder(objectSelectionViewHolder, i);

        JBBObject object = objectSelectionViewHolder.member;
        MenuItem deleteMenuItem = objectSelectionViewHolder.deleteMenuItem;
        deleteMenuItem.setVisible(object.getId() == null);

        String title = formatter.getTitle(object);
        objectSelectionViewHolder.toolbar.setTitle(title);

        String subTitle = formatter.getSubText(object);
        // The default formatter's null subtitle leaves the info line without text; the line is not
        // hidden.
        objectSelectionViewHolder.infoView.setText(subTitle);

        String dbId = object.getDbId();
        String id = object.getId();
        // Same selection test as the list adapter: dbId, full Id, or a shared 15-character Id
        // prefix, which regionMatches rejects when either id is shorter than 15. The selected row
        // offers remove, and every other row offers add.
        if (currentlySelectedId != null  && ((dbId != null && dbId.equals(currentlySelectedId))
                || (id != null && (id.equals(currentlySelectedId) || id.regionMatches(0, currentlySelectedId, 0, 15))))) {
            objectSelectionViewHolder.addMenuItem.setVisible(false);
            objectSelectionViewHolder.removeMenuItem.setVisible(true);
        } else {
            objectSelectionViewHolder.addMenuItem.setVisible(true);
            objectSelectionViewHolder.removeMenuItem.setVisible(false);
        }

        objectSelectionViewHolder.editMenuItem.setVisible(canEdit);
        // Delete is offered only for editable lists and for objects whose Id is still null.
        objectSelectionViewHolder.deleteMenuItem.setVisible(canEdit && object.getId() == null);
    }

    /**
     * Menu items are looked up once per created view, so binding only toggles their visibility.
     */
    public static class ObjectSelectionViewHolder extends JBBRecyclerViewAdapter.JBBViewHolder<JBBObject, ObjectSelectionViewHolder.OnActionListener> implements Toolbar.OnMenuItemClickListener {
        public interface OnActionListener {
            void addSelected(JBBObject object, int position);
            void removeSelected();
            void onEdit(JBBObject object, int position);
            void onDelete(JBBObject object, int position);
        }

        public Toolbar toolbar;
        public TextView infoView;
        public MenuItem addMenuItem, removeMenuItem, editMenuItem, deleteMenuItem;

        public ObjectSelectionViewHolder(View view, OnActionListener listener) {
            super(view, listener);

            toolbar = view.findViewById(R.id.toolbar_object_selection_item);
            infoView = view.findViewById(R.id.info_object_selection_item);

            // The menu is inflated in the constructor, so each holder owns its own menu items.
            toolbar.inflateMenu(R.menu.object_selection_menu_item);
            toolbar.setOnMenuItemClickListener(this);

            addMenuItem = toolbar.getMenu().findItem(R.id.add_object_selection_item_menu);
            editMenuItem = toolbar.getMenu().findItem(R.id.edit_object_selection_item_menu);
            removeMenuItem = toolbar.getMenu().findItem(R.id.remove_object_selection_item_menu);
            deleteMenuItem = toolbar.getMenu().findItem(R.id.delete_object_selection_item_menu);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            // The position is read at click time, and the add, edit and delete calls also pass
            // member, the bound object.
            int position = getAdapterPosition();
            if (id == R.id.add_object_selection_item_menu) {
                listener.addSelected(member, position);
            } else if (id == R.id.remove_object_selection_item_menu) {
                listener.removeSelected();
            } else if (id == R.id.edit_object_selection_item_menu) {
                listener.onEdit(member, position);
            } else if (id == R.id.delete_object_selection_item_menu) {
                listener.onDelete(member, position);
            }

            // Every click counts as handled, including item ids not matched above.
            return true;
        }
    }
}
