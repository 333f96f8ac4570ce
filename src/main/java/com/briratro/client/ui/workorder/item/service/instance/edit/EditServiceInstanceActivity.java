/*
 * Hosts the service-instance edit fragment in a single placeholder layout. onCreate creates the
 * fragment with the launching intent's extras, or after recreation looks up the copy the fragment
 * manager restored. onResume titles the screen from an edit flag in those extras, and the back
 * button makes the fragment save and sync before the screen closes.
 */
package com.briratro.client.ui.workorder.item.service.instance.edit;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.priberia.briratro.R;

public class EditServiceInstanceActivity extends BriraTroActionBarActivity {

  private EditServiceInstanceFragment editServiceInstanceFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fragment_placeholder);

    // A non-null saved state means the fragment manager has already restored the fragment, so
    // adding another would stack a second copy in the placeholder.
    if (savedInstanceState == null) {
      editServiceInstanceFragment = new EditServiceInstanceFragment();
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        editServiceInstanceFragment.setArguments(bundle);
      }

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.add(R.id.fragment_placeholder, editServiceInstanceFragment);
      fragmentTransaction.commit();
    } else {
      editServiceInstanceFragment = (EditServiceInstanceFragment) getSupportFragmentManager()
          .findFragmentById(R.id.fragment_placeholder);
    }

    this.mFirebaseAnalytics.logEvent("edit_service_instance", null);
  }

  @Override
  public void onResume() {
    super.onResume();

    Bundle bundle = getIntent().getExtras();
    // A missing extras bundle or a missing flag both default to false, which gives the read-only
    // title.
    boolean canEdit = bundle != null
        && bundle.getBoolean("com.briratro.client.ui.workorder.canedit", false);

    if (canEdit){
      setTitle("Edit Service");
    }
    else {
      setTitle("View Service");
    }

  }

  @Override
  public void onBackPressed() {
    // The fragment saves image comments, then the description, then syncs, all before
    // super.onBackPressed() closes the screen; the field is null only if no fragment was found in
    // the placeholder.
    if (editServiceInstanceFragment != null) {
      editServiceInstanceFragment.saveImageComments();

      editServiceInstanceFragment.saveDescription();

      editServiceInstanceFragment.syncServiceInstance();
    }

    super.onBackPressed();
  }
}
