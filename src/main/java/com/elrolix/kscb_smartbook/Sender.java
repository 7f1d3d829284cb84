/*
 * Registers a money-transfer sender in stages. A form collects first name, last name, date of
 * birth and mobile number, and a GET request to a register endpoint returns a sender id and an OTP
 * reference. The user's OTP goes to a confirm endpoint, and on success the sender's details are
 * sent through a SOAP call on a background thread. If the register endpoint reports the mobile as
 * already registered, a new OTP is requested through a resend endpoint and confirmed the same way.
 * Replies are kept in activity fields that later callbacks read, the static CommonFunctions.dialog
 * progress dialog is shown before each request and dismissed in its callbacks, and the SOAP thread
 * reports back through show_handler and handler1.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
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

public class Sender extends Activity {
		/**
		 * Helper used here for toasts and for formatting the parts of a picked date.
		 */
		CommonFunctions cf;
		/**
		 * Outcome code the SOAP thread sets before it messages handler1: 1 means the reply was
		 * parsed, 3 a network or XML parse failure, 4 any other failure; handler1 also handles 2
		 * and resets the code to 0 in every branch.
		 */
		int show_handler=0;
		
		ConnectionDetector obj_cd;
		/**
		 * Result of the latest connectivity check, refreshed before each request is queued.
		 */
		boolean b_is_connected;
		
		/**
		 * Set to the current time in milliseconds whenever submit or close is tapped in either OTP
		 * dialog.
		 */
		long starttime;
		
		/**
		 * OTP reference from the resend endpoint, used in place of response_otp_ref when the OTP
		 * from the resend dialog is confirmed.
		 */
		String response_resendotp_otp_ref="";
		
		EditText edt_fristname,edt_lastname,edt_dob,edt_mobile;
		/**
		 * Trimmed form values read on each Register tap; str_firstname and str_mobile are also
		 * sent by the SOAP call. dummydob holds the last picked date in MM/dd/yyyy form, even a
		 * future one.
		 */
		String str_firstname="",str_lastname="",str_dob="",str_mobile="",dummydob="";
		
		Button bttn_register;
		/**
		 * Each endpoint ends in '?' so the query string can be appended directly with concat.
		 */
		String url = "http://sms.provider.example/money_api/register_sender?";
		String confirm_url = "http://sms.provider.example/money_api/confirm_sender?";
		String resendotp="http://sms.provider.example/money_api/resend_otp_sender?";

		/**
		 * Fields of the register reply; response_senderid and response_sender_mob are reused by
		 * the confirm step and the final dialog, while response_status and response_message are
		 * overwritten by the confirm reply. str_response holds the status read from the SOAP
		 * reply.
		 */
		String response_status="",response_otp_ref="",response_message="",response_senderid="",str_response="",response_sender_mob="";
		
		/**
		 * dialog1 is the OTP dialog after a fresh registration and dialog2 the one after a resend;
		 * the d-prefixed views belong to them.
		 */
		Dialog dialog1, dialog2;
		EditText edt_d_otp, edt_d_otpresend;
		Button bttn_d_submit, bttn_d_submitresend;
		TextView txt_d_close, txt_d_closeresend;

		Locale myLocale;

		Convert_xml_string obj_xml;
		
		DataBaseHelper obj_db;
		Webservices obj_wb;
		/**
		 * selecteddob is the date of birth in MM/dd/yyyy form, set only when a date not after
		 * today is picked, and is what the SOAP call sends.
		 */
		String str_gl_cust_id="",selecteddob="";
		ListView lv_acc_info;
		
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.register_sender);
			
			cf = new CommonFunctions(this);
			obj_cd = new ConnectionDetector(getApplicationContext());
			
			edt_fristname = (EditText) findViewById(R.id.edt_firstname);
			edt_lastname = (EditText) findViewById(R.id.edt_lastname);
			edt_dob = (EditText) findViewById(R.id.edt_dob);
			edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		
			
			bttn_register = (Button) findViewById(R.id.button_register);

			// Relaxes the thread policy on API levels above 9 so StrictMode flags nothing on this
			// thread.
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		/*Customer id from preferences*/
			try {
				// Reads the customer id saved under pr_acc_info; on any failure it is logged and
				// stays the empty string, which SaveSenderDetails then sends as Cust_id.
				SharedPreferences pref = getSharedPreferences("pr_acc_info", MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
				str_gl_cust_id = pref.getString("pr_cust_id", "");
				Log.e("cust id",str_gl_cust_id);
			} catch (Exception e) {
			Log.e("acc_info:pref",e.toString());
			}
			
			/*Date on click*/
			edt_dob.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Clears the stored date before the picker opens, so a cancelled or future
					// pick leaves selecteddob empty rather than holding an earlier choice.
					selecteddob = "";
					showDialogDate(edt_dob);// dialog box Called
				}
			});
		
			/*Register Sender Onclick*/
			bttn_register.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					
					/*Read input fields*/
					str_firstname = edt_fristname.getText().toString().trim();
					str_lastname = edt_lastname.getText().toString().trim();
					str_dob = edt_dob.getText().toString().trim();
					str_mobile = edt_mobile.getText().toString().trim();
					
					/*check empty cases*/
					if (!str_firstname.equals("")) {
						if (!str_lastname.equals("")) {
							if (!str_dob.equals("")) {
								if (!str_mobile.equals("")) {
									
									/*------check internet connection------*/
									b_is_connected = obj_cd.isConnectingToInternet();
									if (b_is_connected) {
										// CommonFunctions.api_key is passed as pin; the request is
										// asynchronous, so this returns before any reply arrives.
										RegisterSender(CommonFunctions.api_key,str_firstname,
												str_lastname, str_dob, str_mobile);
										Log.e("finish","Below method");
								
									} else {
										AlertDialog.Builder adb2 = new AlertDialog.Builder(Sender.this);
										adb2.setTitle("No Network");
										adb2.setIcon(R.drawable.icon_no_network);
										adb2.setMessage("Please try in Online...!");
										adb2.setPositiveButton("Settings",
														new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
														startActivity(new Intent(
														Settings.ACTION_WIRELESS_SETTINGS));
														}
														});
										adb2.setNegativeButton("Cancel", null);
										adb2.show();
									}
									
								} else { // mobile empty
									cf.show_toast("Please fill all fields");
								}
							} else { // DOB empty
								cf.show_toast("Please fill all fields");
							}
						} else { // last name empty
							cf.show_toast("Please fill all fields");
						}
					} else { // first name empty
						cf.show_toast("Please fill all fields");
					}
							
							
				}
			});

		}

/************* Register Api Call Method Start ************/		
		private void RegisterSender(final String pin, final String firstname,
				final String lastname,final String dob,final String mobile) {
			// Replaces the static progress dialog; the callbacks below dismiss whichever instance
			// it holds when they run.
			CommonFunctions.dialog = CommonFunctions
					.createProgressDialog(Sender.this);
			CommonFunctions.dialog.show();
			// Builds the GET URL by appending parameters; names, date and mobile pass through
			// Reciever_Registration.encode_param while uid and pin are appended as they are. The
			// date is the field text, so 5 March 1990 is sent as 05-03-1990.
			String link = url.concat("uid=" + CommonFunctions.uid_key + "&pin="
					+ pin + "&fname=" + Reciever_Registration.encode_param(firstname) + "&lname=" + Reciever_Registration.encode_param(lastname) + "&dob=" + Reciever_Registration.encode_param(dob)
					+ "&mobile=" + Reciever_Registration.encode_param(mobile));
			Log.e("Link", url);
			JsonObjectRequest user_registration = new JsonObjectRequest(
					Request.Method.GET, link, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response){
							try {
								// All five keys are read with getString, which throws
								// JSONException when a key is absent, so a reply without senderid
								// or otpRefNo ends in the catch and only dismisses the progress
								// dialog.
								response_status = response.getString("status");
								response_message = response.getString("message");
								response_senderid= response.getString("senderid");
								response_sender_mob= response.getString("sender_mobile");
								response_otp_ref = response.getString("otpRefNo");
								
									Log.e("status: ", response_status);
									Log.e("message :", response_message);
									Log.e("send id :", response_senderid);
									Log.e("sender mobile: ", response_sender_mob);
									Log.e("otp_ref: ", response_otp_ref);
									
									Log.e("finish","Below response");
									// Dismissed before branching so the OTP dialog or an alert can
									// take over the screen.
									CommonFunctions.dialog.dismiss();
									
									// Status must equal SUCCESS exactly; any other value goes to
									// the already-registered check.
									if (response_status.equals("SUCCESS")) {
										/*OTP Dialog Box*/
										dialog1 = new Dialog(Sender.this,
												android.R.style.Theme_Translucent_NoTitleBar);
										dialog1.setContentView(R.layout.otp_dialogue);
										// Not cancelable, so the dialog is left only through
										// submit or the close text.
										dialog1.setCancelable(false);
										dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
										
										edt_d_otp = (EditText) dialog1.findViewById(R.id.edt_d_otp);
										bttn_d_submit = (Button) dialog1.findViewById(R.id.button_dsubmit);
										txt_d_close = (TextView) dialog1.findViewById(R.id.txt_dclose);
										
										bttn_d_submit.setOnClickListener(new OnClickListener() {
										
											@Override
											public void onClick(View arg0) {
												Calendar calendar = Calendar.getInstance();
												starttime =calendar.getTimeInMillis();
												
												// An OTP is sent only if the field is not empty; it
												// is not trimmed, so spaces count as input.
												if(!edt_d_otp.getText().toString().equals("")){
													
													String str_otp = edt_d_otp.getText().toString();
													
													b_is_connected = obj_cd.isConnectingToInternet();
													if (b_is_connected) {
														
														// Confirms with the sender id, mobile and OTP
														// reference from this register reply.
														Sender_otp_confirm(CommonFunctions.api_key,response_senderid,str_otp,response_otp_ref,response_sender_mob);
													
													}else {
														cf.show_toast("Internet Connection not available");
													}
												}else {
													cf.show_toast("Enter OTP");
												}
												
											}
										});
										
										txt_d_close.setOnClickListener(new OnClickListener() {
										
											@Override
											public void onClick(View arg0) {
												Log.e("Dialog close","Close");
												Calendar calendar = Calendar.getInstance();
												starttime =calendar.getTimeInMillis();
												dialog1.dismiss();
												// Opens TransferMenu without finishing this
												// activity, so it remains on the back stack.
												Intent intent = new Intent(Sender.this, TransferMenu.class);
												startActivity(intent);
											}
										});
										
										
										dialog1.show(); // Otp Dialog
										
									}
									else { 
										/*Resend OTP if sender is already registered*/
										if(response_message.equals("Sender Mobile No is already register.")) {
											re_register(response_senderid);
										}
										else {
											dialoguebox("Transaction Failed : "+response_message);
											dialog1.dismiss();
										}	
									}
							
					
							} catch (JSONException e) {
								Log.e("error json",""+e.getMessage());
								CommonFunctions.dialog.dismiss();
							}catch (Exception e) {
								Log.e("error exp",""+e.getMessage());
								CommonFunctions.dialog.dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("volley error",""+error.getMessage());
							CommonFunctions.dialog.dismiss();
						
							cf.show_toast("Network connection error");
						}
					});
			// Caching is off so each tap sends a fresh request instead of reusing a stored reply.
			user_registration.setShouldCache(false);
			VolleySingleton.getInstance(this).getRequestQueue()
					.add(user_registration);
			Log.e("finish","Below all json");
		}
/********** Register Api Call Ends ********/
/************ Re register Sender Api Call Start **************/
		protected void re_register(final String response_senderid2) {
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(Sender.this);
			CommonFunctions.dialog.show();
			// Only uid, pin and sender id are sent, and the sender id is appended without
			// encoding.
			String link = resendotp.concat("uid=" + CommonFunctions.uid_key
					+ "&pin=" + CommonFunctions.api_key+ "&senderid=" + response_senderid2);
			Log.e("Link", resendotp);
			JsonObjectRequest user_registration = new JsonObjectRequest(
					Request.Method.GET, link, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String response_resendotp_status = response
										.getString("status");
								String response_resendotp_message = response
										.getString("message");
								// Kept in a field because the resend dialog's submit listener
								// reads it later.
								response_resendotp_otp_ref = response.getString("otpRefNo");
									Log.e("response_resendotp_status: ",response_resendotp_status);
									Log.e("response_resendotp_message :",response_resendotp_message);
									Log.e("response_resendotp_otp_ref: ",response_resendotp_otp_ref);
									Log.e("finish","Below response");
									CommonFunctions.dialog.dismiss();
									
									// Only a SUCCESS status builds and shows the resend OTP
									// dialog.
									if (response_resendotp_status.equals("SUCCESS")) {
										
										dialog2 = new Dialog(Sender.this,android.R.style.Theme_Translucent_NoTitleBar);
										dialog2.setContentView(R.layout.otp_resend);
										dialog2.setCancelable(false);
										dialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
										
										edt_d_otpresend = (EditText)dialog2.findViewById(R.id.edt_d_otpresend);
										// The resend layout uses the same view ids for submit and
										// close as the first OTP dialog.
										bttn_d_submitresend = (Button)dialog2.findViewById(R.id.button_dsubmit);
										txt_d_closeresend = (TextView)dialog2.findViewById(R.id.txt_dclose);
										bttn_d_submitresend.setOnClickListener(new OnClickListener() {
										
											@Override
											public void onClick(View arg0) {
												Calendar calendar = Calendar.getInstance();
												starttime =calendar.getTimeInMillis();
												
												if(!edt_d_otpresend.getText().toString().equals("")){
													
													String str_otpresend = edt_d_otpresend.getText().toString();
													b_is_connected = obj_cd.isConnectingToInternet();
													if (b_is_connected) {
														// Combines response_senderid and response_sender_mob
														// from the earlier register reply with the OTP
														// reference from the resend reply.
														Sender_otp_confirm(CommonFunctions.api_key,response_senderid,str_otpresend,response_resendotp_otp_ref,response_sender_mob);
													}
													else {
														cf.show_toast("Internet Connection not available");
													}
												}else {
													cf.show_toast("Enter OTP");
												}
											}
											});
										
										txt_d_closeresend.setOnClickListener(new OnClickListener() {
										
											@Override
											public void onClick(View arg0) {
												Log.e("Dialog close","Close");
												Calendar calendar = Calendar.getInstance();
												starttime =calendar.getTimeInMillis();
												dialog2.dismiss();
												Intent intent = new Intent(Sender.this, TransferMenu.class);
												startActivity(intent);
											}
										});
										
										dialog2.show();	
									}
								
					
							} catch (JSONException e) {
								Log.e("error json",""+e.getMessage());
								CommonFunctions.dialog.dismiss();
							}catch (Exception e) {
								Log.e("error exp",""+e.getMessage());
								CommonFunctions.dialog.dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("volley error",""+error.getMessage());
							CommonFunctions.dialog.dismiss();
							cf.show_toast("Network connection error");
						}
					});
			user_registration.setShouldCache(false);
			VolleySingleton.getInstance(this).getRequestQueue().add(user_registration);
			Log.e("finish","Below all json");
			
		}
/*****Resend otp method end**********/
/******** Sender otp confirm methode start**********************/
		private void Sender_otp_confirm(final String pin, final String senderid,final String otp,
				final String otp_refno,final String mobile) {
			
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(Sender.this);
			CommonFunctions.dialog.show();

			// The OTP is encoded, while sender id, OTP reference and mobile are appended as
			// received.
			String link = confirm_url.concat("uid=" + CommonFunctions.uid_key + "&pin="+ pin + "&senderid=" + senderid
					+ "&otp=" + Reciever_Registration.encode_param(otp) + "&otpRefNo=" + otp_refno + "&mobile=" + mobile) ;	
			Log.e("Link", confirm_url);
			JsonObjectRequest user_registration = new JsonObjectRequest( Request.Method.GET, link, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// Overwrites the register reply's status and message;
								// response_senderid is left intact for the SOAP call and the final
								// dialog.
								response_status = response.getString("status");
								response_message = response.getString("message");
									
									Log.e("status otp register: ", response_status);
									Log.e("message otp register:",response_message);
									Log.e("finish","Below response");
									
									CommonFunctions.dialog.dismiss();
									
									// Only a SUCCESS confirm goes on to save the sender; otherwise
									// the server message is shown in an alert and the OTP dialog
									// stays open for another try.
									if (response_status.equals("SUCCESS")) {
										
									SaveSenderDetails();
									}else {
										dialoguebox(""+response_message);
										
									}
							}catch (JSONException e) {
								Log.e("error json",""+e.getMessage());
								CommonFunctions.dialog.dismiss();
							}catch (Exception e) {
								Log.e("error exp",""+e.getMessage());
								CommonFunctions.dialog.dismiss();
							}
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("volley error",""+error.getMessage());
							CommonFunctions.dialog.dismiss();
						
							cf.show_toast("Network connection error");
						}
					});
			user_registration.setShouldCache(false);
			VolleySingleton.getInstance(this).getRequestQueue().add(user_registration);
			Log.e("finish","Below all json");
		}
/********** Sender otp confirm method end *************/
/**************Save Sender Details the DB start*******************/
		public void SaveSenderDetails() {
			// Opens a new progress dialog that handler1 dismisses once the thread reports its
			// outcome.
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(Sender.this);
			CommonFunctions.dialog.show();
			// The SOAP call blocks, so it runs on its own thread, which touches no views and
			// passes its result through show_handler and a message to handler1.
			Thread thread = new Thread() {
			@Override
			public void run() {
			try {
				Log.e("check","1");
				SoapObject request = new SoapObject("http://tempuri.org/","Mobile_Sender_verification_fundtran");
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// Tells ksoap2 to encode the request for a .NET web service.
				envelope.dotNet = true;
				Log.e("check","2");
				
				/*Set Variable*/
				envelope.setOutputSoapObject(request);
				HttpTransportSE httpTransport=new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
				Log.e("check","3");
				// Email and pincode are fixed strings; only the first name is sent as sendername,
				// and the date is selecteddob in MM/dd/yyyy form, not the dd-MM-yyyy text in the
				// field.
				request.addProperty("sendername", str_firstname);
				request.addProperty("sender_email", "abc@mail.example");
				request.addProperty("sender_dob", selecteddob);
				request.addProperty("sender_pincode", "00000");
				request.addProperty("sender_mob", str_mobile);
				request.addProperty("sender_Id", response_senderid);
				request.addProperty("Cust_id", str_gl_cust_id);
				
				/*Get response*/
				httpTransport.call("http://tempuri.org/Mobile_Sender_verification_fundtran",envelope);
				String response = envelope.getResponse().toString();
				System.out.println("SB deatails format" +  response);

				// Parses the reply string as XML and reads a status tag from each child of the
				// root, so with several rows str_response ends up holding the last row's value.
				obj_xml = new Convert_xml_string(response.toString());
				Element root1 = obj_xml.get_root_element();
				NodeList table_row = obj_xml.get_child_list_as_node(root1);
				Log.e("check","4");
				for (int i = 0; i < table_row.getLength(); i++) {
					if (table_row.item(i) != null) {
						Element tbl1 = (Element) table_row.item(i);
						
						/*read status*/
						str_response = obj_xml.getvaluebytag(tbl1, "status");
						
						Log.e("Returned", "Result is: " + str_response);
						
					}
				}
				// Set before the message so handler1 sees it; 1 only means the call and parsing
				// finished, and handler1 still checks str_response.
				show_handler=1;
				handler1.sendEmptyMessage(0);
				
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("Error" + e.getMessage());
				// IOException and XmlPullParserException both map to 3, the network or server
				// message; any other exception maps to 4.
				show_handler=3;
				handler1.sendEmptyMessage(0);
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				show_handler=3;
				handler1.sendEmptyMessage(0);
			}
			catch (Exception e) {
				e.printStackTrace();
				show_handler=4;
				handler1.sendEmptyMessage(0);
			} 
			}
			};
			thread.start();
		}
/*****SaveSenderDetails method end**********/
	
/********* Register Sender API call handler (Switch) ************/		
		public Handler handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
					if (show_handler == 3) {
					CommonFunctions.dialog.dismiss();
					show_handler = 0;
					Toast.makeText(getApplicationContext(),"There is a problem on your Network or Server. Please try again later..",Toast.LENGTH_LONG).show();
				}

				else if (show_handler == 4) {
					CommonFunctions.dialog.dismiss();
					show_handler = 0;
					Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.",Toast.LENGTH_LONG).show();
				}
				else if (show_handler == 2) {
					CommonFunctions.dialog.dismiss();
					show_handler = 0;
					Toast toast = Toast.makeText(getApplicationContext(),"No data received", Toast.LENGTH_SHORT);
					toast.show();
				}else if (show_handler == 1 && !str_response.equals("Y")) {
					CommonFunctions.dialog.dismiss();
					show_handler = 0;
					cf.show_toast("Failed...! Something went wrong. try again later");
				}else if (show_handler == 1) {
					
					CommonFunctions.dialog.dismiss();
					show_handler = 0;
					Log.e("check","9");
					// Clears the form, then shows the sender id in an alert whose Ok opens
					// TransferMenu.
					edt_fristname.setText("");
					edt_lastname.setText("");
					edt_dob.setText("");
					edt_mobile.setText("");
				
					AlertDialog.Builder bc = new AlertDialog.Builder(Sender.this);
					bc.setTitle("Your Sender ID : " + response_senderid);
					bc.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
												   dialog.dismiss();
													Intent intent = new Intent(Sender.this, TransferMenu.class);
													startActivity(intent);
												}
											});

					bc.show();

					
				}
			}
		};
/*********** Register Sender handler switch end ************/
		public void showDialogDate(EditText edt) {

			// The picker opens on today's date.
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			System.out.println("the selected " + mDay);
			DatePickerDialog dialog = new DatePickerDialog(this,
					new mDateSetListener(edt), mYear, mMonth, mDay);
			dialog.show();
		}
		
		/**
		 * Date-set callback bound to one EditText; it writes the picked date there only when the
		 * date is not after today, and otherwise clears it.
		 */
		class mDateSetListener implements
				android.app.DatePickerDialog.OnDateSetListener {
			EditText v;

			mDateSetListener(EditText v) {
				this.v = v;
			}

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				int mYear = year;
				int mMonth = monthOfYear;
				int mDay = dayOfMonth;
				// Two forms of one date: selecteddate as MM/dd/yyyy for comparison and storage,
				// setdate as dd-MM-yyyy for the field. monthOfYear is zero-based, so for 5 March
				// 1990 it arrives as 2 and 1 is added to give month 03.
				String selecteddate = cf.checkDigit(mMonth + 1) + "/" + cf.checkDigit(mDay)+ "/" + cf.checkDigit(mYear);
				String setdate = cf.checkDigit(mDay) + "-" + cf.checkDigit(mMonth + 1)+ "-" + cf.checkDigit(mYear);
				
				dummydob = selecteddate;
				Calendar c = Calendar.getInstance();
				int year1 = c.get(Calendar.YEAR);
				int month1 = c.get(Calendar.MONTH);
				int day1 = c.get(Calendar.DAY_OF_MONTH);
				// Today is built the same way so both strings parse with one format and compare by
				// day only, with no time of day.
				String currentdate = cf.checkDigit(month1 + 1) + "/"+ cf.checkDigit(day1) + "/" + cf.checkDigit(year1);

				try {
					System.out.println("Inside try");
					String formatString = "MM/dd/yyyy";
					SimpleDateFormat df = new SimpleDateFormat(formatString);
					Date date1 = df.parse(currentdate);
					Date date2 = df.parse(selecteddate);
					
					System.out.println("current date " + date1);
					System.out.println("selected date " + date2);

					// Only a date after today is rejected; today itself is accepted and stored.
					if (date2.compareTo(date1) > 0) {
						System.out.println("inside date if");
						cf.show_toast("Please select Past Date");
						v.setText("");
					} else {
						System.out.println("inside date else");
						selecteddob = dummydob;
						System.out.println("selected " );
						Log.e("date if ", "" + selecteddob);
						
						v.setText(setdate);
					}
				} catch (Exception e) {

				}

			}
		}
		
		

		
		/**
		 * Shows msg as the dialog title with one Ok button that only closes it.
		 */
		private void dialoguebox(String msg) {
			AlertDialog.Builder bc = new AlertDialog.Builder(Sender.this);
			bc.setTitle("" + msg);
			bc.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							
							dialog.dismiss();
						
						}
					});
			bc.show();
		}
		
		@Override
		
		public void onBackPressed() {
		// Finishes this activity and opens TransferMenu, so pressing back leaves the form rather
		// than stacking another menu on top of it.
		Intent intent = new Intent(this, TransferMenu.class);
		finish();
		startActivity(intent);
		}
}
