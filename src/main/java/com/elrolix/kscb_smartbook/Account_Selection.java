/*
 * Shows the passbook menu, where each of four tiles opens Account_listview with a module name in
 * the "bun_Module" extra: Deposit, Loan, MMBS or Share. onCreate applies any saved language, then
 * finds the views and hides the header buttons. It also reads the customer id from the
 * "pr_acc_info" preferences. The locale helpers and the back handling work as on the
 * account-category menu: an empty saved language skips the change, and back always finishes this
 * screen and opens Home.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import safe.Support_Class.DataBaseHelper;

public class Account_Selection extends Activity {
	TextView tv_page_head;
	ImageButton ib_head_logout, ib_head_home;
	String str_gl_cust_id, str_gl_branch_code;
	String str_acc_type = "", str_gl_acc_no = "", str_gl_scheme_code = "",
			str_gl_Module = "";

	String str_last_date, str_last_update;
	DataBaseHelper obj_db;
	Locale myLocale;
	String str_dipaly_error;
	LinearLayout bt_deposit, bt_loan, bt_chitty, bt_share;
	int tot_no_of_rows;

	ArrayList<String> module_array = new ArrayList<String>();
	ArrayList<String> module_status_array = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selection_account);
		// loadLocale runs before the view lookups because a saved language makes changeLang
		// inflate selection_account again.
		loadLocale();
		obj_db = new DataBaseHelper(this);
		bt_deposit = (LinearLayout) findViewById(R.id.bt_deposit);
		bt_loan = (LinearLayout) findViewById(R.id.bt_loan);
		bt_chitty = (LinearLayout) findViewById(R.id.bt_chitty);
		bt_share = (LinearLayout) findViewById(R.id.bt_share);
		ib_head_home = (ImageButton) findViewById(R.id.ib_head_home);
		ib_head_logout = (ImageButton) findViewById(R.id.ib_head_logout);
		tv_page_head = (TextView) findViewById(R.id.tv_page_headnew);
		// Same layout as the accounts menu, with only the title changed to "PASSBOOK".
		tv_page_head.setText("PASSBOOK");
		ib_head_logout.setVisibility(View.GONE);
		ib_head_home.setVisibility(View.GONE);
		try {
			// MODE_MULTI_PROCESS makes the preferences reload from disk so values written by
			// another process are seen. A missing key yields "". If reading throws, the error is
			// only logged and str_gl_cust_id stays null.
			SharedPreferences sp_info = getSharedPreferences("pr_acc_info", MODE_MULTI_PROCESS);
			str_gl_cust_id = sp_info.getString("pr_cust_id", "");
		} catch (Exception e) {
			Log.e("acc_info:pref", e.toString());
		}
		ib_head_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Account_Selection.this, Home.class);
				startActivity(intent);
			}
		});
		ib_head_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(
						Account_Selection.this);
				ab.setTitle("Logout..!!");
				ab.setMessage("Are You Sure To Logout??");
				ab.setIcon(R.drawable.icon_logout);
				ab.setPositiveButton("YES", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							DataBaseHelper.db
									.execSQL("delete from Login_Satus_Tbl");
							Intent intent = new Intent(
									Account_Selection.this,
									Login_Passbook.class);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							Log.e("Logout", e.toString());
						}
					}
				});
				ab.setNegativeButton("No", null);
				ab.show();
			}
		});
		bt_deposit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tile builds its own Bundle and passes the module name under "bun_Module" to
				// the shared Account_listview screen, which chooses what to list from that value.
				Bundle bun_acc_details = new Bundle();
				bun_acc_details.putString("bun_Module", "Deposit");
				Intent intent = new Intent(Account_Selection.this,
						Account_listview.class);
				intent.putExtras(bun_acc_details);
				startActivity(intent);
			}
		});
		bt_loan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bun_acc_details = new Bundle();
				bun_acc_details.putString("bun_Module", "Loan");
				Intent intent = new Intent(Account_Selection.this,
						Account_listview.class);
				intent.putExtras(bun_acc_details);
				startActivity(intent);
			}
		});
		bt_chitty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bun_acc_details = new Bundle();
				// The chitty tile sends "MMBS" as its module name, not a word matching the tile.
				bun_acc_details.putString("bun_Module", "MMBS");
				Intent intent = new Intent(Account_Selection.this,
						Account_listview.class);
				intent.putExtras(bun_acc_details);
				startActivity(intent);
			}
		});
		bt_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bun_acc_details = new Bundle();
				bun_acc_details.putString("bun_Module", "Share");
				Intent intent = new Intent(Account_Selection.this,
						Account_listview.class);
				intent.putExtras(bun_acc_details);
				startActivity(intent);
			}
		});
	}

	/**
	 * Looks up "Language" in "CommonPrefs" with "" as default and always passes the result to
	 * changeLang, which decides whether anything changes.
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	public void changeLang(String lang) {
		// "" leaves both the locale and the layout as they are.
		if (lang.equalsIgnoreCase(""))
			return;
		// Stores the code again, then sets it as the process default and applies it to the base
		// context's resources, so strings loaded from here on use that language.
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		// Re-inflating replaces every view; any reference taken before this call would point at
		// views no longer shown.
		setContentView(R.layout.selection_account);
	}

	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		// commit is synchronous; its boolean result is not checked.
		editor.commit();
	}

	/**
	 * finish runs before Home is started, so back never returns to the screen that opened this
	 * menu.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(this, Home.class);
		finish();
		startActivity(intent);

	}

}
