/*
 * Tests registration, online and offline login, the version check and logout through the real
 * screens against the test server. The tests check the screens reached and the rows written to the
 * app's local SQLite tables. count reads a local table's size, and setOnline swaps the active
 * network that ConnectionDetector sees.
 */
package com.elrolix.kscb_smartbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import safe.Support_Class.CommonFunctions;
import safe.Support_Class.DataBaseHelper;

public class LoginTest extends AppTestBase {
	/**
	 * The exact toast text shown on a network or server failure; showedToast compares whole
	 * strings, so it must match character for character.
	 */
	static final String NETWORK = "There is a problem on your Network or Server. Please try again later..";

	static int count(String table) {
		// The table name is concatenated into the SQL and is only given constant names here.
		Cursor c = DataBaseHelper.db.rawQuery("select * from " + table, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online installs a connected Wi-Fi NetworkInfo. Offline sets null, which
		// isConnectingToInternet treats as no connection.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void registeringGivesALoginThatLogsIn() {
		String mobile = "9847000003";
		Login_Passbook login = open(Login_Passbook.class);
		click(login, R.id.text_regstr);
		Activity register = follow(login);
		type(register, R.id.et_mobilenumber, mobile);
		click(register, R.id.bt_verify);
		// Waits both for the SMS at the server and for the OTP field; view also searches showing
		// dialogs, where that field lives.
		settle(() -> server.lastSms(mobile) != null && view(register, R.id.edt_d_otp) != null);
		// The leading non-digits are skipped and the first six digits kept: "OTP 482913 valid"
		// gives "482913". A digit before the OTP would break the match.
		String otp = server.lastSms(mobile).replaceAll("\\D*(\\d{6}).*", "$1");
		type(register, R.id.edt_d_otp, otp);
		click(register, R.id.button_dsubmit);
		Spinner accounts = register.findViewById(R.id.et_accnumber);
		settle(() -> accounts.getCount() > 0);
		assertEquals("0010010000345", accounts.getSelectedItem().toString());
		type(register, R.id.et_username, "chandran");
		type(register, R.id.et_password, "246810");
		type(register, R.id.et_passwordRe, "246810");
		// Holding the AsyncTasks lets the progress dialog be checked before the registration task
		// has run.
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		click(register, R.id.bt_register);
		assertTrue("no progress while the bank registers", CommonFunctions.dialog.isShowing());
		// The default executor is restored, then the held tasks run on the real thread pool, so
		// registration completes and returns to the login screen.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		assertEquals(Login_Passbook.class.getName(), nextStarted(register).getComponent().getClassName());

		Home home = login(mobile, "246810");
		assertEquals("Welcome Chandran P", ((TextView) home.findViewById(R.id.textview_custname_home)).getText().toString());
	}

	@Test
	public void onlineLoginFillsTheLocalTablesAndOpensHome() {
		Home home = login(MOBILE, PIN);
		assertTrue(((TextView) home.findViewById(R.id.textview_custname_home)).getText().toString().contains("Anil Kumar"));
		assertEquals(server.query("select * from account where cust_id = '1001'").size(), count("account_details"));
		assertTrue(count("deposit_details_tbl") >= 2);
		assertEquals(1, count("loan_info_tbl"));
		// These counts follow the rows the test server is seeded with for this customer.
		assertEquals(30, count("passbook_transactions"));
		assertEquals(4, count("Module_Satus_Tbl"));
	}

	@Test
	public void quotesInTheBankDataAreStored() {
		// Doubled single quotes escape an apostrophe in SQL; the stored names then contain quotes
		// that the app's local inserts must survive.
		server.update("update customer set name = 'Anil D''Souza' where mobile = ?", MOBILE);
		server.update("update tran set narration = 'By O''Brien' where acc_no = ?", SAVINGS);
		Home home = login(MOBILE, PIN);
		assertEquals("Welcome Anil D'Souza", ((TextView) home.findViewById(R.id.textview_custname_home)).getText().toString());
		assertEquals(server.query("select * from account where cust_id = '1001'").size(), count("account_details"));
		assertEquals(1, count("loan_info_tbl"));
		assertEquals(30, count("passbook_transactions"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		Login_Passbook login = open(Login_Passbook.class);
		type(login, R.id.et_username, MOBILE);
		type(login, R.id.et_password, "000000");
		click(login, R.id.bt_login);
		settle(() -> "Invalid Username or Password".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Invalid Username or Password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void failedAttemptAfterASuccessInTheSameScreenDoesNotLogIn() {
		Login_Passbook login = open(Login_Passbook.class);
		settle(500);
		type(login, R.id.et_username, MOBILE);
		type(login, R.id.et_password, PIN);
		click(login, R.id.bt_login);
		follow(login);
		// follow has already consumed the Home intent, so a null next intent below means the
		// second attempt started nothing.
		server.stop();
		type(login, R.id.et_password, "000000");
		click(login, R.id.bt_login);
		settle(() -> ShadowToast.showedToast(NETWORK));
		settle(2000);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void failedSyncStepIsShownAndItsDialogCloses() {
		// Without the tran table the transaction sync step fails on the server, and the login must
		// report it and close its dialog.
		server.update("drop table tran");
		login(MOBILE, PIN);
		assertTrue(ShadowToast.showedToast(NETWORK));
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void offlineLoginUsesTheCachedLogin() {
		login(MOBILE, PIN);
		// The PIN kept for offline login must not be stored as typed.
		assertNotEquals(PIN, RuntimeEnvironment.getApplication().getSharedPreferences("pr_login_info", 0).getString("pr_pin_no", ""));
		setOnline(false);
		Login_Passbook wrong = open(Login_Passbook.class);
		type(wrong, R.id.et_username, MOBILE);
		type(wrong, R.id.et_password, "111111");
		click(wrong, R.id.bt_login);
		// Offline, a wrong PIN gets the "No Network" alert and no Home.
		assertEquals("No Network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(wrong).getNextStartedActivity());

		Login_Passbook right = open(Login_Passbook.class);
		type(right, R.id.et_username, MOBILE);
		type(right, R.id.et_password, PIN);
		click(right, R.id.bt_login);
		Intent home = shadowOf(right).getNextStartedActivity();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());

		// Resetting the static dialog mimics a process where no progress dialog has been created
		// yet.
		CommonFunctions.dialog = null; // an app started offline has made no progress dialog yet
		Home offline = (Home) open(home);
		// Fund transfer from a Home opened offline must ask for a connection after the PIN is
		// entered.
		click(offline, R.id.bt_hme_fundtransfer);
		type(offline, R.id.edt_d_password, PIN);
		click(offline, R.id.button_dsubmit);
		assertEquals("Internet connection required", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerMandatoryVersionAsksForTheUpdate() {
		// A newer version code with status '0' must bring up the update dialog when login opens.
		server.update("update app_version set ver_code = '2', ver_status = '0'");
		Login_Passbook login = open(Login_Passbook.class);
		settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button_update) != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		update.findViewById(R.id.button_update).performClick();
		// The update button must open a view intent naming the app's package id and close the
		// dialog.
		Intent store = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("id=com.elrolix.kscb_smartbook"));
		assertFalse(update.isShowing());
	}

	@Test
	public void logoutClearsTheLoginStateAndOpensLogin() {
		Home home = login(MOBILE, PIN);
		assertTrue(count("Login_Satus_Tbl") > 0);
		click(home, R.id.bt_hme_exit);
		button(Dialog.BUTTON_POSITIVE);
		// Logout must empty Login_Satus_Tbl, open the login screen and finish Home.
		assertEquals(0, count("Login_Satus_Tbl"));
		assertEquals(Login_Passbook.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
