/*
 * Builds date-time picker dialogs and turns the values picked in them into a Calendar, which it
 * hands to a save listener. The createDialog overloads chain from the most specific to the
 * simplest. Each adds Bundle arguments: the title and starting millis, then group and child
 * positions with an optional target fragment, then a date-only flag taken from an item property.
 * setDateTime reads these same arguments back, so it depends on the dialog having been built by
 * these factories.
 */
package com.briratro.client.widget

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import com.briratro.client.ui.BriraTroActionBarActivity
import com.briratro.client.widget.adapter.AdditionalInfoAdapter
import com.briratro.util.DateUtil
import java.util.Calendar
import kotlin.jvm.JvmStatic

class DateTimePickerDialogPresenter(private val view: DateTimePickerDialog) {

    fun setDateTime(datePicker: DatePicker, timePicker: TimePicker, onSaveListener: DateTimePickerDialogListener?) {
        var saveListener = onSaveListener
        if (saveListener == null) {
            val target = view.targetFragment ?: view.activity
            // With no listener given, the target fragment, or else the hosting activity, must
            // implement HasPresenter, and its presenter must be a DateTimePickerDialogListener, or
            // these casts throw.
            saveListener = (target as BriraTroActionBarActivity.HasPresenter).presenter as DateTimePickerDialogPresenter.DateTimePickerDialogListener
        }

        //Date
        val year = datePicker.year
        // DatePicker months start at zero, as Calendar.set expects, so the value passes through
        // unchanged.
        val month = datePicker.month
        val dateOfMonth = datePicker.dayOfMonth

        //Time
        var hourOfDay = 0
        var minute = 0
        // Bundle.getBoolean gives false for a missing key, so the time is read unless the flag is
        // true or arguments is null. Dialogs from the two simpler factories therefore still read
        // the time.
        if(view.arguments?.getBoolean("com.briratro.client.ui.widget.datetimepicker.dialog.dateonly") == false){
            // hour and minute exist from API 23 (M); older devices use currentHour and
            // currentMinute instead.
            hourOfDay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) timePicker.hour else timePicker.currentHour
            minute = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) timePicker.minute else timePicker.currentMinute
        }

        //Save
        val calendar = Calendar.getInstance()
        // Seconds are set to 0, but milliseconds keep the value from Calendar.getInstance, because
        // this set call does not clear them.
        calendar.set(year, month, dateOfMonth, hourOfDay, minute, 0)
        // Positions missing from the arguments, as with the first factory, read as 0 through
        // Bundle.getInt.
        saveListener.onSave(calendar, view.arguments!!.getInt("com.briratro.client.ui.group.position"), view.arguments!!.getInt("com.briratro.client.ui.child.position"), view)
    }

    interface DateTimePickerDialogListener{
        fun onSave(calendar: Calendar, groupPosition: Int, childPosition: Int, dialog: DateTimePickerDialog)
    }

    companion object {
        @JvmOverloads
        @JvmStatic
        fun createDialog(title: String?, date: Long?, onSaveListener: DateTimePickerDialogListener? = null): DateTimePickerDialog {
            val dialog = DateTimePickerDialog(onSaveListener)
            val args = Bundle()
            args.putString("com.briratro.client.ui.widget.datetimepicker.dialog.title", title)
            // A null date falls back to the current local time from DateUtil.
            args.putLong("com.briratro.client.ui.widget.datetimepicker.dialog.date", date ?: DateUtil.getDateTimeNowLocal())
            dialog.arguments = args
            // Turning off cancelable stops the back button and outside touches from dismissing the
            // dialog.
            dialog.isCancelable = false
            return dialog
        }

        @JvmOverloads
        @JvmStatic
        fun createDialog(title: String, date: Long?, groupPosition: Int, childPosition: Int, targetFragment: Fragment?, onSaveListener: DateTimePickerDialogListener? = null): DateTimePickerDialog {
            val dialog = createDialog(title, date, onSaveListener)
            dialog.arguments?.putInt("com.briratro.client.ui.group.position", groupPosition)
            dialog.arguments?.putInt("com.briratro.client.ui.child.position", childPosition)

            if (targetFragment != null) {
                // The target fragment is what setDateTime falls back to when no listener is given,
                // and RESULT_OK is passed as its request code.
                dialog.setTargetFragment(targetFragment, Activity.RESULT_OK)
            }
            return dialog
        }

        @JvmStatic
        fun createDialog(itemInstanceProperty: AdditionalInfoAdapter.ItemInstanceProperty, groupPosition: Int, childPosition: Int, targetFragment: Fragment?, onSaveListener: DateTimePickerDialogListener?): DateTimePickerDialog {
            // Only a dataType equal to Date, ignoring case, makes the dialog date-only; any other
            // type keeps time input.
            val dateOnly = itemInstanceProperty.dataType.equals("Date", ignoreCase = true)
            // A null value leaves date null, so the simplest factory uses the current time.
            val date = itemInstanceProperty.value?.let { DateUtil.getSFDateTimeInMillis(itemInstanceProperty.value) }

            val dialog = createDialog(itemInstanceProperty.name, date, groupPosition, childPosition, targetFragment, onSaveListener)
            // Set after the chain, because only this overload knows the data type.
            dialog.arguments!!.putBoolean("com.briratro.client.ui.widget.datetimepicker.dialog.dateonly", dateOnly)

            return dialog
        }
    }

}
