/*
 * Collects the filters for searching share-account passbook entries and hands them to
 * Share_Search_listview. onCreate first applies any saved language, then loads the user's share
 * accounts from SQLite into parallel lists that back the account spinner, and wires the controls.
 * Date pickers fill both the shown dd-MM-yyyy text and a yyyy-MM-dd value that is sent on. On
 * search, Validation checks the chosen date or amount range; if it passes, the selected account's
 * codes go into the "pr_search_info" preferences and the filters travel as Bundle extras.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Passbook_Share_Search extends Activity{
	
	/**
	 * from_date/to_date hold the dd-MM-yyyy text that Validation parses;
	 * send_from_date/send_to_date hold the yyyy-MM-dd form put in the bundle, and only the date
	 * dialogs set them.
	 */
	String from_date,to_date,send_from_date,send_to_date;
	Button bt_search,bt_reset;
	RadioGroup rg_search,rg_search_trastype;
	EditText pass_et_from_date,pass_et_end_date,et_from_amount,et_to_amount;
	RadioButton rb_search_order,rb_trans_type;
	String trans;
	DataBaseHelper obj_db;
	Spinner sp_search_order,sp_search_acc_no;
	ImageButton ib_head_home,ib_head_logout;
	RadioButton rb_date,rb_amount,radio_bt_debit,radio_bt_credit,radio_bt_all;
	String from_amount,to_amount;
	LinearLayout lay_search_date,lay_search_amount;
	DatePicker date;
	String str_sp_sort,str_sp_acc_no;
	String rb_order,order;
	/**
	 * Five parallel lists filled row by row from the same cursor, so index i in each refers to the
	 * same account; get_scheme_branch_details depends on that alignment.
	 */
	ArrayList<String> sp_display_name_array = new ArrayList<String>(),trans_branch_code_array = new ArrayList<String>(),trans_scheme_code_array = new ArrayList<String>(),trans_scheme_name_array = new ArrayList<String>(),trans_acc_no_array = new ArrayList<String>();
	String[] post={"Ascending","Descending"};
	String[] transaction={"All","Credit","Debit"};
	String acc_no,acc_type,branch_code,scheme_code,avial_bal;
	TextView tv_page_head;
	String str_branch_code, str_acc_no,str_scheme_code,str_br_code,str_sc_code,str_sc_name,str_sp_trans_type;
	 int selectedValueId;
	 Locale myLocale;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.passbook_search);
		
		// Runs before any findViewById because changeLang may call setContentView again, which
		// would replace views already looked up.
		loadLocale();
		obj_db = new DataBaseHelper(Passbook_Share_Search.this);
		
		lay_search_date = (LinearLayout) findViewById(R.id.lay_search_date);
		lay_search_amount = (LinearLayout) findViewById(R.id.lay_search_amount);
		
		pass_et_from_date = (EditText) findViewById(R.id.et_fro_date);
		pass_et_end_date = (EditText) findViewById(R.id.et_to_date);
		rg_search = (RadioGroup) findViewById(R.id.radio_btgroup_search);
		rg_search_trastype = (RadioGroup) findViewById(R.id.radio_btgroup_search_transtype);
		// Same id as rb_date, so the search handler's comparison against this button means "date
		// search is checked".
		rb_search_order =  (RadioButton) findViewById(R.id.radio_search_date);
		rb_date =  (RadioButton) findViewById(R.id.radio_search_date);
		rb_amount = (RadioButton) findViewById(R.id.radio_search_amount);
		radio_bt_debit = (RadioButton) findViewById(R.id.radio_search_debit);
		radio_bt_credit = (RadioButton) findViewById(R.id.radio_search_credit);
		radio_bt_all = (RadioButton) findViewById(R.id.radio_search_all);
		// The radio_search_interst button is hidden, so its id can only reach the search handler's
		// fallback branch if it is checked some other way.
		RadioButton radio_bt_dd = (RadioButton) findViewById(R.id.radio_search_interst);radio_bt_dd.setVisibility(View.GONE);
		sp_search_order = (Spinner) findViewById(R.id.sp_sort_order);
		sp_search_acc_no = (Spinner) findViewById(R.id.sp_acc_number);
		date =  (DatePicker) findViewById(R.id.dp_date);
		et_from_amount=  (EditText) findViewById(R.id.et_from_amt);
		et_to_amount = (EditText) findViewById(R.id.et_to_amt);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_reset = (Button) findViewById(R.id.bt_search_reset);
		ib_head_home = (ImageButton) findViewById(R.id.ib_head_home);
		ib_head_logout = (ImageButton) findViewById(R.id.ib_head_logout);
		tv_page_head = (TextView)findViewById(R.id.tv_page_head);tv_page_head.setText(getResources().getString(R.string.Share_search));
		// The credit and debit buttons are relabelled. The trans mapping in the search handler
		// goes by the buttons' ids, so a translated label still gives its type.
		radio_bt_credit.setText(getResources().getString(R.string.Purchase));
		radio_bt_debit.setText(getResources().getString(R.string.Refund));

		ib_head_logout.setVisibility(View.VISIBLE);
		
	ib_head_home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Home is started without finishing this activity.
					Intent intent = new Intent(Passbook_Share_Search.this, Home.class); 
					startActivity(intent);
					
				}
			});
	ib_head_logout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Asks for confirmation; "No" just dismisses the dialog.
			final AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Share_Search.this);
			ab.setTitle("Logout..!!");
			ab.setMessage("Are You Sure To Logout?");
			ab.setIcon(R.drawable.icon_logout);

			ab.setPositiveButton("YES", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

					try
					{
						// Opens Login_Passbook and finishes this screen; any failure is only
						// logged.
						final Intent intent = new Intent(Passbook_Share_Search.this, Login_Passbook.class); 
						startActivity(intent);
						finish();
					}
					catch (Exception e)
					{
						Log.e("Logout", e.toString());
					}
				}
			});

			ab.setNegativeButton("No", null);
			ab.show();
		}
	});
	
	
	// Must run before the adapter is built, since the adapter shows sp_display_name_array as
	// filled here.
	get_account_details_from_sqlite();
	
	ArrayAdapter<String> ada2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.tv_custom_spinner,  sp_display_name_array);
	sp_search_acc_no.setAdapter(ada2);
	sp_search_acc_no.setPrompt("Select the account number");
	
	try
	{
		sp_search_acc_no.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the spinner text ("acc_no (Sch_Name)"), which get_scheme_branch_details
				// matches back to a list index.
				str_sp_acc_no = sp_search_acc_no.getItemAtPosition(position).toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}catch(Exception e)
	{
		Log.e("Error", ""+e);
	}
	

	rb_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Date and amount modes exclude each other: switching clears the other mode's fields
			// and swaps which layout is shown.
			if(isChecked)
			{
				et_from_amount.setText("");
				et_to_amount.setText("");				
				lay_search_date.setVisibility(View.VISIBLE);
				lay_search_amount.setVisibility(View.GONE);
			}
		}
	});
	
	rb_amount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked)
			{
				pass_et_from_date.setText("");
				pass_et_end_date.setText("");				
				lay_search_date.setVisibility(View.GONE);
				lay_search_amount.setVisibility(View.VISIBLE);
			}
		}
	});
	
	 ArrayAdapter<String> ada = new ArrayAdapter<String>(getApplicationContext(), R.layout.tv_custom_spinner,  post);
	 sp_search_order.setAdapter(ada);
	 sp_search_order.setPrompt("Select the sorting order");
	 
		try
		{
		sp_search_order.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Holds "Ascending" or "Descending" from post; the search handler turns this into
				// "asc" or "desc".
				str_sp_sort = sp_search_order.getItemAtPosition(position).toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
		}catch(Exception e)
		{
			Log.e("Error", ""+e);
		}
		
		// on click calender
		
		pass_et_from_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Tapping the field opens a picker dialog rather than accepting typed input.
				set_start_date();
				
			}
		});
		
		pass_et_end_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				set_end_date();
				
			}
		});
		
			
		bt_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checked button in rg_search selects the search mode; anything but the date
				// button counts as an amount search.
				selectedValueId= rg_search.getCheckedRadioButtonId();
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
				// All four fields are read each time, but Validation only checks the pair for the
				// chosen mode.
				from_amount = et_from_amount.getText().toString();
				to_amount = et_to_amount.getText().toString();
				from_date= pass_et_from_date.getText().toString();
				to_date = pass_et_end_date.getText().toString();
				
				// Validation shows its own alert on failure, so a false result just stops here
				// without further feedback.
				boolean flag_val = Validation();
				
				if(flag_val == true)
				{
					// Resolves the selected account before launching, writing its codes to
					// preferences rather than into the bundle.
					get_scheme_branch_details();
					
				Bundle bun_search_details = new Bundle();
				
				if(str_sp_sort.equals("Ascending"))
				{
					order = "asc";
				}
				else
				{
					order = "desc";
				}
				
				// Maps by the checked button's id: All, Purchase "C", Refund "D". Any other
				// button yields "I".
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
				
				// Bundle keys: "btype" is "date" or "amount", "sorting" is "asc" or "desc", and
				// "trans_type" is "All", "C", "D" or "I".
				bun_search_details.putString("btype", rb_order);
				bun_search_details.putString("sorting", order);
				bun_search_details.putString("trans_type", trans);
				
				// Only the active mode's range is sent: raw amount text, or the yyyy-MM-dd dates
				// built by the picker dialogs.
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
				
				
				Intent lh = new Intent(Passbook_Share_Search.this,Share_Search_listview.class);
				lh.putExtras(bun_search_details);
				startActivity(lh);
				}
				
			}
		});
		
		bt_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the inputs only; the mode, spinners, transaction type and the stored
				// send_ dates keep their values.
				et_from_amount.setText("");
				et_to_amount.setText("");
				pass_et_end_date.setText("");
				pass_et_from_date.setText("");
				
			}
		});
	}
	
	/**
	 * Shows a picker for the start date, seeded from the field when it already holds a date.
	 */
	private void set_start_date() {
		AlertDialog.Builder dp_offer_date = new AlertDialog.Builder(Passbook_Share_Search.this);
		dp_offer_date.setTitle("From Date");
		dp_offer_date.setIcon(R.drawable.icon_date);
		View offer_datepicker = View.inflate(Passbook_Share_Search.this, R.layout.datepick, null);
		dp_offer_date.setView(offer_datepicker);
		final DatePicker dp = (DatePicker) offer_datepicker.findViewById(R.id.dp_date);
		String date_from_et = pass_et_from_date.getText().toString();
		
		if(!date_from_et.equals(""))
		{
			// Fixed offsets assume the field holds dd-MM-yyyy as written by the "Set" handler
			// below: characters 0-2 are the day, 3-5 the month, 6-10 the year.
			int dp_day = Integer.parseInt(date_from_et.substring(0, 2));
			int dp_month = Integer.parseInt(date_from_et.substring(3,5));
			int dp_year = Integer.parseInt(date_from_et.substring(6,10));
            
			// DatePicker months are zero-based
			dp.updateDate(dp_year, dp_month - 1, dp_day);
		}
		dp_offer_date.setPositiveButton("Set", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				
				// Zero-pads day and month to two digits; for example day 5 and picker month 2
				// become "05" and "03", so the field shows "05-03-" plus the year and the bundle
				// value becomes the year plus "-03-05".
				String day = dp.getDayOfMonth() + "";
				int month = dp.getMonth() + 1; 
				String year = dp.getYear() + "";
				String str_month = month+"";
				if(day.length()<2)
				{
					day = "0"+day;
				}
				if(str_month.length()<2)
				{
					str_month = "0"+str_month;
				}
				
				
				pass_et_from_date.setText("");
				from_date = day + "-" + str_month + "-" + year;
				// The year-first form is the one sent to Share_Search_listview; the day-first text
				// is what the user sees and what Validation parses.
				send_from_date = year + "-" + str_month + "-" + day;
				pass_et_from_date.setText(day + "-"+ str_month + "-" + year);
			}
		});
		dp_offer_date.setNegativeButton("Cancel", null);
		dp_offer_date.show();
		

	}

	/**
	 * Mirrors set_start_date for the end date, filling to_date, send_to_date and pass_et_end_date.
	 */
	private void set_end_date() {
		AlertDialog.Builder dp_offer_date = new AlertDialog.Builder(Passbook_Share_Search.this);
		dp_offer_date.setTitle("To Date");
		dp_offer_date.setIcon(R.drawable.icon_date);
		View offer_datepicker = View.inflate(Passbook_Share_Search.this, R.layout.datepick, null);
		dp_offer_date.setView(offer_datepicker);
		final DatePicker dp = (DatePicker) offer_datepicker.findViewById(R.id.dp_date);
		
		String date_end_et = pass_et_end_date.getText().toString();
		
		if(!date_end_et.equals(""))
		{
			// Same dd-MM-yyyy offsets as in set_start_date, so this only works on text written by
			// this dialog.
			int dp_day = Integer.parseInt(date_end_et.substring(0, 2));
			int dp_month = Integer.parseInt(date_end_et.substring(3,5));
			int dp_year = Integer.parseInt(date_end_et.substring(6,10));
			// DatePicker months are zero-based
			dp.updateDate(dp_year, dp_month - 1, dp_day);
		}
		
		dp_offer_date.setPositiveButton("Set", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Padding matches set_start_date, so both dates share one layout and compare
				// correctly in Validation.
				String day = dp.getDayOfMonth() + "";
				int month = dp.getMonth() + 1; 
				String year = dp.getYear() + "";
				String str_month = month+"";
				if(day.length()<2)
				{
					day = "0"+day;
				}
				if(str_month.length()<2)
				{
					str_month = "0"+str_month;
				}
				pass_et_end_date.setText("");
				to_date = day + "-" + str_month + "-" + year;
				send_to_date = year + "-" + str_month + "-" + day;
				
				pass_et_end_date.setText(day + "-"+ str_month + "-" + year);
			}
		});
		dp_offer_date.setNegativeButton("Cancel", null);
		dp_offer_date.show();
		
	}
	
	/**
	 * Returns true only when the active mode's range passes its checks; each failure shows an
	 * alert and leaves the result false.
	 */
	private boolean Validation() {
		boolean flag = false;
		
		// rb_order must be set by the search handler before this call, which also fills the four
		// strings read here.
		if(rb_order.equals("amount"))
		{
			if(!from_amount.equals("") && !to_amount.equals(""))
			{
				// A range needs from strictly below to: 100 to 500 passes, while 500 to 500 or 500
				// to 100 shows the alert and returns false.
				if((Double.parseDouble(from_amount) >= (Double.parseDouble(to_amount))))
				{
					AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Share_Search.this);
					ab.setTitle("Alert..!!");
					ab.setMessage("To Amount must be less than from Amount..!");
					ab.setIcon(R.drawable.icon_alert);
					ab.setNegativeButton("Ok", null);
					ab.show();
				}
				else
				{
					flag = true;
				}
			}
			else
			{
				AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Share_Search.this);
				ab.setTitle("Alert..!!");
				ab.setMessage("Please complete the filelds..!");
				ab.setIcon(R.drawable.icon_alert);
				ab.setNegativeButton("Ok", null);
				ab.show();
			}
		}
		else
		{
			// Date mode requires both fields; either left empty shows the "complete the fields"
			// alert.
			if(!from_date.equals("") && !to_date.equals(""))
			{
				SimpleDateFormat frmdate = new SimpleDateFormat("dd-MM-yyyy");
				try {
					Date fr_dat = frmdate.parse(from_date);
					Date to_dat = frmdate.parse(to_date);
					// Dates equal to each other pass; only a from date after the to date is
					// rejected.
					if(fr_dat.after(to_dat))
					{
						AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Share_Search.this);
						ab.setTitle("Alert..!!");
						ab.setMessage("From date cannot be larger than end date..!");
						ab.setIcon(R.drawable.icon_alert);
						ab.setNegativeButton("Ok", null);
						ab.show();
					}
					else
					{
						DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
						// Formatting today and parsing it back drops the time of day, so an end
						// date equal to today is not "after" it and passes.
						String str_cur_date = df.format(Calendar.getInstance().getTime());
						Date cur_date = frmdate.parse(str_cur_date);
						if(to_dat.after(cur_date))
						{
							AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Share_Search.this);
							ab.setTitle("Alert..!!");
							ab.setMessage("End date cannot be greater than current date("+str_cur_date+")..!");
							ab.setIcon(R.drawable.icon_alert);
							ab.setNegativeButton("Ok", null);
							ab.show();
						}
						else
						{
							flag=true;
						}
					}
					
					
				} catch (ParseException e) {
					// If either date fails to parse, the trace is printed and the search is still
					// allowed to proceed.
					e.printStackTrace();
					flag = true;
				}
				
			
			}
			else
			{
				AlertDialog.Builder ab = new AlertDialog.Builder(Passbook_Share_Search.this);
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
	 * Finds the index whose display text equals the spinner selection and stores that account's
	 * number, branch code, scheme name and scheme code under the "pr_" keys of the
	 * "pr_search_info" preferences.
	 */
	private void get_scheme_branch_details() {
		
		try
		{
			// Relies on the lists being index-aligned; the first matching display name wins
			// because of the break below.
			for(int i=0;i<=sp_display_name_array.size();i++)
			{
				if(sp_display_name_array.get(i).equals(str_sp_acc_no))
				{
					str_br_code = trans_branch_code_array.get(i);
					str_sc_code = trans_scheme_code_array.get(i);
					str_sc_name = trans_scheme_name_array.get(i);					
					str_acc_no = trans_acc_no_array.get(i);					
					
					SharedPreferences pr_search_info = getSharedPreferences("pr_search_info", MODE_PRIVATE);
					SharedPreferences.Editor id_edit5 = pr_search_info.edit();
					id_edit5.putString("pr_acc_no", str_acc_no);
					id_edit5.putString("pr_bra_code", str_br_code);					
					id_edit5.putString("pr_sch_name", str_sc_name);
					id_edit5.putString("pr_sch_code", str_sc_code);
					// commit writes synchronously, so the values are stored before the search
					// activity is started.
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
	/**
	 * Loads all account_details rows whose Module is 'Share' into the parallel lists, building
	 * each spinner label as the account number followed by the scheme name in parentheses.
	 */
	private void get_account_details_from_sqlite() {
		try
		{ 
			Cursor cu = obj_db.SelectTablefunction("account_details", " where Module ='Share'");
			
			if( cu != null && cu.getCount() != 0)
			{
				cu.moveToFirst();
				
				// Walks the cursor once per row, appending to every list in the same order so
				// index i lines up across all five.
				for(int i=0;i<cu.getCount();i++)
				{
					trans_scheme_code_array.add(cu.getString(cu.getColumnIndex("Sch_code")));
					trans_scheme_name_array.add(cu.getString(cu.getColumnIndex("Sch_Name")));
					trans_acc_no_array.add(cu.getString(cu.getColumnIndex("acc_no")));
					trans_branch_code_array.add(cu.getString(cu.getColumnIndex("br_code")));
					sp_display_name_array.add(trans_acc_no_array.get(i)+" ("+trans_scheme_name_array.get(i)+")");
					cu.moveToNext();
				}
			}
			else
			{
				// With no share accounts, a dialog that cannot be cancelled sends the user back to
				// Search_account_selection and finishes this screen.
				AlertDialog.Builder ab=new AlertDialog.Builder(Passbook_Share_Search.this);
				ab.setTitle("Alert..!!");
				ab.setMessage("You do not have any Share account with the bank..!");
				ab.setIcon(R.drawable.icon_about);
				ab.setCancelable(false);
				ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Passbook_Share_Search.this,Search_account_selection.class);
						Passbook_Share_Search.this.finish();
						startActivity(intent);
						
					}
				});
				
				ab.show();
			}
			cu.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	

	public void onBackPressed() 
	{
		// Back always returns to Search_account_selection, finishing this screen, instead of
		// popping the task's previous activity.
		Intent intent = new Intent(this, Search_account_selection.class); 
		finish();
		startActivity(intent);
	}
	/**
	 * Reads the "Language" entry from "CommonPrefs"; an empty or missing value leaves the current
	 * locale untouched.
	 */
	public void loadLocale(){
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE); 
        String language = prefs.getString(langPref, "");
        changeLang(language);
    }

    /**
     * Applies a non-empty language code: saves it, makes it the JVM default, updates the resources
     * configuration and re-inflates the layout so its strings reload in that language.
     */
    public void changeLang(String lang){
        if (lang.equalsIgnoreCase(""))
            return;

        myLocale = new Locale(lang);
        saveLocale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        
        // Inflating the layout again replaces the views, which is why onCreate calls loadLocale
        // before looking any of them up.
        setContentView(R.layout.passbook_search);
    }

    /**
     * Stores the language under "Language" in "CommonPrefs", the same entry loadLocale reads on
     * the next start.
     */
    public void saveLocale(String lang){
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE); 
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(langPref, lang);
        editor.commit();
    }

}
