/*
 * Drives the asset tab of the add-items screen, using the hosting activity's intent extras (work
 * order id, parent asset id, alternative location, account) as the shared context for every task.
 * getData first checks whether the asset table was ever fetched, fetching through the application
 * if not, and then retrieve loads the assets into a new AssetsAdapter. Tapping a row attaches that
 * asset either as a child of the parent asset or as a work order asset form, then removes the row
 * and pushes the work order. Barcode scans, the create-asset bottom sheet and long-press editing
 * start their own tasks or the create/edit activity.
 */
package com.briratro.client.ui.mainWorkorder.addItems.asset;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.asset.CreateAssetFormTask;
import com.briratro.client.asynctask.asset.CreateChildAssetTask;
import com.briratro.client.asynctask.asset.InsertAssetFromUPCTask;
import com.briratro.client.asynctask.asset.RetrieveAssetTask;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsActivity;
import com.briratro.client.ui.mainWorkorder.addItems.AddItemsPresenter;
import com.briratro.client.ui.workorder.asset.create.CreateEditAssetActivity;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.asset.Asset;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;

import kotlin.Unit;

public class AssetsFragmentPresenter extends AddItemsPresenter {

    public AssetsFragmentPresenter(AssetsFragment view) {
        super(view);
    }

    @Override
    public void addItemUsed(final ListView listView, final int position) {
        Asset asset = (Asset) listView.getItemAtPosition(position);
        final FragmentActivity activity = view.getActivity();
        Bundle bundle = activity.getIntent().getExtras();
        String assetId = asset.getDbId();
        // Assumes the asset carries an Asset_Template field.
        String assetTemplateId = asset.findJBBField("Asset_Template").getValueAsString();
        final String workorderId = bundle.getString("com.briratro.server.model.workorder.id");
        String parentAssetId = bundle.getString("com.briratro.server.model.asset.parent.asset.id");
        if (parentAssetId != null && !parentAssetId.isEmpty()) {
            new CreateChildAssetTask(activity, new TaskCompleteListener<Void>() {
                @Override
                public void onTaskComplete(Void result) {
                    AssetsAdapter adapter = (AssetsAdapter) view.getListView().getAdapter();
                    // The task completes asynchronously, so the UI is updated only while the
                    // fragment is still added.
                    if (view.isAdded()) {
                        adapter.remove(position);
                        Toast.makeText(activity, "Child Asset Added", Toast.LENGTH_SHORT).show();
                        syncAssetForm(workorderId);
                    }
                }
            }).execute(assetId, parentAssetId);
        } else {
            // Here parentAssetId is null or empty but is still passed as the fourth task argument.
            new CreateAssetFormTask<>(activity, new TaskCompleteListener<Void>() {
                @Override
                public void onTaskComplete(Void result) {
                    if (view.isAdded()) {
                        AssetsAdapter adapter = (AssetsAdapter) view.getListView().getAdapter();
                        if (adapter != null) {
                            adapter.remove(position);
                            Toast.makeText(activity, "Asset Added", Toast.LENGTH_SHORT).show();
                            syncAssetForm(workorderId);
                        }
                    }
                }
            }).execute(assetId, assetTemplateId, workorderId, parentAssetId);
        }
    }

    public void syncAssetForm(String workorderId){
        // Pushes every change in the work order through the application; a NetworkDownException is
        // ignored, so when the network is down the push is skipped without any message.
        try {
            BriraTroApplication app = (BriraTroApplication)view.requireActivity().getApplication();
            app.pushAllInWorkorder(workorderId);

        } catch (NetworkDownException ignored) {}
    }

    @Override
    public void getData(String workorderId, Boolean fetchData) {
        final AddItemsActivity activity = (AddItemsActivity) view.getActivity();

        // Fragment may no longer be attached to an activity
        if (activity == null) {
            return;
        }
        if (hasBeenFetched()) {
            retrieve(workorderId, activity);
        } else {
            activity.showLoading(true);
            BriraTroApplication app = (BriraTroApplication) activity.getApplication();

            app.fetchAssets(
                    new DefaultCompleteListener<>(() -> {
                retrieve(workorderId, activity);
                return Unit.INSTANCE;
            }), true);
        }
    }

    private boolean hasBeenFetched() {
        // A stored last-modified date for the asset table counts as proof that assets were fetched
        // at least once; null means never.
        String lastModifiedDate = BriraTroUtils.getLastModifiedDate(
                JBBTableDescriptorFactory.getAssetTableDescriptor().getLastModifiedKey(),
                view.getContext());
        if (lastModifiedDate == null) {
            return false;
        }
        return true;
    }

    private void retrieve(String workorderId, AddItemsActivity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        // Without extras or an Account parcelable, retrieve returns early and no adapter is set.
        if (bundle == null) {
            return;
        }
        String parentWorkorderId = bundle.getString("com.briratro.server.model.workorder.id");
        String assetId = bundle.getString("com.briratro.server.model.asset.parent.asset.id");
        String location = bundle.getString("com.briratro.server.model.workorder.alternative_location");
        Account account = bundle.getParcelable(Account.class.getName());

        if (account == null) {
            return;
        }

        String accountId = account.getDbId();
        // Two callbacks are supplied: one hides the loading indicator, the other wraps the
        // retrieved list in a new AssetsAdapter and installs it on the fragment's list.
        RetrieveAssetTask retrieveAssetTask = new RetrieveAssetTask(activity, new DefaultCompleteListener<>(
                () -> {
                    activity.showLoading(false);
                    return Unit.INSTANCE;
                },
                (item) -> {
                    // Finished retrieving assets
                    AssetsAdapter adapter = new AssetsAdapter(activity, item);
                    view.setListViewAdapter(adapter);
                    return Unit.INSTANCE;
                }
        ));
        // Both the work order id from the extras and the workorderId argument are passed, in this
        // fixed five-string order.
        retrieveAssetTask.execute(parentWorkorderId, assetId, location, accountId, workorderId);

    }

    public void addAssetUsedFromUpc(final String contents) {
        // Null scan contents do nothing; otherwise the UPC is inserted with the account, location,
        // work order and parent asset from the extras.
        if (contents != null) {
            final FragmentActivity activity = view.getActivity();
            Bundle bundle = activity.getIntent().getExtras();
            String accountDbId = bundle.getString("com.briratro.server.model.account.dbid");
            String location = bundle.getString("com.briratro.server.model.workorder.alternative_location");
            String workorderId = bundle.getString("com.briratro.server.model.workorder.id");
            String parentAssetId = bundle.getString("com.briratro.server.model.asset.parent.asset.id");
            InsertAssetFromUPCTask task = new InsertAssetFromUPCTask(activity, new TaskCompleteListener<Asset>() {
                @Override
                public void onTaskComplete(Asset result) {
                    if (view.isAdded()) {
                        // A null result means no asset was inserted, which the dialog reports as
                        // already added or not found for that UPC.
                        if (result == null) {
                            upcAlertDialog(contents);
                        } else {
                            Toast.makeText(activity, "Asset Added", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            task.execute(contents, accountDbId, location, workorderId, parentAssetId);
        }
    }

    public void upcAlertDialog(String upc) {
        FragmentActivity activity = view.getActivity();
        // The activity is null once the fragment is detached, and then no dialog is shown.
        if (activity != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle("Error!");
            dialogBuilder.setMessage("Asset already added or does not exist with UPC: " + upc);
            dialogBuilder.setNegativeButton("Ok", null);
            dialogBuilder.show();
        }
    }

    public void onCreateAssetOptionDialog() {
        FragmentManager fragmentManager = view.getFragmentManager();
        Resources res = view.getResources();
        // The fragment is the listener and REQUEST_CREATE_ASSET the action, so the chosen index
        // comes back through AssetsFragment.onOptionSelect.
        BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog(
                res.getStringArray(R.array.add_asset_option), "Select", "Asset Location",
                false, AssetsFragment.REQUEST_CREATE_ASSET,
                (AssetsFragment) view);
        if (fragmentManager != null) {
            String bottomSheetTag = "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET";
            dialog.show(fragmentManager, bottomSheetTag);
        }
    }

    /**
     * Opens the create/edit screen with all current extras plus the asset. For a new asset (null),
     * option 0 sets the division selection flag, 1 the fieldworker flag and 2 the account flag;
     * any other index sets none. For example, option 1 sends only the fieldworker flag as true.
     */
    public void onCreateNewAsset(int option, Asset asset) {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = activity.getIntent().getExtras();
        Intent intent = new Intent(activity, CreateEditAssetActivity.class);
        intent.putExtras(bundle);
        intent.putExtra(Asset.class.getName(), asset);
        if (asset == null) {
            if (option == 0) {
                intent.putExtra("com.briratro.client.ui.workorder.asset.selection.division", true);
            } else if (option == 1) {
                intent.putExtra("com.briratro.client.ui.workorder.asset.selection.fieldworker", true);
            } else if (option == 2) {
                intent.putExtra("com.briratro.client.ui.workorder.asset.selection.account", true);
            }
        }
        // Started from the activity rather than the fragment, so the result goes to the activity's
        // onActivityResult and not to AssetsFragment.
        activity.startActivityForResult(intent, 10000);
    }

    public void onAssetEdit(ListView listView, int position) {
        // The long-pressed asset is passed to the edit screen, which is started without waiting
        // for a result.
        Asset asset = (Asset) listView.getItemAtPosition(position);
        FragmentActivity activity = view.getActivity();
        Intent intent = makeCreateEditAssetIntent();
        intent.putExtra(Asset.class.getName(), asset);
        activity.startActivity(intent);
    }

    /**
     * Builds the create/edit intent with every extra of the current activity's intent, so the new
     * screen gets the same work order, account and location context.
     */
    public Intent makeCreateEditAssetIntent() {
        FragmentActivity activity = view.getActivity();
        Bundle bundle = activity.getIntent().getExtras();
        Intent intent = new Intent(activity, CreateEditAssetActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
}
