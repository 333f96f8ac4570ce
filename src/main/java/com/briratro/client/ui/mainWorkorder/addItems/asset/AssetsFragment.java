/*
 * Asset tab of the add-items screen: it builds a bare ListView and hands every user action to an
 * AssetsFragmentPresenter created in onCreate, which runs before onCreateView, so the presenter
 * exists before any callback. Barcode results add an asset by UPC, the add-asset menu opens a
 * bottom sheet of location options whose choice opens the create-asset screen, and a long press
 * opens the row's asset for editing. Plain item clicks go to the listener this fragment inherits
 * from AddItemsFragment.
 */
package com.briratro.client.ui.mainWorkorder.addItems.asset;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briratro.client.barcode.IntentIntegrator;
import com.briratro.client.barcode.IntentResult;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsFragment;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.priberia.briratro.R;

public class AssetsFragment extends AddItemsFragment implements
        AdapterView.OnItemLongClickListener, BottomSheetOptionDialog.BottomSheetOptionDialogListener {

    /**
     * Action code given to the bottom sheet and checked in onOptionSelect, so only choices from
     * the create-asset sheet reach onCreateNewAsset.
     */
    public static final int REQUEST_CREATE_ASSET = 1;

    @Override
    public String getFragmentId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AssetsFragmentPresenter(this);
        mFirebaseAnalytics.logEvent("add_item_asset_page", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        return listView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Remove sort and favourite options
        menu.removeItem(R.id.sort_materials_menu);
        menu.removeItem(R.id.favourite_menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // Only a non-null scan result is forwarded; its contents may still be null, which the
        // presenter checks.
        if (result != null) {
            String contents = result.getContents();
            ((AssetsFragmentPresenter) presenter).addAssetUsedFromUpc(contents);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_asset_menu) {
            ((AssetsFragmentPresenter) presenter).onCreateAssetOptionDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionSelect(String tag, int option, Bundle bundle, int action) {
        if (action == REQUEST_CREATE_ASSET) {
            ((AssetsFragmentPresenter) presenter)
                    .onCreateNewAsset(option, null);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ((AssetsFragmentPresenter) presenter).onAssetEdit(listView, position);
        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }
}
