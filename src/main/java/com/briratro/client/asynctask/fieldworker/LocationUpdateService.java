/*
 * Runs when a location intent arrives and saves the last reported latitude and longitude on the
 * current fieldworker's row, whose id is read from private preferences. The write is handed to
 * UpdatePersistAsyncTask, not done on this thread.
 */
package com.briratro.client.asynctask.fieldworker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.location.LocationResult;
import com.briratro.client.asynctask.UpdatePersistAsyncTask;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;

public class LocationUpdateService extends IntentService {
    public static final int REQUESTCODE = 50001;

    public LocationUpdateService() {
        super("LocalUpdateService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Intents that carry no location result are ignored.
        if (LocationResult.hasResult(intent)) {
            final LocationResult result;
            final String curFieldworkerId;
            result = LocationResult.extractResult(intent);
            final SharedPreferences prefs;
            prefs = getSharedPreferences("com.briratro.server.model.user.general.preference",
                    Context.MODE_PRIVATE);
            curFieldworkerId = prefs.getString("com.briratro.server.model.fieldworker.id", null);

            final UpdatePersistableData updateData;
            FieldworkerTableDescriptor fieldworkerTableDescriptor;
            fieldworkerTableDescriptor = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
            updateData = new UpdatePersistableData(fieldworkerTableDescriptor,
                    "Id = ?", new String[] { curFieldworkerId });
            // Last location from the location result.
            final double lat;
            final double lng;
            // Only the most recent location in the result is stored. Any earlier locations in the
            // same batch are dropped.
            lat = result.getLastLocation().getLatitude();
            lng = result.getLastLocation().getLongitude();
            updateData.values.put("Location__Latitude", Double.valueOf(lat));
            updateData.values.put("Location__Longitude", Double.valueOf(lng));
            // Passes a null listener, so nothing is notified when the write completes.
            final UpdatePersistAsyncTask updatePersistTask = new UpdatePersistAsyncTask(this, null);
            updatePersistTask.execute(updateData);
        }
    }
}
