/*
 * Shows passbook entries for one account. onCreate reads the account number and a label from the
 * launching intent. If the device is online, GetchittyPassbookDetailsnew calls a SOAP web service
 * on a worker thread. The worker parses each returned row into eight parallel string lists, stores
 * a status code in show_handler and posts a message to a handler on the main thread. That handler
 * dismisses the progress dialog and either shows a toast or calls get_DynamicData, which draws one
 * coloured row per entry with seven equal-width text columns inside a new ScrollView.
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

public class ChittyPassbook extends Activity{
	ConnectionDetector obj_cd;
	Convert_xml_string obj_xml;
	MarshalBase64 marshal;
	Webservices obj_wb;
	/**
	 * Eight parallel lists hold one entry per returned row, and index i of every list describes
	 * the same row. They are always appended together in the worker and cleared together before
	 * each fetch, so their sizes stay equal.
	 */
	ArrayList<String> arr_date =new ArrayList<String>();
	ArrayList<String> arr_instNo =new ArrayList<String>();
	ArrayList<String> arr_amount =new ArrayList<String>();
	ArrayList<String> arr_discount =new ArrayList<String>();
	ArrayList<String> arr_intamnt =new ArrayList<String>();
	ArrayList<String> arr_forfeit =new ArrayList<String>();
	ArrayList<String> arr_drcr =new ArrayList<String>();
	ArrayList<String> arr_balance =new ArrayList<String>();
	String strNoOfOd="",strOdAmount="",str_accNo="",str_accname="";
	String response="";
	/**
	 * Status the worker thread leaves for the handler: 1 for success, 3 for a network or XML parse
	 * failure, 4 for any other exception. The handler also treats 2 as no data, and each branch
	 * resets the value to 0 once handled.
	 */
	int  show_handler;
	ProgressDialog dialog;
	boolean b_is_connected;
	CommonFunctions cf;
	Locale myLocale;
	LinearLayout llheading,lldynamic;
	ListView lv_acc_info;
	/**
	 * Toggles between 0 and 1 to alternate row backgrounds. Because it is a field, it keeps its
	 * value across calls to get_DynamicData, so a rebuilt table may start with either colour.
	 */
	int flag=0;
	DataBaseHelper obj_db;
	TextView tv_accnum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chittypassbook);
		Log.e("entered","1");
		tv_accnum=(TextView)findViewById(R.id.textview_accnuml);
		cf = new CommonFunctions(ChittyPassbook.this);
		obj_cd = new ConnectionDetector(getApplicationContext());
		llheading=(LinearLayout)findViewById(R.id.headlayout);
		lldynamic =(LinearLayout)findViewById(R.id.lldynamiclyt);
		// permitAll builds a thread policy with no detection turned on, so StrictMode reports
		// nothing for disk or network work on the main thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Log.e("entered","2");
		try
		{
			// If the intent carries no extras, b is null and the next line throws. The empty catch
			// then leaves str_accNo and str_accname as empty strings and the label unchanged.
			Bundle b = getIntent().getExtras();
			str_accNo=b.getString("acc_no");
			str_accname=b.getString("br_code");
			tv_accnum.setText(str_accname+" ("+str_accNo+")");
			Log.e("entered","3// "+str_accNo);
		} catch (Exception e) {
		}
		// The fetch starts only when a connection is reported. Otherwise the user sees only a
		// toast, and the table area stays empty.
		b_is_connected = obj_cd.isConnectingToInternet();
		if (b_is_connected) {	
			GetchittyPassbookDetailsnew();
		} else {
			cf.show_toast("Internet connection required");
		}
	}
	// The fetch's handler may run after this screen is gone, so its progress dialog goes with the screen
	@Override
	protected void onDestroy() {
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	private void GetchittyPassbookDetailsnew() {
		try {
			// Clearing first stops a repeated fetch from appending new rows after the old ones.
			arr_date.clear();arr_instNo.clear();arr_amount.clear();arr_drcr.clear();arr_discount.clear();arr_intamnt.clear();arr_forfeit.clear();arr_balance.clear();
			// The dialog is kept in a field so both the handler and onDestroy can dismiss it.
			dialog = CommonFunctions.createProgressDialog(ChittyPassbook.this);
			dialog.show();
			Thread thread = new Thread() {
				// The Handler is built when the anonymous Thread object is constructed, which
				// happens on the calling main thread. It is therefore bound to the main looper, so
				// handleMessage can touch views even though run() executes elsewhere.
				private Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {

						if (show_handler == 3) {
							dialog.dismiss();
							show_handler = 0;
						
							Toast.makeText(getApplicationContext(),
									"There is a problem on your Network or Server. Please try again later..",
									Toast.LENGTH_LONG).show();
						} else if (show_handler == 4) {
							dialog.dismiss();
							show_handler = 0;
							Toast.makeText(
									getApplicationContext(),
									"There is a problem on your application. Please report it.",
									Toast.LENGTH_LONG).show();
						} else if (show_handler == 2) {
							dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(),
									"No data received", Toast.LENGTH_SHORT)
									.show();
						} else if (show_handler == 1) {// 1-sucess
							dialog.dismiss();
							show_handler = 0;

							
							// A successful call that yields zero rows still ends in the failure
							// toast, so an empty passbook is never drawn.
							if (arr_date.size() > 0) {
								get_DynamicData(arr_date.size());
								
								
							} else {
								Toast.makeText(getApplicationContext(),
										"Fetching failed ! Try again", 5000)
										.show();
							}
						}
					}
				};
				@Override
				public void run() {
					// This gives the worker thread a looper of its own. Messages still reach the
					// main thread, because the handler was bound there at construction.
					Looper.prepare();
					try {
						Log.e("check","1");
						SoapObject request = new SoapObject("http://tempuri.org/", "GetChittypassbook_details");
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						// dotNet makes ksoap2 use the .NET-style encoding an .asmx service
						// expects.
						envelope.dotNet = true;
						Log.e("check","2");
						envelope.setOutputSoapObject(request);
						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								"http://203.0.113.10:6550/Service.asmx");
						Log.e("check","3");
						// The account number is the only request parameter. If the extras were
						// missing, an empty string is sent.
						request.addProperty("Accno",str_accNo);
						// The SOAP action is the namespace joined to the method name, matching the
						// request built above.
						androidHttpTransport.call(
								"http://tempuri.org/"
										+ "GetChittypassbook_details",
								envelope);
						// This local variable shadows the response field, so the field keeps its
						// earlier value.
						String response = envelope.getResponse().toString();
						System.out.println("SB deatails format"+response);

						obj_xml = new Convert_xml_string(response.toString());
						Element root1 = obj_xml.get_root_element();
						NodeList table_row = obj_xml
								.get_child_list_as_node(root1);
						// Array position fixes the mapping: index 0 is the date, 1 the instalment
						// number, and so on up to 7 for the balance. Reordering this array changes
						// which list each value lands in.
						String[] tabletag = { "TRDATE","INST_NO","AMOUNT", "DRCR", "DISC", "INTAMT", "FORFEIT", "BALANCE" };
						Log.e("check","4");
						for (int i = 0; i < table_row.getLength(); i++) {
							// Null children are skipped. A child that is not an Element would
							// throw ClassCastException here, which the final catch maps to status
							// 4.
							if(table_row.item(i)!=null){
								Element tbl1 = (Element) table_row.item(i);
								String strDate=obj_xml.getvaluebytag(tbl1, tabletag[0]);
								Log.e("inside try", "8");
								String strInstNo=obj_xml.getvaluebytag(tbl1, tabletag[1]);
								Log.e("inside try", "9");
				            	String strAmount=obj_xml.getvaluebytag(tbl1, tabletag[2]);
								Log.e("inside try", "10");
						  		String strDrCr=obj_xml.getvaluebytag(tbl1, tabletag[3]);	
						  		Log.e("inside try", "11");
						  		String strDisc=obj_xml.getvaluebytag(tbl1, tabletag[4]);
						  		Log.e("inside try", "12");
						  		String strIntAmnt=obj_xml.getvaluebytag(tbl1, tabletag[5]);
						  		Log.e("inside try", "13");
						  		String strForfeit=obj_xml.getvaluebytag(tbl1, tabletag[6]);
						  		Log.e("inside try", "14");
						  		String strBalance=obj_xml.getvaluebytag(tbl1, tabletag[7]);
						  		// All eight values are appended together, even when one is empty,
						  		// so the lists stay index-aligned.
						  		arr_date.add(strDate);
						  		arr_instNo.add(strInstNo);
						  		arr_amount.add(strAmount);
						  		arr_drcr.add(strDrCr);
						  		arr_discount.add(strDisc);
						  		arr_intamnt.add(strIntAmnt);
						  		arr_forfeit.add(strForfeit);
						  		arr_balance.add(strBalance);
							}	
						}
						Log.e("check","6");
						// The status is written before the message is sent, so the handler reads
						// the new value.
						show_handler = 1;
						handler.sendEmptyMessage(0);
						Log.e("check","6a");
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
			};
			// Any exception while setting up or starting the thread is swallowed. In that case the
			// dialog shown above stays open.
			thread.start();
		} catch (Exception e) {
		}
	
		
	}
	
	@SuppressWarnings("unused")
	private void get_DynamicData(int tablerowsize) {
		Log.e("dynamic","1");
		
		// The column heading becomes visible only once there is data to put under it.
		llheading.setVisibility(View.VISIBLE);

		/*********** Create Dynamic Layout and Components *******************/
		lldynamic.removeAllViews();
		// The old rows were removed just above, so each call replaces the table rather than
		// stacking another one under it.
		ScrollView sv = new ScrollView(getApplicationContext());

		/************ Add ScrollView to the Root LinearLayout(list) *********/
		lldynamic.addView(sv);
		Log.e("dynamic","2");
		/************ Create a new Linear Layout ***********/
		LinearLayout llin = new LinearLayout(getApplicationContext());

		llin.setPadding(0, 0, 0, 1);
		llin.setOrientation(LinearLayout.VERTICAL);

		/*********** Add Linear Layout to ScrollView ***************/
		sv.addView(llin);
		Log.e("dynamic","3");			
		LinearLayout[] rlparentD;
		// The arrays are sized by tablerowsize, which the caller passes as arr_date.size(). Every
		// other list must hold at least that many entries, or get(i) throws.
		rlparentD = new LinearLayout[tablerowsize];
		TextView[] txtdate = new TextView[tablerowsize];
		TextView[] txtinstno = new TextView[tablerowsize];
		TextView[] txtamount = new TextView[tablerowsize];
		TextView[] txtdiscount = new TextView[tablerowsize];
		TextView[] txtintamount= new TextView[tablerowsize];
		TextView[] txtforfeit= new TextView[tablerowsize];
		TextView[] txtbalance= new TextView[tablerowsize];
		Log.e("dynamic","4");	
		for (int i = 0; i < tablerowsize; i++) {
			float scale = getResources().getDisplayMetrics().density;
			// Converts 1 dp to pixels with rounding. For example, a density of 1.5 gives (int)(1.5
			// + 0.5) = 2 px, and a density of 1.0 gives 1 px.
			int dp1 = (int) (1 * scale + 0.5f);
			/************ Row layout ************/
			LinearLayout.LayoutParams rlparamsD = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each divider is two dp wide and as tall as its row. At density 1.5 that is 2 × 2 = 4
			// px.
			LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(
					dp1 * 2, LinearLayout.LayoutParams.MATCH_PARENT);
			
			rlparentD[i]= new LinearLayout(getApplicationContext());
			rlparentD[i].setOrientation(LinearLayout.HORIZONTAL);
			rlparentD[i].setLayoutParams(rlparamsD);
			// A row and all of its dividers share the id i, the row index. Ids are therefore not
			// unique within a row.
			rlparentD[i].setId(i);		  
			rlparentD[i].setGravity(Gravity.CENTER_VERTICAL);
			// alternate row background colours
			if (flag == 0) {
				rlparentD[i].setBackgroundColor(0x408E8B86);
				flag = 1;
			} else {
				flag = 0;
				rlparentD[i].setBackgroundColor(0x40FFFFFF);
			}
			
			llin.addView( rlparentD[i]);
			
			// Width 0 with weight 1 makes the seven text columns split the leftover width equally,
			// whatever their text length. For example, a 700 px row minus six 4 px dividers leaves
			// 676 px, so each column is about 96 px.
			LinearLayout.LayoutParams rlparams1 = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.MATCH_PARENT);
			rlparams1.weight=1;
			rlparams1.gravity=Gravity.CENTER_VERTICAL;
			
			LinearLayout.LayoutParams rlparammap = new LinearLayout.LayoutParams(
					0,LinearLayout.LayoutParams.WRAP_CONTENT);
			rlparammap.weight=1;
			rlparams1.gravity=Gravity.CENTER_VERTICAL;

			//````````````````````````Date textview`````````````````
			txtdate[i] = new TextView(getApplicationContext());
			// One params object is shared by every text view in this row, so changing it here
			// affects all seven columns.
			txtdate[i].setLayoutParams(rlparams1);
			txtdate[i].setPadding(10, 10, 10, 10);
			String date = arr_date.get(i);
			txtdate[i].setText(date);
			txtdate[i].setGravity(Gravity.LEFT);
			txtdate[i].setTextSize(14);
			txtdate[i].setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			txtdate[i].setTextColor(Color.BLACK);
			txtdate[i].setTag("Area");
			rlparentD[i].addView(txtdate[i]);
			//~~~~~~~~~~~~~~~vertical line~~~~~~~~~~~~~~~~~~~~~~~~~
			View v2 = new View(getApplicationContext());
			v2.setLayoutParams(vparams);
			v2.setBackgroundColor(0x66FFFFFF);
			v2.setId(i);
			rlparentD[i].addView(v2);
			//``````````````````````InstNo``````````````````````````
			txtinstno[i] = new TextView(getApplicationContext());
			txtinstno[i].setLayoutParams(rlparams1);
			txtinstno[i].setPadding(10, 10, 10, 10);
			String instno = arr_instNo.get(i);
			txtinstno[i].setText(instno);
			txtinstno[i].setGravity(Gravity.CENTER);
			txtinstno[i].setTextSize(14);
			txtinstno[i].setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			txtinstno[i].setTextColor(Color.BLACK);
			rlparentD[i].addView(txtinstno[i]);
			//~~~~~~~~~~~~~~~vertical line~~~~~~~~~~~~~~~~~~~~~~~~~
			View v3 = new View(getApplicationContext());
			v3.setLayoutParams(vparams);
			v3.setBackgroundColor(0x66FFFFFF);
			v3.setId(i);
			rlparentD[i].addView(v3);
			//`````````````````````````````Amount`````````````````````````
			txtamount[i] = new TextView(getApplicationContext());
			txtamount[i].setLayoutParams(rlparams1);
			txtamount[i].setPadding(10, 10, 10, 10);
			txtamount[i].setText(arr_amount.get(i));
			txtamount[i].setGravity(Gravity.RIGHT);
			txtamount[i].setTextSize(14);
			txtamount[i].setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			// Only an exact "DR" value turns the amount red. Any other value, including lowercase
			// "dr", stays black.
			if(arr_drcr.get(i).equals("DR")){
				txtamount[i].setTextColor(Color.RED);
			}
			else{
				txtamount[i].setTextColor(Color.BLACK);
			}
			rlparentD[i].addView(txtamount[i]);
			//~~~~~~~~~~~~~~~vertical line~~~~~~~~~~~~~~~~~~~~~~~~~
			View v4 = new View(getApplicationContext());
			v4.setLayoutParams(vparams);
			v4.setBackgroundColor(0x66FFFFFF);
			v4.setId(i);
			rlparentD[i].addView(v4);
			/*```````````````````````Discount````````````````````````*/
			txtdiscount[i] = new TextView(getApplicationContext());
			txtdiscount[i].setLayoutParams(rlparams1);
			txtdiscount[i].setPadding(10, 10, 10, 10);
			txtdiscount[i].setText(arr_discount.get(i));
			txtdiscount[i].setGravity(Gravity.RIGHT);
			txtdiscount[i].setTextSize(14);
			txtdiscount[i].setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			txtdiscount[i].setTextColor(Color.BLACK);
			rlparentD[i].addView(txtdiscount[i]);
			//~~~~~~~~~~~~~~~vertical line~~~~~~~~~~~~~~~~~~~~~~~~~
			View v5 = new View(getApplicationContext());
			v5.setLayoutParams(vparams);
			v5.setBackgroundColor(0x66FFFFFF);
			v5.setId(i);
			rlparentD[i].addView(v5);
			/*```````````````````````intamount`````````````````````````*/
			txtintamount[i] = new TextView(getApplicationContext());
			txtintamount[i].setLayoutParams(rlparams1);
			txtintamount[i].setPadding(10, 10, 10, 10);
			txtintamount[i].setText(arr_intamnt.get(i));
			txtintamount[i].setGravity(Gravity.RIGHT);
			txtintamount[i].setTextSize(14);
			txtintamount[i].setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			txtintamount[i].setTextColor(Color.BLACK);
			rlparentD[i].addView(txtintamount[i]);
			//~~~~~~~~~~~~~~~vertical line~~~~~~~~~~~~~~~~~~~~~~~~~
			View v6 = new View(getApplicationContext());
			v6.setLayoutParams(vparams);
			v6.setBackgroundColor(0x66FFFFFF);
			v6.setId(i);
			rlparentD[i].addView(v6);
			/*```````````````````````forfeit``````````````````````````*/
			txtforfeit[i] = new TextView(getApplicationContext());
			txtforfeit[i].setLayoutParams(rlparams1);
			txtforfeit[i].setPadding(10, 10, 10, 10);
			txtforfeit[i].setText(arr_forfeit.get(i));
			txtforfeit[i].setGravity(Gravity.RIGHT);
			txtforfeit[i].setTextSize(14);
			txtforfeit[i].setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			txtforfeit[i].setTextColor(Color.BLACK);
			rlparentD[i].addView(txtforfeit[i]);
			/*```````````````````````vertical line```````````````````*/
			View v7 = new View(getApplicationContext());
			v7.setLayoutParams(vparams);
			v7.setBackgroundColor(0x66FFFFFF);
			v7.setId(i);
			rlparentD[i].addView(v7);
			/*```````````````````````Balance``````````````````````````*/
			txtbalance[i] = new TextView(getApplicationContext());
			txtbalance[i].setLayoutParams(rlparams1);
			txtbalance[i].setPadding(10, 10, 10, 10);
			txtbalance[i].setText(arr_balance.get(i)); 
			txtbalance[i].setGravity(Gravity.RIGHT);
			txtbalance[i].setTextSize(14);
			txtbalance[i].setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			txtbalance[i].setTextColor(Color.BLACK);
			// Balance ends the row with no divider after it, giving seven columns and six dividers
			// per row.
			rlparentD[i].addView(txtbalance[i]);
			
			
		}
	
	}
	/**
	 * Shows a progress dialog, does no work in doInBackground, then reports based on the shared
	 * response field.
	 */
	public class Async1 extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialogs;

		@Override
		protected void onPreExecute() {
			try {
			Log.e("entered","4");
				dialogs = ProgressDialog
						.show(ChittyPassbook.this,
								"", "FETCHING DETAILS ....");

			} catch (Exception e) {
				Log.e("lOANRECOVERY:onPreExecute()", e.toString());
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			dialogs.dismiss();
			try {
				// A non-empty response field counts as success and redraws the table from whatever
				// the lists currently hold. An empty field gives the failure toast.
				if (!response.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Fetch Successfull", 5000).show();
					
						get_DynamicData(arr_date.size());
				} else {
					
						Toast.makeText(getApplicationContext(),
								"Fetching failed", 5000).show();
					
				}
			} catch (Exception e) {
			}

		}
	}
}
