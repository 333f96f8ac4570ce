/*
 * Hosts five tab root screens behind a bottom navigation bar and keeps a separate stack of
 * fragment tags for each tab, so returning to a tab shows the screen last pushed there. The index
 * currentTabNumber selects the tab. showSelectedTab, displayFragmentInTab, popTopFragmentFromTab
 * and onBackPressed read the stack keyed by that tab's root fragment id, hand the fragment
 * transactions to FragmentStackManagerUtils, and record the shown screen in currentFragment. The
 * stacks and tab index are written to the saved-state bundle and rebuilt in onCreate. On a first
 * login, a non-cancelable spinner is shown from onStart until a sync broadcast arrives, and a
 * performance trace times it.
 */
package com.briratro.client.ui.main;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.briratro.client.BriraTroApplication;
import com.briratro.client.barcode.IntentIntegrator;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.BriraTroFragmentService;
import com.briratro.client.ui.checkin.CheckInFragment;
import com.briratro.client.ui.inventory.InventoryParentFragment;
import com.briratro.client.ui.map.MapFragment;
import com.briratro.client.ui.setting.SettingsFragment;
import com.briratro.client.ui.workorders.WorkordersMainFragment;
import com.briratro.server.model.fieldpermission.FieldPermissionAtom;
import com.briratro.server.model.user.User;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.briratro.util.fragmentbackstack.FragmentStackManagerUtils;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.MainActivityBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class MainActivity extends BriraTroActionBarActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        BriraTroActionBarActivity.HasPresenter {
    /**
     * Created in onCreate and exposed through getPresenter.
     */
    private MainActivityPresenter presenter;

    /**
     * Started each time the first-login spinner is shown and stopped when it is hidden. The sync
     * receiver clears it after that stop, so later hides have nothing to stop.
     */
    private Trace firstLoginLoadingTrace;

    /**
     * The array index equals currentTabNumber as assigned in onNavigationItemSelected, so the root
     * instance for a tab is mainFragments[currentTabNumber].
     */
    private BriraTroFragmentService[] mainFragments;
    private BriraTroFragmentService currentFragment;
    private BottomNavigationView bottomNavigationView;

    private ProgressDialog progressDialog;
    private BroadcastReceiver isFirstLoginLoadingCompleteBroadcastReceiver;

    /**
     * Index into mainFragments. Only the value 4 (settings) shows the action bar; every other tab
     * hides it.
     */
    private int currentTabNumber;
    private final String CURRENTFRAGMENTNUMBER = "com.example.bottomnavlegacy.CURRENTFRAGMENTNUMBER";

    /**
     * Keyed by each tab's root fragment id. Each value holds fragment tags, bottom to top, and its
     * top is the screen that tab shows; tags are resolved with findFragmentByTag.
     */
    private HashMap<String, Stack<String>> tabBackStack;

    private MainActivityBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);

        this.presenter = new MainActivityPresenter(this);
        presenter.initializeApplicationSyncs();

        binding = DataBindingUtil.setContentView(this, R.layout.main_activity);
        bottomNavigationView = binding.bottomNavigation;
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        setSupportActionBar(binding.toolbar);
        actionBar = getSupportActionBar();
        // The bar starts hidden because tab 0 is shown first and only the settings tab uses it.
        hideToolbar();

        //All the base fragments
        mainFragments = new BriraTroFragmentService[5];
        mainFragments[0] = new WorkordersMainFragment();
        mainFragments[1] = new CheckInFragment();
        mainFragments[2] = new MapFragment();
        mainFragments[3] = new InventoryParentFragment();
        mainFragments[4] = new SettingsFragment();

        // Every tab needs a stack before showSelectedTab or createBackstack runs, because both
        // call get(...) on it without a null check.
        tabBackStack = new HashMap<String, Stack<String>>();
        for (int i = 0; i < mainFragments.length; i++) {
            String fragmentId = mainFragments[i].getFragmentId();
            tabBackStack.put(fragmentId, new Stack<String>());
        }

        // On a fresh start the work-order root is pushed. On recreation only the tag stacks and
        // the tab index are read back, and fragments are found again by tag in the restored
        // fragment manager.
        if (savedInstanceState == null) {
            showSelectedTab(0);
        } else {
            createBackstack(savedInstanceState);

            currentTabNumber = savedInstanceState.getInt(CURRENTFRAGMENTNUMBER);
            // currentTabNumber must be restored before this call, because getTopFragmentFromStack
            // reads it to pick the stack.
            currentFragment = (BriraTroFragmentService)getTopFragmentFromStack();

            if (currentTabNumber >= 4) {
                showToolbar();
            }
        }

        firebaseSetupLogInfo();
    }

    /**
     * Replaces each tab's stack with the list saved under its root id. The list keeps the Stack's
     * bottom-to-top order, so addAll restores the same top element.
     */
    public void createBackstack(Bundle savedInstanceState) {
        for (int i = 0; i < mainFragments.length; i++) {
            String fragmentId = mainFragments[i].getFragmentId();
            ArrayList<String> tabBackStackStringArrayList =
                    savedInstanceState.getStringArrayList(fragmentId);

            Stack<String> tabBackStackStringStack = new Stack<>();
            tabBackStackStringStack.addAll(tabBackStackStringArrayList);
            tabBackStack.put(fragmentId, tabBackStackStringStack);
        }
    }

    public void hideToolbar() {
        actionBar.hide();
    }

    public void showToolbar() {
        actionBar.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle onSaveInstanceState) {
        super.onSaveInstanceState(onSaveInstanceState);

        onSaveInstanceState.putInt(CURRENTFRAGMENTNUMBER, currentTabNumber);
        for (int i = 0; i < mainFragments.length; i++) {
            String fragmentId = mainFragments[i].getFragmentId();
            Stack<String> tabBackStack = this.tabBackStack.get(fragmentId);
            ArrayList<String> tabBackStackAsArrayList =
                    new ArrayList<String>(tabBackStack);

            onSaveInstanceState.putStringArrayList(
                    fragmentId, tabBackStackAsArrayList);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences pref = User.getUserSettings(this);
        // A missing flag defaults to true and is treated as a first login. Nothing in this class
        // sets the flag.
        boolean firstTime = pref.getBoolean(
                "com.briratro.server.model.user.first.login", true);

        if (firstTime) {
            showProgressDialogWithTitle(getString(R.string.first_login_spinner_title),
                    getString(R.string.first_login_spinner_subtitle));
            // A receiver is registered on every onStart while the flag stays true, and onStop
            // unregisters it.
            isFirstLoginLoadingCompleteBroadcastReceiver = initializeInitialLoadingCompleteReceiver();
        } else {
            hideProgressDialogWithTitle();
        }
    }

    /**
     * Checks permissions for team and inventory, if they aren't available
     * the appropriate tabs are removed from the bottom bar
     */
    @Override
    public void onResume() {
        super.onResume();

        // A null atom means no permission record exists, and the tab stays. A tab is removed only
        // when a record exists and denies read. Repeating the removal on a later resume has no
        // effect, because Menu.removeItem ignores an id that is already gone.
        FieldPermissionAtom teamPermission = FieldPermissionSupport.
                getFieldPermissionSupportService().
                    getExistingProfileLineItem(this,
                    "jbbfc__Fieldworker_Time_Block__c", "Teams");

        FieldPermissionAtom inventoryPermission = FieldPermissionSupport.
                getFieldPermissionSupportService().
                    getExistingProfileLineItem(this,
                        "Inventory", null);

        if(teamPermission != null && !teamPermission.getRead()){
            bottomNavigationView.getMenu().removeItem(R.id.nav_team);
        }

        if(inventoryPermission != null && !inventoryPermission.getRead()){
            bottomNavigationView.getMenu().removeItem(R.id.nav_inventory);
        }

        //Shows/Hides the ActionBar based on tab
        if (currentTabNumber >= 4) {
            showToolbar();
        } else {
            hideToolbar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. The dialog is dismissed so it does not outlive
        // the visible activity; the next onStart shows it again if the first login is still
        // flagged.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.isFirstLoginLoadingCompleteBroadcastReceiver);
        progressDialog.dismiss();
    }

    private BroadcastReceiver initializeInitialLoadingCompleteReceiver() {
        // Any broadcast on the sync action ends the spinner, whatever the intent carries.
        BroadcastReceiver lr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hideProgressDialogWithTitle();
                firstLoginLoadingTrace = null;
            }
        };
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(lr, new IntentFilter("com.briratro.client.sync.broadcast"));
        return lr;
    }

    /**
     * Starts periodic location updates if the fine location permission is granted
     * @param savedInstanceState
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Location updates start here when the check passes. A later grant is handled in
        // onRequestPermissionsResult instead.
        if(BriraTroUtils.getPermission(this, null,true, 10, Manifest.permission.ACCESS_FINE_LOCATION)){
            ((BriraTroApplication)(getApplication())).addPeriodicLocationUpdate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays, so the same index pairs each
        // permission with its result.
        for(int i = 0; i < permissions.length; i++){
            String permission = permissions[i];
            int grantResult = grantResults[i];

            if(Manifest.permission.ACCESS_FINE_LOCATION
                    .equals(permission) && grantResult == PackageManager.PERMISSION_GRANTED){
                Application application = getApplication();
                ((BriraTroApplication)application).addPeriodicLocationUpdate();
            }
            if(Manifest.permission.CAMERA
                    .equals(permission)){
                if(grantResult == PackageManager.PERMISSION_GRANTED){
                    // A camera grant starts the barcode scan only for request code 11. A denial
                    // shows the toast for any request code.
                    if(requestCode == 11){
                        IntentIntegrator integrator = new IntentIntegrator(this);
                        integrator.initiateScan();
                    }
                } else {
                    //If the user did not consent to the use of the camera, disregard this button press
                    Toast.makeText(this, "Camera permission required to use barcode scanner.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public MainActivityPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan started in onRequestPermissionsResult comes back here: hand it to the screen shown.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // The result is forwarded to every fragment that is visible, because the activity does
            // not track which screen started the scan.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Maps each menu id to an index into mainFragments. An unknown id returns false, so the
        // item is not selected and the tab does not change.
        switch (item.getItemId()) {
            case R.id.nav_work_orders: {
                currentTabNumber = 0;
                break;
            }
            case R.id.nav_team: {
                currentTabNumber = 1;
                break;
            }
            case R.id.nav_map: {
                currentTabNumber = 2;
                break;
            }
            case R.id.nav_inventory: {
                currentTabNumber = 3;
                break;
            }
            case R.id.nav_settings: {
                currentTabNumber = 4;
                break;
            }
            default:
                return false;
        }

        if (currentTabNumber >= 4) {
            showToolbar();
        } else {
            hideToolbar();
        }

        showSelectedTab(currentTabNumber);

        return true;
    }

    /**
     * Precondition: the non-empty branch reads the stack for currentTabNumber, not for tabNumber,
     * so callers set currentTabNumber first, as onNavigationItemSelected and onBackPressed do. An
     * empty stack means the tab has never been opened, so its root is added as the initial entry.
     */
    public void showSelectedTab(int tabNumber) {
        String tagName = mainFragments[tabNumber].getFragmentId();

        int tabCount = tabBackStack.get(tagName).size();
        FragmentManager fm = getSupportFragmentManager();

        if (tabCount == 0) { //Tab has just been launched
            Fragment fragment = (Fragment)mainFragments[tabNumber];
            this.setCurrentFragment(fragment);
            FragmentStackManagerUtils.addInitialFragment(fm, tagName, tabBackStack, fragment, R.id.content_frame, true);
        } else {
            Fragment topFragment = getTopFragmentFromStack();
            tagName = ((BriraTroFragmentService)topFragment).getFragmentId();
            // Screens are compared by fragment id, which skips a redundant show. For example,
            // leaving tab 0 for tab 3, whose stack top is a detail screen, finds ids that differ
            // and shows that detail screen.
            if(!currentFragment.getFragmentId().equals(tagName)) {
                this.setCurrentFragment(topFragment);
                FragmentStackManagerUtils.showFragment(fm, topFragment, R.id.content_frame);
            }
        }
    }

    /**
     * Adds a fragment to the stack of the current tab
     * @param fragment
     * @param args
     */
    public void displayFragmentInTab(Fragment fragment, Bundle args) {
        // The new fragment is pushed onto the stack of the current tab, keyed by that tab's root
        // id, and becomes currentFragment before the transaction.
        String tagName = mainFragments[currentTabNumber].getFragmentId();

        FragmentManager fm = getSupportFragmentManager();

        setCurrentFragment(fragment);
        FragmentStackManagerUtils.addFragmentToTab(fm, tagName, tabBackStack, fragment, args, R.id.content_frame);
    }

    public void popTopFragmentFromTab() {
        String tagName = mainFragments[currentTabNumber].getFragmentId();
        FragmentManager fm = getSupportFragmentManager();
        // currentFragment is expected to be the top of the current tab's stack, since that is the
        // entry removed.
        FragmentStackManagerUtils.removeFragment(fm, tagName, tabBackStack, (Fragment)currentFragment);

        Fragment topFragment = getTopFragmentFromStack();
        // If no fragment is registered under the new top tag, nothing new is shown and
        // currentFragment keeps the removed fragment.
        if(topFragment != null) {
            this.setCurrentFragment(topFragment);
            FragmentStackManagerUtils.showFragment(fm, topFragment, R.id.content_frame);
        }
    }

    /**
     * Set the Information For the Logged in User in Firebase
     */
    public void firebaseSetupLogInfo(){
        // Any value that has never been stored is reported as "Not Available". mFirebaseAnalytics
        // is inherited from the base activity.
        SharedPreferences sharedPref = this.getSharedPreferences(
                "com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        String name = sharedPref.getString("com.briratro.server.model.user.fieldworker", "Not Available");
        String company = sharedPref.getString("com.briratro.server.model.user.company", "Not Available");
        String fieldWorkerId = sharedPref.getString("com.briratro.server.model.fieldworker.id", "Not Available");

        mFirebaseAnalytics.setUserProperty("user_name", name);
        mFirebaseAnalytics.setUserProperty("company_name", company);

        mFirebaseAnalytics.logEvent("main_page", null);

        FirebaseCrashlytics firebaseCrashlyticsInstance = FirebaseCrashlytics.getInstance();

        // Creates custom key values
        firebaseCrashlyticsInstance.setCustomKey("user_name", name);
        firebaseCrashlyticsInstance.setCustomKey("company_name", company);
        firebaseCrashlyticsInstance.setCustomKey("field_worker_id", fieldWorkerId);
    }

    /**
     * Precondition: the current tab's stack must be non-empty, because Stack.peek throws
     * EmptyStackException otherwise.
     */
    public Fragment getTopFragmentFromStack() {
        String tagName = mainFragments[currentTabNumber].getFragmentId();

        String topFragmentTag = tabBackStack.get(tagName).peek();
        return getSupportFragmentManager().findFragmentByTag(topFragmentTag);
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = (BriraTroFragmentService)currentFragment;
    }

    @Override
    public void onBackPressed() {
        String tagName = mainFragments[currentTabNumber].getFragmentId();
        int tabCount = tabBackStack.get(tagName).size();

        // At a tab root (zero or one entry), back switches to the work-order tab instead of
        // leaving. For example, tab 3 with [root, detail] has a count of 2 and pops back to root;
        // pressing back again with [root] has a count of 1 and goes to tab 0.
        if (tabCount <= 1) {
            bottomNavigationView.setSelectedItemId(R.id.nav_work_orders);
            hideToolbar();
            currentTabNumber = 0;
            showSelectedTab(0);
        } else {
            popTopFragmentFromTab();
        }

        // The count is read again, because the branch above may have changed the tab or popped its
        // stack.
        tagName = mainFragments[currentTabNumber].getFragmentId();
        tabCount = tabBackStack.get(tagName).size();

        Intent i = getIntent();
        Bundle b = i.getExtras();
        if(currentTabNumber == 0) {
            // At the work-order root, launch extras are dropped so a team-page request delivered
            // through onNewIntent does not apply again.
            if (tabCount <= 1 && b != null && !b.isEmpty()) {
                i.removeExtra("com.briratro.client.ui.checkin.teamPage");
                b.clear();
                i.replaceExtras(b);
            }
        }
    }

    /**
     * Each call starts a new trace and replaces any earlier reference.
     */
    void showProgressDialogWithTitle(String title, String subTitle) {
        firstLoginLoadingTrace = FirebasePerformance.startTrace(getString(R.string.work_orders_list_first_login_loading));

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(subTitle);
        progressDialog.show();
    }

    /**
     * Safe to call when the dialog is not showing. The trace is stopped only if one is held.
     */
    void hideProgressDialogWithTitle() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.dismiss();
        if (firstLoginLoadingTrace != null) {
            firstLoginLoadingTrace.stop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are merged into the existing intent instead of replacing it, so
        // extras build up until onBackPressed clears them at the work-order root.
        getIntent().putExtras(intent);
        setIntent(getIntent());
    }
}
