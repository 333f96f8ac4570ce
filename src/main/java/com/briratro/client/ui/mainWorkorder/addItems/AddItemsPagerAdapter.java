/*
 * Builds the item fragments and their tab names from the activity's extras bundle, and derives the
 * screen title and search hint. It also keeps its fragment array in step with the fragments the
 * FragmentManager actually shows. A single-kind request gives one page; otherwise materials come
 * first, then services and assets as permitted. The activity relies on getItem returning the live
 * fragment at a position.
 */
package com.briratro.client.ui.mainWorkorder.addItems;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.briratro.client.ui.mainWorkorder.addItems.asset.AssetsFragment;
import com.briratro.client.ui.mainWorkorder.addItems.materials.MaterialsFragment;
import com.briratro.client.ui.mainWorkorder.addItems.services.ServicesTemplateFragment;

public class AddItemsPagerAdapter extends FragmentPagerAdapter {

	/**
	 * tabName and addItemsFragments are parallel arrays of equal length, indexed by page position.
	 */
	private String[] tabName;
	private AddItemsFragment[] addItemsFragments;
	private boolean existingItem;
	
	public AddItemsPagerAdapter(FragmentManager fm, Bundle bundle) {
		super(fm);
		this.existingItem = bundle.getBoolean(AddItemsFragment.EXISTINGITEM,false);
		boolean hasAsset = bundle.getBoolean(AddItemsActivity.HASASSET,false);
		boolean addAssetOnly = bundle.getBoolean(AddItemsActivity.ADDASSETONLY,false);
		boolean hasService = bundle.getBoolean(AddItemsActivity.HASSERVICE,false);
		boolean addServiceOnly = bundle.getBoolean(AddItemsActivity.ADDSERVICEONLY,false);
        boolean addMaterialsOnly = bundle.getBoolean(AddItemsActivity.ADDMATERIALSONLY,false);

        // Checks run in order: asset-only needs hasAsset and service-only needs hasService. E.g.
        // addAssetOnly with hasAsset false falls through to the later checks.
        if(hasAsset && addAssetOnly){
            addItemsFragments = new AddItemsFragment[1];
	        addItemsFragments[0] = new AssetsFragment();
	        tabName = new String[] {"Assets"};
	    }

	    else if(hasService && addServiceOnly){
            addItemsFragments = new AddItemsFragment[1];
	        addItemsFragments[0] = new ServicesTemplateFragment();
            tabName = new String[] {"Services"};
        }

	    else if(addMaterialsOnly){
            addItemsFragments = new AddItemsFragment[1];
            addItemsFragments[0] = new MaterialsFragment();
	        tabName = new String[] {"Materials"};
        }
	    else{
            // Example: hasService false and hasAsset true gives nTabs 2, laid out as Materials
            // then Assets.
            int nTabs = 1;
            if(hasAsset) nTabs++;
            if(hasService) nTabs++;

            //In this scenario, the materials will always be there....always
            addItemsFragments = new AddItemsFragment[nTabs];
            addItemsFragments[0] = new MaterialsFragment();
            tabName = new String[nTabs];

            tabName[0] = "Materials";
            if(hasService) {
                addItemsFragments[1] = new ServicesTemplateFragment();
                tabName[1] = "Services";
            }

            if(hasAsset){
                if(hasService) {
                    addItemsFragments[2] = new AssetsFragment();
                    tabName[2] = "Assets";
                }
                else{
                    addItemsFragments[1] = new AssetsFragment();
                    tabName[1] = "Assets";
                }
            }
        }
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabName[position];
	}
	
	@Override
	public AddItemsFragment getItem(int i) {
		return addItemsFragments[i];
	}

	@Override
	public int getCount() {
		return addItemsFragments.length;
	}

	public boolean isSingleItem(){
        return getCount() == 1;
    }

    /**
     * E.g. a single Services tab for an existing item gives "Add Existing Services", and several
     * tabs give "Add Items".
     */
    public String getTitle(){
	    StringBuilder title = new StringBuilder();
	    title.append("Add ");
	    if(existingItem){
            title.append("Existing ");
        }
        if(isSingleItem()){
            title.append(this.getPageTitle(0).toString());
        }
        else{
            title.append("Items");
        }

        return title.toString();
    }

	/**
	 * Built from the first tab, e.g. "Search for Materials" in the combined layout; the activity
	 * applies it only in single-page mode.
	 */
	public String getSearchViewPlaceholder() {
    	return "Search for " + this.getPageTitle(0).toString();
	}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After recreation FragmentPagerAdapter can return a fragment restored by the
        // FragmentManager instead of calling getItem. Storing it replaces the instance made in the
        // constructor, so getItem returns the fragment on screen.
        final AddItemsFragment fragment = (AddItemsFragment) super.instantiateItem(container, position);
        addItemsFragments[position] = fragment;
        return fragment;
    }
}
