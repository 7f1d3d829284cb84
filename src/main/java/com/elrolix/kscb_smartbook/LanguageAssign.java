/*
 * Language picker screen that lists English and Malayalam; a tap maps the row position to the code
 * "en" or "ml". changeLang stores the code under "Language" in CommonPrefs, the same key Home
 * reads when it starts. It then updates the resources configuration, redraws the list in the new
 * language and opens Settings.
 */
package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageAssign extends Activity implements
		AdapterView.OnItemClickListener {
	Locale myLocale;
	ListView language_lv;
	String lang_set;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_selection);
		language_lv = (ListView) findViewById(R.id.lv_lang);
		adddetailstolist();
	}

	// List contents
	public void adddetailstolist() {
		List<String> list = new ArrayList<String>();
		list.add("English");
		System.out.println(getResources().getString(R.string.English));
		// English is a fixed literal, while the Malayalam label comes from resources and so
		// follows the locale currently applied.
		list.add(getResources().getString(R.string.Malayalam));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list);
		language_lv.setAdapter(dataAdapter);
		language_lv.setOnItemClickListener(this);
	}

	// Loads saved language
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	// Applies language and opens settings
	public void changeLang(String lang) {
		// An empty code changes nothing and does not open Settings.
		if (lang.equalsIgnoreCase(""))
			;
		else {
			myLocale = new Locale(lang);
			saveLocale(lang);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			// Rebuilds the layout and list after the configuration update so the labels use the
			// new language.
			setContentView(R.layout.language_selection);
			language_lv = (ListView) findViewById(R.id.lv_lang);
			adddetailstolist();
			// Settings opens on top; this picker remains beneath it in the back stack.
			Intent i = new Intent(this, Settings.class);
			startActivity(i);
		}
	}

	// Saves selected language to preferences
	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

	// Select language
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

		// Positions follow the order in adddetailstolist, with 0 for English and 1 for Malayalam;
		// any other position does nothing.
		if (pos == 0) {
			lang_set = "en";
			changeLang(lang_set);
		} else if (pos == 1) {
			lang_set = "ml";
			changeLang(lang_set);
		}
	}
}
