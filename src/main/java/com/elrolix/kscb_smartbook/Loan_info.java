/*
 * Shows a customer's loan accounts from the local loan_info_tbl table and lets the user refresh
 * them from a SOAP web service. On create it applies the saved language, loads nine parallel
 * string lists from the table, fills the name, branch and address header from the first row, and
 * binds a list adapter that reads the lists by position. Refresh checks connectivity and starts an
 * AsyncTask that clears the lists and calls get_Loan_details_from_server on a background thread.
 * That method replaces the table rows and leaves an outcome code in show_handler, which the
 * Handler reads on the main thread, reloading from the table on success.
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
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class Loan_info extends Activity
{
	ListView lv_acc_info;
	TextView tv_page_head;
	ImageButton ib_head_refresh, ib_head_home;
	DataBaseHelper obj_db;
	ProgressDialog dialog;
	Locale myLocale;
	TextView et_cust_name,et_branch_name,et_cust_addr,et_acc_no;
	ConnectionDetector obj_cd;
	boolean b_is_connected;
	Webservices obj_wb;
	String acc_no,from_date,to_date,scheme_code,branch_code="",branch_name, Balance="", Interst="", OverDue_Amt="", OverDue_Int="";
	// 1 = rows saved, 2 = empty response, 3 = network/server error, 4 = other error
	int show_handler=0;
	/**
	 * Customer id read from shared preferences in onCreate and sent as the Cust_ID property of the
	 * SOAP request; stays empty when the key is absent or reading fails.
	 */
	String str_gl_cust_id = "";
	Convert_xml_string obj_xml;
	
	/**
	 * Nine parallel lists filled together from one cursor row per step, so index i in every list
	 * describes the same loan; the adapter counts by loan_no_array and indexes the others with the
	 * same position.
	 */
	ArrayList<String> loan_no_array 			= new ArrayList<>();
	ArrayList<String> loan_type_array 			= new ArrayList<>();
	ArrayList<String> loan_br_array 			= new ArrayList<>();
	ArrayList<String> loan_bal_array			= new ArrayList<>();
	ArrayList<String> loan_int_array 			= new ArrayList<>();
	ArrayList<String> loan_overdue_amt_array 	= new ArrayList<>();
	ArrayList<String> loan_overdue_int_array 	= new ArrayList<>();
	ArrayList<String> loan_surety_name_array 	= new ArrayList<>();
	ArrayList<String> loan_due_date_array 		= new ArrayList<>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information);
		
		// changeLang may call setContentView again with a new locale, so this runs before any
		// findViewById; the views found below belong to the final inflated layout.
		loadLocale();
		obj_db             =   new DataBaseHelper(this);
		obj_cd             =   new ConnectionDetector(getApplicationContext());
		obj_wb			   =   new Webservices();
		dialog             =   new ProgressDialog(this);
		
		lv_acc_info 		= 	(ListView)findViewById(R.id.lv_acc_info);
		et_cust_name 		= 	(TextView)findViewById(R.id.pass_et_cust_name);
		et_branch_name 		= 	(TextView)findViewById(R.id.pass_et_mainbrach);
		et_cust_addr 		= 	(TextView)findViewById(R.id.pass_et_cust_addr);
		ib_head_home 		= 	(ImageButton)findViewById(R.id.ib_head_home);
		ib_head_refresh 	= 	(ImageButton)findViewById(R.id.ib_head_refresh);
		
		tv_page_head 		= 	(TextView)findViewById(R.id.tv_page_head);
		tv_page_head.setText(getResources().getString(R.string.Loan_Information));
		ib_head_refresh.setVisibility(View.VISIBLE);
		
		try
		{
			// Reads pr_cust_id from the pr_acc_info preferences file; a failure is only logged and
			// leaves the id empty.
			SharedPreferences prefs = getSharedPreferences("pr_acc_info", Context.MODE_MULTI_PROCESS);
			str_gl_cust_id = prefs.getString("pr_cust_id", "");
		}
		catch(Exception e)
		{
			Log.e("acc_info:pref", e.toString());
		}
		
		// Lists are filled before the header; if the table is empty, add_details_to_form shows a
		// blocking alert that leaves this screen.
		get_account_details_from_db();
		add_details_to_form();
		
		try 
		{
			// The adapter is set only when at least one loan row was loaded, so an empty table
			// leaves the list without an adapter.
			if (loan_no_array.size() > 0) 
			{
				MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
				lv_acc_info.setAdapter(adapter);
			}
		} 
		catch (Exception e)
		{
			Log.e("Adapter Error", e.toString());
		}
		
		ib_head_home.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(Loan_info.this, Home.class);
				startActivity(intent);
			}
		});
		
		ib_head_refresh.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Connectivity is checked before starting the task; when offline, a dialog offers
				// the wireless settings screen instead.
				b_is_connected = obj_cd.isConnectingToInternet();
				if(b_is_connected == true)
				{					
					// A new AsyncTask instance is created on each click because a single AsyncTask
					// instance can be executed only once.
					new backMethod().execute();
				}
				else
				{
					AlertDialog.Builder adb2 = new AlertDialog.Builder(Loan_info.this);
					adb2.setTitle("No Network");
					adb2.setIcon(R.drawable.icon_no_network);
					adb2.setMessage("Please try in Online...!");
					adb2.setPositiveButton("Settings", new DialogInterface.OnClickListener() 
					{
	
						@Override
						public void onClick(DialogInterface dialog,	int which) 
						{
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
	 * Appends every row of loan_info_tbl to the lists without clearing them first, so callers must
	 * clear the lists beforehand or entries are duplicated; backMethod.onPreExecute does that
	 * before a refresh reloads.
	 */
	private void get_account_details_from_db()
	{
		try
		{
			Cursor c 			   = obj_db.SelectTablefunction("loan_info_tbl", "");
			c.moveToFirst();
			
			// Walks the cursor by count with moveToNext after each read: for three rows it reads
			// positions 0, 1 and 2, then stops.
			for(int i=0;i<c.getCount();i++)
			{
				loan_no_array.add(c.getString(c.getColumnIndex("Loan_no")));
				loan_type_array.add(c.getString(c.getColumnIndex("Loan_Type")));
				loan_br_array.add(c.getString(c.getColumnIndex("Loan_Br")));
				loan_bal_array.add(c.getString(c.getColumnIndex("Balance")));
				loan_int_array.add(c.getString(c.getColumnIndex("Intrest")));
				loan_overdue_amt_array.add(c.getString(c.getColumnIndex("OverDue_Amt")));
				loan_overdue_int_array.add(c.getString(c.getColumnIndex("OverDue_Int")));
				loan_surety_name_array.add(c.getString(c.getColumnIndex("Surety")));
				loan_due_date_array.add(c.getString(c.getColumnIndex("Due_Date")));
				c.moveToNext();
			}
			
			c.close();
		}
		catch (Exception e)
		{
			Log.e("Get Array error",e.toString());
		}
		
		
	}
	
	/**
	 * Header fields come from the first row only, since every row of the table comes from one
	 * customer's response; a null or empty cursor triggers the no-loan alert instead.
	 */
	private void add_details_to_form() 
	{
		Cursor c = obj_db.SelectTablefunction("loan_info_tbl", "");

		if (c != null && c.getCount() != 0)
		{
			c.moveToFirst();

			et_cust_name.setText(c.getString(c.getColumnIndex("Name")));
			et_branch_name.setText(c.getString(c.getColumnIndex("Cust_Br")));
			et_cust_addr.setText(c.getString(c.getColumnIndex("Adds")));
			
			
		} 
		else 
		{
			AlertDialog.Builder ab = new AlertDialog.Builder(Loan_info.this);
			ab.setTitle("Alert..!!");
			ab.setMessage("You do not have any loan account with the bank...!");
			// The alert cannot be dismissed by back or outside touch, so Ok is the only way out:
			// it closes this activity and opens Acc_Info_Selection.
			ab.setCancelable(false);
			ab.setIcon(R.drawable.icon_about);
			ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			{

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent intent = new Intent(Loan_info.this,Acc_Info_Selection.class);
					finish();
					startActivity(intent);
				}
			});
			ab.show();

		}

		if (c != null)
			c.close();
	}


	/**
	 * Runs on the AsyncTask's background thread. Sends one SOAP 1.1 call with Cust_ID, parses the
	 * returned string as XML, treats each child of the root element as one loan row, writes the
	 * rows to loan_info_tbl, then signals the Handler with an outcome code in show_handler.
	 */
	public void get_Loan_details_from_server()
	{
		try
		{
			String SOAP_ACTION = "http://tempuri.org/get_loan_details";
			String METHOD_NAME = "get_loan_details";
			String NAMESPACE = "http://tempuri.org/";
			String URL = "http://203.0.113.10:6550/Service.asmx";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// The dotNet flag makes ksoap2 encode the request the way .NET ASMX services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
		    HttpTransportSE httpTransport = new HttpTransportSE(URL);
			
			
			request.addProperty("Cust_ID", str_gl_cust_id);
			
			httpTransport.call(SOAP_ACTION, envelope);
			
			
			Object response = envelope.getResponse();
			String str_result = response.toString();
			
			System.out.println("Transaction Loan deatails format");
			
			obj_xml = new Convert_xml_string(str_result.toString());
			
			Element root1 = obj_xml.get_root_element();
			
			NodeList table_row = obj_xml.get_child_list_as_node(root1);
			
			int tot_no_of_rows = table_row.getLength();
			
			// Old rows are deleted only when the response has at least one child, so an empty
			// response keeps the cached loans on screen.
			if(tot_no_of_rows > 0)
			{
				DataBaseHelper.db.execSQL("delete from loan_info_tbl"); //Delete Loan Information
			}
			
			for(int i=0;i<table_row.getLength();i++)
			{
				if(table_row.item(i)!=null)
				{
					Element tbl1=(Element)table_row.item(i);
					
					String Cust_Id 		= obj_xml.getvaluebytag(tbl1, "Cust_id");
					String Name			= obj_xml.getvaluebytag(tbl1, "Name");
					String Adds 		= obj_xml.getvaluebytag(tbl1, "Addrs");
					String Cust_Br 		= obj_xml.getvaluebytag(tbl1, "cust_br");
					String Loan_no 		= obj_xml.getvaluebytag(tbl1, "Loan_no");
					String LoanType 	= obj_xml.getvaluebytag(tbl1, "Loan_type");
					String Loan_Br		= obj_xml.getvaluebytag(tbl1, "Loan_br");
					String Balance 		= obj_xml.getvaluebytag(tbl1, "Balance");
					String Interst 		= obj_xml.getvaluebytag(tbl1, "Interest");
					String OverDue_Amt 	= obj_xml.getvaluebytag(tbl1, "OverDue_Amt");
					String OverDue_Int 	= obj_xml.getvaluebytag(tbl1, "OverDue_Int");
					String Int_Rate 	= obj_xml.getvaluebytag(tbl1, "Int_Rate");
					String Loan_date	= obj_xml.getvaluebytag(tbl1, "Loan_date");
					// Converts Loan_date from dd/MM/yyyy to yyyy-MM-dd before storing; if parsing
					// fails, the value is stored as received.
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	   	    			SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
	   	    			Date d = sdf.parse(Loan_date);
	   	    			Loan_date = output.format(d);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					String Surety 		= obj_xml.getvaluebytag(tbl1, "Suerty");
					String Module 		= obj_xml.getvaluebytag(tbl1, "Module");
					String Sch_code 	= obj_xml.getvaluebytag(tbl1, "Sch_code");
					String Loan_Br_Code = obj_xml.getvaluebytag(tbl1, "Ln_Br_Code");
					String Due_date		= obj_xml.getvaluebytag(tbl1, "Due_date");
					// All four amounts are parsed before any is reassigned, so one unparsable or
					// missing value leaves all four as received. HALF_EVEN rounds to two places:
					// "1234.5" becomes "1234.50" and "0.125" becomes "0.12".
					try
					{
						BigDecimal bd1 = new BigDecimal(Balance);
						BigDecimal bd2 = new BigDecimal(Interst);
						BigDecimal bd3 = new BigDecimal(OverDue_Amt);
						BigDecimal bd4 = new BigDecimal(OverDue_Int);
						
						Balance				=	bd1.setScale(2, RoundingMode.HALF_EVEN).toPlainString();
						Interst				=	bd2.setScale(2, RoundingMode.HALF_EVEN).toPlainString();
						OverDue_Amt			=	bd3.setScale(2, RoundingMode.HALF_EVEN).toPlainString();
						OverDue_Int			=	bd4.setScale(2, RoundingMode.HALF_EVEN).toPlainString();
						
					}
					catch(Exception e)
					{
						Log.e("Big decimal error", e.toString());
					}
					
					
					// Rows without a Cust_id tag are skipped, so the table can end with fewer rows
					// than the response had. The 18 bound values must stay in the same order as
					// the 18 listed columns.
					if(Cust_Id != null)
					{
						DataBaseHelper.db.execSQL("INSERT INTO loan_info_tbl(Cust_Id," +
								"Name," +
								"Adds," +
								"Cust_Br," +
								"Loan_no," +
								"Loan_Type," +
								"Loan_Br," +
								"Balance," +
								"Intrest," +
								"OverDue_Amt," +
								"OverDue_Int," +
								"Int_Rate," +
								"Loan_date," +
								"Surety," +
								"Module," +
								"Sch_Code," +
								"Loan_Br_Code," +
								"Due_Date) "
								
								+
								"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] {Cust_Id,
											Name,
											Adds,
											Cust_Br,
											Loan_no,
											LoanType,
											Loan_Br,
											Balance,
											Interst,
											OverDue_Amt,
											OverDue_Int,
											Int_Rate,
											Loan_date,
											Surety,
											Module,
											Sch_code,
											Loan_Br_Code,
											Due_date});
					}
					
					
				}
			}
			
			// show_handler is set before the message is sent because handleMessage reads the
			// field, not the message: 1 when the response had rows, 2 when it had none.
			if(tot_no_of_rows > 0)
			{
				show_handler = 1;
				handler.sendEmptyMessage(0);
			}
			
			else
			{
				show_handler = 2;
				handler.sendEmptyMessage(0);
			}

	        
			}
			catch(IOException e)
			{
				e.printStackTrace();
				System.out.println("Error"+e.getMessage());
				// Transport and XML pull errors from the SOAP call map to code 3; any other
				// failure, including parsing or SQL errors, maps to code 4 below.
				show_handler = 3;
				handler.sendEmptyMessage(0);
			} 
			catch (XmlPullParserException e) 
			{
				e.printStackTrace();
				show_handler = 3;
				handler.sendEmptyMessage(0);
			}
			catch (Exception e) {

				e.printStackTrace();
				show_handler = 4;
				handler.sendEmptyMessage(0);
			}
    
	}
	
	
	/**
	 * List adapter over the parallel lists; getItem and getItemId return fixed values, so rows
	 * cannot be looked up through them.
	 */
	class MySimpleBaseAdapter extends BaseAdapter 
	{

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount()
		{
			return loan_no_array.size();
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

			// Inflates a row only when no recycled view is offered; every text view is set on each
			// call so a reused row never keeps another loan's values.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.custom_loan_info, parent, false);
			}

			TextView tv_loan_no 				= (TextView) convertView.findViewById(R.id.tv_loan_no);
			TextView tv_loan_brach 				= (TextView) convertView.findViewById(R.id.tv_loan_brach);
			TextView tv_loan_type 				= (TextView) convertView.findViewById(R.id.tv_loan_type);
			TextView tv_loan_balance	 		= (TextView) convertView.findViewById(R.id.tv_loan_balance);
			TextView tv_loan_interest 			= (TextView) convertView.findViewById(R.id.tv_loan_interest);
			TextView tv_loan_overdue_amt 		= (TextView) convertView.findViewById(R.id.tv_loan_overdue_amt);
			TextView tv_loan_overdue_int 		= (TextView) convertView.findViewById(R.id.tv_loan_overdue_int);
			TextView tv_loan_surety_name 		= (TextView) convertView.findViewById(R.id.tv_loan_surety_name);
			TextView tv_loan_due_date 			= (TextView) convertView.findViewById(R.id.tv_loan_due_date);

			tv_loan_no.setText(loan_no_array.get(position));
			tv_loan_brach.setText(loan_br_array.get(position));
			tv_loan_type.setText(loan_type_array.get(position));
			tv_loan_balance.setText(loan_bal_array.get(position));
			tv_loan_interest.setText(loan_int_array.get(position));
			tv_loan_overdue_amt.setText(loan_overdue_amt_array.get(position));
			tv_loan_overdue_int.setText(loan_overdue_int_array.get(position));
			tv_loan_surety_name.setText(loan_surety_name_array.get(position));
			tv_loan_due_date.setText(loan_due_date_array.get(position));

			

			return convertView;
		}
	}
	
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the UI thread and may touch views. Each handled code dismisses the progress dialog and
	 * resets show_handler to 0; code 0 does nothing.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (show_handler == 3) 
			{

				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(),"There is a problem on your Network or Server. Please try again later..",Toast.LENGTH_LONG).show();
				
			} 
			else if (show_handler == 4) 
			{
				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
			} 
			else if (show_handler == 2) 
			{

				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(),"No data received", Toast.LENGTH_SHORT).show();
			}
			else if (show_handler == 1) 
			{
				dialog.dismiss();
				show_handler = 0;
				// The lists were cleared in onPreExecute, so reloading from the freshly written
				// table does not duplicate entries.
				get_account_details_from_db();
				add_details_to_form();
				try 
				{
					if (loan_no_array.size() > 0) 
					{
						MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
						lv_acc_info.setAdapter(adapter);
					}
				} 
				catch (Exception e)
				{
					Log.e("Adapter Error", e.toString());
				}
			} 
			
		}
	};
	
	/**
	 * Refresh task: onPreExecute runs on the main thread before doInBackground starts the server
	 * call.
	 */
	public class backMethod extends AsyncTask<String, Object, Object>
	{

		@Override
		protected void onPreExecute()
		{
			// The progress dialog is made non-cancelable so the user cannot act on the screen
			// while the lists are empty and the table is being rewritten.
			dialog.setMessage("Getting A/c information ...");
			dialog.setCancelable(false);
			dialog.show();
			
			// Clearing all nine lists keeps them the same length and lets the reload after a
			// successful fetch start from empty.
			loan_bal_array.clear();
			loan_br_array.clear();
			loan_int_array.clear();
			loan_no_array.clear();
			loan_overdue_amt_array.clear();
			loan_overdue_int_array.clear();
			loan_surety_name_array.clear();
			loan_type_array.clear();
			loan_due_date_array.clear();
			// Notifying an existing adapter makes the list show no rows while loading, matching
			// the now-empty lists it reads.
			if (lv_acc_info.getAdapter() != null)
				((BaseAdapter) lv_acc_info.getAdapter()).notifyDataSetChanged();
			
		}
		
		@Override
		protected Object doInBackground(String... params)
		{
			
			get_Loan_details_from_server();
			if (dialog.isShowing()) 
			{
				dialog.dismiss();
			}
			
			return null;
		}


	}
	
	
	/**
	 * Reads the saved language code from CommonPrefs; an empty value leaves the current locale
	 * unchanged.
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
	 * Sets the process default locale and updates the base context's resource configuration, then
	 * re-inflates the layout so its strings resolve in the new language; also writes the code back
	 * through saveLocale.
	 */
	public void changeLang(String lang) 
	{
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.personal_information);
	}

	/**
	 * Stores the language code under "Language" in CommonPrefs; commit writes synchronously before
	 * returning.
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
