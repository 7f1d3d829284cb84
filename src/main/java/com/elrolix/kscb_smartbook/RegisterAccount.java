/*
 * Registers a mobile banking user in three server round trips: the mobile number is checked and an
 * OTP is requested, the OTP is exchanged for the account numbers tied to that number, and the
 * chosen account is registered with a user code and password. Each SOAP call runs off the UI
 * thread and reports back through a Handler bound to the main looper. The shared show_handler
 * field carries the outcome code (1 success, 3 network or parse failure, 4 any other exception).
 * Results pass between steps through fields such as str_otpresult, array_accno, str_acc_no and
 * strresponse. The user code field cannot be typed into until account numbers arrive.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class RegisterAccount extends Activity {

	CommonFunctions cf;
	EditText etusercode, etpassword, etrepassword,
			etmobilenum, edt_d_otp, edt_otp;

	@SuppressWarnings("unused")
	Locale myLocale;

	LinearLayout notificationlayer, warninglayer, usercodelayer, userpswdlayer,
			userrepswdlayer, useraccnolayer, user_otplayer;

	Button bttnregister, btn_verify, bttn_d_submit;

	ProgressDialog dialog;
	ConnectionDetector obj_cd;
	DataBaseHelper obj_db;
	Webservices obj_wb;
	Convert_xml_string obj_xml;
	/**
	 * Outcome code the worker code writes just before signalling a handler. The handler resets it
	 * to 0 after reading it. All three flows share this one field.
	 */
	int show_handler = 0;
	Boolean b_is_connected = false;

	Spinner spinaccno;
	String straccno = "";
	String strusername = "";
	String strpassword = "";
	String strrepasswrd = "";
	String strresponse = "";
	String str_otpresult = "", str_accno = "";
	TextView txt_notification, txt_warning, txt_d_close;
	TextView txt_otp_amount, txt_otp_charges, txt_otp_totamnt;
	Dialog dialog1;

	String st_otpfrom_server = "";
	/**
	 * Mobile number captured when Verify is pressed. The account lookup reuses it, so the OTP goes
	 * out with the number it was requested for even if the text field changes later.
	 */
	String st_checking_mblno = "";
	String str_send_otp = "";
	String str_acc_no = "";

	/**
	 * Account numbers from the latest lookup. The list is cleared on the UI thread before each
	 * lookup, filled by the worker thread, then handed to the spinner adapter.
	 */
	ArrayList<String> array_accno = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_pop);

		Log.e("Reg class", "1");

		cf = new CommonFunctions(this);
		obj_cd = new ConnectionDetector(getApplicationContext());
		obj_db = new DataBaseHelper(this);
		obj_wb = new Webservices();
		dialog = new ProgressDialog(this);

		Log.e("Reg class", "2");

		spinaccno = (Spinner) findViewById(R.id.et_accnumber);
		etmobilenum = (EditText) findViewById(R.id.et_mobilenumber);

		etusercode = (EditText) findViewById(R.id.et_username);
		etpassword = (EditText) findViewById(R.id.et_password);
		etrepassword = (EditText) findViewById(R.id.et_passwordRe);
		// Locked until an OTP is accepted and account numbers are loaded; the account lookup
		// handler makes the field focusable again.
		etusercode.setFocusable(false);

		btn_verify = (Button) findViewById(R.id.bt_verify);

		// permitAll lifts every thread policy restriction, including network access on the UI
		// thread, on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		try {
			notificationlayer = (LinearLayout) findViewById(R.id.txt_layout);
			txt_notification = (TextView) findViewById(R.id.txt_note);
			warninglayer = (LinearLayout) findViewById(R.id.txt_warninglayout);
			txt_warning = (TextView) findViewById(R.id.txt_warning);

		} catch (Exception e) {
			Log.e("Error", "" + e.getMessage());
		}

		bttnregister = (Button) findViewById(R.id.bt_register);

		btn_verify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only an empty field stops here with a toast. Nothing is trimmed, so a number
				// made only of spaces is still sent.
				st_checking_mblno = etmobilenum.getText().toString();
				if (!st_checking_mblno.equals("")) {
					get_otp_from_server(st_checking_mblno);
				} else {
					cf.show_toast("Please enter mobile number");
				}

			}

		});

		bttnregister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides any earlier length warning so that only the message from this check can
				// show.
				warninglayer.setVisibility(View.GONE);
				if (!etmobilenum.getText().toString().trim().equals("")) {
					if (!etusercode.getText().toString().trim().equals("")) {
						if (!etpassword.getText().toString().trim().equals("")) {
							if (!etrepassword.getText().toString().trim()
									.equals("")) {
								strpassword = etpassword.getText().toString()
										.trim();
								strrepasswrd = etrepassword.getText()
										.toString().trim();
								// length > 5 means at least six characters: a five-character user
								// code such as abc12 fails and shows the warning below, while
								// abc123 passes.
								if (etusercode.getText().toString().trim()
										.length() > 5) {
									if (strpassword.length() > 5) {
										// Both values were trimmed above, so a trailing space
										// typed in only one field still matches.
										if (strpassword.equals(strrepasswrd)) {

											// All checks passed. The background registration reads
											// the field values again rather than using
											// strpassword.
											new backMethod().execute();

										} else {
											Toast.makeText(
													getApplicationContext(),
													"Password Doesn't Match",
													5000).show();
										}
									} else {
										warninglayer.setVisibility(View.VISIBLE);
										txt_warning
												.setText("** Password should contain atleast 6 characters");
									}
								} else {
									warninglayer.setVisibility(View.VISIBLE);
									txt_warning
											.setText("** Usercode should contain atleast 6 characters");
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"Please Re Enter password", 5000).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"Please Enter Password", 5000).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"Please Enter User Code", 5000).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Please Enter Mobile Number", 5000).show();
				}

			}
		});
	}

	

	private void get_otp_from_server(final String mobno) {
		try {
			// The progress dialog lives in a static field of CommonFunctions so the handler can
			// dismiss it. All three flows overwrite this same field.
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
			CommonFunctions.dialog.show();
			// The anonymous Thread's field initialisers run while it is constructed here on the UI
			// thread. Its handler is therefore bound to the main looper, and handleMessage runs on
			// the UI thread even though run executes on the worker.
			Thread d = new Thread() {

				public void run() {
					Looper.prepare();
					try {
						Log.e("check", "1");
						SoapObject request = new SoapObject(
								"http://tempuri.org/", "Mobile_Get_OTP");
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.dotNet = true;
						Log.e("check", "2");
						envelope.setOutputSoapObject(request);

						HttpTransportSE httpTransport = new HttpTransportSE(
								"http://203.0.113.10:6550/Service.asmx");

						Log.e("check", "3");

						request.addProperty("MobileNo", mobno);
						request.addProperty("Amount", "0");

						httpTransport.call(
								"http://tempuri.org/Mobile_Get_OTP", envelope);

						// The response is parsed as XML: each child of the root element is one
						// row, and its Result tag is read.
						String response = envelope.getResponse().toString();
						System.out.println("SB deatails format" + response);
						obj_xml = new Convert_xml_string(response.toString());
						Element root1 = obj_xml.get_root_element();
						NodeList table_row = obj_xml
								.get_child_list_as_node(root1);
						Element tbl1;

						Log.e("check", "4");
						// Each row overwrites str_otpresult, so only the last row's Result decides
						// the outcome. With no rows, the field keeps its value from an earlier
						// call, which starts as empty.
						for (int i = 0; i < table_row.getLength(); i++) {

							if (table_row.item(i) != null) {

								tbl1 = (Element) table_row.item(i);
								str_otpresult = obj_xml.getvaluebytag(tbl1,
										"Result");
								Log.e("Returned", "Result is: " + str_otpresult);
							}
						}
						Log.e("check", "5");
						// Set before sending so the handler reads 1 when it runs.
						show_handler = 1;
						handler.sendEmptyMessage(0);
						Log.e("check", "6a");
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

				// Every branch dismisses the shared progress dialog and resets show_handler to 0
				// before acting on the outcome.
				private Handler handler = new Handler() {

					@Override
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
						}else if (show_handler == 2) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(),
									"No data received", Toast.LENGTH_SHORT)
									.show();

						} else if (show_handler == 1) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;

							Log.e("Status otp", "" + str_otpresult);
							// Only a Result of Y opens the OTP dialog. Any other value, including
							// an empty one, is reported as an unregistered number.
							if (str_otpresult.equals("Y")) {
								dialog1 = new Dialog(RegisterAccount.this,
										android.R.style.Theme_Translucent_NoTitleBar);
								dialog1.setContentView(R.layout.otp_dialogue);
								// Back presses cannot cancel the dialog; the close text is the
								// only way to leave without submitting.
								dialog1.setCancelable(false);
								dialog1.getWindow().setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

								edt_d_otp = (EditText) dialog1
										.findViewById(R.id.edt_d_otp);

								bttn_d_submit = (Button) dialog1
										.findViewById(R.id.button_dsubmit);

								txt_d_close = (TextView) dialog1
										.findViewById(R.id.txt_dclose);

								txt_otp_amount = (TextView) dialog1
										.findViewById(R.id.txt_otp_amount);

								txt_otp_charges = (TextView) dialog1
										.findViewById(R.id.txt_otp_charges);

								txt_otp_totamnt = (TextView) dialog1
										.findViewById(R.id.txt_otp_totalamount);

								bttn_d_submit
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												if (!edt_d_otp.getText()
														.toString().equals("")) {
													str_send_otp = edt_d_otp
															.getText()
															.toString();
													// Connectivity is checked only at submit time. A
													// failure during the call itself still ends in state
													// 3.
													b_is_connected = obj_cd
															.isConnectingToInternet();
													if (b_is_connected) {
														// Passes the mobile number captured at Verify time,
														// not the current contents of the field.
														getsbno_from_server(
																st_checking_mblno,
																str_send_otp);
													} else {
														cf.show_toast("Internet Connection not available");
													}
												} else {
													cf.show_toast("Enter OTP");
												}
											}
										});

								txt_d_close
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												Log.e("Dialog close", "Close");
												dialog1.dismiss();
											}
										});

								dialog1.show();

							} else {
								cf.show_toast("This is not a registered mobile number");
							}
						}
					}
				};
			};
			d.start();
		} catch (Exception e1) {
		}
	}

	private void getsbno_from_server(final String mobno, final String otp) {
		try {
			// Cleared before the worker starts so that accounts from an earlier lookup are not
			// mixed with this one.
			array_accno.clear();
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(this);
			CommonFunctions.dialog.show();
			Thread d = new Thread() {

				public void run() {
					Looper.prepare();
					try {
						Log.e("check", "1");
						SoapObject request = new SoapObject(
								"http://tempuri.org/", "Mobile_Get_SbNo");
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.dotNet = true;
						Log.e("check", "2");
						envelope.setOutputSoapObject(request);

						HttpTransportSE httpTransport = new HttpTransportSE(
								"http://203.0.113.10:6550/Service.asmx");

						Log.e("check", "3");

						request.addProperty("MobileNo", mobno);
						request.addProperty("OTP", otp);

						httpTransport.call(
								"http://tempuri.org/Mobile_Get_SbNo", envelope);

						String response = envelope.getResponse().toString();
						System.out.println("SB deatails format" + response);
						obj_xml = new Convert_xml_string(response.toString());
						Element root1 = obj_xml.get_root_element();
						NodeList table_row = obj_xml
								.get_child_list_as_node(root1);
						Element tbl1;

						Log.e("check", "4");
						// Each row appends its ACCNO to the list, while str_acc_no keeps only the
						// last row's value, which the handler checks.
						for (int i = 0; i < table_row.getLength(); i++) {

							if (table_row.item(i) != null) {

								tbl1 = (Element) table_row.item(i);
								str_acc_no = obj_xml.getvaluebytag(tbl1,
										"ACCNO");
								array_accno.add(str_acc_no);
							}
						}
						Log.e("check", "5");
						show_handler = 1;
						handler1.sendEmptyMessage(0);
						Log.e("check", "6a");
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

				private Handler handler1 = new Handler() {
					@Override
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
						}else if (show_handler == 2) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							Toast.makeText(getApplicationContext(),
									"No data received", Toast.LENGTH_SHORT)
									.show();

						} else if (show_handler == 1) {
							CommonFunctions.dialog.dismiss();
							show_handler = 0;
							// A last ACCNO of N means the OTP was rejected. Example: rows 1001 and
							// 1002 give a two-item spinner and close the dialog; a single row N
							// shows Invalid OTP and leaves the dialog open for another try. With
							// no rows, str_acc_no keeps its previous value.
							if(!str_acc_no.equals("N")){
								dialog1.dismiss();
								ArrayAdapter<String> HeadAdapter = new ArrayAdapter<String>(
										getApplicationContext(),
										R.layout.tv_custom_spinner, array_accno);
								spinaccno.setAdapter(HeadAdapter);
								// Unlocks the user code field that onCreate made unfocusable; both
								// calls are made so that touch can focus it again.
								etusercode.setFocusableInTouchMode(true);
								etusercode.setFocusable(true);
							}else {
								cf.show_toast("Invalid OTP");
							}
						}
					}

				};
			};
			d.start();
		} catch (Exception e1) {
		}
	}
	// Registers off the UI thread, with the progress dialog up meanwhile
	public class backMethod extends AsyncTask<String, Object, Object> {

		/**
		 * Runs on the UI thread before doInBackground, so the dialog is showing before the request
		 * starts. handler2 dismisses it; this task has no onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			CommonFunctions.dialog = CommonFunctions.createProgressDialog(RegisterAccount.this);
			CommonFunctions.dialog.show();
		}

		@Override
		protected Object doInBackground(String... params) {
			// The outcome is reported through handler2 and show_handler, not through the task's
			// return value, which is always null.
			Register_customer();
			return null;
		}
	}

	/**
	 * Runs on the AsyncTask's worker thread and reads the form fields directly, including the
	 * account selected in the spinner.
	 */
	private void Register_customer() {
		try {
			Log.e("check", "1");
			SoapObject request = new SoapObject("http://tempuri.org/",
					"registercustomer");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			Log.e("check", "2");
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(
					"http://203.0.113.10:6550/Service.asmx");

			Log.e("check", "3");

			request.addProperty("userid", etusercode.getText().toString()
					.trim());
			request.addProperty("password", etpassword.getText().toString()
					.trim());
			request.addProperty("MobileNo", etmobilenum.getText()
					.toString().trim());

			// If no accounts are loaded, getSelectedItem returns null and toString throws, so the
			// generic catch below reports state 4.
			request.addProperty("Accno", spinaccno.getSelectedItem()
					.toString().trim());

			httpTransport.call("http://tempuri.org/registercustomer",
					envelope);

			String response = envelope.getResponse().toString();
			System.out.println("SB deatails format" + response);
			obj_xml = new Convert_xml_string(response.toString());
			Element root1 = obj_xml.get_root_element();
			NodeList table_row = obj_xml.get_child_list_as_node(root1);
			Element tbl1;

			Log.e("check", "4");
			for (int i = 0; i < table_row.getLength(); i++) {

				if (table_row.item(i) != null) {

					tbl1 = (Element) table_row.item(i);
					// As in the other two parsers, the last row's Status wins. The log line prints
					// str_acc_no from the account lookup beside it.
					strresponse = obj_xml.getvaluebytag(tbl1, "Status");
					Log.e("Returned", "Result is: " + str_acc_no + "/"
							+ strresponse);

				}
			}
			Log.e("check", "5");
			show_handler = 1;
			handler2.sendEmptyMessage(0);
			Log.e("check", "6a");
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

	// Handler for web service
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// handler2 is a field initialised with the activity on the UI thread, so these
			// branches run there although Register_customer signals from the worker.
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
				Toast.makeText(getApplicationContext(),
						"There is a problem on your application. Please report it.",
						Toast.LENGTH_LONG).show();
			}else if (show_handler == 2) {
				CommonFunctions.dialog.dismiss();
				show_handler = 0;
				Toast.makeText(getApplicationContext(), "No data received",
						Toast.LENGTH_SHORT).show();

			} else if (show_handler == 1) {
				CommonFunctions.dialog.dismiss();
				show_handler = 0;
				// Only the exact text UserCreated opens the login screen. Any other status is
				// shown as the server returned it, and the form stays open.
				if (strresponse.equals("UserCreated")) {
					cf.show_toast("" + strresponse);
					Intent in = new Intent(RegisterAccount.this,
							Login_Passbook.class);
					// This activity is not finished, so it stays on the back stack beneath the
					// login screen.
					startActivity(in);
				} else {
					cf.show_toast("" + strresponse);
				}
			}
		}
	};
}
