/*
 * Supplies the two inventory tabs to a ViewPager: materials at position 0 and assets at position
 * 1. The array is filled eagerly in the constructor, then each slot is overwritten in
 * instantiateItem with the instance the FragmentManager actually attaches. After a restore, that
 * lets getFragments hand the parent the live tabs, whose presenters it queries, rather than
 * unattached fresh ones.
 */
package com.briratro.client.ui.inventory;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.briratro.client.ui.inventory.tabs.InventoryChildFragment;
import com.briratro.client.ui.inventory.tabs.assets.InventoryAssetsFragment;
import com.briratro.client.ui.inventory.tabs.materials.InventoryMaterialsFragment;

public class InventoryPagerAdapter extends FragmentPagerAdapter {

    private final InventoryChildFragment[] fragments = new InventoryChildFragment[2];

    public InventoryPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments[0] = new InventoryMaterialsFragment();
        fragments[1] = new InventoryAssetsFragment();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments[i];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    public InventoryChildFragment[] getFragments() {
        return fragments;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        InventoryChildFragment childFragment = (InventoryChildFragment) super.instantiateItem(container, position);
        // FragmentPagerAdapter may return an existing fragment found in the manager instead of
        // calling getItem, so the slot is replaced to track that instance.
        fragments[position] = childFragment;
        return childFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        // Any position other than 0 gets the Assets title; with getCount fixed at 2, only 0 and 1
        // occur.
        if (position == 0) {
            title = "Materials";
        } else {
            title = "Assets";
        }
        return title;
    }
}
