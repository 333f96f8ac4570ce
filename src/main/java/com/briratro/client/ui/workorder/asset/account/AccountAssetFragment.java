package com.briratro.client.ui.workorder.asset.account;

import android.os.Bundle;

import com.briratro.client.ui.workorder.asset.AssetFragment;

/**
 * A fragment for selecting an asset for an account. It displays the assets of the account.
 */
public class AccountAssetFragment extends AssetFragment {

	public static final String FROMACCOUNT = "com.briratro.client.ui.workorder.asset.selection.account";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new AccountAssetPresenter(this);
	}
}
