/*
 * Shows the recent transactions of one chitty account from a local passbook_transactions table,
 * topped up from a SOAP service. onCreate reads the account keys from the launching intent, fills
 * five parallel lists from the database and binds them to the list through MySimpleBaseAdapter.
 * When the table is empty and the device is online, or when refresh is tapped, backMethod runs off
 * the UI thread. It stamps Last_update_details, finds the newest stored date, fetches and stores
 * rows from that date on, then sets show_handler and posts to handler, which reloads the lists or
 * reports the outcome. The two static helpers take all their input as parameters and touch no
 * activity fields.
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
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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

public class Chitty_trans_listview extends Activity
{
	String str_cov_date;
	
	DataBaseHelper obj_db;
	ConnectionDetector obj_cd;
	/**
	 * Refreshed from isConnectingToInternet just before each decision to start backMethod.
	 */
	boolean b_is_connected;
	
	Convert_xml_string obj_xml;
	Webservices obj_wb;
	
	ListView lv_transaction;
	
	TextView tv_page_head;
	
	TextView tv_acc_no;
	TextView tv_acc_type;
	TextView tv_avial_bal;
	TextView tv_last_update;
	
	ImageButton ib_head_home;
	ImageButton ib_head_refresh;

    Locale myLocale;//*********Locale class for changing language
	
	String str_gl_cust_id;
	String acc_type;
	/**
	 * Balance of the newest stored row, set in get_transations_details_from_db and shown by
	 * add_details_to_form, so the first must run before the second.
	 */
	String avial_bal;
	String str_acc_type = "";
	
	String str_gl_acc_no = "";
	String str_gl_scheme_code = "";
	String str_gl_branch_code;
	
	/**
	 * Newest Tr_Date already stored, in its raw stored form, or "" when none; set by backMethod
	 * and sent to the server as Frm_Date.
	 */
	String str_last_date;
	String str_last_update;
	
	ProgressDialog dialog;
	
	/**
	 * Row limit for the list: 10 unless pr_transperpage_info holds trans_per_page.
	 */
	int trans_per_page=10;
	
	/**
	 * Outcome code handed from the background fetch to handler: 1 rows stored, 2 none received, 3
	 * network or XML failure, 4 any other failure, 0 once handled.
	 */
	int show_handler = 0;
	
	//ArrayList for holding the values
	
	ArrayList<String> trans_date_array= new ArrayList<String>();
	/**
	 * Parallel lists: index i in each describes the same row, and get_transations_details_from_db
	 * clears and appends them together. trans_type_array holds the Tran_Type code that picks the
	 * amount column; trans_display_array holds the Display text.
	 */
	ArrayList<String> trans_narration_array= new ArrayList<String>();
	ArrayList<String> trans_amount_array= new ArrayList<String>();
	ArrayList<String> trans_type_array= new ArrayList<String>();
	ArrayList<String> trans_display_array= new ArrayList<String>();
	
	 @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 // loadLocale runs after this, and changeLang may set the layout again under the new
		 // locale, so every findViewById below must follow it to bind views of the final layout.
		 setContentView(R.layout.transaction_listview);

         //***************************FOR CHANGING LANGUAGE*************//
         loadLocale();
		 //***************************FOR CHANGING LANGUAGE*************//
		 
		 //database object
		 
		 obj_db = new DataBaseHelper(this);
		 obj_cd = new ConnectionDetector(getApplicationContext());
		 obj_wb = new Webservices();
		 dialog = new ProgressDialog(this);
		 
		 // getExtras is used directly, so the launcher must supply acc_no, br_code and sc_code;
		 // these three keys scope every query and server call below.
		 Bundle bun_acc_details = getIntent().getExtras();
		 str_gl_acc_no = bun_acc_details.getString("acc_no");
		 str_gl_branch_code = bun_acc_details.getString("br_code");
		 str_gl_scheme_code = bun_acc_details.getString("sc_code");
		 
		 //casting list view
		 
		 lv_transaction = (ListView)findViewById(R.id.lv_transaction);
		 
		 
		 tv_acc_no = (TextView)findViewById(R.id.trans_acc_num);
		 tv_acc_type = (TextView)findViewById(R.id.trans_acc_type);
		 tv_avial_bal = (TextView)findViewById(R.id.trans_avail_bal);
		 tv_last_update = (TextView)findViewById(R.id.trans_last_update);
		 
		 trans_date_array.clear();
		 
		 ib_head_home = (ImageButton)findViewById(R.id.ib_head_home);
		 ib_head_refresh = (ImageButton)findViewById(R.id.ib_head_refresh);

		 
		 tv_page_head = (TextView)findViewById(R.id.tv_page_head);
		 tv_page_head.setText(getResources().getString(R.string.ChittyMMBS_Transaction));
		 
		 ib_head_refresh.setVisibility(View.VISIBLE);
		 
		 //initializing the array list
		 
		 trans_date_array.clear();
		 trans_amount_array.clear();
		 trans_amount_array.clear();
		 trans_type_array.clear();
		 
		 
		 //get cust_id from shared preference
		 
		 try
		 {
			 SharedPreferences pref=getSharedPreferences("pr_acc_info", MODE_PRIVATE);
	   		  
	   		 // Empty when no customer id is stored; it is only sent to the server as Cust_id.
	   		 str_gl_cust_id = pref.getString("pr_cust_id", "");
		 }
		 catch(Exception ex)
		 {
			 Log.e("acc_info:pref",ex.toString());
		 }
		 
		 
		 //==========================code to get nos of trans to display==================//
				  		  
   		 try
   		 {
   			 SharedPreferences pref=getSharedPreferences("pr_transperpage_info", MODE_PRIVATE);
   	   		  
   	   		 trans_per_page = pref.getInt("trans_per_page", 10);
   		 }
   		 catch(Exception ex)
   		 {
   			 Log.e("Nos of trans:pref",ex.toString());
   		 }
	   		 
		 //==========================end code to get nos of trans to display================//
		 
		 
		 //According to the value select data from db
		 
		 get_transations_details_from_db();
		 
		 //add data to list
		 
		 try
		 {
			 // Local rows win: the server is contacted here only when the table has nothing for
			 // this account, and when offline the list simply stays empty.
			 if(trans_date_array.size()>0)
			 {
				 add_details_to_form();
				 MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
				 lv_transaction.setAdapter(adapter);
				 
			 }
			 else
			 {
				 //check for internet connection
				 b_is_connected = obj_cd.isConnectingToInternet();
				 
				 if (b_is_connected)
				{
					 // Results come back through handler, which rebuilds the adapter on success.
					 new backMethod().execute();
				}
			 }
		 }
		 catch(Exception ex)
		 {
			Log.e("Adapter Error",ex.toString());
		 }
		
		//*****************LISTVIEW ITEM CLICK FOR FETCHING TRANSACTION DETAILS******************************//
		 
		 lv_transaction.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {
			 // position indexes the parallel lists directly, since the adapter's getItem gives
			 // null; "type" carries the Display text, not the Tran_Type code.
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			 {
			 	Bundle b = new Bundle();
				b.putString("acc_no", str_gl_acc_no);
			 	b.putString("date", trans_date_array.get(position));
			 	b.putString("amt", trans_amount_array.get(position));
			 	b.putString("type",trans_display_array.get(position));
			 	b.putString("paticulars", trans_narration_array.get(position));
			 	
			 	Intent intent = new Intent(getApplicationContext(), Trans_Details.class);
		        intent.putExtras(b);
		        startActivity(intent); 	    
			 }
		 });
	//***************************END OF LISTVIEW CLICK*****************************//	
		 
		//****************************HOME BUTTON CLICK******************************************//
		 		 
		 ib_head_home.setOnClickListener(new View.OnClickListener() 
		 {
			@Override
			public void onClick(View v) 
			{
				// Home is started on top of this activity, which stays on the back stack.
				Intent intent = new Intent(Chitty_trans_listview.this,Home.class);
				startActivity(intent);
					
			}
		});
		 
		 
		 //******************************REFRESH BUTTON CLICK************************************//
		
		 ib_head_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				 // Refresh always goes to the server, even when rows are shown; only rows from the
				 // newest stored date onward come back.
				 b_is_connected = obj_cd.isConnectingToInternet();
				 
				 if (b_is_connected) 
				 {
					new backMethod().execute();		
				 }
				 else 
				 {
					 AlertDialog.Builder adb2 = new AlertDialog.Builder(Chitty_trans_listview.this);
					 adb2.setTitle("No Network");
					 adb2.setIcon(R.drawable.icon_no_network);
					 adb2.setMessage("Please try in Online...!");
					 adb2.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which)
					 	{
							 // Opens the wireless settings screen; nothing retries the fetch
							 // afterwards.
							 startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));								 
						}
					 });
					 adb2.setNegativeButton("Cancel",null);
					 adb2.show();
				}				
			}
		});
		 
		 
	 		 
	}
	/**
	 * Rebuilds the five lists from at most trans_per_page rows of this account, newest Tr_Date
	 * first, and takes the balance from the first, newest row. Tr_Date is stored as yyyy-MM-dd
	 * text, so text order is date order. With no rows, getString on the empty cursor throws, the
	 * catch logs it and the lists stay empty, which onCreate reads as a cue to fetch.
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
			//fetching the most recent transactions, limited to trans_per_page
			Cursor c = obj_db.Select_Top_Tablefunction("passbook_transactions", "where acc_no = " + sqlString(str_gl_acc_no) + " and Sch_code = " + sqlString(str_gl_scheme_code) + " and Br_code =" + sqlString(str_gl_branch_code) + " order by Tr_Date desc",trans_per_page);
			c.moveToFirst();
			
			avial_bal = c.getString(c.getColumnIndex("balance"));
			
			for(int i=0 ; i < c.getCount() ; i++)
			{
				//converting date format for display
				SimpleDateFormat frmdate = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat todate = new SimpleDateFormat("dd-MM-yyyy");
				
				try
				{
					Date date = frmdate.parse(c.getString(c.getColumnIndex("Tr_Date")));
					str_cov_date = todate.format(date).toString();
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
				
				trans_date_array.add(str_cov_date);
				trans_narration_array.add(c.getString(c.getColumnIndex("Narration")));
				
				String amt = c.getString(c.getColumnIndex("Amount"));
				
				trans_amount_array.add(amt);
				trans_type_array.add(c.getString(c.getColumnIndex("Tran_Type")));
				trans_display_array.add(c.getString(c.getColumnIndex("Display")));
				
				c.moveToNext();
			}
			
			c.close();
		}
		catch(Exception ex)
		{
			Log.e("Get Array error",ex.toString());
		}
	}
	/**
	 * Quotes a value for the hand-built WHERE clauses: sqlEscapeString wraps it in single quotes
	 * and doubles inner quotes, so ab'c becomes 'ab''c'. A null is first turned into the text
	 * "null" and matched as that literal.
	 */
	private static String sqlString(String value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	/**
	 * Fills the header: the last-update text when Last_update_details has a row for this account,
	 * then account number, scheme name and avial_bal when account_details knows the scheme code.
	 */
	private void add_details_to_form()
	{
		 Cursor c = obj_db.SelectTablefunction("Last_update_details", " where Acc_No=" + sqlString(str_gl_acc_no) + " and Br_Code = " + sqlString(str_gl_branch_code) + " and Sch_Code = " + sqlString(str_gl_scheme_code));
		 
		 if ((c != null) && (c.getCount() != 0))
		 {
			 c.moveToFirst();
			 
			 String last_update = c.getString(c.getColumnIndex("Last_update"));
			 c.close();
			 tv_last_update.setText(""+last_update);
		 }
			
				Cursor c1 = obj_db.SelectTablefunction("account_details", " where Sch_code=" + sqlString(str_gl_scheme_code));
			 
			if ((c1 != null) && (c1.getCount() != 0))
			{
				c1.moveToFirst();
				
				acc_type = c1.getString(c1.getColumnIndex("Sch_Name"));				
				
				c1.close();
				
				tv_acc_no.setText(""+str_gl_acc_no);
				tv_acc_type.setText(""+ acc_type);		
				tv_avial_bal.setText(""+ avial_bal);	
			}	
			else
			{
				AlertDialog.Builder ab = new AlertDialog.Builder(Chitty_trans_listview.this);
				ab.setTitle("Alert..!!");
				ab.setMessage("You do not have any chitty account with the bank..!");
				ab.setIcon(R.drawable.icon_about);
				ab.setCancelable(false);
				ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(Chitty_trans_listview.this,Account_listview.class);
						intent.putExtra("bun_Module", "MMBS");
				        Chitty_trans_listview.this.finish();
				        startActivity(intent);
				}			
			});
			ab.show();
	}

		
	}
	
	// Stamps the account's last update and gives the date of its newest stored row ("" when none), from which
	// the server sends rows; Chitty_Search_listview fetches through it too.
	static String store_last_update_and_get_last_date(DataBaseHelper obj_db, String str_gl_acc_no, String str_gl_scheme_code, String str_gl_branch_code) 
	{
		String str_last_date, str_last_update;
		//for passing frm date to server
		
		if(!str_gl_acc_no.equals(""))
		{
			// hh with a gives a 12-hour clock plus an AM/PM marker; this text is what
			// add_details_to_form later shows.
			DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
			str_last_update = df.format(Calendar.getInstance().getTime());
			
			//insert into last update table 
			
			Cursor c1 = obj_db.SelectTablefunction("Last_update_details", " where Acc_No=" + sqlString(str_gl_acc_no) + " and Br_Code = " + sqlString(str_gl_branch_code) + " and Sch_Code = " + sqlString(str_gl_scheme_code));
			
			// An existing row is updated, otherwise one is inserted, so repeated refreshes do not
			// add rows for the same account, scheme and branch.
			if((c1!=null) && (c1.getCount()!=0))
			{
				System.out.println("enter update query");
				
				DataBaseHelper.db.execSQL("UPDATE Last_update_details SET Last_update=? WHERE Acc_No=? and Sch_Code= ? and Br_Code= ?", new Object[] { String.valueOf(str_last_update), String.valueOf(str_gl_acc_no), String.valueOf(str_gl_scheme_code), String.valueOf(str_gl_branch_code) });
			}
			else
			{
				System.out.println("enter insert query");
				
				DataBaseHelper.db.execSQL("INSERT INTO Last_update_details(Acc_No,Sch_Code,Br_Code,Last_update) VALUES(?,?,?,?)", new Object[] { String.valueOf(str_gl_acc_no), String.valueOf(str_gl_scheme_code), String.valueOf(str_gl_branch_code), String.valueOf(str_last_update) });	
			}
			
			c1.close();
		}
			
			// Limit 1 with descending order yields the newest stored date; "" tells the server no
			// rows are held locally.
			Cursor c = obj_db.Select_Top_Tablefunction("passbook_transactions", " where acc_no=" + sqlString(str_gl_acc_no) + " and Br_code = " + sqlString(str_gl_branch_code) + " and Sch_code = " + sqlString(str_gl_scheme_code) + " order by Tr_Date desc",1);
			
			if((c!=null) && (c.getCount()!=0))
			{
				c.moveToFirst();
				str_last_date = c.getString(c.getColumnIndex("Tr_Date"));
			}
			else
			{
				str_last_date="";
			}
				
			c.close();
			return str_last_date;
	}
	
	//************BACKGROUND THREAD****************//
	
	public class backMethod extends AsyncTask<String, Object, Object>
	{
		
		/**
		 * Not cancelable, so the dialog stays until doInBackground or handler dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Getting A/c information ...");
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected Object doInBackground(String... params) 
		{	
			// Must run before the server call, because the date it returns becomes the request's
			// Frm_Date. onPostExecute is not overridden; all results reach the UI through handler.
			str_last_date = store_last_update_and_get_last_date(obj_db, str_gl_acc_no, str_gl_scheme_code, str_gl_branch_code);
			get_transaction_details_from_server();
			
			if (dialog.isShowing())
				dialog.dismiss();
			
			return null;
		}
	}
	
	
	//**********************CODE FOT GETTING TRANSACTION DETAILS FROM SERVER******************************//
	
	public void get_transaction_details_from_server()
	{
		try 
		{
			int tot_no_of_rows = store_transaction_details_from_server(str_gl_cust_id, str_gl_acc_no, str_gl_scheme_code, str_gl_branch_code, str_last_date);
			
			// A positive count makes handler reload from the database; zero means the server had
			// nothing from str_last_date on.
			if(tot_no_of_rows>0)
			{
				show_handler=1;
				handler.sendEmptyMessage(0);
			}
			else 
			{
				show_handler=2;
				handler.sendEmptyMessage(0);
			}
			
			
	}
	
		catch (IOException e)
		{
			// Network failures and unparseable replies both map to code 3, which sends the user
			// back to the account list.
			e.printStackTrace();
			System.out.println("Error"+ e.getMessage());
			show_handler=3;
			handler.sendEmptyMessage(0);
	} 
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			show_handler=3;
			handler.sendEmptyMessage(0);
	}
		catch(Exception ex)
		{
			// Any other failure, such as a database error or a missing response, maps to 4 and
			// leaves the user on this screen.
			ex.printStackTrace();
			show_handler=4;
			handler.sendEmptyMessage(0);
		}
	}

	// Fetches the rows from str_last_date on through get_Chitty_Transaction and stores them in
	// passbook_transactions; gives how many came. Chitty_Search_listview fetches through it too.
	static int store_transaction_details_from_server(String str_gl_cust_id, String str_gl_acc_no, String str_gl_scheme_code, String str_gl_branch_code, String str_last_date) throws IOException, XmlPullParserException
	{
			 
			// Builds a SOAP 1.1 request; dotNet makes ksoap2 encode it the way ASP.NET web
			// services expect. Properties added after setOutputSoapObject still go out, because
			// the envelope holds this same request object and serializes it when call runs.
			SoapObject request = new SoapObject("http://tempuri.org/","get_Chitty_Transaction");
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
			//***************ADD ATTRIBUTES***************************//
			request.addProperty("Cust_id",str_gl_cust_id);
			request.addProperty("Acc_no",str_gl_acc_no);
			request.addProperty("Sch_code",str_gl_scheme_code);
			request.addProperty("Br_code",str_gl_branch_code);
			request.addProperty("Frm_Date",str_last_date);
			

		
			httpTransport.call("http://tempuri.org/get_Chitty_Transaction", envelope);
		
			// The reply is an XML string whose root's children are one element per transaction
			// row.
			String response = envelope.getResponse().toString();
		    
			System.out.println("Transaction other acc xml format"+response);
		    

			Convert_xml_string obj_xml = new Convert_xml_string(response.toString());

			Element root1 = obj_xml.get_root_element();
			NodeList table_row = obj_xml.get_child_list_as_node(root1);
			
			int tot_no_of_rows = table_row.getLength();
			
			// The reply starts at str_last_date, so rows already stored for that date are deleted
			// before inserting and that day is not stored twice. An empty reply deletes nothing,
			// which keeps the local rows.
			if (tot_no_of_rows > 0)
			{
				DataBaseHelper.db.execSQL("delete from passbook_transactions where Tr_Date =? and acc_no=? and Br_code = ? and Sch_code = ?", new Object[] { String.valueOf(str_last_date), String.valueOf(str_gl_acc_no), String.valueOf(str_gl_branch_code), String.valueOf(str_gl_scheme_code) });
			}
			
			for (int i = 0; i < table_row.getLength(); i++)
			{	
				if (table_row.item(i) != null)
				{
					Element tbl1 = (Element) table_row.item(i);
					String acc_no = obj_xml.getvaluebytag(tbl1, "Acc_No");
					String scheme_code = obj_xml.getvaluebytag(tbl1, "Sch_Code");
					String Branch_code = obj_xml.getvaluebytag(tbl1, "Br_Code");
					String tr_date = obj_xml.getvaluebytag(tbl1, "Tr_Date");
					String tr_type = obj_xml.getvaluebytag(tbl1, "Tran_Type");
					String display = obj_xml.getvaluebytag(tbl1, "Show");
					String amount = obj_xml.getvaluebytag(tbl1, "Amount");
					String Narration = obj_xml.getvaluebytag(tbl1, "Narration");
					String bal = obj_xml.getvaluebytag(tbl1, "balance");
					String Seq_No = obj_xml.getvaluebytag(tbl1, "Seq_No");
					
					//******************************for check decimal***********************//
					
					try{
						
						// Balance and amount are rounded to two places with banker's rounding, so
						// 1234.5 becomes 1234.50 and 2.345 becomes 2.34. If either fails to parse,
						// both keep the server text, since neither assignment is reached.
						BigDecimal bd = new BigDecimal(bal);
						BigDecimal bd1 = new BigDecimal(amount);
						  	
						bal = bd.setScale(2, BigDecimal.ROUND_HALF_EVEN).toPlainString();
						amount = bd1.setScale(2, BigDecimal.ROUND_HALF_EVEN).toPlainString();
							
						}catch(Exception ex)
						{
							Log.e("Srerver error",ex.toString());
						}
					
					//************************for check decimal**********************************************************//
									
						if (acc_no != null) 
						{	
					
							DataBaseHelper.db.execSQL("INSERT INTO passbook_transactions(acc_no,Sch_code,Br_code,Tr_Date,Tran_Type,Display,Amount,Narration,balance,Seq_No) VALUES(?,?,?,?,?,?,?,?,?,?)", new Object[] { String.valueOf(acc_no), String.valueOf(scheme_code), String.valueOf(Branch_code), String.valueOf(tr_date), String.valueOf(tr_type), String.valueOf(display), String.valueOf(amount), String.valueOf(Narration), String.valueOf(bal), String.valueOf(Seq_No) });
						}
				}
		}
			return tot_no_of_rows;
	}
		
		//***********************PROGREESS BAR**************************************************//
		
		public Handler handler = new Handler()
		{ 
			public void handleMessage(Message msg) 
			{
				if(show_handler == 3)
				{
					// Code 3 opens Account_listview for the MMBS module without finishing this
					// activity.
					dialog.dismiss();
					show_handler=0;
					Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
					
					//**********************************BUNDLE CONCPT*******************************//			
					
					Bundle bun_acc_details = new Bundle();
   					bun_acc_details.putString("bun_Module", "MMBS");
					
					Intent intent = new Intent(Chitty_trans_listview.this,Account_listview.class);
					intent.putExtras(bun_acc_details);
					startActivity(intent);
				}
				else if(show_handler == 4)
				{
					dialog.dismiss();
					show_handler=0;
					Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
				}
				else if(show_handler == 2)
				{
						dialog.dismiss();
						show_handler=0;
						Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
				
						Bundle bun_acc_details = new Bundle();
	   					//**************BUNDLE CODE FOR HOLDING MODULE STATUS***************	    					
						bun_acc_details.putString("bun_Module", "MMBS");
						
						Intent intent = new Intent(Chitty_trans_listview.this,Account_listview.class);
						intent.putExtras(bun_acc_details);
						startActivity(intent);
					
						
				}			
				else if(show_handler == 1)
				{
					// New rows are now in the database: the lists are rebuilt first so that
					// add_details_to_form shows the fresh avial_bal, then a new adapter is set.
					dialog.dismiss();
					show_handler=0;
					get_transations_details_from_db();
					add_details_to_form();
					
					
					try
					{
						if(trans_date_array.size()>0)
						{
							MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
							lv_transaction.setAdapter(adapter);
						
						}
					}
					catch(Exception ex)
					{
						Log.e("Adapter Error",ex.toString());
					}
			}
				
				
		} //handlemessage(Message msg)
			
		}; //Handler handler = new Handler()
		
		
	// ***************ADAPTER CLASS*****************************//

		String temp_date;

		 /**
		  * Reads the parallel lists directly; getItem gives null and getItemId 0, so callers index
		  * the lists by position.
		  */
		 class MySimpleBaseAdapter extends BaseAdapter
		 {

		  LayoutInflater inflater = (LayoutInflater)Chitty_trans_listview.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		   public MySimpleBaseAdapter() {

		   }
		   
		   public int getCount() {

		    return trans_date_array.size();
		   }

		   public Object getItem(int position) {

		    return null;
		   }

		   public long getItemId(int position) {

		    return 0;
		   }

		   public View getView(int position, View convertView, ViewGroup parent)
		   {

		    // A recycled view keeps its old visibility, so each branch below sets the date view
		    // and both amount views explicitly.
		    if(convertView == null)

		    {
		     convertView = inflater.inflate(R.layout.custom_transaction, parent, false);
		    }
		 //code for setting text to textViews
		     
		  ((TextView)convertView.findViewById(R.id.list_date)).setText(trans_date_array.get(position));
		  ((TextView)convertView.findViewById(R.id.list_narration)).setText(trans_narration_array.get(position));
		  ((TextView)convertView.findViewById(R.id.list_acc_type)).setText(trans_display_array.get(position));
		  ((TextView)convertView.findViewById(R.id.list_date)).setText(trans_date_array.get(position).toString());
		  
		  //check for linear layout visibilty for day
		  
		  ((TextView)convertView.findViewById(R.id.list_day_balance)).setVisibility(View.GONE);
		  
		  // The date header is shown on the first row and wherever the date differs from the row
		  // above; since rows are sorted by date, the rows of one day fall under one header.
		  if(position==0)
		  {
			  ((TextView)convertView.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
			  temp_date = trans_date_array.get(position).toString();
		  }
		
		  else if(!trans_date_array.get(position-1).toString().equals(trans_date_array.get(position).toString()))
		  {
			  if(trans_date_array.get(position).toString().equals(trans_date_array.get(position-1).toString()))
			  {
				  ((TextView)convertView.findViewById(R.id.list_date)).setVisibility(View.GONE);
			  }
			  else
			  {
				  ((TextView)convertView.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
			  }
			  
			  temp_date = trans_date_array.get(position).toString();
		  }
		  else
		  {
			  ((TextView)convertView.findViewById(R.id.list_date)).setVisibility(View.GONE);
			  temp_date = trans_date_array.get(position).toString();
		  }
		  
		  //according to type 
		  
		   if (trans_type_array.get(position).equals("C"))
		   {
			   ((TextView)convertView.findViewById(R.id.list_amount_cr)).setText(trans_amount_array.get(position));
			   ((TextView)convertView.findViewById(R.id.list_amount_cr)).setVisibility(View.VISIBLE);
			   ((TextView)convertView.findViewById(R.id.list_amount_db)).setVisibility(View.GONE);
		   }
		   else
		   {
			   ((TextView)convertView.findViewById(R.id.list_amount_db)).setText(trans_amount_array.get(position));
			   ((TextView)convertView.findViewById(R.id.list_amount_cr)).setVisibility(View.GONE);
			   ((TextView)convertView.findViewById(R.id.list_amount_db)).setVisibility(View.VISIBLE);
		   }
		   
		   
		    return convertView;
		   }

		  }
		
		 //***********************FOR CHANGING LANGUAGE*****************//
	    	
		    public void loadLocale()
		    {
		    	// An empty stored language leaves the device locale untouched.
		    	String langPref = "Language";
		        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		        String language = prefs.getString(langPref, "");
		        changeLang(language);
		    }
		    /**
		     * Sets the default locale, updates the resource configuration, writes the same value
		     * back through saveLocale and sets the layout again so its strings load in the new
		     * language.
		     */
		    public void changeLang(String lang) {
		        if (lang.equalsIgnoreCase(""))
		            return;
		        myLocale = new Locale(lang);
		        saveLocale(lang);
		        Locale.setDefault(myLocale);
		        Configuration config = new Configuration();
		        config.locale = myLocale;
		        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		        setContentView(R.layout.transaction_listview);
		    }
		    public void saveLocale(String lang) {
		        String langPref = "Language";
		        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.putString(langPref, lang);
		        // commit writes the preference synchronously before returning.
		        editor.commit();
		    }
		
		
	
	
}
