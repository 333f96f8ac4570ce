/*
 * Serves as the base for each item list page. It holds the list view, presenter, favourite flag
 * and search text, which the activity and presenter read and write directly. listView and
 * presenter are not assigned here, so they must be set before onResume, row clicks or menu actions
 * use them. The list is reloaded through the presenter on resume, on a favourite toggle and after
 * an item is picked; a pick also clears the search and the favourite filter.
 */
package com.briratro.client.ui.mainWorkorder.addItems;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.barcode.IntentIntegrator;
import com.briratro.client.ui.BriraTroBaseAdapter;
import com.briratro.client.ui.main.MainFragment;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;

public abstract class AddItemsFragment extends MainFragment implements AdapterView.OnItemClickListener {
	/**
	 * FAVOURITE keys this fragment's saved state; EXISTINGITEM is read from the activity's intent
	 * extras, here and in the pager adapter.
	 */
	public final static String FAVOURITE = "com.briratro.client.ui.mainWorkorder.addItems.favourite";
	public final static String EXISTINGITEM = "com.briratro.client.ui.mainWorkorder.addItems.existingItem";
	protected ListView listView;
	protected AddItemsPresenter presenter;
	/**
	 * Filter flag passed to every getData call; it survives recreation through
	 * onSaveInstanceState.
	 */
	protected boolean isFavourite;
	/**
	 * Holds the wildcard-wrapped query set by the activity, or null for no filter.
	 */
	protected String searchText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		isFavourite = false;
		if (savedInstanceState != null)
			isFavourite = savedInstanceState.getBoolean(FAVOURITE);
	}
	
	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(FAVOURITE, isFavourite);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		final FragmentActivity activity = this.getActivity();
		final Bundle bundle = activity.getIntent().getExtras();

        boolean existingItem = bundle.getBoolean(EXISTINGITEM, false);
        // When adding existing items no menu is inflated. Otherwise the favourite icon shows the
        // restored filter and the search entry is removed.
        if(!existingItem) {
            inflater.inflate(R.menu.item_menu, menu);
            if(isFavourite){
                menu.findItem(R.id.favourite_menu).setIcon(R.drawable.ic_favourite_filled_white);
            }
            menu.removeItem(R.id.search_menu);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		FragmentActivity activity = this.getActivity();
		if (id == R.id.favourite_menu) {
			// Toggling flips the icon to match and reloads with the current search text.
			isFavourite = !isFavourite;
			if(isFavourite)
				item.setIcon(R.drawable.ic_favourite_filled_white);
			else
				item.setIcon(R.drawable.ic_favourite_white);
			presenter.getData(searchText, isFavourite);
		}
		else if(id == R.id.barcode_menu){
			// Request code 11 is passed here and checked again in onRequestPermissionsResult; when
			// the check returns true the scan starts right away.
			if(BriraTroUtils.getPermission(activity,this, true, 11, android.Manifest.permission.CAMERA)){
				new IntentIntegrator(this).initiateScan();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		FragmentActivity activity = getActivity();
		// permissions and grantResults are parallel arrays and only the CAMERA entry matters. A
		// denial shows a toast whatever the request code; a grant starts a scan only for request
		// code 11.
		for(int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			int grantResult = grantResults[i];
			if(android.Manifest.permission.CAMERA.equals(permission)) {
				if(grantResult == PackageManager.PERMISSION_GRANTED) {
					if(requestCode == 11) {
						new IntentIntegrator(this).initiateScan();
					}
				} else {
					Toast.makeText(activity, "Camera permission required to use barcode scanner.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position,
			long id) {
		// After the item is recorded, the search box is cleared, the favourite filter is reset,
		// and the menu is rebuilt so the icon shows unfilled. The full list is then reloaded.
		presenter.addItemUsed(listView, position);
		((AddItemsActivity) this.getActivity()).clearSearchView();
		searchText = null;
		isFavourite = false;
		this.getActivity().invalidateOptionsMenu();
		presenter.getData(searchText, isFavourite);
	}

	public void onFavouriteClick(int position) {
		presenter.setFavourite(listView, position);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume with the retained search text and favourite flag.
		presenter.getData(searchText, isFavourite);
	}

	public void setListViewAdapter(BriraTroBaseAdapter adapter) {
		// The first call installs the adapter; later calls pass the new one to the installed
		// adapter's refresh instead of replacing it.
		BriraTroBaseAdapter oldAdapter = (BriraTroBaseAdapter) listView
				.getAdapter();
		if (oldAdapter == null)
			listView.setAdapter(adapter);
		else
			oldAdapter.refresh(adapter);
	}
	
	public ListView getListView(){
		return listView;
	}
}
