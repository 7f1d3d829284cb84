/*
 * Shows the share-account transactions that match a search by amount range or date range, read
 * from the local database. onCreate takes the search mode, sort order and transaction type from
 * the intent extras and the account, branch and scheme codes from the pr_search_info preferences.
 * It turns the type into credit, debit and Seq_No codes, then builds a WHERE clause and fills five
 * parallel lists, one entry per matching row. add_details_to_form then fills the header from the
 * last-update and account tables, and the inner adapter draws the lists as rows. If no row
 * matches, a toast is shown and the search screen is opened again.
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
import android.database.DatabaseUtils;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import safe.Support_Class.ConnectionDetector;
import safe.Support_Class.Convert_xml_string;
import safe.Support_Class.DataBaseHelper;
import safe.Support_Class.Webservices;

public class Share_Search_listview extends Activity 
{
	ListView lv_transaction;
	ImageButton ib_head_home,ib_head_logout;
	TextView tv_acc_no, tv_acc_type,tv_avial_bal,tv_last_update,tv_page_head;
	DataBaseHelper obj_db;
	ConnectionDetector obj_cd;
	Webservices obj_wb;
	Convert_xml_string obj_xml;
	Boolean b_is_connected=false;
	Locale myLocale;
	
	/**
	 * sqlquery holds only the WHERE and ORDER BY text, since the table name is passed to
	 * SelectTablefunction separately; acc_type and avial_bal are written by both query methods.
	 */
	String sqlquery,acc_no,sort_order="",trans_type="",avial_bal="",acc_type="",cust_id;
	String sorting="",btype="",branch_code,scheme_code;
	String str_cov_date,temp_date;
	/**
	 * Credit code, debit code and Seq_No value derived from trans_type in onCreate; an empty
	 * tr_type_int means Seq_No is not filtered at all.
	 */
	String tr_type_cr="",tr_type_db="",tr_type_int="";
	
	/**
	 * Parallel lists: index i in each belongs to the same database row, filled together in
	 * get_transations_details_from_db and read at the same position by the adapter and the click
	 * handler.
	 */
	ArrayList<String> trans_date_array = new ArrayList<String>();
	ArrayList<String> trans_narration_array = new ArrayList<String>();
	ArrayList<String> trans_amount_array = new ArrayList<String>();
	ArrayList<String> trans_type_array = new ArrayList<String>();
	ArrayList<String> trans_display_array = new ArrayList<String>();
	
	/**
	 * Only the pair matching btype is set from the extras; the other pair stays empty.
	 */
	String from_amount="",to_amount="",from_date="",to_date="";
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_listview);
		
		// Runs before the findViewById calls below because changeLang can call setContentView
		// again, which replaces the views; looking them up earlier would keep views that are no
		// longer on screen.
		loadLocale();
		
		obj_db=new DataBaseHelper(this);
		obj_cd	= new ConnectionDetector(getApplicationContext());
		obj_wb	= new Webservices();
	    	
		Bundle b1=getIntent().getExtras();
		btype=b1.getString("btype");
		sorting=b1.getString("sorting");
		trans_type=b1.getString("trans_type");
		
		// Any btype other than "amount" reads the date extras instead.
		if(btype.equals("amount"))
		{
			from_amount=b1.getString("fromamount");
			to_amount=b1.getString("toamount");
		}
		else
		{
			from_date=b1.getString("fromdate");
			to_date=b1.getString("todate");
		}
		
		try
		{	
			SharedPreferences pr_search_info = getSharedPreferences("pr_search_info",Context.MODE_PRIVATE);
			// Missing keys default to empty strings; if reading fails the fields stay null, and
			// sqlText then puts the quoted text 'null' into the query.
			acc_no=pr_search_info.getString("pr_acc_no","");
			scheme_code=pr_search_info.getString("pr_sch_code","");
			branch_code=pr_search_info.getString("pr_bra_code","");
		}
		catch(Exception e)
	    {
	    	Log.e("acc_info:pref", e.toString());
	    }
		
		// For trans_type "C" the IN list becomes ('C','') with Seq_No '1'; "D" gives ('','D') with
		// Seq_No '1'; "All" lists both codes with no Seq_No filter; any other value lists both
		// codes with Seq_No '2'.
		if(trans_type.equals("All"))
		{
			tr_type_cr="C";
			tr_type_db="D";
			tr_type_int="";
		}
		else if(trans_type.equals("C"))
		{
			tr_type_cr="C";
			tr_type_db="";
			tr_type_int="1";
		}
		else if(trans_type.equals("D"))
		{
			tr_type_cr="";
			tr_type_int="1";
			tr_type_db="D";
		}
		else
		{
			tr_type_cr="C";
			tr_type_int="2";
			tr_type_db="D";
		}
		
		
		lv_transaction=(ListView)findViewById(R.id.lv_transaction);
		tv_acc_no=(TextView)findViewById(R.id.trans_acc_num);
		tv_acc_type=(TextView)findViewById(R.id.trans_acc_type);
		tv_avial_bal=(TextView)findViewById(R.id.trans_avail_bal);
		tv_last_update=(TextView)findViewById(R.id.trans_last_update);
		
		
		trans_date_array.clear();
		ib_head_home=(ImageButton)findViewById(R.id.ib_head_home);  
	    ib_head_logout=(ImageButton)findViewById(R.id.ib_head_logout);
	    tv_page_head=(TextView)findViewById(R.id.tv_page_head);
	    tv_page_head.setText((getResources().getString(R.string.Share_Transactions)));
	    ib_head_logout.setVisibility(View.VISIBLE);
	    
	    // Order matters: the transaction query leaves acc_type and avial_bal at the last row's
	    // values, and add_details_to_form then overwrites them from account_details when that
	    // scheme has a row.
	    get_transations_details_from_db();
	    add_details_to_form();
		
	    try
	    {  	
	    	// An empty result sends the user back to Passbook_Share_Search and ends this screen,
	    	// so the list is never shown empty.
	    	if(trans_date_array.size()>0)
	    	{	
	    		MySimpleBaseAdapter adapter=new MySimpleBaseAdapter();
	    		lv_transaction.setAdapter(adapter);
	    	}
	    	else
	    	{
	    		Toast.makeText(getApplicationContext(), "No Record found", 1000).show();
	    		Intent intent = new Intent(this,Passbook_Share_Search.class);
				finish();		
				startActivity(intent);
				
	    	}
	    }
	    catch(Exception e)
	    {
	    	Log.e("Adapter Error",e.toString());
	    }
	    
	    
	    lv_transaction.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
				
				Bundle b=new Bundle();
				b.putString("acc_no", acc_no);
				// position indexes the parallel lists directly, because the adapter's getItem and
				// getItemId supply no row data.
				b.putString("date",trans_date_array.get(position));
				b.putString("amt",trans_amount_array.get(position) );		
				b.putString("type",trans_display_array.get(position));		
				b.putString("paticulars",trans_narration_array.get(position));
				
				Intent I=new Intent(getApplicationContext(),Trans_Details.class);
				I.putExtras(b);
				startActivity(I);
			}
	    
		});
	    
	    
	    ib_head_home.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				// Home is started on top of this screen without finishing it.
				Intent intent = new Intent(Share_Search_listview.this,Home.class);
				startActivity(intent);
			}
		});
	    
	    ib_head_logout.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				AlertDialog.Builder ab=new AlertDialog.Builder(Share_Search_listview.this);									
				ab.setTitle("Logout..!!");
				ab.setMessage("Are You Sure To Logout?");
				ab.setIcon(R.drawable.icon_logout);
				ab.setPositiveButton("YES",new DialogInterface.OnClickListener() 
				{																			
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						try
						{
							//-- to next activity--//
							Intent intent = new Intent(Share_Search_listview.this,Login_Passbook.class);
					   		startActivity(intent);
							// finish removes this screen from the back stack, so Back on the login
							// screen does not return to the transactions.
							finish();
				    	}		
						catch(Exception e)
						{	 
							Log.e("Logout", e.toString());
				    	}
			        }
			 	});					
				// A null listener on No just closes the dialog.
				ab.setNegativeButton("No", null);
				ab.show();
			}
		});
		
	}
	
	/**
	 * Rebuilds the five lists from passbook_transactions. Every WHERE clause limits rows to the
	 * account, branch and scheme; the two outer branches differ only in the extra Seq_No
	 * condition, and btype picks an amount range or a date range with its matching ORDER BY. Any
	 * exception is logged and keeps the rows added so far.
	 */
	private void get_transations_details_from_db()
	{
		trans_date_array.clear();
		trans_narration_array.clear();
		trans_amount_array.clear();
		trans_display_array.clear();
		trans_type_array.clear();
		
		try
		{	
			if(tr_type_int.equals(""))
			{
				if(btype.equals("amount"))
				{
					// Amount is cast for both comparison and ordering so that 900 sorts before
					// 1000, rather than after it as text would.
					sqlquery=	"where acc_no="+sqlText(acc_no)+" and Br_code = "+sqlText(branch_code)+" and Sch_code= "+sqlText(scheme_code)+" and Tran_Type in "+
								"('"+tr_type_cr+"','"+tr_type_db+"') AND CAST(Amount as int) BETWEEN CAST("+sqlText(from_amount)+" AS NUMERIC) AND CAST("+sqlText(to_amount)+" AS NUMERIC) " +
							"order by CAST(Amount as int) "+sortDirection(sorting);
				}
				else if(btype.equals("date"))
				{
					// Tr_Date is compared and sorted as text; it is stored as yyyy-MM-dd (see the
					// parse below), and in that form text order is date order, so 2020-01-31 comes
					// before 2020-02-01.
					sqlquery=	"where acc_no="+sqlText(acc_no)+" and Br_code = "+sqlText(branch_code)+" and Sch_code= "+sqlText(scheme_code)+" and Tran_Type in "+
								"('"+tr_type_cr+"','"+tr_type_db+"') AND Tr_Date BETWEEN "+sqlText(from_date)+" AND "+sqlText(to_date)+" order by Tr_Date "+sortDirection(sorting);
				}
			}
			else
			{
				if(btype.equals("amount"))
				{
					sqlquery=	"where acc_no="+sqlText(acc_no)+" and Br_code = "+sqlText(branch_code)+" and Sch_code= "+sqlText(scheme_code)+" " +
								"AND Tran_Type in ('"+tr_type_cr+"','"+tr_type_db+"') AND Seq_No = '"+tr_type_int+"' " +
								"AND CAST(Amount as int) BETWEEN CAST("+sqlText(from_amount)+" AS NUMERIC) AND CAST("+sqlText(to_amount)+" AS NUMERIC) " +
								"order by CAST(Amount as int) "+sortDirection(sorting);
				}
				else if(btype.equals("date"))
				{
					sqlquery=	"where acc_no="+sqlText(acc_no)+" and Br_code = "+sqlText(branch_code)+" and Sch_code= "+sqlText(scheme_code)+" " +
								"AND Tran_Type in ('"+tr_type_cr+"','"+tr_type_db+"') AND Seq_No = '"+tr_type_int+"' " +
								"AND Tr_Date BETWEEN "+sqlText(from_date)+" AND "+sqlText(to_date)+" order by Tr_Date "+sortDirection(sorting);
				}
				
			}
			
								
			Cursor c=obj_db.SelectTablefunction("passbook_transactions", sqlquery);
			
			c.moveToFirst();
			
			for(int i=0;i<c.getCount();i++)
    		{
    			// Converts each Tr_Date from yyyy-MM-dd to dd-MM-yyyy for display, so 2021-03-07
    			// becomes 07-03-2021. If parsing fails, str_cov_date keeps its previous value,
    			// which is added for this row instead.
    			SimpleDateFormat frmdate=new SimpleDateFormat("yyyy-MM-dd");
    			SimpleDateFormat todate=new SimpleDateFormat("dd-MM-yyyy");
    	    	try 
    	    	{
    	    		Date date = frmdate.parse(c.getString(c.getColumnIndex("Tr_Date")));
    	    		str_cov_date=todate.format(date).toString();
    	    	} 
    	    	catch (ParseException e) 
    	    	{
    				e.printStackTrace();
    			}
    			   		    			
				trans_date_array.add(str_cov_date);
								
				// balance and Display are overwritten on every row, so after the loop they hold
				// the last row's values.
				avial_bal=c.getString(c.getColumnIndex("balance"));
				acc_type=c.getString(c.getColumnIndex("Display"));
				trans_narration_array.add(c.getString(c.getColumnIndex("Narration")));
				String amt=c.getString(c.getColumnIndex("Amount"));
				trans_amount_array.add(amt);
				trans_type_array.add(c.getString(c.getColumnIndex("Tran_Type")));
				trans_display_array.add(c.getString(c.getColumnIndex("Display")));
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
	 * Quotes a value for SQL: sqlEscapeString wraps it in single quotes and doubles any quote
	 * inside, so O'Neil becomes 'O''Neil'. String.valueOf turns null into the text null, which is
	 * then quoted.
	 */
	private static String sqlText(String value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Only "desc" in any letter case, ignoring surrounding spaces, gives DESC; anything else, null
	 * included, gives ASC, so only these two keywords reach the query text.
	 */
	private static String sortDirection(String value)
	{
		return (value != null && "desc".equalsIgnoreCase(value.trim())) ? "DESC" : "ASC";
	}
	
	/**
	 * Fills the header: the last update time from Last_update_details, then the scheme name and
	 * balance from account_details, looked up by scheme code alone. If account_details has no row
	 * for the scheme, the values left by the transaction query are shown.
	 */
	private void add_details_to_form()
	{
		Cursor c=obj_db.SelectTablefunction("Last_update_details", " where Acc_No="+sqlText(acc_no)+" and Br_Code = "+sqlText(branch_code)+" and Sch_Code = "+sqlText(scheme_code));
		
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
		
		
    	Cursor c1=obj_db.SelectTablefunction("account_details", " where Sch_code = "+sqlText(scheme_code));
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
	 * Draws one row per entry of the parallel lists; getView reads the same position from every
	 * list, so the lists must stay the same length.
	 */
	class MySimpleBaseAdapter extends BaseAdapter 
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		public long getItemId(int arg0) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup arg2) 
		{
			// Reuses the row view ListView passes back; every field below is set again because a
			// recycled row keeps the text and visibility of the row it showed last.
			if(v == null)
			{
				v = inflater.inflate(R.layout.custom_transaction, arg2, false);
			}	
				
			TextView date=(TextView)v.findViewById(R.id.list_date);
			date.setText(trans_date_array.get(position));
			
			TextView narration=(TextView)v.findViewById(R.id.list_narration);
			narration.setText(trans_narration_array.get(position));
			
			TextView acc_type=(TextView)v.findViewById(R.id.list_acc_type);
			acc_type.setText(trans_display_array.get(position));
			
			((TextView)v.findViewById(R.id.list_date)).setText(trans_date_array.get(position).toString());
			// A date is shown only on the first row of a run of equal dates. For example, 01-05,
			// 01-05, 02-05 shows, hides, shows. Each row is compared with the row above it in the
			// data, so the order in which rows are drawn (scrolling upward) does not matter.
			if(position==0)
			{
				((TextView)v.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
				temp_date=trans_date_array.get(position).toString();
			}
			else if(!trans_date_array.get(position-1).equals(trans_date_array.get(position)))
			{
				if(trans_date_array.get(position).toString().equals(trans_date_array.get(position-1).toString()))
				{
					((TextView)v.findViewById(R.id.list_date)).setVisibility(View.GONE);
				}
				else
				{
					((TextView)v.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
				}
				
				temp_date=trans_date_array.get(position).toString();
			}
			else
			{
				((TextView)v.findViewById(R.id.list_date)).setVisibility(View.GONE);
				temp_date=trans_date_array.get(position).toString();
			}
			
			// Only type "C" goes in the credit column; any other code goes in the debit column.
			// Both visibilities are set every time so a recycled row never shows both columns.
			if(trans_type_array.get(position).equals("C"))
			{
				((TextView)v.findViewById(R.id.list_amount_cr)).setText(trans_amount_array.get(position));
				((TextView)v.findViewById(R.id.list_amount_cr)).setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.list_amount_db)).setVisibility(View.GONE);
			}
			else
			{
				((TextView)v.findViewById(R.id.list_amount_db)).setText(trans_amount_array.get(position));
				((TextView)v.findViewById(R.id.list_amount_cr)).setVisibility(View.GONE);
				((TextView)v.findViewById(R.id.list_amount_db)).setVisibility(View.VISIBLE);
			}
			
			return v;
		}
		
	}
	
	
	
	/**
	 * Reads the language code saved under Language in CommonPrefs; an empty value means none was
	 * chosen, and changeLang then leaves the locale as it is.
	 */
	public void loadLocale() 
	{
	    String langPref = "Language";
	    SharedPreferences prefs = getSharedPreferences("CommonPrefs",Activity.MODE_PRIVATE);
	    String language = prefs.getString(langPref, "");
	    changeLang(language);
	}
	
	public void changeLang(String lang) 
	{
		if (lang.equalsIgnoreCase("")) return;
		    		    
	    // Sets both the JVM default locale and the resource configuration so later string lookups
	    // use the chosen language; setContentView then re-inflates the layout with those strings.
	    myLocale = new Locale(lang);
	    // When called from loadLocale this writes back the same value that was just read.
	    saveLocale(lang);
	    Locale.setDefault(myLocale);
	    Configuration config = new Configuration();
	    config.locale = myLocale;
	    getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
	    setContentView(R.layout.transaction_listview); 
	}
	
	public void saveLocale(String lang) 
	{
	    String langPref = "Language";
	    SharedPreferences prefs = getSharedPreferences("CommonPrefs",Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(langPref, lang);
	    // commit writes synchronously and returns only once the value has been stored.
	    editor.commit();
	}

}
