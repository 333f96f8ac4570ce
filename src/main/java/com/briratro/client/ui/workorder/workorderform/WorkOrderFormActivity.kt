/*
 * Hosts a WorkOrderFormFragment in a placeholder layout, hands it the launching intent's extras as
 * arguments, and titles the screen with the work order name followed by the form type's display
 * value. Back is overridden to return to MainActivity with a cancelled flag and the form type
 * rather than simply finishing.
 */
package com.briratro.client.ui.workorder.workorderform

import android.content.Intent
import android.os.Bundle
import com.briratro.client.asynctask.workorder.form.PresentationOrder
import com.briratro.client.ui.BriraTroActionBarActivity
import com.briratro.client.ui.main.MainActivity
import com.priberia.briratro.R

const val FORM_TYPE = "Form Type"

class WorkOrderFormActivity(): BriraTroActionBarActivity() {

    private lateinit var workOrderFormFragment: WorkOrderFormFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_placeholder)

        actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white)

        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already holds, so adding one here again would stack a second copy.
        if (savedInstanceState == null) {
            workOrderFormFragment = WorkOrderFormFragment()

            val bundle = intent.extras
            if (bundle != null) {
                workOrderFormFragment.arguments = bundle
            }

            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_placeholder, workOrderFormFragment)
            transaction.commit()
        }

        intent.extras?.apply {
            val workOrderName = getString("com.briratro.server.model.workorder.name")
            // A missing form type falls back to PRE_JOB; a string that names no PresentationOrder
            // constant makes valueOf throw IllegalArgumentException.
            val formType = getString(FORM_TYPE) ?: PresentationOrder.PRE_JOB.name
            val fType = PresentationOrder.valueOf(formType).displayVal
            title = "$workOrderName $fType"
        }

        mFirebaseAnalytics.logEvent("work_order_form", null)
    }

    override fun onBackPressed() {
        val formType = intent.extras?.getString(FORM_TYPE) ?: PresentationOrder.PRE_JOB.name
        val returnIntent = Intent(this@WorkOrderFormActivity, MainActivity::class.java).apply {
            // CLEAR_TOP removes the activities above an existing MainActivity in the task, this
            // one included. Because super is not called, every back press takes this route.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            this.putExtra("Work_Order_Form_Cancelled", true)
            this.putExtra(FORM_TYPE, formType)
        }
        startActivity(returnIntent)
    }

}
