/*
 * Runs a screen that filters the passbook of one of the user's deposit accounts by a date range or
 * an amount range, then opens Deposit_Search_listview with the chosen filters. onCreate applies
 * any saved language, loads the deposit accounts from SQLite into parallel lists that feed the
 * account spinner, and wires listeners that keep each selection in fields. The date dialogs write
 * a dd-MM-yyyy string for display and validation and a yyyy-MM-dd string for sending. The search
 * click reads the fields, runs Validation, saves the selected account to shared preferences and
 * passes the filters in a Bundle.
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

public class Passbook_Deposit_Search extends Activity{

	RadioGroup rg_search;
	RadioGroup rg_search_trastype;
	Spinner sp_search_order,sp_search_acc_no;
	LinearLayout lay_search_date,lay_search_amount;
	RadioButton rb_date,rb_amount,rb_trans_type;
	RadioButton rb_search_order;
	RadioButton radio_bt_debit,radio_bt_credit,radio_bt_all;
	DatePicker date;
	Button bt_search,bt_reset;
	EditText et_from_amount,et_to_amount;
	EditText pass_et_from_date,pass_et_end_date;
	int selectedValueId;
	/**
	 * Labels of the sort-order spinner; the search click turns "Ascending" into asc and any other
	 * selected label into desc.
	 */
	String[] post = {"Ascending","Descending"};
	String[] transaction = {"All","Credit","Debit"};
	/**
	 * rb_order is "date" or "amount" and picks both the checks in Validation and the Bundle keys
	 * sent; trans holds All, C, D or I.
	 */
	String rb_order,order,trans,str_sp_sort;
	/**
	 * from_date and to_date hold dd-MM-yyyy text checked by Validation, while send_from_date and
	 * send_to_date hold the same day as yyyy-MM-dd for the Bundle; only the date dialogs' Set
	 * handlers assign the send_ pair.
	 */
	String from_date,to_date,send_from_date,send_to_date;
	String from_amount,to_amount,acc_no,avial_bal,acc_type,branch_code,scheme_code;
	/**
	 * Parallel lists filled row by row from the same cursor, so one index names one account in all
	 * five; get_scheme_branch_details maps a spinner label back to that index.
	 */
	ArrayList<String> trans_scheme_code_array = new ArrayList<String>();
	ArrayList<String> trans_scheme_name_array = new ArrayList<String>();
	ArrayList<String> trans_acc_no_array = new ArrayList<String>();
	ArrayList<String> trans_branch_code_array = new ArrayList<String>();
	ArrayList<String> sp_display_name_array = new ArrayList<String>();
	String str_scheme_code,str_acc_no,str_branch_code,str_sp_acc_no;
	ImageButton ib_head_home,ib_head_logout;
	DataBaseHelper obj_db;
	TextView tv_page_head;
	String str_sc_name,str_sc_code,str_br_code;
	Locale myLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passbook_search);
		// Runs after the first setContentView; when a language is saved, changeLang inflates the
		// layout again, so the findViewById calls below must follow this call to bind the views of
		// the relocalized layout.
		loadLocale();
		obj_db = new DataBaseHelper(this);
		
		lay_search_date = (LinearLayout) findViewById(R.id.lay_search_date);
		lay_search_amount = (LinearLayout) findViewById(R.id.lay_search_amount);
		pass_et_from_date = (EditText) findViewById(R.id.et_fro_date);
		pass_et_end_date = (EditText) findViewById(R.id.et_to_date);
		rg_search = (RadioGroup) findViewById(R.id.radio_btgroup_search);
		rg_search_trastype = (RadioGroup) findViewById(R.id.radio_btgroup_search_transtype);
		rb_search_order = (RadioButton) findViewById(R.id.radio_search_date);
		rb_date = (RadioButton) findViewById(R.id.radio_search_date);
		rb_amount = (RadioButton) findViewById(R.id.radio_search_amount);
		radio_bt_debit = (RadioButton) findViewById(R.id.radio_search_debit);
		radio_bt_credit = (RadioButton) findViewById(R.id.radio_search_credit);
		radio_bt_all = (RadioButton) findViewById(R.id.radio_search_all);
		sp_search_order = (Spinner) findViewById(R.id.sp_sort_order);
		sp_search_acc_no = (Spinner) findViewById(R.id.sp_acc_number);
		date = (DatePicker)findViewById(R.id.dp_date);
		et_from_amount = (EditText) findViewById(R.id.et_from_amt);
		et_to_amount = (EditText) findViewById(R.id.et_to_amt);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_reset = (Button) findViewById(R.id.bt_search_reset);
//*********************************************Banner part**************************************************  		
		ib_head_home = (ImageButton)findViewById(R.id.ib_head_home);
  		ib_head_logout = (ImageButton)findViewById(R.id.ib_head_logout);
  		tv_page_head = (TextView)findViewById(R.id.tv_page_head);
  		tv_page_head.setText(getResources().getString(R.string.Deposit_search));
  		ib_head_logout.setVisibility(View.VISIBLE);
//**********************************************************************************************************  		
//***************************************Banner button clicks***********************************************  		
  		ib_head_home.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				
  				Intent intent = new Intent(Passbook_Deposit_Search.this,Home.class);
				startActivity(intent);
  				
  			}
  		});
  		
  		ib_head_logout.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				
  				AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Deposit_Search.this);
				ab.setTitle("Logout..!!");
				ab.setMessage("Are You Sure To Logout?");
				ab.setIcon(R.drawable.icon_logout);
				ab.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							
							Intent intent = new Intent(Passbook_Deposit_Search.this,Login_Passbook.class);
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
  		
//**********************************************************************************************************  		
  		/**********************Get details from sqlite ********************/
		  get_account_details_from_sqlite();
		  /***************************From Account sppinner *****************/
				ArrayAdapter<String> ada2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.tv_custom_spinner, sp_display_name_array);
				// The adapter wraps sp_display_name_array, so the accounts must be loaded by the
				// call above before the adapter is set.
				sp_search_acc_no.setAdapter(ada2);
				sp_search_acc_no.setPrompt("Select the account number");
				try {
					sp_search_acc_no.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Stores the label, not the position; get_scheme_branch_details later
							// searches the display list for this exact text.
							str_sp_acc_no =sp_search_acc_no.getItemAtPosition(arg2).toString();
							}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					} catch (Exception e) {
					    Log.e("Error", "" +e);
			}
				rb_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{

							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								if(isChecked) 
								{
									// Switching to date mode clears the amounts so stale values
									// are not sent with the next search; the amount listener
									// clears the dates in the same way.
									et_from_amount.setText("");
									et_to_amount.setText("");
									lay_search_date.setVisibility(View.VISIBLE);
									lay_search_amount.setVisibility(View.GONE);
								}
							}
					});

				rb_amount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{

							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								if(isChecked) {
									pass_et_from_date.setText("");
									pass_et_end_date.setText("");
									lay_search_date.setVisibility(View.GONE);
									lay_search_amount.setVisibility(View.VISIBLE);
								
								}
							}
						});

				ArrayAdapter<String> ada = new ArrayAdapter<String>(getApplicationContext(), R.layout.tv_custom_spinner, post);
				sp_search_order.setAdapter(ada);
				sp_search_order.setPrompt("Select the sorting order");
				try {
					sp_search_order.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Keeps the label text; the search click compares it with "Ascending"
							// to build the sort order.
							str_sp_sort =sp_search_order.getItemAtPosition(arg2).toString();
							}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					} catch (Exception e) {
					    Log.e("Error", "" +e);
				    }	

				/******************Method to creat the day,month,year picker****************************************/
				pass_et_from_date.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						set_start_date();
					}
				});		/************************ Method to creat the day,month,year picker*******************************************/
				pass_et_end_date.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						set_end_date();
					}
				});	
				
				/****button click event for select filters to make transaction ***/

				bt_search.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// rb_search_order was looked up by the date button's id, so date mode is
						// chosen when that button is checked and amount mode for any other state
						// of the group.
						selectedValueId  = rg_search.getCheckedRadioButtonId ();
						int sel_tran_type = rg_search_trastype.getCheckedRadioButtonId();
						rb_trans_type = (RadioButton) findViewById(sel_tran_type);
						if(selectedValueId == rb_search_order.getId()) 
						{
							rb_order = "date";
						}
						else
						{
							rb_order = "amount";
						}
						from_amount = et_from_amount.getText().toString();
						to_amount = et_to_amount.getText().toString();
						from_date = pass_et_from_date.getText().toString();
						to_date = pass_et_end_date.getText().toString();
						System.out.println("Transaction other acc xml format" + from_amount);
						// Validation reads rb_order and the four strings assigned just above, so
						// they must be set before this call.
						boolean flag_val = Validation();
						if(flag_val)
						{
							// Runs only after validation passes, so the selected account is
							// written to shared preferences just before the results screen starts.
							get_scheme_branch_details();
							Bundle bun_search_details =  new Bundle();
							if(str_sp_sort.equals("Ascending"))
							{
								order = "asc";
							}
							else
							{
							order = "desc";
							}
							
							// Matches the checked button's id, so a translated label still gives its
							// type: Deposit maps to C and Withdrawal to D. Any other button maps to I.
							if(sel_tran_type == R.id.radio_search_all)
							{
								trans = "All";
							}
							else if (sel_tran_type == R.id.radio_search_credit)
							{
								trans = "C";
							}
							else if (sel_tran_type == R.id.radio_search_debit)
							{
								trans = "D";
							}
							else
							{
								trans = "I";
							}
							bun_search_details.putString("btype", rb_order);
							bun_search_details.putString("sorting", order);
							bun_search_details.putString("trans_type", trans);
							// Only the keys for the active mode are sent; date mode sends the
							// yyyy-MM-dd strings built by the dialogs, not the dd-MM-yyyy text
							// that Validation checked.
							if(rb_order.equals("amount"))
							{
								bun_search_details.putString("fromamount", from_amount);

								bun_search_details.putString("toamount", to_amount);
							}
							else
							{
								bun_search_details.putString("fromdate", send_from_date);

								bun_search_details.putString("todate", send_to_date);
							}
							Intent lh = new Intent(Passbook_Deposit_Search.this,Deposit_Search_listview.class);
							lh.putExtras(bun_search_details);
							startActivity(lh);

					}
				}
				});

				bt_reset.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears only the four text fields; the radio choices, the spinners and
						// the send_ date strings keep their values.
						et_from_amount.setText("");
						et_to_amount.setText("");
						pass_et_end_date.setText("");
						pass_et_from_date.setText("");
					}
				});

				}

	/**
	 * Shows a dialog with a DatePicker for the start date, prefilled from the field when it holds
	 * text; Set writes from_date, send_from_date and the field, and Cancel changes nothing.
	 */
	private void set_start_date()
	{

		AlertDialog.Builder dp_offer_date = new AlertDialog.Builder(Passbook_Deposit_Search.this);
		dp_offer_date.setTitle("From Date");
		dp_offer_date.setIcon(R.drawable.icon_date);
		View offer_datepicker = View.inflate(Passbook_Deposit_Search.this, R.layout.datepick, null);
		dp_offer_date.setView(offer_datepicker);
		final DatePicker dp =(DatePicker) offer_datepicker.findViewById(R.id.dp_date);

		String date_from_et = pass_et_from_date.getText().toString();
		if(!date_from_et.equals(""))
		{
			// Relies on the field holding exactly the dd-MM-yyyy text written by the Set handler:
			// characters 0-1 are the day, 3-4 the month and 6-9 the year.
			int dp_day = Integer.parseInt(date_from_et.substring(0, 2));
			int dp_month = Integer.parseInt(date_from_et.substring(3, 5));
			int dp_year = Integer.parseInt(date_from_et.substring(6, 10));
			// DatePicker months are zero-based
			dp.updateDate(dp_year, dp_month - 1, dp_day);
		}

		dp_offer_date.setPositiveButton("Set", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String day = ""+dp.getDayOfMonth();
				int month = ((dp.getMonth())+1);
				String year = ""+dp.getYear();

				String str_month = ""+month;

				// Pads one-digit parts to two so both strings keep fixed positions; day 7 and
				// month 3 become 07 and 03, which the substring parsing above depends on.
				if(day.length() < 2)
				{
					day = "0"+day;
				}
				if(str_month.length() < 2)
				{
					str_month = "0"+str_month;
				}
				pass_et_from_date.setText("");
				// from_date feeds Validation in dd-MM-yyyy, while send_from_date goes into the
				// Bundle in yyyy-MM-dd order.
				from_date = day+"-"+str_month+"-"+year;
				send_from_date = year+"-"+str_month+"-"+day;
				pass_et_from_date.setText(day+"-"+str_month+"-"+year);
			}
		});

		dp_offer_date.setNegativeButton("Cancel", null);
		dp_offer_date.show();

	}

	/**
	 * Works like set_start_date for the end field, writing to_date, send_to_date and the end date
	 * text.
	 */
	private void set_end_date() 
	{

		AlertDialog.Builder dp_offer_date = new AlertDialog.Builder(Passbook_Deposit_Search.this);
		dp_offer_date.setTitle("To Date");
		dp_offer_date.setIcon(R.drawable.icon_date);
		View offer_datepicker = View.inflate(Passbook_Deposit_Search.this, R.layout.datepick, null);
		dp_offer_date.setView(offer_datepicker);
		final DatePicker dp =(DatePicker) offer_datepicker.findViewById(R.id.dp_date);

		String date_end_et = pass_et_end_date.getText().toString();
		if(!date_end_et.equals(""))
		{
			int dp_day = Integer.parseInt(date_end_et.substring(0, 2));
			int dp_month = Integer.parseInt(date_end_et.substring(3, 5));
			int dp_year = Integer.parseInt(date_end_et.substring(6, 10));
			// DatePicker months are zero-based
			dp.updateDate(dp_year, dp_month - 1, dp_day);
		}

		dp_offer_date.setPositiveButton("Set", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String day = ""+dp.getDayOfMonth();
				int month = ((dp.getMonth())+1);
				String year = ""+dp.getYear();

				String str_month = ""+month;

				if(day.length() < 2)
				{
					day = "0"+day;
				}
				if(str_month.length() < 2)
				{
					str_month = "0"+str_month;
				}
				
				pass_et_end_date.setText("");
				to_date = day+"-"+str_month+"-"+year;
				send_to_date = year+"-"+str_month+"-"+day;
				pass_et_end_date.setText(day+"-"+str_month+"-"+year);

			}
		});

		dp_offer_date.setNegativeButton("Cancel", null);
		dp_offer_date.show();

	}

	/**
	 * Returns true only when the active filter is complete and ordered; each failing case shows an
	 * alert and leaves the result false. Amount mode needs both amounts filled and from strictly
	 * below to; date mode needs both dates, from not after to, and to not after today.
	 */
	private boolean Validation()
	{

		//*************************select filter as Amount************************************************************//
		boolean flag = false;
		// Both branches compare against the empty string, so the fields read in the search click
		// must be assigned before this runs.
		if(rb_order.equals("amount"))
		{
			if((!from_amount.equals("")) && (!to_amount.equals("")))
			{
				// Equal amounts fail, so from must be strictly below to.
				if(Double.parseDouble(from_amount)<Double.parseDouble(to_amount))
				{
					flag = true;
				}
				else
				{
					AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Deposit_Search.this);
					ab.setTitle("Alert..!!");
					ab.setMessage("To Amount must be less than from Amount..!");
					ab.setIcon(R.drawable.icon_alert);
					ab.setNegativeButton("Ok", null);
					ab.show();
				}
			}
			else
			{
				AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Deposit_Search.this);
				ab.setTitle("Alert..!!");
				ab.setMessage("Please complete the filelds..!");
				ab.setIcon(R.drawable.icon_alert);
				ab.setNegativeButton("Ok", null);
				ab.show();
			}

		}else
		{

			if((!from_date.equals("")) && (!to_date.equals("")))
			{

				//*************************select filter as Date validation for from date and to date************************************************************//
				SimpleDateFormat frmdate = new SimpleDateFormat("dd-MM-yyyy");
				Date fr_dat;

				try {
					fr_dat = frmdate.parse(from_date);
					Date to_dat = frmdate.parse(to_date);

					// after() is false for equal dates, so a one-day range passes here, unlike
					// equal amounts in the amount branch.
					if (fr_dat.after(to_dat)) 
					{
						AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Deposit_Search.this);
						ab.setTitle("Alert..!!");
						ab.setMessage("From date cannot be larger than end date..!");
						ab.setIcon(R.drawable.icon_alert);
						ab.setNegativeButton("Ok", null);
						ab.show();
					}else
					{
						DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
						// Formatting today and parsing it back drops the time of day, so an end
						// date equal to today is not after cur_date and passes.
						String str_cur_date = df.format(Calendar.getInstance().getTime());
						Date cur_date = frmdate.parse(str_cur_date);
						if (to_dat.after(cur_date)) 
						{
							AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Deposit_Search.this);
							ab.setTitle("Alert..!!");
							ab.setMessage("End date cannot be greater than current date("+str_cur_date+")..!");
							ab.setIcon(R.drawable.icon_alert);
							ab.setNegativeButton("Ok", null);
							ab.show();
						}
						else
						{
							flag = true;
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
					// unparsable dates are not rejected here
					flag = true;
				}

			}
			else
			{
				AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Deposit_Search.this);
				ab.setTitle("Alert..!!");
				ab.setMessage("Please complete the filelds..!");
				ab.setIcon(R.drawable.icon_alert);
				ab.setNegativeButton("Ok", null);
				ab.show();
			}

		}
		return flag;
	}
	
	/**
	 * Finds the index whose display label equals the spinner's selected text and saves that
	 * account's number, branch code, scheme name and scheme code in the pr_search_info
	 * preferences; the first match ends the loop and any exception is only printed.
	 */
	private void get_scheme_branch_details()
	{
		try
		{
			for (int i = 0; i <= sp_display_name_array.size(); i++)
			{
				if(sp_display_name_array.get(i).equals(str_sp_acc_no))
				{
					 str_br_code = trans_branch_code_array.get(i);
					 str_sc_code = trans_scheme_code_array.get(i);
					 str_sc_name = trans_scheme_name_array.get(i);
					 str_acc_no = trans_acc_no_array.get(i);
					 
					 SharedPreferences pr_search_info = getSharedPreferences("pr_search_info", MODE_MULTI_PROCESS|MODE_PRIVATE);
						SharedPreferences.Editor id_edit5 = pr_search_info.edit();
						
						/********************saving selected account details***************************************/
						
						id_edit5.putString("pr_acc_no", str_acc_no);
						id_edit5.putString("pr_bra_code", str_br_code);
						id_edit5.putString("pr_sch_name", str_sc_name);
						id_edit5.putString("pr_sch_code", str_sc_code);
						// commit writes synchronously, so the values are stored before the search
						// click goes on to start the results screen.
						id_edit5.commit();
					break;
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	/**************************** Method to get the Account Details*********************************************/
	private void get_account_details_from_sqlite() 
	{
		// Queries account_details rows whose Module is 'Deposit' and appends each row's scheme
		// code, scheme name, account number and branch code to the parallel lists; each label is
		// the account number followed by the scheme name in parentheses, such as "1234 (Savings)".
		try 
		{

			Cursor cu = obj_db.SelectTablefunction("account_details" , " where Module =" +"'Deposit'");
			if(cu!=null && cu.getCount()!=0)
			{
				cu.moveToFirst();
				
				// The loop moves the cursor and the index together, so index i of every list comes
				// from the same row.
				for(int i=0; i<cu.getCount(); i++ , cu.moveToNext())
				{
					trans_scheme_code_array.add(cu.getString(cu.getColumnIndex("Sch_code")));
					trans_scheme_name_array.add(cu.getString(cu.getColumnIndex("Sch_Name")));
					trans_acc_no_array.add(cu.getString(cu.getColumnIndex("acc_no")));
					trans_branch_code_array.add(cu.getString(cu.getColumnIndex("br_code")));
					sp_display_name_array.add(trans_acc_no_array.get(i)+" ("+trans_scheme_name_array.get(i)
							+ ")");
				}

			}
			else
			{
				AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Deposit_Search.this);
				ab.setTitle("Alert..!!");
				ab.setMessage("You do not have any Deposit account with the bank..!");
				// Not cancelable, so the user leaves only through Ok, which finishes this screen
				// and opens Search_account_selection.
				ab.setCancelable(false);
				ab.setIcon(R.drawable.icon_about);
				ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(Passbook_Deposit_Search.this,Search_account_selection.class);
						finish();
						startActivity(intent);
					}
				});	
				ab.show();
			}
			cu.close();	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Back always finishes this screen and opens Search_account_selection, rather than relying
		// on the default back behavior.
		Intent intent = new Intent(this,Search_account_selection.class);
		finish();
		startActivity(intent);
	}

	  /**
	   * Reads the "Language" entry from CommonPrefs; the empty default makes changeLang return
	   * without touching the locale or the layout.
	   */
	  public void loadLocale()
	  	{
	  	    String langPref = "Language";
	  	    SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
	  	    String language = prefs.getString(langPref, "");
	  	    changeLang(language);
	  	}
	  public void changeLang(String lang)
	  {
	      if (lang.equalsIgnoreCase(""))
	          return;
	      // Saves the code again, makes it the JVM default and updates the base context's
	      // resources, so strings looked up afterwards use that language.
	      myLocale = new Locale(lang);
	      saveLocale(lang);
	      Locale.setDefault(myLocale);
	      Configuration config = new Configuration();
	      config.locale = myLocale;
	      getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

	      // Re-inflating here makes the layout's strings follow the new locale; the earlier
	      // layout's views are replaced, which is why onCreate binds its views after loadLocale.
	      setContentView(R.layout.passbook_search);
	  }
	  /**
	   * Stores the language code under "Language" in CommonPrefs, the same key loadLocale reads on
	   * the next onCreate.
	   */
	  public void saveLocale(String lang)
	  {
	    String langPref = "Language";
	    SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(langPref, lang);
	    editor.commit();
}
}
