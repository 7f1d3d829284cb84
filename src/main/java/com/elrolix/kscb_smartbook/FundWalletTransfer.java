/*
 * Runs a fund transfer from a customer account to a saved beneficiary as a chain of server calls,
 * each started from the result of the step before. On start it loads the beneficiary list over
 * SOAP. Proceed checks the amount against the balance, then fetches transfer limits, then the
 * service charge, then opens a four-digit MPIN dialog. Confirming saves a PENDING record over
 * SOAP, whose reply supplies the pin for a Volley GET that makes the transfer, and that reply
 * triggers a SOAP status update ending in a summary dialog. SOAP steps run on worker threads that
 * report through the shared show_handler code to UI-thread handlers, all sharing the static
 * progress dialog in CommonFunctions.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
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
import safe.Support_Class.VolleySingleton;
import safe.Support_Class.Webservices;

/**
 * Keeps the whole transfer state in instance fields, because each step of the chain is started
 * from a callback or handler of the previous one and reads what earlier steps stored there; worker
 * threads write these fields and the handlers they notify read them afterwards.
 */
public class FundWalletTransfer extends Activity{
	CommonFunctions cf;
	TextView txt_accno,txt_bal;
	EditText edt_amount;
	Spinner spin_paymode,spin_beneficiary;
	ListView lv_acc_info;
	String[] array_beneficiaryStrings;
	Button bttn_proceed,bttn_ok,bttn_save;
	/**
	 * MPIN entry dialog built by Show_Mpin; it is dismissed by its Proceed and Cancel buttons and
	 * by the failure branches of the transfer and MPIN-resend replies.
	 */
	Dialog dialog1;
	ConnectionDetector obj_cd;
	boolean b_is_connected;
	Webservices obj_wb;
	Convert_xml_string obj_xml;
	Locale myLocale;
	DataBaseHelper obj_db ;
	
	Dialog dialogsummary;
	TextView text_sumry_recvrid,text_sumry_tranid,text_sumry_ammoun,text_sumry_charges,text_sumry_totamnt,text_sumry_mode,text_sumry_msg,text_sumry_datetime;
	LinearLayout ll_rootlayout;
	
	 /**
	  * Result code passed from a worker thread to its handler: run sets 1 on success, 3 on
	  * IOException or XmlPullParserException and 4 on any other exception, and the handler resets
	  * it to 0 after acting, so the handler reads whatever value was last written by any thread.
	  */
	 int show_handler = 0 ;
	 /**
	  * Amount and balance parsed in the Proceed click; flamount is read again later by the limits
	  * handler to compare against the maximum transfer amount.
	  */
	 float flbal = 0,flamount = 0;
	 int keycode = 0;
	
	 /**
	  * These five lists are filled in the same loop iteration per receiver row, so index i in each
	  * of them, and in array_benespinner, refers to the same beneficiary; the beneficiary spinner
	  * position is used directly as that index.
	  */
	 ArrayList<String> array_recvrid = new ArrayList<String>();
	 ArrayList<String> array_mobile = new ArrayList<String>();
	 ArrayList<String> array_name = new ArrayList<String>();
	 ArrayList<String> array_accno = new ArrayList<String>();
	 ArrayList<String> array_ifsc = new ArrayList<String>();
	 
	 
	 String[] strarr_Accno = {};
	 /**
	  * Status, message and reference read from the MPIN resend reply; only status and message are
	  * filled by the shown code.
	  */
	 String response_mpinresendstatus = "",response_mpinmessage = "",response_mpinotprefno = "";
	 /**
	  * Total shown on the summary, set as the transfer amount plus the charge from the transfer
	  * reply, for example 500 + 5 gives 505.0.
	  */
	 float fltot = 0;
	 
	 /**
	  * Spinner labels built as "name - (accno)", for example a receiver named Asha with account
	  * 1234 becomes "Asha - (1234)".
	  */
	 ArrayList<String> array_benespinner = new ArrayList<String>();
		/**
		 * str_recvrid holds the receiver id of the selected spinner row, str_savetranstatus the
		 * Result of the save call and str_bank_charges the charge fetched by get_Service_charge;
		 * the str_final_* values are only read by the summary code.
		 */
		String str_recvrid = "",str_savetranstatus = "",str_bank_charges = "",str_final_txnid = "",str_final_status = "",str_final_mode = "",str_final_message = "",str_final_time = "";
		/**
		 * Items of the pay-mode spinner; the chosen text is copied into str_spn_paymode and sent
		 * as transfer_mode.
		 */
		String[] array_paymode = {"IMPS","NEFT"};
		
		String str_sendmob = "",str_sendername = "",str_recpmobno = "",str_recptname = "",str_remark = "",str_amount = "",str_bankname = "",str_ifsc = "",str_branch = "",
				str_recptaccno = "",str_confrcptaccno = "",str_gl_cust_id = "",str_acc_no = "",str_bal = "";
		
		String str_spn_paymode = "",str_sender_id = "",str_otp = "",str_trIdtoconfirm = "";
		
		String response_otpstranid = "" ;
		
		/**
		 * Minimum balance and maximum amount as returned by the limits call, kept as strings and
		 * parsed only after the limits handler has checked that the minimum is non-empty.
		 */
		String str_min_tranbal = "",str_max_tranamount = "";
		String response_status = "",response_unique_trancode = "",response_recvrid = "",response_user_uniqcode = "",response_amount = "",response_charges = "",response_amountdebited = "",response_mode = "",
				response_errorcode = "",response_message = "",response_time = "";
		
		/**
		 * str_pin1 to str_pin4 hold the single characters typed in the four MPIN boxes; str_Mpin
		 * is their concatenation, built when Proceed is pressed in the MPIN dialog.
		 */
		String str_Uniqid = "",str_Mpin = "", str_pin1 = "", str_pin2 = "", str_pin3 = "", str_pin4 = "" ;
		/**
		 * Value of the "pin" element in the save-transaction reply; it is passed to the transfer
		 * request as its mpin parameter, so the transfer depends on the save call finishing first.
		 */
		String str_encryptedpin = "";
		String str_updatetranstatus = "";
		int int_response_unique_trancode = 0;
		/**
		 * Millisecond timestamp of the latest user action; onResume compares it with the current
		 * time to decide whether the session has expired.
		 */
		long starttime;
		TextView txt_d_close;
		EditText edt_d_otp;
		Button bttn_d_submit,dia_bttn_proceed,dia_button_resendmpin;
		
		TextView txt_otp_amount,txt_otp_totamnt,txt_otp_charges;
		
		TextView dia_cancel;
		EditText dia_edt1,dia_edt2,dia_edt3,dia_edt4;
		
		 /**
		  * Each base address ends in "?" so the request code can append "name=value" pairs
		  * straight after it.
		  */
		 String url = "http://sms-gateway.example/Money_api/money_transfer?";
		 String url_resend_mpin = "http://sms-gateway.example/Money_api/get_mpin?";
		 String urlo = "http://bank-api.example/api/mt/confirm-payment.php?";
		    String urlreceiver = "http://bank-api.example/api/mt/receivers-list.php?";
		    String urlconfirm = "http://bank-api.example/api/mt/confirm-queued.php?";
		    
		 
		/**
		 * Binds the views, reads the account data passed in the Intent, starts the beneficiary
		 * download when online and wires the spinners and the Proceed button that starts the
		 * transfer chain.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.fundwallettransfer);
			cf = new CommonFunctions(FundWalletTransfer.this);
			
			  Calendar calendar = Calendar.getInstance();
			  // Starts the inactivity clock at creation so that onResume, which runs right after
			  // onCreate, sees a gap close to zero.
			  starttime = calendar.getTimeInMillis();
			  
			
			 txt_accno = (TextView) findViewById(R.id.textview_accno);
			 txt_bal = (TextView) findViewById(R.id.textview_balance);
			 edt_amount = (EditText) findViewById(R.id.edt_tranamountimps);
			 spin_paymode = (Spinner) findViewById(R.id.spin_paymode);
			 spin_beneficiary = (Spinner) findViewById(R.id.spin_beneficiary);
			 bttn_proceed = (Button) findViewById(R.id.button_proceedw);
			 
			 obj_cd = new ConnectionDetector(getApplicationContext());
			
			  // Account number, balance, sender id and unique id come from Intent extras; any
			  // exception inside this block is swallowed, in which case the labels set at the end
			  // of it may stay unset.
			  try {
					Intent intent = getIntent();
					str_acc_no = intent.getStringExtra("ACCNO");
					str_bal = intent.getStringExtra("ACCBAL");
					str_sender_id= intent.getStringExtra("SENDERID");
					str_Uniqid = intent.getStringExtra("UNIQUEID");
					
					Log.e("ACC no", str_acc_no);
					Log.e("ACC Bal", str_bal);
					Log.e("Sender ID", str_sender_id);
					Log.e("Unique ID", str_Uniqid);
					
					txt_accno.setText(""+str_acc_no);
						txt_bal.setText(str_bal);
				
				} catch (Exception e) {
				}
			 
			
			 if (android.os.Build.VERSION.SDK_INT > 9) 
		        {
		            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		                      .permitAll().build();
		            StrictMode.setThreadPolicy(policy);
		        }
			
		
			 /**
				 *  Screen Touch Event
				 * 
				 */
				View mainView = getWindow().getDecorView().getRootView();
				 // Only stamps starttime once; it installs no touch listener on the view it is
				 // given.
				 screenTapped(mainView);
				 
				 
			 try 
			 {
					// The customer id is read with an empty-string default, so a missing
					// preference still leaves a non-null value.
					SharedPreferences pref_acc_info = getSharedPreferences("pr_acc_info", MODE_MULTI_PROCESS);
					str_gl_cust_id = pref_acc_info.getString("pr_cust_id", "");
					Log.e("cust id",str_gl_cust_id);
						
				} catch (Exception e) {
					
					Log.e("acc_info:pref", e.toString());
				}
			
			 // Without a connection no beneficiaries are loaded, the spinner stays empty and an
			 // alert offers the wireless settings screen instead.
			 b_is_connected = obj_cd.isConnectingToInternet();

					if(b_is_connected)
					{
						get_Receiver_List();
					}
					
					else
					{
						 
						AlertDialog.Builder adb2=new AlertDialog.Builder(FundWalletTransfer.this);
						adb2.setTitle("No Network");
						adb2.setIcon(R.drawable.icon_no_network);
						adb2.setMessage("Please try in Online...!");
						adb2.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
								}});
						adb2.setNegativeButton("Cancel", null);
						adb2.show();
					}
			 
			 
			//spinner pay mode
			 
			 try {
					ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(getApplicationContext(),
							R.layout.tv_custom_spinner ,array_paymode);
							// The adapter is built from the fixed IMPS/NEFT array, so the pay mode
							// can only be one of these two strings.
							spin_paymode.setAdapter(HeadAdapter);
								} catch (Exception e) {
							}

			 spin_paymode.setOnItemSelectedListener(new OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						
						// Android reports the initial selection after the adapter is set, so
						// str_spn_paymode becomes the first item without any tap; each later
						// selection also refreshes the inactivity clock.
						starttime = 0;
						Calendar calendar = Calendar.getInstance();
						starttime = calendar.getTimeInMillis();
						Log.e("spin start time", ""+starttime);
						
						str_spn_paymode = spin_paymode.getSelectedItem().toString();
						Log.e("selected mode", str_spn_paymode);
						
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
			 
			 
			 // Touching either spinner refreshes the inactivity clock; returning false lets the
			 // spinner still handle the touch and open its list.
			 spin_paymode.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						Calendar calendar = Calendar.getInstance();
						starttime = calendar.getTimeInMillis();
						Log.e("spin bene start time", ""+starttime);
						return false;
					}
				});
			 
			 
			 
			 spin_beneficiary.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						Calendar calendar = Calendar.getInstance();
						starttime = calendar.getTimeInMillis();
						Log.e("spin bene start time", ""+starttime);
						return false;
					}
				});
			 
			
			 //Spinner select Beneficary 
			 spin_beneficiary.setOnItemSelectedListener(new OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						 
					
							 // Looks up the receiver id by spinner position, relying on
							 // array_benespinner and array_recvrid having been filled in the same
							 // order.
							 str_recvrid = array_recvrid.get(spin_beneficiary.getSelectedItemPosition());
							Log.e("Recrv id",""+str_recvrid);
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
			 
			
			 //Proceed button onclik
			 
			 bttn_proceed.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						 // Pressing Proceed counts as activity and refreshes the inactivity clock
						 // before anything else.
						 Calendar calendar = Calendar.getInstance();
						  starttime = calendar.getTimeInMillis();
						
						 str_amount = edt_amount.getText().toString();
						 // An empty amount stops here with a toast; a non-empty value must parse
						 // as a float, as must the balance received from the Intent, for the
						 // checks below.
						 if(!str_amount.equals("")){
							
							  //Network connectivity
							  b_is_connected = obj_cd.isConnectingToInternet();
							   
							  if(b_is_connected)
								  {
								  flamount = Float.parseFloat(str_amount);
								  flbal =  Float.parseFloat(str_bal);
								   
									// An amount equal to the balance is rejected as well; for
									// example with balance 1000 an amount of 1000 shows the toast,
									// while 999.5 continues to the limits check.
									if(flamount>=flbal)
									{
										
										 Toast.makeText(getApplicationContext(),"Insufficient balance", 6000).show();
										 
									}
									else
									{
										// Next step of the chain: the limits reply decides whether
										// the service charge is fetched.
										get_amountlimit();
									}
								  }
								  else
								  { 
									  AlertDialog.Builder adb2=new AlertDialog.Builder(FundWalletTransfer.this);
									adb2.setTitle("No Network");
									adb2.setIcon(R.drawable.icon_no_network);
									adb2.setMessage("Please try in Online...!");
									adb2.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
											}});
									adb2.setNegativeButton("Cancel", null);
									adb2.show();
								  }
							 
						}
						else
						{
							cf.show_toast("Please enter amount");
						
						}
						
					}
				});
			
		}
		
		/**
		 * Builds and shows the same summary dialog as the status-update handler, but fills the
		 * mode and status from str_final_mode and str_final_message and uses fltot as already
		 * stored, then dismisses the shared progress dialog.
		 */
		protected void show_dialogue() 
		 {
			
			dialogsummary = new Dialog(FundWalletTransfer.this,android.R.style.Theme_Translucent_NoTitleBar);
			Log.e("Dia dumry", "2");
			dialogsummary.setContentView(R.layout.trans_summary_dialogue);
				// Not cancelable, so the dialog closes only through its OK button, which also
				// moves to TransferMenu.
				dialogsummary.setCancelable(false);
			 dialogsummary.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			 Log.e("Dia dumry", "3");
					
			 ll_rootlayout = (LinearLayout) dialogsummary.findViewById(R.id.ll_dialog_rootview);
			 text_sumry_recvrid = (TextView) dialogsummary.findViewById(R.id.text_summary_recvr_id);
			 text_sumry_tranid = (TextView) dialogsummary.findViewById(R.id.text_sumry_tran_id);
			 text_sumry_ammoun = (TextView) dialogsummary.findViewById(R.id.text_sumry_amount);
				text_sumry_charges = (TextView) dialogsummary.findViewById(R.id.text_sumry_charges);
				text_sumry_totamnt = (TextView) dialogsummary.findViewById(R.id.text_sumry_totamount);
				text_sumry_mode = (TextView) dialogsummary.findViewById(R.id.text_sumry_paymode);
				text_sumry_msg = (TextView) dialogsummary.findViewById(R.id.text_sumry_status);
				text_sumry_datetime = (TextView) dialogsummary.findViewById(R.id.text_sumry_datetime);
				
				bttn_save = (Button) dialogsummary.findViewById(R.id.button_sumry_save);
				bttn_ok = (Button) dialogsummary.findViewById(R.id.button_sumry_ok);
				
				
				text_sumry_recvrid.setText(""+str_recvrid);
				text_sumry_tranid.setText(""+response_unique_trancode);
				text_sumry_ammoun.setText(""+str_amount);
				text_sumry_charges.setText(""+str_bank_charges);
				text_sumry_totamnt.setText(""+fltot);
				text_sumry_mode.setText(""+str_final_mode);
				text_sumry_msg.setText(""+str_final_message);
				text_sumry_datetime.setText(""+str_final_time);
				
				
				bttn_ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent in = new Intent(FundWalletTransfer.this, TransferMenu.class);
						startActivity(in);
						dialogsummary.dismiss();
						
					}
				});
				
				
				bttn_save.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Log.e("Dialog close", "Close");
						takeScreenshot();
						
					}
				});
				
				
				dialogsummary.show();

			 // Dismisses the shared progress dialog only after the summary is on screen.
			 CommonFunctions.dialog.dismiss();
		 }
		
		
		/**
		 * Sends the actual transfer as a Volley GET and, on any parsed reply, records the outcome
		 * through UpdateTransactionStatus; it is called from the save-transaction handler with the
		 * API key as pin and the pin returned by the save call as mpin.
		 */
		private void TransferAmount(String pin,String senderid,String recid,String mpin,String amount,String paymode) {
			  
			
			CommonFunctions.dialog.dismiss();
			// The static progress dialog is replaced by a new one after dismissing the old, so
			// later dismiss calls in the callbacks act on this new instance.
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(FundWalletTransfer.this);
			CommonFunctions.dialog.show();
			   
			   // Builds the query from the arguments as they stand, for example
			   // "...money_transfer?uid=U&pin=K&senderid=S1&receiverid=R7&mpin=M&amount=500&transfer_mode=IMPS".
			   String link = url.concat("uid="+CommonFunctions.uid_key+"&pin="+pin+"&senderid="+
			              senderid+"&receiverid="+recid+"&mpin="+ mpin+"&amount="+ amount+"&transfer_mode="
			        		  +paymode);
			   
			   
			               Log.e("Link", url);

			       final JsonObjectRequest transfer_request = new JsonObjectRequest(Method.GET,
			                    link,
			                    null,
			              new Response.Listener<JSONObject>() {
			                  @Override
			                  public void onResponse(JSONObject response) {
			                	  
			                      try{
			                             
			                    	  Log.e("Inside try 0", "0");
			                    	  // "status" is read with getString, so a reply without it
			                    	  // throws JSONException and ends in the generic error toast;
			                    	  // the other keys use optString and fall back to an empty
			                    	  // string.
			                    	  response_status = response.getString("status");
			                          Log.e("response_status 1", response_status);
			                      
			                          response_message = response.optString("message");
			                          Log.e("response_message 2", response_message);
			                         
			                          response_unique_trancode = response.optString("transactionid");
			                          Log.e("response_unique_trancode 3",response_unique_trancode);
			                         
			                          
			                          response_recvrid = response.optString("receiverid");
			                          Log.e("response_recvrid 4",response_recvrid);
			                         
			                          response_otpstranid= response.optString("otpRefNo");
			                          Log.e("response_otpstranid 5",response_otpstranid);
			                         
			                          response_amount = response.optString("amount");
			                          Log.e("response_amount 6",response_amount);
			                         
			                          // Charge defaults to "0" when absent so the later float sum
			                          // for the summary total still parses.
			                          response_charges = response.optString("charge", "0");
			                          Log.e("response_charges 7",response_charges);
			                         
			                         
			                          Log.e("Request status: ", "/"+response_status);
			                       
			                          Log.e("Request amount: ", "/"+response_amount);
			                         
			                          Log.e("Request charges: ", "/"+response_charges);
			                         
			                          CommonFunctions.dialog.dismiss();
			                          
			                          // Both branches report the status and transaction id to the
			                          // server; the failure branch additionally shows the server
			                          // message at once, while the summary dialog appears later
			                          // when the status update returns.
			                          if(response_status.equals("SUCCESS"))
			                          {
			                        	  UpdateTransactionStatus(str_Uniqid,response_status,response_unique_trancode);  
			                          }
			                          else
			                          {
			                        	  UpdateTransactionStatus(str_Uniqid,response_status,response_unique_trancode);  
			                        	  dialoguebox("Transaction Failed : "+response_message);
			                        	  dialog1.dismiss();
			                          }
			                          
			                      }catch (JSONException e) {
			                           Log.e("error json", ""+e.getMessage());
			                           
			                           CommonFunctions.dialog.dismiss();
			                           cf.show_toast("Something went wrong. Please try again..!");
			                      }catch (Exception e) {
			                          Log.e("error exp", ""+e.getMessage());
			                          CommonFunctions.dialog.dismiss();
			                          cf.show_toast("Something went wrong. Please try again..!");
			                      }
			                      
			                  }
			              }, new Response.ErrorListener() {
			                          @Override
			                          public void onErrorResponse(VolleyError error) {
			                              
			                              try{

			                                   CommonFunctions.dialog.dismiss();
			                                   cf.show_toast("Something went wrong. Please try again..!");
			                                   
			                              }catch (Exception e) {
			                                     
			                              }
			                              
			                          }
			                      }
			      );
			      
			       // No caching and zero retries, so a failed or timed-out transfer request is not
			       // sent again automatically.
			       transfer_request.setShouldCache(false);
			       transfer_request.setRetryPolicy(new DefaultRetryPolicy(0,0,1.0f));
			       VolleySingleton.getInstance(FundWalletTransfer.this).getRequestQueue().add(transfer_request);
			      
			       
			       Log.e("finish","Below all json");
	 }
		
		
			/**
			 * Downloads the sender's beneficiaries over SOAP on a worker thread and fills the
			 * parallel lists, then the handler puts the labels into the beneficiary spinner on the
			 * UI thread.
			 */
			private void get_Receiver_List()

			{

				
				try {
					
					// The shared progress dialog stays up until the handler runs for any outcome.
					CommonFunctions.dialog = CommonFunctions.createProgressDialog(FundWalletTransfer.this);
			        CommonFunctions.dialog.show();
				
					
					// The anonymous Thread's Handler field is created when this object is
					// constructed on the calling UI thread, so handleMessage runs on the UI thread
					// and may touch views.
					Thread thread_imp = new Thread() {
						public void run() {
							Looper.prepare(); //For Preparing Message Pool for the child Thread
							try {
								// Clearing all six lists first keeps them the same length and
								// prevents duplicates if the list is loaded again.
								array_recvrid.clear();
								array_mobile.clear();
								array_name.clear();
								array_accno.clear();
								array_ifsc.clear();
								array_benespinner.clear();
								
								
								Log.e("check", "1");
								String NAMESPACE = "http://tempuri.org/";

								String METHOD_NAME = "Mobile_GetFuntran_recieverdtls";
								SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
								final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
										SoapEnvelope.VER11);
								
								// dotNet makes ksoap2 encode the request the way an ASP.NET
								// service expects.
								envelope.dotNet = true;
								Log.e("check", "2");
								
								envelope.setOutputSoapObject(request);

								HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
								
								Log.e("check list", "3/"+str_sender_id);
								// The property is added after the envelope's output object is set,
								// which still works because the envelope holds a reference to the
								// same request object.
								request.addProperty("sender_Id", str_sender_id);
								
								httpTransport.call(NAMESPACE + METHOD_NAME, envelope);

								Object response = envelope.getResponse();
								 String response_ClientValue = response.toString();

								 System.out.println("SB deatails format"+response_ClientValue);
									// The SOAP result is taken as an XML string and parsed; each
									// child of the root is treated as one receiver row.
									obj_xml = new Convert_xml_string(response_ClientValue.toString());
									
							     	   	Element root = obj_xml.get_root_element();
						        		   // get a nodelist of elements
											NodeList table_row = obj_xml.get_child_list_as_node(root);
								
											
											 Log.e("check", "4");
											
											for (int i = 0; i < table_row.getLength(); i++) {
												
												// Null items are skipped, and since a row is
												// appended to all six lists together, the lists stay
												// aligned.
												if (table_row.item(i) != null) {

													Log.e("response", "1");
																
																Element tbl1 = (Element) table_row.item(i);

																String str_name = obj_xml.getvaluebytag(tbl1, "Reciever_Name");
																Log.e("response", "2");
																String str_mob  = obj_xml.getvaluebytag(tbl1, "Reciever_Mob");
																Log.e("response", "3");
																String str_ifsc = obj_xml.getvaluebytag(tbl1, "Reciever_Ifsc");
																Log.e("response", "4");
																String str_accno =  obj_xml.getvaluebytag(tbl1, "Reciever_Accno");
																Log.e("response", "5");
																// This local variable shadows the field of the same
																// name, so the field keeps the value set by the
																// spinner.
																String str_recvrid = obj_xml.getvaluebytag(tbl1, "Reciever_Id");
																Log.e("response", "6");
																
																
																 array_recvrid.add(str_recvrid);
																 array_mobile.add(str_mob);
																 array_name.add(str_name);
																 array_accno.add(str_accno);
																 array_ifsc.add(str_ifsc);
																 
																 array_benespinner.add(str_name + " - (" +str_accno+")");
																
													}
											}
											
											Log.e("check", "7"+array_name);
											Log.e("check", "7"+array_accno);
											Log.e("check", "7"+array_ifsc);
											Log.e("check", "7"+array_mobile);
											Log.e("check", "7"+array_recvrid);

											// The code is set before the message is sent so the
											// handler reads the outcome of this run.
											show_handler = 1;
											handler2.sendEmptyMessage(0);

							} catch (IOException e) {
								e.printStackTrace();
								System.out.println("Error"+e.getMessage());
								show_handler = 3;
								handler2.sendEmptyMessage(0);
							} catch (XmlPullParserException e) {
								e.printStackTrace();
								show_handler = 3;
								handler2.sendEmptyMessage(0);
							}
							catch (Exception e) {

								e.printStackTrace();
								
								show_handler = 4;
								handler2.sendEmptyMessage(0);
								
							}
						}

						// Every outcome dismisses the progress dialog; on success an empty result
						// gives an empty spinner rather than the "No data received" toast, since
						// run only sets 1, 3 or 4.
						private Handler handler2 = new Handler() {
							public void handleMessage(Message msg) {
								
								if (show_handler == 3) {
									CommonFunctions.dialog.dismiss();
									show_handler = 0;
									Toast.makeText(getApplicationContext(),"There is a problem on your Network or Server. Please try again later..",Toast.LENGTH_LONG).show();
								} else if (show_handler == 4) {
									CommonFunctions.dialog.dismiss();
									show_handler = 0;
									Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.",Toast.LENGTH_LONG).show();
								} else if (show_handler == 2) {
									CommonFunctions.dialog.dismiss();
									show_handler = 0;
									Toast.makeText(getApplicationContext(),"No data received",Toast.LENGTH_SHORT).show();
								} 
								
								else if (show_handler == 1) {
									
									CommonFunctions.dialog.dismiss();
									show_handler = 0;
									
									//spinner beneficiary
											ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(FundWalletTransfer.this,
													R.layout.tv_custom_spinner, array_benespinner);
														// A new adapter replaces any earlier one; setting it
														// triggers the spinner's initial selection, which
														// sets str_recvrid from the first row.
														spin_beneficiary.setAdapter(HeadAdapter);
									
								} 
								
							}
						};
					};
					thread_imp.start();

					
				}
				catch (Exception e) 
				{
				}
			
			}

			

		 // To save the transaction data  
			
			  private void SaveTransactionData(String accno,String senderid,String recvrid,String tranid,String paymode,String amount,String status,String uniqid,String charge,String mpin) {

					// Records the transfer as PENDING over SOAP before any money moves; when the
					// reply's Result is "Y" the handler calls TransferAmount with the "pin" value
					// from the reply, otherwise it stops with a toast.
					b_is_connected = obj_cd.isConnectingToInternet();
					if (b_is_connected) {
						CommonFunctions.dialog = CommonFunctions.createProgressDialog(FundWalletTransfer.this);
						CommonFunctions.dialog.show();
						Thread thread2 = new Thread() {
							public void run() {
								Looper.prepare(); //For Preparing Message Pool for the child Thread
								try {

								    Log.e("server", "1");
									String NAMESPACE = "http://tempuri.org/";
									String METHOD_NAME = "Mobile_SaveIMPSTransaction";
									SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
									final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
											SoapEnvelope.VER11);
									
									envelope.dotNet = true;

									 Log.e("server", "2");
									
									// Sends the account, sender, receiver, transaction id, mode,
									// amount, status, unique id, charge and the raw MPIN under
									// "toEncrypt"; the caller passes "0" as transaction id and
									// "PENDING" as status.
									request.addProperty("CustAcc_No", accno);
									request.addProperty("SenterId", senderid);
									request.addProperty("ReceiverID", recvrid);
									request.addProperty("TranId", tranid);
									request.addProperty("paymode", paymode);
									request.addProperty("amount", amount);
									request.addProperty("status", status);
									request.addProperty("Uniqid", uniqid);
									request.addProperty("Charges", charge);
									request.addProperty("toEncrypt", mpin);
									
									 Log.e("server", "3");
									

									envelope.setOutputSoapObject(request);
									
									// Sets a process-wide system property that turns off HTTP
									// keep-alive for HttpURLConnection, so each SOAP call opens a
									// fresh connection.
									System.setProperty("http.keepAlive", "false");

									System.out.println("request is " + METHOD_NAME);

									HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
									 Log.e("server", "4");
									// Invoke the web service
									httpTransport.call(NAMESPACE + METHOD_NAME, envelope);

								
									 Log.e("server", "5");

									Object response = envelope.getResponse();
									System.out.println("Filtered result is");

									obj_xml = new Convert_xml_string(response.toString());
									
									Element root = obj_xml.get_root_element();
									// get a nodelist of elements
									NodeList table_row = obj_xml.get_child_list_as_node(root);

									Log.e("errr", "2");
									// If the reply has several rows, the values of the last
									// non-null row remain in the fields.
									for (int i = 0; i < table_row.getLength(); i++) {

										if (table_row.item(i) != null) {

												Element tbl1 = (Element) table_row.item(i);

												str_savetranstatus = obj_xml.getvaluebytag(tbl1, "Result");
												str_encryptedpin = obj_xml.getvaluebytag(tbl1, "pin");
												Log.e("Returned", "Result is: "+str_savetranstatus);

										}

									}
									
									
									 Log.e("errr", "3");

									show_handler = 1;
									handler.sendEmptyMessage(0);
									

								} catch (IOException e) {

									e.printStackTrace();
									
									show_handler = 3;
									handler.sendEmptyMessage(0);
								
								} catch (XmlPullParserException e) {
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

							// Created on the UI thread with the Thread object, so the follow-up
							// network call and its dialogs start from the UI thread.
							private Handler handler = new Handler() {
								public void handleMessage(Message msg) {

									if (show_handler == 3) {
										CommonFunctions.dialog.dismiss();
										show_handler = 0;
										cf.show_toast("There is a problem on your Network. Please try again later with better Network");
									} else if (show_handler == 4) {
										CommonFunctions.dialog.dismiss();
										show_handler = 0;
										 cf.show_toast("There is a problem on your application. Please report it.");
									} 
									
									else if (show_handler == 1) {
										CommonFunctions.dialog.dismiss();
										show_handler = 0;
										System.out.println(" Success");
										
										 // Only the exact string "Y" continues; any other value,
										 // including an empty one, ends the chain with a toast.
										 if(str_savetranstatus.equals("Y"))
										 {
											 //Server response
											 Log.e("Save tran Success", "1"+str_savetranstatus);
											 
											 // The api_key, sender id, selected receiver,
											 // encrypted pin, entered amount and chosen mode are
											 // passed in the order TransferAmount expects.
											 TransferAmount(CommonFunctions.api_key, str_sender_id, str_recvrid, str_encryptedpin,str_amount, str_spn_paymode);
										    
										  }
										else
										 {
											
											 cf.show_toast("Failed...! Something went wrong. try again later");
											 Log.e("Save tran fail", "1"+str_savetranstatus);
										 }
										
									} 

								}
							};

						};
						thread2.start();

					} else {
						// Without a connection nothing is saved and the MPIN dialog has already
						// been closed by its Proceed button.
						cf.show_toast("Internet Connection Not Available ");
					}
				
			}
			
			
			//Service charge 
		    
			private void get_Service_charge() {

				// Asks the server for the charge on the entered amount; a non-empty charge opens
				// the MPIN dialog, and an empty one ends with a retry toast.
				try {
					
					CommonFunctions.dialog = CommonFunctions.createProgressDialog(FundWalletTransfer.this);
			        CommonFunctions.dialog.show();

					Thread thread_imp = new Thread() {
						public void run() {
							Looper.prepare(); //For Preparing Message Pool for the child Thread
							try {

								
								Log.e("check", "1");
								String NAMESPACE = "http://tempuri.org/";

								String METHOD_NAME = "Mobile_Getcharges";
								SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
								final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
										SoapEnvelope.VER11);
								
								envelope.dotNet = true;
								Log.e("check", "2");
								
								envelope.setOutputSoapObject(request);

								HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
								
								Log.e("check", "3");
								  // Reads the amount field again, trimmed, from the worker thread
								  // rather than using the str_amount value checked by Proceed.
								  request.addProperty("Amount", edt_amount.getText().toString().trim());

								
								httpTransport.call(NAMESPACE + METHOD_NAME, envelope);

								Object response = envelope.getResponse();
								 String response_ClientValue = response.toString();

								 System.out.println("SB deatails format"+response_ClientValue);
									obj_xml = new Convert_xml_string(response_ClientValue.toString());
									
							     	   	Element root = obj_xml.get_root_element();
						        		   // get a nodelist of elements
											NodeList table_row = obj_xml.get_child_list_as_node(root);
								
											
											 Log.e("check", "4");
										for (int i = 0; i < table_row.getLength(); i++) {

												if (table_row.item(i) != null) {
													
													Element tbl1 = (Element) table_row.item(i);
													// Keeps the charge as text; with several rows the
													// last one wins.
													str_bank_charges = obj_xml.getvaluebytag(tbl1, "charge");
														
													Log.e("Returned", "Result is: "+str_acc_no+"/"+str_bal);

												}
										}

							show_handler = 1;
								handlerc.sendEmptyMessage(0);
							} catch (IOException e) {
								e.printStackTrace();
								System.out.println("Error"+e.getMessage());
								show_handler = 3;
								handlerc.sendEmptyMessage(0);
							} catch (XmlPullParserException e) {
								e.printStackTrace();
								show_handler = 3;
								handlerc.sendEmptyMessage(0);
							}
							catch (Exception e) {

								e.printStackTrace();
								
								show_handler = 4;
								handlerc.sendEmptyMessage(0);
								
							}
						}

						private Handler handlerc = new Handler() {
							public void handleMessage(Message msg) {
								
								if (show_handler == 3) {
									CommonFunctions.dialog.dismiss();
									show_handler = 0;
									Toast.makeText(getApplicationContext(),"There is a problem on your Network or Server. Please try again later..",Toast.LENGTH_LONG).show();
								} else if (show_handler == 4) {
									CommonFunctions.dialog.dismiss();
									show_handler = 0;
									Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.",Toast.LENGTH_LONG).show();
								} else if (show_handler == 2) {
									CommonFunctions.dialog.dismiss();
									show_handler = 0;
									Toast.makeText(getApplicationContext(),"No data received",Toast.LENGTH_SHORT).show();
								} 
								
								else if (show_handler == 1) {
									
										Log.e("check", "8"+str_acc_no+"//"+str_bal);
									
									CommonFunctions.dialog.dismiss();
									show_handler = 0;
								
									Log.e("Service charge", ""+str_bank_charges);
									
									// The charge is only tested for being non-empty, so a reply of
									// "0" still continues to the MPIN dialog.
									if(!str_bank_charges.equals(""))
									{
										
										Log.e("Str Unique id to sent", ""+str_Uniqid);
									   
										Show_Mpin();
									    
									}
									else
									{
										 cf.show_toast("Please try again later");
									}

								} 
								
							}
						};
					};

					thread_imp.start();

					
				}
				catch (Exception e) 
				{
				}

			}
			

			  //To update the transaction Status
			
			  private void UpdateTransactionStatus(String st_id,String st_status,String tranid) {

					// Reports the transfer outcome for the unique id over SOAP and, once a reply
					// is parsed, shows the summary dialog whatever the Result value is; it runs
					// for successful and failed transfers alike.
					Log.e("server", "000");
					
					b_is_connected = obj_cd.isConnectingToInternet();
					
					if (b_is_connected) {
						CommonFunctions.dialog = CommonFunctions.createProgressDialog(FundWalletTransfer.this);
						CommonFunctions.dialog.show();
						Thread thread3 = new Thread() {
							public void run() {
								Looper.prepare();
							try {
									
									Log.e("server", "1");
									
									String NAMESPACE = "http://tempuri.org/";
									String METHOD_NAME = "Mobile_Update_IMPS_Transaction_Status";
									SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
									final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
											SoapEnvelope.VER11);
									
									envelope.dotNet = true;

									 Log.e("server", "2");
									
									// Id carries the unique id from the Intent, so this call
									// updates the record created by SaveTransactionData with the
									// same id.
									request.addProperty("Id", st_id);
									request.addProperty("Status", st_status);
									request.addProperty("TranId", tranid);
									
									 Log.e("server", "3");
									

									envelope.setOutputSoapObject(request);
									
									System.setProperty("http.keepAlive", "false");

									System.out.println("request is " + request);

									HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
									 Log.e("server", "4");
									// Invoke the web service
									httpTransport.call(NAMESPACE + METHOD_NAME, envelope);

								
									 Log.e("server", "5");

									Object response = envelope.getResponse();
									System.out.println("Filtered result is");

									obj_xml = new Convert_xml_string(response.toString());
									
									Element root = obj_xml.get_root_element();
									// get a nodelist of elements
									NodeList table_row = obj_xml.get_child_list_as_node(root);

									Log.e("errr", "2");
									for (int i = 0; i < table_row.getLength(); i++) {

										if (table_row.item(i) != null) {
											
												Element tbl1 = (Element) table_row.item(i);

												// The Result value is stored but the handler below
												// does not consult it before showing the summary.
												str_updatetranstatus = obj_xml.getvaluebytag(tbl1, "Result");
								
										}

									}
									
									
									 Log.e("errr", "3");

									show_handler = 1;
									handler.sendEmptyMessage(0);
									

								} catch (IOException e) {

									e.printStackTrace();
									
									show_handler = 3;
									handler.sendEmptyMessage(0);
								
								} catch (XmlPullParserException e) {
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

							private Handler handler = new Handler() {
								public void handleMessage(Message msg) {

									if (show_handler == 3) {
										CommonFunctions.dialog.dismiss();
										show_handler = 0;
										cf.show_toast("There is a problem on your Network. Please try again later with better Network");
									} else if (show_handler == 4) {
										CommonFunctions.dialog.dismiss();
										show_handler = 0;
										 cf.show_toast("There is a problem on your application. Please report it.");
									} 
									
									else if (show_handler == 1) {
										// Network or parse failures only show a toast, so no
										// summary is shown when the status update fails.
										CommonFunctions.dialog.dismiss();
										show_handler = 0;
										System.out.println(" Success");
										
										//show the payment transaction status
										Log.e("Dia dumry", "1");
										// Full-screen translucent dialog without a title; it is
										// built fresh on each call.
										dialogsummary = new Dialog(FundWalletTransfer.this,android.R.style.Theme_Translucent_NoTitleBar);
										Log.e("Dia dumry", "2");
										dialogsummary.setContentView(R.layout.trans_summary_dialogue);
											dialogsummary.setCancelable(false);
										 dialogsummary.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
										 Log.e("Dia dumry", "3");
												
										 ll_rootlayout = (LinearLayout) dialogsummary.findViewById(R.id.ll_dialog_rootview);
										 text_sumry_recvrid = (TextView) dialogsummary.findViewById(R.id.text_summary_recvr_id);
										 text_sumry_tranid = (TextView) dialogsummary.findViewById(R.id.text_sumry_tran_id);
										 text_sumry_ammoun = (TextView) dialogsummary.findViewById(R.id.text_sumry_amount);
											text_sumry_charges = (TextView) dialogsummary.findViewById(R.id.text_sumry_charges);
											text_sumry_totamnt = (TextView) dialogsummary.findViewById(R.id.text_sumry_totamount);
											text_sumry_mode = (TextView) dialogsummary.findViewById(R.id.text_sumry_paymode);
											text_sumry_msg = (TextView) dialogsummary.findViewById(R.id.text_sumry_status);
											text_sumry_datetime = (TextView) dialogsummary.findViewById(R.id.text_sumry_datetime);
											
											bttn_save = (Button) dialogsummary.findViewById(R.id.button_sumry_save);
											bttn_ok = (Button) dialogsummary.findViewById(R.id.button_sumry_ok);
											
											// Both strings must parse as floats; for example
											// amount "500" with charge "5" gives 505.0, and a
											// missing charge falls back to the "0" default set in
											// TransferAmount.
											fltot = Float.parseFloat(str_amount) + Float.parseFloat(response_charges);
											
											text_sumry_recvrid.setText(""+str_recvrid);
											text_sumry_tranid.setText(""+response_unique_trancode);
											text_sumry_ammoun.setText(""+str_amount);
											// The charges line shows the value fetched by
											// get_Service_charge, while the total above uses the
											// charge from the transfer reply.
											text_sumry_charges.setText(""+str_bank_charges);
											text_sumry_totamnt.setText(""+fltot);
											text_sumry_mode.setText(""+str_spn_paymode);
											text_sumry_msg.setText(""+response_status);
											text_sumry_datetime.setText(""+str_final_time);
											
											
											// OK starts TransferMenu and closes the dialog without
											// finishing this activity.
											bttn_ok.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View arg0) {
													Intent in = new Intent(FundWalletTransfer.this, TransferMenu.class);
													startActivity(in);
													dialogsummary.dismiss();
													
												}
											});
											
											
											// Saving captures the dialog's root view as a JPEG
											// through takeScreenshot, which needs ll_rootlayout
											// assigned just above.
											bttn_save.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View arg0) {
													Log.e("Dialog close", "Close");
													takeScreenshot();
													
												}
											});
											
											
											dialogsummary.show();
										  
									} 

								}
							};

						};
						thread3.start();

					} else {
                       cf.show_toast("Internet Connection Not Available ");
					}
				
			}
			
			
			
			/**
			 * Shows a non-cancelable alert whose title is the message; pressing Ok counts as
			 * activity and refreshes the inactivity clock.
			 */
			private void dialoguebox(String msg)
			 {
			  AlertDialog.Builder bc=new AlertDialog.Builder(FundWalletTransfer.this);
			                     bc.setCancelable(false);
			                     bc.setTitle(""+msg);
			                     bc.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			                      public void onClick(DialogInterface dialog, int which) {
			                         
			                    	  Calendar calendar = Calendar.getInstance();
									  starttime = calendar.getTimeInMillis();
			                          dialog.dismiss();

			                      }});

			                 bc.show();
			 }

			
			private void takeScreenshot() 
			    {
			            // The file name comes from the current time with the pattern
			            // "yyyy-MM-dd_hh-mm-ss", where hh is the 12-hour hour, so captures in the
			            // same second overwrite each other.
			            Date now = new Date();
			            CharSequence str_filedate = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
			        try 
			        {
			        	String newfolder = "/Receipts";
			        	String extstorage = Environment.getExternalStorageDirectory().toString();
			        	File mynewfolder = new File(extstorage + newfolder);
			        	 // Creates the Receipts folder under external storage when missing; mkdir
			        	 // creates a single level only.
			        	 if(!mynewfolder.exists()){
		        			mynewfolder.mkdir();
		        		 }
			        	
			            // image naming and path  to include sd card  appending name you choose for file
			            String mPath =  mynewfolder + "/" + str_filedate + ".jpg";
			                     
			            // create bitmap screen capture
			            View v1 = ll_rootlayout.getRootView();
			            // The drawing cache is enabled just long enough to copy it into a new
			            // Bitmap, so the copy survives disabling the cache afterwards.
			            v1.setDrawingCacheEnabled(true);
			            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
			            v1.setDrawingCacheEnabled(false);
			             
			            File imageFile = new File(mPath);
			             
			            FileOutputStream outputStream = new FileOutputStream(imageFile);
			            int quality = 100;
			            // Quality 100 is the highest JPEG quality setting of Bitmap.compress.
			            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			            outputStream.flush();
			            outputStream.close();
			           
			            cf.show_toast("Screen shot captured");
			            // The media-mounted broadcast for the storage root is sent so the gallery
			            // can pick up the new image.
			            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			            
			        } catch (Throwable e) {
			                    // Several error may come out with file handling or OOM
			                    e.printStackTrace();
			            }
			    }

			
			   /**
				 * SCREEN TAP DETECTION TO RESET TIMER
				 * 
				 * */
				public void screenTapped(View view)
				{
					// Only records the current time; the view argument is not used.
					Calendar calendar = Calendar.getInstance();
					  starttime = calendar.getTimeInMillis();
				}
				
				
				 /* on resume function */
				@Override
				public void onResume() {
					super.onResume(); // Always call the superclass method first
					  Log.e("Time : ", ""+starttime);
					  long sessiontime;
	        		  Calendar calendar = Calendar.getInstance();
				      long endtime = calendar.getTimeInMillis();
				      // The gap is compared with 120000 ms, two minutes; for example starttime
				      // 1,000,000 and endtime 1,130,000 give 130,000 and the session-expired
				      // alert, while 1,100,000 gives 100,000 and nothing happens.
				      sessiontime = endtime - starttime;
				      Log.e("Sessiontime",starttime+"//"+sessiontime);

				      if ((endtime - starttime) > 120000) {
				    	  AlertDialog.Builder bc=  new AlertDialog.Builder(FundWalletTransfer.this);
				  		  bc.setCancelable(false);
				  		  bc.setTitle("Your session expired.! Please login again");
				  		  // The alert cannot be cancelled, so leaving it requires Ok, which opens
				  		  // Login_Passbook without finishing this activity.
				  		  bc.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				  			public void onClick(DialogInterface dialog, int which) {
				  				
				  				dialog.dismiss();
				  				Intent in = new Intent(FundWalletTransfer.this, Login_Passbook.class);
				                startActivity(in);
				  				
				  			}});
				  		  bc.show();
				      }
				}
				
				
				@Override
				public void onBackPressed() {
					// Finishes this screen and returns to TransferMenu instead of the default back
					// navigation.
					Intent in = new Intent(FundWalletTransfer.this, TransferMenu.class);
					finish();
			        startActivity(in);
				}
				
				
			//get the amount limits
				
				public void get_amountlimit() {
					 // Fetches minimum balance and maximum transfer amount over SOAP; the handler
					 // continues to get_Service_charge only if the balance is above the minimum
					 // and the amount below the maximum.
					 try {
						CommonFunctions.dialog = CommonFunctions.createProgressDialog(FundWalletTransfer.this);
				        CommonFunctions.dialog.show();
						    
							   Thread thread_update = new Thread() {
									public void run() {
											Looper.prepare(); //For Preparing Message Pool for the child Thread

										try {
	
												String NAMESPACE = "http://tempuri.org/";
												String METHOD_NAME = "Mobile_Checkfund_limits";
												SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
												
												// The request carries no properties, so the limits
												// do not depend on the account or the amount.
												final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
												envelope.dotNet = true;
												
												Log.e("check", "2");									
												envelope.setOutputSoapObject(request);
												
												HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
												
												Log.e("check", "3");		
												
												httpTransport.call(NAMESPACE+METHOD_NAME, envelope);
											 
											    Object response = envelope.getResponse();
											    String response_ClientValue = response.toString();

												 System.out.println("SB deatails format"+response_ClientValue);
													obj_xml = new Convert_xml_string(response_ClientValue.toString());
													
											     	   	Element root = obj_xml.get_root_element();
								        		   // get a nodelist of elements
													NodeList table_row = obj_xml.get_child_list_as_node(root);
										
													
													 Log.e("check", "4");
												for (int i = 0; i < table_row.getLength(); i++) {

														if (table_row.item(i) != null) {
															
															Element tbl1 = (Element) table_row.item(i);

															// Tag names are case sensitive; a missing tag leaves
															// the value for the check below.
															str_min_tranbal = obj_xml.getvaluebytag(tbl1, "Min_fundtranbal");
															str_max_tranamount = obj_xml.getvaluebytag(tbl1, "Max_fundtranbal");

																Log.e("Returned", "Result is: min bal/"+str_min_tranbal);

														}
												}
											
												Log.e("check", "5");
												
												Log.e("check", "7");
												
												show_handler = 1;
												handler.sendEmptyMessage(0);
											
											} 
										catch (IOException e) {
											e.printStackTrace();
											System.out.println("Error"+e.getMessage());
											show_handler = 3;
											handler.sendEmptyMessage(0);
										} catch (XmlPullParserException e) {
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
									public Handler handler = new Handler() 
									{
										public void handleMessage(Message msg) 
										{
											
											if(show_handler==3)
											{
												CommonFunctions.dialog.dismiss();
												show_handler=0;
												Toast.makeText(getApplicationContext(),"There is a problem on your Network or Server. Please try again later..",Toast.LENGTH_LONG).show();
											}
											else if(show_handler==4)
											{
												CommonFunctions.dialog.dismiss();
												show_handler=0;
												Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.",Toast.LENGTH_LONG).show();
											}
											else if(show_handler==2)
												{
												    CommonFunctions.dialog.dismiss();
													show_handler=0;
													Toast.makeText(getApplicationContext(),"No data received",Toast.LENGTH_SHORT).show();
													
												}
										else if(show_handler==1)
										{
											Log.e("check", "8"+str_acc_no+"//"+str_bal);
											
											 CommonFunctions.dialog.dismiss();
											 show_handler=0;
											
											 // Only the minimum is tested for emptiness before
											 // parsing, so the maximum and the balance must also
											 // parse as floats here.
											 if(!str_min_tranbal.equals(""))
											 {
											 float fl_minbal = Float.parseFloat(str_min_tranbal);
											 float fl_maxtranamount = Float.parseFloat(str_max_tranamount);
											 float fl_availbal = Float.parseFloat(str_bal);
											 
											 // Both comparisons are strict; for example with
											 // minimum 100 and maximum 25000, balance 1000.5 and
											 // amount 500 pass, while a balance of exactly 100 or
											 // an amount of exactly 25000 is refused.
											 if(fl_availbal > fl_minbal)
											 {
												 if(flamount<fl_maxtranamount)
												 {
													 get_Service_charge();
												 }
												 else
												 {
													 cf.show_toast("Please enter an amount less than "+fl_maxtranamount);
												 }
											 }
											
											 else{
												 cf.show_toast("Minimum balance of "+fl_minbal+" is required to proceed");
											 }
											
											 }
											 else
											 {
												 cf.show_toast("Please try again later.!");
											 }
				
										}
										
									}
									};
										};

									thread_update.start();
							 
							} catch (Exception e)
							{
							}
							
				}
				
				
				/**
				 * Builds the four-box MPIN dialog: typing moves focus box by box, delete in any
				 * box clears all four, Proceed joins the digits and starts SaveTransactionData,
				 * and Resend asks the server to send the MPIN again.
				 */
				private void Show_Mpin()
				{
				
					dialog1 = new Dialog(FundWalletTransfer.this);
					dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog1.setContentView(R.layout.mpin_screen);
					dialog1.setCancelable(false);
				
					dia_bttn_proceed = (Button) dialog1.findViewById(R.id.button_dia_proceed);
					dia_button_resendmpin = (Button) dialog1.findViewById(R.id.button_resendmpin);
					dia_cancel = (TextView) dialog1.findViewById(R.id.textview_cancel);
					
					dia_edt1 = (EditText) dialog1.findViewById(R.id.textmpin_pin1);
					dia_edt2 = (EditText) dialog1.findViewById(R.id.textmpin_pin2);
					dia_edt3 = (EditText) dialog1.findViewById(R.id.textmpin_pin3);
					dia_edt4 = (EditText) dialog1.findViewById(R.id.textmpin_pin4);
					

					dialog1.getWindow().setBackgroundDrawable(new 
				            ColorDrawable(Color.TRANSPARENT));
				
		        
					// Fills the screen with a transparent background so the layout supplies all
					// visible chrome, and keeps the soft keyboard shown for digit entry.
					dialog1.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
					
					dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				    

					// Only the first box can take focus at first; each later box becomes focusable
					// once the one before it has a character, which forces left-to-right entry.
					dia_edt2.setFocusable(false);
					dia_edt3.setFocusable(false);
					dia_edt4.setFocusable(false);
					
					 /*
						 * Validations , Textwatcher and
						 * keypad handles functions starts
						 */

				       dia_edt1.addTextChangedListener(new TextWatcher()
				      {

				  		@Override
				  		public void onTextChanged(CharSequence s, int start,int before, int count) {

				  		}

				  		@Override
				  		public void beforeTextChanged(CharSequence s, int start,
				  				int count, int after) {

				  		}

				  		// A character in the first box unlocks and focuses the second and fills
				  		// the first box's background; clearing it restores the empty look.
				  		@Override
				  		public void afterTextChanged(Editable s) {

				  			try {

				  					str_pin1 = dia_edt1.getText().toString().trim();

				  					if (str_pin1.length() > 0) {
				  						dia_edt2.setFocusable(true);
				  				        dia_edt2.setFocusableInTouchMode(true);
				  						dia_edt1.setBackgroundResource(R.drawable.circle_fill);
				  						dia_edt2.requestFocus();
				  					} else {
				  						dia_edt1.setBackgroundResource(R.drawable.line_bg);
				  					}

				  			} catch (Exception e) {
				  			}
				  		}

				  	});
				      
				       
				       dia_edt2.addTextChangedListener(new TextWatcher()
				       {
 
				  		@Override
				  		public void onTextChanged(CharSequence s, int start,int before, int count) {

				  		}

				  		@Override
				  		public void beforeTextChanged(CharSequence s, int start,
				  				int count, int after) {

				  		}

				  		// Entering into the second box moves focus to the third; emptying it moves
				  		// focus back to the first.
				  		@Override
				  		public void afterTextChanged(Editable s) {

				  			try {

				  					str_pin2 = dia_edt2.getText().toString().trim();

				  					if (str_pin2.length() > 0) {
				  						dia_edt3.setFocusable(true);
				  						dia_edt3.setFocusableInTouchMode(true);
				  							dia_edt3.requestFocus();
				  							dia_edt2.setBackgroundResource(R.drawable.circle_fill);
				  						
				  					} else {
				  							dia_edt1.requestFocus();
				  							dia_edt2.setBackgroundResource(R.drawable.line_bg);
				  					}

				  			} catch (Exception e) {
				  			}
				  		}

				  	});
				       
				       
				       dia_edt3.addTextChangedListener(new TextWatcher()
				       {

				  		@Override
				  		public void onTextChanged(CharSequence s, int start,int before, int count) {

				  		}

				  		@Override
				  		public void beforeTextChanged(CharSequence s, int start,
				  				int count, int after) {

				  		}

				  		// Same pattern for the third box, unlocking the fourth or stepping back to
				  		// the second when emptied.
				  		@Override
				  		public void afterTextChanged(Editable s) {

				  			try {

				  					str_pin3 = dia_edt3.getText().toString().trim();

				  					if (str_pin3.length() > 0) {
				  						dia_edt4.setFocusable(true);
				  						dia_edt4.setFocusableInTouchMode(true);
				  							dia_edt3.setBackgroundResource(R.drawable.circle_fill);
				  						dia_edt4.requestFocus();
				  					} else {
				  							dia_edt2.requestFocus();
				  							dia_edt3.setBackgroundResource(R.drawable.line_bg);
				  					}

				  			} catch (Exception e) {
				  			}
				  		}

				  	});
				       
				       
				       dia_edt4.addTextChangedListener(new TextWatcher()
				      {

				  		@Override
				  		public void onTextChanged(CharSequence s, int start,int before, int count) {

				  		}

				  		@Override
				  		public void beforeTextChanged(CharSequence s, int start,
				  				int count, int after) {

				  		}

				  		// The fourth box has no successor, so it only switches its background.
				  		@Override
				  		public void afterTextChanged(Editable s) {

				  			try {

				  					str_pin4 = dia_edt4.getText().toString().trim();

				  					if (str_pin4.length() > 0) {
				  							dia_edt4.setBackgroundResource(R.drawable.circle_fill);
				  					} else {
				  							dia_edt3.requestFocus();
				  							dia_edt4.setBackgroundResource(R.drawable.line_bg);
				  					}

				  			} catch (Exception e) {
				  			}
				  		}

				  	});
				       

				       // Delete in any box wipes all four digits and their strings and restarts at
				       // the first box; returning false leaves the key event to the EditText too,
				       // and onKey fires for both key down and key up.
				       dia_edt1.setOnKeyListener(new OnKeyListener() {
 
				  		@Override
				  		public boolean onKey(View arg0, int arg1, KeyEvent arg2) {

				  			if (arg1 == KeyEvent.KEYCODE_DEL) 
				  			{
				  				
				  				str_pin1 = "";
				  				str_pin2 = "";
				  				str_pin3 = "";
				  				str_pin4 = "";
				  				
				  				dia_edt1.setText("");
				  				dia_edt2.setText("");
				  				dia_edt3.setText("");
				  				dia_edt4.setText("");
				  				
				  				dia_edt1.requestFocus();
				  				
				                	 dia_edt1.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt2.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt2.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt4.setBackgroundResource(R.drawable.line_bg);
				  				
				  				Log.e("IME_TEST", "DEL KEY");

				  			}
				  			return false;

				  		}
				  	
				  	});
				       
				       
				       dia_edt2.setOnKeyListener(new OnKeyListener() {
				   
				   		@Override
				   		public boolean onKey(View arg0, int arg1, KeyEvent arg2) {

				   			if (arg1 == KeyEvent.KEYCODE_DEL) {
				   				
				   				str_pin1 = "";
				  				str_pin2 = "";
				  				str_pin3 = "";
				  				str_pin4 = "";
				  				
				  				dia_edt1.setText("");
				  				dia_edt2.setText("");
				  				dia_edt3.setText("");
				  				dia_edt4.setText("");
				  				
				  				dia_edt1.requestFocus();
				  				
				                	 dia_edt1.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt2.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt2.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt4.setBackgroundResource(R.drawable.line_bg);
				  				
				  				Log.e("IME_TEST", "DEL KEY");

				   			}
				   			return false;

				   		}
				   	});
				       
				       
				       dia_edt3.setOnKeyListener(new OnKeyListener() {
				   		 
				   		@Override
				   		public boolean onKey(View arg0, int arg1, KeyEvent arg2) {

				   			if (arg1 == KeyEvent.KEYCODE_DEL) {
				   				
				   				str_pin1 = "";
				  				str_pin2 = "";
				  				str_pin3 = "";
				  				str_pin4 = "";
				  				
				  				dia_edt1.setText("");
				  				dia_edt2.setText("");
				  				dia_edt3.setText("");
				  				dia_edt4.setText("");
				  				
				  				dia_edt1.requestFocus();
				  				
				                	 dia_edt1.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt2.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt2.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt4.setBackgroundResource(R.drawable.line_bg);
				  				
				  				Log.e("IME_TEST", "DEL KEY");

				   			}
				   			return false;

				   		}
				   	});
				       
				       
				       dia_edt4.setOnKeyListener(new OnKeyListener() {
				   	 
				   		@Override
				   		public boolean onKey(View arg0, int arg1, KeyEvent arg2) {

				   			if (arg1 == KeyEvent.KEYCODE_DEL) {
				   				
				   				str_pin1 = "";
				  				str_pin2 = "";
				  				str_pin3 = "";
				  				str_pin4 = "";
				  				
				  				dia_edt1.setText("");
				  				dia_edt2.setText("");
				  				dia_edt3.setText("");
				  				dia_edt4.setText("");
				  				
				  				// Only the fourth box's delete handler also locks boxes two to
				  				// four again, restoring the state the dialog opened with.
				  				dia_edt2.setFocusable(false);
				  				dia_edt3.setFocusable(false);
				  				dia_edt4.setFocusable(false);
				  				
				  				dia_edt1.requestFocus();
				  				
				                	 dia_edt1.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt2.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt2.setBackgroundResource(R.drawable.line_bg);
				                	 dia_edt4.setBackgroundResource(R.drawable.line_bg);
				  				
				  				Log.e("IME_TEST", "DEL KEY");

				   			}
				   			return false;

				   		}
				   	});
				
				
				       dia_bttn_proceed.setOnClickListener(new View.OnClickListener() {
				              
				              @Override
				              public void onClick(View v) {
						            // The four strings are joined in order, so an empty box simply
						            // shortens the MPIN; for example 1, 2, 3, 4 gives "1234".
						            str_Mpin = str_pin1+str_pin2+str_pin3+str_pin4;
						            // Passes "0" as the transaction id and "PENDING" as the
						            // status, since the real id arrives only in the transfer
						            // reply.
						            SaveTransactionData(str_acc_no,str_sender_id,str_recvrid,"0",str_spn_paymode,str_amount,"PENDING",str_Uniqid,str_bank_charges,str_Mpin);
						            
									    // The dialog closes straight after the save call starts,
									    // whatever the save result turns out to be.
									    dialog1.dismiss();
				              }
				          });
				 

				       dia_button_resendmpin.setOnClickListener(new View.OnClickListener() {
				              
				              @Override
				              public void onClick(View v) {
						            
						            CommonFunctions.dialog = CommonFunctions.createProgressDialog(FundWalletTransfer.this);
						            CommonFunctions.dialog.show();
						               
						               // Asks the MPIN endpoint for the sender's MPIN again using
						               // the uid and API keys; like the transfer request it is
						               // sent uncached and without retries.
						               String link = url_resend_mpin.concat("uid="+CommonFunctions.uid_key+"&pin="+CommonFunctions.api_key+"&senderid="+str_sender_id);
						               
						               
						                          Log.e("Link", url_resend_mpin);

						                   final JsonObjectRequest mpin_request = new JsonObjectRequest(Method.GET,
						                                link,
						                                null,
						                          new Response.Listener<JSONObject>() {
						                              @Override
						                              public void onResponse(JSONObject response) {
						                    
						             try{
						                	
						                	 // Both status and message are read with getString, so
						                	 // a reply lacking either falls to the JSONException
						                	 // branch, which only closes the progress dialog.
						                	 response_mpinresendstatus = response.getString("status");

						                     response_mpinmessage = response.getString("message");
						                          	
						                     Log.e("response_mpinresendstatus: ", "/"+response_mpinresendstatus);
						                     Log.e("response_mpinmessage: ", "/"+response_mpinmessage);
					                         
					                         CommonFunctions.dialog.dismiss();
						                     
						                     // Only "SUCCESS" keeps the MPIN dialog open for
						                     // entry; any other status closes it.
						                     if(response_mpinresendstatus.equals("SUCCESS"))
						                     {
						                     
						                    	 cf.show_toast("MPIN Send Success : "+response_mpinmessage);
						                     }
						                     else
						                     {
						                    	 
						                    	 cf.show_toast("Transaction Failed : "+response_mpinmessage);
						                    	  dialog1.dismiss();
						                     }
						                  
						                } catch (JSONException e) {
						                                Log.e("error json", ""+e.getMessage());
						                         CommonFunctions.dialog.dismiss();
						                } catch (Exception e) {
						                                Log.e("error exp", ""+e.getMessage());
						                         CommonFunctions.dialog.dismiss();
						                   }
						                              
						                          }
						                      }, new Response.ErrorListener() {
						                                    @Override
						                                    public void onErrorResponse(VolleyError error) {
						                                        
						                                        try{

						                                             CommonFunctions.dialog.dismiss();
						                                             cf.show_toast("Something went wrong. Please try again..!");
						                                             
						                                         }catch (Exception e) {
						                                               
						                                             }
						                                        
						                                    }
						                                }
						                );
						               
						               mpin_request.setShouldCache(false);
						               mpin_request.setRetryPolicy(new DefaultRetryPolicy(0,0,1.0f));
						               VolleySingleton.getInstance(FundWalletTransfer.this).getRequestQueue().add(mpin_request);
						               
						               Log.e("finish","Below all json");
				              }
				          });
				
				       dia_cancel.setOnClickListener(new View.OnClickListener() {
				              
				              @Override
				              public void onClick(View v) {
				            	  // Cancel only closes the dialog; nothing is saved and the amount
				            	  // stays on screen for another attempt.
				            	  dialog1.dismiss();
				              }
				          });
						
				// The dialog is shown after all listeners are attached.
				dialog1.show();
				}
			 
			}
