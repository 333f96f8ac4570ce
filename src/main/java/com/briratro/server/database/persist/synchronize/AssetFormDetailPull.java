/*
 * Before a pulled Asset_Form_Detail is saved, looks for one local detail row without a server Id
 * for the same form and template. If that row has a Value field, the value is copied onto the
 * pulled record as a string and IsModified is set to true. The local row is deleted whether or not
 * it had a Value field. The parent step then runs, so the local edit survives on the server record
 * rather than as a duplicate row.
 */
package com.briratro.server.database.persist.synchronize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.JBBField;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.form.AssetFormDetail;

import java.util.List;

public class AssetFormDetailPull extends SynchronizePull {

	@Override
	protected void doModifiable(Context context, SQLiteDatabase db, UpdatePersistableData updatePersistableData) {
		String parentIdStringA = updatePersistableData.values.getAsString("Asset_Form");
		String parentIdStringB = updatePersistableData.values.getAsString("Asset_Form_Detail_Template");
		
		// The order of the arguments must match the two placeholders in the query: the Asset_Form
		// first, then the template.
		String[] args = new String[]{parentIdStringA,parentIdStringB};
		
		BulkQuery<AssetFormDetail> bulkQuery = new BulkQuery<>(updatePersistableData.tdesc, "SELECT _id, Value FROM Asset_Form_Detail WHERE Id IS null AND Asset_Form = ? AND Asset_Form_Detail_Template = ? LIMIT 1", args);
		bulkQuery.execute(context, db);
		
		List<AssetFormDetail> results = bulkQuery.getResults();
		if(!results.isEmpty()){
			AssetFormDetail assetFormDetail = results.get(0);
			String dbId = assetFormDetail.getDbId();
			
			JBBField field = assetFormDetail.findJBBField("Value");
			if(field !=  null){
				String valueAsString = field.getValueAsString();
				updatePersistableData.values.put("IsModified", true);
				updatePersistableData.values.put("Value", valueAsString);
			}
			
			// The local row is removed by its _id, so only the single row found by LIMIT 1 is
			// deleted.
			db.delete(updatePersistableData.tdesc.getName(),"_id = ?", new String[]{dbId});
		}
		
		super.doModifiable(context,db,updatePersistableData);
	}
}
