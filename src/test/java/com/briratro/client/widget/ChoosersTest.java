/*
 * Shows the bottom-sheet option chooser and the date/time picker on a bare AppCompatActivity and
 * drives them through their views. Callbacks write into the chosen list or one-element arrays that
 * the tests then inspect. A single-list chooser reports as soon as a row is tapped, while the
 * two-list chooser with a save button reports both choices only when the positive button is
 * pressed.
 */
package com.briratro.client.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The bottom-sheet option chooser and the date/time picker. */
@RunWith(RobolectricTestRunner.class)
public class ChoosersTest {

    /**
     * Collects "option/position/requestCode" strings from the single-list callback; JUnit makes a
     * new test instance per method, so it starts empty.
     */
    private final List<String> chosen = new ArrayList<>();

    private AppCompatActivity host() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    private ListView options(BottomSheetOptionDialog dialog, int id) {
        // The fragment's dialog exists only after show and an idle pass.
        return dialog.getDialog().findViewById(id);
    }

    private static void click(ListView list, int position) {
        // Passes a freshly bound row view and uses the position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aTappedOptionIsChosenAtOnce() {
        AppCompatActivity activity = host();
        BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog(new String[]{"Start date", "Priority", "Status"},
                "Sort by", null, false, 7, (option, position, data, requestCode) -> chosen.add(option + "/" + position + "/" + requestCode));
        dialog.show(activity.getSupportFragmentManager(), "sort");
        Host.idle();
        ListView list = options(dialog, R.id.option_list);
        assertEquals(3, list.getAdapter().getCount());
        // Tapping the second row gives "Priority/1/7": the option text, zero-based position 1 and
        // request code 7.
        click(list, 1);
        Host.idle();
        assertEquals(List.of("Priority/1/7"), chosen);
        // The chooser dismisses itself after reporting the tap.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void twoListsWithSaveButtonReturnBothChoicesOnSave() {
        AppCompatActivity activity = host();
        Bundle[] data = new Bundle[1];
        BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog(new String[]{"Materials", "Assets"},
                new String[]{"Name", "Quantity", "Division"}, "Filter", null, true, 3,
                (option, position, bundle, requestCode) -> data[0] = bundle);
        dialog.show(activity.getSupportFragmentManager(), "filter");
        Host.idle();
        click(options(dialog, R.id.option_list), 1);
        click(options(dialog, R.id.secondary_option_list), 2);
        // Still null after both taps: with the save button, taps only select.
        assertEquals(null, data[0]);
        dialog.getDialog().findViewById(R.id.positive_button).performClick();
        Host.idle();
        // Each bundle key holds the chosen text: row 1 of the first list is "Assets", row 2 of the
        // second is "Division".
        assertEquals("Assets", data[0].getString(BottomSheetOptionDialog.FIRST_OPTION));
        assertEquals("Division", data[0].getString(BottomSheetOptionDialog.SECOND_OPTION));
    }

    @Test
    public void dateTimePickerSavesThePickedDateAndTime() {
        AppCompatActivity activity = host();
        Calendar[] saved = new Calendar[1];
        // A whole-minute local time, so the saved value can be compared after dropping
        // milliseconds.
        long start = new GregorianCalendar(2026, Calendar.MARCH, 4, 9, 30).getTimeInMillis();
        DateTimePickerDialog dialog = DateTimePickerDialogPresenter.createDialog("Start", start,
                (calendar, group, child, d) -> saved[0] = calendar);
        dialog.show(activity.getSupportFragmentManager(), "date");
        Host.idle();
        Dialog shown = dialog.getDialog();
        assertTrue(shown.isShowing());
        ((AlertDialog) shown).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Truncates the saved time to whole seconds, e.g. start plus 123 ms becomes start, so any
        // stray milliseconds do not fail the comparison.
        assertEquals(start, saved[0].getTimeInMillis() / 1000 * 1000);
        // The time picker view is expected to stay visible after the save click.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.time_picker_dialog).getVisibility());
    }
}
