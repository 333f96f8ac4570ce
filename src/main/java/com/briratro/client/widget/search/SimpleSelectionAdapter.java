/*
 * Displays a plain list of name strings in the object-selection row layout. The row whose text
 * equals currentlySelectedName shows a remove icon, and every other row shows an add icon. Both
 * icons get the click listener inherited from ObjectSelectionAdapter. Each row view is tagged with
 * its position so that one shared listener can tell which entry was tapped.
 */
package com.briratro.client.widget.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratro.client.ui.BriraTroBaseAdapter;
import com.priberia.briratro.R;

import java.util.List;

public class SimpleSelectionAdapter extends ObjectSelectionAdapter {

    private final String currentlySelectedName;
    private List<String> results;

    public SimpleSelectionAdapter(Context mContext, List<String> results, View.OnClickListener listener, String currentlySelected) {
        // The string list is kept in this class rather than handed to the superclass, so the other
        // superclass arguments are passed as null.
        super(mContext, null, listener, null, null);
        this.results = results;
        this.currentlySelectedName = currentlySelected;
    }

    @Override
    public int getCount() {
        // The count comes from the local string list, so results must not be null when the list is
        // drawn.
        return results.size();
    }

    @Override
    public String getItem(int index) {
        return results.get(index);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final String newName = getItem(position);
        View view = convertView;
        // Only a new row is inflated; a recycled convertView is reused and fully reset by the
        // steps below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.object_selection_item, parent,
                    false);
        }

        TextView searchResult = (TextView) view.findViewById(R.id.name_object_selection);
        searchResult.setText(newName);

        TextView searchResultSubtitle = (TextView) view.findViewById(R.id.subtitle_object_selection);
        // Plain names have no second line, so the subtitle is hidden on every row, including
        // recycled rows that may have shown one before.
        searchResultSubtitle.setVisibility(View.GONE);

        ImageView add = (ImageView) view.findViewById(R.id.add_object_selection);
        ImageView remove = (ImageView) view.findViewById(R.id.remove_object_selection);
        // With no current selection, every row takes the add branch. For example, with a current
        // selection of "Open", only the row reading "Open" shows the remove icon.
        if (currentlySelectedName != null && currentlySelectedName.equals(newName)) {
            remove.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);

            remove.setOnClickListener(listener);
            // The hidden icon's listener is cleared so that a recycled row cannot keep a handler
            // from its previous state.
            add.setOnClickListener(null);
        } else {
            add.setVisibility(View.VISIBLE);
            remove.setVisibility(View.GONE);

            add.setOnClickListener(this.listener);
            remove.setOnClickListener(null);
        }

        view.setTag(position);

        return view;
    }

    @Override
    public void refresh(BriraTroBaseAdapter newAdapter) {
        // newAdapter must be a SimpleSelectionAdapter or the cast throws. The list is swapped
        // before super.refresh, so the superclass refresh already sees the new rows.
        results = ((SimpleSelectionAdapter) newAdapter).results;
        super.refresh(newAdapter);
    }


}
