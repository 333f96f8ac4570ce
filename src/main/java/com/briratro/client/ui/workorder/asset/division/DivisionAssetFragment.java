/*
 * Asset list fragment that assigns a division-scoped presenter in onCreate, after the base
 * onCreate has run, replacing any presenter set there.
 */
package com.briratro.client.ui.workorder.asset.division;

import android.os.Bundle;

import com.briratro.client.ui.workorder.asset.AssetFragment;

public class DivisionAssetFragment extends AssetFragment {

    /**
     * Intent extra key marking that an asset create/edit screen was opened from the division list.
     */
    public final static String FROMDIVISION = "com.briratro.client.ui.workorder.asset.selection.division";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DivisionAssetPresenter(this);
    }
}
