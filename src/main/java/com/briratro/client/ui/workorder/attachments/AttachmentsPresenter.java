/*
 * Runs the attachments screen of one work order. It loads the work order's media into an
 * expandable list, opens or deletes a tapped file, creates a new record and then starts a photo,
 * video or audio capture into that record's body file, picks a file through the system picker and
 * uploads it, and saves descriptions from the description dialog. The fragment's argument bundle
 * serves as input and as scratch state: the capture and upload listeners store the new file's id,
 * name and table there, and the no-argument createDescriptionDialog reads them back, so those keys
 * must be written before it runs. Every task listener first checks that the fragment is still
 * added, since results can arrive after it has been detached.
 */
package com.briratro.client.ui.workorder.attachments;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.DeleteLocalAsyncTask;
import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.client.asynctask.attachment.CreateAttachmentTask;
import com.briratro.client.asynctask.attachment.RetrieveMediaTask;
import com.briratro.client.asynctask.attachment.RetrieveMediasTask;
import com.briratro.client.asynctask.attachment.UploadMediasTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.attachments.audio.RecordDialog;
import com.briratro.client.ui.workorder.attachments.description.DescriptionDialog;
import com.briratro.client.ui.workorder.attachments.description.DescriptionDialogPresenter;
import com.briratro.exception.NetworkDownException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.attachment.File;
import com.briratro.server.model.user.User;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.util.List;

/**
 * Implements the description dialog listener so that a saved description and name are written back
 * through onSave.
 */
public class AttachmentsPresenter implements DescriptionDialogPresenter.DescriptionDialogListener {
    private AttachmentsFragment view;
    /**
     * Taken once from the fragment in the constructor; the work order and account keys are read
     * from it, and the captured-file keys are written into it.
     */
    private Bundle viewArguments;
    /**
     * Builds a fresh adapter on each load and replaces the list adapter. The edit flag falls back
     * to false when its key is absent, which is Bundle.getBoolean's default.
     */
    private TaskCompleteListener<List<RetrieveMediasTask.FileContainer>> retrieveMediasListener
                = new TaskCompleteListener<List<RetrieveMediasTask.FileContainer>>() {
        @Override
        public void onTaskComplete(List<RetrieveMediasTask.FileContainer> fileContainers) {
            if (view.isAdded()) {
                FragmentActivity activity = view.requireActivity();
                boolean isCanEdit = viewArguments.getBoolean("com.briratro.client.ui.workorder.canedit");
                AttachmentsAdapter attachmentsAdapter
                        = new AttachmentsAdapter(activity, fileContainers, view, isCanEdit);
                view.setListAdapter(attachmentsAdapter);
            }
        }
    };
    /**
     * Receives the record just created by CreateAttachmentTask; its body field holds the local
     * path the capture should write to.
     */
    private TaskCompleteListener<File> createAttachmentListener
            = new TaskCompleteListener<File>() {
        @Override
        public void onTaskComplete(File file) {
            if (view.isAdded()) {
                FragmentActivity activity = view.requireActivity();
                String fileDbId = file.getDbId();
                String fileName = file.getName();
                String contentType = file.getContentTypeField().getValueAsString();
                String bodyFilePath = file.getBodyField().getValueAsString();
                java.io.File bodyFile = new java.io.File(bodyFilePath);
                Uri outputFileUri;
                if (Build.VERSION.SDK_INT < 24) { //Build.VERSION_CODES.N
                    outputFileUri = Uri.fromFile(bodyFile); //file:///uri
                } else {
                    String providerAuth = BriraTroUtils.getPathProviderAuthority(activity);
                    outputFileUri = FileProvider.getUriForFile(activity, //content:///uri
                            providerAuth,
                            bodyFile
                    );
                }
                // Stored so that the later no-argument createDescriptionDialog can name the
                // captured file once the capture returns.
                viewArguments.putString("com.briratro.client.ui.workorder.attachments.captured.db.id", fileDbId);
                viewArguments.putString("com.briratro.client.ui.workorder.attachments.captured.name", fileName);
                viewArguments.putString("com.briratro.client.ui.workorder.attachments.captured.table.name", file.getTabledesc().getName());
                // Both a bare extension and a MIME type are accepted for each kind; a Document's
                // extension is stored with its dot. Any other content type starts no capture at all.
                if (contentType.startsWith(".")) contentType = contentType.substring(1);
                // Example: ".wav" has its dot cut to "wav" and opens the record dialog;
                // "image/jpg" starts the camera with request code 100, and video uses 200, so the
                // fragment's result handling can tell the two apart.
                if (contentType.equals("jpg") || contentType.equals("image/jpg")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    view.startActivityForResult(intent, 100);
                } else if (contentType.equals("mp4") || contentType.equals("video/mp4")) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    // The limit is 5 × 1024 × 1024 = 5,242,880 bytes, passed as a long.
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5L * 1024 * 1024);
                    view.startActivityForResult(intent, 200);
                } else  if (contentType.equals("wav") || contentType.equals("audio/x-wav")) {
                    // Audio is recorded inside the app rather than by an outside activity,
                    // straight to the body file's absolute path.
                    FragmentManager fm = view.requireFragmentManager();
                    Bundle recordDialogArgs = new Bundle();
                    recordDialogArgs
                            .putString("com.briratro.client.ui.workorder.attachments.audio.dialog.file.name",
                                    bodyFile.getAbsolutePath()
                            );
                    RecordDialog recordDialog = new RecordDialog();
                    // The dialog can't be dismissed by back or by an outside touch, so recording
                    // ends only through the dialog itself; the target fragment lets it report back
                    // to the attachments view.
                    recordDialog.setCancelable(false);
                    recordDialog.setArguments(recordDialogArgs);
                    recordDialog.setTargetFragment(view, -1);
                    recordDialog.show(fm, "com.briratro.client.ui.workorder.attachments.audio.dialog");
                }
            }
        }
    };

    /**
     * The fragment must already have arguments set; a null bundle would fail in every method that
     * reads a key.
     */
    public AttachmentsPresenter(AttachmentsFragment attachmentsView) {
        view = attachmentsView;
        viewArguments = view.getArguments();
    }

    /**
     * Loads all media for the account and work order ids in the arguments; the result reaches
     * retrieveMediasListener.
     */
    public void retrieveMedias() {
        FragmentActivity activity = view.getActivity();
        String accountDbId = viewArguments.getString("com.briratro.server.model.account.dbid");
        String workorderId = viewArguments.getString("com.briratro.server.model.workorder.id");
        new RetrieveMediasTask(activity, retrieveMediasListener)
                .execute(new String[]{accountDbId, workorderId});
    }

    /**
     * Fetches the tapped child's file before opening it. A null result means the record is gone,
     * so the row is removed and the user is told.
     */
    public void retrieveMedia(final ExpandableListView parent, final int groupPosition, final int childPosition) {
        FragmentActivity activity = view.requireActivity();
        AttachmentsAdapter adapter = (AttachmentsAdapter) parent.getExpandableListAdapter();
        File file = (File) adapter.getChild(groupPosition, childPosition);
        new RetrieveMediaTask(activity,
                new TaskCompleteListener<File>() {
                @Override
                public void onTaskComplete(File newFile) {
                    if (view.isAdded()) {
                        if (newFile == null) {
                            adapter.removeChild(groupPosition, childPosition);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(activity, "The media no longer exists.", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // The open intent is built from the file and the argument bundle;
                                // a missing viewer app gives a short toast instead of a crash.
                                Intent openFileIntent = newFile.createOpenFileIntent(activity, viewArguments);
                                activity.startActivity(openFileIntent);
                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(activity,
                                        "No available software to display media.", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }
            }).execute(new File[]{file});
    }

    /**
     * Deletes the tapped file's local record, then drops its row once the task reports completion.
     */
    public void removeMedia(final ExpandableListView parent, final int groupPosition, final int childPosition) {
        FragmentActivity activity = view.getActivity();
        AttachmentsAdapter adapter = (AttachmentsAdapter) parent.getExpandableListAdapter();
        File file = (File) adapter.getChild(groupPosition, childPosition);
        new DeleteLocalAsyncTask(activity,
                new TaskCompleteListener<Void>() {
                    @Override
                    public void onTaskComplete(Void voids) {
                        if (view.isAdded()) {
                            adapter.removeChild(groupPosition, childPosition);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).execute(new JBBObject[]{file});
    }

    /**
     * The camera code is passed through unchanged to CreateAttachmentTask, and the new record is
     * linked to the "Workorder" type with this work order's id; the result goes to
     * createAttachmentListener.
     */
    public void createAttachment(int cameraCode) {
        FragmentActivity activity = view.getActivity();
        String workorderId = viewArguments.getString("com.briratro.server.model.workorder.id");
        String linkedType = "Workorder";
        new CreateAttachmentTask(activity, workorderId, linkedType,
                cameraCode, createAttachmentListener)
                .execute(new Void[0]);
    }

    /**
     * Below KitKat, GET_CONTENT is used; from KitKat on, OPEN_DOCUMENT with the openable category
     * and the persistable-grant flag, so the chosen URI can be kept past this session. Any MIME
     * type is accepted, and the picked result comes back under request code 400.
     */
    public void chooseAttachments() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("*/*");
        try {
            Intent chooser = Intent.createChooser(intent, "Select a File to Upload");
            view.startActivityForResult(chooser, 400);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(view.getActivity(), "No available software to choose file.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Expects the picker result; when the intent carries no URI, nothing is uploaded.
     */
    public void uploadAttachments(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            FragmentActivity activity = view.requireActivity();

            activity.grantUriPermission(activity.getPackageName(), uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Only the read bit of the returned flags is kept; if the picker granted no read
            // access, takeFlags is 0.
            final int takeFlags = data.getFlags()
                    & Intent.FLAG_GRANT_READ_URI_PERMISSION;
            ContentResolver cr = activity.getContentResolver();
            try {
                // Persists read access to the document across app restarts. A SecurityException is
                // thrown when the provider offered no persistable grant.
                cr.takePersistableUriPermission(uri, takeFlags);
            } catch (SecurityException se) {
                // No persistable grant was offered, so the temporary grant is used.
            }

            String workorderId = viewArguments.getString("com.briratro.server.model.workorder.id");
            // After the upload, the new file's id, name and table are stored as for a capture,
            // then the description prompt is shown when the user setting asks for it.
            new UploadMediasTask(activity, workorderId, new TaskCompleteListener<File>() {
                @Override
                public void onTaskComplete(File file) {
                    if (view.isAdded()) {
                        String fileDbId = file.getDbId();
                        String fileName = file.getName();
                        viewArguments.putString("com.briratro.client.ui.workorder.attachments.captured.db.id", fileDbId);
                        viewArguments.putString("com.briratro.client.ui.workorder.attachments.captured.name", fileName);
                        viewArguments.putString("com.briratro.client.ui.workorder.attachments.captured.table.name", file.getTabledesc().getName());
                        createDescriptionDialog();
                    }
                }
            }).execute(new Uri[]{uri});
        }
    }

    /**
     * Only files linked to this work order can be edited; for any other file, or one with no
     * linked id, null is returned and the caller must handle it. The current description is passed
     * when the table has a description field, and null otherwise.
     */
    public DescriptionDialog createDescriptionDialog(ExpandableListView parent, int position) {
        DescriptionDialog dialog = null;
        // The position is a flat list position, resolved through the list rather than the
        // adapter's group and child indexes.
        File file = (File) parent.getItemAtPosition(position);
        String linkedId = file.getLinkedId();
        String workorderId = viewArguments.getString("com.briratro.server.model.workorder.id");
        if (linkedId != null && linkedId.equals(workorderId)) {
            JBBTableDescriptor tabledesc = file.getTabledesc();
            String fileDbId = file.getDbId();
            String fileName = file.getName();
            String tableName = tabledesc.getName();
            JBBField descField = file.getDescriptionField();
            String desc = (descField != null) ? descField.getValueAsString() : null;
            dialog = DescriptionDialogPresenter.createDialog(tableName, fileDbId, fileName, desc,
                        "Save", false, false, view);
        }
        return dialog;
    }

    /**
     * Shows the description prompt for the last captured or uploaded file, but only when the user
     * setting is on; it defaults to off.
     */
    public void createDescriptionDialog() {
        FragmentActivity activity = view.getActivity();
        SharedPreferences preferences = User.getUserSettings(activity);
        boolean promptDescription
                = preferences.getBoolean("com.briratro.client.ui.setting.attachment.description.prompt", false);
        if (promptDescription) {
            String contentVersionTable = "ContentVersion";
            // Access type 0 is passed boxed to the visibility lookup along with the "_ADD_"
            // operation.
            int accessType = 0;
            FieldPermissionSupport pss = FieldPermissionSupport.getFieldPermissionSupportService();
            // visibility level 6 means the ContentVersion table may be added to
            boolean isFileTable = (pss
                    .getVisibility(activity, contentVersionTable, "_ADD_", Integer.valueOf(accessType)) == 6);
            // The table the captured file was stored in; without one, the ContentDocument table
            // when ContentVersion may be added to, otherwise the Attachment table.
            JBBTableDescriptor tabledesc = (isFileTable) ?
                    JBBTableDescriptorFactory
                            .getContentDocumentTableDescription() :
                    JBBTableDescriptorFactory.getAttachmentTableDescriptor();
            // Bundle.getString with a default falls back only when the key is absent or maps to
            // null. For example, after an upload stored "ContentVersion", that name is used
            // whatever the permission check said.
            String tableName = viewArguments.getString("com.briratro.client.ui.workorder.attachments.captured.table.name", tabledesc.getName());
            // Both values are null if no capture or upload has stored them yet.
            String captureDbId = viewArguments.getString("com.briratro.client.ui.workorder.attachments.captured.db.id");
            String captureName = viewArguments.getString("com.briratro.client.ui.workorder.attachments.captured.name");
            FragmentManager fm = view.requireFragmentManager();
            DescriptionDialog descriptionDialog
                    = DescriptionDialogPresenter.createDialog(tableName, captureDbId, captureName,
                    null, "Save", false, false, view);
            descriptionDialog.show(fm, "com.briratro.client.ui.workorder.attachments.descriptionView.dialog");
        }
    }

    /**
     * Updates the row matched by "_id = ?" with the dialog's file id, in the table named in the
     * dialog's arguments, or "Attachment" when none is given. The description is always written;
     * the file name goes to Name when the table has that field, else to Title, else it is dropped.
     * Example: a table with Title but no Name gets Title = fileName.
     */
    @Override
    public void onSave(String fileName, String description, DialogFragment dialog) {
        FragmentActivity activity = view.getActivity();
        Bundle dialogArguments = dialog.getArguments();
        // With no dialog arguments nothing is saved and the dialog stays open.
        if (dialogArguments != null) {
            String dbFileDbId
                    = dialogArguments.getString("com.briratro.server.model.file.dbid");
            String fileTableName
                    = dialogArguments.getString("com.briratro.server.model.file.table.name",
                            "Attachment");
            JBBTableDescriptor tableDescriptor
                    = JBBTableDescriptorFactory.findJBBTableDescriptor(fileTableName);
            UpdatePersistableData updateData
                    = new UpdatePersistableData(tableDescriptor, "_id = ?", new String[]{dbFileDbId});
            updateData.values.put("Description", description);
            if (tableDescriptor.getFieldDesc("Name") != null) {
                updateData.values.put("Name", fileName);
            } else if (tableDescriptor.getFieldDesc("Title") != null) {
                updateData.values.put("Title", fileName);
            }
            // A null listener is passed, so nothing is called back when the update finishes; the
            // list reload is started right after the update is queued.
            new UpdatePersistAsyncTask(activity, null).execute(new UpdatePersistableData[]{updateData});
            retrieveMedias();
            dialog.dismiss();
        }
    }

    /**
     * Pushes every pending change of this work order. On NetworkDownException the exception's
     * message is shown and the spinner is stopped here; on success the spinner is left as is.
     */
    public void refresh(SwipeRefreshLayout swipeLayout) {
        FragmentActivity activity = view.requireActivity();
        String workorderId = viewArguments.getString("com.briratro.server.model.workorder.id");
        try {
            BriraTroApplication briraTroApplication
                    = (BriraTroApplication) view.requireActivity().getApplication();
            briraTroApplication.pushAllInWorkorder(workorderId);
        } catch (NetworkDownException nde) {
            Toast.makeText(activity, nde.getMessage(), Toast.LENGTH_LONG).show();
            swipeLayout.setRefreshing(false);
        }
    }
}
