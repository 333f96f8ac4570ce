/*
 * Hosts the inventory asset edit screen by giving its fragment to the shared create-edit host,
 * with the exit dialog turned off.
 */
package com.briratro.client.ui.inventory.edit.assets;

import com.briratro.client.ui.CreateEditActivity;

public class InventoryAssetEditActivity extends CreateEditActivity {

    @Override
    protected InventoryAssetEditFragment createFragment() {
        return new InventoryAssetEditFragment();
    }

    @Override
    protected boolean showExitDialog() {
        return false;
    }
}
