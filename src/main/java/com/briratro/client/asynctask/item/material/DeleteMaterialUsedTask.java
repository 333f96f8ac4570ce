/*
 * Deletes one material-used record, identified by its local _id, together with its attachments,
 * the content documents linked to it and, optionally, the detail instances that reference a second
 * id. Rows whose Id is null are removed outright, while rows that have an Id are kept and only
 * flagged IsLocalDeleted. Two database tasks run one after the other: the first handles every
 * related table, the second the material-used row itself. The result is null.
 */
package com.briratro.client.asynctask.item.material;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.delete.DeleteData;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.attachment.AttachmentTableDescriptor;
import com.briratro.server.model.attachment.contentversion.ContentDocumentTableDescriptor;
import com.briratro.server.model.general.detail.DetailInstanceTableDescriptor;
import com.briratro.server.model.materialused.MaterialUsedTableDescriptor;

public class DeleteMaterialUsedTask extends CompleteTask<String, Void> {

    public DeleteMaterialUsedTask(Context context, TaskCompleteListener<Void> listener) {
        super(context, listener);
    }

    @Override
    protected Void doInBackground(String... params) {
        // Variables needed
        String materialUsedId = params[0];
        String detailMaterialUsedId = null;

        // Check if the linked detail instances should be deleted too
        if (params.length == 2) {
            detailMaterialUsedId = params[1];
        }

        // Table descriptor information
        MaterialUsedTableDescriptor muDescriptor = JBBTableDescriptorFactory.getMaterialUsedTableDescriptor();
        AttachmentTableDescriptor attDescriptor = JBBTableDescriptorFactory.getAttachmentTableDescriptor();
        ContentDocumentTableDescriptor cdDescriptor = JBBTableDescriptorFactory.getContentDocumentTableDescription();
        DetailInstanceTableDescriptor diDescriptor = JBBTableDescriptorFactory.getDetailInstanceDescriptor();

        // Update the values separately for physical and logic deletion
        DeleteData phyMu = new DeleteData(muDescriptor, "Id IS null AND _id = ?",
                materialUsedId);
        // ParentId is compared with both the Id and the _id of the MaterialU row, so attachments
        // linked by either key are matched.
        DeleteData phyAtt = new DeleteData(attDescriptor, "Id IS null " +
                "AND EXISTS (" +
                "SELECT mu.Id " +
                "FROM MaterialU mu " +
                "WHERE mu._id = ? " +
                "AND (Attachment.ParentId = mu.Id OR Attachment.ParentId = mu._id)" +
                ")", materialUsedId);
        // A content document is matched through a ContentDocumentLink whose LinkedEntityId is the
        // material used's Id or _id; here only the document's local _id is compared with the
        // link's ContentDocumentId.
        DeleteData phyCd = new DeleteData(cdDescriptor, "Id IS null " +
                "AND EXISTS (" +
                "SELECT cdl.Id " +
                "FROM ContentDocumentLink cdl " +
                "WHERE ContentDocument._id = cdl.ContentDocumentId " +
                "AND EXISTS (" +
                "SELECT mu.Id " +
                "FROM MaterialU mu " +
                "WHERE mu._id = ? " +
                "AND (cdl.LinkedEntityId = mu._id OR cdl.LinkedEntityId = mu.Id)" +
                "))", materialUsedId);

        UpdatePersistableData logMu = new UpdatePersistableData(muDescriptor,
                "Id IS NOT null AND _id = ?", new String[]{materialUsedId});
        UpdatePersistableData logAtt = new UpdatePersistableData(attDescriptor,
                "Id IS NOT null " +
                        "AND EXISTS (" +
                        "SELECT mu.Id " +
                        "FROM MaterialU mu " +
                        "WHERE _id = ? " +
                        "AND (Attachment.ParentId = mu.Id OR Attachment.ParentId = mu._id)" +
                        ")", new String[]{materialUsedId});
        // Unlike the physical variant, this one also accepts links whose ContentDocumentId holds
        // the document's server Id.
        UpdatePersistableData logCd = new UpdatePersistableData(cdDescriptor,
                "Id IS NOT null " +
                        "AND EXISTS (" +
                        "SELECT cdl.Id " +
                        "FROM ContentDocumentLink cdl " +
                        "WHERE (ContentDocument._id = cdl.ContentDocumentId " +
                        "OR ContentDocument.Id = cdl.ContentDocumentId) " +
                        "AND EXISTS (" +
                        "SELECT mu.Id " +
                        "FROM MaterialU mu " +
                        "WHERE mu._id = ? " +
                        "AND (cdl.LinkedEntityId = mu._id OR cdl.LinkedEntityId = mu.Id)" +
                        "))", new String[]{materialUsedId});

        DeleteData phyDi = null;
        UpdatePersistableData logDi = null;

        if (detailMaterialUsedId != null) {
            phyDi = new DeleteData(diDescriptor, "Id IS null AND Material_Used = ?",
                    detailMaterialUsedId);
            logDi = new UpdatePersistableData(diDescriptor, "Id IS NOT null AND Material_Used = ?",
                    new String[]{detailMaterialUsedId});

            // Logical deletions write only this flag, so the matching rows stay in their tables.
            logDi.values.put("IsLocalDeleted", true);
        }

        // Mark the synced records as locally deleted
        logMu.values.put("IsLocalDeleted", true);
        logAtt.values.put("IsLocalDeleted", true);
        logCd.values.put("IsLocalDeleted", true);

        // Create the database tasks (related records first, then the material used itself)
        DatabaseTask.Builder phyDbBuilder = new DatabaseTask.Builder();
        DatabaseTask.Builder logDbBuilder = new DatabaseTask.Builder();

        // Related rows go into the first task because their EXISTS conditions look up the
        // MaterialU row by _id; removing that row first would leave these conditions matching
        // nothing.
        phyDbBuilder.add(phyAtt);
        phyDbBuilder.add(logAtt);
        phyDbBuilder.add(phyCd);
        phyDbBuilder.add(logCd);

        if (phyDi != null && logDi != null) {
            phyDbBuilder.add(phyDi);
            phyDbBuilder.add(logDi);
        }

        logDbBuilder.add(phyMu);
        logDbBuilder.add(logMu);

        //Execute the task
        phyDbBuilder.buildAndExecute(context);
        // Runs only after the first task returns, so the material-used row is still present while
        // its attachments, documents and details are resolved.
        logDbBuilder.buildAndExecute(context);

        return null;
    }
}
