package com.briratro.client.ui.workorder.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.briratro.client.ui.Steps;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 13, J16/J17: a work order's expenses listed, deleted, added and pushed. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {

    private static final String WO4 = "a0W000000000004EAA";

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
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
