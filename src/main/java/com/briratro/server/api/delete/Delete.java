/*
 * Collects what one delete request should remove and turns the server's answer into Result
 * objects. addId and addObjects append plain id strings and record the table, while addQueryDelete
 * appends an object with type and query. Request.update sends the array under Delete__sc, or for
 * Document tables one id at a time, then calls one of the two parse methods.
 */
package com.briratro.server.api.delete;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.Api;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Delete extends Api {
    private JsonArray jsonIds = new JsonArray();
    /**
     * Overwritten by every addId call, so it holds the last id's table; query deletes leave it
     * unchanged, and it stays null until an id is added.
     */
    private JBBTableDescriptor table = null;
    /**
     * Null until a parse method runs, and each parse replaces it with a new list.
     */
    private List<Result> deleteResults;

    public Delete(Context context) {
        super(context);
    }

    public void addId (String id, JBBTableDescriptor tableDesc) {
        JsonPrimitive jsonId = new JsonPrimitive(id);
        jsonIds.add(jsonId);
        table = tableDesc;
    }

    public <T extends JBBObject> void addObjects (List<T> objs) {
        for (T obj : objs) {
            addId(obj.getId(), obj.getTabledesc());
        }
    }

    public void addQueryDelete(String tableName, String where) {
        JsonObject deleteObj = new JsonObject();
        deleteObj.addProperty("type", tableName);
        deleteObj.addProperty("query", where);
        jsonIds.add(deleteObj);
    }

    public List<Result> getDeleteResults() {
        return deleteResults;
    }

    @Override
    public JsonArray createRequestJson() {
        return jsonIds;
    }

    public JBBTableDescriptor getTable() {
        return table;
    }

    /**
     * Expects an object keyed by id, each value holding success and, only when success is false,
     * message; a null element yields an empty list.
     */
    public void parseResponseJson(JsonElement deleteResponseElement) {
        deleteResults = new ArrayList<Result>();
        if (deleteResponseElement != null) {
            JsonObject deleteResponse = deleteResponseElement.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> responseSet = deleteResponse.entrySet();

            for (Map.Entry<String, JsonElement> responseEntry: responseSet) {
                String id = responseEntry.getKey();
                JsonObject aResponse = responseEntry.getValue().getAsJsonObject();

                Result res = null;
                boolean success = aResponse.get("success").getAsBoolean();
                String message = null;
                if (!success) {
                    message = aResponse.get("message").getAsString();
                }
                res = new Result(id, message, success, false);
                deleteResults.add(res);
            }
        }
    }

    /**
     * Reads one object with success and fileId and leaves a one-entry list, so after several calls
     * only the last document's result remains.
     */
    public void parseNewApiResponseJson(JsonElement deleteResponseElement) {
        deleteResults = new ArrayList<Result>();
        if (deleteResponseElement != null) {
            JsonObject aResponse = deleteResponseElement.getAsJsonObject();
            boolean success = aResponse.get("success").getAsBoolean();
            String id = aResponse.get("fileId").getAsString();

            Result res = new Result(id, null, success, false);
            deleteResults.add(res);
        }
    }
}
