/*
 * Update gathers one UpdateContainer per object of a single table and turns them into a JSON array
 * request, one element per container in the order they were added. parseResponseJson hands
 * response element i back to container i, so the response must keep the request's order.
 * UpdateContainer nests Update instances as children, which makes a request a tree of tables.
 */
package com.briratro.server.api.upsert;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.DefinedApi;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.general.ModifiableJBBObject;
import com.briratro.server.model.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class Update extends DefinedApi {
    private List<UpdateContainer> objects;

    public Update(Context context, JBBTableDescriptor tdesc) {
        super(context, tdesc);
        objects = new ArrayList<>();
    }

    public List<UpdateContainer> getContainerObjects() {
        // Returns the list field itself, so changes made by the caller change what is sent.
        return objects;
    }

    public UpdateContainer add(ModifiableJBBObject o, String... fieldnames) {
        UpdateContainer container = new UpdateContainer(context, o, fieldnames);
        objects.add(container);
        return container;
    }

    public void addAll(Collection<? extends JBBObject> os, String... fieldnames) {
        for (JBBObject o: os) {
            // Each element is cast, so any element that is not a ModifiableJBBObject throws
            // ClassCastException.
            add((ModifiableJBBObject)o, fieldnames);
        }
    }

    public List<UpdateContainer> getUpdateContainers() {
        return objects;
    }

    @Override
    public JsonArray createRequestJson() {
        Set<String> prefixes = User.getUserPrefix(context);

        // Null, not an empty array, means the user may not write this table; UpdateContainer drops
        // a null child array from its request.
        if (isPrefixAvailable(tdesc, prefixes) == false) {
            return null;
        }

        JsonArray array = new JsonArray();
        for (UpdateContainer c: objects) {
            JsonElement e = c.createRequestJson();
            array.add(e);
        }

        return array;
    }

    public void parseResponseJson(JsonElement e) {
        JsonArray array = e.getAsJsonArray();
        int n = array.size();
        // Matching is purely by position, so a response array longer than the container list makes
        // objects.get(i) throw.
        for (int i = 0; i < n; i++) {
            JsonElement element = array.get(i);
            objects.get(i).parseResponseJson(element);
        }
    }
}
