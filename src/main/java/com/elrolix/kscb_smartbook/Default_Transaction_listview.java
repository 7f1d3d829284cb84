/*
 * Shows one account's recent passbook transactions from the local SQLite tables and refreshes them
 * from a SOAP service. onCreate reads the account keys and page size from shared preferences,
 * loads the newest rows into six parallel lists, fills the header from Last_update_details and
 * account_details, and binds the list adapter. The refresh button starts backMethod, which stamps
 * the refresh time, finds the newest stored transaction date, asks the service for rows from that
 * date and rewrites them locally. The outcome travels back to the UI thread as a code in
 * show_handler, and handler then reloads the lists and header.
 */
package com.elrolix.kscb_smartbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

@SuppressLint("WorldReadableFiles")
public class Default_Transaction_listview extends Activity{
	
	ConnectionDetector obj_cd;
	DataBaseHelper obj_db;
	Webservices obj_wb;
	Convert_xml_string obj_xml;
	
	ListView lv_transaction;
	
	ImageButton ib_head_home,ib_head_refresh;
	TextView tv_acc_no, tv_acc_type, tv_avial_bal, tv_last_update,tv_page_head;
	
	String str_acc_type = "";
	/**
	 * Account keys read in onCreate; every local query and the server request filter on account
	 * number, scheme code and branch code together.
	 */
	String str_gl_acc_no = "", str_gl_scheme_code = "",str_gl_branch_code,str_gl_cust_id;
	/**
	 * str_last_date keeps the newest stored Tr_Date in the database's own format and is sent as
	 * Frm_Date; str_last_update is the time stamp written to Last_update_details.
	 */
	String str_cov_date,last_update = "", str_last_update, str_last_date,acc_type, avial_bal, temp_date;
	/**
	 * Maximum number of rows loaded for display; read from preferences in onCreate, defaulting to
	 * 10.
	 */
	int trans_per_page = 10;
	/**
	 * Result code handed from the background worker to handler: 0 idle, 1 rows received and
	 * stored, 2 empty response, 3 network or XML pull error, 4 any other failure.
	 */
	int show_handler = 0;
	/**
	 * Set by changeLang only when a saved language exists; the value ml makes the page title
	 * smaller.
	 */
	String language = "";
	ProgressDialog dialog;
	boolean b_is_connected;

	// trans arrays
	ArrayList<String> trans_date_array = new ArrayList<String>();
	/**
	 * Parallel lists filled row by row from the same cursor, so index i in each describes the same
	 * transaction, newest first; the adapter and the item click handler both depend on this
	 * alignment.
	 */
	ArrayList<String> trans_narration_array=new ArrayList<String>(); 		
	ArrayList<String> trans_amount_array=new ArrayList<String>();		
	ArrayList<String> trans_type_array=new ArrayList<String>();
	ArrayList<String> trans_display_array=new ArrayList<String>();
	ArrayList<String> trans_daily_bal_array=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_listview);
		
		// Runs before any view lookup because changeLang may call setContentView again, replacing
		// the view tree; it also sets the language field checked a few lines below.
		loadLocale();
		
		obj_db 		= 	new DataBaseHelper(this);
		obj_cd 		= 	new ConnectionDetector(getApplicationContext());
		obj_wb 		= 	new Webservices();	//Intialize Webservice	
		dialog 		= 	new ProgressDialog(this);
		
		lv_transaction = (ListView)findViewById(R.id.lv_transaction);	
		tv_acc_no 		= (TextView)findViewById(R.id.trans_acc_num);
		tv_acc_type 	= (TextView)findViewById(R.id.trans_acc_type);
		tv_avial_bal 	= (TextView)findViewById(R.id.trans_avail_bal);
		tv_last_update 	= (TextView)findViewById(R.id.trans_last_update);
		trans_date_array.clear();
		
		ib_head_home 	= 	(ImageButton)findViewById(R.id.ib_head_home);	
		ib_head_refresh =	(ImageButton)findViewById(R.id.ib_head_refresh);
		tv_page_head	=	(TextView)findViewById(R.id.tv_page_head);

		tv_page_head.setText(getResources().getString(R.string.Default_account_transaction));
		if(language.equalsIgnoreCase("ml"))
		{
			tv_page_head.setTextSize(15);
		}
		ib_head_refresh.setVisibility(View.VISIBLE);
		
		// User Pref
		try
		{
			// Missing keys fall back to empty strings; any failure is only logged, leaving the
			// earlier defaults in place.
			SharedPreferences pr_acc_info = getSharedPreferences("pr_acc_info",MODE_MULTI_PROCESS);

			str_gl_acc_no = pr_acc_info.getString("pr_acc_no", "");
			str_gl_branch_code = pr_acc_info.getString("pr_br_code", "");
			str_gl_scheme_code = pr_acc_info.getString("pr_sc_code", "");
			str_gl_cust_id = pr_acc_info.getString("pr_cust_id", "");
		}
		catch (Exception e) {
			Log.e("acc_info:pref", e.toString());
		}    
		
		// User Pref
		try
		{
			SharedPreferences pr_transperpage_info = getSharedPreferences("pr_transperpage_info",MODE_MULTI_PROCESS);
			trans_per_page = pr_transperpage_info.getInt("trans_per_page", 10);
		}
		catch (Exception e) {
			Log.e("Nos of trans:pref", e.toString());
		}
		
		// Must run after the preferences are read, since its query filters on the account keys and
		// is limited to trans_per_page rows.
		get_transations_details_from_db();
		
		//Adding items to Listview
		try
		{
			// An empty list means nothing could be loaded for this account, so the user is sent
			// back to log in instead of seeing an empty page.
			if(trans_date_array.size() > 0)
			{
				add_details_to_form();
				MySimpleBaseAdapter adapter=new MySimpleBaseAdapter();
				lv_transaction.setAdapter(adapter);
			}
			else
			{
				AlertDialog.Builder bc = new AlertDialog.Builder(Default_Transaction_listview.this);
				bc.setCancelable(false);
				bc.setTitle("Something went wrong.! Please login again.");     
				
				bc.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try
						{
							// Clears every cached table listed here and blanks the saved mobile
							// number and PIN; errors are swallowed so the dialog still closes and
							// the login screen still opens.
							DataBaseHelper.db.execSQL("delete from account_details");
							DataBaseHelper.db.execSQL("delete from Module_Satus_Tbl");
							DataBaseHelper.db.execSQL("delete from passbook_transactions");
							DataBaseHelper.db.execSQL("delete from loan_info_tbl");
							DataBaseHelper.db.execSQL("delete from deposit_details_tbl");
							DataBaseHelper.db.execSQL("delete from Loan_trans_details");
							DataBaseHelper.db.execSQL("delete from Last_update_details");
							DataBaseHelper.db.execSQL("delete from Chitty_details");
							DataBaseHelper.db.execSQL("delete from Login_Satus_Tbl");

							SharedPreferences pr_login_info_1 = getSharedPreferences("pr_login_info", MODE_MULTI_PROCESS);
							SharedPreferences.Editor id_edit1 = pr_login_info_1.edit();
							id_edit1.putString("pr_mob_no", "");
							id_edit1.putString("pr_pin_no", "");
							id_edit1.commit();
						}
						catch (Exception e) {
						}
						
						dialog.dismiss();
						Intent intent = new Intent(Default_Transaction_listview.this,Login_Passbook.class );
						startActivity(intent);
					}
				});
				bc.show();
			}
		}
		catch (Exception e){
			Log.e("Adapter Error", e.toString());
		}
		
		//ListView click event
	    lv_transaction.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    { 
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// The clicked position indexes the parallel lists directly, which works because
				// the adapter shows them in the same order with no header rows.
				Bundle b = new Bundle();
				b.putString("acc_no", str_gl_acc_no);
				b.putString("date", trans_date_array.get(arg2) );	
				b.putString("amt", trans_amount_array.get(arg2));	
				b.putString("type", trans_display_array.get(arg2));
				b.putString("paticulars", trans_narration_array.get(arg2));	
				b.putString("balance", trans_daily_bal_array.get(arg2));
				Log.e("put balance",""+trans_daily_bal_array.get(arg2));

				Intent intent = new Intent(getApplicationContext(),Trans_Details.class );		
				intent.putExtras(b);
				startActivity(intent);
			}
	    });
	    
	    //Home button click event
		ib_head_home.setOnClickListener(new View.OnClickListener(){	//Calling onClickListener
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Default_Transaction_listview.this,Home.class);		
				startActivity(intent);
			}
		});

	    //Refresh button click event
		ib_head_refresh.setOnClickListener(new View.OnClickListener(){	//Calling onClickListener
			@Override
			public void onClick(View v) 
			{
				// Connectivity is checked before starting the background refresh; when offline a
				// dialog offers the wireless settings screen instead.
				b_is_connected = obj_cd.isConnectingToInternet();
				if(b_is_connected)
				{
					//Getting data from server
					new backMethod().execute();
					
				}
				
				else
				{
					AlertDialog.Builder adb2 = new AlertDialog.Builder(Default_Transaction_listview.this);
					adb2.setTitle("No Network");		
					adb2.setIcon(R.drawable.icon_no_network);
					adb2.setMessage("Please try in Online....!");
					adb2.setPositiveButton("Settings", new 	DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog,int which) 
						{
							Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
							startActivity(intent);
							
						}
					});
					
					adb2.setNegativeButton("Cancel", null);
					adb2.show();
				}
			}
		});
	}
	
	//Method for loading the latest transactions from the local database
	private void get_transations_details_from_db()
	{
		// All six lists are cleared together so they stay aligned; if the query throws, they
		// remain empty.
		trans_date_array.clear();
		trans_narration_array.clear();
		trans_type_array.clear();
		trans_amount_array.clear();
		trans_display_array.clear();
		trans_daily_bal_array.clear();
		
		try
		{
			// Newest first, at most trans_per_page rows; with trans_per_page 10 and 25 stored rows
			// for the account, only the 10 latest are loaded.
			Cursor c = obj_db.Select_Top_Tablefunction("passbook_transactions", "where acc_no = '"+ str_gl_acc_no +"' and Sch_code = '"+ str_gl_scheme_code +"' and Br_code ='"+ str_gl_branch_code +"' order by Tr_Date desc", trans_per_page);
			c.moveToFirst();
            
			// The balance column of the first row, the newest transaction, becomes the available
			// balance shown in the header; on an empty cursor this read throws and the catch
			// leaves every list empty.
			avial_bal = (c.getString(c.getColumnIndex("balance")));
			
			for(int i = 0; i< c.getCount();i++)
			{
								
				// Stored dates are year-month-day and are shown as day-month-year; if parsing
				// fails, str_cov_date keeps the previous row's value, or null on the first row.
				SimpleDateFormat frmdate = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat todate = new SimpleDateFormat("dd-MM-yyyy");
				Date date;
				try {
					date = frmdate.parse(c.getString(c.getColumnIndex("Tr_Date")));
					str_cov_date=todate.format(date).toString();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				trans_date_array.add(str_cov_date);
				
				trans_narration_array.add(c.getString(c.getColumnIndex("Narration")));
				String amt = c.getString(c.getColumnIndex("Amount"));
				trans_amount_array.add(amt );
				trans_type_array.add(c.getString(c.getColumnIndex("Tran_Type")));
				trans_display_array.add(c.getString(c.getColumnIndex("Display")));
				
				trans_daily_bal_array.add(c.getString(c.getColumnIndex("Day_end_bal")));
								
				c.moveToNext();     // We use move To next to iterate the next position from the first position
				
			}
			c.close();
		}
		catch (Exception e) {
			Log.e("Get Array error", e.toString());
		}
	}
	
	private void add_details_to_form()
	{
		// Reads the refresh time written by store_last_update_and_get_last_date; it expects a
		// matching row, since reading from an empty cursor throws to the caller.
		Cursor c = obj_db.SelectTablefunction("Last_update_details", " where Acc_No='"+str_gl_acc_no+"' and Br_Code = '"+str_gl_branch_code+"' and Sch_Code = '"+str_gl_scheme_code+"'");
		c.moveToFirst();
		last_update = c.getString(c.getColumnIndex("Last_update"));
		tv_last_update.setText(""+ last_update);
		c.close();
		
		// The scheme's display name is found by scheme code alone, and the first matching row
		// supplies acc_type.
		Cursor c1 = obj_db.SelectTablefunction("account_details", " where Sch_code='"+ str_gl_scheme_code +"'");
		c1.moveToFirst();
		if(!(c1.equals(null)))
		{
			acc_type = c1.getString(c1.getColumnIndex("Sch_Name"));
			System.out.println("accc typerr"+acc_type);
		}
		c1.close();
		tv_acc_no.setText(""+ str_gl_acc_no);
		tv_acc_type.setText(""+ acc_type);
		// avial_bal comes from get_transations_details_from_db, so that method has to run before
		// this one.
		tv_avial_bal.setText(""+ avial_bal);
	}
	
	/**
	 * Must run before get_transaction_details_from_server because it sets str_last_date, which
	 * becomes the request's Frm_Date; the refresh time is stamped here, before the server call has
	 * succeeded.
	 */
	private void store_last_update_and_get_last_date()
	{
		//Getting last transaction date
		Cursor c = obj_db.Select_Top_Tablefunction("passbook_transactions", " where acc_no='"+ str_gl_acc_no +"' and Br_code = '"+ str_gl_branch_code +"' and Sch_code = '"+ str_gl_scheme_code +"' order by Tr_Date desc", 1);
		// With no stored rows the start date is empty and is sent to the service as an empty
		// string.
		if(c == null || c.getCount() == 0)
		{
			str_last_date   =	"";
		}
		else
		{
			c.moveToFirst();
			str_last_date   =   c.getString(c.getColumnIndex("Tr_Date"));
		}
		c.close();
		
		//Getting current date and time
		if (!str_gl_acc_no.equals(""))
		{
			// hh is the 12-hour clock paired with the a marker, so a quarter past three in the
			// afternoon is written as 03:15 PM.
			DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		    Date now = Calendar.getInstance().getTime();
		    str_last_update = df.format(now);
		    
		    // Inserts a row the first time this account is refreshed and updates it afterwards,
		    // keyed on account, scheme and branch.
		    Cursor c1 = obj_db.SelectTablefunction("Last_update_details", " where Acc_No='"+str_gl_acc_no+"' and Br_Code = '"+str_gl_branch_code+"' and Sch_Code = '"+str_gl_scheme_code+"'");
			if(c1 ==  null || c1.getCount() == 0)
			{
				DataBaseHelper.db.execSQL("INSERT INTO Last_update_details(Acc_No,Sch_Code,Br_Code,Last_update) VALUES('" + str_gl_acc_no + "','"+ str_gl_scheme_code +"','"+ str_gl_branch_code +"','" + str_last_update + "')");
			}
			else
			{
				DataBaseHelper.db.execSQL("UPDATE Last_update_details SET Last_update='" + str_last_update + "' WHERE Acc_No='"+str_gl_acc_no+"' and Sch_Code= '"+str_gl_scheme_code+"' and Br_Code= '"+str_gl_branch_code+"'");
			}

			c1.close();
		}
	}
	
	/**
	 * Runs on the background thread started by backMethod, so it touches no views and reports only
	 * through show_handler and handler.
	 */
	@SuppressLint("UseValueOf")
	public void get_transaction_details_from_server() 
	{
		try 
		{
		    // The operation name and the SOAPAction passed to call must match the service's
		    // operation; envelope.dotNet makes ksoap2 serialize in the form an ASP.NET service
		    // expects.
		    SoapObject request = new SoapObject("http://tempuri.org/", "get_Full_Transaction");
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);
		    HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
		    request.addProperty("Cust_id",str_gl_cust_id);	
		    request.addProperty("Acc_no",str_gl_acc_no);
			request.addProperty("Sch_code",str_gl_scheme_code);
			request.addProperty("Br_code",str_gl_branch_code);
			request.addProperty("Frm_Date",str_last_date);
			
			httpTransport.call("http://tempuri.org/get_Full_Transaction", envelope);
		    String response= envelope.getResponse().toString();
		    
			System.out.println("Transaction other acc xml format" + response);

			obj_xml = new Convert_xml_string(response.toString());
			Element root1 = obj_xml.get_root_element();
			
			// Each child element of the response root is one transaction row.
			NodeList table_row = obj_xml.get_child_list_as_node(root1); // It will get all the Tag TABLE to get no of table
			
			int tot_no_of_rows = table_row.getLength();
			
			// The request starts from str_last_date, so that day's rows can come back again;
			// deleting them first prevents duplicates, and an empty response leaves local data
			// untouched.
			if(tot_no_of_rows > 0)
			{
				//Delete previous trans
				DataBaseHelper.db.execSQL("delete from passbook_transactions where Tr_Date ='"+ str_last_date +"' and acc_no='"+ str_gl_acc_no +"' and Br_code = '"+ str_gl_branch_code +"' and Sch_code = '"+ str_gl_scheme_code +"'");
			}
			
			for (int i = 0; i < table_row.getLength(); i++) 
			{
				if (table_row.item(i) != null) 
				{
					Element tbl1 = (Element) table_row.item(i);
					String acc_no     	= obj_xml.getvaluebytag(tbl1, "Acc_No");
																			
					String scheme_code	= obj_xml.getvaluebytag(tbl1, "Sch_Code");
					String Branch_code  = obj_xml.getvaluebytag(tbl1, "Br_Code");
					String tr_date      = obj_xml.getvaluebytag(tbl1, "Tr_Date");
					String tr_type    	= obj_xml.getvaluebytag(tbl1, "Tran_Type");	
			        String display    	= obj_xml.getvaluebytag(tbl1, "Show");
			        String dailybalance	= obj_xml.getvaluebytag(tbl1, "DailyBalance");
			        String amount     	= obj_xml.getvaluebytag(tbl1, "Amount");
			        String Narration  	= obj_xml.getvaluebytag(tbl1, "Narration");
			        String bal 			= obj_xml.getvaluebytag(tbl1, "balance");
			        
			        //Converting amount to 2 decimel points
			        try
					{
						// Both values are rounded to two places half-even, so 12.345 becomes 12.34
						// and 12.355 becomes 12.36; if either fails to parse, the catch leaves
						// both as received.
						BigDecimal bd = new BigDecimal(bal);
						BigDecimal bd1 = new BigDecimal(amount);
						bal 		= bd.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
						amount  	= bd1.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
					}
					catch (Exception e) {
						Log.e("Srerver error", e.toString());
					}
										
					// Rows without Acc_No are skipped; String.valueOf stores any other null field
					// as the text null.
					if(acc_no != null )
					{
						// Server values are bound as text so quotes in them cannot break the statement
						DataBaseHelper.db.execSQL("INSERT INTO passbook_transactions(acc_no,Sch_code,Br_code,Tr_Date,Tran_Type,Display,Amount,Narration,balance,Day_end_bal)" +
								" VALUES(?,?,?,?,?,?,?,?,?,?)",
								new Object[] { String.valueOf(acc_no), String.valueOf(scheme_code), String.valueOf(Branch_code),
								String.valueOf(tr_date), String.valueOf(tr_type), String.valueOf(display),
								String.valueOf(amount), String.valueOf(Narration), String.valueOf(bal), String.valueOf(dailybalance) });
					
					}
			        
				}
			}
			
			// Code 1 tells handler to reload from the database; code 2 only reports that nothing
			// came back.
			if(tot_no_of_rows > 0)
			{
				show_handler = 1;
				handler.sendEmptyMessage(0);
			}
			else
			{
				show_handler =2;
				handler.sendEmptyMessage(0);
			}
		}
		
		catch (IOException e) {
		    // Network and XML pull parse errors map to code 3, and every other exception maps to
		    // code 4.
		    e.printStackTrace();
		    System.out.println("Error" + e.getMessage());
		    show_handler =3;
		    handler.sendEmptyMessage(0);
		} 
		catch (XmlPullParserException e) {
		    e.printStackTrace();
		    show_handler =3;
		    handler.sendEmptyMessage(0);
		} 
		catch (Exception e) {
		    e.printStackTrace();
		    show_handler =4;
		    handler.sendEmptyMessage(0);
		}
	}
	
	//Handler to show the result of a server refresh in the form
	public Handler handler = new Handler()
	{
		// Created as a field on the main thread, so messages sent from the background worker are
		// handled on the UI thread, where the dialog, toasts and list can be touched; every branch
		// resets show_handler to 0.
		@Override
		public void handleMessage(Message msg)
		{
			if (show_handler == 3) 
			{
				dialog.dismiss();
				show_handler =0;
				Toast.makeText(getApplicationContext(),"There is a problem on your Network or Server. Please try again later..",Toast.LENGTH_LONG).show();
			}
			else if(show_handler == 4)
			{
			    dialog.dismiss();
			    show_handler =0;
			    Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.",Toast.LENGTH_LONG).show();
			}
			else if(show_handler == 2)
			{
				dialog.dismiss();
				show_handler =0;
				Toast.makeText(getApplicationContext(),"No data received",Toast.LENGTH_SHORT).show();
			}
			else if(show_handler == 1)
			{
				dialog.dismiss();
				show_handler =0;
				
				// Reloads the lists from the database rather than from the response, so new rows
				// appear with the same ordering and row limit as at start-up.
				get_transations_details_from_db();
				add_details_to_form();
				
				//Adding items to Listview
				try
				{
					if(trans_date_array.size() > 0)
					{
						MySimpleBaseAdapter adapter=new MySimpleBaseAdapter();
						lv_transaction.setAdapter(adapter);
					}
				}
				catch (Exception e){
					Log.e("Adapter Error", e.toString());
				}
			}
		}
	};
	
	@Override
	 public void onBackPressed() 
	 {
		// Back asks for logout instead of leaving; confirming clears only Login_Satus_Tbl and
		// keeps the cached account data.
		AlertDialog.Builder ab = new AlertDialog.Builder(Default_Transaction_listview.this);
		ab.setTitle("Exit..!!");
		ab.setMessage("Are you sure to logout ?");
		ab.setIcon(R.drawable.icon_logout);
		ab.setPositiveButton("YES", new 
		DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			try
			{
				DataBaseHelper.db.execSQL("delete from Login_Satus_Tbl");
				
				Intent intent = new Intent(Default_Transaction_listview.this,Login_Passbook.class);		
				startActivity(intent);
				finish();
			}
			catch (Exception e) {
				Log.e("Logout", e.toString());
			}
				}
		});
		
		ab.setNegativeButton("No",null);;
		ab.show();
	 }
	
	public void exit_from_app()
	{
		
		AlertDialog.Builder ab = new AlertDialog.Builder(Default_Transaction_listview.this);
		ab.setTitle("Exit..!!");
		ab.setMessage("Do You want to Exit?");
		ab.setIcon(R.drawable.icon_exit);
		ab.setPositiveButton("YES", new 
		DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
			{
				try
				{				
					// Moves the whole task to the background without finishing this activity.
					moveTaskToBack(true);
				}
				catch (Exception e) {
					Log.e("home_admin:pref", e.toString());
				}
			}
		});
		ab.setNegativeButton("No",null);;
		ab.show();
	}
	
	//Background class for getting passook trans from server data
	public class backMethod extends AsyncTask<String,Object,Object>
	{
		
		@Override
		protected void onPreExecute() 
		{
			// Runs on the UI thread; the dialog cannot be cancelled and is dismissed once the
			// result reaches handler.
			dialog.setMessage("Getting A/c information ...");
			dialog.setCancelable(false);
			dialog.show();
			
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... params) 
		{
			// Order matters: the first call sets str_last_date, which the second sends to the
			// server.
			store_last_update_and_get_last_date();
			get_transaction_details_from_server();
			
			if(dialog.isShowing()) dialog.dismiss();
			
			return null;	
		}
		
	}
	
	Locale myLocale;
	/**
	 * A missing or empty saved language leaves the device locale unchanged.
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	/**
	 * Sets the default locale and the resources configuration, saves the choice, then inflates the
	 * layout again so its strings are loaded in the new language.
	 */
	public void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		language = lang;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.transaction_listview);
	}
	
	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Adapter for the transaction list
	// ///////////////////////////////////////////////////////////////////////////

	class MySimpleBaseAdapter extends BaseAdapter{
		
		/**
		 * The adapter reads straight from the activity's lists; after each reload a new adapter
		 * instance is set on the list.
		 */
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		@Override
		public int getCount() {

			// The date list stands for all six lists, which always have the same length.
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
			// Rows are recycled through convertView, so every text and visibility is written on
			// each call; an amount goes to the credit column only when Tran_Type is exactly C, and
			// any other type goes to the debit column.
			View vi=convertView;
		    if(vi == null)
		    	{
		    		vi = inflater.inflate(R.layout.custom_transaction,parent,false);
		    			
		    	}
		
		    ((TextView)vi.findViewById(R.id.list_date)).setText(trans_date_array.get(position));
		    ((TextView)vi.findViewById(R.id.list_day_balance)).setText(trans_daily_bal_array.get(position));
		    
		    // The label depends only on Display equalling deposit, ignoring case; any other value
		    // shows the withdrawal string.
		    if(trans_display_array.get(position).equalsIgnoreCase("deposit")){
		    	((TextView)vi.findViewById(R.id.list_narration)).setText(getResources().getString(R.string.Deposit));
		    }else{
		    	((TextView)vi.findViewById(R.id.list_narration)).setText(getResources().getString(R.string.Withdrawal));
		    }
		    ((TextView)vi.findViewById(R.id.list_acc_type)).setText(trans_display_array.get(position));
		    
		    ((TextView)vi.findViewById(R.id.list_date)).setText(trans_date_array.get(position).toString());
			
			// The date and day-end balance are shown only on the first row of each day. Rows
			// arrive sorted by Tr_Date descending, so rows from the same day sit next to each
			// other, so each row is compared with the row before it in the list.
			if(position == 0)
			{
				((TextView)vi.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
				((TextView)vi.findViewById(R.id.list_day_balance)).setVisibility(View.VISIBLE);
				temp_date = trans_date_array.get(position).toString();
			}
			else
			{
				// A date different from the row before starts a new day and shows both the date
				// and the day-end balance, while an equal date hides both; with dates A, A, B the
				// date shows on rows 0 and 2 only.
				if(trans_date_array.get(position-1).toString().equals(trans_date_array.get(position).toString()) == false)
				{
					if( trans_date_array.get(position).toString().equals(trans_date_array.get(position-1).toString())==false)
					{
						((TextView)vi.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
					}
					else
					{
						((TextView)vi.findViewById(R.id.list_date)).setVisibility(View.GONE);
						((TextView)vi.findViewById(R.id.list_day_balance)).setVisibility(View.GONE);
					}
					((TextView)vi.findViewById(R.id.list_day_balance)).setVisibility(View.VISIBLE);
					temp_date = trans_date_array.get(position).toString();
				}
				else
				{
					((TextView)vi.findViewById(R.id.list_date)).setVisibility(View.GONE);
					((TextView)vi.findViewById(R.id.list_day_balance)).setVisibility(View.GONE);
					temp_date = trans_date_array.get(position).toString();
				}
			}
			
			// For Credit or Debit
			if(trans_type_array.get(position).equals("C"))
			{
				((TextView)vi.findViewById(R.id.list_amount_cr)).setText(trans_amount_array.get(position));
				((TextView)vi.findViewById(R.id.list_amount_cr)).setVisibility(View.VISIBLE);
				((TextView)vi.findViewById(R.id.list_amount_db)).setVisibility(View.GONE);
			}
			else
			{
				((TextView)vi.findViewById(R.id.list_amount_db)).setText(trans_amount_array.get(position));
				((TextView)vi.findViewById(R.id.list_amount_cr)).setVisibility(View.GONE);
				((TextView)vi.findViewById(R.id.list_amount_db)).setVisibility(View.VISIBLE);
				
			}
			return vi;
		}
		
	}

}
