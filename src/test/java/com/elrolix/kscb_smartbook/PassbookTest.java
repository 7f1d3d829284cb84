/*
 * Tests the account list and the passbook screens of the deposit, loan, chitty (module "MMBS") and
 * share modules. A list is opened for a module, an account's row is tapped, and the passbook it
 * opens is checked against the server's tran rows. Helpers build each screen with Robolectric,
 * wait until its progress dialogs close, and reach the rows that passbooks add in code.
 */
package com.elrolix.kscb_smartbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import safe.Support_Class.DataBaseHelper;

public class PassbookTest extends AppTestBase {
	static final String FIXED = "0010020000456", LOAN = "0010300000789", CHITTY = "0010400000321", SHARE = "0010500000111";

	/**
	 * The module name travels in extra "bun_Module"; settleTasks waits until the list's fetch and
	 * its progress dialog are done.
	 */
	static Account_listview accounts(String module) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Account_listview.class).putExtra("bun_Module", module);
		Account_listview list = Robolectric.buildActivity(Account_listview.class, intent).setup().get();
		settleTasks();
		return list;
	}

	/** Taps the row of that account in the account list and opens the passbook it starts. */
	static Activity passbook(String module, String accNo) {
		Account_listview list = accounts(module);
		ListView rows = list.findViewById(R.id.lv_accounts);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (((TextView) row.findViewById(R.id.list_acc_no)).getText().toString().equals(accNo)) {
				// The position doubles as the item id; follow then opens the passbook with the
				// intent the list started.
				rows.performItemClick(row, i, i);
				Activity passbook = follow(list);
				settleTasks();
				return passbook;
			}
		}
		// Reached only when no row shows that account number.
		throw new AssertionError(accNo + " not listed under " + module);
	}

	/** The rows a passbook built in code under its container. */
	static ViewGroup dynamicRows(Activity passbook, int container) {
		// Relies on the layout shape: container, then a scroll view as its first child, then the
		// view holding the rows.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) passbook.findViewById(container)).getChildAt(0);
		return (ViewGroup) scroll.getChildAt(0);
	}

	@Test
	public void accountListOpensThePassbookOfEachModule() {
		login(MOBILE, PIN);
		ListView[] deposits = new ListView[1];
		// A one-element array lets the lambda hand the ListView out while its output is captured.
		String printed = printed(() -> deposits[0] = accounts("Deposit").findViewById(R.id.lv_accounts));
		assertEquals(2, deposits[0].getAdapter().getCount());
		assertFalse("the account fetch logs the bank's reply", printed.contains(SAVINGS));
		assertEquals(Deposit_trans_listviewNew.class, passbook("Deposit", SAVINGS).getClass());
		assertEquals(LoanPassbook.class, passbook("Loan", LOAN).getClass());
		assertEquals(ChittyPassbook.class, passbook("MMBS", CHITTY).getClass());
		assertEquals(Share_trans_listview.class, passbook("Share", SHARE).getClass());
	}

	/** A refresh that brings no rows shows no stale row (tapping one would index the cleared lists). */
	@Test
	public void accountListThatGetsNoRowsStaysConsistent() {
		login(MOBILE, PIN);
		Account_listview list = accounts("Share");
		// Closing the share account before the refresh makes it return no rows.
		server.update("update account set module = 'Closed' where acc_no = ?", SHARE);
		click(list, R.id.ib_head_refresh);
		settleTasks();
		ListView rows = list.findViewById(R.id.lv_accounts);
		assertEquals(rows.getAdapter().getCount(), rows.getChildCount());
	}

	@Test
	public void depositPassbookShowsTheNewestRowsAndARowsDetails() {
		login(MOBILE, PIN);
		Activity passbook = passbook("Deposit", SAVINGS);
		assertEquals(View.VISIBLE, passbook.findViewById(R.id.headlayout).getVisibility());
		ViewGroup rows = dynamicRows(passbook, R.id.lldynamiclytd);
		// Ten rows are shown, and the first is the newest; the server formats its newest date as
		// dd-MM-yyyy to match the screen.
		assertEquals(10, rows.getChildCount());
		String newest = server.query("select formatdatetime(max(tr_date), 'dd-MM-yyyy') d from tran where acc_no = ?", SAVINGS).get(0).get("d");
		TextView date = rows.getChildAt(0).findViewWithTag("DATE");
		assertEquals(newest, date.getText().toString());

		// Tapping a row must start the details screen with that row's date in extra "date".
		rows.getChildAt(0).performClick();
		Intent details = shadowOf(passbook).getNextStartedActivity();
		assertEquals(newest, details.getStringExtra("date"));
		Activity shown = open(details);
		assertEquals(newest, ((TextView) shown.findViewById(R.id.trans_details_date)).getText().toString());
		assertEquals(SAVINGS, ((TextView) shown.findViewById(R.id.trans_details_acc_no)).getText().toString());
	}

	@Test
	public void depositPassbookShowsItsRowsWithALanguageChosen() {
		login(MOBILE, PIN);
		// The language is saved before the passbook opens, so its locale path runs while the rows
		// are built.
		RuntimeEnvironment.getApplication().getSharedPreferences("CommonPrefs", 0).edit().putString("Language", "en").commit();
		assertEquals(10, dynamicRows(passbook("Deposit", SAVINGS), R.id.lldynamiclytd).getChildCount());
	}

	@Test
	public void fixedDepositPassbookUsesTheInterestLayout() {
		login(MOBILE, PIN);
		Activity passbook = passbook("Deposit", FIXED);
		assertEquals(View.VISIBLE, passbook.findViewById(R.id.headlayout_fd).getVisibility());
		assertTrue(dynamicRows(passbook, R.id.lldynamiclytd).getChildCount() > 0);
	}

	@Test
	public void loanPassbookShowsTheLoanRows() {
		login(MOBILE, PIN);
		Activity passbook = passbook("Loan", LOAN);
		// Every server transaction of the loan must appear as a row.
		assertEquals(server.query("select * from tran where acc_no = ?", LOAN).size(),
				dynamicRows(passbook, R.id.lldynamiclyt).getChildCount());
		assertEquals(View.VISIBLE, passbook.findViewById(R.id.headlayout).getVisibility());
	}

	@Test
	public void leavingALoanOrChittyPassbookWhileItFetchesClosesItsProgressDialog() throws Exception {
		// Each passbook gets the acc_no and br_code extras it needs and is left while the server
		// holds its reply.
		for (Class<?> passbook : new Class<?>[] { LoanPassbook.class, ChittyPassbook.class })
			leaveWhileFetching(new Intent(RuntimeEnvironment.getApplication(), passbook)
					.putExtra("acc_no", passbook == LoanPassbook.class ? LOAN : CHITTY).putExtra("br_code", "001"));
	}

	@Test
	public void chittyPassbookShowsTheChittyRows() {
		login(MOBILE, PIN);
		Activity passbook = passbook("MMBS", CHITTY);
		assertEquals(server.query("select * from tran where acc_no = ?", CHITTY).size(),
				dynamicRows(passbook, R.id.lldynamiclyt).getChildCount());
	}

	@Test
	public void sharePassbookShowsTheShareRows() {
		login(MOBILE, PIN);
		// An extra purchase dated 15-02-2024 adds one date between the seeded ones, giving four
		// distinct dates in the list.
		server.update("insert into tran(acc_no, tr_date, tran_type, display, amount, narration, balance)"
				+ " values (?, DATE '2024-02-15', 'C', 'Purchase', 100.00, 'Bonus share', 1400.00)", SHARE);
		Activity passbook = passbook("Share", SHARE);
		ListView rows = passbook.findViewById(R.id.lv_transaction);
		int count = rows.getAdapter().getCount();
		assertEquals(server.query("select * from tran where acc_no = ?", SHARE).size(), count);
		TextView narration = rows.getAdapter().getView(0, null, rows).findViewById(R.id.list_narration);
		// Row 0 is read without scrolling and must be the newest entry's narration.
		assertEquals("Additional share", narration.getText().toString());

		// scrolled down and back up: each day's date shows once, on its first row, whatever the drawing order
		for (int i = 0; i < count; i++)
			rows.getAdapter().getView(i, null, rows);
		List<String> dates = new ArrayList<String>();
		for (int i = count - 1; i >= 0; i--) {
			TextView date = rows.getAdapter().getView(i, null, rows).findViewById(R.id.list_date);
			if (date.getVisibility() == View.VISIBLE)
				dates.add(0, date.getText().toString());
		}
		assertEquals(Arrays.asList("01-04-2024", "15-02-2024", "01-04-2023", "01-04-2022"), dates);
	}

	@Test
	public void depositPassbookOfAnUnknownSchemeGoesBackToTheDepositAccounts() {
		login(MOBILE, PIN);
		// An unknown scheme code in the local table makes the passbook show an alert; its positive
		// button must lead back to the deposit list with its two accounts.
		DataBaseHelper.db.execSQL("update account_details set Sch_code = '999' where acc_no = ?", new Object[] { SAVINGS });
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Deposit_trans_listviewNew.class)
				.putExtra("acc_no", SAVINGS).putExtra("br_code", "001").putExtra("sc_code", "010");
		Activity passbook = Robolectric.buildActivity(Deposit_trans_listviewNew.class, intent).setup().get();
		settleTasks();
		button(Dialog.BUTTON_POSITIVE);
		Activity list = follow(passbook);
		settleTasks();
		assertEquals(Account_listview.class, list.getClass());
		assertEquals(2, ((ListView) list.findViewById(R.id.lv_accounts)).getAdapter().getCount());
	}
}
