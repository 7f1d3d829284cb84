/*
 * Lets a customer recharge a mobile number from their account. It loads the account number and
 * balance, then the operator list, and checks the entered number and amount before showing a
 * confirmation dialog. Confirming asks the server for the minimum recharge balance, and the
 * recharge request is sent only when the current balance is above it; the result dialog then
 * reloads the balance. Each server step is a SOAP call on a new worker thread. The thread stores
 * the parsed values in the activity's fields, sets show_handler to a result code, and posts an
 * empty message to a Handler that reads the code, resets it to 0 and dismisses the shared progress
 * dialog in CommonFunctions.dialog.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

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
import safe.Support_Class.Webservices;

public class RechargeMobile extends Activity{
	CommonFunctions cf;
	TextView txt_accno,txt_bal,txt_d_mobno,txt_d_operator,txt_d_amount;
	EditText et_mobnumber,et_amount;
	Button bttn_proceed,bttn_close,bttn_confirm,bttn_contacts;
	Spinner spin_operator;
	ListView lv_acc_info;
	/**
	 * Result code passed from a worker thread to its Handler: 1 success, 2 empty response, 3
	 * network or XML parse error, 4 any other exception. One field serves all four calls, and the
	 * calls are chained one after another rather than started together.
	 */
	int show_handler = 0;
	/**
	 * Parallel lists filled together for each operator row, so index i of the codes matches index
	 * i of the names; this is how a spinner position is turned back into an operator code.
	 */
	ArrayList<String> array_opcodespinner = new ArrayList<String>();
	ArrayList<String> array_opnamespinner = new ArrayList<String>();
	/**
	 * State shared between steps. str_gl_cust_id comes from preferences, str_acc_no and str_bal
	 * from the account call, and str_mob_no and str_amount from the form when Proceed is tapped.
	 * The recharge request sends these fields as they stand at that moment.
	 */
	String str_gl_cust_id="",str_acc_no="",str_bal="",str_mob_no="",str_amount="",str_operator="",str_operatorcode="";
	String st_orderid="",st_status="",st_operatorid="",st_errorcode="",st_service="",st_restext="";
	String str_opcode = "",st_message="";
	String str_opname;
	Locale myLocale;
	 Dialog dialog1;
	 /**
	  * Minimum balance text from the limits call. It is assigned only inside the parse loop, so a
	  * later response with no rows leaves the previous value in place.
	  */
	 String str_min_rchbal = "";
	 float flbal = 0,flamount = 0;
	 
	 ConnectionDetector obj_cd;
	 boolean b_is_connected;
	    Convert_xml_string obj_xml;

	    Webservices obj_wb;	 
	    DataBaseHelper obj_db;
	    
	    /**
	     * Request code passed with the contact picker so onActivityResult can recognise its
	     * result.
	     */
	    int request_Code = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_mobile);
		cf = new CommonFunctions(this);
		obj_cd = new ConnectionDetector(getApplicationContext());
		txt_accno = (TextView)findViewById(R.id.textview_accno);
		txt_bal = (TextView)findViewById(R.id.textview_balance);
		et_mobnumber = (EditText)findViewById(R.id.edt_mobnumber);
		et_amount = (EditText)findViewById(R.id.edt_amount);
		bttn_proceed = (Button)findViewById(R.id.button_proceed);
		spin_operator = (Spinner)findViewById(R.id.spin_operator);
		bttn_contacts = (Button)findViewById(R.id.button_contacts);
		
	    // Above SDK 9, the thread policy of the calling thread is replaced by one that permits
	    // everything.
	    if (Build.VERSION.SDK_INT > 9) {
               StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
               StrictMode.setThreadPolicy(policy);
           }
	    
	    try {
			
			// Customer id stored under the pr_acc_info preferences, with an empty string if it is
			// absent; it is the only input to the account lookup.
			SharedPreferences pref1 = getSharedPreferences("pr_acc_info", MODE_MULTI_PROCESS);
			str_gl_cust_id = pref1.getString("pr_cust_id", "");
			Log.e("cust id", str_gl_cust_id);
			
		} catch (Exception e1) {
			Log.e("acc_info:pref",e1.toString());
		}	    
	    
	    // The load chain starts only when a connection is reported. Otherwise the account, balance
	    // and operator list stay empty, and the dialog offers the wireless settings screen.
	    b_is_connected = obj_cd.isConnectingToInternet();
		if (b_is_connected) {
			
			get_CustomerSB();
		}
		else
	    {
	    	AlertDialog.Builder adb2=new AlertDialog.Builder(RechargeMobile.this);
			adb2.setTitle("No Network");
			adb2.setIcon(R.drawable.icon_no_network);
			adb2.setMessage("Please try in Online...!");
			    
			adb2.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

			 public void onClick(DialogInterface dialog, int which) {

			 startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

			 }

			 });
			adb2.setNegativeButton("Cancel", null);
			adb2.show();	
	    }
	    

		// The spinner starts with the still-empty name list; get_operator_List sets a fresh
		// adapter once the operators arrive.
		ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(this,
				R.layout.tv_custom_spinner, array_opnamespinner);
			spin_operator.setAdapter(HeadAdapter);
			spin_operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					// The displayed name feeds the confirmation dialog, and the code at the same
					// position becomes the Provider parameter of the recharge request.
					str_opname = spin_operator.getSelectedItem().toString();
					
					str_opcode = array_opcodespinner.get(arg2);
            		
					Log.e("Spinner", str_operatorcode+" // "+str_opcode);
					Log.e("Spinner", str_operator+" // "+str_opname);
				}

				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});			
		
			//Contacts 
			bttn_contacts.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Opens the system contact picker; the chosen contact comes back in
					// onActivityResult tagged with request_Code.
					Intent i = new Intent(Intent.ACTION_PICK);
					                i.setType(ContactsContract.Contacts.CONTENT_TYPE);
					                startActivityForResult(i, request_Code);
					
				}
			});			
			
			//On proceed
			bttn_proceed.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
	                // Checks run in this order: number present, amount present, amount below
	                // balance, then exactly 10 characters with no plus sign. The first check that
	                // fails shows its toast and stops the rest.
	                str_mob_no = et_mobnumber.getText().toString().trim();
	                str_amount = et_amount.getText().toString().trim();
					
	                
	                if (!str_mob_no.equals("")) {
						
					
	                if (!str_amount.equals("")) {
	                	  
	                	// The amount must be strictly less than the balance, and an empty balance
	                	// counts as 0. For example, a balance of 500 rejects 500 and accepts
	                	// 499.5; before the balance has loaded, every amount of 0 or more is
	                	// rejected.
	                	flamount = Float.parseFloat(str_amount);
  	                	flbal = str_bal.equals("") ? 0 : Float.parseFloat(str_bal);
  	                	
  	                	if(flamount >= flbal){
  	                		
	                		Toast.makeText(getApplicationContext(), "Insufficient balance", 6000).show();
  	                		
  	                	}
  	                	
  	                	else{   
	                		
	                	// A 10-character entry that contains a plus sign, such as a plus followed
	                	// by nine digits, passes the length test but is still rejected below.
	                	if(str_mob_no.length()==10){
							
							if (!str_mob_no.contains("+")) {
								
			                // Full-screen translucent confirmation dialog. It cannot be cancelled
			                // with Back or an outside tap, so only Close or a successful recharge
			                // dismisses it, and the soft keyboard stays hidden while it shows.
			                dialog1 = new Dialog(RechargeMobile.this, android.R.style.Theme_Translucent_NoTitleBar);
							dialog1.setContentView(R.layout.recharge_confirmation_dialog);
							dialog1.setCancelable(false);
							dialog1.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							
							txt_d_mobno =(TextView)dialog1.findViewById(R.id.text_recharge_mobno);
							txt_d_operator = (TextView)dialog1.findViewById(R.id.text_recharge_operator);
							txt_d_amount = (TextView)dialog1.findViewById(R.id.text_recharge_amount);
							bttn_close = (Button) dialog1.findViewById(R.id.button_recharge_close);
							bttn_confirm = (Button) dialog1.findViewById(R.id.button_confirm_rchrgesave);
							
							txt_d_mobno.setText(str_mob_no);
							txt_d_operator.setText(str_opname);
							txt_d_amount.setText(str_amount);


							 bttn_close.setOnClickListener(new OnClickListener() {
								 @Override
								 public void onClick(View arg0) {
									 dialog1.dismiss();
								 }
							 });

							 bttn_confirm.setOnClickListener(new OnClickListener() {
								 @Override
								 public void onClick(View v) {
									 
									  // Confirming does not send the recharge directly. It first
									  // fetches the minimum balance, and get_amountlimit then
									  // decides whether to call Save_recharge_details.
									  get_amountlimit(); 
								 }
							 });
							
							dialog1.show();							
							}
							else {
								
		                		Toast.makeText(getApplicationContext(), "Please enter a valid mobile number", 6000).show();
							}
							
							
	                	}
	                	
	                	else{
	                		
	                		Toast.makeText(getApplicationContext(), "Please enter a valid mobile number", 6000).show();
	                	}
	                	
	                } //end else insufficient balance check 
							
	                }else{
		               			            	  
		                Toast.makeText(getApplicationContext(), "Please enter amount", 6000).show();
		                
		                }
	                }else{
		               			            	  
		                Toast.makeText(getApplicationContext(), "Please enter mobile number", 6000).show();
		                
		                }               
				}	
			});
			
			
	
	}	
	
	//Contact update
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    // Only a successful result of the picker request is handled; any other result leaves the
	    // number field unchanged.
	    if (reqCode == request_Code && resultCode == Activity.RESULT_OK) {

	            Uri contactData = data.getData();
	            // Reads the picked contact's row for its id and the HAS_PHONE_NUMBER flag, which
	            // is compared as the text 1.
	            Cursor c = managedQuery(contactData, null, null, null, null);
	            if (c.moveToFirst()) {
	                String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

	                String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

	                if (hasPhone.equalsIgnoreCase("1")) {
	                    // Selects the phone rows whose contact id equals the picked id; only the
	                    // data1 column of the first row, the number itself, is used.
	                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
	                    phones.moveToFirst();

	                    String phn_no = phones.getString(phones.getColumnIndex("data1"));
	                    
	                    if(phn_no != null){
	                    	try {
	                    	// Removes spaces, hyphens and plus signs so a formatted number becomes
	                    	// plain digits; for example, "+12 345-678" becomes "12345678". The
	                    	// Proceed checks still require exactly 10 characters afterwards.
	                    	phn_no = phn_no.replaceAll(" ", "");
	                    	phn_no = phn_no.replaceAll("-", "");
	                    	if(phn_no.contains("+")){
	                    	phn_no = phn_no.replace("+", "");	
	                    	}
	                    	}catch (Exception e) {
							}
	                    }
	                   
	                    et_mobnumber.setText(phn_no+"");
	                    
	                   
	                }
	            }
	    }
	}	
	
	
	/* Get operator list */
	private void get_operator_List() {

		try {
			// Both lists are cleared first, so a repeated load (after a recharge reloads the
			// balance) does not append the operators a second time.
			array_opcodespinner.clear();
			array_opnamespinner.clear();
			
		
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(RechargeMobile.this);
			CommonFunctions.dialog.show();
			new Thread() {
				// The Handler is created while the Thread object is constructed, which happens on
				// the UI thread, so handleMessage runs there and may update views and show
				// dialogs.
				private Handler handler2 = new Handler() {
					public void handleMessage(Message msg) {

						if (show_handler==3) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
						}
						else if (show_handler==4) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
						}
						else if (show_handler==2) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
						}else if (show_handler==1) {
							Log.e("check", "8"+str_acc_no+"//"+str_bal);
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Log.e("check", "9");
							
							// A successful call with no operators leaves nothing to choose from,
							// so a non-cancellable dialog sends the user to Home instead.
							if(array_opnamespinner.size() > 0){
							ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(RechargeMobile.this,
									R.layout.tv_custom_spinner, array_opnamespinner);
								spin_operator.setAdapter(HeadAdapter);
							}
							
							else{
							
								    AlertDialog.Builder bc = new AlertDialog.Builder(RechargeMobile.this);
							          bc.setCancelable(false);
							          bc.setTitle("Error getting operators.! Please try again later");
							          			          
							          bc.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int which) {
							        	   
							        	   Intent  intent = new Intent(RechargeMobile.this,Home.class);
							        	   startActivity(intent);		
							            
							            dialog.dismiss();
							           }});
							        
							          bc.show();	
								}			

						
						}
					}
				};
				public void run() {

					// Prepares a Looper for the worker thread; results still go through the
					// Handler bound to the UI thread.
					Looper.prepare();
					try {

						String NAMESPACE = "http://tempuri.org/";
						String METHOD_NAME = "Mobile_Getoperaters";
						String SOAP_ACTION = NAMESPACE + METHOD_NAME;
						SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						// Puts the ksoap2 envelope into the .NET style that ASMX services expect.
						envelope.dotNet = true;
						Log.e("check","2");
						envelope.setOutputSoapObject(request);
						// Each of the four calls builds its own transport to the same service
						// endpoint.
						HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
						String response = null;
						httpTransport.call(SOAP_ACTION, envelope);
						// The response text is XML. Each non-null item in the node list taken from
						// its root is cast to an Element and queried by tag for the operator id
						// and name.
						response = envelope.getResponse().toString();
						System.out.println("SB deatails format" + response);
						obj_xml = new Convert_xml_string(response.toString());
						Element root1 = obj_xml.get_root_element();
						NodeList table_row = obj_xml.get_child_list_as_node(root1);
						Log.e("check","4");
						for (int i = 0; i < table_row.getLength(); i++) {
							if (table_row.item(i) != null) {
								Log.e("response", "1");
								
								Element tbl1 = (Element) table_row.item(i);
								String str_opcodeid = obj_xml.getvaluebytag(tbl1,
										"Operater_Id");
								Log.e("response", "2");
								String str_opname = obj_xml.getvaluebytag(tbl1,
										"Operater_Name");
								Log.e("response", "3");
								array_opcodespinner.add(str_opcodeid);
								array_opnamespinner.add(str_opname);

							}
						}
						Log.e("check","7"+array_opcodespinner);
						Log.e("check","7"+array_opnamespinner);
						// Success is reported even when no rows were parsed; the UI handler then
						// detects an empty list by its size.
						show_handler = 1;
						handler2.sendEmptyMessage(0);
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("Error" + e.getMessage());
						show_handler = 3;
						handler2.sendEmptyMessage(0);
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						show_handler = 3;
						handler2.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						show_handler = 4;
						handler2.sendEmptyMessage(0);
					}
				}
			}.start();
		} catch (Exception ex) {

		}
	}
		
	/**
	 * Sends the recharge for str_acc_no, str_mob_no, str_opcode and str_amount, then reports the
	 * outcome in a dialog. In this activity it is called only from get_amountlimit, after the
	 * minimum balance check passes.
	 */
	public void Save_recharge_details() {

		try {
			
			
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(RechargeMobile.this);
			CommonFunctions.dialog.show();
			new Thread() {
				public Handler handler1 = new Handler() {
					public void handleMessage(Message msg) {

						if (show_handler==3) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
						}
						else if (show_handler==4) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
						}
						else if (show_handler==2) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
						}
						else if (show_handler==1) {
							Log.e("check", "8"+str_acc_no+"//"+str_bal);
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Log.e("check", "9");
							// Only a status equal to FAILURE counts as failure; any other value,
							// including an empty one, shows the success dialog.
							if(st_status.equals("FAILURE")){
								
								AlertDialog.Builder bc = new AlertDialog.Builder(RechargeMobile.this);
					          bc.setCancelable(false);
					          bc.setTitle("Recharge Failed.! Please try again later.");
					          			          
					          bc.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					        	   
					        	   // On failure the fields are cleared and the balance is
					        	   // reloaded, but the confirmation dialog stays open behind the
					        	   // alert.
					        	   et_mobnumber.setText("");
							        et_amount.setText("");
					        	   get_CustomerSB();
					            dialog.dismiss();
					           }});
					          bc.show();	
					          
							}
							
							
							else{
							
								AlertDialog.Builder bc = new AlertDialog.Builder(RechargeMobile.this);
					          bc.setCancelable(false);
					          bc.setTitle("Your recharge was successfull.");
					          			          
					          bc.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					        	   
					        	   et_mobnumber.setText("");
							        et_amount.setText("");
					        	   get_CustomerSB();
					            dialog.dismiss();
					            // On success the confirmation dialog is also closed;
					            // get_CustomerSB reloads the balance and, through it, the operator
					            // list.
					            dialog1.dismiss();
					           }});
					          bc.show();	
								
							
							}
							
							
							
							// These lines run right after the alert is shown, so the form is
							// cleared whatever the result and before the user taps Ok.
							et_mobnumber.setText("");
					        et_amount.setText("");							
						}
					}
				};
				public void run() {

					Looper.prepare();
					try {

						String NAMESPACE = "http://tempuri.org/";
						String METHOD_NAME = "Recharge_Mobile";
						String SOAP_ACTION = NAMESPACE + METHOD_NAME;
						SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						Log.e("check","2");
						envelope.setOutputSoapObject(request);
						HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
						Log.e("check","3");
						// Parameters sent to Recharge_Mobile; the amount goes as the trimmed text
						// the user typed.
						request.addProperty("AccNo",str_acc_no);
						request.addProperty("MobileNo", str_mob_no);
						request.addProperty("Provider",str_opcode );
						request.addProperty("Amount", str_amount);

						String response = null;
						httpTransport.call(SOAP_ACTION, envelope);
						response = envelope.getResponse().toString();
						System.out.println("SB deatails format" + response);
						obj_xml = new Convert_xml_string(response.toString());
						Element root1 = obj_xml.get_root_element();
						NodeList table_row = obj_xml.get_child_list_as_node(root1);
						// The row count is taken before the loop and decides between result codes
						// 1 and 2.
						int tot_no_of_rows = table_row.getLength();
						Log.e("check","4");
						for (int i = 0; i < table_row.getLength(); i++) {
							if (table_row.item(i) != null) {
								
								Element tbl1 = (Element) table_row.item(i);
								// Each row overwrites these fields, so with several rows the last
								// one decides the status.
								st_orderid  = obj_xml.getvaluebytag(tbl1,"orderId");
								st_status  = obj_xml.getvaluebytag(tbl1,"status");
								st_message = obj_xml.getvaluebytag(tbl1,"message");
								Log.e("Returned", "Result is: "+str_acc_no+"/"+str_bal);

							}
						}
						Log.e("check","5");
							// A response with rows reports success. With no rows, the handler
							// shows "No data received" and the confirmation dialog stays open.
							if(tot_no_of_rows > 0){
							Log.e("check","6");
								show_handler = 1;
								handler1.sendEmptyMessage(0);
								Log.e("check","6a");
							}
							else
							{
								Log.e("check","7");
								show_handler = 2;
								handler1.sendEmptyMessage(0);
							}
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("Error" + e.getMessage());
						show_handler = 3;
						handler1.sendEmptyMessage(0);
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						show_handler = 3;
						handler1.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						show_handler = 4;
						handler1.sendEmptyMessage(0);
					}
				}
			}.start();
		} catch (Exception ex) {

		}
	}	
	
	
	/* Get Customer SB Number and Balance */
	public void get_CustomerSB() {
		try {
			// Loads the account number and balance for str_gl_cust_id. Its success path starts
			// get_operator_List, so the two calls run in that order.
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(RechargeMobile.this);
			CommonFunctions.dialog.show();
			new Thread() {

				public Handler handler = new Handler() {
					public void handleMessage(Message msg) {

						if (show_handler==3) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
						}
						else if (show_handler==4) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
						}
						else if (show_handler==2) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
						}
						else if (show_handler==1) {
							Log.e("check", "8"+str_acc_no+"//"+str_bal);
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							
							// An account number of 000 is treated as no account: the user gets a
							// toast and is sent to Home. Otherwise the labels are filled and the
							// operators are loaded.
							if(!str_acc_no.equals("000")){
								
							txt_accno.setText("Account Number : "+str_acc_no);
							txt_bal.setText(str_bal);
							
							 get_operator_List();
							
							}
							else
							{
								
								cf.show_toast("Please try again later..");
								
			                	  Intent  intent = new Intent(RechargeMobile.this,Home.class);
				        	   startActivity(intent);	
								
								
								
							}
						}

					}
				};
				public void run() {

					Looper.prepare();
					try {

						String NAMESPACE = "http://tempuri.org/";
						String METHOD_NAME = "get_CustomerSB";
						String SOAP_ACTION = NAMESPACE + METHOD_NAME;
						SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						Log.e("check","2");
						envelope.setOutputSoapObject(request);
				        HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
						Log.e("check","3");
						 // The customer id from preferences is the only parameter; an empty id is
						 // sent as an empty value.
						 request.addProperty("Cust_ID", str_gl_cust_id);
						 String response = null;
				        httpTransport.call(SOAP_ACTION, envelope);
						response = envelope.getResponse().toString();
						System.out.println("SB deatails format" + response);
						obj_xml = new Convert_xml_string(response.toString());
						Element root1 = obj_xml.get_root_element();
						NodeList table_row = obj_xml.get_child_list_as_node(root1);
						Log.e("check","4");
						for (int i = 0; i < table_row.getLength(); i++) {
							if (table_row.item(i) != null) {
								
								Element tbl1 = (Element) table_row.item(i);
								// Each row overwrites the account and balance, so the last row
								// wins. With no rows the previous values stay, and the handler
								// still reports success.
								str_acc_no   = obj_xml.getvaluebytag(tbl1,"AccNo");
								str_bal = obj_xml.getvaluebytag(tbl1,"BalAmt");
								Log.e("Returned", "Result is: "+str_acc_no+"/"+str_bal);

							}
						}
						Log.e("check","5");
						Log.e("check","7");
								show_handler = 1;
								handler.sendEmptyMessage(0);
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
			}.start();
		} catch (Exception ex) {

		}
	}	
	
	
	 /**
	  * Fetches the minimum recharge balance, then on the UI thread lets the recharge go ahead only
	  * if the current balance is above it.
	  */
	 public void get_amountlimit(){
			try {
				CommonFunctions.dialog = CommonFunctions.createProgressDialog(RechargeMobile.this);
				CommonFunctions.dialog.show();
				new Thread() {

					public Handler handler = new Handler() {
						public void handleMessage(Message msg) {

							if (show_handler==3) {
								CommonFunctions.dialog.dismiss();
								show_handler = 0;
								Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
							}
							else if (show_handler==4) {
								CommonFunctions.dialog.dismiss();
								show_handler = 0;
								Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
							}
							else if (show_handler==2) {
								CommonFunctions.dialog.dismiss();
								show_handler = 0;
								Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
							}
							else if (show_handler==1) {
								Log.e("check", "8"+str_acc_no+"//"+str_bal);
								CommonFunctions.dialog.dismiss();
								show_handler = 0;
								
								/*Amount_check*/
								if(!str_min_rchbal.equals("")){
								float fl_minbal = Float.parseFloat(str_min_rchbal);
								float fl_availbal = Float.parseFloat(str_bal);
								
								
								// Strict comparison against the whole available balance, not the
								// balance minus the amount. With a minimum of 100, a balance of
								// 100 is refused and 100.01 is allowed.
								if(fl_availbal > fl_minbal)
								{
								
								Save_recharge_details();
								}
								
								else {
									
									cf.show_toast("Minimum balance of "+fl_minbal+" is required to proceed");
								}
								}
								
								else {
									
									cf.show_toast("Please try again later.!");
								}
								
							}

						}
					};
					public void run() {

						Looper.prepare();
						try {

							String NAMESPACE = "http://tempuri.org/";
							String METHOD_NAME = "Mobile_Checkfund_limits";
							String SOAP_ACTION = NAMESPACE + METHOD_NAME;
							SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							envelope.dotNet = true;
							Log.e("check","2");
							envelope.setOutputSoapObject(request);
					        HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
							Log.e("check","3");
							 String response = null;
							 
						// The request carries no parameters, so nothing sent here ties the
						// returned limit to this customer.
						httpTransport.call(SOAP_ACTION, envelope);
							response = envelope.getResponse().toString();
							System.out.println("SB deatails format" + response);
							obj_xml = new Convert_xml_string(response.toString());
							Element root1 = obj_xml.get_root_element();
							NodeList table_row = obj_xml.get_child_list_as_node(root1);
							Log.e("check","4");
							for (int i = 0; i < table_row.getLength(); i++) {
								if (table_row.item(i) != null) {
									
									Element tbl1 = (Element) table_row.item(i);
									str_min_rchbal   = obj_xml.getvaluebytag(tbl1,"Min_rcghbal");
									Log.e("Returned", "Result is: min bal/"+str_min_rchbal);

								}
							}
							Log.e("check","5");
							Log.e("check","7");
									// Success is posted even when there were no rows, which leaves
									// str_min_rchbal as it was before this call.
									show_handler = 1;
									handler.sendEmptyMessage(0);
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
				}.start();
			} catch (Exception ex) {

			}
		}	

}
