/*
 * Shows a help screen with the app's version name and a list of help topics, each opening a popup
 * of step-by-step instructions. onCreate reads the version from the package manager and wires the
 * header buttons. The home button opens Home. The logout button asks for confirmation, clears
 * Login_Satus_Tbl and opens Login_Passbook. clicker has the signature Android expects for a layout
 * onClick handler. It maps the clicked view's id to a title and one of the instruction strings and
 * passes both to showaboutdialog, which builds a fresh popup for each click.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import safe.Support_Class.DataBaseHelper;

public class About extends Activity {
	TextView tv_about,tv_page_head,tv_dialog_head,tv_dialog_content,tv_version;
	ImageButton ib_head_home,ib_head_logout;
	Dialog dialog1;
	/**
	 * Each instruction string puts "- " before a step and "\n" between steps, so the popup's
	 * content TextView shows one step per line.
	 */
	String str_passbook="- Click on the passbook and select the account type.\n- You can see your account transactions";
	String str_accounts="- Click on the Account and select the account type.\n- You can see the complete information about your accounts";
	String str_recharge="- Click on the Recharge option in the menu\n- Enter the mobile number & amount\n- Select the operator .\n- Click the Proceed & Wait until you get a confirmation.";
	String str_shopping="- Select the Shopping option from the  menu.\n- Click on the Scan QR.\n- Scan the the merchants QR code in the shop\n- Enter the amount to pay and click proceed\n- Enter the OTP you received and confirm.";
	String str_fundtran="- Click fund transfer option on menu\n- Click on add sender(First time Only)\n- Enter the required details and click the Register button.\n- Click the Add beneficiary option for adding the beneficiary\n- Enter the required details and register.\n- Click the fund transfer option.\n- Select the beneficiary from the given list\n- Select the payment mode IMPS/NEFT.\n- Enter amount & click proceed.\n- Enter the OTP and Confirm\n- Wait until you get a confirmation with your payment details";
	String str_friendetran="- Enter the beneficiary mobile number (no need to add the beneficiary for this).\n- Select the beneficiary account number.\n- Enter amount & click proceed.\n- Enter and confirm the OTP.\n- Wait for the Confirmation ";
	String str_mobtomob="- Click on mobile to mobile transfer.\n- Select pay or receive.\n- To pay, click on the Scan QR.\n- Scan the receiver QR code generated in their phone.\n- Enter the amount to pay & procced.\n- Enter the OTP received and confirm.\n- To receive, click on receive and you will get a Qr code on the screen.\n- Ask the payee to scan the qr code and perform the payment ";
	String str_inward="- Click on inward tranfer from transfer menu\n- Enter the payer mobile number and click verify\n- Select payer account number\n- Enter Amount and click proceed\n- An OTP will be received on payers mobile number\n- Ask and enter the OTP from payer\n- Click submit to complete transaction";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		tv_about=(TextView)findViewById(R.id.tv_about);
		ib_head_home=(ImageButton)findViewById(R.id.ib_head_home);
		ib_head_logout=(ImageButton)findViewById(R.id.ib_head_logout);
		tv_page_head=(TextView)findViewById(R.id.tv_page_head);
		tv_version=(TextView)findViewById(R.id.txt_vers);
		tv_page_head.setText(getResources().getString(R.string.About));
		// Flag 0 asks only for the basic package info, which is enough to read versionName from
		// the manifest; the version view then shows it as, for example, "Version:1.2".
		PackageInfo pInfo=null;
		try {
		    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		String version = pInfo.versionName;
		tv_version.setText("Version:"+version);
		
		// Only this screen makes the logout button visible; the account selection screens hide
		// both header buttons.
		ib_head_logout.setVisibility(View.VISIBLE);
		ib_head_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home is started without calling finish, so About stays on the back stack under
				// it.
				Intent intent=new Intent(About.this, Home.class);
				startActivity(intent);
			}
		});
		ib_head_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder ab=new AlertDialog.Builder(About.this);
				ab.setTitle("Logout..!!");
				ab.setMessage("Are You Sure To Logout?");
				ab.setIcon(R.drawable.icon_logout);
				ab.setPositiveButton("YES",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							// Emptying Login_Satus_Tbl through DataBaseHelper's static db handle
							// is what logs the user out. If the delete throws, the catch only logs
							// it, and neither the login screen nor finish is reached.
							DataBaseHelper.db.execSQL("delete from Login_Satus_Tbl");
							 Intent intent=new Intent(About.this,Login_Passbook.class);
								startActivity(intent);
								// finish removes About, so pressing back from the login screen
								// does not return here.
								finish();
						}
						catch(Exception e){
							Log.e("Logout", e.toString());
						}
					}
				});
				// A null listener makes "No" simply dismiss the confirmation dialog.
				ab.setNegativeButton("No",null);
				ab.show();
			}
		});
	}
	public void clicker(View v){
		// Ids that match no case fall through the switch, and no popup is shown.
		switch (v.getId()) {
		case R.id.text_about_accounts:
			showaboutdialog("Accounts",str_accounts);
			break;
			
		case R.id.text_about_passbook:
			showaboutdialog("Passbook",str_passbook);
			break;
		case R.id.text_about_shopping:
			showaboutdialog("Shopping",str_shopping);
			break;
		case R.id.text_about_recharge:
			showaboutdialog("Mobile Recharge",str_recharge);
			break;
		case R.id.text_about_fundtran:
			showaboutdialog("Fund Transfer",str_fundtran);
			break;
		case R.id.text_about_friendetran:
			showaboutdialog("FRiENDe Transfer",str_friendetran);
			break;
		case R.id.text_about_mobtomobtran:
			showaboutdialog("Mobile-Mobile Transfer",str_mobtomob);
			break;
		case R.id.text_about_inwardtran:
			showaboutdialog("Inward Transfer",str_inward);
			break;
		}
	}
	public void showaboutdialog(String strhead,String str_content){
		 // Each call creates a new Dialog and overwrites dialog1. Theme_Translucent_NoTitleBar
		 // draws about_detail_pop over this screen without a title bar.
		 dialog1=new Dialog(About.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog1.setContentView(R.layout.about_detail_pop);
		// Keeps the soft keyboard hidden while the popup is open.
		dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The heading and content views are looked up inside the dialog's own layout, not the
		// activity's, so they must be found after setContentView on the dialog.
		tv_dialog_head=(TextView) dialog1.findViewById(R.id.text_about_dheading);
		tv_dialog_content=(TextView) dialog1.findViewById(R.id.text_about_dcontent);
		tv_dialog_head.setText(strhead);
		tv_dialog_content.setText(str_content);
		
		dialog1.show();
	}
}
