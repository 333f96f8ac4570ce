/*
 * Runs a raw SQL query, turns each cursor row into an object through the inherited parser, and
 * stores the objects in a map keyed by a chosen field. execute fills the map and getResults
 * returns that same live map, so results are only there after execute. The map is never cleared,
 * so a second execute adds to the rows already stored.
 */
package com.briratro.server.database.query.map

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.briratro.server.JBBTableDescriptor
import com.briratro.server.database.query.Query
import com.briratro.server.model.JBBObject

open class MapQuery<T : Any?>(tdesc: JBBTableDescriptor?, private val field: String, query: String?, vararg arguments: String) : Query<Map<String, T>>(tdesc, query, *arguments) {
    private val results = mutableMapOf<String, T>()
    constructor(tdesc: JBBTableDescriptor?, field: String, queryBuilder: StringBuilder, vararg arguments: String) : this(tdesc, field, queryBuilder.toString(), *arguments)
    constructor(tdesc: JBBTableDescriptor?, field: String, queryBuilder: StringBuilder, arguments: List<String>) : this(tdesc, field, queryBuilder.toString(), arguments)
    /**
     * The StringBuilder constructors only convert the builder to a string, and the list
     * constructor spreads its items into the vararg constructor.
     */
    constructor(tdesc: JBBTableDescriptor?, field: String, query: String?, arguments: List<String>)
            : this(tdesc, field, query, *arguments.toTypedArray())

    override fun execute(context: Context, db: SQLiteDatabase) {
        val cursor = db.rawQuery(query, arguments.toTypedArray())
        try {
            while (cursor.moveToNext()) {
                val obj = parseCursor(tdesc, cursor)
                // The map key is the server id, the local db id or the value of the given field
                addToMap(if (field == "Id") {
                    obj.id
                } else if (field == "_id") {
                    obj.dbId
                } else {
                    obj.findJBBField(field)?.valueAsString
                }, obj)
            }
        } finally {
            // Closed in finally so the cursor is released even when parsing a row throws.
            cursor.close()
        }
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun addToMap(key: String?, jbbObject: JBBObject?) {
        if (key != null) {
            results[key] = jbbObject as T
        }
    }


    override fun getResults(): MutableMap<String, T> {
        return results
    }

}
