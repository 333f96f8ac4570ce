/*
 * Hosts a searchable pick-one list whose data comes from the ObjectSelectionPresenter each
 * subclass returns from getPresenter. onCreate picks a ListView or RecyclerView layout from
 * useRecyclerView, onResume loads the unfiltered list, and search-bar input goes to
 * presenter.doSearch. The presenter answers through setSelectionAdapter or setSearching(false),
 * which clears isSearching, hides the progress bar and replays any text typed meanwhile. Row
 * clicks and the create button go back to the presenter, which sets the result and finishes.
 */
package com.briratro.client.widget.search;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

public abstract class ObjectSelectionActivity extends BriraTroActionBarActivity implements View.OnClickListener, SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener, ObjectSelectionPresenter.View, SwipeRefreshLayout.OnRefreshListener {

    public static final int REQUEST_CODE = 999;
    /**
     * Extra key for the chosen object, returned as a Parcelable; it is absent when the user
     * removes the selection.
     */
    public static final String RESULT = "com.briratro.client.ui.widget.search.result";
    /**
     * Extra key read from the starting intent: the id the presenter sorts first and the adapters
     * mark with a remove action.
     */
    public static final String CURRENTLYSELECTED = "com.briratro.client.ui.widget.search.current.selected";
    public static final String SEARCHING = "com.briratro.client.ui.widget.search.searching";

    protected ObjectSelectionPresenter presenter;

    protected ListView listView;
    protected RecyclerView recyclerView;
    protected FloatingActionButton actionButton;
    private ProgressBar progressBar;

    /**
     * True from the start of a search until its adapter or error arrives; while true, text changes
     * are queued and submits are dropped.
     */
    protected boolean isSearching;

    /**
     * Only the newest text typed during a running search is kept.
     */
    private String pendingQuery;

    public BriraTroSwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before the layout is chosen because the RecyclerView branch needs
        // presenter.canEdit for the create button.
        presenter = getPresenter();

        if (useRecyclerView()) {
            setContentView(R.layout.object_selection_recyclerview);
            recyclerView = findViewById(R.id.list_object_selection);
            actionButton = findViewById(R.id.create_object_selection_action);
            swipeRefreshLayout = findViewById(R.id.swipe_down_refresh);

            boolean canEdit = presenter.canEdit();
            actionButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            actionButton.setOnClickListener(this);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            setContentView(R.layout.object_selection);
            swipeRefreshLayout = findViewById(R.id.swipe_down_refresh);
            listView = findViewById(R.id.list_object_selection);
        }

        progressBar = findViewById(R.id.progress_bar_object_selection);

        swipeRefreshLayout.setOnRefreshListener(this);

        isSearching = false;
        if (savedInstanceState != null) {
            isSearching = savedInstanceState.getBoolean(SEARCHING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen reloads the full list; a null query
        // adds no LIKE argument.
        presenter.queryObjects(null);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean(SEARCHING, isSearching);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.object_selection_menu, menu);

        MenuItem searchViewMenu = menu.findItem(R.id.object_search_menu);
        searchViewMenu.setOnActionExpandListener(this);
        SearchView search = (SearchView) searchViewMenu.getActionView();
        search.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Closing the search bar reloads the unfiltered list locally.
        presenter.doSearch(null, false);
        return true;   // Return true to collapse action view
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;  // True for expand

    }

    @Override
    public boolean onQueryTextChange(String s) {
        // While a search is in flight, the latest typed text is held and searched once it ends.
        // setSelectionAdapter or a task error clears the flag.
        if (!isSearching) {
            setSearching(true);
            presenter.doSearch(s, false);
        } else {
            pendingQuery = s;
        }

        return true;  // True means the change was handled here
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        if (!isSearching) {
            setSearching(true);
            boolean remoteSearch = doRemoteSearch();
            presenter.doSearch(s, remoteSearch);
        }
        return true;  // True means you took care of it.
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        View parent = ((View)v.getParent());
        if (id == R.id.add_object_selection) {
            // The position comes from the row view's tag set by ObjectSelectionAdapter, so the add
            // icon must be a direct child of that row. The null object makes the presenter look
            // the item up by position.
            int position = (Integer)parent.getTag();
            presenter.addSelected(null, position);
        } else if (id == R.id.remove_object_selection) {
            presenter.removeSelected();
        } else if (id == R.id.create_object_selection_action) {
            presenter.onCreate();
        }
    }

    protected abstract ObjectSelectionPresenter getPresenter();

    /**
     * Subclasses return true to fetch submitted queries from the server before the local query
     * runs; text changes always stay local.
     */
    public boolean doRemoteSearch() {
        return false;
    }

    /**
     * The first result installs the adapter; later ones are copied into it via refresh, so the
     * same instance stays attached.
     */
    public void setSelectionAdapter(ObjectSelectionAdapter adapter) {
        ObjectSelectionAdapter existingAdapter = (ObjectSelectionAdapter) listView.getAdapter();

        if (existingAdapter == null)
            listView.setAdapter(adapter);
        else
            existingAdapter.refresh(adapter);

        setSearching(false);
    }

    /**
     * Must give the same answer for the activity's lifetime, since the view of the other mode is
     * never looked up and stays null.
     */
    protected boolean useRecyclerView() {
        return false;
    }

    public void setSelectionAdapter(ObjectSelectionViewAdapter adapter) {
        ObjectSelectionViewAdapter existingAdapter = (ObjectSelectionViewAdapter) recyclerView.getAdapter();

        if (existingAdapter == null)
            recyclerView.setAdapter(adapter);
        else
            existingAdapter.refreshAll(adapter);

        setSearching(false);
    }

    /**
     * Example: typing 'a' starts a search; typing 'ab' then 'abc' before it ends leaves
     * pendingQuery 'abc', which runs as soon as the result calls setSearching(false). The inner
     * setSearching(true) does not replay again, because that branch needs searching to be false.
     */
    public void setSearching(boolean searching) {
        isSearching = searching;
        if (searching) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (useRecyclerView()) {
            recyclerView.setVisibility(searching ? View.GONE : View.VISIBLE);
        } else {
            listView.setVisibility(searching ? View.GONE : View.VISIBLE);
        }

        if (!searching && pendingQuery != null) {
            String query = pendingQuery;
            pendingQuery = null;
            setSearching(true);
            presenter.doSearch(query, false);
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh is handled by the presenter; the base presenter only stops the spinner.
        presenter.fetchAll();
    }
}
