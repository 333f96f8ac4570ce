/*
 * After the shared finish step, records each fetched package extension's namespace prefix in user
 * settings. A set of all known prefixes is kept alongside one entry per extension id, so a later
 * fetch of the same id can drop its previous prefix before the new one is added. Deleted
 * extensions lose both their prefix and their id entry.
 */
package com.briratro.server.api.query.fetch.packageextension;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.briratro.exception.FieldInvisibleException;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.user.User;

import java.util.HashSet;
import java.util.Set;

public class PackageExtensionFetch extends JBBFetch {
    public PackageExtensionFetch(Context context, JBBTableDescriptor descriptor) {
        super(context, descriptor);
    }

    @Override
    public void finish(DatabaseTask.Builder builder, JsonObject object) throws FieldInvisibleException {
        super.finish(null, object);
        SharedPreferences preferences = User.getUserSettings(context);
        SharedPreferences.Editor editor = preferences.edit();
        Set<String> prefixes = preferences.getStringSet("com.briratro.server.model.user.prefix", null);
        // The set returned by getStringSet must not be modified, so it is copied before any edits.
        if (prefixes == null) {
            prefixes = new HashSet<>();
        } else {
            prefixes = new HashSet<>(prefixes);
        }

        for (JBBObject readObject : root.getResultObjects()) {
            String id = readObject.getId();
            JBBField namespace = readObject.findJBBField("Namespace");
            // Example: if id A was stored with "abc" and now arrives with namespace "xyz", "abc"
            // leaves the set and "xyz" is added.
            String oldPrefixFromSharedPreferences = preferences.getString("com.briratro.server.model.package.extension." + id, null);
            if (oldPrefixFromSharedPreferences != null) {
                prefixes.remove(oldPrefixFromSharedPreferences);
            }

            // With no Namespace field, the old prefix is still removed from the set while the
            // per-id entry stays.
            if (namespace != null) {
                boolean isDeleted = readObject.findJBBField("IsDeleted").getValueAsBoolean();
                String prefix = namespace.getValueAsString();
                if (isDeleted) {
                    prefixes.remove(prefix);
                    editor.remove("com.briratro.server.model.package.extension." + id);
                } else {
                    prefixes.add(prefix);
                    editor.putString("com.briratro.server.model.package.extension." + id, prefix);
                }
		    }
        }

        // apply writes to disk asynchronously, while the in-memory preferences show the change at
        // once.
        editor.putStringSet("com.briratro.server.model.user.prefix", prefixes);
        editor.apply();
    }
}
