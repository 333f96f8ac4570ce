/*
 * Robolectric tests of a scheduled work order's pre-job form, run against a server seeded by
 * startServer. The seed is the shared mobile-card org plus a card, a card item, a required Boolean
 * detail template, a form on the work order and that form's detail instance. It can also add a
 * required text item, and it always marks every Pre_Job_Auto_Start profile line item required.
 * openForm opens WO-00002's page, captures the form activity the page starts for result and builds
 * it from that intent. The first two tests press Next on the form and check the toast, the form's
 * result and the pushed values. The third seeds the form as done and checks that picking an
 * activity starts the work order.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.workorder.workorderform.WorkOrderFormActivity;
import com.briratro.client.ui.workorder.workorderform.WorkOrderFormFragment;
import com.briratro.stub.Host;
import com.google.gson.JsonObject;
import com.priberia.briratro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The pre-job form of a scheduled work order opens with its page; done forms start the work order. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderFormTest {

    /**
     * Id of the seeded Work_Order_Form record; startedForm expects it as the "FormId" extra, and
     * the push check reads its Is_Done field.
     */
    private static final String FORM = "a08000000000002AAA";
    /**
     * Id of the switch's Detail_Instance record; its Value is seeded from formDone and is checked
     * locally in turnOnRequiredSwitch and on the server after Next.
     */
    private static final String DETAIL = "a0O000000000001EAA";

    @Test
    public void preJobFormOpensNextRefusesAnUnsetRequiredItemThenCompletesAndPushes() throws Exception {
        // formDone false seeds the form as not done and the switch value as 'false', so opening
        // the page starts the form.
        startServer(false);
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        WorkOrderFormFragment fragment = openForm(main);
        FragmentActivity form = fragment.requireActivity();
        // The adapter is null until the form's items load, so both the null check and a group
        // count above zero are needed before clicking anything.
        assertTrue("items listed", Host.waitUntil(() -> fragment.getListView().getExpandableListAdapter() != null
                && fragment.getListView().getExpandableListAdapter().getGroupCount() > 0, 20000));

        // With the required switch still 'false', Next must be refused with a toast while the form
        // activity stays open.
        form.findViewById(R.id.next_button).performClick();
        assertTrue(Host.waitUntil(() -> "Please add the required fields.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(!form.isFinishing());

        turnOnRequiredSwitch(main, fragment);
        form.findViewById(R.id.next_button).performClick();
        // Once the switch is stored as 'true', Next must finish the form with RESULT_OK and a
        // "Form Type" extra of PRE_JOB.
        assertTrue("form finished", Host.waitUntil(form::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("PRE_JOB", shadowOf(form).getResultIntent().getStringExtra("Form Type"));
        // Polls the server for up to 30 s; both the form's Is_Done and the detail's Value must
        // read "true", because serverField returns JSON booleans as their string form.
        assertTrue("pushed", Host.waitUntil(() -> "true".equals(server("jbbfc__Work_Order_Form__c", FORM, "jbbfc__Is_Done__c"))
                && "true".equals(server("jbbfc__Detail_Instance__c", DETAIL, "jbbfc__Value__c")), 30000));
    }

    @Test
    public void preJobFormRefusesARequiredTextItemNeverFilled() throws Exception {
        // requiredText true adds a "Permit number" item whose instance has no Value, so group 0
        // holds two children.
        startServer(false, true);
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        WorkOrderFormFragment fragment = openForm(main);
        FragmentActivity form = fragment.requireActivity();
        // Exactly two children in group 0 means both the switch and the text item are listed.
        assertTrue("items listed", Host.waitUntil(() -> fragment.getListView().getExpandableListAdapter() != null
                && fragment.getListView().getExpandableListAdapter().getChildrenCount(0) == 2, 20000));

        // The switch alone is not enough here: the never-filled text item must still block Next.
        turnOnRequiredSwitch(main, fragment);
        form.findViewById(R.id.next_button).performClick();
        assertTrue(Host.waitUntil(() -> ShadowToast.showedToast("Please add the required fields"), 10000));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void doneFormsWithAutoStartRequiredStartTheScheduledWorkOrder() throws Exception {
        // formDone true seeds the form and its switch as done, and Pre_Job_Auto_Start is required,
        // so no form is opened here.
        startServer(true);
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00002");
        Steps.pickActivity(main, "Labour");
        // Picking the "Labour" activity must move WO-00002's local status to In-Progress within 20
        // s.
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(StartWorkOrderTest.status(main, "WO-00002")), 20000));
        // The page then shows the chosen activity's name.
        assertTrue(Host.waitUntil(() -> "Labour".contentEquals(page.getBinding().workorderActivityDisplay.getText()), 10000));
    }

    /** Opens WO-00002's page and the pre-job form it starts; returns the form's fragment. */
    private static WorkOrderFormFragment openForm(Activity main) {
        // Opening the page makes it start the form activity for result; the shadow records that
        // intent instead of running it.
        WorkOrderPages.open(main, "WO-00002");
        // setup() runs the activity through create, start and resume, so its fragment is attached
        // in fragment_placeholder before the lookup below.
        FragmentActivity form = Robolectric.buildActivity(WorkOrderFormActivity.class, startedForm(main).intent).setup().get();
        return (WorkOrderFormFragment) form.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    /** Turns the form's required switch on and waits until its value is stored. */
    private static void turnOnRequiredSwitch(Activity main, WorkOrderFormFragment fragment) {
        // Simulates a tap on group 0, child 0, which is the switch item (display sequence 1.0); no
        // view or id is passed.
        fragment.onChildClick(fragment.getListView(), null, 0, 0, 0);
        // Waits for the local Detail_Instance row to hold 'true', so the following Next sees the
        // stored value.
        assertTrue(Host.waitUntil(() -> StartWorkOrderTest.count(main,
                "SELECT COUNT(*) FROM Detail_Instance WHERE Id = '" + DETAIL + "' AND Value = 'true'") == 1, 10000));
    }

    /**
     * Drains main's started-for-result queue until an intent for WorkOrderFormActivity appears;
     * each drained intent for another screen is dropped. The one-element array carries the match
     * out of the lambda, which cannot assign a local.
     */
    private static ShadowActivity.IntentForResult startedForm(Activity main) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        assertTrue("form opened", Host.waitUntil(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && WorkOrderFormActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 30000));
        // The form intent must name the seeded form record.
        assertEquals(FORM, found[0].intent.getStringExtra("FormId"));
        return found[0];
    }

    /** The seed, plus a mobile card for the safety form template (pre-job, one required switch) and that form on WO-00002. */
    private static void startServer(boolean formDone) throws Exception {
        // Same seed with no required text item.
        startServer(formDone, false);
    }

    /** As above; with requiredText, also a required text item on the card whose value was never set. */
    private static void startServer(boolean formDone, boolean requiredText) throws Exception {
        // The seed is parsed afresh on each call, so the records added here do not carry over to
        // another test.
        JsonObject seed = WorkOrderPages.mobileCardOrg();
        JsonObject records = seed.getAsJsonObject("records");
        // The card ties the form template to the pre-job presentation order; the card item below
        // places the Boolean detail template on that card at sequence 1.
        WorkOrderPages.add(records, "jbbfc__SE_Mobile_Card__c", "{Id:'a09000000000001EAA',Name:'Site safety card',"
                + "jbbfc__Work_Order_Form_Template__c:'a06000000000001AAA',jbbfc__Presentation_Order__c:'Pre Job'}");
        WorkOrderPages.add(records, "jbbfc__SE_Mobile_Card_Item__c", "{Id:'a0V000000000001EAA',jbbfc__Mobile_Card__c:'a09000000000001EAA',"
                + "jbbfc__Detail_Template__c:'a0N000000000009EAA',jbbfc__Display_Sequence__c:1.0}");
        WorkOrderPages.add(records, "jbbfc__Detail_Template__c", "{Id:'a0N000000000009EAA',Name:'Harness checked',jbbfc__Data_Type__c:'Boolean',"
                + "jbbfc__Display_Sequence__c:1.0,jbbfc__Required__c:true,jbbfc__Read_Only__c:false}");
        // formDone is concatenated without quotes here, giving a JSON boolean for Is_Done.
        WorkOrderPages.add(records, "jbbfc__Work_Order_Form__c", "{Id:'" + FORM + "',Name:'Site safety form',jbbfc__Work_Order__c:'a0W000000000002EAA',"
                + "jbbfc__Work_Order_Form_Template__c:'a06000000000001AAA',jbbfc__Is_Done__c:" + formDone + "}");
        // Here formDone is quoted, so Value is the string 'true' or 'false', which matches the
        // 'true' the local and server checks expect.
        WorkOrderPages.add(records, "jbbfc__Detail_Instance__c", "{Id:'" + DETAIL + "',Name:'Harness checked',jbbfc__Detail_Template__c:'a0N000000000009EAA',"
                + "jbbfc__Work_Order_Form__c:'" + FORM + "',jbbfc__Value__c:'" + formDone + "'}");
        if (requiredText) {
            WorkOrderPages.add(records, "jbbfc__SE_Mobile_Card_Item__c", "{Id:'a0V000000000002EAA',jbbfc__Mobile_Card__c:'a09000000000001EAA',"
                    + "jbbfc__Detail_Template__c:'a0N000000000010EAA',jbbfc__Display_Sequence__c:2.0}");
            WorkOrderPages.add(records, "jbbfc__Detail_Template__c", "{Id:'a0N000000000010EAA',Name:'Permit number',jbbfc__Data_Type__c:'Text',"
                    + "jbbfc__Display_Sequence__c:2.0,jbbfc__Required__c:true,jbbfc__Read_Only__c:false,jbbfc__Text_Length__c:80}");
            // No Value field, so this required text item stays unset.
            WorkOrderPages.add(records, "jbbfc__Detail_Instance__c", "{Id:'a0O000000000002EAA',Name:'Permit number',jbbfc__Detail_Template__c:'a0N000000000010EAA',"
                    + "jbbfc__Work_Order_Form__c:'" + FORM + "'}");
        }
        // Expects the seed to hold a jbbfc__Profile_Line_Item__c array whose entries all have
        // jbbfc__Field_Name__c; getAsString throws on an entry without it.
        for (com.google.gson.JsonElement item : records.getAsJsonArray("jbbfc__Profile_Line_Item__c")) {
            if ("Pre_Job_Auto_Start".equals(item.getAsJsonObject().get("jbbfc__Field_Name__c").getAsString())) {
                item.getAsJsonObject().addProperty("jbbfc__Required__c", true);
            }
        }
        // Writes the modified seed to its own file and starts the server from it.
        WorkOrderPages.startServer(seed);
    }

    /**
     * Returns null when the server holds no such record or the field is null, so callers can poll
     * it inside waitUntil.
     */
    private static String server(String table, String id, String field) {
        try {
            return WorkOrderPages.serverField(table, id, field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
