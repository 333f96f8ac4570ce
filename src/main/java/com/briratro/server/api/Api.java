/*
 * Base for request builders: it keeps an Android context, strips the prefix and suffix from custom
 * field names, and checks custom descriptors against a set of allowed prefixes, while each
 * subclass builds its own request JSON.
 */
package com.briratro.server.api;

import android.content.Context;

import com.google.gson.JsonElement;
import com.briratro.server.Descriptor;

import java.util.Set;

public abstract class Api {

    protected Context context;

    public Api (Context context) {
        this.context = context;
    }

    public String correctName (String jbbtime, String fieldName) {
        if (fieldName.endsWith("__c") || fieldName.endsWith("__s")) {
            int pfLength = jbbtime.length() + 2;
            // With jbbtime "ab", "ab__Name__c" loses 4 leading and 3 trailing characters and
            // becomes "Name".
            fieldName = fieldName.substring(pfLength, fieldName.length() - 3);
        }
        return fieldName;
    }

    protected boolean isPrefixAvailable (Descriptor desc, Set<String> prefixes) {
        // Non-custom descriptors always pass, whatever the set holds.
        if (desc.isCustom()) {
            String prefix = desc.getPrefix();
            if (prefixes.contains(prefix)) {
                return true;
            }
            else {
                return false;
            }
        }
        return true;
    }

    public abstract JsonElement createRequestJson ();
}
