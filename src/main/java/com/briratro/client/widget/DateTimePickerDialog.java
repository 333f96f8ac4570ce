package com.briratro.client.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.priberia.briratro.databinding.DateTimeDialogBinding;

import java.util.Calendar;

/**
 * Dialog with a date picker and a time picker. Its arguments are set by
 * DateTimePickerDialogPresenter.createDialog: title, start date in milliseconds, and the dateonly
 * flag that hides the time picker. OK hands the picked date and time to the presenter; the
 * receiver of onSave dismisses the dialog.
 */
public class DateTimePickerDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

    public static final String TITLE = "com.briratro.client.ui.widget.datetimepicker.dialog.title";
    public static final String DATE = "com.briratro.client.ui.widget.datetimepicker.dialog.date";
    public static final String DATEONLY = "com.briratro.client.ui.widget.datetimepicker.dialog.dateonly";

    private DateTimePickerDialogPresenter.DateTimePickerDialogListener onSaveListener;

    private DateTimeDialogBinding binding;

    /**
     * Default constructor. Required by Android
     */
    public DateTimePickerDialog() {
    }

    public DateTimePickerDialog(DateTimePickerDialogPresenter.DateTimePickerDialogListener listener) {
        onSaveListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();

        binding = DateTimeDialogBinding.inflate(activity.getLayoutInflater());

        if (args.getBoolean(DATEONLY)) {
            binding.timePickerDialog.setVisibility(View.GONE);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(args.getLong(DATE, calendar.getTimeInMillis()));
        binding.datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.timePickerDialog.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            binding.timePickerDialog.setMinute(calendar.get(Calendar.MINUTE));
        } else {
            binding.timePickerDialog.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            binding.timePickerDialog.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(args.getString(TITLE));
        builder.setView(binding.getRoot());
        // The null listener is replaced in onShow, so OK does not dismiss the dialog by itself.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            d.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        new DateTimePickerDialogPresenter(this).setDateTime(binding.datePickerDialog, binding.timePickerDialog, onSaveListener);
    }
}
