/*
 * Binds the create/edit asset schedule layout, where five included child bindings sit directly
 * under a RelativeLayout root. The constructor maps six slots, hands the children to the parent
 * and registers each as a contained binding. Child changes arrive through onFieldChange and set
 * bits 0x1 to 0x10 in the dirty mask, while bit 0x20 marks a full refresh. executeBindings clears
 * the mask, sets each child's label text on a full refresh, then runs every child's bindings.
 * Lifecycle owner and pending checks are passed on to all five children.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberia.briratro.R;

public class CreateEditAssetScheduleBindingImpl extends CreateEditAssetScheduleBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots: slot 0 is the RelativeLayout root, and setIncludes(0, ...) places the five
        // includes in slots 1 to 5, with the toggle switch in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
                new String[] {"input_item_text", "input_item_text", "input_item_toggle_switch", "input_item_text", "input_item_text"},
                new int[] {1, 2, 3, 4, 5},
                new int[] {R.layout.input_item_text, R.layout.input_item_text, R.layout.input_item_toggle_switch,
                        R.layout.input_item_text, R.layout.input_item_text});
        // There are no ID-only views, so mapBindings fills just these six slots.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout relativeLayout;
    /**
     * Starting at -1L keeps every bit set until the constructor's invalidateAll narrows the mask
     * to 0x20.
     */
    private long mDirtyFlags = -1L;

    public CreateEditAssetScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CreateEditAssetScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is one observed field per child, matching ids 0 to 4 in onFieldChange. Slots go in
        // parent order: 1 item name, 2 account, 5 end date, 3 is current, 4 start date.
        super(bindingComponent, root, 5
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[1]
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[2]
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[5]
            , (com.priberia.briratro.databinding.InputItemToggleSwitchBinding) bindings[3]
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[4]
            );
        // Registering the children routes their changes to onFieldChange and their rebinds through
        // this binding.
        setContainedBinding(this.assetItemName);
        setContainedBinding(this.assetScheduleAccount);
        setContainedBinding(this.assetScheduleEndDate);
        setContainedBinding(this.assetScheduleIsCurrent);
        setContainedBinding(this.assetScheduleStartDate);
        this.relativeLayout = (android.widget.RelativeLayout) bindings[0];
        this.relativeLayout.setTag(null);
        // Stores this binding on the root so bind on the same view can find it, then forces the
        // first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the bit just above the five child bits, so a full refresh never collides
                // with a child's own bit.
                mDirtyFlags = 0x20L;
        }
        assetItemName.invalidateAll();
        assetScheduleAccount.invalidateAll();
        assetScheduleIsCurrent.invalidateAll();
        assetScheduleStartDate.invalidateAll();
        assetScheduleEndDate.invalidateAll();
        // Schedules executeBindings for the next frame.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The own mask is checked first under the lock, then the children in turn. Any pending
        // child makes the answer true.
        if (assetItemName.hasPendingBindings()) {
            return true;
        }
        if (assetScheduleAccount.hasPendingBindings()) {
            return true;
        }
        if (assetScheduleIsCurrent.hasPendingBindings()) {
            return true;
        }
        if (assetScheduleStartDate.hasPendingBindings()) {
            return true;
        }
        if (assetScheduleEndDate.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        assetItemName.setLifecycleOwner(lifecycleOwner);
        assetScheduleAccount.setLifecycleOwner(lifecycleOwner);
        assetScheduleIsCurrent.setLifecycleOwner(lifecycleOwner);
        assetScheduleStartDate.setLifecycleOwner(lifecycleOwner);
        assetScheduleEndDate.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids follow observation order: 0 start date, 1 is current, 2 account, 3 item name, 4
        // end date. Each id's bit is 1 shifted left by the id, so end date at id 4 sets 0x10.
        // Unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeAssetScheduleStartDate((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
            case 1 :
                return onChangeAssetScheduleIsCurrent((com.priberia.briratro.databinding.InputItemToggleSwitchBinding) object, fieldId);
            case 2 :
                return onChangeAssetScheduleAccount((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
            case 3 :
                return onChangeAssetItemName((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
            case 4 :
                return onChangeAssetScheduleEndDate((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAssetScheduleStartDate(com.priberia.briratro.databinding.InputItemTextBinding AssetScheduleStartDate, int fieldId) {
        // Only fieldId 0, a whole-object change, marks this binding dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAssetScheduleIsCurrent(com.priberia.briratro.databinding.InputItemToggleSwitchBinding AssetScheduleIsCurrent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAssetScheduleAccount(com.priberia.briratro.databinding.InputItemTextBinding AssetScheduleAccount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAssetItemName(com.priberia.briratro.databinding.InputItemTextBinding AssetItemName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAssetScheduleEndDate(com.priberia.briratro.databinding.InputItemTextBinding AssetScheduleEndDate, int fieldId) {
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
        // Reading and clearing in one locked step keeps bits set during the pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // On a full refresh the labels come from string resources, including the toggle's label
        // through the same setInputName call. A pass triggered only by child bits skips this
        // block.
        if ((dirtyFlags & 0x20L) != 0) {
                this.assetItemName.setInputName(getRoot().getResources().getString(R.string.asset_name));
                this.assetScheduleAccount.setInputName(getRoot().getResources().getString(R.string.account));
                this.assetScheduleEndDate.setInputName(getRoot().getResources().getString(R.string.info_finish_date));
                this.assetScheduleIsCurrent.setInputName(getRoot().getResources().getString(R.string.is_current));
                this.assetScheduleStartDate.setInputName(getRoot().getResources().getString(R.string.info_start_date));
        }
        // The children are executed on every pass, regardless of which bits were set.
        executeBindingsOn(assetItemName);
        executeBindingsOn(assetScheduleAccount);
        executeBindingsOn(assetScheduleIsCurrent);
        executeBindingsOn(assetScheduleStartDate);
        executeBindingsOn(assetScheduleEndDate);
    }
}
