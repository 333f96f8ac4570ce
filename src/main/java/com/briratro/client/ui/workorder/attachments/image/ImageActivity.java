/*
 * Activity that shows one image attachment and offers edit and delete actions from its menu. It
 * creates an ImagePresenter and hands it the work: the presenter reloads the title and image on
 * every resume, and it handles the menu actions. getPresenter makes that presenter reachable
 * through HasPresenter, so a description dialog with no target fragment still reaches it.
 */
package com.briratro.client.ui.workorder.attachments.image;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.workorder.attachments.description.DescriptionDialog;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.AttachmentImageViewBinding;

public class ImageActivity extends BriraTroActionBarActivity implements BriraTroActionBarActivity.HasPresenter {
	private AttachmentImageViewBinding binding;
	private ImagePresenter presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding must exist before onResume, where the presenter draws the image into it.
		binding = DataBindingUtil.setContentView(this, R.layout.attachment_image_view);
		presenter = new ImagePresenter(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.attachment_image_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int componentId = item.getItemId();
		if (componentId == R.id.attachment_edit) {
			DescriptionDialog descriptionDialog = presenter.createDescriptionDialog();
			// createDescriptionDialog returns the new dialog, which is shown under FRAGMENTKEY.
			if (descriptionDialog != null) {
				descriptionDialog.show(getSupportFragmentManager(), DescriptionDialog.FRAGMENTKEY);
			}
		} else if (componentId == R.id.attachment_delete) {
			presenter.onAttachmentDeleteDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the title edited through onSave is shown again when the activity
		// returns.
		presenter.initializeAttachmentInfo();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	@Override
	public ImagePresenter getPresenter() {
		return presenter;
	}

	public AttachmentImageViewBinding getBinding() {
		return binding;
	}
}
