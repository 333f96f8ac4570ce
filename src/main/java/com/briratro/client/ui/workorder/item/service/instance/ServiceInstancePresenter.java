/*
 * Loads, deletes and opens service instances for a ServiceInstanceFragment. retrieve runs
 * RetrieveServiceInstanceTask with the work order id and asset dbid from the fragment's arguments,
 * and puts a new ServiceInstanceAdapter on the list. remove deletes by database id, then drops the
 * matching row and sends a refresh broadcast. editServiceInstance starts
 * EditServiceInstanceActivity with the instance and its ids. Both task callbacks check isAdded,
 * since a task can finish after the fragment has been detached.
 */
package com.briratro.client.ui.workorder.item.service.instance;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briratro.client.asynctask.item.service.instance.DeleteServiceInstanceTask;
import com.briratro.client.asynctask.item.service.instance.RetrieveServiceInstanceTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.workorder.item.service.instance.edit.EditServiceInstanceActivity;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.service.instance.ServiceInstance;

import java.util.List;

public class ServiceInstancePresenter {
    /**
     * The fragment supplies the activity and arguments, and is also the listener for remove icon
     * clicks.
     */
    protected ServiceInstanceFragment view;

    public ServiceInstancePresenter(final ServiceInstanceFragment view) {
        this.view = view;
    }

    public void retrieve(final ListView listView) {
        // The activity is captured when the call is made and serves as the context for both the
        // task and the adapter.
        final FragmentActivity activity = view.getActivity();
        final Bundle arguments = view.getArguments();
        final String workorderId = arguments.getString("com.briratro.server.model.workorder.id");
        // May be null when the arguments hold no asset; it is passed to the task as is.
        final String assetId = arguments.getString("com.briratro.server.model.asset.dbid");

        new RetrieveServiceInstanceTask(activity, new TaskCompleteListener<List<JBBObject>>() {
            @Override
            public void onTaskComplete(List<JBBObject> serviceItems) {
                // Results that arrive after the fragment is detached are dropped.
                if (view.isAdded()) {
                    boolean isEditable = arguments.getBoolean("com.briratro.client.ui.workorder.canedit");
                    ServiceInstanceAdapter adapter = new ServiceInstanceAdapter(activity,
                            serviceItems, view, isEditable);
                    listView.setAdapter(adapter);
                }
            }
        }).execute(workorderId, assetId);
    }

    /**
     * The database id is read from the list now, before the delete runs. The row holding that
     * database id is then removed on completion.
     */
    public void remove(final ListView listView, final int position) {
        final FragmentActivity activity = view.getActivity();
        // Matching by database id keeps the right row even if a reload has replaced the adapter
        // while the delete runs.
        final String dbId = ((ServiceInstance) listView.getItemAtPosition(position)).getDbId();

        new DeleteServiceInstanceTask(activity, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void v) {
                if (view.isAdded()) {
                    ServiceInstanceAdapter adapter = (ServiceInstanceAdapter) listView.getAdapter();

                    // With no adapter or a null id, no row is removed, but the broadcast below is
                    // still sent.
                    if (adapter != null && dbId != null) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            Object item = adapter.getItem(i);
                            if (item instanceof ServiceInstance
                                    && dbId.equals(((ServiceInstance) item).getDbId())) {
                                adapter.remove(i);
                                // Only the first matching row is removed.
                                break;
                            }
                        }
                    }

                    // Sent after every completed delete while the fragment is attached, whether or
                    // not a row matched.
                    Intent intent =
                            new Intent("com.briratro.client.ui.workorder.material.used.broadcast.refresh");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            }
        }).execute(
                dbId
        );
    }

    public void editServiceInstance(ListView listView, int position) {
        ServiceInstance serviceInstance = (ServiceInstance) listView.getItemAtPosition(position);

        FragmentActivity activity = view.getActivity();
        Bundle workorderBundle = view.getArguments();
        // The row count decides ISSINGLE; exactly one row gives true.
        int serviceCount = listView.getCount();
        String serviceDBId = serviceInstance.getDbId();

        Intent intent = new Intent(activity, EditServiceInstanceActivity.class);
        // The whole instance goes under its class name, alongside its separate ids.
        intent.putExtra(ServiceInstance.class.getName(), serviceInstance);
        intent.putExtra("com.briratro.server.model.service.instance.dbid", serviceDBId);
        intent.putExtra("com.briratro.server.model.service.instance.id", serviceInstance.getId());
        intent.putExtra("com.briratro.server.model.service.template.id", serviceInstance.getTemplate().getId());
        intent.putExtra(ServiceInstanceFragment.ISSINGLE, serviceCount == 1);
        // The arguments are added after the instance extras, so a key of the same name in the
        // arguments would replace them.
        intent.putExtras(workorderBundle);
        // The asset ids copied from the arguments are removed again, so the edit screen gets
        // neither of them.
        intent.removeExtra("com.briratro.server.model.asset.dbid");
        intent.removeExtra("com.briratro.server.model.asset.id");
        activity.startActivity(intent);
    }
}
