/*
 * Binds MaterialUsed records into rows of the shared material_service_used_item layout for a
 * RecyclerView, on top of the project's JBBRecyclerViewAdapter base. The isMainWorkorderPage flag
 * given to the adapter is handed to each holder. When it is false, the holder hides the
 * description, associated-item and quantity views at creation, and onBindViewHolder stops once the
 * name is set. Taps on the row container or the quantity view go through the holder to the
 * listener, along with the item's current adapter position.
 */
package com.briratro.client.ui.mainWorkorder.addItems.materials.used;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are typed as JBBObject, but binding, clicks and id collection all cast them to
 * MaterialUsed, so the list must hold only MaterialUsed objects.
 */
public class MaterialsUsedAdapter
        extends JBBRecyclerViewAdapter<JBBObject, MaterialsUsedAdapter.MaterialsUsedAdapterHolder.OnClickListener, MaterialsUsedAdapter.MaterialsUsedAdapterHolder> {
    /**
     * Chooses between the full row and the name-only row; it is set once in the constructor and
     * copied into every holder this adapter creates.
     */
    private boolean isMainWorkorderPage;

    public MaterialsUsedAdapter(Context context, List<JBBObject> objects, MaterialsUsedAdapterHolder.OnClickListener listener, boolean isMainWorkorderPage) {
        super(context, objects, listener);
        this.isMainWorkorderPage = isMainWorkorderPage;
    }

    @NonNull
    @Override
    public MaterialsUsedAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.material_service_used_item, parent, false);
        // The holder gets the same flag so that hideView can hide the detail views before the
        // first bind.
        return new MaterialsUsedAdapterHolder(view, listener, isMainWorkorderPage);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialsUsedAdapterHolder holder, int position) {
        // The base bind runs before holder.member is read below.
        super.onBindViewHolder(holder, position);

        Resources res = context.getResources();
        MaterialUsed member = (MaterialUsed) holder.member;
        // The name comes from the linked material record, not from the MaterialUsed record itself.
        JBBField nameField = member.getMaterial().findJBBField("Name");
        holder.nameView.setText(nameField.getValueAsString());

        // On other pages only the name is bound, because the holder already hid the detail views
        // when it was created.
        if (!isMainWorkorderPage) {
            return;
        }

        JBBField descriptionField = member.findJBBField("Description");

        // A missing Description field falls back to the localized no_description string.
        if (descriptionField != null) {
            String description = descriptionField.getValueAsString();
            holder.descriptionView.setText(description);
        } else {
            String noDescription = res.getString(R.string.no_description);
            holder.descriptionView.setText(noDescription);
        }

        JBBField quantityField = member.findJBBField("Quantity");
        // The quantity shows as a whole number: a stored 2.75 is cast to 2 and shown as "2". With
        // no Quantity field the text stays empty, but the tint is still applied.
        String quantity = "";

        if (quantityField != null) {
            quantity += (int) quantityField.getValueAsDouble();
        }
        int quantityColour = res.getColor(R.color.primary_color);
        ViewCompat.setBackgroundTintList(holder.quantity, ColorStateList.valueOf(quantityColour));

        holder.quantity.setText(quantity);

        Asset asset = member.getAsset();
        ServiceInstance serviceInstance = member.getServiceInstance();

        // Builds an "asset | service" label, and the separator is added only when both names are
        // present; for example, "Pump A" and "Inspection" give "Pump A | Inspection", and a
        // service alone gives "Inspection".
        String associatedInfo = "";

        if (asset != null) {
            String nameInfo = asset.findJBBField("Name").getValueAsString();

            if (nameInfo != null) {
                associatedInfo += nameInfo;
            }
        }

        if (serviceInstance != null) {
            String nameInfo = serviceInstance.findJBBField("Name").getValueAsString();

            if (nameInfo != null) {
                if (!associatedInfo.isEmpty()) {
                    associatedInfo +=  " | ";
                }

                associatedInfo += nameInfo;
            }
        }

        // Visibility is set in both branches because holders are reused, and a recycled row may
        // have hidden this view before.
        if (!associatedInfo.isEmpty()) {
            holder.associatedItem.setText(associatedInfo);
            holder.associatedItem.setVisibility(View.VISIBLE);
        } else {
            holder.associatedItem.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the whole adapter list in order and returns the database ids, skipping items whose
     * getDbId is null.
     */
    public ArrayList<String> getAllMaterialUsedID() {
        ArrayList<String> materialUsedIDs = new ArrayList<>();

        for (JBBObject object : objects) {
            MaterialUsed materialUsed = (MaterialUsed) object;
            String id = materialUsed.getDbId();

            if (id != null) {
                materialUsedIDs.add(id);
            }
        }

        return materialUsedIDs;
    }

    public static class MaterialsUsedAdapterHolder extends JBBViewHolder<JBBObject, MaterialsUsedAdapterHolder.OnClickListener> implements View.OnClickListener{
        public TextView nameView;
        public TextView descriptionView;
        public TextView quantity;
        public TextView associatedItem;
        public LinearLayout usedMaterialsContainer;
        /**
         * A copy of the adapter flag, read by hideView.
         */
        public boolean isMainWorkorderPage;

        public interface OnClickListener {
            void onMaterialClick(MaterialUsed material, int position);
            void onMaterialQuantityEdit(MaterialUsed material, int position);
        }

        public MaterialsUsedAdapterHolder(View view, OnClickListener listener, boolean isMainWorkorderPage) {
            super(view, listener);
            this.isMainWorkorderPage = isMainWorkorderPage;
            usedMaterialsContainer = view.findViewById(R.id.item_container);
            nameView = view.findViewById(R.id.item_name);
            descriptionView = view.findViewById(R.id.item_description);
            associatedItem = view.findViewById(R.id.item_sub_description);
            quantity = view.findViewById(R.id.item_quantity);

            usedMaterialsContainer.setOnClickListener(this);
            quantity.setOnClickListener(this);
            // Shown here first, though hideView just below hides it again when the row is not on
            // the main workorder page.
            quantity.setVisibility(View.VISIBLE);

            hideView();
        }

        /**
         * Only hides views and never shows them, so on the main page they keep the visibility set
         * above or in the layout.
         */
        public void hideView() {
            if(!isMainWorkorderPage) {
                descriptionView.setVisibility(View.GONE);
                associatedItem.setVisibility(View.GONE);
                quantity.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // One handler serves both clickable views and tells them apart by view id.
            int id = view.getId();
            MaterialUsed materialUsed = (MaterialUsed) this.member;

            if (id == R.id.item_container) {
                // getAdapterPosition gives the item's current position, which can differ from the
                // position at bind time after the list changes.
                listener.onMaterialClick(materialUsed, this.getAdapterPosition());
            } else if (id == R.id.item_quantity) {
                listener.onMaterialQuantityEdit(materialUsed, this.getAdapterPosition());
            }
        }
    }
}
