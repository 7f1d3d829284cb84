/*
 * Shows the search menu in the saved language and wires each of its four tiles to start its
 * module's search screen with an empty intent. Back finishes this screen and opens Home.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Search menu with four tiles. Each tile opens the passbook search form of its module (deposit,
 * loan, chitty, share) and passes no extras.
 */
public class Search_account_selection extends Activity {
	TextView tv_page_head;
	LinearLayout bt_deposit, bt_loan, bt_chitty, bt_share;
	Locale myLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_selection);
		// loadLocale may call setContentView again, so the views are looked up only after it;
		// looking them up earlier would wire listeners to a layout that is then replaced.
		loadLocale();
		bt_deposit = (LinearLayout) findViewById(R.id.bt_deposit);
		bt_loan = (LinearLayout) findViewById(R.id.bt_loan);
		bt_chitty = (LinearLayout) findViewById(R.id.bt_chitty);
		bt_share = (LinearLayout) findViewById(R.id.bt_share);
		tv_page_head = (TextView) findViewById(R.id.tv_page_head);
		tv_page_head.setText(R.string.Search_accounts);
		open_on_click(bt_deposit, Passbook_Deposit_Search.class);
		open_on_click(bt_loan, Passbook_loan_search.class);
		open_on_click(bt_chitty, Passbook_Chitty_Search.class);
		open_on_click(bt_share, Passbook_Share_Search.class);
	}

	/**
	 * form is final so the anonymous listener can capture it; each tile gets its own listener and
	 * target class.
	 */
	private void open_on_click(View tile, final Class<?> form) {
		tile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Search_account_selection.this, form);
				startActivity(intent);
			}
		});
	}

	/**
	 * Back does not return along the task stack: this screen finishes and a new Home is started.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(this, Home.class);
		finish();
		startActivity(intent);
	}

	public void loadLocale() {
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString("Language", "");
		// A missing or empty "Language" keeps the system locale and the layout already set in
		// onCreate.
		if (language.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(language);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		// The base context's resources take the new locale, and the layout is inflated again so
		// its strings are read in that language.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.account_selection);
	}
}
