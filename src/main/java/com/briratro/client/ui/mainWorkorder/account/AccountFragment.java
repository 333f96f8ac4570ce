/*
 * Shows one account as a scrolling screen of three expandable lists: account info with contacts,
 * account detail instances, and workorder history. The screen also has a toolbar, a street-view
 * image and pull-to-refresh. The AccountPresenter made in createPresenter does the loading:
 * onResume asks it for account info, contacts, detail instances and history, and the set...Adapter
 * methods install the adapters it builds and expand their groups. Child clicks go to presenter
 * actions chosen by list id. A workorder-updated broadcast reloads details and history, and a
 * swipe asks the presenter to fetch everything again.
 */
package com.briratro.client.ui.mainWorkorder.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briratro.client.ui.workorder.iteminstance.ItemFragment;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.util.ProfileLineItemChecker;
import com.briratro.util.fieldpermission.FieldPermissionSupport;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.AccountInfoViewBinding;

import kotlin.Unit;

public class AccountFragment extends ItemFragment
        implements ItemPresenter.View, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener {

    private AccountInfoViewBinding binding;
    private ExpandableListView accountInfoListView;
    private ExpandableListView accountInstanceListView;
    private ExpandableListView workorderHistoryListView;
    private ImageView streetView;
    private Toolbar toolbar;
    public BriraTroSwipeRefreshLayout swipeRefreshLayout;

    /**
     * On a workorder-updated broadcast only the detail instances and the history are reloaded, and
     * account info and contacts stay as they are.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((AccountPresenter)presenter).retrieveAccountDetailInstance();
            ((AccountPresenter)presenter).retrieveWorkorderHistory();
        }
    };

    /**
     * Stays true until the first successful history check, after which showWorkorderHistory
     * retrieves history instead of fetching it.
     */
    private boolean isFirstTimeFetch = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.account_info_view, container, false);

        accountInfoListView = binding.accountInfoListview;
        accountInstanceListView = binding.accountInstanceListview;
        workorderHistoryListView = binding.workorderHistoryListview;
        swipeRefreshLayout = binding.swipeDownRefresh;

        toolbar = binding.toolbar;
        streetView = binding.accountStreetView;

        // One listener serves all three lists, and onChildClick tells them apart by view id.
        accountInfoListView.setOnChildClickListener(this);
        accountInstanceListView.setOnChildClickListener(this);
        workorderHistoryListView.setOnChildClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        ((AppCompatActivity)requireActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // History is also requested in onResume, so on first display the check can run twice and
        // isFirstTimeFetch decides which presenter call each run makes.
        showWorkorderHistory();

        return binding.getRoot();
    }

    /**
     * Runs ProfileLineItemChecker's history check for the current activity. When it succeeds, the
     * first run fetches history and later runs retrieve it. When it fails, nothing happens and the
     * flag is left unchanged. The lambda returns Unit.INSTANCE because the callback is a Kotlin
     * function type.
     */
    private void showWorkorderHistory() {
        ProfileLineItemChecker profileLineItemChecker = new ProfileLineItemChecker();
        profileLineItemChecker.getWorkorderHistory(getActivity(),(success)-> {
                if (success) {
                    if (isFirstTimeFetch) {
                        ((AccountPresenter) presenter).fetchWorkorderHistory();
                        isFirstTimeFetch = false;
                    } else {
                        ((AccountPresenter) presenter).retrieveWorkorderHistory();
                    }
                }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onResume() {
        // All sections are requested again each time the fragment resumes.
        super.onResume();

        ((AccountPresenter)presenter).setupAccountInfo();
        ((AccountPresenter)presenter).retrieveContact();
        ((AccountPresenter)presenter).retrieveAccountDetailInstance();
        showWorkorderHistory();
    }

    @Override
    public String getTitle(){
        return ((AccountPresenter) presenter).getTitle();
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    public String getFragmentId() {
        return null;
    }

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return receiver;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ImageView getStreetView() {
        return streetView;
    }

    /**
     * The first call installs the adapter, and later calls keep the installed one and pass the new
     * adapter to its refresh. Every group of the new adapter is then expanded: with no contacts it
     * reports one group, so only group 0 opens; with contacts it reports two.
     */
    public void setAccountInfoAdapter(AccountInfoAdapter _adapter){
        AccountInfoAdapter adapter = (AccountInfoAdapter)accountInfoListView.getExpandableListAdapter();
        if (adapter == null){
            accountInfoListView.setAdapter(_adapter);
        }else {
            adapter.refresh(_adapter);
        }

        int adapterCount = _adapter.getGroupCount();
        for (int i = 0; i < adapterCount; i++)
            accountInfoListView.expandGroup(i);
    }

    /**
     * Installs or refreshes in the same way as setAccountInfoAdapter, then expands only the first
     * group.
     */
    public void setAccountDetailInstanceAdapter(AccountDetailInstanceAdapter _adapter){
        AccountDetailInstanceAdapter adapter = (AccountDetailInstanceAdapter)accountInstanceListView.getExpandableListAdapter();
        if (adapter == null){
            accountInstanceListView.setAdapter(_adapter);
        }else {
            adapter.refresh(_adapter);
        }
        accountInstanceListView.expandGroup(0);
    }

    /**
     * Unlike the other two setters, this always replaces the adapter instead of refreshing it.
     */
    public void setWorkorderHistoryAdapter(WorkorderHistoryAdapter _adapter){
        workorderHistoryListView.setAdapter(_adapter);
        workorderHistoryListView.expandGroup(0);
    }

    public AccountInfoViewBinding getBinding(){
        return binding;
    }

    /**
     * In the account info list only group 1, the contacts, leads to an action. Detail instance
     * rows go to the presenter's edit, and history rows open a workorder by child position alone.
     * Returning false reports the click as not handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        int id1 = parent.getId();
        if (id1 == (R.id.account_info_listview)) {
            if (groupPosition == 0) {
                FragmentActivity activity = getActivity();
                Bundle bundle = getArguments();
                FieldPermissionSupport fieldPermissionSupport = FieldPermissionSupport.getFieldPermissionSupportService();
                // Edit and create permissions are looked up, but account info rows have no click action
                bundle.getBoolean("com.briratro.client.ui.workorder.canedit");
                fieldPermissionSupport.getVisibility(activity,"Account","_ADD_",0);
            } else if (groupPosition == 1){
                ((AccountPresenter) presenter).onContactClick(parent, childPosition);
            }
        } else if (id1 == (R.id.account_instance_listview)){
            presenter.onEdit(parent, groupPosition, childPosition);
        } else if (id1 == (R.id.workorder_history_listview)){
            ((AccountPresenter) presenter).onWorkorderClick(childPosition);
        }
        return false;
    }

    @Override
    public ExpandableListView getListView() {
        return accountInstanceListView;
    }

    /**
     * finishLoading and startLoading swap the progress indicator and the scroll view, so only one
     * of them shows at a time.
     */
    void finishLoading() {
        binding.loadingProgress.hide();
        binding.scrollView.setVisibility(View.VISIBLE);
    }

    void startLoading(){
        binding.loadingProgress.show();
        binding.scrollView.setVisibility(View.GONE);
    }

    @Override
    public int getTabIconResource() {
        return 0;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is cleared at once, before fetchAll runs, not when the data arrives.
        swipeRefreshLayout.setRefreshing(false);
        ((AccountPresenter) presenter).fetchAll();
    }

    /**
     * The lists here are ExpandableListViews, so no RecyclerView is supplied.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

}
