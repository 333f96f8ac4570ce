/*
 * Hosts the contact create/edit fragment and decides whether leaving the screen shows the exit
 * dialog.
 */
package com.briratro.client.ui.workorder.contact

import com.briratro.client.ui.CreateEditActivity
import com.briratro.util.fieldpermission.FieldPermissionSupport

class ContactCreateEditActivity : CreateEditActivity() {

  override fun showExitDialog(): Boolean {
    val extras = intent.extras
    val fieldPermissionSupportService = FieldPermissionSupport.getFieldPermissionSupportService()
    // Missing extras give null, which the == true comparison treats as false, so the dialog needs
    // both the edit extra and an add visibility of 6.
    val canEdit = extras?.getBoolean("com.briratro.client.ui.workorder.canedit") == true
    val canAdd = fieldPermissionSupportService.getVisibility(this, "Contact", "_ADD_", 0) == 6
    return canEdit && canAdd
  }

  override fun createFragment(): ContactCreateEditFragment {
    return ContactCreateEditFragment()
  }
}
