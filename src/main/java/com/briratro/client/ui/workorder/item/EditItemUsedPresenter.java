/*
 * Presenter for attachment actions on an item being edited. Subclasses name the parent record by
 * id and type, and each action works against that parent. createAttachment runs a background task
 * that creates the attachment record, then passes its file path to the camera as the output
 * location. chooseAttachments opens the document picker, whose result returns through the fragment
 * to saveThenUploadAttachments, and chooseSignature starts the signature screen. A click on an
 * attachment looks the file up again, then opens it, or drops its row if it is gone. The fragment
 * is cast to EditItemUsedFragment, so the presenter must be built with one.
 */
package com.briratro.client.ui.workorder.item;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.asynctask.attachment.CreateAttachmentTask;
import com.briratro.client.asynctask.attachment.RetrieveMediaTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter;
import com.briratro.client.ui.workorder.attachments.AttachmentSaver;
import com.briratro.client.ui.workorder.attachments.signature.SignatureActivity;
import com.briratro.client.ui.workorder.iteminstance.ItemFragment;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.server.model.attachment.File;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;

public abstract class EditItemUsedPresenter extends com.briratro.client.ui.workorder.iteminstance.ItemPresenter
        implements AttachmentsWorkAdapter.AttachmentsWorkAdapterHolder.onClickListener {

    public EditItemUsedPresenter(ItemFragment itemFragment) {
        super(itemFragment);
    }

    public void createAttachment(int mediaType) {
        FragmentActivity activity = fragment.getActivity();
        String id = getAttachmentParentId();
        // Without a parent id there is nothing to attach to, so the call does nothing.
        if(id == null) return;
        String tableName = getAttachmentParentType();
        new CreateAttachmentTask(activity,id,tableName,mediaType,createAttachmentListener).execute();
    }

    private final TaskCompleteListener<File> createAttachmentListener = new TaskCompleteListener<File>() {
        @Override
        public void onTaskComplete(File file) {
            // The task can finish after the fragment has left its activity; requireActivity would
            // throw then, so the callback returns first.
            if(fragment.isAdded() == false) return;
            FragmentActivity activity = fragment.requireActivity();
            // The body field holds a local file path, which the camera intent below uses as its
            // output target.
            String type = file.getContentTypeField().getValueAsString();
            java.io.File tmpFile = new java.io.File(file.getBodyField().getValueAsString());
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(tmpFile);
            } else {
                uri = FileProvider.getUriForFile( activity,
                        BriraTroUtils.getPathProviderAuthority(activity), tmpFile);
            }
            // Only a jpg type, in any of the three spellings, starts the camera; any other type
            // creates the record and stops. startActivity is used, so no result comes back to
            // onActivityResult.
            if (type.equals("jpg") || type.equals("image/jpg") || type.equals(".jpg")) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                fragment.startActivity(intent);
            }
        }
    };

    public void chooseSignature(){
        String id = getAttachmentParentId();
        String tableName = getAttachmentParentType();
        if(id == null) return;
        Bundle bundle = fragment.getArguments();
        // Id and Type are written into the fragment's own arguments (or a new bundle when it has
        // none), whose contents are then copied into the intent.
        if(bundle == null) bundle = new Bundle();
        bundle.putString("Id", id);
        bundle.putString("Type", tableName);
        Intent intent = new Intent(fragment.getActivity(), SignatureActivity.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }

    public void chooseAttachments(){
        Intent chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        chooseFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        chooseFile.setType("*/*");
        try {
            Intent intent = Intent.createChooser(chooseFile, "Select a File to Upload");
            // The 400 here must match the request-code check in
            // EditItemUsedFragment.onActivityResult.
            fragment.startActivityForResult(intent, 400);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(fragment.getActivity(), "No available software to choose file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the fragment only for RESULT_OK on request 400.
     */
    void saveThenUploadAttachments(Intent resultData){
        AttachmentSaver attachmentSaver = new AttachmentSaver();
        String tableName = getAttachmentParentType();
        attachmentSaver.save(resultData, fragment.getContext(), getAttachmentParentId(), tableName,
            new TaskCompleteListener<File>() {
            @Override
            public void onTaskComplete(File file) {
                // onSaveComplete needs an attached fragment, but onUploadMediaComplete runs either
                // way, so an override must cope with a detached fragment.
                if(fragment.isAdded()) {
                    attachmentSaver.onSaveComplete(file,fragment.getArguments());
                }
                onUploadMediaComplete(tableName);
            }
        });
    }
    /**
     * Hook run after each save with the parent type; it does nothing unless a subclass overrides
     * it.
     */
    public void onUploadMediaComplete(String tableName) {
    }

    public abstract String getAttachmentParentId();
    public abstract String getAttachmentParentType();

    @Override
    public void onAttachmentClick(File file, final int position, final boolean checkBoxClick){
        // Arguments, activity and adapter are read once at click time, and the callback uses those
        // values.
        final Bundle bundle = fragment.getArguments();
        final FragmentActivity activity = fragment.getActivity();
        final AttachmentsWorkAdapter adapter = (AttachmentsWorkAdapter) ((EditItemUsedFragment)fragment).getAttachmentRecyclerView().getAdapter();
        new RetrieveMediaTask(activity, new TaskCompleteListener<File>() {
            @Override
            public void onTaskComplete(File file) {
                // The lookup can finish after the fragment is detached; nothing is shown then.
                if(fragment.isAdded() == false) return;
                // A null lookup result removes the row at the position that was clicked.
                if(file == null) {
                    adapter.removeItem(position);
                    Toast.makeText(activity, "The receipt no longer exists.", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    Intent intent = file.createOpenFileIntent(activity, bundle);
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(activity, "No avaliable software to display receipt.", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(file);
    }

    public void showUploadAttachmentDialog(){
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // 12 equals ADDATTACHMENTREQUEST. The fragment is the listener, so the chosen option
        // arrives in EditItemUsedFragment.onOptionSelect.
        BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog(fragment.getResources().getStringArray(R.array.attachment_options),
                fragment.getResources().getString(R.string.choosen_action), null, false,
                12, (EditItemUsedFragment) fragment);
        // Without a fragment manager, the dialog is built but not shown.
        if(fragmentManager != null) {
            dialog.show(fragmentManager, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        }
    }

    public void showHelpTextDialog(String helpText){
        Context context = fragment.getContext();
        // A fragment with no context shows no dialog.
        if(context == null) return;
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);

        builderSingle.setTitle(fragment.getString(R.string.help_text_title));
        builderSingle.setMessage(helpText);
        builderSingle.show();
    }
}
