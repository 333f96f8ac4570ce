/*
 * Checks a set of fieldworkers in to an activity, or out of everything when activityId is null. It
 * works in two database batches. The first batch loads each fieldworker's latest in-progress time
 * block and all activities. The second batch holds every update, crew-leader clear and insert
 * decided in the loop. That batch must run before the inserted row ids can be copied back onto the
 * fieldworkers. Only after that are the time blocks synced with the server. The same Fieldworker
 * objects passed in are returned, each carrying its latest time block or null.
 */
package com.briratro.client.asynctask.fieldworker;

import android.content.Context;
import android.os.Bundle;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.sync.timeblock.FieldworkerTimeBlockSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;
import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivity;
import com.briratro.util.DateUtil;
import com.briratro.util.WorkOrderStatusHelper;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Check fieldworkers in to an activity: finishes or updates their active time blocks, creates
 * new time blocks for the selected activity and syncs the time blocks with the server.
 */
public class CheckInFieldworkerTask extends FieldworkerAsyncTask {
    /**
     * Constructor.
     *
     * @param context     The Android app current context.
     * @param activityId  The selected time block activity, or null when none is selected.
     * @param isRemove    Whether the fieldworkers' Local_Crew_Leader is cleared when no
     *                    activity is selected.
     * @param listener    The listener who's called to return the fieldworker and update
     *                    UI components.
     */
    public CheckInFieldworkerTask(final Context context, final String activityId,
            final boolean isRemove, final TaskCompleteListener<List<Fieldworker>> listener) {
        // The superclass keeps activityId and isRemove in protected fields. doInBackground reads
        // both. getActiveTimeBlockQuery also uses isRemove to add a crew-leader or work-order
        // condition to its query.
        super(context, activityId, isRemove, listener);
    }

    /**
     * Creates either a new fieldworker time block and tracks their time
     * or finishes and tracks the time block of an associated activity or fieldworker.
     */
    @Override
    protected List<Fieldworker> doInBackground(final Fieldworker... params) {
        // Results that we rely upon.
        final FieldworkerTimeBlockTableDescriptor timeBlockDescriptor;
        final FieldworkerTableDescriptor fieldworkerDescriptor;
        final String[] fieldworkerIds;
        final List<Fieldworker> fieldworkerList;
        final MapQuery<FieldworkerTimeBlock> activeTimeBlockQuery;
        final MapQuery<TimeBlockActivity> getActivitiesQuery;

        // Not final because it is reassigned: the first builder holds only the read queries and
        // the second holds the writes.
        DatabaseTask.Builder taskBuilder;
        final long now;
        final Map<String, FieldworkerTimeBlock> activeTimeBlocks;
        final Map<String, TimeBlockActivity> activities;
        final Map<String, InsertPersistableData> insertData;

        timeBlockDescriptor = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
        fieldworkerDescriptor = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();

        fieldworkerList = new ArrayList<Fieldworker>();
        // fieldworkerIds runs parallel to params and feeds the IN clause. fieldworkerList holds
        // the same objects, which the loop below mutates before they are returned.
        fieldworkerIds = new String[params.length];
        for (int index = 0, len = params.length; index < len; index++) {
            fieldworkerIds[index] = params[index].getId();
            fieldworkerList.add(params[index]);
        }

        // Retrieve the active time blocks and the activities.
        taskBuilder = new DatabaseTask.Builder();
        // Maps a fieldworker id to the block with the greatest Start_Date among In-Progress blocks
        // that did not start after now. A fieldworker with no such block has no entry.
        activeTimeBlockQuery = getActiveTimeBlockQuery(taskBuilder, fieldworkerIds);
        getActivitiesQuery = getAllActivityQuery(taskBuilder);
        // Results are only filled once the batch executes, so the two getResults calls must come
        // after this line.
        taskBuilder.build().execute(context);

        activeTimeBlocks = activeTimeBlockQuery.getResults();
        activities = getActivitiesQuery.getResults();

        // Add the active time block to be updated.
        taskBuilder = new DatabaseTask.Builder();
        // A single timestamp is used for the threshold test, the finish date and the new block's
        // start, so all three agree.
        now = DateUtil.getDateTimeNowLocal();
        insertData = new HashMap<String, InsertPersistableData>();

        // Shared across all fieldworkers in the loop. It is set only when a finished block had an
        // automatic travel work order, and a later fieldworker overwrites an earlier one. The last
        // value goes into the analytics bundle and to sync, or null if none was set.
        String workOrderId = null;
        final WorkOrderStatusHelper woStatusHelper = new WorkOrderStatusHelper();
        // Finished blocks get the id of the status named Completed, looked up once before the
        // loop.
        final String completedWorkOrderStatusId = woStatusHelper.getWorkOrderStatusId(context, "Completed");
        for (final Fieldworker fieldworker : params) {
            final String currentFieldworkerId;
            FieldworkerTimeBlock curActiveTimeBlock;
            String id;

            currentFieldworkerId = fieldworker.getId();
            // Null when the fieldworker has no active block, which leads straight to the
            // create-or-remove step below.
            curActiveTimeBlock = activeTimeBlocks.get(currentFieldworkerId);
            if (curActiveTimeBlock != null) {
                id = curActiveTimeBlock.getDbId();

                final UpdatePersistableData updateData;
                final long startDate;
                updateData = new UpdatePersistableData(timeBlockDescriptor,
                        "_id = ?", new String[] { id });
                startDate = curActiveTimeBlock.findJBBField("Start_Date")
                        .getValueAsLong();

                // If there is an associated activity and it begun within the last 30 seconds...
                if ((activityId != null) && (startDate + THRESHOLD >= now)) {
                    // Update the Time_Block_Activity.
                    curActiveTimeBlock.setFieldValue(
                            "Time_Block_Activity", activityId);

                    // Clearing both work order fields turns the reused block into a plain activity
                    // block.
                    curActiveTimeBlock.setFieldValue("Work_Order",
                            null);
                    curActiveTimeBlock.setFieldValue(
                            "Automatic_Travel_Work_Order", null);
                    // Only the three named fields are copied from the object into the update.
                    updateData.putValue(curActiveTimeBlock,
                            "Time_Block_Activity",
                            "Work_Order",
                            "Automatic_Travel_Work_Order");
                    // curActiveTimeBlock stays non-null, so no new block is inserted for this
                    // fieldworker. Its activity is refreshed further down.
                    taskBuilder.add(updateData);
                } else {
                    // Otherwise finish the active time block...
                    final JBBField automaticTravelWorkOrderField;
                    final String automaticTravelWorkOrderId;
                    long finishDate;

                    automaticTravelWorkOrderField = curActiveTimeBlock
                            .findJBBField("Automatic_Travel_Work_Order");
                    // If the block has no such field, its Work_Order is left unchanged and
                    // workOrderId keeps its previous value.
                    if (automaticTravelWorkOrderField != null) {
                        // Move the automatic travel work order to the work order.
                        automaticTravelWorkOrderId = automaticTravelWorkOrderField
                                .getValueAsString();
                        curActiveTimeBlock.setFieldValue("Work_Order",
                                automaticTravelWorkOrderId);
                        curActiveTimeBlock.setFieldValue(
                                "Automatic_Travel_Work_Order", null);

                        updateData.putValue(curActiveTimeBlock,
                                "Work_Order",
                                "Automatic_Travel_Work_Order");

                        // Remembered for the analytics event and for the sync call after the
                        // batch.
                        workOrderId = automaticTravelWorkOrderId;
                    }

                    // Are the dates the same day (locally)?
                    if (DateUtil.isSameDay(startDate, now)) {
                        // Finish now, or at the start date if it lies in the future.
                        if (startDate <= now) {
                            // finishDate is the later of startDate and now, so Finish_Date is
                            // never earlier than Start_Date.
                            finishDate = now;
                        } else {
                            finishDate = startDate;
                        }
                        curActiveTimeBlock.setFieldValue("Finish_Date",
                                finishDate);
                        curActiveTimeBlock.setFieldValue(
                            "Status",
                            completedWorkOrderStatusId
                        );
                        // If the block began on an earlier local day, Finish_Date and Status are
                        // not set. Only the travel work order move, if any, goes into this update.
                        updateData.putValue(curActiveTimeBlock,
                                "Finish_Date",
                                "Status"
                        );
                    }
                    taskBuilder.add(updateData);

                    // The active time block is finished, so a new one is created for the activity.
                    curActiveTimeBlock = null;
                    // Cleared so that a fieldworker being checked out with no activity is returned
                    // without a time block.
                    fieldworker.setLatestTimeBlock(null);
                }
            }

            // With no activity nothing is inserted. Only when isRemove is set is the fieldworker's
            // crew leader cleared.
            if (activityId == null) {
                if (isRemove) {
                    final UpdatePersistableData updateData;
                    updateData = new UpdatePersistableData(
                        fieldworkerDescriptor,
                        "Id = ?",
                        new String[] { currentFieldworkerId }
                    );
                    updateData.values.putNull("Local_Crew_Leader");

                    taskBuilder.add(updateData);
                }
            } else {
                // Null here either because there was no active block or because it was just
                // finished.
                if (curActiveTimeBlock == null) {
                    // The new block starts now with no finish date and no work order.
                    // createTimeBlock fills in the crew leader from preferences, the In-Progress
                    // status, and the Is_Mobile and IsModified flags.
                    curActiveTimeBlock = createTimeBlock(timeBlockDescriptor, currentFieldworkerId, now, null,
                            null, activityId);
                    final Bundle trackingTimeBlockCreation = new Bundle();
                    trackingTimeBlockCreation.putString(
                            "class_name",
                            CheckInFieldworkerTask.class.getName());
                    trackingTimeBlockCreation.putString(
                            "work_order_number",
                            workOrderId);
                    // work_order_number carries the shared workOrderId. That can be null or come
                    // from an earlier fieldworker's finished block.
                    trackingTimeBlockCreation.putString(
                        "field_worker_id",
                        currentFieldworkerId);
                    trackingTimeBlockCreation.putLong(
                            "start_date",
                            now);
                    mFirebaseAnalytics.logEvent("created_time_block", trackingTimeBlockCreation);
                    final InsertPersistableData insertData1 = new InsertPersistableData(
                        timeBlockDescriptor
                    );
                    insertData1.putAllValue(curActiveTimeBlock);
                    taskBuilder.add(insertData1);
                    // Keyed by fieldworker id so the generated row id can be found once the batch
                    // has run.
                    insertData.put(currentFieldworkerId, insertData1);
                }

                // Uses the activity map loaded in the first batch, for both reused and new blocks.
                curActiveTimeBlock.setActivityFrom(activities);
                fieldworker.setLatestTimeBlock(curActiveTimeBlock);
            }
        }
        // Runs every update, crew-leader clear and insert from the loop as one batch.
        taskBuilder.build().execute(context);

        // Set the inserted IDs.
        for (final Fieldworker fieldworker : params) {
            final String id = fieldworker.getId();

            final FieldworkerTimeBlock timeBlock;
            final InsertPersistableData persisData;

            timeBlock = fieldworker.getLatestTimeBlock();
            persisData = insertData.get(id);
            // Only fieldworkers who got a newly inserted block have an entry. Reused blocks
            // already carry their existing db id.
            if (persisData != null) {
                timeBlock.setDbId(persisData.dbId.longValue());
                fieldworker.setLatestTimeBlock(timeBlock);
            }
        }

        /*
         * Sync the time blocks with the server after the local changes are saved.
         */
        FieldworkerTimeBlockSync sync = new FieldworkerTimeBlockSync(context);
        // Each of the four exceptions is printed and swallowed. A failed sync still returns the
        // locally saved fieldworkers.
        try {
            sync.sync(workOrderId);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SessionInvalidException e) {
            e.printStackTrace();
        } catch (NetworkDownException e) {
            e.printStackTrace();
        } catch (ServerRequestException e) {
            e.printStackTrace();
        }

        return fieldworkerList;
    }
}
