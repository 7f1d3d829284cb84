/*
 * Shows one loan account's passbook rows filtered by an amount range or a date range, by
 * transaction type, and sorted ascending or descending. onCreate reads the filter from the intent
 * extras and starts the fetch. The fetch clears the local Loan_trans_details table, calls a SOAP
 * service on a worker thread and stores each returned row, then reports an outcome code through
 * show_handler to a Handler on the main thread. On success the table is queried with the filter,
 * and the rows are copied into parallel lists that get_DynamicData draws as a grid. The dialog,
 * the lists and the filter fields are shared between these steps.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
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

/**
 * The filter fields are set once in onCreate and read later by both the worker thread and the
 * query, so their values must be in place before the fetch starts.
 */
public class Loan_search_listview extends Activity{
	TextView tv_accnum;
	CommonFunctions cf;
	Convert_xml_string obj_xml;
	DataBaseHelper obj_db;
	 LinearLayout  llheading,lldynamic;
	
	
	Locale myLocale;
		
Webservices obj_wb;
	
	MarshalBase64 marshal;
 ConnectionDetector obj_cd;
	
	
	
	
 boolean b_is_connected;
 ListView  lv_acc_info;

	 /**
	  * Outcome code from the worker to the handler: 1 means stored and ready to query, 3 means a
	  * network or XML parse failure, 4 means any other failure; the handler resets it to 0 after
	  * acting.
	  */
	 int show_handler;
	 ProgressDialog dialog;
	 
	 /**
	  * Parallel lists: index i in every list describes the same passbook row, so they are always
	  * appended together and must stay the same length.
	  */
	 ArrayList<String> arr_date = new ArrayList<String>();
		 ArrayList<String> arr_amount= new ArrayList<String>();
		 ArrayList<String> arr_interest = new ArrayList<String>();
		 ArrayList<String> arr_charges = new ArrayList<String>();
		 ArrayList<String> arr_total = new ArrayList<String>();
		 ArrayList<String> arr_balance = new ArrayList<String>();
		 ArrayList<String> arr_drcr = new ArrayList<String>();
		 ArrayList<String> arr_narration = new ArrayList<String>();
	
		    String strNoOfOd = "", strOdAmount = "";
			String str_accNo = "",str_accname="", btype="",sorting="",trans_type ="";
			String from_amount = "",to_amount="",from_date ="",to_date="";
			String response = "",sqlquery = "",saveDate = "";
			String strfDate = "";
			/**
			 * Row colour toggle for get_DynamicData; as a field it carries over between calls, so
			 * the first colour of a redraw depends on how many rows the previous draw had.
			 */
			int flag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_passbook);
		Log.e("entered", "1");
		
		tv_accnum = (TextView)findViewById(R.id.textview_accnuml);
		
		cf = new CommonFunctions(this);
		obj_db = new DataBaseHelper(this);
		
		
		llheading = (LinearLayout)findViewById(R.id. headlayout);
		lldynamic = (LinearLayout)findViewById(R.id.lldynamiclyt);
		
		// Lifts all StrictMode thread checks for the main thread.
		if (Build.VERSION.SDK_INT > 9) 
		{
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	    }
		

		Log.e("entered", "2");
		
	
		// Any failure reading the extras is swallowed, so the fetch below still runs with whatever
		// fields were set, empty strings by default.
		try
		{
		Bundle b1 = this.getIntent().getExtras();
		btype= b1.getString("btype");
		sorting=b1.getString("sorting");
		trans_type= b1.getString("trans_type");
		str_accNo= b1.getString("acc_no");
		str_accname = b1.getString("br_code");
		tv_accnum.setText(str_accname+ " " +"("+str_accNo+")");
	
		// Only the extras for the chosen filter are read; the other pair stays empty and is
		// ignored by the query.
		if(btype.equals("amount"))
		{
			from_amount = b1.getString("fromamount");
			to_amount = b1.getString("toamount");
		}
		else
		{
			from_date = b1.getString("fromdate");
			to_date = b1.getString("todate");
		
		}
		
	    
			Log.e("acc_no", "" + str_accNo);
			Log.e("from_amount", "" + from_amount);
			Log.e("to_amount", "" + to_amount);
			Log.e("btype", "" + btype);

	
		}catch(Exception e){}
		
		
		
		GetLoanPassbookDetailsnew();
		
	}
		
	// The fetch's handler may run after this screen is gone, so its progress dialog goes with the screen
	@Override
	protected void onDestroy() {
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

private void GetLoanPassbookDetailsnew()
{
	try
	{
		// Empties the whole table first, so repeated fetches do not duplicate rows for the account
		// when the query runs.
		DataBaseHelper.db.execSQL("delete from Loan_trans_details");

		dialog = CommonFunctions.createProgressDialog(this);
		dialog.show();
		
		
		// The Handler field below is initialised when this Thread subclass is created on the main
		// thread, so it is bound to the main looper and may touch views and the dialog.
		new Thread()
		{
		public void run()
		{
			
			
			// Looper.prepare may only run once per thread; a second call on the same thread
			// throws.
			Looper.prepare(); //For Preparing Message Pool for the child Thread
			//Now we are connecting to server 
			try
			{
				Log.e("check", "1");
				/*Declaring an object to store connection information */
				SoapObject request = new SoapObject("http://tempuri.org/","GetLoanpassbook_details");
            	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
    			SoapEnvelope.VER11);
           
            	// Makes ksoap2 serialise the request the way an ASP.NET web service expects.
            	envelope.dotNet = true;
            	Log.e("check", "2");
            	
            	
				envelope.setOutputSoapObject(request);
				Log.e("check", "3");
				
				request.addProperty("Accno", str_accNo);
				
				
				 HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
		          
				// Blocks until the service replies; a transport failure surfaces as IOException
				// and sets code 3.
				httpTransport.call("http://tempuri.org/GetLoanpassbook_details", envelope);

				String response = envelope.getResponse().toString();
				System.out.println("SB deatails format"+response);
				obj_xml = new Convert_xml_string(response.toString());
				Element root1 = obj_xml.get_root_element();
				NodeList table_row =obj_xml.get_child_list_as_node(root1);
				Log.e("check", "4");
				// Null items are skipped; each remaining element is one passbook row.
				for (int i = 0; i < table_row.getLength(); i++) {
					// load the records one by one
					if (table_row.item(i) != null) 
					{
						Element tbl1 = (Element) table_row.item(i);
	
						 String strDate = obj_xml.getvaluebytag(tbl1, "TRDATE");
						 String strAmount =  obj_xml.getvaluebytag(tbl1, "AMOUNT");
						 String strDrCr =  obj_xml.getvaluebytag(tbl1, "DRCR");
						 String strInterest =  obj_xml.getvaluebytag(tbl1, "INTEREST");
						 String strCharges =  obj_xml.getvaluebytag(tbl1, "CHARGES");
						 String strTotal =  obj_xml.getvaluebytag(tbl1, "TOTAL");
						 String strBalance =  obj_xml.getvaluebytag(tbl1, "BALANCE");
						 String strNarration =  obj_xml.getvaluebytag(tbl1, "NARRATION");
					
						 // A row whose date is the literal "TOTAL" is stored unchanged; any other
						 // date has its three slash parts reversed, so "a/b/c" is saved as
						 // "c/b/a". A date with fewer than three parts throws, which ends the loop
						 // with code 4, and rows already inserted stay in the table.
						 if(!strDate.equals("TOTAL"))
							{
								String[] arrdate = strDate.split("/");
								saveDate = arrdate[2]+"/"+arrdate[1]+"/"+arrdate[0];
							}
							else
							{
								saveDate = strDate;
							}

							
							Log.e("Db Inserted", "S/"+strDate+"-"+i);
						// Columns are reused: interest goes into Seq_No, total into Day_end_bal
						// and charges into Trans_bal, and the read in
						// get_transations_details_from_db depends on this exact mapping. Sch_Code
						// and Br_Code are always "001" and Display is always "F".
						DataBaseHelper.db.execSQL("INSERT INTO Loan_trans_details(Acc_No,Sch_Code,Br_Code,Tr_Date,Tran_Type,Display,Amount,Narration,Balance,Seq_No,Day_end_bal,Trans_bal) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[]{str_accNo, "001", "001", saveDate, strDrCr, "F", strAmount, String.valueOf(strNarration), strBalance, strInterest, strTotal, strCharges});
							
					}
				}
				
				  
				Log.e("check", "6");

				show_handler = 1;
						
				handler.sendEmptyMessage(0);
				
				Log.e("check", "6a");
				
			    
			}
			catch(IOException io)
			{
				io.printStackTrace();
				System.out.println("Error"+io.getMessage());
				show_handler = 3;
				handler.sendEmptyMessage(0);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				show_handler = 3;
				handler.sendEmptyMessage(0);
			}catch (Exception e) {
				e.printStackTrace();
				show_handler = 4;
				handler.sendEmptyMessage(0);
			}
		}

		// Every branch dismisses the dialog before anything else, so the spinner goes away
		// whatever the outcome; only code 1 goes on to query the table.
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if(show_handler==3)
				{
					dialog.dismiss();
					show_handler = 0;
					Toast.makeText( getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
				
				}
				else if(show_handler==4)
				{
					dialog.dismiss();
					show_handler = 0;
					Toast.makeText( getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
				}
				else if(show_handler==2)
				{
					dialog.dismiss();
					show_handler = 0;
					Toast.makeText( getApplicationContext() , "No data received", Toast.LENGTH_SHORT).show();			
					
				}
				else if(show_handler==1)
				{
					dialog.dismiss();
					show_handler = 0;
					
					get_transations_details_from_db();
					
				}
				
			}
				
		};
			
	}.start(); //Starting the thread here

	}
	catch (Exception e) {
		
	}

}

		

		/**
		 * Builds a WHERE clause from the filter fields, reads the matching rows into the parallel
		 * lists and then draws them. Any failure, such as a non-numeric amount bound or a null
		 * filter field, is only logged, and nothing is drawn.
		 */
		private void get_transations_details_from_db() 
		{
			try
			{
				Log.e("b type check", "/"+btype+"/");
				// "C" (Repayment) keeps the CR rows, "D" (LoanAmount) the DR rows, "All" every row
				String typeWhere = trans_type.equals("All") ? "" : " AND Tran_Type = "+sqlLiteral(trans_type+"R");
				if(btype.equals("amount"))
				{
					// CAST to int follows SQLite rules, so an Amount of "1500.75" compares and
					// sorts as 1500. Both bounds are inclusive.
					sqlquery = " where Acc_No = "+sqlLiteral(str_accNo)+typeWhere+" AND CAST(Amount as int) BETWEEN "+sqlNumber(from_amount)+" AND "+sqlNumber(to_amount)+" order by CAST(Amount as int) "+sortOrder(sorting);
				}
				else
				{
					Log.e("from_date", ""+from_date);
					Log.e("to_date", ""+to_date);
					// Tr_Date is compared as text against the dates exactly as they came in the
					// extras, so the range is lexicographic in the stored part order.
					sqlquery =" where Acc_No = "+sqlLiteral(str_accNo)+typeWhere+" AND Tr_Date BETWEEN "+sqlLiteral(from_date)+" AND "+sqlLiteral(to_date)+" order by Tr_Date "+sortOrder(sorting);
				}
				Cursor c = obj_db.SelectTablefunction("Loan_trans_details", sqlquery);
				// The cursor advances once per iteration, outside the TOTAL check, so skipped
				// TOTAL rows still move it forward; count iterations visit every row exactly once.
				c.moveToFirst();
				for(int i=0;i<c.getCount();i++)
				{
					
					String strrDate = c.getString(c.getColumnIndex("Tr_Date"));
					 
					 
					 if(!strrDate.equals("TOTAL"))
						{
							// Reverses the parts stored at insert time, so the shown date has its
							// parts in the order the service sent them.
							String[] arrdate = strrDate.split("/");
							strfDate = arrdate[2]+"/"+arrdate[1]+"/"+arrdate[0];
					 
					arr_date.add(strfDate);
					arr_amount.add(c.getString(c.getColumnIndex("Amount")));
					arr_drcr.add(c.getString(c.getColumnIndex("Tran_Type")));
					arr_interest.add(c.getString(c.getColumnIndex("Seq_No")));
					arr_charges.add(c.getString(c.getColumnIndex("Trans_bal")));
					arr_total.add(c.getString(c.getColumnIndex("Day_end_bal")));
					arr_balance.add(c.getString(c.getColumnIndex("Balance")));
					arr_narration.add(c.getString(c.getColumnIndex("Narration")));
						}
				  c.moveToNext();
				}
				c.close();
				
  Log.e("DATA from DB", "1");
  // The drawn row count is taken from the date list, which matches the other lists because all
  // eight are filled in the same branch.
  get_DynamicData(arr_date.size());
			}catch (Exception e) {
				Log.e("Get Array Error", e.toString());
			}
		}

		/**
		 * Quotes a value for inline SQL by doubling single quotes, e.g. O'Neil becomes 'O''Neil';
		 * null becomes the text 'null'.
		 */
		private static String sqlLiteral(String value)
		{
			return "'" + String.valueOf(value).replace("'", "''") + "'";
		}

		/**
		 * Parses through BigDecimal so only numeric text reaches the query, e.g. " 1e3 " becomes
		 * 1000; non-numeric text throws NumberFormatException and null throws
		 * NullPointerException.
		 */
		private static String sqlNumber(String value)
		{
			return new BigDecimal(value.trim()).toPlainString();
		}

		/**
		 * Only "desc", in any case and with surrounding spaces, gives DESC; every other value,
		 * including null, gives ASC.
		 */
		private static String sortOrder(String value)
		{
			return (value != null && value.trim().equalsIgnoreCase("desc")) ? "DESC" : "ASC";
		}
		
		/**
		 * Replaces whatever is inside lldynamic with a scrolling grid of count rows, each holding
		 * six equal-width text columns separated by thin white dividers. count must not be larger
		 * than the size of any of the parallel lists.
		 */
		private void get_DynamicData(int count)
		{
			llheading.setVisibility(View.VISIBLE);
			
			lldynamic.removeAllViews();
			ScrollView sv = new ScrollView(getApplicationContext());
			
			lldynamic.addView(sv);
			
			LinearLayout llin = new LinearLayout(getApplicationContext());
			
			llin.setPadding(0, 0, 0, 1);
			
			llin.setOrientation(LinearLayout.VERTICAL);
			
			sv.addView(llin); 
			
			LinearLayout rlparentD[] = new LinearLayout[count];
			TextView txtdate[] = new TextView[count];
			final TextView txtamount[] = new TextView[count];
			TextView txtinterest[] = new TextView[count];
			TextView txtcharges[] = new TextView[count];
			TextView txttotal[] = new TextView[count];
			TextView txtbalance[] = new TextView[count];
			Button buttons[] = new Button[count];
			
			
			for (int i = 0; i < count; i++) 
			{
				
					
				 float scale = this.getResources().getDisplayMetrics().density;
			        // Converts 1dp to pixels with rounding, e.g. density 2.75 gives 3 px; dividers
			        // are two of these wide.
			        int dp1 = (int) (1*scale + 0.5f);
				
				LinearLayout.LayoutParams rlparamsD = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
				LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(dp1*2, LinearLayout.LayoutParams.MATCH_PARENT);
				
				LinearLayout.LayoutParams vparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp1*2);
				

				rlparentD[i] = new LinearLayout(getApplicationContext());
				rlparentD[i].setOrientation(LinearLayout.HORIZONTAL);
			       	
				rlparentD[i].setLayoutParams(rlparamsD);
				
				// Row and divider ids are the row index, so they repeat within a row and are not
				// unique in the layout.
				rlparentD[i].setId(i);
				
				rlparentD[i].setGravity(Gravity.CENTER_VERTICAL);
				
				// alternate row background colours
				if(flag == 0)
				{
					rlparentD[i].setBackgroundColor(0x408E8B86);
					flag =1;
				}
				else
				{					
					flag = 0;
					rlparentD[i].setBackgroundColor(0x40FFFFFF);
				}
				
				
				
				llin.addView(rlparentD[i]);
				
				
				
				
				// Zero width with weight 1 gives all six columns the same share of the row width;
				// every column shares this one params object.
				LinearLayout.LayoutParams rlparams1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
				rlparams1.weight = (float) 1.0;
				rlparams1.gravity = (Gravity.CENTER_VERTICAL);
				
				
				LinearLayout.LayoutParams rlparammap = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
				rlparammap.weight = (float) 1.0;
				rlparams1.gravity = (Gravity.CENTER_VERTICAL);
				txtdate[i] = new TextView(getApplicationContext());
				txtdate[i].setLayoutParams(rlparams1);
				txtdate[i].setPadding(10, 10, 10, 10);
				final String date  = arr_date.get(i);
				txtdate[i].setText(date);
				txtdate[i].setGravity(Gravity.LEFT);
				txtdate[i].setTextSize(14);
				txtdate[i].setBackgroundColor(getResources().getColor(android.R.color.transparent)); 
				txtdate[i].setTextColor(Color.BLACK);
				txtdate[i].setTag("Area");
				rlparentD[i].addView(txtdate[i]); 

				
				
				
				View v2 = new View(getApplicationContext());
				v2.setLayoutParams(vparams);
				v2.setBackgroundColor(0x66FFFFFF); 
				v2.setId(i);
				rlparentD[i].addView(v2);
				
				
				
				txtamount[i] = new TextView(getApplicationContext());
				txtamount[i].setLayoutParams(rlparams1);
				txtamount[i].setPadding(10, 10, 10, 10);
				final String amount  = arr_amount.get(i);
				txtamount[i].setText(amount);
				txtamount[i].setGravity(Gravity.RIGHT);
				
				// Debit rows show their amount in red, and every other value in black.
				if(arr_drcr.get(i).equals("DR"))
				{
					txtamount[i].setTextColor(Color.RED);
				}else
				{
					txtamount[i].setTextColor(Color.BLACK);
				}
				txtamount[i].setTextSize(14);
				txtamount[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));   // remove background color
				
				rlparentD[i].addView(txtamount[i]);
				
				
				View v3 = new View(getApplicationContext());
				v3.setLayoutParams(vparams);
				v3.setBackgroundColor(0x66FFFFFF); 
				v3.setId(i);
				rlparentD[i].addView(v3);
				
				
				
				
				txtinterest[i] = new TextView(getApplicationContext());
				txtinterest[i].setLayoutParams(rlparams1);
				txtinterest[i].setPadding(10, 10, 10, 10);
				String interest = arr_interest.get(i);
				txtinterest[i].setText(interest);
				txtinterest[i].setGravity(Gravity.RIGHT);
				txtinterest[i].setTextSize(14);
				txtinterest[i].setBackgroundColor(getResources().getColor(android.R.color.transparent)); 
				txtinterest[i].setTextColor(Color.BLACK);
				rlparentD[i].addView(txtinterest[i]);
				
				
				View v4 = new View(getApplicationContext());
				v4.setLayoutParams(vparams);
				v4.setBackgroundColor(0x66FFFFFF); 
				v4.setId(i);
				rlparentD[i].addView(v4);
				
				txtcharges[i] = new TextView(getApplicationContext());
				txtcharges[i].setLayoutParams(rlparams1);
				txtcharges[i].setPadding(10, 10, 10, 10);
				String charges = arr_charges .get(i);
				txtcharges[i].setText(charges);
				txtcharges[i].setGravity(Gravity.RIGHT);
				txtcharges[i].setTextSize(14);
				txtcharges[i].setBackgroundColor(getResources().getColor(android.R.color.transparent)); 
				txtcharges[i].setTextColor(Color.BLACK);
				rlparentD[i].addView(txtcharges[i]);
				
				View v5 = new View(getApplicationContext());
				v5.setLayoutParams(vparams);
				v5.setBackgroundColor(0x66FFFFFF); 
				v5.setId(i);
				rlparentD[i].addView(v5);
				
				
				
				txttotal[i] = new TextView(getApplicationContext());
				txttotal[i].setLayoutParams(rlparams1);
				txttotal[i].setPadding(10, 10, 10, 10);
				String total = arr_total .get(i);
				txttotal[i].setText(total);
				txttotal[i].setGravity(Gravity.RIGHT);
				txttotal[i].setTextSize(14);
				txttotal[i].setBackgroundColor(getResources().getColor(android.R.color.transparent)); 
				txttotal[i].setTextColor(Color.BLACK);
				rlparentD[i].addView(txttotal[i]);
				
				
				View v6 = new View(getApplicationContext());
				v6.setLayoutParams(vparams);
				v6.setBackgroundColor(0x66FFFFFF); 
				v6.setId(i);
				rlparentD[i].addView(v6);
				
				
				
				txtbalance[i] = new TextView(getApplicationContext());
				txtbalance[i].setLayoutParams(rlparams1);
				txtbalance[i].setPadding(10, 10, 10, 10);
				String balance = arr_balance.get(i);
				txtbalance[i].setText(balance);
				txtbalance[i].setGravity(Gravity.RIGHT);
				txtbalance[i].setTextSize(14);
				txtbalance[i].setBackgroundColor(getResources().getColor(android.R.color.transparent)); 
				txtbalance[i].setTextColor(Color.BLACK);
				rlparentD[i].addView(txtbalance[i]);
				
				
			}
			
			
		}
		
		/**
		 * Shows a progress dialog, does no background work, then redraws the grid from the current
		 * lists if the activity's response field is not empty, or toasts a failure otherwise.
		 */
		public class Async1 extends AsyncTask<Void, Void, Void> 
{
	ProgressDialog dialogs;
@Override
protected void onPreExecute() {
	try {
		 Log.e("entered", "4");
		dialogs = ProgressDialog.show(Loan_search_listview.this, "", "FETCHING DETAILS ....");
	} catch (Exception e) {
		Log.e("lOANRECOVERY:onPreExecute()", e.toString());
	}
}

@Override
protected Void doInBackground(Void... arg0) {
	return null;
}

@Override
protected void onPostExecute(Void result) {
	// dialogs is null if showing it failed in onPreExecute, and this call then throws outside the
	// try below.
	dialogs.dismiss();
	try
	{
		if (!response.equals("")) {
				Toast.makeText(getApplicationContext(), "Fetch Successfull",
						5000).show();

				get_DynamicData(arr_date.size());

			} else {
				Toast.makeText(getApplicationContext(), "Fetching failed",
						5000).show();
			
			}
		
	}catch (Exception e) {
	
	}

	}
 }
	         

}
