/*
 * Shows the materials that can be added to a work order as a list, and hands every lookup and
 * action to a MaterialsPresenter created in onCreate. The fragment holds the chosen category and
 * subcategory filter, restores it from saved state, and gives it to the presenter through
 * getCategory and getSubCategory. The sort menu entry opens a filter sheet whose choice comes back
 * through onOptionSelect and starts a new load. A long press opens an info dialog, and a barcode
 * scan result is forwarded to the presenter.
 */
package com.briratro.client.ui.mainWorkorder.addItems.materials;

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

public class MaterialsFragment extends AddItemsFragment implements AdapterView.OnItemLongClickListener, BottomSheetOptionDialog.BottomSheetOptionDialogListener {


    public static final String CATEGORY = "com.briratro.client.ui.workorder.material.category";
    public static final String SUBCATEGORY = "com.briratro.client.ui.workorder.material.subcategory";
    private String category;
    private String subCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The presenter must exist before onCreateView, which calls findCategory and
        // findSubCategory on it; it is cast to MaterialsPresenter wherever it is used.
        presenter = new MaterialsPresenter(this);
        mFirebaseAnalytics.logEvent("add_item_material_page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort_materials_menu) {
            ((MaterialsPresenter) presenter).showMaterialSortDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh start filters on "(All)". A restored bundle without these keys yields null,
        // which getCategory and getSubCategory turn back into "(All)".
        category = "(All)";
        subCategory = "(All)";
        if (savedInstanceState != null) {
            category = savedInstanceState.getString(CATEGORY);
            subCategory = savedInstanceState.getString(SUBCATEGORY);
        }

        // A new ListView is built each time the view is created, and the category and subcategory
        // lists are requested at that point, with null asking for every subcategory.
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        ((MaterialsPresenter) presenter).findCategory();
        ((MaterialsPresenter) presenter).findSubCategory(null);

        return listView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CATEGORY, category);
        outState.putString(SUBCATEGORY, subCategory);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Drops the add-asset entry from this screen's options menu; removeItem does nothing if
        // the entry is absent.
        menu.removeItem(R.id.add_asset_menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results that IntentIntegrator recognises give a non-null result, so other activity
        // results are ignored. The contents may still be null, which doBarcodeSuccess ignores.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String contents = result.getContents();
            ((MaterialsPresenter) presenter).doBarcodeSuccess(contents);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
        ((MaterialsPresenter) presenter).createInfoDialog(listView, position)
                .show(getFragmentManager().beginTransaction(), "com.briratro.client.ui.workorder.material.dialog.info");
        // Returning true consumes the long press, so no regular item click follows it.
        return true;
    }

    public String getCategory() {
        if (category == null)
            category = "(All)";

        return category;
    }

    public String getSubCategory() {
        if (subCategory == null)
            subCategory = "(All)";

        return subCategory;
    }

    @Override
    public void onOptionSelect(String tag, int position, Bundle extras, int filterType) {
        // The sheet returns both choices in its extras. A missing key gives null here, which the
        // getters later reset to "(All)".
        category = extras.getString("com.briratro.client.widget.bottomSheet.FIRST_OPTION");
        subCategory = extras.getString("com.briratro.client.widget.bottomSheet.SECOND_OPTION");
        // Reloads with the current search text and favourite flag so that the new filter applies.
        presenter.getData(searchText, isFavourite);

    }

    @Override
    public String getFragmentId() {
        return null;
    }
}
