/*
 * Shows the splash screen: it applies the saved language, zooms the app logo in and fades in the
 * bank contact text. Then, after a six-second pause on a background thread, it opens
 * Login_Passbook and finishes itself. The language comes from the "Language" key in the
 * "CommonPrefs" preferences. loadLocale reads it and passes it to changeLang, which inflates the
 * layout again, so this must run before any view is looked up. If the delayed step fails,
 * Login_Passbook is still opened.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import safe.Support_Class.DataBaseHelper;

public class Splash_Activity extends Activity {
	
	ImageView im_applogo;
	TextView tv_bank_contact;
	DataBaseHelper obj_db;
	Locale myLocale;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		// This runs before findViewById because changeLang may set the content view again, and
		// views found earlier would belong to the discarded layout.
		loadLocale();
		// Created before the static DataBaseHelper.db is read from the background
		// thread.
		obj_db=new DataBaseHelper(this);
		im_applogo=(ImageView)findViewById(R.id.app_logo_id);


		// Grows both axes from 0 to full size around the pixel point (100, 100) of the logo. With
		// a repeat count of 0 it plays once, over the 2000 ms set on the animation set.
		ScaleAnimation zoom= new ScaleAnimation(0, 1, 0, 1,100,100);
		AnimationSet animSet = new AnimationSet(false);
		zoom.setRepeatMode(Animation.REVERSE);
		zoom.setRepeatCount(0);
		animSet.addAnimation(zoom);
		animSet.setDuration(2000);
		im_applogo.setAnimation(animSet);
		animSet.start();	
		tv_bank_contact=(TextView)findViewById(R.id.bank_contact);
		tv_bank_contact.startAnimation(selectanimation(0));

		Thread background = new Thread() {
			public void run() {

				try {
					// Thread will sleep for 6 seconds
					sleep(6000);				
					// Reads the login status table through the static database the helper exposes.
					// The result only changes which message is logged, since both branches open
					// Login_Passbook.
					Cursor c= DataBaseHelper.db.rawQuery("select * from Login_Satus_Tbl", null);
					if(c!=null && c.getCount()!=0){		      	
						Log.e("inside if ", "def trans");
						Intent lh=new Intent(Splash_Activity.this,Login_Passbook.class);
						startActivity(lh);
					}
					else{		
						Log.e("inside else ", "Log page");
						Intent intlog=new Intent(Splash_Activity.this,Login_Passbook.class);
						startActivity(intlog);     				
					}
					c.close();
					// After 6 seconds redirect to another intent

					finish();

				} catch (Exception e) {
					// the login screen opens all the same
					Log.e("Splash", e.toString());
					startActivity(new Intent(Splash_Activity.this,Login_Passbook.class));
					finish();
				}
			}
		};

		// start thread
		background.start();	


	}
	/**
	 * Maps an option number to an animation resource. Only 0 is handled, so any other value
	 * returns null.
	 */
	private Animation selectanimation(int opt) {
		Animation anim = null;
		switch (opt) {
		case 0:
			anim = AnimationUtils.loadAnimation(Splash_Activity.this, R.anim.fade);
			break;
		}
		return anim;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	/**
	 * An empty stored value, which is also the default when the key is missing, makes changeLang
	 * return at once and keeps the device language.
	 */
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
		if (lang.equalsIgnoreCase("")){
			return;

		}
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		// Pushes the chosen locale into the app resources, then inflates the layout again so its
		// strings come out in the new language.
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.splash_screen);

	}
	//save local method
	public void saveLocale(String lang)
	{
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

}
