/*
 * Tests the four account-information screens against the test server. Each shows the server's
 * balance for an account, and a refresh picks up a changed balance without printing it. An offline
 * refresh keeps the rows, and a refresh that returns no accounts leaves the list's adapter and
 * children in step.
 */
package com.elrolix.kscb_smartbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import safe.Support_Class.DataBaseHelper;

public class AccountInfoTest extends AppTestBase {

	/** The balance shown in the list row of that account, or null. */
	static String balanceShown(Activity screen, String accNo, int accView, int balanceView) {
		ListView list = screen.findViewById(R.id.lv_acc_info);
		// Rows are built from the adapter with no recycled view, so accounts scrolled off screen
		// are found as well.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(accView)).getText().toString().equals(accNo))
				return ((TextView) row.findViewById(balanceView)).getText().toString();
		}
		return null;
	}

	void showsAndRefreshes(Class<? extends Activity> screenClass, String accNo, int accView, int balanceView) {
		login(MOBILE, PIN);
		Activity screen = open(screenClass);
		// The server's balance text is compared with the shown text as strings, so the screen must
		// print it in the same format.
		String before = server.query("select balance from account where acc_no = ?", accNo).get(0).get("balance");
		assertEquals(before, balanceShown(screen, accNo, accView, balanceView));

		server.update("update account set balance = 4321.50 where acc_no = ?", accNo);
		// Standard output is captured for the whole refresh; settle polls for up to 20 s until the
		// new balance appears.
		String printed = printed(() -> {
			click(screen, R.id.ib_head_refresh);
			settle(() -> "4321.50".equals(balanceShown(screen, accNo, accView, balanceView)));
		});
		assertEquals("4321.50", balanceShown(screen, accNo, accView, balanceView));
		// The new balance must not appear anywhere in what the refresh printed.
		assertFalse("the refresh logs the bank's reply", printed.contains("4321.50"));
	}

	@Test
	public void depositInformation() {
		showsAndRefreshes(Deposit_Info.class, SAVINGS, R.id.pass_et_ac_no, R.id.pass_et_balance);
		// A fresh Deposit_Info opened after the refresh still lists two deposit accounts.
		assertEquals(2, ((ListView) open(Deposit_Info.class).findViewById(R.id.lv_acc_info)).getAdapter().getCount());
	}

	@Test
	public void loanInformation() {
		showsAndRefreshes(Loan_info.class, PassbookTest.LOAN, R.id.tv_loan_no, R.id.tv_loan_balance);
		// The loan's open date must be stored in the app's local table exactly as the server holds
		// it.
		Cursor stored = DataBaseHelper.db.rawQuery("select Loan_date from loan_info_tbl where Loan_no = ?", new String[] { PassbookTest.LOAN });
		stored.moveToFirst();
		assertEquals(server.query("select open_date from account where acc_no = ?", PassbookTest.LOAN).get(0).get("open_date"), stored.getString(0));
		stored.close();
	}

	@Test
	public void chittyInformation() {
		showsAndRefreshes(Chitty_info.class, "0010400000321", R.id.Chitty_info_ac_no, R.id.Chitty_info_balance);
	}

	@Test
	public void shareInformation() {
		showsAndRefreshes(Share_info.class, "0010500000111", R.id.share_info_ac_no, R.id.share_info_balance);
	}

	@Test
	public void refreshWhileOfflineKeepsTheRows() {
		login(MOBILE, PIN);
		Activity screen = open(Deposit_Info.class);
		// With no active network, ConnectionDetector reports offline, so the refresh shows the "No
		// Network" alert instead of fetching.
		LoginTest.setOnline(false);
		click(screen, R.id.ib_head_refresh);
		assertEquals("No Network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(2, ((ListView) screen.findViewById(R.id.lv_acc_info)).getAdapter().getCount());
	}

	/** A refresh that brings no rows shows no stale rows the cleared lists no longer hold. */
	@Test
	public void refreshThatGetsNoRowsLeavesTheListConsistent() {
		login(MOBILE, PIN);
		// Moving every account of customer 1001 to module 'Closed' makes each screen's refresh
		// bring no rows.
		server.update("update account set module = 'Closed' where cust_id = '1001'");
		for (Class<? extends Activity> screenClass : Arrays.asList(Deposit_Info.class, Loan_info.class, Chitty_info.class, Share_info.class)) {
			Activity screen = open(screenClass);
			click(screen, R.id.ib_head_refresh);
			settleTasks();
			assertEquals("No data received", ShadowToast.getTextOfLatestToast());
			ListView list = screen.findViewById(R.id.lv_acc_info);
			// Equal counts mean the ListView was laid out again for the emptied data, so it shows
			// no row from before the refresh.
			assertEquals(list.getAdapter().getCount(), list.getChildCount());
		}
	}
}
