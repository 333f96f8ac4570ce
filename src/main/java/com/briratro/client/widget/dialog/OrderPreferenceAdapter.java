/*
 * List adapter for the reorder dialog that shows one row per OrderHolder, each with up and down
 * buttons. Moves swap entries in place in the list it was given, which is the list cached by
 * OrderPreference, so the preference sees every move without copying.
 */
package com.briratro.client.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priberia.briratro.R;

import java.util.List;

public class OrderPreferenceAdapter extends BaseAdapter {
    private Context context;
    private List<OrderPreference.OrderHolder> orderHolders;
    private View.OnClickListener listener;

    public OrderPreferenceAdapter(Context context, View.OnClickListener listener, List<OrderPreference.OrderHolder> orderHolders) {
        this.context = context;
        this.listener = listener;
        this.orderHolders = orderHolders;
    }

    @Override
    public int getCount() {
        return orderHolders.size();
    }

    @Override
    public OrderPreference.OrderHolder getItem(int position) {
        return orderHolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderPreference.OrderHolder orderHolder = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.workorder_detail_tab_setting_row, parent, false);
        }
        TextView name = convertView.findViewById(R.id.name_detail_tab_setting);
        name.setText(orderHolder.name);
        ImageButton up = convertView.findViewById(R.id.up_detail_tab_setting);
        ImageButton down = convertView.findViewById(R.id.down_detail_tab_setting);
        up.setOnClickListener(listener);
        down.setOnClickListener(listener);

        // The shared click listener reads this tag to know which row's button was pressed. It is
        // set on every bind because recycled views would otherwise carry an old position.
        convertView.setTag(R.id.order_position, position);

        return convertView;
    }

    public void orderUp(int position) {
        int size = getCount();
        // Java's % keeps the dividend's sign, so size is added back: position 0 with size 4 gives
        // ((-1 % 4) + 4) % 4 = 3. The top entry therefore swaps with the last one instead of
        // rotating the list.
        int newPosition = (((position - 1) % size) + size) % size;  // wraps around to the last position
        reOrder(newPosition, position);

        notifyDataSetChanged();
    }

    public void orderDown(int position) {
        // Moving the last entry down, such as index 3 of 4, gives 0 and swaps it with the first
        // entry.
        int newPosition = (position + 1) % getCount();
        reOrder(newPosition, position);

        notifyDataSetChanged();
    }

    private void reOrder(int position1, int position2) {
        OrderPreference.OrderHolder holder1 = orderHolders.get(position1);
        OrderPreference.OrderHolder holder2 = orderHolders.get(position2);
        orderHolders.set(position1, holder2);
        orderHolders.set(position2, holder1);
    }
}
