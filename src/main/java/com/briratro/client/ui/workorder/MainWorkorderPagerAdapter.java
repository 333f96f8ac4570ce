/*
 * Builds the workorder tab pages. The constructor receives the tab titles and keys, looks up each
 * key's saved position in the user's preferences, creates the matching fragment and places it at
 * that position. Conflicting positions are resolved by taking the next free slot. Gaps are removed
 * at the end, so positions are compacted. The same argument bundle is given to every page and
 * exposed through getFragmentArguments, so the presenter can update all pages' arguments in one
 * place.
 */
package com.briratro.client.ui.workorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.briratro.client.ui.workorder.asset.used.AssetUsedFragment;
import com.briratro.client.ui.workorder.attachments.AttachmentsFragment;
import com.briratro.client.ui.workorder.expense.ExpenseFragment;
import com.briratro.client.ui.workorder.info.InfoFragment;
import com.briratro.client.ui.workorder.item.material.used.MaterialUsedFragment;
import com.briratro.client.ui.workorder.item.service.instance.ServiceInstanceFragment;
import com.briratro.client.ui.workorder.notes.NotesFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles management of the Fragments on the MainWorkorder.
 */
public class MainWorkorderPagerAdapter extends FragmentPagerAdapter  {

    /**
     * The same Bundle object passed to setArguments on every fragment; the presenter later calls
     * putAll on it.
     */
    private Bundle arguments;
    private List<FragmentHolder> fragmentsHolder;

    public MainWorkorderPagerAdapter(FragmentManager fm, Bundle args, SharedPreferences prefs, List<String> titles, List<String> values) {
        super(fm);
        fragmentsHolder = new ArrayList<>();
        arguments = args;
        loadFragments(args, prefs, titles, values);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsHolder.get(position).fragment;
    }

    @Override
    public int getCount() {
        return fragmentsHolder.size();
    }

    @Override
    public String getPageTitle(int position) {
        return fragmentsHolder.get(position).title;
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        FragmentHolder holder = fragmentsHolder.get(position);
        // After the activity is recreated, FragmentPagerAdapter may return a fragment restored by
        // the FragmentManager instead of the one created in loadFragments. Storing the returned
        // fragment keeps getItem pointing at the live instance.
        holder.fragment = (Fragment) super.instantiateItem(container, position);
        fragmentsHolder.set(position, holder);
        return holder.fragment;
    }

    public Bundle getFragmentArguments(){
        return arguments;
    }

    /**
     * values must be at least as long as titles, and the two lists are paired by index. Example
     * with three tabs A, B, C saved at 2, 0, 1: A pads the list to [null, null] and is appended,
     * giving [null, null, A]. B takes the null at 0, giving [B, null, A]. C takes the null at 1,
     * giving [B, C, A].
     */
    private void loadFragments(Bundle args, SharedPreferences prefs, List<String> titles, List<String> values){

        int count = titles.size();
        for(int i = 0; i < count; i++){

            String title = titles.get(i);
            String key = values.get(i);
            int defaultPosition = i;

            // When no position is saved, the tab's index in the already filtered list is used.
            int position = prefs.getInt(key, defaultPosition);

            // size is taken before padding, so if padding happens the search loop below does not
            // run and the holder is appended exactly at position.
            int size = fragmentsHolder.size();
            for(int j = size; j < position; j++){
                fragmentsHolder.add(j, null);
            }

            Fragment fragment = null;
            if(key.equals("com.briratro.client.ui.workorder.asset.used.tab")){
                fragment = new AssetUsedFragment();
            } else if(key.equals("com.briratro.client.ui.workorder.expense.tab")){
                fragment = new ExpenseFragment();
            } else if(key.equals("com.briratro.client.ui.workorder.info.tab")){
                fragment = new InfoFragment();
            } else if(key.equals("com.briratro.client.ui.workorder.material.used.tab")){
                fragment = new MaterialUsedFragment();
            } else if(key.equals("com.briratro.client.ui.workorder.service.instance.tab")){
                fragment = new ServiceInstanceFragment();
            } else if(key.equals("com.briratro.client.ui.workorder.attachments.tab")){
                fragment = new AttachmentsFragment();
            } else if(key.equals("com.briratro.client.ui.workorder.notes.tab")){
                fragment = new NotesFragment();
            }

            if(fragment != null){
                fragment.setArguments(args);
                FragmentHolder holder = new FragmentHolder(title, fragment);

                boolean placed = false;
                // Searches for the first empty slot at or after the wanted position. If two tabs
                // share a saved position, for example both at 0, the second is appended after all
                // existing entries.
                for(int j = position; j < size; j++){
                    FragmentHolder currentHolder = fragmentsHolder.get(j);
                    if(currentHolder == null){
                        fragmentsHolder.set(j, holder);
                        placed = true;
                        break;
                    }
                }

                if(!placed){
                    fragmentsHolder.add(holder);
                }
            }
        }

        // Removes the padding left by positions beyond the tab count and by keys that matched no
        // fragment, which shifts the later tabs down.
        for (Iterator<FragmentHolder> iterator = fragmentsHolder.iterator(); iterator.hasNext();) {
            FragmentHolder holder = iterator.next();
            if(holder == null){
                iterator.remove();
            }
        }
    }

    /**
     * A tab's title and fragment; the fragment field is replaced in instantiateItem.
     */
    public static class FragmentHolder {

        public FragmentHolder(String title, Fragment fragment){
            this.title = title;
            this.fragment = fragment;
        }

        public String title;
        public Fragment fragment;
    }
}
