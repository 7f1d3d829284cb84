/*
 * Shows an account-category menu whose four tiles open the Deposit_Info, Loan_info, Chitty_info
 * and Share_info screens. onCreate first applies any language saved in "CommonPrefs" and then
 * looks up the views. The header's home and logout buttons are hidden but still get the same
 * listeners as the About screen. Pressing back always finishes this screen and opens Home instead
 * of returning to the previous one.
 */
package com.elrolix.kscb_smartbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import safe.Support_Class.ConnectionDetector;
import safe.Support_Class.Convert_xml_string;
import safe.Support_Class.DataBaseHelper;
import safe.Support_Class.Webservices;

/**
 * Suppresses lint's warning about world-readable file modes for this class; the preferences in
 * this file are opened with MODE_PRIVATE.
 */
@SuppressLint("WorldReadableFiles")
public class Acc_Info_Selection extends Activity {
	TextView tv_page_head;
	ImageButton ib_head_logout, ib_head_home;
	String str_gl_cust_id, str_gl_branch_code;
	String str_acc_type = "", str_gl_acc_no = "", str_gl_scheme_code = "",
			str_gl_Module = "";

	String str_last_date, str_last_update;
	Webservices obj_wb;

	ArrayList<String> module_array = new ArrayList<String>();
	ArrayList<String> module_status_array = new ArrayList<String>();
	Convert_xml_string obj_xml;
	DataBaseHelper obj_db;
	ProgressDialog dialog;
	Locale myLocale;
	String str_dipaly_error;
	ConnectionDetector obj_cd;
	boolean b_is_connected;
	LinearLayout bt_deposit, bt_loan, bt_chitty, bt_share;
	int tot_no_of_rows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selection_account);
		// loadLocale may call setContentView again, which inflates a new view tree. The
		// findViewById calls below therefore have to run after it, or they would hold views that
		// are no longer on screen.
		loadLocale();
		obj_db = new DataBaseHelper(this);
		obj_wb = new Webservices();
		obj_cd = new ConnectionDetector(getApplicationContext());
		dialog = new ProgressDialog(Acc_Info_Selection.this);
		bt_deposit = (LinearLayout) findViewById(R.id.bt_deposit);
		bt_loan = (LinearLayout) findViewById(R.id.bt_loan);
		bt_chitty = (LinearLayout) findViewById(R.id.bt_chitty);
		bt_share = (LinearLayout) findViewById(R.id.bt_share);
		ib_head_home = (ImageButton) findViewById(R.id.ib_head_home);
		ib_head_logout = (ImageButton) findViewById(R.id.ib_head_logout);
		tv_page_head = (TextView) findViewById(R.id.tv_page_headnew);
		tv_page_head.setText("ACCOUNTS");
		// With both header buttons GONE, the click listeners below are attached but cannot be
		// triggered until the buttons are made visible.
		ib_head_logout.setVisibility(View.GONE);
		ib_head_home.setVisibility(View.GONE);
		ib_head_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Acc_Info_Selection.this, Home.class);
				startActivity(intent);
			}
		});
		ib_head_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(
						Acc_Info_Selection.this);
				ab.setTitle("Logout..!!");
				ab.setMessage("Are You Sure To Logout?");
				ab.setIcon(R.drawable.icon_logout);
				ab.setPositiveButton("YES", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							DataBaseHelper.db
									.execSQL("delete from Login_Satus_Tbl");
							Intent intent = new Intent(Acc_Info_Selection.this,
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
		// Each tile starts its detail screen without finishing this one, so back from the detail
		// returns here.
		bt_deposit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Acc_Info_Selection.this,
						Deposit_Info.class);
				startActivity(intent);
			}
		});
		bt_loan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Acc_Info_Selection.this,
						Loan_info.class);
				startActivity(intent);
			}
		});
		bt_chitty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Acc_Info_Selection.this,
						Chitty_info.class);
				startActivity(intent);
			}
		});
		bt_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Acc_Info_Selection.this,
						Share_info.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * finish comes before startActivity, so this screen leaves the stack and back lands on a new
	 * Home, not on whatever opened this menu.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(this, Home.class);
		finish();
		startActivity(intent);

	}

	/**
	 * Reads the "Language" key from "CommonPrefs"; the default "" means no language has been
	 * chosen yet.
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	public void changeLang(String lang) {
		// An empty code leaves the system locale and the already inflated layout untouched.
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		// Writes the same code back to "CommonPrefs", so the stored value is unchanged when it
		// came from loadLocale.
		saveLocale(lang);
		// setDefault changes the locale for the whole process. updateConfiguration on the base
		// context's resources makes later string lookups use it; for example, "en" becomes new
		// Locale("en").
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		// Re-inflating the layout makes its resource strings load in the new locale. It also
		// replaces every view, which is why onCreate looks up views only after loadLocale.
		setContentView(R.layout.selection_account);
	}

	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}
}
