/*
 * Turns Asset records into list rows showing name, location and an optional serial number, reusing
 * the row views that the ListView passes back.
 */
package com.briratro.client.ui.inventory.tabs.assets;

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

public class AssetAdapter extends BriraTroBaseAdapter {

    public AssetAdapter(Context context, List<JBBObject> assets) {
        super(context, assets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the ListView offers no recycled view; otherwise the old row is
        // overwritten field by field below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.asset_item, parent, false);
        }

        // Items are cast to Asset, so the list given to the constructor must hold only Asset
        // objects.
        Asset asset = (Asset) getItem(position);
        TextView assetName = (TextView) convertView.findViewById(R.id.asset_item_name);
        TextView assetLocation = (TextView) convertView.findViewById(R.id.asset_item_location);
        TextView serialNumber = (TextView) convertView.findViewById(R.id.asset_item_serial_number);

        assetName.setText(asset.findJBBField("Name").getValueAsString());
        String location = asset.findAliasedValue("Location");
        // Always written, so a recycled row never keeps the previous asset's location.
        assetLocation.setText(location);
        // A record without a Serial_Number field hides that text view instead of showing empty
        // text, so the line takes no space in the row.
        JBBField serialNumberField = asset.findJBBField("Serial_Number");
        if (serialNumberField != null) {
            serialNumber.setText(serialNumberField.getValueAsString());
            // a recycled row may have had the serial number hidden
            serialNumber.setVisibility(View.VISIBLE);
        } else {
            serialNumber.setVisibility(View.GONE);
        }
        return convertView;
    }
}
