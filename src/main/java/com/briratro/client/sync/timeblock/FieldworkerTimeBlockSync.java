/*
 * Syncs time blocks whose IsModified flag is 1. It reads all their columns in one query and pushes
 * them with a null deleted list and the listed columns. Each push result then takes one of two
 * paths. On success, detail instance rows whose Fieldworker_Time_Block holds the local db id are
 * re-pointed to the id in the upsert result. On a failure whose message is "entity is deleted", a
 * block with no Finish_Date field keeps its row but has its Id set to null, and a block with a
 * Finish_Date is deleted locally by _id.
 */
package com.briratro.client.sync.timeblock;

import android.content.Context;
import android.util.Log;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.upsert.UpdateContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.UpsertResult;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlockTableDescriptor;
import com.briratro.server.model.general.detail.DetailInstanceTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FieldworkerTimeBlockSync extends JBBSync {

    public FieldworkerTimeBlockSync(Context context) {
        super(context);
    }

    @Override
    protected void doSync(String name) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {
        /*
         * Get all modified time blocks
         */
        Log.d("debug", "TimeBlock Syncing....");
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("* ");
        sql.append("FROM ");
        sql.append("Fieldworker_Time_Block ");
        sql.append("WHERE ");
        // The IsModified flag is the only selection test here; there is no Id IS null condition,
        // so a row with a null Id is sent only if it is also flagged modified.
        sql.append("(IsModified = 1) ");
        // The list stays empty because the SQL has no placeholders.
        List<String> whereArgs = new ArrayList<>();

        String selectSQL = sql.toString();
        FieldworkerTimeBlockTableDescriptor td = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor();
        BulkQuery bq = new BulkQuery<>(td,selectSQL,whereArgs);

        DatabaseTask.Builder dtb = new DatabaseTask.Builder();
        dtb.add(bq);

        DatabaseTask dt = dtb.build();

        dt.execute(context);

        List fieldworkerTimeBlocks = bq.getResults();

        Log.d("debug", "Syncing " + fieldworkerTimeBlocks.size() + " TimeBlock Objects");

        // push is skipped when no modified blocks were found.
        if(!fieldworkerTimeBlocks.isEmpty()){
            push(td, null,fieldworkerTimeBlocks,
                    "Crew_Leader", "Fieldworker", "Description", "Start_Date", "Finish_Date",
                    "Action","Time_Block_Activity","Work_Order","RequestId__sc","Status","Is_Mobile");
        }

    }

    @Override
    protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder dtb, JBBTableDescriptor td, UpdateContainer uc) {
        UpdatePersistableData updatePd = super.doPushSuccessResult(dtb,td,uc);

        DetailInstanceTableDescriptor didtd = JBBTableDescriptorFactory.getDetailInstanceDescriptor();

        UpsertResult ur = uc.getResult();
        JBBObject insertedObjectFields = uc.getObject();

        String dbId = insertedObjectFields.getDbId();
        // Detail instances are matched by the block's local db id, so they stay attached after the
        // block receives ur.id.
        UpdatePersistableData diudpd = new UpdatePersistableData(didtd,"Fieldworker_Time_Block = ?",
                new String[]{dbId});
        diudpd.values.put("Fieldworker_Time_Block", ur.id);
        dtb.add(diudpd);

        return updatePd;
    }

    /**
     * Only the "entity is deleted" failure message is handled; any other failed result queues
     * nothing here.
     */
    @Override
    protected void doPushFailedResult(DatabaseTask.Builder dtb, JBBTableDescriptor td, UpdateContainer uc) {
        UpsertResult ur = uc.getResult();
        JBBObject insertedObjectFields = uc.getObject();

        String dbId = insertedObjectFields.getDbId();
        JBBField finishDate = insertedObjectFields.findJBBField("Finish_Date");

        if(ur.message.equals("entity is deleted")){
            // findJBBField returns null when the sent object has no Finish_Date field, and that
            // decides between clearing Id and deleting the row.
            if(finishDate == null){
                UpdatePersistableData pd = new UpdatePersistableData(td,"_id = ?",new String[]{dbId});
                pd.values.putNull("Id");
                dtb.add(pd);
            }
            else{
                Log.d("debug", "Deleting Timeblock....");
                DeleteData pd = new DeleteData(td,"_id = ?",dbId);
                dtb.add(pd);
            }
        }
    }
}
