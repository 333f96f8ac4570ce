/*
 * Hosts the material inventory edit screen in the shared create-edit host and asks that host to
 * show its exit dialog.
 */
package com.briratro.client.ui.inventory.edit.materials;

import com.briratro.client.ui.CreateEditActivity;

public class MaterialInventoryEditActivity extends CreateEditActivity {

    @Override
    protected MaterialInventoryEditFragment createFragment() {
        return new MaterialInventoryEditFragment();
    }

    @Override
    protected boolean showExitDialog() {
        return true;
    }
}
