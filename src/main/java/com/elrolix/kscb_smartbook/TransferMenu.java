/*
 * Shows the transfer menu and, for the fund-transfer path, chains three SOAP calls to one service
 * before it opens the transfer screen. Each call runs on its own worker thread. It writes its
 * parsed result into activity fields, sets the shared status code show_handler, and posts an empty
 * message to a Handler on the main thread, which dismisses the progress dialog and picks the next
 * step. The fund-transfer chain goes account lookup, then sender lookup, then unique-id lookup,
 * and each step starts only when the one before it returns an accepted value. A separate
 * sender-registration path reuses the sender lookup to decide whether to open the registration
 * screen, and onResume ends the session once two minutes have passed since starttime.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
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

public class TransferMenu extends Activity  
{
	Webservices obj_wb;
	ConnectionDetector obj_cd;
	DataBaseHelper obj_db;
	CommonFunctions cf;
	ListView lv_acc_info;
	Convert_xml_string obj_xml;
	Dialog dialog1;
	EditText edt_d_password;
	Locale myLocale;
	TextView txt_d_close,txt_d_msg;
	Button bttn_d_submit;
	/**
	 * Status code that the worker threads write and their handlers read: 1 for success, 3 for an
	 * IOException or XmlPullParserException, 4 for any other exception. Each handler resets it to
	 * 0 after acting, and all request chains share this one field.
	 */
	int show_handler=0;
	
	LinearLayout bttn_fundtransfer,bttn_addbeneficiary;
	LinearLayout bttn_friendetrans,bttn_mobtomob,bttn_registersender;
	LinearLayout bttn_inwardtransfer;
	
	boolean b_is_connected;
	/**
	 * Filled by get_CustomerSB and later passed on as intent extras. They start empty and keep
	 * their last value whenever a response has no rows.
	 */
	String str_gl_cust_id="",str_acc_no="",str_bal="";
	/**
	 * str_sender_id feeds the transfer chain and str_sender_idcheck only the registration check,
	 * so the two paths never overwrite each other's result. str_Uniqid comes from get_Uniqid.
	 */
	String str_sender_id="",str_Uniqid="",str_sender_idcheck="",str_pin_from_db="";
	
	
	/**
	 * Epoch milliseconds of the last session reset, which onResume compares with the current time
	 * to expire the session.
	 */
	long starttime=0;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_menu);
        
        cf=new CommonFunctions(this);
        obj_cd=new ConnectionDetector(getApplicationContext());
        
        Calendar c = Calendar.getInstance();
		// Stamp the session start; screenTapped below stamps it again once the views are bound.
		starttime=c.getTimeInMillis();
        
        
        bttn_fundtransfer=(LinearLayout)findViewById(R.id.bt_fundtransfer);
        bttn_addbeneficiary=(LinearLayout)findViewById(R.id.bt_addbeneficiary);
        bttn_registersender=(LinearLayout)findViewById(R.id.bt_registersender);
        bttn_friendetrans=(LinearLayout)findViewById(R.id.bt_friendetran);
        bttn_mobtomob=(LinearLayout)findViewById(R.id.bt_mobiletomobile);
        bttn_inwardtransfer=(LinearLayout)findViewById(R.id.bt_inwardtransfer);
        
        // From API 10 up, this installs a main-thread policy that permits all operations, so
        // StrictMode raises nothing for disk or network work done on the UI thread.
        if (Build.VERSION.SDK_INT > 9) 
	     {StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();StrictMode.setThreadPolicy(policy);}
        
        try		
 	    { 		
 	    	 	
 	    	// Customer id sent by every SOAP request in this class. A missing key yields an empty
 	    	// string rather than null, so the later addProperty calls never receive null.
 	    	SharedPreferences pref_acc = getSharedPreferences("pr_acc_info",MODE_MULTI_PROCESS);	    
 	    	str_gl_cust_id = pref_acc.getString("pr_cust_id", "");
 	    	
 	    	Log.e("cust id",str_gl_cust_id);
 	    	
 	    }catch (Exception e) {Log.e("acc_info:pref",e.toString());}	
        
        try		
  	    { 		
  	    	 	
  	    	// A missing key leaves str_pin_from_db as an empty string.
  	    	SharedPreferences pref_acc = getSharedPreferences("pr_login_info",MODE_MULTI_PROCESS);	    
  	    	str_pin_from_db = pref_acc.getString("pr_pin_no", "");
  	    	
  	    }catch (Exception e) {Log.e("",e.toString());}	
        
        // Resets starttime through the same method a tap would use, so the two-minute window
        // counts from the end of onCreate.
        screenTapped(getWindow().getDecorView().getRootView());
        
        bttn_fundtransfer.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				// Connectivity is checked on each tap rather than cached, so the check reflects
				// the network state at the moment of the tap.
				b_is_connected=obj_cd.isConnectingToInternet();
				if(b_is_connected)
				{
					// Starts the fund-transfer chain: get_CustomerSB, then get_SenderId, then
					// get_Uniqid.
					get_CustomerSB();
					
				}
				else
				{
					cf.show_toast("Internet connection required");
				}
			}
		});
        
        bttn_registersender.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				
				// This path makes no connectivity check first, so a network failure shows up as
				// the status-3 toast from its handler.
				get_SenderId_for_sender();
					
				
				
				
			}
		});
        
        bttn_addbeneficiary.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				b_is_connected=obj_cd.isConnectingToInternet();
				if(b_is_connected)
				{
								
					
					Intent intfundtrans=new Intent(TransferMenu.this,Reciever_Registration.class);
					startActivity(intfundtrans);
				}
				else
				{
					cf.show_toast("Internet connection required");
				}
			}
		});
        
        bttn_friendetrans.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View arg0) 
			{
				Intent intfundtrans=new Intent(TransferMenu.this,FriendeTransfer.class);
				startActivity(intfundtrans);
			}
		});
        
        bttn_mobtomob.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View arg0) 
			{
				Intent intfundtrans=new Intent(TransferMenu.this,MobileToMobile.class);
				startActivity(intfundtrans);
			}
		});
        
        bttn_inwardtransfer.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View arg0) 
			{
				Intent intfundtrans=new Intent(TransferMenu.this,InwardTransfer.class);
				startActivity(intfundtrans);
			}
		});
       
    }
   
    
 /**
  * Step one of the fund-transfer chain fetches the customer's account number and balance. It hands
  * off to get_SenderId only when the account number is not the string 000.
  */
 private void get_CustomerSB()
    {
        try
        {
			// The dialog is stored on cf so the handler can dismiss it. Each request method
			// replaces this reference with its own dialog, so the previous one must already be
			// dismissed.
			cf.dialog=cf.createProgressDialog(this);
			cf.dialog.show();
			// The anonymous Thread subclass is built here on the main thread, so its handler field
			// is created on the main thread too and binds to the main looper. The handler's UI
			// work therefore runs on the main thread, even though run executes in the background.
			Thread t=new Thread()
			{
				public void run()
					{
						Looper.prepare(); //For Preparing Message Pool for the child Thread
						try{
							Log.e("check","1");
							// Create request
							SoapObject request = new SoapObject("http://tempuri.org/", "get_CustomerSB");
							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							// Makes ksoap2 serialize the request in the form ASMX-style .NET
							// services expect.
							envelope.dotNet = true;
							Log.e("check","2");
							envelope.setOutputSoapObject(request);
						    HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
						    Log.e("check","3");
						    // The only parameter is the customer id read from preferences in
						    // onCreate.
						    request.addProperty("Cust_ID", str_gl_cust_id);
						    androidHttpTransport.call("http://tempuri.org/get_CustomerSB", envelope);
							// getResponse gives the web method's return value, and its string form
							// is the XML handed to Convert_xml_string.
							String response = envelope.getResponse().toString();
							System.out.println("SB deatails format"+response);
							obj_xml=new Convert_xml_string(response.toString());
		  				    Element root1 = obj_xml.get_root_element(); 		    
		  		        	
		  		          	NodeList table_row = obj_xml.get_child_list_as_node(root1);
		  		          	Log.e("check","4");
		  	      		// Each child row overwrites both fields, so with several rows the last row
		  	      		// wins. With no rows the fields keep their earlier values, which on a
		  	      		// first call are empty strings.
		  	      		for (int i = 0; i < table_row.getLength();i++)
		  		          	{
		  				     	 if(table_row.item(i)!= null)		  							
		  				     	 {			  						     		 			  
		  						    // A child node that is not an element makes this cast throw a
		  						    // ClassCastException, which falls through to status 4.
		  						    Element tbl1 = (Element) table_row.item(i);
		  						    str_acc_no=obj_xml.getvaluebytag(tbl1,"AccNo");
		  						    str_bal=obj_xml.getvaluebytag(tbl1,"BalAmt");
		  						    Log.e("Returned","Result is: "+str_acc_no+"/"+str_bal);
		  				     	 }
		  		          	}
	  		        	 	
	  		        	// The status is set before the message is sent because the handler reads
	  		        	// this field, not the message, which carries nothing.
	  		        	show_handler=1;	  		          		
	  		          	handler.sendEmptyMessage(0);
						}
							
					         catch (IOException e) 
						        	{
					        			e.printStackTrace();
					        			System.out.println("Error"+e.getMessage());
					        			// Transport failures and unparsable responses share status
					        			// 3, the network-or-server toast.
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
							// Any other exception becomes status 4, the report-a-problem toast.
							show_handler=4;		          		
							handler.sendEmptyMessage(0);
							}
					
				
						}
			private Handler handler = new Handler() 
			{
				@Override
				public void handleMessage(Message msg)
				{
					
					if(show_handler==3)
					{
						// Each branch dismisses the dialog first, so the next request method can
						// install its own in cf.dialog.
						cf.dialog.dismiss();
						show_handler=0;
						Toast.makeText(getApplicationContext(),"There is a problem on your Network or Server. Please try again later..",Toast.LENGTH_LONG).show();
					
					}
					else if(show_handler==4)
					{
						cf.dialog.dismiss();
						show_handler=0;
						Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.",Toast.LENGTH_LONG).show();
					
					}
					else if(show_handler==2)
					{
						cf.dialog.dismiss();
						show_handler=0;
						Toast.makeText(getApplicationContext(),"No data received",Toast.LENGTH_SHORT).show();
					}
					else if(show_handler==1)
            		{
            			cf.dialog.dismiss();
            			show_handler=0;
            			Log.e("check","9");
            			
            				// Example: AccNo 000 stops the chain with a retry toast. Any other
            				// value, including an empty string from a response with no rows, moves
            				// on to the sender lookup.
            				if(!str_acc_no.equals("000"))
            				{
            					// Called from the main-thread handler, which lets get_SenderId
            					// create and show its progress dialog.
            					get_SenderId();
            				}
            				
            			
            				else
            				{
            					
            					cf.show_toast("Please try again later..");
            				}
                    }
				}
				};
			};
			t.start();
        }catch (Exception e) {
		}
               
         	
    }
    
    /**
     * Step two looks up the sender id for the customer. If one exists, it passes the account
     * number from step one on to get_Uniqid.
     */
    protected void get_SenderId()
 {
    	try
        {
	     		cf.dialog=cf.createProgressDialog(this);
				cf.dialog.show();
				Thread t=new Thread()
				{
					public void run()
					{
							Looper.prepare(); //For Preparing Message Pool for the child Thread
							
						try{
							Log.e("check","1");
							// Create request
							SoapObject request = new SoapObject("http://tempuri.org/", "Mobile_Funtran_getsenderid");
							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							envelope.dotNet = true;
							Log.e("check","2");
							envelope.setOutputSoapObject(request);
						    HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
						    Log.e("check","3/"+str_gl_cust_id);
						    // Sends the same customer id as step one, under the parameter name
						    // Cust_Id.
						    request.addProperty("Cust_Id", str_gl_cust_id);
						    androidHttpTransport.call("http://tempuri.org/Mobile_Funtran_getsenderid", envelope);
							String response = envelope.getResponse().toString();
							System.out.println("SB deatails format"+response);
							obj_xml=new Convert_xml_string(response.toString());
		  				    Element root1 = obj_xml.get_root_element(); 		    
		  		        	
		  		          	NodeList table_row = obj_xml.get_child_list_as_node(root1);
		  		          	Log.e("check","4");
		  	      		// As in step one, the last row's sender_Id wins, and a response with no
		  	      		// rows leaves the field unchanged.
		  	      		for (int i = 0; i < table_row.getLength();i++)
		  		          	{
		  				     	 if(table_row.item(i)!= null)		  							
		  				     	 {			  						     		 			  
		  				     		Log.e("response","1");
		  						    Element tbl1 = (Element) table_row.item(i);
		  						    str_sender_id=obj_xml.getvaluebytag(tbl1,"sender_Id");
		  				     	 }
		  		          	}	  		        	 	
	  		        	show_handler=1;		  		          		
	  		          	handler3.sendEmptyMessage(0);
						}		
							
					         catch (IOException e) 
						        	{
					        			e.printStackTrace();
					        			System.out.println("Error"+e.getMessage());
					        			show_handler=3;
						       
					        			handler3.sendEmptyMessage(0);
						        	}
						        	catch (XmlPullParserException e) 
						        	{
						        			
						        			e.printStackTrace();
						        			 show_handler=3;
						        			handler3.sendEmptyMessage(0);
						          	}
							catch (Exception e) 
							{		          		
							e.printStackTrace();		          		
							show_handler=4;		          		
							handler3.sendEmptyMessage(0);
							}
					}
						private Handler handler3 = new Handler() 
						{
							@Override
							public void handleMessage(Message msg)
							{
								if(show_handler==3)
								{
								cf.dialog.dismiss();
								show_handler=0;
								Toast.makeText(getApplicationContext(),"There is a problem on your Network or Server. Please try again later..",Toast.LENGTH_LONG).show();
							
								}
							else if(show_handler==4)
								{
									cf.dialog.dismiss();
									show_handler=0;
									Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.",Toast.LENGTH_LONG).show();
								
								}
								else if(show_handler==2)
								{
									cf.dialog.dismiss();
									show_handler=0;
									Toast.makeText(getApplicationContext(),"No data received",Toast.LENGTH_SHORT).show();
								}
								else if(show_handler==1)
								{
									
									
									cf.dialog.dismiss();
									show_handler=0;
									// An empty sender id stops the chain and asks the user to add
									// a sender.
									if(!str_sender_id.equals(""))
		                			{
		                				
		                				// str_acc_no is passed explicitly and becomes the AccNo
		                				// property of the next request.
		                				get_Uniqid(str_acc_no);
		                			}
		                			else
		                			{
		                				cf.show_toast("Please add sender if not registered before");
		                			}		                			
									
		                		}
														
							
							}
								
							
							};
				};
				t.start();
              
           }catch (Exception e) {
			}
 }

    /**
     * Runs the same sender lookup as get_SenderId but stores the result in str_sender_idcheck and
     * reverses the decision. A found id blocks registration with a toast, and an empty one opens
     * the Sender screen.
     */
    protected void get_SenderId_for_sender()
    {
        	try
	        {
		     		cf.dialog=cf.createProgressDialog(this);
					cf.dialog.show();
					Thread t=new Thread()
					{
						public void run()
						{
								Looper.prepare(); //For Preparing Message Pool for the child Thread
								
							try{
								Log.e("check","1");
								// Create request
								SoapObject request = new SoapObject("http://tempuri.org/", "Mobile_Funtran_getsenderid");
								SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
								envelope.dotNet = true;
								Log.e("check","2");
								envelope.setOutputSoapObject(request);
								HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
								Log.e("check","3/"+str_gl_cust_id);
								request.addProperty("Cust_Id", str_gl_cust_id);
								androidHttpTransport.call("http://tempuri.org/Mobile_Funtran_getsenderid", envelope);
								String response = envelope.getResponse().toString();
								System.out.println("SB deatails format"+response);
								obj_xml=new Convert_xml_string(response.toString());
			  				    Element root1 = obj_xml.get_root_element(); 		    
			  		        	
			  		          	NodeList table_row = obj_xml.get_child_list_as_node(root1);
			  		          	Log.e("check","4");
			  	      		for (int i = 0; i < table_row.getLength();i++)
			  		          	{
			  				     	 if(table_row.item(i)!= null)		  							
			  				     	 {			  						     		 			  
			  				     		Log.e("response","1");
			  						    Element tbl1 = (Element) table_row.item(i);
			  						    // On a first call with no rows this stays empty, which
			  						    // leads to the Sender screen.
			  						    str_sender_idcheck=obj_xml.getvaluebytag(tbl1,"sender_Id");
			  						    			  						   
			  				     	 }
			  		          	}	  		        	 	
		  		        	show_handler=1;		  		          		
		  		          	handler3.sendEmptyMessage(0);
							}		
								
						         catch (IOException e) 
							        	{
						        			e.printStackTrace();
						        			System.out.println("Error"+e.getMessage());
						        			show_handler=3;
							       
						        			handler3.sendEmptyMessage(0);
							        	}
							        	catch (XmlPullParserException e) 
							        	{
							        			
							        			e.printStackTrace();
							        			 show_handler=3;
							        			handler3.sendEmptyMessage(0);
							          	}
								catch (Exception e) 
								{		          		
								e.printStackTrace();		          		
								show_handler=4;		          		
								handler3.sendEmptyMessage(0);
								}
						}
							// This handler3 is a separate field from the one in get_SenderId, and
							// it also binds to the main looper because it is built when the thread
							// object is constructed on the main thread.
							private Handler handler3 = new Handler() 
							{
								@Override
								public void handleMessage(Message msg)
								{
									if(show_handler==3)
									{
									cf.dialog.dismiss();
									show_handler=0;
									Toast.makeText(getApplicationContext(),"There is a problem on your Network or Server. Please try again later..",Toast.LENGTH_LONG).show();
								
									}
								else if(show_handler==4)
									{
										cf.dialog.dismiss();
										show_handler=0;
										Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.",Toast.LENGTH_LONG).show();
									
									}
									else if(show_handler==2)
									{
										cf.dialog.dismiss();
										show_handler=0;
										Toast.makeText(getApplicationContext(),"No data received",Toast.LENGTH_SHORT).show();
									}
									else if(show_handler==1)
									{
										
										
										cf.dialog.dismiss();
										show_handler=0;
										
										// Example: a sender_Id of 12 shows the already-registered
										// toast, while an empty value opens Sender.
										if(!str_sender_idcheck.equals(""))
			                			{
			                				cf.show_toast("Sender already registered for this acoount.!");
			                				
			                				
			                			}
			                			else
			                			{
			                				Intent intfundtrans=new Intent(TransferMenu.this,Sender.class);
											startActivity(intfundtrans);
			                			}		                			
										
			                		}
															
								
								}
									
								
								};
					};
					t.start();
	              
	           }catch (Exception e) {
				}
    }

	/**
	 * Step three requests an IMPS unique id for the given account number. Unless the service
	 * returns the string 0, it opens FundWalletTransfer with the four values the chain has
	 * gathered.
	 */
	private void get_Uniqid(final String Accno_sender)
  {
  	try
	        {
		     		cf.dialog=cf.createProgressDialog(this);
					cf.dialog.show();
					Thread t=new Thread()
					{
						public void run()
						{
								Looper.prepare(); //For Preparing Message Pool for the child Thread
								
							try{
								Log.e("check","1");
								// Create request
								SoapObject request = new SoapObject("http://tempuri.org/", "Mobile_Get_Imps_UniqueID");
								SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
								envelope.dotNet = true;
								Log.e("check","2");
								envelope.setOutputSoapObject(request);
								HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
								Log.e("check","3");
								Log.e("check","3"+Accno_sender);
								// Accno_sender is final so the anonymous thread can read it, and
								// it carries str_acc_no from step one.
								request.addProperty("AccNo", Accno_sender);
								androidHttpTransport.call("http://tempuri.org/Mobile_Get_Imps_UniqueID", envelope);
								String response = envelope.getResponse().toString();
								System.out.println("SB deatails format"+response);
								obj_xml=new Convert_xml_string(response.toString());
			  				    Element root1 = obj_xml.get_root_element(); 		    
			  		        	
			  		          	NodeList table_row = obj_xml.get_child_list_as_node(root1);
			  		          	Log.e("check","4");
			  	      		// The last row's ID wins, and a response with no rows leaves
			  	      		// str_Uniqid at its previous value.
			  	      		for (int i = 0; i < table_row.getLength();i++)
			  		          	{
			  				     	 if(table_row.item(i)!= null)		  							
			  				     	 {			  						     		 			  
			  				     		Log.e("response","1");
			  						    Element tbl1 = (Element) table_row.item(i);
			  						    str_Uniqid=obj_xml.getvaluebytag(tbl1,"ID");
			  						    
			  						    Log.e("Unique id returned", "2"+str_Uniqid);
			  				     	 }
			  		          	}	  		        	 	
		  		        	show_handler=1;		  		          		
		  		          	handler4.sendEmptyMessage(0);
							}		
								
						         catch (IOException e) 
							        	{
						        			e.printStackTrace();
						        			System.out.println("Error"+e.getMessage());
						        			show_handler=3;
							       
						        			handler4.sendEmptyMessage(0);
							        	}
							        	catch (XmlPullParserException e) 
							        	{
							        			
							        			e.printStackTrace();
							        			 show_handler=3;
							        			handler4.sendEmptyMessage(0);
							          	}
								catch (Exception e) 
								{		          		
								e.printStackTrace();		          		
								show_handler=4;		          		
								handler4.sendEmptyMessage(0);
								}
						}
							// Like the other handlers, this one is created on the main thread with
							// the thread object, so starting an activity from it is done on the
							// main thread.
							private Handler handler4 = new Handler() 
							{
								@Override
								public void handleMessage(Message msg)
								{
									if(show_handler==3)
									{
									cf.dialog.dismiss();
									show_handler=0;
									Toast.makeText(getApplicationContext(),"There is a problem on your Network or Server. Please try again later..",Toast.LENGTH_LONG).show();
								
									}
								else if(show_handler==4)
									{
										cf.dialog.dismiss();
										show_handler=0;
										Toast.makeText(getApplicationContext(),"There is a problem on your application. Please report it.",Toast.LENGTH_LONG).show();
									
									}
									else if(show_handler==2)
									{
										cf.dialog.dismiss();
										show_handler=0;
										Toast.makeText(getApplicationContext(),"No data received",Toast.LENGTH_SHORT).show();
									}
									else if(show_handler==1)
		                			{
		                				
		                				
		                				cf.dialog.dismiss();
		                				show_handler=0;

		                				
		                			    // The string 0 is the only value treated as failure. Any
		                			    // other string, including an empty one, opens the transfer
		                			    // screen.
		                			    if(!str_Uniqid.equals("0"))
		                			    {
		                			    	Log.e("ACC no",str_acc_no);
		                			    	Log.e("ACC Bal",str_bal);
		                			    	Log.e("Sender ID",str_sender_id);
		                			    	Log.e("Unique ID",str_Uniqid);
		                				
		                			    Intent intfundtrans=new Intent(TransferMenu.this,FundWalletTransfer.class);
		                				// These extra keys must match the ones FundWalletTransfer
		                				// reads.
		                				intfundtrans.putExtra("ACCNO",str_acc_no);
		                				intfundtrans.putExtra("ACCBAL",str_bal);
		                				intfundtrans.putExtra("SENDERID",str_sender_id);
		                				intfundtrans.putExtra("UNIQUEID",str_Uniqid);
		                				
		                				startActivity(intfundtrans);
		                			    }
		                			    else
		                			    {
		                			    	cf.show_toast("Please try again later");
		                			    }
		                				
		                			}
								 
								}
								};
					};
					t.start();
	              
	           }catch (Exception e) {
				}

  }
  
    /**
     * Back always goes to Home. The menu is finished first so it leaves the back stack, then Home
     * is started.
     */
    @Override
	  public void onBackPressed()
	  {
	  	
            Intent a=new Intent(TransferMenu.this,Home.class);
  			finish();
  			startActivity(a);
				
	  }
	/**
	 * Resets the session clock to the current time. The View argument is not used.
	 */
	public void screenTapped(View v)
	{
		Calendar c1 = Calendar.getInstance();
		starttime=c1.getTimeInMillis();
	}
	
	/**
	 * Runs after onCreate and each time the activity returns to the foreground. More than 120000
	 * ms since starttime triggers a forced re-login. Example: starttime 1000 and now 122000 gives
	 * 121000 and expires; now 120000 gives 119000 and does not.
	 */
	@Override
	public void onResume ()
	{
		super.onResume();

		Log.e("Time : ", ""+starttime);
		
		Calendar c2 = Calendar.getInstance();		
		long endtime=c2.getTimeInMillis();		
		long sessiontime=endtime-starttime;
		Log.e("Sessiontime",starttime+"//"+sessiontime);
		
		// Session expires after two minutes
		if((endtime-starttime)>120000)
		{
			AlertDialog.Builder bc=new AlertDialog.Builder(this);
			// Not cancelable, so back or a tap outside cannot dismiss the prompt without going to
			// login.
			bc.setCancelable(false);
			bc.setTitle("Your session expired.! Please login again");
			bc.setPositiveButton("Ok",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
				dialog.dismiss();
				// This activity is not finished here, so it stays on the back stack beneath the
				// login screen.
				Intent a=new Intent(TransferMenu.this,Login_Passbook.class);					
				startActivity(a);
				
				}
			});
			bc.show();
		}
	}
   
    }
