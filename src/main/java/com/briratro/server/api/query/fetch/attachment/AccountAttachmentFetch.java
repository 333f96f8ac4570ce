/*
 * Fetches attachments whose parent is an Account referenced by workorders, then prunes them by
 * file name unless the user's profile may read account attachments. The constructor reads the name
 * pattern and the profile permission once, and both build and finish only act when at least one of
 * them is present. build adds the parent-type and parent-id conditions, then calls the base build
 * with incremental forced to false. finish lets the base parse the response without a builder,
 * removes records that fail the filter from the result map, queues local deletes for them, and
 * only then hands the remaining data to the builder.
 */
package com.briratro.server.api.query.fetch.attachment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.exception.FieldInvisibleException;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.attachment.Attachment;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.ProfileLineItemChecker;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class AccountAttachmentFetch extends JBBFetch {

    private String workorderId;                      // filter by workorder id if specified
    private Pattern pattern;                         // filter by file name if specified
    private boolean accountAttachmentProfile;        // keep all account attachments if the profile may read them


    public AccountAttachmentFetch(Context context, JBBTableDescriptor tabledesc, String id) {
        super(context, tabledesc);
        this.workorderId = id;

        this.pattern = FieldPermissionSupport.getAccountFilterPattern(context);
        this.accountAttachmentProfile = new ProfileLineItemChecker().checkFieldProfilePermissions(context, "Account", "Attachments", "Read");
    }

    @Override
    public void build(JsonObject soup, boolean incremental) {
        // With no pattern and no read permission nothing is added to the query and the base build
        // never runs.
        if (pattern != null || accountAttachmentProfile) {
            root.addDirectWhereIn(null, "Parent.Type", false, "'Account'");

            String accountIdsSelect;
            String workorderTablename = "jbbfc__Workorder__c";
            String accountFieldname = "jbbfc__Account__c";

            // A null id takes the Account field of every workorder. Otherwise the select is
            // limited to that one workorder; for id "a01" it yields SELECT jbbfc__Account__c FROM
            // jbbfc__Workorder__c WHERE Id = 'a01', because %2$s and %1$s put the field before the
            // table.
            if (workorderId == null) {
                // All workorders
                accountIdsSelect = BriraTroUtils.createSelectIn(context, accountFieldname, workorderTablename, null);
            } else {
                // Specific workorder
                accountIdsSelect = String.format("SELECT %2$s FROM %1$s WHERE Id = '%3$s'",
                        workorderTablename,
                        accountFieldname,
                        workorderId);
            }
            root.addDirectWhere("AND", "ParentId IN (" + accountIdsSelect + ")");

            // The incremental argument is ignored.
            super.build(soup, false);
        }
    }

    @Override
    public void finish(DatabaseTask.Builder builder, JsonObject response) throws FieldInvisibleException {
        if (pattern != null  || accountAttachmentProfile) {
            // A null builder is passed here so the data is added only later, through
            // addDataToBuilder, once pruning is done.
            super.finish(null, response);

            // Remove the records that do not match the filter
            Iterator<Map.Entry<String, JBBObject>> iterator = root.getResultObjectsMap().entrySet().iterator();
            while (iterator.hasNext()) {
                // The cast relies on the root result map holding Attachment objects.
                Attachment attachment = (Attachment) iterator.next().getValue();

                // if account attachment field permission is set to visible, no need to filter it based on filename
                String recordId = attachment.getId();
                String recordName = attachment.findJBBField("Name").getValueAsString();
                // matches() needs the whole name to match. With no pattern every record is marked,
                // but the check below then keeps it, because that case is only reached when the
                // profile permission is true.
                boolean remove = pattern != null ? !pattern.matcher(recordName).matches() : true;

                // The profile permission overrides the name filter. For example, with a pattern
                // matching only names ending in ".pdf", no permission and the name "a.png", the
                // record is dropped.
                if(remove == true && accountAttachmentProfile == false) {
                    iterator.remove();

                    // This also queues a delete of any locally stored row with the same Id in the
                    // root table.
                    builder.addDelete(rootDesc, "Id = ?", recordId);
                }
            }

            // This runs after pruning, so only the records that are kept are written.
            addDataToBuilder(builder);
        }
    }
}
