/*
 * Fills in a field description from a JSON object after the base class parses its own part.
 * FieldType is required, ReferenceTo and HelpText are optional, and PickList becomes a map from
 * each key to its list of strings. The map is built only when the PickList key is present, so
 * otherwise the picklist stays null.
 */
package com.briratro.server.describe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DescribeField extends Describe {

    private String fieldType;
    private String referenceTo;
    private String helpText;
    private Map<String,List<String>> picklist;

    public String getReferenceTo() {
        return referenceTo;
    }

    public void setReferenceTo(String referenceTo) {
        this.referenceTo = referenceTo;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public Map<String,List<String>> getPicklist() {
        return picklist;
    }

    public void setPicklist(Map<String,List<String>> picklist) {
        this.picklist = picklist;
    }

    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);

        JsonElement ref;

        // With Gson, a missing FieldType key makes get return null, so this call throws.
        setFieldType(json.get("FieldType").getAsString());

        ref = json.get("ReferenceTo");
        // An absent key and an explicit JSON null are treated alike, and both leave the value
        // unchanged.
        if (ref != null && ref.isJsonNull() == false) {
            setReferenceTo(ref.getAsString());
        }
        ref = json.get("HelpText");
        if (ref != null && ref.isJsonNull() == false) {
            setHelpText(ref.getAsString());
        }

        ref = json.get("PickList");
        if (ref != null) {
            Map<String,List<String>> map = new HashMap<String,List<String>>();
            // The map is set before it is filled, so it holds every entry once the loop ends.
            setPicklist(map);
            JsonArray array = ref.getAsJsonArray();
            JsonObject object;
            Map.Entry<String, JsonElement> jentry;
            String entryKey;
            List<String> names;
            JsonElement entryValue;
            JsonArray valueArray;
            int size;
            // Each array element is an object of key-to-array pairs, for example
            // [{"A":["x","y"]},{"B":["z"]}] gives {A=[x, y], B=[z]}. If a key repeats in a later
            // object, the later list replaces the earlier one.
            for (JsonElement obj : array) {
                object = obj.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    jentry = entry;
                    entryKey = jentry.getKey();
                    entryValue = jentry.getValue();
                    valueArray = entryValue.getAsJsonArray();
                    size = valueArray.size();
                    names = new ArrayList<String>();
                    for (int i=0; i<size; i++) {
                        // Every element of a value array must be convertible to a string by
                        // getAsString.
                        names.add(valueArray.get(i).getAsString());
                    }
                    map.put(entryKey, names);
                }
            }
        }
    }
}
