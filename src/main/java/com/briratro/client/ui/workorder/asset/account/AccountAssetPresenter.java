/*
 * Narrows the base asset list query to the assets of one account, and can also match an
 * alternative location id passed in the fragment arguments. The three query overrides must stay in
 * step. Each `?` they add to the SELECT or WHERE text gets its value at the matching position in
 * the argument list. An empty alternative location is treated the same as a missing one.
 */
package com.briratro.client.ui.workorder.asset.account;

import android.content.Intent;

import com.briratro.client.ui.workorder.asset.AssetFragment;
import com.briratro.client.ui.workorder.asset.AssetFragmentPresenter;
import com.briratro.server.model.account.Account;

import java.util.List;

public class AccountAssetPresenter extends AssetFragmentPresenter {

	public AccountAssetPresenter(AssetFragment view) {
		super(view);
	}

	@Override
	protected StringBuilder getQuery() {
		String alternateLoc = view.getArguments().getString("com.briratro.server.model.workorder.alternative_location");
		StringBuilder query = super.getQuery();
		// The base query must contain this text. If it does not, `lastIndexOf` returns -1 and
		// `insert` throws.
		int index = query.lastIndexOf("FROM Asset a");
		if (!(null == alternateLoc || alternateLoc.isEmpty())) {
			query.insert(index, ", (SELECT ac.Name FROM Account ac WHERE (ac._id = ? OR ac.Id = ?) AND (a.Account = ac._id OR a.Account = ac.Id)) AS Account_Name ");
		}
		// Both inserts use the same index, so `In_Service` ends up before `Account_Name` in the
		// select list.
		query.insert(index, ", 1 AS In_Service ");
		return query;
	}

	@Override
	protected StringBuilder getWhere() {
		String alternateLoc = view.getArguments().getString("com.briratro.server.model.workorder.alternative_location");
		StringBuilder sqlWhere = super.getWhere();
		// Without an alternative location, this yields `... AND (ac._id = ?)) `, which has one
		// placeholder.
		sqlWhere.append("AND EXISTS (SELECT ac._id FROM Account ac WHERE (a.Account = ac._id OR a.Account = ac.Id) AND ( ");
		if (!(null == alternateLoc || alternateLoc.isEmpty())) {
			sqlWhere.append("ac.Id = ? OR ");
		}
		sqlWhere.append("ac._id = ?)) ");
		return sqlWhere;
	}

	@Override
	protected List<String> getArguments() {
		String alternateLoc = view.getArguments().getString("com.briratro.server.model.workorder.alternative_location");
		String accountLoc = ((Account) view.getArguments().getParcelable(Account.class.getName())).getDbId();
		List<String> arguments = super.getArguments();
		// The two `add(0, ...)` calls leave the list as `[accountLoc, alternateLoc, ...base...]`.
		// This matches the `ac._id = ?` and `ac.Id = ?` order in the Account_Name subquery. The
		// trailing `alternateLoc` then `accountLoc` match the `ac.Id = ? OR ac._id = ?` order in
		// the WHERE clause.
		if (!(null == alternateLoc || alternateLoc.isEmpty())) {
			arguments.add(0, alternateLoc);
			arguments.add(0, accountLoc);
			arguments.add(alternateLoc);
		}
		arguments.add(accountLoc);
		return arguments;
	}

	@Override
	public Intent makeCreateEditAssetIntent() {
		Intent intent = super.makeCreateEditAssetIntent();
		intent.putExtra(AccountAssetFragment.FROMACCOUNT, true);
		return intent;
	}
}
