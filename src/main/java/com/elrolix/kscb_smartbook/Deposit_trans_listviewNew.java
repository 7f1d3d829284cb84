/*
 * An Android screen that shows the recent transactions of one deposit account, keyed by account
 * number, scheme code and branch code. It first draws rows cached in the local
 * passbook_transactions table, then, when online, a background task records the refresh time, asks
 * a SOAP service for rows from the newest stored date onward, and writes them to the same table.
 * When that finishes, the worker sets show_handler to a status code and posts an empty message.
 * The handler then reloads the six parallel lists from the table and rebuilds the rows. A table
 * with an amount column and an interest column replaces the withdrawal/deposit table when any
 * loaded row's Display value is "Interest".
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

/**
 * All state lives in activity fields shared by the UI thread and the backMethod worker thread,
 * which writes show_handler and str_last_date before the handler reads the lists again.
 */
public class Deposit_trans_listviewNew extends Activity {
	
	TextView tv_page_head,tv_acc_no,tv_acc_type,tv_avial_bal,tv_last_update;
	
	String str_last_update,acc_type,str_acc_type="",avial_bal;
	String str_gl_acc_no="",str_gl_scheme_code="";
	ImageButton ib_head_home,ib_head_refresh;
	Webservices obj_wb;
	Convert_xml_string obj_xml;
	/**
	 * Maximum number of stored rows loaded for display; onCreate replaces the default of 10 with
	 * the "trans_per_page" preference.
	 */
	int trans_per_page=10;
	String temp_date="";
	DataBaseHelper obj_db;
	/**
	 * The six lists are parallel: index i in each describes the same transaction. They are cleared
	 * and refilled together in get_transations_details_from_db, newest first, and both row
	 * builders and getdetails index them by row position.
	 */
	ArrayList<String> trans_date_array=new ArrayList<String>();
	ArrayList<String> trans_narration_array=new ArrayList<String>();
	ArrayList<String> trans_amount_array=new ArrayList<String>();
	ArrayList<String> trans_type_array=new ArrayList<String>();
	ArrayList<String> trans_display_array=new ArrayList<String>();
	ArrayList<String> trans_daily_bal_array=new ArrayList<String>();
	ProgressDialog dialog;
	/**
	 * Status code from the worker: 1 rows were received, 2 the server sent no rows, 3 an
	 * IOException or XmlPullParserException, 4 any other exception. The handler resets it to 0
	 * after acting on it.
	 */
	int show_handler=0;
	/**
	 * str_cov_date holds the date last converted to dd-MM-yyyy. str_last_date holds the newest
	 * stored Tr_Date in stored form, or "" when none is stored, and is sent as Frm_Date.
	 */
	String str_cov_date,str_last_date;
	String str_gl_cust_id,str_gl_branch_code;
	ConnectionDetector obj_cd;
	boolean b_is_connected; 
	LinearLayout llheading,lldynamic,llheading_fd;
	/**
	 * Row background toggle. It is a field, so it is not reset between table builds, and the first
	 * row's shade depends on how many rows were drawn before.
	 */
	int flag=0;
	Locale myLocale;
	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages are
	 * handled on that thread's looper. The message itself carries nothing; show_handler selects
	 * the branch.
	 */
	public Handler handler = new Handler()
	   {
		  @Override
		  public void handleMessage(Message msg)
		  {
			  // Network or parse failure: the user is sent back to the account list opened in
			  // Deposit mode.
			  if(show_handler==3)
			  {
				  dialog.dismiss();
				  show_handler=0;
				  Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..",Toast.LENGTH_LONG).show();
				  Bundle bun_acc_details = new Bundle();
					bun_acc_details.putString("bun_Module","Deposit");
					Intent intent = new Intent(Deposit_trans_listviewNew.this,Account_listview.class);	
					intent.putExtras(bun_acc_details);
					startActivity(intent);
			  }
			  else if(show_handler==4)
			  {
				  // Any other failure: only a toast; the screen stays as it is.
				  dialog.dismiss();
				  show_handler=0;
				  Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.",Toast.LENGTH_LONG).show();
			  }
			  else if(show_handler==2)
			  {
				  // The server returned zero rows, so the screen returns to the account list in
				  // Deposit mode.
				  dialog.dismiss();
				  show_handler=0;
				  Toast.makeText(getApplicationContext(), "No data received",Toast.LENGTH_SHORT).show();
				  
				  Bundle bun_acc_details = new Bundle();
					bun_acc_details.putString("bun_Module","Deposit");
					Intent intent = new Intent(Deposit_trans_listviewNew.this,Account_listview.class);	
					intent.putExtras(bun_acc_details);
					startActivity(intent);
				  
			  }
			  else if(show_handler==1)
			  {
				  // New rows were stored, so the lists are reloaded from the table before the
				  // header and the table are rebuilt from them.
				  dialog.dismiss();
				  show_handler=0;
					
					get_transations_details_from_db();
					add_details_to_form();
					
					 
					 try{
			 			if(trans_date_array.size()>0)
			 		    {
					    	add_details_to_form();
			 				// contains() scans the whole list, so a single "Interest" row switches
			 				// the entire table to the interest layout.
			 				if(trans_display_array.contains("Interest"))
			 				{
			 					get_Dynamic_FD_data(trans_date_array.size());
			 				}
			 				else
			 				{
			 					get_DynamicData(trans_date_array.size());
			 				}
			 		    }
					 }
					catch(Exception e)
					{
						Log.e("Adapter Error", e.toString());
					}
					 
			  }
		  }
	   };
	   
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.transaction_listview_dynamic);
			
			// Runs before any findViewById, because changeLang may call setContentView again, and
			// views looked up earlier would belong to the discarded layout.
			loadLocale();
			
			obj_db=new DataBaseHelper(this);
			obj_cd= new ConnectionDetector(getApplicationContext());
			obj_wb = new Webservices(); 
			dialog=new ProgressDialog(this);
			
			// The starting intent must carry acc_no, br_code and sc_code. With no extras at all,
			// getExtras returns null and the next line throws.
			Bundle bun_acc_details = getIntent().getExtras();
			str_gl_acc_no = bun_acc_details.getString("acc_no");
			str_gl_branch_code = bun_acc_details.getString("br_code");
			str_gl_scheme_code = bun_acc_details.getString("sc_code");
			
			llheading=(LinearLayout)findViewById(R.id.headlayout);
			lldynamic=(LinearLayout)findViewById(R.id.lldynamiclytd);
			llheading_fd=(LinearLayout)findViewById(R.id.headlayout_fd);
			
			tv_acc_no = (TextView)findViewById(R.id.trans_acc_num);
			tv_acc_type = (TextView)findViewById(R.id.trans_acc_type);
			tv_avial_bal = (TextView)findViewById(R.id.trans_avail_bal);
			tv_last_update = (TextView)findViewById(R.id.trans_last_update);
			trans_date_array.clear();
			ib_head_home= (ImageButton)findViewById(R.id.ib_head_home);
			ib_head_refresh = (ImageButton)findViewById(R.id.ib_head_refresh);
			tv_page_head=(TextView)findViewById(R.id.tv_page_head);
			tv_page_head.setText(getResources().getString(R.string.Deposit_Transactions));
			
			ib_head_refresh.setVisibility(View.VISIBLE);
			
			Log.e("Acc No",""+str_gl_acc_no);
			
			try{
			// Customer id sent to the service; it is "" when the preference is missing.
			SharedPreferences shared_pr=getSharedPreferences("pr_acc_info", MODE_MULTI_PROCESS);
			str_gl_cust_id=shared_pr.getString("pr_cust_id","");
						
			}
			catch(Exception e)
			{
				Log.e("acc_info:pref",e.toString());
			}
			
			try{
				SharedPreferences shared_pr=getSharedPreferences("pr_transperpage_info", MODE_MULTI_PROCESS);
				trans_per_page=shared_pr.getInt("trans_per_page",10);	
				}
				catch(Exception e)
				{
					Log.e("Nos of trans:pref",e.toString());
				}
			
			// Cached rows are shown immediately. Only when the cache is empty and the device is
			// online is a fetch started here.
			get_transations_details_from_db();
			try{
	 			if(trans_date_array.size()>0)
	 		    {
			    	add_details_to_form();
	 				if(trans_display_array.contains("Interest"))
	 				{
	 					Log.e("Depo type", "Interest");
	 					get_Dynamic_FD_data(trans_date_array.size());
	 				}
	 				else
	 				{
	 					Log.e("Depo type", "Amount");
	 					get_DynamicData(trans_date_array.size());
	 				}
	 			}
 			else
	 			{
					// No cached rows: try the server if a connection is reported.
					b_is_connected=obj_cd.isConnectingToInternet();
					
					if(b_is_connected)
					{
						new backMethod().execute();
					}
	 			}
	 			}

				catch(Exception e)
				{
					Log.e("Adapter Error", e.toString());
				}
			
			
			
			ib_head_home.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					// The Home button opens the home screen without finishing this one.
					Intent intent = new Intent(Deposit_trans_listviewNew.this,Home.class);	
					startActivity(intent);
				}
			});
			
			ib_head_refresh.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					// Refresh repeats the full fetch; when offline, a dialog offers the wireless
					// settings screen instead.
					b_is_connected=obj_cd.isConnectingToInternet();
										
					if(b_is_connected)
					{
						new backMethod().execute();
					}
					else 
					{
						AlertDialog.Builder adb2 = new AlertDialog.Builder(Deposit_trans_listviewNew.this);
						adb2.setTitle("No Network");
						adb2.setIcon(R.drawable.icon_no_network);
						adb2.setMessage("Please try in Online....!");
						adb2.setPositiveButton("Settings", new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
							}
						});
						adb2.setNegativeButton("Cancel", null);
						adb2.show();
					}
				}
			});
			 
			// When online, a server refresh is started on every creation, whether or not cached
			// rows were found.
			b_is_connected=obj_cd.isConnectingToInternet();
								
			if(b_is_connected)
			{
				new backMethod().execute();
			}
		
		}
		

			  /**
			   * Loads up to trans_per_page rows for this account, scheme and branch, newest
			   * Tr_Date first, into the six lists. avial_bal is taken from the first, newest row.
			   * With an empty result, reading the first row throws; the catch logs it and the
			   * lists stay empty.
			   */
			  private void get_transations_details_from_db() 
			  {
		
				  trans_date_array.clear();
				  trans_narration_array.clear();
				  trans_amount_array.clear();
				  trans_display_array.clear();
				  trans_type_array.clear();
				  trans_daily_bal_array.clear();
						
					try
						{
							// Each key is wrapped by sqlText, so it is quoted and escaped before
							// being joined into the WHERE clause.
							Cursor c = obj_db.Select_Top_Tablefunction("passbook_transactions", "where acc_no = "+sqlText(str_gl_acc_no)+" and Sch_code = "+sqlText(str_gl_scheme_code)+" and Br_code ="+sqlText(str_gl_branch_code)+" order by Tr_Date desc",trans_per_page);
						 	c.moveToFirst();
						 	
						 	avial_bal=c.getString(c.getColumnIndex("balance"));
						 	
						 	for(int i=0;i<c.getCount();i++)
						    {   
						        // Stored dates use yyyy-MM-dd; they are shown as dd-MM-yyyy by
						        // parsing with the first pattern and formatting with the second.
						        SimpleDateFormat frmdate = new SimpleDateFormat("yyyy-MM-dd");
								SimpleDateFormat todate = new SimpleDateFormat("dd-MM-yyyy");

								try 
								{
								    Date date = frmdate.parse(c.getString(c.getColumnIndex("Tr_Date")));
								    str_cov_date=todate.format(date).toString();
								} 
								catch (ParseException e) 
								{
								    e.printStackTrace();
								}
								        trans_date_array.add(str_cov_date);
								trans_narration_array.add(c.getString(c.getColumnIndex("Narration")));
								String amt=c.getString(c.getColumnIndex("Amount"));
								trans_amount_array.add(amt);
								
								// Tran_Type decides the withdrawal/deposit column, Display decides
								// the layout and the detail "type", and Trans_bal fills the
								// balance column.
								trans_type_array.add(c.getString(c.getColumnIndex("Tran_Type")));
								trans_display_array.add(c.getString(c.getColumnIndex("Display")));	
								trans_daily_bal_array.add(c.getString(c.getColumnIndex("Trans_bal")));
						        c.moveToNext();
						    }
						 	c.close();
							Log.e("Tran ARRAY",""+trans_daily_bal_array);
						}
						catch(Exception e)
							{
								Log.e("Get Array error", e.toString());
							}	
					
						
			}
			  
			
			  
			  /**
			   * Fills the header from three sources: the stored refresh time from
			   * Last_update_details, the scheme name from account_details, and avial_bal from the
			   * latest get_transations_details_from_db call. It does not touch the transaction
			   * lists.
			   */
			  private void add_details_to_form() 
			  {
					Cursor c1 = obj_db.SelectTablefunction("Last_update_details", " where Acc_No="+sqlText(str_gl_acc_no)+" and Br_Code = "+sqlText(str_gl_branch_code)+" and Sch_Code = "+sqlText(str_gl_scheme_code));
					// When no refresh has ever been stored, the last-update label keeps its layout
					// text.
					if (c1 != null && c1.getCount() != 0)
					{
						c1.moveToFirst();
						String last_update = c1.getString(c1.getColumnIndex("Last_update"));
						c1.close();
						tv_last_update.setText(""+last_update);
					}
					// account_details is looked up by scheme code only. When no row matches, the
					// account fields are not filled and an alert is shown.
					Cursor c = obj_db.SelectTablefunction("account_details"," where Sch_code="+sqlText(str_gl_scheme_code));
					if (c != null && c.getCount() != 0)
					{
						c.moveToFirst();
						acc_type = c.getString(c.getColumnIndex("Sch_Name"));
						c.close();
						
						tv_acc_no.setText(""+str_gl_acc_no);
						tv_acc_type.setText(""+acc_type);
						tv_avial_bal.setText(""+avial_bal);
						
					}
					else
					{
						AlertDialog.Builder ab = new AlertDialog.Builder(this);
						ab.setTitle("Alert..!!");
						ab.setMessage("You do not have any Deposit account with the bank..!");
						ab.setIcon(R.drawable.icon_about);
						ab.setCancelable(false);
						ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		                {	
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) 
		                    {
		                    	Intent intent=new Intent(Deposit_trans_listviewNew.this,Account_listview.class);
		                    	intent.putExtra("bun_Module","Deposit");
								// The activity finishes before the account list is started, so
								// back navigation does not return to this empty screen.
								Deposit_trans_listviewNew.this.finish();
								startActivity(intent);	
		                    }
		                });
						ab.show();
					}
			   
			  }

		

			/**
			 * Runs on the worker thread before the server call. It stamps the current time as this
			 * account's last refresh, then finds the newest stored transaction date to use as the
			 * request's start date. The timestamp pattern uses a 12-hour clock with an AM/PM
			 * marker.
			 */
			private void store_last_update_and_get_last_date() 
			{
				// The timestamp is written only when an account number is present; the start-date
				// lookup below runs either way.
				if (!str_gl_acc_no.equals("")) 
				{
					
					DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
					str_last_update = df.format(Calendar.getInstance().getTime());

					
					Cursor c1 = obj_db.SelectTablefunction("Last_update_details", " where Acc_No="+sqlText(str_gl_acc_no)+" and Br_Code = "+sqlText(str_gl_branch_code)+" and Sch_Code = "+sqlText(str_gl_scheme_code));
						// An existing row for the account, scheme and branch is updated; otherwise
						// a new one is inserted, so each key keeps one timestamp.
						if (c1 != null && c1.getCount() != 0)
						{
							System.out.println("enter update query");
							DataBaseHelper.db.execSQL("UPDATE Last_update_details SET Last_update=? WHERE Acc_No=? and Sch_Code= ? and Br_Code= ?",
									new Object[]{String.valueOf(str_last_update),String.valueOf(str_gl_acc_no),String.valueOf(str_gl_scheme_code),String.valueOf(str_gl_branch_code)});
						
						}
					else
					{
						System.out.println("enter insert query");
						DataBaseHelper.db.execSQL("INSERT INTO Last_update_details(Acc_No,Sch_Code,Br_Code,Last_update) VALUES(?,?,?,?)",
								new Object[]{String.valueOf(str_gl_acc_no),String.valueOf(str_gl_scheme_code),String.valueOf(str_gl_branch_code),String.valueOf(str_last_update)});
					}
					c1.close();
				}
				// Limit 1 with descending Tr_Date returns the newest stored row. Its Tr_Date stays
				// in stored form because it goes back to the server unchanged.
				Cursor c = obj_db.Select_Top_Tablefunction("passbook_transactions", " where acc_no="+sqlText(str_gl_acc_no)+" and Br_code = "+sqlText(str_gl_branch_code)+" and Sch_code = "+sqlText(str_gl_scheme_code)+" order by Tr_Date desc",1);
				if (c != null && c.getCount() != 0)
				{
					c.moveToFirst();
					str_last_date = c.getString(c.getColumnIndex("Tr_Date"));
				}
				else
				{
					str_last_date = "";
				}
				c.close();
				
			}
			
			
			/**
			 * Runs on the worker thread. It sends a SOAP 1.1 request in .NET style with the
			 * customer id, the account keys and the start date. The response text is parsed as
			 * XML, and each child of the root is one transaction row, which is stored in
			 * passbook_transactions. It ends by setting show_handler and posting to the handler;
			 * every exception type also ends in a posted status, so the progress dialog is always
			 * dismissed.
			 */
			public void get_transaction_details_from_server() 
		     {

		         try
		         {
		        	 SoapObject request = new SoapObject("http://tempuri.org/","get_Full_Transaction");

		             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		             envelope.dotNet = true;
		             envelope.setOutputSoapObject(request);

		             HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
		             Log.e("Details", str_gl_cust_id+"/"+str_gl_acc_no+"/"+str_gl_scheme_code+"/"+str_gl_branch_code+"/"+str_last_date+"/");

		             request.addProperty("Cust_id",str_gl_cust_id);
		             request.addProperty("Acc_no",str_gl_acc_no);
		             request.addProperty("Sch_code",str_gl_scheme_code);
		             request.addProperty("Br_code",str_gl_branch_code);
		             request.addProperty("Frm_Date",str_last_date);

		             httpTransport.call("http://tempuri.org/get_Full_Transaction", envelope);
		             // getResponse() is the service's result. Its string form is treated as an XML
		             // document whose root children are rows.
		             String xml = envelope.getResponse().toString();

		             System.out.println("Transaction other acc xml Server Deposit format"+xml);

		             obj_xml = new Convert_xml_string(xml.toString());
		             Element root = obj_xml.get_root_element();
		            
		            NodeList table_row = obj_xml.get_child_list_as_node(root);
		            // The row count includes any null items skipped below. It alone decides
		            // between the delete-and-status-1 path and status 2.
		            int tot_no_of_rows=table_row.getLength();
		            
		            // the rows of the last stored date are fetched again, so drop the stored ones first
		            if(tot_no_of_rows>0)
		            {
		            	DataBaseHelper.db.execSQL("delete from passbook_transactions where Tr_Date =? and acc_no=? and Br_code = ? and Sch_code = ?",
		            			new Object[]{String.valueOf(str_last_date),String.valueOf(str_gl_acc_no),String.valueOf(str_gl_branch_code),String.valueOf(str_gl_scheme_code)});
		            }
		            
		            for (int i = 0; i < table_row.getLength(); i++) 
		             {
		                 if (table_row.item(i) != null) 
		                 {
		                     Element tbl1 = (Element) table_row.item(i);
		                         //getting the each data of the row
		                         String acc_no = obj_xml.getvaluebytag(tbl1,"Acc_No");
		                         String scheme_code = obj_xml.getvaluebytag(tbl1,"Sch_Code");
		                         String Branch_code = obj_xml.getvaluebytag(tbl1,"Br_Code");
		                         String tr_date = obj_xml.getvaluebytag(tbl1,"Tr_Date");
		                         String tr_type = obj_xml.getvaluebytag(tbl1,"Tran_Type");
		                         String display = obj_xml.getvaluebytag(tbl1,"Show");
		                         String dailybalance = obj_xml.getvaluebytag(tbl1,"DailyBalance");
		                         String amount = obj_xml.getvaluebytag(tbl1,"Amount");
		                         String Narration = obj_xml.getvaluebytag(tbl1,"Narration");
		                         String bal = obj_xml.getvaluebytag(tbl1,"balance");
		                         String Seq_No = obj_xml.getvaluebytag(tbl1,"Seq_No");
		                         String tran_balance = obj_xml.getvaluebytag(tbl1,"TranBalance");
		                         Log.e("Trans balance", tran_balance+"");
		                        try
		                        {
		                        
		                      // Both values are rounded to two places with half-even rounding,
		                      // e.g. "10.005" becomes "10.00" and "10.015" becomes "10.02". If
		                      // either value fails to parse, the exception is caught before any
		                      // assignment, so both are stored as received.
		                      BigDecimal bd = new BigDecimal(bal);
		                      BigDecimal bd1 = new BigDecimal(amount);
		                       int scale = 2;
		                       bal=bd.setScale(scale, BigDecimal.ROUND_HALF_EVEN).toPlainString();
		                       amount=bd1.setScale(scale, BigDecimal.ROUND_HALF_EVEN).toPlainString();
		                      }
		                        catch(Exception e)
		                        {
		                        	Log.e("Srerver error",e.toString());
		                        }

		                         // Rows whose Acc_No lookup gives null are not stored. Server tags
		                         // map to differently named columns: Show to Display, DailyBalance
		                         // to Day_end_bal, TranBalance to Trans_bal.
		                         if(acc_no!=null)
								 {          		
		                        	 // values are bound as text so quotes in the server data cannot break the statement
		                        	 DataBaseHelper.db.execSQL("INSERT INTO passbook_transactions(acc_no,Sch_code,Br_code,Tr_Date,Tran_Type,Display,Amount,Narration,balance,Seq_No,Day_end_bal,Trans_bal) " +
										"VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
										new Object[]{acc_no,String.valueOf(scheme_code),String.valueOf(Branch_code),String.valueOf(tr_date),
										String.valueOf(tr_type),String.valueOf(display),String.valueOf(amount),String.valueOf(Narration),String.valueOf(bal),String.valueOf(Seq_No),String.valueOf(dailybalance),String.valueOf(tran_balance)});
								 }
		                     
		                 }
		             }
		             
		             if(tot_no_of_rows>0)
		             {
		            	 // Status 1 makes the handler reload and redraw from the table. Status 2
		            	 // (no rows) sends the user back to the account list.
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
		        	 
		        	 // Transport failures, which also cover ksoap2's SOAP faults, and XML pull
		        	 // errors are both reported as network/server problems (status 3).
		        	 show_handler=3;
				     handler.sendEmptyMessage(0);
		             
		         } 
		         catch (XmlPullParserException e)
		         {
		        	 e.printStackTrace();
		        	 
		        	 show_handler=3;
				     handler.sendEmptyMessage(0);
		             
		         } 
		         catch (Exception e)
		         {
		        	 e.printStackTrace();
		        	 
		        	 // Any other failure, including a bad response document or a database error,
		        	 // is reported as an application problem (status 4).
		        	 show_handler=4;
				     handler.sendEmptyMessage(0);
		         }
		     }
			
			
			/**
			 * onPreExecute shows the shared progress dialog on the UI thread. doInBackground runs
			 * both database and network steps off it. The screen is redrawn through the handler,
			 * not through onPostExecute.
			 */
			public  class backMethod extends AsyncTask<String, Object, Object>
			{
				@Override
				protected void onPreExecute() 
				{
					dialog.setMessage("Getting A/c information ...");
					dialog.setCancelable(false);
			    	dialog.show();
				}

				@Override
				protected Object doInBackground(String... params) 
				{
					// Must come before the server call, which sends the str_last_date set here as
					// Frm_Date.
					store_last_update_and_get_last_date();
					
					get_transaction_details_from_server();
					
					if(dialog.isShowing())
						dialog.dismiss();
					
					return null;
				}
				
			}
			/**
			 * Replaces lldynamic's content with a new ScrollView holding count rows built from the
			 * lists. Each horizontal row holds date, withdrawal, deposit and balance cells,
			 * separated by thin views, plus a hidden narration cell. count must not exceed any
			 * list's size.
			 */
			private void get_DynamicData(int count) 
			{
				Log.e("dynamic", "1");	
				llheading.setVisibility(View.VISIBLE);
			 	lldynamic.removeAllViews();
				
				ScrollView sv = new ScrollView(getApplicationContext());
      	        lldynamic.addView(sv);

			  	Log.e("dynamic", "2");	
			  	LinearLayout llin = new LinearLayout(getApplicationContext());
			  	llin.setPadding(0,0,0,1);
			  	llin.setOrientation(LinearLayout.VERTICAL);
				sv.addView(llin);
				
				Log.e("dynamic", "3");	
			  	final LinearLayout[] rlparentD=new LinearLayout[count];
			  	final TextView txtdate[] = new TextView[count];
				final TextView txtwithdraw[] = new TextView[count];
				final TextView txtdeposit[] = new TextView[count];
				final TextView txttranbal[] = new TextView[count];
				final TextView txtnarration[] = new TextView[count];
				Log.e("dynamic", "4");	
	    			
				for(int i=0;i<count;i++)
				{

					final int j=i;
					
					
					// Converts 1dp to whole pixels by rounding: density 1.5 gives
					// (int)(1.5+0.5)=2, density 2.625 gives (int)3.125=3. Separators are twice
					// that wide.
					float scale = getResources().getDisplayMetrics().density;
				    final int dp1 = (int) (1 * scale + 0.5f);
					LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(dp1*2, LayoutParams.FILL_PARENT);
					
					LinearLayout.LayoutParams rlparamsD = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

					rlparentD[i]=new LinearLayout(getApplicationContext());
					
					rlparentD[i].setOrientation(LinearLayout.HORIZONTAL);
					rlparentD[i].setLayoutParams(rlparamsD);
					// getdetails finds the row again with findViewById(i). Traversal checks a row
					// before its children, so a row is reached before its own separators, which
					// share the same id.
					rlparentD[i].setId(i);
					rlparentD[i].setGravity(Gravity.CENTER_VERTICAL);
					rlparentD[i].setTag("Layout");
					
					// alternate row backgrounds
					if(flag==0)
	    			{    				
						rlparentD[i].setBackgroundColor(0x408e8b86);
	    				flag=1;
	    			}else
	    			{
	    				flag=0;
	    				rlparentD[i].setBackgroundColor(0x40ffffff);
	    			}
					
					
					rlparentD[i].setOnClickListener(new View.OnClickListener()
					{
				    	
				    	@Override
				    	public void onClick(View arg0) 
				    	{
				    		 // j is a final copy of the loop index, so each listener opens the
				    		 // details of its own row.
				    		 getdetails(j);
						}
				    });
					
					llin.addView(rlparentD[i]);
					
					
					
					// Weight 1 with zero width gives each visible cell an equal share of the row.
					// The same params object is reused for the hidden narration cell.
					LinearLayout.LayoutParams rlparams1a = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
					rlparams1a.weight = 1;
					rlparams1a.gravity = Gravity.CENTER_VERTICAL;
					
					LinearLayout.LayoutParams rlparammap = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
					rlparammap.weight = 1;
					rlparams1a.gravity = Gravity.CENTER_VERTICAL;
			
					txtdate[i] = new TextView(getApplicationContext());
					txtdate[i].setLayoutParams(rlparams1a);
					
					txtdate[i].setPadding(5,13, 5, 13);
					String date =trans_date_array.get(i);
					txtdate[i].setText(date);
					txtdate[i].setGravity(Gravity.LEFT);
					txtdate[i].setTextSize(14);
					txtdate[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
					txtdate[i].setTextColor(Color.BLACK);
					txtdate[i].setTag("DATE");

					rlparentD[i].addView(txtdate[i]);
					vparams = new LinearLayout.LayoutParams(dp1*2, LayoutParams.FILL_PARENT);

					
					View v2= new View(getApplicationContext());
					v2.setLayoutParams(vparams);
					v2.setBackgroundColor(0x66ffffff);
					v2.setId(i);
					rlparentD[i].addView(v2);
					
					LinearLayout.LayoutParams rlparams2 = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
					rlparams2.weight = 1;
					rlparams2.gravity = Gravity.CENTER_VERTICAL;
					
					txtwithdraw[i] = new TextView(getApplicationContext());
					txtwithdraw[i].setLayoutParams(rlparams2);
					
					txtwithdraw[i].setPadding(5,13, 5, 13);
					
					String amnt =trans_amount_array.get(i);
					
					
					// Type "D" puts the amount in the red withdrawal column, and type "C" puts it
					// in the green deposit column. Any other type leaves both empty.
					if((trans_type_array.get(i)).equals("D"))
					{
						txtwithdraw[i].setText(amnt);
					}
					else
						txtwithdraw[i].setText("");
					txtwithdraw[i].setGravity(Gravity.RIGHT);
					txtwithdraw[i].setTextSize(14);
					txtwithdraw[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
					txtwithdraw[i].setTextColor(Color.RED);
					txtwithdraw[i].setTag("WITHDRAW");

					rlparentD[i].addView(txtwithdraw[i]);
					vparams = new LinearLayout.LayoutParams(dp1*2, LayoutParams.FILL_PARENT);
					
					View v3= new View(getApplicationContext());
					v3.setLayoutParams(vparams);
					v3.setBackgroundColor(0x66ffffff);
					v3.setId(i);
					rlparentD[i].addView(v3);
					
					LinearLayout.LayoutParams rlparams3 = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
					rlparams3.weight = 1;
					rlparams3.gravity = Gravity.CENTER_VERTICAL;
					
					txtdeposit[i] = new TextView(getApplicationContext());
					txtdeposit[i].setLayoutParams(rlparams3);
					txtdeposit[i].setPadding(5,13, 5, 13);
					if((trans_type_array.get(i)).equals("C"))
					{
						txtdeposit[i].setText(trans_amount_array.get(i));
					}
					else
						txtdeposit[i].setText("");
					txtdeposit[i].setGravity(Gravity.RIGHT);
					txtdeposit[i].setTextSize(14);
					txtdeposit[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
					txtdeposit[i].setTextColor(0xFF038900);
					txtdeposit[i].setTag("DEPOSIT");
					rlparentD[i].addView(txtdeposit[i]);
					
					vparams = new LinearLayout.LayoutParams(dp1*2, LayoutParams.FILL_PARENT);
					
					View v4= new View(getApplicationContext());
					v4.setLayoutParams(vparams);
					v4.setBackgroundColor(0x66ffffff);
					v4.setId(i);
					rlparentD[i].addView(v4);
					
					LinearLayout.LayoutParams rlparams4 = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
					rlparams4.weight = 1;
					rlparams4.gravity = Gravity.CENTER_VERTICAL;
					
					txttranbal[i] = new TextView(getApplicationContext());
					txttranbal[i].setLayoutParams(rlparams4);
					txttranbal[i].setPadding(5,13, 5, 13);
					Log.e("Dynamic tran bal", trans_daily_bal_array.get(i)+"");
					// The balance column shows Trans_bal, the server's TranBalance, not the
					// Day_end_bal column.
					txttranbal[i].setText(trans_daily_bal_array.get(i));
					txttranbal[i].setGravity(Gravity.RIGHT);
					txttranbal[i].setTextSize(14);
					txttranbal[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
					txttranbal[i].setTextColor(Color.BLACK);
					txttranbal[i].setTag("BAL");
					rlparentD[i].addView(txttranbal[i]);
					
					vparams = new LinearLayout.LayoutParams(dp1*2, LayoutParams.FILL_PARENT);
					
					View v5= new View(getApplicationContext());
					v5.setLayoutParams(vparams);
					v5.setBackgroundColor(0x66ffffff);
					v5.setId(i);
					rlparentD[i].addView(v5);
					
					// hidden; read back by getdetails()
					txtnarration[i] = new TextView(getApplicationContext());
					txtnarration[i].setLayoutParams(rlparams1a);
					
					txtnarration[i].setPadding(5,13, 5, 13);
					
					txtnarration[i].setText(trans_narration_array.get(i));
					txtnarration[i].setGravity(Gravity.RIGHT);
					txtnarration[i].setTextSize(14);
					txtnarration[i].setVisibility(View.GONE);
					txtnarration[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
					txtnarration[i].setTextColor(Color.BLACK);
					txtnarration[i].setTag("NARRATION");

					rlparentD[i].addView(txtnarration[i]);
		

				}	
			}
			
			
			/**
			 * Reads a row's values back from its tagged cells and opens Trans_Details with them.
			 * The amount is taken from the WITHDRAW cell unless that cell is empty, in which case
			 * the DEPOSIT cell is used. In the interest layout those tags sit on the amount and
			 * interest cells, so an "Interest" row sends its interest figure. The type comes from
			 * trans_display_array at the same index.
			 */
			private void getdetails(int i) 
			{

				try{
					
					Log.e("inside click", "entered");
					// Works only while the row ids 0..count-1 are in the current layout; a missing
					// row makes the lookups throw, and the catch below logs it and ignores the
					// click.
					LinearLayout llin = (LinearLayout) findViewById(i);
					
					TextView txtdate=(TextView)llin.findViewWithTag("DATE");
					TextView txtwithdraw=(TextView)llin.findViewWithTag("WITHDRAW");
					TextView txtdeposit=(TextView)llin.findViewWithTag("DEPOSIT");
					TextView txttranbal=(TextView)llin.findViewWithTag("BAL");
					TextView txtnarration=(TextView)llin.findViewWithTag("NARRATION");
					String getdate=txtdate.getText().toString();
					String getwithdraw=txtwithdraw.getText().toString();
					String getdeposit=txtdeposit.getText().toString();
					String amount="",gettranbal=txttranbal.getText().toString();
					String getnarration=txtnarration.getText().toString();
					String gettype=trans_display_array.get(i);
					if(getwithdraw.equals(""))
					{
						amount=getdeposit;
					}else
					{
						amount=getwithdraw;
					}
					
					Log.e("Clicked", getdate+"\n"+amount+"\n"+gettranbal+"\n"+getnarration+"\n"+gettype);
					
					Bundle b = new Bundle();
					b.putString("acc_no",str_gl_acc_no );
					b.putString("date", getdate);
					b.putString("amt", amount);
					b.putString("type", gettype);
					b.putString("paticulars", getnarration);
					b.putString("balance", gettranbal);
					Intent vIntent = new Intent(getApplicationContext(),Trans_Details.class);
					vIntent.putExtras(b);
					startActivity(vIntent);
					
				}catch(Exception e){
					Log.e("layout click", ""+e.getMessage());
				}
			
			}
			
			/**
			 * Interest layout for deposits whose rows include an "Interest" Display value. Its
			 * structure matches get_DynamicData, but the columns are amount, interest and balance.
			 * The cells reuse the WITHDRAW, DEPOSIT, BAL and NARRATION tags so getdetails works on
			 * both layouts unchanged.
			 */
			private void get_Dynamic_FD_data(int count) 
			{
				Log.e("dynamic FD", "1");	
				llheading_fd.setVisibility(View.VISIBLE);
			 	lldynamic.removeAllViews();
				
				ScrollView sv = new ScrollView(getApplicationContext());
      	        lldynamic.addView(sv);

			  	Log.e("dynamic FD", "2");	
			  	LinearLayout llin = new LinearLayout(getApplicationContext());
			  	llin.setPadding(0,0,0,1);
			  	llin.setOrientation(LinearLayout.VERTICAL);
				sv.addView(llin);
				
				Log.e("dynamic", "3");	
			  	final LinearLayout[] rlparentD=new LinearLayout[count];
			  	final TextView txtdate[] = new TextView[count];
				final TextView txtamount[] = new TextView[count];
				final TextView txtinterest[] = new TextView[count];
				final TextView txttranbal[] = new TextView[count];
				final TextView txtnarration[] = new TextView[count];
				Log.e("dynamic", "4");	
	    			
				for(int i=0;i<count;i++)
				{

					final int j=i;
					
					
					float scale = getResources().getDisplayMetrics().density;
				    final int dp1 = (int) (1 * scale + 0.5f);
					LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(dp1*2, LayoutParams.FILL_PARENT);
					
					LinearLayout.LayoutParams rlparamsD = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

					rlparentD[i]=new LinearLayout(getApplicationContext());
					
					rlparentD[i].setOrientation(LinearLayout.HORIZONTAL);
					rlparentD[i].setLayoutParams(rlparamsD);
					rlparentD[i].setId(i);
					rlparentD[i].setGravity(Gravity.CENTER_VERTICAL);
					rlparentD[i].setTag("Layout");
					
					// alternate row backgrounds
					if(flag==0)
	    			{    				
						rlparentD[i].setBackgroundColor(0x408e8b86);
	    				flag=1;
	    			}else
	    			{
	    				flag=0;
	    				rlparentD[i].setBackgroundColor(0x40ffffff);
	    			}
					
					
					rlparentD[i].setOnClickListener(new View.OnClickListener()
					{
				    	
				    	@Override
				    	public void onClick(View arg0) 
				    	{
				    		 getdetails(j);
						}
				    });
					
					llin.addView(rlparentD[i]);
					
					
					
					LinearLayout.LayoutParams rlparams1a = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
					rlparams1a.weight = 1;
					rlparams1a.gravity = Gravity.CENTER_VERTICAL;
					
					LinearLayout.LayoutParams rlparammap = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
					rlparammap.weight = 1;
					rlparams1a.gravity = Gravity.CENTER_VERTICAL;
			
					txtdate[i] = new TextView(getApplicationContext());
					txtdate[i].setLayoutParams(rlparams1a);
					
					txtdate[i].setPadding(5,13, 5, 13);
					String date =trans_date_array.get(i);
					txtdate[i].setText(date);
					txtdate[i].setGravity(Gravity.LEFT);
					txtdate[i].setTextSize(14);
					txtdate[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
					txtdate[i].setTextColor(Color.BLACK);
					txtdate[i].setTag("DATE");

					rlparentD[i].addView(txtdate[i]);
					vparams = new LinearLayout.LayoutParams(dp1*2, LayoutParams.FILL_PARENT);

					
					View v2= new View(getApplicationContext());
					v2.setLayoutParams(vparams);
					v2.setBackgroundColor(0x66ffffff);
					v2.setId(i);
					rlparentD[i].addView(v2);
					
					LinearLayout.LayoutParams rlparams2 = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
					rlparams2.weight = 1;
					rlparams2.gravity = Gravity.CENTER_VERTICAL;
					
					txtamount[i] = new TextView(getApplicationContext());
					txtamount[i].setLayoutParams(rlparams2);
					
					txtamount[i].setPadding(5,13, 5, 13);
					
					String amnt =trans_amount_array.get(i);
					String amntdisplay =trans_display_array.get(i);
					Log.e("Display Amount",""+amntdisplay);
					
					
					// Interest rows leave the amount cell empty, and their amount goes in the
					// interest cell instead.
					if(!(trans_display_array.get(i)).equals("Interest"))
					{
						txtamount[i].setText(amnt);
					}
					else
						txtamount[i].setText("");
					// Colour follows Tran_Type even when the cell is empty: red for "D", green for
					// anything else.
					if((trans_type_array.get(i)).equals("D"))
					{
						txtamount[i].setTextColor(Color.RED);
					}
					else
					{
						txtamount[i].setTextColor(0xFF038900);
					}
					
					txtamount[i].setGravity(Gravity.RIGHT);
					txtamount[i].setTextSize(14);
					txtamount[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
				
					txtamount[i].setTag("WITHDRAW");

					rlparentD[i].addView(txtamount[i]);
					vparams = new LinearLayout.LayoutParams(dp1*2, LayoutParams.FILL_PARENT);
					
					View v3= new View(getApplicationContext());
					v3.setLayoutParams(vparams);
					v3.setBackgroundColor(0x66ffffff);
					v3.setId(i);
					rlparentD[i].addView(v3);
					
					LinearLayout.LayoutParams rlparams3 = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
					rlparams3.weight = 1;
					rlparams3.gravity = Gravity.CENTER_VERTICAL;
					
					txtinterest[i] = new TextView(getApplicationContext());
					txtinterest[i].setLayoutParams(rlparams3);
					txtinterest[i].setPadding(5,13, 5, 13);
					
					
					txtinterest[i].setText(trans_amount_array.get(i));
					String display =trans_display_array.get(i);
					Log.e("Display interest",""+display);
					// Only "Interest" rows keep a value here; all others end up empty.
					if((display).equals("Interest"))
					{
						txtinterest[i].setText(trans_amount_array.get(i));
					}
					else
						txtinterest[i].setText("");
					txtinterest[i].setGravity(Gravity.RIGHT);
					txtinterest[i].setTextSize(14);
					txtinterest[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
					txtinterest[i].setTextColor(Color.BLACK);
					txtinterest[i].setTag("DEPOSIT");
					rlparentD[i].addView(txtinterest[i]);
					
					vparams = new LinearLayout.LayoutParams(dp1*2, LayoutParams.FILL_PARENT);
					
					View v4= new View(getApplicationContext());
					v4.setLayoutParams(vparams);
					v4.setBackgroundColor(0x66ffffff);
					v4.setId(i);
					rlparentD[i].addView(v4);
					
					LinearLayout.LayoutParams rlparams4 = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
					rlparams4.weight = 1;
					rlparams4.gravity = Gravity.CENTER_VERTICAL;
					
					txttranbal[i] = new TextView(getApplicationContext());
					txttranbal[i].setLayoutParams(rlparams4);
					txttranbal[i].setPadding(5,13, 5, 13);
					Log.e("Dynamic tran bal", trans_daily_bal_array.get(i)+"");
					txttranbal[i].setText(trans_daily_bal_array.get(i));
					txttranbal[i].setGravity(Gravity.RIGHT);
					txttranbal[i].setTextSize(14);
					txttranbal[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
					txttranbal[i].setTextColor(Color.BLACK);
					txttranbal[i].setTag("BAL");
					rlparentD[i].addView(txttranbal[i]);
					
					vparams = new LinearLayout.LayoutParams(dp1*2, LayoutParams.FILL_PARENT);
					
					View v5= new View(getApplicationContext());
					v5.setLayoutParams(vparams);
					v5.setBackgroundColor(0x66ffffff);
					v5.setId(i);
					rlparentD[i].addView(v5);
					
					// hidden; read back by getdetails()
					txtnarration[i] = new TextView(getApplicationContext());
					txtnarration[i].setLayoutParams(rlparams1a);
					
					txtnarration[i].setPadding(5,13, 5, 13);
					
					txtnarration[i].setText(trans_narration_array.get(i));
					txtnarration[i].setGravity(Gravity.RIGHT);
					txtnarration[i].setTextSize(14);
					txtnarration[i].setVisibility(View.GONE);
					txtnarration[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
					txtnarration[i].setTextColor(Color.BLACK);
					txtnarration[i].setTag("NARRATION");

					rlparentD[i].addView(txtnarration[i]);
		

				}	
			}
			
			/**
			 * Reads the saved language code from CommonPrefs; an empty code leaves the current
			 * locale in place.
			 */
			public void loadLocale() 
			{
				String langPref = "Language";
				SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
				String language = prefs.getString(langPref, "");
				changeLang(language);
			}

			/**
			 * For a non-empty code, it saves the code again, makes it the default locale, updates
			 * the resource configuration, and reinflates the layout so its texts are reloaded in
			 * that language.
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
				getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
				setContentView(R.layout.transaction_listview_dynamic);
			}

			public void saveLocale(String lang) 
			{
				String langPref = "Language";
				SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(langPref, lang);
				editor.commit();
			}

			/**
			 * Turns a value into a quoted SQL literal: inner single quotes are doubled, so ab'c
			 * becomes 'ab''c'. A null value becomes the text 'null' through String.valueOf.
			 */
			private static String sqlText(String value)
			{
				return DatabaseUtils.sqlEscapeString(String.valueOf(value));
			}


		
}
