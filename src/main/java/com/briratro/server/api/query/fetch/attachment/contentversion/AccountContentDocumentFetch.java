/*
 * Fetches content documents linked to Accounts that workorders reference, and prunes them by title
 * unless the profile may read account attachments. The constructor reads the name pattern and the
 * permission once, and build and finish both do nothing when neither is present. build adds the
 * link conditions and chooses incremental mode, then the parent class adds the ContentDocument
 * join and the date filter. finish parses the response without a builder, drops and deletes
 * records that fail the filter from the joined ContentDocument results, then writes the rest.
 * commitLastModifiedDate clears the stored dates instead of saving them when the fetch was
 * disabled.
 */
package com.briratro.server.api.query.fetch.attachment.contentversion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.briratro.exception.FieldInvisibleException;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.attachment.contentversion.ContentDocument;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.ProfileLineItemChecker;
import com.briratro.util.fieldpermission.FieldPermissionSupport;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class AccountContentDocumentFetch extends ContentDocumentFetch {

    private Pattern pattern;                         // filter by file name if specified
    private String workorderId;                      // filter by workorder id if specified
    private boolean accountAttachmentProfile;        // check whether account profile is visible or not

    public AccountContentDocumentFetch(Context context, JBBTableDescriptor tabledesc, String id) {
        super(context, tabledesc);
        this.workorderId = id;

        this.pattern = FieldPermissionSupport.getAccountFilterPattern(context);
        this.accountAttachmentProfile = new ProfileLineItemChecker().checkFieldProfilePermissions(context, "Account", "Attachments", "Read");
    }

    @Override
    public void build(JsonObject soup, boolean incremental) {
        // When this gate is false the parent build never runs, so contentDocumentFetch stays
        // unset; finish is gated the same way and never reads it.
        if (pattern != null || accountAttachmentProfile) {
            root.addDirectWhereIn(null, "LinkedEntity.Type", false, "'Account'");

            String accountIdsSelect;
            String workorderTablename = "jbbfc__Workorder__c";
            String accountFieldname = "jbbfc__Account__c";

            if (workorderId == null) {
                accountIdsSelect = BriraTroUtils.createSelectIn(context, accountFieldname, workorderTablename, null);
            } else {
                // %2$s puts the Account field before the table; for workorder "a01" this gives
                // SELECT jbbfc__Account__c FROM jbbfc__Workorder__c WHERE Id = 'a01'.
                accountIdsSelect = String.format("SELECT %2$s FROM %1$s WHERE Id = '%3$s'",
                        workorderTablename,
                        accountFieldname,
                        workorderId);
            }

            root.addDirectWhere("AND", "LinkedEntityId IN (" + accountIdsSelect + ")");

            // && binds tighter than ||, so this reads (all workorders and a pattern) or
            // (incremental and permission). For example, all workorders with a pattern gives true;
            // one workorder with only a pattern gives false; one workorder, incremental, with
            // permission gives true.
            boolean fullfetch = this.workorderId == null && pattern != null || incremental && accountAttachmentProfile;
            super.build(soup, fullfetch);
        }
    }

    @Override
    public void finish(DatabaseTask.Builder builder, JsonObject response) throws FieldInvisibleException {
        if (pattern != null  || accountAttachmentProfile) {
            // A null builder is passed so nothing is written until the filtering below has run.
            super.finish(null, response);

            // Remove the records that do not match the filter
            Iterator<Map.Entry<String, JBBObject>> iterator = contentDocumentFetch.getResultObjectsMap().entrySet().iterator();
            while (iterator.hasNext()) {
                ContentDocument attachment = (ContentDocument) iterator.next().getValue();

                // The delete targets the record's own table, not the root table.
                JBBTableDescriptor tabledesc = attachment.getTabledesc();
                String recordId = attachment.getId();
                String recordName = attachment.findJBBField("Title").getValueAsString();
                // With no pattern every record is marked, but it is kept, because that case only
                // arises when the permission is true.
                boolean remove = pattern != null ? !pattern.matcher(recordName).matches() : true;

                // A record is removed only when it fails the title pattern and the profile lacks
                // read permission.
                if(remove == true && accountAttachmentProfile == false) {
                    // Remove it from the list if it is no longer matching any 'include' criterion
                    iterator.remove();

                    builder.addDelete(tabledesc, "Id = ?", recordId);
                }
            }
            addDataToBuilder(builder);
        }
    }

    // Differentiate between the fetches.
    @Override
    protected String getLastModified() {
        // This gives the full key
        // com.briratro.server.model.content.document.account.last.modified.
        String result = "account.last.modified";

        return result;
    }

    @Override
    protected void commitLastModifiedDate(String key, String nextKey) {
        // A disabled fetch ran no query, so the stored dates for both keys are removed rather than
        // advanced; the arguments are not used.
        if (pattern == null && accountAttachmentProfile == false) {
            removeLastModifiedDate(getLastModifiedKey(), getNextLastModifiedKey());
        } else {
            // The parent class then swaps the arguments for its own keys.
            super.commitLastModifiedDate(key, nextKey);
        }
    }
}
