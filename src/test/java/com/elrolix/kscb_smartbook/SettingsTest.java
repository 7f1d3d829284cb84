/*
 * Covers the settings-related screens against the server. changePin opens the change-PIN dialog,
 * sets the old, new and confirm fields on its views and presses its button. The PIN tests then
 * check the server's stored pin and whether login succeeds. Other tests check that 20 transactions
 * per page gives 20 deposit passbook rows, that choosing the second language switches screen text
 * to Malayalam script, and that the About screen shows its version and a help dialog next to the
 * update link.
 */
package com.elrolix.kscb_smartbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	static void changePin(Activity settings, String oldPin, String newPin, String confirm) {
		click(settings, R.id.lin_layout_change_pin);
		// The change-PIN dialog is the latest alert, and its fields are set directly on its views.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.et_old_pin)).setText(oldPin);
		((TextView) dialog.findViewById(R.id.et_new_pin)).setText(newPin);
		((TextView) dialog.findViewById(R.id.et_conf_pin)).setText(confirm);
		dialog.findViewById(R.id.bt_pinchange).performClick();
	}

	@Test
	public void changedPinBecomesTheLogin() {
		login(MOBILE, PIN);
		Settings settings = open(Settings.class);
		changePin(settings, PIN, "778899", "778899");
		// A successful change sends the user back to the login screen and stores 778899 as the
		// customer's pin on the server.
		assertEquals(Login_Passbook.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertEquals("778899", server.query("select pin from customer where mobile = ?", MOBILE).get(0).get("pin"));

		// The old PIN must now be refused with the invalid-credentials toast, and the new one must
		// log in.
		Login_Passbook old = open(Login_Passbook.class);
		type(old, R.id.et_username, MOBILE);
		type(old, R.id.et_password, PIN);
		click(old, R.id.bt_login);
		settle(() -> "Invalid Username or Password".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Invalid Username or Password", ShadowToast.getTextOfLatestToast());
		login(MOBILE, "778899");
	}

	@Test
	public void differingNewAndConfirmPinAreRefused() {
		login(MOBILE, PIN);
		Settings settings = open(Settings.class);
		changePin(settings, PIN, "778899", "778800");
		// Mismatched new and confirm PINs must be refused with this message. After a pause, the
		// server still holds the old pin.
		assertEquals("New pin and Confirm pin are Different.!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		settle(500);
		assertEquals(PIN, server.query("select pin from customer where mobile = ?", MOBILE).get(0).get("pin"));
	}

	@Test
	public void twentyTransactionsPerPage() {
		login(MOBILE, PIN);
		Settings settings = open(Settings.class);
		click(settings, R.id.lin_layout_set_transperpage);
		Spinner perPage = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sp_trans_page);
		// Position 1 of the per-page spinner stands for 20. The label then reads "20" and the
		// deposit passbook builds 20 rows.
		perPage.setSelection(1);
		settle(100);
		button(Dialog.BUTTON_POSITIVE);
		assertEquals("20", ((TextView) settings.findViewById(R.id.tv_tran_view)).getText().toString());
		assertEquals(20, PassbookTest.dynamicRows(PassbookTest.passbook("Deposit", SAVINGS), R.id.lldynamiclytd).getChildCount());
	}

	@Test
	public void malayalamChangesTheScreens() {
		LanguageAssign languages = open(LanguageAssign.class);
		ListView list = languages.findViewById(R.id.lv_lang);
		// Clicks the item at position 1 of the language list; the settings screen it starts is
		// then opened.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Activity settings = open(nextStarted(languages));
		// The list still offers exactly two languages.
		assertEquals(2, ((ListView) languages.findViewById(R.id.lv_lang)).getCount());
		String title = ((TextView) settings.findViewById(R.id.tv_page_head)).getText().toString();
		assertNotEquals("Settings", title);
		// The title must differ from "Settings" and contain at least one character in the Unicode
		// Malayalam block, U+0D00 to U+0D7F.
		assertTrue(title.chars().anyMatch(c -> c >= 0x0D00 && c <= 0x0D7F));
	}

	@Test
	public void aboutShowsTheVersionAndAHelpTopic() {
		About about = open(About.class);
		assertEquals("Version:1.0", ((TextView) about.findViewById(R.id.txt_vers)).getText().toString());
		click(about, R.id.text_about_accounts);
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals("Accounts", ((TextView) help.findViewById(R.id.text_about_dheading)).getText().toString());
		assertTrue(((TextView) help.findViewById(R.id.text_about_dcontent)).getText().toString().contains("Click on the Account"));

		Settings settings = open(Settings.class);
		click(settings, R.id.check_updates);
		// The update check must start an activity whose data string contains the app's package id.
		assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().contains("id=com.elrolix.kscb_smartbook"));
		SearchTest.logsOut(about);
		SearchTest.logsOut(settings);
	}
}
