package com.briratro.client.ui.workorder.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.FileOutputStream;
import java.io.OutputStream;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.workorder.expense.edit.ModifyExpenseActivity;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Issue 13, J16/J17: a work order's expenses listed, deleted, added with a receipt. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {

    private static final String WO4 = "a0W000000000004EAA";

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
        // the device's storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void fetchedExpenseIsListedAndDeletedLocally() {
        Activity screen = openExpenses();
        assertTrue("fetched expense listed", Host.waitUntil(() -> shows(screen, "Fuel for the van"), 20000));

        menu(screen, R.id.edit_expense_menu);
        assertTrue("remove shown", Host.waitUntil(() -> find(screen.getWindow().getDecorView(), R.id.remove_expense) != null, 10000));
        find(screen.getWindow().getDecorView(), R.id.remove_expense).performClick();

        assertTrue("row gone", Host.waitUntil(() -> !shows(screen, "Fuel for the van"), 10000));
        assertEquals("1", value(screen, "SELECT IsLocalDeleted FROM Expense WHERE Id = 'a2X000000000001EAA'"));
    }

    @Test
    public void newExpenseWithTypeAmountAndReceiptIsStored() throws Exception {
        Activity screen = openExpenses();
        menu(screen, R.id.add_expense_menu);
        Activity edit = Host.follow(screen, 5000);
        assertTrue(edit instanceof ModifyExpenseActivity);
        String dbId = ((ModifyExpenseActivity) edit).getPresenter().getExpense().getDbId();
        // a new expense is not yet on the server, so it counts as modified
        assertEquals("1", value(edit, "SELECT IsModified FROM Expense WHERE _id = " + dbId));
        ExpandableListView list = ((ModifyExpenseActivity) edit).getListView();
        assertTrue(Host.waitUntil(() -> list.getExpandableListAdapter() != null, 10000));

        // type: the selection screen returns the chosen type
        child(list, 1);
        Activity types = Host.follow(edit, 5000);
        assertTrue("types listed", Host.waitUntil(() -> shows(types, "Meals"), 20000));
        View row = find(types.getWindow().getDecorView(), "Meals");
        while (find(row, R.id.add_object_selection) == null) {
            row = (View) row.getParent();
        }
        find(row, R.id.add_object_selection).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertTrue(Host.waitUntil(() -> "a2Y000000000002EAA".equals(value(edit, "SELECT ExpenseType FROM Expense WHERE _id = " + dbId)), 5000));

        // amount: the currency filter keeps two decimals
        child(list, 3);
        Dialog dialog = ((DialogFragment) ((ModifyExpenseActivity) edit).getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.ui.workorder.item.instance.dialog")).getDialog();
        EditText input = dialog.findViewById(R.id.input);
        for (char c : "12.345".toCharArray()) {
            input.append(String.valueOf(c));
        }
        assertEquals("12.34", input.getText().toString());
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> "12.34".equals(value(edit, "SELECT Amount FROM Expense WHERE _id = " + dbId)), 5000));

        // receipt: the camera writes the photo where the app asked
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the receipts group is below the fields: lay the list out on a tall screen to build it
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        ((Toolbar) find(list, R.id.attachment_toolbar)).getMenu().performIdentifierAction(R.id.upload_attachments_item, 0);
        Host.EXTERNAL.clear();
        assertTrue("camera asked", Host.waitUntil(() -> Host.follow(edit, 10) == edit && !Host.EXTERNAL.isEmpty(), 30000));
        Intent camera = Host.EXTERNAL.get(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // (the app's own receipt file the output URI names; the seed's org keeps files as content documents)
        try (OutputStream out = new FileOutputStream(value(edit, "SELECT VersionData FROM ContentDocument WHERE ParentType = 'Expense' ORDER BY _id DESC"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        shadowOf(edit).clickMenuItem(R.id.save);
        assertTrue(edit.isFinishing());
        // the receipt is kept with the expense; without purpose, payment method and date the expense
        // is not complete, so the push leaves it local and marked modified
        assertEquals("1", value(edit, "SELECT COUNT(*) FROM ContentDocumentLink WHERE LinkedEntityId = '" + dbId + "'"));
        Host.waitUntil(() -> false, 3000);
        assertEquals("1", value(edit, "SELECT IsModified FROM Expense WHERE _id = " + dbId + " AND Id IS NULL"));
    }

    private static void child(ExpandableListView list, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        Host.idle();
    }

    private Activity openExpenses() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder") > 0, 20000));
        Intent intent = new Intent(main, ExpenseActivity.class)
                .putExtra("com.briratro.server.model.workorder.id", WO4)
                .putExtra("com.briratro.client.ui.workorder.canedit", true);
        return Robolectric.buildActivity(ExpenseActivity.class, intent).setup().get();
    }

    private static void menu(Activity screen, int itemId) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        Host.idle();
    }

    private static String value(Context context, String sql) {
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(context).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static boolean shows(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, Object key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key instanceof Integer ? view.getId() == (Integer) key
                : view instanceof TextView && ((TextView) view).getText().toString().contains((String) key)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
