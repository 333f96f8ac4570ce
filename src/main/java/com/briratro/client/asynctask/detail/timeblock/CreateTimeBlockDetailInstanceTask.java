package com.briratro.client.asynctask.detail.timeblock;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock;
import com.briratro.server.model.general.detail.DetailInstance;
import com.briratro.server.model.general.detail.DetailInstanceTableDescriptor;
import com.briratro.server.model.general.detail.DetailTemplate;
import com.briratro.server.model.general.detail.DetailTemplateTableDescriptor;
import com.briratro.server.model.general.detail.link.TimeBlockDetailLink;
import com.briratro.server.model.general.detail.link.TimeBlockDetailLinkTableDescriptor;
import com.briratro.util.BriraTroUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates a Detail_Instance for each detail template linked to a time block's activity, saves them
 * locally and returns them with their local row ids. If asked, it first removes the block's
 * existing instances.
 */
public class CreateTimeBlockDetailInstanceTask extends
        CompleteTask<FieldworkerTimeBlock, List<DetailInstance>> {

    private boolean removeOldDetailInstance;
    /**
     * When this list is non-null it wins over the varargs params, which are then never read.
     */
    private List<FieldworkerTimeBlock> fieldworkerTimeBlockList; // Use this instead when specific FBTBs are passed in

    public CreateTimeBlockDetailInstanceTask(
            Context context, boolean _removeOldDetailInstance, TaskCompleteListener<List<DetailInstance>> listener) {
        super(context, listener);
        removeOldDetailInstance = _removeOldDetailInstance;
    }

    public CreateTimeBlockDetailInstanceTask(
            Context context, boolean _removeOldDetailInstance, List<FieldworkerTimeBlock> timeBlockList, TaskCompleteListener<List<DetailInstance>> listener) {
        super(context, listener);
        removeOldDetailInstance = _removeOldDetailInstance;
        fieldworkerTimeBlockList = timeBlockList;
    }

    @Override
    protected List<DetailInstance> doInBackground(FieldworkerTimeBlock... params) {
        List<DetailInstance> newDetailInstances = new ArrayList<DetailInstance>();

        // Grab activities associated with FBTB(s)
        List<String> activities = new ArrayList<String> ();

        // Grab FBTB IDs
        List<String> fbtbIds = new ArrayList<String> ();


        // In list mode each activity comes from getActivity(). In single mode it comes from the
        // Time_Block_Activity field of params[0], which must exist.
        if(fieldworkerTimeBlockList != null){
            for(FieldworkerTimeBlock timeBlock : fieldworkerTimeBlockList){
                // The server Id is preferred. A block not yet synced falls back to its local row
                // id, so instances point at whichever id the block has now.
                String id = timeBlock.getId() != null ? timeBlock.getId() : timeBlock.getDbId();
                activities.add(timeBlock.getActivity().getId());
                fbtbIds.add(id);
            }
        }
        else{ // Only a single time block passed in
            String activity = params[0].findJBBField("Time_Block_Activity").getValueAsString();
            String fbtb = params[0].getId() != null ? params[0].getId() : params[0].getDbId();
            activities.add(activity);
            fbtbIds.add(fbtb);
        }

        // Create "In" clause statements -> used in sql query later
        BriraTroUtils.createInClause(activities.size());
        // Sized to fbtbIds, which also supplies the bound values for this IN clause, so the two
        // must stay in step.
        String fbtbInClause = BriraTroUtils.createInClause(fbtbIds.size());

        TimeBlockDetailLinkTableDescriptor tbdlTableDescriptor = JBBTableDescriptorFactory.getTimeBlockDetailLinkTableDescriptor();
        DetailTemplateTableDescriptor detailTemplateTableDescriptor = JBBTableDescriptorFactory.getDetailTemplateDescriptor();
        DetailInstanceTableDescriptor detailInstanceTableDescriptor = JBBTableDescriptorFactory.getDetailInstanceDescriptor();

        // Links with a null Activity apply to every activity; the rest must equal the bound
        // activity, which is the block's own activity.
        String tbdlQueryString = "SELECT Detail_Template, Activity " +
                "FROM Time_Block_Detail_Link " +
                "WHERE (Activity IS NULL OR Activity = ?)";

        // Existing, not locally deleted Detail_Instances of the time block(s), keyed by _id
        String detailInstanceQueryString = "SELECT _id, Id, Detail_Template, Fieldworker_Time_Block FROM Detail_Instance " +
                "WHERE IsLocalDeleted = 0 AND Fieldworker_Time_Block IN (" + fbtbInClause + ")";

        // Set up the queries, one link query per collected activity, in block order
        List<BulkQuery<TimeBlockDetailLink>> tbdlQueries = new ArrayList<BulkQuery<TimeBlockDetailLink>> ();
        for(String activity : activities){
            tbdlQueries.add(new BulkQuery<TimeBlockDetailLink> (tbdlTableDescriptor, tbdlQueryString, activity));
        }
        // Keyed by Id so a link's Detail_Template value can be resolved to the full template.
        MapQuery<DetailTemplate> detailTemplateQuery = new MapQuery<DetailTemplate> (detailTemplateTableDescriptor, "Id", "SELECT * FROM Detail_Template");
        // Keyed by local row id, so every instance appears here and is seen by the removal step,
        // even when several share a template.
        MapQuery<DetailInstance> detailInstanceQuery = new MapQuery<DetailInstance> (detailInstanceTableDescriptor, "_id", detailInstanceQueryString, fbtbIds);


        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();
        for(BulkQuery<TimeBlockDetailLink> tbdlQuery : tbdlQueries){
            databaseTaskBuilder.add(tbdlQuery);
        }
        databaseTaskBuilder.add(detailTemplateQuery);
        databaseTaskBuilder.add(detailInstanceQuery);
        // All queries run in one task; their results are read only after it executes.
        databaseTaskBuilder.buildAndExecute(context);

        List<TimeBlockDetailLink> tbdlList = tbdlQueries.get(0).getResults();
        Map<String, DetailInstance> detailInstanceMap = detailInstanceQuery.getResults();
        Map<String, DetailTemplate> detailTemplateMap = detailTemplateQuery.getResults();

        // Delete all local old detail instances first.
        if(removeOldDetailInstance){
            DatabaseTask.Builder delDiBuilder = new DatabaseTask.Builder();

            // An old instance never synced is deleted locally; one the server holds is flagged
            // IsLocalDeleted so the push deletes it there. Only instances loaded above are
            // affected, never the ones created below.
            for(DetailInstance detailInstance : detailInstanceMap.values()){
                String _id = detailInstance.getDbId();

                // Delete the old DI locally
                if (detailInstance.getId() == null) {
                    delDiBuilder.addDelete(detailInstanceTableDescriptor, "_id = ?", _id);
                }

                // Flag the old DI as locally deleted
                UpdatePersistableData detailInstanceDeleteTask = new UpdatePersistableData (
                        detailInstanceTableDescriptor,
                        "_id = ?",
                        new String[] { _id }
                );
                detailInstanceDeleteTask.values.put("IsLocalDeleted", true);
                delDiBuilder.add(detailInstanceDeleteTask);
            }
            delDiBuilder.buildAndExecute(context);
        }


        // Create new DIs and assign relevant fields
        // Save them to local database
        if(fieldworkerTimeBlockList != null){
            int blockIndex = 0;
            for(FieldworkerTimeBlock fbtb: fieldworkerTimeBlockList){
                String fbtbId = fbtb.getId() != null ? fbtb.getId() : fbtb.getDbId();
                List<TimeBlockDetailLink> blockLinks = tbdlQueries.get(blockIndex++).getResults();

                // A block with neither a server nor a local id cannot be referenced, so it gets no
                // instances.
                if(fbtbId == null){
                    continue;
                }


                // A link whose template is missing from the local Detail_Template table produces
                // no instance.
                for(TimeBlockDetailLink tbdl : blockLinks){
                    String detailTemplate = tbdl.findJBBField("Detail_Template").getValueAsString();

                    DetailTemplate dt = detailTemplateMap.get(detailTemplate);
                    if(dt != null){
                        DetailInstance detailInstance = createDetailInstance(detailTemplate, fbtbId);
                        detailInstance.setDetailTemplate(dt);
                        newDetailInstances.add(detailInstance);
                    }
                }
            }
        }
        else{
            String fbtbId = params[0].getId() != null ? params[0].getId() : params[0].getDbId();

            for(TimeBlockDetailLink tbdl : tbdlList){
                String detailTemplate = tbdl.findJBBField("Detail_Template").getValueAsString();

                DetailTemplate dt = detailTemplateMap.get(detailTemplate);
                if(dt != null){
                    DetailInstance detailInstance = createDetailInstance(detailTemplate, fbtbId);
                    detailInstance.setDetailTemplate(dt);
                    newDetailInstances.add(detailInstance);
                }
            }
        }

        DatabaseTask.Builder diBuilder = new DatabaseTask.Builder();
        List<InsertPersistableData> insertTaskList = new ArrayList<InsertPersistableData> ();

        for(DetailInstance detailInstance : newDetailInstances){
            InsertPersistableData insertTask =
                    new InsertPersistableData (detailInstanceTableDescriptor);
            insertTask.putAllValue(detailInstance);
            insertTaskList.add(insertTask);
            diBuilder.add(insertTask);
        }

        diBuilder.buildAndExecute(context);


        // insertTaskList and newDetailInstances are filled in the same order, so index i pairs
        // each insert with its instance. dbId is valid only after execution.
        for(int i = 0; i < insertTaskList.size(); i++){
            InsertPersistableData currTask = insertTaskList.get(i);
            String associatedId = Long.toString(currTask.dbId);
            DetailInstance detailInstance = newDetailInstances.get(i);
            detailInstance.setDbId(associatedId);
        }

        return newDetailInstances;

    }

    /**
     * Builds an unsaved instance tied to the given block and template. IsModified flags it as a
     * local change.
     */
    private DetailInstance createDetailInstance(String detailTemplateId, String fbtbId) {
        DetailInstance newDetailInstance = (DetailInstance) JBBTableDescriptorFactory.getDetailInstanceDescriptor().createObject();

        // Assign Detail Instance to Fieldworker Time Block (field name: Fieldworker_Time_Block)
        newDetailInstance.setFieldValue("Fieldworker_Time_Block", fbtbId);

        // The detail template this new instance corresponds to
        newDetailInstance.setFieldValue("Detail_Template", detailTemplateId);

        // Mark the new instance as modified
        newDetailInstance.setFieldValue("IsModified", true);

        return newDetailInstance;
    }
}
