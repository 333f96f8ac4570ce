/*
 * Loads every part of one work order's page from the local database and writes the results into
 * the fragment's views. retrieveAll resets a per-item completion map, stores a callback, then
 * starts the work order query, the presenter's fieldworker load and seven related retrieves. Each
 * retrieve runs as a task with a listener, and some listeners start further tasks in a chain.
 * Every listener path, success or error, ends by marking its item done in the shared map. When no
 * tracked item is still false, the stored callback is called once with a single boolean. Ids come
 * from the fragment's arguments, and the work order listener writes the account, contact and
 * status name back into those arguments.
 */
package com.briratro.client.ui.mainWorkorder.main_presenter_helpers

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.Pair
import android.view.View
import android.widget.Toast
import com.briratro.client.asynctask.RetrieveObjectsTask
import com.briratro.client.asynctask.asset.RetrieveAssetUsedTask
import com.briratro.client.asynctask.attachment.RetrieveMediasTask
import com.briratro.client.asynctask.attachment.RetrieveSignatureTask
import com.briratro.client.asynctask.item.material.used.RetrieveMaterialsUsedTask
import com.briratro.client.asynctask.item.service.instance.RetrieveServiceInstanceTask
import com.briratro.client.asynctask.iteminstance.RetrieveItemInstancesTask
import com.briratro.client.asynctask.iteminstance.workorder.RetrieveWorkItemInstanceTask
import com.briratro.client.asynctask.workorder.RetrieveWorkordersTask
import com.briratro.client.asynctask.workorder.form.PresentationOrder
import com.briratro.client.asynctask.workorder.form.WorkOrderFormRepository
import com.briratro.client.event.TaskCompleteListener
import com.briratro.client.ui.checkin.history.RecentTimeBlockAdapter
import com.briratro.client.ui.checkin.history.RetrieveWorkorderStatusForTimeBlockTask
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewFragment
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewPresenter
import com.briratro.client.ui.mainWorkorder.addItems.materials.used.MaterialsUsedAdapter
import com.briratro.client.ui.mainWorkorder.addItems.services.ServicesAdapter
import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter
import com.briratro.client.ui.workorder.asset.used.AssetUsedAdapter
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.model.JBBObject
import com.briratro.server.model.account.Account
import com.briratro.server.model.attachment.File
import com.briratro.server.model.contact.Contact
import com.briratro.server.model.fieldworkertimeblock.FieldworkerTimeBlock
import com.briratro.server.model.materialused.MaterialUsed
import com.briratro.server.model.workorder.Workorder
import com.briratro.server.model.workorderform.WorkOrderForm
import com.briratro.util.StreetView
import com.briratro.util.fieldpermission.FieldPermissionSupport
import com.priberia.briratro.R

/**
 * Helper class for the [MainWorkorderViewPresenter] class in the Work Order UI that handles all retrieval of
 * data from the database.
 */
class DbDataRetriever(private val fragment: MainWorkorderViewFragment, private val presenter: MainWorkorderViewPresenter) {

    /**
     * Set by retrieveAll and called by checkIfAllRetrievesComplete once every tracked item is
     * done. The boolean it receives is true when the user is the team lead, has recent time
     * blocks, or passes the supervisor permission check.
     */
    private var allRetrievesCompleteListener: ((hasAssociatedTimeBlocks: Boolean) -> Unit)? = null
    /**
     * Holds the first-stage task of the last retrieveAssetUsed call so that a repeat call can
     * cancel it. The nested service and material tasks started from its listener are not stored,
     * so cancelling this task does not reach them.
     */
    private var assetTask: RetrieveAssetUsedTask? = null
    /**
     * Holds the first-stage task of the last retrieveServices call, which a repeat call cancels
     * before starting a new one.
     */
    private var serviceTask: RetrieveServiceInstanceTask? = null
    /**
     * Holds the task of the last retrieveUsedMaterials call, which a repeat call cancels before
     * starting a new one.
     */
    private var materialTask: RetrieveMaterialsUsedTask? = null
    /**
     * Written only by the recent time block listeners and read by checkIfAllRetrievesComplete. An
     * errored retrieve leaves the value from the previous run in place.
     */
    private var hasAssociatedTimeBlock = false
    // Contains the status of all retrieves that are occurring due to the retrieveAll() method.
    // This is used in conjunction with the allRetrievesCompleteListener event listener to trigger
    // an event when all of the retrieves associated with retrieveAll() have been completed and set into
    // the Views.
    var finishedRetrievingMap: MutableMap<RetrieveItem, Boolean> = HashMap()

    /**
     * Default handler for retrieveWorkorder when the caller passes no listener. It fills the
     * header views and the toolbar title, and it passes the field message, team lead id and status
     * to the presenter. It marks WORKORDER done even when the fragment is detached or the query
     * fails, so retrieveAll can still finish.
     */
    private val defaultWorkOrderListener = object : TaskCompleteListener<List<Workorder>>() {

        override fun onTaskComplete(workorders: List<Workorder>) {
            // A result can arrive after the fragment has left its activity. In that case the views
            // are not touched, but the completion mark below is still recorded.
            if (fragment.isAdded) {
                val workorderActivity = fragment.activity
                // The query filters on the work order id, so an empty result means the record no
                // longer exists locally. The user is told, and the hosting activity is closed.
                if (workorders.isEmpty()) {
                    Toast.makeText(workorderActivity, R.string.work_order_no_longer_exists_error_message, Toast.LENGTH_SHORT).show()
                    fragment.requireActivity().finish()
                } else {
                    // Only the first row is used, because the id filter yields at most one work
                    // order.
                    val workorder = workorders[0]
                    val account = workorder?.account
                    val contact = workorder?.contact
                    val status = workorder?.status
                    val reason = workorder?.reason
                    val accountName = if (account != null) account.findJBBField("Name").valueAsString else ""
                    // A missing account or reason is shown as an empty string, but the status name
                    // is read without a null fallback.
                    val statusName = status!!.findJBBField("Name").valueAsString
                    val reasonName = if (reason != null) reason.findJBBField("Name").valueAsString else ""
                    val address = workorder.address
                    val fieldMessageField = workorder.findJBBField("Field_Message_Large")
                    presenter.setFieldMessageField(fieldMessageField)
                    val fieldworkerLeadId = workorder.findJBBField("Fieldworker_Lead")
                    // Team_Lead is not a table column. It is the alias of the sub-select in
                    // retrieveWorkorder's SQL, so it is present only when that query built the
                    // row.
                    val fieldworkerLeadName = workorder.findAliasedValue("Team_Lead")
                    if (fieldworkerLeadId != null) {
                        // The presenter gets the lead id only when the field exists.
                        // isWorkorderTeamLead, read later in checkIfAllRetrievesComplete, depends
                        // on the presenter's own state.
                        presenter.setWorkorderTeamLeadId(fieldworkerLeadId.valueAsString)
                    }
                    fragment.workorderAddressTextview.text = address
                    fragment.workorderAccountTextview.text = accountName
                    fragment.workorderStatusTextview.text = statusName
                    fragment.workorderReasonTextview.text = reasonName
                    fragment.workorderLeadTextview.text = fieldworkerLeadName
                    // Account and contact are stored in the fragment arguments under their class
                    // names so later screens can read them. Either may be null. The status name is
                    // stored too, so the page's rules read the status the work order has now.
                    fragment.arguments?.putParcelable(Account::class.java.name, account)
                    fragment.arguments?.putParcelable(Contact::class.java.name, contact)
                    fragment.arguments?.putString("com.briratro.server.model.workorderstatus.name", statusName)

                    // The image field is optional. When it is absent, the street view keeps
                    // whatever image it already showed.
                    val streetViewField = workorder.findJBBField("Street_View_Image")
                    streetViewField?.let {
                        val bitmap = StreetView.decodeStreetView(it.valueAsString)
                        fragment.binding.streetViewWorkorder.setImageBitmap(bitmap)
                    }

                    // With no contact, the name reads "Not Available" and the next-arrow in the
                    // contact container is hidden, so the contact details cannot be opened.
                    contact?.let {
                        val contactName = it.findJBBField("Name").valueAsString
                        fragment.workorderContactTextview.text = contactName
                    } ?: run {
                        fragment.workorderContactTextview.text = "Not Available"
                        fragment.binding.workorderContactInfoContainer.workorderInfoNext.visibility = View.GONE
                    }
                    fieldMessageField?.apply {
                        val fieldMessage = valueAsString
                        fragment.workorderMessageTextview.text = fieldMessage
                    }
                    // The title is read from the presenter after setFieldMessageField and
                    // setWorkorderTeamLeadId have run above.
                    val title = presenter.title
                    fragment.binding.collapseToolbar.toolbar.title = title

                    // The status object is handed to the presenter last, after all header views
                    // are filled.
                    presenter.setWorkOrderStatus(status)
                }
            }
            // This sits outside the isAdded check, so WORKORDER is marked done on every successful
            // completion, including the empty-result and detached cases.
            checkIfAllRetrievesComplete(RetrieveItem.WORKORDER)
        }

        override fun onTaskError(context: Context, errors: MutableList<Exception>) {
            super.onTaskError(context, errors)
            checkIfAllRetrievesComplete(RetrieveItem.WORKORDER)
        }
    }

    /**
     * Resets exactly eight items to false. FIELDWORKERS is not put in the map here, and
     * checkIfAllRetrievesComplete only checks keys that are in the map, so it does not wait for
     * that item. Keys stay in the map between calls and are only reset to false.
     */
    private fun initializeRetrieveStatuses() {
        finishedRetrievingMap[RetrieveItem.WORKORDER] = false
        finishedRetrievingMap[RetrieveItem.WORK_ITEM] = false
        finishedRetrievingMap[RetrieveItem.RECENT_TIME_BLOCKS] = false
        finishedRetrievingMap[RetrieveItem.SERVICE_INSTANCES] = false
        finishedRetrievingMap[RetrieveItem.USED_MATERIALS] = false
        finishedRetrievingMap[RetrieveItem.USED_ASSETS] = false
        finishedRetrievingMap[RetrieveItem.ATTACHMENTS] = false
        finishedRetrievingMap[RetrieveItem.SIGNATURE] = false
    }

    /**
     * Retrieves the Workorder for the current Work Order UI page.
     * @param workOrderListener - This is a listener that will be called once the retrieve is complete. If this argument
     * is given as null, the default work order listener is used.
     */
    fun retrieveWorkorder(workOrderListener: TaskCompleteListener<List<Workorder>>?) {
        // When the fragment has no activity or no arguments, nothing runs, and WORKORDER is never
        // marked done for this call.
        val context = fragment.activity
        val args = fragment.arguments
        // This is the default table name. Its descriptor is fetched even when the history table is
        // used instead.
        val defaultWorkorderTableName = JBBTableDescriptorFactory.getWorkorderTableDescriptor().name
        // The query selects every work order column plus three derived columns. The start and
        // finish dates are the MIN start and MAX finish over this work order's time blocks whose
        // activity has Track_As_Travel = 0. For example, non-travel blocks from 09:00–10:00 and
        // 13:00–15:00 give a start of 09:00 and a finish of 15:00, and any travel block is
        // ignored.
        if (context != null && args != null) {
            // Sub-queries under the SELECT pull the team lead name and the time block dates.
            var workorderSql = "SELECT *, " +
                    // Pull the work order lead from the fieldworker table via the Fieldworker_Lead
                    "(SELECT Name FROM Fieldworker WHERE w.Fieldworker_Lead = Id) AS Team_Lead, " +
                    // get time block start date
                    "(SELECT MIN(t.Start_Date) FROM Fieldworker_Time_Block t, Time_Block_Activity a " +
                    "WHERE t.Work_Order = w.Id AND t.Time_Block_Activity = a.Id AND a.Track_As_Travel = 0 GROUP BY t.Work_Order) " +
                    "AS Time_Block_Start_Date, " +
                    // get time block finish date
                    "(SELECT MAX(t.Finish_Date) FROM Fieldworker_Time_Block t, Time_Block_Activity a " +
                    "WHERE t.Work_Order = w.Id AND t.Time_Block_Activity = a.Id AND a.Track_As_Travel = 0 GROUP BY t.Work_Order) " +
                    "AS Time_Block_Finished_Date " +
                    "FROM "
            // History work orders are read from the history table
            workorderSql += (if (this.presenter.checkIfHistory()) JBBTableDescriptorFactory.getWorkorderHistoryTableDescriptor().name else defaultWorkorderTableName) + " w "

            // The id is bound to the "w.Id = ? " condition passed to the task. That condition only
            // works because the FROM clause above aliases the table as w.
            val dbId = args.getString("com.briratro.server.model.workorder.id")
            // checkIfHistory is also passed to the task, so it knows the SQL targets the history
            // table.
            RetrieveWorkordersTask(context, workorderSql, "w.Id = ? ", null, presenter.checkIfHistory(),  workOrderListener ?: defaultWorkOrderListener).execute(dbId)
        }
    }

    /**
     * Handles the signature task, whose result pair carries a drawable and a string. A null
     * drawable leaves the signature view unchanged. Either way, SIGNATURE is marked done.
     */
    private val retrieveSignatureListener = object : TaskCompleteListener<Pair<BitmapDrawable, String>>() {
        override fun onTaskComplete(pair: Pair<BitmapDrawable, String>) {
            if (pair.first != null) {
                fragment.binding.signature.setImageDrawable(pair.first)

            }
            checkIfAllRetrievesComplete(RetrieveItem.SIGNATURE)
        }

        override fun onTaskError(context: Context, errors: MutableList<Exception>) {
            super.onTaskError(context, errors)
            checkIfAllRetrievesComplete(RetrieveItem.SIGNATURE)
        }
    }

    /**
     * The signature is looked up by work order id alone. Unlike most other retrieves here, it uses
     * fragment.context rather than fragment.activity.
     */
    private fun retrieveSignature() {
        val context = fragment.context
        val args = fragment.arguments
        if (context != null && args != null) {
            val workorderId = args.getString("com.briratro.server.model.workorder.id")
            RetrieveSignatureTask(context, retrieveSignatureListener).execute(workorderId)
        }
    }

    /**
     * Retrieves all of the data associated with the Workorder in the current Work Order UI page.
     */
    private fun retrieveWorkorderRelatedData() {
        // All seven retrieves start one after another without waiting for each other. Their
        // listeners may finish in any order, and checkIfAllRetrievesComplete only acts once the
        // last tracked item is marked.
        retrieveWorkItemInstance()
        retrieveRecentTimeBlock()
        retrieveServices()
        retrieveUsedMaterials()
        retrieveAssetUsed()
        retrieveAttachments()
        retrieveSignature()
    }

    /**
     * The item-instance result is only used to decide whether the details tab is shown.
     */
    private fun retrieveWorkItemInstance() {
        val context = fragment.activity
        val args = fragment.arguments
        if (context != null && args != null) {
            val workorderId = args.getString("com.briratro.server.model.workorder.id")
            // This listener does not check fragment.isAdded before touching the tab view.
            val workItemListener = object: TaskCompleteListener<RetrieveItemInstancesTask.Result>() {
                override fun onTaskComplete(result: RetrieveItemInstancesTask.Result) {
                    // Show the details tab if we have any properties for the item. If we have none,
                    // then the details tab should be hidden.
                    if (result.itemInstanceProperties.isEmpty()) {
                        fragment.binding.detailsTab.tab.visibility = View.GONE
                    } else {
                        fragment.binding.detailsTab.tab.visibility = View.VISIBLE
                    }
                    checkIfAllRetrievesComplete(RetrieveItem.WORK_ITEM)
                }

                override fun onTaskError(context: Context, errors: MutableList<Exception>) {
                    super.onTaskError(context, errors)
                    checkIfAllRetrievesComplete(RetrieveItem.WORK_ITEM)
                }
            }
            val retrieveTask = RetrieveWorkItemInstanceTask(context, workItemListener)
            retrieveTask.execute(workorderId)
        }
    }

    /**
     * The attachments task gets both the account id and the work order id. Its listener flattens
     * the returned file containers into one list.
     */
    fun retrieveAttachments() {
        val context = fragment.activity
        val args = fragment.arguments
        if (context != null && args != null) {
            val accountId = args.getString("com.briratro.server.model.account.dbid")
            val workorderId = args.getString("com.briratro.server.model.workorder.id")
            RetrieveMediasTask(context, retrieveMediasListener).execute(accountId, workorderId)
        }
    }

    /**
     * Shows only materials not tied to a service instance or an asset. Those are grouped under
     * their service in retrieveServices or under their asset in retrieveAssetUsed.
     */
    fun retrieveUsedMaterials() {
        materialTask?.cancel(true)
        val context = fragment.activity
        val args = fragment.arguments
        if (context != null && args != null) {
            // The list is created fresh on each call, so a refresh never adds duplicates to an
            // earlier result.
            val materialsUsed = ArrayList<JBBObject>()
            val workOrderId = args.getString("com.briratro.server.model.workorder.id")
            val accountId = args.getString("com.briratro.server.model.account.dbid")
            val serviceInstanceId = args.getString("com.briratro.server.model.service.instance.dbid")
            val assetId = args.getString("com.briratro.server.model.asset.dbid")
            val listener = object : TaskCompleteListener<List<JBBObject>>() {

                override fun onTaskComplete(result: List<JBBObject>) {
                    // Null entries and any material with a Service_Instance or Asset field are
                    // skipped. For example, from M1 (no links), M2 (service S1) and M3 (asset A),
                    // only M1 is kept.
                    for (materialUsed in result) {
                        // filter materials by service and by asset
                        if (materialUsed?.findJBBField("Service_Instance") != null
                            || materialUsed?.findJBBField("Asset") != null) {
                            continue
                        } else materialUsed?.let { materialsUsed.add(it) }
                    }

                    if (fragment.isAdded) {
                        // The first load creates the adapter, passing true as its last argument
                        // and the presenter as click handler. Later loads reuse the adapter
                        // through refreshAll.
                        val adapter = fragment.materialUsedRecyclerview.adapter as MaterialsUsedAdapter?
                        if (adapter == null) {
                            // The presenter is cast to the adapter's click listener type, so it
                            // must implement that interface.
                            val materialsUsedAdapter = MaterialsUsedAdapter(context, materialsUsed, presenter as MaterialsUsedAdapter.MaterialsUsedAdapterHolder.OnClickListener, true)
                            fragment.materialUsedRecyclerview.adapter = materialsUsedAdapter
                        } else {
                            // Refresh the adapter with the current list of materials used.
                            adapter.refreshAll(materialsUsed)
                        }
                    }
                    checkIfAllRetrievesComplete(RetrieveItem.USED_MATERIALS)
                }

                override fun onTaskError(context: Context, errors: MutableList<Exception>) {
                    super.onTaskError(context, errors)
                    checkIfAllRetrievesComplete(RetrieveItem.USED_MATERIALS)
                }
            }
            // The new task is stored before it runs so the next call can cancel it.
            materialTask = RetrieveMaterialsUsedTask(context, listener)
            materialTask!!.execute(workOrderId, accountId, serviceInstanceId, assetId)
        }
    }

    /**
     * Builds the services list in two chained stages. First it loads the service instances for the
     * work order and asset. Then it loads the materials used and places each material directly
     * after the service instance it belongs to.
     */
    fun retrieveServices() {
        serviceTask?.cancel(true)
        val context = fragment.context
        val args = fragment.arguments
        if (context != null && args != null) {
            // This list is created once per call and shared by the nested listener, which only
            // appends to it.
            val services = ArrayList<JBBObject>()
            val workOrderId = args.getString("com.briratro.server.model.workorder.id")
            val assetId = args.getString("com.briratro.server.model.asset.dbid")
            val accDbId = args.getString("com.briratro.server.model.account.dbid")
            val serviceInstanceDbid = args.getString("com.briratro.server.model.service.instance.dbid")
            val listener = object : TaskCompleteListener<List<JBBObject>>() {
                override fun onTaskComplete(serviceInstances: List<JBBObject>) {
                    val compListener = object : TaskCompleteListener<List<JBBObject>>() {
                        override fun onTaskComplete(materialsUsed: List<JBBObject>) {
                            // Service instances with an Asset field are left out here, because
                            // retrieveAssetUsed shows them under their asset. For example, with S1
                            // (no asset), S2 (asset X) and M1 whose serviceInstance id is S1's,
                            // the list becomes [S1, M1].
                            for (result in serviceInstances) {
                                // filter services
                                if (result?.findJBBField("Asset") == null) {
                                    result?.let { services.add(it) }
                                    for (materialUsed in materialsUsed) {
                                        // Each material is cast to MaterialUsed. Every item
                                        // returned by the materials task must be of that type, or
                                        // the cast throws.
                                        val serviceInstance = (materialUsed as MaterialUsed).serviceInstance
                                        // Matching is by id, and a null id on either side never
                                        // matches.
                                        if (serviceInstance != null && result?.getId() != null && serviceInstance.getId() != null && result.getId() == serviceInstance.getId()) {
                                            services.add(materialUsed)
                                        }
                                    }
                                }
                            }
                            if (fragment.isAdded) {
                                // The can-edit flag comes from the fragment arguments and is only
                                // applied when the adapter is first created. A refresh keeps the
                                // flag the adapter was built with.
                                val canEdit = args.getBoolean("com.briratro.client.ui.workorder.canedit")
                                val adapter = fragment.servicesRecyclerview.adapter as ServicesAdapter?
                                // Add to the recycler view.
                                if (adapter == null) {
                                    val servicesAdapter = ServicesAdapter(context, services, presenter as ServicesAdapter.ServicesAdapterHolder.OnClickListener, canEdit)
                                    fragment.servicesRecyclerview.adapter = servicesAdapter
                                } else {
                                    adapter.refreshAll(services)
                                }
                            }

                            checkIfAllRetrievesComplete(RetrieveItem.SERVICE_INSTANCES)
                        }

                        override fun onTaskError(context: Context, errors: MutableList<Exception>) {
                            super.onTaskError(context, errors)
                            checkIfAllRetrievesComplete(RetrieveItem.SERVICE_INSTANCES)
                        }
                    }
                    // Get the materials used for the service instance
                    RetrieveMaterialsUsedTask(context, compListener).execute(
                            workOrderId, accDbId, serviceInstanceDbid, assetId)
                }

                // An error in the first stage ends the chain here, and SERVICE_INSTANCES is still
                // marked done.
                override fun onTaskError(context: Context, errors: MutableList<Exception>) {
                    super.onTaskError(context, errors)
                    checkIfAllRetrievesComplete(RetrieveItem.SERVICE_INSTANCES)
                }
            }
            serviceTask = RetrieveServiceInstanceTask(context, listener)
            serviceTask!!.execute(workOrderId, assetId)
        }
    }

    /**
     * Builds a grouped list in three chained tasks: assets used, then service instances, then
     * materials used. Each asset is followed by its service instances, each with its own
     * materials, and then by materials linked to the asset but to no service.
     */
    fun retrieveAssetUsed() {
        assetTask?.cancel(true)
        val context = fragment.activity

        val args = fragment.arguments
        if (context != null && args != null) {
            // Shared by the innermost listener, which clears it before each rebuild.
            val assets = ArrayList<JBBObject>()
            val assetId = args.getString("com.briratro.server.model.asset.dbid")
            val serviceInstanceDbid = args.getString("com.briratro.server.model.service.instance.dbid")
            val accountDbId = args.getString("com.briratro.server.model.account.dbid")
            val altLocation = args.getString("com.briratro.server.model.workorder.alternative_location")
            val workOrder = args.getString("com.briratro.server.model.workorder.id")
            // The parent asset id is one of the arguments passed to the asset task below.
            val parentAssetId = args.getString("com.briratro.server.model.asset.parent.asset.id")

            val listener = object : TaskCompleteListener<List<JBBObject>>() {
                override fun onTaskComplete(result: List<JBBObject>) {
                    // Each stage's listener only captures the previous stage's list, so the
                    // innermost one sees all three lists.
                    val listener = object: TaskCompleteListener<List<JBBObject>>() {
                        override fun onTaskComplete(serviceInstances: List<JBBObject>) {
                            val listener = object: TaskCompleteListener<List<JBBObject>>() {
                                override fun onTaskComplete(materialsUsed: List<JBBObject>) {
                                    assets.clear()
                                    // Null assets are skipped. For example, with assets [A],
                                    // services [S1 (Asset=A), S2 (no asset)] and materials [M1
                                    // (service S1), M2 (asset A, no service)], the list becomes
                                    // [A, S1, M1, M2].
                                    for (asset in result) {
                                        if (asset == null) {
                                            continue
                                        }
                                        assets.add(asset)
                                        for (serviceInstance in serviceInstances) {
                                            val ai = serviceInstance?.findJBBField("Asset")
                                            // The Asset field's raw value is compared with the
                                            // asset's id, so both must hold values of the same
                                            // type to be equal.
                                            if (ai != null && asset.id == ai.value) {
                                                assets.add(serviceInstance)
                                                for (materialUsed in materialsUsed) {
                                                    val serviceInstanceMc = (materialUsed as MaterialUsed).serviceInstance
                                                    if (serviceInstanceMc != null && serviceInstanceMc.id == serviceInstance?.id) {
                                                        assets.add(materialUsed)
                                                    }
                                                }
                                            }
                                        }
                                        for (materialUsed in materialsUsed) {
                                            val asset2 = (materialUsed as MaterialUsed).asset
                                            // Materials that have a service instance are skipped
                                            // here, because they were already added under their
                                            // service above. This stops them from appearing twice.
                                            if (materialUsed.serviceInstance == null && asset2 != null && asset2.id == asset.id) {
                                                assets.add(materialUsed)
                                            }
                                        }
                                    }

                                    if (fragment.isAdded) {
                                        val canEdit = args.getBoolean("com.briratro.client.ui.workorder.canedit")
                                        val adapter = fragment.assetRecyclerview.adapter as AssetUsedAdapter?
                                        if (adapter == null) {
                                            val assetsUsedAdapter = AssetUsedAdapter(context, assets, presenter as AssetUsedAdapter.AssetUsedViewHolder.OnClickListener, canEdit)
                                            fragment.assetRecyclerview.adapter = assetsUsedAdapter
                                        } else {
                                            // Refresh all children
                                            adapter.refreshAll(assets)
                                        }
                                    }

                                    // USED_ASSETS is marked done only at the end of the third
                                    // stage or on an error at any stage, and each path marks it
                                    // exactly once.
                                    checkIfAllRetrievesComplete(RetrieveItem.USED_ASSETS)
                                }

                                override fun onTaskError(context: Context, errors: MutableList<Exception>) {
                                    super.onTaskError(context, errors)
                                    checkIfAllRetrievesComplete(RetrieveItem.USED_ASSETS)
                                }
                            }
                            RetrieveMaterialsUsedTask(context, listener).execute(workOrder, accountDbId, serviceInstanceDbid, assetId)
                        }

                        override fun onTaskError(context: Context, errors: MutableList<Exception>) {
                            super.onTaskError(context, errors)
                            checkIfAllRetrievesComplete(RetrieveItem.USED_ASSETS)
                        }
                    }
                    RetrieveServiceInstanceTask(context, listener).execute(workOrder, assetId)
                }

                override fun onTaskError(context: Context, errors: MutableList<Exception>) {
                    super.onTaskError(context, errors)
                    checkIfAllRetrievesComplete(RetrieveItem.USED_ASSETS)
                }
            }

            assetTask = RetrieveAssetUsedTask(context, listener)
            // The task gets five arguments, the last one null. Only this first-stage task is kept
            // in assetTask.
            assetTask!!.execute(accountDbId, altLocation, workOrder, parentAssetId, null)
        }
    }

    /**
     * Retrieves the top 3 most recent time blocks
     */
    private fun retrieveRecentTimeBlock() {
        // The current fieldworker's id comes from shared preferences and may be null. The query
        // then binds null to t.Fieldworker.
        val activity = fragment.activity
        val args = fragment.arguments
        if (activity != null && args != null) {
            val pref = activity.getSharedPreferences("com.briratro.server.model.user.general.preference",
                    Context.MODE_PRIVATE)
            val fieldworkerId = pref.getString("com.briratro.server.model.fieldworker.id", null)
            val workorderId = args.getString("com.briratro.server.model.workorder.id", null)

            // Selects the current fieldworker's three latest time blocks on this work order by
            // start date, each joined to its activity name.
            val sqlBuilder = StringBuilder()
            sqlBuilder
                    .append("SELECT a.Name AS Time_Block_Activity_Name, t.Start_Date, t.Finish_Date, t.Status ")
                    .append("FROM Fieldworker_Time_Block t, Time_Block_Activity a ")
                    .append("WHERE t.Fieldworker = ? AND t.Work_Order = ? AND t.Time_Block_Activity = a.Id ")
                    .append("ORDER BY t.Start_Date DESC ")
                    .append("LIMIT 3")
            val sql = sqlBuilder.toString()

            val listener = object : TaskCompleteListener<List<FieldworkerTimeBlock>>() {
                override fun onTaskComplete(fieldworkerTimeBlocks: List<FieldworkerTimeBlock>) {
                    // An empty first result sets hasAssociatedTimeBlock to false and completes at
                    // once. A non-empty one goes on to a second task, which pairs each block with
                    // a status string.
                    if (fieldworkerTimeBlocks.isNotEmpty()) {
                        val timeBlockCompletListener = object : TaskCompleteListener<List<Pair<FieldworkerTimeBlock, String?>>>() {
                            override fun onTaskComplete(timeBlocks: List<Pair<FieldworkerTimeBlock, String?>>) {
                                // The flag is set to true whenever the second stage completes,
                                // even if that stage returns no pairs. The first stage already
                                // found at least one block.
                                hasAssociatedTimeBlock = true
                                val adapter =
                                    fragment.recentTimeBlockRecyclerview.adapter as RecentTimeBlockAdapter?
                                val recentTimeBlockAdapter =
                                    RecentTimeBlockAdapter(fragment.activity, timeBlocks)
                                // A new adapter is built on every completion, but it is only
                                // attached when the recycler view has none. Otherwise the existing
                                // adapter is refreshed.
                                if (adapter != null) {
                                    adapter.refreshAll(timeBlocks)
                                } else {
                                    fragment.recentTimeBlockRecyclerview.adapter =
                                        recentTimeBlockAdapter
                                }

                                // The container is hidden only when the second stage returns no
                                // pairs. When the first stage finds no blocks, this code does not
                                // change the container's visibility.
                                if (timeBlocks.isEmpty()) {
                                    fragment.binding.recentTimeblockContainer.visibility =
                                        View.GONE
                                } else {
                                    fragment.binding.recentTimeblockContainer.visibility =
                                        View.VISIBLE
                                }
                                checkIfAllRetrievesComplete(RetrieveItem.RECENT_TIME_BLOCKS)
                            }

                            override fun onTaskError(context: Context, errors: MutableList<Exception>) {
                                super.onTaskError(context, errors)
                                checkIfAllRetrievesComplete(RetrieveItem.RECENT_TIME_BLOCKS)
                            }
                        }
                        // The time blocks are spread into the task's varargs, one argument per
                        // block.
                        RetrieveWorkorderStatusForTimeBlockTask(activity, timeBlockCompletListener).execute(*fieldworkerTimeBlocks.toTypedArray())
                    } else {
                        hasAssociatedTimeBlock = false
                        checkIfAllRetrievesComplete(RetrieveItem.RECENT_TIME_BLOCKS)
                    }
                }

                override fun onTaskError(context: Context, errors: MutableList<Exception>) {
                    super.onTaskError(context, errors)
                    checkIfAllRetrievesComplete(RetrieveItem.RECENT_TIME_BLOCKS)
                }
            }

            // The descriptor tells the generic objects task to build FieldworkerTimeBlock rows
            // from the aliased columns. The two ? placeholders are bound in order to fieldworkerId
            // and workorderId.
            val accFactory = JBBTableDescriptorFactory.getFieldworkerTimeBlockDescriptor()
            RetrieveObjectsTask(activity, accFactory, listener).execute(sql, fieldworkerId, workorderId)
        }
    }

    /**
     * Handles attachment results, and it also ends a pull-to-refresh. Unlike the other lists, it
     * always replaces the attachments adapter with a new one instead of refreshing the existing
     * one.
     */
    private val retrieveMediasListener = object : TaskCompleteListener<List<RetrieveMediasTask.FileContainer>>() {

        override fun onTaskComplete(fileContainers: List<RetrieveMediasTask.FileContainer>) {
            if (fragment.isAdded) {
                fragment.binding.swipeDownRefresh.isRefreshing = false
                val context = fragment.requireActivity()
                val allAttachments = ArrayList<File>()
                for (fileC in fileContainers) {
                    // Null containers and containers without files are skipped. All remaining
                    // files go into one flat list, in container order.
                    if (fileC != null && fileC.files != null) allAttachments.addAll(fileC.files!!)
                }
                // An empty list hides the attachments container and shows the empty state, and any
                // files show the list instead.
                if (allAttachments.size > 0) {
                    fragment.binding.allAttachmentsContainer.visibility = View.VISIBLE
                    fragment.binding.attachmentsTab.emptyState.visibility = View.GONE
                } else {
                    fragment.binding.allAttachmentsContainer.visibility = View.GONE
                    fragment.binding.attachmentsTab.emptyState.visibility = View.VISIBLE
                }
                val attachmentsWorkOrder = fragment.requireArguments()
                // The work order name is read from the arguments and passed to the adapter.
                // requireArguments fails if the fragment has no arguments.
                val workordername = attachmentsWorkOrder.getString("com.briratro.server.model.workorder.name")
                val adapter = AttachmentsWorkAdapter(context, allAttachments, presenter as AttachmentsWorkAdapter.AttachmentsWorkAdapterHolder.onClickListener, workordername)
                fragment.binding.attachmentsTab.attachmentRecyclerview.adapter = adapter
                // Loading is cleared only when the fragment is attached. An error result leaves
                // the loading state as it was.
                fragment.setAttachmentsLoading(false)
            }

            checkIfAllRetrievesComplete(RetrieveItem.ATTACHMENTS)
        }

        override fun onTaskError(context: Context, errors: MutableList<Exception>) {
            super.onTaskError(context, errors)
            checkIfAllRetrievesComplete(RetrieveItem.ATTACHMENTS)
        }
    }

    /**
     * Checks if all of the retrieves associated with the retrieveAll call are finished. If so, call the
     * allRetrievesCompleteListener and pass in true if the user is the team lead, has related time blocks
     * or is a supervisor; otherwise pass in false.
     * @param retrieveItem - The Item that has been just completed retrieval.
     */
    private fun checkIfAllRetrievesComplete(retrieveItem: RetrieveItem) {
        // The current item is marked before the scan, so the last outstanding completion is the
        // one that sees no false entries. If retrieveAll was never called, the map holds only
        // items marked by earlier completions, so any single completion finds nothing false and
        // calls the listener if one is stored.
        finishedRetrievingMap[retrieveItem] = true
        for (item in finishedRetrievingMap.keys) {
            val completed = finishedRetrievingMap[item]
            // A missing entry counts as not pending. Only an explicit false stops the check.
            if (completed != null && !completed) {
                return
            }
        }
        // Without a context, the callback is skipped for this completion even though the item
        // stays marked done.
        fragment.context?.let {
            val isSupervisor = FieldPermissionSupport.getFieldPermissionSupportService().getExistingFieldPermission(it, "isSupervisor")
            val isTeamLead = presenter.isWorkorderTeamLead
            // The supervisor check is true only when the existing "isSupervisor" permission is
            // present and its visibility equals 4. A missing permission counts as not a
            // supervisor.
            val supervisorExists = isSupervisor?.visibility == 4
            // The three conditions are ORed, so any one of them is enough to pass true. For
            // example, a user who is not lead or supervisor but has one recent time block gets
            // true.
            allRetrievesCompleteListener?.invoke(isTeamLead || hasAssociatedTimeBlock || supervisorExists)
        }
    }

    /**
     * Retrieves all of the associated information tied to the current work order in the work order UI page.
     * This will set all of the data to the respective Views.
     * @param allRetrievesCompleteListener - This is a listener that will be called once all retrieves are complete
     * associated with the work order view page.
     */
    fun retrieveAll(allRetrievesCompleteListener: (Boolean) -> Unit) {
        // Without a view, nothing is started and the old listener stays stored.
        if (fragment.view != null) {
            this.allRetrievesCompleteListener = allRetrievesCompleteListener
            // Statuses are reset before any task starts, so the coming completions are counted
            // against a fresh map.
            initializeRetrieveStatuses()
            // A null listener selects defaultWorkOrderListener, which updates the header views and
            // marks WORKORDER done.
            retrieveWorkorder(null)
            presenter.retrieveFieldworkers()
            retrieveWorkorderRelatedData()
        }
    }

    /**
     * Retrieves both the work order for current Work Order UI page and the fieldworkers associated with the work order.
     */
    fun retrieveWorkOrderAndFieldWorkers() {
        // Refreshes the header and fieldworkers without resetting the completion map. The
        // WORKORDER completion from this call still goes through checkIfAllRetrievesComplete,
        // which marks it done.
        retrieveWorkorder(null)
        this.presenter.retrieveFieldworkers()
    }

    /**
     * Retrieves the pre-job work order forms for the given work order id.
     * @param workOrderId the id of the current work order to retrieve a work order form for
     * @param listener the listener that will be executed when the task is complete
     */
    fun retrieveWorkOrderForm(workOrderId: String, listener: TaskCompleteListener<List<WorkOrderForm>>) {
        // Nothing is retrieved and the listener is never called when the fragment has no activity.
        fragment.activity?.let {
            // Only forms in the PRE_JOB presentation order are requested.
            WorkOrderFormRepository.retrieveWorkOrderForms(it, workOrderId, listOf(PresentationOrder.PRE_JOB), listener)
        }
    }

    /**
     * Enum representing a particular group of items that we need to retrieve from the database. It is used to determine when given retrieveAll call is finished.
     */
    enum class RetrieveItem {
        WORKORDER,
        WORK_ITEM,
        /**
         * FIELDWORKERS is defined here but is not added to the map by initializeRetrieveStatuses,
         * so the completion check never waits for it.
         */
        FIELDWORKERS,
        RECENT_TIME_BLOCKS,
        SERVICE_INSTANCES,
        USED_MATERIALS,
        USED_ASSETS,
        ATTACHMENTS,
        SIGNATURE
    }
}
