/*
 * Loads work orders for MapFragment and turns each into a map marker. retrieveLocation builds one
 * of two queries from the fragment's arguments and runs RetrieveWorkordersTask with the
 * placeholder values. The task's result arrives in listener. For each work order, listener uses
 * stored coordinates when present and otherwise geocodes the address, reporting failures as
 * toasts.
 */
package com.briratro.client.ui.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.briratro.client.asynctask.workorder.RetrieveWorkordersTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBField;
import com.briratro.server.api.Request;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.util.DateUtil;
import com.priberia.briratro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapPresenter {
    /**
     * The fragment whose arguments, activity and map this presenter uses, set once in the
     * constructor.
     */
    private MapFragment view;

    public MapPresenter(MapFragment fragment) {
        this.view = fragment;
    }

    public void retrieveLocation() {
        String qry = "SELECT w.Id, w.Account, w.Location__Latitude, w.Location__Longitude, w.Street2, w.City2, w.State2, w.State3, w.Postal_Code2, w.Country2 FROM Workorder w ";
        // Three status names, then two date ranges: one on the work order's own start date and one
        // on any of its fieldworker time blocks.
        String whereClause = "EXISTS (SELECT Id FROM Work_Order_Status WHERE Name IN (?, ?, ?) AND w.Work_Order_Status = Id) AND ((w.Start_Date >= ? AND w.Start_Date <= ?) OR EXISTS (SELECT Id FROM Fieldworker_Time_Block WHERE Work_Order = w.Id AND Start_Date >= ? AND Start_Date <= ?)) ";
        FragmentActivity activity = view.getActivity();
        List<String> args = new ArrayList();


        // Without arguments all open workorders in the date range are shown,
        // otherwise only the workorder with the given id
        Bundle extra = view.getArguments();
        if(extra == null) {

            // calculate the start date and end date
            // then create the string array
            long startDate = DateUtil.getFromDateInMillis(activity);
            long endDate = DateUtil.getToDateInMillis(activity);

            String start = Long.toString(startDate);
            String end = Long.toString(endDate);

            // The order must match the placeholders: three statuses, then start and end for the
            // work order date, then start and end again for the time block, giving seven values
            // for seven question marks.
            Collections.addAll(args, "Scheduled", "In-Progress", "Paused", start, end, start, end);
        } else {
            // Add the id to the arg array to the database can use as a place holder
            qry = "SELECT w.Account, w.Location__Latitude, w.Location__Longitude, w.Street2, w.City2, w.State2, w.State3, w.Postal_Code2, w.Country2 FROM Workorder w ";
            whereClause = "w.Id = ? ";
            args.add(extra.getString("com.briratro.server.model.workorder.id"));

        }



        String projection = null;

        // toArray fills the sized array, so execute gets the values in placeholder order.
        String[] arguments = new String[args.size()];
        arguments = args.toArray(arguments);

        // No projection is passed, so the columns are those named in qry.
        RetrieveWorkordersTask task = new RetrieveWorkordersTask(activity, qry, whereClause, projection, listener);
        task.execute(arguments);

    }

    private TaskCompleteListener<List<Workorder>> listener = new TaskCompleteListener<List<Workorder>>() {
        public void onTaskComplete(List<Workorder> result) {

            // The result can arrive after the fragment has left its activity, and in that case
            // nothing is drawn.
            if(view.isAdded()) {

                boolean move = false;
                // Only a single result moves the camera, so one work order is centred while
                // several leave the view where it was.
                if(result.size() == 1) {
                    move = true;
                }

                String address;
                Context context;
                for (Workorder workorder : result) {
                    JBBField longitude = workorder.findJBBField("Location__Longitude");
                    JBBField latitude = workorder.findJBBField("Location__Latitude");
                    // Expects the account and its Name field to be present; the name becomes the
                    // marker title and appears in error toasts.
                    String foreman = workorder.getAccount().findJBBField("Name").getValueAsString(); // The workorder includes its account.

                    // Both coordinates are needed to skip geocoding, so if either is missing the
                    // work order takes the address path.
                    if(longitude != null && latitude != null) {
                        double lon = longitude.getValueAsDouble();
                        double lat = latitude.getValueAsDouble();

                        address = workorder.getAddress();
                        view.addCordinatesToMap(foreman, address, lon, lat, move);
                    } else {
                        // longitude and latitude are not available,
                        // try to get the address and get the longitude and latitude for that address
                        context = view.getContext();
                        address = workorder.getAddress();

                        if(context != null && address != null) {

                            // Without a geocoder service or a network, the work order is skipped
                            // after a no-internet toast, one toast for each such work order.
                            if(!Geocoder.isPresent() || !Request.isNetworkAvaliable(context)) {
                                // there is no network connection. toast error to user
                                CharSequence text = context.getString(R.string.no_internet_error_message);
                                int duration = Toast.LENGTH_LONG;
                                Toast.makeText(view.getActivity(), text, duration).show();
                                continue;
                            } else {
                                // get the lon and latitude
                                try {
                                    Geocoder geoCoder = new Geocoder(view.getContext());
                                    // Asks for at most one match. An empty list makes get(0)
                                    // throw, and the catch turns that into the could-not-find
                                    // toast.
                                    List<Address> addressList = geoCoder.getFromLocationName(address, 1);
                                    Address add = addressList.get(0);
                                    double lon = add.getLongitude();
                                    double lat = add.getLatitude();

                                    view.addCordinatesToMap(foreman, address, lon, lat, move);
                                } catch(Exception exp) {
                                    // could not retrieve address
                                    CharSequence text = "Could not find address location: " + foreman;
                                    int duration = Toast.LENGTH_LONG;
                                    Toast.makeText(view.getActivity(), text, duration).show();
                                }

                            }


                        } else {
                            // could not retieve information
                            CharSequence text = "Could not find address location: " + foreman;
                            // Reached when the fragment has no context or the work order has no
                            // address.
                            int duration = Toast.LENGTH_LONG;
                            Toast.makeText(view.getActivity(), text, duration).show();
                        }


                    }

                }
            }
        }

    };

}
