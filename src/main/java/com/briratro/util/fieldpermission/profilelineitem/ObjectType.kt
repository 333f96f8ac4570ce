/*
 * Object_Type strings for matching rows in permission lookups.
 */
package com.briratro.util.fieldpermission.profilelineitem

enum class ObjectType(val value: String) {
    WORK_ORDER_FORM("jbbfc__Work_Order_Form__c")
}
