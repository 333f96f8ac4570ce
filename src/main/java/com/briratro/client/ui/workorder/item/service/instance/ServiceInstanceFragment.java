/*
 * Work order tab listing the order's service instances in a bare ListView that
 * ServiceInstancePresenter fills. The list is reloaded on every onResume and on every broadcast
 * the shared receiver gets. That receiver is returned for both sync and work-order-updated events,
 * and only the latter also rebuilds the options menu. The add menu shows only when the arguments'
 * canedit flag is true, and it opens ServiceTemplateActivity with all of the fragment's arguments
 * as extras. A row tap opens the edit screen, and a tap on a row's remove icon deletes that
 * instance, because the presenter passes this fragment to the adapter as the remove listener.
 */
package com.briratro.client.ui.workorder.item.service.instance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.ui.workorder.MainWorkorderFragment;
import com.briratro.client.ui.workorder.item.service.ServiceTemplateActivity;
import com.priberia.briratro.R;

public class ServiceInstanceFragment extends MainWorkorderFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Also returned by getFragmentId, and the prefix of FRAGMENTTAB and ISSINGLE.
     */
    public final static String FRAGMENTKEY = "com.briratro.client.ui.workorder.service.instance";

    public final static String FRAGMENTTAB = FRAGMENTKEY + ".tab";
    /**
     * Extra key that editServiceInstance sets to true when the list has exactly one row.
     */
    public final static String ISSINGLE = FRAGMENTKEY + ".single";

    private ListView listView;

    private ServiceInstancePresenter presenter;

    /**
     * One receiver serves both getSyncReceiver and getWorkorderUpdatedReceiver, so either
     * broadcast reloads the list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload happens for every action, before the action is checked.
            presenter.retrieve(listView);

            // If we get a workorder updated broadcast then refresh the options menu
            if (intent.getAction().equals("com.briratro.client.ui.workorder.updated.broadcast")) {
                // Invalidating the menu makes onCreateOptionsMenu run again with the current
                // arguments.
                getActivity().invalidateOptionsMenu();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        // Created in onCreate, so it exists before onResume and the receiver use it.
        presenter = new ServiceInstancePresenter(this);

        mFirebaseAnalytics.logEvent("service_instance_page", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new list is made each time the view is created, and the presenter is given that list
        // on each call.
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(this);

        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made on the edit and template screens after
        // returning from them.
        presenter.retrieve(listView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Bundle workorderBundle = getArguments();

        // Arguments must be set; a missing or false canedit leaves the menu empty.
        if (workorderBundle.getBoolean("com.briratro.client.ui.workorder.canedit")) {
            inflater.inflate(R.menu.service_instance_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_items_menu) {
            FragmentActivity activity = getActivity();
            Bundle workorderBundle = getArguments();
            Intent intent = new Intent(activity, ServiceTemplateActivity.class);
            // All arguments, including the work order and asset ids and canedit, go to the
            // template screen, which reads its ids from this intent.
            intent.putExtras(workorderBundle);
            activity.startActivity(intent);
        }

        // super is called for every item, including a handled add, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        View parent = (View) v.getParent();
        // The tag is read from the clicked view's parent; ServiceInstanceAdapter tags the row view
        // with its position.
        int position = (int) parent.getTag();

        if (id == R.id.remove_item) {
            presenter.remove(listView, position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The presenter's own listView field is used, not the parent passed in.
        presenter.editServiceInstance(listView, position);
    }

    @Override
    public BroadcastReceiver getSyncReceiver() {
        return receiver;
    }

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return receiver;
    }

    public ServiceInstancePresenter getPresenter() {
        return presenter;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }

    @Override
    public int getTabIconResource() {
        return R.mipmap.ic_build_black_36dp;
    }
}
