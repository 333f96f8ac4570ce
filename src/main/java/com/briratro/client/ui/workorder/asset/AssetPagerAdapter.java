/*
 * Supplies the four asset tabs, Division, Field Worker, Account and Other, each an AssetFragment
 * subclass given the same arguments Bundle. The array is updated in instantiateItem, so getItem
 * returns the fragment instance that is actually in use.
 */
package com.briratro.client.ui.workorder.asset;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.briratro.client.ui.workorder.asset.account.AccountAssetFragment;
import com.briratro.client.ui.workorder.asset.division.DivisionAssetFragment;
import com.briratro.client.ui.workorder.asset.fieldworker.FieldworkerAssetFragment;
import com.briratro.client.ui.workorder.asset.other.OtherAssetFragment;

public class AssetPagerAdapter extends FragmentPagerAdapter {

    private AssetFragment[] fragments;

    public AssetPagerAdapter(FragmentManager fm, Bundle arguments) {
        super(fm);

        // The order here must match the titles in getPageTitle.
        this.fragments = new AssetFragment[4];
        this.fragments[0] = new DivisionAssetFragment();
        this.fragments[1] = new FieldworkerAssetFragment();
        this.fragments[2] = new AccountAssetFragment();
        this.fragments[3] = new OtherAssetFragment();

        for (AssetFragment fragment : this.fragments) {
            // Each page gets the same Bundle instance, which carries the intent extras from
            // AssetActivity.
            fragment.setArguments(arguments);
        }
    }

    @Override
    public AssetFragment getItem(int position) {
        return this.fragments[position];
    }

    @Override
    public int getCount() {
        return this.fragments.length;
    }

    @Override
    public AssetFragment instantiateItem(ViewGroup container, int position) {
        AssetFragment fragment = (AssetFragment) super.instantiateItem(container, position);
        // FragmentPagerAdapter can return a fragment that the FragmentManager already holds
        // instead of the one created above. Storing it keeps AssetActivity.onRefresh pointed at
        // the attached instance.
        this.fragments[position] = fragment;

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 3 get an empty title.
        CharSequence title = "";

        switch(position) {
            case 0:
                title = "Division";
                break;
            case 1:
                title = "Field Worker";
                break;
            case 2:
                title = "Account";
                break;
            case 3:
                title = "Other";
                break;
        }

        return title;
    }
}
