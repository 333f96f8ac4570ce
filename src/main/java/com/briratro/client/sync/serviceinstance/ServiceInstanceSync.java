/*
 * Collects service instances to sync through two local queries run in one DatabaseTask. The first
 * finds new or modified rows that are not locally deleted and whose Asset is empty or matches a
 * live Asset row. The second finds rows that have an Id but are flagged locally deleted. If either
 * list has rows, both go to the inherited push. After a successful push, the override re-links
 * service detail and detail instance rows from the local db id to the id in the upsert result, and
 * puts the Asset value that was sent into the parent's update.
 */
package com.briratro.client.sync.serviceinstance;

import android.content.Context;

import com.briratro.client.sync.JBBSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.upsert.UpdateContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.UpsertResult;
import com.briratro.server.model.general.detail.DetailInstanceTableDescriptor;
import com.briratro.server.model.item.instance.service.ServiceDetailTableDescriptor;
import com.briratro.server.model.service.instance.ServiceInstanceTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceInstanceSync extends JBBSync{

	public ServiceInstanceSync(Context context) {
		super(context);
	}

	@Override
	protected void doSync(String workOrder) throws SessionInvalidException,
			NetworkDownException, IOException, ServerRequestException {
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT ");
			sql.append("si._id, si.Id, si.Estimated_Time, si.Actual_Time, si.Is_Done, si.Work_Order, ");
			// Is_Mobile is the constant 1 for every row, whatever is stored.
			sql.append("si.Base_Price, si.Service_Template, 1 AS Is_Mobile, si.Description, si.Warranty, ");
			// IFNULL sends the joined asset's Id when the join matched; otherwise it sends the
			// stored si.Asset unchanged.
			sql.append("si.RequestId__sc, IFNULL(a.Id, si.Asset) AS Asset ");
		sql.append("FROM ");
			sql.append("Service_Instance si ");
			// si.Asset may hold either the asset's local _id or its Id, so both are matched, and
			// locally deleted assets are ignored.
			sql.append("LEFT JOIN Asset a ON a.IsLocalDeleted = 0 AND (si.Asset = a._id OR si.Asset = a.Id) ");
		sql.append("WHERE ");
			// The last condition leaves out rows whose Asset is set but matches no asset with an
			// Id; rows with a null or empty Asset still pass.
			sql.append("(si.IsModified = 1 OR si.Id IS null) AND si.IsLocalDeleted = 0 AND (a.Id IS NOT null OR si.Asset IS null OR si.Asset = '') ");
				
		List<String> whereArgs = new ArrayList<>();
		
		// Only the new/modified query is limited to the work order; the deleted-row query always
		// covers every work order.
		if(workOrder != null){
			sql.append("AND si.Work_Order = ? ");
			whereArgs.add(workOrder);
		}
		
		String selectSQL = sql.toString();
		ServiceInstanceTableDescriptor td = JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();
		BulkQuery bq = new BulkQuery<>(td,selectSQL,whereArgs);
		
		StringBuilder sqlDeleted = new StringBuilder();
		sqlDeleted.append("SELECT si.Id FROM Service_Instance si ");
		sqlDeleted.append("WHERE si.Id IS NOT null AND si.IsLocalDeleted = 1");
		
		// This query has no placeholders, so the constructor without where arguments is used.
		BulkQuery bqDeleted = new BulkQuery<>(td,sqlDeleted.toString());
		
		DatabaseTask.Builder dtb = new DatabaseTask.Builder();
		dtb.add(bq);
		dtb.add(bqDeleted);
		DatabaseTask dt = dtb.build();
		
		dt.execute(context);
		
		List serviceInstances = bq.getResults();
		List deletedServiceInstances = bqDeleted.getResults();
		
		// One push call carries both lists, so it runs when either list has rows.
		if(!serviceInstances.isEmpty() || !deletedServiceInstances.isEmpty()){
			push(td,deletedServiceInstances,serviceInstances,"Estimated_Time","Actual_Time","Is_Done","Work_Order",
					"Service_Template","Base_Price","Is_Mobile","Description","Asset",
					"Warranty","RequestId__sc");
	
		}
	}

	@Override
	protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder dtb,
			JBBTableDescriptor td, UpdateContainer uc) {
		// super builds the parent row's own update; the child updates below are queued on the same
		// builder dtb the caller passed in.
		UpdatePersistableData updatePd = super.doPushSuccessResult(dtb,td,uc);
		
		ServiceDetailTableDescriptor sdtd = JBBTableDescriptorFactory.getServiceDetailTableDescriptor();
		DetailInstanceTableDescriptor didtd = JBBTableDescriptorFactory.getDetailInstanceDescriptor();
		
		UpsertResult ur = uc.getResult();
		JBBObject insertedObjectFields = uc.getObject();
		
		
		String dbId = insertedObjectFields.getDbId();
		
		// Children are matched by the parent's local db id and get ur.id in Service_Instance, so
		// they stay linked once the parent has its new id.
		UpdatePersistableData sudpd = new UpdatePersistableData(sdtd,"Service_Instance = ?",new String[]{dbId});
		UpdatePersistableData diudpd = new UpdatePersistableData(didtd,"Service_Instance = ?",new String[]{dbId});
		
		sudpd.values.put("Service_Instance", ur.id);
		diudpd.values.put("Service_Instance", ur.id);
		
		dtb.add(sudpd);
		dtb.add(diudpd);
		
		// The Asset value that was sent, which may be the joined asset Id from IFNULL, goes into
		// the parent's update; nothing is added when the sent object has no Asset field.
		JBBField oldAssetField = insertedObjectFields.findJBBField("Asset");
		if(oldAssetField != null){
			String oldAssetValue = oldAssetField.getValueAsString();
			updatePd.values.put("Asset", oldAssetValue);
		}
		
		return updatePd;
	}
	
	
}
