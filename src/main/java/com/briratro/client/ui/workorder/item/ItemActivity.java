/*
 * Base screen for picking items from a list, with a search action and a favourites toggle. Search
 * and favourites both call presenter.retrieve with the current search pattern and favourite flag,
 * so a change to either reloads the list from that pair. isFavourite is saved across recreation,
 * and searchText is not. Results come back through setListViewAdapter, which installs or refreshes
 * the list adapter and stops the refresh spinner. Subclasses must set presenter, listView and
 * swipeLayout before these callbacks run.
 */
package com.briratro.client.ui.workorder.item;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.BriraTroBaseAdapter;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

public abstract class ItemActivity extends BriraTroActionBarActivity implements
        SearchView.OnQueryTextListener,View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        MenuItem.OnActionExpandListener  {

    public static final String FAVOURITE = "com.briratro.client.ui.workorder.item.favourite";

    protected ItemPresenter presenter;
    protected ProgressBar progressBar;
    protected BriraTroSwipeRefreshLayout swipeLayout;
    protected ListView listView;
    protected boolean isFavourite;
    protected String searchText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFavourite = false;
        if(savedInstanceState != null){
            isFavourite = savedInstanceState.getBoolean(FAVOURITE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FAVOURITE, isFavourite);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.item_menu, menu);
        // The menu is inflated with the unfilled icon, so a restored favourite state has to set
        // the filled one here.
        if (isFavourite) {
            MenuItem item = menu.findItem(R.id.favourite_menu);
            item.setIcon(R.mipmap.ic_favourite_filled);
        }
        MenuItem searchItem = menu.findItem(R.id.search_menu);
        searchItem.setOnActionExpandListener(this);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Toggling reloads the list at once with the current search text; other menu items go
        // straight to super.
        if (itemId == R.id.favourite_menu){
            isFavourite = !isFavourite;
            if(isFavourite){
                item.setIcon(R.drawable.ic_favourite_filled_white);
            }else {
                item.setIcon(R.drawable.ic_favourite_white);
            }
            presenter.retrieve(searchText, isFavourite);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClick(View v) {
        int resourceId = v.getId();
        // The adapters tag the row root, the parent of each clickable row view, with its position.
        int position = (int) ((View) v.getParent()).getTag();
        // Tapping a row container or a template name adds the item as used, and tapping the star
        // toggles its favourite flag.
        if (resourceId == R.id.material_container || resourceId == R.id.name_service_template) {
            presenter.addItemUsed(listView, position);
        } else if (resourceId == R.id.favourite_item){
            presenter.setFavourite(listView, position);
        }
    }


    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search view expand.
        return true;
    }



    @Override
    public boolean onQueryTextChange(String query) {
        // Each keystroke runs the same search as a submit. An empty query returns false and keeps
        // the last results.
        return onQueryTextSubmit(query);

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query != null && !query.isEmpty()){
            // % on both sides gives a contains match, so "bolt" becomes "%bolt%".
            searchText = "%" + query + "%";
            presenter.retrieve(searchText, isFavourite);
            return true;
        }
        return false;
    }


    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing the search clears the filter and reloads the list filtered only by the
        // favourite flag.
        searchText = null;
        presenter.retrieve(searchText, isFavourite);
        return true;
    }

    public ItemPresenter getPresenter(){
        return presenter;
    }

    public void setListViewAdapter(BriraTroBaseAdapter adapter){
        // The first result installs the adapter, and later results refresh the existing one from
        // the new adapter's data.
        BriraTroBaseAdapter listViewAdapter = (BriraTroBaseAdapter) listView.getAdapter();
        if (listViewAdapter == null ) {
            listView.setAdapter(adapter);
        } else {
            listViewAdapter.refresh(adapter);
        }
        // Runs after every load, so the spinner stops however the reload was started.
        this.swipeLayout.setRefreshing(false);
    }
}
