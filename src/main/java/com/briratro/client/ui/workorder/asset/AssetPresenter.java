/*
 * Holds only a reference to the AssetActivity that creates it.
 */
package com.briratro.client.ui.workorder.asset;

public class AssetPresenter {

    private final AssetActivity view;

    public AssetPresenter(AssetActivity view) {
        this.view = view;
    }
}
