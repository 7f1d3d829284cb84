/*
 * Runs a phone-to-phone payment screen: it loads the customer's savings account number and balance
 * from a SOAP service, shows that account number as a QR code on the receive tab, and on the pay
 * tab takes a scanned recipient account, an amount and an OTP. Each service call (get_CustomerSB,
 * Get_QR_Details, Proceed_Details, Submit_OTP) shows the shared progress dialog, runs the request
 * on a new thread, and stores the parsed values in activity fields. It then signals a Handler that
 * updates the views on the UI thread. The calls must happen in order: account lookup, scan, check,
 * then OTP submit, because each reads fields the previous one filled.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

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
 * Fields here are written by worker threads and read by the Handlers; the threads pass results
 * only through these fields plus the show_handler code, not through the Message itself.
 */
public class MobileToMobile extends Activity{
	
	TextView txt_accno,txt_bal,txt_receip_accno,txt_receipname;
	EditText et_amount;
	Button bttn_pay,bttn_receive,bttn_qrcode,bttn_proceed,bttn_d_submit;
	Dialog dialog1;
	/**
	 * Static, so every instance shares it; nothing in this class assigns it, so its value after a
	 * scan comes from outside this activity and is read in onActivityResult.
	 */
	static 	String	barcode="";
	Locale myLocale;
	EditText edt_d_otp;
	TextView txt_d_close;
	LinearLayout ll_payview,ll_receivepay,ll_details;
	ImageView qrCodeImageview;
	ListView lv_acc_info;
	CommonFunctions cf;
	DataBaseHelper obj_db;
	Convert_xml_string obj_xml;
	Webservices obj_wb;
	boolean b_is_connected;
	ConnectionDetector obj_cd;
	/**
	 * show_handler carries the outcome from a worker thread to its Handler: 1 success, 2 no rows
	 * (account lookup only), 3 network or XML parse failure, 4 any other exception; Handlers set
	 * it back to 0 on most branches.
	 */
	int show_handler=0,flagpay=1,flagreceive=0;
	/**
	 * str_acc_no and str_bal come from the account lookup, str_receipaccno and str_receipname from
	 * the QR lookup, str_otpresponse from the payment check and str_status from the OTP submit;
	 * all are cleared after a successful payment.
	 */
	String str_gl_cust_id="",str_acc_no="",str_bal="",str_amount="",str_receipaccno="",str_receipname="",str_otp="",str_otpresponse="",str_status="",str_tranno="";
	float flbal=0,flamount=0;
	
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.phonetophone_transfer);
	        cf = new CommonFunctions(this);
	        obj_cd = new ConnectionDetector(getApplicationContext());
			
			ll_payview=(LinearLayout)findViewById(R.id.ll_pay_layout);
			ll_receivepay=(LinearLayout)findViewById(R.id.ll_receive_layout);
			bttn_pay=(Button) findViewById(R.id.button_pay);
			bttn_receive=(Button) findViewById(R.id.button_receive);
			txt_accno=(TextView) findViewById(R.id.textview_accno);
			txt_bal=(TextView) findViewById(R.id.textview_balance);
			bttn_qrcode=(Button) findViewById(R.id.button_qrcode);
			
			txt_receip_accno=(TextView) findViewById(R.id.textview_receipaccno);
			txt_receipname=(TextView) findViewById(R.id.textview_receipname);
			
			et_amount=(EditText) findViewById(R.id.edt_amount);
			bttn_proceed=(Button) findViewById(R.id.button_proceed);
			
			ll_details=(LinearLayout) findViewById(R.id.linear_details);
			
			
			// Lifts StrictMode's thread checks, including disk and network, for the thread running
			// onCreate; the SOAP calls themselves still run on separate threads.
			if (android.os.Build.VERSION.SDK_INT > 9) 
			{
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
			}
			
			ll_payview.setVisibility(View.VISIBLE);

			
			//retrive the customer id//
				try
				 {
					 // Reads the customer id saved under "pr_cust_id"; a missing key leaves it
					 // empty, and any exception is only logged, so the lookup below runs with an
					 // empty id.
					 SharedPreferences pref= getSharedPreferences("pr_acc_info",Context.MODE_MULTI_PROCESS);
					 str_gl_cust_id=pref.getString("pr_cust_id", "");
					 Log.e("cust id",str_gl_cust_id);
					 
				 }
				 catch(Exception e)
				 {
					 Log.e("acc_info:pref",""+e.toString());
					 
				 }
			
			//call the function for getting customer's saving account detail//
				b_is_connected = obj_cd.isConnectingToInternet();
		 		// The account lookup only starts when a connection is reported; otherwise the
		 		// dialog below offers the wireless settings, and the account number and balance
		 		// stay empty until the screen is reopened.
		 		if (b_is_connected) 
		           {
		 			get_CustomerSB();
		           }
		 			else
		 			{ 
		 				 AlertDialog.Builder adb=new AlertDialog.Builder(MobileToMobile.this);  
				         adb.setTitle("No Network");
				         adb.setIcon(R.drawable.icon_no_network);
				         adb.setMessage("Please try in Online...!");
				         adb.setPositiveButton("Settings",new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog,int which) 
						 {
							 startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						 }}
				 		);
				         // A null listener makes Cancel just close the dialog.
				         adb.setNegativeButton("Cancel", null);
				         adb.show();
		 			} 

			
		
			//for pay button//
				bttn_pay.setOnClickListener(new OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						
						// The selected tab gets the pink background with white text, and the other
						// tab gets the reverse, so the two buttons always show opposite states.
						bttn_pay.setBackgroundColor(0xffd96fa7); //set button's background //
						bttn_pay.setTextColor(Color.parseColor("#ffffff")); //set text color//
						// As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
						bttn_receive.setBackgroundColor(-1);
						
						bttn_receive.setTextColor(Color.parseColor("#D96FA7"));
						
						
						
						ll_payview.setVisibility(View.VISIBLE);
						ll_receivepay.setVisibility(View.GONE);
					}
				});
			//for receive button //
				bttn_receive.setOnClickListener(new OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						
						bttn_receive.setBackgroundColor(0xffd96fa7); //set button's background //
						bttn_receive.setTextColor(Color.parseColor("#ffffff"));
						bttn_pay.setBackgroundColor(-1);
						
						bttn_pay.setTextColor(Color.parseColor("#D96FA7"));
						
						
						
						
						ll_payview.setVisibility(View.GONE);
						ll_receivepay.setVisibility(View.VISIBLE);
						Log.v("ACC NO", ""+str_acc_no);
						
							
						// The QR image is sized from the screen so it fits in either orientation.
						WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
						
						Display display = manager.getDefaultDisplay();
						Point point = new Point();
						display.getSize(point);
						int width = point.x;
						int height = point.y;
						int smallerDimension = width < height ? width : height;
						// Integer arithmetic multiplies before dividing: on a 1080x1920 screen the
						// smaller side is 1080, and 1080*3/4 gives 810 pixels.
						smallerDimension = smallerDimension * 3/4;
						
						//Encode with a QR Code image
						QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(str_acc_no, 
										null, 
										"TEXT_TYPE",  
										BarcodeFormat.QR_CODE.toString(), 
										smallerDimension);
						
						try 
						{
							// Encodes str_acc_no, which is empty until the account lookup has
							// finished, so tapping Receive too early produces a code for an empty
							// string; on WriterException the stack trace is printed and the
							// previous image stays.
							Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
							 ImageView myImage = (ImageView) findViewById(R.id.imageView1);
							 myImage.setImageBitmap(bitmap);

						} catch (WriterException e) {
							e.printStackTrace();
						}

						
						
						
					}
				});
			
			
				
				//for barcode scanning
				bttn_qrcode.setOnClickListener(new OnClickListener() 
				{
					
					@Override
					public void onClick(View arg0) 
					{
						// Clears any amount typed for the previous recipient before a new scan.
						et_amount.setText("");
						 
						 
						 try 
						 {
							Intent intent = new Intent(MobileToMobile.this,
									ScanditSDKSampleBarcodeActivityM.class);
							// Request code 0 is the only case handled in onActivityResult;
							// startActivityForResult returns at once, so the log on the next line
							// shows barcode as it was before this scan.
							startActivityForResult(intent, 0);
							 Log.e("Barcode returned", ""+barcode);
							 
						 } catch (Exception e) {
							 
						}
						 
					}
				});
			
			//to proceed//
				bttn_proceed.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{
						 // Empty input stops here with a prompt; otherwise the amount is compared
						 // against the last loaded balance before any service call.
						 str_amount=et_amount.getText().toString().trim();
						 if(!str_amount.equals(""))
						 {
							 flamount=Float.parseFloat(str_amount);
							 // An empty balance, for example when the account lookup has not
							 // returned, counts as 0, which makes every positive amount fail the
							 // check.
							 flbal=str_bal.equals("") ? 0 : Float.parseFloat(str_bal);
							 
							 // The amount must be strictly below the balance: with a balance of
							 // 500, an amount of 500 is refused and 499.5 proceeds.
							 if(flamount>=flbal)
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
		 * After the scanner returns, an empty barcode is ignored; otherwise the recipient lookup
		 * runs if a connection is reported, or the no-network dialog is shown.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("inside activity for result");
			
			switch(requestCode)
			{
			case 0:
				 try 
				 {
					if(!barcode.equals(""))
					{
						b_is_connected = obj_cd.isConnectingToInternet();
				 		if (b_is_connected) {

				 			Get_QR_Details();
						} else {

							AlertDialog.Builder adb=new AlertDialog.Builder(MobileToMobile.this);  
							adb.setTitle("No Network");
							adb.setIcon(R.drawable.icon_no_network);
							adb.setMessage("Please try in Online...!");
							adb.setPositiveButton("Settings",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) 
								{
									startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
								}}
							);
							adb.setNegativeButton("Cancel", null);
							adb.show();
						} 

					}
				} catch (Exception e) {
					cf.show_toast("Scan error");
				}
				break;
			}
			
			
		}

		/**
		 * Fetches the customer's savings account number and balance for str_gl_cust_id and shows
		 * them; it is called from onCreate and again after a successful payment to refresh the
		 * balance.
		 */
		private void get_CustomerSB() 
		{
			try
			{
				// The progress dialog is a static field in CommonFunctions, so each call replaces
				// the previous dialog, and the Handler dismisses whichever one was created last.
				CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
				CommonFunctions.dialog.show();
				// The Handler field below is initialised when this Thread object is constructed,
				// which happens on the UI thread, so its messages are handled on the main Looper
				// and it can touch views.
				Thread thread = new Thread() 
				{

					@Override
					public void run() {

						// Gives the worker thread its own Looper; the thread never calls
						// Looper.loop.
						Looper.prepare();

						try 
						{
							// soap action
							Log.e("check", "1");
							String NAMESPACE = "http://tempuri.org/";
							String METHOD_NAME = "get_CustomerSB";
							SoapObject request = new SoapObject(NAMESPACE,
									METHOD_NAME);

							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							envelope.dotNet = true;
							Log.e("check", "2");
							envelope.setOutputSoapObject(request);
							HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.79:6550/Service.asmx");
							Log.e("check", "3");
							request.addProperty("Cust_ID",str_gl_cust_id );
							httpTransport.call(NAMESPACE+ METHOD_NAME, envelope);
							String response = envelope.getResponse().toString();
							System.out.println("SB deatails format" + response);
							obj_xml = new Convert_xml_string(response.toString());
							Element root = obj_xml.get_root_element();
							NodeList table_row = obj_xml.get_child_list_as_node(root);
							int tot_no_of_rows = table_row.getLength();
							Log.e("check", "4");
							// Each row overwrites the account number and balance, so with several
							// rows the last row's values are shown.
							for (int i = 0; i < table_row.getLength(); i++) 
							{
								if (table_row.item(i) != null)
								{
									Element tbl1 = (Element) table_row.item(i);
									str_acc_no = obj_xml.getvaluebytag(tbl1, "AccNo");
									str_bal = obj_xml.getvaluebytag(tbl1, "BalAmt");
									
									Log.e("Returned", "Result is: " + str_acc_no+"/"+str_bal);
								}
							}
							Log.e("check", "5");
							// Zero rows means the service answered with no data, reported as code
							// 2 instead of as an error.
							if (tot_no_of_rows > 0) 
							{
								Log.e("check", "6");
								show_handler = 1;
								handler.sendEmptyMessage(0);
								Log.e("check", "6a");
							} else {
								Log.e("check", "7");
								show_handler = 2;
								handler.sendEmptyMessage(0);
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

					private Handler handler = new Handler() {
						@SuppressWarnings("deprecation")
						public void handleMessage(Message msg) {
							if (show_handler == 3) {
								CommonFunctions.dialog.dismiss();
								show_handler = 0;
								Toast.makeText(getApplicationContext(), "There is a problem on your Network or Server. Please try again later..", Toast.LENGTH_LONG).show();
							} else if (show_handler == 4) {
								CommonFunctions.dialog.dismiss();
								show_handler = 0;
								Toast.makeText(getApplicationContext(), "There is a problem on your application. Please report it.", Toast.LENGTH_LONG).show();
							} else if (show_handler == 2) {
								CommonFunctions.dialog.dismiss();
								show_handler = 0;
								Toast.makeText(getApplicationContext(), "No data received", Toast.LENGTH_SHORT).show();
							} else if (show_handler == 1) {
								Log.e("check", "8"+str_acc_no+"//"+str_bal);
								CommonFunctions.dialog.dismiss();
								show_handler = 0;
								// The service returns account number "000" as a failure value; the
								// screen then sends the user to Home instead of showing it.
								if (!str_acc_no.equals("000")) 
								{
									Log.e("check", "9");
									txt_accno.setText(""+str_acc_no);
									txt_bal.setText(str_bal);
								} else {
									cf.show_toast("Please try again later..");
									Intent intent = new Intent(MobileToMobile.this,Home.class);
									startActivity(intent);
								}
							}
						}
					};
				};
				thread.start();
			} catch (Exception e) {
				

			}
		}
		
		/**
		 * Looks up the recipient account encoded in the scanned QR code and shows the name with a
		 * masked account number, or hides the details for an invalid account.
		 */
		private void Get_QR_Details() 
		{
			try
			{

				CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
				CommonFunctions.dialog.show();
				Thread thread = new Thread() 
				{

					@Override
					public void run() {

						Looper.prepare();

						try 
						{
							// soap action
							Log.e("inside try", "1");
							String NAMESPACE = "http://tempuri.org/";
							String METHOD_NAME = "Mobile_Getdetails_onlinepayment";
							SoapObject request = new SoapObject(NAMESPACE,
									METHOD_NAME);
							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							envelope.dotNet = true;
							envelope.setOutputSoapObject(request);
							HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.79:6550/Service.asmx");
							cf.show_toast("Barcode /"+barcode);
							// The raw scanned text is sent unchanged as the account number.
							request.addProperty("AccNo",barcode );
							Log.e("inside try", "3");
							httpTransport.call(NAMESPACE+ METHOD_NAME, envelope);
							String response = envelope.getResponse().toString();
							Log.e("response", ""+response);
							Log.e("inside try", "4");
							System.out.println("Transaction other acc xml format" + response);
							obj_xml = new Convert_xml_string(response.toString());
							Element root = obj_xml.get_root_element();
							Log.e("inside try", "5");
							NodeList table_row = obj_xml.get_child_list_as_node(root);
							for (int i = 0; i < table_row.getLength(); i++) 
							{
								if (table_row.item(i) != null)
								{
									Element tbl1 = (Element) table_row.item(i);
									str_receipaccno = obj_xml.getvaluebytag(tbl1, "AccNo");
									str_receipname = obj_xml.getvaluebytag(tbl1, "Name");
								}
							}
								
								// Success is signalled even when no rows came back; in that case
								// str_receipaccno and str_receipname keep their previous values.
								show_handler = 1;
								handler.sendEmptyMessage(0);		
								
						} 
						catch (IOException e) 
						{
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

					private Handler handler = new Handler() {
						@SuppressWarnings("deprecation")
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
								// "N" in the account field marks an unknown recipient; the details
								// panel is hidden and both labels are cleared.
								if( str_receipaccno.equals("N"))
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
									// Math.max keeps the start index from going negative:
									// "123456789012" shows as "xxxxxxxxx9012", and a
									// three-character value is shown whole after the x's.
									String st_end=str_receipaccno.substring(Math.max(0,str_receipaccno.length()-4));
									txt_receip_accno.setText("xxxxxxxxx"+st_end);
									txt_receipname.setText(str_receipname);
								}
								
							}
							
						}
					};
				};
				thread.start();
			} 
			catch (Exception e)
			{
											
			}
		}
		
		/**
		 * Asks the service to check the payment from the customer's account to the scanned account
		 * for the entered amount; a "Y" answer opens the OTP dialog, and any other answer fails
		 * the transaction.
		 */
		private void Proceed_Details() 
		{
			try
			{

				CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
				CommonFunctions.dialog.show();
				Thread thread = new Thread() {

					@Override
					public void run() {

						Looper.prepare();

						try 
						{
							// soap action
							Log.e("inside try", "1");
							String NAMESPACE = "http://tempuri.org/";
							String METHOD_NAME = "Mobile_Checkonlinepayment";
							SoapObject request = new SoapObject(NAMESPACE,
									METHOD_NAME);
							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							envelope.dotNet = true;
							envelope.setOutputSoapObject(request);
							HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.79:6550/Service.asmx");
							// The amount is sent as the trimmed text the user typed, not the
							// parsed float, and the mobile number is always the literal "1".
							request.addProperty("Customer_AccNo",str_acc_no );
							request.addProperty("Customer_Mobileno","1" );
							request.addProperty("ShopAccno",str_receipaccno );
							request.addProperty("PayAmount",str_amount );
							Log.e("inside try", "3");
							httpTransport.call(NAMESPACE+ METHOD_NAME, envelope);
							String response = envelope.getResponse().toString();
							Log.e("response", ""+response);
							Log.e("inside try", "4");
							System.out.println("Transaction other acc xml format" + response);
							obj_xml = new Convert_xml_string(response.toString());
							Element root = obj_xml.get_root_element();
							Log.e("inside try", "5");
							NodeList table_row = obj_xml.get_child_list_as_node(root);
							for (int i = 0; i < table_row.getLength(); i++) 
							{
								if (table_row.item(i) != null)
								{
									Element tbl1 = (Element) table_row.item(i);
									// Only the value of the "Column1" tag is kept; with several
									// rows the last one decides.
									str_otpresponse = obj_xml.getvaluebytag(tbl1, "Column1");
								}
							}
								
								show_handler = 1;
								handler.sendEmptyMessage(0);		
								
						} 
						catch (IOException e) 
						{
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

					private Handler handler = new Handler() {
						@SuppressWarnings("deprecation")
						public void handleMessage(Message msg) {
							if (show_handler == 3) {
								CommonFunctions.dialog.dismiss();
								show_handler = 0;
								cf.show_toast("There is a problem on your Network. Please try again later with better Network");
							}
							else if (show_handler == 4) 
							{
								CommonFunctions.dialog.dismiss();
								show_handler = 0;
								cf.show_toast("There is a problem on your application. Please report it.");
							}
							else if (show_handler==1)
							{
								// Only the exact string "Y" opens the OTP step; an empty or other
								// value reports an invalid account.
								if(str_otpresponse.equals("Y"))
								{
									CommonFunctions.dialog.dismiss();
									// A new dialog is created on every successful check and kept
									// in dialog1, because Submit_OTP dismisses it after the
									// payment succeeds.
									dialog1 = new Dialog(MobileToMobile.this,
											android.R.style.Theme_Translucent_NoTitleBar);
									dialog1.setContentView(R.layout.otp_dialogue);
									// Back cannot close it; only the close text does, which leaves
									// the payment unsubmitted.
									dialog1.setCancelable(false);
									dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
									edt_d_otp=(EditText)dialog1.findViewById(R.id.edt_d_otp);
									bttn_d_submit=(Button)dialog1.findViewById(R.id. button_dsubmit);
									txt_d_close=(TextView)dialog1.findViewById(R.id.txt_dclose);
									
									
									//for Submit OTP//
											bttn_d_submit.setOnClickListener(new OnClickListener() 
											{
												
												@Override
												public void onClick(View arg0) {
													// Any non-empty text is accepted as the OTP; its
													// format is left to the service.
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
											
									//for close the dialog//
											txt_d_close.setOnClickListener(new OnClickListener() 
											{
												
												@Override
												public void onClick(View arg0) {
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
				};
				thread.start();
			} catch (Exception e) {
											
			}
		}
		
		/**
		 * Sends the same payment details as Proceed_Details plus the OTP to save the payment; on
		 * status "Y" it clears all payment state and reloads the balance, otherwise it reports
		 * failure and leaves the OTP dialog open.
		 */
		private void Submit_OTP()
		{
			try
			{
						CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
						CommonFunctions.dialog.show();
						Thread thread = new Thread() 
						{
			
							@Override
							public void run() {
			
								Looper.prepare();
			
								try 
								{
									// soap action
									Log.e("inside try", "1");
									String NAMESPACE = "http://tempuri.org/";
									String METHOD_NAME = "Mobile_Saveonlinepayment";
									SoapObject request = new SoapObject(NAMESPACE,
											METHOD_NAME);
									SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
									envelope.dotNet = true;
									envelope.setOutputSoapObject(request);
									HttpTransportSE httpTransport = new HttpTransportSE("http://203.0.113.79:6550/Service.asmx");
									request.addProperty("Customer_AccNo",str_acc_no );
									request.addProperty("Customer_Mobileno","1" );
									request.addProperty("ShopAccno",str_receipaccno );
									request.addProperty("PayAmount",str_amount );
									request.addProperty("st_otp",str_otp );
									Log.e("inside try", "3");
									httpTransport.call(NAMESPACE+ METHOD_NAME, envelope);
									String response = envelope.getResponse().toString();
									Log.e("response", ""+response);
									Log.e("inside try", "4");
									System.out.println("Transaction other acc xml format" + response);
									obj_xml = new Convert_xml_string(response.toString());
									Element root = obj_xml.get_root_element();
									Log.e("inside try", "5");
									NodeList table_row = obj_xml.get_child_list_as_node(root);
									for (int i = 0; i < table_row.getLength(); i++) 
									{
										if (table_row.item(i) != null)
										{
											Element tbl1 = (Element) table_row.item(i);
											// The "Status" tag of the last row decides the
											// outcome.
											str_status = obj_xml.getvaluebytag(tbl1, "Status");
										}
									}
										
										show_handler = 1;
										handler.sendEmptyMessage(0);		
										
								} 
								catch (IOException e) 
								{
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
			
							private Handler handler = new Handler() {
								@SuppressWarnings("deprecation")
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
										if(str_status.equals("Y"))
										{
											
											CommonFunctions.dialog.dismiss();
											// Closes the OTP dialog opened by Proceed_Details,
											// which must have run first for dialog1 to exist.
											dialog1.dismiss();
											cf.show_toast("Your payment was successfull");
											 et_amount.setText("");
											 ll_details.setVisibility(View.GONE);
											 // Clears the account number and balance too, so the
											 // amount check treats the balance as 0 until the
											 // get_CustomerSB call below fills them in again.
											 str_acc_no="";
											  str_bal="";
											  str_amount="";
											  str_receipaccno="";
											  str_receipname="";
											  str_otp="";
											  str_otpresponse="";
											  str_status="";
											  str_tranno="";
											  flbal=0;
											  flamount=0; 
											 
											// Starts a fresh account lookup so the displayed
											// balance reflects the completed payment.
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
						};
						thread.start();
					} 
			catch (Exception e) 
			{
							Log.e("Catch final",""+e.getMessage());
			}
			
		}
		@Override
		public void onBackPressed() {
			// Back always returns to TransferMenu and finishes this screen, instead of returning
			// to whatever screen opened it.
			Intent intent = new Intent(MobileToMobile.this,TransferMenu.class);
			finish();
			startActivity(intent);
		}

}
