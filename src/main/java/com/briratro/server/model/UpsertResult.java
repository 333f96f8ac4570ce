/*
 * Extends Result with nested result lists grouped by child table name. A second addChild call with
 * the same name replaces the earlier list.
 */
package com.briratro.server.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpsertResult extends Result {

    public Map<String,List<UpsertResult>> childResults;

    public UpsertResult(String id, String message, boolean success, boolean created) {
        super(id, message, success, created);
        // Starts empty, so childResults is never null after construction.
        childResults = new HashMap<String,List<UpsertResult>>();
    }

    public void addChild(String childTableName, List<UpsertResult> results) {
        childResults.put(childTableName, results);
    }
}
