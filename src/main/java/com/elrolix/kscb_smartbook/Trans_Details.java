/*
 * Shows the details of one transaction passed in the launching intent's extras: account number,
 * date, amount, type, particulars and an optional balance. Each extra is turned into a string, so
 * a missing one appears as the text "null". The balance row and its divider are hidden when the
 * balance is "null" or empty. The saved language is applied first through loadLocale, changeLang
 * and saveLocale, which may inflate the layout again, and the home button opens Home.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

public class Trans_Details extends Activity
{
	ImageButton ib_head_home, ib_head_logout;
	String trans_acc_no,trans_date,trans_amt,trans_type,trans_part;
	String trans_mod_bal="";
	TextView tv_page_head, tv_trans_acc_no, tv_trans_date, tv_trans_amt,tv_trans_type, tv_trans_part,tv_trans_modified_bal,tv_trans_bal;
	View view_bal;
	//upadted local pref
	Locale myLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_details);
		//load local
		loadLocale();
		tv_page_head = (TextView)findViewById(R.id.tv_page_head);
		tv_page_head.setText(getResources().getString(R.string.Transaction_Details));
		Bundle b_offer = getIntent().getExtras();

		// Concatenating with "" turns a missing extra into "null". For example, with no "balance"
		// extra, trans_mod_bal becomes "null", which hides the balance views below.
		trans_acc_no = ""+ b_offer.getString("acc_no");
		trans_date = ""+b_offer.getString("date");
		trans_amt = ""+ b_offer.getString("amt");
		trans_type = ""+ b_offer.getString("type");
		trans_part = ""+ b_offer.getString("paticulars");
		trans_mod_bal = ""+b_offer.getString("balance");
		Log.e("get mod balance",""+trans_mod_bal);

		ib_head_home = (ImageButton)findViewById(R.id.ib_head_home);
		ib_head_home.setOnClickListener(new View.OnClickListener() 
		{					
			@Override
			public void onClick(View v) 
			{
				// Starts Home on top of this screen without finishing it, so back returns here.
				Intent intent = new Intent(Trans_Details.this, Home.class);
				startActivity(intent);
			}
		});

		tv_trans_acc_no = (TextView) findViewById(R.id.trans_details_acc_no);
		tv_trans_date = (TextView) findViewById(R.id.trans_details_date);
		tv_trans_amt = (TextView) findViewById(R.id.trans_details_amount);
		tv_trans_type = (TextView) findViewById(R.id.trans_details_type);
		tv_trans_part = (TextView)findViewById(R.id.trans_details_parti);
		tv_trans_modified_bal=(TextView)findViewById(R.id.trans_details_modified_bal);
		tv_trans_bal=(TextView)findViewById(R.id.txttransbal);
		view_bal=findViewById(R.id.viewbal);
		// Two cases hide the balance label, the value and the divider view_bal: the extra was
		// absent, giving "null", or it was an empty string.
		if(trans_mod_bal.equals("null"))
		{
			tv_trans_bal.setVisibility(View.GONE);
			tv_trans_modified_bal.setVisibility(View.GONE);
			view_bal.setVisibility(View.GONE);
		}	
		if(trans_mod_bal.equals("")){
			tv_trans_bal.setVisibility(View.GONE);
			tv_trans_modified_bal.setVisibility(View.GONE);
			view_bal.setVisibility(View.GONE);
		}

		tv_trans_acc_no.setText(trans_acc_no);
		tv_trans_date.setText(trans_date);
		tv_trans_amt.setText(trans_amt);
		tv_trans_type.setText(trans_type);
		tv_trans_part.setText(trans_part);
		tv_trans_modified_bal.setText(trans_mod_bal);


	}
	//update the local pref.
	public void loadLocale()
	{
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}
	//change local method
	public void changeLang(String lang)
	{
		// Empty means no language was ever chosen, so the device locale and the layout from
		// onCreate stay as they are.
		if (lang.equalsIgnoreCase("")){
			return;
		}
		myLocale = new Locale(lang);
		// Writes the same code back under "Language" in "CommonPrefs", where the next screen's
		// loadLocale reads it.
		saveLocale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.trans_details);
	}
	//save local method
	public void saveLocale(String lang)
	{
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		// commit writes synchronously on the calling thread, which here is the UI thread.
		editor.commit();
	}

}
