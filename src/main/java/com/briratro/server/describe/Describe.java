package com.briratro.server.describe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Base of the describe request and of the objects and fields it answers with. "Name" names the
 * described thing; "Exists" (default true) tells whether the server has it.
 */
public class Describe {

    private String name;
    private boolean exists = true;

    public String getName() {
        return name;
    }

    public boolean doesExist() {
        return exists;
    }

    public void parseJson(JsonObject json) {
        JsonElement value = json.get("Name");
        if (value != null && !value.isJsonNull()) {
            name = value.getAsString();
        }
        value = json.get("Exists");
        exists = value == null || value.isJsonNull() || value.getAsBoolean();
    }

    public JsonObject createRequestJson() {
        return new JsonObject();
    }

    public void parseResponseJson(JsonObject json) {
        parseJson(json);
    }
}
