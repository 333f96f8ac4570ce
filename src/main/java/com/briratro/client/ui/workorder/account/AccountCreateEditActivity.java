/*
 * Decides whether leaving the account create/edit screen should prompt with an exit dialog, and
 * supplies the form fragment. The answer combines the launch extras, a field-permission check and
 * the fragment's additional-info list.
 */
package com.briratro.client.ui.workorder.account;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.CreateEditActivity;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.util.List;

public class AccountCreateEditActivity extends CreateEditActivity {

    protected boolean showExitDialog() {
        // The launching intent must carry extras, because getBoolean is called on the result
        // without a null check.
        Bundle args = getIntent().getExtras();
        FieldPermissionSupport fieldPermissionSupport = FieldPermissionSupport.getFieldPermissionSupportService();
        boolean canEdit = args.getBoolean("com.briratro.client.ui.workorder.canedit");
        boolean canAddAccount = fieldPermissionSupport.getVisibility(this,
                "Account", "_ADD_",
                0) == 6;
        RecyclerView recyclerView = ((AccountCreateEditFragment)createEditFragment).getRecyclerView();
        AdditionalInfoAdapter adapter = (AdditionalInfoAdapter)recyclerView.getAdapter();
        List<AdditionalInfoAdapter.ItemInstanceProperty> objects = null;

        if (adapter != null) {
            objects = adapter.getObjects();
        }

        // If canEdit is false, the result is false. If canEdit is true and the visibility is not
        // 6, the result is true only when the adapter holds at least one item; a null adapter
        // counts as empty.
        return canEdit && (canAddAccount || (objects != null && !objects.isEmpty()));
    }

    /**
     * Create the fragment to hold the AccountCreateEditActivity's view.
     * @return {@link AccountCreateEditFragment}
     */
    protected AccountCreateEditFragment createFragment() {
        return new AccountCreateEditFragment();
    }
}
