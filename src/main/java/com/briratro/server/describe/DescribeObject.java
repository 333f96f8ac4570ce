/*
 * Parses an object description: the base fields, LabelPlural, and the "Field" array, whose
 * elements are each parsed into a DescribeField and indexed by name. Lookups go through that map,
 * which exists only after parseJson has run.
 */
package com.briratro.server.describe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DescribeObject extends Describe {

    private String labelPlural;
    private Map<String, DescribeField> fieldsMap;

    public String getLabelPlural() {
        return labelPlural;
    }

    public void setLabelPlural(String labelPlural) {
        this.labelPlural = labelPlural;
    }

    public DescribeField getDescribedField(String fieldname) {
        // Returns null for an unknown name, and it throws if called before parseJson has created
        // the map.
        return fieldsMap.get(fieldname);
    }

    public Collection<DescribeField> getFields() {
        return fieldsMap.values();
    }

    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);

        setLabelPlural(json.get("LabelPlural").getAsString());

        fieldsMap = new HashMap<String,DescribeField>();
        DescribeField f;
        JsonObject obj;
        JsonArray fieldsArray = json.get("Field").getAsJsonArray();
        for (JsonElement fieldElement : fieldsArray) {
            obj = fieldElement.getAsJsonObject();
            f = new DescribeField();
            f.parseJson(obj);
            // Fields that share a name overwrite each other, so the last one in the array wins.
            fieldsMap.put(f.getName(), f);
        }
    }
}
