/*
 * Shows the customer's share accounts, loaded from the local account_details table rows whose
 * Module is 'Share'. onCreate reads those rows into parallel lists, fills the header fields from
 * the first row and binds the lists to the list view through the inner adapter. The refresh button
 * runs backMethod, which clears the lists and calls the SOAP service on a background thread; the
 * returned rows replace the stored rows of their module. A result code in show_handler tells the
 * handler whether to show a toast or, on success, reload the lists and form from the table.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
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

public class Share_info extends Activity {

	Webservices obj_wb;
	Convert_xml_string obj_xml;
	ProgressDialog dialog;
	// 1: data stored, 2: no data, 3: network/server error, 4: other error
	int show_handler = 0;
	DataBaseHelper obj_db;
	boolean b_is_connected;
	ConnectionDetector obj_cd;
	String branch_code = "", scheme_code, branch_name, acc_no, from_date,
			to_date;
	TextView tv_page_head;
	TextView et_cust_name, et_branch_name, et_cust_addr, et_acc_no;
	ImageButton ib_head_home, ib_head_refresh;
	/**
	 * Customer id sent as Cust_ID to the service; stays empty if the preference key is missing.
	 */
	String str_gl_cust_id = "";
	/**
	 * The number, branch, balance and type lists are filled together, one entry per database row,
	 * so the same index in each describes one account and the adapter reads them by position.
	 */
	ArrayList<String> acc_no_array = new ArrayList<String>();
	ArrayList<String> acc_br_array = new ArrayList<String>();
	ArrayList<String> acc_balance_array = new ArrayList<String>();
	ArrayList<String> acc_nominee_array = new ArrayList<String>();
	ArrayList<String> acc_type_array = new ArrayList<String>();
	ListView lv_acc_info;
	Locale myLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information);
		// Runs before the findViewById calls because changeLang may call setContentView again,
		// which would replace any views already looked up.
		loadLocale(); 
		obj_db = new DataBaseHelper(Share_info.this);
		obj_cd = new ConnectionDetector(getApplicationContext());
		obj_wb = new Webservices();
		dialog = new ProgressDialog(Share_info.this);
		lv_acc_info = (ListView) findViewById(R.id.lv_acc_info);
		et_cust_name = (TextView) findViewById(R.id.pass_et_cust_name);
		et_branch_name = (TextView) findViewById(R.id.pass_et_mainbrach);
		et_cust_addr = (TextView) findViewById(R.id.pass_et_cust_addr);
		ib_head_home = (ImageButton) findViewById(R.id.ib_head_home);
		ib_head_refresh = (ImageButton) findViewById(R.id.ib_head_refresh);
		tv_page_head = (TextView) findViewById(R.id.tv_page_head);
		tv_page_head.setText(getResources().getString(R.string.Share_Information));
		ib_head_refresh.setVisibility(View.VISIBLE);
		try {
			SharedPreferences pref = getSharedPreferences("pr_acc_info",
					Context.MODE_PRIVATE);
			str_gl_cust_id = pref.getString("pr_cust_id", "");
		} catch (Exception e) {
			Log.e("acc_info:pref", e.toString());
		}
		// The lists must be filled before the adapter is made, since getCount reads acc_no_array
		// directly; with no rows no adapter is set.
		get_account_details_from_db();
		add_details_to_form();
		try {

			if (acc_no_array.size() > 0) {

				MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
				lv_acc_info.setAdapter(adapter);

			}
		} catch (Exception e) {
			Log.e("Adapter Error", e.toString());
		}
		ib_head_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Share_info.this,
						Home.class);
				startActivity(intent);
			}
		});

		ib_head_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection no request is made; the dialog only offers the wireless
				// settings screen.
				b_is_connected = obj_cd.isConnectingToInternet();
				if (b_is_connected) {
					backMethod bM = new backMethod();
					bM.execute();
				} else {
					AlertDialog.Builder adb2 = new AlertDialog.Builder(
							Share_info.this);
					adb2.setTitle("No Network");
					adb2.setIcon(R.drawable.icon_no_network);
					adb2.setMessage("Please try in Online...!");
					adb2.setPositiveButton("Settings",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS));
								}
							});

					adb2.setNegativeButton("Cancel", null);
					adb2.show();
				}
			}
		});
	}

	private void get_account_details_from_db() {
		try {
			// Fills the four lists in cursor order; any exception is logged and leaves the lists
			// with the rows added so far.
			Cursor c = obj_db.SelectTablefunction("account_details",
					"where Module='Share'");
			c.moveToFirst();
			// Loops getCount times, moving the cursor once per pass, so an empty cursor adds
			// nothing.
			for (int i = 0; i < c.getCount(); i++) {
				acc_no_array.add(c.getString(c.getColumnIndex("acc_no")));
				acc_br_array.add(c.getString(c.getColumnIndex("Br_Name")));
				acc_type_array.add(c.getString(c.getColumnIndex("Sch_Name")));
				acc_balance_array.add(c.getString(c.getColumnIndex("balance")));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Log.e("Get Array error", e.toString());
		}

	}

	private void add_details_to_form() {
		Cursor c = obj_db.SelectTablefunction("account_details",
				"where Module='Share'");
		// With no Share rows the dialog cannot be cancelled; its only button closes this screen
		// and opens Acc_Info_Selection.
		if (c == null || c.getCount() == 0) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("Alert..!!");
			ab.setMessage("You do not have any Share account with the bank..!");
			ab.setIcon(R.drawable.icon_about);
			ab.setCancelable(false);
			ab.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent(Share_info.this,
									Acc_Info_Selection.class);
							finish();
							startActivity(intent);
						}
					});
			ab.show();
		} else {
			// Header fields come from the first row only, as every row is for the same customer.
			c.moveToFirst();

			et_cust_name.setText(c.getString(c.getColumnIndex("Cust_name")));
			et_branch_name.setText(c.getString(c.getColumnIndex("Br_Name")));
			et_cust_addr.setText(c.getString(c.getColumnIndex("Cust_adds")));

		}
		if (c != null)
			c.close();

	}

	public void get_account_details_from_server() {
		try {
			SoapObject request;

			request = new SoapObject("http://tempuri.org/", "get_Other_AccountInfo");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// The dotNet flag makes ksoap2 encode the request the way ASP.NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(
					"http://203.0.113.10:6550/Service.asmx");

			// The request filters by customer id and by the account type code SH.
			request.addProperty("Cust_ID", str_gl_cust_id);
			request.addProperty("Acc_Type", "SH");
			httpTransport.call("http://tempuri.org/get_Other_AccountInfo",
					envelope);
			// The response is an XML string whose root element has one child element per account
			// row.
			String response = envelope.getResponse().toString();
			System.out.println("Share details xml format");
			obj_xml = new Convert_xml_string(response.toString());
			Element root1 = obj_xml.get_root_element();
			NodeList table_row = obj_xml.get_child_list_as_node(root1);
			for (int i = 0; i < table_row.getLength(); i++) {
				if (table_row.item(i) != null) {

					Element tbl1 = (Element) table_row.item(i);
					String cust_id = obj_xml.getvaluebytag(tbl1, "Cust_Id");
					String str_cust_name = obj_xml.getvaluebytag(tbl1,
							"Cust_Name");
					String cust_addr = obj_xml.getvaluebytag(tbl1, "Adds");

					String Br_Name = obj_xml.getvaluebytag(tbl1,
							"Br_Name");

					String acc_no = obj_xml.getvaluebytag(tbl1,
							"Acc_No");
					String scheme_code = obj_xml.getvaluebytag(tbl1,
							"Sch_Code");
					String scheme_name = obj_xml.getvaluebytag(tbl1,
							"Sch_Name");
					String branch_code = obj_xml.getvaluebytag(tbl1,
							"Br_Code");
					String dep_branch = obj_xml.getvaluebytag(tbl1,
							"Dep_Branch");
					String bal = obj_xml.getvaluebytag(tbl1, "Balance");
					String Module = obj_xml.getvaluebytag(tbl1, "Module");
					try {
						// Rounds the balance to two decimals with half-even rounding, e.g.
						// 1234.565 becomes 1234.56 and 1234.575 becomes 1234.58; a missing or
						// non-numeric balance throws here and the raw value is stored.
						BigDecimal bd = new BigDecimal(bal);
						bal = bd.setScale(2, BigDecimal.ROUND_HALF_EVEN)
								.toPlainString();

					} catch (Exception e) {
						Log.e("Srerver error", e.toString());
					}

					// Rows without an Acc_No element are not stored.
					if (acc_no != null) {
						// replace the stored rows of this module with the fresh ones
						if (i == 0) {
							DataBaseHelper.db
									.execSQL("delete from account_details where Module = ?",
											new Object[] { Module });
						}

						DataBaseHelper.db
								.execSQL("INSERT INTO account_details(cust_id,acc_no,Cust_name,Cust_adds,br_code,Br_Name,Sch_code,Sch_Name,Dep_Branch,balance,Module) VALUES(?,?,?,?,?,?,?,?,?,?,?)",
										new Object[] { cust_id, acc_no,
												str_cust_name, cust_addr,
												branch_code, Br_Name,
												scheme_code, scheme_name,
												dep_branch, bal, Module });

					}
				}
			}
			// Code 1 is sent whenever the response has any child rows, even if none had an account
			// number; code 2 means the response was empty.
			if (table_row.getLength() > 0) {

				show_handler = 1;
				handler.sendEmptyMessage(0);
			} else {
				show_handler = 2;
				handler.sendEmptyMessage(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Error" + e.getMessage());
			// Network and transport failures show the network or server message in the handler.
			show_handler = 3;
			handler.sendEmptyMessage(0);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// A malformed SOAP response is reported the same way as a network failure.
			show_handler = 3;
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception, such as a null response or an XML parse error, shows the
			// application error message.
			show_handler = 4;
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there even when the
	 * message is sent from doInBackground; the message itself carries nothing, the code is read
	 * from show_handler.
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
				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT)
						.show();
			} else if (show_handler == 1) {
				dialog.dismiss();
				show_handler = 0;

				// The lists were cleared in onPreExecute, so this refills them from the updated
				// table rather than adding duplicates.
				get_account_details_from_db();
				add_details_to_form();
				try {

					// A fresh adapter is set each time instead of notifying the old one.
					if (acc_no_array.size() > 0) {

						MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
						lv_acc_info.setAdapter(adapter);

					}
				} catch (Exception e) {
					Log.e("Adapter Error", e.toString());
				}
			}
		}
	};

	/**
	 * Runs the server fetch off the UI thread; the UI is updated only through the handler, so
	 * onPostExecute is not used.
	 */
	public class backMethod extends AsyncTask<String, Object, Object> {
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Getting A/c information ...");
			dialog.show();
			// The lists are cleared before the fetch, and the adapter is notified so the list
			// shows empty while the request runs.
			acc_balance_array.clear();
			acc_br_array.clear();
			acc_no_array.clear();
			acc_nominee_array.clear();
			acc_type_array.clear();
			if (lv_acc_info.getAdapter() != null)
				((BaseAdapter) lv_acc_info.getAdapter()).notifyDataSetChanged();

		}

		@Override
		protected Object doInBackground(String... params) {
			get_account_details_from_server();
			if (dialog.isShowing()) {

				dialog.dismiss();
			}
			return null;
		}
	}

	/**
	 * Reads the language code saved by saveLocale; an empty default means no language was chosen
	 * and nothing changes.
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}
	
	/**
	 * Sets the locale as the process default and on the base context's resources, then inflates
	 * the layout again so its strings use the new language.
	 */
	public void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.personal_information);
		
	}

	/**
	 * commit writes synchronously, so the choice is stored before the next loadLocale reads it.
	 */
	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}
	/**
	 * Reads the activity's lists directly and holds no data of its own; getItem and getItemId
	 * return placeholders because the list only displays rows.
	 */
	class MySimpleBaseAdapter extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) Share_info.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MySimpleBaseAdapter() {
		}

		@Override
		public int getCount() {
			return acc_no_array.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused as is and only its four text fields are overwritten,
			// so no stale text remains.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.custom_share_info,
						parent, false);
			}

			// Set text for TextView
			((TextView) convertView.findViewById(R.id.share_info_ac_no))
					.setText(acc_no_array.get(position));
			((TextView) convertView.findViewById(R.id.share_info_mainbrach))
					.setText(acc_br_array.get(position));
			((TextView) convertView.findViewById(R.id.share_info_balance))
					.setText(acc_balance_array.get(position));
			((TextView) convertView.findViewById(R.id.share_info_acc_type))
					.setText(acc_type_array.get(position));

			return convertView;
		}

	}
}
