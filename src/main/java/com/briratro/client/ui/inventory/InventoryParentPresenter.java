/*
 * Receives scanned barcodes and passes each non-null one to the inventory screen's search box,
 * where the text change then filters the tabs.
 */
package com.briratro.client.ui.inventory;

import com.briratro.util.BarcodeReceiver;

public class InventoryParentPresenter implements BarcodeReceiver.HasBarcodeReceiver {

    private final InventoryParentFragment view;

    public InventoryParentPresenter(InventoryParentFragment view) {
        this.view = view;
    }

    @Override
    public void doBarcodeSuccess(String barcode) {
        if (barcode != null) {
            view.setSearchViewText(barcode);
        }
    }
}
