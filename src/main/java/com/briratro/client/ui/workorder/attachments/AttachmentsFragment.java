/*
 * Shows a workorder's attachments in an expandable list inside a swipe-to-refresh layout, and
 * hands loading, viewing, capturing, uploading and removing media to an AttachmentsPresenter built
 * in onCreate. Menu items first ask for runtime permissions; when they are already held the action
 * starts at once, otherwise onRequestPermissionsResult resumes it after the user answers. Camera
 * results and audio grants only set flags that onResume acts on, so their dialogs open once the
 * fragment is showing again. Two local broadcast receivers, live between onResume and onPause,
 * reload the list after a sync or report a failed push, and setListAdapter installs the data and
 * stops the spinner.
 */
package com.briratro.client.ui.workorder.attachments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.ui.BriraTroActionBarActivity;
import com.briratro.client.ui.workorder.MainWorkorderFragment;
import com.briratro.client.ui.workorder.attachments.description.DescriptionDialog;
import com.briratro.client.ui.workorder.attachments.signature.SignatureActivity;
import com.briratro.client.widget.BriraTroSwipeRefreshLayout;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;

public class AttachmentsFragment extends MainWorkorderFragment implements
        ExpandableListView.OnChildClickListener,
        View.OnClickListener,
        AdapterView.OnItemLongClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        BriraTroSwipeRefreshLayout.CanScrollUpListener,
        BriraTroActionBarActivity.HasPresenter {

    /**
     * Prefix for every derived key below; BROADCAST is the action the main receiver is registered
     * for in onResume.
     */
    public final static String FRAGMENTKEY = "com.briratro.client.ui.workorder.attachments";
    public final static String FRAGMENTTAB = FRAGMENTKEY + ".tab";
    public final static String BROADCAST = FRAGMENTKEY + ".broadcast";
    private AttachmentsPresenter presenter;
    private ExpandableListView listView;
    private BriraTroSwipeRefreshLayout swipeLayout;
    /**
     * Set by permission and activity results and consumed in onResume, where each is reset after
     * use so its action runs once.
     */
    private boolean showRecordAudioDialog = false;
    private boolean showDescriptionDialog = false;

    public final static String MEDIACAPTUREDDBID = FRAGMENTKEY + ".captured.db.id";
    public final static String MEDIACAPTUREDNAME = FRAGMENTKEY + ".captured.name";

    /**
     * Activity request codes step by 100: image 100, video 200, audio 300, upload 400, with the
     * receipt image at 101, so no two collide.
     */
    public final static int IMAGECODE = 100;
    public final static int VIDEOCODE = IMAGECODE + 100;
    public final static int RECEIPTIMAGECODE = IMAGECODE + 1;      // Only used by Expense Modal
    public final static int AUDIOCODE = VIDEOCODE + 100;
    public final static int UPLOADCODE = AUDIOCODE + 100;

    /**
     * Permission request codes; only the image and video values are inspected later, to tell the
     * two camera actions apart.
     */
    public final static int IMAGEPERMISSIONREQUEST = 11;
    public final static int VIDEOPERMISSIONREQUEST = 12;
    public final static int AUDIOPERMISSIONREQUEST = 13;
    public final static int UPLOADPERMISSIONREQUEST = 14;

    /**
     * The success extra defaults to true, so a broadcast without it still reloads the medias; only
     * an explicit false just stops the spinner.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("com.briratro.client.application.refresh.success", true)) {
                presenter.retrieveMedias();
            } else {
                swipeLayout.setRefreshing(false);
            }
            // The same receiver object is handed out by getSyncReceiver and
            // getWorkorderUpdatedReceiver, so the action is checked; on a workorder update the
            // menu is rebuilt and onCreateOptionsMenu rereads the edit and signature flags.
            if (intent.getAction().equals("com.briratro.client.ui.workorder.updated.broadcast")) {
                FragmentActivity activity = getActivity();
                activity.invalidateOptionsMenu();
            }
        }
    };

    /**
     * A null result message means the push succeeded; the spinner then keeps running until the
     * fetched attachments reach setListAdapter, while a message is shown as a toast and ends the
     * refresh.
     */
    private final BroadcastReceiver pushSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentActivity activity = getActivity();
            String message = intent.getStringExtra("com.briratro.client.sync.push.broadcast.result.message");
            if (message == null) {
                // Push succeeded, so fetch the attachments of this workorder
                String workorderId = getArguments().getString("com.briratro.server.model.workorder.id");
                ((BriraTroApplication) activity.getApplication()).fetchWorkorderAttachment(workorderId);
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                swipeLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The presenter exists before any view, since onResume and every listener callback rely on
        // it.
        presenter = new AttachmentsPresenter(this);
        mFirebaseAnalytics.logEvent("attachment_page", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The swipe layout is the fragment's root view; attachToRoot is false because the fragment
        // manager adds the returned view itself.
        swipeLayout = (BriraTroSwipeRefreshLayout) inflater.inflate(
                R.layout.swipe_expandable_list_view, container, false);
        listView = (ExpandableListView) swipeLayout.findViewById(R.id.expandable_list_view);
        swipeLayout.setOnRefreshListener(this);
        // Lets the swipe layout ask onScrollUp whether the list can still scroll before starting a
        // pull-to-refresh.
        swipeLayout.setCanScrollUpListener(this);
        listView.setOnChildClickListener(this);
        listView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        // Long click listener to display the attachment description, only if workorder is editable
        if (getArguments().getBoolean("com.briratro.client.ui.workorder.canedit")) {
            listView.setOnItemLongClickListener(this);
        }
        return swipeLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showRecordAudioDialog) {
            recordAudio();
            showRecordAudioDialog = false;
        }
        if (showDescriptionDialog) {
            presenter.createDescriptionDialog();
            showDescriptionDialog = false;
        }
        // Reloads on every resume, so media captured in another activity appears on return.
        presenter.retrieveMedias();

        // Register Broadcast Receiver
        Activity activity = getActivity();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // Registration is paired with the unregister calls in onPause, so broadcasts sent while
        // the fragment is paused are not received.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter(BROADCAST));
        localBroadcastManager.registerReceiver(pushSuccessReceiver, new IntentFilter("com.briratro.client.sync.push.broadcast"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister Broadcast Receiver
        Activity activity = getActivity();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.unregisterReceiver(receiver);
        localBroadcastManager.unregisterReceiver(pushSuccessReceiver);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.attachments_menu, menu);
        Bundle arguments = this.getArguments();
        // Read-only workorders lose the four create items; the signature item stays for every
        // workorder.
        if (!arguments.getBoolean("com.briratro.client.ui.workorder.canedit")) {
            menu.removeItem(R.id.image_notes_item);
            menu.removeItem(R.id.video_notes_item);
            menu.removeItem(R.id.audio_notes_item);
            menu.removeItem(R.id.upload_attachments_item);
        }
        // If signature is required, make the menu icon RED
        if (arguments.getBoolean("com.briratro.server.model.workorder.signature.required")) {
            MenuItem item = menu.findItem(R.id.signature_menu_item);
            FragmentActivity activity = getActivity();
            SignatureActivity.tintMenuIcon(activity, item, R.color.red);
        }
    }

    /**
     * Walks the permission and result arrays in parallel; if a storage denial is met, the loop
     * stops, so a grant listed after it in the same result is ignored and nothing starts.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        FragmentActivity activity = getActivity();
        for(int i=0, l=permissions.length; i<l; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];

            // First we always need write external storage permission to save the media
            if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && grantResult == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(activity, "External Storage permission required to save the media.", Toast.LENGTH_SHORT).show();
                break;
            }

            if(Manifest.permission.RECORD_AUDIO.equals(permission)) {
                if(grantResult == PackageManager.PERMISSION_GRANTED) {
                    // Re-checked the permission for recording audio, so go ahead and record audio
                    // Do this in the onResume though since we came from a dialog, so we want activity to show first
                    showRecordAudioDialog = true;
                } else {
                    Toast.makeText(activity, "Record Audio permission required.", Toast.LENGTH_SHORT).show();
                }
            } else if(Manifest.permission.CAMERA.equals(permission)) {
                if(grantResult == PackageManager.PERMISSION_GRANTED) {
                    // Re-checked the permission for taking picture or recording video, so go ahead and take picture or record video
                    if(requestCode == IMAGEPERMISSIONREQUEST) {
                        takePicture();
                    } else if(requestCode == VIDEOPERMISSIONREQUEST) {
                        recordVideo();
                    }
                } else {
                    Toast.makeText(activity, "Camera permission required to take picture or video.", Toast.LENGTH_SHORT).show();
                }
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                if(grantResult == PackageManager.PERMISSION_GRANTED) {
                    // Re-checked the permission for choosing from the local file system, so proceed with uploading the file
                    presenter.chooseAttachments();
                } else {
                    Toast.makeText(activity, "External Storage permission required to select local files to upload.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        Activity activity = getActivity();

        // Storage permission always fills the first slot; each media branch sets the second before
        // calling getPermission.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, ""};
        if (id == R.id.signature_menu_item) {
            Intent intent = new Intent(activity, SignatureActivity.class);
            Bundle arguments = getArguments();
            intent.putExtras(arguments);
            startActivity(intent);
        } else if (id == R.id.image_notes_item) {
            permissions[1] = Manifest.permission.CAMERA;
            // Prompt user for permission, if not granted, we will take picture when user accepts
            if(BriraTroUtils.getPermission(activity, this, true, IMAGEPERMISSIONREQUEST, permissions)) {
                takePicture();
            }
        } else if (id == R.id.video_notes_item) {
            permissions[1] = Manifest.permission.CAMERA;
            // Prompt user for permission, if not granted, we will take video when user accepts
            if(BriraTroUtils.getPermission(activity, this, true, VIDEOPERMISSIONREQUEST, permissions)) {
                recordVideo();
            }

        } else if (id == R.id.audio_notes_item) {
            permissions[1] = Manifest.permission.RECORD_AUDIO;
            // Prompt user for permission, if not granted, we will record audio when user accepts
            if(BriraTroUtils.getPermission(activity, this, true, AUDIOPERMISSIONREQUEST, permissions)) {
                recordAudio();
            }
        } else if (id == R.id.upload_attachments_item) {
            // READ_EXTERNAL_STORAGE exists from API 16 on, so older devices open the file chooser
            // without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
                // Prompt user for permission, if not granted, we will list local file system when user accepts
                if(BriraTroUtils.getPermission(activity, this, true, UPLOADPERMISSIONREQUEST, permissions)) {
                    presenter.chooseAttachments();
                }
            } else {
                presenter.chooseAttachments();
            }
        }

        // Returns true for every item, unknown ids included, so no other handler sees the
        // selection.
        return true;
    }

    /**
     * The spinner is stopped by setListAdapter once data arrives, or by either receiver on
     * failure.
     */
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        presenter.refresh(swipeLayout);
    }

    /**
     * Only the index of the first visible row is checked, so a list whose row 0 is partly scrolled
     * off reports false and refresh can start.
     */
    public boolean onScrollUp() {
        return listView.getFirstVisiblePosition() != 0;
    }

    /**
     * Groups 0, 1, 2 and 4 open their media; group 3 and any group above 4 are ignored, yet the
     * click is always consumed by returning true.
     */
    public boolean onChildClick(ExpandableListView expandableListView, View v, final int groupPosition, final int childPosition, long id) {
        // 3 is reports which cannot be clicked to view
        if (groupPosition < 3 || groupPosition == 4) {
            presenter.retrieveMedia(listView, groupPosition, childPosition);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Precondition: the clicked view's parent carries both position tags as Integers; a
        // missing tag makes the unboxing throw NullPointerException.
        View parent = (View) view.getParent();
        int groupPosition = (Integer) parent.getTag(R.id.group_position);
        int childPosition = (Integer) parent.getTag(R.id.child_position);
        if (id == R.id.remove_attachment) {
            presenter.removeMedia(listView, groupPosition, childPosition);
        }
    }

    /**
     * Registered only for editable workorders; group headers return false so the list handles
     * them, and long presses on report children are refused too.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Bring up a dialog to show image description
        ExpandableListView expandableListView = (ExpandableListView) parent;
        // The adapter position is flat across headers and children, so it is converted to a packed
        // position to learn the row type and group.
        long exPackedPosition = expandableListView.getExpandableListPosition(position);
        int positionType = ExpandableListView.getPackedPositionType(exPackedPosition);
        if (positionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int groupPosition = ExpandableListView.getPackedPositionGroup(exPackedPosition);
            // 3 is reports which cannot be clicked to view
            if (groupPosition != 3) {
                // The flat position, not the child index, is passed on; a null dialog shows
                // nothing but still consumes the press.
                DescriptionDialog dialog = presenter.createDescriptionDialog(listView, position);
                if (dialog != null) {
                    dialog.show(this.requireFragmentManager(), "com.briratro.client.ui.workorder.attachments.descriptionView.dialog");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the same receiver as getWorkorderUpdatedReceiver.
     */
    public BroadcastReceiver getSyncReceiver() {
        return receiver;
    }

    public BroadcastReceiver getWorkorderUpdatedReceiver() { return receiver; }

    /**
     * The first call installs the given adapter; later calls keep the existing one and refresh it
     * from the new data, which preserves the list's adapter reference.
     */
    public void setListAdapter(final AttachmentsAdapter mediasAdapter) {
        AttachmentsAdapter adapter = (AttachmentsAdapter) listView.getExpandableListAdapter();
        if (adapter == null) {
            listView.setAdapter(mediasAdapter);
        } else {
            adapter.refresh(mediasAdapter);
        }

        // expand all groups
        int count = mediasAdapter.getGroupCount();
        // Groups are expanded on every update, using the new adapter's group count, so all
        // attachments are visible without tapping headers.
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
        swipeLayout.setRefreshing(false);
    }

    /**
     * Only RESULT_OK is handled; picture and video defer the description dialog to onResume,
     * uploads pass the returned intent on, and other codes, AUDIOCODE among them, do nothing here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == IMAGECODE || requestCode == VIDEOCODE)) {
                // Request code for the camera.
                showDescriptionDialog = true;
            } else if (requestCode == UPLOADCODE) {
                // Request code for uploading attachments.
                presenter.uploadAttachments(data);
            }
        }
    }

    /**
     * The three capture helpers differ only in the request code given to createAttachment.
     */
    private void recordAudio() {
        presenter.createAttachment(AUDIOCODE);
    }

    private void takePicture() {
        presenter.createAttachment(IMAGECODE);
    }

    private void recordVideo() {
        presenter.createAttachment(VIDEOCODE);
    }

    public AttachmentsPresenter getPresenter() {
        return presenter;
    }

    /**
     * Uses the package-style key, the same prefix as the broadcast and extra names above.
     */
    public String getFragmentId(){ return FRAGMENTKEY; }

    public int getTabIconResource() {
        return R.mipmap.ic_attachment_black_36dp;
    }
}
