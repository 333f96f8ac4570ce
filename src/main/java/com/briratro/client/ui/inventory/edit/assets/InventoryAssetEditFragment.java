/*
 * Shows one inventory asset's serial number, UPC code, MAC address and current location, and lets
 * the user move the asset to a new destination. On each resume the InventoryAssetEditPresenter
 * fills these fields through the setters here. Tapping the destination row opens a bottom sheet of
 * destination types, and the chosen index goes back to the presenter, which starts a search
 * activity. While the presenter pushes a move to the server, startLoading hides the form behind a
 * progress indicator and finishLoading shows it again.
 */
package com.briratro.client.ui.inventory.edit.assets;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briratro.client.ui.workorder.iteminstance.ItemFragment;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.InventoryAssetInfoBinding;

public class InventoryAssetEditFragment extends ItemFragment
        implements BottomSheetOptionDialog.BottomSheetOptionDialogListener {
    public static final int REQUEST_CODE = 10010;
    /**
     * Also used as the analytics event name, logged once per onCreate.
     */
    public static final String EDIT_INVENTORY_ASSET = "edit_inventory_asset";
    /**
     * Built on the first tap and reused after that, so the option array is read from resources
     * only once.
     */
    private BottomSheetOptionDialog dialog;
    /**
     * Set in onCreateView; every setter and loading toggle below dereferences it, so none of them
     * may run before the view exists.
     */
    private InventoryAssetInfoBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics.logEvent(EDIT_INVENTORY_ASSET, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = InventoryAssetInfoBinding.inflate(getLayoutInflater());

        binding.destination.value.setTextColor(getResources().getColor(R.color.light_blue));
        // The whole destination row opens the destination choices, not just its value text.
        binding.destination.getRoot().setOnClickListener(view -> selectDestination());
        return binding.getRoot();
    }

    /**
     * Refills the fields on every resume, including when a destination search activity returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((InventoryAssetEditPresenter) presenter).retrieve();
    }

    @Override
    public String getTitle() {
        return ((InventoryAssetEditPresenter) presenter).getTitle();
    }

    private void selectDestination() {
        if (dialog == null) {
            String[] options = getResources().getStringArray(R.array.asset_destination_options);
            dialog = BottomSheetOptionDialogPresenter
                    .createDialog(options, getString(R.string.asset_destination_title),
                            null, false, InventoryAssetEditPresenter.DIVISION_INDEX,
                            this);
        }
        dialog.show(getParentFragmentManager(), "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
    }

    @NonNull
    @Override
    protected InventoryAssetEditPresenter createPresenter() {
        return new InventoryAssetEditPresenter(this);
    }

    /**
     * Only the index is used: it is matched against the presenter's ACCOUNT_INDEX, DIVISION_INDEX
     * and FIELDWORKER_INDEX, so the option array order must follow those values; the option text,
     * args and request code are ignored.
     */
    @Override
    public void onOptionSelect(String option, int index, Bundle args, int requestCode) {
        ((InventoryAssetEditPresenter) presenter).launchDestinationSelection(index);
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

    public void setSerialNumber(String serialNumber) {
        binding.serialNumber.value.setText(serialNumber);
    }

    public void setUPCCode(String UPCCode) {
        binding.upcCode.value.setText(UPCCode);
    }

    public void setMacAddress(String macAddress) {
        binding.macAddress.value.setText(macAddress);
    }

    public void setCurrentLocation(String location) {
        binding.currentLocation.value.setText(location);
    }

    /**
     * Called by the presenter when a push ends, whether it succeeded or failed.
     */
    void finishLoading() {
        binding.loadingProgress.hide();
        binding.layoutContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the form behind the progress indicator for as long as a push runs.
     */
    void startLoading() {
        binding.loadingProgress.show();
        binding.layoutContainer.setVisibility(View.GONE);
    }
}
