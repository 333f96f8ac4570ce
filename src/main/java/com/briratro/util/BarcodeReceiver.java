/*
 * Turns scanner broadcasts into callbacks for the HasBarcodeReceiver given at construction.
 * register sends an open broadcast and registers this receiver for the scanner actions. onReceive
 * passes each decoded barcode string to doBarcodeSuccess and turns read failures into a short
 * toast. unRegister sends a close broadcast and unregisters, so it must follow a matching register
 * or unregisterReceiver throws.
 */
package com.briratro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public class BarcodeReceiver extends BroadcastReceiver {
    public static final String MATERIAL_FROM_BARCODE_BROADCAST = "com.briratro.util.barcode.broadcast";
    public static final String NAVIGATE_TO_MATERIAL = "com.briratro.util.barcode.navigate.material";

    private HasBarcodeReceiver receiver;

    public BarcodeReceiver(HasBarcodeReceiver hasBarcodeReceiver) {
        receiver = hasBarcodeReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The request-success action is registered but matches no branch here, so it is ignored.
        String action = intent.getAction();

        if (action.equals("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA")) {
            byte[] barcode = intent.getByteArrayExtra("EXTRA_BARCODE_DECODING_DATA");
            if (barcode != null) {
                // Decoded bytes become text using the platform default charset.
                String data = new String(barcode);
                receiver.doBarcodeSuccess(data);
            }

        } else if (action.equals("com.serviceecho.zebra.action")) {
            String barcode = intent.getStringExtra("com.symbol.datawedge.data_string");
            // Falls back to a second extra key when the first is absent; nothing is reported if
            // both are missing.
            if (barcode == null) {
                barcode = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.data_string");
            }
            if (barcode != null) {
                receiver.doBarcodeSuccess(barcode);
            }
        } else if (action.equals("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED")) {
            StringBuilder message = new StringBuilder();
            message.append("Failed to read from scanner");
            // A missing error extra reads as 0, which reaches the unknown-error message.
            int errorCode = intent.getIntExtra("EXTRA_INT_DATA2", 0);
            if (errorCode == -6) {
                message.append(": Decode Timeout.");
            } else if (errorCode == -2) {
                message.append(": Format not supported.");
            } else if (errorCode == -7) {
                message.append(": Scanner timeout.");
            } else if (errorCode == -5) {
                message.append(": Low battery.");
            } else if (errorCode == -8) {
                // Error code -8 ends handling with no toast.
                return;
            } else {
                message.append(": Unknown error.");
            }
            Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void register(FragmentActivity activity, boolean openScanner) {
        IntentFilter intentFilter = new IntentFilter();

        if (openScanner) {
            Intent intent = new Intent();
            intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_OPEN");
            // The second scanner's data action is listened for only when openScanner is true.
            intentFilter.addAction("com.serviceecho.zebra.action");
            activity.sendBroadcast(intent);
        }

        intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA");
        intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS");
        intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED");

        activity.registerReceiver(this, intentFilter);
    }

    public void unRegister(FragmentActivity activity) {
        Intent intent = new Intent();
        // Close is broadcast before unregistering, even when register was called with openScanner
        // false.
        intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE");
        activity.sendBroadcast(intent);
        activity.unregisterReceiver(this);
    }

    /**
     * Implemented by the screen that owns the receiver; doBarcodeSuccess is called from onReceive
     * only with non-null text.
     */
    public interface HasBarcodeReceiver {
        void doBarcodeSuccess(String barcode);
    }
}
