package com.briratro.client.asynctask.fieldworker;

import android.content.Context;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.fieldworker.Fieldworker;
import com.briratro.server.model.fieldworker.FieldworkerTableDescriptor;

import java.util.List;

/**
 * This AsyncTask queries the data source for all checked in Fieldworker models.
 * Those checked in Fieldworkers are used to validate the time block transition
 * for each Fieldworker.
 *
 * This specific task queries the checked in Fieldworkers based on having a TimeBlock
 * with a Workorder containing an In-Progress status.
 *
 *         out = ValidateTimeBlockTransitionResult
 */
public class RetrieveCheckedInFieldworkersTask extends ValidateTimeBlockTransitionTask {

    /**
     * Constructor
     *
     * @param context The Context needed to interact with the data source or UI elements.
     * @param listener The TaskCompleteListener used to obtain the result of the task.
     */
    public RetrieveCheckedInFieldworkersTask(Context context, TaskCompleteListener<ValidateTimeBlockTransitionResult> listener) {
        super(context, null, listener);
    }

    /**
     * The incoming values are ignored; the checked-in set found below replaces them.
     */
    @Override
    public ValidateTimeBlockTransitionResult doInBackground(Fieldworker... values) {
        DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();

        /*
         * Assemble a List containing all the Fieldworkers who are CheckedIn.
         */
        FieldworkerTableDescriptor fieldworkerTableDescriptor = JBBTableDescriptorFactory.getFieldworkerTableDescriptor();
        // A Fieldworker counts as checked in if any of their time blocks, on any date, is on a
        // Workorder whose status Name matches the bound value.
        String select = "SELECT f.Id FROM Fieldworker f " +
                "WHERE EXISTS (SELECT ftb.Id FROM Fieldworker_Time_Block ftb " +
                "WHERE ftb.Fieldworker = f.Id " +
                "AND EXISTS (SELECT w.Id FROM Workorder w, Work_Order_Status s " +
                "WHERE s.Id = w.Work_Order_Status " +
                "AND s.Name = ? " +
                "AND ftb.Work_Order = w.Id))";
        // Only Id is selected, so the Fieldworkers handed on carry just their Id.
        BulkQuery<Fieldworker> inProgressQuery = new BulkQuery<Fieldworker>(fieldworkerTableDescriptor,
                select, "In-Progress");

        /*
         * Construct the task to execute all CheckedIn
         * related Queries.
         */
        taskBuilder.add(inProgressQuery);
        DatabaseTask task = taskBuilder.build();
        task.execute(context);

        List<Fieldworker> checkedInFieldworkers = inProgressQuery.getResults();
        // The array is sized to the result, so toArray fills it in place. No results pass an empty
        // array.
        Fieldworker[] cIn = new Fieldworker[checkedInFieldworkers.size()];

        return super.doInBackground(checkedInFieldworkers.toArray(cIn));
    }
}
