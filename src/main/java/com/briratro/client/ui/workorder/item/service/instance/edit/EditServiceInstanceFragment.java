/*
 * Shows one service instance for editing: an expandable list of its properties, a horizontal strip
 * of attachments, and a list of associated materials, all inside a swipe-to-refresh layout. Almost
 * every user action is passed to the inherited presenter, which is cast to the
 * EditServiceInstancePresenter that createPresenter builds. The history flag read in onCreate
 * decides whether the attachment and material toolbars get menus and whether delete does anything.
 * Every onResume reloads the data through retrieveAll. The presenter then drives the view through
 * startLoading/finishLoading, setTitle, setAttachmentsState and setAssociatedMaterialsVisibility.
 */
package com.briratro.client.ui.workorder.item.service.instance.edit;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.mainWorkorder.addItems.materials.used.MaterialsUsedAdapter;
import com.briratro.client.ui.workorder.item.EditItemUsedFragment;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.server.model.materialused.MaterialUsed;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.EditServiceBinding;

public class EditServiceInstanceFragment extends EditItemUsedFragment
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        BriraTroActionBarActivity.HasPresenter, ItemPresenter.View,
        MaterialsUsedAdapter.MaterialsUsedAdapterHolder.OnClickListener, Toolbar.OnMenuItemClickListener,
        AbsListView.RecyclerListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Key returned by getFragmentId to identify this fragment.
     */
    public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.item.service.instance.edit.fragment";
    private ExpandableListView listView;
    public BriraTroSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView serviceAttachmentsRecyclerview;
    private EditServiceBinding binding;
    /**
     * True when the arguments mark the work order as history. In that mode the material and
     * attachment toolbars get no menu and the delete action does nothing.
     */
    private boolean isHistory = false;

    private RecyclerView associatedMaterialsRecyclerview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mFirebaseAnalytics.logEvent("edit_service_instance", null);
        // The fragment must be created with an arguments bundle, or this throws
        // NullPointerException; a missing key reads as false.
        isHistory = getArguments().getBoolean("com.briratro.server.model.workorder.history");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity context = this.getActivity();

        // The binding is inflated without a parent and its root is what onCreateView returns, so
        // the other methods here reach views through this field.
        binding = EditServiceBinding.inflate(getLayoutInflater());

        swipeRefreshLayout = binding.swipeDownRefresh;
        swipeRefreshLayout.setOnRefreshListener(this);

        listView = binding.listview;
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);

        // Rows leaving the screen are passed to onMovedToScrapHeap, which clears their focus.
        listView.setRecyclerListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        serviceAttachmentsRecyclerview = binding.serviceAttachments.attachmentRecyclerview;
        serviceAttachmentsRecyclerview.setLayoutManager(linearLayoutManager);

        // The attachment upload/sync menu is added only when the caller passed can-edit as true
        // and the order is not history; a missing can-edit key defaults to false, so no menu.
        if (getArguments().getBoolean("com.briratro.client.ui.workorder.canedit", false) && !isHistory) {
            Toolbar serviceAttachmentsToolbar = binding.serviceAttachments.attachmentToolbar;
            serviceAttachmentsToolbar.inflateMenu(R.menu.workorder_attachments_menu);
            serviceAttachmentsToolbar.setOnMenuItemClickListener(this);
        }

        // The materials toolbar stays visible in history mode but has no menu, so nothing can be
        // added.
        Toolbar materialToolbar = binding.associatedMaterialsToolbar;
        if (!isHistory) {
            materialToolbar.inflateMenu(R.menu.add_materials);
            materialToolbar.setOnMenuItemClickListener(this);
        }

        associatedMaterialsRecyclerview = binding.associatedMaterialsRecyclerview;
        associatedMaterialsRecyclerview.setLayoutManager(new LinearLayoutManager(context));

        serviceAttachmentsRecyclerview = binding.serviceAttachments.attachmentRecyclerview;
        serviceAttachmentsRecyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast holds because createPresenter here returns an EditServiceInstancePresenter;
        // data is refetched on every resume, not only the first.
        EditServiceInstancePresenter editServiceInstancePresenter = (EditServiceInstancePresenter) presenter;
        editServiceInstancePresenter.retrieveAll();
    }

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }


    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the delete entry after whatever the parent put in the options menu.
        inflater.inflate(R.menu.delete_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // delete service used
        if (item.getItemId() == R.id.delete) {
            // In history mode the delete item is ignored, but the event still goes on to super.
            if (!isHistory) {
                ((EditServiceInstancePresenter) presenter).onServiceRemoveDialog();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getTabIconResource() {
        return R.mipmap.ic_build_black_36dp;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Returning false leaves expand and collapse to the ExpandableListView's default handling.
        return false;
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // The first child of the first group opens no editor. For example, a tap at (0,0) returns
        // true without calling the presenter, while (0,1) or (1,0) goes to presenter.onEdit.
        if (groupPosition == 0 && childPosition == 0) {
            return true;
        } else {
            presenter.onEdit(listView, groupPosition, childPosition);
            return true;
        }
    }

    @Override
    public EditServiceInstancePresenter createPresenter() {
        return new EditServiceInstancePresenter(this);
    }

    public RecyclerView getAssociatedMaterialsRecyclerview() {
        return associatedMaterialsRecyclerview;
    }

    @Override
    public ExpandableListView getListView() {
        return listView;
    }

    /**
     * Nothing is saved while the list has no adapter yet or the adapter reports a null
     * description; the cast requires the list's adapter to be an EditServiceInstanceAdapter.
     */
    public void saveDescription() {
        EditServiceInstanceAdapter editServiceInstanceAdapter = ((EditServiceInstanceAdapter) listView.getExpandableListAdapter());
        if (editServiceInstanceAdapter != null) {
            String description = editServiceInstanceAdapter.getDescription();
            if (description != null) {
                presenter.onSave(description, null, 0, 0, true, null);
            }
        }
    }

    void saveImageComments() {
        EditServiceInstancePresenter editServicePresenter = (EditServiceInstancePresenter) presenter;
        editServicePresenter.saveImageComments();
    }

    public void syncServiceInstance() {
        EditServiceInstancePresenter editServicePresenter = (EditServiceInstancePresenter) presenter;
        editServicePresenter.syncServiceInstance();
    }

    @Override
    public void onMaterialClick(MaterialUsed v, int position) {
        EditServiceInstancePresenter serviceInstancePresenter = (EditServiceInstancePresenter) presenter;
        serviceInstancePresenter.editMaterialUsed(v, position);
    }

    @Override
    public void onMaterialQuantityEdit(MaterialUsed materialUsed, int position) {
        // Quantity edits from the materials list are ignored on this screen.
        return;
    }

    /**
     * Serves both the attachment toolbar and the materials toolbar. It returns true for any item,
     * so ids it does not know are consumed too.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.add_materials) {
            EditServiceInstancePresenter serviceInstancePresenter = (EditServiceInstancePresenter) presenter;
            serviceInstancePresenter.showAddMaterialDialog();
        } else if (item.getItemId() == R.id.upload_attachments_item) {
            EditServiceInstancePresenter serviceInstancePresenter = (EditServiceInstancePresenter) presenter;
            serviceInstancePresenter.setDetailIdToNull();
            serviceInstancePresenter.showUploadAttachmentDialog();
        } else if (item.getItemId() == R.id.sync_attachments) {
            // The attachment strip switches to its spinner before the push starts.
            setAttachmentsState(AttachmentState.LOADING);
            EditServiceInstancePresenter serviceInstancePresenter = (EditServiceInstancePresenter) presenter;
            serviceInstancePresenter.pushAttachments();
        }
        return true;
    }

    @Override
    public void onOptionSelect(String tag, int which, Bundle data, int requestCode) {
        // Request code 10 is the add-materials choice: option 0 calls addMaterials(false) and
        // option 1 calls addMaterials(true). Code 12 goes to the parent's handling, and any other
        // code is dropped.
        if (requestCode == 10) {
            EditServiceInstancePresenter serviceInstancePresenter = (EditServiceInstancePresenter) presenter;
            if (which == 0) {
                serviceInstancePresenter.addMaterials(false);
            } else if (which == 1) {
                serviceInstancePresenter.addMaterials(true);
            }
        } else if (requestCode == 12) {
            super.onOptionSelect(tag, which, data, requestCode);
        }
    }

    @Override
    public RecyclerView getAttachmentRecyclerView() {
        return serviceAttachmentsRecyclerview;
    }


    @Override
    public void setAttachmentsState(AttachmentState attachmentsState) {
        // Exactly one of spinner, attachment list and empty view is visible after each call; any
        // state other than LOADING and HAS_ATTACHMENTS shows the empty view.
        switch (attachmentsState) {
            case LOADING:
                binding.serviceAttachments.loadingSpinner.setVisibility(View.VISIBLE);
                binding.serviceAttachments.attachmentRecyclerview.setVisibility(View.GONE);
                binding.serviceAttachments.emptyState.setVisibility(View.GONE);
                break;
            case HAS_ATTACHMENTS:
                binding.serviceAttachments.loadingSpinner.setVisibility(View.GONE);
                binding.serviceAttachments.attachmentRecyclerview.setVisibility(View.VISIBLE);
                binding.serviceAttachments.emptyState.setVisibility(View.GONE);
                break;
            default:
                binding.serviceAttachments.loadingSpinner.setVisibility(View.GONE);
                binding.serviceAttachments.attachmentRecyclerview.setVisibility(View.GONE);
                binding.serviceAttachments.emptyState.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onMovedToScrapHeap(View view) {
        // A recycled row gives up focus, so a focused field does not carry focus into the row it
        // is reused for.
        if (view.hasFocus()) {
            view.clearFocus();
        }
    }

    /**
     * Counterpart of startLoading: it hides the progress bar and shows the content again.
     */
    void finishLoading() {
        binding.loadingProgress.hide();
        binding.scrollView.setVisibility(View.VISIBLE);
    }

    void startLoading() {
        binding.loadingProgress.show();
        binding.scrollView.setVisibility(View.GONE);
    }

    void setTitle(String title) {
        binding.serviceTitle.setText(title);
    }

    /**
     * The materials list and its toolbar are always shown or hidden together.
     */
    public void setAssociatedMaterialsVisibility(boolean visible) {
        if (visible) {
            binding.associatedMaterialsRecyclerview.setVisibility(View.VISIBLE);
            binding.associatedMaterialsToolbar.setVisibility(View.VISIBLE);
        } else {
            binding.associatedMaterialsRecyclerview.setVisibility(View.GONE);
            binding.associatedMaterialsToolbar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh() {
        // The pull indicator is cleared at once instead of when the presenter's sync and fetch
        // completes.
        swipeRefreshLayout.setRefreshing(false);
        EditServiceInstancePresenter editServicePresenter = (EditServiceInstancePresenter) presenter;
        editServicePresenter.initialSyncAndFetch();
    }
}
