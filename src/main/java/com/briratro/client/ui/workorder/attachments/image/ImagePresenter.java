/*
 * Presenter for ImageActivity, holding the intent extras, which carry the attachment as a File
 * parcelable. It loads the title and bitmap, confirms and runs deletion, and builds the edit
 * dialog. As the dialog's listener it saves an edited name and description to the database
 * asynchronously and mirrors them into the intent and the in-memory File.
 */
package com.briratro.client.ui.workorder.attachments.image;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.briratro.client.asynctask.DeleteLocalAsyncTask;
import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.attachments.description.DescriptionDialog;
import com.briratro.client.ui.workorder.attachments.description.DescriptionDialogPresenter;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.attachment.File;
import com.priberia.briratro.R;

import java.io.IOException;
import java.io.InputStream;

public class ImagePresenter implements DescriptionDialogPresenter.DescriptionDialogListener {
	private ImageActivity view;
	private Bundle data;
	protected boolean isEdit;

	public ImagePresenter(ImageActivity view) {
		this.view = view;
		data = view.getIntent().getExtras();
		isEdit = false;
	}

	public void initializeAttachmentInfo() {
		File file = data.getParcelable(File.class.getName());
		if (file != null) {
			// An edited name stored as an intent extra by onSave takes precedence over the File's
			// own name.
			String title = view.getIntent().getStringExtra("com.briratro.server.model.file.name");
			if (title == null) {
				title = file.getName();
			}
			view.setTitle(title);
			Uri filePath = file.getFilePath(view);
			if (filePath != null) {
				// try-with-resources closes the stream; if decodeStream cannot decode the data it
				// returns null.
				try (InputStream imagestream = view.getContentResolver().openInputStream(filePath)) {
					Bitmap bitmap = BitmapFactory.decodeStream(imagestream);
					view.getBinding().imageView.setImageViewBitmap(bitmap);
				} catch (IOException ignored) {
				}
			}
		}
	}

	public void removeAttachment() {
		File file = data.getParcelable(File.class.getName());
		DeleteLocalAsyncTask asyncTask;
		//noinspection unchecked
		asyncTask = new DeleteLocalAsyncTask(view, new TaskCompleteListener<Void>() {
			@Override
			public void onTaskComplete(Void result) {
				// After the local delete the screen has nothing to show, so it closes.
				view.finish();
			}
		});
		asyncTask.execute(new JBBObject[]{file});
	}

	public void onAttachmentDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(view);
		// "Attachment" fills the placeholder in the delete_message string.
		String engineerMessage = view.getResources().getString(R.string.delete_message, "Attachment");
		builder.setTitle("Delete Attachment?");
		builder.setMessage(engineerMessage);
		builder.setNegativeButton("Cancel", null);
		builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeAttachment();
			}
		});
		builder.show();
	}

	public DescriptionDialog createDescriptionDialog() {
		File file = data.getParcelable(File.class.getName());
		JBBTableDescriptor desc = file.getTabledesc();
		String dbid = file.getDbId();
		String name = file.getName();
		String tablename = desc.getName();
		JBBField fieldDesc = file.getDescriptionField();
		// The description is null when the File has no description field, and createDialog then
		// leaves that key out.
		String description = fieldDesc != null ? fieldDesc.getValueAsString() : null;
		// A null target fragment makes DescriptionDialogPresenter.close fall back to the activity,
		// whose presenter is this object.
		return DescriptionDialogPresenter.createDialog(tablename, dbid, name, description, "Save", false, false, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSave(String name, String description, DialogFragment dialog) {
		Bundle bundle = dialog.getArguments();
		if (bundle != null) {
			view.setTitle(name);
			view.getIntent().putExtra("com.briratro.server.model.file.name", name);
			String dbid = bundle.getString("com.briratro.server.model.file.dbid");
			// Falls back to the "Attachment" table when the arguments carry no table name.
			String desctablename = bundle.getString("com.briratro.server.model.file.table.name", "Attachment");
			JBBTableDescriptor desc = JBBTableDescriptorFactory.findJBBTableDescriptor(desctablename);
			// Only the row whose _id equals the dbid carried in the dialog's arguments is updated.
			String whereClause = "_id = ?";
			String[] whereParams = {dbid};
			UpdatePersistableData updateData = new UpdatePersistableData(desc, whereClause, whereParams);
			updateData.values.put("Description", description);
			// The edited name goes to the Name column if the table has one, otherwise to Title; if
			// the table has neither, only Description is written.
			if (desc.getFieldDesc("Name") != null) {
				updateData.values.put("Name", name);
			} else if (desc.getFieldDesc("Title") != null) {
				updateData.values.put("Title", name);
			}
			// With a null listener nothing is called back when the update finishes, so the UI is
			// updated right away without waiting for it.
			@SuppressWarnings("unchecked") UpdatePersistAsyncTask asyncUpdateTask = new UpdatePersistAsyncTask(view, null);
			asyncUpdateTask.execute(new UpdatePersistableData[]{updateData});

			// Updating the File held in data lets a later createDescriptionDialog, which reads the
			// same bundle, start from the new values.
			File file = data.getParcelable(File.class.getName());
			file.setFieldValue("Name", name);
			file.setFieldValue("Description", description);
			// The dialog must be dismissed here, because its positive button's listener was
			// replaced and no longer closes it.
			dialog.dismiss();
		}
	}
}
