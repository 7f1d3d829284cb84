/*
 * Runs a QR-code payment from the customer's savings account, calling four SOAP operations in a
 * fixed order: get_CustomerSB loads the payer's account and balance, QR_details looks up the
 * scanned recipient, Proceed_Details checks the payment, and Submit_OTP saves it with the entered
 * OTP. Each call builds a request on a background thread, parses the XML reply into fields of the
 * activity, then sets show_handler and posts to a Handler that updates the screen on the main
 * thread. The fields written by one call are the inputs to the next, so the steps only work in
 * that order.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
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
 * Screen state lives in plain fields that worker threads write and Handler callbacks read. A later
 * step reads what an earlier step stored, for example str_acc_no from get_CustomerSB and
 * str_receipaccno from QR_details.
 */
public class FundTransfer extends Activity {
	
	Locale myLocale;
	Button bttn_qrcode;
	TextView txt_accno, txt_bal, txt_receip_accno, txt_receipname;
	EditText et_amount;
	Button bttn_proceed;
	LinearLayout ll_details;

	Dialog dialog1;

	EditText edt_d_otp;
	Button bttn_d_submit;
	TextView txt_d_close;

	ListView lv_acc_info;

	/**
	 * Refreshed from ConnectionDetector before the first load and before each recipient lookup.
	 */
	boolean b_is_connected;

	ConnectionDetector obj_cd;
	Convert_xml_string obj_xml;
	CommonFunctions cf;
	Webservices obj_wb;
	DataBaseHelper obj_db;

	// Result code passed from the worker threads to their handlers: 1 ok, 2 no data, 3 network error, 4 other error
	int show_handler = 0;

	/**
	 * All start empty and are reset to empty after a successful payment; str_tranno is only ever
	 * cleared.
	 */
	String str_gl_cust_id = "", str_acc_no = "", str_bal = "", str_amount = "", str_receipaccno = "", str_receipname = "", str_otp = "", str_otpresponse = "", str_status = "",str_tranno="";

	/**
	 * Static, so it is read in onActivityResult rather than taken from the returned Intent.
	 */
	static String barcode = "";

	/**
	 * Parsed copies of str_amount and str_bal used for the balance check on Proceed.
	 */
	float flbal=0,flamount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_transfer);

		cf = new CommonFunctions(this);
		obj_cd = new ConnectionDetector(getApplicationContext());

		txt_accno = (TextView) findViewById(R.id.textview_accno);
		txt_bal = (TextView) findViewById(R.id.textview_balance);
		bttn_qrcode = (Button) findViewById(R.id.button_qrcode);
		txt_receip_accno = (TextView) findViewById(R.id.textview_receipaccno);
		txt_receipname = (TextView) findViewById(R.id.textview_receipname);
		et_amount = (EditText) findViewById(R.id.edt_amount);
		bttn_proceed = (Button) findViewById(R.id.button_proceed);
		ll_details = (LinearLayout) findViewById(R.id.linear_details);

		// permitAll lets any disk or network access on the main thread pass without a StrictMode
		// violation.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		try {
			// MODE_MULTI_PROCESS reloads the preferences file so values written by another process
			// are seen; a missing key leaves the customer id empty.
			SharedPreferences st = getSharedPreferences("pr_acc_info", Context.MODE_MULTI_PROCESS);
			str_gl_cust_id = st.getString("pr_cust_id", "");
			Log.e("cust id",str_gl_cust_id);
		} catch (Exception e) {
			Log.e("acc_info:pref", e.toString());
		}

		// The balance is loaded only when a connection is present; otherwise the dialog offers the
		// wireless settings screen and nothing is fetched.
		b_is_connected = obj_cd.isConnectingToInternet();
		if (b_is_connected) {
			get_CustomerSB();
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("No Network");
			adb.setIcon(R.drawable.icon_no_network);
			adb.setMessage("Please try in Online...!");
			adb.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
			adb.setNegativeButton("Cancel", null);
			adb.show();
		}

		bttn_qrcode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Clears any earlier amount so it is not reused with a newly scanned recipient.
				et_amount.setText("");
				try
				{
					Intent intent =  new Intent(FundTransfer.this, ScanditSDKSampleBarcodeActivity.class);
									
					// Request code 0 is the only code onActivityResult acts on.
					startActivityForResult(intent, 0);
					// startActivityForResult returns at once, so this logs barcode as it was
					// before the scan.
					Log.e("Barcode returned",""+barcode);
				}
				catch(Exception e)
				{
					
				}
			}
		});

		// Validates the amount locally before any server call is made.
		bttn_proceed.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				str_amount=et_amount.getText().toString().trim();
				
				if(!str_amount.equals(""))
				{
					// The amount is parsed as a float; a non-empty entry such as "250.75" becomes
					// 250.75.
					flamount=Float.parseFloat(str_amount);
					// With no balance loaded the balance counts as 0, so every amount is refused.
					flbal=str_bal.equals("") ? 0 : Float.parseFloat(str_bal);
					
					// An amount equal to the balance is refused as well: balance "500" with amount
					// "500" shows the toast, while "499.5" goes on to Proceed_Details.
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
	 * Looks up the recipient only if barcode is non-empty and the device is online; other request
	 * codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("inside activity for result");

		if(requestCode==0)
		{
			try
			{
				// An empty barcode, for example when the scan is cancelled with nothing stored,
				// skips the lookup silently.
				if(!barcode.equals(""))
				{
					b_is_connected = obj_cd.isConnectingToInternet();
					if (b_is_connected)
					{
						QR_details();
					}
					else
					{
						AlertDialog.Builder adb = new AlertDialog.Builder(this);
						adb.setTitle("No Network");
						adb.setIcon(R.drawable.icon_no_network);
						adb.setMessage("Please try in Online...!");
						adb.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
							}
						});
						adb.setNegativeButton("Cancel", null);
						adb.show();
					}

				}
			}
			catch(Exception e)
			{
				cf.show_toast("Scan error");
			}
		}

	}


	/**
	 * Fetches the payer's account number and balance for str_gl_cust_id and shows them. It also
	 * runs again after a successful payment to show the new balance.
	 */
	private void get_CustomerSB() {
		try {
			// The progress dialog is held in the static CommonFunctions.dialog, and each branch of
			// the handler dismisses it.
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
			CommonFunctions.dialog.show();
			new Thread() {
				// The Handler is created in a field initializer of the Thread object, which runs
				// on the thread calling get_CustomerSB. That is the main thread, so handleMessage
				// can touch views even though run() posts from the worker.
				private Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {

						if (show_handler == 3) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;

							Toast.makeText(getApplicationContext(),
									"There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
						} else if (show_handler == 4) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;

							Toast.makeText(getApplicationContext(),
									"There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
						} else if (show_handler == 2) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;

							Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
						} else if (show_handler == 1) {

							Log.e("check","8"+str_acc_no+"//"+str_bal);
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							// The value "000" counts as a failed lookup: the user gets a toast and
							// is sent to Home instead of seeing the account.
							if (!str_acc_no.equals("000")) {
								Log.e("check","9");
								txt_accno.setText(""+str_acc_no);
								txt_bal.setText(str_bal);
							} else {

								cf.show_toast("Please try again later..");
								Intent intent = new Intent(FundTransfer.this,Home.class);
								startActivity(intent); 
							}
						}

					}
				};

				// Exactly one sendEmptyMessage call follows from each path through run(), so the
				// progress dialog is dismissed whether the call succeeds or fails.
				public void run() {
					// Gives the worker thread its own Looper; the handler above stays bound to the
					// main thread's Looper.
					Looper.prepare();
					try {
						Log.e("check","1");
						SoapObject request = new SoapObject("http://tempuri.org/", "get_CustomerSB");
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						// ksoap2's dotNet flag encodes the request in the style .NET ASMX services
						// expect.
						envelope.dotNet = true;
						Log.e("check","2");
						envelope.setOutputSoapObject(request);
						HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
						Log.e("check","3");
						request.addProperty("Cust_ID", str_gl_cust_id);
						httpTransport.call("http://tempuri.org/get_CustomerSB", envelope);
						// getResponse returns the body as text, which Convert_xml_string parses
						// into rows of elements.
						Object response = envelope.getResponse();
						String Responce = response.toString();
						System.out.println("SB deatails format" + Responce);
						obj_xml = new Convert_xml_string(Responce.toString());
						Element root1 = obj_xml.get_root_element();
						NodeList table_row = obj_xml.get_child_list_as_node(root1);

						int tot_no_of_rows = table_row.getLength();
						Log.e("check","4");
						// Every row overwrites str_acc_no and str_bal, so with several rows the
						// last one is shown.
						for (int i = 0; i < table_row.getLength(); i++) {

							if (table_row.item(i) != null) {
								Element tbl1 = (Element) table_row.item(i);

								str_acc_no = obj_xml.getvaluebytag(tbl1, "AccNo");
								str_bal = obj_xml.getvaluebytag(tbl1, "BalAmt");
								Log.e("Returned", "Result is: "+str_acc_no+"/"+str_bal);
							}
						}
						Log.e("check","5");
						// Zero rows gives code 2 ("No data received") and the account and balance
						// fields keep their earlier values.
						if (tot_no_of_rows > 0) {
							Log.e("check","6");
							show_handler = 1;
							handler.sendEmptyMessage(0);
							Log.e("check","6a");
							return;
						} else {
							Log.e("check","7");
							show_handler = 2;
							handler.sendEmptyMessage(0);
							return;

						}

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

		} catch (Exception e) {
		}
	}


	/**
	 * Looks up the scanned account in barcode, then shows the recipient's masked number and name,
	 * or "Invalid User" when the server returns "N".
	 */
	private void QR_details() {
		try {
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
			CommonFunctions.dialog.show();
			new Thread() {
				private Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {

						if (show_handler == 3) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;

							cf.show_toast("There is a problem on your Network. Please try again later with better Network");
						} else if (show_handler == 4) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;

							cf.show_toast("There is a problem on your application. Please report it.");
						} else if (show_handler == 1) {

							// "N" in AccNo marks an unknown account: the details panel is hidden
							// and the recipient text is cleared.
							if(str_receipaccno.equals("N"))
							{
								CommonFunctions.dialog.dismiss();
								ll_details.setVisibility(View.GONE);
								cf.show_toast("Invalid User");
								txt_receip_accno.setText("");
								txt_receipname.setText("");
							}
							else
							{
								CommonFunctions.dialog.dismiss();
								ll_details.setVisibility(View.VISIBLE);

								// Show only the last digits of the recipient account number
								String st_end = str_receipaccno.substring(Math.max(0, str_receipaccno.length() - 4));

								// Only the last four characters are kept: "1234567890" becomes
								// "xxxxxxxxx7890". A number shorter than four characters is shown
								// whole after the mask.
								txt_receip_accno.setText("xxxxxxxxx"+st_end);
								txt_receipname.setText(str_receipname);
							}
						}

					}
				};

				public void run() {
					Looper.prepare();
					try {
						Log.e("inside try","1");
						SoapObject request = new SoapObject("http://tempuri.org/", "Mobile_Getdetails_onlinepayment");
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
						// The raw scanned text is sent as the account number with no local checks.
						request.addProperty("AccNo", barcode);

						Log.e("inside try","3");
						httpTransport.call("http://tempuri.org/Mobile_Getdetails_onlinepayment", envelope);
						Object response = envelope.getResponse();
						String Responce = response.toString();
						Log.e("response", ""+Responce);
						Log.e("inside try","4");
						System.out.println("Transaction other acc xml format" + Responce);
						obj_xml = new Convert_xml_string(Responce.toString());
						Element root1 = obj_xml.get_root_element();
						Log.e("inside try","5");
						NodeList table_row = obj_xml.get_child_list_as_node(root1);


						// With no rows, str_receipaccno and str_receipname keep their previous
						// values, and the handler still treats the result as success.
						for (int i = 0; i < table_row.getLength(); i++) {

							if (table_row.item(i) != null) {
								Element tbl1 = (Element) table_row.item(i);

								str_receipaccno = obj_xml.getvaluebytag(tbl1, "AccNo");
								str_receipname = obj_xml.getvaluebytag(tbl1, "Name");
							}
						}

						// Code 1 is set whatever the row count, so this handler never sees code 2.
						show_handler = 1;
						handler.sendEmptyMessage(0);
						return;


					} catch (IOException e) {
						e.printStackTrace();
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

		} catch (Exception e) {
		}
	}

	/**
	 * Sends the payer account, recipient account and amount for a server-side check. A "Y" reply
	 * opens the OTP dialog, any other reply shows a failure toast.
	 */
	private void Proceed_Details() {
		try {
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
			CommonFunctions.dialog.show();
			new Thread() {
				private Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {

						if (show_handler == 3) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;

							cf.show_toast("There is a problem on your Network. Please try again later with better Network");
						} else if (show_handler == 4) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;

							cf.show_toast("There is a problem on your application. Please report it.");
						} else if (show_handler == 1) {

							// Column1 is the only field read from the check reply; "Y" is the only
							// value that continues to OTP entry.
							if(str_otpresponse.equals("Y"))
							{
								CommonFunctions.dialog.dismiss();
								dialog1=new Dialog(FundTransfer.this,android.R.style.Theme_Translucent_NoTitleBar);
								dialog1.setContentView(R.layout.otp_dialogue);
								// Not cancelable, so the back key does not close it; only the
								// close text view dismisses it.
								dialog1.setCancelable(false);
								dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

								edt_d_otp=(EditText)dialog1.findViewById(R.id.edt_d_otp);
								bttn_d_submit=(Button)dialog1.findViewById(R.id.button_dsubmit);
								txt_d_close=(TextView)dialog1.findViewById(R.id.txt_dclose);

								bttn_d_submit.setOnClickListener(new OnClickListener()
								{
									@Override
									public void onClick(View arg0)
									{
										// An empty field is refused with a toast; otherwise the
										// untrimmed text is stored in str_otp and sent.
										if(!edt_d_otp.getText().toString().equals(""))
										{
											str_otp=edt_d_otp.getText().toString();
											Submit_OTP();
										}
										else
										{
											cf.show_toast("Enter OTP");
										}

									}
								});

								txt_d_close.setOnClickListener(new OnClickListener()
								{

									@Override
									public void onClick(View arg0)
									{
										// Closing the dialog abandons this payment, and the amount
										// and recipient stay on screen for another attempt.
										dialog1.dismiss();
									}
								});

								dialog1.show();
							}
							else
							{
								CommonFunctions.dialog.dismiss();
								cf.show_toast("Invalid Account. Transaction failed");
							}
						}

					}
				};

				public void run() {
					Looper.prepare();
					try {
						Log.e("inside try","1");
						SoapObject request = new SoapObject("http://tempuri.org/", "Mobile_Checkonlinepayment");
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
						// These three values must match the ones later sent in Submit_OTP, since
						// both calls read the same fields.
						request.addProperty("Customer_AccNo", str_acc_no);
						request.addProperty("Customer_Mobileno", "1");
						request.addProperty("ShopAccno", str_receipaccno);
						request.addProperty("PayAmount", str_amount);

						Log.e("inside try","3");
						httpTransport.call("http://tempuri.org/Mobile_Checkonlinepayment", envelope);
						Object response = envelope.getResponse();
						String Responce = response.toString();
						Log.e("response", ""+Responce);
						Log.e("inside try","4");
						System.out.println("Transaction other acc xml format" + Responce);
						obj_xml = new Convert_xml_string(Responce.toString());
						Element root1 = obj_xml.get_root_element();
						Log.e("inside try","5");
						NodeList table_row = obj_xml.get_child_list_as_node(root1);


						for (int i = 0; i < table_row.getLength(); i++) {

							if (table_row.item(i) != null) {
								Element tbl1 = (Element) table_row.item(i);

								// The last row's Column1 wins; with no rows str_otpresponse keeps
								// its earlier value.
								str_otpresponse = obj_xml.getvaluebytag(tbl1, "Column1");
							}
						}

						show_handler = 1;
						handler.sendEmptyMessage(0);
						return;


					} catch (IOException e) {
						e.printStackTrace();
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

		} catch (Exception e) {
		}
	}

	/**
	 * Saves the payment with the OTP the user typed. On a "Y" status it closes the OTP dialog,
	 * clears all transaction fields and reloads the balance.
	 */
	private void Submit_OTP() {
		try {
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
			CommonFunctions.dialog.show();
			new Thread() {
				private Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {

						if (show_handler == 3) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;

							cf.show_toast("There is a problem on your Network. Please try again later with better Network");
						} else if (show_handler == 4) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;

							cf.show_toast("There is a problem on your application. Please report it.");
						} else if (show_handler == 1) {

							// On any status but "Y", and on errors, the OTP dialog stays open so
							// the user can enter the OTP again.
							if(str_status.equals("Y"))
							{
								CommonFunctions.dialog.dismiss();
								dialog1.dismiss();
								cf.show_toast("Your payment was successfull");
								et_amount.setText("");

								ll_details.setVisibility(View.GONE);

								// The payer's account and balance are cleared too; get_CustomerSB
								// below reloads them from str_gl_cust_id, which is kept.
								str_acc_no = "";
								str_bal = "";
								str_amount = "";
								str_receipaccno = "";
								str_receipname = "";
								str_otp = "";
								str_otpresponse = "";
								str_status = "";
								str_tranno="";

								flbal=0;
								flamount=0;

								// Until this reload finishes, str_bal is empty, so a Proceed click
								// counts the balance as 0 and refuses any amount.
								get_CustomerSB();
							}
							else
							{
								CommonFunctions.dialog.dismiss();
								cf.show_toast("Transaction Failed. Try again later");
							}
						}

					}
				};

				public void run() {
					Looper.prepare();
					try {
						Log.e("inside try","1");
						SoapObject request = new SoapObject("http://tempuri.org/", "Mobile_Saveonlinepayment");
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.10:6550/Service.asmx");
						// Same values as in Proceed_Details, plus the OTP the user typed.
						request.addProperty("Customer_AccNo", str_acc_no);
						request.addProperty("Customer_Mobileno", "1");
						request.addProperty("ShopAccno", str_receipaccno);
						request.addProperty("PayAmount", str_amount);
						request.addProperty("st_otp", str_otp);

						Log.e("inside try","3");
						httpTransport.call("http://tempuri.org/Mobile_Saveonlinepayment", envelope);
						Object response = envelope.getResponse();
						String Responce = response.toString();
						Log.e("response", ""+Responce);
						Log.e("inside try","4");
						System.out.println("Transaction other acc xml format" + Responce);
						obj_xml = new Convert_xml_string(Responce.toString());
						Element root1 = obj_xml.get_root_element();
						Log.e("inside try","5");
						NodeList table_row = obj_xml.get_child_list_as_node(root1);


						for (int i = 0; i < table_row.getLength(); i++) {

							if (table_row.item(i) != null) {
								Element tbl1 = (Element) table_row.item(i);

								// Only the Status tag of the last row is kept.
								str_status = obj_xml.getvaluebytag(tbl1, "Status");
							}
						}

						show_handler = 1;
						handler.sendEmptyMessage(0);
						return;


					} catch (IOException e) {
						e.printStackTrace();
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

		} catch (Exception e) {
			// This catch only covers setting up the dialog and starting the thread; errors inside
			// run() are reported through show_handler.
			Log.e("Catch final", ""+e.getMessage());
		}
	}

}
