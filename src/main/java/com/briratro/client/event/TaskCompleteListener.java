/*
 * Base callback for background task outcomes: subclasses handle the result, while errors become a
 * short toast and an invalid session becomes a local logout broadcast carrying the message.
 */
package com.briratro.client.event;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

public abstract class TaskCompleteListener<T> {

    public abstract void onTaskComplete(T result);

    public void onTaskError(Context context, List<Exception> errors) {

        // A single error shows only its message; zero or several errors get a header line and then
        // one dash-prefixed line per error, so an empty list shows just the header.
        String errorMessage = errors.size() == 1 ? errors.get(0).getMessage() : "";

        if (errors.size() != 1) {

            errorMessage += "There were some errors: \n";

            for (Exception ex : errors) {

                errorMessage += " - " + ex.getMessage() + "\n";
            }
        }

        Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);

        toast.show();
    }

    public void onSessionInvalid(Context context, String message) {

        Intent intent = new Intent("com.briratro.client.ui.logout.broadcast");

        intent.putExtra("com.briratro.client.ui.logout.message", message);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
