/*
 * Builds a search form for chitty passbook transactions, where the user picks an account loaded
 * from the local SQLite account_details table, a sort order, a transaction type, and either a date
 * range or an amount range. onCreate binds the views and registers listeners, and the spinners and
 * date dialogs store each pick in a field. The search button reads those fields and runs
 * Validation, then writes the chosen account's codes to the "pr_search_info" preferences through
 * get_scheme_branch_details and starts Chitty_Search_listview with the filters in a Bundle. Four
 * parallel account lists share one index per account, which is how a spinner label is mapped back
 * to its codes.
 */
package com.elrolix.kscb_smartbook;

import android.annotation.SuppressLint;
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

/**
 * Listeners fill most fields and the search click reads them later, so each field holds the user's
 * last choice rather than a value passed between methods.
 */
public class Passbook_Chitty_Search extends Activity {
	
	//Variable Declaration
	RadioGroup rg_search,rg_search_trastype;
	RadioButton rb_search_order,rb_trans_type,rb_date,rb_amount,radio_bt_all,radio_bt_debit,radio_bt_credit,radio_bt_div;
	LinearLayout lay_search_date,lay_search_amount;
	/**
	 * These entries are both the sort spinner labels and the values tested in the search click:
	 * "Ascending" maps to "asc" and any other label to "desc".
	 */
	String post[]={"Ascending","Descending"};
	String transaction[]={"All","Credit","Debit"};
	/**
	 * from_date and to_date hold dd-MM-yyyy text for validation and display, while send_from_date
	 * and send_to_date hold the same picked day as yyyy-MM-dd, which is the form put into the
	 * Bundle.
	 */
	String rb_order,order,trans,from_amount,to_amount,from_date,to_date,send_from_date,send_to_date;
	String str_sp_sort,str_acc_no,str_sp_trans_type,str_sp_acc_no,str_sc_name,str_sc_code,str_br_code;
	/**
	 * The four trans_ lists are appended together, one element per account row, so index i in each
	 * of them and in sp_display_name_array refers to the same account.
	 */
	ArrayList<String> trans_scheme_code_array= new ArrayList<String>();
	ArrayList<String> trans_scheme_name_array = new ArrayList<String>();
	ArrayList<String> trans_acc_no_array = new ArrayList<String>();
	ArrayList<String> trans_branch_code_array = new ArrayList<String>();
	/**
	 * Each label has the form "acc_no (Sch_Name)" and is matched back to its index in
	 * get_scheme_branch_details.
	 */
	ArrayList<String> sp_display_name_array = new ArrayList<String>();
	
    ImageButton ib_head_logout,ib_head_home;
    TextView tv_page_head;
    
    Spinner sp_search_order,sp_search_acc_no;
    
	EditText et_from_amount,et_to_amount,pass_et_end_date,pass_et_from_date;
	DatePicker date;
	Button bt_search,bt_reset;
	/**
	 * Holds the checked id of rg_search at search time and is compared with rb_search_order to
	 * pick date or amount mode.
	 */
	int selectedValueId;
	Locale myLocale;
	DataBaseHelper obj_db;
	
	String str_branch_code,str_scheme_code,avial_bal,acc_no,scheme_code,branch_code,acc_type;
	
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.passbook_search);
		// changeLang may call setContentView again, so loadLocale has to run before the
		// findViewById calls below; otherwise the fields would point at views of the layout that
		// was replaced.
		loadLocale();
		 obj_db=new DataBaseHelper(this);
		 lay_search_date=(LinearLayout)findViewById(R.id.lay_search_date);
		 lay_search_amount=(LinearLayout)findViewById(R.id.lay_search_amount);
		 pass_et_from_date=(EditText)findViewById(R.id.et_fro_date);
		 pass_et_end_date=(EditText)findViewById(R.id.et_to_date);
		 
		 rg_search=(RadioGroup)findViewById(R.id.radio_btgroup_search);
		 rg_search_trastype=(RadioGroup)findViewById(R.id.radio_btgroup_search_transtype);
		 // rb_search_order and rb_date are bound to the same view, radio_search_date, so the
		 // search click's test against rb_search_order amounts to asking whether date mode is
		 // checked.
		 rb_search_order=(RadioButton)findViewById(R.id.radio_search_date);
		 rb_date=(RadioButton)findViewById(R.id.radio_search_date);
		 rb_amount=(RadioButton)findViewById(R.id.radio_search_amount);
		 radio_bt_debit=(RadioButton)findViewById(R.id.radio_search_debit);
		 radio_bt_credit=(RadioButton)findViewById(R.id.radio_search_credit);
		 radio_bt_all=(RadioButton)findViewById(R.id.radio_search_all);
		 radio_bt_div=(RadioButton)findViewById(R.id.radio_search_interst);
		 sp_search_order=(Spinner)findViewById(R.id.sp_sort_order);
		 sp_search_acc_no=(Spinner)findViewById(R.id.sp_acc_number);
		 date=(DatePicker)findViewById(R.id.dp_date);
		 et_from_amount=(EditText)findViewById(R.id.et_from_amt);
		 et_to_amount=(EditText)findViewById(R.id.et_to_amt);
		 bt_search=(Button)findViewById(R.id.bt_search);
		 bt_reset=(Button)findViewById(R.id.bt_search_reset);
		 
		 //Initilize Header components
	      ib_head_home=(ImageButton)findViewById(R.id.ib_head_home);
		  ib_head_logout=(ImageButton)findViewById(R.id.ib_head_logout);
		  tv_page_head=(TextView)findViewById(R.id.tv_page_head);
		  // The title and the three radio labels come from string resources, so they follow the
		  // locale applied by loadLocale.
		  tv_page_head.setText(getResources().getString(R.string.Chitty_search));
		  radio_bt_credit.setText(getResources().getString(R.string.Installment));
		  radio_bt_debit.setText(getResources().getString(R.string.Auction));
		  radio_bt_div.setText(getResources().getString(R.string.Dividend));
		 
		  ib_head_logout.setVisibility(View.VISIBLE);
		  
			// Home is started on top of this screen without finishing it, unlike logout and back,
			// which both finish this activity.
			ib_head_home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Passbook_Chitty_Search.this,Home.class);
					startActivity(intent);
				}
			});
			 ib_head_logout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						   AlertDialog.Builder ab=new AlertDialog.Builder(Passbook_Chitty_Search.this);
							ab.setTitle("Logout..!!"); 
							ab.setMessage("Are You Sure To Logout?");
							ab.setIcon(R.drawable.icon_logout);
						
						ab.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				            	  
		                		try {
			                		// On YES the login screen is started and this activity
			                		// finished; any exception on the way is only logged.
			                		Intent intent= new Intent(Passbook_Chitty_Search.this,Login_Passbook.class);
			    					startActivity(intent);
			    					finish();
			    				} catch (Exception e) {
			    					Log.e("Logout", e.toString());
			    				}
	                		
				            }
				});
						
				ab.setNegativeButton("No",null);
				ab.show();
			}
		});
			
		 // This must run before the adapter below is built, because the adapter wraps
		 // sp_display_name_array; with no accounts, an alert sends the user back to account
		 // selection.
		 get_account_details_from_sqlite();
		 
		 ArrayAdapter<String> ada2=new ArrayAdapter<String>(getApplicationContext(),R.layout.tv_custom_spinner, sp_display_name_array);
			sp_search_acc_no.setAdapter(ada2);
			sp_search_acc_no.setPrompt("Select the account number");
			
			try {
			
			sp_search_acc_no.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					// The label text is stored, not the position, and get_scheme_branch_details
					// compares it with sp_display_name_array; if two accounts shared a label, the
					// first match would win.
					str_sp_acc_no=sp_search_acc_no.getItemAtPosition(arg2).toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			}catch(Exception e)
			{
				Log.e("Error", ""+e);
			}
		
		 //Defaultly hides the Amount Layout
		 rb_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Both radio listeners fire on a switch, so only the newly checked one acts;
					// it clears the hidden amount fields so values typed earlier are not validated
					// or sent in date mode.
					if(isChecked)
					{
						et_from_amount.setText("");
						et_to_amount.setText("");
						lay_search_date.setVisibility(View.VISIBLE);
						lay_search_amount.setVisibility(View.GONE);
					}
				}
			});
		 
		//Defaultly hides the Date Layout
		 rb_amount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)
					{
						// Mirrors the date listener: the hidden date fields are emptied and only
						// the amount layout stays visible.
						pass_et_from_date.setText("");
						pass_et_end_date.setText("");
						lay_search_date.setVisibility(View.GONE);
						lay_search_amount.setVisibility(View.VISIBLE);
					}
				}
			});
		 
		 
		//Starts Sorting Order	
			ArrayAdapter<String> ada=new ArrayAdapter<String>(getApplicationContext(),R.layout.tv_custom_spinner, post);
			sp_search_order.setAdapter(ada);
			sp_search_order.setPrompt("Select the sorting order");
			
			try {
			
			sp_search_order.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					// Only the label is kept here; the search click turns it into "asc" or "desc".
					str_sp_sort=sp_search_order.getItemAtPosition(arg2).toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			}catch(Exception e)
			{
				Log.e("Error", ""+e);
			}
		
			//Date set for the start date
			pass_et_from_date.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View view) {
						set_start_date();
					}
				});
			
			//Date set for the end date	
				pass_et_end_date.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View view) {
					set_end_date();
					}
				});
		 
		//Starts search results view
        	  bt_search.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedValueId = rg_search.getCheckedRadioButtonId();
					int sel_tran_type = rg_search_trastype.getCheckedRadioButtonId();
					rb_trans_type = (RadioButton) findViewById(sel_tran_type);
					
					// Any other checked id, including -1 when nothing in rg_search is checked,
					// selects amount mode.
					if(selectedValueId == rb_search_order.getId()){		
						rb_order = "date";
						}

						else
						{
							rb_order = "amount";
						}
					
					from_amount=et_from_amount.getText().toString();
					to_amount=et_to_amount.getText().toString();
					// The field text is reread at click time, which gives the same dd-MM-yyyy
					// string the date dialog set, or an empty string after a reset.
					from_date=pass_et_from_date.getText().toString();
					to_date=pass_et_end_date.getText().toString();
					
					// Validation shows its own alert for each failure, so a false result simply
					// ends the click with nothing started.
					boolean flag_val = Validation();
					
					if(flag_val)
					{
							// Called before the Bundle is built so the selected account's codes
							// are committed to the "pr_search_info" preferences before the list
							// screen starts.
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
							
							// The chosen radio button is matched by its id, so a translated label
							// still gives its type: All, Installment "C", Auction "D". Any other
							// button (Dividend) gives "I".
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
							
							// btype, sorting and trans_type are always sent; then either the
							// amount pair, as typed, or the date pair in yyyy-MM-dd form is added,
							// never both.
							bun_search_details.putString("btype", rb_order);
							bun_search_details.putString("sorting",order);		
							bun_search_details.putString("trans_type", trans);
							
							if(rb_order.equals("amount"))
				    		{		    	 		
				    	 		bun_search_details.putString("fromamount", from_amount);
				    	 		bun_search_details.putString("toamount", to_amount);		    	 		
				    		}
				    	 	else
				    	 	{
				    	 		// send_from_date and send_to_date are set only by the Set button
				    	 		// of the date dialogs, so they carry the last dates picked there.
				    	 		bun_search_details.putString("fromdate", send_from_date);
				    	 		bun_search_details.putString("todate", send_to_date);
				    	 	}		    	 	
							
							Intent lh = new Intent(Passbook_Chitty_Search.this,Chitty_Search_listview.class);
							lh.putExtras(bun_search_details);
							startActivity(lh);
							}
				}
			});
        	  
        	//Resets all values to default
          	  bt_reset.setOnClickListener(new View.OnClickListener() {	
  				@Override
  				public void onClick(View v) {
  					// Reset clears only the four text fields; the radio choices, spinner choices
  					// and the send_ dates keep their values.
  					et_from_amount.setText("");	
  					et_to_amount.setText("");		
  					pass_et_end_date.setText("");
  					pass_et_from_date.setText("");		 	 			
  				}
  			});
		
	}//Ends oncreate
		
	 //Details loads from DP and starts set from date
		private void set_start_date() {
			// Each call inflates a fresh DatePicker from R.layout.datepick, so no picker state
			// survives between dialogs except what is read back from the text field.
			AlertDialog.Builder dp_offer_date = new AlertDialog.Builder(
					this);
			dp_offer_date.setTitle("From Date");
			dp_offer_date.setIcon(R.drawable.icon_date);
			
		View offer_datepicker = View.inflate(this,R.layout.datepick, null);
			dp_offer_date.setView(offer_datepicker);

			final DatePicker dp = (DatePicker)offer_datepicker
					.findViewById(R.id.dp_date);
			
			String date_from_et=pass_et_from_date.getText().toString();
		
			// The field text is read as dd-MM-yyyy: substring(0,2) is the day, (3,5) the month and
			// (6,10) the year, which is the layout the Set button writes.
			if(!date_from_et.equals(""))
			{
				int dp_day=Integer.parseInt(date_from_et.substring(0, 2));
				int dp_month=Integer.parseInt(date_from_et.substring(3, 5));
				int dp_year=Integer.parseInt(date_from_et.substring(6, 10));
				// DatePicker months are zero-based
				dp.updateDate(dp_year, dp_month-1,dp_day);
			}

			dp_offer_date.setPositiveButton("Set", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
	                
					String day=""+dp.getDayOfMonth();
					// getMonth is zero-based, so a picker month index of 2 becomes 3 here.
					int month=dp.getMonth()+1;
					String year=""+dp.getYear();
					
					String str_month=""+month;
					
					// Padding keeps the dd-MM-yyyy layout: day 7 becomes "07" and month 3 becomes
					// "03", so the substring parsing above and Validation's parser both read the
					// text correctly.
					if(day.length()<2)
					{
						day="0"+day;
					}
					
					if(str_month.length()<2)
					{
						str_month="0"+str_month;
					}

					pass_et_from_date.setText("");
					from_date=day+"-"+str_month+"-"+year;
					// The same parts reversed give the yyyy-MM-dd form sent to the list screen, so
					// day "07" and month "03" end in "-03-07".
					send_from_date=year+"-"+str_month+"-"+day;
					pass_et_from_date.setText(day+"-"+str_month+"-"+year);
				}
			});
			

			dp_offer_date.setNegativeButton("Cancel",null);
			dp_offer_date.show();
		}
		
		//Starts set end date
		private void set_end_date() {
			// Works like set_start_date but reads and writes the end field, to_date and
			// send_to_date.
			AlertDialog.Builder dp_offer_date = new AlertDialog.Builder(
					this);
			dp_offer_date.setTitle("To Date");
			dp_offer_date.setIcon(R.drawable.icon_date);
			
		View offer_datepicker = View.inflate(this,R.layout.datepick, null);
			dp_offer_date.setView(offer_datepicker);

			final DatePicker dp = (DatePicker)offer_datepicker
					.findViewById(R.id.dp_date);		
			
			//To Carry over the user changes entered as in order if we revisit the calendar after entering some values
			String date_end_et=pass_et_end_date.getText().toString();
			
			if(!date_end_et.equals(""))
			{
				int dp_day=Integer.parseInt(date_end_et.substring(0, 2));
				int dp_month=Integer.parseInt(date_end_et.substring(3, 5));
				int dp_year=Integer.parseInt(date_end_et.substring(6, 10));
				// DatePicker months are zero-based
				dp.updateDate(dp_year, dp_month-1,dp_day);
			}
			
			dp_offer_date.setPositiveButton("Set", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
	                
					String day=""+dp.getDayOfMonth();
					int month=dp.getMonth()+1;
					String year=""+dp.getYear();
					
					String str_month=""+month;
					
					if(day.length()<2)
					{
						day="0"+day;
					}
					
					if(str_month.length()<2)
					{
						str_month="0"+str_month;
					}

					pass_et_end_date.setText("");
					to_date=day+"-"+str_month+"-"+year;
					// Stored year first, as yyyy-MM-dd, for the Bundle; the field itself shows
					// dd-MM-yyyy.
					send_to_date=year+"-"+str_month+"-"+day;
					pass_et_end_date.setText(day+"-"+str_month+"-"+year);
				
				}
			});
			
			dp_offer_date.setNegativeButton("Cancel",null);
			dp_offer_date.show();
		}
		
		/**
		 * Returns true only when every check for the current mode passes. Amount mode needs both
		 * amounts and a from amount below the to amount; date mode needs both dates, a from date
		 * not after the to date, and a to date not after today. Each failing check shows a single
		 * alert.
		 */
		private boolean Validation() {
			boolean flag_val = false;
			if(rb_order.equals("amount"))
			{
				if(!from_amount.equals("")&&!to_amount.equals(""))
				{
					double fr_amount = Double.parseDouble(from_amount);
					double tooo_amount = Double.parseDouble(to_amount);
					// Equal amounts are rejected too, so the from amount must be strictly less
					// than the to amount.
					if(fr_amount>=tooo_amount)
					{
						AlertDialog.Builder ab=new AlertDialog.Builder(Passbook_Chitty_Search.this);
						ab.setTitle("Alert..!!"); 
						ab.setMessage("To Amount must be less than from Amount..!");
						ab.setIcon(R.drawable.icon_alert);
						ab.setNegativeButton("Ok",null);
						ab.show();		
					}
					else
					{
						flag_val =  true;
					}		
				}
				else
				{
					AlertDialog.Builder ab=new AlertDialog.Builder(Passbook_Chitty_Search.this);
					ab.setTitle("Alert..!!"); 
					ab.setMessage("Please complete the filelds..!");
					ab.setIcon(R.drawable.icon_alert);
					ab.setNegativeButton("Ok",null);
					ab.show();
				}
			}
			else
			{
				if(!from_date.equals("")&&!to_date.equals(""))
				{
					SimpleDateFormat frmdate=new SimpleDateFormat("dd-MM-yyyy");
					Date fr_dat;
					try {
						fr_dat = frmdate.parse(from_date);
						Date to_dat = frmdate.parse(to_date);
						
						// after is strict, so equal from and to dates pass as a one-day range.
						if(fr_dat.after(to_dat))
						{
							AlertDialog.Builder ab=new AlertDialog.Builder(Passbook_Chitty_Search.this);
							ab.setTitle("Alert..!!"); 
							ab.setMessage("From date cannot be larger than end date..!");
							ab.setIcon(R.drawable.icon_alert);
							ab.setNegativeButton("Ok",null);
							ab.show();
						}
						else
						{
							//DATE VALIDATIONS
							DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
							// Formatting now and parsing it back drops the time of day, so
							// cur_date is today's midnight; an end date of today is not after it
							// and passes, while tomorrow's date fails.
							String str_cur_date = df.format(Calendar.getInstance().getTime());
							Date cur_date = frmdate.parse(str_cur_date);
							
							if(to_dat.after(cur_date))
							{
								AlertDialog.Builder ab=new AlertDialog.Builder(Passbook_Chitty_Search.this);
								ab.setTitle("Alert..!!"); 
								ab.setMessage("End date cannot be greater than current date("+str_cur_date+")..!");
								ab.setIcon(R.drawable.icon_alert);
								ab.setNegativeButton("Ok",null);
								ab.show();
							}
							else
							{
								flag_val = true;
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
						// Unparsable dates are let through
						flag_val = true;
					}
				}
				else
				{
					AlertDialog.Builder ab=new AlertDialog.Builder(Passbook_Chitty_Search.this);
					ab.setTitle("Alert..!!"); 
					ab.setMessage("Please complete the filelds..!");
					ab.setIcon(R.drawable.icon_alert);
					ab.setNegativeButton("Ok",null);
					ab.show();
				}
			}	
			return flag_val;
		}
		
		/**
		 * Looks for the spinner label in sp_display_name_array and copies the four values at that
		 * index into fields and preferences. With no match, for example when str_sp_acc_no was
		 * never set, nothing is written and the str_ fields keep any earlier values.
		 */
		private void get_scheme_branch_details() {
			try
			{
			for(int i=0;i<sp_display_name_array.size();i++)
			{
				if(sp_display_name_array.get(i).equals(str_sp_acc_no))
				{
					str_br_code = trans_branch_code_array.get(i);
					str_sc_code = trans_scheme_code_array.get(i);
					str_sc_name = trans_scheme_name_array.get(i);
					str_acc_no = trans_acc_no_array.get(i);
					
					SharedPreferences	pr_search_info=getSharedPreferences("pr_search_info", MODE_MULTI_PROCESS);
		    		SharedPreferences.Editor id_edit5 =pr_search_info.edit();
		    		id_edit5.putString("pr_acc_no", str_acc_no);
					id_edit5.putString("pr_bra_code", str_br_code);
					id_edit5.putString("pr_sch_name", str_sc_name);
					id_edit5.putString("pr_sch_code", str_sc_code);		
					// commit writes synchronously, so the values are stored before the search
					// click goes on to start the next activity.
					id_edit5.commit();
					break;
				}
			}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		//Get Account Details from sqlite and assign the scheme code,account no,branch code in array and display name
		private void get_account_details_from_sqlite() {
			
			try{
				// Reads the account_details rows whose Module is 'MMBS'.
				Cursor cu = obj_db.SelectTablefunction("account_details"," where Module ='MMBS'");
				
				if(cu!=null && cu.getCount()!=0){
					
			cu.moveToFirst();
			
			// Each pass appends to all five lists, so the label can be built from the values just
			// added at index i; this holds only while the lists start empty, as they do in this
			// one call from onCreate.
			for(int i=0; i<cu.getCount(); i++){
				
			trans_scheme_code_array.add(cu.getString(cu.getColumnIndex("Sch_code")));
			trans_scheme_name_array.add(cu.getString(cu.getColumnIndex("Sch_Name")));
			trans_acc_no_array.add(cu.getString(cu.getColumnIndex("acc_no")));
			trans_branch_code_array.add(cu.getString(cu.getColumnIndex("br_code")));		
			
			//MIXING DISPLAY NAME ARRAY WITH SCHEME AND ACCOUNT NO
			sp_display_name_array.add(trans_acc_no_array.get(i)+" ("+trans_scheme_name_array.get(i)+")");
			
			cu.moveToNext();
			
				}
					
				}else{
					
					// With no rows, the alert cannot be cancelled, and its only button finishes
					// this screen and opens account selection, so the form is never left usable
					// without accounts.
					AlertDialog.Builder ab=new AlertDialog.Builder(Passbook_Chitty_Search.this);
					ab.setTitle("Alert..!!"); 
					ab.setMessage("You do not have any Chitty account with the bank..!");
					ab.setCancelable(false);
					ab.setIcon(R.drawable.icon_about);
					ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Passbook_Chitty_Search.this,Search_account_selection.class);
							finish();
							startActivity(intent);
						}
					});				
			
					ab.show();
				}
				
				cu.close();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		@Override
		public void onBackPressed() {
		
			// Back always goes to account selection explicitly and finishes this screen instead of
			// returning to whatever activity lies below.
			Intent intent = new Intent(Passbook_Chitty_Search.this,Search_account_selection.class);

			finish();

			startActivity(intent);
		}
		
		/**
		 * Reads the saved "Language" from CommonPrefs; the empty default means no language was
		 * saved, and changeLang then leaves everything as it is.
		 */
		public void loadLocale()
	       {
	       String langPref = "Language";
	       SharedPreferences pref = this.getSharedPreferences("CommonPrefs",Activity.MODE_PRIVATE);
	       String language=pref.getString(langPref, "");
	       changeLang(language);
	       }

	       public void changeLang(String lang)
	       {
	        // An empty code returns early, so the default locale and the layout set in onCreate
	        // stay unchanged.
	        if (lang.equalsIgnoreCase(""))
	         return;
	        myLocale = new Locale(lang);
	        saveLocale(lang);
	        // The default locale and the resource configuration are both set, then the layout is
	        // inflated again so its strings load in the chosen language.
	        Locale.setDefault(myLocale);
	        Configuration config = new Configuration();
	        config.locale = myLocale;
	        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	        setContentView(R.layout.passbook_search);
	    
	       }
	       /**
	        * Stores the code under the same "Language" key in CommonPrefs that loadLocale reads,
	        * committing synchronously.
	        */
	       public void saveLocale(String lang){
	       String langPref = "Language";
	       SharedPreferences pref = this.getSharedPreferences("CommonPrefs",Activity.MODE_PRIVATE);
	       SharedPreferences.Editor editor = pref.edit();
	       editor.putString(langPref, lang);
	       editor.commit();
	      
	}
		
}
