/*
 * Runs the settings screen, where the signed-in user changes their PIN, picks how many
 * transactions to show per page, opens the store listing and opens language selection. On start it
 * applies the saved locale, then reads the stored mobile number and page size from shared
 * preferences. A PIN change goes from the dialog fields into the str_ fields, through get_validity
 * and a connectivity check, then to an AsyncTask that sends the SOAP request off the UI thread.
 * The background code stores an outcome code in show_handler and posts to handler, which acts on
 * it on the UI thread. On success, handler clears the local tables and stored login and opens the
 * login screen.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

import safe.Support_Class.ConnectionDetector;
import safe.Support_Class.Convert_xml_string;
import safe.Support_Class.DataBaseHelper;
import safe.Support_Class.Webservices;

public class Settings extends Activity {
	ImageButton ib_head_home, ib_head_logout;
	TextView tv_page_head, tv_transview;
	EditText et_set_oldpin1, et_set_newpin1, et_set_confirm1;
	Button bt_set_proceed;
	String str_oldpin, str_newpin, str_confirm, str_view, str_mob;
	LinearLayout lin_layout_set_transperpage, lin_layout_change_pin, lin_layout_change_username, check_updates, lang_selection;
	ProgressDialog dialog;
	AlertDialog.Builder pinAlert;
	ConnectionDetector obj_cd;
	Webservices obj_wb;
	Convert_xml_string obj_xml;
	Spinner sp_trans_per;
	/**
	 * Outcome code shared between change_pin_request_to_server and handler: 1 means rows came
	 * back, 2 means none came back, 3 means a network or XML parse error and 4 means any other
	 * error. The handler sets it back to 0 after acting on it.
	 */
	int show_handler = 0;
	boolean bool_logval;
	/**
	 * Page-size choices shown in the spinner, as text; a selected item is parsed back to an int.
	 */
	String post1[] = { "10", "20", "30", "40", "50" };
	/**
	 * Pin_Number taken from the server reply; handler compares it with str_newpin to decide
	 * whether the change worked.
	 */
	String new_pin = "";
	Boolean b_is_connected = false;
	/**
	 * Defaults to 10 when no preference is stored. A spinner selection changes it, but it is saved
	 * and shown only when Ok is pressed.
	 */
	int trans_per_page = 10;

	Locale myLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_view);
		// changeLang may call setContentView again, so this runs before any findViewById; view
		// references taken earlier would point to discarded views.
		loadLocale();
		dialog = new ProgressDialog(this);

		pinAlert = new AlertDialog.Builder(this);

		try {
			SharedPreferences pr_login_info = getSharedPreferences("pr_login_info", android.content.Context.MODE_MULTI_PROCESS);
			// Empty string when no login has been stored.
			str_mob = pr_login_info.getString("pr_mob_no", "");

			SharedPreferences pr_transperpage_info = getSharedPreferences("pr_transperpage_info", android.content.Context.MODE_MULTI_PROCESS);

			trans_per_page = pr_transperpage_info.getInt("trans_per_page", 10);
		}
		catch (Exception e) {
			Log.e("", e.toString());
		}

		obj_wb = new Webservices();
		obj_cd = new ConnectionDetector(getApplicationContext());

		lin_layout_set_transperpage = (LinearLayout) findViewById(R.id.lin_layout_set_transperpage);
		lin_layout_change_pin = (LinearLayout) findViewById(R.id.lin_layout_change_pin);
		check_updates = (LinearLayout) findViewById(R.id.check_updates);

		ib_head_home = (ImageButton) findViewById(R.id.ib_head_home);
		ib_head_logout = (ImageButton) findViewById(R.id.ib_head_logout);
		tv_page_head = (TextView) findViewById(R.id.tv_page_head);

		lang_selection = (LinearLayout) findViewById(R.id.Language_lin);

		tv_page_head.setText(getResources().getString(R.string.Settings));

		ib_head_logout.setVisibility(View.VISIBLE);
		tv_transview = (TextView) findViewById(R.id.tv_tran_view);
		// Concatenating with "" passes text; setText with a bare int would be read as a string
		// resource id.
		tv_transview.setText("" + trans_per_page);

		ib_head_home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Settings.this, Home.class);
				startActivity(intent);
			}
		});

		ib_head_logout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(Settings.this);
				ab.setTitle("Logout..!!");
				ab.setMessage("Are You Sure To Logout?");
				ab.setIcon(R.drawable.icon_logout);
				// Yes opens the login screen and finishes this activity, so Back does not return
				// to settings.
				ab.setPositiveButton("YES",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						try {
							Intent intent = new Intent(Settings.this, Login_Passbook.class);
							startActivity(intent);
							finish();

						}
						catch (Exception e) {
							Log.e("Logout", e.toString());
						}
					}
				});
				ab.setNegativeButton("No", null);
				ab.show();
			}
		});

		final String pin_title = getResources().getString(R.string.Change_PIN);
		
		lin_layout_change_pin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A fresh layout is inflated on each click, so the EditText fields point at the
				// new dialog. The shared pinAlert builder gets its view, title and icon replaced
				// each time.
				View layout_settings_pin = View.inflate(Settings.this, R.layout.password_change, null);
				pinAlert.setView(layout_settings_pin);
				pinAlert.setTitle(pin_title);
				pinAlert.setIcon(R.drawable.icon_pwd);

				et_set_oldpin1 = (EditText) layout_settings_pin.findViewById(R.id.et_old_pin);
				et_set_newpin1 = (EditText) layout_settings_pin.findViewById(R.id.et_new_pin);
				et_set_confirm1 = (EditText) layout_settings_pin.findViewById(R.id.et_conf_pin);
				bt_set_proceed = (Button) layout_settings_pin.findViewById(R.id.bt_pinchange);

				bt_set_proceed.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						str_oldpin = et_set_oldpin1.getText().toString();
						str_newpin = et_set_newpin1.getText().toString();
						str_confirm = et_set_confirm1.getText().toString();

						// get_validity shows its own alert when input is rejected, so a false
						// result needs no further handling here.
						boolean bl_val_flag = get_validity();
						if (bl_val_flag) {
							b_is_connected = obj_cd.isConnectingToInternet();
							if (b_is_connected) {
								// A new task is created on each press because an AsyncTask
								// instance can be executed only once.
								new backMethod().execute();
							}
							else {
								Toast.makeText(getApplicationContext(), "No network...!", Toast.LENGTH_LONG).show();
							}

						}
					}
				});
				pinAlert.show();
			}
		});

		final String trpg = getResources().getString(R.string.Transaction_per_page);
		
		lin_layout_set_transperpage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				AlertDialog.Builder ab2 = new AlertDialog.Builder(Settings.this);
				View layout_trans_page = View.inflate(Settings.this, R.layout.trans_per_page, null);

				ab2.setView(layout_trans_page);
				ab2.setTitle(trpg);

				sp_trans_per = (Spinner) layout_trans_page.findViewById(R.id.sp_trans_page);
				ArrayAdapter<String> ada = new ArrayAdapter<String>(getApplicationContext(),

						R.layout.tv_custom_spinner, post1);
				sp_trans_per.setAdapter(ada);
				sp_trans_per.setPrompt("Transaction per page");

				try {
					sp_trans_per.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

							// The item text is parsed to a number; for example, position 2 yields
							// "30", which becomes 30.
							trans_per_page = Integer.parseInt(sp_trans_per.getItemAtPosition(arg2).toString());

						}

						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

				}
				catch (Exception e) {
					Log.e("Error", "" + e);
				}
				ab2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// Ok persists the chosen size and refreshes the label; Cancel leaves the
						// stored value unchanged.
						SharedPreferences pr_transperpage_info = getSharedPreferences("pr_transperpage_info",
								android.content.Context.MODE_PRIVATE);
						SharedPreferences.Editor id_edit2 = pr_transperpage_info.edit();
						id_edit2.putInt("trans_per_page", trans_per_page);
						id_edit2.commit();
						tv_transview.setText("" + trans_per_page);

					}
				});
				ab2.setNegativeButton("Cancel", null);
				ab2.show();

			}
		});

		check_updates.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// ACTION_VIEW lets the system pick an app, such as the store app or a browser, to
				// show the listing page.
				Intent viewIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.elrolix.kscb_smartbook&hl=en"));
				startActivity(viewIntent);
			}
		});

		lang_selection.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				Intent i = new Intent(Settings.this, LanguageAssign.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Shows a non-cancellable progress dialog, then runs the SOAP call on a worker thread. The
	 * dialog is dismissed in handler, not in onPostExecute, once an outcome code has been posted.
	 */
	public class backMethod extends AsyncTask<String, Object, Object> {

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Setting new pin...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Object doInBackground(String... arg0) {

			change_pin_request_to_server();

			return null;
		}

	}

	/**
	 * Sends old PIN, new PIN and mobile number as a SOAP 1.1 change_pin call and parses the XML
	 * string in the reply. Every path ends by setting show_handler and posting an empty message,
	 * so the progress dialog is always closed by handler.
	 */
	private void change_pin_request_to_server() {
		SoapObject request;
		SoapSerializationEnvelope envelope;
		HttpTransportSE httpTransport;

		try {

			String URL = "http://203.0.113.10:6550/Service.asmx";
			String METHOD_NAME = "change_pin";
			String NAMESPACE = "http://tempuri.org/";
			String SOAP_ACTION = "http://tempuri.org/change_pin";
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request the way .NET ASMX services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			httpTransport = new HttpTransportSE(URL);

			request.addProperty("old_pin", str_oldpin);
			request.addProperty("new_pin", str_newpin);
			request.addProperty("Mob_no", str_mob);

			httpTransport.call(SOAP_ACTION, envelope);

			// The reply body is taken as one string and handed to Convert_xml_string for DOM
			// parsing.
			String response = envelope.getResponse().toString();
			obj_xml = new Convert_xml_string(response.toString());

			Element root = obj_xml.get_root_element();
			NodeList table_row = obj_xml.get_child_list_as_node(root);
			Element tbl1 = null;
			// Each non-null row overwrites new_pin, so only the last row's Pin_Number survives;
			// with three rows, the third row's value is used.
			for (int i = 0; i < table_row.getLength(); i++) {
				if (table_row.item(i) != null) {
					tbl1 = (Element) table_row.item(i);
					new_pin = obj_xml.getvaluebytag(tbl1, "Pin_Number");

				}
			}

			// Any row at all counts as outcome 1; whether the PIN really changed is decided later
			// by comparing new_pin in handler.
			if (table_row.getLength() > 0) {
				show_handler = 1;
				handler.sendEmptyMessage(0);
			}
			else {
				show_handler = 2;
				handler.sendEmptyMessage(0);
			}

		}
		catch (IOException e) {
			e.printStackTrace();
			System.out.println("Error" + e.getMessage());
			// Connection failures and unreadable XML both map to outcome 3, the network/server
			// message.
			show_handler = 3;
			handler.sendEmptyMessage(0);
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
			show_handler = 3;
			handler.sendEmptyMessage(0);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Anything else, such as a null response or a failed cast to Element, maps to outcome
			// 4, the application-problem message.
			show_handler = 4;
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs on the UI thread,
	 * where dismissing the dialog and showing a Toast are allowed. The message itself carries
	 * nothing; show_handler holds the outcome.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (show_handler == 3) {
				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
			}
			else if (show_handler == 4) {
				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
			}
			else {
				if (show_handler == 2) {
					dialog.dismiss();
					show_handler = 0;
					Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
				}
				else if (show_handler == 1) {
					dialog.dismiss();
					show_handler = 0;
					// Success needs the returned Pin_Number to equal the PIN the user asked for.
					// For example, a request for "123456" that gets "123456" back succeeds; any
					// other value shows "Pin not changed".
					if (str_newpin.equals(new_pin)) {
						Toast.makeText(getApplicationContext(), "Pin changed  " + new_pin, 1000).show();

						// Clear cached data and stored login so the user signs in again with the new pin
						try {
							// Any failure during clearing is swallowed, so the login screen still
							// opens.
							DataBaseHelper.db.execSQL("delete from account_details");
							DataBaseHelper.db.execSQL("delete from Module_Satus_Tbl");
							DataBaseHelper.db.execSQL("delete from passbook_transactions");
							DataBaseHelper.db.execSQL("delete from loan_info_tbl");
							DataBaseHelper.db.execSQL("delete from deposit_details_tbl");
							DataBaseHelper.db.execSQL("delete from Loan_trans_details");
							DataBaseHelper.db.execSQL("delete from Last_update_details");
							DataBaseHelper.db.execSQL("delete from Chitty_details");
							DataBaseHelper.db.execSQL("delete from Login_Satus_Tbl");
							SharedPreferences pr_login_info = getSharedPreferences("pr_login_info", android.content.Context.MODE_MULTI_PROCESS);
							SharedPreferences.Editor id_edit = pr_login_info.edit();
							id_edit.putString("pr_mob_no", "");
							id_edit.putString("pr_pin_no", "");
							id_edit.commit();
							Log.e("db clear", "success");
						}
						catch (Exception e) {
						}

						// The login screen is started without finishing this activity.
						Intent i = new Intent(Settings.this, Login_Passbook.class);

						startActivity(i);

					}
					else {
						Toast.makeText(getApplicationContext(), "Pin not changed", 1000).show();
					}

				}
			}

		}

	};

	/**
	 * Checks, in order, that all three fields are filled, that the new PIN has at least 6
	 * characters, that it matches the confirmation and that it differs from the old PIN. The first
	 * failing check shows an alert and the method returns false; for example, "12345" stops at the
	 * length check.
	 */
	private boolean get_validity() {
		boolean bl_validity = false;
		if (!str_oldpin.equals("") && !str_newpin.equals("") && !str_confirm.equals("")) {
			// A length greater than 5 means at least 6 characters.
			if (str_newpin.length() > 5) {
				if (str_newpin.equals(str_confirm)) {
					if (!str_oldpin.equals(str_newpin)) {
						bl_validity = true;
					}
					else {
						AlertDialog.Builder ab = new AlertDialog.Builder(this);
						ab.setTitle("Alert..!!");
						ab.setMessage("Old pin and New pin are Same Please enter Different.!");
						ab.setIcon(R.drawable.icon_about);
						ab.setNegativeButton("Ok", null);
						ab.show();

					}
				}
				else {
					AlertDialog.Builder ab = new AlertDialog.Builder(this);
					ab.setTitle("Alert..!!");
					ab.setMessage("New pin and Confirm pin are Different.!");
					ab.setIcon(R.drawable.icon_about);
					ab.setPositiveButton("Ok", null);
					ab.show();

				}
			}
			else {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle("Alert..!!");
				ab.setMessage("Password should contain atleast 6 characters.!");
				ab.setIcon(R.drawable.icon_about);
				ab.setPositiveButton("Ok", null);
				ab.show();

			}
		}
		else {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("Alert..!!");
			ab.setMessage("Please complete all the filelds..!");
			ab.setIcon(R.drawable.icon_about);
			ab.setPositiveButton("Ok", null);
			ab.show();

		}

		return bl_validity;
	}

	@Override
	public void onBackPressed() {

		// The default handling finishes this activity; Home is then started explicitly.
		super.onBackPressed();
		Intent in = new Intent(this, Home.class);
		startActivity(in);

	}

	/**
	 * Reads the saved language code from CommonPrefs; an empty value leaves the current locale
	 * unchanged.
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	/**
	 * Sets the JVM default locale and updates the base context's resource configuration, so later
	 * string lookups use the chosen language.
	 */
	public void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext()
				.getResources()
				.updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
		// Reinflates the layout so its text is resolved with the new locale; any previously found
		// views are replaced.
		this.setContentView(R.layout.settings_view);
	}

	/**
	 * Writes the code back to CommonPrefs, under the same key loadLocale reads.
	 */
	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}
}
