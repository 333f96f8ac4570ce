/*
 * Shows one work order's details as mostly read-only text fields plus a list of additional item
 * properties. Taps on the account, contact and map controls go to its InfoPresenter. The
 * presenter, created in createPresenter, fills the views through the InfoPresenter.View getters.
 * Data is loaded in onResume and reloaded whenever a local broadcast on BROADCAST arrives while
 * the fragment is resumed. The receiver is registered in onResume and removed in onPause, and the
 * same receiver is also handed out for sync and work order update events.
 */
package com.briratro.client.ui.workorder.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.briratro.client.ui.workorder.iteminstance.ItemFragment;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.widget.SETextInputLayout;
import com.priberia.briratro.R;

public class InfoFragment extends ItemFragment implements InfoPresenter.View, View.OnClickListener {

    /**
     * FRAGMENTKEY identifies this tab through getFragmentId, and BROADCAST is the local broadcast
     * action that triggers a reload.
     */
    public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.info";
    public static final String FRAGMENTTAB = FRAGMENTKEY + ".tab";
    public static final String BROADCAST = FRAGMENTKEY + ".broadcast";

    private TextInputEditText infoWorkorderNumberView;
    private TextInputLayout infoAccountDescriptionContainerView;
    private TextInputLayout infoAccountPhoneContainerView;
    private TextInputEditText infoAccountDescriptionView;
    private TextInputEditText infoAccountPhoneView;
    private TextInputEditText infoAddressView;
    private TextInputEditText infoAccountView;
    private TextInputEditText infoContactView;
    private TextInputEditText infoStatusView;
    private TextInputEditText infoReasonView;
    private TextInputEditText infoPriorityView;
    private TextInputEditText infoStartDateView;
    private TextInputEditText infoFinishDateView;
    private TextInputEditText infoFieldMessageView;
    private RecyclerView infoAdditionalInfoView;


    /**
     * Every event this receiver gets leads to the same full reload through retrieve, whatever the
     * intent carries.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // presenter is inherited and is the InfoPresenter built by createPresenter, so the
            // cast holds.
            InfoPresenter presenter1 = (InfoPresenter) presenter;
            //load relating data
            presenter1.retrieve();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // mFirebaseAnalytics is inherited, and the event is logged each time the fragment is
        // created.
        mFirebaseAnalytics.logEvent("info_page", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.info, container, false);

        infoAccountDescriptionContainerView = view.findViewById(R.id.info_account_description_container);
        infoAccountPhoneContainerView = view.findViewById(R.id.info_account_phone_container);

        // The address container supplies a map button whose clicks arrive in onClick with the id
        // workorder_address_map.
        SETextInputLayout addressLayout = view.findViewById(R.id.info_address_container);
        addressLayout.setMapLocationOnClickListener(this);

        infoWorkorderNumberView = view.findViewById(R.id.info_workorder_number);
        infoAddressView = view.findViewById(R.id.info_address);
        infoAccountView = view.findViewById(R.id.info_account);
        infoAccountDescriptionView = view.findViewById(R.id.info_account_description);
        infoAccountPhoneView = view.findViewById(R.id.info_account_phone);
        infoContactView = view.findViewById(R.id.info_contact);
        infoStatusView = view.findViewById(R.id.info_status);
        infoReasonView = view.findViewById(R.id.info_reason);
        infoPriorityView = view.findViewById(R.id.info_priority);
        infoStartDateView = view.findViewById(R.id.info_start_date);
        infoFinishDateView = view.findViewById(R.id.info_finish_date);
        infoFieldMessageView = view.findViewById(R.id.info_field_message);

        infoAdditionalInfoView = view.findViewById(R.id.info_additional_items);

        // TYPE_NULL keeps the soft keyboard from opening, so these fields act as display-only.
        infoWorkorderNumberView.setInputType(InputType.TYPE_NULL);
        infoAccountView.setInputType(InputType.TYPE_NULL);
        infoContactView.setInputType(InputType.TYPE_NULL);
        infoStatusView.setInputType(InputType.TYPE_NULL);
        infoReasonView.setInputType(InputType.TYPE_NULL);
        infoPriorityView.setInputType(InputType.TYPE_NULL);
        infoStatusView.setInputType(InputType.TYPE_NULL);
        infoStartDateView.setInputType(InputType.TYPE_NULL);
        infoFinishDateView.setInputType(InputType.TYPE_NULL);
        infoAccountPhoneView.setInputType(InputType.TYPE_NULL);
        // The phone text stays selectable so it can be copied even though it cannot be typed into.
        infoAccountPhoneView.setTextIsSelectable(true);

        // Only the account field gets a click listener here. The contact field's listener is set
        // or cleared by the presenter, depending on whether the work order has a contact.
        infoAccountView.setOnClickListener(this);
        // Removing the key listener makes the field message non-editable without changing its
        // input type.
        infoFieldMessageView.setKeyListener(null);
        Context context = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Additional item properties are shown as a vertical list, and the presenter sets the
        // adapter once its item instance task completes.
        infoAdditionalInfoView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reloading on every resume means that returning from the account, contact or map screens
        // shows fresh data.
        InfoPresenter presenter1 = (InfoPresenter) presenter;
        presenter1.retrieve();

        FragmentActivity activity = getActivity();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        // Registering here and unregistering in onPause limits broadcast reloads to the time the
        // fragment is resumed.
        manager.registerReceiver(receiver, new IntentFilter(BROADCAST));
    }

    @Override
    public void onPause() {

        super.onPause();

        FragmentActivity activity = getActivity();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        manager.unregisterReceiver(receiver);
    }

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }

    @Override
    protected ItemPresenter createPresenter() {
        return new InfoPresenter(this);
    }

    @Override
    public int getTabIconResource() {
        return R.mipmap.ic_info_black_36dp;
    }

    /**
     * This tab shows its extra items in the RecyclerView from getRecyclerView, so it offers no
     * expandable list.
     */
    @Override
    public ExpandableListView getListView() {
        return null;
    }

    /**
     * Sync and work order update events share the receiver, so each one triggers the same reload.
     */
    @Override
    public BroadcastReceiver getSyncReceiver() {
        return receiver;
    }

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return receiver;
    }

    /**
     * These getters return the views bound in onCreateView, so they return null until that has
     * run.
     */
    @Override
    public TextInputLayout getInfoAccountDescriptionContainerView() {
        return infoAccountDescriptionContainerView;
    }

    @Override
    public TextInputLayout getInfoAccountPhoneContainerView() {
        return infoAccountPhoneContainerView;
    }

    @Override
    public TextInputEditText getInfoWorkorderNumberView() {
        return infoWorkorderNumberView;
    }

    @Override
    public TextInputEditText getInfoAddressView() {
        return infoAddressView;
    }

    @Override
    public TextInputEditText getInfoAccountView() {
        return infoAccountView;
    }

    @Override
    public TextInputEditText getInfoAccountDescriptionView() {
        return infoAccountDescriptionView;
    }

    @Override
    public TextInputEditText getInfoAccountPhoneView() {
        return infoAccountPhoneView;
    }

    @Override
    public TextInputEditText getInfoContactView() {
        return infoContactView;
    }

    @Override
    public TextInputEditText getInfoStatusView() {
        return infoStatusView;
    }

    @Override
    public TextInputEditText getInfoReasonView() {
        return infoReasonView;
    }

    @Override
    public TextInputEditText getInfoPriorityView() {
        return infoPriorityView;
    }

    @Override
    public TextInputEditText getInfoStartDate() {
        return infoStartDateView;
    }

    @Override
    public TextInputEditText getInfoFinishDate() {
        return infoFinishDateView;
    }

    @Override
    public TextInputEditText getInfoFieldMessage() {
        return infoFieldMessageView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return infoAdditionalInfoView;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Clicks are told apart by view id. That is how the map button inside the address layout
        // is recognised alongside the account and contact fields.
        if (id == R.id.info_account) {
            ((InfoPresenter) presenter).onAccountEdit();

        } else if (id == R.id.info_contact) {
            ((InfoPresenter) presenter).onContactEdit();

        } else if (id == R.id.workorder_address_map) {

            ((InfoPresenter) presenter).onMapSelection();
        }
    }
}
