/*
 * Lists service templates, or a workorder's service instances, in a plain ListView built in code,
 * with ServicesTemplatePresenter supplying the data. Short taps come back to this fragment as the
 * item click listener, and long taps open an info dialog that the presenter builds for the tapped
 * position. The inherited options menu loses its asset, material-sort and barcode entries.
 */
package com.briratro.client.ui.mainWorkorder.addItems.services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.briratro.client.ui.mainWorkorder.addItems.AddItemsFragment;
import com.briratro.client.ui.workorder.item.service.ServiceTemplateInfoDialog;
import com.priberia.briratro.R;

public class ServicesTemplateFragment extends AddItemsFragment implements AdapterView.OnItemLongClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The presenter is created in onCreate, before onCreateView, so it already exists when the
        // list's handlers fire. The analytics event marks a visit to this page.
        this.presenter = new ServicesTemplatePresenter(this);
        mFirebaseAnalytics.logEvent("add_item_service_page", null);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.listView = new ListView(getActivity());
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        return this.listView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The parent adds its menu first, and the entries that don't apply are then removed by id.
        super.onCreateOptionsMenu(menu, inflater);

        // Remove menu items that don't apply to services
        menu.removeItem(R.id.add_asset_menu);
        menu.removeItem(R.id.sort_materials_menu);
        menu.removeItem(R.id.barcode_menu);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ServicesTemplatePresenter servicesTemplatePresenter = (ServicesTemplatePresenter) this.presenter;
        // The cast relies on the presenter set in onCreate.
        ServiceTemplateInfoDialog serviceInfoDialog = servicesTemplatePresenter.createInfoDialog(this.listView, position);
        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
        serviceInfoDialog.show(fragTransaction, "com.briratro.client.ui.workorder.service.template.dialog.info");
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }

    @Override
    public String getFragmentId() {
        return null;
    }
}
