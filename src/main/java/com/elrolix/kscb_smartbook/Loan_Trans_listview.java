/*
 * Shows a loan account's recent transactions, cached in a local SQLite database and refreshed from
 * a SOAP web service. onCreate reads the account keys from intent extras and preferences, fills
 * the parallel lists from the database and, when online, starts the backMethod task. The task
 * records the refresh time, finds the newest stored date, fetches rows from that date onward and
 * stores them, then signals the handler through the show_handler code. The handler runs on the UI
 * thread; it dismisses the progress dialog and then either reloads and binds the list or shows a
 * toast and returns to the account list. The parallel lists share one index per transaction, and
 * both the adapter and the item click depend on that.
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

public class Loan_Trans_listview extends Activity {

	TextView tv_acc_no,tv_acc_type,tv_loan_date,tv_avial_bal,tv_last_update,tv_int_rate,tv_page_head;
	ListView lv_transaction;
	DataBaseHelper obj_db;
	ConnectionDetector obj_cd;
	Webservices obj_wb;
	ProgressDialog dialog;
	Convert_xml_string obj_xml;
	boolean b_is_connected;
	
	/**
	 * The loan number, scheme code and branch code together form the key in every query and in the
	 * web request; str_last_date holds the newest stored Tr_Date, which is sent as Frm_Date.
	 */
	String str_gl_cust_id = "", str_loan_type = "",str_last_date ="",str_gl_loan_no = "",str_gl_scheme_code = "",str_gl_branch_code = "",
			avial_bal = "",Loan_Type = "",str_last_update ="",str_cov_date = "",dbdte = "",temp_date;
	
	/**
	 * Maximum number of rows read from the cache. It is passed to Select_Top_Tablefunction and
	 * overridden in onCreate from the "trans_per_page" preference.
	 */
	int trans_per_page = 10;
	
	/**
	 * Parallel lists in which index i of each list describes the same transaction, ordered newest
	 * first as loaded by get_transations_details_from_db.
	 */
	ArrayList<String> trans_date_array = new ArrayList<String>();
	ArrayList<String> trans_narration_array = new ArrayList<String>();
	ArrayList<String> trans_amount_array = new ArrayList<String>();
	ArrayList<String> trans_type_array = new ArrayList<String>();
	ArrayList<String> trans_display_array = new ArrayList<String>();
	ArrayList<String> trans_daily_bal_array = new ArrayList<String>();
	
	ImageButton ib_head_home, ib_head_refresh;
	/**
	 * Status code written by the background fetch just before it sends an empty message: 1 means
	 * rows were received, 2 means none, 3 means a network or XML parse failure and 4 means any
	 * other exception; the handler resets it to 0.
	 */
	int show_handler = 0;
	Locale myLocale;
	
	/**
	 * Only show_handler decides the action, because the message itself carries nothing; the
	 * handler is created during activity construction, so its messages are processed on the main
	 * thread where views may be touched.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg){
			
			// Codes 3 and 2 both start Account_listview with module "Loan" after the toast, while
			// code 4 leaves the user on this screen.
			if(show_handler == 3){
				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
				Bundle bun_acc_details = new Bundle();
				bun_acc_details.putString("bun_Module", "Loan");
				Intent intent = new Intent(Loan_Trans_listview.this, Account_listview.class);
				intent.putExtras(bun_acc_details);
			    startActivity(intent);
			}else if (show_handler == 4) {
				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
			} else if (show_handler == 2) {
				dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
				
				Bundle bun_acc_details = new Bundle();
				bun_acc_details.putString("bun_Module", "Loan");
				Intent intent = new Intent(Loan_Trans_listview.this, Account_listview.class);
				intent.putExtras(bun_acc_details);
			    startActivity(intent);
			} else if(show_handler == 1){
				dialog.dismiss();
				show_handler = 0;
				
				// The list is reloaded from the database so that the rows just inserted by the
				// fetch appear; the adapter is bound only when at least one row exists.
				get_transations_details_from_db();
				
				//display details...
				add_details_to_form();
				try {
					if(trans_date_array.size() > 0){
						MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
						lv_transaction.setAdapter(adapter);
					}
				} catch (Exception e) {
					Log.e("Adapter Error", e.toString());
				}
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_trans_lview);
		// loadLocale may call setContentView again through changeLang, so it must run before the
		// findViewById calls below; otherwise the views would belong to the discarded layout.
		loadLocale();
		obj_db = new DataBaseHelper(this);
		obj_cd = new ConnectionDetector(getApplicationContext());
		obj_wb = new Webservices();
		dialog = new ProgressDialog(this);
		
		// The extras acc_no, br_code and sc_code are expected here; the screen cannot query
		// anything without them.
		Bundle bun_acc_details = getIntent().getExtras();
		str_gl_loan_no = bun_acc_details.getString("acc_no");
		str_gl_branch_code = bun_acc_details.getString("br_code");
		str_gl_scheme_code = bun_acc_details.getString("sc_code");
		
		lv_transaction = (ListView) findViewById(R.id.ln_lv_transaction);
		tv_acc_no = (TextView) findViewById(R.id.ln_trans_acc_num);
		tv_acc_type = (TextView) findViewById(R.id.ln_trans_acc_type);
		tv_avial_bal = (TextView) findViewById(R.id.ln_trans_avail_bal);
		tv_last_update = (TextView) findViewById(R.id.ln_trans_last_update);
		tv_loan_date = (TextView) findViewById(R.id.ln_trans_date);
		tv_int_rate = (TextView) findViewById(R.id.ln_trans_intrest_rate);
		
		trans_date_array.clear();
		
		ib_head_home = (ImageButton)findViewById(R.id.ib_head_home);
		ib_head_refresh = (ImageButton) findViewById(R.id.ib_head_refresh);
		
		tv_page_head = (TextView) findViewById(R.id.tv_page_head);
		tv_page_head.setText(getResources().getString(R.string.Loan_Transactions));
		ib_head_refresh.setVisibility(View.VISIBLE);
		
		try {
			SharedPreferences pref = getSharedPreferences("pr_acc_info",MODE_MULTI_PROCESS);
			str_gl_cust_id =  pref.getString("pr_cust_id", ""); // getting String
		} catch (Exception e) {
			Log.e("acc_info:pref", e.toString());
		}
		
		//get nos of transactions can see at a time.
		try {
			SharedPreferences trans_info = getSharedPreferences("pr_transperpage_info",MODE_MULTI_PROCESS);
			// Falls back to 10 rows when the preference has never been written.
			trans_per_page =  trans_info.getInt("trans_per_page", 10);
		} catch (Exception e) {
			Log.e("Nos of trans:pref", e.toString());
		}
		
		
		// Cached rows are shown at once, so the screen has content even before, or without, a
		// network fetch.
		get_transations_details_from_db();
		try {
			//if stored transactions filled the list, bind it; else get transactions from the server.
			if(trans_date_array.size() > 0){
				add_details_to_form();
				
				MySimpleBaseAdapter adapter = new MySimpleBaseAdapter();
				lv_transaction.setAdapter(adapter);
			}else{
				//get from online.
				b_is_connected = obj_cd.isConnectingToInternet();
				if(b_is_connected)
					new backMethod().execute();
			}
		} catch (Exception e) {
			Log.e("Adapter Error", e.toString());
		}
		
		// arg2 is the clicked position and indexes every parallel list, which stay the same length
		// because they are filled together.
		lv_transaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				
				Bundle b = new Bundle();
				b.putString("acc_no", str_gl_loan_no);
				b.putString("date", trans_date_array.get(arg2));
				b.putString("amt", trans_amount_array.get(arg2));
				b.putString("type", trans_display_array.get(arg2));
				b.putString("paticulars", trans_narration_array.get(arg2));
				
				Intent trans_details = new Intent(getApplicationContext(), Trans_Details.class);
				trans_details.putExtras(b);
				startActivity(trans_details);
			}
		});
		
		
		ib_head_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Loan_Trans_listview.this,Home.class);
				startActivity(intent);
			}
		});

		
		// A manual refresh reruns the same background fetch; when offline, the dialog offers to
		// open the wireless settings instead.
		ib_head_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//check the network connectivity...
				b_is_connected = obj_cd.isConnectingToInternet();
				if(b_is_connected){
					//get values By Web service 
					new backMethod().execute();
				}else{
					//message...
					AlertDialog.Builder adb2 = new AlertDialog.Builder(Loan_Trans_listview.this);
					adb2.setTitle("No Network");
					adb2.setIcon(R.drawable.icon_no_network);
					adb2.setMessage("Please try in Online...!");
					adb2.setPositiveButton("Settings",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which){
							startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						}
					});
					adb2.setNegativeButton("Cancel", null);
					adb2.show();
				}
			}
		});
		
		// When connected, a fetch starts whether or not the cache was already filled, so cached
		// rows get brought up to date.
		b_is_connected = obj_cd.isConnectingToInternet();
		if(b_is_connected){
			//get values By Web service 
			new backMethod().execute();
		}
		
	}

	/**
	 * Reads up to trans_per_page rows for this account, newest Tr_Date first, and rebuilds five of
	 * the lists. The first (newest) row's Balance becomes avial_bal. On an empty cursor, getString
	 * on the first row throws; the exception is caught and logged, and the lists stay empty.
	 */
	private void get_transations_details_from_db() {
		trans_date_array.clear();trans_narration_array.clear();trans_amount_array.clear();trans_display_array.clear();trans_type_array.clear();
		try {
			
			Cursor c = obj_db.Select_Top_Tablefunction("Loan_trans_details", "where Acc_No = '" + str_gl_loan_no + "' and Sch_Code = '"+ str_gl_scheme_code + "' and Br_Code ='" + str_gl_branch_code + "' order by Tr_Date desc",trans_per_page);
			c.moveToFirst();
			avial_bal = c.getString(c.getColumnIndex("Balance"));

			for(int i= 0; i < c.getCount();i++){
				// Stored dates use yyyy-MM-dd and are shown as dd-MM-yyyy, so the same day keeps
				// one text form in the list.
				SimpleDateFormat frmdate = new SimpleDateFormat("yyyy-MM-dd");                                
			    SimpleDateFormat todate = new SimpleDateFormat("dd-MM-yyyy");//Show date format 

				Date date;
				try {
					// If a date fails to parse, str_cov_date keeps the value from the previous row
					// because it is a field, so that row repeats the earlier date.
					date = frmdate.parse(c.getString(c.getColumnIndex("Tr_Date")));
					str_cov_date = todate.format(date).toString();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				trans_date_array.add(str_cov_date);
				trans_narration_array.add(c.getString(c.getColumnIndex("Narration")));
				trans_amount_array.add(c.getString(c.getColumnIndex("Amount")));
				trans_type_array.add(c.getString(c.getColumnIndex("Tran_Type")));
				trans_display_array.add(c.getString(c.getColumnIndex("Display")));
				

				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Log.e("Get Array error", e.toString());
		}

	}

	/**
	 * Fills the header from two tables: the last refresh time from Last_update_details, then loan
	 * type, interest rate and loan date from loan_info_tbl. When no loan_info_tbl row matches, a
	 * non-cancelable alert finishes this activity and opens the loan account list.
	 */
	private void add_details_to_form() {
		Cursor c = obj_db.SelectTablefunction("Last_update_details", " where Acc_No='" + str_gl_loan_no +"' and Br_Code = '"+ str_gl_branch_code+"' and Sch_Code = '"+str_gl_scheme_code+"'");
		c.moveToFirst();
		
		if(c != null && c.getCount() != 0){
			String last_update = c.getString(c.getColumnIndex("Last_update"));
			c.close();
			tv_last_update.setText(""+last_update);
		}
		
		//get details of the loan account.
		Cursor c1 = obj_db.SelectTablefunction("loan_info_tbl", " where Sch_Code='" + str_gl_scheme_code +"' AND Loan_Br_Code='"+ str_gl_branch_code+"'" +
				"AND Loan_no='"+str_gl_loan_no+"'");
		
		if(c1 != null  && c1.getCount() != 0){
			c1.moveToFirst();
			
			Loan_Type = c1.getString(c1.getColumnIndex("Loan_Type"));
			String int_rate = c1.getString(c1.getColumnIndex("Int_Rate"));
			
			SimpleDateFormat frmdate = new SimpleDateFormat("yyyy-MM-dd");                                
		    SimpleDateFormat todate = new SimpleDateFormat("dd-MM-yyyy");//Show date format 

			Date date;
			try {

				// The loan date is displayed exactly as stored; the parse that follows only feeds
				// the log lines.
				dbdte = c1.getString(c1.getColumnIndex("Loan_date"));
				date = frmdate.parse(c1.getString(c1.getColumnIndex("Loan_date")));
                Log.e("DB fetch Date", "/" + dbdte + "/");
				Log.e("DB Date", "/"+date+"/");
				todate.format(date).toString();

	        } catch(Exception e1){
				Log.e("Date convert Error", e1.toString());
			}
			
			c1.close();
			
			tv_acc_type.setText(""+Loan_Type);
			tv_avial_bal.setText(""+avial_bal);
			// The interest rate text is shown with a percent sign appended, for example "9.5"
			// becomes "9.5%".
			tv_int_rate.setText(int_rate+"%");
			tv_loan_date.setText(""+dbdte);
			tv_acc_no.setText(""+str_gl_loan_no);
		} else {
			AlertDialog.Builder ab = new AlertDialog.Builder(Loan_Trans_listview.this);
		    ab.setTitle("Alert..!!");
		    ab.setMessage("You do not have any Loan account with the bank..!");
		    ab.setIcon(R.drawable.icon_about);
		    ab.setCancelable(false);
		    ab.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,int which) {
		        		Intent intent = new Intent(Loan_Trans_listview.this, Account_listview.class);
		        		intent.putExtra("bun_Module", "Loan");
		        		finish();
		        		startActivity(intent);
		        }
		    });
		    ab.show();
}

	}

	/**
	 * Runs on the background thread before the web request. It stamps the current time as
	 * "dd-MM-yyyy hh:mm a" into Last_update_details, updating the existing row or inserting one,
	 * then reads the single newest Tr_Date for this account. When no transactions are cached,
	 * str_last_date becomes empty, and that empty value is sent as Frm_Date.
	 */
	private void store_last_update_and_get_last_date() {
		//get last date
		if(!str_gl_loan_no.equals("")){
				
			DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
			str_last_update = df.format(Calendar.getInstance().getTime());
			
			Cursor c1 = obj_db.SelectTablefunction("Last_update_details", " where Acc_No='" + str_gl_loan_no +"' and Br_Code = '"+ str_gl_branch_code+"' and Sch_Code = '"+str_gl_scheme_code+"'");
			// Choosing between UPDATE and INSERT keeps one Last_update_details row per account
			// key.
			if(c1 != null && c1.getCount() != 0){
				//UPDATE
				DataBaseHelper.db.execSQL("UPDATE Last_update_details SET Last_update='" + str_last_update +
						"' WHERE Acc_No='" + str_gl_loan_no + "' and Sch_Code= '"+ str_gl_scheme_code +"' and Br_Code= '" + str_gl_branch_code + "'");
			}else{
				//Insert
				DataBaseHelper.db.execSQL("INSERT INTO Last_update_details(Acc_No,Sch_Code,Br_Code,Last_update)" +
			" VALUES('" + str_gl_loan_no + "','"+str_gl_scheme_code+"','"+str_gl_branch_code+"','"+str_last_update+"')");
			}
			c1.close();
			
			//get last date from db.
			Cursor c = obj_db.Select_Top_Tablefunction("Loan_trans_details"," where acc_no='"+ str_gl_loan_no +"' and Br_code = '"+str_gl_branch_code+"' and Sch_code = '" +
					""+ str_gl_scheme_code +"' order by Tr_Date desc", 1);
			
			//IS there data or not... 
			if(c != null && c.getCount()!= 0){
				c.moveToFirst();
	            str_last_date = c.getString(c.getColumnIndex("Tr_Date"));
			}else{
				str_last_date = "";
			}
			
			c.close();
		}
	}
	
	/**
	 * Calls get_Loan_Transaction as a SOAP 1.1 request with dotNet set, which matches .NET-style
	 * services. It parses the returned XML with Convert_xml_string, treating each child of the
	 * root as one transaction row, writes the rows to Loan_trans_details and reports the outcome
	 * through show_handler and the handler.
	 */
	public void get_transaction_details_from_server() {
		
		try {
			SoapObject request = new SoapObject("http://tempuri.org/","get_Loan_Transaction");
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
			
			request.addProperty("Cust_id", str_gl_cust_id);
			request.addProperty("Acc_no", str_gl_loan_no);
			request.addProperty("Sch_code",str_gl_scheme_code); //scheme code
			request.addProperty("Br_code",str_gl_branch_code);
			// The request starts at the newest cached date, so the server also returns that day's
			// rows again.
			request.addProperty("Frm_Date", str_last_date);
			
			httpTransport.call("http://tempuri.org/get_Loan_Transaction", envelope);
			
			String response = envelope.getResponse().toString();
			
			System.out.println("Transaction other acc xml Loan format"+response);

			obj_xml = new Convert_xml_string(response.toString());
			
			Element root1 = obj_xml.get_root_element();
			NodeList table_row = obj_xml.get_child_list_as_node(root1); //Table
			
			int tot_no_of_rows = table_row.getLength();
			
			//get the last date and delete all the records for that particular date.
			if(tot_no_of_rows > 0){
				//delete all the records on the last date that we get.
				DataBaseHelper.db.execSQL("delete from Loan_trans_details where Tr_Date ='"+str_last_date+"' and Acc_No='"+ str_gl_loan_no +"' and Br_Code = '"+str_gl_branch_code+"' and Sch_Code = '" +str_gl_scheme_code+"'");
			}
				
			for(int i=0; i< table_row.getLength(); i++){
				if(table_row.item(i) != null){
					Element tbl1 = (Element) table_row.item(i);
					
					String Acc_No = obj_xml.getvaluebytag(tbl1, "Acc_No");
					String Scheme_Code = obj_xml.getvaluebytag(tbl1, "Sch_Code");
					String Branch_Code = obj_xml.getvaluebytag(tbl1, "Br_Code");
					String Tr_Date = obj_xml.getvaluebytag(tbl1, "Tr_Date");
					String Tr_Type = obj_xml.getvaluebytag(tbl1, "Tran_Type"); //tran_type
					String Display = obj_xml.getvaluebytag(tbl1, "Show"); //tran_type display
					String Amount = obj_xml.getvaluebytag(tbl1, "Amount"); 
					String Narration = obj_xml.getvaluebytag(tbl1, "Narration"); 
					String Bal = obj_xml.getvaluebytag(tbl1, "balance"); 
					String Seq_No =obj_xml.getvaluebytag(tbl1, "Seq_No"); 
					
					//round balance and amount to 2 decimals
					BigDecimal bd;
					BigDecimal bd1;
					
					try {
						bd = new BigDecimal(Bal);
						bd1 = new BigDecimal(Amount);
				
						Bal = bd.setScale(2, BigDecimal.ROUND_HALF_EVEN).toPlainString();
						Amount = bd1.setScale(2, BigDecimal.ROUND_HALF_EVEN).toPlainString();
					} catch (Exception e) {
						Log.e("BigDecimal error", e.toString());
					}
					// Rows without an Acc_No tag value are skipped. The values are bound as
					// arguments, and String.valueOf turns a null field into the text "null".
					if (Acc_No != null) {
						DataBaseHelper.db.execSQL("INSERT INTO Loan_trans_details(Acc_No,Sch_Code,Br_Code,Tr_Date,Tran_Type," +
									"Display,Amount,Narration,Balance,Seq_No)"
								  + " VALUES(?,?,?,?,?,?,?,?,?,?)",
								  new Object[] { Acc_No, String.valueOf(Scheme_Code), String.valueOf(Branch_Code), String.valueOf(Tr_Date),
										  String.valueOf(Tr_Type), String.valueOf(Display), String.valueOf(Amount), String.valueOf(Narration),
										  String.valueOf(Bal), String.valueOf(Seq_No) });
						
					}
					
				}
			}
			// The status depends on how many rows the reply contained, not on how many were
			// inserted.
			if(tot_no_of_rows > 0){ 
				show_handler = 1;
				handler.sendEmptyMessage(0);
			} else {
					show_handler = 2;
					handler.sendEmptyMessage(0);
				}
		} catch (IOException e) {
			
			e.printStackTrace();
			System.out.println("Error" + e.getMessage());
			show_handler = 3;
			handler.sendEmptyMessage(0);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show_handler = 3;
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			show_handler = 4;
			handler.sendEmptyMessage(0);
		}

	}
	
	/**
	 * Reads the activity's parallel lists directly, so it must be rebound after they are rebuilt.
	 * The row count comes from trans_date_array; getItem and getItemId return fixed values because
	 * clicks index the lists by position.
	 */
	class MySimpleBaseAdapter extends BaseAdapter {
		LayoutInflater inflater;
		public MySimpleBaseAdapter() {
			inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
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
			// Recycled row views are reused, so each branch below sets visibility explicitly, both
			// visible and gone, to undo the state left by the previous row.
			if (convertView == null) {
	            convertView = inflater.inflate(R.layout.custom_transaction, parent, false);
	        }
			
			 ((TextView)convertView.findViewById(R.id.list_date)).setText(trans_date_array.get(position));
			 ((TextView)convertView.findViewById(R.id.list_narration)).setText(trans_narration_array.get(position));
			 ((TextView)convertView.findViewById(R.id.list_acc_type)).setText(trans_display_array.get(position));
			 
			 ((TextView)convertView.findViewById(R.id.list_date)).setText(trans_date_array.get(position).toString());
			 
			 ((TextView)convertView.findViewById(R.id.list_day_balance)).setVisibility(View.GONE);
			 
			 // The date label acts as a group header: it is visible on the first row and wherever
			 // the date differs from the previous row. For dates A, A, B the labels are visible,
			 // hidden, visible.
			 if(position == 0){
				 //start of the date
				 ((TextView)convertView.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
				 temp_date = trans_date_array.get(position).toString();
			 } else if(!trans_date_array.get(position - 1).toString().equals(trans_date_array.get(position).toString())){
				 if(trans_date_array.get(position).toString().equals(trans_date_array.get(position - 1).toString())){
					 ((TextView)convertView.findViewById(R.id.list_date)).setVisibility(View.GONE);
					 ((TextView)convertView.findViewById(R.id.list_day_balance)).setVisibility(View.GONE);
				 }else{
					 //new date
					 ((TextView)convertView.findViewById(R.id.list_date)).setVisibility(View.VISIBLE);
				 }
				 temp_date = trans_date_array.get(position).toString();
			 } else {
				 ((TextView)convertView.findViewById(R.id.list_date)).setVisibility(View.GONE);
				 ((TextView)convertView.findViewById(R.id.list_day_balance)).setVisibility(View.GONE);
				
				 temp_date = trans_date_array.get(position).toString();
			 }
			 // Tran_Type "C" shows the amount in the credit column; every other type, including
			 // null-derived text, goes to the debit column.
			 if(trans_type_array.get(position).equals("C")){
				
				 //if type = C then set amount_cr
				 ((TextView)convertView.findViewById(R.id.list_amount_cr)).setText(trans_amount_array.get(position));
				 
				 //set visible text views.
				 ((TextView)convertView.findViewById(R.id.list_amount_cr)).setVisibility(View.VISIBLE);
				 ((TextView)convertView.findViewById(R.id.list_amount_db)).setVisibility(View.GONE);
				 
			 } else {
				 
				 //otherwise set amount_db
				 ((TextView)convertView.findViewById(R.id.list_amount_db)).setText(trans_amount_array.get(position));
				 
				//set visible text views.
				((TextView)convertView.findViewById(R.id.list_amount_cr)).setVisibility(View.GONE);
				((TextView)convertView.findViewById(R.id.list_amount_db)).setVisibility(View.VISIBLE);
			}
			 		 
			 return convertView;
		}	
	}
	
	/**
	 * Runs the refresh off the UI thread. onPreExecute shows a non-cancelable dialog, and
	 * doInBackground stores the refresh time and last date before fetching, an order that matters
	 * because the fetch sends str_last_date as Frm_Date.
	 */
	public class backMethod extends AsyncTask<String, Object, Object> {
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Getting A/c information ...");
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected Object doInBackground(String... params) {
			store_last_update_and_get_last_date();
			get_transaction_details_from_server();
			
			//dismissing ProgressDialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}			
			return null;
		} 
	}
	
	/**
	 * Applies the language code saved under "Language" in CommonPrefs; an empty value leaves the
	 * current locale unchanged.
	 */
	public void loadLocale() {
		   String langPref = "Language";
		   SharedPreferences prefs =  getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE); 
		   String language = prefs.getString(langPref, "");
		   changeLang(language);
		 }

		 /**
		  * Sets the default locale, updates the base context's resource configuration and inflates
		  * the layout again, so that strings loaded afterwards use the chosen language.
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
		   setContentView(R.layout.loan_trans_lview);
		 }

		 /**
		  * commit writes synchronously and stores the same code that loadLocale reads back on the
		  * next start.
		  */
		 public void saveLocale(String lang) {
		   String langPref = "Language";
		   SharedPreferences prefs = getSharedPreferences("CommonPrefs",Activity.MODE_PRIVATE);
		   SharedPreferences.Editor editor = prefs.edit();
		   editor.putString(langPref, lang);
		   editor.commit();
		 }
}
