/*
 * Asset tab: gives the shared list fragment an InventoryAssetsPresenter before the base class
 * builds the views.
 */
package com.briratro.client.ui.inventory.tabs.assets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briratro.client.ui.inventory.tabs.InventoryChildFragment;

public class InventoryAssetsFragment extends InventoryChildFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is made each time the view is created, so its stored search text and
        // filter start as null again.
        this.presenter = new InventoryAssetsPresenter(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
