/*
 * Builds a search form for the user's loan accounts and opens Loan_search_listview with the chosen
 * filters. onCreate applies the saved language, loads the loan accounts from the local database
 * into parallel lists, and wires the spinners, radio buttons and date dialogs. The search button
 * reads the fields and runs Validation. Only if that passes does it save the chosen account to
 * shared preferences through get_scheme_branch_details and pack the filters into a Bundle. The
 * date dialogs fill two forms of each date: dd/MM/yyyy text that Validation parses, and a
 * yyyy/MM/dd string that goes into the Bundle.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import safe.Support_Class.DataBaseHelper;

public class Passbook_loan_search extends Activity {

	LinearLayout lay_search_date, lay_search_amount;
	EditText pass_et_from_date, pass_et_end_date;
	RadioGroup rg_search,rg_search_trastype;
	RadioButton rb_search_order, rb_date, rb_amount, radio_bt_credit,
			radio_bt_debit, radio_bt_all, rb_trans_type;
	Spinner sp_search_order;
	Spinner sp_search_acc_no;
	DatePicker date;
	EditText et_from_amount, et_to_amount;
	Button bt_search, bt_reset;
	int selectedValueId;
	/**
	 * rb_order is either "date" or "amount". send_from_date and send_to_date hold the yyyy/MM/dd
	 * forms and are set only by the date dialogs. AccNo_Bundle starts empty, so the Bundle carries
	 * "" until an account has been selected.
	 */
	String rb_order, send_from_date, send_to_date, from_date, to_date,
			from_amount, to_amount, order, trans, AccNo_Bundle = "", Acc_Name_Bundle;
	TextView tv_page_head;
	ImageButton ib_head_home, ib_head_logout;
	Locale myLocale;
	
	/**
	 * str_sp_sort and str_sp_acc_no hold the display text of the current spinner items and are set
	 * only inside the spinner listeners.
	 */
	String str_sp_sort, str_sp_acc_no, str_br_code, str_sc_code, str_sc_name,
			str_acc_no;

	/**
	 * The search handler compares the selected sort text literally with "Ascending", so these
	 * entries and that check must stay in step.
	 */
	String[] post = { "Ascending", "Descending" };
	String[] transaction = { "All", "Credit", "Debit" };
	String str_scheme_code, str_branch_code, str_sp_trans_type;
	String scheme_code, branch_code, acc_type, acc_no, avial_bal;
	/**
	 * Four parallel lists, filled row by row from the same cursor, so index i in each list refers
	 * to the same account. sp_display_name_array follows the same order, which lets a spinner
	 * position index all of them.
	 */
	ArrayList<String> trans_scheme_code_array = new ArrayList<String>();

	ArrayList<String> trans_scheme_name_array = new ArrayList<String>();
	ArrayList<String> trans_acc_no_array = new ArrayList<String>();

	ArrayList<String> trans_branch_code_array = new ArrayList<String>();

	ArrayList<String> sp_display_name_array = new ArrayList<String>();
	DataBaseHelper obj_db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loan_search_selection);
		// Runs before any findViewById, because changeLang may call setContentView again; views
		// looked up earlier would belong to the replaced layout.
		loadLocale();

		obj_db = new DataBaseHelper(this);

		lay_search_date = (LinearLayout) findViewById(R.id.lay_search_date);
		lay_search_amount = (LinearLayout) findViewById(R.id.lay_search_amount);
		pass_et_from_date = (EditText) findViewById(R.id.et_fro_date);
		pass_et_end_date = (EditText) findViewById(R.id.et_to_date);
		rg_search = (RadioGroup) findViewById(R.id.radio_btgroup_search);
		rg_search_trastype = (RadioGroup) findViewById(R.id.radio_btgroup_search_transtype);
		// rb_search_order and rb_date refer to the same radio_search_date button. The search
		// handler compares the checked id against rb_search_order to choose the "date" mode.
		rb_search_order = (RadioButton) findViewById(R.id.radio_search_date);
		rb_date = (RadioButton) findViewById(R.id.radio_search_date);
		rb_amount = (RadioButton) findViewById(R.id.radio_search_amount);
		radio_bt_debit = (RadioButton) findViewById(R.id.radio_search_debit);
		radio_bt_credit = (RadioButton) findViewById(R.id.radio_search_credit);
		radio_bt_all = (RadioButton) findViewById(R.id.radio_search_all);
		sp_search_order = (Spinner) findViewById(R.id.sp_sort_order);
		sp_search_acc_no = (Spinner) findViewById(R.id.sp_acc_number);
		date = (DatePicker) findViewById(R.id.dp_date);
		et_from_amount = (EditText) findViewById(R.id.et_from_amt);
		et_to_amount = (EditText) findViewById(R.id.et_to_amt);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_reset = (Button) findViewById(R.id.bt_search_reset);
		ib_head_home = (ImageButton) findViewById(R.id.ib_head_home);
		ib_head_logout = (ImageButton) findViewById(R.id.ib_head_logout);

		tv_page_head = (TextView) findViewById(R.id.tv_page_head);
		
		tv_page_head.setText(getResources().getString(R.string.Loan_search));
		// The layout's logout button is made visible on this screen.
		ib_head_logout.setVisibility(View.VISIBLE);

		// These labels come from string resources. The search handler maps the checked
		// button by its id, so a translated label still gives its type.
		radio_bt_credit.setText(getResources().getString(R.string.Repayment));
		radio_bt_debit.setText(getResources().getString(R.string.LoanAmount));

		ib_head_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Passbook_loan_search.this, Home.class);
				startActivity(intent);
			}
		});

		ib_head_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(
						Passbook_loan_search.this);
				ab.setTitle("Logout..!!");
				ab.setMessage("Are You Sure To Logout?");
				ab.setIcon(R.drawable.icon_logout);
				ab.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Logout opens Login_Passbook and finishes this activity, so
									// Back does not return to the search form. A failure here is
									// only logged.
									Intent intent = new Intent(
											Passbook_loan_search.this,
											Login_Passbook.class);
									startActivity(intent);
									finish();
								} catch (Exception e) {
									Log.e("Logout", e.toString());
								}

							}
						});
				// A null listener on "No" just dismisses the dialog.
				ab.setNegativeButton("No", null);
				ab.show();
			}
		});

		// Must run before the adapter below is built, because the adapter shows
		// sp_display_name_array, which this call fills.
		get_account_details_from_sqlite();

				// Account number spinner
				ArrayAdapter<String> ada2 = new ArrayAdapter<String>(
						getApplicationContext(), R.layout.tv_custom_spinner,
						sp_display_name_array);
				sp_search_acc_no.setAdapter(ada2);
				sp_search_acc_no.setPrompt("Select the account number");
				try {
					sp_search_acc_no
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {

									// The spinner position arg2 is used directly as an index into
									// the parallel lists. This works because the display list was
									// built in the same row order.
									str_sp_acc_no = sp_search_acc_no
											.getItemAtPosition(arg2).toString();

									AccNo_Bundle = trans_acc_no_array.get(arg2);
									// The scheme name picked here is what the search handler later
									// sends under the "br_code" key.
									Acc_Name_Bundle = trans_scheme_name_array.get(arg2);
								}

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {
								}
							});
				} catch (Exception e) {
					Log.e("Error", "" + e);
				}

		rb_date.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking a button also fires this listener, so the layouts are
						// switched only on the checked event. Clearing the amount fields stops an
						// old range from being validated later.
						if (isChecked) {
							et_from_amount.setText("");
							et_to_amount.setText("");
							lay_search_date.setVisibility(View.VISIBLE);
							lay_search_amount.setVisibility(View.GONE);

						}

					}
				});

		rb_amount.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Mirrors the date listener: clears the date texts and shows only the
						// amount layout.
						if (isChecked) {
							pass_et_from_date.setText("");
							pass_et_end_date.setText("");
							lay_search_date.setVisibility(View.GONE);
							lay_search_amount.setVisibility(View.VISIBLE);

						}
					}
				});

		// sort order spinner
		ArrayAdapter<String> ada = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.tv_custom_spinner, post);
		sp_search_order.setAdapter(ada);
		sp_search_order.setPrompt("Select the sorting order");
		try {
			sp_search_order
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

							// Holds "Ascending" or "Descending", read by the search handler to
							// pick "asc" or "desc".
							str_sp_sort = sp_search_order.getItemAtPosition(
									arg2).toString();

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		} catch (Exception e) {
			Log.e("Error", "" + e);
		}

		// setting starting date to 'From date'
		pass_et_from_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The date fields are filled through a picker dialog rather than by typing, which
				// keeps their text in the fixed dd/MM/yyyy layout that the parsers expect.
				set_start_date();
			}
		});

		// setting ending date to 'To date'
		pass_et_end_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				set_end_date();
			}
		});

		// passing the values to list view
		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectedValueId = rg_search.getCheckedRadioButtonId();
				int sel_tran_type = rg_search_trastype.getCheckedRadioButtonId();
				rb_trans_type = (RadioButton)findViewById(sel_tran_type);
				
				// Any other checked state gives "amount", including -1 when nothing in rg_search
				// is checked.
				if (selectedValueId == rb_search_order.getId()) {
					rb_order = "date";

				} else {
					rb_order = "amount";

				}

				// The visible field texts replace whatever the dialogs stored in from_date and
				// to_date, so Validation always checks what the user sees.
				from_amount = (et_from_amount.getText()).toString();
				to_amount = (et_to_amount.getText()).toString();
				from_date = (pass_et_from_date.getText()).toString();
				to_date = (pass_et_end_date.getText()).toString();

				boolean flag_val = Validation();

				if (flag_val) {
					// Runs before the Bundle is built. It commits the chosen account's details to
					// shared preferences.
					get_scheme_branch_details();
					
					Bundle bun_search_details = new Bundle();
					// Any sort text other than "Ascending" falls to "desc".
					if (str_sp_sort.equals("Ascending")) {
						order = "asc"; // ascending
					} else {
						order = "desc";// descending
					}

					// Maps the checked button's id to the code sent as trans_type: "All", "C"
					// for Repayment, "D" for LoanAmount. Any other button falls through to "I".
					if(sel_tran_type == R.id.radio_search_all)
					{
						trans = "All";
					}
					else if(sel_tran_type == R.id.radio_search_credit)
					{
						trans = "C";
					}
					else if(sel_tran_type == R.id.radio_search_debit)
					{
						trans = "D";
					}
					else
					{
						trans = "I";
					}
					// The keys btype, sorting and trans_type are sent in both modes. The branch
					// below adds either the amount range or the date range.
					bun_search_details.putString("btype", rb_order);
					bun_search_details.putString("sorting", order);
					bun_search_details.putString("trans_type", trans);

					if (rb_order.equals("amount")) {
						bun_search_details.putString("fromamount", from_amount);
						bun_search_details.putString("toamount", to_amount);
						bun_search_details.putString("acc_no", AccNo_Bundle);
						bun_search_details.putString("br_code", Acc_Name_Bundle);
					} else {
						// The dates are sent in yyyy/MM/dd form, not the dd/MM/yyyy shown on
						// screen.
						bun_search_details.putString("fromdate", send_from_date);
						bun_search_details.putString("todate", send_to_date);
						bun_search_details.putString("acc_no", AccNo_Bundle);
						bun_search_details.putString("br_code", Acc_Name_Bundle);
					}

					Intent lh = new Intent(Passbook_loan_search.this,
							Loan_search_listview.class);
					lh.putExtras(bun_search_details);

					startActivity(lh);

				}
			}
		});

		// clears the amount and date fields
		bt_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset clears only the four text fields. The spinners, radio buttons and the
				// send_from_date/send_to_date strings keep their values.
				et_from_amount.setText("");
				et_to_amount.setText("");
				pass_et_end_date.setText("");
				pass_et_from_date.setText("");
			}
		});
	}

	// method for setting from date in passbook search

	private void set_start_date() {
		// Shows a dialog holding a DatePicker, starts it at the date already in the From field,
		// and on "Set" writes that date back in both formats.
		AlertDialog.Builder dp_offer_date = new AlertDialog.Builder(this);
		dp_offer_date.setTitle("From Date");
		dp_offer_date.setIcon(R.drawable.icon_date);

		View offer_datepicker = View.inflate(this, R.layout.datepick, null);

		// set the created layout to builder
		dp_offer_date.setView(offer_datepicker);

		// find the widgets and make operations
		final DatePicker dp = (DatePicker) offer_datepicker
				.findViewById(R.id.dp_date);

		// to set the date which is appeared in et
		String date_from_et = pass_et_from_date.getText().toString();

		// Parses fixed character positions: day from 0-1, month from 3-4, year from 6-9. This
		// relies on the dd/MM/yyyy text written by this dialog, so "05" as the month becomes 5 - 1
		// = 4 for the picker.
		if (!date_from_et.equals("")) {
			int dp_day = Integer.parseInt(date_from_et.substring(0, 2));
			int dp_month = Integer.parseInt(date_from_et.substring(3, 5));
			int dp_year = Integer.parseInt(date_from_et.substring(6, 10));

			// DatePicker months are zero-based
			dp.updateDate(dp_year, dp_month - 1, dp_day);

		}

		dp_offer_date.setPositiveButton("Set",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// getMonth is zero-based, so 1 is added. For day 7 in the ninth month, the
						// values become "07" and "09" after padding.
						String day = "" + (dp.getDayOfMonth());

						int month = (dp.getMonth() + 1);
						String year = "" + dp.getYear();
						String str_month = "" + month;

						// adding leading zeros
						if (day.length() < 2) {
							day = "0" + day;
						}
						if (str_month.length() < 2) {
							str_month = "0" + str_month;
						}

						pass_et_from_date.setText("");
						// from_date keeps the dd/MM/yyyy display form used by Validation.
						// send_from_date gets yyyy/MM/dd for the Bundle, so the same choice gives
						// "07/09/yyyy" and "yyyy/09/07".
						from_date = day + "/" + str_month + "/" + year;
						send_from_date = year + "/" + str_month + "/" + day;
						pass_et_from_date.setText(day + "/" + str_month + "/"
								+ year);
					}
				});
		dp_offer_date.setNegativeButton("Cancel", null);

		dp_offer_date.show();
	}

	// method for setting end date in passbook search

	private void set_end_date() {
		// Same flow as set_start_date, but it reads and writes the To field, to_date and
		// send_to_date.
		AlertDialog.Builder dp_offer_date = new AlertDialog.Builder(this);
		dp_offer_date.setTitle("To Date");
		dp_offer_date.setIcon(R.drawable.icon_date);

		View offer_datepicker = View.inflate(this, R.layout.datepick, null);

		// set the created layout to builder
		dp_offer_date.setView(offer_datepicker);

		// find the widgets and make operations
		final DatePicker dp = (DatePicker) offer_datepicker
				.findViewById(R.id.dp_date);

		// to set the date which is appeared in et
		String date_end_et = pass_et_end_date.getText().toString();

		if (!date_end_et.equals("")) {
			// Same fixed-position parse as the From dialog: day, month and year come from
			// characters 0-1, 3-4 and 6-9.
			int dp_day = Integer.parseInt(date_end_et.substring(0, 2));
			int dp_month = Integer.parseInt(date_end_et.substring(3, 5));
			int dp_year = Integer.parseInt(date_end_et.substring(6, 10));

			// DatePicker months are zero-based
			dp.updateDate(dp_year, dp_month - 1, dp_day);

		}

		dp_offer_date.setPositiveButton("Set",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						String day = "" + (dp.getDayOfMonth());

						int month = (dp.getMonth() + 1);
						String year = "" + dp.getYear();
						String str_month = "" + month;

						// adding leading zeros
						if (day.length() < 2) {
							day = "0" + day;
						}
						if (str_month.length() < 2) {
							str_month = "0" + str_month;
						}

						pass_et_end_date.setText("");
						// to_date is the display form checked by Validation. send_to_date is the
						// yyyy/MM/dd form put in the Bundle.
						to_date = day + "/" + str_month + "/" + year;
						send_to_date = year + "/" + str_month + "/" + day;
						pass_et_end_date.setText(day + "/" + str_month + "/"
								+ year);
					}
				});
		dp_offer_date.setNegativeButton("Cancel", null);

		dp_offer_date.show();
	}

	// Validates the amount or date range entered for the search

	private boolean Validation() {

		// Returns true only when the active range passes. Each failing check shows an alert and
		// leaves or returns false.
		boolean fl = false;

		// Only the range for the mode in rb_order is checked; the other mode's fields are ignored.
		if (rb_order.equals("amount")) {

			if (from_amount.equals("") || to_amount.equals("")) {
				AlertDialog.Builder ab = new AlertDialog.Builder(
						Passbook_loan_search.this);
				ab.setTitle("Alert..!!");
				ab.setMessage("Please complete the filelds..!");
				ab.setIcon(R.drawable.icon_alert);

				ab.setNegativeButton("Ok", null);
				ab.show();
			} else if (Double.parseDouble(from_amount) >= Double
					.parseDouble(to_amount)) {
				AlertDialog.Builder ab = new AlertDialog.Builder(
						Passbook_loan_search.this);
				ab.setTitle("Alert..!!");
				ab.setMessage("To Amount must be less than from Amount..!");
				ab.setIcon(R.drawable.icon_alert);
				ab.setNegativeButton("Ok", null);

				ab.show();
			}

			else {
				fl = true;
			}
		} else {
			if (from_date.equals("") || to_date.equals("")) {
				AlertDialog.Builder ab = new AlertDialog.Builder(
						Passbook_loan_search.this);
				ab.setTitle("Alert..!!");
				ab.setMessage("Please complete the filelds..!");
				ab.setIcon(R.drawable.icon_alert);
				ab.setNegativeButton("Ok", null);

				ab.show();
			} else {
				SimpleDateFormat frmdate = new SimpleDateFormat("dd/MM/yyyy");
				try {
					Date fr_dat = frmdate.parse(from_date);
					Date to_dat = frmdate.parse(to_date);

					// Uses a strict after(), so a range whose start and end are the same day
					// passes.
					if (fr_dat.after(to_dat)) {
						AlertDialog.Builder ab = new AlertDialog.Builder(
								Passbook_loan_search.this);
						ab.setTitle("Alert..!!");
						ab.setMessage("From date cannot be larger than end date..!");
						ab.setIcon(R.drawable.icon_alert);
						ab.setNegativeButton("Ok", null);
						ab.show();
						return fl;
					}

					DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					Calendar calobj = Calendar.getInstance();
					String str_cur_date = df.format(calobj.getTime());
					// Formatting today and parsing it back drops the time of day, so cur_date is
					// midnight today. A To date of today is therefore not after it and passes.
					Date cur_date = frmdate.parse(str_cur_date);
					
					if (to_dat.after(cur_date))
					{
						AlertDialog.Builder ab = new AlertDialog.Builder(
								Passbook_loan_search.this);
						ab.setTitle("Alert..!!");
						ab.setMessage("End date cannot be greater than current date("+str_cur_date+")..!");
						ab.setIcon(R.drawable.icon_alert);
						ab.setNegativeButton("Ok", null);
						ab.show();
						return fl;
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Reached when neither date check returned early, which also includes the case
				// where parsing threw and was caught above.
				fl = true;
			}
		}

		return fl;
	}

	// Method to get the scheme code,account no, scheme name and branch code to pass to next class

	private void get_scheme_branch_details() 
	{
		try {
				// Finds the index whose display text equals the spinner's current text, then
				// copies the four parallel values at that index.
				for(int p=0;p<=sp_display_name_array.size();p++)
				{
					if(sp_display_name_array.get(p).equals(str_sp_acc_no))
					{
						str_br_code = trans_branch_code_array.get(p);
						str_sc_code = trans_scheme_code_array.get(p);
						str_sc_name = trans_scheme_name_array.get(p);
						str_acc_no = trans_acc_no_array.get(p);
						
						SharedPreferences pr_search_info = getSharedPreferences("pr_search_info" ,MODE_PRIVATE);
						SharedPreferences.Editor id_edit5 = pr_search_info.edit();
						id_edit5.putString("pr_acc_no", str_acc_no);
						id_edit5.putString("pr_bra_code", str_br_code);
						id_edit5.putString("pr_sch_name", str_sc_name);
						id_edit5.putString("pr_sch_code", str_sc_code);
						
						// commit writes synchronously, so the values are stored before the search
						// handler starts the next activity.
						id_edit5.commit();
						
						// Stops at the first matching entry, so if two display texts were equal,
						// the first one's details would be saved.
						return;
					}
				}
		} 
		catch (Exception e)
			{
				e.printStackTrace();
			}

	}
	
	// loads the loan accounts from the local database
		private void get_account_details_from_sqlite() {

			try {
				// Selects the account_details rows whose Module is 'Loan'. Each row adds one entry
				// to every parallel list and one display label.
				Cursor cu = obj_db.SelectTablefunction("account_details",
						" where Module ='Loan'");
				// With no loan rows, a dialog that cannot be cancelled sends the user back to
				// Search_account_selection.
				if (cu != null && cu.getCount()!=0) 
				{

					cu.moveToFirst();
					for (int i = 0; i < cu.getCount(); i++) 
					{
						trans_scheme_code_array.add(cu.getString(cu
								.getColumnIndex("Sch_code")));
						trans_scheme_name_array.add(cu.getString(cu
								.getColumnIndex("Sch_Name")));
						trans_acc_no_array.add(cu.getString(cu
								.getColumnIndex("acc_no")));
						trans_branch_code_array.add(cu.getString(cu
								.getColumnIndex("br_code")));

						// The label is "acc_no (Sch_Name)". The i-th entries read here are the
						// ones just added, because the lists start empty and this runs once from
						// onCreate.
						sp_display_name_array.add(trans_acc_no_array.get(i) + " ("
								+ trans_scheme_name_array.get(i) + ")");

						cu.moveToNext();
					}
				}
				else
				{
					AlertDialog.Builder ab = new AlertDialog.Builder(
							Passbook_loan_search.this);
					ab.setTitle("Alert..!!");
					ab.setMessage("You do not have any Loan account with the bank..!");
					ab.setIcon(R.drawable.icon_about);
					ab.setCancelable(false);
					ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Passbook_loan_search.this, Search_account_selection.class);
							finish();
							startActivity(intent);
						}
					});
					ab.show();
				}
				// The cursor is closed after either branch, so the empty-result case closes it
				// too.
				cu.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		@Override
		public void onBackPressed() {
			// Back always returns explicitly to Search_account_selection and finishes this screen,
			// instead of popping the task stack.
			Intent intent = new Intent(Passbook_loan_search.this,Search_account_selection.class);
			finish();
			startActivity(intent);
		}

		// ------------------->language Conversion code<-------------------
		public void loadLocale() {
		    // Reads "Language" from CommonPrefs. An empty default means no language has been
		    // saved.
		    String langPref = "Language";
		    SharedPreferences prefs = getSharedPreferences("CommonPrefs",
		            Activity.MODE_PRIVATE);
		    String language = prefs.getString(langPref, "");
		    changeLang(language);
		}

		public void changeLang(String lang) {
		    // An empty code leaves the current locale and layout as they are.
		    if (lang.equalsIgnoreCase(""))
		        return;
		    myLocale = new Locale(lang);
		    // Writes the same code back to CommonPrefs, so the stored value is unchanged when it
		    // came from loadLocale.
		    saveLocale(lang);
		    // Both the JVM default locale and the resources configuration are set, so the
		    // formatters in this class and the string lookups use the chosen language.
		    Locale.setDefault(myLocale);
		    Configuration config = new Configuration();
		    config.locale = myLocale;
		    getBaseContext().getResources().updateConfiguration(config,
		            getBaseContext().getResources().getDisplayMetrics());
		    // Inflates the layout again so its text is loaded under the new configuration. For
		    // this reason, onCreate looks up its views only after loadLocale.
		    setContentView(R.layout.loan_search_selection);

		}

		/**
		 * Stores the language code under "Language" in CommonPrefs, the same key loadLocale reads.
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
