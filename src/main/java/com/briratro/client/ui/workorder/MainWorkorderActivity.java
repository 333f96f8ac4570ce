/*
 * Hosts the tabbed workorder screen. onCreate asks the presenter for a pager adapter, binds it to
 * the tab strip, sets each tab's icon from its page and may jump to the material-used page. While
 * the activity is resumed it listens for barcode scans and for two local broadcasts. Workorder
 * updates are merged into the shared arguments and re-announced to the pages. Barcode broadcasts
 * switch to the material-used page. Everything registered in onResume is unregistered in onPause.
 */
package com.briratro.client.ui.workorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.workorder.asset.used.AssetUsedFragment;
import com.briratro.client.widget.listener.ServiceEchoViewPagerOnTabSelectedListener;
import com.briratro.util.BarcodeReceiver;
import com.priberia.briratro.R;

public class MainWorkorderActivity extends BriraTroActionBarActivity {

	/**
	 * Action of the local broadcast that carries updated workorder extras.
	 */
	public static final String BROADCAST = "com.briratro.client.ui.workorder.broadcast";
	/**
	 * Key in the fragments' argument bundle that holds whether the workorder may be edited.
	 */
	public static final String CANEDIT = "com.briratro.client.ui.workorder.canedit";

	private BarcodeReceiver barCodeReceiver;
	private MainWorkorderPresenter presenter;
	private ViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_workorder_activity);

        presenter = new MainWorkorderPresenter(this);
		// Scans are reported to the presenter through its doBarcodeSuccess callback.
		barCodeReceiver = new BarcodeReceiver(presenter);

		// The adapter's tab list already reflects the user's permissions and saved tab order.
		MainWorkorderPagerAdapter adapter = presenter.getPagerAdapter();

		pager = (ViewPager) findViewById(R.id.view_pager_workorder_main);
		pager.setAdapter(adapter);

		TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout_workorder_main);
		tabs.setupWithViewPager(pager);
		ServiceEchoViewPagerOnTabSelectedListener listener = new ServiceEchoViewPagerOnTabSelectedListener(pager);
		// Removes the listener that setupWithViewPager installed, so only the custom listener
		// reacts to tab selection.
		tabs.clearOnTabSelectedListeners();
		tabs.addOnTabSelectedListener(listener);

		// setupWithViewPager creates one tab per adapter page, so getTabAt(i) exists for every i
		// below count.
		int count = adapter.getCount();
		for(int i = 0; i < count; i++){
			// The asset tab's AssetUsedFragment is the one page that is not a MainWorkorderFragment.
			Fragment page = adapter.getItem(i);
			// Any page that is not a MainWorkorderFragment is cast to AssetUsedFragment, so a new
			// page type must extend one of the two or this cast throws ClassCastException.
			int icon = page instanceof MainWorkorderFragment ? ((MainWorkorderFragment) page).getTabIconResource() : ((AssetUsedFragment) page).getTabIconResource();
			tabs.getTabAt(i).setIcon(icon);
		}

		// Navigates only if the launching intent carried the material navigation flag.
		presenter.moveToMaterialUsedPage();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver () {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The arguments are updated before the update broadcast is sent, so pages that react
			// to it read the new values.
			presenter.updateWorkorderArguments(intent, pager);

			Intent update = new Intent(MainWorkorderFragment.WORKORDERUPDATEDBROADCAST);
			LocalBroadcastManager.getInstance(MainWorkorderActivity.this).sendBroadcast(update);
		}
	};

	private BroadcastReceiver materialUsedReceiver = new BroadcastReceiver () {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Sets the flag that moveToMaterialUsedPage checks; that method clears it again after
			// navigating.
			getIntent().putExtra("com.briratro.util.barcode.navigate.material", true);
			presenter.moveToMaterialUsedPage();
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		presenter.setTitle();

		// Edit permission is recomputed on every resume from the workorder status in the intent.
		boolean canEdit = presenter.canEditWorkorder();
		barCodeReceiver.register(this, canEdit);

		IntentFilter workorderFilter = new IntentFilter (BROADCAST);
		IntentFilter materialFilter = new IntentFilter ("com.briratro.util.barcode.broadcast");

		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		// Both receivers are active only between onResume and onPause, and each registration here
		// has a matching unregistration in onPause.
		manager.registerReceiver(receiver, workorderFilter);
		manager.registerReceiver(materialUsedReceiver, materialFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		barCodeReceiver.unRegister(this);

		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.unregisterReceiver(receiver);
		manager.unregisterReceiver(materialUsedReceiver);
	}

	public void loadPage(int page){
		// false switches to the page without the smooth-scroll animation.
		pager.setCurrentItem(page, false);
	}

}
