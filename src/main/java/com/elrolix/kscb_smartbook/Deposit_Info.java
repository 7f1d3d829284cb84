/*
 * Shows the customer's deposit accounts from the local deposit_details_tbl table and lets the user
 * refresh them from a SOAP web service. On creation the activity reads the customer id from
 * preferences and fills six parallel lists from the table. It writes the header fields from the
 * first table row and binds the lists to a ListView adapter. Refresh runs backMethod, which clears
 * the lists and calls get_deposit_details_from_server on a worker thread to replace the table
 * rows. The outcome is passed through the show_handler code to handler, which on success reloads
 * the lists, header and adapter from the table.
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

public class Deposit_Info extends Activity 
{
	 ListView lv_acc_info;
	 TextView et_branch_name;
	 TextView et_cust_name;
	 TextView et_cust_addr;
	 TextView tv_page_head;
	
	 ImageButton ib_head_home;
	 ImageButton ib_head_refresh;
	 String branch_code = "";
	 /**
	  * Customer id read from the "pr_acc_info" preferences; it is sent as the Cust_ID request
	  * property, and is empty when nothing was stored.
	  */
	 String str_gl_cust_id = "";
	
	/**
	 * Outcome code shared between the worker thread and handler: 1 rows received, 2 empty
	 * response, 3 network or XML failure, 4 any other error. The handler resets it to 0 after
	 * acting on it.
	 */
	int show_handler=0;
	
	/**
	 * Parallel lists: the same index in each list describes one account. getView reads the same
	 * position from all six, so they must always be filled and cleared together.
	 */
	ArrayList<String> acc_no_array = new ArrayList<String>();
	ArrayList<String> acc_br_array = new ArrayList<String>();
	ArrayList<String> acc_balance_array = new ArrayList<String>();
	ArrayList<String> acc_nominee_array = new ArrayList<String>();
	ArrayList<String> acc_type_array = new ArrayList<String>();
	ArrayList<String> due_date_array = new ArrayList<String>();
	
	 TextView et_acc_no;
	 String acc_no;
	 Convert_xml_string obj_xml;
	 Webservices obj_wb;
	 DataBaseHelper obj_db;
	 
	 String scheme_code;
	 String branch_name;
	 String from_date;
	 String to_date;
	 boolean b_is_connected;
	 ConnectionDetector obj_cd;
	 
	 Locale myLocale;
	 ProgressDialog dialog;
	 
	 @Override
		protected void onCreate(Bundle savedInstanceState) 
	 {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.personal_information);
			// Runs before the findViewById calls because changeLang may call setContentView again,
			// which replaces the views; looking them up afterwards gets the views of the current
			// layout.
			loadLocale();
			obj_db=new DataBaseHelper(this);
			obj_cd = new ConnectionDetector(getApplicationContext());
		    obj_wb = new Webservices();
		    dialog=new ProgressDialog(this);
		   
			lv_acc_info  = (ListView)findViewById(R.id.lv_acc_info);
			et_cust_name = (TextView)findViewById(R.id.pass_et_cust_name);
			et_branch_name=(TextView)findViewById(R.id.pass_et_mainbrach);
			et_cust_addr = (TextView)findViewById(R.id.pass_et_cust_addr);
			 
			ib_head_home = (ImageButton)findViewById(R.id.ib_head_home);
			ib_head_refresh=(ImageButton)findViewById(R.id.ib_head_refresh);
			
			tv_page_head = (TextView)findViewById(R.id.tv_page_head);
			
			tv_page_head.setText(getResources().getString(R.string.Deposit_Information));
			ib_head_refresh.setVisibility(View.VISIBLE);
			
			try
			{
				SharedPreferences pref = getSharedPreferences("pr_acc_info",Activity.MODE_PRIVATE);
				str_gl_cust_id = pref.getString("pr_cust_id", "");
			}
			catch(Exception e)
			{
				Log.e("acc_info:pref",e.toString());
			}
			
			// Lists are filled first, then the header; when the table is empty the header step
			// shows the "no deposit account" alert instead.
			get_account_details_from_db();
			add_details_to_form();
			
			try
			{
				// An adapter is set only when at least one account was loaded; otherwise the
				// ListView keeps whatever adapter it had, or none.
				if(acc_no_array.size()>0)
				{
					MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
					lv_acc_info.setAdapter(adapter);
					
				}
				}
				catch(Exception e)
				{
					Log.e("Adapter Error",e.toString());
				}
			
			ib_head_home.setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{
					Intent intent=new Intent(Deposit_Info.this,Home.class);
					startActivity(intent);
				}
			});
			ib_head_refresh.setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{
					// Connectivity is checked on every tap, so the request is only attempted while
					// a connection is reported.
					b_is_connected = obj_cd.isConnectingToInternet();
					if (b_is_connected)
					{
						// A new task instance is needed each time because an AsyncTask can be
						// executed only once.
						new backMethod().execute();
					}
					else
					{										
						AlertDialog.Builder adb2 = new AlertDialog.Builder(Deposit_Info.this);
						adb2.setTitle("No Network");
						adb2.setIcon(R.drawable.icon_no_network);
						adb2.setMessage("Please try in Online...!");
						adb2.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
							
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
							}
						});

						adb2.setNegativeButton("Cancel", null);
						adb2.show();
					}					
				}
				});
			
	 }
	 
	 private void get_account_details_from_db() 
	 {
		 try
			{
				// Walks every row of the cursor in order. Any exception is only logged, so the
				// lists can be left partly filled with fewer entries than the table has rows.
				Cursor deposit_cursor = obj_db.SelectTablefunction("deposit_details_tbl", "");
				deposit_cursor.moveToFirst();
				for(int count=0;count<deposit_cursor.getCount();count++)
				{
					String acc_no = deposit_cursor.getString(deposit_cursor.getColumnIndex("Acc_No"));
					acc_no_array.add(acc_no);
					
					String acc_br = deposit_cursor.getString(deposit_cursor.getColumnIndex("Cust_Br"));
					acc_br_array.add(acc_br);
					
					String acc_type = deposit_cursor.getString(deposit_cursor.getColumnIndex("Acc_Type"));
					acc_type_array.add(acc_type);
					
					String acc_nominee = deposit_cursor.getString(deposit_cursor.getColumnIndex("Nominee"));
					acc_nominee_array.add(acc_nominee);
				
					String acc_balance = deposit_cursor.getString(deposit_cursor.getColumnIndex("Balance"));
					acc_balance_array.add(acc_balance);
					
					String due_date = deposit_cursor.getString(deposit_cursor.getColumnIndex("Due_Date"));
					due_date_array.add(due_date);
					
					
					deposit_cursor.moveToNext();
				}
				deposit_cursor.close();
			}
			catch(Exception e)
			{
				Log.e("Get Array error",e.toString());
			}
	}
	 /**
	  * Header fields come from the first row only, since every row is expected to belong to the
	  * same customer. An empty or null cursor shows a non-cancelable alert whose Ok button opens
	  * Acc_Info_Selection.
	  */
	 private void add_details_to_form() 
	 {
		 Cursor cust_cursor = obj_db.SelectTablefunction("deposit_details_tbl","");
			if (cust_cursor != null && cust_cursor.getCount() != 0) 
			{
				cust_cursor.moveToFirst();
				
				et_cust_name.setText(cust_cursor.getString(cust_cursor.getColumnIndex("Cust_Name")));
				et_branch_name.setText(cust_cursor.getString(cust_cursor.getColumnIndex("Cust_Br")));
				et_cust_addr.setText(cust_cursor.getString(cust_cursor.getColumnIndex("Cust_Adds")));
				
			}
			else
			{
				AlertDialog.Builder ab=new AlertDialog.Builder(this);
				ab.setTitle("Alert..!!");
				ab.setMessage("You do not have any Deposit account with the bank....!");
				ab.setIcon(R.drawable.icon_about);
				ab.setCancelable(false);
				ab.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						Intent intent = new Intent(Deposit_Info.this,Acc_Info_Selection.class);
						startActivity(intent);
					}
				});
				ab.show();
			}
			if (cust_cursor != null)
				cust_cursor.close();
	}

	@Override
	public void onBackPressed() {
		// Back goes explicitly to the selection screen and finishes this activity rather than
		// returning to the previous screen.
		Intent intent = new Intent(Deposit_Info.this,Acc_Info_Selection.class);
		finish();
		startActivity(intent);
	}
	 public class backMethod extends AsyncTask<String, Object, Object>
	 {
		 /**
		  * Runs on the UI thread before the request: shows the blocking dialog, empties all six
		  * lists and notifies the adapter. The list then shows zero rows and never indexes into
		  * the cleared lists during the refresh.
		  */
		 protected void onPreExecute()
		   {		
			        dialog.setMessage("Getting A/c information ...");
					dialog.setCancelable(false);
					dialog.show();
					
					acc_balance_array.clear();
					acc_br_array.clear();
					acc_no_array.clear();
					acc_nominee_array.clear();
					acc_type_array.clear();
					due_date_array.clear();
					if (lv_acc_info.getAdapter() != null)
						((BaseAdapter) lv_acc_info.getAdapter()).notifyDataSetChanged();
					
		   }
		              
		@Override
		protected Object doInBackground(String... params) 
		{
			get_deposit_details_from_server();
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
			
			return null;
		}
		 
	 }
	 public void get_deposit_details_from_server()
	 {
		 try
			{
				String METHOD_NAME = "get_deposit_details";

				SoapObject request = new SoapObject("http://tempuri.org/",
						METHOD_NAME);
				// SOAP 1.1 envelope with dotNet set, the encoding ksoap2 uses for ASMX-style
				// services.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
	                       SoapEnvelope.VER11);
				
				envelope.dotNet = true;
				
				envelope.setOutputSoapObject(request);

				HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
				
				request.addProperty("Cust_ID", str_gl_cust_id);
				
				// The SOAP action is the namespace followed by the method name.
				httpTransport.call("http://tempuri.org/" +  METHOD_NAME, envelope);

				// The response is an XML string; each child element of its root is treated as one
				// deposit row.
				String resultString = envelope.getResponse().toString();
				System.out.println("Deposit details xml format");
				obj_xml = new Convert_xml_string(resultString.toString());
				Element root1 = obj_xml.get_root_element();
				NodeList table_row = obj_xml.get_child_list_as_node(root1);
				
				int tot_no_of_rows=table_row.getLength();
				// The table is wiped only when the response has at least one row, so an empty
				// response keeps the previously stored accounts.
				if (tot_no_of_rows > 0) 
				{
					DataBaseHelper.db.execSQL("delete from deposit_details_tbl");
				}
				
				for (int i = 0; i < table_row.getLength(); i++) 
				{

					if (table_row.item(i) != null) 
					{
						Element tbl1 = (Element) table_row.item(i);
						
						String Cust_Id = obj_xml.getvaluebytag(tbl1, "Cust_Id");
						String Acc_No = obj_xml.getvaluebytag(tbl1, "Acc_No");
						String Cust_Name = obj_xml.getvaluebytag(tbl1, "Cust_Name");
						String Cust_Adds = obj_xml.getvaluebytag(tbl1, "Adds");
						String Cust_Br = obj_xml.getvaluebytag(tbl1, "Cust_Br");
						String Balance = obj_xml.getvaluebytag(tbl1, "Balance");
						String Nominee = obj_xml.getvaluebytag(tbl1, "nominee");
						String Acc_Type = obj_xml.getvaluebytag(tbl1, "Acc_type");
						String Module = obj_xml.getvaluebytag(tbl1, "module");
						String Due_Date = obj_xml.getvaluebytag(tbl1, "Due_Date");
						
						try
						{
							// Normalises the balance to two decimals with half-even rounding, e.g.
							// "1234.5" becomes "1234.50" and "2.345" becomes "2.34". A missing or
							// non-numeric value throws, is logged, and the raw value is stored
							// unchanged.
							BigDecimal bd = new BigDecimal(Balance);
							Balance = bd.setScale(2, BigDecimal.ROUND_HALF_EVEN).toPlainString();
						}
						catch(Exception e)
						{
							Log.e("Srerver error", e.toString());
						}
						
						
						// Rows without an account number are not inserted but still count toward
						// tot_no_of_rows.
						if (Acc_No != null) 
						{
							// values are bound as parameters so quotes in server data cannot break the statement
							DataBaseHelper.db.execSQL("INSERT INTO deposit_details_tbl("
										+ "Cust_Id,Acc_No,Cust_Name,Cust_Adds,Cust_Br,Balance,Nominee,Acc_Type,Module,Due_date) " +
										"VALUES(?,?,?,?,?,?,?,?,?,?)",
										new Object[] { Cust_Id, Acc_No, Cust_Name, Cust_Adds,
												Cust_Br, Balance, Nominee, Acc_Type, Module,
														Due_Date });
						}
					}
				}
				
				// Outcome 1 or 2 is chosen from the raw child count; the message itself carries
				// nothing, so handler relies on show_handler.
				if(tot_no_of_rows > 0)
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
				e.printStackTrace();
				System.out.println("Error" + e.getMessage());
				show_handler=3;
				handler.sendEmptyMessage(0);
			}
			catch (XmlPullParserException e) 
			{
				e.printStackTrace();
				show_handler=3;
				handler.sendEmptyMessage(0);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				show_handler=4;
				handler.sendEmptyMessage(0);
			}
	}
	 
	 /**
	  * Created while the activity is constructed on the main thread, so handleMessage runs on the
	  * UI thread and may touch views and the dialog. Each branch dismisses the dialog and resets
	  * show_handler before reporting.
	  */
	 public Handler handler = new Handler() {
			public void handleMessage(Message msg) 
			{
				
					if(show_handler==3)
					{
						dialog.dismiss();
						show_handler = 0;
						Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
					}
					else if(show_handler==4)
					{
						dialog.dismiss();
						show_handler = 0;
						Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
					}
					else if(show_handler==2)
					{
						dialog.dismiss();
						show_handler = 0;
						Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
					}
					else if(show_handler == 1)
					{
						dialog.dismiss();
						show_handler = 0;
						// No duplicates appear because onPreExecute emptied the lists before the
						// request.
						get_account_details_from_db();
						// Refreshes the header too, since the server rows may carry a new name,
						// branch or address.
						add_details_to_form();
						try
						{
							if(acc_no_array.size()>0)
							{
								MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
								lv_acc_info.setAdapter(adapter);
								
							}

							}
							catch(Exception e)
							{
								Log.e("Adapter Error",e.toString());
							}
					}
				}
			
		};
		/**
		 * An empty stored language leaves the current locale untouched, because changeLang returns
		 * early on "".
		 */
		public void loadLocale(){
			String langPref = "Language";
			SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE); 
			String language = prefs.getString(langPref, "");
			changeLang(language);
			
		}
		
		 /**
		  * For a non-empty code it saves the code back, sets it as the JVM default and updates the
		  * resource configuration. It then re-inflates the layout so the strings load in that
		  * locale.
		  */
		 public void changeLang(String lang){
			 if (lang.equalsIgnoreCase("")){
				return;
			}
			myLocale = new Locale(lang);
			saveLocale(lang);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			setContentView(R.layout.personal_information);
		
		}
		 
		 public void saveLocale(String lang){
				String langPref = "Language";
				SharedPreferences prefs = getSharedPreferences("CommonPrefs",Activity.MODE_PRIVATE); 
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(langPref, lang);
				// commit writes synchronously, so the language is stored before the method
				// returns.
				editor.commit(); 
			}
		 
		 //LISTVIEW CUSTOM ADAPTER
		 class MySimpleBaseAdapter extends BaseAdapter
			{
				/**
				 * The inflater is fetched once when the adapter is created and reused for every
				 * row.
				 */
				LayoutInflater inflater = (LayoutInflater)Deposit_Info.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				@Override
				public int getCount() 
				{
					// Row count follows acc_no_array only, which relies on the other five lists
					// having the same size.
					return acc_no_array.size();
				}

				@Override
				public Object getItem(int position) {
					// Items are never looked up by object; getView reads the lists directly.
					return null;
				}

				@Override
				public long getItemId(int position) 
				{
					return 0;
				}

				@Override
				public View getView(int position, View view, ViewGroup parent) 
				{
					// A recycled row view is reused as is; only a missing one is inflated, without
					// attaching it to the parent, as ListView adds it itself.
					if (view == null) 
					{
						// inflate the layout
						view = inflater.inflate(R.layout.custom_deposit_info, parent, false);
					}
					
					//set the data
					 TextView et_acc_no=(TextView)view.findViewById(R.id.pass_et_ac_no);
					 // Every field of the row is overwritten from the same index, so a recycled
					 // view never shows values from a previous account.
					 et_acc_no.setText(acc_no_array.get(position));
					 
					 TextView acc_br=(TextView)view.findViewById(R.id.pass_et_mainbrach);
					 acc_br.setText(acc_br_array.get(position));
					 
					 TextView acc_balance=(TextView)view.findViewById(R.id.pass_et_balance);
					 acc_balance.setText(acc_balance_array.get(position));
					 
					 TextView acc_nominee=(TextView)view.findViewById(R.id.pass_et_nominee);
					 acc_nominee.setText(acc_nominee_array.get(position));
					 
					 TextView acc_type=(TextView)view.findViewById(R.id.pass_et_acc_type);
					 acc_type.setText(acc_type_array.get(position));
					 
					 TextView due_Date=(TextView)view.findViewById(R.id.pass_et_due_date);
					 due_Date.setText(due_date_array.get(position));
					return view;
				}
			}
}
