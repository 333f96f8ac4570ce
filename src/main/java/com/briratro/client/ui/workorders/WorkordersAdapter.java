/*
 * Binds work orders to cards that show reason, name, account, address, start time, a colored
 * status label and a street view image. Clicks take two routes: a card click goes through the
 * holder to the listener, and a map icon click goes to the adapter, which opens a maps URL for the
 * address held in the icon's tag. The street view image is decoded from an encoded string on the
 * work order when one is stored. Otherwise it is fetched and shown if the holder still belongs to
 * the same work order. The fetched image is also written back to the database and to the in-memory
 * work order, so later binds decode it instead of fetching again. Status text color is picked from
 * the luminance of the status color.
 */
package com.briratro.client.ui.workorders;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.briratro.client.asynctask.JBBAsyncTask;
import com.briratro.client.event.HasAsyncTask;
import com.briratro.client.ui.JBBRecyclerViewAdapter;
import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;
import com.briratro.server.model.workorderreason.WorkOrderReason;
import com.briratro.server.model.workorderstatus.WorkOrderStatus;
import com.briratro.util.DateUtil;
import com.briratro.util.StreetView;
import com.priberia.briratro.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class WorkordersAdapter extends JBBRecyclerViewAdapter<Workorder, WorkordersAdapter.WorkorderAdapterHolder.OnClickListener, WorkordersAdapter.WorkorderAdapterHolder> implements View.OnClickListener {

    public WorkordersAdapter(Context context, List<Workorder> objects, WorkorderAdapterHolder.OnClickListener listener) {
        super(context, objects, listener);
    }

    @Override
    public WorkorderAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.workorder_item, parent, false);
        return new WorkorderAdapterHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(final WorkorderAdapterHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final Workorder child = holder.member;
        Account account = child.getAccount();
        WorkOrderStatus status = child.getStatus();
        WorkOrderReason workOrderReason = child.getReason();

        //Current Reason for work order
        if (workOrderReason == null) {
            holder.workOrderReasonView.setText("Not Available");
        } else {
            JBBField reasonName = workOrderReason.findJBBField("Name");
            String currentRemark = reasonName.getValueAsString();
            holder.workOrderReasonView.setText(currentRemark);

        }

        JBBField workOrderName = child.findJBBField("Name");
        // A work order without a Name field shows N/A.
        String workOrderNameData = workOrderName == null ? "N/A" : workOrderName.getValueAsString();
        holder.workOrderNameView.setText(workOrderNameData);

        // Cleared first so a recycled row does not keep the previous account name when this work
        // order has no account or its account has no Name field.
        holder.accountNameView.setText("");
        if (account != null) {
            JBBField field = account.findJBBField("Name");
            if (field != null) {
                String name = field.getValueAsString();
                holder.accountNameView.setText(name);
            }
        }

        String workOrderAddress = child.getAddress();
        holder.addressView.setText(workOrderAddress);
        // The address rides on the icon's tag so the single adapter-level onClick can tell which
        // row's address to open.
        holder.workOrderMapView.setTag(workOrderAddress);
        holder.workOrderMapView.setOnClickListener(this);

        JBBField startTime = child.findJBBField("Start_Date");
        long timestamp = startTime.getValueAsLong();
        String date = DateUtil.getHumanReadableDateWithoutDay(timestamp);
        // Date and time both come from the same Start_Date timestamp, joined by " at ".
        date += " at " + DateUtil.getSFTimeFormat(timestamp);
        holder.startTimeView.setText(date);

        String statusValue = status.findJBBField("Label").getValueAsString();
        holder.workOrderStatusView.setText(statusValue);
        JBBField color = status.findJBBField("Color");
        // Without a Color field the label falls back to black text and its tint is cleared, so a
        // tint left by an earlier bind of this recycled view does not persist.
        if(color == null) {
            holder.workOrderStatusView.setTextColor(context.getResources().getColor(R.color.black));
            ViewCompat.setBackgroundTintList(holder.workOrderStatusView, null);
        } else {
            // The stored color has no leading '#', so one is added here: "FF0000" parses to opaque
            // red, whose luminance of about 0.21 gives white text. A value Color.parseColor can't
            // read makes it throw IllegalArgumentException.
            int statusColorValue = Color.parseColor("#" + color.getValueAsString());
            int textColor = getTextColor(statusColorValue);
            holder.workOrderStatusView.setTextColor(textColor);
            ViewCompat.setBackgroundTintList(holder.workOrderStatusView, ColorStateList.valueOf(statusColorValue));
        }

        //  Check for presence of Street View image, loading it if available or fetching it otherwise.
        JBBField streetView = child.findJBBField("Street_View_Image");
        // An empty stored string counts as missing and leads to a fetch.
        if (streetView != null && !streetView.getValueAsString().isEmpty()) {
            String image = streetView.getValueAsString();
            Bitmap decodedImage = StreetView.decodeStreetView(image);

            holder.streetimageWorkOrderView.setImageBitmap(decodedImage);
        } else {
            // Cleared before fetching so the recycled view does not show another work order's
            // image while the new one loads.
            holder.streetimageWorkOrderView.setImageBitmap(null);
            fetchStreetViewImage(holder, child, workOrderAddress);
        }
    }

    /**
     * Starts an asynchronous load; the Target callbacks run later, possibly after the holder has
     * been rebound to a different work order.
     */
    private void fetchStreetViewImage(final WorkorderAdapterHolder holder, final Workorder child, String address) {
        StreetView.fetchStreetViewImage(child, address, new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Persists the loaded image in a background database task regardless of which row
                // the holder now shows, so the work order keeps the image even after it scrolls
                // away.
                new JBBAsyncTask<Void>(context, null).execute((HasAsyncTask) builder -> updateWorkorder(bitmap, child, builder));

                // Reference comparison: the image is set only if the holder is still bound to this
                // exact work order object; otherwise a recycled row would show the wrong picture.
                if (holder.member == child) {
                    holder.streetimageWorkOrderView.setImageBitmap(bitmap);
                }
            }

            // On failure nothing is stored and the image stays cleared, so the next bind tries the
            // fetch again.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    /**
     * Adds to the task an update of Street_View_Image for the row whose id matches the work order.
     * It also sets the same encoded string on the work order object, so onBindViewHolder finds it
     * and skips the fetch next time.
     */
    private void updateWorkorder(Bitmap bitmap, Workorder child, DatabaseTask.Builder builder) {
        WorkorderTableDescriptor descriptor = JBBTableDescriptorFactory.getWorkorderTableDescriptor();

        UpdatePersistableData query = new UpdatePersistableData(descriptor, true, "id = ?", new String[] {child.getId()});
        String encodedStreetView = StreetView.encodeStreetView(bitmap);
        query.values.put("Street_View_Image", encodedStreetView);
        //update workorder object with encoded street view string
        child.setFieldValue("Street_View_Image", encodedStreetView);
        builder.add(query);
    }

    /**
     * Opens the maps URL for the clicked icon's address through an ACTION_VIEW intent; in this
     * file only the map icon registers this listener, which is why the view is cast to ImageView.
     */
    @Override
    public void onClick(View v) {
        // The address is percent-encoded before it is used as the daddr query parameter. For
        // example, "12 Main St" becomes "daddr=12%20Main%20St".
        String addressTag = (String) ((ImageView) v).getTag();
        addressTag = Uri.encode(addressTag);
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://maps.google.com/maps?");

        String src = "daddr=" + addressTag;

        buffer.append(src);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buffer.toString()));
        context.startActivity(intent);
    }

    /**
     * Only the card container gets a click listener; it reports the bound work order and its
     * current adapter position.
     */
    public static class WorkorderAdapterHolder extends JBBViewHolder<Workorder, WorkorderAdapterHolder.OnClickListener> implements View.OnClickListener {
        public ImageView streetimageWorkOrderView;
        public ImageView workOrderMapView;
        public TextView workOrderStatusView;
        public TextView workOrderNameView;
        public TextView accountNameView;
        public TextView addressView;
        public TextView startTimeView;
        public CardView workorderItemContainer;
        public TextView workOrderReasonView;

        public interface OnClickListener {
            void onWorkorderClick(Workorder workorder, int position);
        }

        public WorkorderAdapterHolder(View view, OnClickListener listener) {
            super(view, listener);
            streetimageWorkOrderView = view.findViewById(R.id.street_view_workorder);
            workOrderMapView = view.findViewById(R.id.map_work_order);
            workOrderStatusView = view.findViewById(R.id.status_workorder);
            accountNameView = view.findViewById(R.id.name_account_workorder);
            addressView = view.findViewById(R.id.address_workorder);
            startTimeView = view.findViewById(R.id.start_time_workorder);
            workOrderNameView = view.findViewById(R.id.name_workorder);
            workOrderReasonView = view.findViewById(R.id.work_order_reason);
            workorderItemContainer = view.findViewById(R.id.workorder_item_container);
            workorderItemContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            listener.onWorkorderClick(member, position);
        }
    }

    /**
     * Picks white text for colors with relative luminance below 0.5 and black otherwise; pure
     * yellow, at about 0.93, gets black.
     */
    public int getTextColor(int input) {
        boolean dark = ColorUtils.calculateLuminance(input) < 0.5;
        if (dark) {
            return context.getResources().getColor(R.color.white);
        }

        return context.getResources().getColor(R.color.black);
    }
}
