/*
 * Shows a filtered, sorted list of one account's transactions, searched by amount range or date
 * range and by transaction type. On create it reads the search terms from the intent extras and
 * the account keys from shared preferences. Online, a background task refreshes the locally stored
 * rows and then shows them; offline, the stored rows are shown at once. show_transactions then
 * builds an SQL where clause, fills parallel lists from the local table, and binds them to the
 * adapter. With no matching row it reopens the search screen instead.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import safe.Support_Class.ConnectionDetector;
import safe.Support_Class.Convert_xml_string;
import safe.Support_Class.DataBaseHelper;
import safe.Support_Class.Webservices;

public class Chitty_Search_listview extends Activity {
	Convert_xml_string obj_xml;
	ConnectionDetector obj_cd;
	Webservices obj_wb;
	Boolean b_is_connected = false;
	ListView lv_transaction;
	TextView tv_acc_no, tv_acc_type, tv_avial_bal, tv_last_update;
	ImageButton ib_head_home, ib_head_logout;
	String acc_no, branch_code, scheme_code, str_cov_date, cust_id, temp_date;
	TextView tv_page_head;
	DataBaseHelper obj_db;
	/**
	 * Search terms from the intent extras; the tr_type_* values are derived from trans_type in
	 * onCreate and go straight into the where clause built in get_transations_details_from_db.
	 */
	String from_amount = "", to_amount = "", from_date = "", to_date = "",
			sort_order = "", trans_type = "", avial_bal = "", acc_type = "",
			sorting = "", btype = "", tr_type_cr = "", tr_type_db = "",
			tr_type_int = "", sqlquery;
	/**
	 * Parallel lists, one entry per matching row in query order; the adapter and the click handler
	 * index them all by the same position, so each row must add exactly one value to every list.
	 */
	ArrayList<String> trans_date_array = new ArrayList<String>();
	ArrayList<String> trans_narration_array = new ArrayList<String>();
	ArrayList<String> trans_amount_array = new ArrayList<String>();
	ArrayList<String> trans_type_array = new ArrayList<String>();
	ArrayList<String> trans_display_array = new ArrayList<String>();
	Locale myLocale;
	backMethod fetch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_listview);
		// The layout is already set here, but changeLang sets it again when a saved language
		// exists, so every findViewById call must come after this line or it would bind views that
		// are no longer shown.
		loadLocale();
		obj_db = new DataBaseHelper(this);
		obj_cd = new ConnectionDetector(getApplicationContext());
		obj_wb = new Webservices();
		Bundle b1 = getIntent().getExtras();
		// getExtras is assumed to hold btype, sorting and trans_type; btype "amount" reads only
		// the amount bounds, and any other value reads only the date bounds.
		btype = b1.getString("btype");
		sorting = b1.getString("sorting");
		trans_type = b1.getString("trans_type");
		if (btype.equals("amount")) {
			from_amount = b1.getString("fromamount");
			to_amount = b1.getString("toamount");
		} else {
			from_date = b1.getString("fromdate");
			to_date = b1.getString("todate");

		}
		try {
			SharedPreferences pr_search_info = getSharedPreferences(
					"pr_search_info", Context.MODE_MULTI_PROCESS);
			acc_no = pr_search_info.getString("pr_acc_no", "");
			scheme_code = pr_search_info.getString("pr_sch_code", "");
			branch_code = pr_search_info.getString("pr_bra_code", "");
			// If reading the preferences throws, the keys stay null and quote turns each into the
			// literal text 'null', so the query then matches no account.
			cust_id = getSharedPreferences("pr_acc_info", Context.MODE_MULTI_PROCESS).getString("pr_cust_id", "");
		} catch (Exception e) {
			Log.e("acc_info:pref", e.toString());
		}

		// "All" leaves tr_type_int empty, so no Seq_No filter is added; "C" or "D" keeps one type
		// (the other slot becomes '') with Seq_No '1'; any other value keeps both types with
		// Seq_No '2'.
		if (trans_type.equals("All")) {
			tr_type_cr = "C";
			tr_type_db = "D";
			tr_type_int = "";

		} else if (trans_type.equals("C")) {
			tr_type_cr = "C";
			tr_type_db = "";
			tr_type_int = "1";
		} else if (trans_type.equals("D")) {

			tr_type_cr = "";
			tr_type_int = "1";
			tr_type_db = "D";
		} else {

			tr_type_cr = "C";
			tr_type_int = "2";
			tr_type_db = "D";
		}
		lv_transaction = (ListView) findViewById(R.id.lv_transaction);

		tv_acc_no = (TextView) findViewById(R.id.trans_acc_num);
		tv_acc_type = (TextView) findViewById(R.id.trans_acc_type);
		tv_avial_bal = (TextView) findViewById(R.id.trans_avail_bal);
		tv_last_update = (TextView) findViewById(R.id.trans_last_update);
		trans_date_array.clear();
		ib_head_home = (ImageButton) findViewById(R.id.ib_head_home);
		ib_head_logout = (ImageButton) findViewById(R.id.ib_head_logout);
		tv_page_head = (TextView) findViewById(R.id.tv_page_head);
		tv_page_head.setText(getResources().getString(R.string.Chitty_Transactions));
		ib_head_logout.setVisibility(View.VISIBLE);
		// The account's rows are fetched and stored first, as Chitty_trans_listview does, then searched
		if (obj_cd.isConnectingToInternet()) {
			fetch = new backMethod();
			fetch.execute();
		} else {
			// Offline is treated as a failed fetch, so the network toast appears, but rows already
			// stored locally are still listed.
			show_transactions(false);
		}

		lv_transaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View vi, int arg2,
					long arg3) {
				Bundle b = new Bundle();
				b.putString("acc_no", acc_no);
				// arg2 is the row position, used to read the same index from the parallel lists.
				b.putString("date", trans_date_array.get(arg2));
				b.putString("amt", trans_amount_array.get(arg2));
				b.putString("type", trans_display_array.get(arg2));
				b.putString("paticulars", trans_narration_array.get(arg2));

				Intent intent = new Intent(getApplicationContext(),
						Trans_Details.class);
				intent.putExtras(b);
				startActivity(intent);
			}

		});

		ib_head_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Chitty_Search_listview.this, Home.class);
				startActivity(intent);
			}

		});

		ib_head_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(
						Chitty_Search_listview.this);
				ab.setTitle("Logout..!!");
				ab.setMessage("Are You Sure To Logout?");
				ab.setIcon(R.drawable.icon_logout);
				ab.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Intent intent = new Intent(
											Chitty_Search_listview.this,
											Login_Passbook.class);
									startActivity(intent);
									// Only this screen is finished before the login screen opens;
									// other screens already on the back stack stay there.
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

	}

	// A fetch still running when this screen goes shows nothing more; its progress dialog goes with the screen
	@Override
	protected void onDestroy() {
		if (fetch != null) {
			// cancel(false) lets doInBackground run to its end but skips onPostExecute, so
			// show_transactions never runs on the destroyed screen.
			fetch.cancel(false);
			fetch.dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Runs the server refresh off the main thread behind a non-cancelable progress dialog, then
	 * hands the outcome to show_transactions on the main thread.
	 */
	class backMethod extends AsyncTask<String, Object, Boolean> {
		ProgressDialog dialog = new ProgressDialog(Chitty_Search_listview.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Getting A/c information ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The date returned from the stored last-update details is passed to the server
				// fetch, so the second call depends on the first finishing.
				String last_date = Chitty_trans_listview.store_last_update_and_get_last_date(obj_db, acc_no, scheme_code, branch_code);
				Chitty_trans_listview.store_transaction_details_from_server(cust_id, acc_no, scheme_code, branch_code, last_date);
				return true;
			} catch (Exception e) {
				Log.e("Chitty fetch", e.toString());
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean fetched) {
			dialog.dismiss();
			show_transactions(fetched);
		}
	}

	/**
	 * Reads matches from the local database and either shows them or, when none match, leaves for
	 * the search screen; the toast only reports a failed refresh and does not stop the list from
	 * loading.
	 */
	private void show_transactions(boolean fetched) {
		if (!fetched)
			Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
		// The query fills trans_date_array, which the size check below uses to decide between the
		// list and the search screen.
		get_transations_details_from_db();
		add_details_to_form();
		try {

			if (trans_date_array.size() > 0) {

				MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();

				lv_transaction.setAdapter(adapter);

			} else {

				// With no matches this screen closes and reopens the search screen.
				Toast.makeText(getApplicationContext(), "No Record found", 1000)
						.show();
				Intent intent = new Intent(this, Passbook_Chitty_Search.class);
				// finish is called before startActivity, so back from the search screen does not
				// return to this empty list.
				finish();
				startActivity(intent);
			}
		} catch (Exception e) {
			Log.e("Adapter Error", e.toString());
		}
	}

	/**
	 * Builds one of four where clauses from tr_type_int (empty or not) and btype, runs it on
	 * passbook_transactions and refills the parallel lists; a btype other than "amount" or "date"
	 * leaves sqlquery unset.
	 */
	private void get_transations_details_from_db() {
		trans_date_array.clear();
		trans_narration_array.clear();
		trans_amount_array.clear();
		trans_display_array.clear();
		trans_type_array.clear();
		try {
			if (tr_type_int.equals("")) {
				if (btype.equals("amount")) {
					sqlquery = "where acc_no=" + quote(acc_no) + " and Br_code = " + quote(branch_code)
							+ " and Sch_code= " + quote(scheme_code) 
							+ " and Tran_Type in (" + quote(tr_type_cr) + "," + quote(tr_type_db) + ")"
							+ " AND CAST(Amount as int) BETWEEN " + toNumber(from_amount) + " AND " + toNumber(to_amount)
							+ " order by CAST(Amount as int) " + sortDirection(sorting);
				} else if (btype.equals("date")) {

					sqlquery = "where acc_no=" + quote(acc_no) + " and Br_code = " + quote(branch_code) 
							+ " and Sch_code= " + quote(scheme_code) + 
							" and Tran_Type in (" + quote(tr_type_cr) + "," + quote(tr_type_db) + ")"
							+ " AND Tr_Date BETWEEN " + quote(from_date) + " AND " + quote(to_date)
							+ " order by Tr_Date " + sortDirection(sorting);

				}

			} else {
				if (btype.equals("amount")) {
					sqlquery = "where acc_no=" + quote(acc_no) + " and Br_code = " + quote(branch_code) 
							+ " and Sch_code= " + quote(scheme_code) + " AND Tran_Type in (" 
							+ quote(tr_type_cr) + "," + quote(tr_type_db) + ")" + " AND Seq_No = " + quote(tr_type_int)
							+ " AND CAST(Amount as int) BETWEEN " + toNumber(from_amount) + " AND " + toNumber(to_amount)
							+ " order by CAST(Amount as int) " + sortDirection(sorting);

				} else if (btype.equals("date")) {

					sqlquery = "where acc_no=" + quote(acc_no) + " and Br_code = " + quote(branch_code)
							+ " and Sch_code= " + quote(scheme_code) + " AND Tran_Type in (" + quote(tr_type_cr)
							+ "," + quote(tr_type_db) + ")" + " AND Seq_No = " + quote(tr_type_int)
							+ " AND Tr_Date BETWEEN " + quote(from_date) + " AND " + quote(to_date)
							+ " order by Tr_Date " + sortDirection(sorting);

				}
			}
			Cursor c = obj_db.SelectTablefunction("passbook_transactions", sqlquery);
			// moveToFirst and the loop's moveToNext step the cursor once per counted row, so a
			// count of 0 runs no iteration.
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++, c.moveToNext()) {
				SimpleDateFormat frmdate = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat todate = new SimpleDateFormat("dd-MM-yyyy");
				try {
					// Stored dates are shown as dd-MM-yyyy, for example 2023-04-05 becomes
					// 05-04-2023.
					Date date = frmdate.parse(c.getString(c.getColumnIndex("Tr_Date")));
					str_cov_date = todate.format(date).toString();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				trans_date_array.add(str_cov_date);
				// These two values are overwritten by every row and then replaced again by
				// add_details_to_form when the scheme has an account_details row.
				avial_bal = c.getString(c.getColumnIndex("balance"));
				acc_type = c.getString(c.getColumnIndex("Display"));
				trans_narration_array.add(c.getString(c.getColumnIndex("Narration")));
				String amt = c.getString(c.getColumnIndex("Amount"));
				trans_amount_array.add(amt);
				trans_type_array.add(c.getString(c.getColumnIndex("Tran_Type")));
				trans_display_array.add(c.getString(c.getColumnIndex("Display")));
			}
			c.close();
		} catch (Exception e) {
			Log.e("Get Array Error", e.toString());
		}

	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any quote inside, so O'Neil
	 * becomes 'O''Neil'; a null value becomes the text 'null'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Re-renders the bound as a plain decimal, for example " 1e3 " becomes 1000, so only a number
	 * reaches the query; non-numeric or null input throws.
	 */
	private static String toNumber(String value) {
		return new BigDecimal(value.trim()).toPlainString();
	}

	/**
	 * Only ASC or DESC, in any case and with spaces trimmed, reach the query; anything else gives
	 * an empty direction, which SQLite treats as ascending.
	 */
	private static String sortDirection(String value) {
		if (value != null) {
			String v = value.trim();
			if (v.equalsIgnoreCase("ASC")) {
				return "ASC";
			}
			if (v.equalsIgnoreCase("DESC")) {
				return "DESC";
			}
		}
		return "";
	}

	/**
	 * Fills the header: the last-update text appears only when a Last_update_details row exists
	 * for the account, and the scheme name and balance replace the values taken from transaction
	 * rows when the scheme has an account_details row.
	 */
	private void add_details_to_form() {
		Cursor c = obj_db.SelectTablefunction("Last_update_details", " where Acc_No=" + quote(acc_no)
				+ " and Br_Code = " + quote(branch_code) + " and Sch_Code = " + quote(scheme_code));
		if (c != null) {
			if (c.getCount() != 0) {
				c.moveToFirst();
				String last_update = c.getString(c.getColumnIndex("Last_update"));
				c.close();
				tv_last_update.setText("" + last_update);
			}
		}

		Cursor c1 = obj_db.SelectTablefunction("account_details", " where Sch_code = " + quote(scheme_code));
		// moveToFirst comes before the count check, but the column reads run only when the count
		// is nonzero.
		c1.moveToFirst();
		if (c1.getCount() != 0) {
			acc_type = c1.getString(c1.getColumnIndex("Sch_Name"));
			avial_bal = c1.getString(c1.getColumnIndex("balance"));
		}
		c1.close();

		tv_acc_no.setText("" + acc_no);
		tv_acc_type.setText("" + acc_type);
		tv_avial_bal.setText("" + avial_bal);
	}

	/**
	 * Draws one row per entry in the parallel lists; getItem and getItemId carry no data, so the
	 * click handler reads the lists directly.
	 */
	class MySimpleBaseAdapter extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MySimpleBaseAdapter() {
		}

		@Override
		public int getCount() {
			return trans_date_array.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, so every field and visibility below is set again on
			// each call to clear values left from an earlier position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.custom_transaction, parent, false);
			}
			((TextView) convertView.findViewById(R.id.list_date)).setText(trans_date_array.get(position));
			((TextView) convertView.findViewById(R.id.list_narration)).setText(trans_narration_array.get(position));
			((TextView) convertView.findViewById(R.id.list_acc_type)).setText(trans_display_array.get(position));
			((TextView) convertView.findViewById(R.id.list_date)).setText(trans_date_array.get(position).toString());

			// Show the date header only on the first row of each date group
			if (position == 0) {
				((TextView) convertView.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
				temp_date = trans_date_array.get(position).toString();

			} else {
				// The row above in the data decides, not the row drawn last: scrolling upward
				// draws a row after the rows below it.
				if (!trans_date_array.get(position - 1).equals(trans_date_array.get(position))) {
					if (trans_date_array.get(position).toString()
							.equals(trans_date_array.get(position - 1).toString())) {
						((TextView) convertView.findViewById(R.id.list_date)).setVisibility(View.GONE);

					} else
						((TextView) convertView.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
					temp_date = trans_date_array.get(position).toString();

				} else {
					((TextView) convertView.findViewById(R.id.list_date)).setVisibility(View.GONE);
					temp_date = trans_date_array.get(position).toString();

				}
			}

			// "C" rows show the amount in the credit field; every other type, including an empty
			// one, uses the debit field, and the unused field is hidden.
			if (trans_type_array.get(position).equals("C")) {

				((TextView) convertView.findViewById(R.id.list_amount_cr)). setText(trans_amount_array.get(position));
				((TextView) convertView.findViewById(R.id.list_amount_cr)).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.list_amount_db)).setVisibility(View.GONE);

			} else {
				((TextView) convertView.findViewById(R.id.list_amount_db)).setText(trans_amount_array.get(position));
				((TextView) convertView.findViewById(R.id.list_amount_cr)).setVisibility(View.GONE);
				((TextView) convertView.findViewById(R.id.list_amount_db)).setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	/**
	 * Reads the saved language from CommonPrefs; an empty value leaves the current locale
	 * unchanged.
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	/**
	 * Changes the default locale and the base context's resource configuration, saves the choice
	 * again, and re-inflates the layout so that text is loaded in the new language.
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
		setContentView(R.layout.transaction_listview);
	}

	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		// commit writes synchronously and returns only after the preference is stored.
		editor.commit();
	}
}
