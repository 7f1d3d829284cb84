/*
 * Shows a loan account's transaction history as a striped table. onCreate reads an account number
 * and a branch value from the launching intent, labels the screen with them, and starts a
 * background thread that calls a SOAP service with the account number. The eight tagged values of
 * each returned row are appended at the same index to parallel lists. A status code in
 * show_handler then tells a main-thread handler which toast to show or whether to build the table.
 * get_DynamicData turns each list index into one horizontal row of six text columns split by thin
 * dividers.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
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

public class LoanPassbook extends Activity{
	DataBaseHelper obj_db;
	Convert_xml_string obj_xml;
	CommonFunctions cf;
	ListView lv_acc_info;
	LinearLayout llheading;
	LinearLayout lldynamic;
	/**
	 * Parallel lists filled by the fetch: index i in each one holds the same transaction row, so
	 * all of them must grow together for get_DynamicData to read them by index.
	 */
	ArrayList<String> arr_date = new ArrayList<String>();
	ArrayList<String> arr_amount = new ArrayList<String>();
	ArrayList<String> arr_interest = new ArrayList<String>();
	ArrayList<String> arr_charges = new ArrayList<String>();
	ArrayList<String> arr_total = new ArrayList<String>();
	ArrayList<String> arr_balance = new ArrayList<String>();	
	ArrayList<String> arr_drcr = new ArrayList<String>();
	ArrayList<String> arr_narration = new ArrayList<String>();
	String strNoOfOd = "";
	String strOdAmount = "";

	String str_accNo = "";
	String str_accname = "";
	boolean b_is_connected;
	Webservices obj_wb;
	String response = "";
	/**
	 * show_handler carries the fetch result to the handler: 1 means rows were parsed, 2 means no
	 * data, 3 means a network or XML error and 4 means any other failure; the handler resets it to
	 * 0. flag drives row shading and keeps its value between table builds.
	 */
	int show_handler,flag = 0;
	ProgressDialog dialog;
	Locale myLocale;
	MarshalBase64 marshal;
	TextView tv_accnum;
	ConnectionDetector obj_cd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_passbook);
		Log.e("entered", "1");
		tv_accnum=(TextView)findViewById(R.id.textview_accnuml);

		cf= new CommonFunctions(LoanPassbook.this);

		llheading = (LinearLayout)findViewById(R.id.headlayout);
		lldynamic = (LinearLayout)findViewById(R.id.lldynamiclyt);
		
		// Applies a thread policy that permits all operations, only on API levels above 9.
		if (android.os.Build.VERSION.SDK_INT > 9)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Log.e("entered", "2");

		try
		{// bundle with the account details passed from the previous page
			// If the extras are absent, getString throws, the exception is swallowed, and the
			// label is left unset; the fetch then still runs with the empty account number the
			// field starts with.
			Bundle b=getIntent().getExtras();
			str_accNo=b.getString("acc_no");
			str_accname=b.getString("br_code");
			// For example, br_code "B1" and acc_no "42" give the label "B1 (42)".
			tv_accnum.setText(str_accname+" ("+str_accNo+")");
			Log.e("entered", "3// "+str_accNo);
		}
		catch (Exception e) 
		{

		}
		// Starts the fetch once per creation; its results arrive later through the handler rather
		// than being returned here.
		GetLoanPassbookDetailsnew();

		
	}

	// The fetch's handler may run after this screen is gone, so its progress dialog goes with the screen
	@Override
	protected void onDestroy() {
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	//retrieving the loan passbook details from the web service XML
	private void GetLoanPassbookDetailsnew() 
	{
		try
		{
		     // The dialog is shown before the thread starts, and each handler branch that runs
		     // dismisses it, so each path through run ends by sending a message.
		     dialog = CommonFunctions.createProgressDialog(LoanPassbook.this);
		    dialog.show();
			Thread thread = new Thread() 
			{

				// Built as a field of the Thread subclass, so it is constructed on the thread that
				// calls GetLoanPassbookDetailsnew (the main thread, from onCreate) and
				// handleMessage runs there, where views and toasts may be touched.
				private Handler handler = new Handler()
				{
					public void handleMessage(Message msg) 
					{
						// Only the value of show_handler decides the branch; the message itself is
						// empty.
						if(show_handler == 3)
						{
							dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(),"There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
						}
						else if(show_handler==4)
						{
							dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
						}
						else if(show_handler == 2)
						{
							dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(),"No data received",Toast.LENGTH_SHORT).show(); 
						}
						else if(show_handler == 1)
						{
							dialog.dismiss();
							show_handler = 0;
							// A successful call that returned zero rows still lands here and shows
							// the failure toast instead of an empty table.
							if(arr_date.size()>0)
							{
								get_DynamicData(arr_date.size());
							}
							else
							{
								Toast.makeText(getApplicationContext(),"Fetching failed ! Try again",5000).show();
							}

						}
					}
				};

				public void run() 
				{
					Looper.prepare();
					try 
					{
						Log.e("check", "1");
						String METHOD_NAME ="GetLoanpassbook_details";
						String NAMESPACE = "http://tempuri.org/";
						//Create request
						SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
						//Specify soap Envelope
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						// Puts ksoap2 into .NET mode, which formats the request the way .asmx
						// services expect; the SOAP action passed to call is the namespace
						// followed by the method name.
						envelope.dotNet = true;

						Log.e("check", "2");
						envelope.setOutputSoapObject(request);
						String URL = "http://203.0.113.10:6550/Service.asmx";
						HttpTransportSE httpTransport = new HttpTransportSE(URL);
						Log.e("check", "3");
						//Adding values to request object
						request.addProperty("Accno",str_accNo);
						//Invoke web service
						httpTransport.call(NAMESPACE+METHOD_NAME, envelope);
						// The reply is taken as text and handed to Convert_xml_string; the child
						// nodes of its root element are treated as the transaction rows.
						String response2 = envelope.getResponse().toString();
						System.out.println("SB deatails format"+ response2);
						
						obj_xml = new Convert_xml_string((response2.toString()));
						//Parse the XML response
						Element root1 = obj_xml.get_root_element();
						NodeList table_row = obj_xml.get_child_list_as_node(root1);

						Log.e("check", "4");
						// Null items are skipped, so the lists only ever hold rows that were read.
						for(int i=0;i<table_row.getLength();i++)
						{

							if (table_row.item(i) != null) 
							{
								Element tbl1 = (Element)table_row.item(i);
								// Creating elements from XML and kept in ArrayList	
								String strDate = obj_xml.getvaluebytag(tbl1, "TRDATE");		
								Log.e("inside try", "8");
								String strAmount = obj_xml.getvaluebytag(tbl1, "AMOUNT");
								Log.e("inside try", "9");
								String strDrCr = obj_xml.getvaluebytag(tbl1, "DRCR");
								Log.e("inside try", "10");
								String strInterest = obj_xml.getvaluebytag(tbl1, "INTEREST");
								Log.e("inside try", "11");
								String strCharges = obj_xml.getvaluebytag(tbl1, "CHARGES");
								Log.e("inside try", "12");
								String strTotal = obj_xml.getvaluebytag(tbl1, "TOTAL");
								Log.e("inside try", "13");
								String strBalance = obj_xml.getvaluebytag(tbl1, "BALANCE");
								Log.e("inside try", "14");
								String strNarration = obj_xml.getvaluebytag(tbl1, "NARRATION");


								// Every row appends to all eight lists in one pass, which keeps
								// index i aligned across them.
								arr_date.add(strDate);
								arr_amount.add(strAmount);		
								arr_drcr.add(strDrCr);
								arr_interest.add(strInterest);
								arr_charges.add(strCharges);
								arr_total.add(strTotal);
								arr_balance.add(strBalance);
								arr_narration.add(strNarration);

							}
						}				

						Log.e("check", "6");
						// The status is set before the message is sent, so the handler sees the
						// final code when it runs.
						show_handler = 1;
						handler.sendEmptyMessage(0);
						Log.e("check", "6a");
					}
					catch (IOException e) 
					{
						e.printStackTrace();
						System.out.println("Error"+e.getMessage());
						show_handler = 3;
						// Network failures from the call map to code 3, the same as a malformed
						// SOAP reply below.
						handler.sendEmptyMessage(0);

					} catch (XmlPullParserException e)
					{

						e.printStackTrace();
						show_handler = 3;
						handler.sendEmptyMessage(0);
					} catch (Exception e) 
					{
						e.printStackTrace();
						// Any other exception during the call or the parsing maps to code 4.
						show_handler = 4;
						handler.sendEmptyMessage(0);
					}
				}
			};
			thread.start();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Rebuilds the table from the first count entries of the lists, so count must not exceed the
	 * size of any list. lldynamic is cleared first, so a repeat call replaces the table instead of
	 * stacking a second one, and the header is made visible only now that rows exist.
	 */
	private void get_DynamicData(int count)
	{
		llheading.setVisibility(View.VISIBLE);
		lldynamic.removeAllViews();
		ScrollView sv = new ScrollView(getApplicationContext());
		lldynamic.addView(sv);

		//Creating layout to display the passbook rows
		LinearLayout llin = new LinearLayout(getApplicationContext());
		llin.setPadding(0, 0, 0, 1);
		llin.setOrientation(LinearLayout.VERTICAL);
		sv.addView(llin);
		LinearLayout[] rlparentD = new LinearLayout[count];
		TextView[] txtdate = new TextView[count];
		TextView[] txtamount = new TextView[count];
		TextView[] txtinterest = new TextView[count];
		TextView[] txtcharges = new TextView[count];
		TextView[] txttotal = new TextView[count];
		TextView[] txtbalance = new TextView[count];



		for (int i = 0; i< count; i++) {
			final float scale = this.getResources().getDisplayMetrics().density;
			// Rounds one density-independent pixel to whole pixels: at density 2.0 this gives
			// (int)(2.0 + 0.5) = 2, and at 1.5 it gives (int)2.0 = 2, so each divider is dp1*2 = 4
			// pixels wide.
			int dp1 = (int) (1 * scale + 0.5f);
			LinearLayout.LayoutParams rlparamsD = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(dp1*2, LinearLayout.LayoutParams.MATCH_PARENT);

			rlparentD[i] = new LinearLayout(getApplicationContext());
			rlparentD[i].setOrientation(LinearLayout.HORIZONTAL);

			rlparentD[i].setLayoutParams(rlparamsD);
			// Each row view's id is its index, and so is the id of every divider in that row.
			rlparentD[i].setId(i);
			rlparentD[i].setGravity(Gravity.CENTER_VERTICAL);

			// alternate row background colours
			if (flag==0) {
				
				// Starting from flag 0, rows go grey, white, grey and so on; because flag is a
				// field, a second build carries on from where the last one stopped.
				rlparentD[i].setBackgroundColor(0x408e8b86);
				flag = 1;
			} else {
				flag = 0;
				rlparentD[i].setBackgroundColor(0x40ffffff);
			}

			llin.addView(rlparentD[i]);

			// Zero width with weight 1 gives each of the six text columns an equal share of the
			// width left after the fixed-width dividers.
			final LinearLayout.LayoutParams rlparams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			rlparams1.weight = 1f;
			rlparams1.gravity = Gravity.CENTER_VERTICAL;
			LinearLayout.LayoutParams rlparammap = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			rlparammap.weight = 1f;
			rlparams1.gravity = Gravity.CENTER_VERTICAL;


			txtdate[i] = new TextView(getApplicationContext());
			txtdate[i].setLayoutParams(rlparams1);
			txtdate[i].setPadding(10, 10, 10, 10);
			// Row i's date comes from arr_date at the same index as every other column in the row.
			final String date = arr_date.get(i);
			txtdate[i].setText(date);
			txtdate[i].setGravity(Gravity.LEFT);
			txtdate[i].setTextSize(14);
			txtdate[i].setBackgroundColor(getResources().getColor(android.R.color.transparent)); 
			txtdate[i].setTextColor(Color.BLACK);	
			txtdate[i].setTag("Area");
			rlparentD[i].addView(txtdate[i]);

			// Dividers use vparams: a fixed width and the full height of the row.
			View v2 = new View(getApplicationContext());
			v2.setLayoutParams(vparams);
			v2.setBackgroundColor(0x66ffffff);
			v2.setId(i);
			rlparentD[i].addView(v2);

			txtamount[i] = new TextView(getApplicationContext());
			txtamount[i].setLayoutParams(rlparams1);
			txtamount[i].setPadding(10, 10, 10, 10);
			final String amount = arr_amount.get(i);
			txtamount[i].setText(amount);
			txtamount[i].setGravity(Gravity.RIGHT);
            // The DRCR value for the same index colours the amount: "DR" shows red, while "CR" or
            // any other value shows black; the comparison is case-sensitive, so "dr" stays black.
            if(arr_drcr.get(i).equals("DR"))
            {
                txtamount[i].setTextColor(Color.RED);
            }
            else
            {
                txtamount[i].setTextColor(Color.BLACK);
            }
			txtamount[i].setTextSize(14);
			txtamount[i].setBackgroundColor(getResources().getColor(android.R.color.transparent)); 
			rlparentD[i].addView(txtamount[i]);

			View v3 = new View(getApplicationContext());
			v3.setLayoutParams(vparams);
			v3.setBackgroundColor(0x66ffffff);
			v3.setId(i);
			rlparentD[i].addView(v3);

			txtinterest[i] = new TextView(getApplicationContext());
			txtinterest[i].setLayoutParams(rlparams1);
			txtinterest[i].setPadding(10, 10, 10, 10);
			txtinterest[i].setText(arr_interest.get(i));
			txtinterest[i].setGravity(Gravity.RIGHT);
			txtinterest[i].setTextSize(14);
			txtinterest[i].setBackgroundColor(getResources().getColor(android.R.color.transparent)); 
			txtinterest[i].setTextColor(Color.BLACK);	
			rlparentD[i].addView(txtinterest[i]);

			View v4 = new View(getApplicationContext());
			v4.setLayoutParams(vparams);
			v4.setBackgroundColor(0x66ffffff);
			v4.setId(i);
			rlparentD[i].addView(v4);

			txtcharges[i] = new TextView(getApplicationContext());
			txtcharges[i].setLayoutParams(rlparams1);
			txtcharges[i].setPadding(10, 10, 10, 10);
			txtcharges[i].setText(arr_charges.get(i));
			txtcharges[i].setGravity(Gravity.RIGHT);
			txtcharges[i].setTextSize(14);
			txtcharges[i].setBackgroundColor(getResources().getColor(android.R.color.transparent)); 
			txtcharges[i].setTextColor(Color.BLACK);	
			rlparentD[i].addView(txtcharges[i]);

			View v5 = new View(getApplicationContext());
			v5.setLayoutParams(vparams);
			v5.setBackgroundColor(0x66ffffff);
			v5.setId(i);
			rlparentD[i].addView(v5);

			txttotal[i] = new TextView(getApplicationContext());
			txttotal[i].setLayoutParams(rlparams1);
			txttotal[i].setPadding(10, 10, 10, 10);
			txttotal[i].setText(arr_total.get(i));
			txttotal[i].setGravity(Gravity.RIGHT);
			txttotal[i].setTextSize(14);
			txttotal[i].setBackgroundColor(getResources().getColor(android.R.color.transparent)); 
			txttotal[i].setTextColor(Color.BLACK);	
			rlparentD[i].addView(txttotal[i]);

			View v6 = new View(getApplicationContext());
			v6.setLayoutParams(vparams);
			v6.setBackgroundColor(0x66ffffff);
			v6.setId(i);
			rlparentD[i].addView(v6);

			// Balance is the last column, so the row ends without a trailing divider.
			txtbalance[i] = new TextView(getApplicationContext());
			txtbalance[i].setLayoutParams(rlparams1);
			txtbalance[i].setPadding(10, 10, 10, 10);
			txtbalance[i].setText(arr_balance.get(i));
			txtbalance[i].setGravity(Gravity.RIGHT);
			txtbalance[i].setTextSize(14);
			txtbalance[i].setBackgroundColor(getResources().getColor(android.R.color.transparent)); 
			txtbalance[i].setTextColor(Color.BLACK);	
			rlparentD[i].addView(txtbalance[i]);
			
		}
	}
	
	
	
	/**
	 * Shows a blocking progress dialog, does no background work, and on completion builds the
	 * table from the current lists when response is non-empty; otherwise it shows a failure toast.
	 */
	public class Async1 extends AsyncTask<Void, Void, Void> 
    {
        ProgressDialog dialogs;
        @Override
        protected void onPreExecute()
        {
            try 
            {
              Log.e("entered", "4");
                dialogs = ProgressDialog.show(LoanPassbook.this,"", "FETCHING DETAILS ....");
				
            } 
            catch (Exception e)
            {
                Log.e("lOANRECOVERY:onPreExecute()", e.toString());
            }
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
        	// The dialog is dismissed before the result is checked, so it closes whichever toast
        	// follows.
        	dialogs.dismiss();
            try
            {
              // With a non-empty response the table is built from whatever the lists hold at that
              // moment.
              if(!response.equals("")){
            	  Toast.makeText(getApplicationContext(), "Fetch Successfull", 5000).show();
            	  get_DynamicData(arr_date.size());
              }
              else
              {
            	  Toast.makeText(getApplicationContext(), "Fetching failed", 5000).show();
              }
            } 
            catch (Exception e) {}
        }
    }
}
