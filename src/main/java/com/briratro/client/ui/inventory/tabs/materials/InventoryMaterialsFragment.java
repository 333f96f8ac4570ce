/*
 * Materials tab: gives the shared list fragment an InventoryMaterialsPresenter before the base
 * class inflates the list layout.
 */
package com.briratro.client.ui.inventory.tabs.materials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briratro.client.ui.inventory.tabs.InventoryChildFragment;

public class InventoryMaterialsFragment extends InventoryChildFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created anew on each view creation, so the stored search text and filter reset to null.
        this.presenter = new InventoryMaterialsPresenter(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
