/*
 * Holds the logic behind the workorder activity, reading workorder data from the activity's intent
 * extras. It builds the pager adapter from the user's permissions and saved tab order. It turns
 * scanned barcodes into a UPC lookup that opens a create-material-used dialog. It merges incoming
 * workorder updates into both the intent and the adapter's shared argument bundle. It can jump to
 * the material-used tab. Edit permission is derived from the workorder status each time it is
 * needed.
 */
package com.briratro.client.ui.workorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.asynctask.item.material.RetrieveMaterialFromUPCTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.item.material.used.dialog.CreateMaterialUsedDialogPresenter;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.user.User;
import com.briratro.util.BarcodeReceiver;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * MainWorkorderActivity logic.
 */
public class MainWorkorderPresenter implements BarcodeReceiver.HasBarcodeReceiver{

    private MainWorkorderActivity view;

    public MainWorkorderPresenter(MainWorkorderActivity view){
        this.view = view;
    }

    @Override
    public void doBarcodeSuccess(String barcode) {
        // A null barcode is ignored; any other value is looked up as a UPC for the intent's
        // account.
        if(barcode != null){
            TaskCompleteListener<Material> listener = new TaskCompleteListener<Material>() {

                @Override
                public void onTaskComplete(Material upc) {
                    // The ids are read from the intent when the lookup finishes, so they include
                    // any update merged by updateWorkorderArguments in the meantime.
                    Intent intent = view.getIntent();
                    Bundle args = intent.getExtras();
                    String workorderId = args.getString("com.briratro.server.model.workorder.id");
                    String warrantyId = args.getString("com.briratro.server.model.warranty.id");

                    // show throws IllegalStateException once the fragment manager has saved its
                    // state, for example after the activity has paused; in that case the dialog is
                    // not shown.
                    try {
                        FragmentManager manager = view.getSupportFragmentManager();
                        CreateMaterialUsedDialogPresenter.createDialog(upc, null, null, workorderId, warrantyId)
                                .show(manager, "com.briratro.client.ui.workorder.item.material.used.dialog");
                    } catch (IllegalStateException ise){
                        // nothing
                    }
                }
            };

            String upc = barcode;
            Intent intent = view.getIntent();
            String accountDbid = intent.getStringExtra("com.briratro.server.model.account.dbid");

            new RetrieveMaterialFromUPCTask (view, listener).execute(upc, accountDbid);
        }
    }

    public void setTitle(){
        Intent intent = view.getIntent();
        Bundle args = intent.getExtras();


        String workorderName = args.getString("com.briratro.server.model.workorder.name");
        String accountName = args.getString("com.briratro.server.model.account.name");
        // A missing workorder name is replaced with a fallback text; accountName is passed to the
        // format string as it is.
        String nameValue = (workorderName != null) ? workorderName : "Not Available";
        String value = view.getResources().getString(R.string.account_workorder_name, accountName, nameValue);
        view.setTitle(value);
    }

    public MainWorkorderPagerAdapter getPagerAdapter(){
        FieldPermissionSupport perms = FieldPermissionSupport.getFieldPermissionSupportService();

        boolean displayAssetUsedTab = User.hasAsset(view);
        boolean displayExpensedTab = User.hasExpense(view);

        int serviceInstanceAccess = perms.getVisibility(view, "Service_Instance", "_TAB_", null);
        // Only a visibility value of exactly 6 shows the service instance tab.
        boolean displayServiceInstanceTab = (serviceInstanceAccess == 6);

        boolean canEditWorkorder = canEditWorkorder();

        Bundle args = view.getIntent().getExtras();
        args.putBoolean(MainWorkorderActivity.CANEDIT, canEditWorkorder);

        String[] defaultTabTitles = view.getResources().getStringArray(R.array.detail_tab_name_values);
        String[] defaultTabValues = view.getResources().getStringArray(R.array.detail_tab_order_keys);

        List<String> tabTitles = new ArrayList<>();
        List<String> tabValues = new ArrayList<>();

        Collections.addAll(tabTitles, defaultTabTitles);
        Collections.addAll(tabValues, defaultTabValues);

        // Indexes 5, 3 and 2 refer to positions in the two resource arrays and must match their
        // order. They are removed from the highest index down, so an earlier removal never shifts
        // an index that is removed later.
        if(!displayServiceInstanceTab){
            tabTitles.remove(5);
            tabValues.remove(5);
        }

        if(!displayExpensedTab){
            tabTitles.remove(3);
            tabValues.remove(3);
        }

        if(!displayAssetUsedTab){
            tabTitles.remove(2);
            tabValues.remove(2);
        }

        FragmentManager fragmentManager = view.getSupportFragmentManager();

        // The user's settings supply the saved tab positions, keyed by each tab's value string.
        SharedPreferences settings = User.getUserSettings(view);
        return new MainWorkorderPagerAdapter(fragmentManager, args, settings, tabTitles, tabValues);
    }

    public void updateWorkorderArguments(Intent intent, ViewPager pager){
        Intent viewIntent = view.getIntent();
        Bundle workorderArguments = intent.getExtras();
        // The new extras are merged into the activity intent first, so canEditWorkorder below
        // reads the updated status.
        viewIntent.putExtras(workorderArguments);

        boolean canEditWorkorder = canEditWorkorder();

        MainWorkorderPagerAdapter adapter = (MainWorkorderPagerAdapter) pager.getAdapter();
        Bundle fragmentArguments = adapter.getFragmentArguments();
        // The adapter's bundle is the one shared by every page, so this update reaches all pages.
        fragmentArguments.putAll(workorderArguments);
        fragmentArguments.putBoolean(MainWorkorderActivity.CANEDIT, canEditWorkorder);
    }

    public void moveToMaterialUsedPage(){
        Intent intent = view.getIntent();
        boolean moveTo = intent.getBooleanExtra("com.briratro.util.barcode.navigate.material", false);
        if(moveTo){
            // Mirrors the removals in getPagerAdapter. The material-used tab sits at index 2 when
            // both the asset and expense tabs are hidden, 3 when one is shown and 4 when both are
            // shown. A saved position overrides this default.
            int defaultPosition = 2;

            if(User.hasAsset(view)){
                defaultPosition++;
            }

            if(User.hasExpense(view)){
                defaultPosition++;
            }

            SharedPreferences prefs = User.getUserSettings(view);
            int page = prefs.getInt("com.briratro.client.ui.workorder.material.used.tab", defaultPosition);
            view.loadPage(page);

            // Clearing the flag stops later calls from navigating again until the barcode
            // broadcast sets it.
            intent.removeExtra("com.briratro.util.barcode.navigate.material");
        }
    }

    /**
     * The workorder is editable unless its status name is Deferred or Cancelled. The status extra
     * must be present, because equals is called on it.
     */
    public boolean canEditWorkorder() {

        Intent intent = view.getIntent();
        String statusName = intent.getStringExtra("com.briratro.server.model.workorderstatus.name");

        return !statusName.equals("Deferred") && !statusName.equals("Cancelled");
    }
}
