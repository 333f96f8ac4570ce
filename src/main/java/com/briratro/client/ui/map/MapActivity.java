/*
 * Hosts a MapFragment, titled with the account name from the launching intent, and hands the
 * intent's extras to the fragment as its arguments.
 */
package com.briratro.client.ui.map;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.briratro.client.ui.BriraTroActionBarActivity;
import com.priberia.briratro.R;

public class MapActivity extends BriraTroActionBarActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_placeholder);
        // A missing account-name extra is concatenated as the text null.
        setTitle("Map" + " - " + getIntent().getStringExtra("com.briratro.server.model.account.name")); // Set title here

        // Only add the fragment when the activity is first created
        if (savedInstanceState == null) {
            // After recreation the fragment manager restores the fragment itself, and adding it
            // again would stack a second map. Null extras leave the fragment without arguments, so
            // it shows all open work orders.
            Bundle extra = getIntent().getExtras();

            MapFragment mapFragment = new MapFragment();

            mapFragment.setArguments(extra);

            // Add the fragment to the 'fragment_placeholder' FrameLayout
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_placeholder, mapFragment);
            transaction.commit();
        }

    }


}
