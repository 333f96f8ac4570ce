/*
 * Shows the service templates that can be added to a work order, and passes row actions to
 * ServiceTemplatePresenter. onCreate binds the list, swipe layout and progress bar into fields
 * inherited from ItemActivity, then asks the presenter to load with the current searchText and
 * isFavourite; the presenter's listener later sets the adapter. A row tap goes to addItemUsed and
 * a long press opens an info dialog. A pull to refresh first has the application fetch service
 * templates, and reloads the list and stops the spinner only when that fetch reports completion.
 */
package com.briratro.client.ui.workorder.item.service;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.event.DefaultCompleteListener;
import com.briratro.client.ui.workorder.item.ItemActivity;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.priberia.briratro.R;

import kotlin.Unit;

public class ServiceTemplateActivity extends ItemActivity
        implements AdapterView.OnItemLongClickListener, BriraTroSwipeRefreshLayout.CanScrollUpListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.service_template);
        setTitle("Service Template");

        // The presenter must exist before the listeners below can fire and before retrieve runs at
        // the end of this method; the cast in onItemLongClick relies on it being this type.
        presenter = new ServiceTemplatePresenter(this);

        listView = (ListView) findViewById(R.id.listview_service_template);
        listView.setOnItemLongClickListener(this);
        // The row tap adds the item, as onClick does for a row view.
        listView.setOnItemClickListener((parent, row, position, id) -> presenter.addItemUsed(listView, position));

        swipeLayout = (BriraTroSwipeRefreshLayout) findViewById(R.id.swipe_container_service_template);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setCanScrollUpListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_service_template);

        presenter.retrieve(searchText, isFavourite);
        mFirebaseAnalytics.logEvent("service_template_page", null);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast is needed because createInfoDialog exists only on ServiceTemplatePresenter, not
        // on the inherited presenter type.
        ServiceTemplateInfoDialog dialog = ((ServiceTemplatePresenter) presenter).createInfoDialog(listView, position);
        dialog.show(getSupportFragmentManager().beginTransaction(), ServiceTemplateInfoDialog.FRAGMENTKEY);

        // Returning true consumes the long press, so the list does not also dispatch a click that
        // would add the item.
        return true;
    }

    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(true);

        BriraTroApplication application = (BriraTroApplication) getApplication();
        application.fetchServiceTemplates(new DefaultCompleteListener<>(() -> {
            // The reload runs inside the completion callback, so the list is rebuilt only after
            // the fetch has finished.
            presenter.retrieve(searchText,isFavourite);
            swipeLayout.setRefreshing(false);

            // The listener wraps a Kotlin function, which must return Unit.
            return Unit.INSTANCE;
        }));
    }

    @Override
    public boolean onScrollUp() {
        // True when the first visible row is not row 0, so a pull is taken as a scroll and starts
        // no refresh; row 0 partly scrolled off still gives false.
        return listView.getFirstVisiblePosition() != 0 ;
    }
}
