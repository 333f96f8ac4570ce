/*
 * Dialog fragment that shows an OrderPreference's entries for reordering and routes each row's up
 * and down clicks to the adapter. When the dialog closes it either saves the new order or discards
 * it.
 */
package com.briratro.client.widget.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priberia.briratro.R;

import java.util.List;

public class OrderPreferenceDialogFragment extends PreferenceDialogFragmentCompat implements View.OnClickListener {
    private OrderPreferenceAdapter adapter;

    public static OrderPreferenceDialogFragment newInstance(String key) {
        final OrderPreferenceDialogFragment fragment =
                new OrderPreferenceDialogFragment();
        final Bundle b = new Bundle(1);
        // The base class uses this key to find the preference that getPreference returns.
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(getActivity()).logEvent("order_preference_dialog", null);
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        OrderPreference preference = getOrderPreference();
        FragmentActivity activity = getActivity();
        List<OrderPreference.OrderHolder> orderHolders = preference.loadOrderedPreferences();

        adapter = new OrderPreferenceAdapter(activity, this, orderHolders);
        // No item click listener is set: rows change only through their buttons, which onClick
        // handles.
        builder.setAdapter(adapter, null);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        OrderPreference preference = getOrderPreference();

        // Any close other than the positive button resets the cache, so swaps already made to the
        // shared list are dropped and the next open rereads the saved order.
        if (positiveResult) {
            preference.persist();
        } else {
            //reset
            preference.reset();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The button's grandparent is expected to be the row view tagged by the adapter, so this
        // depends on the nesting in the row layout.
        View sourceView = (View) v.getParent().getParent();
        int position = (int) sourceView.getTag(R.id.order_position);
        if (id == R.id.up_detail_tab_setting) {
            adapter.orderUp(position);
        } else if (id == R.id.down_detail_tab_setting) {
            adapter.orderDown(position);
        }
    }

    private OrderPreference getOrderPreference() {
        return (OrderPreference) getPreference();
    }
}
