/*
 * Binds the contact info layout by mapping its view tree into a 13-slot array, passing the slots
 * to the parent constructor and tracking pending work in a bit mask. The layout includes four
 * input_item_text child bindings, and each is registered as a contained binding. A change to any
 * child sets one bit through onFieldChange, while bit 0x10 stands for a full refresh and is set by
 * invalidateAll. executeBindings takes and clears the mask under the lock, writes the four label
 * strings only on a full refresh, then runs each child's bindings. Lifecycle owner and
 * pending-state checks are passed on to all four children.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberia.briratro.R;

public class ContactInfoViewBindingImpl extends ContactInfoViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 13 must match the slot count given to mapBindings. setIncludes(1, ...) says the
        // four includes sit inside the view in slot 1, the LinearLayout, and fill slots 2 to 5.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1,
                new String[] {"input_item_text", "input_item_text", "input_item_text", "input_item_text"},
                new int[] {2, 3, 4, 5},
                new int[] {R.layout.input_item_text, R.layout.input_item_text, R.layout.input_item_text,
                        R.layout.input_item_text});
        // Views that have IDs but no binding expressions get slots 6 to 12. For example, the
        // toolbar lands in bindings[7] and the constructor casts it to Toolbar.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contact_street_view, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.contact_profile_image, 8);
        sViewsWithIds.put(R.id.contact_info_name, 9);
        sViewsWithIds.put(R.id.contact_info_email, 10);
        sViewsWithIds.put(R.id.contact_info_description_text, 11);
        sViewsWithIds.put(R.id.contact_description, 12);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollView;
    @NonNull
    private final android.widget.LinearLayout linearLayout;
    /**
     * Starting at -1L sets every bit, so a binding counts as pending until the constructor's
     * invalidateAll narrows the mask to 0x10.
     */
    private long mDirtyFlags = -1L;

    public ContactInfoViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills the 13-slot array, and the slot numbers used below must
        // agree with sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ContactInfoViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the local field count, one observed field per included child, matching ids 0 to
        // 3 in onFieldChange. Arguments follow the parent constructor's order, not slot order, so
        // slot 5 comes first as contactAccount.
        super(bindingComponent, root, 4
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[5]
            , (android.widget.EditText) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[3]
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (com.priberia.briratro.databinding.InputItemTextBinding) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            );
        // Registering the children makes their changes reach onFieldChange and lets this binding
        // drive their rebinds.
        setContainedBinding(this.contactAccount);
        setContainedBinding(this.contactMobilePhone);
        setContainedBinding(this.contactOfficePhone);
        setContainedBinding(this.contactTitle);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        // Tags are cleared once each view is held in a field.
        this.scrollView.setTag(null);
        this.linearLayout = (android.widget.LinearLayout) bindings[1];
        this.linearLayout.setTag(null);
        // Stores this binding on the root view so a later bind on the same view can find it.
        setRootTag(root);
        // Called last, so the first executeBindings pass sees 0x10 and writes every label.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, so any pending child bits are dropped, since
                // 0x10 already forces a full pass.
                mDirtyFlags = 0x10L;
        }
        contactTitle.invalidateAll();
        contactMobilePhone.invalidateAll();
        contactOfficePhone.invalidateAll();
        contactAccount.invalidateAll();
        // Schedules executeBindings instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The own mask is checked under the lock, and the children are checked outside it. The
            // first pending one ends the search with true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contactTitle.hasPendingBindings()) {
            return true;
        }
        if (contactMobilePhone.hasPendingBindings()) {
            return true;
        }
        if (contactOfficePhone.hasPendingBindings()) {
            return true;
        }
        if (contactAccount.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        contactTitle.setLifecycleOwner(lifecycleOwner);
        contactMobilePhone.setLifecycleOwner(lifecycleOwner);
        contactOfficePhone.setLifecycleOwner(lifecycleOwner);
        contactAccount.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the order in which the children are observed: 0 account, 1 office
        // phone, 2 title, 3 mobile phone. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeContactAccount((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
            case 1 :
                return onChangeContactOfficePhone((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
            case 2 :
                return onChangeContactTitle((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
            case 3 :
                return onChangeContactMobilePhone((com.priberia.briratro.databinding.InputItemTextBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContactAccount(com.priberia.briratro.databinding.InputItemTextBinding ContactAccount, int fieldId) {
        // Only fieldId 0, a change to the child as a whole, marks this binding dirty. Other field
        // ids are reported as not handled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContactOfficePhone(com.priberia.briratro.databinding.InputItemTextBinding ContactOfficePhone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContactTitle(com.priberia.briratro.databinding.InputItemTextBinding ContactTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContactMobilePhone(com.priberia.briratro.databinding.InputItemTextBinding ContactMobilePhone, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the mask inside one lock means that changes arriving during
            // this pass set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After invalidateAll, dirtyFlags is 0x10, so the labels are set. If only 0x1 came from
        // onChangeContactAccount, the labels are skipped and only the children run.
        if ((dirtyFlags & 0x10L) != 0) {
                this.contactAccount.setInputName(getRoot().getResources().getString(R.string.contact_info_account));
                this.contactMobilePhone.setInputName(getRoot().getResources().getString(R.string.contact_info_mobile_phone));
                this.contactOfficePhone.setInputName(getRoot().getResources().getString(R.string.contact_info_office_phone));
                this.contactTitle.setInputName(getRoot().getResources().getString(R.string.contact_info_title));
        }
        // The children run on every pass, whatever the flags, and after any labels have been
        // handed to them.
        executeBindingsOn(contactTitle);
        executeBindingsOn(contactMobilePhone);
        executeBindingsOn(contactOfficePhone);
        executeBindingsOn(contactAccount);
    }
}
