/*
 * Binds each asset row of the add-items list. It reuses the recycled row or inflates a new one,
 * then fills name, location and serial number from the Asset's fields, and hides the serial number
 * view when the asset has no such field.
 */
package com.briratro.client.ui.mainWorkorder.addItems.asset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratro.client.ui.BriraTroBaseAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.priberia.briratro.R;

import java.util.List;

public class AssetsAdapter extends BriraTroBaseAdapter {

    public AssetsAdapter(Context context, List<JBBObject> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflating with the parent and attachToRoot false gives the row the list's layout
            // params without adding it to the list.
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.add_asset_item, parent, false);
        }
        // Items come from the list passed to the constructor; the cast assumes every element is an
        // Asset.
        final Asset asset = (Asset) getItem(position);
        TextView nameView = (TextView) view.findViewById(R.id.asset_item_name);
        TextView locationView = (TextView) view.findViewById(R.id.asset_item_location);
        TextView serialNumberView = (TextView) view.findViewById(R.id.asset_item_serial_number);

        nameView.setText(asset.findJBBField("Name").getValueAsString());

        // The location text is set only when the aliased value is neither null nor empty.
        String locationId = asset.findAliasedValue("Location");
        if (locationId != null && !locationId.isEmpty()) {
            locationView.setText(locationId);
        }

        JBBField serialNumberField = asset.findJBBField("Serial_Number");
        if (serialNumberField != null) {
            serialNumberView.setText(serialNumberField.getValueAsString());
        } else {
            // Serial number optional
            serialNumberView.setVisibility(View.GONE);
        }
        return view;
    }
}
