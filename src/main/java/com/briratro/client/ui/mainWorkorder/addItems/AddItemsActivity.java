/*
 * Sets up a tabbed screen for choosing materials, services and assets to add. It decides which
 * tabs exist from field permissions, writes that result into the intent extras, and builds the
 * pager adapter from them. Search text, swipe-to-refresh, scroll checks and favourite clicks are
 * routed to the fragment on the current page, which each handler looks up from the adapter by
 * currentFragmentNumber. On creation it fetches materials, and services and assets where
 * permitted, through the application. The completion listener for these fetches reloads the
 * current fragment through its presenter.
 */
package com.briratro.client.ui.mainWorkorder.addItems;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.briratro.client.BriraTroApplication;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.server.model.user.User;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.AddItemBinding;

import kotlin.Unit;

public class AddItemsActivity extends BriraTroActionBarActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, SearchView.OnQueryTextListener, BriraTroSwipeRefreshLayout.CanScrollUpListener,
        SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Keys for boolean intent extras that AddItemsPagerAdapter reads to limit the screen to a
	 * single item kind.
	 */
	public final static String ADDASSETONLY = "com.briratro.client.ui.mainWorkorder.addItems.addAssetOnly";
	public final static String ADDCHILDASSETONLY = "com.briratro.client.ui.mainWorkorder.addItems.addChildAssetOnly";
    public final static String ADDMATERIALSONLY = "com.briratro.client.ui.mainWorkorder.addItems.addMaterialsOnly";
	public final static String ADDSERVICEONLY = "com.briratro.client.ui.mainWorkorder.addItems.addServiceOnly";
	/**
	 * HASSERVICE and HASASSET are written into the extras bundle by onCreate once permissions are
	 * resolved, and the pager adapter reads them back.
	 */
	public final static String HASSERVICE = "com.briratro.client.ui.mainWorkorder.addItems.hasService";
	public final static String HASASSET = "com.briratro.client.ui.mainWorkorder.addItems.hasAsset";
	public final static String BROADCAST = "com.briratro.client.ui.mainWorkorder.addItems.fetch";
	/**
	 * Used both as the intent extra for the page to open on and as the saved-state key for the
	 * page being shown.
	 */
	public final static String CURRENTTAB = "com.briratro.client.ui.mainWorkorder.addItems";
	
	private AddItemsPagerAdapter adapter;
	private SearchView searchView;

	/**
	 * Position of the page on screen, set by onPageSelected and saved across recreation; every
	 * fragment lookup in this class uses it.
	 */
	private int currentFragmentNumber;

	//Will be used to know where the tabs are for swipe to refresh
	private int materialTabIndex;
	/**
	 * Positions follow the adapter's combined layout: materials at 0, then services if shown, then
	 * assets; e.g. without services but with assets, assetTabIndex is 1.
	 */
	private int serviceTabIndex;
	private int assetTabIndex;

	private BriraTroSwipeRefreshLayout swipeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddItemBinding binding = DataBindingUtil.setContentView(this, R.layout.add_item);
        FieldPermissionSupport fieldPermissionSupport = FieldPermissionSupport.getFieldPermissionSupportService();

		boolean hasAsset = User.hasAsset(this);
		// By default the service tab is shown only when this visibility value equals 6; a profile
		// line item checked below can override it.
		boolean hasService = fieldPermissionSupport.getVisibility(this, "Service_Instance", "_TAB_", null) == 6;

        FieldPermissionAtom servicesFieldPermission = fieldPermissionSupport.getExistingProfileLineItem(this, "jbbfc__Workorder__c", "Services");
        FieldPermissionAtom assetsFieldPermission = fieldPermissionSupport.getExistingProfileLineItem(this, "jbbfc__Workorder__c", "Assets");

		// An explicit profile line item for the work order's Assets or Services field replaces the
		// default with its read flag; when it is null the default stands.
		if(assetsFieldPermission != null) {
            hasAsset = assetsFieldPermission.getRead();

        }

        if(servicesFieldPermission != null) {
            hasService = servicesFieldPermission.getRead();
        }


        // The final flags go into the extras bundle so the pager adapter builds its tabs from the
        // same permission result.
        final Bundle bundle = getIntent().getExtras();
		bundle.putBoolean(HASASSET,hasAsset);
		bundle.putBoolean(HASSERVICE,hasService);

		materialTabIndex = 0;
		// Each visible optional tab takes the next slot; e.g. with hasService and hasAsset both
		// true, services get 1 and assets get 2.
		int index = 1;

		if(hasService) {
			serviceTabIndex = index;
			index++;
		}

		if(hasAsset){
			assetTabIndex = index;
		}

		adapter = new AddItemsPagerAdapter(getSupportFragmentManager(), bundle);
		ViewPager viewPager = binding.viewPager;
		TabLayout tabLayout = binding.tabLayout;
        searchView = binding.itemSearchview;
        searchView.setOnQueryTextListener(this);

		boolean singleItem = adapter.isSingleItem();
		String title = adapter.getTitle();
		String searchHint = adapter.getSearchViewPlaceholder();

		// With a single page the tab strip is hidden and the hint is taken from the adapter's only
		// tab, e.g. "Search for Assets".
		if(singleItem){
			tabLayout.setVisibility(View.GONE);
			searchView.setQueryHint(searchHint);
		}

		this.setTitle(title);

		tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        //Swipe to refresh stuff
		swipeLayout = binding.swipeLayout;
        swipeLayout.setOnRefreshListener(this);
		swipeLayout.setCanScrollUpListener(this);

		// Runs before the page is restored below, so its reload listener targets the fragment at
		// currentFragmentNumber's initial value 0.
		fetchAssetMaterialService(hasAsset, hasService);

		actionBar.setElevation(0.0f);

		// stores the current fragment
		this.currentFragmentNumber = getIntent().getIntExtra(CURRENTTAB, 0);
		// The saved page takes precedence over the intent extra, which defaults to page 0.
		if (savedInstanceState != null)
			currentFragmentNumber = savedInstanceState.getInt(CURRENTTAB);
		viewPager.setCurrentItem(currentFragmentNumber);

		mFirebaseAnalytics.logEvent("add_item_page", null);

	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(CURRENTTAB, currentFragmentNumber);
	}

	@Override
	public void onClick(View v) {
		AddItemsFragment fragment = (AddItemsFragment) adapter.getItem(currentFragmentNumber);
		int id = v.getId();
		// The clicked view's parent carries the list row position as its tag; only the favourite
		// button is handled, and it is passed to the fragment on the current page.
		int position = (Integer) ((View) v.getParent()).getTag();
		if (id == R.id.favourite_item) {
			fragment.onFavouriteClick(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Recording the position here keeps search, refresh and row clicks aimed at the visible
		// fragment.
		currentFragmentNumber = position;

		if(position == materialTabIndex){
        	searchView.setQueryHint("Search for Materials");
		}
		else if(position == serviceTabIndex){
			searchView.setQueryHint("Search for Services");
		}
		else if(position == assetTabIndex){
        	searchView.setQueryHint("Search for Assets");
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
        AddItemsFragment fragment = (AddItemsFragment) adapter
                .getItem(currentFragmentNumber);

        // If the fragment's presenter does not exist yet, the box is emptied instead of running a
        // search; returning true marks the event as handled.
        if (fragment.presenter == null) {
        	clearSearchView();
            return true;
        }

		if (query == null || query.isEmpty()){
			fragment.searchText = null;
			fragment.presenter.getData(null, fragment.isFavourite);
		}
		else {
			// The query is wrapped in percent signs, e.g. "bolt" becomes "%bolt%", and is stored
			// on the fragment so that later reloads reuse it; a null or empty query clears the
			// filter.
			query = "%" + query + "%";
			fragment.searchText = query;
			fragment.presenter.getData(query, fragment.isFavourite);
		}

		return true;
	}

	public void clearSearchView() {
		// The listener is detached while the text is cleared, so setQuery does not feed back
		// through onQueryTextChange into another reload; it is reattached afterwards.
		searchView.setOnQueryTextListener(null);
		searchView.setQuery("", false);
		searchView.clearFocus();
		searchView.setOnQueryTextListener(this);
		closeKeyboard();
	}

	private void closeKeyboard(){
		// Hide soft keyboard
		View view = this.getCurrentFocus();
		// If nothing has focus there is no window token to hide the keyboard from, so nothing is
		// done.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Each keystroke goes through the same path as a submit, so the list updates as the user
		// types.
		return onQueryTextSubmit(newText);
	}

	@Override
    public boolean onScrollUp() {
        AddItemsFragment afragment = (AddItemsFragment) adapter.getItem(currentFragmentNumber);

        if (afragment.listView != null) {
            // Returns true, meaning the list can still scroll up, while row 0 is not the first
            // visible row; the swipe layout then scrolls instead of starting a refresh. It returns
            // false if the list view does not exist yet.
            return afragment.listView.getFirstVisiblePosition() != 0;
        }

        return false;
    }

	@Override
	public void onRefresh() {
		if (adapter == null) {
			return;
		}

		swipeLayout.setRefreshing(true);
		BriraTroApplication app = (BriraTroApplication) this.getApplication();
		AddItemsFragment afragment = (AddItemsFragment) adapter.getItem(currentFragmentNumber);
		if (afragment.presenter == null) {
			return;
		}

        DefaultCompleteListener<Void> listener = new DefaultCompleteListener<>(() -> {
            afragment.presenter.getData(afragment.searchText, afragment.isFavourite);
            return Unit.INSTANCE;
        });

		// Only the data set behind the current page is refetched, and the listener reloads that
		// fragment with its current search text and favourite flag.
		if(currentFragmentNumber == materialTabIndex){
			app.fetchMaterials(listener);
		}
		else if(currentFragmentNumber == serviceTabIndex){
			app.fetchServiceTemplates(listener);
		}
		else if(currentFragmentNumber == assetTabIndex){
			app.fetchAssets(listener, false);
		}
	}

	public void fetchAssetMaterialService(boolean shouldFetchAsset, boolean shouldFetchService) {
		if (adapter == null) {
			return;
		}

		swipeLayout.setRefreshing(true);
		BriraTroApplication app = (BriraTroApplication) this.getApplication();
		AddItemsFragment afragment = (AddItemsFragment) adapter.getItem(currentFragmentNumber);
		if (afragment.presenter == null) {
			return;
		}

        DefaultCompleteListener<Void> listener = new DefaultCompleteListener<>(() -> {
            afragment.presenter.getData(afragment.searchText, afragment.isFavourite);
            return Unit.INSTANCE;
        });

        // Materials are always fetched here; services and assets only when their flags are set.
        // The same listener is passed to each fetch.
        app.fetchMaterials(listener);
		if(shouldFetchService){
		    app.fetchServiceTemplates(listener);
		}
		if(shouldFetchAsset){
		    app.fetchAssets(listener, true);
		}
	}

	/**
	 * Lets callers switch the refresh spinner on or off; onRefresh and fetchAssetMaterialService
	 * only switch it on.
	 */
	public void showLoading(boolean showSpinner) {
		swipeLayout.setRefreshing(showSpinner);
	}

}
