/*
 * Checks that a field note typed on WO-00002's Notes tab is stored in the local Workorder row once
 * its editor loses focus, and that it then reaches the server. The test logs in, opens the page,
 * waits for the fetch, and switches to the tab. It edits the first note row, then polls the local
 * database and then the server through WorkOrderPages.serverField.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.workorder.notes.NotesFragment;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Notes tab of the work-order page; a note is saved when its editor loses focus and pushed. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderNotesTest {

    @Before
    public void startServer() throws Exception {
        // Every test starts from the default seed.
        Host.startServer(Host.SEED);
    }

    @Test
    public void fieldNoteEditedIsSavedAndPushed() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00002");
        WorkOrderPages.waitFetched(main, "WO-00002", page);

        // The tab click only queues the fragment change; idle lets it run before the notes list is
        // polled.
        page.getBinding().notesTab.tab.performClick();
        Host.idle();
        // Two adapter items and two bound child views must both be present, otherwise
        // getChildAt(0) below could be null.
        assertTrue(Host.waitUntil(() -> notes(main) != null && Steps.recyclerItems(notes(main).getRecyclerView()) == 2
                && notes(main).getRecyclerView().getChildCount() == 2, 10000));
        RecyclerView list = notes(main).getRecyclerView();
        // The first row is taken as the field note; the later checks read Field_Notes.
        EditText fieldNote = list.getChildAt(0).findViewById(R.id.edit_notes);
        fieldNote.requestFocus();
        fieldNote.setText("Gate code 4711");
        // Losing focus is what saves the note; the text alone is not enough.
        fieldNote.clearFocus();

        assertTrue("saved", Host.waitUntil(() -> StartWorkOrderTest.count(main,
                "SELECT COUNT(*) FROM Workorder WHERE Name = 'WO-00002' AND Field_Notes = 'Gate code 4711'") == 1, 10000));
        assertTrue("pushed", Host.waitUntil(() -> "Gate code 4711".equals(serverNotes()), 30000));
    }

    private static String serverNotes() {
        try {
            return WorkOrderPages.serverField("jbbfc__Workorder__c", "a0W000000000002EAA", "jbbfc__Field_Notes__c");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only a visible NotesFragment among the activity's top-level fragments counts; null until the
     * tab is shown, so the lambdas above keep polling.
     */
    private static NotesFragment notes(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof NotesFragment && f.isVisible()) return (NotesFragment) f;
        }
        return null;
    }
}
