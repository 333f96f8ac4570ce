/*
 * Sets up the asset screen: a swipe-to-refresh layout, a ViewPager of asset list fragments built
 * from the intent extras, and tabs bound to that pager. A pull to refresh asks the application to
 * fetch assets with a listener of two callbacks. One callback stops the spinner. The other makes
 * the fragment on the current page query its list again.
 */
package com.briratro.client.ui.workorder.asset;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.briratro.client.BriraTroApplication;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.client.widget.listener.ServiceEchoViewPagerOnTabSelectedListener;
import com.priberia.briratro.R;

import kotlin.Unit;

public class AssetActivity extends BriraTroActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Action that AssetFragment registers for while resumed, so a local broadcast with this action
     * makes every resumed asset page query again.
     */
    public static final String BROADCAST = "com.briratro.client.ui.workorder.asset.broadcast";

    private ViewPager pager;
    private TabLayout tabLayout;
    private BriraTroSwipeRefreshLayout swipeLayout;
    private AssetPresenter presenter;
    private AssetPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.assets);
        setTitle("Assets");

        swipeLayout = (BriraTroSwipeRefreshLayout) findViewById(R.id.swipe_container_asset);
        swipeLayout.setOnRefreshListener(this);

        FragmentManager manager = getSupportFragmentManager();
        Bundle extras = getIntent().getExtras();
        // The extras become the arguments of every page, so they must carry the work order id and
        // the optional parent asset id that the fragment presenters read.
        adapter = new AssetPagerAdapter(manager, extras);

        pager = (ViewPager) findViewById(R.id.view_pager_asset);
        pager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout_asset);
        tabLayout.setupWithViewPager(pager);
        ServiceEchoViewPagerOnTabSelectedListener listener = new ServiceEchoViewPagerOnTabSelectedListener(pager);
        // setupWithViewPager adds its own tab-selected listener, and clearing here leaves the
        // custom listener as the only one that handles tab selection.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(listener);

        presenter = new AssetPresenter(this);

        mFirebaseAnalytics.logEvent("asset_page", null);
    }

    @Override
    public void onRefresh() {

        // Turns the spinner on even when the gesture already did, so it shows the same way if
        // onRefresh is called directly.
        swipeLayout.setRefreshing(true);

        BriraTroApplication app = (BriraTroApplication) getApplication();
        app.fetchAssets(
                new DefaultCompleteListener<>(
                        () -> {
                            swipeLayout.setRefreshing(false);
                            return Unit.INSTANCE;
                        },
                        v -> {
                            // The activity may have no pager or adapter set up by the time the
                            // callback runs, and then nothing is refreshed.
                            if (pager == null || adapter == null)
                                return Unit.INSTANCE;

                            int item = pager.getCurrentItem();
                            // getItem returns the instance recorded by instantiateItem, so this is
                            // the fragment that is actually attached and not a fresh unattached
                            // one.
                            AssetFragment fragment = adapter.getItem(item);
                            fragment.presenter.retrieve();
                            return Unit.INSTANCE;
                        }
                ),
                true
        );
    }
}
