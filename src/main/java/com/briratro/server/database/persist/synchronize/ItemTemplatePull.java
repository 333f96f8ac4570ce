/*
 * Derives the Lookup_Name column for item template rows before the base update-or-insert writes
 * them. Only rows whose Data_Type equals Lookup, ignoring case, get a name. A Field_Name of the
 * form field@target is split: the field part is kept as Field_Name and the target is turned into a
 * capitalized lookup name. Every other row stores null.
 */
package com.briratro.server.database.persist.synchronize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.server.database.persist.update.UpdatePersistableData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SynchronizePull subclass for ItemTemplate data.
 */
public class ItemTemplatePull extends SynchronizePull {

    private static final Pattern firstCharacterPattern = Pattern.compile("^[a-zA-Z]|_[a-zA-Z]");
    
    @Override
    protected void doPersist(Context context, SQLiteDatabase db, UpdatePersistableData data) {

        final String lookupName;
        
        final String dateType = data.values.getAsString("Data_Type");
        
        if (dateType == null || !dateType.equalsIgnoreCase("Lookup")) {
            
            lookupName = null;
            
        } else {
            
            final String fieldName = data.values.getAsString("Field_Name");
            
            if (fieldName == null) {
                
                lookupName = null;
                
            } else {
                
                // Only parts[0] and parts[1] are used, so any further @ segments are ignored.
                final String [] parts = fieldName.split("@");
                
                if (parts.length <= 1) {
                    
                    // without a lookup part the field name itself is the lookup name
                    lookupName = fieldName;
                    
                } else {
                    
                    // Field_Name is stored without the part after the @.
                    data.values.put("Field_Name", parts [0]);

                    // strip the custom suffix and namespace prefix
                    final String rawLookupName = parts[1].replaceAll("__c$", "").replaceAll("^[a-zA-Z]+__", "");
                    
                    // capitalize the first letter and every letter following an underscore
                    final StringBuffer lookupNameB = new StringBuffer();
                    
                    // Example: "Owner@ns__account_owner__c" leaves "account_owner" after
                    // stripping; the matches "a" and "_o" are then uppercased, which gives
                    // "Account_Owner".
                    final Matcher m = firstCharacterPattern.matcher(rawLookupName);
                    
                    while (m.find()) {
                        
                        m.appendReplacement(lookupNameB, m.group().toUpperCase());
                    }
                    // appendTail copies the text that follows the last match.
                    m.appendTail(lookupNameB);
                    
                    lookupName = lookupNameB.toString();
                }
            }
        }
        
        if (lookupName == null) {
            
            // Null is written explicitly so that an update clears any Lookup_Name stored earlier.
            data.values.putNull("Lookup_Name");
            
        } else {
            
            data.values.put("Lookup_Name", lookupName);
        }
        
        super.doPersist(context, db, data);
    }
}
