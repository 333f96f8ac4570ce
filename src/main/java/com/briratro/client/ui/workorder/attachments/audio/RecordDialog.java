/*
 * Records microphone audio into the file path passed in the arguments under FILENAME, using a
 * single button that first starts recording and then finishes it. The first press builds and
 * starts a MediaRecorder, and the second press goes through the dialog-button handler, which
 * closes the dialog and asks the target AttachmentsFragment's presenter to open the description
 * dialog. isRecording is shared by both click handlers and onPause. onPause stops the recorder if
 * it is running, releases it, and asks the target fragment's presenter to reload its media.
 */
package com.briratro.client.ui.workorder.attachments.audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.briratro.client.ui.workorder.attachments.AttachmentsFragment;

import java.io.IOException;

public class RecordDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnClickListener {
	public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.attachments.audio.dialog";
	public static final String FILENAME = FRAGMENTKEY + ".file.name";
	private MediaRecorder recorder;
	private boolean isRecording;
	private Button recordStop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts false so that the first button press starts a recording instead of finishing one.
		isRecording = false;
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		Bundle bundle = null;
		mFirebaseAnalytics.logEvent("record_dialog", bundle);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setNegativeButton("Close", this);
		builder.setTitle("Voice Recorder");
		recordStop = new Button(getActivity());
		recordStop.setText("Record");
		recordStop.setOnClickListener(this);
		builder.setView(recordStop);
		return builder.create();
	}

	@Override
	public void onClick(View v) {
		if (isRecording) {
			// The second press reuses the dialog-button handler, which ignores both arguments and
			// acts only on isRecording.
			onClick(null, -1);
		} else {
			Bundle bundle = getArguments();
			String filename = bundle.getString(FILENAME);
			// Without an output path there is nothing to record into, so the dialog just closes.
			if (filename == null) {
				dismiss();
			} else {
				recorder = new MediaRecorder();
				// MediaRecorder needs source, format, encoder and output file set in this order
				// before prepare.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setOutputFile(filename);
				try {
					recorder.prepare();
					recorder.start();
					isRecording = true;
					recordStop.setText("Done");
				} catch (IOException e) {
					Toast.makeText(getActivity(), "Failed to start recording.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both the Close button and the Done press arrive here; Close while idle does nothing
		// extra, because the AlertDialog dismisses itself.
		if (isRecording) {
			dismiss();
			AttachmentsFragment attachmentsFragment = (AttachmentsFragment)getTargetFragment();
			if (attachmentsFragment != null) {
				attachmentsFragment.getPresenter().createDescriptionDialog();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (recorder != null) {
			// stop is only valid after a successful start, which is what isRecording records.
			if (isRecording) {
				recorder.stop();
			}
			recorder.release();
			recorder = null;
		}
		AttachmentsFragment attachmentsFragment = (AttachmentsFragment)getTargetFragment();
		attachmentsFragment.getPresenter().retrieveMedias();
	}
}
