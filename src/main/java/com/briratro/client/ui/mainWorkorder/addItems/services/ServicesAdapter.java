/*
 * Shows a mixed list of MaterialUsed and ServiceInstance rows in the shared
 * material_service_used_item layout. Each row's kind depends on whether the item has a "Material"
 * field. Material rows get a name, a description, a truncated quantity and an associated asset or
 * service label. Service rows get the template name, a check mark and, when showDetailedInfo is
 * set, a description and completion text. Because holders are reused across both kinds, each
 * branch sets the visibility of the views it depends on. The holder's onClick repeats the same
 * Material-field test to choose which listener method to call, and getIds filters the list by
 * class to collect database ids.
 */
package com.briratro.client.ui.mainWorkorder.addItems.services;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.briratro.server.model.service.template.ServiceTemplate;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.List;

public class ServicesAdapter
        extends JBBRecyclerViewAdapter<JBBObject, ServicesAdapter.ServicesAdapterHolder.OnClickListener, ServicesAdapter.ServicesAdapterHolder> {
    /**
     * Defaults to true, so the four-argument constructor gives the detailed service rows.
     */
    private boolean showDetailedInfo = true;
    private boolean isEditable;

    public ServicesAdapter(Context context, List<JBBObject> objects, ServicesAdapterHolder.OnClickListener listener, boolean isEditable) {
        super(context, objects, listener);
        this.isEditable = isEditable;
    }

    public ServicesAdapter(Context context, List<JBBObject> objects, ServicesAdapterHolder.OnClickListener listener, boolean isEditable, boolean showDetailedInfo) {
        super(context, objects, listener);
        this.showDetailedInfo = showDetailedInfo;
        this.isEditable = isEditable;
    }

    @NonNull
    @Override
    public ServicesAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.material_service_used_item, parent, false);
        return new ServicesAdapterHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ServicesAdapterHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        JBBObject object = holder.member;
        // An item with a Material field is cast to MaterialUsed, and any other item is cast to
        // ServiceInstance in the else branch.
        JBBField materialField = object.findJBBField("Material");

        if (materialField != null) {
            Resources res = context.getResources();
            // Visibility is set explicitly because this holder may last have shown a service row.
            holder.quantity.setVisibility(View.VISIBLE);
            holder.isMaterial.setVisibility(View.VISIBLE);
            holder.checkMark.setVisibility(View.GONE);
            holder.descriptionView.setVisibility(View.VISIBLE);
            MaterialUsed member = (MaterialUsed) holder.member;
            JBBField nameField = member.getMaterial().findJBBField("Name");
            holder.nameView.setText(nameField.getValueAsString());

            JBBField descriptionField = member.findJBBField("Description");

            if (descriptionField != null) {
                String description = descriptionField.getValueAsString();
                holder.descriptionView.setText(description);
            } else {
                String noDescription = res.getString(R.string.no_description);
                holder.descriptionView.setText(noDescription);
            }

            JBBField quantityField = member.findJBBField("Quantity");
            String quantity = "";

            if (quantityField != null) {
                // The cast truncates, so a quantity of 3.9 shows as "3". A missing Quantity field
                // leaves the text empty.
                quantity += (int) quantityField.getValueAsDouble();
            }

            int quantityColour = res.getColor(R.color.primary_color);
            ViewCompat.setBackgroundTintList(holder.quantity, ColorStateList.valueOf(quantityColour));
            holder.quantity.setText(quantity);

            Asset asset = member.getAsset();
            ServiceInstance serviceInstance = member.getServiceInstance();
            // Joins the asset and service names with " | " only when both are present, as in the
            // materials adapter.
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

            // Both branches set visibility so a recycled holder never keeps a stale label.
            if (!associatedInfo.isEmpty()) {
                holder.associatedItem.setText(associatedInfo);
                holder.associatedItem.setVisibility(View.VISIBLE);
            } else {
                holder.associatedItem.setVisibility(View.GONE);
            }
        } else {
            holder.checkMark.setVisibility(View.VISIBLE);
            holder.quantity.setVisibility(View.GONE);
            holder.isMaterial.setVisibility(View.GONE);
            ServiceInstance member = (ServiceInstance) holder.member;
            ServiceTemplate serviceTemplate = member.getTemplate();
            JBBField isDoneField = member.findJBBField("Is_Done");
            // The holder's isDone is reset from the record on each bind, so the check-mark toggle
            // in onClick starts from the stored state. A missing Is_Done field counts as not done.
            holder.isDone = isDoneField != null && isDoneField.getValueAsBoolean();

            // A service row's name comes from its template, not from the instance.
            JBBField nameField = serviceTemplate.findJBBField("Name");
            String name = nameField.getValueAsString();
            holder.nameView.setText(name);

            if (showDetailedInfo) {
                JBBField descriptionField = member.findJBBField("Description");
                String description;

                if (holder.isDone) {
                    holder.checkMark.setBackgroundResource(R.drawable.ic_checked_primary);
                } else {
                    holder.checkMark.setBackgroundResource(R.drawable.ic_unchecked_primary);
                }

                // A missing or empty Description field falls back to the literal "Description".
                if(descriptionField != null) {
                    description = descriptionField.getValueAsString();
                } else {
                    description = "Description";
                }

                if (description.isEmpty()) {
                    description = "Description";
                }

                holder.descriptionView.setText(description);
                isDoneField = member.findJBBField("Is_Done");
                boolean isDone = isDoneField != null ? isDoneField.getValueAsBoolean() : false;

                // The status view is shared with the material rows, which may have hidden it
                holder.isDoneView.setVisibility(View.VISIBLE);
                if (isDone) {
                    holder.isDoneView.setText("Completed");
                } else {
                    holder.isDoneView.setText("Not Completed");
                }
            } else {
                // Without detailed info, the row shows only the name, and the check mark and
                // status text are hidden too.
                holder.descriptionView.setVisibility(View.GONE);
                holder.checkMark.setVisibility(View.GONE);
                holder.isDoneView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns only the ids of ServiceInstance items in the list.
     */
    public ArrayList<String> getAllServiceInstanceID() {
        return getIds(ServiceInstance.class);
    }

    /**
     * Returns only the ids of MaterialUsed items in the list.
     */
    public ArrayList<String> getAllAssociatedMaterialUsedIDs() {
        return getIds(MaterialUsed.class);
    }

    /**
     * Keeps items that are instances of the given class and have a non-null id, in list order; for
     * example, with ServiceInstance.class, [service "a", material "b", service with null id] gives
     * ["a"].
     */
    private ArrayList<String> getIds(Class<?> type) {
        ArrayList<String> materialUsedIDs = new ArrayList<>();

        for (JBBObject object : objects) {
            if (!type.isInstance(object)) {
                continue;
            }

            String id = object.getDbId();

            if (id != null) {
                materialUsedIDs.add(id);
            }
        }

        return materialUsedIDs;
    }

    public static class ServicesAdapterHolder extends JBBViewHolder<JBBObject, ServicesAdapterHolder.OnClickListener> implements View.OnClickListener {
        public TextView nameView;
        public TextView descriptionView;
        public TextView isDoneView;
        public ImageView checkMark;
        public TextView quantity;
        public TextView associatedItem;
        public ImageView isMaterial;
        public LinearLayout serviceContainer;
        /**
         * The completion state flipped by check-mark taps; onBindViewHolder reloads it from the
         * record.
         */
        public boolean isDone;

        public interface OnClickListener {
            void onMaterialClick(MaterialUsed material, int position);
            void onMaterialQuantityEdit(MaterialUsed material, int position);
            void onServiceClick(ServiceInstance serviceInstance, int listPosition);
            void onServiceComplete(ServiceInstance serviceInstance, boolean isDone);
        }

        public ServicesAdapterHolder(View view, OnClickListener listener) {
            super(view, listener);
            serviceContainer = view.findViewById(R.id.item_container);
            nameView = view.findViewById(R.id.item_name);
            descriptionView = view.findViewById(R.id.item_description);
            isDoneView = view.findViewById(R.id.item_sub_description);
            checkMark = view.findViewById(R.id.is_completed);

            // associatedItem and isDoneView are found by the same id, so they refer to one view,
            // and whichever branch bound last decides its text and visibility.
            associatedItem = view.findViewById(R.id.item_sub_description);
            quantity = view.findViewById(R.id.item_quantity);
            isMaterial = view.findViewById(R.id.is_material);
            isDone = false;

            // All three views share one handler; the check mark only has an effect on service
            // rows.
            checkMark.setOnClickListener(this);
            serviceContainer.setOnClickListener(this);
            quantity.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Uses the same Material-field test as onBindViewHolder to decide which cast and which
            // callbacks apply.
            JBBField materialField = this.member.findJBBField("Material");

            if (materialField != null) {
                MaterialUsed materialUsed = (MaterialUsed) this.member;

                if (id == R.id.item_container) {
                    listener.onMaterialClick(materialUsed, this.getAdapterPosition());
                } else if (id == R.id.item_quantity) {
                    listener.onMaterialQuantityEdit(materialUsed, this.getAdapterPosition());
                }
            } else {
                ServiceInstance serviceInstance = (ServiceInstance) this.member;

                if (id == R.id.is_completed) {
                    // The flag flips before the callback, so the listener gets the new value: from
                    // a stored false, the first tap sends true and the second sends false.
                    isDone = !isDone;
                    listener.onServiceComplete(serviceInstance, isDone);
                } else if (id == R.id.item_container) {
                    listener.onServiceClick(serviceInstance, this.getAdapterPosition());
                }
            }
        }
    }
}
