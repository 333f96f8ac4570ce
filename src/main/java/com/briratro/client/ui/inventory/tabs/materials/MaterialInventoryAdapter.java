/*
 * Turns MaterialInventory records into rows showing the linked material's name and product code
 * and the inventory quantity, reusing recycled row views.
 */
package com.briratro.client.ui.inventory.tabs.materials;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratro.client.ui.BriraTroBaseAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.materialinventory.MaterialInventory;
import com.priberia.briratro.R;

import java.util.List;

public class MaterialInventoryAdapter extends BriraTroBaseAdapter {

    public MaterialInventoryAdapter(Context context, List<JBBObject> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialInventory materialInventory = (MaterialInventory)getItem(position);
        // Name and code come from the linked Material, quantity from the inventory record itself.
        Material material = materialInventory.getMaterial();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.material_inventory_item, parent, false);
        }

        JBBField jbbField = material.findJBBField("Name");
        // Missing fields fall back to empty text, and all three text views are always set, so a
        // recycled row never shows the previous record's values.
        String name = jbbField != null ? jbbField.getValueAsString() : "";

        jbbField = material.findJBBField("Product_Code");
        String code = jbbField != null ? jbbField.getValueAsString() : "";

        jbbField = materialInventory.findJBBField("Quantity");
        // A Quantity field holding 5 yields "Quantity: 5", while a record without the field shows
        // "Quantity: 0".
        String quantity = jbbField != null ? Integer.toString(jbbField.getValueAsInteger()) : "0";

        ((TextView)convertView.findViewById(R.id.name_material_inventory)).setText(name);
        ((TextView)convertView.findViewById(R.id.code_material_inventory)).setText(code);
        ((TextView)convertView.findViewById(R.id.quantity_material_inventory)).setText("Quantity: " + quantity);

        return convertView;
    }
}
