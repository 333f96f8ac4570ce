/*
 * Screen listing a work order's attachments in five groups (work order, service, materials, asset
 * form and expense), each a two-column grid filled by AllAttachmentsPresenter. The presenter is
 * created in onCreate and asked to reload the groups on each resume and each swipe-to-refresh. The
 * fragment turns the refresh spinner on before each reload, and the presenter turns it off at the
 * end of its chain. The presenter reads the fragment's arguments and its binding through
 * getBinding. The fragment is passed to every grid adapter as the click listener, so taps come
 * back here and go on to presenter.openAttachment.
 */
package com.briratro.client.ui.mainWorkorder.attachments.allAttachments;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briratro.client.ui.mainWorkorder.attachments.AttachmentsWorkAdapter;
import com.briratro.client.ui.workorder.MainWorkorderFragment;
import com.briratro.server.model.attachment.File;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.AllAttachmentViewBinding;

public class AllAttachmentsFragment extends MainWorkorderFragment implements AttachmentsWorkAdapter.AttachmentsWorkAdapterHolder.onClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The identifier returned by getFragmentId.
     */
    public static final String FRAGMENTKEY = "com.briratro.client.ui.mainWorkorder.attachments";
    public AllAttachmentsPresenter presenter;
    public AllAttachmentViewBinding binding;
    public SwipeRefreshLayout swipeRefreshLayout;

    public AllAttachmentsFragment() {

    }

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }

    @Override
    public int getTabIconResource() {
        return 0;
    }

    @Override
    public BroadcastReceiver getWorkorderUpdatedReceiver() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so it exists before onResume starts the first reload.
        this.presenter = new AllAttachmentsPresenter(this);
        // Logs a screen event through the analytics instance held by the base fragment.
        this.mFirebaseAnalytics.logEvent("all_attachments_page", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.all_attachment_view, container, false);
        FragmentActivity activity = this.getActivity();
        this.swipeRefreshLayout = binding.swipeLayout;
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.binding.collapseToolbar.toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        // The fragment itself handles the navigation click, using an onClick it inherits, since
        // none is declared here.
        this.binding.collapseToolbar.toolbar.setNavigationOnClickListener(this);

        // GridLayoutManager is a LinearLayoutManager subclass, hence the variable type, and 2 is
        // the column count. Each grid gets its own manager instance because a layout manager can
        // be attached to only one RecyclerView.
        LinearLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        this.binding.workorderAttachments.attachmentItemRecyclerview.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager2 = new GridLayoutManager(activity, 2);
        this.binding.expenseAttachments.attachmentItemRecyclerview.setLayoutManager(layoutManager2);

        LinearLayoutManager layoutManager3 = new GridLayoutManager(activity, 2);
        this.binding.materialsAttachments.attachmentItemRecyclerview.setLayoutManager(layoutManager3);

        LinearLayoutManager layoutManager4 = new GridLayoutManager(activity, 2);
        this.binding.assetAttachments.attachmentItemRecyclerview.setLayoutManager(layoutManager4);

        LinearLayoutManager layoutManager5 = new GridLayoutManager(activity, 2);
        this.binding.serviceAttachments.attachmentItemRecyclerview.setLayoutManager(layoutManager5);

        return this.binding.getRoot();
    }

    @Override
    public void onResume() {
        // The spinner is shown before the reload starts, and the presenter's last step hides it.
        this.swipeRefreshLayout.setRefreshing(true);
        super.onResume();
        this.presenter.retrieveAllAttachments();
    }

    public AllAttachmentViewBinding getBinding() {
        return this.binding;
    }

    @Override
    public void onAttachmentClick(File file, int position, boolean isimage) {
        this.presenter.openAttachment(file, position, isimage);
    }

    @Override
    public void onRefresh() {
        // Set again here so the spinner stays on until the presenter's chain of loads finishes.
        this.swipeRefreshLayout.setRefreshing(true);
        this.presenter.retrieveAllAttachments();
    }
}
