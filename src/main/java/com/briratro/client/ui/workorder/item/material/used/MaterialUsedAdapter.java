/*
 * Builds the list rows for material-used entries. A row view is inflated only when the ListView
 * has no recycled one, then filled with the material's name and the entry's description and
 * quantity. On editable lists each row also shows a remove icon. The row's position is stored as
 * the view tag so that the click listener can tell which entry a remove icon belongs to.
 */
package com.briratro.client.ui.workorder.item.material.used;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratro.client.ui.BriraTroBaseAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.materialused.MaterialUsed;
import com.priberia.briratro.R;

import java.util.List;

/**
 * Rows are built from MaterialUsed entries. On an editable work order each row shows remove_item,
 * whose clicks go to the listener.
 */
public class MaterialUsedAdapter extends BriraTroBaseAdapter {

    private View.OnClickListener listener;
    private boolean isEditable;

    /**
     * Every row's remove icon gets the same listener. The editable flag applies to all rows alike.
     */
    public MaterialUsedAdapter(Context context, List<JBBObject> materialsUsed, View.OnClickListener listener, boolean editable) {
        super(context, materialsUsed);
        this.listener = listener;
        isEditable = editable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list is typed as JBBObject, but this cast requires every item to be a MaterialUsed.
        MaterialUsed mu = (MaterialUsed) getItem(position);
        mu.getMaterial();
        mu.getServiceInstance();
        mu.getAsset();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.material_service_used_item, parent, false);
        }

        // The tag is reset on every call because a recycled view still carries the position of the
        // row it last showed.
        convertView.setTag(position);

        ((TextView) convertView.findViewById(R.id.item_name)).setText(mu.getMaterial().findJBBField("Name").getValueAsString());
        // A missing Description field falls back to the no_description string, not an empty label.
        JBBField description = mu.findJBBField("Description");
        ((TextView) convertView.findViewById(R.id.item_description)).setText(description != null ? description.getValueAsString() : context.getString(R.string.no_description));
        // The quantity is cut to an int by the cast, so 2.7 shows as "2". A missing Quantity field
        // shows an empty label.
        JBBField quantity = mu.findJBBField("Quantity");
        ((TextView) convertView.findViewById(R.id.item_quantity)).setText(quantity != null ? "" + (int) quantity.getValueAsDouble() : "");

        ImageView removeView = convertView.findViewById(R.id.remove_item);
        // Non-editable lists never show the remove icon.
        if (isEditable) {
            removeView.setOnClickListener(listener);
            removeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so rows keep the same layout. A recycled view may
            // still hold an earlier listener, but the icon can't be tapped while hidden.
            removeView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
