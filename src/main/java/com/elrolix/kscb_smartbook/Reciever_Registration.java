/*
 * Registers a money-transfer receiver in three remote steps driven from one screen. On start it
 * reads the customer id from shared preferences and, when online, fetches the sender id through a
 * SOAP call on a worker thread. That thread reports back to the UI thread through handler, passing
 * a code in the show_handler field. The register button validates the form and sends a Volley GET
 * to the register URL; on SUCCESS an OTP dialog opens, and its submit sends the OTP with the
 * returned reference and receiver id to the confirm URL. A confirmed OTP triggers a second SOAP
 * call that stores the receiver details and reports through handler1, after which the screen goes
 * to TransferMenu.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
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

public class Reciever_Registration extends Activity {
	EditText et_recievername,et_recievermob,et_reciever_ifsc,et_reciever_accno,edt_d_otp;
	Button bttn_receiverregister,bttn_d_submit;
	ConnectionDetector obj_cd;
	boolean b_is_connected ;
	long starttime;
	Locale myLocale;
	/**
	 * Both base URLs end in '?', so callers append the query string directly, starting with uid=.
	 */
	String url = "http://sms.provider.example/money_api/register_beneficiaries?";
	String urlconf = "http://sms.provider.example/money_api/confirm_beneficiaries?";
	/**
	 * Form values are copied here on each register click and read again later by
	 * Save_receiverDtls. str_senderId is filled by get_SenderId and stays empty until that call
	 * returns a row.
	 */
	String str_recvrname = "", str_recvrmob = "", str_ifsc = "",str_accno = "",str_gl_cust_id ="", str_senderId = "";
	/**
	 * Filled from the register and confirm JSON replies. response_receiverid and response_otp_ref
	 * from registration feed both the OTP confirm and the save call.
	 */
	String response_status = "" ,response_error_code = "",response_message = "",response_receiverid ="" , str_server_reponse =""
     ,response_sender_id = "",response_otp_ref ="" , response_senderid = "" ,response_reciverid = "";
	Webservices obj_wb;
	CommonFunctions cf;
	DataBaseHelper obj_db;
	/**
	 * Status code shared by both worker threads and both handlers: 1 finished, 2 no data, 3
	 * network or XML error, 4 other failure. Each handled branch resets it to 0.
	 */
	int show_handler = 0;
	ListView lv_acc_info;
	Convert_xml_string obj_xml;
	Dialog dialog1;
	TextView txt_d_close;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_receiver);
		cf = new CommonFunctions(this);
		obj_cd = new ConnectionDetector(getApplicationContext());
		et_recievername = (EditText)findViewById(R.id.edt_receivername);
		et_recievermob = (EditText)findViewById(R.id.edt_receivermobile);
		et_reciever_ifsc = (EditText)findViewById(R.id.edt_receiverifsc);
		et_reciever_accno = (EditText)findViewById(R.id.edt_accnumber);
		bttn_receiverregister = (Button)findViewById(R.id.button_receiverregister);

		// Allows every operation on this thread so StrictMode does not reject network calls made
		// from it.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
	     StrictMode.setThreadPolicy(policy);
		}
		try{
			SharedPreferences pref;
			// MODE_MULTI_PROCESS reloads the file on access. A missing key leaves the customer id
			// empty, and that empty value is what gets sent as Cust_Id.
			pref = getSharedPreferences("pr_acc_info",MODE_MULTI_PROCESS);
			str_gl_cust_id=pref.getString("pr_cust_id", "");
			Log.e("cust id", str_gl_cust_id);
		}catch(Exception e){
			Log.e("acc_info:pref", e.toString());
		}
		// Without a connection the sender id is never fetched, so str_senderId stays empty for any
		// later register attempt.
		b_is_connected = obj_cd.isConnectingToInternet();
		if(b_is_connected)
		{
		 get_SenderId();
		}else{
			// Settings opens the wireless settings screen; Cancel only closes the alert.
			AlertDialog.Builder adb2 = new AlertDialog.Builder(Reciever_Registration.this);
			adb2.setTitle("No Network");		
			adb2.setIcon(R.drawable.icon_no_network);
			adb2.setMessage("Please try in Online...!");
			adb2.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
		    		startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
			adb2.setNegativeButton("Cancel", null);
			adb2.show();
		}
		bttn_receiverregister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			Log.e("check", "1a");
			// Checks run in order and stop at the first failure, each with its own toast. For
			// example, a mobile of "98765" has length 5 and shows "Invalid mobile number", and a
			// 10-character IFSC shows "Invalid IFSC code". Only lengths are checked, not the
			// characters themselves.
			str_recvrname = et_recievername.getText().toString().trim();
			str_recvrmob = et_recievermob.getText().toString().trim();
			str_ifsc = et_reciever_ifsc.getText().toString().trim();
			str_accno = et_reciever_accno.getText().toString().trim();
			if(! str_recvrname.equals(""))
			{
				if(! str_recvrmob.equals(""))
				{
					if(str_recvrmob.length() == 10)
					{
						if(! str_ifsc.equals(""))
						{
							if(str_ifsc.length() == 11)
							{
								if(! str_accno.equals(""))
								{
									// Connectivity is checked again at click time because it may
									// differ from what onCreate saw.
									b_is_connected = obj_cd.isConnectingToInternet();
									if(b_is_connected)
									{
										Log.e("check", "1");
										// CommonFunctions.api_key is passed in the pin position.
										RegisterReceiver(CommonFunctions.api_key,str_senderId,str_recvrname,
												str_recvrmob,str_ifsc,str_accno);
									}
									else
									{
										AlertDialog.Builder adb2 = new AlertDialog.Builder(Reciever_Registration.this);
										adb2.setTitle("No Network");		
										adb2.setIcon(R.drawable.icon_no_network);
										adb2.setMessage("Please try in Online...!");
										adb2.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
									    		startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
											}
										});
										adb2.setNegativeButton("Cancel", null);
										adb2.show();
									}
								}else{
									cf.show_toast("Please fill all fields");
								}
							}else{
								cf.show_toast("Invalid IFSC code");
							}
						}else{
							cf.show_toast("Please fill all fields");
						}
					}else{
						cf.show_toast("Invalid mobile number");
					}
				}
				else{
					cf.show_toast("Please fill all fields");
				}
			}
			else{
				cf.show_toast("Please fill all fields");
			}
			}
		});
	}
	// URL-encodes a user supplied query parameter value
	static String encode_param(String value)
	{
		// UTF-8 form encoding turns spaces into '+' and reserved characters into %XX, so "A B&C"
		// becomes "A+B%26C". If the charset were rejected, the raw value is returned.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	/**
	 * Sends the OTP confirmation as a GET. On status SUCCESS it starts Save_receiverDtls; any
	 * other status shows the server message in a dialog. The progress dialog is dismissed on the
	 * success path, on JSON or other exceptions, and on network errors.
	 */
	private void receiver_otp_confirm(String pin,String senderid,String otp,String otp_refno,String receiverid)
	{
		CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
		CommonFunctions.dialog.show();
		// Only the OTP goes through encode_param; the other values are appended as they are.
		String link = urlconf.concat("uid=" + CommonFunctions.uid_key+
				"&pin="+pin+"&senderid="+senderid+"&receiverid="+receiverid+"&otp="+encode_param(otp)+"&otpRefNo="+otp_refno);
		JsonObjectRequest user_registration = new JsonObjectRequest(Method.GET, link, null, 
				  new Response.Listener<JSONObject>() {
						@Override
					    public void onResponse(JSONObject response) {
						    try {
								// getString throws JSONException when a key is absent, so a reply
								// without senderid or receiverid ends in the catch, which only
								// dismisses the progress dialog.
								response_status = response.getString("status");
								response_message = response.getString("message");
								response_senderid = response.getString("senderid");
								response_reciverid = response.getString("receiverid");
								
								Log.e("status: ",response_status);
								Log.e("message :",response_message);
								Log.e("finish","Below response");
								
								CommonFunctions.dialog.dismiss();
								if(response_status.equals("SUCCESS"))
								{
									// Save Receiver Details
									Save_receiverDtls();
								}else{
									dialoguebox(""+response_message);
								}
	               		
						    } catch (JSONException e) {
						    	Log.e("error json","" + e.getMessage());
						    	CommonFunctions.dialog.dismiss();
						    }
						    catch(Exception e)
							{
						    	Log.e("error exp","" + e.getMessage());
						    	CommonFunctions.dialog.dismiss();
							}
						}
					    }, new Response.ErrorListener() {
						@Override
					    public void onErrorResponse(VolleyError error) {
							Log.e("volley error","" + error.getMessage());
							CommonFunctions.dialog.dismiss();
							cf.show_toast("Network connection error");
					    }
					    }); 
						// Caching is off so each confirm reaches the server instead of a stored
						// reply.
						user_registration.setShouldCache(false);
						// Access the RequestQueue through the VolleySingleton class.	
						VolleySingleton.getInstance(this).getRequestQueue().add(user_registration);
						Log.e("finish","Below all json");
	}
	/**
	 * Sends the receiver form to the register URL as a GET. On SUCCESS it keeps the receiver id
	 * and OTP reference and opens the OTP dialog; otherwise it shows the server message prefixed
	 * with "Transaction Failed".
	 */
	private void RegisterReceiver(String pin,String senderid,String recname,String recmobile,String ifsc,String recaccno)
	{
		Log.e("check", "2");
		CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
		CommonFunctions.dialog.show();
		// Name, account number, IFSC and mobile are encoded because they come straight from the
		// form.
		String link = url.concat("uid=" + CommonFunctions.uid_key+"&pin="+pin+"&senderid="+senderid+"&name="+encode_param(recname)+
				"&accountno="+encode_param(recaccno)+"&IFSCcode="+encode_param(ifsc)+"&mobile="+encode_param(recmobile));
		JsonObjectRequest user_registration = new JsonObjectRequest(Method.GET, link, null, 
				  new Response.Listener<JSONObject>() {
						@Override
					    public void onResponse(JSONObject response) {
						    try {
						    	Log.e("Check json", "1");
								// All five keys must be present; a missing one jumps to the
								// JSONException handler after the earlier fields have already been
								// stored.
								response_status = response.getString("status");
								Log.e("Check json", "2");
								response_sender_id = response.getString("senderid");
								Log.e("Check json", "3");
								response_message = response.getString("message");
								Log.e("Check json", "4");
								response_receiverid  = response.getString("receiverid");
								response_otp_ref =  response.getString("otpRefNo");
								Log.e("status: ",response_status);
								Log.e("error code: ",response_sender_id);
								Log.e("message :",response_message);
								Log.e("send id :",response_receiverid);
								CommonFunctions.dialog.dismiss();
								if(response_status.equals("SUCCESS"))
								{
									// OTP dialogue
									dialog1 = new Dialog(Reciever_Registration.this, android.R.style.Theme_Translucent_NoTitleBar);
									dialog1.setContentView(R.layout.otp_dialogue);
									dialog1.setCancelable(false);
									// Keeps the soft keyboard hidden when the dialog first
									// appears.
									dialog1.getWindow().setSoftInputMode(
										      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
									edt_d_otp = (EditText) dialog1.findViewById(R.id.edt_d_otp);
									bttn_d_submit = (Button)dialog1.findViewById(R.id.button_dsubmit);
									txt_d_close = (TextView)dialog1.findViewById(R.id.txt_dclose);
									bttn_d_submit.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
										// The click time is stored in starttime before the OTP is
										// checked.
										Calendar cal = Calendar.getInstance();
										starttime = cal.getTimeInMillis();
										if(! edt_d_otp.getText().toString().equals(""))
										{
										String str_otp = edt_d_otp.getText().toString();
										b_is_connected = obj_cd.isConnectingToInternet();
										if(b_is_connected)
										{ 
											// Confirm OTP
											receiver_otp_confirm(CommonFunctions.api_key,str_senderId,str_otp,response_otp_ref,response_receiverid);
										}else{
											cf.show_toast("Internet Connection not available");
										}
										}else{
											cf.show_toast("Enter OTP");
										}
										}
									});
									
									txt_d_close.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
										Log.e("Dialog close", "Close");
										Calendar cal = Calendar.getInstance();
										starttime = cal.getTimeInMillis();
										
										dialog1.dismiss();
										// Opens TransferMenu without finishing this activity.
										Intent enter_trans_nxt = new Intent(Reciever_Registration.this,TransferMenu.class);
									    startActivity(enter_trans_nxt);
										}
									});
									dialog1.show();
								}else{
									dialoguebox("Transaction Failed : "+ response_message);
									dialog1.dismiss();
								}
	               		
						    } catch (JSONException e) {
						    	Log.e("error json","" + e.getMessage());
						    	CommonFunctions.dialog.dismiss();
						    }
						    catch(Exception e)
							{
						    	Log.e("error exp","" + e.getMessage());
						    	CommonFunctions.dialog.dismiss();
							}
						}
					    }, new Response.ErrorListener() {
						@Override
					    public void onErrorResponse(VolleyError error) {
							Log.e("volley error","" + error.getMessage());
							CommonFunctions.dialog.dismiss();
							cf.show_toast("Connection lost, try again.");
					    }
					    }); 
						user_registration.setShouldCache(false);
						// Access the RequestQueue through the VolleySingleton class.	
						VolleySingleton.getInstance(this).getRequestQueue().add(user_registration);
					}
	/**
	 * Shows msg as the title of a non-cancellable alert whose only button, Ok, closes it.
	 */
	private void dialoguebox(String msg){
		AlertDialog.Builder bc = new AlertDialog.Builder(this);
		bc.setCancelable(false);
		bc.setTitle(""+msg);
		bc.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
			dialog.dismiss();	
			}
		});
		bc.show();
	}
	/**
	 * Shows the progress dialog, then looks up the sender id for str_gl_cust_id on a background
	 * thread. Every outcome ends with a show_handler code and a message to handler, which
	 * dismisses the dialog.
	 */
	private void get_SenderId(){
		try{
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
			CommonFunctions.dialog.show();
		Thread thread = new Thread()
		{
		@Override
		public void run() {
		Looper.prepare();
		String result="";
		try{
		Log.e("check", "1");
			// dotNet is set so ksoap2 writes the request in the form an ASMX service expects. The
			// SOAPAction passed to call is the namespace joined with the method name.
			SoapObject request = new SoapObject("http://tempuri.org/","Mobile_Funtran_getsenderid");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
		Log.e("check", "2");
			envelope.setOutputSoapObject(request);
	
			HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
		Log.e("check", "3");
			// Request Elements
			request.addProperty("Cust_Id", str_gl_cust_id);
			
			httpTransport.call("http://tempuri.org/Mobile_Funtran_getsenderid", envelope);
			result = envelope.getResponse().toString();
			
			System.out.println("SB deatails format"+result);    
			// The SOAP result is a string of XML; Convert_xml_string parses it, and each child of
			// the root is treated as one row.
			obj_xml = new Convert_xml_string(result.toString());
			
			Element root1;
			NodeList table_row ;
			root1 = obj_xml.get_root_element();
			
			table_row = obj_xml.get_child_list_as_node(root1);
			 
			
			
		Log.e("check", "4");
			
			// Each row overwrites str_senderId, so rows carrying sender_Id A then B leave B. With
			// no rows the field keeps its earlier value, normally empty.
			for(int i =0;i<table_row.getLength();i++)
			{
				
				if( table_row.item(i) != null)
				{
					Element tbl1 = (Element) table_row.item(i);
					
					str_senderId = obj_xml.getvaluebytag(tbl1, "sender_Id");
					
					Log.e("Returned", "Result is: " + str_senderId);
					
				}
				
			}
		Log.e("check", "6");
		
		// The code is set before sending because handleMessage reads this field, not the message
		// contents.
		show_handler=1;
		handler.sendEmptyMessage(0);
		
		
		}
		catch (IOException e)
				{
			 		
					e.printStackTrace();
					System.out.println("Error" + e.getMessage());
					// IO failures and XML parse failures both map to 3, so the user sees the same
					// network/server toast for either.
					show_handler = 3;// Indicate io exception  @ IP Address / WS not running / net not connected
					handler.sendEmptyMessage(0);
				}
				catch (XmlPullParserException e1)
				{
			 		
					e1.printStackTrace();
					show_handler = 3;// Indicate XMl Parsing error
					handler.sendEmptyMessage(0);
				}
				catch (Exception e2){
					
					e2.printStackTrace();
					show_handler = 4;// Indicate Exception on app processing
					handler.sendEmptyMessage(0);
				}
				
			
			}
			
		
		};
		thread.start();

		}
		catch (Exception e)
		{

		}

	}
		/**
		 * Created with the no-argument constructor while the activity is constructed, so it binds
		 * to the main looper and handleMessage runs on the UI thread.
		 */
		private Handler handler = new Handler()
			{
			public void handleMessage (Message msg)
			 {
			if(show_handler == 3){
		    CommonFunctions.dialog.dismiss();
		    show_handler = 0;
			Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later.." , Toast.LENGTH_LONG).show();
		    }else if(show_handler == 4){
			CommonFunctions.dialog.dismiss();
			show_handler = 0;
			Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it." , Toast.LENGTH_LONG).show();
		    }else if(show_handler == 2){
			CommonFunctions.dialog.dismiss();
			show_handler = 0;
			Toast.makeText(getApplicationContext(), "No data received" , Toast.LENGTH_SHORT).show();
		    }else if(show_handler == 1){
			CommonFunctions.dialog.dismiss();
			show_handler = 0;
			// An empty sender id after a finished call blocks registration. The user is sent to
			// TransferMenu once Ok is pressed.
			if(str_senderId.equals("")){
			AlertDialog.Builder bc = new AlertDialog.Builder(Reciever_Registration.this);
			bc.setCancelable(false);
			bc.setTitle("Sender Id not received.! Please try again later");
			bc.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					Intent enter_trans_nxt = new Intent(Reciever_Registration.this,TransferMenu.class);
				    startActivity(enter_trans_nxt);
				dialog.dismiss();	
				}
				});
				bc.show();
			}
		    }
			}
			};
	/**
	 * Stores the receiver details on the SOAP service on a background thread. It uses the form
	 * values and the receiver id from registration, then reports to handler1 through show_handler.
	 */
	private void Save_receiverDtls()
		{
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
			CommonFunctions.dialog.show();
		Thread thread = new Thread()
		{
		@Override
		public void run() {
		try{
		Log.e("check", "1");
			SoapObject request = new SoapObject("http://tempuri.org/","Mobile_Funtran_recieverdtls");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
		Log.e("check", "2");
			envelope.setOutputSoapObject(request);
	
			HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
		Log.e("check", "3");
			// Request Elements
			request.addProperty("sender_Id",str_senderId);
			request.addProperty("reciever_name",str_recvrname);
			request.addProperty("reciever_mob", str_recvrmob);
			request.addProperty("reciever_ifsc", str_ifsc);
			request.addProperty("reciever_Accno", str_accno);
			request.addProperty("reciever_id", response_receiverid);
			
			httpTransport.call("http://tempuri.org/Mobile_Funtran_recieverdtls", envelope);
			String result = envelope.getResponse().toString();
			
			System.out.println("SB deatails format"+result);    
			obj_xml = new Convert_xml_string(result.toString());
			
			Element root1;
			NodeList table_row ;
			root1 = obj_xml.get_root_element();
			
			table_row = obj_xml.get_child_list_as_node(root1);
			
		Log.e("check", "4");
			
			for(int i =0;i<table_row.getLength();i++)
			{
				
				if( table_row.item(i) != null)
				{
					Element tbl1 = (Element) table_row.item(i);
					// As with the sender id, the status of the last row is kept.
					str_server_reponse = obj_xml.getvaluebytag(tbl1, "status");
					Log.e("Returned", "Result is: " + str_server_reponse);
				}
			}
	
			show_handler=1;
			handler1.sendEmptyMessage(0);
		}
		catch (IOException e)
				{
					e.printStackTrace();
					System.out.println("Error" + e.getMessage());
					show_handler = 3;// Indicate io exception  @ IP Address / WS not running / net not connected
					handler1.sendEmptyMessage(0);
				}
				catch (XmlPullParserException e1)
				{
					e1.printStackTrace();
					show_handler = 3;// Indicate XMl Parsing error
					handler1.sendEmptyMessage(0);
				}
				catch (Exception e2){
					e2.printStackTrace();
					show_handler = 4;// Indicate Exception on app processing
					handler1.sendEmptyMessage(0);
				}
				
			
				
		}
		};
		thread.start();
		};
	/**
	 * Handles the save result on the UI thread using the same show_handler codes as handler.
	 */
	private Handler handler1 = new Handler()
		{
		public void handleMessage (Message msg)
		 {
		if(show_handler == 3){
	    CommonFunctions.dialog.dismiss();
	    show_handler = 0;
		Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later.." , Toast.LENGTH_LONG).show();
	    }else if(show_handler == 4){
		CommonFunctions.dialog.dismiss();
		show_handler = 0;
		Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it." , Toast.LENGTH_LONG).show();
	    }else if(show_handler == 2){
		CommonFunctions.dialog.dismiss();
		show_handler = 0;
		Toast.makeText(getApplicationContext(), "No data received" , Toast.LENGTH_SHORT).show();
	    }else if(show_handler == 1 && !str_server_reponse.equals("Y")){
		CommonFunctions.dialog.dismiss();
		show_handler = 0;
		cf.show_toast("Failed...! Something went wrong. try again later");
	    }else if(show_handler == 1){
		CommonFunctions.dialog.dismiss();
	    show_handler = 0;
	    et_recievername.setText("");
		et_recievermob.setText("");
		et_reciever_ifsc.setText("");
		et_reciever_accno.setText("");
		// Clears the form, shows the receiver id, then finishes this screen and opens
		// TransferMenu.
		dialoguebox("Receiver ID : "+response_receiverid);
		Intent enter_trans_nxt = new Intent(Reciever_Registration.this,TransferMenu.class);
	    finish();
	    startActivity(enter_trans_nxt);
		}
		
		}
		};
	/**
	 * Back always finishes this screen and opens TransferMenu instead of returning to whatever
	 * screen came before.
	 */
	@Override
	public void onBackPressed() {
		Intent enter_trans_nxt = new Intent(Reciever_Registration.this,TransferMenu.class);
	    finish();
	    startActivity(enter_trans_nxt);
		
	}

}
