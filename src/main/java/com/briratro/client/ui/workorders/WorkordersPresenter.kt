/*
 * Loads work orders in two background steps, narrows them by permission, fieldworker and search
 * text, then groups them into headed sections and opens a chosen one.
 * checkPermissionsAndRetrieveWorkorders first runs a bulk query for the on-call field permission.
 * Only when that query completes does it call retrieveWorkorders, which extends the subclass's
 * where and orderBy and starts RetrieveWorkordersTask. That task's listener stores the rows in
 * workordersList, which filterWorkorder and displayWorkorders(null) later read. currentSortedBy is
 * the shared state that picks both the SQL ordering and the grouping key, and sortWorkOrders
 * refetches whenever it changes.
 */
package com.briratro.client.ui.workorders

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.briratro.client.asynctask.JBBAsyncTask
import com.briratro.client.asynctask.workorder.RetrieveWorkordersTask
import com.briratro.client.event.HasAsyncTask
import com.briratro.client.event.TaskCompleteListener
import com.briratro.client.model.ItemGroup
import com.briratro.client.ui.workorder.MainWorkorderActivity
import com.briratro.server.JBBTableDescriptorFactory
import com.briratro.server.database.query.bulk.BulkQuery
import com.briratro.server.model.account.Account
import com.briratro.server.model.contact.Contact
import com.briratro.server.model.fieldpermission.FieldPermission
import com.briratro.server.model.workorder.Workorder
import com.briratro.util.DateUtil
import com.briratro.util.SharedPrefs
import com.briratro.util.fieldpermission.FieldPermissionSupport

/**
 * This builds the queries, sorts and displays work orders.
 *
 */
abstract class WorkordersPresenter(
    /**
     * @return the view
     */
    protected var view: WorkordersFragment
) {

    /**
     * These constants are compared against strings built in sortWorkOrders, so each suffix must
     * equal the upper-cased, underscore-joined label passed there.
     */
    private val SORT_BY_STATUS = "com.briratro.client.ui.workorders.SORT_BY_STATUS"
    private val SORT_BY_ACCOUNT = "com.briratro.client.ui.workorders.SORT_BY_ACCOUNT"
    private val SORT_BY_REASON = "com.briratro.client.ui.workorders.SORT_BY_REASON"
    protected val SORT_BY_DATE_DESC = "com.briratro.client.ui.workorders.SORT_BY_DATE_(DSC.)"
    private val SORT_BY_DATE_ASC = "com.briratro.client.ui.workorders.SORT_BY_DATE_(ASC.)"

    /**
     * Starts different from defaultSort's initial value, so a first sortWorkOrders(null) counts as
     * a change and triggers a fetch.
     */
    private var currentSortedBy = SORT_BY_STATUS

    /**
     * Holds the last full result from the retrieve task; filtering never replaces it, so each
     * search filters the complete list.
     */
    private var workordersList: List<Workorder> = ArrayList()


    /**
     * A listener to determine when the background task is complete.
     */
    private val workOrderListener: TaskCompleteListener<List<Workorder>>
        get() = object : TaskCompleteListener<List<Workorder>>() {
            // The getter builds a new listener on every read; retrieveWorkorders reads it once per
            // fetch.
            override fun onTaskComplete(result: List<Workorder>) {
                // Stored even when the fragment is detached, so a later displayWorkorders(null)
                // can still show these rows.
                workordersList = result

                // Display is skipped while the fragment is not added, because it touches the
                // fragment's views.
                if (view.isAdded) {
                    displayWorkorders(workordersList)
                }
            }
        }

    /**
     * Used when sortWorkOrders gets null; it is protected so subclasses can choose
     * SORT_BY_DATE_DESC instead.
     */
    protected var defaultSort = SORT_BY_DATE_ASC

    /**
     * Check the permission of the current logged in user.
     */
    fun checkPermissionsAndRetrieveWorkorders() {
        // With no host activity neither task can be created, so nothing is fetched.
        val activity = view.activity ?: return

        // The subclass's query parts are read before the asynchronous step, so their values at
        // call time are the ones used. currentSortedBy is read later, in retrieveWorkorders.
        val queryText = this.query
        val whereText = this.where
        val otherText = this.orderBy
        val parameters = this.parameters

        val permissionTableDescriptor = JBBTableDescriptorFactory.getFieldPermissionTableDescriptor()

        // The same BulkQuery object is filled by the task and read back through its results in
        // retrieveWorkorders, so it is passed along rather than recreated.
        val queryCheckWorkOrderOnCall =
            BulkQuery<FieldPermission>(permissionTableDescriptor, "SELECT Visibility FROM Field_Permission WHERE Name = 'Work_Order_On_Call'")
        JBBAsyncTask(activity,
            object : TaskCompleteListener<Void>() {
                // The work order fetch starts only after the permission row has loaded, because
                // its where clause depends on that row.
                override fun onTaskComplete(result: Void?) {
                    retrieveWorkorders(
                        whereText,
                        queryCheckWorkOrderOnCall,
                        otherText,
                        parameters,
                        activity,
                        queryText
                    )
                }
            }).execute(HasAsyncTask {
            it.add(queryCheckWorkOrderOnCall)
        })
    }

    /**
     * Runs on completion of the permission query. An empty result from that query simply skips the
     * on-call condition.
     */
    internal fun retrieveWorkorders(
        whereText: String,
        queryCheckWorkOrderOnCall: BulkQuery<FieldPermission>,
        otherText: String,
        parameters: List<String>,
        activity: FragmentActivity,
        queryText: String
    ) {
        var where: String = whereText
        var orderBy: String = otherText
        val results = queryCheckWorkOrderOnCall.results
        // A missing context or a missing stored id leaves myFieldworkerId null, which turns off
        // the per-fieldworker restriction below.
        val sharedPreferences = view.context?.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE)
        val myFieldworkerId = sharedPreferences?.getString("com.briratro.server.model.fieldworker.id", null)

        // On-call statuses are excluded only when the first returned permission row has Visibility
        // equal to 4.
        if (!results.isEmpty() && results[0].findJBBField("Visibility").valueAsInteger == 4) {
            where += "AND EXISTS (SELECT Id FROM Work_Order_Status WHERE w.Work_Order_Status = Id AND Name NOT IN ('On-Call'))"
        }
        // A missing isSupervisor permission counts as not a supervisor, so the fieldworker
        // restriction applies.
        val isSupervisor = FieldPermissionSupport.getFieldPermissionSupportService().getExistingFieldPermission(activity, "isSupervisor")?.let { existingPermission -> existingPermission.visibility == 4 }
            ?: false

        // Keeps only work orders the user leads or has a time block on. For example, a stored id
        // ab'c is written as ab''c inside the quotes.
        if (myFieldworkerId != null && !isSupervisor) {
            // escape quotes so the id stays inside the SQL string literal
            val escapedFieldworkerId = myFieldworkerId.replace("'", "''")
            where += " AND (w.Fieldworker_Lead = '$escapedFieldworkerId' OR w.Id IN " +
                    "(SELECT Work_Order FROM Fieldworker_Time_Block " +
                    "WHERE Fieldworker = '" + escapedFieldworkerId + "'))"
        }

        // Only the two date sorts replace the subclass's orderBy. Status, account and reason sorts
        // keep it and are regrouped in displayWorkorders.
        if (currentSortedBy == SORT_BY_DATE_DESC) {
            // Rows that have a non-travel time block sort by its earliest start; a null
            // Time_Block_Start_Date falls back to the work order's own Start_Date.
            orderBy = "ORDER BY (CASE WHEN Time_Block_Start_Date IS null THEN w.Start_Date ELSE Time_Block_Start_Date END) DESC "
        } else if (currentSortedBy == SORT_BY_DATE_ASC) {
            orderBy = "ORDER BY (CASE WHEN Time_Block_Start_Date IS null THEN w.Start_Date ELSE Time_Block_Start_Date END) ASC "
        }

        // The parameters are spread as varargs into execute, and the listener stores the result
        // when the task completes.
        RetrieveWorkordersTask(
            activity,
            queryText,
            where,
            orderBy,
            this.workOrderListener
        ).execute(*parameters.toTypedArray())
    }

    /**
     * Filter workorder that have the search keyword.
     *
     * @param search search keyword.
     */
    fun filterWorkorder(search: String) {
        // Always filters the full workordersList, not the subset shown before.
        val filterWorkorderList = ArrayList<Workorder>()
        for (workorder in workordersList) {
            // Each nullable link is read through ?., so a missing contact, account, reason or
            // status just skips that test.
            val contactNameJBBField = workorder.contact?.findJBBField("Name")
            val accountNameJBBField = workorder.account?.findJBBField("Name")
            val workorderNameJBBField = workorder.findJBBField("Name")
            val workorderReasonNameJBBField = workorder.reason?.findJBBField("Name")
            val workorderReasonName = workorderReasonNameJBBField?.getValueAsString()?.toLowerCase()
            val workorderStatusNameJBBField = workorder.status?.findJBBField("Name")
            val workorderStatusName = workorderStatusNameJBBField?.getValueAsString()?.toLowerCase()
            val address = workorder.address.toLowerCase()
            val associatedAssets = workorder.assetNames


            // Field values are lowercased but search is not, so search must already be lowercase
            // to match. An empty search matches every work order through address.contains. The
            // else-if chain only decides which test matches first, so a work order is added at
            // most once.
            if (contactNameJBBField != null
                && contactNameJBBField.getValueAsString().toLowerCase().contains(search)) {

                filterWorkorderList.add(workorder)
            } else if (accountNameJBBField != null
                && accountNameJBBField.getValueAsString().toLowerCase().contains(search)) {

                filterWorkorderList.add(workorder)
            } else if (workorderNameJBBField != null
                && workorderNameJBBField.getValueAsString().toLowerCase().contains(search)) {

                filterWorkorderList.add(workorder)
            } else if (workorderReasonName != null && workorderReasonName.contains(search)
                || workorderStatusName != null && workorderStatusName.contains(search)
                || address.contains(search)
                || associatedAssetsContainSearch(associatedAssets, search)) {
                filterWorkorderList.add(workorder)
            }
        }

        displayWorkorders(filterWorkorderList)
    }

    /**
     * Compares lowercased asset names with search; an empty list gives false.
     */
    private fun associatedAssetsContainSearch(associatedAssets: List<String>, search: String): Boolean {

        for (assetName in associatedAssets) {
            if (assetName.toLowerCase().contains(search)) {
                return true
            }
        }
        return false
    }

    /**
     * Displays the list of workorders in group.
     *
     */
    fun displayWorkorders(
        workorders: List<Workorder>?
    ) {
        // Null falls back to the last fetched list.
        val mWorkorders = workorders ?: workordersList

        // The empty-state view is shown exactly when there is nothing to list.
        if (!mWorkorders.isEmpty()) {
            view.emptyStateContainer.visibility = View.GONE
        } else {
            view.emptyStateContainer.visibility = View.VISIBLE
        }

        // organize workorder to group/sort
        val uniqueGroupNames = ArrayList<String>()
        // The map holds each group's rows, while uniqueGroupNames keeps the order in which keys
        // first appeared, since a HashMap has no order.
        val workorderGroupMap = HashMap<String, MutableList<Workorder>>()
        for (workorder in mWorkorders) {
            val status = workorder.status

            // Every displayed work order must have a status; one without an account or reason
            // groups under "" for those sorts.
            var key: String = status!!.findJBBField("Name").getValueAsString()

            // The key starts as the status name and is replaced for account, reason and date
            // sorts. Any other value of currentSortedBy groups by status.
            if (currentSortedBy == SORT_BY_ACCOUNT) {
                val account = workorder.account
                key = account?.findJBBField("Name")?.getValueAsString() ?: ""
            } else if (currentSortedBy == SORT_BY_REASON) {
                val reason = workorder.reason
                key = reason?.findJBBField("Name")?.getValueAsString() ?: ""
            } else if (currentSortedBy == SORT_BY_DATE_DESC || currentSortedBy == SORT_BY_DATE_ASC) {
                // Date groups use the work order's Start_Date, even though the date sorts order
                // rows by the earliest time block start when there is one.
                key = DateUtil.getFullHumanReadableDateWithoutDay(workorder.findJBBField("Start_Date").valueAsLong)
            }

            // Example: statuses Open, Closed, Open give one Open group of two rows and one Closed
            // group.
            var mappedOrders: MutableList<Workorder>? = workorderGroupMap[key]
            if (mappedOrders == null) {
                uniqueGroupNames.add(key)
                mappedOrders = ArrayList()
                workorderGroupMap[key] = mappedOrders
            }
            mappedOrders.add(workorder)
        }
        // Date groups keep query order so the chronology survives. Other keys are sorted
        // alphabetically, so Open, Closed becomes Closed, Open. Rows inside a group stay in input
        // order.
        if (currentSortedBy != SORT_BY_DATE_DESC && currentSortedBy != SORT_BY_DATE_ASC) {
            uniqueGroupNames.sort()
        }

        // arrange adapter as groups (ItemGroup)
        val itemGroups = ArrayList<ItemGroup<*>>()
        for (uniqueGroupName in uniqueGroupNames) {
            itemGroups.add(ItemGroup(uniqueGroupName, workorderGroupMap[uniqueGroupName]))
        }
        // The fragment is cast to the click listener type, so it must implement it.
        view.setRecyclerViewAdapter(
            WorkordersGroupHeaderAdapter(
                view.activity, itemGroups,
                view as WorkordersAdapter.WorkorderAdapterHolder.OnClickListener?
            )
        )
    }

    /**
     * Show details of workorder.
     *
     * @param workorder wokorder to display.
     * @return the bundle with the workorder details.
     */
    fun show(workorder: Workorder): Bundle {
        // Builds the details bundle with the materials flag set to false.
        return showWorkorder(workorder, false)
    }

    /**
     * Show details of workorder and filter materials with barcode.
     *
     * @param workorder           workorder to display
     * @param scanBarcodeForPart  whether to navigate to the workorder materials.
     * @return the bundle with the workorder details.
     */
    private fun showWorkorder(workorder: Workorder, scanBarcodeForPart: Boolean): Bundle {
        // Unlike show(workorder, navigateToMaterial), this accepts a work order without an account
        // and does not include the account id.
        val bundle = Bundle()
        val account = workorder.account
        val contact = workorder.contact
        val workorderStatus = workorder.status

        val recordId = workorder.id
        val isSignatureRequired: Boolean = workorder.findJBBField("Signature_Required").getValueAsBoolean()
        // The status must be non-null here, as in displayWorkorders.
        val workorderStatusName: String = workorderStatus!!.findJBBField("Name").getValueAsString()
        val jbbField = workorder.findJBBField("Alternative_Location")
        val alternativeLocation: String? = jbbField?.getValueAsString()
        // Name and Fieldworker_Lead may be absent and are then stored as null.
        val workorderName: String? = if (workorder.findJBBField("Name") != null)
            workorder.findJBBField("Name").getValueAsString()
        else null
        val fieldworkerLead: String? = if (workorder.findJBBField("Fieldworker_Lead") != null)
            workorder.findJBBField("Fieldworker_Lead").getValueAsString()
        else null
        bundle.putString("com.briratro.server.model.workorder.id", recordId)
        bundle.putString("com.briratro.server.model.workorder.name", workorderName)
        bundle.putString("com.briratro.server.model.workorder.fieldworker_lead", fieldworkerLead)
        bundle.putBoolean("com.briratro.server.model.workorder.signature.required", isSignatureRequired)
        bundle.putString("com.briratro.server.model.workorder.alternative_location", alternativeLocation)
        bundle.putBoolean("com.briratro.util.barcode.navigate.material", scanBarcodeForPart)

        if (account != null) {
            val accountDbId = account.dbId
            val accountName = account.findJBBField("Name").valueAsString
            bundle.putString("com.briratro.server.model.account.dbid", accountDbId)
            bundle.putString("com.briratro.server.model.account.name", accountName)
            // Account and Contact are cast to Parcelable, so their runtime classes must implement
            // it.
            bundle.putParcelable(Account::class.java.name, account as Parcelable?)
        }

        bundle.putString("com.briratro.server.model.workorderstatus.name", workorderStatusName)

        if (contact != null) {
            val contactDbId = contact.dbId
            val contactName = contact.findJBBField("Name").valueAsString
            bundle.putString("com.briratro.contact.dbid", contactDbId)
            bundle.putString("com.briratro.contact.name", contactName)
            bundle.putParcelable(Contact::class.java.name, contact as Parcelable?)
        }

        // The warranty key is written only when that field exists.
        val warranty = workorder.findJBBField("Warranty")
        if (warranty != null) {
            bundle.putString("com.briratro.server.model.warranty.id", warranty.valueAsString)
        }

        // The details are also merged into the host activity's current intent, with both check-in
        // flags set to false, so the activity must exist. The same bundle is returned to the
        // caller.
        val intent = view.activity!!
                .intent
        intent.putExtra("com.briratro.client.ui.checkin.global", false)
        intent.putExtra("com.briratro.client.ui.checkin.teamPage", false)
        intent.putExtras(bundle)
        return bundle
    }

    /**
     * Navigate to work order details page.
     *
     * @param workorder workorder record to display.
     * @param navigateToMaterial whether to navigate to the workorder materials.
     */
    fun show(workorder: Workorder, navigateToMaterial: Boolean) {
        // Starts MainWorkorderActivity with the same keys as showWorkorder, plus the account id.
        val activity = view.activity
        val account = workorder.account
        val contact = workorder.contact
        val workorderStatus = workorder.status

        val recordId = workorder.id
        val isSignatureRequired: Boolean = workorder.findJBBField("Signature_Required").getValueAsBoolean()
        // Account and status must both be non-null, so a work order without an account cannot be
        // opened this way.
        val accountDbId = account!!.dbId
        val accountId = account.id
        val accountName = account.findJBBField("Name").valueAsString

        val workorderStatusName = workorderStatus!!.findJBBField("Name").valueAsString

        val jbbField = workorder.findJBBField("Alternative_Location")
        val alternativeLocation: String? = jbbField?.getValueAsString()

        val workorderName: String? = if (workorder.findJBBField("Name") != null)
            workorder.findJBBField("Name").getValueAsString()
        else null
        val fieldworkerLead: String? = if (workorder.findJBBField("Fieldworker_Lead") != null)
            workorder.findJBBField("Fieldworker_Lead").getValueAsString()
        else null
        val intent = Intent(activity, MainWorkorderActivity::class.java)
        intent.putExtra("com.briratro.server.model.workorder.id", recordId)
        intent.putExtra("com.briratro.server.model.workorder.name", workorderName)
        intent.putExtra("com.briratro.server.model.workorder.fieldworker_lead", fieldworkerLead)
        intent.putExtra("com.briratro.server.model.workorder.signature.required", isSignatureRequired)
        intent.putExtra("com.briratro.server.model.workorder.alternative_location", alternativeLocation)
        intent.putExtra("com.briratro.util.barcode.navigate.material", navigateToMaterial)

        intent.putExtra("com.briratro.server.model.account.dbid", accountDbId)
        intent.putExtra("com.briratro.server.model.account.id", accountId)
        intent.putExtra("com.briratro.server.model.account.name", accountName)
        intent.putExtra(Account::class.java.name, account as Parcelable?)

        intent.putExtra("com.briratro.server.model.workorderstatus.name", workorderStatusName)

        // Contact and warranty are optional and are added only when present.
        if (contact != null) {
            val contactDbId = contact.dbId
            val contactName = contact.findJBBField("Name").valueAsString
            intent.putExtra("com.briratro.contact.dbid", contactDbId)
            intent.putExtra("com.briratro.contact.name", contactName)
            intent.putExtra(Contact::class.java.name, contact as Parcelable?)
        }

        val warranty = workorder.findJBBField("Warranty")
        if (warranty != null) {
            intent.putExtra("com.briratro.server.model.warranty.id", warranty.valueAsString)
        }

        // The activity is dereferenced only here, after the intent has been built from it.
        activity!!.startActivity(intent)
    }

    /**
     * Sort workorder.
     *
     * @param sortBy the SORT BY sort attribute.
     */
    open fun sortWorkOrders(sortBy: String?) {
        // The label is turned into a constant name. For example, "Date (ASC.)" has its spaces
        // replaced and is upper-cased to DATE_(ASC.), giving SORT_BY_DATE_(ASC.), which equals
        // SORT_BY_DATE_ASC. "Account" gives SORT_BY_ACCOUNT.
        val currentSortBy: String
        if (sortBy == null) {
            currentSortBy = defaultSort
        } else {
            val selectedText = sortBy.replace(" ".toRegex(), "_").toUpperCase()
            currentSortBy = "com.briratro.client.ui.workorders.SORT_BY_$selectedText"
        }

        // Refetches only on a change, so choosing the current sort again does nothing. A label
        // matching no constant still counts as a change, and then status grouping and the subclass
        // orderBy apply.
        if (currentSortBy != currentSortedBy) {
            currentSortedBy = currentSortBy
            checkPermissionsAndRetrieveWorkorders()
        }
    }

    /**
     * Get the start date and end date in Unix time.
     *
     * @return array with dates [ beginDate , endDate ]
     */
    protected val fromAndToDateText: List<String>
        get() {
            // A stored date range wins. Otherwise the from date and the to date fall back to the
            // date settings, each independently.
            val fromAndToDate = SharedPrefs.getDateRangeBeforeAndAfterDateMilli(
                view.context)

            val fromDateLong: Long?
            val toDateLong: Long?

            if (fromAndToDate.size != 0) {
                // A non-empty stored range is read at indexes 0 and 1, so it must hold both.
                fromDateLong = fromAndToDate[0]
                toDateLong = fromAndToDate[1]
            } else {
                fromDateLong = null
                toDateLong = null
            }
            val fromDateSetting = DateUtil.getFromDateInMillis(view.activity)
            val toDateSetting = DateUtil.getToDateInMillis(view.activity)

            // Either end may still be null here and then takes the matching setting, turned into a
            // decimal string.
            var fromDate: String? = fromDateLong?.toString()
            if (fromDate == null) {
                fromDate = fromDateSetting.toString()
            }
            val toDate = toDateLong?.toString() ?: toDateSetting.toString()

            // Returned as [from, to] millisecond strings.
            val fromAndToDateText = ArrayList<String>()
            fromAndToDateText.add(fromDate)
            fromAndToDateText.add(toDate)

            return fromAndToDateText
        }


    /**
     * The default passes no values to the retrieve task; subclasses override it to supply them.
     */
    protected open val parameters: List<String>
        get() = ArrayList()

    /**
     * The date sorts refer to Time_Block_Start_Date, which query computes per work order as the
     * earliest start among its time blocks whose activity is not tracked as travel. It is null
     * when there is none.
     */
    protected abstract val orderBy: String

    /**
     * Get the query for work orders.
     *
     * @return string query for finding the correct work orders.
     */
    protected val query: String
        get() =    "SELECT w.Id, w.Name, w.Fieldworker_Lead, w.Location__Latitude, w.Warranty," +
                    " w.Location__Longitude, w.Alternative_Location, w.Street2, w.City2, w.State2, w.State3, w.Postal_Code2, w.Country2," +
                    " w.Account, w.Contact, w.Work_Order_Status, w.Work_Order_Reason, w.Start_Date, w.Finished_Date, w.Signature_Required," +
                    " w.Street_View_Image, (SELECT MIN(t.Start_Date) FROM Fieldworker_Time_Block t, Time_Block_Activity a" +
                    " WHERE t.Work_Order = w.Id AND t.Time_Block_Activity = a.Id AND a.Track_As_Travel = 0 GROUP BY t.Work_Order) AS Time_Block_Start_Date" +
                    " FROM Workorder w "

    /**
     * retrieveWorkorders appends its AND conditions to this text, so it is the base filter for
     * every fetch.
     */
    protected abstract val where: String
}
