package com.briratro.client.asynctask.fieldworker;

import android.content.Context;
import android.content.SharedPreferences;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.util.WorkOrderStatusHelper;

/**
 * Creates or updates a Fieldworker_Time_Block.
 */
public class CreateUpdateTimeBlockTask extends CompleteTask<String, FieldworkerTimeBlock> {
    /**
     * May be null; doInBackground then replaces it with a new object.
     */
    private FieldworkerTimeBlock timeBlock;

    public CreateUpdateTimeBlockTask(final Context context,
            final FieldworkerTimeBlock timeBlock,
            final TaskCompleteListener<FieldworkerTimeBlock> taskCompleteListenter) {
        super(context, taskCompleteListenter);
        this.timeBlock = timeBlock;
    }

    /**
     * Requires six params (a seventh, the status name, is optional). params[3] and params[4] must parse as longs, or Long.valueOf throws
     * NumberFormatException. A null params[0] means insert, and any other value means update of
     * that row.
     */
    @Override
    protected FieldworkerTimeBlock doInBackground(final String... params) {
        final SharedPreferences prefs;
        String crewLeaderId;
        String dbId;
        String fieldworkerId;
        String activityId;
        Long startDate;
        Long finishDate;
        String workOrderId;

        prefs = context.getSharedPreferences("com.briratro.server.model.user.general.preference",
                Context.MODE_PRIVATE);
        crewLeaderId = prefs.getString("com.briratro.server.model.fieldworker.id", null);

        // Params:
        // 0 - A dbId must be present if we are updating a peristed time block.
        // 1 - The Id of the clicked fieldworker.
        // 2 - A time block activity Id.
        // 3 - A start date.
        // 4 - A finish date, or -1 when there is none.
        // 5 - Optional work order Id.
        // 6 - Optional status name.
        dbId = params[0];
        fieldworkerId = params[1];
        activityId = params[2];
        startDate = Long.valueOf(params[3]);
        // "-1" means no finish date. Any other value is written as Finish_Date.
        finishDate = Long.valueOf(params[4]);
        workOrderId = params[5];

        final DatabaseTask.Builder dbTaskBuilder;
        final JBBTableDescriptor fieldworkerTimeBlockDescriptor;

        dbTaskBuilder = new DatabaseTask.Builder();
        fieldworkerTimeBlockDescriptor = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();

        // Create a new time block when none was passed in.
        if (timeBlock == null) {
            timeBlock = (FieldworkerTimeBlock) fieldworkerTimeBlockDescriptor.createObject();
        }
        // Set to null for a new block, then replaced with the generated id after the insert.
        timeBlock.setDbId(dbId);
        timeBlock.setFieldValue("Crew_Leader", crewLeaderId);
        timeBlock.setFieldValue("Fieldworker", fieldworkerId);
        timeBlock.setFieldValue("Start_Date", startDate);
        timeBlock.setFieldValue("Time_Block_Activity", activityId);
        timeBlock.setFieldValue("Action", "Override");
        timeBlock.setFieldValue("Description", "Work");

        // A null work order or a -1 finish date leaves any value already on a passed-in block
        // unchanged.
        if (workOrderId != null) {
            timeBlock.setFieldValue("Work_Order", workOrderId);
        }
        if (finishDate != -1) {
            timeBlock.setFieldValue("Finish_Date", finishDate);
        }

        if (params.length > 6 && params[6] != null) {
            timeBlock.setFieldValue("Status", new WorkOrderStatusHelper().getWorkOrderStatusId(context, params[6]));
        }

        // Unlike createTimeBlock, neither path sets Is_Mobile.
        if (dbId == null) {
            // New time block, so mark it as modified.
            timeBlock.setFieldValue("IsModified", true);

            final InsertPersistableData insertData;
            insertData = new InsertPersistableData(fieldworkerTimeBlockDescriptor);
            insertData.putAllValue(timeBlock);
            dbTaskBuilder.add(insertData);

            dbTaskBuilder.buildAndExecute(context);
            // dbId is only available after the insert has executed.
            dbId = Long.toString(insertData.dbId.longValue());
            timeBlock.setDbId(dbId);
        } else {
            // Update the existing time block.
            final UpdatePersistableData updateData;
            updateData = new UpdatePersistableData(fieldworkerTimeBlockDescriptor,
                    "_id = ?", new String[] { dbId });
            // Writes every field of the block, not only the ones set above.
            updateData.putAllValue(timeBlock);
            dbTaskBuilder.add(updateData);

            dbTaskBuilder.buildAndExecute(context);
        }
        return timeBlock;
    }
}
