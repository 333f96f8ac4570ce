/*
 * Fetches the profile line items for the current field worker's profile and turns each one into a
 * field permission. build() reads the field worker id from private shared preferences. It keeps
 * only non-deleted items whose profile matches a subquery on that worker, and never filters on
 * last modified. finish() runs the base finish without a builder and commits one
 * FieldPermissionAtom per result. It then adds the fetched data to the builder.
 */
package com.briratro.server.api.query.fetch.profileLineItem

import android.content.Context

import com.google.gson.JsonObject
import com.briratro.exception.FieldInvisibleException
import com.briratro.server.JBBTableDescriptor
import com.briratro.server.api.query.fetch.JBBFetch
import com.briratro.server.database.DatabaseTask
import com.briratro.server.model.fieldpermission.FieldPermissionAtom
import com.briratro.server.model.profilelineitem.ProfileLineItem
import com.briratro.util.fieldpermission.FieldPermissionSupport

class ProfileLineItemFetch(context: Context?, tdesc: JBBTableDescriptor?) : JBBFetch(context, tdesc) {

    override fun build(rootJson: JsonObject, useLastModified: Boolean) {

        // Select the profile of the current field worker.
        val fieldworkerId = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE).getString("com.briratro.server.model.fieldworker.id", null)
        // '$' is escaped so the string contains the format specifier %1$s. A missing id is
        // formatted as the text null inside the quotes.
        val profileSubquery = String.format("SELECT jbbfc__Profile__c FROM jbbfc__Fieldworker__c WHERE Id= '%1${'$'}s'", fieldworkerId)

        root.addDirectWhere(null, "IsDeleted = false")
        root.addDirectWhere("AND", "jbbfc__Profile__c IN (" + profileSubquery + ")")

        // false is passed whatever the caller asked, so every matching item is fetched each time.
        super.build(rootJson, false)
    }

    @Throws(FieldInvisibleException::class)
    override fun finish(builder: DatabaseTask.Builder, responseJson: JsonObject) {
        // A null builder is passed here, so records reach the real builder only through
        // addDataToBuilder at the end.
        super.finish(null, responseJson)

        for (jbbFieldMap in root.resultObjectsMap.entries) {
            val newObj = jbbFieldMap.value as ProfileLineItem
            // Object_Type is dereferenced directly. Field_Name may be missing, and then fieldName
            // stays null.
            val objType = newObj.findJBBField("Object_Type").valueAsString
            val fieldNameField = newObj.findJBBField("Field_Name")
            var fieldName: String?
            if (fieldNameField != null) {
                fieldName = fieldNameField.valueAsString
            } else {
                fieldName = null
            }

            val readObj = newObj.findJBBField("Read").valueAsBoolean
            val createObj = newObj.findJBBField("Create").valueAsBoolean
            val edittObj = newObj.findJBBField("Edit").valueAsBoolean
            val reqObj = newObj.findJBBField("Required").valueAsBoolean


            // The atom takes edit before create, the reverse of the order in which they are read
            // above.
            FieldPermissionSupport.getFieldPermissionSupportService().commitProfileLineItem(context, FieldPermissionAtom(fieldName, objType, readObj, edittObj, createObj, reqObj))


        }

        addDataToBuilder(builder)

    }
}
