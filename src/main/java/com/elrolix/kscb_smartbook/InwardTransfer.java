/*
 * Runs a transfer screen in four steps. On start it fetches the customer's own account number and
 * balance from a SOAP service. Verify lists the accounts linked to a 10-digit mobile number in a
 * spinner. Proceed requests an OTP for an amount below the balance, and the OTP dialog submits
 * that OTP to record the payment. Each server step runs on its own worker thread, which writes
 * results into shared fields and passes a status code through show_handler to a Handler on the UI
 * thread. The steps depend on order: get_CustomerSB must fill str_bal and str_acc_no before
 * Proceed and Submit_OTP read them, and Verify must fill the spinner before Submit_OTP reads its
 * selection.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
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

/**
 * Activity on the fund_request layout. Its fields are state shared by the click listeners, the
 * worker threads and their Handlers, so a value written by one request is read by a later one.
 */
public class InwardTransfer extends Activity {
	
	
	CommonFunctions cf;
	Spinner spinaccno; 
	EditText et_mobile,et_amount;
	TextView txt_accno,txt_bal,txt_receip_accno,txt_receipname;
	Button bttn_verify,bttn_proceed;
	
	/**
	 * OTP dialog. get_otp_from_server builds a new one each time the server answers "Y", and
	 * Submit_OTP dismisses it after a successful payment.
	 */
	Dialog dialog1;
	EditText edt_d_otp;
	Button bttn_d_submit;
	TextView txt_d_close,txt_otp_amount,txt_otp_charges,txt_otp_totamnt;
	ListView lv_acc_info;
	
	 ConnectionDetector obj_cd;
	 /**
	  * Set in onCreate and again before each OTP submission. The Verify and Proceed buttons do not
	  * recheck it.
	  */
	 boolean b_is_connected;
	 Webservices obj_wb;
	 Convert_xml_string obj_xml;
	 DataBaseHelper obj_db;
	 /**
	  * Status code passed from a worker thread to its Handler: 1 means the reply was parsed, 2
	  * means no rows (set only by get_CustomerSB), 3 means an IOException or
	  * XmlPullParserException, and 4 means any other exception. Each Handler sets it back to 0
	  * once it has shown the outcome. All four request methods share this one field.
	  */
	 int show_handler=0;
	 Locale myLocale;
	 
	 /**
	  * These two lists run in parallel and getsbaccno_from_server fills them together, so the name
	  * at index i belongs to the account at index i. The spinner position indexes both lists.
	  */
	 ArrayList<String> array_accno = new ArrayList<String>();
	 ArrayList<String> array_custname = new ArrayList<String>();
	 LinearLayout ll_details;
	 
	 /**
	  * get_CustomerSB fills str_acc_no and str_bal with the customer's own account and balance.
	  * str_acc_no is sent as ShopAccno with the payment, and str_bal is the upper bound for the
	  * amount.
	  */
	 String str_gl_cust_id="",str_acc_no="",str_bal="";
	 String str_mob_no="",str_rec_name="",str_amount="";
	 /**
	  * str_otpresult holds the Result tag of the OTP reply and str_status holds the Status tag of
	  * the payment reply. Each is compared with "Y" to choose the next step.
	  */
	 String str_otpresponse="",str_otp="",str_status="";
	 String  str_acc_no_receipnt="",str_otpresult="",str_send_otp="";
	 
	 /**
	  * Set by the Proceed click from the amount text and str_bal, and reset to 0 after a
	  * successful payment.
	  */
	 float flbal = 0.0f,flamount = 0.0f; 
	 
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_request);
		
		cf = new CommonFunctions(this);
		 obj_cd = new ConnectionDetector(getApplicationContext());
		 
		 spinaccno = (Spinner)findViewById(R.id.etsp_accnumber);
		 et_mobile = (EditText)findViewById(R.id.et_mobileno);
		 txt_accno = (TextView)findViewById(R.id.textview_accno);
		 txt_bal = (TextView)findViewById(R.id.textview_balance);
		 bttn_verify = (Button)findViewById(R.id.bt_verify);
		 txt_receip_accno = (TextView)findViewById(R.id.textview_receipaccno);
		 txt_receipname = (TextView)findViewById(R.id.textview_frreceipname);
		 et_amount = (EditText)findViewById(R.id.edt_amount);
		 bttn_proceed = (Button)findViewById(R.id.button_proceed);
		 ll_details = (LinearLayout)findViewById(R.id.linear_details);
		 
		 // On API levels above 9 this sets a main-thread StrictMode policy that permits all
		 // operations.
		 if (Build.VERSION.SDK_INT > 9) {
			 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().  permitAll().build();
			 StrictMode.setThreadPolicy(policy);
		 }
		 
		 
			try{
				
				 // Reads the customer id stored under pr_cust_id and falls back to an empty
				 // string. get_CustomerSB sends whatever this holds as Cust_ID.
				 SharedPreferences pre=getSharedPreferences("pr_acc_info", MODE_MULTI_PROCESS);  
				 str_gl_cust_id=pre.getString("pr_cust_id","");
				 Log.e("cust id",str_gl_cust_id);
			}
			catch(Exception e)
			{
				Log.e("acc_info:pref",e.toString());
			}
			
			
			
			// Without a connection the screen starts TransferMenu without calling finish(). This
			// activity stays on the back stack and still registers the listeners below.
			b_is_connected = obj_cd.isConnectingToInternet();
			
			if(b_is_connected)
			{
				get_CustomerSB();
			}
			else
			{
				cf.show_toast("Internet connection required");
				Intent i = new Intent(InwardTransfer.this,TransferMenu.class);
				startActivity(i);
			}
			
			bttn_verify.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Verification requires exactly 10 characters after trimming. The number is
					// kept in str_mob_no, which the Proceed button reuses later.
					if(!et_mobile.getText().toString().trim().equals(""))
					{
						str_mob_no = et_mobile.getText().toString().trim();
						if(str_mob_no.length() == 10)
						{
							getsbaccno_from_server(str_mob_no);
						}
						else
						{
							cf.show_toast("Enter a valid mobile number");
						}
					}
					else
					{
						cf.show_toast("Please enter mobile number");
					}
				}
			});
			
			
			et_mobile.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					// An edit that leaves the number at any length other than 10 hides the details
					// panel, empties both lists and gives the spinner an empty adapter. This keeps
					// the list from a verified number off screen once that number is changed.
					// Typing back to 10 digits does not fetch again; the user must tap Verify.
					String mobnum = et_mobile.getText().toString().trim();
					
					try
					{
						if(mobnum.length() != 10)
						{
							ll_details.setVisibility(View.GONE);
							array_accno.clear();
							array_custname.clear();
							ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(InwardTransfer.this,R.layout.tv_custom_spinner,array_accno);
							spinaccno.setAdapter(HeadAdapter);
							txt_receipname.setText("");
						}
					}
					catch(Exception e)
					{
						
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					
				}
			});
			
			spinaccno.setOnItemSelectedListener(new OnItemSelectedListener() {

		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view,
		                int position, long id) {
		        	// Shows the name at the same index as the selected account, which relies on
		        	// both lists having the same length.
		        	txt_receipname.setText(""+array_custname.get(position));
		        }

		        @Override
		        public void onNothingSelected(AdapterView<?> parent) {
		        }

		    });
			
			bttn_proceed.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					str_amount = et_amount.getText().toString().trim();
					
					if(!str_amount.equals(""))
					{
						 flamount = Float.parseFloat(str_amount);
						 // If get_CustomerSB has not filled str_bal yet, the balance counts as 0.
						 // For example, an amount of 100 then meets 100 >= 0 and is rejected.
						 flbal = str_bal.equals("") ? 0 : Float.parseFloat(str_bal);
						// An amount equal to or above the balance is refused. With a balance of
						// 500, an amount of 500 shows Insufficient balance while 499.5 goes on to
						// request an OTP.
						if(flamount >= flbal)
						{
							Toast.makeText(getApplicationContext(),"Insufficient balance", 6000).show(); 
						}
						else
						{
							// Uses the number captured at the last Verify tap, not the current
							// field text. If Verify was never tapped, the value is empty and fails
							// this length check.
							if(str_mob_no.length() == 10)
							{
								get_otp_from_server(str_mob_no);
							}
							else
							{
								cf.show_toast("Enter a valid mobile number");
							}
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(),"Please enter amount", 6000).show(); 
					}
				}
			});
	}
	
	
/**
 * Fetches the customer's account rows for Cust_ID on a worker thread and keeps the last row's
 * AccNo and BalAmt in str_acc_no and str_bal. It returns as soon as the thread starts, and the
 * outcome reaches the UI later through the Handler.
 */
private void get_CustomerSB() {
		
		try { 
			
			// CommonFunctions.dialog is one static field. Each request overwrites it before
			// starting, and every Handler dismisses whichever dialog it refers to at that moment.
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
			CommonFunctions.dialog.show();
			
	         Thread t1 = new Thread() {

	             public void run() {
	                 Looper.prepare(); //For Preparing Message Pool for the child Thread
	                 
					try 
	                 {
					 Log.e("check","1");
					 
					 SoapObject request = new SoapObject("http://tempuri.org/", "get_CustomerSB");
				   	 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				       
				       
				       // With dotNet set to true, ksoap2 writes the parameters in the form ASP.NET
				       // web services expect. The namespace and the SOAPAction passed to call()
				       // must match the service method.
				       envelope.dotNet = true;
				       Log.e("check","2");

				       envelope.setOutputSoapObject(request);
				       HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
				 	  Log.e("check","3");
				 	
				 	 request.addProperty("Cust_ID", str_gl_cust_id);
					 androidHttpTransport.call("http://tempuri.org/get_CustomerSB", envelope);

	                
				     // The reply body is an XML string. Convert_xml_string parses it and treats
				     // each child of its root element as one table row.
				     String result	= envelope.getResponse().toString();
					 System.out.println("SB deatails format"+result);
					 
					 
					 int tot_no_of_rows;
					 obj_xml	= new Convert_xml_string(result.toString());
					 Element root1=obj_xml.get_root_element();
					 NodeList table_row =obj_xml.get_child_list_as_node(root1);
					 tot_no_of_rows= table_row.getLength();
					 Log.e("check","4");
					 // Every row overwrites the same two fields, so with several rows only the
					 // last one's values stay. For example, rows A then B leave B's account and
					 // balance.
					 for (int i = 0; i < table_row.getLength(); i++) {

						 if(table_row.item(i)!=null)
						 {
							 Element tbl1=(Element) table_row.item(i);
							 
							 str_acc_no = obj_xml.getvaluebytag(tbl1,"AccNo");
							 str_bal = obj_xml.getvaluebytag(tbl1,"BalAmt");
							 
							 Log.e("Returned", "Result is: " + str_acc_no+"/"+str_bal);
						 }	 
						 }	 
					 
					 	
					 Log.e("check","5");
					 // Zero rows report status 2 ("No data received"); one or more rows report
					 // status 1.
					 if(tot_no_of_rows>0)
					 {	
					 Log.e("check","6");
					 show_handler=1;
					 handler.sendEmptyMessage(0);
					 Log.e("check","6a");

					 }else{
						 Log.e("check","7");
						 show_handler=2;
						 handler.sendEmptyMessage(0);	
						
					 }
			   
	                 }catch (IOException e) 
	                 { 
	                     e.printStackTrace(); 
	                     System.out.println("Error"+e.getMessage());
	                     show_handler=3;
	                     handler.sendEmptyMessage(0);	

	                 } 
	                 catch (XmlPullParserException e) {
	                     e.printStackTrace(); 
	                     show_handler=3;
	                     handler.sendEmptyMessage(0);	

					}catch (Exception e) {
	                     e.printStackTrace(); 
	                     show_handler=4;
	                     handler.sendEmptyMessage(0);	

					}
	                
	         

	             }

	            // This is a field of the Thread subclass, so it is built when new Thread() runs on
	            // the calling thread, which is the UI thread here. A no-argument Handler binds to
	            // that thread's looper, so handleMessage runs on the UI thread and may update
	            // views.
	            private Handler handler = new Handler() {
	                 @Override
	                 public void handleMessage(Message msg) {
	                	
	                     if(show_handler==3)
	                     {
	                    	 CommonFunctions.dialog.dismiss();
	                    	 show_handler=0;
	                    	 Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
	                     }
	                     else if(show_handler==4)
	                     {
	                    	 CommonFunctions.dialog.dismiss();
	                    	 show_handler=0;
	                    	 Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
	                     }
	                     
	                     else if(show_handler==2)
	                     {
	                    	 CommonFunctions.dialog.dismiss();
	                    	 show_handler=0;
	                    	 Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
	                    	
	                     }
	                     

	                     else if(show_handler==1)
	                     {
	                    		
	                    	 Log.e("check", "8"+str_acc_no+"//"+str_bal);
	                    		 CommonFunctions.dialog.dismiss();
	                    		 show_handler=0;
	                    	// An account number of "000" is handled as a failure. The user is sent
	                    	// to TransferMenu and this activity is not finished.
	                    	if(!str_acc_no.equals("000"))
		                    {

	                    		 Log.e("check", "9");
			                    	 txt_accno.setText(""+str_acc_no);
			                    	 txt_bal.setText(str_bal);
		                    	
		                    }
		                    else
		                    {
		                   	 	cf.show_toast("Please try again later..");
		                    	Intent intent = new Intent(InwardTransfer.this, TransferMenu.class);
		                		startActivity(intent);
		                    }
	                    	
	                     }
	                   
	                 }  
	            };
	        }; 
	        t1.start(); 
	         
	} catch (Exception e) {
	}
}
	
	
	/**
	 * Looks up the accounts linked to mobno and fills the parallel lists that back the recipient
	 * spinner. The lists are cleared on the UI thread before the worker starts adding to them.
	 */
	private void getsbaccno_from_server(final String mobno) {
		
		try { 

			array_accno.clear();
			array_custname.clear();
			
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
			CommonFunctions.dialog.show();
			
	         Thread t1 = new Thread() {

	             public void run() {
	                 Looper.prepare(); //For Preparing Message Pool for the child Thread
	                 
					try 
	                 {
					 Log.e("check","1");
					 
					 SoapObject request = new SoapObject("http://tempuri.org/", "Mobile_Get_Accno");
				   	 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				       
				       
				       envelope.dotNet = true;
				       Log.e("check","2");

				       envelope.setOutputSoapObject(request);
				       HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
				 	  Log.e("check","3");
				 	
				 	 request.addProperty("MobileNo", mobno);
					 androidHttpTransport.call("http://tempuri.org/Mobile_Get_Accno", envelope);

	                
				     String result	= envelope.getResponse().toString();
					 System.out.println("SB deatails format"+result);
					 
					 
					 obj_xml	= new Convert_xml_string(result.toString());
					 Element root1=obj_xml.get_root_element();
					 NodeList table_row =obj_xml.get_child_list_as_node(root1);
					 Log.e("check","4");
					 // Each row adds one account and one name, which keeps the two lists the same
					 // length. str_acc_no_receipnt ends up holding the last row's ACCNO.
					 for (int i = 0; i < table_row.getLength(); i++) {

						 if(table_row.item(i)!=null)
						 {
							 Element tbl1=(Element) table_row.item(i);
							 
							 str_acc_no_receipnt = obj_xml.getvaluebytag(tbl1,"ACCNO");
							 str_rec_name = obj_xml.getvaluebytag(tbl1,"Cust_Name");
							 
							 array_accno.add(str_acc_no_receipnt);
							 array_custname.add(str_rec_name);
						 }	 
						 }	 
					 
					 	
					 Log.e("check","5");
					 
					 // There is no empty-result status here. Every parsed reply reports 1 and is
					 // judged only by the last ACCNO value.
					 show_handler=1;
					 handler1.sendEmptyMessage(0);
					 Log.e("check","6a");

					
	                 }catch (IOException e) 
	                 { 
	                     e.printStackTrace(); 
	                     System.out.println("Error"+e.getMessage());
	                     show_handler=3;
	                     handler1.sendEmptyMessage(0);	

	                 } 
	                 catch (XmlPullParserException e) {
	                     e.printStackTrace(); 
	                     show_handler=3;
	                     handler1.sendEmptyMessage(0);	

					}catch (Exception e) {
	                     e.printStackTrace(); 
	                     show_handler=4;
	                     handler1.sendEmptyMessage(0);	

					}
	                
	         

	             }

	            private Handler handler1 = new Handler() {
	                 @Override
	                 public void handleMessage(Message msg) {
	                	
	                     if(show_handler==3)
	                     {
	                    	 CommonFunctions.dialog.dismiss();
	                    	 show_handler=0;
	                    	 Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
	                     }
	                     else if(show_handler==4)
	                     {
	                    	 CommonFunctions.dialog.dismiss();
	                    	 show_handler=0;
	                    	 Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
	                     }
	                     
	                     else if(show_handler==2)
	                     {
	                    	 CommonFunctions.dialog.dismiss();
	                    	 show_handler=0;
	                    	 Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
	                    	
	                     }
	                     

	                     else if(show_handler==1)
	                     {
	                    		
	                    	 Log.e("CHECK", "7");
	                    		 CommonFunctions.dialog.dismiss();
	                    		 show_handler=0;
	                    	// A last ACCNO of "N" means the number is not registered: the panel is
	                    	// hidden and the lists and spinner are emptied. Any other value puts
	                    	// array_accno into the spinner and shows the details.
	                    	if(!str_acc_no_receipnt.equals("N"))
		                    {

	                    		 Log.e("CHECK", "8");
	                    		 ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(InwardTransfer.this,R.layout.tv_custom_spinner,array_accno);
	                    		 spinaccno.setAdapter(HeadAdapter);
	                    		 ll_details.setVisibility(View.VISIBLE);
		                    }
		                    else
		                    {
		                   	 
		                   	 ll_details.setVisibility(View.GONE);
		                   	 cf.show_toast("This mobile number is not registered with any accounts.");
		                   	 array_accno.clear();
		                   	 array_custname.clear();
		                   	ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(InwardTransfer.this,R.layout.tv_custom_spinner,array_accno);
                    		spinaccno.setAdapter(HeadAdapter);
                    		 txt_receipname.setText("");
		                    }
	                    	
	                     }
	                   
	                 }  
	            };
	        }; 
	        t1.start(); 
	         
	} catch (Exception e) {
	}
}
	
	
/**
 * Asks the server to send an OTP for mobno and the current str_amount. When the Result tag is "Y",
 * it opens the dialog where the OTP is entered and submitted.
 */
private void get_otp_from_server(final String mobno) {
	
	try { 

		
		
		CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
		CommonFunctions.dialog.show();
		
         Thread t1 = new Thread() {

             public void run() {
                 Looper.prepare(); //For Preparing Message Pool for the child Thread
                 
				try 
                 {
				 Log.e("check","1");
				 
				 SoapObject request = new SoapObject("http://tempuri.org/", "Mobile_Get_OTP");
			   	 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			       
			       
			       envelope.dotNet = true;
			       Log.e("check","2");

			       envelope.setOutputSoapObject(request);
			       HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
			 	  Log.e("check","3");
			 	
			 	 request.addProperty("MobileNo", mobno);
			 	 // str_amount is the trimmed text of the amount field, which the Proceed click has
			 	 // already checked against the balance.
			 	 request.addProperty("Amount", str_amount);
				 androidHttpTransport.call("http://tempuri.org/Mobile_Get_OTP", envelope);

                
			     String result	= envelope.getResponse().toString();
				 System.out.println("SB deatails format"+result);
				 
				 
				 obj_xml	= new Convert_xml_string(result.toString());
				 Element root1=obj_xml.get_root_element();
				 NodeList table_row =obj_xml.get_child_list_as_node(root1);
				 Log.e("check","4");
				 // Only the last row's Result is kept.
				 for (int i = 0; i < table_row.getLength(); i++) {

					 if(table_row.item(i)!=null)
					 {
						 Element tbl1=(Element) table_row.item(i);
						 
						 str_otpresult = obj_xml.getvaluebytag(tbl1,"Result");
						 
						 Log.e("Returned", "Result is: " + str_otpresult);
					 }	 
					 }	 
				 
				 	
				 Log.e("check","5");
				 
				 show_handler=1;
				 handler.sendEmptyMessage(0);
				 Log.e("check","6a");

				
                 }catch (IOException e) 
                 { 
                     e.printStackTrace(); 
                     System.out.println("Error"+e.getMessage());
                     show_handler=3;
                     handler.sendEmptyMessage(0);	

                 } 
                 catch (XmlPullParserException e) {
                     e.printStackTrace(); 
                     show_handler=3;
                     handler.sendEmptyMessage(0);	

				}catch (Exception e) {
                     e.printStackTrace(); 
                     show_handler=4;
                     handler.sendEmptyMessage(0);	

				}
                
         

             }

            private Handler handler = new Handler() {
                 @Override
                 public void handleMessage(Message msg) {
                	
                     if(show_handler==3)
                     {
                    	 CommonFunctions.dialog.dismiss();
                    	 show_handler=0;
                    	 Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
                     }
                     else if(show_handler==4)
                     {
                    	 CommonFunctions.dialog.dismiss();
                    	 show_handler=0;
                    	 Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
                     }
                     
                     else if(show_handler==2)
                     {
                    	 CommonFunctions.dialog.dismiss();
                    	 show_handler=0;
                    	 Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
                    	
                     }
                     

                     else if(show_handler==1)
                     {
                    		 CommonFunctions.dialog.dismiss();
                    		 show_handler=0;
                    		 
                    		 Log.e("Status otp", ""+str_otpresult);
                    		 
                    		 // Any Result other than "Y" shows the unregistered-number message and
                    		 // opens no dialog.
                    		 if(str_otpresult.equals("Y"))
 	                    	{
                    			 dialog1 = new Dialog(InwardTransfer.this,android.R.style.Theme_Translucent_NoTitleBar);
 							   		dialog1.setContentView(R.layout.otp_dialogue);
 							   	     // The dialog cannot be cancelled, so Back does not close it.
 							   	     // Only the close text or a successful payment dismisses it.
 							   	     dialog1.setCancelable(false);
 							   	    
 							   	dialog1.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
 							   	edt_d_otp = (EditText)dialog1.findViewById(R.id.edt_d_otp);
 							   	bttn_d_submit = (Button)dialog1.findViewById(R.id.button_dsubmit);
 							   	txt_d_close = (TextView)dialog1.findViewById(R.id.txt_dclose);
 							   	txt_otp_amount = (TextView)dialog1.findViewById(R.id.txt_otp_amount);
 							   	txt_otp_charges = (TextView)dialog1.findViewById(R.id.txt_otp_charges);
 							   	txt_otp_totamnt = (TextView)dialog1.findViewById(R.id.txt_otp_totalamount);
 							   	
 							   	
 							   	
 							   	
	                    		 bttn_d_submit.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The OTP must be non-empty but is not trimmed, and
									// connectivity is checked again before every submission.
									if(!edt_d_otp.getText().toString().equals(""))
									{
										str_send_otp = edt_d_otp.getText().toString();
										
										b_is_connected = obj_cd.isConnectingToInternet();
										
										if(b_is_connected)
										{
											Submit_OTP();
										}
										else
										{
											cf.show_toast("Internet Connection not available");
										}
									}
									else
									{
										cf.show_toast("Enter OTP");
									}
								}
							});
	                    		 
	                    		 txt_d_close.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									 Log.e("Dialog close", "Close");
									 dialog1.dismiss();
								}
							});
	                    		 
	                    		 dialog1.show();
 	                    	}
 	                    else
 						{
 							cf.show_toast("This is not a registered mobile number");
 						}
                    	
                     }
                   
                 }  
            };
        }; 
        t1.start(); 
         
} catch (Exception e) {
}
}

/**
 * Submits the payment with these values: the spinner's selected account as Customer_AccNo, the
 * customer's own str_acc_no as ShopAccno, the amount and the entered OTP. It then reads the Status
 * tag of the reply.
 */
private void Submit_OTP() {
	try {
		CommonFunctions.dialog=CommonFunctions.createProgressDialog(this);
	 	CommonFunctions.dialog.show();
		
		 Thread t1 = new Thread() {
             String result = "";

             public void run() {
                 Looper.prepare(); //For Preparing Message Pool for the child Thread
					
					try 
	                 {
		                	 Log.e("inside try","1");
		                	 
		                     SoapObject request = new SoapObject("http://tempuri.org/","Mobile_Saveonlinepayment"); 
		                     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		                     
		                     envelope.dotNet = true;
		                     envelope.setOutputSoapObject(request);
		                     HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
		                     
		                   
		                     
		                     // If the spinner has no items, getSelectedItem() returns null and the
		                     // toString() call throws. The generic catch below then reports status
		                     // 4.
		                     request.addProperty("Customer_AccNo", spinaccno.getSelectedItem().toString());
		                     request.addProperty("Customer_Mobileno", "1");
		                     request.addProperty("ShopAccno", str_acc_no);
		                     request.addProperty("PayAmount", str_amount);
		                     request.addProperty("st_otp", str_send_otp);
		                     
		                     Log.e("inside try","3");
		                     androidHttpTransport.call("http://tempuri.org/Mobile_Saveonlinepayment", envelope);
		                     
		                     result = envelope.getResponse().toString();
		                     Log.e("response",""+result);

		                     Log.e("inside try","4");
		                     
		                     System.out.println("Transaction other acc xml format"+result);
		                     
		                   
		                     obj_xml	= new Convert_xml_string(result.toString());
					
					 Element root1=obj_xml.get_root_element();
					 
					   
					 Log.e("inside try","5");
					 NodeList table_row =obj_xml.get_child_list_as_node(root1);
					 // Only the last row's Status is kept.
					 for (int i = 0; i < table_row.getLength(); i++) {
						 if(table_row.item(i)!=null)
						 {
							 Element tbl1=(Element) table_row.item(i);
							 
							 str_status = obj_xml.getvaluebytag(tbl1,"Status");
							 
						 }	 
						 }	 
					
					 	show_handler=1;
						 handler.sendEmptyMessage(0);	
						 
		                     
					 
					
	                 }catch (IOException e) 
	                 { 
	                     e.printStackTrace(); 
	                 
	                     show_handler=3;
	                     handler.sendEmptyMessage(0);	

	                 } 
	                 catch (XmlPullParserException e) {
	                     e.printStackTrace(); 
	                
	                     show_handler=3;
	                     handler.sendEmptyMessage(0);	

					}catch (Exception e) {
	                     e.printStackTrace(); 
	                   
	                     show_handler=4;
	                     handler.sendEmptyMessage(0);	

					}
				

             }
             
             private Handler handler = new Handler() {
                 @Override
                 public void handleMessage(Message msg) {
                	 
                
                		 // There is no branch for status 2, because this request never sets it.
                		 if(show_handler==3)
	                     {
	                    	 CommonFunctions.dialog.dismiss();
	                    	 show_handler=0;
	                    	
	                    		 cf.show_toast("There is a problem on your Network. Please try again later with better Network");
	                    	
	                     }
	                     else if(show_handler==4)
	                     {
	                    	 CommonFunctions.dialog.dismiss();
	                    	 show_handler=0;
	                     
	                    	 cf.show_toast("There is a problem on your application. Please report it.");
	                    	
	                     }
	                
	                        else if(show_handler==1)
	                     {
	                        
	                    		
	                    		
		                    		 // On "Y" the progress and OTP dialogs close and the transfer
		                    		 // state is reset. Clearing et_mobile fires the text watcher,
		                    		 // which hides the panel and empties the lists again.
		                    		 // get_CustomerSB then refreshes str_acc_no and str_bal, so
		                    		 // the next Proceed check uses the new balance.
		                    		 if(str_status.equals("Y"))
		                    		 {
		                    			 // The progress dialog is dismissed before get_CustomerSB
		                    			 // replaces the static field with a new one. Dismissing it
		                    			 // afterwards would close only the new dialog.
		                    			 CommonFunctions.dialog.dismiss();
		                    			 dialog1.dismiss();
		                    			 cf.show_toast("Your payment was successfull");
		                    			 et_amount.setText("");
		                    			 ll_details.setVisibility(View.GONE);
		                    			 str_acc_no="";
		                    			 str_bal="";
		                    			 str_amount="";
		                    			 str_otp="";
		                    			 str_otpresponse="";
		                    			 str_status="";
		                    			 flbal=0.0f;
		                    			 flamount=0.0f;
		                    			 et_mobile.setText("");
		                    			 array_accno.clear();
		                    			 try
		                    			 {
		                    				ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(InwardTransfer.this,R.layout.tv_custom_spinner,array_accno);
		                    				spinaccno.setAdapter(HeadAdapter);
		                    			 }
		                    			 catch(Exception x)
		                    			 {
		                    				 
		                    			 }
		             					
		                    			 get_CustomerSB();
		                    		 }
		             				
		                    		else
		                    		{
		                    			// On any other status the OTP dialog stays open, so the
		                    			// user can correct the OTP and submit again.
		                    			CommonFunctions.dialog.dismiss();
		                    			cf.show_toast("Transaction Failed. Try again later");
		                    		}
	                    		
	                    	   
	                     }
	                    
	                 }  
            };
	
         
		 }; 
	       t1.start();
	         } catch (Exception e) {
	        	 // Only exceptions thrown while creating or starting the thread reach this catch.
	        	 // Failures inside run() go through the Handler.
	        	 Log.e("Catch final",""+e.getMessage());
		}
}

@Override
	public void onBackPressed() {
		// Back always leads to TransferMenu. finish() only marks this activity to close, so the
		// method carries on and startActivity still runs.
		Intent n = new Intent(InwardTransfer.this,TransferMenu.class);
		finish();
		startActivity(n);
	}
}
