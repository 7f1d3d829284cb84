/*
 * Shows the newest passbook transactions of one deposit account, picked by the account number,
 * branch code and scheme code passed in the launching intent. Rows are first read from the local
 * passbook_transactions table into six parallel lists that share one index per transaction, and a
 * list adapter draws those lists. A refresh runs on a background task: it records the refresh
 * time, finds the newest stored transaction date, asks the SOAP service for transactions from that
 * date and writes them to the table. The task reports its outcome through the show_handler code
 * and a Handler message, and the main thread then reloads the lists or leaves the screen.
 * store_last_update_and_get_last_date must run before the server call, because it sets the date
 * sent to the server.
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

public class Deposit_trans_listview extends Activity {
	ImageButton ib_head_home,ib_head_refresh;
	TextView tv_acc_no,tv_acc_type,tv_avial_bal,tv_last_update,tv_page_head;
	/**
	 * Account keys taken from the intent extras; every query and insert filters on these three
	 * values together.
	 */
	String str_acc_type ="",str_gl_acc_no="",str_gl_scheme_code="";
	ListView lv_transaction;
	/**
	 * Row cap for the local query; the default of 10 is replaced by the saved preference in
	 * onCreate.
	 */
	int trans_per_page = 10;
	ProgressDialog dialog;
	Webservices obj_wb;
	ConnectionDetector obj_cd;
	DataBaseHelper obj_db;
	Convert_xml_string obj_xml;
	String str_gl_cust_id;
	/**
	 * str_cov_date holds the last converted dd-MM-yyyy date, and str_last_date holds the newest
	 * stored Tr_Date sent to the server as the start date.
	 */
	String str_cov_date,str_last_date,temp_date="";
	String acc_type,str_gl_branch_code,avial_bal;
	boolean b_is_connected;
	/**
	 * Outcome code set by the background fetch and read by the handler: 1 means rows came back, 2
	 * means none, 3 means a network or XML parse failure, 4 means any other error, and 0 means
	 * handled.
	 */
	int show_handler = 0;
	String str_last_update;
	/**
	 * These lists are filled together row by row, so one index refers to the same transaction in
	 * each; the adapter and the click handler depend on that.
	 */
	ArrayList<String> trans_date_array = new ArrayList<String>();
	ArrayList<String> trans_narration_array = new ArrayList<String>();
	ArrayList<String> trans_amount_array= new ArrayList<String>();
	ArrayList<String> trans_type_array = new ArrayList<String>();
	ArrayList<String> trans_display_array = new ArrayList<String>();
	ArrayList<String> trans_daily_bal_array= new ArrayList<String>();
	Locale myLocale;
	/**
	 * Builds the screen from cached rows when there are any, starts server refreshes when a
	 * connection is reported, and wires the list, home and refresh buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transaction_listview);
		// Runs right after the first setContentView and before any findViewById call, because
		// changeLang may inflate the layout again and the views must come from the final layout.
		loadLocale();
		obj_db = new DataBaseHelper(this);
		obj_cd = new ConnectionDetector(getApplicationContext());
		obj_wb = new Webservices();
		dialog = new ProgressDialog(this);
		Bundle bun_acc_details = getIntent().getExtras();
		str_gl_acc_no = bun_acc_details.getString("acc_no");
		str_gl_branch_code = bun_acc_details.getString("br_code");
		str_gl_scheme_code = bun_acc_details.getString("sc_code");
		lv_transaction = (ListView) findViewById(R.id.lv_transaction);
		tv_acc_no = (TextView) findViewById(R.id.trans_acc_num);
		tv_acc_type = (TextView) findViewById(R.id.trans_acc_type);
		tv_avial_bal = (TextView) findViewById(R.id.trans_avail_bal);
		tv_last_update = (TextView) findViewById(R.id.trans_last_update);
		trans_date_array.clear();
		ib_head_home = (ImageButton) findViewById(R.id.ib_head_home);
		ib_head_refresh = (ImageButton) findViewById(R.id.ib_head_refresh);
		tv_page_head = (TextView) findViewById(R.id.tv_page_head);
		tv_page_head.setText(getResources().getString(R.string.Deposit_Transactions));
		ib_head_refresh.setVisibility(View.VISIBLE);
		Log.e("Acc No", ""+str_gl_acc_no);
		
		/* Get Acc info from shared preferences */
		try{
			// The customer id is sent with the server request; if reading it fails it stays null
			// and only the error is logged.
			str_gl_cust_id = getSharedPreferences("pr_acc_info", MODE_MULTI_PROCESS).getString("pr_cust_id", "");
		}catch(Exception e){
			Log.e("acc_info:pref", e.toString());
		}
		/* Get No. of transactions per page */
		try{
			// Later preference values replace the default of 10 that the field starts with.
			trans_per_page = getSharedPreferences("pr_transperpage_info", MODE_MULTI_PROCESS).getInt("trans_per_page", 10);
		}catch(Exception e){
			Log.e("Nos of trans:pref", e.toString());
		}
	
		// Fills the lists from the local table; when nothing is cached the lists stay empty and
		// the branch below tries the server instead.
		get_transations_details_from_db();
		try {
			if(trans_date_array.size()>0){
				add_details_to_form();
				MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
				lv_transaction.setAdapter(adapter);
			}else{
				b_is_connected = obj_cd.isConnectingToInternet();

				if(b_is_connected){
					new backMethod().execute();
				}
			}
		} catch (Exception e) {
			Log.e("Adapter Error", e.toString());
		}
	
		// position indexes the parallel lists directly; note that the "type" extra carries the
		// Display value, not the C or other transaction type code.
		lv_transaction.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				b.putString("acc_no", str_gl_acc_no);
				b.putString("date", trans_date_array.get(position));
				b.putString("amt", trans_amount_array.get(position));
				b.putString("type", trans_display_array.get(position));
				b.putString("paticulars", trans_narration_array.get(position));
				b.putString("balance", trans_daily_bal_array.get(position));
				Intent intent = new Intent(getApplicationContext(),Trans_Details.class);
				intent.putExtras(b);
				startActivity(intent);
				
			}
	      });
	  
		ib_head_home.setOnClickListener( new View.OnClickListener(){
		    	public void onClick(View v){
		      		Intent intent = new Intent(Deposit_trans_listview.this,Home.class);
		      		startActivity(intent);
		    	}
		    });
	    
	    // Refresh fetches only when a connection is reported; otherwise a dialog offers the
	    // wireless settings screen.
	    ib_head_refresh.setOnClickListener( new View.OnClickListener(){
	    	public void onClick(View v){
	    		b_is_connected = obj_cd.isConnectingToInternet();
		    	if(b_is_connected){
		    		new backMethod().execute();
		       	}else{
	    		AlertDialog.Builder adb2 = new AlertDialog.Builder(Deposit_trans_listview.this);
				adb2.setTitle("No Network");
				adb2.setIcon(R.drawable.icon_no_network);
				adb2.setMessage("Please try in Online....!");
				adb2.setPositiveButton("Settings", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						Deposit_trans_listview.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}});
				adb2.setNegativeButton("Cancel", null);
				adb2.show();
	    		
				}
	    	}
	    });

	    // Whenever a connection is reported, every creation starts a server refresh, so rows drawn
	    // from the cache above are reloaded once new data arrives.
	    b_is_connected = obj_cd.isConnectingToInternet();

		if(b_is_connected){
	    	new backMethod().execute();
		}
	}
	
	/**
	 * Clears all six lists and refills them from the newest cached rows of this account, newest
	 * date first; any failure is logged and leaves the lists empty or partly filled.
	 */
	private void get_transations_details_from_db(){
		trans_date_array.clear();
		trans_narration_array.clear();
		trans_amount_array.clear();
		trans_display_array.clear();
		trans_type_array.clear();
		trans_daily_bal_array.clear();
		Cursor c;
		
		try {
			// trans_per_page is passed as the last argument, and the desc order on Tr_Date keeps
			// rows of the same day next to each other, which the adapter's date grouping relies
			// on.
			c =obj_db.Select_Top_Tablefunction("passbook_transactions",  "where acc_no = '"+ str_gl_acc_no+ "' and Sch_code = '"+ str_gl_scheme_code+ "' and Br_code ='"+str_gl_branch_code+"' order by Tr_Date desc",trans_per_page);
			c.moveToFirst();
			
			// The available balance is the balance column of the first row, which is the newest
			// date; on an empty cursor this read throws and the catch below leaves every list
			// empty.
			avial_bal = c.getString(c.getColumnIndex("balance"));
			for (int i = 0; i < c.getCount(); i++) {
		         {
					// Stored dates are yyyy-MM-dd and are shown as dd-MM-yyyy; if parsing fails,
					// str_cov_date keeps the previous row's value and that value is added.
					SimpleDateFormat frmdate = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat todate = new SimpleDateFormat("dd-MM-yyyy");
					Date date;
					try {
						date = frmdate.parse(c.getString(c.getColumnIndex("Tr_Date")));
						str_cov_date = todate.format(date).toString();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					
		            trans_date_array.add(str_cov_date);
		            trans_narration_array.add(c.getString(c.getColumnIndex("Narration")));
		            String amt = c.getString(c.getColumnIndex("Amount"));
		            trans_amount_array.add(amt);
		            trans_type_array.add(c.getString(c.getColumnIndex("Tran_Type")));
		            trans_display_array.add(c.getString(c.getColumnIndex("Display")));
		            trans_daily_bal_array.add(c.getString(c.getColumnIndex("Day_end_bal")));
		            c.moveToNext();
		         }
		}
			c.close();
		
		} catch (Exception e) {
			Log.e("Get Array error", e.toString());
			
		}
		
	}
	/**
	 * Fills the header with the last refresh time and the scheme name; if no account_details row
	 * matches the scheme code, a non-cancelable alert sends the user back to the deposit account
	 * list.
	 */
	private void add_details_to_form(){
		Cursor c = obj_db.SelectTablefunction("Last_update_details", " where Acc_No='"+ str_gl_acc_no+ "' and Br_Code = '"+str_gl_branch_code+"' and Sch_Code = '"+ str_gl_scheme_code +"'");
		// The last refresh time is shown only when a row exists for this account; otherwise the
		// text view keeps what it already shows.
		if(c!=null&&c.getCount()!=0){
			
			c.moveToFirst();
			String last_update = c.getString(c.getColumnIndex("Last_update"));
			c.close();
			tv_last_update.setText(""+last_update);
		}
		
		// The account type label comes from Sch_Name of the first account_details row with this
		// scheme code; the number and balance are set only on this branch.
		Cursor c1 = obj_db.SelectTablefunction("account_details", " where Sch_code='"+ str_gl_scheme_code+ "'");
		if(c1!=null&&c1.getCount()!=0){
			
			c1.moveToFirst();
			acc_type = c1.getString(c1.getColumnIndex("Sch_Name"));
			c1.close();
			tv_acc_no.setText(""+str_gl_acc_no);
			tv_acc_type.setText(""+acc_type);
			tv_avial_bal.setText(""+avial_bal);
			
		}else{
			// Ok closes this screen and opens Account_listview with bun_Module set to Deposit.
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("Alert..!!");
			ab.setMessage("You do not have any Deposit account with the bank..!");
			ab.setIcon(R.drawable.icon_about);
			ab.setCancelable(false);
			ab.setPositiveButton("Ok",new AlertDialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Intent intent = new Intent(Deposit_trans_listview.this,Account_listview.class);
					intent.putExtra("bun_Module", "Deposit");
					finish();
					startActivity(intent);
				}
			});
			
			ab.show();
		}
					
			
				
			
	}

	/**
	 * Runs on the background thread before the server call. It saves the current time as this
	 * account's refresh time, updating the row if one exists and inserting it otherwise, then
	 * loads the newest stored Tr_Date into str_last_date.
	 */
	private void store_last_update_and_get_last_date(){
		if(!str_gl_acc_no.equals("")){
			/* current and last update date getting */
			DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
			// Format dd-MM-yyyy hh:mm a uses a 12-hour clock with an AM/PM marker.
			str_last_update = df.format(Calendar.getInstance().getTime());
			Cursor c1 = obj_db.SelectTablefunction("Last_update_details", " where Acc_No='"+ str_gl_acc_no+ "' and Br_Code = '"+str_gl_branch_code+"' and Sch_Code = '"+ str_gl_scheme_code +"'");
			if(c1!=null&&c1.getCount()!=0){
				System.out.println("enter update query");
				DataBaseHelper.db.execSQL("UPDATE Last_update_details SET Last_update=? WHERE Acc_No=? and Sch_Code=? and Br_Code=?", new Object[]{str_last_update, str_gl_acc_no, str_gl_scheme_code, str_gl_branch_code});
			}else{
				System.out.println("enter insert query");
				DataBaseHelper.db.execSQL("INSERT INTO Last_update_details(Acc_No,Sch_Code,Br_Code,Last_update) VALUES(?,?,?,?)", new Object[]{str_gl_acc_no, str_gl_scheme_code, str_gl_branch_code, str_last_update});
			}
		c1.close();
		}
		/* Last Transaction Date in getting */
		Cursor c = obj_db.Select_Top_Tablefunction("passbook_transactions", " where acc_no='"+ str_gl_acc_no+ "' and Br_code = '"+str_gl_branch_code+"' and Sch_code = '"+ str_gl_scheme_code +"' order by Tr_Date desc",1);
		if(c!=null&&c.getCount()!=0){
			c.moveToFirst();
			str_last_date = c.getString(c.getColumnIndex("Tr_Date"));
		}else{
			str_last_date="";
		}
		c.close();
		
	}
	/**
	 * Calls the service with the customer and account keys and the start date, then parses the XML
	 * reply into rows and stores each one. It sets show_handler and sends one message to the
	 * handler on every path, including errors.
	 */
	public void get_transaction_details_from_server(){
		
		try {
			/* Consume webservice to fetch the transactions */
			SoapObject request = new SoapObject("http://tempuri.org/", "get_Full_Transaction");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
			
			request.addProperty("Cust_id",str_gl_cust_id);
			request.addProperty("Acc_no", str_gl_acc_no);
			request.addProperty("Sch_code", str_gl_scheme_code);
			request.addProperty("Br_code", str_gl_branch_code);
			// Frm_Date is the newest stored date, so only transactions from that date on are
			// requested.
			request.addProperty("Frm_Date", str_last_date);
			
			httpTransport.call("http://tempuri.org/get_Full_Transaction", envelope);
		    String response = envelope.getResponse().toString();
		    System.out.println("Transaction other acc xml Server Deposit format"+response);
			/* Convert String to xml */
			obj_xml = new Convert_xml_string(response.toString());
			
			// Each child of the root element is treated as one transaction row.
			Element root1 = obj_xml.get_root_element();
			NodeList table_row = obj_xml.get_child_list_as_node(root1);
			int tot_no_of_rows = table_row.getLength();
			/* Delete previous refresh records */
			if(tot_no_of_rows >0){
				// The reply starts at str_last_date, so that day's stored rows come back again;
				// they are deleted first so they are not stored twice. An empty reply deletes
				// nothing and keeps the cache.
				DataBaseHelper.db.execSQL("delete from passbook_transactions where Tr_Date = ? and acc_no = ? and Br_code = ? and Sch_code = ?", new Object[]{str_last_date, str_gl_acc_no, str_gl_branch_code, str_gl_scheme_code});
			}
			/* Insert Transaction Details into database */
			for(int i=0; i<table_row.getLength(); i++){
				if(table_row.item(i)!=null){
					Element tbl1 = (Element)table_row.item(i);
					
					String acc_no = obj_xml.getvaluebytag(tbl1, "Acc_No");
					String scheme_code = obj_xml.getvaluebytag(tbl1, "Sch_Code");
					String Branch_code = obj_xml.getvaluebytag(tbl1, "Br_Code");
					String tr_date = obj_xml.getvaluebytag(tbl1, "Tr_Date");
					String tr_type = obj_xml.getvaluebytag(tbl1, "Tran_Type");
					String display = obj_xml.getvaluebytag(tbl1, "Show");
					String dailybalance = obj_xml.getvaluebytag(tbl1, "DailyBalance");
					String amount = obj_xml.getvaluebytag(tbl1, "Amount");
					String Narration = obj_xml.getvaluebytag(tbl1, "Narration");
					String bal = obj_xml.getvaluebytag(tbl1, "balance");
					String Seq_No = obj_xml.getvaluebytag(tbl1, "Seq_No");
					
					// Rounds both values to two decimals with half-even rounding, for example
					// 1500.5 gives 1500.50 and 10.125 gives 10.12. If either string fails to
					// parse, both keep their raw text, because the setScale calls come after both
					// constructors.
					try {
						BigDecimal bd = new BigDecimal(bal);
						BigDecimal bd1 = new BigDecimal(amount);
						bal = bd.setScale(2, BigDecimal.ROUND_HALF_EVEN).toPlainString();
						amount = bd1.setScale(2, BigDecimal.ROUND_HALF_EVEN).toPlainString();

					} catch (Exception e) {
						Log.e("Srerver error", e.toString());
					}
					
					// Rows without an Acc_No value are skipped.
					if(acc_no!=null){
						DataBaseHelper.db.execSQL("INSERT INTO passbook_transactions(acc_no,Sch_code,Br_code,Tr_Date,Tran_Type,Display,Amount,Narration,balance,Seq_No,Day_end_bal) VALUES(?,?,?,?,?,?,?,?,?,?,?)", new Object[]{acc_no, scheme_code, Branch_code, tr_date, tr_type, display, amount, Narration, bal, Seq_No, dailybalance});
					}
				}
			}
			
			// The outcome only says whether the reply had rows; the handler then reloads the local
			// table.
			if(tot_no_of_rows>0){
					show_handler = 1;
					handler.sendEmptyMessage(0);
				
			}else{
				show_handler = 2;
				handler.sendEmptyMessage(0);
			}
			

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Error"+e.getMessage());
			// Network and XML errors share code 3, which leads the handler back to the account
			// list.
			show_handler = 3;
			handler.sendEmptyMessage(0);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show_handler = 3;
			handler.sendEmptyMessage(0);
		} catch(Exception e){
			e.printStackTrace();
			show_handler = 4;
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Background task for a server refresh: it shows a non-cancelable progress dialog, then runs
	 * the date lookup and the fetch in that order off the main thread.
	 */
	public class backMethod extends AsyncTask<String, Object, Object> {
		
		@Override
		protected void onPreExecute() {
			// Showing progress dialog
						dialog.setMessage("Getting A/c information ...");
						dialog.setCancelable(false);
						dialog.show();
		}
		
		/**
		 * Both calls touch the database, and the fetch needs the str_last_date set by the first
		 * call.
		 */
		@Override
		protected Object doInBackground(String... params) {
			store_last_update_and_get_last_date();
			get_transaction_details_from_server();
			if (dialog.isShowing()) {				
				dialog.dismiss();
			}
			return null;
		}
		
	}
	 /**
	  * Created on the main thread, so messages from the background task run here on the UI thread,
	  * where views and dialogs may be touched; each branch resets show_handler to 0.
	  */
	 public Handler handler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg){
	    		// Code 3 (network or parse failure) and code 2 (no data) both open the deposit
	    		// account list; code 4 only shows a toast and stays on this screen.
	    		if(show_handler== 3){
	    		dialog.dismiss();
	    		show_handler = 0;
	    		 Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
	    		 Bundle bun_acc_details = new Bundle();
	 				bun_acc_details.putString("bun_Module","Deposit");
	 				Intent intent = new Intent(Deposit_trans_listview.this, Account_listview.class);
	 				intent.putExtras(bun_acc_details);
	 				startActivity(intent);
	    	}else if(show_handler== 4){
	    		dialog.dismiss();
	    		show_handler = 0;
	    		 Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
	    	}else if(show_handler== 2){
		    		dialog.dismiss();
		    		show_handler = 0;
		    		 Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
		    		 Bundle bun_acc_details = new Bundle();
	       				bun_acc_details.putString("bun_Module","Deposit");
	       				Intent intent = new Intent(Deposit_trans_listview.this, Account_listview.class);
	       				intent.putExtras(bun_acc_details);
	       				startActivity(intent);
		    	}else if(show_handler== 1){
		    		dialog.dismiss();
		    		show_handler = 0;
		    		// Code 1: reload the lists and header from the table the fetch just wrote, and
		    		// set a new adapter only when there are rows.
		    		get_transations_details_from_db();
		    		add_details_to_form();
		    		try {
						if(trans_date_array.size()>0){
						MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
						lv_transaction.setAdapter(adapter);
			
						}
		    		} catch (Exception e) {
						Log.e("Adapter Error", e.toString());
		    		}
		    	}
	       }
	    };
	    /**
	     * Adapter that reads the six parallel lists by position; getCount follows the date list,
	     * so the lists must stay the same length.
	     */
	    class MySimpleBaseAdapter extends BaseAdapter{

	    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	
			@Override
			public int getCount() {
				return trans_date_array.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
		    public int getViewTypeCount() {
			        return trans_date_array.size();
			    }

			    @Override
			    public int getItemViewType(int position) {
			          return position;
			    }

			/**
			 * Inflates a new row each time and fills it from the lists at this position.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = null;
				if(view==null){
					view = inflater.inflate(R.layout.custom_transaction, parent, false);
				}

				((TextView) view.findViewById(R.id.list_date)).setText(trans_date_array.get(position));
				((TextView) view.findViewById(R.id.list_narration)).setText(trans_narration_array.get(position));
				((TextView) view.findViewById(R.id.list_acc_type)).setText(trans_display_array.get(position));
				((TextView) view.findViewById(R.id.list_date)).setText(trans_date_array.get(position).toString());
				((TextView) view.findViewById(R.id.list_day_balance)).setText(trans_daily_bal_array.get(position));
				// The date and day-end balance show only on the first row of each date. With dates
				// A, A, B, row 0 shows A, row 1 hides both, and row 2 shows B.
				if(position == 0){

					((TextView) view.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.list_day_balance)).setVisibility(View.VISIBLE);
					temp_date = trans_date_array.get(position).toString();
				}else{


					// Because rows are sorted by date, a row with the same date as the row above
					// belongs to that day's group.
					if(trans_date_array.get(position-1).toString().equals(trans_date_array.get(position).toString())){
						((TextView) view.findViewById(R.id.list_date)).setVisibility(View.GONE);
						((TextView) view.findViewById(R.id.list_day_balance)).setVisibility(View.GONE);
						temp_date = trans_date_array.get(position).toString();
					}else{

						if(trans_date_array.get(position).toString().equals(trans_date_array.get(position-1).toString())){
							((TextView) view.findViewById(R.id.list_date)).setVisibility(View.GONE);
							((TextView) view.findViewById(R.id.list_day_balance)).setVisibility(View.GONE);
						}else{
							((TextView) view.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
						}
						((TextView) view.findViewById(R.id.list_day_balance)).setVisibility(View.VISIBLE);
						temp_date = trans_date_array.get(position).toString();
					}
				}
				// Type C shows the amount in the credit column; any other type code shows it in
				// the debit column.
				if(trans_type_array.get(position).equals("C")){
					((TextView) view.findViewById(R.id.list_amount_cr)).setText(trans_amount_array.get(position));
					((TextView) view.findViewById(R.id.list_amount_cr)).setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.list_amount_db)).setVisibility(View.GONE);
					
				}else{
					((TextView) view.findViewById(R.id.list_amount_db)).setText(trans_amount_array.get(position));
					((TextView) view.findViewById(R.id.list_amount_cr)).setVisibility(View.GONE);
					((TextView) view.findViewById(R.id.list_amount_db)).setVisibility(View.VISIBLE);

				}

				
				return view;
			}

	    }
	    /************ call back method for language*****************/
		public void loadLocale() {
			// Reads the saved language code from CommonPrefs; an empty value leaves the current
			// locale as it is.
			String langPref = "Language";
			SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
			String language = prefs.getString(langPref, "");
			changeLang(language);
		}


		/**
		 * Sets the default locale and the resource configuration to the given language, saves it,
		 * and inflates the layout again so its strings load in that language.
		 */
		public void changeLang(String lang) {
			// An empty code means no language was chosen, so nothing changes.
			if (lang.equalsIgnoreCase(""))
				return;

			myLocale = new Locale(lang);
			saveLocale(lang);
			Locale.setDefault(myLocale);
			android.content.res.Configuration config = new android.content.res.Configuration();
			config.locale = myLocale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			// Inflating again replaces the views set up so far; that is why onCreate looks up its
			// views only after loadLocale.
			this.setContentView(R.layout.transaction_listview);
		}

		/**
		 * Stores the language code under the same key that loadLocale reads; commit writes it
		 * synchronously.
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
