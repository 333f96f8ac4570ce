/*
 * Routes choices from an attachment option sheet into the presenter and asks for runtime
 * permissions first, resuming the chosen action when the permission result comes back. Option 0
 * asks for camera access and creates an attachment of media type 100. Option 1 asks for read
 * access and opens a file picker, and option 2 starts signature capture. Files picked in the
 * chooser come back through onActivityResult with request code 400 and are saved and uploaded by
 * the presenter. Subclasses supply the attachment RecyclerView and a state display, and
 * setAttachmentAdapter fills that list.
 */
package com.briratro.client.ui.workorder.item;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.asynctask.attachment.RetrieveMediasTask;
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter;
import com.briratro.client.ui.workorder.iteminstance.ItemFragment;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.util.BriraTroUtils;

public abstract class EditItemUsedFragment extends ItemFragment implements BottomSheetOptionDialog.BottomSheetOptionDialogListener {
    public static final int ADDMATERIALREQUEST = 10;
    /**
     * Also used as the request code for the camera permission request in onOptionSelect, and
     * checked again in onRequestPermissionsResult before the attachment is created.
     */
    public static final int ADDSERVICEREQUEST = 11;
    public static final int ADDATTACHMENTREQUEST = 12;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData){
        // Results other than RESULT_OK, such as a cancelled picker, are dropped here and are not
        // forwarded to super either.
        if(resultCode == Activity.RESULT_OK) {
            // 400 is the request code the presenter's chooseAttachments uses for the document
            // chooser.
            if (requestCode == 400){
                ((EditItemUsedPresenter)presenter).saveThenUploadAttachments(resultData);
            } else {
                super.onActivityResult(requestCode, resultCode, resultData);
            }
        }
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults){
        Activity activity = getActivity();
        // permissions and grantResults are read at the same index, so the two arrays must be the
        // same length.
        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            // A denied write permission shows a toast, and the break ends the loop, so a camera or
            // read permission later in the same result is not handled.
            if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && grantResult == android.content.pm.PackageManager.PERMISSION_DENIED){
                Toast.makeText(activity, "External Storage permission required to save attachments.", Toast.LENGTH_SHORT).show();
                break;
            } else if (android.Manifest.permission.CAMERA.equals(permission)) {
                if(grantResult == PackageManager.PERMISSION_GRANTED){
                    // A camera grant only creates the attachment when the request came from option
                    // 0 in onOptionSelect; a grant under any other request code does nothing.
                    if(requestCode == ADDSERVICEREQUEST) {
                        ((EditItemUsedPresenter) presenter).createAttachment(100);
                    }
                } else {
                    Toast.makeText(activity,"Camera permission required to take a picture",Toast.LENGTH_SHORT).show();
                }
            } else if (android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                // Unlike the camera branch, a read grant opens the picker whatever the request
                // code.
                if(grantResult == PackageManager.PERMISSION_GRANTED){
                    ((EditItemUsedPresenter) presenter).chooseAttachments();
                } else {
                    Toast.makeText(activity,"External Storage permission required to select" +
                            " local files to upload.",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onOptionSelect(String id, int option, Bundle trialArgs, int requestCode) {
        // Write storage is always requested, and slot 1 is filled below with the permission that
        // the chosen option needs.
        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissions[1] = "";
        if(option == 0){
            permissions[1] = Manifest.permission.CAMERA;
            // If the call returns true, the attachment is created at once; otherwise the action
            // can only resume from onRequestPermissionsResult.
            if(BriraTroUtils.getPermission(getActivity(),this,true, ADDSERVICEREQUEST, permissions)) {
                ((EditItemUsedPresenter) presenter).createAttachment(100);
            }
        } else if(option == 1){
            permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
            // Request code 14 is not checked on the read-permission path of
            // onRequestPermissionsResult, so a grant still opens the picker.
            if(BriraTroUtils.getPermission(getActivity(),this,true, 14, permissions)) {
                ((EditItemUsedPresenter) presenter).chooseAttachments();
            }
        } else if(option == 2){
            ((EditItemUsedPresenter) presenter).chooseSignature();
        }
    }

    public void setAttachmentAdapter(RetrieveMediasTask.FileContainer fileContainer){
        // A null container leaves the list as it is.
        if (fileContainer == null)return;
        FragmentActivity activity = getActivity();
        // The first call creates the adapter with the presenter as its click listener. Later calls
        // keep that adapter and replace its files through refreshAll.
        AttachmentsWorkAdapter galleryAdapter = (AttachmentsWorkAdapter) getAttachmentRecyclerView().getAdapter();
        if (galleryAdapter == null) {
            galleryAdapter = new AttachmentsWorkAdapter(activity, fileContainer.files, (EditItemUsedPresenter) presenter);
            getAttachmentRecyclerView().setAdapter(galleryAdapter);
        } else {
            galleryAdapter.refreshAll(fileContainer.files);
        }
    }

    public enum AttachmentState {
        LOADING,HAS_ATTACHMENTS,EMPTY
    }

    public abstract void setAttachmentsState(AttachmentState state);
    public abstract RecyclerView getAttachmentRecyclerView();
}
