/*
 * Screen for editing one used-material entry: it inflates a layout with an expandable list of
 * material fields and a horizontal attachment strip, and passes every user action to the
 * EditMaterialUsedPresenter that createPresenter builds. Two argument flags, read in onCreate and
 * onCreateView, decide whether deleting and the attachment toolbar actions take effect. Data is
 * pulled again through retrieveAll on each resume. Activity results and permission answers about
 * attachments are forwarded to the presenter, and the presenter can drive the loading and
 * attachment-state views through the methods near the end.
 */
package com.briratro.client.ui.workorder.item.material.used.edit;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.workorder.item.EditItemUsedFragment;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.EditUsedMaterialBinding;

public class EditMaterialUsedFragment extends EditItemUsedFragment implements ItemPresenter.View, ExpandableListView.OnChildClickListener,
        Toolbar.OnMenuItemClickListener, AbsListView.RecyclerListener {

    private EditUsedMaterialBinding binding;
    private ExpandableListView listView;
    private RecyclerView attachmentRecyclerView;
    /**
     * Set from the arguments in onCreate; when true, the delete option is ignored and the
     * attachment toolbar gets no menu.
     */
    private boolean isHistory=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments must not be null here; a missing key reads as false, so the screen defaults
        // to non-history mode.
        isHistory = getArguments().getBoolean("com.briratro.server.model.workorder.history");
        mFirebaseAnalytics.logEvent("edit_material_page", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity fragmentActivity = getActivity();

        // The inflater comes from the fragment itself, not the parameter, and the single-argument
        // inflate creates the view with no parent, so the container is unused.
        binding = EditUsedMaterialBinding.inflate(getLayoutInflater());
        listView= binding.usedMaterialListview;
        listView.setOnChildClickListener(this);
        // Registered so that list rows moved to the scrap heap lose focus; see onMovedToScrapHeap.
        listView.setRecyclerListener(this);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(fragmentActivity, RecyclerView.HORIZONTAL, false);
        attachmentRecyclerView = binding.usedMaterialAttachments.attachmentRecyclerview;
        attachmentRecyclerView.setLayoutManager(layoutManager);

        // Defaults to false. Only when editing is allowed and the entry is not history does the
        // toolbar get menu items, so in every other case onMenuItemClick has nothing to fire for.
        boolean canEdit = getArguments().getBoolean("com.briratro.client.ui.workorder.canedit", false);
        if (canEdit && !isHistory) {
            Toolbar tb = binding.usedMaterialAttachments.attachmentToolbar;
            tb.inflateMenu(R.menu.workorder_attachments_menu);
            tb.setOnMenuItemClickListener(this);
        }
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so data is reloaded after returning from a picker, camera or
        // dialog as well as on first display.
        super.onResume();
        ((EditMaterialUsedPresenter)presenter).retrieveAll();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled picker, are dropped entirely and never reach the
        // base class.
        if (resultCode == Activity.RESULT_OK) {
            // Attachment selection / capture / edit results are handled by the presenter
            if (requestCode == 1003 || requestCode == 1004 || requestCode == 1005 || requestCode == 1008) {
                presenter.onSelectionSave(requestCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void syncMaterialUsed() {
        ((EditMaterialUsedPresenter)presenter).syncMaterialUsed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.delete_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delete item is still inflated in history mode; a tap there does nothing here, but
        // super still receives it.
        if (item.getItemId() == R.id.delete && !isHistory) {
            ((EditMaterialUsedPresenter)presenter).onUsedMaterialRemoveDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.upload_attachments_item:
                ((EditMaterialUsedPresenter) presenter).showUploadAttachmentDialog();
                break;
            case R.id.sync_attachments:
                // The spinner is shown before the fetch starts and stays until a later
                // setAttachmentsState call switches to another state.
                setAttachmentsState(AttachmentState.LOADING);
                ((EditMaterialUsedPresenter)presenter).fetchAttachments();
                break;
        }
        // Returns true for every item, including unknown ids, so the click always counts as
        // consumed.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FragmentActivity fragmentActivity = getActivity();
        // Assumes grantResults has at least as many entries as permissions, matched index by
        // index.
        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            boolean denied = grantResult == PackageManager.PERMISSION_DENIED;
            boolean granted = grantResult == PackageManager.PERMISSION_GRANTED;
            // A denied write permission stops the loop. For example, with [WRITE denied, CAMERA
            // granted], the camera grant is never handled.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && denied) {
                Toast.makeText(fragmentActivity, "External Storage permission required to save attachments.", Toast.LENGTH_SHORT).show();
                break;
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                if (granted) {
                    // A camera grant creates an attachment only for request code 11; a grant under
                    // any other code does nothing.
                    if (requestCode == 11) {
                        ((EditMaterialUsedPresenter)presenter).createAttachment(100);
                    }
                } else {
                    Toast.makeText(fragmentActivity, "Camera permission required to take a picture", Toast.LENGTH_SHORT).show();
                }
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                if (granted) {
                    ((EditMaterialUsedPresenter)presenter).chooseAttachments();
                } else {
                    Toast.makeText(fragmentActivity, "External Storage permission required to select local files to upload.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public RecyclerView getAttachmentRecyclerView() {
        return attachmentRecyclerView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // In group 0, child 0 is consumed with no action and the other children open the edit
        // dialog. Group 1 uses the shared onEdit with the list view, and clicks in any other group
        // are consumed silently.
        if (groupPosition==0) {
            if (childPosition == 0) {
                return true;
            }
            ((EditMaterialUsedPresenter) presenter).onEditDialog(groupPosition, childPosition);
        } else if(groupPosition==1) {
            presenter.onEdit(listView, groupPosition, childPosition);
        }
        return true;
    }

    public void saveDescription() {
        final EditMaterialUsedAdapter adapter = (EditMaterialUsedAdapter)listView.getExpandableListAdapter();
        // Saves only when the adapter reports a change, so an unchanged description makes no
        // presenter call.
        if (adapter != null && adapter.descriptionChanged()) {
            String note = adapter.getDescription();
            // Only the note is meaningful here; the other arguments are passed as null, 0, 0, true
            // and null.
            presenter.onSave(note, null, 0, 0, true, null);
        }
    }

    public EditUsedMaterialBinding getBinding() {
        return binding;
    }

    @Override
    public ExpandableListView getListView() {
        return listView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // A view being recycled drops its focus so it does not carry focus into the row it is
        // reused for.
        if (view.hasFocus()) {
            view.clearFocus();
        }
    }

    @Override
    protected ItemPresenter createPresenter() {
        return new EditMaterialUsedPresenter(this);
    }

    @Override
    public void setAttachmentsState(AttachmentState state) {
        // Exactly one of spinner, list and empty state is visible afterwards. Any state other than
        // LOADING or HAS_ATTACHMENTS falls to the empty state.
        switch (state) {
            case LOADING:
                binding.usedMaterialAttachments.loadingSpinner.setVisibility(View.VISIBLE);
                binding.usedMaterialAttachments.attachmentRecyclerview.setVisibility(View.GONE);
                binding.usedMaterialAttachments.emptyState.setVisibility(View.GONE);
                break;
            case HAS_ATTACHMENTS:
                binding.usedMaterialAttachments.loadingSpinner.setVisibility(View.GONE);
                binding.usedMaterialAttachments.attachmentRecyclerview.setVisibility(View.VISIBLE);
                binding.usedMaterialAttachments.emptyState.setVisibility(View.GONE);
                break;
            default:
                binding.usedMaterialAttachments.loadingSpinner.setVisibility(View.GONE);
                binding.usedMaterialAttachments.attachmentRecyclerview.setVisibility(View.GONE);
                binding.usedMaterialAttachments.emptyState.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Both loading toggles use the binding, so they are valid only after onCreateView has run.
     * finishLoading shows the scroll content and hides the progress, and startLoading does the
     * reverse.
     */
    void finishLoading() {
        binding.loadingProgress.hide();
        binding.scrollView.setVisibility(View.VISIBLE);
    }

    void startLoading() {
        binding.loadingProgress.show();
        binding.scrollView.setVisibility(View.GONE);
    }

    @Override
    public String getFragmentId() {
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public int getTabIconResource() {
        return 0;
    }

    /**
     * Returns no receiver, so this screen's data refresh comes from retrieveAll in onResume rather
     * than from a broadcast.
     */
    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return null;
    }
}
