/*
 * Builds rows for ObjectSelectionActivity's ListView mode. Each row shows the formatter's title
 * and optional subtitle, plus an add or a remove icon depending on whether the object is the
 * current selection. The activity is the click listener and finds the row's position through the
 * tag set here.
 */
package com.briratro.client.widget.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratro.client.ui.BriraTroBaseAdapter;
import com.briratro.server.model.JBBObject;
import com.priberia.briratro.R;

import java.util.List;

public class ObjectSelectionAdapter extends BriraTroBaseAdapter {

    protected final View.OnClickListener listener;
    protected final ObjectSelectionPresenter.ObjectSelectionFormatter formatter;
    /**
     * Id from the starting intent; when it is null, every row shows add.
     */
    protected final String currentlySelectedId;

    public ObjectSelectionAdapter(Context context, List<JBBObject> objects, View.OnClickListener listener, ObjectSelectionPresenter.ObjectSelectionFormatter formatter, String currentlySelectedId) {
        super(context, objects);

        this.listener = listener;
        this.formatter = formatter;
        this.currentlySelectedId = currentlySelectedId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JBBObject object = (JBBObject) getItem(position);

        View v = convertView;
        //See if we're supplying a default view, or one from the caller
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.object_selection_item, parent, false);
        }

        TextView textView = v.findViewById(R.id.name_object_selection);
        textView.setText(formatter.getTitle(object));

        TextView subTextView = v.findViewById(R.id.subtitle_object_selection);
        String subText = formatter.getSubText(object);
        // A null subtitle, which the default formatter returns, hides the line instead of showing
        // empty text.
        if (subText == null) {
            subTextView.setVisibility(View.GONE);
        } else {
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(subText);
        }

        ImageView addView = v.findViewById(R.id.add_object_selection);
        ImageView removeView = v.findViewById(R.id.remove_object_selection);

        String dbId = object.getDbId();
        String id = object.getId();
        // Matches on dbId, on the full Id, or on the first 15 characters of Id. regionMatches
        // returns false when either string is shorter than 15, so a short id such as 'abc' matches
        // only by equality.
        if (currentlySelectedId != null && ((dbId != null && dbId.equals(currentlySelectedId))
                                            || (id != null && (id.equals(currentlySelectedId) || id.regionMatches(0, currentlySelectedId, 0, 15))))) {
            removeView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            // The hidden icon's listener is cleared so a recycled convertView cannot fire the
            // other action.
            removeView.setOnClickListener(listener);
            addView.setOnClickListener(null);
        } else {
            addView.setVisibility(View.VISIBLE);
            removeView.setVisibility(View.GONE);
            addView.setOnClickListener(listener);
            removeView.setOnClickListener(null);
        }

        // Read back in ObjectSelectionActivity.onClick through the clicked icon's parent.
        v.setTag(position);

        return v;
    }
}
