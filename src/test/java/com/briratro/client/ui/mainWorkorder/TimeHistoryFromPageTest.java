/*
 * Opens WO-00001 and taps the page's Time tab. It checks that the shown
 * TimeBlockHistoryMainFragment got this work order's id and the lead's name as arguments and that
 * it lists a Travel block. Rows of the history's RecyclerViews are not read from the screen.
 * Instead, texts creates and binds a view holder for every item and collects every TextView's text
 * beneath it.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.checkin.history.TimeBlockHistoryMainFragment;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Time tab of the work-order page opens the lead's time-block history of this work order. */
@RunWith(RobolectricTestRunner.class)
public class TimeHistoryFromPageTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void timeTabOpensTheLeadsHistoryForTheWorkOrder() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00001");
        WorkOrderPages.waitFetched(main, "WO-00001", page);

        page.getBinding().timeTab.tab.performClick();
        Host.idle();
        // The history fragment is added by a transaction that can land after the click.
        assertTrue(Host.waitUntil(() -> history(main) != null, 10000));
        Fragment history = history(main);
        // The argument keys are full strings the fragment is given, not constants from this code.
        assertEquals("a0W000000000001EAA", history.getArguments().getString("com.briratro.server.model.workorder.id"));
        assertEquals("Lee Leader", history.getArguments().getString("com.briratro.server.model.fieldworker.name"));
        // the lead's closed Travel block of this work order is listed
        assertTrue(Host.waitUntil(() -> texts(main.findViewById(R.id.history_viewpager)).contains("Travel"), 20000));
    }

    /**
     * Only a visible history fragment counts, so a hidden or replaced one is not found.
     */
    private static Fragment history(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof TimeBlockHistoryMainFragment && f.isVisible()) return f;
        }
        return null;
    }

    /** The texts of the cards the history lists hold, each bound as its list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A newline follows each text so words from separate views never run together.
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        // Tested before the ViewGroup case because a RecyclerView is also a ViewGroup, and its
        // children would be only the rows laid out.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // A fresh holder is created per item with the list as parent and bound only to
                // read its texts; it is never attached.
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                sb.append(texts(holder.itemView));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
