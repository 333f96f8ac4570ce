/*
 * Wraps the settings screen layout as a data binding. A static table assigns each included row
 * layout and each view with an id to a slot in a 14-entry array, and the constructor passes those
 * slots to the superclass fields. The four included info-row bindings are watched as local fields
 * 0 to 3, and a change in any of them sets one bit in mDirtyFlags. invalidateAll sets bit 0x10
 * instead. executeBindings takes and clears the flags under the object lock, sets icons and titles
 * on the rows only when 0x10 is set, and then runs every row's pending bindings; the lifecycle
 * owner and invalidation are passed on to all four rows as well.
 */
package com.priberia.briratro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SettingsViewBindingImpl extends SettingsViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 14 matches the slot count later given to mapBindings. Only slot 1 hosts
        // included layouts here.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // Four copies of the same row layout are placed under the view in slot 1, and their
        // bindings land in slots 2, 3, 4 and 5 in that order. Adding another row means changing
        // these arrays, the slot count and the constructor's casts together.
        sIncludes.setIncludes(1, 
            new String[] {"workorder_info_row", "workorder_info_row", "workorder_info_row", "workorder_info_row"},
            new int[] {2, 3, 4, 5},
            new int[] {com.priberia.briratro.R.layout.workorder_info_row, com.priberia.briratro.R.layout.workorder_info_row, com.priberia.briratro.R.layout.workorder_info_row, com.priberia.briratro.R.layout.workorder_info_row});
        // Views found by id take slots 6 to 13. Slots 0 and 1 have no entry here, and the
        // constructor resets their tags after mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.priberia.briratro.R.id.settings_account_header, 6);
        sViewsWithIds.put(com.priberia.briratro.R.id.settings_system_header, 7);
        sViewsWithIds.put(com.priberia.briratro.R.id.settings_system_container, 8);
        sViewsWithIds.put(com.priberia.briratro.R.id.sync_pdfs_images_wifi_only_message_container, 9);
        sViewsWithIds.put(com.priberia.briratro.R.id.settings_sync_pdfs_images_wifi_only, 10);
        sViewsWithIds.put(com.priberia.briratro.R.id.auto_sync_wifi_message_container, 11);
        sViewsWithIds.put(com.priberia.briratro.R.id.settings_auto_sync_wifi_only, 12);
        sViewsWithIds.put(com.priberia.briratro.R.id.settings_reset, 13);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    /**
     * mapBindings walks the view tree under root and fills a 14-element array using both static
     * tables. The private constructor then reads each slot by a fixed index.
     */
    public SettingsViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private SettingsViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of watched local fields, one per included row, matching cases 0 to 3
        // in onFieldChange and flag bits 0x1 to 0x8. Each cast assumes its slot holds exactly that
        // type, so a layout change that moves a view to another slot fails here with
        // ClassCastException.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (com.priberia.briratro.databinding.WorkorderInfoRowBinding) bindings[2]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[12]
            , (com.priberia.briratro.databinding.WorkorderInfoRowBinding) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (com.priberia.briratro.databinding.WorkorderInfoRowBinding) bindings[4]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (com.priberia.briratro.databinding.WorkorderInfoRowBinding) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            );
        // Slot 0 is the layout's root ScrollView, kept privately because no public field covers
        // it.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.settingsAccountContainer.setTag(null);
        // Registering each included row as a contained binding links it to this binding, so its
        // updates are driven from executeBindings below through executeBindingsOn.
        setContainedBinding(this.settingsAccountTab);
        setContainedBinding(this.settingsLogoutTab);
        setContainedBinding(this.settingsSupportPortalTab);
        setContainedBinding(this.settingsTutorialsTab);
        // Stores this binding on the root view so that a later lookup from that view finds it.
        setRootTag(root);
        // Called last, after every field is assigned. The field initializer's all-ones value is
        // replaced by 0x10, and a first pass is scheduled so that the icons and titles get set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are overwritten rather than ORed, so any row bits 0x1 to 0x8 already pending
        // are dropped. No data is lost, because executeBindings reruns every row whatever bits are
        // set.
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        settingsAccountTab.invalidateAll();
        settingsTutorialsTab.invalidateAll();
        settingsSupportPortalTab.invalidateAll();
        settingsLogoutTab.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true at the first sign of pending work: first this binding's own flags, then each
     * row in turn. It returns false only when all five checks are clear.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (settingsAccountTab.hasPendingBindings()) {
            return true;
        }
        if (settingsTutorialsTab.hasPendingBindings()) {
            return true;
        }
        if (settingsSupportPortalTab.hasPendingBindings()) {
            return true;
        }
        if (settingsLogoutTab.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Ignores both arguments and stores nothing, yet reports success for every variable id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is forwarded to each included row so that they observe against the same
        // lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        settingsAccountTab.setLifecycleOwner(lifecycleOwner);
        settingsTutorialsTab.setLifecycleOwner(lifecycleOwner);
        settingsSupportPortalTab.setLifecycleOwner(lifecycleOwner);
        settingsLogoutTab.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field ids map as 0 account, 1 logout, 2 tutorials, 3 support portal, which is a
     * different order from the flag comment's slot list. Any other id returns false, so no rebind
     * is requested. A true result tells the superclass to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettingsAccountTab((com.priberia.briratro.databinding.WorkorderInfoRowBinding) object, fieldId);
            case 1 :
                return onChangeSettingsLogoutTab((com.priberia.briratro.databinding.WorkorderInfoRowBinding) object, fieldId);
            case 2 :
                return onChangeSettingsTutorialsTab((com.priberia.briratro.databinding.WorkorderInfoRowBinding) object, fieldId);
            case 3 :
                return onChangeSettingsSupportPortalTab((com.priberia.briratro.databinding.WorkorderInfoRowBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 counts as a change. Any other field id of the row returns false and leaves
     * the flags untouched. For example, flags 0x0 become 0x1 after an account row change.
     */
    private boolean onChangeSettingsAccountTab(com.priberia.briratro.databinding.WorkorderInfoRowBinding SettingsAccountTab, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for the logout row, using bit 0x2. For example, flags 0x1 become 0x3.
     */
    private boolean onChangeSettingsLogoutTab(com.priberia.briratro.databinding.WorkorderInfoRowBinding SettingsLogoutTab, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for the tutorials row, using bit 0x4.
     */
    private boolean onChangeSettingsTutorialsTab(com.priberia.briratro.databinding.WorkorderInfoRowBinding SettingsTutorialsTab, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for the support portal row, using bit 0x8.
     */
    private boolean onChangeSettingsSupportPortalTab(com.priberia.briratro.databinding.WorkorderInfoRowBinding SettingsSupportPortalTab, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared together under the lock. A change that arrives during
        // this pass sets fresh bits and so triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only 0x10, set by invalidateAll, loads the drawables and strings. A pass with dirtyFlags
        // of 0x2 after a logout row change skips this block and only reruns the rows.
        if ((dirtyFlags & 0x10L) != 0) {
            settingsAccountTab.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.priberia.briratro.R.drawable.ic_person_primary));
            settingsAccountTab.setInfoTitle(getRoot().getResources().getString(com.priberia.briratro.R.string.info_account));
            settingsLogoutTab.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.priberia.briratro.R.drawable.ic_exit_primary));
            settingsLogoutTab.setInfoTitle(getRoot().getResources().getString(com.priberia.briratro.R.string.log_out));
            settingsSupportPortalTab.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.priberia.briratro.R.drawable.ic_search_white));
            settingsSupportPortalTab.setInfoTitle(getRoot().getResources().getString(com.priberia.briratro.R.string.support_portal));
            settingsTutorialsTab.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.priberia.briratro.R.drawable.ic_menu_book_primary));
            settingsTutorialsTab.setInfoTitle(getRoot().getResources().getString(com.priberia.briratro.R.string.tutorials));
        }
        // Runs each row's own pending bindings within this pass, so the icon and title values set
        // above reach the row views right away.
        executeBindingsOn(settingsAccountTab);
        executeBindingsOn(settingsTutorialsTab);
        executeBindingsOn(settingsSupportPortalTab);
        executeBindingsOn(settingsLogoutTab);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settingsAccountTab
        flag 1 (0x2L): settingsLogoutTab
        flag 2 (0x4L): settingsTutorialsTab
        flag 3 (0x8L): settingsSupportPortalTab
        flag 4 (0x10L): null
    flag mapping end*/
}
