/*
 * Holds one permission entry for a field. It is built either as a visibility entry with a
 * group-level flag, or as a set of read, edit, create and required flags for an object type.
 */
package com.briratro.server.model.fieldpermission

class FieldPermissionAtom {
    /**
     * Only the second constructor sets this, so reading it on an atom built by the first
     * constructor throws.
     */
    lateinit var objectType: String
    @JvmField
    @Transient
    var name: String? = null
    var isGroupLevel: Boolean = false
    @JvmField
    var visibility: Int = 0
    var read = false
    var edit = false
    var create = false
    var required = false

    constructor(name: String?, group: String?, visibility: Int) {
        this.name = name
        // Any non-null group marks the atom as group-level.
        this.isGroupLevel = group != null
        this.visibility = visibility
    }

    constructor(name: String?, objectType: String, read: Boolean, edit: Boolean, create: Boolean, required: Boolean) {
        this.name = name
        this.objectType = objectType
        this.read = read
        this.edit = edit
        this.create = create
        this.required = required
    }

    /**
     * Returns the argument when it is group-level, otherwise this atom.
     */
    fun findRoot(fieldPermission: FieldPermissionAtom): FieldPermissionAtom {
        if (!fieldPermission.isGroupLevel) {
            return this
        }
        return fieldPermission
    }
}
