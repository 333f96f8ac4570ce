/*
 * Presents an editable work order form and manages its image attachments and completion.
 * retrieve() loads the form's properties through the shared listener, which groups them under
 * their headers into formAdapter and then loads attachments for every Image property.
 * retrieveDetailAttachments sets the per-detail click, image and comment listeners and counts
 * finished retrievals in a shared counter, so loading ends only when the expected number have come
 * back. completeForm chains four steps: re-query and validate the required fields, save image
 * comments, set Is_Done on the form row, then push the form and its details.
 */
package com.briratro.client.ui.workorder.workorderform

import android.content.ActivityNotFoundException
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.briratro.client.BriraTroApplication
import com.briratro.client.asynctask.JBBPushTask
import com.briratro.client.asynctask.UpdatePersistAsyncTask
import com.briratro.client.asynctask.attachment.RetrieveDetailAttachmentTask
import com.briratro.client.asynctask.attachment.RetrieveMediaTask
import com.briratro.client.asynctask.attachment.RetrieveMediasTask
import com.briratro.client.asynctask.iteminstance.workorder.RetrieveWorkOrderFormDetailTask
import com.briratro.client.asynctask.workorder.form.PresentationOrder
import com.briratro.client.event.TaskCompleteListener
import com.briratro.client.sync.attachment.ContentDocumentSync
import com.briratro.client.sync.attachment.DocumentSync
import com.briratro.client.sync.detail.DetailInstanceSync
import com.briratro.client.sync.workorder.WorkOrderFormSync
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter
import com.briratro.client.ui.workorder.item.EditItemUsedPresenter
import com.briratro.client.ui.workorder.iteminstance.ItemInstanceAdapter
import com.briratro.client.widget.adapter.AdditionalInfoAdapter
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.persist.update.UpdatePersistableData
import com.briratro.server.model.attachment.File
import com.priberia.briratro.R

class WorkOrderFormPresenter(fragment: WorkOrderFormFragment) : EditItemUsedPresenter(fragment) {

    /**
     * Set by a detail's attachment button just before the upload dialog opens, so
     * getAttachmentParentId reports the detail the user picked.
     */
    private var detailId: String? = null
    /**
     * Shared by every retrieveDetailAttachments callback; it is compared against the expected task
     * count to decide when loading ends, and fetchContentDocuments resets it before a new round.
     */
    private var completedRetrieveDetailImagesTasks: Int = 0
    // Stores and keeps track of the imageIds if image was added to the adapter
    // used to prevent form completion when Image dataType is marked as required
    private val imageDetailIds: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * Created on the first load result and reused on later loads, so the list keeps the same
     * adapter instance.
     */
    internal var formAdapter: ItemInstanceAdapter? = null

    /**
     * Table name passed to every attachment retrieve and fetch task so they look up attachments of
     * detail instances.
     */
    internal val detailType: String = "jbbfc__Detail_Instance__c"

    /**
     * Receives the form's properties for both the first load and later refreshes such as the one
     * from openAttachment, and rebuilds the adapter contents from them.
     */
    private val listener: TaskCompleteListener<RetrieveWorkOrderFormDetailTask.Result> = object :
            TaskCompleteListener<RetrieveWorkOrderFormDetailTask.Result>() {

        override fun onTaskComplete(result: RetrieveWorkOrderFormDetailTask.Result) {
            // A result that arrives after the fragment is detached is dropped, so it never touches
            // a detached view.
            if (fragment.isAdded) {
                if (formAdapter == null) {
                    // The adapter's group title is fixed, so every group shows the same "Form
                    // Details" label.
                    formAdapter = object : ItemInstanceAdapter(fragment.activity as WorkOrderFormActivity?, true) {
                        override fun getGroup(groupPosition: Int): Any {
                            return "Form Details"
                        }
                    }
                } else {
                    // On a reload the old rows are removed first so the new result is not appended
                    // to them.
                    formAdapter?.objects?.clear()
                }

                val helpTextList = mutableListOf<String>()
                val generalAdapterList: MutableList<AdditionalInfoAdapter.ItemInstanceProperty> = mutableListOf()
                val detailAdapterList: HashMap<String, MutableList<AdditionalInfoAdapter.ItemInstanceProperty>> = HashMap()
                // An empty id means no header has been seen yet, so properties go to the top-level
                // list.
                var currentHeaderId = ""

                //Add elements to relevant lists
                for (property in result.itemInstanceProperties) {
                    if (property.dataType == "Image")
                        // Each Image property starts as false, meaning no image is attached yet; a
                        // retrieval that finds files flips it to true.
                        imageDetailIds[property.id] = false
                    property.helpText?.let { helpTextList.add(it) }

                    if (property.dataType == "Header") {
                        currentHeaderId = property.id
                        generalAdapterList.add(property)
                        detailAdapterList[currentHeaderId] = mutableListOf()
                    } else {
                        if (currentHeaderId != "") {
                            detailAdapterList[currentHeaderId]?.add(property) ?: continue
                        } else {
                            generalAdapterList.add(property)
                        }
                    }
                }
                formAdapter?.objects?.add(generalAdapterList)
                formAdapter?.addHeaderDetail(detailAdapterList)

                //Update the list view with the detail information
                setAdapter(formAdapter)

                // Attachments are first loaded from what is already stored, then pending documents
                // are pushed and fetched again from the server, so the form shows local images at
                // once and is refreshed afterwards.
                if (imageDetailIds.isNotEmpty()) {
                    for (pair in imageDetailIds)
                        retrieveDetailAttachments(pair.key, imageDetailIds.size, detailType)

                    // Both success and error lead to the fetch, so a failed push still refreshes
                    // the images from whatever the server has.
                    pushContentDocuments(object : TaskCompleteListener<Void>() {
                        override fun onTaskComplete(result: Void?) {
                            fetchContentDocuments(imageDetailIds.keys.toList(), detailType)
                        }

                        override fun onTaskError(context: Context, errors: MutableList<Exception>) {
                            super.onTaskError(context, errors)
                            fetchContentDocuments(imageDetailIds.keys.toList(), detailType)
                        }
                    })
                }

                // Help listeners are only wired when at least one property carries help text.
                if (helpTextList.size != 0)
                    showHelpText(helpTextList)

                // Loading is ended here even when image retrievals are still running; their
                // callbacks end it again once the counter reaches the expected count.
                fragment.finishLoading()
            }
        }
    }

    /**
     * Retrieves the attachments of a detail and sets the detail's listeners in the form adapter.
     * Loading finishes once all retrieve tasks have completed.
     */
    fun retrieveDetailAttachments(detailId: String, numOfRetrieveTasks: Int, detailType: String) {
        // Each call starts one retrieval that counts toward numOfRetrieveTasks, so callers must
        // pass the total number of calls they make in that round.
        if (fragment.isAdded) {
            val activity = fragment.requireActivity()
            RetrieveDetailAttachmentTask(activity,
                    object : TaskCompleteListener<RetrieveMediasTask.FileContainer>() {
                        override fun onTaskComplete(result: RetrieveMediasTask.FileContainer?) {
                            // A null or empty file list leaves the detail's image flag untouched,
                            // so a required image stays unsatisfied.
                            if (result?.files != null && !result.files.isEmpty()) {
                                // Set it to true if there is a linked image at all
                                imageDetailIds[detailId] = true
                                formAdapter?.addDetailImages(detailId, result.files)
                            }
                            // Always set the detail listeners
                            formAdapter?.let {
                                val attachmentListener = android.view.View.OnClickListener {
                                    this@WorkOrderFormPresenter.detailId = detailId
                                    showUploadAttachmentDialog()
                                }
                                // The pending button pushes outstanding documents and then
                                // refetches only this detail, so the fetch round expects a single
                                // retrieval and loading ends after it.
                                val onPendingAttachmentButtonClicked = android.view.View.OnClickListener {
                                    (fragment as WorkOrderFormFragment).startLoading()
                                    pushContentDocuments(object : TaskCompleteListener<Void>() {
                                        override fun onTaskComplete(result: Void?) {
                                            fetchContentDocuments(
                                                    listOf(detailId),
                                                    detailType
                                            )
                                        }

                                        override fun onTaskError(context: Context, errors: MutableList<Exception>) {
                                            super.onTaskError(context, errors)
                                            fetchContentDocuments(
                                                    listOf(detailId),
                                                    detailType
                                            )

                                        }

                                    })

                                }
                                val imageClickListener = AttachmentsWorkAdapter.AttachmentsWorkAdapterHolder.onClickListener { file, _, _ ->
                                    openAttachment(file)
                                }

                                // Only the finished text is used; each edit replaces the stored
                                // comment for this detail, and saveImageComments later persists
                                // it.
                                val textWatcher = object : TextWatcher {
                                    override fun afterTextChanged(editable: Editable) {
                                        formAdapter?.updateImageComments(
                                                detailId,
                                                editable.toString()
                                        )
                                    }

                                    override fun beforeTextChanged(
                                            charSequence: CharSequence,
                                            start: Int,
                                            count: Int,
                                            after: Int
                                    ) {
                                        // Do nothing
                                    }

                                    override fun onTextChanged(
                                            charSequence: CharSequence,
                                            start: Int,
                                            before: Int,
                                            count: Int
                                    ) { // Do nothing
                                    }
                                }

                                it.setDetailListeners(
                                        detailId, attachmentListener,
                                        onPendingAttachmentButtonClicked, imageClickListener, textWatcher
                                )
                            }

                            // Example: with three image details, loading finishes and the adapter
                            // is told all images are added only when the third callback runs.
                            completedRetrieveDetailImagesTasks++
                            if (completedRetrieveDetailImagesTasks == numOfRetrieveTasks) {
                                (fragment as WorkOrderFormFragment).finishLoading()
                                formAdapter?.finishedAddingServiceDetailsImages()
                            }
                        }
                    }).execute(detailId, detailType)
        }
    }

    /**
     * Retrieves the media of the file and opens it with an app that can display it.
     *
     * @param file the attachment or file to open
     */
    fun openAttachment(file: File) {
        // requireActivity throws if the fragment is already detached at call time; the result
        // callback checks isAdded again because the task finishes later.
        val activity = fragment.requireActivity()
        RetrieveMediaTask(activity, object : TaskCompleteListener<File>() {
            override fun onTaskComplete(result: File?) {
                if (fragment.isAdded) {
                    // A null result means the media could not be found, so the form is reloaded to
                    // drop stale entries and the user is told.
                    if (result == null) {
                        retrieve()
                        Toast.makeText(
                                activity,
                                "The media no longer exists.",
                                Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // No installed app may handle the file's type; that case is caught and
                        // shown as a short message instead of crashing.
                        try {
                            val intent = result.createOpenFileIntent(
                                    activity,
                                    fragment.arguments
                            )
                            activity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(
                                    activity,
                                    "No available software to display media.",
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }).execute(file)
    }

    /**
     * Tells the inherited upload flow that attachments belong to a detail instance rather than to
     * the work order.
     */
    override fun getAttachmentParentType(): String {
        return "Detail_Instance"
    }

    /**
     * Null until a detail's attachment button has been pressed.
     */
    override fun getAttachmentParentId(): String? {
        return detailId
    }

    /**
     * Presents a BottomSheetOptionDialog with the attachment options.
     */
    override fun showUploadAttachmentDialog() {
        val options = fragment.resources.getStringArray(R.array.attachment_options)
        val title = fragment.resources.getString(R.string.choosen_action)

        // The fragment is passed as the dialog's target together with this request code, so the
        // chosen option is reported back to that fragment.
        val requestCode = 12
        val bottomSheet = BottomSheetOptionDialogPresenter.createDialog(
            options, title, null,
            false, requestCode, fragment as WorkOrderFormFragment
        )
        // With no fragment manager the dialog is not shown.
        fragment.fragmentManager?.let {
            bottomSheet.show(
                it, "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET"
            )
        }
    }

    /**
     * Pushes the pending documents and content documents.
     */
    fun pushContentDocuments(completeListener: TaskCompleteListener<Void>) {
        // If the fragment has no context nothing is pushed and completeListener is never called,
        // so a caller waiting on it stays in its loading state.
        val context = fragment.context
        context?.let {
            // Documents and content documents are pushed together in one task, and the listener
            // runs once for the whole push.
            JBBPushTask(
                it,
                completeListener
            ).execute(
                DocumentSync(it),
                ContentDocumentSync(it)
            )
        }
    }

    /**
     * Fetches the attachments of each detail and then retrieves them into the form
     */
    internal fun fetchContentDocuments(detailIds: List<String>, detailType: String) {
        if (fragment.isAdded) {
            // Resetting once before the loop lets every fetch in this round count toward the same
            // total, detailIds.size. Example: two ids mean loading ends after the second retrieval
            // completes.
            completedRetrieveDetailImagesTasks = 0
            (0 until detailIds.size).forEach { index ->
                val detailId = detailIds[index]
                (fragment.requireActivity().application as BriraTroApplication)
                    .fetchDetailAttachments(detailId, detailType, object: TaskCompleteListener<Void?>() {
                        override fun onTaskComplete(result: Void?) {
                            // The counter is reset once before the fetches start, so both paths
                            // retrieve without resetting it.
                            retrieveDetailAttachments(detailId, detailIds.size, detailType)
                        }

                        // A failed server fetch still triggers the local retrieval, so the counter
                        // reaches its total and loading can finish.
                        override fun onTaskError(
                            context: Context,
                            errors: MutableList<Exception>
                        ) {
                            super.onTaskError(context, errors)
                            retrieveDetailAttachments(detailId, detailIds.size, detailType)
                        }
                    })
            }
        }
    }

    fun retrieve() {
        // Nothing is loaded when the activity or arguments are missing; the form is identified by
        // its FormId and FormTemplateId arguments.
        val activity = fragment.activity as WorkOrderFormActivity?
        val arguments = fragment.arguments
        if (activity != null && arguments != null) {
            val formId = arguments.getString("FormId")
            val formTemplateId = arguments.getString("FormTemplateId")

            val asyncTask = RetrieveWorkOrderFormDetailTask(
                activity, listener
            )

            asyncTask.execute(formId, formTemplateId)
        }
    }

    override fun onSave(
            value: String?, valueLabel: String?, groupPosition: Int,
            childPosition: Int, doRefresh: Boolean, dialog: DialogFragment?
    ) {
        // A pending header presenter receives exactly one save and is then cleared, so the next
        // save goes to the inherited handling.
        if (currentHeaderPresenter != null) {
            currentHeaderPresenter!!.onSave(value, valueLabel, groupPosition, childPosition, doRefresh, dialog)
            currentHeaderPresenter = null
        } else {
            super.onSave(value, valueLabel, groupPosition, childPosition, doRefresh, dialog)
        }
    }

    /**
     * Call this method when the form is ready to be completed. The required fields are validated,
     * the image comments saved and the form marked as complete.
     *
     * @param formId id of the Form within the Detail Instance table
     * @param presentationOrder the presentation order of the form
     * @param formCompleted callback that lets the caller know a form was indeed completed
     */
    fun completeForm(formId: String, presentationOrder: PresentationOrder, formCompleted: Function0<Unit>) {
        // Each step starts only after the previous one succeeds: invalid fields stop the chain
        // with a message, and neither the callback nor the upload runs until the row is updated.
        validateRequiredFields(
            onValid = {
                saveImageComments()
                markFormAsComplete(
                    formId = formId,
                    presentationOrder = presentationOrder,
                    onFormComplete = {
                        formCompleted()
                        // Call this after the current work order form is marked as complete
                        uploadForm()
                    }
                )
            }
        )
    }

    /**
     * Verify that all required elements of the Work Order Form have data
     *
     * @param onValid called when the fields are all valid
     */
    fun validateRequiredFields(onValid: Function0<Unit>) {
        val activity = fragment.activity as WorkOrderFormActivity?
        val arguments = fragment.arguments
        if (activity != null && arguments != null) {
            val formId = arguments.getString("FormId")
            val formTemplateId = arguments.getString("FormTemplateId")
            // Validation reads the form's properties again through a new task rather than the
            // adapter, so it checks the values as they are stored.
            val validateRequiredTask = RetrieveWorkOrderFormDetailTask(
                    activity, object: TaskCompleteListener<RetrieveWorkOrderFormDetailTask.Result>(){
                override fun onTaskComplete(result: RetrieveWorkOrderFormDetailTask.Result) {
                    // Boolean validated flag
                    var validated = true
                    // Post the error message if a required and empty field exists
                    for (itemInstanceProperty in result.itemInstanceProperties) {
                        when {
                            // Optional properties are never checked, whatever their value.
                            !itemInstanceProperty.isRequired -> continue
                            // If a boolean field is required, we want to make sure it is true
                            itemInstanceProperty.dataType.equals("Boolean", true) &&
                                    !itemInstanceProperty.value.toBoolean() -> {
                                Toast.makeText(
                                        activity,
                                        "Please add the required fields.",
                                        Toast.LENGTH_SHORT
                                ).show()
                                validated = false
                            }
                            itemInstanceProperty.dataType.equals("Image", true) -> {
                                // Only an id mapped to false fails, that is an image property seen
                                // at load time with no files found; once a retrieval finds files
                                // it counts as present.
                                if (imageDetailIds[itemInstanceProperty.id] == false) {
                                    Toast.makeText(activity, "Please add the required images", Toast.LENGTH_SHORT).show()
                                    validated = false
                                }
                            }
                            // For any other type, a null value or one made only of spaces and
                            // control characters fails.
                            itemInstanceProperty.value?.trim { it <= ' ' }?.isEmpty() ?: true -> {
                                // One message is shown for each failing property, so several can
                                // appear at once.
                                Toast.makeText(activity, "Please add the required fields", Toast.LENGTH_SHORT).show()
                                validated = false
                            }
                        }
                    }
                    // onValid runs only if no required property failed.
                    if (validated) {
                        onValid()
                    }
                }

            })

            validateRequiredTask.execute(formId, formTemplateId)
        }
    }

    /**
     * Marks Work Order Form as completed via update to the database
     *
     * @param formId id of the Work Order Form who is marked as completed
     * @param presentationOrder the presentation order of the form
     * @param onFormComplete callback that the form this was called on was indeed completed
     */
    private fun markFormAsComplete(
            formId: String, presentationOrder: PresentationOrder, onFormComplete: () -> Unit
    ) {
        // Without a context no update runs and onFormComplete is never called.
        val context = fragment.context
        context?.let {
            // The update matches a single form row by its id.
            val where = "Id = ?"
            val whereArgs = arrayOf(formId)

            val completeForm = UpdatePersistableData(
                    JBBTableDescriptorFactory.getWorkOrderFormTableDescriptor(),
                    where, *whereArgs
            )

            // Only the done flag is written; other columns of the row are left as they are.
            completeForm.values.put("Is_Done", 1)

            UpdatePersistAsyncTask(context, object : TaskCompleteListener<Void?>() {

                override fun onTaskComplete(result: Void?) {
                    onFormComplete()
                }
            }).execute(completeForm)
        }
    }

    /**
     * Pushes the form table and then the detail instances, with no listener, so nothing reacts
     * when the push ends or fails.
     */
    internal fun uploadForm() {
        val context = fragment.context
        context?.let {
            JBBPushTask(
                it,
                null
            ).execute(
                WorkOrderFormSync(it),
                DetailInstanceSync(it)
            )
        }
    }

    // Show help text in a popup when the help icon is clicked
    // helpTextList: the list of help texts corresponding to the viewList
    internal fun showHelpText(helpTextList: MutableList<String>) {
        for (helpText in helpTextList) {
            // Each help text gets its own listener that opens a dialog with that same text.
            formAdapter?.setHelpTextListeners(helpText, android.view.View.OnClickListener { showHelpTextDialog(helpText) })
        }
    }

    fun saveImageComments() {
        // Comments are only saved when the adapter exists and holds at least one.
        if (!formAdapter?.imageComments.isNullOrEmpty()) {
            // Each entry pairs a detail id with its latest comment text, as stored by the comment
            // field's text watcher.
            formAdapter?.imageComments?.forEach { pair ->
                super.onSaveImageComment(pair.key, pair.value, true)
            }
        }
    }

    override fun showHelpTextDialog(text:String?) {
        // Returns without showing anything when the fragment has no context.
        val context = fragment.context ?: return
        val builder = AlertDialog.Builder(context)
        builder.setTitle(fragment.getString(R.string.help_text_title))
        builder.setMessage(text)
        builder.show()
    }

}
