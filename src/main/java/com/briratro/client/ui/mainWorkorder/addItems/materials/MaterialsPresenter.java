/*
 * Loads the materials list for the add-items screen and acts on it. getData makes sure the
 * material inventory has been fetched once through the application. retrieve then picks a query
 * from the activity's intent extras: materials already used on the work order when the
 * existing-item flag is set, or otherwise catalogue materials filtered by the fragment's category
 * and subcategory. Both paths end in retrieveListener, which hides the loading indicator and
 * installs a MaterialAdapter. Category and subcategory names load separately into lists that feed
 * the sort sheet. Tapping or scanning a material opens a dialog for recording its use, while in
 * return mode a tap edits the used record and closes the activity.
 */
package com.briratro.client.ui.mainWorkorder.addItems.materials;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.item.material.MaterialFilterTask;
import com.briratro.client.asynctask.item.material.RetrieveMaterialFromUPCTask;
import com.briratro.client.asynctask.item.material.RetrieveMaterialsTask;
import com.briratro.client.asynctask.item.material.used.EditMaterialUsedTask;
import com.briratro.client.asynctask.item.material.used.RetrieveMaterialsUsedTask;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsActivity;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsPresenter;
import com.briratro.client.ui.workorder.item.material.MaterialAdapter;
import com.briratro.client.ui.workorder.item.material.MaterialInfoDialog;
import com.briratro.client.ui.workorder.item.material.used.dialog.CreateMaterialUsedDialog;
import com.briratro.client.ui.workorder.item.material.used.dialog.CreateMaterialUsedDialogPresenter;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.util.BriraTroUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class MaterialsPresenter extends AddItemsPresenter {

    /**
     * categoryListener and subCategoryListener replace these lists with "(All)" first. Until those
     * tasks finish the lists are empty, so opening the sort sheet earlier passes empty arrays.
     */
    private List<String> categoryList = new ArrayList<>();
    private List<String> subcategoryList = new ArrayList<>();


    public MaterialsPresenter(MaterialsFragment view) {
        super(view);
    }

    /**
     * A null barcode does nothing. Otherwise the material for the code is looked up for the
     * account id in the intent extras. If the fragment is still attached, a create-material-used
     * dialog opens with the work order, warranty, service instance and asset taken from the same
     * extras.
     */
    public void doBarcodeSuccess(String barcode) {
        if (barcode != null) {
            FragmentActivity activity = view.getActivity();
            new RetrieveMaterialFromUPCTask(activity, new TaskCompleteListener<Material>() {
                @Override
                public void onTaskComplete(Material result) {
                    // Needed because the lookup finishes asynchronously, and the fragment may have
                    // been removed in the meantime.
                    if (view.isAdded()) {
                            Bundle bundle = activity.getIntent().getExtras();
                            String workorderDbId = bundle.getString("com.briratro.server.model.workorder.id");
                            String daa_dbID = bundle.getString("com.briratro.server.model.warranty.id");
                            ServiceInstance serviceInstance = bundle.getParcelable(ServiceInstance.class.getName());
                            Asset asset = bundle.getParcelable(Asset.class.getName());
                            FragmentManager fragmentManager = view.getFragmentManager();

                        CreateMaterialUsedDialog dialog = CreateMaterialUsedDialogPresenter.createDialog(result, serviceInstance, asset, workorderDbId, daa_dbID);
                            // The dialog reports to the fragment's own target fragment, with
                            // request code -1.
                            dialog.setTargetFragment(view.getTargetFragment(), -1);

                        // Without a fragment manager the dialog is skipped and no error is raised.
                        if(fragmentManager != null) {
                            dialog.show(fragmentManager, "com.briratro.client.ui.workorder.item.material.used.dialog");
                        }
                    }

                }
            }).execute(barcode, activity.getIntent().getExtras().getString("com.briratro.server.model.account.dbid"));

        }

    }

    /**
     * Handles a tap on a row. In return mode (existing-item flag set) the row is a MaterialUsed. A
     * copy is pointed at the current service instance and asset and saved by EditMaterialUsedTask
     * together with the original, and then the activity closes. Otherwise the row is a Material
     * and a create-material-used dialog opens for it.
     */
    @Override
    public void addItemUsed(ListView listView, int position) {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = activity.getIntent().getExtras();
        String workorderDbId = bundle.getString("com.briratro.server.model.workorder.id");
        String daa_dbID = bundle.getString("com.briratro.server.model.warranty.id");
        ServiceInstance serviceInstance = bundle.getParcelable(ServiceInstance.class.getName());
        Asset asset = bundle.getParcelable(Asset.class.getName());

        boolean isReturn = bundle.getBoolean("com.briratro.client.ui.mainWorkorder.addItems.existingItem", false);

        if (isReturn) {
            String serviceInstanceDBID = "";
            String assetDBID = "";
            if (serviceInstance != null) {
                // Uses getId and falls back to getDbId only when getId is null. An empty or null
                // id is skipped below.
                serviceInstanceDBID = serviceInstance.getId();
                if (serviceInstanceDBID == null)
                    serviceInstanceDBID = serviceInstance.getDbId();
            }


            if (asset != null) {
                assetDBID = asset.getDbId();
            }

            MaterialUsed original = (MaterialUsed) listView.getItemAtPosition(position);

            // The original stays unchanged and is passed alongside the edited copy, so the task
            // receives both versions.
            MaterialUsed materialUsed = original.copy();

            // A field is replaced only for a non-empty id, so a missing service instance or asset
            // leaves that link on the record as it was.
            if (serviceInstanceDBID != null && !serviceInstanceDBID.isEmpty()) {
                materialUsed.replaceFieldValue("Service_Instance", serviceInstanceDBID);
            }

            if (assetDBID != null && !assetDBID.isEmpty()) {
                materialUsed.replaceFieldValue("Asset", assetDBID);
            }

            new EditMaterialUsedTask(view.getActivity(), new TaskCompleteListener<MaterialUsed>() {
                @Override
                public void onTaskComplete(MaterialUsed newMaterialUsed) {
                    // Finishing the activity ends the add-items flow once the edit completes.
                    activity.finish();
                }
            }).execute(original, materialUsed);

        } else {
            CreateMaterialUsedDialog dialog =
                    CreateMaterialUsedDialogPresenter.createDialog((Material) listView.getItemAtPosition(position), serviceInstance, asset, workorderDbId, daa_dbID);

            FragmentManager fragmentManager = view.getFragmentManager();
            if (fragmentManager != null)
                dialog.show(fragmentManager, "com.briratro.client.ui.workorder.item.material.used.dialog");

        }
    }


    /**
     * Does nothing once the fragment has no activity. On first use the material inventory is
     * fetched through the application while the loading indicator shows; later calls go straight
     * to retrieve. The callback keeps the searchText and isFavourite values from the time of the
     * call.
     */
    @Override
    public void getData(String searchText, Boolean isFavourite) {

        AddItemsActivity addItemsActivity = (AddItemsActivity) view.getActivity();
        if (addItemsActivity == null)
            return;

        if (hasBeenFetched()) {
            retrieve(searchText, isFavourite);
        } else {
            addItemsActivity.showLoading(true);

            BriraTroApplication application = ((BriraTroApplication) addItemsActivity.getApplication());
            application.fetchMaterials(new DefaultCompleteListener<>(() -> {
                retrieve(searchText, isFavourite);
                return Unit.INSTANCE;
            }));
        }
    }

    /**
     * A stored last-modified date for the material inventory table counts as proof of an earlier
     * fetch. With no date, getData fetches first.
     */
    private boolean hasBeenFetched() {
        return BriraTroUtils.getLastModifiedDate(JBBTableDescriptorFactory.getMaterialInventoryTableDescriptor().getLastModifiedKey(), view.getContext()) != null;
    }

    /**
     * Skipped when the activity is gone. Ids come from the intent extras, so a missing key reaches
     * the task as null.
     */
    private void retrieve(String searchText, Boolean isFavourite) {
        Activity activity = view.getActivity();
        if (activity != null) {
            Bundle bundle = activity.getIntent().getExtras();
            String workorderDBID = bundle.getString("com.briratro.server.model.workorder.id");
            String accountDBID = bundle.getString("com.briratro.server.model.account.dbid");
            String serviceInstanceDBID = bundle.getString("com.briratro.server.model.service.instance.dbid");
            String assetDBID = bundle.getString("com.briratro.server.model.asset.dbid");

            boolean isReturn = bundle.getBoolean("com.briratro.client.ui.mainWorkorder.addItems.existingItem", false);
            if (isReturn) {
                // The flag is passed as a string, so in this branch it is "true".
                new RetrieveMaterialsUsedTask(view.getActivity(), retrieveListener).execute(workorderDBID, accountDBID, serviceInstanceDBID, assetDBID, searchText, isReturn + "");
            } else {
                // The getters are used rather than the fields, so a null filter is sent as
                // "(All)".
                new RetrieveMaterialsTask(view.getActivity(), retrieveListener).execute(((MaterialsFragment) view).getCategory(), ((MaterialsFragment) view).getSubCategory(),
                        searchText, accountDBID, serviceInstanceDBID, isFavourite);
            }
        }


    }

    private final TaskCompleteListener<List<String>> categoryListener = new TaskCompleteListener<List<String>>() {
        @Override
        public void onTaskComplete(List<String> result) {
            // Puts "(All)" at index 0 to match the fragment's default filter; this needs the task
            // to return a list that accepts inserts.
            result.add(0, "(All)");
            categoryList = result;
            String[] categoryArray = new String[categoryList.size()];
            categoryList.toArray(categoryArray);
        }
    };

    private final TaskCompleteListener<List<String>> subCategoryListener = new TaskCompleteListener<List<String>>() {
        @Override
        public void onTaskComplete(List<String> result) {
            // Adds the same leading "(All)" entry as the category list.
            result.add(0, "(All)");
            subcategoryList = result;
        }
    };

    /**
     * The first block hides the loading indicator. The second builds a MaterialAdapter from the
     * returned rows, passing the existing-item flag, and sets it on the fragment's list. Both
     * blocks skip their work when the fragment has no activity.
     */
    private final TaskCompleteListener<List<JBBObject>> retrieveListener = new DefaultCompleteListener<>(() -> {
        AddItemsActivity addItemsActivity = (AddItemsActivity) view.getActivity();
        if (addItemsActivity != null) {
            addItemsActivity.showLoading(false);
        }
        return Unit.INSTANCE;
    }, newData -> {
        FragmentActivity activity = view.getActivity();
        if (activity != null) {
            boolean existingItem = activity.getIntent().getExtras().getBoolean("com.briratro.client.ui.mainWorkorder.addItems.existingItem", false);
            // requireActivity cannot throw here because the activity was just checked for null.
            MaterialAdapter adapter = new MaterialAdapter(view.requireActivity(), newData, existingItem);
            view.setListViewAdapter(adapter);
        }
        return Unit.INSTANCE;
    });

    public void findCategory() {
        // Loads every category name, and categoryListener receives the result.
        new MaterialFilterTask(view.getActivity(), categoryListener).execute("SELECT name FROM Category");
    }

    public void findSubCategory(String category) {
        // if category is null, query the whole thing
        MaterialFilterTask task = new MaterialFilterTask(view.getActivity(), subCategoryListener);
        // A null category loads every subcategory name. Otherwise the query loads only the names
        // for that category, which is bound as a parameter.
        if (category == null) {
            task.execute("SELECT name FROM SubCategory");
        } else {
            task.execute("SELECT name FROM SubCategory WHERE category = ?", category);

        }
    }

    /**
     * Passes whatever category and subcategory names have loaded so far. The fragment is the
     * listener and receives the choice in onOptionSelect.
     */
    public void showMaterialSortDialog() {
        //show a dialog with the categories as options

        BottomSheetOptionDialogPresenter.createDialog(
                categoryList.toArray(new String[categoryList.size()]),
                subcategoryList.toArray(new String[subcategoryList.size()]),"Categories | Subcategories",null,true, 0,
                (MaterialsFragment) view)
                .show(view.getFragmentManager(), "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");


    }

    /**
     * Builds the info dialog from the long-pressed row's name, description and retail price.
     * Description and price fall back to "" and 0 when their fields are absent, but a Name field
     * is required.
     */
    public MaterialInfoDialog createInfoDialog(ListView listView, int position) {
        MaterialInfoDialog dialog = new MaterialInfoDialog();
        JBBObject jbbObject = (JBBObject) listView.getItemAtPosition(position);
        JBBField descField = jbbObject.findJBBField("Material_Description");
        JBBField rpriceField = jbbObject.findJBBField("Retail_Price");

        String description = "";
        double retail = 0;
        if (descField != null) {
            description = descField.getValueAsString();
        }
        if (rpriceField != null) {
            retail = rpriceField.getValueAsDouble();
        }
        String name = jbbObject.findJBBField("Name").getValueAsString();
        Bundle bundle = new Bundle();
        bundle.putString("com.briratro.server.model.material.name", name);
        bundle.putString("com.briratro.server.model.material.description", description);
        bundle.putDouble("com.briratro.server.model.material.retail.price", retail);
        dialog.setArguments(bundle);
        return dialog;
    }


}
