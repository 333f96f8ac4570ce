/*
 * Shows a bottom sheet with one or two lists of string options, or options with icons, and reports
 * the chosen option to a registered listener. onCreateView inflates the layout and wires the click
 * handlers, and the presenter's init runs on every resume. Callers fill the lists through the
 * setAdapter overloads, which need the binding to exist. Item taps record a position per list and
 * either save at once or wait for the positive button, depending on the SAVE_BUTTON flag in the
 * arguments. Saving reads the option arrays back from the argument bundle, so the lists shown and
 * the arrays stored there must match by index.
 */
package com.briratro.client.widget.bottomSheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priberia.briratro.R
import com.priberia.briratro.databinding.BottomSheetViewBinding

class BottomSheetOptionDialog : BottomSheetDialogFragment(), View.OnClickListener, AdapterView.OnItemClickListener {
    companion object {
        /**
         * These are argument and result keys: the option arrays are read from the arguments under
         * the first two keys, and FIRST_OPTION and SECOND_OPTION are written back into that same
         * bundle.
         */
        const val BOTTOM_SHEET_DATA:String = "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET_DATA"
        const val SECONDARY_BOTTOM_SHEET_DATA:String = "com.briratro.client.widget.bottomSheet.SECONDARY_BOTTOM_SHEET_DATA"
        const val SAVE_BUTTON:String = "com.briratro.client.widget.bottomSheet.SAVE_BUTTON"
        const val BOTTOM_SHEET:String = "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET"
        const val FIRST_OPTION:String = "com.briratro.client.widget.bottomSheet.FIRST_OPTION"
        const val SECOND_OPTION:String = "com.briratro.client.widget.bottomSheet.SECOND_OPTION"
        const val RESULTCODE:String = "com.briratro.client.widget.bottomSheet.RESULTCODE"
        const val TITLE:String = "com.briratro.client.widget.bottomSheet.TITLE"
        const val SUBTITLE:String = "com.briratro.client.widget.bottomSheet.SUBTITLE"
        const val ICON:String = "com.briratro.client.widget.bottomSheet.ICON"
    }

    private lateinit var binding: BottomSheetViewBinding

    /**
     * Positions start at 0, so saving before any tap picks the first entry of each list.
     */
    private var selectedItemPosition: Int = 0
    private var secondarySelectedItemPosition: Int = 0
    private var listener: BottomSheetOptionDialogListener? = null
    private lateinit var presenter: BottomSheetOptionDialogPresenter
    /**
     * This is reset in onCreateView and set only by the two-list setAdapter, and onSave adds the
     * secondary choice only when it is true.
     */
    private var multiOption:Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (binding.root.parent as View).setBackgroundColor(this!!.getResources().getColor(android.R.color.transparent))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_view, container, false)

        presenter = BottomSheetOptionDialogPresenter(this)

        binding.positiveButton.setOnClickListener(this)
        binding.negativeButton.setOnClickListener(this)
        binding.optionList.setOnItemClickListener(this)
        binding.secondaryOptionList.setOnItemClickListener(this)

        // Recreating the view clears any earlier two-list setup until setAdapter is called again
        // with two arrays.
        multiOption = false
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // init runs on each resume, not once, so its work repeats whenever the sheet returns to
        // the foreground.
        presenter.init()
    }

    override fun onClick(v: View) {
        // Any view other than the positive button closes the sheet without reporting anything.
        if (v.id == R.id.positive_button) {
            // Only the main list's position is passed; onSave reads the secondary position from
            // its field.
            onSave(selectedItemPosition)
        } else {
            dismiss()
        }
    }
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    fun setAdapter(options: Array<String>) {
        val context = getContext()
        if(context != null) {
            val spinnerArrayAdapter = ArrayAdapter<String>(context, R.layout.bottom_sheet_list_group_item, options)
            binding.optionList.adapter = spinnerArrayAdapter
            var count = spinnerArrayAdapter.count
            setListViewHeight(count, binding.optionList)
        }
    }

    fun setAdapter(options: Array<String>, secondaryOptions: Array<String>) {
        val context = getContext()
        if(context != null) {
            multiOption = true
            val adapter = ArrayAdapter<String>(context, R.layout.bottom_sheet_list_group_item, options)
            val secondaryAdapter = ArrayAdapter<String>(context, R.layout.bottom_sheet_list_group_item, secondaryOptions)
            binding.optionList.adapter = adapter
            binding.secondaryOptionList.adapter = secondaryAdapter
            var count = adapter.count
            // Both calls set the same shared more-items hint, so the second list decides its final
            // state. With 8 main items and 3 secondary items, the hint ends hidden.
            setListViewHeight(count, binding.optionList)
            count = secondaryAdapter.count
            setListViewHeight(count, binding.secondaryOptionList)
        }
    }

    // Long lists get a capped height and a hint that more items can be scrolled to
    fun setListViewHeight(itemCount: Int, view: View) {
        // Six or more items trigger the cap; exactly five keep their natural height.
        if (itemCount > 5) {
            val layoutParams = view.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.max_bottom_sheet_listview_height)
            view.requestLayout()
            binding.moreItemMessage.visibility = View.VISIBLE
        } else {
            binding.moreItemMessage.visibility = View.GONE
        }
    }

    fun setAdapter(options: Array<String>?, icons: IntArray?) {
        // Unlike the other overloads, this one neither checks for a context nor changes the list
        // height or the hint.
        binding.optionList.adapter = BottomSheetOptionAdpater(getActivity() as Context?, options, icons)
    }

    fun onSave(position: Int) {
        val bundle = getArguments()
        if(bundle != null && listener != null) {
            val options = bundle.getStringArray(BOTTOM_SHEET_DATA)
            val secondaryOptions = bundle.getStringArray(SECONDARY_BOTTOM_SHEET_DATA)

            // With no stored options, nothing reaches the listener, but the sheet is still
            // dismissed below.
            if ((options == null) || (options.size == 0)) {

            } else {
                // position must lie within the stored array, because the shown list and the
                // BOTTOM_SHEET_DATA array share indexes.
                val option = options[position]

                if(multiOption && secondaryOptions != null) {
                    val secondaryOption = secondaryOptions[secondarySelectedItemPosition]
                    // The choices are written into the arguments bundle itself, which is then
                    // handed to the listener as data.
                    bundle.putString(FIRST_OPTION, option)
                    bundle.putString(SECOND_OPTION, secondaryOption)

                }
                // getInt gives 0 when no RESULTCODE was stored.
                var requestCode = bundle.getInt(RESULTCODE)

                listener?.onOptionSelect(option, position, bundle, requestCode)
            }

            // Dismissal happens only when both the arguments and a listener exist; otherwise the
            // sheet stays open.
            dismiss()
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val id = parent.getId()
        var bundle = getArguments()
        if(bundle == null) {
            return
        }

        // Unless SAVE_BUTTON is true, every tap saves at once.
        var saveButton = bundle.getBoolean(SAVE_BUTTON, false)

        when(id) {
            R.id.option_list -> selectedItemPosition = position
            R.id.secondary_option_list -> secondarySelectedItemPosition = position
        }

        // A tap in the secondary list also saves with the main list's current position, which is 0
        // if that list was never tapped.
        if(!saveButton) {
            onSave(selectedItemPosition)
        }
    }

    fun setListener(l: BottomSheetOptionDialogListener) {
        listener = l
    }

    fun getBinding():BottomSheetViewBinding {
        return binding
    }

    /**
     * option is the main choice, and data is the arguments bundle, which holds FIRST_OPTION and
     * SECOND_OPTION in two-list mode.
     */
    interface BottomSheetOptionDialogListener {
        fun onOptionSelect(option: String, position: Int, data: Bundle, requestCode: Int)
    }


}
