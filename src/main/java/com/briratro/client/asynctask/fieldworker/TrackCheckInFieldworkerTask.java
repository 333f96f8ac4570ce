/*
 * Starts, switches or stops time tracking for a set of fieldworkers on one work order, then syncs
 * that work order's time blocks with the server. A first batched read loads each fieldworker's
 * active block, the map of time block activities, the signed-in user's division setting, the
 * default labor and travel activities and the work order's Local_Fieldworkers list. While walking
 * the fieldworkers, a second batch is built that retargets, closes or opens time blocks and
 * rewrites Local_Fieldworkers. That batch must run before the database ids of newly inserted
 * blocks can be copied back onto the returned fieldworkers. Sync failures are only printed, so the
 * listener still receives the updated fieldworkers.
 */
package com.briratro.client.asynctask.fieldworker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.sync.timeblock.FieldworkerTimeBlockSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;
import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivity;
import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivityTableDescriptor;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;
import com.briratro.util.DateUtil;
import com.briratro.util.WorkOrderStatusHelper;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs in the background with the fieldworkers as arguments and uses the activityId and isRemove
 * held by FieldworkerAsyncTask; activityId may be replaced here by a default activity.
 */
public class TrackCheckInFieldworkerTask extends FieldworkerAsyncTask {

    /**
     * 3,600,000 ms, the length given to a reused scheduled block that has no later finish.
     */
    private final static Long ONE_HOUR = (1000L * 60) * 60;
    private String workorderId;
    private boolean isStarting;
    private boolean isStopping;
    /**
     * Check-in time in epoch milliseconds, or -1 to use the local current time when the task runs.
     */
    private Long startTime;

    public TrackCheckInFieldworkerTask(Context context, boolean isStarting, boolean isStopping, String workorderId, String activityId, boolean isRemove, long startTime, TaskCompleteListener<List<Fieldworker>> listener) {
        super(context, activityId, isRemove, listener);
        this.workorderId = workorderId;
        this.isStarting = isStarting;
        this.isStopping = isStopping;
        this.startTime = startTime;
    }

    @Override
    protected List<Fieldworker> doInBackground(Fieldworker... fieldworkers) {
        // The ids feed the active block query; newFieldworkers is the list handed back, holding
        // the same objects whose latest block is changed below.
        String[] fieldworkerIds = new String[fieldworkers.length];
        List<Fieldworker> newFieldworkers = new ArrayList<Fieldworker>();
        int i = 0;
        for (Fieldworker fieldworker : fieldworkers) {
            fieldworkerIds[i++] = fieldworker.getId();
            newFieldworkers.add(fieldworker);
        }

        // Every read is queued in one batch so that a single execute fills all the queries; no
        // result is read before that execute.
        DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();
        MapQuery<FieldworkerTimeBlock> getActiveFieldworkerTimeBlocksQuery = getActiveTimeBlockQuery(taskBuilder, fieldworkerIds);
        MapQuery<TimeBlockActivity> timeBlockActivityMappingQuery = this.getAllActivityQuery(taskBuilder);
        BulkQuery<Division> fieldworkerDivisionQuery = getDivisionLeadQuery(taskBuilder);

        TimeBlockActivityTableDescriptor timeBlockActivityTableDescriptor = JBBTableDescriptorFactory.getTimeBlockActivityTableDescriptor();
        // Each default query must return at least one row, since get(0) is taken on both results
        // without a check.
        BulkQuery<TimeBlockActivity> defaultTravelQuery = new BulkQuery(timeBlockActivityTableDescriptor, "SELECT Id FROM Time_Block_Activity WHERE Default_Travel = 1");
        BulkQuery<TimeBlockActivity> defaultLaborQuery = new BulkQuery(timeBlockActivityTableDescriptor, "SELECT Id FROM Time_Block_Activity WHERE Default_Labor = 1");
        taskBuilder.add(defaultLaborQuery);
        taskBuilder.add(defaultTravelQuery);

        WorkorderTableDescriptor workorderTableDescriptor = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
        // Only Local_Fieldworkers is read: a semicolon-separated list of fieldworker ids that is
        // rebuilt and written back at the end.
        BulkQuery<Workorder> getWorkOrderQuery = new BulkQuery<Workorder>(workorderTableDescriptor, "SELECT Local_Fieldworkers FROM Workorder WHERE Id = ?", workorderId);
        taskBuilder.add(getWorkOrderQuery);

        taskBuilder.build().execute(context);
        Map<String, FieldworkerTimeBlock> activeTimeBlocksMap = getActiveFieldworkerTimeBlocksQuery.getResults();
        Map<String, TimeBlockActivity> timeBlockActivityMap = timeBlockActivityMappingQuery.getResults();
        List<Workorder> workorders = getWorkOrderQuery.getResults();
        List<Division> divisions = fieldworkerDivisionQuery.getResults();


        FieldworkerTimeBlockTableDescriptor fieldworkerTimeBlockTableDescriptor = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
        // Writes are queued rather than run at once, so every update, insert and the
        // Local_Fieldworkers change execute together after the loop.
        DatabaseTask.Builder preSyncTaskBuilder = new DatabaseTask.Builder();

        // This is the division of the signed-in fieldworker from shared preferences, not of the
        // fieldworkers passed in. Without one, time blocks are not automatic.
        boolean isAutomaticTimeBlock = !divisions.isEmpty() && divisions.get(0).findJBBField("Automatic_Time_Block").getValueAsBoolean();
        String defaultTravelBlock = defaultTravelQuery.getResults().get(0).getId();
        String defaultLaborBlock = defaultLaborQuery.getResults().get(0).getId();

        // startTime -1 means "now"; any other value is used as the check-in time unchanged.
        long currentTimeMillis = (startTime != -1) ? startTime : DateUtil.getDateTimeNowLocal();
        Map<String, InsertPersistableData> insertPersistableDataMap = new HashMap<String, InsertPersistableData>();

        // With no matching work order nothing is queued, the fieldworkers are returned unchanged
        // and only the sync below still runs.
        if (!workorders.isEmpty()) {
            Workorder workorder = workorders.get(0);
            Set<String> localFieldworkers = new HashSet<String>();
            JBBField localFieldworkersField = workorder.findJBBField("Local_Fieldworkers");
            if (localFieldworkersField != null) {
                Collections.addAll(localFieldworkers, localFieldworkersField.getValueAsString().split(";"));
            }
            // When stopping under an automatic division the activity stays null, which sends those
            // fieldworkers down the null-activity paths below.
            if (activityId == null) {
                if (isStarting) {
                    this.activityId = defaultLaborBlock;
                } else if (isStopping && !isAutomaticTimeBlock) {
                    this.activityId = defaultTravelBlock;
                }
            }

            WorkOrderStatusHelper workOrderStatusHelper = new WorkOrderStatusHelper();
            // Status id written onto every block that gets closed.
            String completedStatusId = workOrderStatusHelper.getWorkOrderStatusId(context, "Completed");

            for (Fieldworker fieldworker : fieldworkers) {
                String fieldworkerId = fieldworker.getId();
                FieldworkerTimeBlock activeTimeBlock = activeTimeBlocksMap.get(fieldworkerId);

                // A stop only touches fieldworkers whose open block belongs to this work order;
                // the rest are skipped and keep their place in Local_Fieldworkers.
                if (isStopping) {
                    if (activeTimeBlock == null)
                        continue;

                    JBBField activeWorkorderId = activeTimeBlock.findJBBField("Work_Order");
                    if (activeWorkorderId == null || !activeWorkorderId.getValueAsString().equals(this.workorderId)) {
                        continue;
                    }
                }

                if (activeTimeBlock != null) {
                    // update
                    String whereClause = "_id = ?";
                    String dbId = activeTimeBlock.getDbId();
                    UpdatePersistableData updatePersistableData = new UpdatePersistableData(fieldworkerTimeBlockTableDescriptor, whereClause, new String[]{dbId});

                    long start = activeTimeBlock.findJBBField("Start_Date").getValueAsLong();
                    // A block that started no more than 30 seconds before the current time is
                    // retargeted rather than closed. Example: start 1,000,000 and now 1,025,000
                    // give 1,030,000 >= 1,025,000, so the activity and work order are swapped in
                    // place; at now 1,031,000 the check fails and the block falls to the branch
                    // below.
                    if (this.activityId != null && (start + 30000) >= currentTimeMillis && !isStopping) {
                        activeTimeBlock.setFieldValue("Time_Block_Activity", this.activityId);
                        activeTimeBlock.setFieldValue("Work_Order", this.workorderId);
                        activeTimeBlock.setFieldValue("Automatic_Travel_Work_Order", null);
                        updatePersistableData.putValue(activeTimeBlock, "Time_Block_Activity", "Work_Order", "Automatic_Travel_Work_Order");
                        preSyncTaskBuilder.add(updatePersistableData);
                    } else {
                        // From here the old block is detached from the fieldworker and at most
                        // closed; isSameDay compares the block's start with the current time.
                        boolean isSameDay = DateUtil.isSameDay(start, currentTimeMillis);
                        // With no activity, a block on another work order means the fieldworker is
                        // not on this one: it is dropped from Local_Fieldworkers and its block is
                        // left as it is.
                        if (this.activityId == null) {
                            JBBField workOrderField = activeTimeBlock.findJBBField("Work_Order");
                            if (workOrderField == null || !workOrderField.getValueAsString().equals(workorderId)) {
                                localFieldworkers.remove(fieldworkerId);
                                continue;
                            }
                        } else {
                            // A block carrying an automatic travel work order is pinned to this
                            // work order if it started the same day, or to the travel work order
                            // otherwise, and the marker is cleared.
                            JBBField automaticTravelWorkOrderField = activeTimeBlock.findJBBField("Automatic_Travel_Work_Order");
                            if (automaticTravelWorkOrderField != null) {
                                if (isSameDay) {
                                    activeTimeBlock.setFieldValue("Work_Order", this.workorderId);
                                } else {
                                    activeTimeBlock.setFieldValue("Work_Order", automaticTravelWorkOrderField.getValueAsString());
                                }
                                activeTimeBlock.setFieldValue("Automatic_Travel_Work_Order", null);
                                updatePersistableData.putValue(activeTimeBlock, "Work_Order", "Automatic_Travel_Work_Order");
                                preSyncTaskBuilder.add(updatePersistableData);

                                // If the block already has the requested activity it stays open as
                                // it is and no new block is made for this fieldworker.
                                if (activeTimeBlock.findJBBField("Time_Block_Activity").getValueAsString().equals(this.activityId)) {
                                    continue;
                                }
                            }
                        }

                        // The finish is never before the start: start 5,000 and now 4,000 give
                        // finish 5,000. Across days, with an activity and no stop, no finish or
                        // status is set here.
                        if (isSameDay || (this.activityId == null && !isRemove) || this.isStopping) {
                            long finish = (start <= currentTimeMillis) ? currentTimeMillis : start;
                            activeTimeBlock.setFieldValue("Finish_Date", finish);
                            activeTimeBlock.setFieldValue("Status", completedStatusId);
                            updatePersistableData.putValue(activeTimeBlock, "Finish_Date", "Status");
                        }

                        // Either way the fieldworker has no latest block until one is opened
                        // below.
                        preSyncTaskBuilder.add(updatePersistableData);
                        activeTimeBlock = null;
                        fieldworker.setLatestTimeBlock(null);
                    }
                }

                // With no activity nothing is opened; isRemove takes the fieldworker off the work
                // order's list.
                if (this.activityId == null) {
                    if (isRemove) {
                        localFieldworkers.remove(fieldworkerId);
                    }
                } else {
                    // A start or an activity change opens a block; a stop does not. A Scheduled
                    // block for this fieldworker and work order is reused first. Otherwise a new
                    // block is inserted with no finish.
                    if (activeTimeBlock == null && !isStopping) {
                        // getScheduledTimeBlock runs its own query immediately, outside the queued
                        // batch.
                        activeTimeBlock = getScheduledTimeBlock(fieldworker, workorder);
                        if (activeTimeBlock != null) {
                            // The finish passed is null, so the reused block ends one hour after
                            // currentTimeMillis.
                            updateTimeBlock(fieldworkerTimeBlockTableDescriptor, preSyncTaskBuilder, activeTimeBlock, currentTimeMillis, null, activityId);
                        } else {
                            activeTimeBlock = createTimeBlock(fieldworkerTimeBlockTableDescriptor, fieldworkerId, currentTimeMillis, null, workorderId, this.activityId);
                            Bundle bundle = new Bundle();
                            bundle.putString("class_name", TrackCheckInFieldworkerTask.class.getName());
                            bundle.putString("work_order_ID", workorderId);
                            bundle.putString("field_worker_ID", fieldworkerId);
                            bundle.putLong("start_date", currentTimeMillis);

                            // Analytics event carrying the work order, fieldworker and start time
                            // of the new block.
                            mFirebaseAnalytics.logEvent("created_time_block", bundle);

                            // The insert is kept by fieldworker id so its database id can be
                            // copied onto the block after the batch runs.
                            insertNewTimeBlockIntoDB(fieldworkerTimeBlockTableDescriptor, preSyncTaskBuilder, insertPersistableDataMap, fieldworkerId, activeTimeBlock);
                        }
                    }

                    // On a stop no block is attached and the fieldworker is not added to the list.
                    if (!this.isStopping) {
                        activeTimeBlock.setActivityFrom(timeBlockActivityMap);
                        fieldworker.setLatestTimeBlock(activeTimeBlock);
                        localFieldworkers.add(fieldworkerId);
                    }
                }
            }

            // Queued whatever happened above; the column is replaced by the rebuilt set, whose
            // order is not kept, and an empty set stores null.
            UpdatePersistableData updateLocalWorkers = new UpdatePersistableData(workorderTableDescriptor, true, "Id = ?", new String[]{workorderId});
            preSyncTaskBuilder.add(updateLocalWorkers);
            if (localFieldworkers.isEmpty()) {
                updateLocalWorkers.values.putNull("Local_Fieldworkers");
            } else {
                String localFieldworkersString = StringUtils.join(localFieldworkers, ';');
                updateLocalWorkers.values.put("Local_Fieldworkers", localFieldworkersString);
            }
        }

        // Runs every queued write; insert ids are read only after this.
        preSyncTaskBuilder.build().execute(context);

        // set dbId for new time blocks
        for (Fieldworker updatedFieldworker : newFieldworkers) {
            String fieldworkerId = updatedFieldworker.getId();
            FieldworkerTimeBlock latestTimeBlock = updatedFieldworker.getLatestTimeBlock();
            InsertPersistableData insertPersistableData = insertPersistableDataMap.get(fieldworkerId);

            if (insertPersistableData != null) {
                // Read from the insert after the batch has executed.
                long dbId = insertPersistableData.dbId;
                if (latestTimeBlock != null) {
                    latestTimeBlock.setDbId(dbId);
                }

                updatedFieldworker.setLatestTimeBlock(latestTimeBlock);
            }
        }

        // Syncs only this work order's time blocks; each failure is printed and ignored so the
        // local changes still reach the listener.
        FieldworkerTimeBlockSync fieldworkerTimeBlockSync = new FieldworkerTimeBlockSync(context);
        try {
            fieldworkerTimeBlockSync.sync(workorderId);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SessionInvalidException e) {
            e.printStackTrace();
        } catch (NetworkDownException e) {
            e.printStackTrace();
        } catch (ServerRequestException e) {
            e.printStackTrace();
        }

        return newFieldworkers;
    }

    /**
     * Reopens an existing block as In-Progress with the given activity and flags it IsModified;
     * putAllValue writes every field of the block, not only the changed ones. A finish that is
     * null or not after the start becomes one hour later: start 36,000,000 with a null finish
     * gives 39,600,000.
     */
    private void updateTimeBlock(JBBTableDescriptor descriptor, DatabaseTask.Builder taskBuilder, FieldworkerTimeBlock timeBlock, Long startDate, Long finishDate, String activityId) {
        String whereClause = "_id = ?";
        UpdatePersistableData updatePersistableData = new UpdatePersistableData(descriptor, whereClause, new String[]{timeBlock.getDbId()});

        if (finishDate == null || startDate >= finishDate) {
            Long hourLaterTime = startDate + ONE_HOUR;
            finishDate = hourLaterTime;
        }

        timeBlock.setFieldValue("Start_Date", startDate);
        timeBlock.setFieldValue("Finish_Date", finishDate);
        timeBlock.setFieldValue("Status", new WorkOrderStatusHelper().getWorkOrderStatusId(context, "In-Progress"));
        timeBlock.setFieldValue("Time_Block_Activity", activityId);
        timeBlock.setFieldValue("IsModified", true);
        updatePersistableData.putAllValue(timeBlock);
        taskBuilder.add(updatePersistableData);
    }

    /**
     * Looks up a Scheduled block for this fieldworker on the task's workorderId; grouping by the
     * single fieldworker leaves at most one row, and null means none was found.
     */
    private FieldworkerTimeBlock getScheduledTimeBlock(Fieldworker fieldworker, Workorder workorder) {
        WorkOrderStatusHelper workOrderStatusHelper = new WorkOrderStatusHelper();
        String scheduledStatusId = workOrderStatusHelper.getWorkOrderStatusId(context, "Scheduled");

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ").append("* ");
        builder.append("FROM ").append("Fieldworker_Time_Block t ");
        builder.append("WHERE ").append("t.Fieldworker = ? AND t.Status = ? AND t.Work_Order = ? ");
        builder.append("GROUP BY ").append("t.Fieldworker ");
        builder.append("ORDER BY ").append("t.Start_Date");

        List<String> args = new ArrayList<String>();
        Collections.addAll(args, fieldworker.getId(), scheduledStatusId, workorderId);

        JBBTableDescriptor descriptor = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
        BulkQuery<FieldworkerTimeBlock> getTimeBlocksQuery = new BulkQuery<FieldworkerTimeBlock>(descriptor, builder, args);

        DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();
        taskBuilder.add(getTimeBlocksQuery);
        taskBuilder.buildAndExecute(context);
        List<FieldworkerTimeBlock> results = getTimeBlocksQuery.getResults();
        if (results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }

    /**
     * If the same fieldworker is passed twice, the map keeps only the later insert.
     */
    private void insertNewTimeBlockIntoDB(JBBTableDescriptor descriptor, DatabaseTask.Builder taskBuilder, Map<String, InsertPersistableData> insertPersistableDataMap, String fieldworkerId, FieldworkerTimeBlock activeTimeBlock) {
        InsertPersistableData fieldworkerInsertPersistableData = new InsertPersistableData(descriptor);
        fieldworkerInsertPersistableData.putAllValue(activeTimeBlock);
        taskBuilder.add(fieldworkerInsertPersistableData);
        insertPersistableDataMap.put(fieldworkerId, fieldworkerInsertPersistableData);
    }

    /**
     * Reads the signed-in fieldworker id from shared preferences (null if unset) and queues a
     * query for that fieldworker's division Automatic_Time_Block flag; the result exists only
     * after the shared batch executes.
     */
    private BulkQuery<Division> getDivisionLeadQuery(DatabaseTask.Builder taskBuilder) {
        SharedPreferences userPreferences = this.context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String currentUserId = userPreferences.getString("com.briratro.server.model.fieldworker.id", null);
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ").append("d.Automatic_Time_Block ");
        builder.append("FROM Division d, Fieldworker f ");
        builder.append("WHERE f.Division = d.Id AND f.Id = ? ");
        DivisionTableDescriptor descriptor = JBBTableDescriptorFactory.getDivisionTableDescriptor();
        BulkQuery<Division> getDivisionQuery = new BulkQuery<Division>(descriptor, builder.toString(), currentUserId);
        taskBuilder.add(getDivisionQuery);
        return getDivisionQuery;
    }

}
