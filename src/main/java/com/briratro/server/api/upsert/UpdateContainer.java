/*
 * UpdateContainer holds one object and the names of the fields to send, builds its JSON request
 * object, and later reads the server's reply back into an UpsertResult. Fields are filtered by
 * upsert permission, visibility and user prefix, then written as typed JSON values. Child Update
 * lists are nested under their table's request name on the way out and looked up under the same
 * name on the way back. The result is only set by parseResponseJson, so getResult is meaningful
 * only after a response was parsed.
 */
package com.briratro.server.api.upsert;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.briratro.server.JBBField;
import com.briratro.server.JBBFieldDescriptor;
import com.briratro.server.api.Api;
import com.briratro.server.model.UpsertResult;
import com.briratro.server.model.general.ModifiableJBBObject;
import com.briratro.server.model.user.User;
import com.briratro.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UpdateContainer extends Api {
    private ModifiableJBBObject object;
    /**
     * Field names as given by the caller; names with no matching field are skipped when the
     * request is built.
     */
    private String[] fields;

    /**
     * Stays null until parseResponseJson runs.
     */
    private UpsertResult result;

    private List<Update> childs;
    /**
     * One flat array for all children, so names from several addChild calls pile up together
     * rather than staying paired with their Update.
     */
    private JsonArray jsonRelationshipNames;

    public UpdateContainer(Context context, ModifiableJBBObject o, String... fieldnames) {
        super(context);
        object = o;
        fields = fieldnames;
        childs = new ArrayList<>();

        jsonRelationshipNames = new JsonArray();
    }

    public UpsertResult getResult() {
        // Child results are gathered recursively through each child container's getResult and are
        // attached under the child table's name.
        for (Update u : childs) {
            List<UpsertResult> results = new ArrayList<>();
            for (UpdateContainer container : u.getContainerObjects()) {
                results.add(container.getResult());
            }
            String tableName = u.getTableDesc().getName();
            result.addChild(tableName, results);
        }
        return result;
    }

    public ModifiableJBBObject getObject() {
        return object;
    }

    public void setObject(ModifiableJBBObject o) {
        object = o;
    }

    public void addChild(Update u, String... relationshipNames) {
        childs.add(u);
        for (String relationshipName: relationshipNames) {
            JsonPrimitive jsonRelationshipName = new JsonPrimitive(relationshipName);
            jsonRelationshipNames.add(jsonRelationshipName);
        }
    }

    @Override
    public JsonObject createRequestJson() {
        Set<String> availablePrefixes = User.getUserPrefix(context);

        JsonObject object = new JsonObject();
        String objectName = this.object.getTabledesc().getName();

        // A field is written only if it exists, may be upserted, is visible where visibility
        // applies, and matches the user's prefixes; if any check fails it is silently left out.
        for (String fieldname: fields) {
            JBBField jbbField = this.object.findJBBField(fieldname);
            if (jbbField == null) {
                continue;
            }
            JBBFieldDescriptor jbbFieldDescriptor = jbbField.getFieldDesc();
            String fname = jbbFieldDescriptor.getName();

            if (jbbFieldDescriptor.isCanUpsert() == false) {
                continue;
            }
            if (jbbFieldDescriptor.isAllowInvisible() == true) {
                // Visibility is looked up by the key table name, dot, field name.
                if (User.isFieldVisible(context, objectName + "." + fname) == false) {
                    continue;
                }
            }
            if (isPrefixAvailable(jbbFieldDescriptor, availablePrefixes) == false) {
                continue;
            }

            int type = jbbFieldDescriptor.getType();
            String requestName = jbbFieldDescriptor.getRequestName();

            // boolean
            if (type == 2) {
                boolean value = jbbField.getValueAsBoolean();
                Boolean bool = value;
                object.addProperty(requestName, bool);
            }
            // date and time
            else if (type == 11) {
                long millis = jbbField.getValueAsLong();
                String value = DateUtil.getSFDateTimeInText(millis) + ":dateTime";
                object.addProperty(requestName, value);
            }
            // date
            else if (type == 10) {
                long millis = jbbField.getValueAsLong();
                String value = DateUtil.getSFDateInText(millis) + ":date";
                object.addProperty(requestName, value);
            }
            // decimal values
            else if (type == 8
                    || type == 7) {
                double value = jbbField.getValueAsDouble();
                Double db = value;
                object.addProperty(requestName, db);
            }
            // integer
            else if (type == 9) {
                int value = jbbField.getValueAsInteger();
                Integer ivalue = value;
                object.addProperty(requestName, ivalue);
            }
            // base64 content; Document bodies are sent without the suffix
            else if (type == 4) {
                if (objectName.equals("Document") == true) {
                    String value = jbbField.getValueAsString();
                    object.addProperty(requestName, value);
                }
                else {
                    String value = jbbField.getValueAsString() + ":base64";
                    object.addProperty(requestName, value);
                }
            }
            else {
                String value = jbbField.getValueAsString();
                object.addProperty(requestName, value);
            }
        }

        String id = this.object.getId();
        // An object with no id is sent without an Id key.
        if (id != null) {
            object.addProperty("Id", id);
        }

        for (Update u : childs) {
            JsonArray array = u.createRequestJson();
            // A null array means the child table failed the prefix check, so its key is left out
            // of the request entirely.
            if (array != null) {
                String tableRequestName = u.getTableDesc().getRequestName();
                object.add(tableRequestName, array);
            }
        }

        // The key is added only when at least one relationship name was given.
        if (jsonRelationshipNames.size() != 0) {
            object.add("relationshipName__sc", jsonRelationshipNames);
        }

        return object;
    }

    public void parseResponseJson(JsonElement e) {
        // Keys are removed from the passed object, so the caller's JSON is changed by this call.
        JsonObject object = e.getAsJsonObject();

        JsonElement success = object.remove("success");
        // A missing success key gives null here, and the call throws.
        boolean isSuccess = success.getAsBoolean();

        String id;
        String message;
        boolean isCreate;
        if (isSuccess == false) {
            id = null;
            JsonElement messageElement = object.remove("message");
            message = messageElement.getAsString();
            isCreate = false;
        }
        else {
            message = null;
            // When the reply has no Id, the id comes from fileId and the result always counts as a
            // create.
            if (object.has("Id") == false) {
                JsonElement idElement = object.remove("fileId");
                id = idElement.getAsString();
                isCreate = true;
            }
            else {
                JsonElement idElement = object.remove("Id");
                id = idElement.getAsString();
                JsonElement e2 = object.remove("created");
                isCreate = e2.getAsBoolean();
            }
            // The model object's id is changed only on success; on failure its old id is kept.
            this.object.setId(id);
        }
        result = new UpsertResult(id, message, isSuccess, isCreate);

        for (Update u : childs) {
            String objectName = u.getTableDesc().getRequestName();
            // Looked up under the same request name used in createRequestJson; if the key is
            // absent, that child's containers keep a null result.
            JsonElement any = object.get(objectName);
            if (any != null) {
                u.parseResponseJson(any);
            }
        }
    }
}
