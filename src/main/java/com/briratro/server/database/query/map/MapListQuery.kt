/*
 * Groups query rows into a list per key, where the base class keeps only one object per key.
 */
package com.briratro.server.database.query.map

import com.briratro.server.JBBTableDescriptor
import com.briratro.server.model.JBBObject

class MapListQuery<T>(tdesc: JBBTableDescriptor?, field: String, query: String?, vararg arguments: String) : MapQuery<List<T>>(tdesc, field, query, *arguments) {
    @Suppress("UNCHECKED_CAST")
    override fun addToMap(key: String?, jbbObject: JBBObject?) {
        // Rows with a null key are dropped. Rows that share a key are appended in cursor order, so
        // keys A, A, B give {A: [first, second], B: [third]}.
        if (key != null) {
            if (getResults().containsKey(key)) {
                val list = getResults()[key] as MutableList<T>?
                list?.add(jbbObject as T)
            } else {
                getResults()[key] = mutableListOf(jbbObject as T)
            }
        }
    }

}
