/*
 * Connects SignatureActivity to the background tasks that load and store a signature. Retrieval
 * resolves an id and runs RetrieveSignatureTask, whose listener puts the image and description
 * into the activity. Saving checks the required-name rule, gathers ids and names from the
 * activity's intent and runs SaveSignatureTask, whose listener confirms and closes the screen. The
 * activity reference is the shared state used for intents, toasts and system services.
 */
package com.briratro.client.ui.workorder.attachments.signature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.briratro.client.asynctask.attachment.RetrieveSignatureTask;
import com.briratro.client.asynctask.attachment.SaveSignatureTask;
import com.briratro.client.event.TaskCompleteListener;

/**
 * Contains task executors to retrieve and save signature information
 * <p/>
 */
public class SignaturePresenter {

    private SignatureActivity view;

    public SignaturePresenter(SignatureActivity view) {
        this.view = view;
    }

    public void retrieveSignature(String serviceInstanceId) {
        String workorderId;

        // Without an explicit id, the work order id extra from the activity's intent is used.
        if(null == serviceInstanceId) {
            workorderId = view.getIntent().getStringExtra("com.briratro.server.model.workorder.id");
        } else {
            workorderId = serviceInstanceId;
        }

        RetrieveSignatureTask retrieveSignatureTask = new RetrieveSignatureTask(view, retrieveListener);
        retrieveSignatureTask.execute(workorderId);
    }

    public void saveSignature(String description, Bitmap signatureImage) {

        Intent intent = view.getIntent();

        boolean isRequired =
                intent.getBooleanExtra("com.briratro.server.model.workorder.signature.required", false);

        // When a signature is required, an empty signer name stops the save, shows a toast and
        // moves focus to the name field.
        if (isRequired && description.isEmpty()) {
            Toast.makeText(view, "Please enter the signer's name", Toast.LENGTH_SHORT).show();
            openKeyboardOnInputField(view.getBinding().descriptionView);

            intent.putExtra(SignatureView.SIGNATURE, signatureImage);
            return;
        }

        String id = intent.getStringExtra("Id");
        String type = intent.getStringExtra("Type");
        String workorderName = intent.getStringExtra("com.briratro.server.model.workorder.name");
        String contactName = intent.getStringExtra("com.briratro.contact.name");

        // Without an "Id" extra, the work order id is used and the type is forced to "Workorder",
        // whatever the "Type" extra held.
        if (null == id) {
            id = intent.getStringExtra("com.briratro.server.model.workorder.id");
            type = "Workorder";
        }

        // Completion goes to saveListener, which closes the screen.
        SaveSignatureTask saveSignatureTask = new SaveSignatureTask(view, saveListener);
        saveSignatureTask.execute(signatureImage, id, description, type, workorderName, contactName);

    }

    private TaskCompleteListener<Void> saveListener = new TaskCompleteListener<Void>() {
        @Override
        public void onTaskComplete(Void result) {
            Toast.makeText(view, "Signature Saved", Toast.LENGTH_SHORT).show();
            // Finishing returns the user to the previous screen once the save task reports
            // completion.
            view.finish();
        }
    };

    private TaskCompleteListener<Pair<BitmapDrawable, String>> retrieveListener = new TaskCompleteListener<Pair<BitmapDrawable, String>>() {
        @Override
        public void onTaskComplete(Pair<BitmapDrawable, String> result) {
            view.setSignatureImage(result.first);
            // Server text only fills an empty field, so a description restored after recreation or
            // already typed wins.
            if(view.getSignatureDescriptionText().isEmpty()) {
                view.setSignatureDescriptionText(result.second);
            }
        }
    };

    /**
     * The parameter hides the field of the same name; this.view is the activity used to obtain the
     * input method service.
     */
    public void openKeyboardOnInputField(EditText view) {
        // Focus comes first because the soft keyboard is shown for the focused input.
        view.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.view.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

}
