/*
 * Shows a filtered list of an account's passbook transactions from the local database. Search
 * criteria come from the launching intent: an amount or date range, a sort order and a transaction
 * type. The account, branch and scheme codes come from shared preferences. onCreate maps the type
 * to filter codes, then builds a WHERE clause, loads matching rows into six parallel lists and
 * fills the account header from two other tables. The list adapter and the row-click handler read
 * those lists by position. If nothing is loaded, it shows a toast and goes back to
 * Passbook_Deposit_Search.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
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

public class Deposit_Search_listview extends Activity
{
	ListView lv_transaction;
	TextView tv_acc_no,tv_acc_type,tv_avial_bal,tv_last_update;
	
	/**
	 * str_cov_date keeps its value across loop rows, so a row whose Tr_Date fails to parse gets
	 * the previous row's converted date (null on the first row).
	 */
	String temp_date,acc_no,scheme_code,branch_code,str_cov_date;
	
	DataBaseHelper obj_db;
	ImageButton ib_head_home,ib_head_logout;
	TextView tv_page_head;
	Convert_xml_string obj_xml;
	Webservices obj_wb;
	ConnectionDetector obj_cd;
	Boolean b_is_connected =false;	
	
	/**
	 * avial_bal and acc_type are first set from each transaction row, then overwritten by
	 * add_details_to_form when account_details has a matching scheme row.
	 */
	String from_amount="",to_amount="",from_date="",to_date="",sort_order = "",trans_type="",avial_bal="",acc_type="";
	String sorting= "",btype = "",tr_type_cr = "",tr_type_db="",tr_type_int = "",sqlquery="";
	
	/**
	 * The six lists are parallel: index i in each describes the same row, in query order. Every
	 * add must happen once per row in all six, or getView and the click handler read mismatched or
	 * missing entries.
	 */
	ArrayList<String> trans_date_array = new ArrayList<String>();
	ArrayList<String> trans_narration_array = new ArrayList<String>();		
	ArrayList<String> trans_amount_array = new ArrayList<String>();
	ArrayList<String> trans_type_array = new ArrayList<String>();
	ArrayList<String> trans_display_array = new ArrayList<String>();
	ArrayList<String> trans_dailybalance_array = new ArrayList<String>();
	
	Locale myLocale;
	/**
	 * Order matters here. loadLocale may call setContentView again, so views are looked up only
	 * after it. The tr_type fields must be set before the query is built, and the header views
	 * must be found before add_details_to_form writes to them.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_listview);
        loadLocale();
        obj_db = new DataBaseHelper(this);
        obj_cd=new ConnectionDetector(getApplicationContext());
		obj_wb=new Webservices();
		
		trans_date_array.clear();
		trans_narration_array.clear();
		trans_amount_array.clear();
		trans_type_array.clear();
		trans_display_array.clear();
		trans_dailybalance_array.clear();
		
		// Extras are required; any btype other than "amount" reads the date-range keys instead.
		Bundle b1=getIntent().getExtras();
		btype = b1.getString("btype");
		sorting = b1.getString("sorting");
		trans_type = b1.getString("trans_type");
		
		if(btype.equals("amount"))
		{
			from_amount = b1.getString("fromamount");
			to_amount = b1.getString("toamount");
			
			System.out.println("search from amounttttttttttt"+from_amount);
		}
		else
		{
			from_date = b1.getString("fromdate");
			to_date = b1.getString("todate");
		}
		
		try
		{
			SharedPreferences pr_search_info = getSharedPreferences("pr_search_info", Activity.MODE_PRIVATE);
			acc_no = pr_search_info.getString("pr_acc_no","");
			scheme_code = pr_search_info.getString("pr_sch_code", "");
			branch_code = pr_search_info.getString("pr_bra_code", "");
		} 
		catch (Exception e1) 
		{
			Log.e("acc_info:pref",e1.toString());
		}
			
		Log.e("btype", ""+btype);
		Log.e("sorting", ""+sorting);
		Log.e("trans_type", ""+trans_type);
		Log.e("from_amount", ""+from_amount);
		Log.e("to_amount", ""+to_amount);
		Log.e("from_date", ""+from_date);
		Log.e("to_date", ""+to_date);
		
		// Maps the chosen type to the Tran_Type IN list and a Seq_No filter. "All" gives ('C','D')
		// and no Seq_No test, because tr_type_int is empty. "C" gives ('C','') with Seq_No '1',
		// and "D" gives ('','D') with Seq_No '1'. Any other value gives ('C','D') with Seq_No '2'.
		if(trans_type.equals("All"))
		{
			tr_type_cr = "C";
			tr_type_db = "D";
			tr_type_int = "";
		}
		else if(trans_type.equals("C"))
		{
			tr_type_cr = "C";
			tr_type_db = "";
			tr_type_int = "1";
			
		}
		else if(trans_type.equals("D"))
		{
			tr_type_cr = "";
			tr_type_int = "1";
			tr_type_db = "D";
		}
		else
		{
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
		
		//for header click actions
		ib_head_home = (ImageButton) findViewById(R.id.ib_head_home);
		ib_head_logout = (ImageButton) findViewById(R.id.ib_head_logout);
		
		tv_page_head = (TextView) findViewById(R.id.tv_page_head);
		tv_page_head.setText(getResources().getString(R.string.Deposit_search_transaction));
		ib_head_logout.setVisibility(View.VISIBLE);
		
		// Must run before the size check below, which decides between showing the list and
		// returning to the search screen.
		get_transations_details_from_db();
		
		add_details_to_form();
		
		try
		{
			// An empty result, including one left empty because the query threw, finishes this
			// screen and reopens the search form.
			if(trans_date_array.size() >0)
			{
				MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
	
				lv_transaction.setAdapter(adapter);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No Record found", 1000).show();
				Intent intent= new Intent(this, Passbook_Deposit_Search.class);
		    	finish(); 
		        startActivity(intent);
			}
		}
		catch(Exception e8)
		{
			Log.e("Adapter Error",e8.toString());
		}
		
		lv_transaction.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				Bundle b = new Bundle();
				b.putString("acc_no",acc_no );
				// arg2 is the list position and indexes every parallel list for the tapped row.
				b.putString("date", trans_date_array.get(arg2));
				b.putString("amt", trans_amount_array.get(arg2));
				b.putString("type", trans_display_array.get(arg2));
				b.putString("paticulars",trans_narration_array.get(arg2));
				b.putString("balance",trans_dailybalance_array.get(arg2));
				
				Intent intent= new Intent(getApplicationContext(), Trans_Details.class);
				intent.putExtras(b);
				
		    	startActivity(intent);
			}
		});
		
		ib_head_home.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Deposit_Search_listview.this, Home.class);
				startActivity(intent);
				
			}
		});
		
		ib_head_logout.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// On YES, Login_Passbook is started and this activity finishes. The negative
				// button has no listener, so it only closes the dialog.
				AlertDialog.Builder ab=new AlertDialog.Builder(Deposit_Search_listview.this);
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
							Intent intent = new Intent(Deposit_Search_listview.this, Login_Passbook.class);
							startActivity(intent);
							finish();
						}
						catch(Exception e)
						{
							Log.e("Logout",e.toString());
						}
						
					}
				});
				ab.setNegativeButton("No", null);
				ab.show();
			}
		});
    }
	
	private void get_transations_details_from_db()
	{
		trans_date_array.clear();
		trans_narration_array.clear();		
		trans_amount_array.clear();
		trans_display_array.clear();
		trans_dailybalance_array.clear();
		trans_type_array.clear();		
		
		try 
		{
			// tr_type_int is empty only for "All", so this branch omits the Seq_No condition. If
			// btype is neither "amount" nor "date", sqlquery keeps its previous value.
			if(tr_type_int.equals(""))
			{
				if(btype.equals("amount"))
				{
					Log.e("inside if","first if");
					
					// Bounds are inclusive and compared against Amount cast to an integer. For
					// example, fromamount " 100 " and toamount "500.50" become BETWEEN 100 AND
					// 500.50. A non-numeric bound throws in sql_number; the outer catch then
					// leaves the lists empty.
					sqlquery = "where acc_no='"+sql_text(acc_no)+"' and Br_code = '"+sql_text(branch_code)+"' and Sch_code= '"+sql_text(scheme_code)+"' and Tran_Type in ('"+sql_text(tr_type_cr)+"','"+sql_text(tr_type_db)+"') AND CAST(Amount as int) BETWEEN "+sql_number(from_amount)+" AND "+sql_number(to_amount)+" order by CAST(Amount as int) "+sql_order(sorting);
				}
				else if(btype.equals("date"))
				{
					Log.e("inside if","second if");
					
					// Tr_Date is compared as text, so the bounds must use the stored yyyy-MM-dd
					// form, where string order matches date order.
					sqlquery = "where acc_no='"+sql_text(acc_no)+"' and Br_code = '"+sql_text(branch_code)+"' and Sch_code= '"+sql_text(scheme_code)+"' and Tran_Type in ('"+sql_text(tr_type_cr)+"','"+sql_text(tr_type_db)+"') AND Tr_Date BETWEEN '"+sql_text(from_date)+"' AND '"+sql_text(to_date)+"' order by Tr_Date "+sql_order(sorting);
					
				}
			}
			else
			{
				if(btype.equals("amount"))
				{
					Log.e("inside else if","third");
					
					sqlquery = "where acc_no='"+sql_text(acc_no)+"' and Br_code = '"+sql_text(branch_code)+"' and Sch_code= '"+sql_text(scheme_code)+"' AND Tran_Type in ('"+sql_text(tr_type_cr)+"','"+sql_text(tr_type_db)+"') AND Seq_No = '"+sql_text(tr_type_int)+"' AND CAST(Amount as int) BETWEEN "+sql_number(from_amount)+" AND "+sql_number(to_amount)+" order by CAST(Amount as int) "+sql_order(sorting);
					
				}
				else if(btype.equals("date"))
				{
					Log.e("inside else if","fourth");
					
					sqlquery = "where acc_no='"+sql_text(acc_no)+"' and Br_code = '"+sql_text(branch_code)+"' and Sch_code= '"+sql_text(scheme_code)+"' AND Tran_Type in ('"+sql_text(tr_type_cr)+"','"+sql_text(tr_type_db)+"') AND Seq_No = '"+sql_text(tr_type_int)+"' AND Tr_Date BETWEEN '"+sql_text(from_date)+"' AND '"+sql_text(to_date)+"' order by Tr_Date "+sql_order(sorting);
					
				}
			}
			
			
			Cursor c = obj_db.SelectTablefunction("passbook_transactions",sqlquery);
			c.moveToFirst();
			obj_db.close();
			
			// Each row's Tr_Date is converted from yyyy-MM-dd to dd-MM-yyyy for display. The other
			// columns are copied as stored, one entry per list per row.
			for(int i=0;i<c.getCount();i++)
			{
				SimpleDateFormat frmdate = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat todate = new SimpleDateFormat("dd-MM-yyyy");

				 try
				{
					Date date = frmdate.parse(c.getString(c.getColumnIndex("Tr_Date")));
					str_cov_date = todate.format(date).toString();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				
				trans_date_array.add(str_cov_date);
				// These fields end up holding the last row's values.
				avial_bal = c.getString(c.getColumnIndex("balance"));
				acc_type = c.getString(c.getColumnIndex("Display"));
				
				trans_narration_array.add(c.getString(c.getColumnIndex("Narration")));
				
				String amt = c.getString(c.getColumnIndex("Amount"));
				
				trans_amount_array.add(amt);
				
				Log.e("Amount ", ""+amt);
				trans_type_array.add(c.getString(c.getColumnIndex("Tran_Type")));
				trans_display_array.add(c.getString(c.getColumnIndex("Display")));
				trans_dailybalance_array.add(c.getString(c.getColumnIndex("Day_end_bal")));
				c.moveToNext();
			}
			
			c.close();
		}
		catch(Exception e)
		{
			Log.e("Get Array Error",e.toString());
		}
	}
	
	/**
	 * Doubles each single quote so the value stays inside a quoted SQL literal: a'b becomes a''b.
	 * String.valueOf turns null into the text "null" rather than throwing.
	 */
	private static String sql_text(String value)
	{
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Parsing through BigDecimal lets only a number reach the SQL text. Surrounding spaces are
	 * trimmed, and toPlainString avoids exponent form, so "1E+3" becomes "1000". Null or
	 * non-numeric input throws.
	 */
	private static String sql_number(String value)
	{
		return new BigDecimal(value.trim()).toPlainString();
	}
	
	/**
	 * Only asc or desc, in any case and with spaces, pass through. Anything else yields an empty
	 * string, which leaves SQLite's default ascending order.
	 */
	private static String sql_order(String value)
	{
		if(value == null)
			return "";
		String v = value.trim();
		if(v.equalsIgnoreCase("desc"))
			return "DESC";
		if(v.equalsIgnoreCase("asc"))
			return "ASC";
		return "";
	}
	
	/**
	 * Fills the account header: last-update text from Last_update_details when a row exists, then
	 * scheme name and balance from the first account_details row for the scheme code.
	 */
	private void add_details_to_form()
	{
		Cursor c=obj_db.SelectTablefunction("Last_update_details"," where Acc_No='"+sql_text(acc_no)+"' and Br_Code = '"+sql_text(branch_code)+"' and Sch_Code = '"+sql_text(scheme_code)+"'");
		// When no Last_update_details row matches, the last-update view keeps its layout text.
		if(c!=null)
		{
			if(c.getCount()!=0)
			{
				c.moveToFirst();
				String last_update=c.getString(c.getColumnIndex("Last_update"));
				c.close();
				tv_last_update.setText(""+last_update);
			}
		}
		
		// Filtered by scheme code only, so the first matching row supplies name and balance. When
		// none matches, the values from the last transaction row stay in use.
		Cursor c1=obj_db.SelectTablefunction("account_details"," where Sch_code = '"+sql_text(scheme_code)+"'");
		c1.moveToFirst();
		if(c1.getCount()!=0)
		{
			acc_type=c1.getString(c1.getColumnIndex("Sch_Name"));
			avial_bal=c1.getString(c1.getColumnIndex("balance"));
		}
		c1.close();
		tv_acc_no.setText(""+acc_no);
		tv_acc_type.setText(""+acc_type);
		tv_avial_bal.setText(""+avial_bal);
		
	}

	/**
	 * An empty or missing "Language" preference leaves the current locale unchanged, because
	 * changeLang returns early.
	 */
	public void loadLocale() 
	{
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	/**
	 * Saves the language, sets the default locale and updates the resource configuration. It then
	 * inflates the layout again so its strings load in the new language.
	 */
	public void changeLang(String lang) 
	{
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

	public void saveLocale(String lang) 
	{
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}
	
	/**
	 * Reads the activity's parallel lists directly. getItem and getItemId carry no data, so
	 * callers use the position.
	 */
	class MySimpleBaseAdapter extends BaseAdapter
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		@Override
		public int getCount() 
		{
			return trans_date_array.size();
		}
		
		@Override
		public Object getItem(int arg0) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Views are reused, so every path below sets each view's text and visibility
			// explicitly; a recycled row may still carry GONE from an earlier position.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.custom_transaction,parent, false);	
			}
			
			((TextView) convertView.findViewById(R.id.list_date)).setText(trans_date_array.get(position));
			((TextView) convertView.findViewById(R.id.list_narration)).setText(trans_narration_array.get(position));
			((TextView) convertView.findViewById(R.id.list_acc_type)).setText(trans_display_array.get(position));
			((TextView) convertView.findViewById(R.id.list_day_balance)).setText(trans_dailybalance_array.get(position));
			((TextView) convertView.findViewById(R.id.list_date)).setText(trans_date_array.get(position).toString());
			
			// show the date and day-end balance only on the first row of each date
			if(position == 0)
			{
				((TextView) convertView.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.list_day_balance)).setVisibility(View.VISIBLE);
				temp_date = trans_date_array.get(position).toString();
			}
			else
			{
				// Compared with the row above in the data, not with the row drawn last, which
				// scrolling upward makes a row further down.
				if(trans_date_array.get(position-1).equals(trans_date_array.get(position)))
				{
					((TextView) convertView.findViewById(R.id.list_date)).setVisibility(View.GONE);
					((TextView) convertView.findViewById(R.id.list_day_balance)).setVisibility(View.GONE);
					temp_date = trans_date_array.get(position).toString();
				}
				else
				{
					if((trans_date_array.get(position).toString()).equals(trans_date_array.get(position-1).toString()))
					{
						((TextView) convertView.findViewById(R.id.list_date)).setVisibility(View.GONE);
						((TextView) convertView.findViewById(R.id.list_day_balance)).setVisibility(View.GONE);
					}
					else
					{
						((TextView) convertView.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
					}
					((TextView) convertView.findViewById(R.id.list_day_balance)).setVisibility(View.VISIBLE);
					temp_date = trans_date_array.get(position).toString();
				}
			}
			
			// Only "C" puts the amount in the credit column; every other type, including "D", uses
			// the debit column.
			if(trans_type_array.get(position).equals("C"))
			{
				((TextView) convertView.findViewById(R.id.list_amount_cr)).setText(trans_amount_array.get(position));
				((TextView) convertView.findViewById(R.id.list_amount_cr)).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.list_amount_db)).setVisibility(View.GONE);
			}
			else
			{
				((TextView) convertView.findViewById(R.id.list_amount_db)).setText(trans_amount_array.get(position));
				((TextView) convertView.findViewById(R.id.list_amount_cr)).setVisibility(View.GONE);
				((TextView) convertView.findViewById(R.id.list_amount_db)).setVisibility(View.VISIBLE);
			}
			
			
			return convertView;
		}
	}
}
