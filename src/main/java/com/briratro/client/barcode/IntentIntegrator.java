package com.briratro.client.barcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Starts an external barcode scanner app through its scan intent and reads back what it scanned.
 * The result arrives in onActivityResult of the activity or fragment that started the scan, where
 * parseActivityResult picks it out.
 */
public class IntentIntegrator {

    public static final int REQUEST_CODE = 4901;

    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    // The extra in which the scanner app returns the scanned text.
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private final Activity activity;
    private final Fragment fragment;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    /**
     * The result goes to the fragment's onActivityResult.
     */
    public IntentIntegrator(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
    }

    public void initiateScan() {
        Intent intent = new Intent(ACTION_SCAN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE);
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No barcode scanner app is installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return null when the result is not from a scan started here; otherwise the result, whose
     * contents are null when the scan was cancelled
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            return new IntentResult(data.getStringExtra(SCAN_RESULT));
        }
        return new IntentResult(null);
    }
}
