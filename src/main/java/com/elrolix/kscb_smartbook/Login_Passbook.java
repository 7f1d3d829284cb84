/*
 * Drives the login screen of a passbook app. It checks a username and password against a locally
 * stored credential value or, when online, against a SOAP web service. On success it downloads the
 * customer's account, transaction, deposit, loan and module data into local SQLite tables and
 * opens Home. The login button handler in onCreate picks the path, and backMethod runs the server
 * calls off the UI thread in a fixed order: get_customer_details_from_server first fills the
 * str_gl_* account fields that every later call and onPostExecute read. Worker code reports errors
 * by setting the shared show_handler code and posting to a Handler that shows a toast on the main
 * thread, while onResume separately fetches the latest app version and shows an optional or
 * mandatory update dialog when it is newer than the installed versionCode.
 */
package com.elrolix.kscb_smartbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

import safe.Support_Class.CommonFunctions;
import safe.Support_Class.ConnectionDetector;
import safe.Support_Class.Convert_xml_string;
import safe.Support_Class.DataBaseHelper;
import safe.Support_Class.Webservices;

/**
 * Holds the login form, the identifiers of the logged-in customer's primary account, and the
 * progress and update dialogs that the worker code and handlers share.
 */
public class Login_Passbook extends Activity {
	/**
	 * bt_login comes from the login layout; the other four buttons are looked up from an update
	 * dialog each time one is built, so they refer to the most recently created dialog.
	 */
	Button bt_login, bttn_update, bttn_updatenow, bttn_updateclose,
			bttn_updatelater;
	LinearLayout tvregis;
	EditText et_username, et_password;
	Convert_xml_string obj_xml;
	DataBaseHelper obj_db;
	Webservices obj_wb;
	ConnectionDetector obj_cd;

	/**
	 * str_username and str_pwd are read on each login tap and reused by backMethod for the server
	 * call and the saved credential value. str_of_uname and str_of_encryptedText hold what the
	 * last successful online login stored in pr_login_info. str_last_update holds the formatted
	 * time written to Last_update_details.
	 */
	String str_seedValue, str_encryptedTextEnc, str_username, str_pwd,
			str_of_encryptedText, str_of_uname, str_gl_CurDate,
			str_last_date, str_last_update = "", pr_str_pwd, str_gl_lastDate = "",
			str_gl_CustId = "";
	/**
	 * Progress dialog shown by backMethod.onPreExecute and closed either at the end of
	 * doInBackground or by the shared handler when an error code is posted.
	 */
	ProgressDialog dialog;
	/**
	 * dialog1 is the optional update dialog and dialog2 the compulsory one, both built in
	 * Get_Version_Details' handler.
	 */
	Dialog dialog1, dialog2;

	TextView textView4;

	Locale myLocale;
	/**
	 * Filled from the last row of the get_AccountInfo response; they key the transaction download,
	 * the Last_update_details row and the pr_acc_info preferences saved after login.
	 */
	String str_gl_acc_no = "", str_gl_scheme_code = "",
			str_gl_branch_code = "", str_gl_cust_id = "";
	Boolean b_is_connected = false;
	int tot_no_of_rows = 0;

	/**
	 * "1" marks an optional update and any other value a mandatory one; it starts at "1" until a
	 * version response overwrites it.
	 */
	String st_version_status = "1";
	String str_vercode = "";
	/**
	 * Status code passed from worker code to the handlers: 1 version fetched, 2 no customer id
	 * returned, 3 network or XML error, 4 any other error. Each handler resets it to 0 after
	 * acting on it.
	 */
	int show_handler = 0;
	/**
	 * Compared as floats: the current value comes from the installed versionCode, the new one from
	 * the Ver_Code text the server returns.
	 */
	float fl_currentversion = 0, fl_newversion = 0;
	CommonFunctions cf;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// loadLocale runs before the findViewById calls below, because changeLang may inflate the
		// layout again; the views wired here are then the ones actually on screen.
		loadLocale();
		cf = new CommonFunctions(this);

		// A launching intent that carries EXIT set to true makes this activity finish.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
		}

		str_seedValue = "Safe2Safe";
		obj_cd = new ConnectionDetector(getApplicationContext());
		obj_db = new DataBaseHelper(this);
		obj_wb = new Webservices();
		dialog = new ProgressDialog(this);

		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		tvregis = (LinearLayout) findViewById(R.id.tvregister);
		textView4 = (TextView) findViewById(R.id.text_regstr);

		try {
			// These values are only logged, except fl_currentversion, which the update check in
			// Get_Version_Details compares against; onResume runs after onCreate, so it is set
			// before that check.
			int dbversion = DataBaseHelper.db.getVersion();
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			fl_currentversion = pinfo.versionCode;
			String versionName = pinfo.versionName;
			Log.e("Current Version code", "" + fl_currentversion);
			Log.e("Current Version Name", "" + versionName);
			Log.e("Current db version", "" + dbversion);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		b_is_connected = obj_cd.isConnectingToInternet();
		if (b_is_connected) {
		}
		bt_login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Both fields are taken as typed, without trimming, so a value made only of spaces
				// counts as filled.
				str_username = et_username.getText().toString();
				str_pwd = et_password.getText().toString();

				if ((!str_username.equals("")) && (!str_pwd.equals(""))) {
					// Initialize SharedPreferences
					try {
						// Values saved by the last successful online login; when nothing was saved
						// both default to empty, which can never equal a non-empty typed username.
						SharedPreferences pr_login_info = getSharedPreferences(
								"pr_login_info", MODE_MULTI_PROCESS);
						str_of_uname = pr_login_info.getString("pr_mob_no", "");
						str_of_encryptedText = pr_login_info.getString(
								"pr_pin_no", "");
						// Every submit with both fields filled is recorded as "Logged" before the
						// credentials are checked; a failure here is only logged and does not stop
						// the login.
						String str_status = "Logged";
						DataBaseHelper.db
								.execSQL("INSERT INTO Login_Satus_Tbl(Login,Status) VALUES(?,?)",
										new Object[] { str_username, str_status });

					} catch (Exception e) {
						Log.e("", e.toString());

					}
					// Offline check: the stored value must equal CommonFunctions.pin_hash for the
					// typed pair and the stored username must equal the typed one. On a match the
					// app refreshes its data through backMethod when online, and otherwise opens
					// Home directly on the local tables.
					if (str_of_encryptedText.equals(CommonFunctions.pin_hash(str_username, str_pwd))
							&& str_of_uname.equals(str_username)) {
						b_is_connected = obj_cd.isConnectingToInternet();
						if (b_is_connected) {
							new backMethod().execute();
						} else {
							Toast.makeText(getApplicationContext(),
									"Login Successfull...", Toast.LENGTH_SHORT)
									.show();
							Intent intent = new Intent(Login_Passbook.this,
									Home.class);
							startActivity(intent);
						}
					} else {
						// No local match, so only the server can decide: online the attempt goes
						// through backMethod, offline a dialog offers the wireless settings screen
						// instead.
						b_is_connected = obj_cd.isConnectingToInternet();
						if (b_is_connected) {

							new backMethod().execute();
						} else {
							AlertDialog.Builder adb2 = new AlertDialog.Builder(
									Login_Passbook.this);
							adb2.setTitle("No Network");
							adb2.setIcon(R.drawable.icon_no_network);
							adb2.setMessage("Please try in Online...!");
							adb2.setPositiveButton(
									"Settings",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {

											startActivity(new Intent(
													Settings.ACTION_WIRELESS_SETTINGS));
										}
									});
							adb2.setNegativeButton("Cancel", null);
							adb2.show();
						}

					}
				} else {
					// At least one field is empty; the alert names whichever one is missing, or
					// both when both are.
					if (str_username.equals("") && str_pwd.equals("")) {
						AlertDialog.Builder ab = new AlertDialog.Builder(
								Login_Passbook.this);
						ab.setTitle("Alert..!!");
						ab.setMessage("Please Enter User Name and Password..!");
						ab.setIcon(R.drawable.icon_about);
						ab.setNegativeButton("Ok", null);
						ab.show();
					} else {
						if (str_pwd.equals("")) {
							AlertDialog.Builder ab = new AlertDialog.Builder(
									Login_Passbook.this);
							ab.setTitle("Alert..!!");
							ab.setMessage("Please Enter Password..!");
							ab.setIcon(R.drawable.icon_about);
							ab.setNegativeButton("Ok", null);
							ab.show();
						} else {
							AlertDialog.Builder ab = new AlertDialog.Builder(
									Login_Passbook.this);
							ab.setTitle("Alert..!!");
							ab.setMessage("Please Enter User Name..!");
							ab.setIcon(R.drawable.icon_about);
							ab.setNegativeButton("Ok", null);
							ab.show();
						}
					}
				}

			}
		});
		// The registration link opens RegisterAccount and leaves this screen on the back stack.
		textView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e("click","2");
				Intent intent = new Intent((Login_Passbook.this),
						RegisterAccount.class);
				Log.e("click","2");
				startActivity(intent);

			}
		});

	}

	/**
	 * Calls get_AccountInfo with the mobile number and password and returns the customer id from
	 * the response, or an empty string when none was found or the call failed. Each response row
	 * overwrites str_gl_cust_id, str_gl_acc_no, str_gl_scheme_code and str_gl_branch_code, so with
	 * several rows the last one wins. Failures post code 2 for no customer id, 3 for IO or XML
	 * parse errors and 4 for anything else. It runs on the backMethod worker thread.
	 */
	public String get_customer_details_from_server(String str_username,
			String str_pwd) {

		// Cleared first so that a failed call returns empty instead of a previous login's id,
		// which onPostExecute would otherwise treat as a success.
		str_gl_cust_id = "";
		try {

			SoapObject request = new SoapObject(
					"http://tempuri.org/", "get_AccountInfo");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the parameters the way ASP.NET web services expect;
			// without it the service would not bind Mob_no and pwd.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(
					"http://203.0.113.10:6550/Service.asmx");
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 15000);

			HttpProtocolParams.setUseExpectContinue(httpClient.getParams(),
					true);

			// Property names must match the service's parameter names exactly; the password is
			// sent as typed.
			request.addProperty("Mob_no", str_username);
			request.addProperty("pwd", str_pwd);

			httpTransport.call("http://tempuri.org/get_AccountInfo", envelope);
			String response = envelope.getResponse().toString();
			System.out.println("Cust details xml format" + response);
			obj_xml = new Convert_xml_string(response.toString());
			Element root = obj_xml.get_root_element();
			NodeList table_row = obj_xml.get_child_list_as_node(root);

			try {
				Log.e("Login try", "1");
				// Only Cust_id, Acc_No, Sch_Code and Br_Code are kept from each row; the later
				// steps and the saved preferences depend on these four.
				for (int i = 0; i < table_row.getLength(); i++) {
					if (table_row.item(i) != null) {
						Log.e("Login try", "2");

						Element tbl1 = (Element) table_row.item(i);
						Log.e("Login try", "3");
						str_gl_cust_id = obj_xml.getvaluebytag(tbl1, "Cust_id");
						Log.e("Login try", "4");
						obj_xml.getvaluebytag(tbl1, "Cust_name");
						Log.e("Login try", "5");
						obj_xml.getvaluebytag(tbl1, "adds");
						Log.e("Login try", "6");
						obj_xml.getvaluebytag(tbl1, "Br_Name");
						Log.e("Login try", "7");
						str_gl_acc_no = obj_xml.getvaluebytag(tbl1, "Acc_No");
						Log.e("Login try", "8");
						str_gl_scheme_code = obj_xml.getvaluebytag(tbl1,
								"Sch_Code");
						Log.e("Login try", "9");
						obj_xml.getvaluebytag(tbl1, "Sch_Name");
						Log.e("Login try", "10");
						str_gl_branch_code = obj_xml
								.getvaluebytag(tbl1, "Br_Code");
						Log.e("Login try", "11");
						obj_xml.getvaluebytag(tbl1, "Dep_Branch");
						Log.e("Login try", "12");
						obj_xml.getvaluebytag(tbl1, "balance");
						Log.e("Login try", "13");
						obj_xml.getvaluebytag(tbl1, "Module");
						Log.e("Login try", "14");

					}// table_row
				}
				// An empty id after the loop, including the case of a response with no rows, is
				// reported as invalid credentials (code 2).
				if (str_gl_cust_id.equals("")) {
					show_handler = 2;
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				show_handler = 2;
				handler.sendEmptyMessage(0);
			}

			httpClient.getConnectionManager().shutdown();

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Error" + e.getMessage());
			show_handler = 3;
			handler.sendEmptyMessage(0);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show_handler = 3;
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			show_handler = 4;
			handler.sendEmptyMessage(0);
		}
		return str_gl_cust_id;

	}

	/**
	 * Returns the latest Tr_Date stored in passbook_transactions for the current account, or an
	 * empty string when there is none, and records the current time as that account's last update.
	 * get_transaction_details_from_server uses the returned date as its Frm_Date, so after the
	 * table is cleared the request goes out with an empty from date.
	 */
	private String store_last_update_and_get_last_date() {
		String from_date = "";
		// The where clause orders by Tr_Date descending and 1 is passed as the row count, so the
		// first row returned is the newest transaction.
		Cursor c = obj_db.Select_Top_Tablefunction("passbook_transactions",
				" where acc_no='" + str_gl_acc_no + "' and Br_code = '"
						+ str_gl_branch_code + "' and Sch_code = '"
						+ str_gl_scheme_code + "' order by Tr_Date desc", 1);
		if (c != null) {
			if (c.getCount() != 0) {
				c.moveToFirst();
				from_date = c.getString(c.getColumnIndex("Tr_Date"));
			}

		}
		c.close();
		/* Date/time pattern of desired output date */
		DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		str_last_update = df.format(Calendar.getInstance().getTime());
		// A new Last_update_details row is inserted whenever the account number is set; the UPDATE
		// branch runs only when it is null.
		if (str_gl_acc_no != null) {
			DataBaseHelper.db
					.execSQL("INSERT INTO Last_update_details(Acc_No,Sch_Code,Br_Code,Last_update) VALUES('"
							+ str_gl_acc_no
							+ "','"
							+ str_gl_scheme_code
							+ "','"
							+ str_gl_branch_code
							+ "','"
							+ str_last_update
							+ "')");
		} else {
			DataBaseHelper.db
					.execSQL("UPDATE Last_update_details SET Last_update='"
							+ str_last_update
							+ "' WHERE Acc_No='"
							+ str_gl_acc_no
							+ "' and Sch_Code= '"
							+ str_gl_scheme_code
							+ "' and Br_Code= '"
							+ str_gl_branch_code + "'");
		}

		return from_date;
	}

	// get full transaction details from server
	public void get_transaction_details_from_server(String cus_id,
			String ac_no, String br_code, String sc_code, String from_date) {

		String response = "";
		SoapObject request = new SoapObject("http://tempuri.org/",
				"get_Full_Transaction");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(
				"http://203.0.113.10:6550/Service.asmx");

		request.addProperty("Cust_id", cus_id);
		request.addProperty("Acc_no", ac_no);
		request.addProperty("Sch_code", sc_code);
		request.addProperty("Br_code", br_code);
		// Frm_Date is the newest stored Tr_Date for this account, or empty when the table holds
		// none for it.
		request.addProperty("Frm_Date", from_date);
		try {

			httpTransport.call("http://tempuri.org/get_Full_Transaction",
					envelope);
			response = envelope.getResponse().toString();
		} catch (Exception e) {
			Log.e("Srerver error", e.toString());
		}

		System.out.println("Transaction other acc xml format" + response);
		obj_xml = new Convert_xml_string(response.toString());
		Element root1 = obj_xml.get_root_element();
		NodeList table_row = obj_xml.get_child_list_as_node(root1);
		// Rows stored for from_date are deleted only when the response holds rows, so the
		// downloaded rows for that date replace them instead of being added beside them; an empty
		// response leaves the table untouched.
		if (table_row.getLength() > 0) {
			DataBaseHelper.db
					.execSQL("delete from passbook_transactions where Tr_Date ='"
							+ from_date
							+ "' and acc_no='"
							+ ac_no
							+ "' and Br_code = '"
							+ br_code
							+ "' and Sch_code = '" + sc_code + "'");
		}
		for (int i = 0; i < table_row.getLength(); i++) {

			if (table_row.item(i) != null) {
				Element tbl1 = (Element) table_row.item(i);
				String acc_no = obj_xml.getvaluebytag(tbl1, "Acc_No");
				String scheme_code = obj_xml.getvaluebytag(tbl1, "Sch_Code");
				String Branch_code = obj_xml.getvaluebytag(tbl1, "Br_Code");
				String tr_date = obj_xml.getvaluebytag(tbl1, "Tr_Date");
				String tr_type = obj_xml.getvaluebytag(tbl1, "Tran_Type");
				String display = obj_xml.getvaluebytag(tbl1, "Show");
				String dailybalance = obj_xml
						.getvaluebytag(tbl1, "DailyBalance");
				String amount = obj_xml.getvaluebytag(tbl1, "Amount");
				String Narration = obj_xml.getvaluebytag(tbl1, "Narration");
				String bal = obj_xml.getvaluebytag(tbl1, "balance");
				String Seq_No = obj_xml.getvaluebytag(tbl1, "Seq_No");
				String tran_balance = obj_xml
						.getvaluebytag(tbl1, "TranBalance");
				try {
					// Both values are parsed before either is rounded, so one unparsable value
					// leaves both as received. Half-even rounding to two places turns "12.345"
					// into "12.34", "12.355" into "12.36" and "100" into "100.00".
					BigDecimal bd = new BigDecimal(bal);
					BigDecimal bd1 = new BigDecimal(amount);
					System.out.println("bigdecimal formattttttt" + bd);
					bal = (bd.setScale(2, BigDecimal.ROUND_HALF_EVEN)).toString();
					amount = bd1.setScale(2, BigDecimal.ROUND_HALF_EVEN)
							.toString();

				} catch (Exception e) {
					Log.e("Srerver error", e.toString());
				}

				// Only rows with a non-null Acc_No are stored; bound parameters carry the values,
				// so quotes in a narration cannot break the statement.
				if (acc_no != null) {
					DataBaseHelper.db
							.execSQL("INSERT INTO passbook_transactions(acc_no,Sch_code,Br_code,Tr_Date,Tran_Type,Display,Amount,Narration,balance,Seq_No,Day_end_bal,Trans_bal) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] { acc_no, scheme_code, Branch_code, tr_date, tr_type, display, amount, Narration, bal, Seq_No, dailybalance, tran_balance });
				}

			}// table_row
		}

	}

	// get module status from server
	public void get_module_status_from_server() {

		String response = "";

		SoapObject request = new SoapObject("http://tempuri.org/",
				"get_module_satus");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE se = new HttpTransportSE(
				"http://203.0.113.10:6550/Service.asmx");
		try {
			se.call("http://tempuri.org/get_module_satus", envelope);

			response = envelope.getResponse().toString();

		} catch (Exception e) {
			Log.e("Srerver error", e.toString());
		}
		System.out.println("module status" + response.toString());
		obj_xml = new Convert_xml_string(response.toString());
		Element root1 = obj_xml.get_root_element();
		NodeList table_row = obj_xml.get_child_list_as_node(root1);
		int tot_no_of_rows = table_row.getLength();

		// The table is emptied only when the response has rows, so a failed or empty call keeps
		// the previous module states.
		if (tot_no_of_rows > 0) {
			DataBaseHelper.db.execSQL("delete from Module_Satus_Tbl");

		}

		for (int i = 0; i < table_row.getLength(); i++) {

			if (table_row.item(i) != null) {

				Element tbl1 = (Element) table_row.item(i);
				String Module = obj_xml.getvaluebytag(tbl1, "Module");
				String Active = obj_xml.getvaluebytag(tbl1, "Active");

				if (Module != null) {

					DataBaseHelper.db
							.execSQL("INSERT INTO Module_Satus_Tbl(Module,Active) VALUES(?,?)",
									new Object[] { Module, Active });
				}

			} // table_row
		}

	}

	// get deposit details from server

	public void get_deposit_details_from_server(String cus_id) {

		String response = "";
		SoapObject request = new SoapObject("http://tempuri.org/",
				"get_deposit_details");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(
				"http://203.0.113.10:6550/Service.asmx");
		request.addProperty("Cust_ID", cus_id);

		try {

			httpTransport.call("http://tempuri.org/get_deposit_details",
					envelope);
			response = envelope.getResponse().toString();
		} catch (Exception e) {
			Log.e("Srerver error", e.toString());
		}

		System.out.println("Deposit details xml format" + response);
		obj_xml = new Convert_xml_string(response.toString());
		Element root1 = obj_xml.get_root_element();
		NodeList table_row = obj_xml.get_child_list_as_node(root1);

		// As with module status, existing deposits are deleted only once rows have arrived, so an
		// empty response keeps the old list.
		if (table_row.getLength() > 0) {
			DataBaseHelper.db.execSQL("delete from deposit_details_tbl");
		}

		for (int i = 0; i < table_row.getLength(); i++) {

			if (table_row.item(i) != null) {
				Element tbl1 = (Element) table_row.item(i);
				String Cust_Id = obj_xml.getvaluebytag(tbl1, "Cust_Id");
				String Acc_No = obj_xml.getvaluebytag(tbl1, "Acc_No");
				String Cust_Name = obj_xml.getvaluebytag(tbl1, "Cust_Name");
				String Cust_Adds = obj_xml.getvaluebytag(tbl1, "Adds");
				String Cust_Br = obj_xml.getvaluebytag(tbl1, "Cust_Br");
				String Balance = obj_xml.getvaluebytag(tbl1, "Balance");
				String Nominee = obj_xml.getvaluebytag(tbl1, "nominee");
				String Acc_Type = obj_xml.getvaluebytag(tbl1, "Acc_type");
				String Module = obj_xml.getvaluebytag(tbl1, "module");
				String Due_Date = obj_xml.getvaluebytag(tbl1, "Due_Date");
				try {
					// "2500" becomes "2500.00"; a null or non-numeric balance fails to parse and
					// is stored as received.
					BigDecimal bd = new BigDecimal(Balance);
					Balance = (bd.setScale(2, BigDecimal.ROUND_HALF_EVEN))
							.toPlainString();
				} catch (Exception e) {
					Log.e("Bigdecimal error", e.toString());
				}

				if (Acc_No != null) {

					DataBaseHelper.db
							.execSQL("INSERT INTO deposit_details_tbl(Cust_Id,Acc_No,Cust_Name,Cust_Adds,Cust_Br,Balance,Nominee,Acc_Type,Module,Due_Date) VALUES(?,?,?,?,?,?,?,?,?,?)",
									new Object[] { Cust_Id, Acc_No, Cust_Name, Cust_Adds, Cust_Br, Balance, Nominee, Acc_Type, Module, Due_Date });

				}

			}
		}
	}

	// get other account details from server

	private void get_account_details_from_server(String cus_id, String acc_type) {

		String response = "";
		SoapObject request = new SoapObject("http://tempuri.org/",
				"get_Other_AccountInfo");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(
				"http://203.0.113.10:6550/Service.asmx");

		request.addProperty("Cust_ID", cus_id);
		request.addProperty("Acc_Type", acc_type);

		try {
			httpTransport.call("http://tempuri.org/get_Other_AccountInfo",
					envelope);
			response = envelope.getResponse().toString();
		} catch (Exception e) {
			Log.e("Server error", e.toString());
		}
		System.out.println("Other acc cust detailss" + response);
		obj_xml = new Convert_xml_string(response.toString());
		Element root1 = obj_xml.get_root_element();

		NodeList table_row = obj_xml.get_child_list_as_node(root1);

		for (int i = 0; i < table_row.getLength(); i++) {
			if (table_row.item(i) != null) {
				Element tbl1 = (Element) table_row.item(i);
				String cust_id = obj_xml.getvaluebytag(tbl1, "Cust_Id");
				String str_cust_name = obj_xml.getvaluebytag(tbl1, "Cust_Name");
				String cust_addr = obj_xml.getvaluebytag(tbl1, "Adds");
				String Br_Name = obj_xml.getvaluebytag(tbl1, "Br_Name");
				String acc_no = obj_xml.getvaluebytag(tbl1, "Acc_No");
				String scheme_code = obj_xml.getvaluebytag(tbl1, "Sch_Code");
				String scheme_name = obj_xml.getvaluebytag(tbl1, "Sch_Name");
				String branch_code = obj_xml.getvaluebytag(tbl1, "Br_Code");
				String dep_branch = obj_xml.getvaluebytag(tbl1, "Dep_Branch");
				String bal = obj_xml.getvaluebytag(tbl1, "Balance");
				String Module = obj_xml.getvaluebytag(tbl1, "Module");

				try {
					BigDecimal bd = new BigDecimal(bal);
					bal = (bd.setScale(2, BigDecimal.ROUND_HALF_EVEN))
							.toPlainString();
				} catch (Exception e) {

					Log.e("Bigdecimal error", e.toString());
				}

				// The insert depends on the str_gl_acc_no field set by
				// get_customer_details_from_server, not on this row's own account number.
				if (str_gl_acc_no != null) {

					DataBaseHelper.db
							.execSQL("INSERT INTO account_details(cust_id,acc_no,Cust_name,Cust_adds,br_code,Br_Name,Sch_code,Sch_Name,Dep_Branch,balance,Module) VALUES(?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] { cust_id, acc_no, str_cust_name, cust_addr, branch_code, Br_Name, scheme_code, scheme_name, dep_branch, bal, Module });

				}
			}
		}
	}

	// get loan details from server

	public void get_Loan_details_from_server(String cus_id) {

		String response = "";
		SoapObject request = new SoapObject("http://tempuri.org/",
				"get_loan_details");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(
				"http://203.0.113.10:6550/Service.asmx");
		request.addProperty("Cust_ID", cus_id);
		try {

			httpTransport.call("http://tempuri.org/get_loan_details",
					envelope);
			response = envelope.getResponse().toString();
		} catch (Exception e) {
			Log.e("Srerver error", e.toString());
		}

		System.out.println("Transaction Loan deatails format" + response);
		obj_xml = new Convert_xml_string(response.toString());
		Element root1 = obj_xml.get_root_element();
		NodeList table_row = obj_xml.get_child_list_as_node(root1);

		for (int i = 0; i < table_row.getLength(); i++) {

			if (table_row.item(i) != null) {
				Element tbl1 = (Element) table_row.item(i);
				String Cust_Id = obj_xml.getvaluebytag(tbl1, "Cust_id");
				String Name = obj_xml.getvaluebytag(tbl1, "Name");
				String Adds = obj_xml.getvaluebytag(tbl1, "Addrs");
				String Cust_Br = obj_xml.getvaluebytag(tbl1, "cust_br");
				String Loan_no = obj_xml.getvaluebytag(tbl1, "Loan_no");
				String LoanType = obj_xml.getvaluebytag(tbl1, "Loan_type");
				String Loan_Br = obj_xml.getvaluebytag(tbl1, "Loan_br");
				String Balance = obj_xml.getvaluebytag(tbl1, "Balance");
				String Interst = obj_xml.getvaluebytag(tbl1, "Interest");
				String OverDue_Amt = obj_xml.getvaluebytag(tbl1, "OverDue_Amt");
				String OverDue_Int = obj_xml.getvaluebytag(tbl1, "OverDue_Int");
				String Int_Rate = obj_xml.getvaluebytag(tbl1, "Int_Rate");
				String Loan_date = obj_xml.getvaluebytag(tbl1, "Loan_date");

				System.out.println(" -------------Loan_date------------ ");
				try {
					// Keeps characters 0-1, 3-4 and 6-9 and joins them with dashes, so a value
					// shaped "DD/MM/YYYY hh:mm" becomes "DD-MM-YYYY". A null or shorter value
					// throws, is caught, and the date is stored as received.
					String dd = Loan_date.substring(0, 2);
					String mm = Loan_date.substring(3, 5);
					String yyyy = Loan_date.substring(6, 10);
					Loan_date = dd + "-" + mm + "-" + yyyy;
					System.out.println("--------------------------" + Loan_date);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("----------------Due_date-------------");
				String Surety = obj_xml.getvaluebytag(tbl1, "Suerty");
				String Module = obj_xml.getvaluebytag(tbl1, "Module");
				String Sch_code = obj_xml.getvaluebytag(tbl1, "Sch_code");
				String Loan_Br_Code = obj_xml
						.getvaluebytag(tbl1, "Ln_Br_Code");
				String Due_date = obj_xml.getvaluebytag(tbl1, "Due_date");
				// Same reformatting as the loan date, with the same fallback to the original text.
				try {
					String dd = Due_date.substring(0, 2);
					String mm = Due_date.substring(3, 5);
					String yyyy = Due_date.substring(6, 10);
					Due_date = dd + "-" + mm + "-" + yyyy;
					System.out.println("--------------------------" + Due_date);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// All four amounts are parsed before any is rounded, so a single unparsable
					// amount leaves all four unrounded.
					BigDecimal bd1 = new BigDecimal(Balance);
					BigDecimal bd2 = new BigDecimal(Interst);
					BigDecimal bd3 = new BigDecimal(OverDue_Amt);
					BigDecimal bd4 = new BigDecimal(OverDue_Int);
					Balance = (bd1.setScale(2, BigDecimal.ROUND_HALF_EVEN))
							.toPlainString();
					Interst = (bd2.setScale(2, BigDecimal.ROUND_HALF_EVEN))
							.toPlainString();
					OverDue_Amt = (bd3.setScale(2, BigDecimal.ROUND_HALF_EVEN))
							.toPlainString();
					OverDue_Int = (bd4.setScale(2, BigDecimal.ROUND_HALF_EVEN))
							.toPlainString();
				} catch (Exception e) {

					Log.e("Bigdecimal error", e.toString());
				}

				// Rows whose Cust_id value is null are skipped.
				if (Cust_Id != null) {
					DataBaseHelper.db
							.execSQL("INSERT INTO loan_info_tbl(Cust_Id,Name,Adds,Cust_Br,Loan_no,Loan_Type,Loan_Br,Balance,Intrest,OverDue_Amt,OverDue_Int,Int_Rate,Loan_date,Surety,Module,Sch_Code,Loan_Br_Code,Due_Date) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] { Cust_Id, Name, Adds, Cust_Br, Loan_no, LoanType, Loan_Br, Balance, Interst, OverDue_Amt, OverDue_Int, Int_Rate, Loan_date, Surety, Module, Sch_code, Loan_Br_Code, Due_date });

				}
			}
		}

	}

	/**
	 * Shows the optional update dialog when newversion is greater than currentversion and status
	 * is "1"; both of its buttons only dismiss it, and any other status only logs.
	 */
	public void view_update(Float currentversion, Float newversion,
			String status) {
		if (newversion > currentversion) {
			if (status.equals("1")) {
				Log.e("Update", "Not Mandatory");
				dialog1 = new Dialog(this,
						android.R.style.Theme_Translucent_NoTitleBar);
				dialog1.setContentView(R.layout.update_app_notification);
				dialog1.setCancelable(false);
				dialog1.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				bttn_update = (Button) dialog1
						.findViewById(R.id.button_update_now);
				bttn_updatelater = (Button) dialog1
						.findViewById(R.id.button_update_later);
				bttn_update.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						dialog1.dismiss();
					}
				});
				bttn_updatelater.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Log.e("Dialog close", "Close");
						dialog1.dismiss();

					}
				});

				dialog1.show();
			} else {
				Log.e("Update", "Mandatory");
			}

		}
	}

	/**
	 * Shows a progress dialog, then calls Mobile_Get_Version on a new thread and hands the result
	 * to a handler that dismisses the dialog and chooses which update dialog, if any, to show.
	 * Called from onResume only when a connection is available.
	 */
	private void Get_Version_Details() {
		try {
			CommonFunctions.dialog = CommonFunctions
					.createProgressDialog(Login_Passbook.this);
			CommonFunctions.dialog.show();
			Thread get_changes_thread = new Thread() {

				@Override
				public void run() {
					// Prepares a looper for this worker thread; the handler it posts to was
					// created with the Thread object on the thread that called
					// Get_Version_Details, so handleMessage runs on that thread.
					Looper.prepare();
					try {

						Log.e("inside try", "1");

						SoapObject request = new SoapObject(
								"http://tempuri.org/",
								"Mobile_Get_Version");

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);

						HttpTransportSE httpTransport = new HttpTransportSE(
								"http://203.0.113.10:6550/Service.asmx");
						Log.e("inside try", "3");
						httpTransport.call(
								"http://tempuri.org/Mobile_Get_Version",
								envelope);

						String response = envelope.getResponse().toString();
						Log.e("response", "" + response);
						Log.e("inside try", "4");
						System.out
								.println("Transaction other acc xml format"
										+ response);
						obj_xml = new Convert_xml_string(response.toString());
						Element root1 = obj_xml.get_root_element();
						Log.e("inside try", "5");
						NodeList table_row = obj_xml
								.get_child_list_as_node(root1);
						// With several rows the last row's Ver_Code and Ver_Status win; the name
						// and remarks are read but not kept.
						for (int i = 0; i < table_row.getLength(); i++) {

							if (table_row.item(i) != null) {
								Element tbl1 = (Element) table_row.item(i);
								str_vercode = obj_xml.getvaluebytag(tbl1,
										"Ver_Code");

								obj_xml.getvaluebytag(tbl1, "Ver_Name");
								st_version_status = obj_xml.getvaluebytag(tbl1,
										"Ver_Status");

								obj_xml.getvaluebytag(tbl1, "Ver_Remarks");

							}
						}
						// Code 1 is posted even when the response had no rows, in which case
						// str_vercode keeps its previous value, empty on the first check.
						show_handler = 1;
						handler.sendEmptyMessage(0);

					} catch (IOException e) {
						e.printStackTrace();
						show_handler = 3;
						handler.sendEmptyMessage(0);
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						show_handler = 3;
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						show_handler = 4;
						handler.sendEmptyMessage(0);
					}
				}

				// Initialised as a field of the anonymous Thread when it is constructed in
				// Get_Version_Details, so it belongs to the calling thread's looper; code 2 has no
				// branch here.
				private Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {

						// Errors 3 and 4 only close the progress dialog; the version check fails
						// without a message and the login form stays usable.
						if (show_handler == 3) {

							CommonFunctions.dialog.dismiss();
							show_handler = 0;
						} else if (show_handler == 4) {

							CommonFunctions.dialog.dismiss();
							show_handler = 0;
						} else if (show_handler == 1) {
							CommonFunctions.dialog.dismiss();

							// An empty version code means no version row arrived, so no comparison
							// is made and no dialog is shown.
							if (!str_vercode.equals("")) {
								fl_newversion = Float.parseFloat(str_vercode);
								CommonFunctions.dialog.dismiss();
								Log.e("Result", "VER CODE:" + str_vercode
										+ " VER STATUS:" + st_version_status);

								// Installed versionCode 12 gives 12.0; a Ver_Code of "13" gives
								// 13.0, which is greater, so a dialog is shown, while "12" shows
								// nothing.
								if (fl_newversion > fl_currentversion) {
									// Status "1" gives the optional dialog, whose later button
									// just closes it and lets the user continue to log in.
									if (st_version_status.equals("1")) {
										Log.e("Update", "Not Mandatory");
										dialog1 = new Dialog(
												Login_Passbook.this,
												android.R.style.Theme_Translucent_NoTitleBar);
										dialog1.setContentView(R.layout.update_app_notification);
										dialog1.setCancelable(false);
										dialog1.getWindow()
												.setSoftInputMode(
														WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
										bttn_update = (Button) dialog1
												.findViewById(R.id.button_update_now);
										bttn_updatelater = (Button) dialog1
												.findViewById(R.id.button_update_later);
										bttn_update
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View arg0) {
														dialog1.dismiss();
														// Update now closes the dialog and opens the app's
														// store page with a view intent.
														Intent viewIntent = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse("https://play.google.com/store/apps/details?id=com.elrolix.kscb_smartbook&hl=en"));
														startActivity(viewIntent);
													}
												});
										bttn_updatelater
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View arg0) {
														Log.e("Dialog close",
																"Close");
														dialog1.dismiss();

													}
												});

										dialog1.show();
									} else {
										// Any status other than "1" gives the non-cancelable
										// compulsory dialog; its close button sends the user to
										// the home screen instead of back to the form.
										dialog2 = new Dialog(
												Login_Passbook.this,
												android.R.style.Theme_Translucent_NoTitleBar);
										dialog2.setContentView(R.layout.update_app_compulsary);
										dialog2.setCancelable(false);
										dialog2.getWindow()
												.setSoftInputMode(
														WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
										bttn_updatenow = (Button) dialog2
												.findViewById(R.id.button_update);
										bttn_updateclose = (Button) dialog2
												.findViewById(R.id.button_update_close);
										bttn_updatenow
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View arg0) {
														dialog2.dismiss();
														Intent viewIntent = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse("https://play.google.com/store/apps/details?id=com.elrolix.kscb_smartbook&hl=en"));
														startActivity(viewIntent);
													}
												});
										bttn_updateclose
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View arg0) {
														Log.e("Dialog close",
																"Close");
														dialog2.dismiss();
														Intent intent = new Intent(
																Intent.ACTION_MAIN);
														intent.addCategory(Intent.CATEGORY_HOME);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(intent);

													}
												});

										dialog2.show();
									}
								}
							}
						}
					}
				};
			};
			get_changes_thread.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Back sends the user to the launcher home screen instead of finishing, so this activity stays
	 * on its task rather than returning to an earlier screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Background login and sync: onPreExecute shows the progress dialog, doInBackground runs the
	 * server calls in order on a worker thread, and onPostExecute saves the session and opens Home
	 * only when a customer id was obtained.
	 */
	@SuppressLint("WorldReadableFiles")
	public class backMethod extends AsyncTask<String, Object, Object> {

		protected void onPreExecute() {
			dialog.setMessage("Please Be Patient. It takes some time to login.");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		@SuppressLint("Override")
		protected void onCancelled(Object result) {
		}

		@SuppressLint("WorldReadableFiles")
		@Override
		protected void onPostExecute(Object result) {

			// An empty id means the login failed; the shared handler has already shown the reason,
			// so nothing happens here and the user stays on the form.
			if (!str_gl_cust_id.equals("")) {
				Toast.makeText(getApplicationContext(), "Login Successfull...",
						Toast.LENGTH_SHORT).show();
				// Initialize SharedPreferences
				SharedPreferences pr_acc_info = getSharedPreferences(
						"pr_acc_info", MODE_MULTI_PROCESS);

				// Store the account details of the logged in customer
				SharedPreferences.Editor id_edit = pr_acc_info.edit();
				// These four values identify the account the app shows after login; commit writes
				// them synchronously, before Home is started.
				id_edit.putString("pr_acc_no", str_gl_acc_no);
				id_edit.putString("pr_br_code", str_gl_branch_code);
				id_edit.putString("pr_sc_code", str_gl_scheme_code);
				id_edit.putString("pr_cust_id", str_gl_cust_id);

				id_edit.commit();

				// Initialize SharedPreferences
				SharedPreferences pr_login_info = getSharedPreferences(
						"pr_login_info", MODE_MULTI_PROCESS);
				// Store the login credentials for offline login
				SharedPreferences.Editor id_edit1 = pr_login_info.edit();
				// Saves again the credential value cleared in doInBackground, so the next offline
				// login compares against the pair the server has just accepted.
				id_edit1.putString("pr_mob_no", str_username);
				id_edit1.putString("pr_pin_no", CommonFunctions.pin_hash(str_username, str_pwd));

				id_edit1.commit();
				Intent intent = new Intent(Login_Passbook.this, Home.class);
				startActivity(intent);
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			String from_date = "";
			try {

				SharedPreferences pr_login_info = getSharedPreferences(
						"pr_login_info", MODE_MULTI_PROCESS);
				// The first branch clears the local data before downloading it again; the second
				// keeps it and tops it up.
				if (pr_login_info != null) {

					String str_cust_id = get_customer_details_from_server(
							str_username, str_pwd);

					// A valid id means fresh data is coming: the five local tables and the saved
					// credentials are cleared first, which makes passbook_transactions empty and
					// the from date returned below empty.
					if (!str_cust_id.equals("")) {
						DataBaseHelper.db.execSQL("delete from account_details");
						DataBaseHelper.db
								.execSQL("delete from Module_Satus_Tbl");
						DataBaseHelper.db
								.execSQL("delete from passbook_transactions");
						DataBaseHelper.db.execSQL("delete from loan_info_tbl");
						DataBaseHelper.db
								.execSQL("delete from deposit_details_tbl");

						// Initialize SharedPreferences
						SharedPreferences pr_login_info1 = getSharedPreferences(
								"pr_login_info", MODE_MULTI_PROCESS);
						// Clear the stored login credentials
						SharedPreferences.Editor id_edit1 = pr_login_info1
								.edit();
						id_edit1.putString("pr_mob_no", "");
						id_edit1.putString("pr_pin_no", "");

						id_edit1.commit();

						// Must follow get_customer_details_from_server, which sets the str_gl_*
						// fields this call and the downloads after it read.
						from_date = store_last_update_and_get_last_date();

						get_transaction_details_from_server(
								str_gl_cust_id, str_gl_acc_no,
								str_gl_branch_code, str_gl_scheme_code,
								from_date);

						// Account types are fetched one call at a time in this order, each
						// appending to account_details.
						get_account_details_from_server(str_gl_cust_id, "DP");
						get_deposit_details_from_server(str_gl_cust_id);
						get_account_details_from_server(str_gl_cust_id, "MMBS");
						get_account_details_from_server(str_gl_cust_id, "SH");
						get_account_details_from_server(str_gl_cust_id, "LN");
						get_Loan_details_from_server(str_gl_cust_id);
						get_module_status_from_server();

					}
				} else {

					// Keeps the existing tables, so transactions resume from the newest stored
					// date and account and loan rows are appended; module status is not refreshed
					// in this branch.
					String str_cust_id = get_customer_details_from_server(
							str_username, str_pwd);

					if (!str_cust_id.equals("")) {
						from_date = store_last_update_and_get_last_date();
						get_transaction_details_from_server(
								str_gl_cust_id, str_gl_acc_no,
								str_gl_branch_code, str_gl_scheme_code,
								from_date);

						get_account_details_from_server(str_gl_cust_id, "DP");
						get_deposit_details_from_server(str_gl_cust_id);
						get_account_details_from_server(str_gl_cust_id, "MMBS");
						get_account_details_from_server(str_gl_cust_id, "SH");
						get_account_details_from_server(str_gl_cust_id, "LN");
						get_Loan_details_from_server(str_gl_cust_id);

					}
				}
				// Closes the progress dialog after all downloads, whether or not a customer id was
				// found.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				Log.e("", e.toString());
				// Any exception escaping the downloads is reported with the network-or-server
				// message (code 3).
				show_handler = 3;
				handler.sendEmptyMessage(0);
			}
			return null;
		}
	}

	/**
	 * Created as a field when the activity is constructed on the main thread, so messages posted
	 * from the worker thread are handled on the UI thread. Each code closes the progress dialog,
	 * shows its message and resets the code to 0.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (show_handler == 3) {

				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(
						getApplicationContext(),
						"There is a problem on your Network or Server. Please try again later..",
						Toast.LENGTH_LONG).show();
			} else if (show_handler == 4) {
				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(),
						"There is a problem on your application. Please report it.",
						Toast.LENGTH_LONG).show();
			} else if (show_handler == 2) {
				// Code 2 comes only from get_customer_details_from_server when no customer id was
				// found.
				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(), "Invalid Username or Password"
						, Toast.LENGTH_SHORT).show();
			} else if (show_handler == 1) {
				// Code 1 is posted by Get_Version_Details, which uses its own handler, so here it
				// only closes the dialog.
				dialog.dismiss();
				show_handler = 0;

			}

		}
	};

	/** Load Language function */
	public void loadLocale() {
		// Reads the language code saved in CommonPrefs; a missing value defaults to empty, which
		// changeLang ignores.
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	/**
	 * Change Language function
	 * 
	 * @param lang
	 */
	public void changeLang(String lang) {
		// An empty code keeps the current locale and layout.
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		// Saves the code again, so the stored value always matches the locale applied here.
		saveLocale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		// Updating the base context's resources makes strings loaded after this point come from
		// the chosen language.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		// Inflates the layout again so its text uses the new locale; views looked up before this
		// call belong to the replaced layout.
		setContentView(R.layout.login);
	}

	/**
	 * Save Language function
	 * 
	 * @param lang
	 */
	public void saveLocale(String lang) {
		// commit writes the language synchronously, so the next loadLocale sees it.
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

	@Override
	public void onResume() {
		// Runs on every return to this screen, so while online the version check and any update
		// dialog repeat each time.
		super.onResume();
		b_is_connected = obj_cd
				.isConnectingToInternet();
		if (b_is_connected) {
			Log.e("REsume", "Entered");
			Get_Version_Details();
		}
	}
}
