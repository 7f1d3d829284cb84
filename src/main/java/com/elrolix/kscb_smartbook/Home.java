/*
 * Main menu screen shown after login. It applies the saved language, reads the stored pin hash and
 * mobile number from preferences, and greets the customer from the first row of the deposit
 * details table. Each menu tile opens its own screen. Recharge, fund transfer and the pos tile
 * first check connectivity through ConnectionDetector, and fund transfer also asks for the
 * password again in a dialog and compares its hash with the stored one. Logging out, from the exit
 * tile or the back key, clears the login status table and returns to Login_Passbook.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import safe.Support_Class.CommonFunctions;
import safe.Support_Class.ConnectionDetector;
import safe.Support_Class.DataBaseHelper;

public class Home extends Activity {
	LinearLayout bt_accinfo, bt_passtrans, bt_search, bt_settings, bt_about,
			bt_exit, bt_recharge, bt_fundtransfer;
	Locale myLocale;
	ConnectionDetector obj_cd;
	boolean b_is_connected = false;
	TextView tv_page_head;
	DataBaseHelper obj_db;
	LinearLayout bttn_pos;

	EditText edt_d_password;
	Button bttn_d_submit;
	TextView txt_d_close, txt_d_msg;
	/**
	 * Filled in onCreate from the pr_login_info preferences; the fund transfer dialog hashes the
	 * typed password with str_mob_from_db and compares the result with str_pin_from_db.
	 */
	String str_pin_from_db = "", str_mob_from_db = "";
	TextView tv_custname, tv_custdetails;
	/**
	 * Created anew on each tap of the fund transfer tile; the close link dismisses whichever
	 * instance this field holds at that moment.
	 */
	Dialog dialog1;
	CommonFunctions cf;

	@Override
	public void onBackPressed() {
		// The back key does not leave the screen directly; it asks the same logout question as the
		// exit tile, so confirming also clears the login status.
		exit_from_app();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_new);
		// Must run before the findViewById calls below: when a language is saved, changeLang
		// inflates home_new again, and views found earlier would belong to the replaced layout.
		loadLocale();
		obj_db = new DataBaseHelper(this);
		obj_cd = new ConnectionDetector(getApplicationContext());
		cf= new CommonFunctions(Home.this);
		bt_accinfo = (LinearLayout) findViewById(R.id.bt_hme_accinfo);
		bt_passtrans = (LinearLayout) findViewById(R.id.bt_hme_passtrans);
		bt_search = (LinearLayout) findViewById(R.id.bt_hme_search);
		bt_settings = (LinearLayout) findViewById(R.id.bt_hme_settings);
		bt_about = (LinearLayout) findViewById(R.id.bt_hme_about);
		bt_exit = (LinearLayout) findViewById(R.id.bt_hme_exit);
		tv_custname = (TextView) findViewById(R.id.textview_custname_home);
		tv_custdetails = (TextView) findViewById(R.id.textview_custdetails_home);
		bt_recharge = (LinearLayout) findViewById(R.id.bt_hme_recharge);
		bt_fundtransfer = (LinearLayout) findViewById(R.id.bt_hme_fundtransfer);
		bttn_pos = (LinearLayout) findViewById(R.id.bt_pos);

		try {
			SharedPreferences prefs = getSharedPreferences("pr_login_info", MODE_MULTI_PROCESS);
			str_pin_from_db = prefs.getString("pr_pin_no", "");
			str_mob_from_db = prefs.getString("pr_mob_no", "");
		} catch (Exception e) {
			Log.e("", e.toString());
		}
		try {
			// Only the first row feeds the greeting and the branch line. A null or empty cursor
			// leaves the layout's own text, and any exception here is silently ignored.
			Cursor cur = obj_db.SelectTablefunction("deposit_details_tbl", "");
			if (cur != null) {
				if (cur.getCount() != 0) {
					cur.moveToFirst();
					tv_custname.setText("Welcome "
							+ cur.getString(cur.getColumnIndex("Cust_Name")));
					tv_custdetails.setText(cur.getString(cur.getColumnIndex("Cust_Br")));
				}
			}
		} catch (Exception e) {
		}
		bt_accinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Home.this, Acc_Info_Selection.class);
				startActivity(i);
			}
		});

		bt_passtrans.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Home.this, Account_Selection.class);
				startActivity(i);
			}
		});
		bt_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Home.this, Search_account_selection.class);
				startActivity(i);
			}
		});
		bt_about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Home.this, About.class);
				startActivity(i);
			}
		});
		bt_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(Home.this);
				ab.setTitle("Logout..!!");
				ab.setMessage("Are You Sure To Logout?");
				ab.setIcon(R.drawable.icon_logout);
				ab.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Deleting every row of Login_Satus_Tbl marks the user as
									// logged out before the login screen opens. finish then
									// removes this screen so back cannot return to it. If the
									// delete throws, the error is logged and the user stays here.
									DataBaseHelper.db
											.execSQL("delete from Login_Satus_Tbl");
									Intent i = new Intent(Home.this,
											Login_Passbook.class);
									startActivity(i);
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
		bt_settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Home.this, Settings.class);
				startActivity(i);
			}
		});
		bt_recharge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				b_is_connected = false;
				// Connectivity is checked at tap time rather than cached from onCreate, so the
				// tile follows the current network state.
				b_is_connected = obj_cd.isConnectingToInternet();
				if (b_is_connected) {
					Intent i = new Intent(Home.this, RechargeMobile.class);
					startActivity(i);
				} else {
					cf.show_toast("Internet connection required");
				}
			}
		});

		bt_fundtransfer.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				dialog1 = new Dialog(Home.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				dialog1.setContentView(R.layout.fund_password_dialogue);
				// Not cancelable, so the back key leaves the dialog open; only the close link
				// dismisses it.
				dialog1.setCancelable(false);
				dialog1.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// These views come from the dialog's own layout, not the activity's, and are
				// reassigned to the fields each time a dialog is built.
				edt_d_password = (EditText) dialog1
						.findViewById(R.id.edt_d_password);
				bttn_d_submit = (Button) dialog1
						.findViewById(R.id.button_dsubmit);
				txt_d_close = (TextView) dialog1.findViewById(R.id.txt_dclose);
				txt_d_msg = (TextView) dialog1.findViewById(R.id.txt_d_message);
				txt_d_msg.setVisibility(View.GONE);
				bttn_d_submit.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// Hides any message left from the previous attempt before validating
						// again.
						txt_d_msg.setVisibility(View.GONE);
						txt_d_msg.setText("");

						if (edt_d_password.getText().toString().equals("")) {
							txt_d_msg.setText("** Enter password");
							txt_d_msg.setVisibility(View.VISIBLE);
						} else {
							// The typed text is hashed together with the stored mobile number and
							// compared with the stored hash. A match continues to the network
							// check and TransferMenu; a mismatch shows the incorrect password
							// message and keeps the dialog open.
							if (CommonFunctions.pin_hash(str_mob_from_db, edt_d_password.getText().toString())
									.equals(str_pin_from_db)) {
								
								cf.show_toast("Loading........");
								
								b_is_connected = false;
								b_is_connected = obj_cd.isConnectingToInternet();
								if (b_is_connected)
								{
									Log.e("Home Intent","Calling");
									Intent i = new Intent(Home.this,
											TransferMenu.class);
									startActivity(i);
								} else {
									// Dismisses the dialog shared through CommonFunctions, if one
									// is set, before reporting that there is no connection.
									if (CommonFunctions.dialog != null)
										CommonFunctions.dialog.dismiss();
									cf.show_toast("Internet connection required");
								}
							} else {
								txt_d_msg.setText("** Incorrect password");
								txt_d_msg.setVisibility(View.VISIBLE);
							}
						}
					}
				});
				txt_d_close.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						dialog1.dismiss();
					}
				});
				dialog1.show();
			}
		});

		bttn_pos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				b_is_connected = false;
				b_is_connected = obj_cd.isConnectingToInternet();
				if (b_is_connected) {
					Intent i = new Intent(Home.this, FundTransfer.class);
					startActivity(i);
				} else {
					cf.show_toast("Internet connection required");
				}
			}
		});
	}

	/**
	 * Shows a YES/No logout prompt. YES performs the same table delete, login screen start and
	 * finish as the exit tile; No just closes the prompt.
	 */
	public void exit_from_app() {

		AlertDialog.Builder ab = new AlertDialog.Builder(Home.this);
		ab.setTitle("Logout..!!");
		ab.setMessage("Are You Sure To Logout?");
		ab.setIcon(R.drawable.icon_logout);
		ab.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					DataBaseHelper.db.execSQL("delete from Login_Satus_Tbl");
					Intent i = new Intent(Home.this, Login_Passbook.class);
					startActivity(i);
					finish();
				} catch (Exception e) {
					Log.e("Logout", e.toString());
				}
			}
		});
		ab.setNegativeButton("No", null);
		ab.show();
	}

	/**
	 * Reads the language code saved under "Language" in CommonPrefs. The empty default makes
	 * changeLang leave the locale unchanged.
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	public void changeLang(String lang) {
		if (lang.equalsIgnoreCase("")) {
		} else {
			// Saves the code again, sets it as the JVM default and pushes it into the base
			// context's resources, so any layout inflated afterwards uses the strings for that
			// language.
			myLocale = new Locale(lang);
			saveLocale(lang);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			// Re-inflates the screen so its text is redrawn in the newly applied language.
			setContentView(R.layout.home_new);
		}
	}

	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		// commit writes synchronously, so the value is stored before the code continues.
		editor.commit();
	}
}
