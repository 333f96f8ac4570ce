/*
 * Asset list variant that uses OtherAssetPresenter and offers no creation: once the base view is
 * built, its floating action button is hidden and the click handler is left empty, so the screen
 * only lists and searches assets.
 */
package com.briratro.client.ui.workorder.asset.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.briratro.client.ui.workorder.asset.AssetFragment;
import com.priberia.briratro.R;

public class OtherAssetFragment extends AssetFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        presenter = new OtherAssetPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The base layout is inflated first because the button is looked up inside the root it
        // returns.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Assets of other locations cannot be created from here
        FloatingActionButton fab =
                (FloatingActionButton) root.findViewById(R.id.action_general_recyclerview_button);

        fab.setVisibility(View.GONE);

        return root;
    }

    /**
     * Left empty so a click reaching this fragment starts no action.
     */
    @Override
    public void onClick(View view)
    {}
}
