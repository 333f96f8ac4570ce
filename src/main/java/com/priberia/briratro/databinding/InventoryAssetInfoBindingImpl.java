/*
 * Implements the asset info binding as the parent of five included label-value rows. The
 * constructor maps eight slots and stores the root, container, progress bar and rows, registering
 * each row as a contained binding. From then on, invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings fan out to all five rows. The parent's own state is a
 * six-bit dirty mask. Bit 0x20 means a full refresh, which writes fixed labels and chevron flags
 * into the rows; bits 0x1 to 0x10 are set when a row reports a change through onFieldChange. Each
 * executeBindings pass clears the mask, then runs every row's pending bindings.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class InventoryAssetInfoBindingImpl extends InventoryAssetInfoBinding {

    /**
     * Slot 1, the container, holds five includes of label_value_line_item at slots 2 to 6. Slot 0
     * is the root and slot 7 the progress bar, giving eight slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"label_value_line_item", "label_value_line_item", "label_value_line_item", "label_value_line_item", "label_value_line_item"},
            new int[] {2, 3, 4, 5, 6},
            new int[] {com.priberia.briratro.R.layout.label_value_line_item,
                com.priberia.briratro.R.layout.label_value_line_item,
                com.priberia.briratro.R.layout.label_value_line_item,
                com.priberia.briratro.R.layout.label_value_line_item,
                com.priberia.briratro.R.layout.label_value_line_item});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loading_progress, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public InventoryAssetInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private InventoryAssetInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes a local field count of 5, one per nested row. The slot order (location 2,
        // destination 3, serial 4, UPC 5, MAC 6) differs from the local field ids that
        // onFieldChange uses (serial 0, location 1, MAC 2, destination 3, UPC 4).
        super(bindingComponent, root, 5
            , (com.priberia.briratro.databinding.LabelValueLineItemBinding) bindings[2]
            , (com.priberia.briratro.databinding.LabelValueLineItemBinding) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[7]
            , (com.priberia.briratro.databinding.LabelValueLineItemBinding) bindings[6]
            , (com.priberia.briratro.databinding.LabelValueLineItemBinding) bindings[4]
            , (com.priberia.briratro.databinding.LabelValueLineItemBinding) bindings[5]
            );
        // Links each row to this parent, so a rebind a row requests is routed through this
        // binding.
        setContainedBinding(this.currentLocation);
        setContainedBinding(this.destination);
        this.layoutContainer.setTag(null);
        setContainedBinding(this.macAddress);
        // The root FrameLayout has no public field; it is kept here only so its lookup tag can be
        // cleared.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.serialNumber);
        setContainedBinding(this.upcCode);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-refresh bit; the row bits stay clear because each row is
                // invalidated on its own just after.
                mDirtyFlags = 0x20L;
        }
        currentLocation.invalidateAll();
        destination.invalidateAll();
        serialNumber.invalidateAll();
        upcCode.invalidateAll();
        macAddress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has dirty bits or any of the five rows does,
        // stopping at the first true answer.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (currentLocation.hasPendingBindings()) {
            return true;
        }
        if (destination.hasPendingBindings()) {
            return true;
        }
        if (serialNumber.hasPendingBindings()) {
            return true;
        }
        if (upcCode.hasPendingBindings()) {
            return true;
        }
        if (macAddress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Hands the same owner to every row, so the rows and the parent follow one lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        currentLocation.setLifecycleOwner(lifecycleOwner);
        destination.setLifecycleOwner(lifecycleOwner);
        serialNumber.setLifecycleOwner(lifecycleOwner);
        upcCode.setLifecycleOwner(lifecycleOwner);
        macAddress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by local field id to the handler that sets that row's bit; an unknown id
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSerialNumber((com.priberia.briratro.databinding.LabelValueLineItemBinding) object, fieldId);
            case 1 :
                return onChangeCurrentLocation((com.priberia.briratro.databinding.LabelValueLineItemBinding) object, fieldId);
            case 2 :
                return onChangeMacAddress((com.priberia.briratro.databinding.LabelValueLineItemBinding) object, fieldId);
            case 3 :
                return onChangeDestination((com.priberia.briratro.databinding.LabelValueLineItemBinding) object, fieldId);
            case 4 :
                return onChangeUpcCode((com.priberia.briratro.databinding.LabelValueLineItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSerialNumber(com.priberia.briratro.databinding.LabelValueLineItemBinding SerialNumber, int fieldId) {
        // Only fieldId 0 marks the row dirty, with bit 0x1 for the serial number; other field ids
        // are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCurrentLocation(com.priberia.briratro.databinding.LabelValueLineItemBinding CurrentLocation, int fieldId) {
        // Same rule as the other row handlers, using bit 0x2 for the current location.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMacAddress(com.priberia.briratro.databinding.LabelValueLineItemBinding MacAddress, int fieldId) {
        // Same rule, using bit 0x4 for the MAC address.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDestination(com.priberia.briratro.databinding.LabelValueLineItemBinding Destination, int fieldId) {
        // Same rule, using bit 0x8 for the destination.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUpcCode(com.priberia.briratro.databinding.LabelValueLineItemBinding UpcCode, int fieldId) {
        // Same rule, using bit 0x10 for the UPC code.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Takes and clears the mask under the lock; a change arriving during this pass sets
            // bits for the next one.
            mDirtyFlags = 0;
        }
        // Labels and chevrons are written only on a full refresh. After the constructor's
        // invalidateAll the mask is 0x20, so all five rows get labels; a pass with only row bits
        // such as 0x1 gives 0x1 & 0x20 = 0 and skips this block.
        if ((dirtyFlags & 0x20L) != 0) {

            // Only the destination row shows a chevron; the other four hide theirs.
            this.currentLocation.setChevronVisible(false);
            // Label text comes from string resources through the root view's Resources, so it
            // follows the current configuration.
            this.currentLocation.setLabel(getRoot().getResources().getString(R.string.asset_current_location));
            this.destination.setChevronVisible(true);
            this.destination.setLabel(getRoot().getResources().getString(R.string.asset_destination));
            this.macAddress.setChevronVisible(false);
            this.macAddress.setLabel(getRoot().getResources().getString(R.string.asset_mac_address));
            this.serialNumber.setChevronVisible(false);
            this.serialNumber.setLabel(getRoot().getResources().getString(R.string.asset_serial_number));
            this.upcCode.setChevronVisible(false);
            this.upcCode.setLabel(getRoot().getResources().getString(R.string.asset_upc_code));
        }
        // Rows run their pending bindings after the parent has set their labels, so those labels
        // take effect in this same pass.
        executeBindingsOn(currentLocation);
        executeBindingsOn(destination);
        executeBindingsOn(serialNumber);
        executeBindingsOn(upcCode);
        executeBindingsOn(macAddress);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): serialNumber
        flag 1 (0x2L): currentLocation
        flag 2 (0x4L): macAddress
        flag 3 (0x8L): destination
        flag 4 (0x10L): upcCode
        flag 5 (0x20L): null
    flag mapping end*/
}
