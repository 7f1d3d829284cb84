/*
 * Shows the customer's accounts for one module (Deposit, Loan, MMBS or Share), chosen by the
 * "bun_Module" intent extra, first from the local account_details table and then from a SOAP
 * service. onCreate loads the cached rows into six index-aligned lists and binds
 * MySimpleBaseAdapter. If a connection exists, it also starts backMethod. On a worker thread,
 * get_account_details_from_server replaces that module's rows in the table and then posts to
 * handler with a status code in show_handler. On the main thread, handler reloads the lists from
 * the database, rebuilds the adapter and records the update time. A tapped row opens a passbook or
 * transaction screen for that account.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

import safe.Support_Class.CommonFunctions;
import safe.Support_Class.ConnectionDetector;
import safe.Support_Class.Convert_xml_string;
import safe.Support_Class.DataBaseHelper;
import safe.Support_Class.Webservices;

public class Account_listview extends Activity {
CommonFunctions cf;
	
	/** Business Logic **/
	
	String str_gl_acc_no;
	/**
	 * Six parallel lists: entry i of each belongs to the same account row, because
	 * get_account_details_from_Db adds one value to every list per row; the adapter and the click
	 * handler index all of them by the list position.
	 */
	ArrayList<String> cust_acc_no_array = new ArrayList<String>();
	ArrayList<String> branch_name_array = new ArrayList<String>();
	ArrayList<String> branch_code_array = new ArrayList<String>();
	ArrayList<String> scheme_name_array = new ArrayList<String>();
	ArrayList<String> scheme_code_array = new ArrayList<String>();
	ArrayList<String> acc_balance_array = new ArrayList<String>();
	/**
	 * str_gl_cust_id comes from the "pr_cust_id" preference (default "") and is sent as Cust_ID;
	 * str_last_update is the formatted time saved by store_last_update.
	 */
	String str_gl_cust_id,str_last_update;
	
	Locale myLocale;
	String bun_Module = "";
	String lang = "";
	/**
	 * This one progress dialog is shown by backMethod.onPreExecute and dismissed again by
	 * doInBackground or by handler, whichever comes first.
	 */
	ProgressDialog dialog;
	
	/** For connection Detector**/
	
	ConnectionDetector obj_cd;
	boolean b_is_connected = false; 
	
	/**For XML **/
	
	Convert_xml_string obj_xml;
	
	/**For WebService **/
	
	String str_gl_acc_type = "";
	
	/**
	 * Used both as the SOAP request namespace and as the prefix of the SOAPAction passed to
	 * transport.call.
	 */
	String 	namespace 	= "http://tempuri.org/";
	
	/** For Web service execution**/
	
	int show_handler = 0; 
	
	/** Menu Items declaration**/
	
	ImageButton ib_head_home,ib_head_refresh;
	TextView tv_page_head;
	
	/** For WebService**/
	Webservices obj_wb;
	
	/** For ListView **/
	
	ListView lv_accounts;
	
	/**For Database **/
	DataBaseHelper obj_db;
	/** called on creation **/
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounts_listview);
		
		// Must run before any findViewById, because changeLang calls setContentView again when a
		// language is stored; views looked up earlier would belong to the discarded layout.
		loadLocale();
		
		/**Business Logic**/
		
		cf = new CommonFunctions(this);
		obj_db = new DataBaseHelper(this);
		obj_wb = new Webservices();
		/** Check for the connection conditions **/
		
		obj_cd = new ConnectionDetector(getApplicationContext());
		
		lv_accounts = (ListView) findViewById(R.id.lv_accounts);
		
		ib_head_home = (ImageButton) findViewById(R.id.ib_head_home);
		ib_head_refresh = (ImageButton) findViewById(R.id.ib_head_refresh);
		tv_page_head = (TextView)findViewById(R.id.tv_page_head);
		
		dialog = new ProgressDialog(this);
		ib_head_refresh.setVisibility(View.VISIBLE);
		
		Bundle extras = getIntent().getExtras();
		// bun_Module drives the page title, the database filter, the service account type and
		// which screen a row click opens.
		bun_Module = extras.getString("bun_Module");
		
		try {
			// If no customer id was saved, the empty-string default is what gets sent to the
			// service.
			SharedPreferences pr_acc_info = getSharedPreferences("pr_acc_info", MODE_MULTI_PROCESS);
			str_gl_cust_id = pr_acc_info.getString("pr_cust_id", "");
		} catch (Exception e) {
			Log.e("acc_info:pref",e.toString());
		}
		// The title comparison ignores case, and any unrecognised module gets the Chitty/MMBS
		// title.
		if(bun_Module.equalsIgnoreCase("deposit"))
		{
		tv_page_head.setText(getResources().getString(R.string.Deposit));
		}else if(bun_Module.equalsIgnoreCase("loan")){
			
			tv_page_head.setText(getResources().getString(R.string.Loan));
		}else if(bun_Module.equalsIgnoreCase("share")){
			
			tv_page_head.setText(getResources().getString(R.string.Share));
		}else{
			
			tv_page_head.setText(getResources().getString(R.string.Chitty_MMBS));
		}
		// Only this list is cleared here; the other five are still the empty lists created with
		// the activity, so all six start aligned.
		cust_acc_no_array.clear();
		
		get_account_details_from_Db();
		
		// With no cached rows, a non-cancelable alert is shown whose OK button returns to
		// Account_Selection; execution still continues, so the server fetch at the end of onCreate
		// starts anyway when online.
		if(cust_acc_no_array.size() > 0)
		{
		/** call the BaseAdapter **/
			
			MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
			lv_accounts.setAdapter(adapter);
			
		}else{
			
			AlertDialog.Builder ab = new AlertDialog.Builder(Account_listview.this);
			ab.setTitle("Alert..!!");
			ab.setMessage("You do not have any '"+bun_Module+"' with the bank..!");
			ab.setIcon(R.drawable.icon_about);
			ab.setCancelable(false);
			ab.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Account_listview.this,Account_Selection.class);
						finish();
						startActivity(intent);
				    }
				});
			ab.show();
		}
		
		
		// The click handler compares bun_Module case-sensitively against "Deposit", "Loan", "MMBS"
		// and "Share"; for any other spelling a tap does nothing.
		lv_accounts.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		@SuppressWarnings("hiding")
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	
		if(bun_Module.equals("Deposit")){
			/** call the account details**/
			
			Bundle bun_acc_details = new Bundle();
			Intent lh = new Intent(Account_listview.this,Deposit_trans_listviewNew.class); 
				
			bun_acc_details.putString("acc_no", cust_acc_no_array.get(position));
			bun_acc_details.putString("br_code", branch_code_array.get(position));
			bun_acc_details.putString("sc_code", scheme_code_array.get(position));
			lh.putExtras(bun_acc_details);
			startActivity(lh);
		}else if (bun_Module.equals("Loan")){
			
			// Loan and MMBS passbooks are opened only when a connection exists; Deposit and Share
			// open without a connectivity check.
			b_is_connected = false;
			b_is_connected = obj_cd.isConnectingToInternet();
			if(b_is_connected){
			Bundle bun_acc_details = new Bundle();
			Intent lh = new Intent(Account_listview.this,LoanPassbook.class); 
					
			bun_acc_details.putString("acc_no", cust_acc_no_array.get(position));
			// For Loan and MMBS the br_code extra is filled from the Sch_Name column, while
			// Deposit and Share send the br_code column.
			bun_acc_details.putString("br_code", scheme_name_array.get(position));//br_code
			bun_acc_details.putString("sc_code", scheme_code_array.get(position));
			lh.putExtras(bun_acc_details);
			startActivity(lh);
			}else{
				
				cf.show_toast("Internet connection required");
				
			}
			
		}else if(bun_Module.equals("MMBS")){
			
			
			b_is_connected = false;
			b_is_connected = obj_cd.isConnectingToInternet();
			if(b_is_connected){
			/** call the account details**/
			
			Bundle bun_acc_details = new Bundle();
			Intent lh = new Intent(Account_listview.this,ChittyPassbook.class); 
			
			bun_acc_details.putString("acc_no", cust_acc_no_array.get(position));
			bun_acc_details.putString("br_code", scheme_name_array.get(position));//br_code
			bun_acc_details.putString("sc_code", scheme_code_array.get(position));
			lh.putExtras(bun_acc_details);
			startActivity(lh);
			}else{
				
				cf.show_toast("Internet connection required");
				
			}
			
		}else if(bun_Module.equals("Share")){
		
			/** call the account details**/
			
			Bundle bun_acc_details = new Bundle();
			Intent lh = new Intent(Account_listview.this,Share_trans_listview.class); 
			
			bun_acc_details.putString("acc_no", cust_acc_no_array.get(position));
			bun_acc_details.putString("br_code", branch_code_array.get(position));//br_code
			bun_acc_details.putString("sc_code", scheme_code_array.get(position));
			lh.putExtras(bun_acc_details);
			startActivity(lh);
		}
			
		}
		});
		
		/** Menu navigation**/
	
		ib_head_home.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent(Account_listview.this,Home.class);
			startActivity(intent);
		}
	});
		
		ib_head_refresh.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{	
			// Refresh repeats the server fetch; when offline, the alert's Settings button opens
			// the system wireless settings screen.
			b_is_connected = obj_cd.isConnectingToInternet();
			if(b_is_connected){
			new backMethod().execute();
			}else{
				
				AlertDialog.Builder adb2 = new AlertDialog.Builder(Account_listview.this);
				adb2.setTitle("No Network");
				adb2.setIcon(R.drawable.icon_no_network);
				adb2.setMessage("Please try in Online...!");
				adb2.setPositiveButton("Settings",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
						}
							
					});
					adb2.setNegativeButton("Cancel",null);
					adb2.show();
			}
		}
	});
		/*** It will checks internet connection and call the server methods ***/
		
		b_is_connected = obj_cd.isConnectingToInternet();
		// Automatic fetch on creation: when online, the cached list shown above is cleared by
		// onPreExecute and replaced once the handler runs.
		if(b_is_connected){
			
			new backMethod().execute();
		}
}
	
	/** Handler called when task finish **/
		
	public Handler handler = new Handler() {
			
			// Runs on the main thread because the Handler is created with the activity; the worker
			// passes its result only through show_handler (1 rows received, 2 no rows, 3 network
			// or XML error, 4 any other error), and the message itself is always empty with what
			// 0.
			public void handleMessage(Message msg) {
				
				if(show_handler==3){
					dialog.dismiss();
					show_handler=0;
					Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
				}else if(show_handler==4){
					
					dialog.dismiss();
					show_handler=0;
					Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
				}
				else if(show_handler==2){
					dialog.dismiss();
					show_handler=0;
					Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
				}
				else if(show_handler==1){
					
					// Success path: the lists were cleared in onPreExecute, so
					// get_account_details_from_Db refills them from the rows just written rather
					// than appending to old data.
					dialog.dismiss();
					show_handler=0;
					
					/** call other methods**/
						
						store_last_update();
						
						/** Check is there any account for the customer or not **/
						
						if(! str_gl_acc_no.equals(""))
						{
						// str_gl_acc_no holds the Acc_No of the last row the server loop parsed;
						// an empty value skips the reload and shows only a toast.
						get_account_details_from_Db();
						
						if(cust_acc_no_array.size() > 0)
						{
						/** call the BaseAdapter **/
							
							MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
							lv_accounts.setAdapter(adapter);
							
						}else{
							
							AlertDialog.Builder ab = new AlertDialog.Builder(Account_listview.this);
							ab.setTitle("Alert..!!");
							ab.setMessage("You do not have any '"+bun_Module+" with the bank..!");
							ab.setIcon(R.drawable.icon_about);
							ab.setCancelable(false);
							ab.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(Account_listview.this,Account_Selection.class);
										finish();
										startActivity(intent);
								    }
								});
							ab.show();
						}
						}else{
							// In this branch the lists stay empty, as cleared by onPreExecute.
							Toast.makeText(getApplicationContext(), "You don't Have any "+bun_Module+" with the bank...!", Toast.LENGTH_LONG).show();
						}
					}
		
				
			}    
		};
		/**
		 * Each of the cursor's rows adds one value to every one of the six lists, keeping them the
		 * same length; any exception is logged and the lists keep whatever was added before it.
		 */
		private void get_account_details_from_Db() {
			// Reads the accounts of the current module from the local database
			try {
				String sql_account_details = "account_details";
				// The where clause is built by concatenating bun_Module, so only rows whose Module
				// column matches that text are returned.
				Cursor c = obj_db.SelectTablefunction(sql_account_details, " where Module = '"+bun_Module+"'");
				c.moveToFirst();
				int rws = c.getCount();
				// The loop is driven by getCount rather than by moveToNext's result; with zero
				// rows it does not run and only close is called.
				for (int i = 0; i < rws; i++) {

					/** Values are added in the Array from database **/
					cust_acc_no_array.add(c.getString(c.getColumnIndex("acc_no")));
					branch_name_array.add(c.getString(c.getColumnIndex("Dep_Branch")));
					branch_code_array.add(c.getString(c.getColumnIndex("br_code")));
					scheme_name_array.add(c.getString(c.getColumnIndex("Sch_Name")));
					scheme_code_array.add(c.getString(c.getColumnIndex("Sch_code")));
					acc_balance_array.add(c.getString(c.getColumnIndex("balance")));
					c.moveToNext();
				}
				c.close();

			} catch (Exception e) {
				Log.e("Get Array error", e.toString());
			}

		}
	
	/*** Declared in the background **/
    
    public class backMethod extends AsyncTask<String , Object, Object>
	{
		/** Show the progress dialog and reset the lists before the request **/
		 
		@Override
		protected void onPreExecute()
		{
			// The dialog is non-cancelable, so the user cannot interact with the list while the
			// request runs.
			dialog.setMessage("Getting A/c information ...");
			dialog.setCancelable(false);
			dialog.show();
			// All six lists are cleared together so they stay index-aligned; notifying the adapter
			// makes the ListView show an empty list instead of drawing positions that no longer
			// exist.
			cust_acc_no_array.clear();
			branch_code_array.clear();
			branch_name_array.clear();
			scheme_code_array.clear();
			scheme_name_array.clear();
			acc_balance_array.clear();
			if(lv_accounts.getAdapter() != null)
				((BaseAdapter) lv_accounts.getAdapter()).notifyDataSetChanged();
			// Maps the module to the service's Acc_Type code, for example "Loan" becomes "LN"; an
			// unknown module sends an empty type.
			if(bun_Module.equals("Deposit")){
				str_gl_acc_type = "DP";
				}else if(bun_Module.equals("Loan")){
					str_gl_acc_type = "LN";
		        }else if(bun_Module.equals("MMBS")){
		        	str_gl_acc_type = "MMBS";
		        }else if(bun_Module.equals("Share")){
		        	str_gl_acc_type = "SH";
		        }else{
		        	str_gl_acc_type = "";
		        }
			
		}
		@Override
		protected Object doInBackground(String... params)
		{
			// The SOAP call runs here, off the main thread; its outcome reaches the UI through
			// handler rather than onPostExecute, which is not overridden.
			get_account_details_from_server(str_gl_cust_id,str_gl_acc_type);
				
				if(dialog.isShowing())
					dialog.dismiss();
			return null;
		}
	}
    
    /**
     * Builds a SOAP 1.1 request with Cust_ID and Acc_Type, parses the XML string in the response,
     * and turns each child element of the root into one account_details row. It then sets
     * show_handler and posts to handler in every path, including failures.
     */
    private void get_account_details_from_server(String str_cust_id,String str_acc_type) {
    	
    	try {            
		    	SoapObject request = new SoapObject(namespace, "get_Other_AccountInfo");
		    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    	// With ksoap2, dotNet = true formats the request the way ASP.NET .asmx services
		    	// expect, matching the Service.asmx endpoint.
		    	envelope.dotNet = true;
		    	envelope.setOutputSoapObject(request);
		    	HttpTransportSE transport  	=   new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
		    	
		    	request.addProperty("Cust_ID", str_cust_id);
		    	request.addProperty("Acc_Type", str_acc_type);
		        transport.call(namespace+"get_Other_AccountInfo", envelope);
		        // The response is an XML document carried as a string, so it is parsed separately
		        // with Convert_xml_string.
		        String response = envelope.getResponse().toString();
		         
	    		System.out.println("other acc cust detailss SSserver");
		         
		    	obj_xml 		= 	new Convert_xml_string(response.toString()); 
		        
		        Element table_row;
		        
		        Element root1 = obj_xml.get_root_element();
		        
		        // Each child node of the root is treated as one table row; null items are skipped.
		        NodeList table_row_array  = obj_xml.get_child_list_as_node(root1);
		        
		        for(int i=0;i<table_row_array.getLength();i++ )
		        {
		        	 if(table_row_array.item(i)!=null)
		        	 {
		        		 table_row 	        =(Element) table_row_array.item(i);
		        		 
		        		 String cust_id   				= obj_xml.getvaluebytag(table_row,"Cust_Id");
		             	String str_cust_name 			= obj_xml.getvaluebytag(table_row,"Cust_Name");
		             	String cust_addr 				= obj_xml.getvaluebytag(table_row,"Adds");
		             	String Br_Name   				= obj_xml.getvaluebytag(table_row,"Br_Name");
		             	
		             	// Kept in a field so handler can check it after the loop; it ends up
		             	// holding the last row's value.
		             	str_gl_acc_no   				= obj_xml.getvaluebytag(table_row,"Acc_No");
		             	
		             	String scheme_code   			= obj_xml.getvaluebytag(table_row,"Sch_Code");
		             	String scheme_name   			= obj_xml.getvaluebytag(table_row,"Sch_Name");
		             	String branch_code   			= obj_xml.getvaluebytag(table_row,"Br_Code");
		             	String dep_branch   			= obj_xml.getvaluebytag(table_row,"Dep_Branch");
		             	String bal						= obj_xml.getvaluebytag(table_row,"Balance");
		             	String Module					= obj_xml.getvaluebytag(table_row,"Module");
		               
		             	try{    //round the balance to two digits after decimal point 
		             		// Rounds the balance to two decimals with banker's rounding: "1234.5"
		             		// becomes "1234.50", "2.345" becomes "2.34" and "2.355" becomes
		             		// "2.36"; a value BigDecimal cannot parse, including "", is logged and
		             		// stored unchanged.
		             		BigDecimal bd = new BigDecimal(bal);
		             		bal = bd.setScale(2,BigDecimal.ROUND_HALF_EVEN).toPlainString();
		             		
		             		}catch(Exception e){
		             			
		             			Log.e("Srerver error",e.toString());
		             		}      
		             	/** if there is account number then inserting into data base **/
		             	
		             	if(str_gl_acc_no != null)
		             	{			
		             		// Only the first row triggers the delete, using the Module value from
		             		// that row. For example, three returned rows produce one delete and
		             		// three inserts. If row 0 has a null Acc_No, no delete runs and the
		             		// new rows are added beside the old ones.
		             		if(i == 0){
		             			
		             		  DataBaseHelper.db.execSQL("delete from account_details where Module = ?", new Object[]{Module});
		             		  
		             		}
				              		 // Bound parameters place each value in its column in the
				              		 // listed order; balance is stored as the rounded string.
				              		 DataBaseHelper.db.execSQL("INSERT INTO account_details(cust_id,acc_no,Cust_name,Cust_adds,br_code,Br_Name," +
			                 			 "Sch_code,Sch_Name,Dep_Branch,balance,Module) VALUES(?,?,?,?,?,?,?,?,?,?,?)",
			                 			 new Object[]{cust_id, str_gl_acc_no, str_cust_name, cust_addr, branch_code,
			                 					 Br_Name, scheme_code, scheme_name, dep_branch, bal, Module});   
						}
		        	 }
				}
		   // With zero rows, nothing is deleted, so the table keeps its earlier rows while the
		   // handler only shows a "No data received" toast.
		   if(table_row_array.getLength()>0)  {  //Use handler if the length of the xml is greater than zero
				
				show_handler=1;
	           	handler.sendEmptyMessage(0);
	           	
		   }else{
			
			show_handler=2;
			handler.sendEmptyMessage(0);
		   	
			}
		   
	}catch (IOException e) {
		// IOException and XmlPullParserException both map to status 3; the general Exception catch
		// must come last because it covers both, and it maps to status 4.
		e.printStackTrace();
		
		System.out.println("Error"+e.getMessage());
		show_handler=3;
		handler.sendEmptyMessage(0);
		
	}catch (XmlPullParserException e) {
		e.printStackTrace();
		show_handler=3;
		handler.sendEmptyMessage(0);
		
	}catch (Exception e) {
		e.printStackTrace();
		show_handler=4;
		handler.sendEmptyMessage(0);
	}
	
	}
	/**
	 * Called by handler only on the success path, so the saved time marks the last successful
	 * download.
	 */
	private void store_last_update() {
		// Stores the current date and time as the last update time
		if(! str_gl_acc_no.equals(""))
		{
		// HH is 24-hour while a adds an AM/PM marker, so a time of 14:05 is written as "14:05 PM".
		DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
		str_last_update = df.format(Calendar.getInstance().getTime()).toString();
		// Saved under "pr_last_update" in the "pr_pass_settings" preferences.
		SharedPreferences pr_pass_settings = getSharedPreferences("pr_pass_settings", MODE_MULTI_PROCESS);
		SharedPreferences.Editor id_edit = pr_pass_settings.edit();
		id_edit.putString("pr_last_update", str_last_update);
		id_edit.commit();
		}	
	}
	
	/** Custom BaseAdapter class **/
	class MySimpleBaseAdapter extends BaseAdapter
	{
		/**
		 * Created with the adapter using the activity's own system service, so a new adapter is
		 * needed whenever the activity is recreated.
		 */
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@Override
		public int getCount() 
		{
			// The row count follows the live size of cust_acc_no_array, so clearing the lists and
			// calling notifyDataSetChanged empties the visible list.
			return cust_acc_no_array.size(); 
		}

		@Override
		public Object getItem(int position) 
		{
			// Items and ids are not used; the click listener reads the parallel lists directly by
			// position.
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
			// Recycled row views are reused and every text field is overwritten, so no value from
			// an earlier row remains visible.
			if(convertView==null)
				convertView = inflater.inflate(R.layout.custom_account_listview,parent, false);
			
			/** For ListView**/
			
			
			TextView tv_acc_no = (TextView) convertView.findViewById(R.id.list_acc_no);
			tv_acc_no.setText(cust_acc_no_array.get(position));
			
			TextView tv_branch_name = (TextView) convertView.findViewById(R.id.list_branch_name);
			tv_branch_name.setText(branch_name_array.get(position));
			
			TextView tv_acc_type = (TextView) convertView.findViewById(R.id.list_acc_type);
			tv_acc_type.setText(scheme_name_array.get(position));
			
			TextView tv_balance = (TextView) convertView.findViewById(R.id.list_balance);
			tv_balance.setText(acc_balance_array.get(position));
			
			return convertView;
		}
	}
	
		
	/**  TRNSLATION Language Settings Start**/

	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		// An empty stored value means no language was chosen, and changeLang then leaves the
		// locale and layout untouched.
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	public void changeLang(String lang) {

		// An empty language code returns before any locale change or layout reload.
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		// Sets the process-wide default locale and also pushes the locale into the resource
		// configuration, so strings resolve in the chosen language.
		Locale.setDefault(myLocale);
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		// The layout is inflated again so its text is loaded with the new configuration.
		setContentView(R.layout.accounts_listview);

	}

	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Writes the same "Language" key in "CommonPrefs" that loadLocale reads.
		editor.putString(langPref, lang);
		editor.commit();
	}
	/**  TRNSLATION Language Settings stop**/
	
	public void onBackPressed()
	{
		// Back always finishes this screen and opens Account_Selection instead of returning to
		// whichever screen opened this one.
		Intent intent = new Intent(Account_listview.this,Account_Selection.class);
		finish();
		startActivity(intent);
	}
}
