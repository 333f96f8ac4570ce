/*
 * Shows one work-order tab listing the materials used and hands all data work to its presenter.
 * The list reloads on every resume and whenever the refresh broadcast arrives while the fragment
 * is resumed. The receiver is registered in onResume and unregistered in onPause. Work orders with
 * the canedit argument get a menu to scan a barcode, after camera permission under request code
 * 11, or to open MaterialActivity. Scan results go to the presenter. Row taps open editing, and
 * remove-icon taps reach the presenter through the row position tag that the adapter sets.
 */
package com.briratro.client.ui.workorder.item.material.used;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briratro.client.barcode.IntentIntegrator;
import com.briratro.client.barcode.IntentResult;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.workorder.MainWorkorderFragment;
import com.briratro.client.ui.workorder.item.material.MaterialActivity;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;

public class MaterialUsedFragment extends MainWorkorderFragment implements AdapterView.OnItemClickListener, View.OnClickListener, BriraTroActionBarActivity.HasPresenter {

    /**
     * Keys that identify this fragment and its tab.
     */
    public static final String FRAGMENTKEY = "com.briratro.client.ui.workorder.material.used";
    public static final String FRAGMENTTAB = "com.briratro.client.ui.workorder.material.used.tab";

    /**
     * The local broadcast action that triggers a list reload while the fragment is resumed.
     */
    public static final String REFRESHBROADCAST = "com.briratro.client.ui.workorder.material.used.broadcast.refresh";

    private MaterialUsedPresenter presenter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu is never called and the barcode and add menu
        // stays hidden.
        setHasOptionsMenu(true);

        // The presenter is created here so it exists before onResume calls retrieve.
        presenter = new MaterialUsedPresenter(this);
        mFirebaseAnalytics.logEvent("material_used_page", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // The ListView is built in code with no adapter. It stays empty until the presenter's
        // retrieve completes and sets one.
        listView = new ListView(activity);
        listView.setOnItemClickListener(this);

        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Passing null means there is no dialog to dismiss once loading finishes.
        presenter.retrieve(null);

        // Registering only between onResume and onPause keeps refresh broadcasts from reaching a
        // paused fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter(REFRESHBROADCAST));
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FragmentActivity activity = getActivity();
        // grantResults is read index by index alongside permissions, so both arrays must have the
        // same order.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];

            if (Manifest.permission.CAMERA.equals(permission)) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    // 11 matches the request code passed to getPermission in
                    // onOptionsItemSelected. A denial shows the toast whatever the request code.
                    if (requestCode == 11) {
                        IntentIntegrator barcode = new IntentIntegrator(this);
                        barcode.initiateScan();
                    }
                } else {
                    Toast.makeText(activity, "Camera permission required to use barcode scanner.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the canedit argument is absent, getBoolean gives false and no menu is inflated.
        boolean edit = getArguments().getBoolean("com.briratro.client.ui.workorder.canedit");
        if (edit) {
            inflater.inflate(R.menu.material_used_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        final FragmentActivity activity = getActivity();
        if (id == R.id.barcode_menu) {
            // When this returns true the scan starts at once. Otherwise, a later grant for request
            // code 11 starts it in onRequestPermissionsResult.
            boolean perm = BriraTroUtils.getPermission(activity, this, true, 11, Manifest.permission.CAMERA);
            if (perm == true) {
                IntentIntegrator barcode = new IntentIntegrator(this);
                barcode.initiateScan();
            }
        } else if (id == R.id.add_items_menu) {
            Bundle args = getArguments();
            Intent intent = new Intent(activity, MaterialActivity.class);
            // All fragment arguments, such as the work-order ids and canedit, are passed on to
            // MaterialActivity.
            intent.putExtras(args);
            activity.startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentResult) {
        // Only a non-null parse result reaches the presenter. A null scan content is then ignored
        // by doBarcodeSuccess.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intentResult);
        if (result != null) {
            String barcode = result.getContents();
            presenter.doBarcodeSuccess(barcode);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        presenter.editMaterialUsed(listView, position);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The position comes from the tag the adapter sets on the row root. This works only while
        // remove_item is a direct child of that root.
        View parent = (View) view.getParent();
        int position = (Integer) parent.getTag();

        if (id == R.id.remove_item) {
            presenter.remove(listView, position);
        }
    }

    @Override
    public int getTabIconResource() {
        return R.mipmap.ic_unarchive_black_36dp;
    }

    /**
     * The same receiver also serves as the sync and work-order-updated receiver below, so each of
     * those ends in a reload. On the updated action it also rebuilds the options menu, which
     * rereads canedit.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.retrieve(null);

            if (intent.getAction().equals("com.briratro.client.ui.workorder.updated.broadcast")) {
                getActivity().invalidateOptionsMenu();
            }
        }
    };

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }

    @Override
    public BroadcastReceiver getSyncReceiver() {
        return refreshReceiver;
    }

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return refreshReceiver;
    }

    @Override
    public MaterialUsedPresenter getPresenter() {
        return presenter;
    }

    public ListView getListView() {
        return listView;
    }
}
