/*
 * Keeps field permission records as JSON strings in the per-user settings from
 * User.getUserSettings, and parses them with one shared Gson. Permissions are keyed by a fixed
 * prefix plus an identification such as "Account.Phone", while profile line items are keyed by the
 * object name joined directly to the field name. Writers build each key from the atom's own
 * fields, so a later read finds the entry only when the caller passes matching names.
 * getAccountFilterPattern works apart from the settings: it queries the database for one filter
 * record and compiles the regex held in its name.
 */
package com.briratro.util.fieldpermission;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.fieldpermission.FieldPermission;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.server.model.fieldpermission.FieldPermissionTableDescriptor;
import com.briratro.server.model.user.User;

import java.util.List;
import java.util.regex.Pattern;

public class FieldPermissionSupport {

    /**
     * Single shared instance, created on the first call to getFieldPermissionSupportService and
     * returned by every later call.
     */
    private static FieldPermissionSupport fieldPermissionSupport;
    private Gson gson = new Gson();

    public static FieldPermissionSupport getFieldPermissionSupportService(){
        if (fieldPermissionSupport == null){
            fieldPermissionSupport = new FieldPermissionSupport();
        }
        return  fieldPermissionSupport;
    }

    private FieldPermissionSupport(){}

    /**
     * Reads the JSON stored under the prefix plus fieldIdentification and parses it into an atom;
     * returns null when no entry exists.
     */
    public FieldPermissionAtom getExistingFieldPermission(Context fragmentContext, String fieldIdentification){
        String fieldPermissionJSON = User.getUserSettings(fragmentContext).getString("com.briratro.server.model.fieldpermission.prefix." + fieldIdentification, null);
        if(fieldPermissionJSON != null){
            return gson.fromJson(fieldPermissionJSON, FieldPermissionAtom.class);
        }
        return null;
    }

    /**
     * The key is objectName followed directly by fieldName, so "Account" and "Phone" read the key
     * "AccountPhone"; returns null when absent.
     */
    public FieldPermissionAtom getExistingProfileLineItem(Context fragmentContext, String objectName, String fieldName){
        String profileLineItem = User.getUserSettings(fragmentContext).getString(objectName + fieldName, null);
        if(profileLineItem != null){
            return gson.fromJson(profileLineItem, FieldPermissionAtom.class);
        }

        return null;
    }

    /**
     * The key is the prefix plus the atom's name; a null atom writes nothing, though the editor is
     * still applied.
     */
    public void commitFieldPermission(Context fragmentContext, FieldPermissionAtom fieldPermissionAtom){
        SharedPreferences.Editor sharedPreferencesEditor = User.getUserSettings(fragmentContext).edit();
        if(fieldPermissionAtom != null) {
            String fieldPermissionAtomJSON = gson.toJson(fieldPermissionAtom);
            sharedPreferencesEditor.putString("com.briratro.server.model.fieldpermission.prefix." + fieldPermissionAtom.name, fieldPermissionAtomJSON);
        }
        sharedPreferencesEditor.apply();
    }

    /**
     * Builds the key as objectType then name, the same way getExistingProfileLineItem joins
     * objectName and fieldName.
     */
    public void commitProfileLineItem(Context fragmentContext, FieldPermissionAtom fieldPermissionAtom){
        SharedPreferences.Editor sharedPreferencesEditor = User.getUserSettings(fragmentContext).edit();
        if(fieldPermissionAtom != null) {
            String fieldPermissionAtomJSON = gson.toJson(fieldPermissionAtom);
            sharedPreferencesEditor.putString(fieldPermissionAtom.objectType + fieldPermissionAtom.name, fieldPermissionAtomJSON);
        }
        sharedPreferencesEditor.apply();
    }

    /**
     * Removes only the prefixed permission entry; profile line items written by
     * commitProfileLineItem stay in place.
     */
    public void removeFieldPermission(Context fragmentContext, String fieldIdentification){
        SharedPreferences.Editor sharedPreferencesEditor = User.getUserSettings(fragmentContext).edit();
        sharedPreferencesEditor.remove("com.briratro.server.model.fieldpermission.prefix." + fieldIdentification);
        sharedPreferencesEditor.apply();
    }

    /**
     * Looks up "objectName.fieldName" only when both names are non-empty; otherwise, or when
     * nothing is stored, it falls back to defaultVisibility, or 6 when that is null, so
     * ("Account", "", null) returns 6 without reading settings.
     */
    public int getVisibility(Context fragmentContext, String objectName, String fieldName, Integer defaultVisibility){
        if(objectName != null && !objectName.isEmpty() && fieldName != null && !fieldName.isEmpty()){
            FieldPermissionAtom existingFieldPermission = getExistingFieldPermission(fragmentContext, objectName + "." + fieldName);
            if(existingFieldPermission != null){
                return existingFieldPermission.visibility;
            }
        }
        return defaultVisibility == null ? 6 : defaultVisibility;
    }

    public FieldPermissionAtom getProfileLineItem(Context fragmentContext, String objectName, String fieldName){
        if(objectName != null && !objectName.isEmpty() && fieldName != null && !fieldName.isEmpty()){
            return getExistingProfileLineItem(fragmentContext, objectName, fieldName);
        }

        return null;
    }

    /**
     * Builds a task holding one bulk query for names starting with the filter prefix, executes it,
     * and reads the results right after, so it needs execute to have filled them by the time it
     * returns.
     */
    public static Pattern getAccountFilterPattern(Context context){
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        FieldPermissionTableDescriptor descriptor = JBBTableDescriptorFactory.getFieldPermissionTableDescriptor();
        BulkQuery<FieldPermission> fieldPermissionBulkQuery = new BulkQuery<>(descriptor, "SELECT Name FROM Field_Permission WHERE Name LIKE ?", "Account.Attachment._FILTER_.%");
        builder.add(fieldPermissionBulkQuery);
        builder.build().execute(context);

        List<FieldPermission> results = fieldPermissionBulkQuery.getResults();
        Pattern pattern;
        // Only the first row is used when several match; with no rows the method returns null,
        // which callers must check.
        if(!results.isEmpty()){
            // Strip the 28-character "Account.Attachment._FILTER_." prefix to get the regex
            String valueAsString = results.get(0).findJBBField("Name").getValueAsString();
            // For a name "Account.Attachment._FILTER_.\.pdf$" this leaves "\.pdf$"; an invalid
            // stored regex makes Pattern.compile throw PatternSyntaxException.
            String replacePattern = valueAsString.substring(28);
            pattern = Pattern.compile(replacePattern);
        }else{
            pattern = null;
        }

        return pattern;
    }
}
