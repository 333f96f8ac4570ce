/*
 * Builds the detail instances for one material-used record from the detail templates linked to its
 * material, saves them, and returns them with their new db ids. One batch reads the matching link
 * rows and a map of their templates by Id. Then one instance is made per link whose template was
 * found, and a second batch inserts them all. The material-used key is the record's Id or, when
 * that is null, its local db id.
 */
package com.briratro.client.asynctask.detail.materialused;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.general.detail.DetailInstance;
import com.briratro.server.model.general.detail.DetailInstanceTableDescriptor;
import com.briratro.server.model.general.detail.DetailTemplate;
import com.briratro.server.model.general.detail.DetailTemplateTableDescriptor;
import com.briratro.server.model.general.detail.link.MaterialUsedDetailLink;
import com.briratro.server.model.general.detail.link.MaterialUsedDetailLinkTableDescriptor;
import com.briratro.server.model.materialused.MaterialUsed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates and stores the detail instances linked to the material of the given material used record.
 */
public class CreateMaterialUseDetailInstanceTask extends CompleteTask<MaterialUsed, List<DetailInstance>> {
    public CreateMaterialUseDetailInstanceTask(Context context, TaskCompleteListener<List<DetailInstance>> listener) {
        super(context, listener);
    }

    @Override
    protected List<DetailInstance> doInBackground(MaterialUsed... materialsUsed) {
        // Only the first argument is used; the key written into each instance comes from here.
        String materialUsedId   = materialsUsed[0].getId();
        String materialId       = materialsUsed[0].findJBBField("Material").getValueAsString();

        if (materialUsedId == null) {
            materialUsedId = materialsUsed[0].getDbId();
        }

        List<DetailInstance> materialUsedDetailInstanceList = new ArrayList<>();

        try {
            MaterialUsedDetailLinkTableDescriptor mudlDesc  = JBBTableDescriptorFactory.getMaterialUsedDetailLinkDescriptor();
            DetailTemplateTableDescriptor dtDesc            = JBBTableDescriptorFactory.getDetailTemplateDescriptor();
            DetailInstanceTableDescriptor diDesc            = JBBTableDescriptorFactory.getDetailInstanceDescriptor();
            // Link rows with a null Material apply to every material, so they are selected
            // alongside those for this material.
            String mudlSelection                            = "SELECT Detail_Template, Material " +
                                                              "FROM Material_Used_Detail_Link " +
                                                              "WHERE (Material IS NULL OR Material = ?) ";
            // Templates are limited to those some matching link refers to. The nested link query
            // holds the only ?, so this query also takes materialId as its single argument.
            String dtSelection                              = "SELECT dt.Id, dt.Name, dt.Data_Type, dt.Default_Value, dt.Display_Sequence, dt.Field_Name, " +
                                                              "dt.Read_Only, dt.Required, dt.Selection_List, dt.Text_Length, dt.Lookup_Name " +
                                                              "FROM Detail_Template dt " +
                                                              "WHERE EXISTS (" + mudlSelection + "AND dt.Id = Detail_Template) ";
            BulkQuery<MaterialUsedDetailLink> detailLinkQuery   =
                    new BulkQuery<>(mudlDesc, mudlSelection, materialId);
            // Keyed by the template Id column, so each link's Detail_Template value can be looked
            // up directly.
            MapQuery<DetailTemplate> detailTemplateQuery        = new MapQuery<>(dtDesc, "Id", dtSelection, materialId);
            DatabaseTask.Builder builder                        = new DatabaseTask.Builder();

            builder.add(detailLinkQuery);
            builder.add(detailTemplateQuery);

            builder.buildAndExecute(context);

            List<MaterialUsedDetailLink> results    = detailLinkQuery.getResults();
            Map<String, DetailTemplate> templateMap = detailTemplateQuery.getResults();

            // One instance is made per link row, so a template linked both with a null Material
            // and with this material yields two instances.
            for (MaterialUsedDetailLink link : results) {
                String templateId           = link.findJBBField("Detail_Template").getValueAsString();
                DetailTemplate template     = templateMap.get(templateId);

                // A link whose template is missing from the map is skipped and gets no instance.
                if (template != null) {
                    DetailInstance detailInstance = createDetailInstance(templateId, materialUsedId);

                    detailInstance.setDetailTemplate(template);
                    materialUsedDetailInstanceList.add(detailInstance);
                }
            }

            // data is kept in the same order as the instance list so the two can be paired by
            // index after the insert.
            List<InsertPersistableData> data        = new ArrayList<>();
            DatabaseTask.Builder insertDataBuilder  = new DatabaseTask.Builder();

            for (DetailInstance instance : materialUsedDetailInstanceList) {
                InsertPersistableData insertData = new InsertPersistableData(diDesc);

                insertData.putAllValue(instance);
                data.add(insertData);
                insertDataBuilder.add(insertData);
            }

            insertDataBuilder.buildAndExecute(context);

            // Index i of data is the insert for instance i, because both lists were filled in one
            // pass. Each dbId is read after the insert batch has run.
            for (int i = 0; i < data.size(); ++i) {
                String id = Long.toString(data.get(i).dbId);

                materialUsedDetailInstanceList.get(i).setDbId(id);
            }
        } catch (Exception e) {
            // Any exception is printed and the list is still returned; it may be empty or hold
            // instances that have no db id yet.
            e.printStackTrace();
        }

        return materialUsedDetailInstanceList;
    }

    /**
     * Makes an unsaved instance from the detail instance descriptor, holding the template Id and
     * the material-used key and flagged IsModified true.
     */
    private DetailInstance createDetailInstance(String detailTemplateId, String materialUsedId) {
        DetailInstanceTableDescriptor descriptor    = JBBTableDescriptorFactory.getDetailInstanceDescriptor();
        DetailInstance detailInstance               = (DetailInstance)descriptor.createObject();

        detailInstance.setFieldValue("Detail_Template", detailTemplateId);
        detailInstance.setFieldValue("Material_Used", materialUsedId);
        detailInstance.setFieldValue("IsModified", true);

        return detailInstance;
    }
}
