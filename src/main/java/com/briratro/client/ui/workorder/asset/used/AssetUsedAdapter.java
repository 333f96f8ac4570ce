/*
 * Shows a work order's assets, materials used and service instances in one RecyclerView list, with
 * one row layout for assets and a shared row layout for materials and services. Rows are told
 * apart by which JBB fields an object has: Asset_Template for assets, Material for materials,
 * Service_Template for services, and a non-empty Parent_Asset for child assets. Binding fills each
 * row from those fields. Touches on a row's parts become OnClickListener calls, and drag or swipe
 * gestures become listener calls or removals from the backing list. Both constructors point `list`
 * at the caller's list, so drag and swipe change that list in place.
 */
package com.briratro.client.ui.workorder.asset.used;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.service.template.ServiceTemplate;
import com.briratro.util.ItemTouchHelperAdapter;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.List;

public class AssetUsedAdapter extends JBBRecyclerViewAdapter<JBBObject, AssetUsedAdapter.AssetUsedViewHolder.OnClickListener, AssetUsedAdapter.AssetUsedViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Static, so one helper reference is shared by every adapter instance, and setTouchHelper
     * replaces it for all of them.
     */
    private static ItemTouchHelper mTouchHelper;
    private final boolean canEdit;
    /**
     * Stays false when the four-argument constructor is used.
     */
    private boolean showDetailedInfo;

    public AssetUsedAdapter(Context context, List<JBBObject> objects, AssetUsedViewHolder.OnClickListener listener, boolean canEdit) {
        super(context, objects, listener);
        this.canEdit = canEdit;
        // Field initializers run before this body, so the empty ArrayList from the declaration is
        // replaced here and list refers to the very list object the caller passed.
        list = objects;
    }

    public AssetUsedAdapter(Context context, List<JBBObject> objects, AssetUsedViewHolder.OnClickListener listener, boolean canEdit, boolean showDetailedInfo) {
        super(context, objects, listener);
        this.showDetailedInfo = showDetailedInfo;
        this.canEdit = canEdit;
        list = objects;
    }

    /**
     * Backing list for drag and swipe edits. Because it is the caller's list object, removals here
     * also change the caller's list.
     */
    private List<JBBObject> list = new ArrayList<>();

    /**
     * Drag handler that never reorders the list. It reads the item just above the drop target and
     * either hands a material to the listener to attach to a service, or drops the dragged item
     * from the list. Only items carrying an Asset field are handled, and a drop at position 0 is
     * ignored because there is no item above it. Example: a material dragged from index 4 to index
     * 2 is checked against index 1, and if that is an asset row the material is removed and index
     * 4 is notified as removed.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // Read before any removal so that fromPosition still points at the dragged item.
        JBBObject passedObject = list.get(fromPosition);
        //if it is trying to move into position 0 dont do anything
        if ((toPosition != 0) && (passedObject.findJBBField("Asset") != null)) {
            //find out what type its moving to
            JBBObject occupyingObject = list.get(toPosition - 1);
            //a material moved below a service
            if ((occupyingObject.findJBBField("Service_Template") != null) && (passedObject.findJBBField("Material") != null)) {
                //let the listener attach the material to the service
                MaterialUsed material = (MaterialUsed) passedObject;
                // The casts rest on the field checks above: Service_Template marks a
                // ServiceInstance and Material marks a MaterialUsed. The list itself is left
                // unchanged in this case.
                ServiceInstance service = (ServiceInstance) occupyingObject;
                listener.onMaterialMove(material, service);
            }

            //a material moved below an asset is removed from the list
            else if ((occupyingObject.findJBBField("Asset") != null) && (passedObject.findJBBField("Material") != null)) {
                // Removing from list and notifying fromPosition together keep the adapter data and
                // the shown rows in step.
                list.remove(passedObject);
                notifyItemRemoved(fromPosition);
            }

            //a service moved below an asset is removed from the list
            else if ((occupyingObject.findJBBField("Asset") != null) & (passedObject.findJBBField("Service_Template") != null)){
                list.remove(passedObject);
                notifyItemRemoved(fromPosition);
            }
        }
    }

    /**
     * A swipe removes the row at position from the backing list outright, and no listener is told.
     */
    @Override
    public void onItemSwiped(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        mTouchHelper = touchHelper;
    }

    /**
     * Only objects with an Asset_Template field get type 0. Every other object gets type 1,
     * including one that has neither Material nor Service_Template.
     */
    @Override
    public int getItemViewType(int position) {
        //assets use view type 0, materials and services use view type 1
        if (objects.get(position).findJBBField("Asset_Template") != null) {
            return 0;
        }
        return 1;
    }

    @NonNull
    @Override
    public AssetUsedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any non-zero type inflates the material/service row, and type 0 falls through to the
        // asset row. The holder receives viewType so that it looks up the matching child views.
        if (viewType != 0) {
            view = LayoutInflater.from(context).inflate(R.layout.material_service_used_item, parent, false);
            return new AssetUsedViewHolder(view, listener, canEdit, viewType);
        }
        view = LayoutInflater.from(context).inflate(R.layout.asset_used_item, parent, false);
        return new AssetUsedViewHolder(view, listener, canEdit, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull AssetUsedAdapter.AssetUsedViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Resources resources = context.getResources();

        // Fallback text. The material branch overwrites it, and the service branch restores it
        // when the stored description is empty.
        String description = "Description";

        // Branches are tried in order: Material, then Service_Template, then a non-empty
        // Parent_Asset, and anything else is bound as a top-level asset. Each branch sets
        // visibility and padding both ways because holders are recycled between rows of different
        // kinds.
        if (holder.member.findJBBField("Material") != null) {
            //show all elements in repeating item
            holder.quantity.setVisibility(View.VISIBLE);
            holder.isMaterial.setVisibility(View.VISIBLE);

            //indent files that are service material
            if (holder.member.findJBBField("Service_Instance") != null){
                // Padding is in pixels and is reset in the else branch too, because a recycled
                // holder may still carry the 100-pixel indent from an earlier service material.
                holder.isMaterial.setPadding(100,0,0,0);
            }
            //if it is just regular material in a workorder
            else{
                holder.isMaterial.setPadding(0,0,0,0);
            }

            //hide checkmark
            holder.checkMark.setVisibility(View.GONE);

            // The cast is backed by the Material check above. The shown name comes from the linked
            // Material object, not from this usage record.
            MaterialUsed materialUsed = (MaterialUsed) holder.member;
            JBBField name = materialUsed.getMaterial().findJBBField("Name");

            //format material name
            holder.nameView.setText(name.getValueAsString());

            //material sub description
            JBBField subField = materialUsed.findJBBField("Description");
            if (subField != null) {
                description = subField.getValueAsString();
                holder.descriptionView.setText(description);
            } else {
                description = resources.getString(R.string.no_description);
                holder.descriptionView.setText(description);
            }

            //format quantity
            String quantityText = "";
            JBBField quantityField = materialUsed.findJBBField("Quantity");
            if (quantityField != null) {
                // Casting to int drops the fraction, so a stored 2.75 shows as "2". With no
                // Quantity field the circle is left blank.
                quantityText = "" + (int) quantityField.getValueAsDouble();
            }

            //format quantity circle color
            int colorInt = resources.getColor(R.color.primary_color);
            ViewCompat.setBackgroundTintList(holder.quantity, ColorStateList.valueOf(colorInt));

            //set quantity object
            holder.quantity.setText(quantityText);

            Asset assetMaterial = materialUsed.getAsset();
            ServiceInstance serviceInstanceMaterial = materialUsed.getServiceInstance();
            // Joins the linked asset's name and the linked service's name with " | ", so "Pump"
            // and "Inspection" give "Pump | Inspection". With only one link just that name is
            // shown, and with none the view is hidden.
            String associatedItem = "";

            if(assetMaterial != null){
                JBBField assetName = assetMaterial.findJBBField("Name");
                String associatedItemName = assetName.getValueAsString();
                if(associatedItemName != null){
                    associatedItem = associatedItemName;
                }
            }

            if(serviceInstanceMaterial != null){
                JBBField serviceName = serviceInstanceMaterial.findJBBField("Name");
                String associatedItemName = serviceName.getValueAsString();
                if(associatedItemName != null){
                    if(!associatedItem.isEmpty()){
                        associatedItem += " | ";
                    }
                    associatedItem += associatedItemName;
                }
            }

            if(!associatedItem.isEmpty()){
                holder.associatedItem.setVisibility(View.VISIBLE);
                holder.associatedItem.setText(associatedItem);
            } else{
                holder.associatedItem.setVisibility(View.GONE);
            }

        } else if (holder.member.findJBBField("Service_Template") != null) {
            //show the items for a service instance
            holder.isMaterial.setVisibility(View.VISIBLE);

            holder.checkMark.setVisibility(View.VISIBLE);

            //hide the circle
            holder.quantity.setVisibility(View.GONE);
            // Reset because a recycled holder may have been indented as a service material.
            holder.isMaterial.setPadding(0,0,0,0);
            holder.isDoneView.setVisibility(View.VISIBLE);

            ServiceInstance serviceInstance = ((ServiceInstance) holder.member);
            ServiceTemplate serviceTemplate = serviceInstance.getTemplate();

            //get checkmark
            JBBField isDoneCheck = serviceInstance.findJBBField("Is_Done");
            // Cached on the holder so onTouch can flip it when the checkmark is tapped. A missing
            // Is_Done field counts as not done.
            holder.isDone = isDoneCheck != null && isDoneCheck.getValueAsBoolean();

            //get the service name
            JBBField serviceName = serviceTemplate.findJBBField("Name");
            String serviceNameString = serviceName.getValueAsString();

            //format service name
            holder.nameView.setText(serviceNameString);

            //get the service description
            JBBField serviceDescription = serviceInstance.findJBBField("Description");

            //check the check marked
            if (holder.isDone) {
                holder.checkMark.setBackgroundResource(R.drawable.ic_checked_primary);
            } else {
                holder.checkMark.setBackgroundResource(R.drawable.ic_unchecked_primary);
            }

            // description starts as "Description". It is replaced by the stored value when present
            // and set back to "Description" if that value is empty.
            if (serviceDescription != null) {
                description = serviceDescription.getValueAsString();
            }

            if (description.isEmpty()) {
                description = "Description";
            }

            //format service sub description
            holder.descriptionView.setText(description);

            //set the is done status view
            JBBField isDoneField = serviceInstance.findJBBField("Is_Done");

            // Is_Done is read a second time for the status label, with the same missing-field
            // default as holder.isDone above.
            boolean isDone = false;

            if (isDoneField != null) {
                isDone = isDoneField.getValueAsBoolean();
            }

            if (isDone) {
                holder.isDoneView.setText("Completed");
            } else {
                holder.isDoneView.setText("Not Completed");
            }
        } else if (holder.member.findJBBField("Parent_Asset") != null && !holder.member.findJBBField("Parent_Asset").getValueAsString().isEmpty()) {
            // Child assets with a non-empty Parent_Asset get a compact row: description and
            // location hidden and a green wrench in place of the location icon.
            Asset assetItem = (Asset) holder.member;
            Resources res = context.getResources();
            JBBField name = assetItem.findJBBField("Name");
            String assetNameString = name.getValueAsString();
            holder.assetItemNameView.setText(assetNameString);

            holder.assetItemDescriptionView.setVisibility(View.GONE);
            holder.assetItemLocationView.setVisibility(View.GONE);

            holder.assetLocationImageView.setImageResource(com.priberia.briratro.R.mipmap.ic_wrench);
            holder.assetLocationImageView.setColorFilter(res.getColor(R.color.wrench_green));

        } else {

            // Top-level asset row. Description and location are made visible again because the
            // holder may previously have shown a child asset.
            Asset assetItem = ((Asset) holder.member);
            Resources res = context.getResources();
            JBBField name = assetItem.findJBBField("Name");
            String assetNameString = name.getValueAsString();
            holder.assetItemNameView.setText(assetNameString);

            holder.assetItemDescriptionView.setVisibility(View.VISIBLE);
            holder.assetItemLocationView.setVisibility(View.VISIBLE);

            // The description comes from an aliased value rather than a field. Null or empty falls
            // back to the no_description string.
            String assetDescriptionString = assetItem.findAliasedValue("Asset_Template_Description");
            if (assetDescriptionString == null || assetDescriptionString.isEmpty()) {
                assetDescriptionString = res.getString(R.string.no_description);
                holder.assetItemDescriptionView.setText(assetDescriptionString);
            } else {
                holder.assetItemDescriptionView.setText(assetDescriptionString);
            }


            //get the location from our aliased value
            String aliasedVal = assetItem.findAliasedValue("Location");
            // The Location alias is read as "Kind - Name". Location text is non-empty only when it
            // splits into exactly two parts, for example "Account - Main Office" gives "Main
            // Office".
            String[] valArr = (aliasedVal == null ? "" : aliasedVal).split(" - ");

            String location = "";

            if (valArr.length == 2) {
                location = valArr[1];
            }
            holder.assetItemLocationView.setText(location);

            //set the color of the bubble with location
            int colorInt = res.getColor(R.color.primary_color);
            ViewCompat.setBackgroundTintList(holder.assetLocationImageView, ColorStateList.valueOf(colorInt));
            // Clears the green filter that a recycled child-asset row may have set, so the white
            // icons below show against the tint.
            holder.assetLocationImageView.clearColorFilter();

            //replace icon if account, fieldworker, or division
            if (valArr[0].equals("Account")) {
                holder.assetLocationImageView.setImageResource(R.drawable.ic_building_white);
            }

            // The kinds are distinct, so at most one of these independent checks matches. With a
            // null alias valArr[0] is the empty string, and the current image is kept.
            if (valArr[0].equals("Fieldworker")) {
                holder.assetLocationImageView.setImageResource(R.drawable.ic_person_white);
            }

            if (valArr[0].equals("Division")) {
                holder.assetLocationImageView.setImageResource(R.drawable.ic_home_white);
            }

        }
    }

    /**
     * Collects the database ids of items with an Asset_Template field, in list order. Items with a
     * null id are skipped and repeated ids are kept.
     */
    public ArrayList<String> getAllAssetID(){
        ArrayList<String> allAssetIDs = new ArrayList<>();

        for(JBBObject object : objects){
            if (object.findJBBField("Asset_Template") != null){
                String id = ((Asset) object).getDbId();
                if(id != null){
                    allAssetIDs.add(id);
                }
            }
        }

        return allAssetIDs;
    }

    /**
     * Holder for both row layouts. Only the views for its viewType are looked up, so the other
     * group of view fields stays null. It is its own touch listener and forwards ACTION_UP on the
     * tapped child to OnClickListener.
     */
    public static class AssetUsedViewHolder extends JBBViewHolder<JBBObject, AssetUsedViewHolder.OnClickListener> implements View.OnTouchListener, GestureDetector.OnGestureListener {
        GestureDetector mGestureDetector;

        public TextView assetItemNameView;
        public TextView assetItemDescriptionView;
        public TextView assetItemLocationView;
        public LinearLayout assetItemContainer;
        public ImageView assetLocationImageView;

        public LinearLayout serviceContainer;
        public TextView nameView;
        public TextView descriptionView;
        public TextView isDoneView;
        public ImageView checkMark;
        public TextView associatedItem;
        public TextView quantity;
        public ImageView isMaterial;
        /**
         * Local copy of the service's Is_Done state, set on bind and flipped by checkmark taps.
         */
        public boolean isDone;

        public AssetUsedViewHolder(@NonNull View itemView, OnClickListener listener, boolean canEdit, int viewType) {
            super(itemView, listener);
            // Touches on the whole row and on the listed children all go to onTouch, where the id
            // of the touched view decides the action.
            mGestureDetector = new GestureDetector(itemView.getContext(), this);
            itemView.setOnTouchListener(this);

            if (viewType == 0) { //if type asset
                assetItemNameView = itemView.findViewById(R.id.asset_item_name);
                assetItemDescriptionView = itemView.findViewById(R.id.asset_item_description);
                assetItemLocationView = itemView.findViewById(R.id.asset_item_location);
                assetItemContainer = itemView.findViewById(R.id.asset_item_container);
                assetLocationImageView = itemView.findViewById(R.id.asset_location_icon);

                assetItemContainer.setOnTouchListener(this);
                assetLocationImageView.setOnTouchListener(this);

            } else if (viewType == 1) { //if type material or service instance
                serviceContainer = itemView.findViewById(R.id.item_container);
                nameView = itemView.findViewById(R.id.item_name);
                descriptionView = itemView.findViewById(R.id.item_description);
                isDoneView = itemView.findViewById(R.id.item_sub_description);
                checkMark = itemView.findViewById(R.id.is_completed);
                associatedItem = itemView.findViewById(R.id.item_sub_description);

                quantity = itemView.findViewById(R.id.item_quantity);
                isMaterial = itemView.findViewById(R.id.is_material);

                isDone = false;
                checkMark.setOnTouchListener(this);
                serviceContainer.setOnTouchListener(this);
                quantity.setOnTouchListener(this);
            }
        }

        /**
         * Every event is fed to the gesture detector, but its result is not used. The action runs
         * on ACTION_UP only and is chosen by the member's fields and the touched view's id.
         * Returning true consumes each event, so the view's own click handling does not run.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                int id = v.getId();
                int position = getAdapterPosition();

                //material was touched
                if (this.member.findJBBField("Material") != null) {
                    MaterialUsed material = (MaterialUsed) this.member;

                    if (id == R.id.item_container) {
                        listener.onMaterialClick(material, getAdapterPosition());
                    } else if (id == R.id.item_quantity) {
                        listener.onMaterialQuantityEdit(material, getAdapterPosition());
                    }
                    //service instance was touched
                } else if (this.member.findJBBField("Service_Template") != null) {
                    ServiceInstance serviceInstance = (ServiceInstance) this.member;
                    if (id == R.id.is_completed) {
                        // Flips the cached state and reports the new value. The checkmark drawable
                        // is changed only by onBindViewHolder.
                        this.isDone = !this.isDone;
                        listener.onServiceComplete(serviceInstance, this.isDone);
                    } else if (id == R.id.item_container) {
                        listener.onServiceClick(serviceInstance, getAdapterPosition());
                    }
                    //asset was touched
                } else {
                    // Anything that is neither a material nor a service is treated as an Asset
                    // here, matching the last branches of onBindViewHolder.
                    Asset assetItem = (Asset) this.member;
                    if (id == R.id.asset_item_container) {
                        listener.onEditAsset(assetItem, position);

                    } else if (id == R.id.asset_location_icon) {
                        listener.onEditAssetLocation(assetItem, position);
                    }
                }
            }
            return true;
        }

        /**
         * These gesture callbacks only satisfy GestureDetector.OnGestureListener; their return
         * values do not affect onTouch.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        /**
         * Callbacks for row actions. The positions passed are adapter positions at the time of the
         * tap. onMaterialMove comes from onItemMove rather than from a touch.
         */
        public interface OnClickListener {

            void onEditAsset(Asset asset, int itemPosition);

            void onEditAssetLocation(Asset asset, int itemPosition);


            void onServiceClick(ServiceInstance serviceInstance, int itemPosition);

            void onServiceComplete(ServiceInstance serviceInstance, boolean serviceIsDone);

            void onMaterialQuantityEdit(MaterialUsed material, int position);

            void onMaterialMove(MaterialUsed material, ServiceInstance serviceInstance);

            void onMaterialClick(MaterialUsed material, int itemPosition);
        }
    }
}
