/*
 * Binds the inflated edit_used_asset view tree to typed fields and keeps four nested bindings in
 * step with it: three associated_item_section copies and one attachment_layout. The constructor
 * maps the tree into a 12-slot array, passes the slots to the superclass, links the nested
 * bindings and calls invalidateAll. invalidateAll sets bit 0x10 in mDirtyFlags and requests a
 * rebind. executeBindings then reads and clears mDirtyFlags, writes fixed string resources into
 * the nested bindings as titles only when 0x10 is set, and on every pass runs each nested
 * binding's own pending work. A nested binding's change notification only sets that binding's bit.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberia.briratro.BR;
import com.priberia.briratro.R;

public class EditUsedAssetBindingImpl extends EditUsedAssetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array holds 12 slots, the same count passed to mapBindings. The includes sit under
        // slot 1, the LinearLayout kept as mboundView1, and take slots 2, 3 and 4 for the three
        // associated_item_section copies and slot 5 for attachment_layout.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1, 
            new String[] {"associated_item_section", "associated_item_section", "associated_item_section", "attachment_layout"},
            new int[] {2, 3, 4, 5},
            new int[] {R.layout.associated_item_section,
                R.layout.associated_item_section,
                R.layout.associated_item_section,
                R.layout.attachment_layout});
        // Views that have ids but no expressions get slots 6 to 11. Each slot number must match
        // the cast applied to the same index in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loading_progress, 6);
        sViewsWithIds.put(R.id.scrollView, 7);
        sViewsWithIds.put(R.id.asset_title, 8);
        sViewsWithIds.put(R.id.asset_info, 9);
        sViewsWithIds.put(R.id.asset_details, 10);
        sViewsWithIds.put(R.id.asset_events, 11);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public EditUsedAssetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills an Object[12] using the two static tables. The filled
        // array is handed to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private EditUsedAssetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of locally observed fields, one per nested binding, and matches
        // localFieldIds 0 to 3 in onFieldChange. The argument order follows the superclass
        // constructor, not slot order: slot 10 is the second argument and slot 2 the eighth.
        super(bindingComponent, root, 4
            , (com.priberia.briratro.databinding.AttachmentLayoutBinding) bindings[5]
            , (com.briratro.client.widget.NoScrollExpandableListview) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (com.briratro.client.widget.NoScrollExpandableListview) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (com.priberia.briratro.databinding.AssociatedItemSectionBinding) bindings[4]
            , (com.priberia.briratro.databinding.AssociatedItemSectionBinding) bindings[3]
            , (com.priberia.briratro.databinding.AssociatedItemSectionBinding) bindings[2]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[6]
            , (androidx.core.widget.NestedScrollView) bindings[7]
            );
        // Links each of the four nested bindings to this binding as its container.
        setContainedBinding(this.assetAttachments);
        setContainedBinding(this.associatedMaterials);
        setContainedBinding(this.associatedService);
        setContainedBinding(this.childAsset);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that marked this view for mapping, so the view keeps no binding marker.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so that a later lookup on the same view finds it.
        setRootTag(root);
        // Runs only after every field is assigned, because invalidateAll calls straight into the
        // nested bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        childAsset.invalidateAll();
        associatedService.invalidateAll();
        associatedMaterials.invalidateAll();
        assetAttachments.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (childAsset.hasPendingBindings()) {
            return true;
        }
        if (associatedService.hasPendingBindings()) {
            return true;
        }
        if (associatedMaterials.hasPendingBindings()) {
            return true;
        }
        if (assetAttachments.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        childAsset.setLifecycleOwner(lifecycleOwner);
        associatedService.setLifecycleOwner(lifecycleOwner);
        associatedMaterials.setLifecycleOwner(lifecycleOwner);
        assetAttachments.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChildAsset((com.priberia.briratro.databinding.AssociatedItemSectionBinding) object, fieldId);
            case 1 :
                return onChangeAssociatedMaterials((com.priberia.briratro.databinding.AssociatedItemSectionBinding) object, fieldId);
            case 2 :
                return onChangeAssociatedService((com.priberia.briratro.databinding.AssociatedItemSectionBinding) object, fieldId);
            case 3 :
                return onChangeAssetAttachments((com.priberia.briratro.databinding.AttachmentLayoutBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId == BR._all sets bit 0x1 and returns true. Any other fieldId sets nothing and
     * returns false. The three handlers below follow the same pattern with bits 0x2, 0x4 and 0x8.
     */
    private boolean onChangeChildAsset(com.priberia.briratro.databinding.AssociatedItemSectionBinding ChildAsset, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAssociatedMaterials(com.priberia.briratro.databinding.AssociatedItemSectionBinding AssociatedMaterials, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAssociatedService(com.priberia.briratro.databinding.AssociatedItemSectionBinding AssociatedService, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAssetAttachments(com.priberia.briratro.databinding.AttachmentLayoutBinding AssetAttachments, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
            mDirtyFlags = 0;
        }
        // Only bit 0x10 triggers the title writes. For example, dirtyFlags 0x2 skips them and goes
        // straight to the nested bindings, while 0x10 or the initial all-ones value applies them.
        if ((dirtyFlags & 0x10L) != 0) {

            this.assetAttachments.setEmptyStateSubtitle(getRoot().getResources().getString(R.string.attachment_empty_state_subtitle));
            this.assetAttachments.setEmptyStateTitle(getRoot().getResources().getString(R.string.attachment_empty_state_title));
            this.assetAttachments.setTitle(getRoot().getResources().getString(R.string.attachments));
            this.associatedMaterials.setTitle(getRoot().getResources().getString(R.string.associated_materials));
            this.associatedService.setTitle(getRoot().getResources().getString(R.string.associated_service));
            this.childAsset.setTitle(getRoot().getResources().getString(R.string.child_asset));
        }
        // Runs whatever each nested binding has pending, whatever this binding's own flags were.
        executeBindingsOn(childAsset);
        executeBindingsOn(associatedService);
        executeBindingsOn(associatedMaterials);
        executeBindingsOn(assetAttachments);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): childAsset
        flag 1 (0x2L): associatedMaterials
        flag 2 (0x4L): associatedService
        flag 3 (0x8L): assetAttachments
        flag 4 (0x10L): null
    flag mapping end*/
}
