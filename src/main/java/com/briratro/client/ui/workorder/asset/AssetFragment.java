/*
 * Abstract base for each asset page: a RecyclerView with an add button, a search menu item, and a
 * local broadcast receiver. It keeps the search filter and the RecyclerView, and the presenter
 * reads both through AssetFragmentPresenter.View. Subclasses must assign presenter before
 * onResume, because resume, broadcasts, search changes and search collapse all call
 * presenter.retrieve(). The add button starts the create screen for a result, and a returned asset
 * goes to presenter.onAssetAdd.
 */
package com.briratro.client.ui.workorder.asset;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.briratro.server.model.asset.Asset;
import com.priberia.briratro.R;

public abstract class AssetFragment extends Fragment implements
        SearchView.OnQueryTextListener,
        MenuItem.OnActionExpandListener,
        AssetFragmentPresenter.View,
        View.OnClickListener {

    /**
     * Not assigned here; each subclass supplies it.
     */
    protected AssetFragmentPresenter presenter;

    /**
     * Null means no search filter. Otherwise it holds the query wrapped in percent signs for the
     * SQL LIKE clauses.
     */
    private String filterText;
    protected RecyclerView recyclerView;
    /**
     * Any action this receiver is registered for reloads the list from the database.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.retrieve();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FragmentActivity activity = getActivity();
        View view = inflater.inflate(R.layout.recyclerview_action_button, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView = (RecyclerView) view.findViewById(R.id.action_general_recyclerview);
        recyclerView.setLayoutManager(layoutManager);

        FloatingActionButton button = (FloatingActionButton) view.findViewById(R.id.action_general_recyclerview_button);
        button.setImageResource(R.mipmap.ic_add_black_36dp);
        button.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on each resume keeps the list current after returning from the edit screen,
        // which is started without a result.
        presenter.retrieve();

        IntentFilter filter = new IntentFilter();

        filter.addAction(AssetActivity.BROADCAST);
        // A sync broadcast also reloads the list, alongside the screen's own refresh action.
        filter.addAction("com.briratro.client.sync.broadcast");

        FragmentActivity activity = getActivity();

        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,  filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();

        if (activity != null) {
            // Pairs with the registration in onResume, so a paused page neither gets broadcasts
            // nor queries.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.asset_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.asset_search_menu);
        // The expand listener is what lets collapsing the search item clear the filter.
        searchItem.setOnActionExpandListener(this);

        SearchView searchView = (SearchView)searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
    }
    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        Intent intent = presenter.makeCreateEditAssetIntent();
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with request code 10000.
        startActivityForResult(intent, 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The created asset is added to the work order as a row tap would add it.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            presenter.onAssetAdd(data.getParcelableExtra(Asset.class.getName()), -1);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // An empty query returns false and leaves filterText as it was, so deleting the text keeps
        // the last filter until the search item is collapsed.
        if (query == null || query.isEmpty()) {
            return false;
        }

        // For example, the query "pump" becomes "%pump%", which matches any name, MAC address,
        // serial, UPC or SKU containing "pump".
        this.filterText = '%' + query + '%';
        presenter.retrieve();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke runs a new query with the text typed so far.
        return onQueryTextSubmit(newText);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // A null filter makes retrieve leave out the search clause and its five arguments.
        this.filterText = null;
        presenter.retrieve();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search item expand.
        return true;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public String getFilterText() {
        return this.filterText;
    }
}
