/*
 * Lists the fieldworkers available to join a work order's team, grouped by division, and lets the
 * user narrow the list by a search box and a division spinner. The activity keeps the current
 * search pattern and division name in two fields and saves them across recreation. Every change to
 * either one goes to the presenter's retrieve, whose callback hands back a fresh adapter through
 * setListAdapter. Tapping a row's add image asks the presenter to add that fieldworker.
 * Pull-to-refresh asks the application to fetch fieldworkers, and a local broadcast then either
 * reloads the list or stops the refresh indicator.
 */
package com.briratro.client.ui.checkin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

import java.util.List;

public class AddFieldworkerActivity
    extends BriraTroActionBarActivity
    implements SearchView.OnQueryTextListener,
               AdapterView.OnItemSelectedListener,
               View.OnClickListener,
               SwipeRefreshLayout.OnRefreshListener,
               BriraTroSwipeRefreshLayout.CanScrollUpListener,
               MenuItem.OnActionExpandListener {

    /**
     * Bundle key under which the selected division name survives recreation; setDivisionFilter
     * uses the restored name to pick the spinner position again.
     */
    public static final String DIVISIONFILTER = "com.briratro.client.ui.checkin.add_fieldworker.division_filter";

    public static final String SEARCHTEXT = "com.briratro.client.ui.checkin.add_fieldworker.searchtext";

    /**
     * One of the two actions the receiver listens for; the other is the sync broadcast added in
     * onResume.
     */
    public static final String BROADCAST = "com.briratro.client.ui.workorders.broadcast";

    private AddFieldworkerPresenter presenter;

    private ExpandableListView listView;

    private Spinner divisionFilter;

    private BriraTroSwipeRefreshLayout swipeLayout;

    /**
     * Division name last taken from the spinner; it stays null until a selection happens, and the
     * presenter treats null as "(All)".
     */
    private String divisionFilterText;

    /**
     * Search text wrapped in percent signs, or null when no search is active or the search view
     * was collapsed.
     */
    private String searchText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_in_add_fieldworker);
        this.setTitle("Add Fieldworkers");
        this.listView = findViewById(R.id.list_fieldworkers_check_in);
        this.swipeLayout = findViewById(R.id.swipe_container_check_in);
        this.swipeLayout.setOnRefreshListener(this);
        this.swipeLayout.setCanScrollUpListener(this);
        this.divisionFilter = findViewById(R.id.division_filter_check_in);
        this.divisionFilter.setOnItemSelectedListener(this);

        //Saved states
        if (savedInstanceState != null) {
            // Both values may come back null if they were null when saved, which retrieve and
            // setDivisionFilter both tolerate.
            this.searchText = savedInstanceState.getString(SEARCHTEXT);
            this.divisionFilterText = savedInstanceState.getString(DIVISIONFILTER);
        }
        // The presenter is built only after the restored values are in place, so the retrieve
        // calls made from later callbacks use them.
        presenter = new AddFieldworkerPresenter(this);

        //Firebase Analytics
        Bundle bundle = null;
        // The page event is logged with no parameters.
        mFirebaseAnalytics.logEvent("add_fieldworker_page", bundle);
    }

    //Get search bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.check_in_add_fieldworker_menu, menu);
        MenuItem item = menu.findItem(R.id.add_fieldworker_search_menu);
        // Needed so that collapsing the search action clears the search and reloads the list.
        item.setOnActionExpandListener(this);

        //Take search text and make query
        SearchView searchView = (SearchView)item.getActionView();
        // Each keystroke reaches onQueryTextChange, which reuses the submit logic.
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The stored search text still carries its percent signs, so it is restored ready to pass
        // to retrieve.
        outState.putString(SEARCHTEXT,this.searchText);
        outState.putString(DIVISIONFILTER, this.divisionFilterText);
    }

    /**
     * A success extra that is missing counts as success and reloads the list with the current
     * search and filter; setListAdapter then stops the refresh indicator. On failure nothing
     * reloads, so the indicator has to be stopped here.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean isSuccess = intent.getBooleanExtra("com.briratro.client.application.refresh.success", true);
            if (isSuccess) {
                presenter.retrieve(AddFieldworkerActivity.this.searchText, AddFieldworkerActivity.this.divisionFilterText);
            } else {
                AddFieldworkerActivity.this.swipeLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The division list is reloaded on every resume. Its callback sets the spinner selection,
        // and the spinner's selection callback then reruns retrieve.
        presenter.loadDivisionFilter();

        //Broadcast Receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST);
        filter.addAction("com.briratro.client.sync.broadcast");
        // The receiver is registered only while the activity is resumed, so refresh results
        // broadcast while it is paused are not seen.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();

        //Receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Empty text returns without querying. Clearing the box therefore keeps the previous
        // results and searchText until the search view is collapsed.
        if (s == null || s.isEmpty()) {
            return false;
        }
        // For example, typing "ann" stores "%ann%".
        this.searchText = "%" + s + "%";
        // The division is read from the spinner, so the query matches what is on screen even
        // before onItemSelected has stored it.
        this.divisionFilterText = (String) divisionFilter.getSelectedItem();
        presenter.retrieve(this.searchText, this.divisionFilterText);

        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Every character typed starts a new retrieve.
        return onQueryTextSubmit(s);
    }

    //Division filter
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the division spinner is acted on, even if other views share this listener.
        if (parent.getId() == R.id.division_filter_check_in) {
            String tempDivisionFilter = (String)divisionFilter.getSelectedItem();
            this.divisionFilterText = tempDivisionFilter;
            presenter.retrieve(this.searchText,this.divisionFilterText);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        int groupPosition, childPosition;
        // The clicked image's parent is the row view, which the adapter tagged with its group and
        // child positions in getChildView.
        View parent = (View)view.getParent();
        groupPosition = (int)parent.getTag(R.id.group_position);
        childPosition = (int)parent.getTag(R.id.child_position);

        if (id == R.id.add_fieldworker_image) {
            // The image is swapped for the progress bar so the same row can't be tapped twice. The
            // adapter restores both views the next time the row is bound.
            ProgressBar progressBar = parent.findViewById(R.id.loading_add_fieldworker);
            progressBar.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            presenter.addFieldworkerToTeam(listView, groupPosition, childPosition);
        }
    }

    @Override
    public void onRefresh() {
        // The fetch finishes asynchronously; the receiver or setListAdapter turns the indicator
        // off.
        swipeLayout.setRefreshing(true);
        BriraTroApplication application = (BriraTroApplication)this.getApplication();
        application.fetchFieldworkers();
    }

    public void setDivisionFilter(List<String> items) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The index is looked up in the new list before it is attached. For example, a restored
        // "North" at position 2 of ["(All)", "East", "North"] selects position 2.
        int selection = items.indexOf(divisionFilterText);
        divisionFilter.setAdapter(dataAdapter);
        this.divisionFilter.setSelection(selection);
    }

    public void setListAdapter(AddFieldworkerAdapter adapter) {
        // The first load installs the adapter. Later loads copy the new divisions into the
        // existing adapter, which stays the one the presenter reads when an add completes.
        ExpandableListAdapter adapterOriginal = listView.getExpandableListAdapter();
        if (adapterOriginal == null) {
            listView.setAdapter(adapter);
        } else {
            AddFieldworkerAdapter addFieldworkerAdapter = (AddFieldworkerAdapter)adapterOriginal;
            addFieldworkerAdapter.refresh(adapter);
        }
        // Every division group is opened after each load, so all fieldworkers show without tapping
        // a header.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
        swipeLayout.setRefreshing(false);
    }

    @Override
    public boolean onScrollUp() {
        // Scrolling up is reported while the list's first visible position is not 0; the swipe
        // layout uses this through the listener set in onCreate.
        return listView.getFirstVisiblePosition() != 0;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing the search drops the search text and reloads with whatever the spinner
        // currently shows.
        this.searchText = null;
        String selectedItem = (String) divisionFilter.getSelectedItem();
        presenter.retrieve(this.searchText, selectedItem);
        return true;
    }

}
