/*
 * Field_Name strings for matching rows in permission lookups.
 */
package com.briratro.util.fieldpermission.profilelineitem

enum class FieldName(val value: String) {
    PRE_JOB_AUTO_START("Pre_Job_Auto_Start"),
}
