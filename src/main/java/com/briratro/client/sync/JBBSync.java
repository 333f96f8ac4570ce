/*
 * Pushes local record changes to the server and mirrors the outcome in the local database. sync
 * runs a subclass's doSync while holding one static lock, so no two syncs of any subclass overlap
 * within the process. push sends deletes and updates in one request and queues local writes on a
 * DatabaseTask builder. Successful updates take the server Id and clear IsModified and
 * RequestId__sc, and records the server reports as deleted are removed locally. The builder runs
 * even when the request throws, and collected request ids are acknowledged after it runs.
 */
package com.briratro.client.sync;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.Request;
import com.briratro.server.api.delete.Delete;
import com.briratro.server.api.upsert.Update;
import com.briratro.server.api.upsert.UpdateContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.Result;
import com.briratro.server.model.UpsertResult;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class JBBSync {

    private static final Object LOCK = new Object();

    protected Context context;
    protected FirebaseAnalytics mFirebaseAnalytics;

    public JBBSync(Context context) {

        this.context = context;
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public final void sync(String pushFileDirectory) throws IOException, SessionInvalidException, NetworkDownException, ServerRequestException {

        synchronized (LOCK) {

            doSync(pushFileDirectory);
        }
    }
    /******************************************************************************************************************************
     * Protected/Private methods
     ******************************************************************************************************************************/

    protected abstract void doSync(String pushFileDirectory) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException;

    /**
     * A null or empty deleteObjects list sends no delete. Any non-null updateObjects list, even an
     * empty one, builds an Update that receives insertFields unchanged. With neither, no request
     * is sent, but the empty builder still executes.
     */
    protected <T extends JBBObject> void push(JBBTableDescriptor td, List<T> deleteObjects, List<T> updateObjects, String... insertFields) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {

        DatabaseTask.Builder dtBuilder = new DatabaseTask.Builder();
        List<String> requestIds = new ArrayList<String>();

        Request request = Request.getRequest(context);
        Delete delete = null;
        Update update = null;

        try {

            if (deleteObjects != null && !deleteObjects.isEmpty()) {

                delete = new Delete(context);
                delete.addObjects(deleteObjects);
            }

            if (updateObjects != null) {

                update = new Update(context, td);
                update.addAll(updateObjects, insertFields);
            }

            // Without an Update only the Delete, if any, is sent; otherwise one call carries both,
            // with delete possibly null.
            if (update == null) {

                if (delete != null) {

                    request.update(delete);
                }

            } else {

                request.update(delete, update);
                // Update results are queued before delete results, so the builder applies them in
                // that order.
                onPushSuccessUpdate(dtBuilder, requestIds, td, update);
            }

            onPushSuccessDelete(dtBuilder, td, delete);

        }  finally {

            // Runs even when an exception escapes the try, applying whatever writes were queued
            // before it, so a request that fails outright applies none.
            dtBuilder.build().execute(context);

            try {

                // Only ids taken from pushed objects are acknowledged, and failures of these three
                // kinds are ignored so the push outcome stands.
                if (!requestIds.isEmpty()) {

                    request.acknowledge(requestIds);
                }

            } catch (IOException e) {
            } catch (SessionInvalidException e) {
            } catch (ServerRequestException e) {
            }
        }
    }

    /**
     * Gathers the ids of deletes that succeeded or that the server reports as already deleted,
     * using a set to drop duplicates. It then queues one local delete whose IN clause
     * createInClause sizes to the id count.
     */
    protected void onPushSuccessDelete(DatabaseTask.Builder dtBuilder, JBBTableDescriptor td, Delete delete) {

        if (delete != null) {

            Set<String> ids = new HashSet<String>();

            for (Result result : delete.getDeleteResults()) {

                // Short-circuit evaluation means message is read only for failed results.
                if (result.success || result.message.equals("entity is deleted")) {

                    ids.add(result.id);
                }
            }

            /*****************************************************************
             * Delete any objects that succeeded on the server
             *****************************************************************/

            int size = ids.size();
            String in = BriraTroUtils.createInClause(size);
            String[] argsd = ids.toArray(new String[size]);

            dtBuilder.add(new DeleteData(td, "Id IN (" + in + ")", argsd));
        }
    }

    /**
     * Each container's RequestId__sc, when present, is gathered for acknowledgement whether its
     * upsert succeeded or failed, and the result is then routed by its success flag.
     */
    protected void onPushSuccessUpdate(DatabaseTask.Builder dtBuilder, List<String> requestIds, JBBTableDescriptor td, Update update) {

        for (UpdateContainer result : update.getContainerObjects()) {

            UpsertResult ur = result.getResult();
            JBBObject obj = result.getObject();
            JBBField requestId = obj.findJBBField("RequestId__sc");

            if (requestId != null) {

                requestIds.add(requestId.getValueAsString());
            }

            if (ur.success) {

                // we have an update record

                doPushSuccessResult(dtBuilder, td, result);

            } else {

                doPushFailedResult(dtBuilder, td, result);
            }
        }

    }

    /**
     * Targets the local row by _id when the object has one, else by Id; for example, a dbId of 7
     * gives where "_id = ?" with argument 7. The queued update is returned so subclasses can add
     * values to it before the builder runs.
     */
    protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder dtBuilder, JBBTableDescriptor td, UpdateContainer result) {

        UpsertResult ur = result.getResult();
        JBBObject obj = result.getObject();
        String dbId = obj.getDbId();

        String where = dbId == null ? "Id = ?" : "_id = ?";
        String id = dbId == null ? obj.getId() : dbId;
        UpdatePersistableData update = new UpdatePersistableData(td, true, where, new String[] {id});

        update.values.put("Id", ur.id);

        if (td.getName().equals("Document")) {

            // for document the id becomes the file id as well.

            update.values.put("fileId", ur.id);
        }

        update.values.put("IsModified", false);
        update.values.putNull("RequestId__sc");

        dtBuilder.add(update);

        return update;
    }

    protected void doPushFailedResult(DatabaseTask.Builder dtBuilder, JBBTableDescriptor td, UpdateContainer result) {

        /*****************************************************************
         * If push failed and message is entity is deleted, delete object
         *****************************************************************/

        UpsertResult ur = result.getResult();
        JBBObject obj = result.getObject();
        String dbId = obj.getDbId();

        String where = dbId == null ? "Id = ?" : "_id = ?";
        String id = dbId == null ? obj.getId() : dbId;

        // Other failure messages queue nothing, leaving the local row and its flags unchanged.
        if (ur.message.equals("entity is deleted")) {

            dtBuilder.addDelete(td, where, id);
        }
    }
}
