/*
 * Wires the add-timeblock screen. The constructor maps the ScrollView root, the info LinearLayout,
 * the expandable list and five included text-input layouts into an eight-slot array. It then
 * registers those five inner bindings as children and schedules a first pass. During a pass,
 * executeBindings fills each child's input name from string resources when the constant flag is
 * set, then runs each child's own pending bindings. invalidateAll, hasPendingBindings and
 * setLifecycleOwner all reach the same five children, so the outer binding and its includes are
 * refreshed, queried and tied to a lifecycle together. A lock on this instance guards the dirty
 * bits those methods share.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberia.briratro.BR;
import com.priberia.briratro.R;

public class AddTimeblockBindingImpl extends AddTimeblockBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the info LinearLayout, hosts five input_item_text includes in slots 2 to 6. The
        // include order decides which binding sits in each slot. The constructor's casts show that
        // slot 2 is the field-worker input and slot 6 the finish date.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"input_item_text", "input_item_text", "input_item_text", "input_item_text", "input_item_text"},
            new int[] {2, 3, 4, 5, 6},
            new int[] {com.priberia.briratro.R.layout.input_item_text, com.priberia.briratro.R.layout.input_item_text, com.priberia.briratro.R.layout.input_item_text, com.priberia.briratro.R.layout.input_item_text, com.priberia.briratro.R.layout.input_item_text});
        sViewsWithIds = new android.util.SparseIntArray();
        // The list is the only plain id-tagged view and takes the last slot, 7. Slot 0 is the root
        // ScrollView.
        sViewsWithIds.put(R.id.instance_container, 7);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public AddTimeblockBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AddTimeblockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observed local fields, one per include, which matches cases 0 to 4 of
        // onFieldChange. The arguments follow the base constructor's order, not slot order, so the
        // slots are read out of sequence.
        super(bindingComponent, root, 5
            , (com.briratro.client.widget.NoScrollExpandableListview) bindings[7]
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[4]
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[2]
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[5]
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Making each include a contained binding links it to this one, so a rebind the include
        // requests goes through this binding's pass.
        setContainedBinding(this.timeBlockActivityContainer);
        setContainedBinding(this.timeBlockFieldworkerContainer);
        setContainedBinding(this.timeBlockFinishDateContainer);
        this.timeBlockInfoContainer.setTag(null);
        setContainedBinding(this.timeBlockStartDateContainer);
        setContainedBinding(this.timeBlockStatusContainer);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment, not an OR. Any pending bits from 0x1 to 0x10 are
                // dropped, because the 0x20 bit alone makes the next pass reread every input name.
                mDirtyFlags = 0x20L;
        }
        // Each child is invalidated too, so the coming pass rebinds the children's own views, not
        // just the names pushed into them.
        timeBlockFieldworkerContainer.invalidateAll();
        timeBlockStatusContainer.invalidateAll();
        timeBlockActivityContainer.invalidateAll();
        timeBlockStartDateContainer.invalidateAll();
        timeBlockFinishDateContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own flags first, then each child in turn, and returns at the first
        // one with pending work. It returns false only when all six are clean.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (timeBlockFieldworkerContainer.hasPendingBindings()) {
            return true;
        }
        if (timeBlockStatusContainer.hasPendingBindings()) {
            return true;
        }
        if (timeBlockActivityContainer.hasPendingBindings()) {
            return true;
        }
        if (timeBlockStartDateContainer.hasPendingBindings()) {
            return true;
        }
        if (timeBlockFinishDateContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables, so the id and the value are ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is passed to all five includes so that anything they observe follows the same
        // lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        timeBlockFieldworkerContainer.setLifecycleOwner(lifecycleOwner);
        timeBlockStatusContainer.setLifecycleOwner(lifecycleOwner);
        timeBlockActivityContainer.setLifecycleOwner(lifecycleOwner);
        timeBlockStartDateContainer.setLifecycleOwner(lifecycleOwner);
        timeBlockFinishDateContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local field id routes to its include: 0 start date, 1 finish date, 2 activity, 3
        // field worker, 4 status. Any other id returns false, and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeTimeBlockStartDateContainer((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
            case 1 :
                return onChangeTimeBlockFinishDateContainer((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
            case 2 :
                return onChangeTimeBlockActivityContainer((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
            case 3 :
                return onChangeTimeBlockFieldworkerContainer((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
            case 4 :
                return onChangeTimeBlockStatusContainer((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTimeBlockStartDateContainer(com.priberia.briratro.databinding.InputItemTextBinding TimeBlockStartDateContainer, int fieldId) {
        // Only a whole-object change (BR._all) sets the start-date bit 0x1 and returns true so a
        // rebind follows. A change to a single field of the include returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTimeBlockFinishDateContainer(com.priberia.briratro.databinding.InputItemTextBinding TimeBlockFinishDateContainer, int fieldId) {
        // Same rule as the start-date handler, for the finish-date bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTimeBlockActivityContainer(com.priberia.briratro.databinding.InputItemTextBinding TimeBlockActivityContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTimeBlockFieldworkerContainer(com.priberia.briratro.databinding.InputItemTextBinding TimeBlockFieldworkerContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTimeBlockStatusContainer(com.priberia.briratro.databinding.InputItemTextBinding TimeBlockStatusContainer, int fieldId) {
        // Same rule again, for the status bit 0x10. As the tests in executeBindings show, a pass
        // only reads 0x20, so these bits alone reload no names.
        if (fieldId == BR._all) {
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
            // The flags are copied and cleared under the lock. A change that arrives while views
            // are updating then sets fresh bits for a later pass instead of being wiped when this
            // pass ends.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String timeBlockActivityContainerAndroidStringInputStringActivity = null;
        java.lang.String timeBlockFieldworkerContainerAndroidStringInputStringFieldWorker = null;
        java.lang.String timeBlockFinishDateContainerAndroidStringInputStringInfoFinishDate = null;
        java.lang.String timeBlockStartDateContainerAndroidStringInputStringInfoStartDate = null;
        java.lang.String timeBlockStatusContainerAndroidStringInputStringInfoStatus = null;

        // Only the constant flag 0x20 triggers the resource reads. Example: after the constructor
        // the flags are 0x20, so all five names load. If only the status include later reports a
        // change, the flags are 0x10, and 0x10 & 0x20 is 0, so no string is reread and only the
        // child passes below run.
        if ((dirtyFlags & 0x20L) != 0) {



                // Without a root view the name stays null, and null is what the include receives
                // below.
                if (getRoot() != null) {
                    // read timeBlockActivityContainer.inputName
                    timeBlockActivityContainerAndroidStringInputStringActivity = getRoot().getResources().getString(R.string.activity);
                }
                if (getRoot() != null) {
                    // read timeBlockFieldworkerContainer.inputName
                    timeBlockFieldworkerContainerAndroidStringInputStringFieldWorker = getRoot().getResources().getString(R.string.fieldWorker);
                }
                if (getRoot() != null) {
                    // read timeBlockFinishDateContainer.inputName
                    timeBlockFinishDateContainerAndroidStringInputStringInfoFinishDate = getRoot().getResources().getString(R.string.info_finish_date);
                }
                if (getRoot() != null) {
                    // read timeBlockStartDateContainer.inputName
                    timeBlockStartDateContainerAndroidStringInputStringInfoStartDate = getRoot().getResources().getString(R.string.info_start_date);
                }
                if (getRoot() != null) {
                    // read timeBlockStatusContainer.inputName
                    timeBlockStatusContainerAndroidStringInputStringInfoStatus = getRoot().getResources().getString(R.string.info_status);
                }
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The names go into the includes before the includes' passes run, so each child binds
            // its label in this same pass.
            this.timeBlockActivityContainer.setInputName(timeBlockActivityContainerAndroidStringInputStringActivity);
            this.timeBlockFieldworkerContainer.setInputName(timeBlockFieldworkerContainerAndroidStringInputStringFieldWorker);
            this.timeBlockFinishDateContainer.setInputName(timeBlockFinishDateContainerAndroidStringInputStringInfoFinishDate);
            this.timeBlockStartDateContainer.setInputName(timeBlockStartDateContainerAndroidStringInputStringInfoStartDate);
            this.timeBlockStatusContainer.setInputName(timeBlockStatusContainerAndroidStringInputStringInfoStatus);
        }
        // Runs each include's pending bindings now, in the same order as invalidateAll, instead of
        // waiting for the includes to schedule their own passes.
        executeBindingsOn(timeBlockFieldworkerContainer);
        executeBindingsOn(timeBlockStatusContainer);
        executeBindingsOn(timeBlockActivityContainer);
        executeBindingsOn(timeBlockStartDateContainer);
        executeBindingsOn(timeBlockFinishDateContainer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): timeBlockStartDateContainer
        flag 1 (0x2L): timeBlockFinishDateContainer
        flag 2 (0x4L): timeBlockActivityContainer
        flag 3 (0x8L): timeBlockFieldworkerContainer
        flag 4 (0x10L): timeBlockStatusContainer
        flag 5 (0x20L): null
    flag mapping end*/
}
