/*
 * Shows one work order form as an expandable list and walks the user through the forms of a single
 * presentation order one at a time. On every resume the list is hidden behind a progress indicator
 * and the presenter's retrieve is called, and a child click goes to the presenter's onEdit. The
 * Next button asks the presenter to complete the current form, passing a callback that refetches
 * the work order's forms for the same order. That callback then either replaces this fragment with
 * a fresh one for the first form not marked Is_Done, or sets RESULT_OK and finishes the activity
 * when none is left.
 */
package com.briratro.client.ui.workorder.workorderform

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.briratro.client.asynctask.workorder.form.PresentationOrder
import com.briratro.client.asynctask.workorder.form.WorkOrderFormRepository
import com.briratro.client.event.TaskCompleteListener
import com.briratro.client.ui.workorder.item.EditItemUsedFragment
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter
import com.priberia.briratro.R
import com.priberia.briratro.databinding.WorkOrderFormBinding
import com.briratro.server.model.workorderform.WorkOrderForm

class WorkOrderFormFragment : EditItemUsedFragment(), ExpandableListView.OnChildClickListener, ItemPresenter.View {
    /**
     * The casts to WorkOrderFormPresenter in onCreateView and onResume rely on this method
     * returning that type.
     */
    override fun createPresenter(): ItemPresenter {
        return WorkOrderFormPresenter(this)
    }

    private lateinit var binding: WorkOrderFormBinding
    private lateinit var listView: ExpandableListView

    /**
     * Only LOADING shows the progress indicator; null and every other state hide it.
     */
    override fun setAttachmentsState(attachmentsState: AttachmentState?) {
        when (attachmentsState) {
            AttachmentState.LOADING -> {
                binding.loadingProgress.visibility = View.VISIBLE
            }
            else -> {
                binding.loadingProgress.visibility = View.GONE
            }
        }
    }
    /**
     * The remaining base-class hooks return 0 or null, since this screen has no tab icon, id,
     * recycler views or update receiver.
     */
    override fun getTabIconResource(): Int {
        return 0
    }

    override fun getFragmentId(): String? {
        return null
    }

    override fun getRecyclerView(): RecyclerView? {
        return null
    }

    override fun getAttachmentRecyclerView(): RecyclerView? {
        return null
    }

    override fun getWorkorderUpdatedReceiver(): BroadcastReceiver? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = Bundle()
        // Logged once per fragment creation, not on each resume.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "workOrder_form_page")
        mFirebaseAnalytics.logEvent("app_screen_view", bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WorkOrderFormBinding.inflate(layoutInflater)
        listView = binding.listview
        listView.setOnChildClickListener(this)
        // Each step of this chain needs the previous value. If arguments, FormId, the work order
        // id, the next form's id or its template value is missing, the chain stops silently and
        // the user stays on the current form.
        binding.nextButton.setOnClickListener {
            arguments?.apply {
                val formType = getString(FORM_TYPE) ?: PresentationOrder.PRE_JOB.name
                // Same PRE_JOB fallback and valueOf rule as the activity's title.
                val pOrder = PresentationOrder.valueOf(formType)
                this.getString("FormId")?.also { formId ->
                    (presenter as WorkOrderFormPresenter).completeForm(formId, pOrder) {
                        this.getString("com.briratro.server.model.workorder.id")?.also { woId ->
                            requireContext().apply {
                                // Inside requireContext().apply, this is the Context. Only forms
                                // of the same presentation order are fetched, so a PRE_JOB
                                // sequence never moves on to another order's forms.
                                WorkOrderFormRepository.retrieveWorkOrderForms(this, woId, listOf(pOrder), object : TaskCompleteListener<List<WorkOrderForm>>() {
                                    override fun onTaskComplete(workOrderForms: List<WorkOrderForm>) {
                                        // Takes the first form in list order whose Is_Done reads
                                        // false. Example: forms A (done), B (not done), C (not
                                        // done) give B.
                                        val nextFormItem = workOrderForms.firstOrNull { form ->
                                            !form.findJBBField("Is_Done").valueAsBoolean
                                        }
                                        // No undone form left means the whole sequence for this
                                        // order is finished.
                                        if (nextFormItem == null) {
                                            allFormsComplete(pOrder)
                                        } else {
                                            nextFormItem.id?.also { newFormId ->
                                                val newFormTemplate = nextFormItem.findJBBField("Work_Order_Form_Template")?.valueAsString
                                                newFormTemplate?.also { formTemplateId ->
                                                    launchNextWorkOrderForm(newFormId, formTemplateId)
                                                }
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }
        return binding.root
    }

    // Hint Starting the new Workorder Form fragment
    fun launchNextWorkOrderForm(formId: String, formTemplateId: String) {
        // With no attached activity nothing happens and no next form is shown.
        activity?.apply {
            val workOrderFormFragment = WorkOrderFormFragment()

            // This is a copy of the current fragment's arguments Bundle. Work order id and
            // form type carry over, and the new FormId and FormTemplateId are written into the
            // copy only.
            val bundle = arguments?.let { Bundle(it) }
            // If this fragment had no arguments, bundle is null and the new fragment gets no
            // arguments at all.
            bundle?.putString("FormId", formId)
            bundle?.putString("FormTemplateId", formTemplateId)
            if (bundle != null) {
                workOrderFormFragment.arguments = bundle
            }

            val transaction = supportFragmentManager.beginTransaction()
            // replace, not add: the new form takes the place of the current one in the same
            // container.
            transaction.replace(R.id.fragment_placeholder, workOrderFormFragment)
            // commit() schedules the replacement to run later on the main thread rather than
            // immediately.
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the form is reloaded after each edit screen
        // closes.
        startLoading()
        (presenter as WorkOrderFormPresenter).retrieve()
    }

    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // edit the field
        presenter.onEdit(listView, groupPosition, childPosition)

        // Returning true marks the click as handled.
        return true
    }

    override fun getListView(): ExpandableListView {
        return listView
    }

    // Hint Returning to the Parent work order form activity
    fun allFormsComplete(pOrder: PresentationOrder) {
        // Finishes the entire sequence of work order forms
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "workOrder_form_page")
        // Unlike the activity's back path, this route reports a completion event.
        mFirebaseAnalytics.logEvent("work_order_form_complete", bundle)
        val returnIntent = Intent()
        // The form type name, e.g. "PRE_JOB", lets the caller of this activity read which order
        // was finished.
        returnIntent.putExtra(FORM_TYPE, pOrder.name)
        activity?.apply {
            // setResult only reaches a caller that started this activity for a result.
            setResult(Activity.RESULT_OK, returnIntent)
        }
        activity?.finish()
    }

    /**
     * Reverses startLoading: hides the progress indicator and shows the form's scroll view.
     */
    fun finishLoading() {
        binding.loadingProgress.hide()
        binding.scrollView.visibility = View.VISIBLE
    }

    fun startLoading() {
        binding.loadingProgress.show()
        // GONE hides the form while its data loads so a partially filled list is not shown.
        binding.scrollView.visibility = View.GONE
    }
}
