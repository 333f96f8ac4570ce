/*
 * Asset list screen that swaps in a FieldworkerAssetPresenter once base creation has run, so the
 * list's filtering and its create/edit intent follow that presenter.
 */
package com.briratro.client.ui.workorder.asset.fieldworker;

import android.os.Bundle;

import com.briratro.client.ui.workorder.asset.AssetFragment;

public class FieldworkerAssetFragment extends AssetFragment
{
    /**
     * Intent extra key that FieldworkerAssetPresenter sets to true on the create/edit asset
     * intent.
     */
    public static final String FROMFIELDWORKER = "com.briratro.client.ui.workorder.asset.selection.fieldworker";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        presenter = new FieldworkerAssetPresenter(this);
    }
}
