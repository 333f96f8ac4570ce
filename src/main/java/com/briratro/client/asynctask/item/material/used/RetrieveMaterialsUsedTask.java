/*
 * Loads the material-used rows of one work order and attaches each row's related objects. The rows
 * can be narrowed by service instance, by asset, by a name or product code search, or to rows with
 * neither service instance nor asset. doInBackground builds one bulk query for the rows and seven
 * keyed map queries for materials, assets, divisions, warranties and service instances, all
 * sharing one material filter so they cover the same rows. All eight run in a single DatabaseTask,
 * and the loop then fills each MaterialUsed from the maps.
 */
package com.briratro.client.asynctask.item.material.used;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.division.DivisionTableDescriptor;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.material.MaterialTableDescriptor;
import com.briratro.server.model.materialused.MaterialUsed;
import com.briratro.server.model.materialused.MaterialUsedTableDescriptor;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.service.instance.ServiceInstanceTableDescriptor;
import com.briratro.server.model.warranty.Warranty;
import com.briratro.server.model.warranty.WarrantyTableDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RetrieveMaterialsUsedTask extends CompleteTask<String,List<JBBObject>> {

	public RetrieveMaterialsUsedTask(Context context, TaskCompleteListener<List<JBBObject>> listener) {
		super(context, listener);
	}

	@Override
	public List<JBBObject> doInBackground(String... params) {
		DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();
		
		
		// Positions are workorder, account _id, service instance _id and asset _id, then an
		// optional search string and an optional unassigned flag. The flag is read only when
		// exactly six arguments are given, and Boolean.parseBoolean turns anything but "true" in
		// any case into false.
		String workorder = params[0];
		String accountDbId = params[1];
		String serviceInstance = params[2];
		String asset = params[3];
		String searchStringParam = null;
		boolean unassignedOnly = false;
		if(params.length >= 5) {
			searchStringParam = params[4];
			if(params.length == 6) {
				unassignedOnly = Boolean.parseBoolean(params[5]);
			}
		}

		StringBuilder materialsUsedSql = new StringBuilder();
		StringBuilder materialSql = new StringBuilder();
		StringBuilder assetByIdSql = new StringBuilder();
		StringBuilder assetByKeySql = new StringBuilder();
		StringBuilder divisionSql = new StringBuilder();
		StringBuilder warrantySql = new StringBuilder();
		StringBuilder serviceInstByIdSql = new StringBuilder();
		StringBuilder serviceInstByKeySql = new StringBuilder();
		
		// The shared material filter drops flat-rate, travel-rate and labour-rate materials. It
		// keeps materials with no Account, whose Account is the parent of the given account, or
		// whose Account is that account by _id or Id. It has two account placeholders, plus two
		// search placeholders when a search string is given, so every args list starts with those
		// values in that order.
		StringBuilder commonExists = new StringBuilder();
		commonExists.append("SELECT m.Id, m.Name, m.Product_Code, m.Show_On_Invoice, m.Material_Description FROM Material m ");
		commonExists.append("WHERE m.Is_Flat_Rate = 0 AND m.isTravelRate = 0 AND m.isLabourRate = 0 ");
		commonExists.append("AND (m.Account IS null OR m.Account IN (SELECT ac.ParentId FROM Account ac WHERE ac._id = ?) OR ");
		commonExists.append("EXISTS (SELECT ac._id FROM Account ac WHERE ac._id = ? AND (m.Account = ac._id OR m.Account = ac.Id))) ");

		if(searchStringParam != null) {
			// The search string is bound unchanged to both LIKE placeholders, so any wildcards
			// must already be in it.
			commonExists.append("AND (m.Name LIKE ? OR m.Product_Code LIKE ?) ");
		}
		
		MaterialUsedTableDescriptor materialUsedDescriptor = 
			(MaterialUsedTableDescriptor) JBBTableDescriptorFactory.getMaterialUsedTableDescriptor();

		materialsUsedSql.append("SELECT ");
		materialsUsedSql.append("mu._id, mu.Id, mu.Material, mu.Workorder, mu.Show_On_Invoice, mu.Quantity, mu.Warranty_Reason, mu.Asset, ");
		materialsUsedSql.append("mu.Service_Instance, mu.Division, mu.Warranty, mu.Description, mu.Price, mu.Discount, mu.UOM ");
		// commonExists is appended as a correlated subquery, so a row is kept only when its
		// Material passes the filter; the workorder placeholder follows the filter's placeholders.
		materialsUsedSql.append("FROM MaterialU mu ");
		materialsUsedSql.append("WHERE EXISTS (");
		materialsUsedSql.append(commonExists);
		materialsUsedSql.append("AND m.Id = mu.Material) ");
		materialsUsedSql.append("AND mu.Workorder = ? AND mu.IsLocalDeleted = 0 ");
		
		// Asking for unassigned rows keeps only rows whose Service_Instance and Asset are both
		// null or empty. Clearing serviceInstance and asset here makes the branches below add no
		// instance or asset filters.
		if(unassignedOnly) {
			materialsUsedSql.append("AND (mu.Service_Instance IS NULL OR mu.Service_Instance = '') ");
			materialsUsedSql.append("AND (mu.Asset IS NULL OR mu.Asset = '') ");
			serviceInstance = null;
			asset = null;
		}
		
		
		MaterialTableDescriptor descriptor2 = 
				(MaterialTableDescriptor) JBBTableDescriptorFactory.getMaterialTableDescriptor();

		materialSql.append(commonExists);
		// This EXISTS is left open; its closing parenthesis is added only after the optional
		// service instance and asset filters have been appended inside it.
		materialSql.append("AND EXISTS (SELECT Id FROM MaterialU mu WHERE m.Id = mu.Material AND mu.Workorder = ? AND mu.IsLocalDeleted = 0 ");

		DivisionTableDescriptor divisionTableDescriptor = 
				(DivisionTableDescriptor) JBBTableDescriptorFactory.getDivisionTableDescriptor();

		divisionSql.append("SELECT ");
		divisionSql.append("d.Id, d.Name ");
		divisionSql.append("FROM Division d ");
		// The division and warranty queries likewise leave their outer EXISTS open, and they match
		// MaterialU only on the server Id.
		divisionSql.append("WHERE EXISTS (SELECT mu.Id FROM MaterialU mu WHERE d.Id = mu.Division AND mu.IsLocalDeleted = 0 ");
		divisionSql.append("AND EXISTS (");
		divisionSql.append(commonExists);
		divisionSql.append("AND m.Id = mu.Material) AND mu.Workorder = ? ");

		
		WarrantyTableDescriptor warrantyTableDescriptor = 
				(WarrantyTableDescriptor) JBBTableDescriptorFactory.getWarrantyTableDescriptor();

		warrantySql.append("SELECT ");
		warrantySql.append("w.Id, w.Name ");
		warrantySql.append("FROM Warranty w ");
		warrantySql.append("WHERE EXISTS (SELECT mu.Id FROM MaterialU mu WHERE mu.Warranty = w.Id AND mu.IsLocalDeleted = 0 ");
		warrantySql.append("AND EXISTS (");
		warrantySql.append(commonExists);
		warrantySql.append("AND m.Id = mu.Material) AND mu.Workorder = ? ");
		
		AssetTableDescriptor assetbyidDescriptor =
			(AssetTableDescriptor) JBBTableDescriptorFactory.getAssetTableDescriptor();
		
		// Assets and service instances are each fetched twice, once matched to MaterialU on Id and
		// once on _id, since elsewhere a MaterialU reference is compared with either column.
		assetByIdSql.append("SELECT ");
		assetByIdSql.append("a._id, a.Id, a.Name ");
		assetByIdSql.append("FROM Asset a ");
		
		assetByKeySql.append("SELECT ");
		assetByKeySql.append("a._id, a.Id, a.Name ");
		assetByKeySql.append("FROM Asset a ");
		
		ServiceInstanceTableDescriptor sitd =
			(ServiceInstanceTableDescriptor) JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();
		
		serviceInstByIdSql.append("SELECT ");
		serviceInstByIdSql.append("si._id, si.Id, ");
		// When Display_Name is null, the name of the instance's Service_Template is used instead.
		serviceInstByIdSql.append("IFNULL(si.Display_Name, (SELECT Name FROM Service_Template WHERE si.Service_Template = Id)) AS Name ");
		serviceInstByIdSql.append("FROM Service_Instance si ");
		
		serviceInstByKeySql.append("SELECT ");
		serviceInstByKeySql.append("si._id, si.Id, ");
		serviceInstByKeySql.append("IFNULL(si.Display_Name, (SELECT Name FROM Service_Template WHERE si.Service_Template = Id)) AS Name ");
		serviceInstByKeySql.append("FROM Service_Instance si ");
		
		// materialArgs is shared by the materials-used, material, division and warranty queries.
		// Their placeholders come in the same order: account twice, search twice if present,
		// workorder, then service instance and asset when set. For example, account A, search S,
		// workorder W and asset X give A, A, S, S, W, X.
		List<String> materialArgs = new ArrayList<String>();
		if(searchStringParam != null) {
			Collections.addAll(materialArgs, new String[] {accountDbId, accountDbId, searchStringParam, searchStringParam, workorder});
		} else {
			Collections.addAll(materialArgs, new String[] {accountDbId, accountDbId, workorder});
		}
		
		List<String> assetArgs = new ArrayList<String>();
		List<String> siArgs = new ArrayList<String>();
		// With no service instance, the instance queries return every non-deleted instance
		// referenced by a matching row and take the same leading arguments as materialArgs.
		if(serviceInstance == null) {
			serviceInstByIdSql.append("WHERE si.IsLocalDeleted = 0 AND EXISTS (SELECT mu.Id FROM MaterialU mu WHERE si.Id = mu.Service_Instance AND mu.IsLocalDeleted = 0 ");
			serviceInstByIdSql.append("AND EXISTS (");
			serviceInstByIdSql.append(commonExists);
			serviceInstByIdSql.append("AND m.Id = mu.Material) AND mu.Workorder = ? ");

			serviceInstByKeySql.append("WHERE si.IsLocalDeleted = 0 AND EXISTS (SELECT mu.Id FROM MaterialU mu WHERE si._id = mu.Service_Instance AND mu.IsLocalDeleted = 0 ");
			serviceInstByKeySql.append("AND EXISTS (");
			serviceInstByKeySql.append(commonExists);
			serviceInstByKeySql.append("AND m.Id = mu.Material) AND mu.Workorder = ? ");

			if(searchStringParam != null) {
				Collections.addAll(siArgs, new String[] {accountDbId, accountDbId, searchStringParam, searchStringParam, workorder});
			} else {
				Collections.addAll(siArgs, new String[] {accountDbId, accountDbId, workorder});
			}
		} else {
			// With a service instance, the four row-based queries keep only rows whose
			// Service_Instance equals that instance's Id or _id. The instance queries shrink to
			// that one record, opened with a parenthesis that is closed further down.
			materialsUsedSql.append("AND EXISTS (SELECT si.Id FROM Service_Instance si WHERE si._id = ? AND si.IsLocalDeleted = 0 AND (mu.Service_Instance = si.Id OR mu.Service_Instance = si._id)) ");
			materialSql.append("AND EXISTS (SELECT si.Id FROM Service_Instance si WHERE si._id = ? AND si.IsLocalDeleted = 0 AND (mu.Service_Instance = si.Id OR mu.Service_Instance = si._id)) ");
			divisionSql.append("AND EXISTS (SELECT si.Id FROM Service_Instance si WHERE si._id = ? AND si.IsLocalDeleted = 0 AND (mu.Service_Instance = si.Id OR mu.Service_Instance = si._id)) ");
			warrantySql.append("AND EXISTS (SELECT si.Id FROM Service_Instance si WHERE si._id = ? AND si.IsLocalDeleted = 0 AND (mu.Service_Instance = si.Id OR mu.Service_Instance = si._id)) ");

			serviceInstByIdSql.append("WHERE (si._id = ? ");
			serviceInstByKeySql.append("WHERE (si._id = ? ");
			
			materialArgs.add(serviceInstance);
			siArgs.add(serviceInstance);
		}
		
		// With no asset, the asset queries list every non-deleted asset referenced by a matching
		// row. When a service instance was given they are also restricted to it, and its _id
		// becomes the last asset argument.
		if(asset == null) {
			assetByIdSql.append("WHERE a.IsLocalDeleted = 0 AND EXISTS (SELECT mu.Id FROM MaterialU mu WHERE mu.Asset = a.Id AND mu.IsLocalDeleted = 0 ");
			assetByIdSql.append("AND EXISTS (");
			assetByIdSql.append(commonExists);
			assetByIdSql.append("AND m.Id = mu.Material) AND mu.Workorder = ? ");
			
			assetByKeySql.append("WHERE a.IsLocalDeleted = 0 AND EXISTS (SELECT mu.Id FROM MaterialU mu WHERE mu.Asset = a._id AND mu.IsLocalDeleted = 0 ");
			assetByKeySql.append("AND EXISTS (");
			assetByKeySql.append(commonExists);
			assetByKeySql.append("AND m.Id = mu.Material) AND mu.Workorder = ? ");
			
			if(searchStringParam != null) {
				Collections.addAll(assetArgs, new String[] {accountDbId, accountDbId, searchStringParam, searchStringParam, workorder});
			} else {
				Collections.addAll(assetArgs, new String[] {accountDbId, accountDbId, workorder});
			}
			
			if(serviceInstance != null) {
				assetByIdSql.append("AND EXISTS (SELECT si.Id FROM Service_Instance si WHERE si._id = ? AND si.IsLocalDeleted = 0 AND (mu.Service_Instance = si.Id OR mu.Service_Instance = si._id)) ");
				assetByKeySql.append("AND EXISTS (SELECT si.Id FROM Service_Instance si WHERE si._id = ? AND si.IsLocalDeleted = 0 AND (mu.Service_Instance = si.Id OR mu.Service_Instance = si._id)) ");
				
				assetArgs.add(serviceInstance);
			}
		} else {
			// With an asset, the asset queries fetch only that asset. The row-based queries, and
			// the instance queries when no service instance was given, gain a filter on rows whose
			// Asset matches it by _id or Id.
			assetByIdSql.append("WHERE (a._id = ? ");
			assetByKeySql.append("WHERE (a._id = ? ");
			
			assetArgs.add(asset);
			
			materialsUsedSql.append("AND EXISTS (SELECT a._id FROM Asset a WHERE (mu.Asset = a._id OR mu.Asset = a.Id) AND a._id = ?) ");
			materialSql.append("AND EXISTS (SELECT a._id FROM Asset a WHERE (mu.Asset = a._id OR mu.Asset = a.Id) AND a._id = ?) ");
			divisionSql.append("AND EXISTS (SELECT a._id FROM Asset a WHERE (mu.Asset = a._id OR mu.Asset = a.Id) AND a._id = ?) ");
			warrantySql.append("AND EXISTS (SELECT a._id FROM Asset a WHERE (mu.Asset = a._id OR mu.Asset = a.Id) AND a._id = ?) ");
			
			materialArgs.add(asset);
			
			if(serviceInstance == null) {
				serviceInstByIdSql.append("AND EXISTS (SELECT a._id FROM Asset a WHERE (mu.Asset = a._id OR mu.Asset = a.Id) AND a._id = ?) ");
				serviceInstByKeySql.append("AND EXISTS (SELECT a._id FROM Asset a WHERE (mu.Asset = a._id OR mu.Asset = a.Id) AND a._id = ?) ");
				
				siArgs.add(asset);
			}

		}
		
		//close the open exists and where clauses
		materialSql.append(")");
		// Each closing parenthesis ends either the EXISTS left open above or the group opened by
		// WHERE (x._id = ?. materialsUsedSql gets none, since all of its clauses are already
		// closed.
		assetByIdSql.append(")");
		assetByKeySql.append(")");
		divisionSql.append(")");
		warrantySql.append(")");
		serviceInstByIdSql.append(")");
		serviceInstByKeySql.append(")");
		
		// The second MapQuery argument names the key column, Id or _id, matching the column each
		// query joined to MaterialU on, so the raw value stored on a row can be looked up in
		// either map.
		BulkQuery materialsUsedQuery = new BulkQuery(materialUsedDescriptor, materialsUsedSql, materialArgs);
		MapQuery<Material> materialMap = new MapQuery(descriptor2, "Id", materialSql, materialArgs);
		MapQuery<Asset> assetMap = 
			new MapQuery(assetbyidDescriptor, "Id", assetByIdSql, assetArgs);
		
		MapQuery<Asset> assetKeyMap = 
			new MapQuery(assetbyidDescriptor, "_id", assetByKeySql, assetArgs);
		MapQuery<Division> divisionMap = 
				new MapQuery(divisionTableDescriptor, "Id", divisionSql, materialArgs);
		MapQuery<Warranty> warrantyMap = 
				new MapQuery(warrantyTableDescriptor, "Id", warrantySql, materialArgs);
		MapQuery<ServiceInstance> serviceInstanceMap = 
			new MapQuery(sitd, "Id", serviceInstByIdSql, siArgs);
		MapQuery<ServiceInstance> serviceInstanceByKeyMap = 
			new MapQuery(sitd, "_id", serviceInstByKeySql, siArgs);
		
		databaseTaskBuilder.add(materialsUsedQuery);
		databaseTaskBuilder.add(materialMap);
		databaseTaskBuilder.add(assetMap);
		databaseTaskBuilder.add(assetKeyMap);
		databaseTaskBuilder.add(divisionMap);
		databaseTaskBuilder.add(warrantyMap);
		databaseTaskBuilder.add(serviceInstanceMap);
		databaseTaskBuilder.add(serviceInstanceByKeyMap);
		DatabaseTask databaseTask = databaseTaskBuilder.build();
		// All eight queries are executed by this one DatabaseTask before any result is read.
		databaseTask.execute(context);
		
		List<JBBObject> results = materialsUsedQuery.getResults();
		Map<String,Material> materialMapResults = materialMap.getResults();
		Map<String,Asset> assetMapResults = assetMap.getResults();
		Map<String,Asset> assetKeyMapResults = assetKeyMap.getResults();
		Map<String,Division> divisionMapResults = divisionMap.getResults();
		Map<String,Warranty> warrantyMapResults = warrantyMap.getResults();
		Map<String,ServiceInstance> serviceInstanceMapResults = serviceInstanceMap.getResults();
		Map<String,ServiceInstance> serviceInstanceByKeyMapResults = serviceInstanceByKeyMap.getResults();
		
		//map related objects to results
		for(JBBObject object : results) {
			MaterialUsed materialUsed = (MaterialUsed) object;

			// A stored reference is looked up first in the Id-keyed map and then in the _id-keyed
			// map; if neither holds it, null is set.
			JBBField siField = materialUsed.findJBBField("Service_Instance");
			if(siField != null) {
				String serviceInstanceId = siField.getValueAsString();
				ServiceInstance serviceInstanceById = serviceInstanceMapResults.get(serviceInstanceId);
				if(serviceInstanceById != null) {
					materialUsed.setServiceInstance(serviceInstanceById);
				} else {
					ServiceInstance serviceInstance2 = serviceInstanceByKeyMapResults.get(serviceInstanceId);
					materialUsed.setServiceInstance(serviceInstance2);
				}
			}
			JBBField assetField = materialUsed.findJBBField("Asset");
			if(assetField != null) {
				String assetId = assetField.getValueAsString();
				Asset assetById = assetMapResults.get(assetId);
				if(assetById != null) {
					materialUsed.setAsset(assetById);
				} else {
					Asset asset2 = assetKeyMapResults.get(assetId);
					materialUsed.setAsset(asset2);
				}
			}
			
			// Division and warranty are looked up only by Id, so a missing entry sets null on the
			// row.
			JBBField divisionField = materialUsed.findJBBField("Division");
			if(divisionField != null) {
				String divisionId = divisionField.getValueAsString();
				materialUsed.setSource(divisionMapResults.get(divisionId));
			}
			
			JBBField warrantyField = materialUsed.findJBBField("Warranty");
			if(warrantyField != null) {
				String warrantyId = warrantyField.getValueAsString();
				materialUsed.setWarranty(warrantyMapResults.get(warrantyId));
			}
			
			// Material is resolved by Id from the material map, which was built with the same
			// filter, workorder and narrowing as the rows.
			JBBField materialField = materialUsed.findJBBField("Material");
			String materialId = materialField.getValueAsString();
			Material material = materialMapResults.get(materialId);
			materialUsed.setMaterial(material);
			
		}
		
		return results;
		
	}
}
