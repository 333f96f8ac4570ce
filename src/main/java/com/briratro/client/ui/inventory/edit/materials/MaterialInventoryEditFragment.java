/*
 * A form for adding a quantity of material to one material inventory from a chosen source. The
 * source field takes no typing. Clicks on it and on the save button both reach onClick, which
 * forwards them to the presenter's onSourceSelect or save. The presenter reads the two text fields
 * through the View getters, and on each resume it fills the source field with the name of the last
 * saved source.
 */
package com.briratro.client.ui.inventory.edit.materials;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.briratro.client.ui.workorder.iteminstance.ItemFragment;
import com.priberia.briratro.R;

public class MaterialInventoryEditFragment extends ItemFragment
        implements MaterialInventoryEditPresenter.View, View.OnClickListener {
    public static final int REQUEST_CODE = 10003;
    private TextInputEditText sourceView;
    private TextInputEditText addToQuantityView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics event, logged once per onCreate.
        mFirebaseAnalytics.logEvent("edit_material_inventory", null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.material_inventory_info, container, false);

        // Both fields are kept so the presenter can read and set them after the layout is
        // inflated.
        sourceView = view.findViewById(R.id.source_material_inventory);
        addToQuantityView = view.findViewById(R.id.add_to_quantity_material_inventory);
        FloatingActionButton saveButton = view.findViewById(R.id.save_material_inventory_action);

        // The source is picked from a dialog, not typed
        sourceView.setInputType(InputType.TYPE_NULL);
        // The fragment handles both clicks itself and tells them apart by view id in onClick.
        sourceView.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        return view;
    }

    /**
     * Runs on every resume, so the source name is also redisplayed after a selection activity
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MaterialInventoryEditPresenter) presenter).retrieve();
    }

    @Override
    public String getTitle() {
        return ((MaterialInventoryEditPresenter) presenter).getTitle();
    }

    /**
     * Clicks from any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.source_material_inventory) {
            ((MaterialInventoryEditPresenter) presenter).onSourceSelect();
        } else if (id == R.id.save_material_inventory_action) {
            ((MaterialInventoryEditPresenter) presenter).save();
        }
    }

    @Override
    public TextInputEditText getSourceView() {
        return sourceView;
    }

    @Override
    public TextInputEditText getAddToQuantityView() {
        return addToQuantityView;
    }

    @Override
    protected MaterialInventoryEditPresenter createPresenter() {
        return new MaterialInventoryEditPresenter(this);
    }

    /**
     * This screen has no work-order receiver, fragment id or tab icon, so these methods return
     * null and zero.
     */
    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return null;
    }

    @Override
    public String getFragmentId() {
        return null;
    }

    @Override
    public int getTabIconResource() {
        return 0;
    }
}
