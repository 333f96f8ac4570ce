/*
 * Hosts the list of assets used on a work order as a plain RecyclerView and wires its menu, search
 * and barcode scanning to AssetUsedPresenter. The presenter is created in onCreate and shared with
 * the superclass. filterAssetUsed reloads the list on resume, on search changes, when the search
 * collapses and on every broadcast the receiver gets. The receiver is registered from onResume to
 * onPause. Barcode scans pass a camera permission check, then IntentIntegrator, and the scanned
 * text goes to addAssetUsedFromUpc.
 */
package com.briratro.client.ui.workorder.asset.used;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.barcode.IntentIntegrator;
import com.briratro.client.barcode.IntentResult;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsFragment;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;

public class AssetUsedFragment extends AddItemsFragment implements SearchView.OnQueryTextListener, AssetUsedPresenter.View, MenuItem.OnActionExpandListener {

    public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.asset.used";
    public static final String FRAGMENTTAB = "com.briratro.client.ui.workorder.asset.used.tab";
    public static final String BROADCAST = "com.briratro.client.ui.workorder.asset.used.refresh";

    private AssetUsedPresenter presenter;
    private RecyclerView recyclerView;
    /**
     * Null when no search is active; otherwise the query wrapped in % signs.
     */
    private String filterText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Assigned to both the superclass field and this one, so AddItemsFragment code and this
        // class work with the same presenter.
        super.presenter = this.presenter = new AssetUsedPresenter(this);
        mFirebaseAnalytics.logEvent("asset_used_page", null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The view is built in code as a bare RecyclerView with a vertical LinearLayoutManager,
        // with no layout file.
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, then listens for sync broadcasts and this fragment's own
        // BROADCAST. onPause unregisters the same receiver, so the two must stay paired.
        presenter.filterAssetUsed();
        Context context = getActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.briratro.client.sync.broadcast");
        intentFilter.addAction(BROADCAST);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.asset_used_menu, menu);

        MenuItem searchAssetMenu = menu.findItem(R.id.search_asset_used_menu);
        searchAssetMenu.setOnActionExpandListener(this);

        SearchView searchView = (SearchView) searchAssetMenu.getActionView();
        searchView.setOnQueryTextListener(this);

        MenuItem barcodeMenu = menu.findItem(R.id.barcode_asset_used_menu);
        MenuItem addAssetMenu = menu.findItem(R.id.add_asset_used_menu);

        Bundle bundle = getArguments();
        // getBoolean gives false when the key is absent, so without edit rights the barcode and
        // add items are hidden.
        boolean canEdit = bundle.getBoolean("com.briratro.client.ui.workorder.canedit");
        barcodeMenu.setVisible(canEdit);
        addAssetMenu.setVisible(canEdit);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Context context = getActivity();
        if (id == R.id.barcode_asset_used_menu) {
            // The scan starts here only when getPermission returns true.
            // onRequestPermissionsResult starts it for request code 11 after a grant.
            if (BriraTroUtils.getPermission(context, this, true, 11, Manifest.permission.CAMERA)) {
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.initiateScan();
            }
        } else if (id == R.id.add_asset_used_menu) {
            presenter.onAddAsset();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        FragmentActivity activity = getActivity();
        // Walks the parallel permissions and grantResults arrays. Only CAMERA is acted on, and a
        // denial shows the toast whatever the request code.
        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            if (Manifest.permission.CAMERA.equals(permission)) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 11) {
                        IntentIntegrator integrator = new IntentIntegrator(this);
                        integrator.initiateScan();
                    }
                } else {
                    Toast.makeText(activity, "Camera permission required to use barcode scanner.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-null result means the activity result belonged to the scanner, and its contents go
        // to the presenter. Any other result goes to onCopySave, but only when it returned
        // RESULT_OK.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String barcode = result.getContents();
            presenter.addAssetUsedFromUpc(barcode);
        } else {
            if (resultCode == Activity.RESULT_OK) {
                presenter.onCopySave(requestCode, data);
            }
        }
    }

    public int getTabIconResource() {
        return R.mipmap.ic_web_asset_black_36dp;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs on every text change, not only on submit.
        return onQueryTextSubmit(newText);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query != null && !query.isEmpty()) {
            // Wrapped in % for a LIKE substring match, so "pump" becomes "%pump%". An empty query
            // returns false and clears the filter, as collapsing the search does.
            filterText = "%" + query + "%";
            presenter.filterAssetUsed();
            return true;
        } else {
            // Reloads only if a filter was active, so repeated empty queries do not refresh the
            // list each time.
            if (filterText != null) {
                filterText = null;
                presenter.filterAssetUsed();
            }
            return false;
        }
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing the search always clears the filter and reloads; returning true lets the
        // collapse go ahead.
        filterText = null;
        presenter.filterAssetUsed();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search view expand.
        return true;
    }

    /**
     * Exposes the same receiver instance that onResume registers.
     */
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return receiver;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public String getFilterText() {
        return filterText;
    }

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast reloads the list. The work order updated action is not in the filter
            // added in onResume, so it arrives only if the receiver is registered with that action
            // elsewhere. The menu is then rebuilt so canEdit is read again.
            presenter.filterAssetUsed();

            if (intent.getAction().equals("com.briratro.client.ui.workorder.updated.broadcast")) {
                getActivity().invalidateOptionsMenu();
            }
        }
    };
}
