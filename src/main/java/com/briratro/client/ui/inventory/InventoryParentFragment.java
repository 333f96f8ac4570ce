/*
 * Hosts the materials and assets inventory tabs in a ViewPager under a shared search box, filter
 * button, barcode button and swipe-to-refresh layout. Each change or submit of the search text is
 * sent to the presenter of every tab. The filter dialog, pull-to-refresh and the scroll-up check
 * act only on the tab named by currentFragmentNumber, which onPageSelected keeps in step with the
 * pager. A scanned barcode reaches the search box either through InventoryParentPresenter or
 * through onActivityResult. The barcode receiver is registered with the activity in onResume and
 * unregistered in onPause.
 */
package com.briratro.client.ui.inventory;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.briratro.client.BriraTroApplication;
import com.briratro.client.barcode.IntentIntegrator;
import com.briratro.client.barcode.IntentResult;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.inventory.tabs.InventoryChildFragment;
import com.briratro.client.ui.inventory.tabs.InventoryChildPresenter;
import com.briratro.client.ui.main.MainFragment;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialogPresenter;
import com.briratro.util.BarcodeReceiver;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.InventoryBinding;

import kotlin.Unit;

public class InventoryParentFragment extends MainFragment implements BriraTroActionBarActivity.HasPresenter,
        SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener,
        BriraTroSwipeRefreshLayout.CanScrollUpListener, BottomSheetOptionDialog.BottomSheetOptionDialogListener {

    public static final String INVENTORY_PAGE = "material_inventory_page";
    public static final String FRAGMENTKEY = "com.briratro.client.ui.material.inventory";
    /**
     * Tab indexes, equal to the positions InventoryPagerAdapter gives materials and assets.
     */
    public static final int MATERIAL_INVENTORY_TAB = 0;
    public static final int ASSET_TAB = 1;
    public static final String REFRESHBROADCAST = FRAGMENTKEY + ".broadcast.refresh";

    private InventoryBinding binding;
    /**
     * Written only by onPageSelected; it starts on materials to match the pager's initial page.
     */
    private int currentFragmentNumber = MATERIAL_INVENTORY_TAB;
    private InventoryPagerAdapter adapter;

    private InventoryParentPresenter presenter;
    private BarcodeReceiver barCodeReceiver;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new InventoryParentPresenter(this);
        // The receiver reports scans to the presenter, so the presenter has to be created first.
        barCodeReceiver = new BarcodeReceiver(presenter);
        mFirebaseAnalytics.logEvent(INVENTORY_PAGE, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = InventoryBinding.inflate(getLayoutInflater());
        setupTabs(binding.viewPager, binding.tabLayout);
        addListenersToSwipeLayout(binding.swipeView);
        binding.searchView.setOnQueryTextListener(this);
        binding.barcodeButton.setOnClickListener(v -> barcodeClicked());
        binding.filter.setOnClickListener(v -> filterClicked());

        return binding.getRoot();
    }

    private void barcodeClicked() {
        // The request code 11 must stay equal to the one checked in onRequestPermissionsResult;
        // when getPermission returns false, the scan starts only from that callback.
        if (BriraTroUtils.getPermission(getActivity(), this, true, 11, Manifest.permission.CAMERA)) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The scan asked for in barcodeClicked starts once CAMERA is granted.
        if (requestCode == 11 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new IntentIntegrator(this).initiateScan();
        }
    }

    private void filterClicked() {
        String[] filters;
        String filterTitle;
        // Any tab other than materials, which in practice is assets, gets the asset title and
        // options.
        if (currentFragmentNumber != MATERIAL_INVENTORY_TAB) {
            filterTitle = getResources().getString(R.string.asset_filter_title);
            filters = getResources().getStringArray(R.array.asset_filter_options);
        } else {
            filterTitle = getResources().getString(R.string.materials_filter_title);
            filters = getResources().getStringArray(R.array.materials_filter_options);
        }
        // The choice comes back through onOptionSelect, which applies it to the visible tab only.
        BottomSheetOptionDialog dialog = BottomSheetOptionDialogPresenter.createDialog(filters, filterTitle, null,
                false, 1, this);
        dialog.show(getParentFragmentManager(), "com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");

    }

    /**
     * Set up the tabs, adds the corresponding fragments to the viewPager
     */
    private void setupTabs(ViewPager viewPager, TabLayout tabLayout) {
        // The child fragment manager keeps the tab fragments tied to this fragment, so they are
        // restored with it and re-found by the adapter.
        adapter = new InventoryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // onPageSelected then keeps currentFragmentNumber and the search hint in step with the
        // visible page.
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Sets up a {@link BriraTroSwipeRefreshLayout.CanScrollUpListener} and
     * a {@link SwipeRefreshLayout.OnRefreshListener}
     */
    private void addListenersToSwipeLayout(BriraTroSwipeRefreshLayout layout) {
        layout.setOnRefreshListener(this);
        layout.setCanScrollUpListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = requireActivity();
        // The hint is set here as well because onPageSelected runs only when the page changes, not
        // when the view is rebuilt.
        int searchText = currentFragmentNumber== MATERIAL_INVENTORY_TAB ? R.string.search_for_materials : R.string.search_for_assets;
        binding.searchView.setQueryHint(getString(searchText));
        // Paired with the unRegister in onPause, so scans are delivered only between resume and
        // pause.
        barCodeReceiver.register(activity, true);
    }

    public void onPause() {
        super.onPause();
        FragmentActivity activity = requireActivity();
        barCodeReceiver.unRegister(activity);
    }

    public void onDestroyView() {
        super.onDestroyView();
        binding.swipeView.removeAllViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result is treated as coming from some other activity; if that activity returned
        // RESULT_OK, the current search text is rerun on every tab.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult == null) {
            if (resultCode == Activity.RESULT_OK) {
                retrieveForChildFragments(binding.searchView.getQuery().toString());
            }
        } else {
            String contents = intentResult.getContents();
            // The contents may be null, for example after a cancelled scan; the presenter ignores
            // null.
            presenter.doBarcodeSuccess(contents);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each edit runs the same retrieval as a submit, so the tabs filter while the user types.
        return onQueryTextSubmit(newText);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return retrieveForChildFragments(query);
    }

    @Override
    public void onRefresh() {
        binding.swipeView.setRefreshing(true);
        BriraTroApplication app = (BriraTroApplication) requireActivity().getApplication();
        // One callback hides the spinner and the other reruns the current search on every tab, so
        // the lists show the fetched data.
        DefaultCompleteListener dataFetchComplete = new DefaultCompleteListener<>(() -> {
            binding.swipeView.setRefreshing(false);
            return Unit.INSTANCE;
        }, v -> {
            retrieveForChildFragments(binding.searchView.getQuery().toString());
            return Unit.INSTANCE;
        });
        // Only the visible tab's data is fetched; an index other than 0 or 1 fetches nothing.
        if (currentFragmentNumber == MATERIAL_INVENTORY_TAB) {
            app.fetchMaterials(dataFetchComplete);
        } else if (currentFragmentNumber == ASSET_TAB) {

            app.fetchAssets(dataFetchComplete, true);
        }
    }

    @Override
    public InventoryParentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Filter, refresh and the scroll-up check read this field, so it must change before the
        // hint.
        currentFragmentNumber = position;
        int searchText = position == MATERIAL_INVENTORY_TAB ? R.string.search_for_materials : R.string.search_for_assets;
        binding.searchView.setQueryHint(getString(searchText));
    }

    @Override
    public boolean onScrollUp() {
        // The swipe layout asks the visible tab whether its list can still scroll up; getItem
        // returns the instance recorded by instantiateItem.
        return ((InventoryChildFragment) adapter.getItem(currentFragmentNumber)).canScrollUp();
    }

    private boolean retrieveForChildFragments(String text) {
        // Every tab is queried, not just the visible one, so switching tabs shows results already
        // matching the text; a tab whose presenter is still null is skipped.
        for (InventoryChildFragment childFragment : adapter.getFragments()) {
            InventoryChildPresenter presenter = childFragment.getPresenter();
            if (presenter != null) {
                // A null filter tag is passed here, while onOptionSelect passes the tag the user
                // chose.
                presenter.retrieve(text, null);
            }
        }
        // Returning true tells SearchView that the listener handled the query.
        return true;
    }

    void setSearchViewText(String text) {
        // Submit is false, but the text change still fires onQueryTextChange, so a scanned code
        // filters every tab.
        binding.searchView.setQuery(text, false);
    }

    @Override
    public void onOptionSelect(String tag, int position, Bundle args, int dialog) {
        // The chosen filter is combined with the current search text and sent only to the visible
        // tab.
        InventoryChildFragment childFragment = (InventoryChildFragment) adapter.getItem(currentFragmentNumber);
        String searchText = binding.searchView.getQuery().toString();
        childFragment.getPresenter().retrieve(searchText, tag);
    }

    public void showLoading(boolean show) {
        // Drives the same spinner that pull-to-refresh uses.
        binding.swipeView.setRefreshing(show);
    }

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }
}
