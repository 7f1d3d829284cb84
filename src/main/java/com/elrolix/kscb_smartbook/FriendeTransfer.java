/*
 * Runs a money-transfer screen where a customer picks a recipient account by mobile number and
 * pays it after an OTP check. onCreate reads the customer id from shared preferences and calls
 * get_CustomerSB to load the sender's account number and balance. The verify button runs
 * getsbaccno_from_server to fill a spinner with the recipient accounts. The proceed button checks
 * the amount against the balance, then Proceed_Details asks the server to approve the payment and
 * opens an OTP dialog, and Submit_OTP saves the payment. Each server call runs a blocking ksoap2
 * request on a worker thread, stores a result code in show_handler and posts an empty message to a
 * Handler that updates the views on the main thread.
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
import android.view.WindowManager;
import android.widget.AdapterView;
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
 * Keeps all state for one transfer in fields, so the four server calls must happen in order:
 * sender lookup, recipient lookup, payment check, then OTP submit.
 */
public class FriendeTransfer extends Activity {
	CommonFunctions cf;
	ConnectionDetector obj_cd; //Internet Connection Detector
	boolean b_is_connected; //Connection method output
	Webservices obj_wb; //web service
	Convert_xml_string obj_xml; //xml response into string format
	DataBaseHelper obj_db; //database helper

	/**
	 * Result code written by a worker thread just before it posts to its Handler, which branches
	 * on it: 1 means the call and parsing finished, 2 means no rows came back, 3 means an
	 * IOException or XmlPullParserException, and 4 means any other exception.
	 */
	int show_handler = 0;

	Spinner spinaccno;
	EditText et_mobile, et_amount, edt_d_otp;
	TextView txt_accno, txt_bal, txt_receip_accno, txt_receipname, txt_d_close;
	Button bttn_verify, bttn_proceed, bttn_d_submit;
	LinearLayout ll_details;
	Dialog dialog1;

	/**
	 * array_accno and array_custname are parallel lists filled row by row from the same response,
	 * so index i in one matches index i in the other; the spinner's position is used to read the
	 * name.
	 */
	ArrayList<String> array_accno = new ArrayList<String>();
	ArrayList<String> array_custname = new ArrayList<String>();

	/**
	 * str_acc_no and str_bal belong to the sender, str_acc_no_receipnt and str_rec_name hold the
	 * last recipient row parsed, and str_otpresponse and str_status hold the server's answers to
	 * the check and save calls.
	 */
	String str_gl_cust_id, str_acc_no, str_bal, str_mob_no, str_rec_name,  str_amount, str_otpresponse, str_otp,
	       str_status, str_acc_no_receipnt;

	/**
	 * Parsed copies of the entered amount and the sender's balance, used only for the comparison
	 * in the proceed handler and zeroed after a successful payment.
	 */
	float flbal = 0, flamount = 0;

	ListView lv_acc_info;
	Locale myLocale;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friende_transfer);
		cf = new CommonFunctions(this);

		// Starts every string as empty rather than null, so later equals() checks and the
		// empty-balance test in the proceed handler work before any server reply arrives.
		str_gl_cust_id = str_acc_no = str_bal= str_mob_no= str_rec_name
	             = str_amount= str_otpresponse= str_otp
	    	       = str_status= str_acc_no_receipnt= "";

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

		// On API levels above 9, sets a thread policy that permits all operations, so StrictMode
		// does not flag disk or network work done on this thread.
		if (Build.VERSION.SDK_INT > 9) {

	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);

	    }

		try {
			// The customer id comes from the "pr_acc_info" preference file; if the key is absent
			// it stays empty, and get_CustomerSB still sends that empty id.
			SharedPreferences app_preferences_pr = getSharedPreferences("pr_acc_info",MODE_MULTI_PROCESS);
	    	str_gl_cust_id = app_preferences_pr.getString("pr_cust_id", "");
	    	Log.e("cust id", ""+str_gl_cust_id);
	    }
		catch (Exception e1) {
			Log.e("acc_info:pref", ""+e1.toString());
		}

		// The sender lookup runs only when a connection is reported; otherwise a toast is shown
		// and TransferMenu is started.
		b_is_connected = obj_cd.isConnectingToInternet();
		if(b_is_connected)
		{
			get_CustomerSB();
		}
		else
		{
			cf.show_toast("Internet connection required");

			Intent intent=new Intent(FriendeTransfer.this,TransferMenu.class);
			startActivity(intent);
		}

		bttn_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks the trimmed text, so surrounding spaces are ignored, but inner characters
				// count: " 9876543210 " passes as 10 characters, while "98765 43210" has 11 and is
				// rejected.
				if (!et_mobile.getText().toString().trim().equals(""))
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
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Reads the field again instead of using the callback's CharSequence; a
				// 10-character value leaves earlier lookup results in place until verify is
				// pressed.
				String mobnum = et_mobile.getText().toString().trim();

				try {
					// an incomplete number invalidates the recipient lookup
					if(mobnum.length() != 10)
					{
						ll_details.setVisibility(View.GONE);

						array_accno.clear();
						array_custname.clear();

						// Rebinding the spinner to the now-empty list removes the old recipient
						// accounts from view, so none can be selected for a payment. Clearing
						// et_mobile after a successful payment also triggers this path.
						ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(FriendeTransfer.this, R.layout.tv_custom_spinner,
			    				array_accno);
					    spinaccno.setAdapter(HeadAdapter);

					    txt_receipname.setText("");
					}

				} catch (Exception e) {
				}
			}
		});

		spinaccno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int pos, long arg3) {

				// The position indexes array_custname, which lines up with the account list the
				// spinner shows, so the displayed name always belongs to the selected account.
				txt_receipname.setText(""+array_custname.get(pos));

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		bttn_proceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The amount is kept as the trimmed string and is later sent as is in both the
				// check and the save requests.
				str_amount = et_amount.getText().toString().trim();

				if(!str_amount.equals(""))
				{
					flamount =Float.parseFloat(str_amount);
					// An empty balance counts as 0, so any amount of zero or more is refused. With
					// balance "500", an amount of "500" gives 500 >= 500 and is refused, while
					// "499.5" goes on to Proceed_Details.
					flbal = str_bal.equals("") ? 0 : Float.parseFloat(str_bal);

					if(flamount >= flbal)
					{

						Toast.makeText(getApplicationContext(), "Insufficient balance", 6000).show();
					}
					else
					{
						Proceed_Details();
					}
				}
				else
				{

					Toast.makeText(getApplicationContext(), "Please enter amount", 6000).show();
				}

			}
		});
	}


	/**
	 * Loads the sender's account number and balance for str_gl_cust_id and shows them; a reply
	 * with account number "000" sends the user to TransferMenu instead.
	 */
	private void get_CustomerSB()
	{
		try
		{
			// CommonFunctions.dialog is one static field that every server call overwrites, so
			// each handler dismisses the most recently created progress dialog.
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(FriendeTransfer.this);
			CommonFunctions.dialog.show();

			// The anonymous Thread's Handler field is initialized while the Thread object is
			// built, which happens on the calling UI thread, so handleMessage runs on the main
			// looper and may touch views while run() does the network call.
			new Thread() {
				public void run() {
					Looper.prepare(); //For Preparing Message pool for the child Thread
					HttpTransportSE ht;
					SoapSerializationEnvelope envelope;
					try
					{
						Log.e("check", "1");
						// Builds a SOAP 1.1 request with .NET-style encoding; the Cust_ID property
						// is added after setOutputSoapObject, which still works because the
						// envelope holds the same request object.
						SoapObject request = new SoapObject("http://tempuri.org/", "get_CustomerSB");
						envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.dotNet = true;
						Log.e("check", "2");
						envelope.setOutputSoapObject(request);
						ht = new HttpTransportSE("http://203.0.113.79:6550/Service.asmx");
						Log.e("check", "3");
						request.addProperty("Cust_ID", str_gl_cust_id);
						//Invoke web service
						ht.call("http://tempuri.org/get_CustomerSB", envelope);
						//Get the response
						String response = envelope.getResponse().toString();
						System.out.println("SB deatails format"+response);
						obj_xml =new Convert_xml_string(response.toString());
						//get the root element in xml Response
						Element root = obj_xml.get_root_element();

						//get the List of the child elements in the root element which has table in it
						NodeList child = obj_xml.get_child_list_as_node(root);

						/** getting total of rows present inside the table **/
						int tot_no_of_rows =child.getLength();
						Log.e("check", "4");
						// Each row overwrites str_acc_no and str_bal, so with several rows only
						// the last row's values reach the screen.
						for(int i=0;i<child.getLength();i++)
						{
							/** storing the child tag of root element **/
							if(child.item(i)!=null){
								Element tbl = (Element) child.item(i);

								/** iterating the NodeList **/

									str_acc_no = obj_xml.getvaluebytag(tbl, "AccNo");
									str_bal = obj_xml.getvaluebytag(tbl, "BalAmt");

							        Log.e("Returned","Result is: "+str_acc_no+"/"+str_bal);

							}
						}
						/** sending the message to respective handler as per the
						 * webservice result **/
						Log.e("check", "5");
						// Chooses the result code by row count: one or more rows give code 1 and
						// the views are filled, zero rows give code 2 and a "No data received"
						// toast.
						if(tot_no_of_rows>0)
						{
							Log.e("check", "6");
							show_handler = 1;
							handler.sendEmptyMessage(0);
							Log.e("check", "6a");
						}
						else
						{
							Log.e("check", "7");
							show_handler = 2;
							handler.sendEmptyMessage(0);
						}
					}
					catch(IOException io)
					{
						io.printStackTrace();
						System.out.println("Error"+io.getMessage());
						show_handler = 3;
						handler.sendEmptyMessage(0);
					}
					catch(XmlPullParserException xml)
					{
						xml.printStackTrace();
						show_handler = 3;
						handler.sendEmptyMessage(0);
					}
					catch (Exception e) {
						e.printStackTrace();
						show_handler = 4;
						handler.sendEmptyMessage(0);
					}
				}
				/** calling the handler to show appropriate alerts **/
				private Handler handler = new Handler() {

					// Every branch dismisses the shared progress dialog and resets show_handler to
					// 0 before acting, so a later call starts from a neutral code.
					public void handleMessage(Message msg) {
						if (show_handler == 3) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(
									getApplicationContext(),
									"There is a problem on your Network or Server. Please try again later..",
									Toast.LENGTH_LONG).show();
						} else if (show_handler == 4) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(
									getApplicationContext(),
									"There is a problem on your application. Please report it.",
									Toast.LENGTH_LONG).show();
						} else if (show_handler == 2) {
							/** dismiss the progress dialog **/
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(
									getApplicationContext(),
									"No data received",
									Toast.LENGTH_SHORT).show();
						} else if (show_handler == 1) {
							Log.e("check", "8"+str_acc_no+"//"+str_bal);
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							// The literal "000" is compared against the last AccNo parsed; on a
							// match no account is shown and TransferMenu is started.
							if(!str_acc_no.equals("000"))
							{
								Log.e("check", "9");
								txt_accno.setText(""+str_acc_no);
								txt_bal.setText(str_bal);
							}
							else
							{
								cf.show_toast("Please try again later..");

								Intent i = new Intent(FriendeTransfer.this, TransferMenu.class);
								startActivity(i);

							}

						}
					}
				};
			}.start();
		} catch (Exception e) {
		}

	}

	/**
	 * Looks up the accounts registered to the given mobile number and fills the recipient spinner;
	 * mobno is final so the worker thread can read it.
	 */
	private void getsbaccno_from_server(final String mobno)
	{
		try
		{
			// Both lists are emptied on the UI thread before the worker appends, so results from
			// an earlier lookup never mix with the new ones.
			array_accno.clear();
			array_custname.clear();


			CommonFunctions.dialog = CommonFunctions.createProgressDialog(FriendeTransfer.this);
			CommonFunctions.dialog.show();

			new Thread() {
				public void run() {
					Looper.prepare(); //For Preparing Message pool for the child Thread
					HttpTransportSE ht;
					SoapSerializationEnvelope envelope;
					try
					{
						Log.e("check", "1");
						SoapObject request = new SoapObject("http://tempuri.org/", "Mobile_Get_Accno");
						envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.dotNet = true;
						Log.e("check", "2");
						envelope.setOutputSoapObject(request);
						ht = new HttpTransportSE("http://203.0.113.79:6550/Service.asmx");
						Log.e("check", "3");
						request.addProperty("MobileNo", mobno);
						//Invoke web service
						ht.call("http://tempuri.org/Mobile_Get_Accno", envelope);
						//Get the response
						String response = envelope.getResponse().toString();
						System.out.println("SB deatails format"+response);
						obj_xml =new Convert_xml_string(response.toString());
						//get the root element in xml Response
						Element root = obj_xml.get_root_element();

						//get the List of the child elements in the root element which has table in it
						NodeList child = obj_xml.get_child_list_as_node(root);

						Log.e("check", "4");
						for(int i=0;i<child.getLength();i++)
						{
							/** storing the child tag of root element **/
							if(child.item(i)!=null){
								Element tbl = (Element) child.item(i);

								/** iterating the NodeList **/

									str_acc_no_receipnt = obj_xml.getvaluebytag(tbl, "ACCNO");
									str_rec_name = obj_xml.getvaluebytag(tbl, "Cust_Name");

								// Every row is appended to both lists, so the spinner offers all
								// accounts tied to the number, while str_acc_no_receipnt ends up
								// holding only the last row's ACCNO, which the handler tests.
								array_accno.add(str_acc_no_receipnt);
								array_custname.add(str_rec_name);
							}
						}
						/** sending the message to respective handler as per the
						 * webservice result **/
						Log.e("check", "5");
							// Code 1 is set whatever the row count; the handler then tells the
							// registered and unregistered cases apart by the ACCNO value, not by
							// how many rows came back.
							show_handler = 1;
							handler1.sendEmptyMessage(0);
							Log.e("check", "6a");
					}
					catch(IOException io)
					{
						io.printStackTrace();
						System.out.println("Error"+io.getMessage());
						show_handler = 3;
						handler1.sendEmptyMessage(0);
					}
					catch(XmlPullParserException xml)
					{
						xml.printStackTrace();
						show_handler = 3;
						handler1.sendEmptyMessage(0);
					}
					catch (Exception e) {
						e.printStackTrace();
						show_handler = 4;
						handler1.sendEmptyMessage(0);
					}
				}
				/** calling the handler to show appropriate alerts **/
				private Handler handler1 = new Handler() {

					public void handleMessage(Message msg) {
						if (show_handler == 3) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(
									getApplicationContext(),
									"There is a problem on your Network or Server. Please try again later..",
									Toast.LENGTH_LONG).show();
						} else if (show_handler == 4) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(
									getApplicationContext(),
									"There is a problem on your application. Please report it.",
									Toast.LENGTH_LONG).show();
						} else if (show_handler == 2) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(
									getApplicationContext(),
									"No data received",
									Toast.LENGTH_SHORT).show();
						} else if (show_handler == 1) {

							Log.e("CHECK", "7");
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							// "N" marks a mobile number without registered accounts
							if(!str_acc_no_receipnt.equals("N"))
							{
								Log.e("CHECK", "8");
								// Setting a new adapter makes the spinner select its first item,
								// which fires onItemSelected and fills the recipient name for
								// position 0.
								ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(FriendeTransfer.this, R.layout.tv_custom_spinner,
					    				array_accno);
							    spinaccno.setAdapter(HeadAdapter);

								ll_details.setVisibility(View.VISIBLE);
							}
							else
							{
								ll_details.setVisibility(View.GONE);
								cf.show_toast("This mobile number is not registered with any accounts.");

								// Emptying both lists and rebinding the spinner leaves nothing to
								// pay to, and hiding ll_details hides the amount entry along with
								// it.
								array_accno.clear();
								array_custname.clear();

								ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(FriendeTransfer.this, R.layout.tv_custom_spinner,
					    				array_accno);
							    spinaccno.setAdapter(HeadAdapter);

							    txt_receipname.setText("");

							}

						}
					}
				};
			}.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Asks the server whether the payment can go ahead; a "Y" in Column1 opens the OTP dialog, and
	 * any other value shows a failure toast.
	 */
	private void Proceed_Details()
	{
		try {

			CommonFunctions.dialog = CommonFunctions.createProgressDialog(FriendeTransfer.this);
			CommonFunctions.dialog.show();

			new Thread() {
				public void run() {
					Looper.prepare(); //For Preparing Message pool for the child Thread
					HttpTransportSE ht;
					SoapSerializationEnvelope envelope;
					try {

						Log.e("inside try", "1");
						SoapObject request = new SoapObject("http://tempuri.org/", "Mobile_Checkonlinepayment");
						envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						ht = new HttpTransportSE("http://203.0.113.79:6550/Service.asmx");
						// Sends the sender account from get_CustomerSB, the fixed string "1" as
						// the mobile number, the selected spinner item as the recipient account
						// and the amount string. If the spinner is empty, getSelectedItem()
						// returns null, toString() throws, and the generic catch reports code 4.
						request.addProperty("Customer_AccNo", str_acc_no);
						request.addProperty("Customer_Mobileno", "1");
						request.addProperty("ShopAccno", spinaccno.getSelectedItem().toString());
						request.addProperty("PayAmount", str_amount);

						Log.e("inside try", "3");
						ht.call("http://tempuri.org/Mobile_Checkonlinepayment", envelope);

						String response = envelope.getResponse().toString();
						Log.e("response", ""+response);
						Log.e("inside try", "4");
						    System.out.println("Transaction other acc xml format"+response);
			                  obj_xml =new Convert_xml_string(response.toString());
			                  //get the root element in xml Response
			                  Element root = obj_xml.get_root_element();
			                  Log.e("inside try", "5");
			                  /** get the List of the child elements in the root element
			                   * which has table in it
			                   */
			                  NodeList child = obj_xml.get_child_list_as_node(root);


			                     for(int i=0;i<child.getLength();i++)
			                      {
			                         /** storing the child tag of root element **/
			                         if(child.item(i)!=null){
			                         Element tbl = (Element) child.item(i);


			                     	// Only the last row's Column1 is kept, and that single value
			                     	// decides whether the OTP dialog opens.
			                     	str_otpresponse = obj_xml.getvaluebytag(tbl, "Column1");

			                         }
			                        }

			                          show_handler = 1;
			                          handler.sendEmptyMessage(0);
			                }
			                catch(IOException io)
			                {
			                     io.printStackTrace();
			                     show_handler = 3;
			                     handler.sendEmptyMessage(0);
			                }
			                catch(XmlPullParserException xml)
			                {
			                     xml.printStackTrace();
			                     show_handler = 3;
			                     handler.sendEmptyMessage(0);
			                }
			                catch(Exception e)
			                {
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
			                else if (show_handler == 1)
			               {
			            	    // Any value other than exactly "Y", including an empty string when
			            	    // no rows came back, takes the failure branch.
			            	    if(str_otpresponse.equals("Y"))
			            	    {
			            	            /** dismiss the progress dialog **/
			            	            CommonFunctions.dialog.dismiss();

			            	            // The dialog cannot be cancelled with back or an outside
			            	            // tap, so only the submit button or the close text leaves
			            	            // it; it is kept in dialog1 so Submit_OTP's handler can
			            	            // dismiss it after success.
			            	            dialog1 = new Dialog(FriendeTransfer.this, android.R.style.Theme_Translucent_NoTitleBar);
			            		    	dialog1.setContentView(R.layout.otp_dialogue);
			            		    	dialog1.setCancelable(false);
			            		    	dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			            		    	edt_d_otp = (EditText)dialog1.findViewById(R.id.edt_d_otp);
			            		    	bttn_d_submit = (Button)dialog1.findViewById(R.id.button_dsubmit);
			            		    	txt_d_close = (TextView)dialog1.findViewById(R.id.txt_dclose);
			            		    	bttn_d_submit.setOnClickListener(new View.OnClickListener()
			            		 		{

										@Override
										public void onClick(View v) {

											// The OTP text is checked and sent without trimming,
											// so a value of only spaces passes the empty check.
											if(!edt_d_otp.getText().toString().equals(""))
											{
												str_otp = edt_d_otp.getText().toString();
												// Submit_OTP reuses str_amount and the spinner
												// selection as they are now; str_amount was fixed
												// when proceed was pressed, so editing the amount
												// field afterwards does not change what is saved.
												Submit_OTP();
											}
											else
											{

												cf.show_toast("Enter OTP");
											}

										}
		            		 		});

			            		    	txt_d_close.setOnClickListener(new View.OnClickListener()
		         		 		       {
	     								    @Override
	     									public void onClick(View v){

	     									  dialog1.dismiss();
	     								   		}
	     								   });

			            		    	dialog1.show();
			            	    }
			            	    else
			            	    {
			            	            /** dismiss the progress dialog **/
			            	            CommonFunctions.dialog.dismiss();
			            	            cf.show_toast("Invalid Account. Transaction failed");

			            	    }


				                     }
			                    }
									}; }.start();
			} catch (Exception e) {
			}


	}

	/**
	 * Saves the payment with the same four values as the check call plus the entered OTP, and acts
	 * on the Status column of the reply.
	 */
	private void Submit_OTP()
	{
		try {

			CommonFunctions.dialog = CommonFunctions.createProgressDialog(FriendeTransfer.this);
			CommonFunctions.dialog.show();

			new Thread() {
				public void run() {
					Looper.prepare(); //For Preparing Message pool for the child Thread
					HttpTransportSE ht;
					SoapSerializationEnvelope envelope;
					try {

						Log.e("inside try", "1");
						SoapObject request = new SoapObject("http://tempuri.org/", "Mobile_Saveonlinepayment");
						envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						ht = new HttpTransportSE("http://203.0.113.79:6550/Service.asmx");
						request.addProperty("Customer_AccNo", str_acc_no);
						request.addProperty("Customer_Mobileno", "1");
						request.addProperty("ShopAccno", spinaccno.getSelectedItem().toString());
						request.addProperty("PayAmount", str_amount);
						// st_otp carries str_otp as typed in the dialog; the other properties must
						// match the earlier check request, which holds as long as the spinner
						// selection has not changed.
						request.addProperty("st_otp", str_otp);

						Log.e("inside try", "3");
						ht.call("http://tempuri.org/Mobile_Saveonlinepayment", envelope);

						String response = envelope.getResponse().toString();
						Log.e("response", ""+response);
						Log.e("inside try", "4");
						    System.out.println("Transaction other acc xml format"+response);
			                  obj_xml =new Convert_xml_string(response.toString());
			                  //get the root element in xml Response
			                  Element root = obj_xml.get_root_element();
			                  Log.e("inside try", "5");
			                  /** get the List of the child elements in the root element
			                   * which has table in it
			                   */
			                  NodeList child = obj_xml.get_child_list_as_node(root);


			                     for(int i=0;i<child.getLength();i++)
			                      {
			                         /** storing the child tag of root element **/
			                         if(child.item(i)!=null){
			                         Element tbl = (Element) child.item(i);


			                     	// As with the other calls, a multi-row reply keeps only the
			                     	// last row's Status.
			                     	str_status = obj_xml.getvaluebytag(tbl, "Status");

			                         }
			                        }

			                     show_handler = 1;
			                          handler.sendEmptyMessage(0);

			                }
			                catch(IOException io)
			                {
			                     io.printStackTrace();
			                     show_handler = 3;
			                     handler.sendEmptyMessage(0);
			                }
			                catch(XmlPullParserException xml)
			                {
			                     xml.printStackTrace();
			                     show_handler = 3;
			                     handler.sendEmptyMessage(0);
			                }
			                catch(Exception e)
			                {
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
			                else if (show_handler == 1)
			               {
			            	        // Only an exact "Y" counts as success; any other status leaves
			            	        // dialog1 open so the user can enter the OTP again or close
			            	        // it.
			            	        if(str_status.equals("Y"))
			            	        {


			            	    		   /** dismiss the progress dialog **/
			            	    		   CommonFunctions.dialog.dismiss();

			            	    		   /** dismiss the dialog **/
			            	    		   dialog1.dismiss();

        	    		    		           /** showing payment successfull alert **/
			            	    		   cf.show_toast("Your payment was successfull");

			            	    		   /** clearing the data **/
			           	            			et_amount.setText("");
			           	                        	// Clears the sender fields and the amounts so a new
			           	                        	// payment starts from scratch; setting et_mobile to
			           	                        	// "" fires the TextWatcher, which also clears the
			           	                        	// name lists and the recipient name.
			           	                        	ll_details.setVisibility(View.GONE);
			           	                        	str_acc_no="";
			           	                        	str_bal="";
			           						        str_amount="";
			           						        str_otp="";
			           						        str_otpresponse="";
			           						        str_status="";
			           						        flbal = 0;
			           						        flamount =0;
			           						        et_mobile.setText("");

			           						    array_accno.clear();
			           						    try {
			           						    	// The spinner rebind is wrapped in its own try so a
			           						    	// failure there does not stop the balance reload
			           						    	// that follows.
			           						    	ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(FriendeTransfer.this, R.layout.tv_custom_spinner,
			       				    				array_accno);
			       						    spinaccno.setAdapter(HeadAdapter);
											} catch (Exception e) {
											}


			           						    // Reloads the sender account and balance, refilling
			           						    // str_acc_no and str_bal that were just cleared, so
			           						    // the next proceed compares against the updated
			           						    // balance.
			           						    get_CustomerSB();
			            	        }
			            	        else
			            	        {
			            	            /** dismiss the progress dialog **/
			            	            CommonFunctions.dialog.dismiss();
			            	            cf.show_toast("Transaction Failed. Try again later");
			            	        }

				                     }
			                    }
									}; }.start();
			} catch (Exception e) {
			// Exceptions thrown while creating the progress dialog or starting the thread are only
			// logged; errors inside the thread are reported through the handler codes instead.
			Log.e("Catch final", ""+e.getMessage());
			}


	}


	/**
	 * Back always leads to TransferMenu: this activity is finished first, then the menu is
	 * started.
	 */
	@Override
	public void onBackPressed()
	{
		Intent iBacktoDashboard = new Intent(FriendeTransfer.this,
			TransferMenu.class);
		finish();
		startActivity(iBacktoDashboard);
	}
}
