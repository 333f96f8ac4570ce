/*
 * Shows an asset's detail properties in an expandable list built in code, and passes taps on its
 * rows to the presenter for editing. The presenter comes from createPresenter and is asked to
 * reload on every resume. The presenter then builds the adapter and installs it, so the list is
 * refreshed each time the screen comes back. The list view is kept in a field so the click handler
 * and the presenter work with the same instance.
 */
package com.briratro.client.ui.workorder.asset.details;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.workorder.iteminstance.ItemFragment;
import com.briratro.client.ui.workorder.iteminstance.ItemPresenter;
import com.priberia.briratro.R;

public class EditAssetDetailsFragment extends ItemFragment implements ExpandableListView.OnChildClickListener, ItemPresenter.View {

    public final static String FRAGMENTKEY = "com.briratro.client.ui.workorder.asset.details";

    private ExpandableListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per fragment creation, not on every resume.
        mFirebaseAnalytics.logEvent("edit_asset_details_page", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        // No layout file is used: the list itself is the fragment's root view, and a new one is
        // made each time the view is created.
        listView = new ExpandableListView(activity);
        listView.setOnChildClickListener(this);

        return listView;
    }

    @Override
    public void onResume() {
        // Reloading after super.onResume runs on first display and again each time the fragment
        // returns to the foreground.
        super.onResume();
        ((EditAssetDetailsPresenter)presenter).retrieve();
    }

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }

    public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, long id) {
        // Every child tap is passed on with its group and child positions; returning true marks
        // the click as handled.
        presenter.onEdit(listView, groupPosition, childPosition);
        return true;
    }

    @Override
    protected EditAssetDetailsPresenter createPresenter() {
        // The returned type matches the cast to EditAssetDetailsPresenter in onResume.
        return new EditAssetDetailsPresenter(this);
    }

    public ExpandableListView getListView() {
        return listView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        // This screen uses an expandable list, so callers get null instead of a recycler view.
        return null;
    }

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return null;
    }

    @Override
    public int getTabIconResource() {
        return R.mipmap.ic_list_black_36dp;
    }
}
