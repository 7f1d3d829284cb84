/*
 * Drives the passbook search forms for deposit, chitty, share and loan accounts, and checks each
 * result list against rows queried directly from the server. fill picks the account and sort
 * order, then enters either two dates through pickDate's dialog or an amount range, clicks a type
 * radio and presses Search. amountsShown and shown read each row's views through the list adapter,
 * and expected turns a one-column query into the list to compare against.
 * assertDateHeadersScrollingUp checks the date header visibility under view reuse, and logsOut
 * checks that logout opens the login screen and finishes the screen. Edge cases include an
 * unlisted scheme, a fetch while offline, amounts beyond the int range, leaving during a fetch and
 * a reversed date range.
 */
package com.elrolix.kscb_smartbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import safe.Support_Class.DataBaseHelper;

public class SearchTest extends AppTestBase {

	static void pickDate(Activity form, int field, String yyyyMMdd) {
		click(form, field);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The date text is split on dashes. The month is lowered by one because DatePicker months
		// start at 0, so a month of 03 becomes 2.
		String[] d = yyyyMMdd.split("-");
		((DatePicker) picker.findViewById(R.id.dp_date)).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
		// Confirms the picked date with the dialog's positive button.
		button(Dialog.BUTTON_POSITIVE);
	}

	/** Fills a search form for one account and presses Search. */
	static void fill(Activity form, String accNo, String[] dates, String[] amounts, int type, boolean descending) {
		Spinner accounts = form.findViewById(R.id.sp_acc_number);
		// Every entry whose text starts with the account number is selected in turn, so the last
		// match wins; with no match the selection stays unchanged.
		for (int i = 0; i < accounts.getCount(); i++)
			if (accounts.getItemAtPosition(i).toString().startsWith(accNo))
				accounts.setSelection(i);
		((Spinner) form.findViewById(R.id.sp_sort_order)).setSelection(descending ? 1 : 0);
		settle(100);
		// When dates are given, the amounts array is ignored. Otherwise the amount radio is chosen
		// first so that the range fields take effect.
		if (dates != null) {
			pickDate(form, R.id.et_fro_date, dates[0]);
			pickDate(form, R.id.et_to_date, dates[1]);
		} else {
			click(form, R.id.radio_search_amount);
			type(form, R.id.et_from_amt, amounts[0]);
			type(form, R.id.et_to_amt, amounts[1]);
		}
		// type is the id of the transaction-type radio (all, debit or credit) to click before
		// searching.
		click(form, type);
		click(form, R.id.bt_search);
	}

	/** The amounts a result list shows, in its order. */
	static List<String> amountsShown(Activity list) {
		ListView rows = list.findViewById(R.id.lv_transaction);
		List<String> amounts = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Passing null as the convert view builds every row fresh.
			View row = rows.getAdapter().getView(i, null, rows);
			TextView cr = row.findViewById(R.id.list_amount_cr), db = row.findViewById(R.id.list_amount_db);
			// A row shows either a credit or a debit; the debit view is read whenever the credit
			// view is not visible.
			amounts.add((cr.getVisibility() == View.VISIBLE ? cr : db).getText().toString());
		}
		return amounts;
	}

	/** The text of that view in each row of a result list. */
	static List<String> shown(Activity list, int id) {
		ListView rows = list.findViewById(R.id.lv_transaction);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			texts.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(id)).getText().toString());
		return texts;
	}

	/** Draws the rows top to bottom, then bottom to top on a reused row view as scrolling back up does: a row
	 *  shows its date (and the other views given) exactly when its date differs from the row above. */
	static void assertDateHeadersScrollingUp(Activity list, int... shownWithDate) {
		// Dates are collected from fresh row views first, so they do not depend on any reuse.
		List<String> dates = shown(list, R.id.list_date);
		ListView rows = list.findViewById(R.id.lv_transaction);
		View row = null;
		// Walking from the last row to the first while passing the previous view back in reuses a
		// view built for a later row, as scrolling up does. Each visibility must therefore be set
		// both ways, not only turned on.
		for (int i = dates.size() - 1; i >= 0; i--) {
			row = rows.getAdapter().getView(i, row, rows);
			// The header is visible on row 0 and on any row whose date differs from the row above.
			// For example, dates A, A, B give VISIBLE, GONE, VISIBLE.
			int header = i == 0 || !dates.get(i).equals(dates.get(i - 1)) ? View.VISIBLE : View.GONE;
			assertEquals("date of row " + i, header, row.findViewById(R.id.list_date).getVisibility());
			for (int id : shownWithDate)
				assertEquals("row " + i, header, row.findViewById(id).getVisibility());
		}
	}

	/** Logs out from a search screen: the login screen opens and the signed-in screen is finished. */
	static void logsOut(Activity screen) {
		click(screen, R.id.ib_head_logout);
		button(Dialog.BUTTON_POSITIVE);
		// Logging out must start the login activity and finish the screen it was done from.
		assertEquals(Login_Passbook.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/** The one column the query selects, row by row. */
	List<String> expected(String sql, Object... params) {
		List<String> values = new ArrayList<String>();
		// Only each row's first value is taken, so the query must select exactly one column.
		for (Map<String, String> row : server.query(sql, params))
			values.add(row.values().iterator().next());
		return values;
	}

	@Test
	public void depositSearchByDateAndByAmount() {
		Home home = login(MOBILE, PIN);
		click(home, R.id.bt_hme_search);
		Activity menu = follow(home);
		click(menu, R.id.bt_deposit);
		Activity form = follow(menu);
		fill(form, SAVINGS, new String[] { "2024-02-01", "2024-03-31" }, null, R.id.radio_search_all, false);
		Activity list = follow(form);
		// Both queries share this suffix, so amounts and narrations line up in the same
		// date-then-id order as the list.
		String rows = " from tran where acc_no = ? and tr_date between '2024-02-01' and '2024-03-31' order by tr_date, id";
		assertEquals(expected("select amount" + rows, SAVINGS), amountsShown(list));
		assertEquals(expected("select narration" + rows, SAVINGS), shown(list, R.id.list_narration));
		// The day balance is shown and hidden together with the date.
		assertDateHeadersScrollingUp(list, R.id.list_day_balance);

		form = open(Passbook_Deposit_Search.class);
		// Debit radio and descending order, so the matching query filters tran_type 'D' and orders
		// by amount descending.
		fill(form, SAVINGS, null, new String[] { "1000", "2000" }, R.id.radio_search_debit, true);
		list = follow(form);
		assertEquals(expected("select amount from tran where acc_no = ? and tran_type = 'D' and amount between 1000 and 2000 order by amount desc", SAVINGS),
				amountsShown(list));
		logsOut(list);
		// The form is still open behind the list, so it must also log out on its own.
		logsOut(form);
	}

	@Test
	public void depositSearchOfASchemeNoLongerListedShowsItsRows() {
		login(MOBILE, PIN);
		Activity form = open(Passbook_Deposit_Search.class);
		fill(form, SAVINGS, null, new String[] { "1000", "2000" }, R.id.radio_search_debit, true);
		// After Search but before the list is followed, the app's local row for the account gets
		// scheme code 999. The list must still show the same rows.
		DataBaseHelper.db.execSQL("update account_details set Sch_code = '999' where acc_no = ?", new Object[] { SAVINGS });
		assertEquals(expected("select amount from tran where acc_no = ? and tran_type = 'D' and amount between 1000 and 2000 order by amount desc", SAVINGS),
				amountsShown(follow(form)));
	}

	@Test
	public void chittySearchFetchesItsRowsAndComparesAmountsAsNumbers() {
		// Adds a 20.00 credit to the chitty account before login, so the list must pick it up.
		server.update("insert into tran(acc_no, tr_date, tran_type, display, amount, narration, balance) values (?, DATE '2024-04-05', 'C', 'Installment', 20.00, 'Late fee', 3620.00)",
				PassbookTest.CHITTY);
		login(MOBILE, PIN);
		Activity form = open(Passbook_Chitty_Search.class);
		fill(form, PassbookTest.CHITTY, new String[] { "2024-01-01", "2024-05-31" }, null, R.id.radio_search_all, true);
		Activity list = fetched(follow(form));
		assertEquals(expected("select amount from tran where acc_no = ? and tr_date between '2024-01-01' and '2024-05-31' order by tr_date desc", PassbookTest.CHITTY),
				amountsShown(list));
		assertDateHeadersScrollingUp(list);
		logsOut(list);

		form = open(Passbook_Chitty_Search.class);
		fill(form, PassbookTest.CHITTY, null, new String[] { "100", "500" }, R.id.radio_search_all, false);
		// The range 100–500 must give exactly 150.00 and 450.00. Compared as text, "20.00" would
		// fall between "100" and "500" and wrongly appear.
		assertEquals(List.of("150.00", "450.00"), amountsShown(fetched(follow(form))));

		// While offline, following the form must show the network toast instead of results.
		LoginTest.setOnline(false);
		form = open(Passbook_Chitty_Search.class);
		fill(form, PassbookTest.CHITTY, null, new String[] { "100", "500" }, R.id.radio_search_all, false);
		follow(form);
		assertEquals("There is a problem on your Network or Server. Please try again later..", ShadowToast.getTextOfLatestToast());
		logsOut(form);
	}

	static Activity fetched(Activity list) {
		// Lets the list's fetch finish, then returns the same activity so that calls can be
		// chained.
		settleTasks();
		return list;
	}

	@Test
	public void shareSearchByDate() {
		server.update("insert into tran(acc_no, tr_date, tran_type, display, amount, narration, balance) values (?, DATE '2024-02-15', 'C', 'Purchase', 100.00, 'Additional share', 1400.00)",
				PassbookTest.SHARE);
		login(MOBILE, PIN);
		PassbookTest.passbook("Share", PassbookTest.SHARE);
		Activity form = open(Passbook_Share_Search.class);
		fill(form, PassbookTest.SHARE, new String[] { "2023-01-01", "2024-03-01" }, null, R.id.radio_search_all, true);
		Activity list = follow(form);
		assertEquals(expected("select amount from tran where acc_no = ? and tr_date between '2023-01-01' and '2024-03-01' order by tr_date desc", PassbookTest.SHARE),
				amountsShown(list));
		assertDateHeadersScrollingUp(list);
		logsOut(list);
		logsOut(form);
	}

	@Test
	public void searchFormsTakeAmountsBeyondTheWholeNumberRange() {
		login(MOBILE, PIN);
		PassbookTest.passbook("Share", PassbookTest.SHARE);
		// 10000000000 is above Integer.MAX_VALUE (2147483647), so every form must accept it. The
		// share list must show every share row ordered by amount, and each other form must at
		// least start its list.
		String[] amounts = { "1", "10000000000" };
		Activity form = open(Passbook_Share_Search.class);
		fill(form, PassbookTest.SHARE, null, amounts, R.id.radio_search_all, false);
		assertEquals(expected("select amount from tran where acc_no = ? order by amount", PassbookTest.SHARE), amountsShown(follow(form)));
		form = open(Passbook_Chitty_Search.class);
		fill(form, PassbookTest.CHITTY, null, amounts, R.id.radio_search_all, false);
		assertNotNull(nextStarted(form));
		form = open(Passbook_loan_search.class);
		fill(form, PassbookTest.LOAN, null, amounts, R.id.radio_search_all, false);
		assertNotNull(nextStarted(form));
		form = open(Passbook_Deposit_Search.class);
		fill(form, SAVINGS, null, amounts, R.id.radio_search_all, false);
		assertNotNull(nextStarted(form));
	}

	@Test
	public void leavingALoanOrChittySearchWhileItFetchesClosesItsProgressDialog() throws Exception {
		login(MOBILE, PIN);
		Activity form = open(Passbook_loan_search.class);
		fill(form, PassbookTest.LOAN, new String[] { "2023-09-01", "2024-03-31" }, null, R.id.radio_search_all, false);
		// The list intent started by each search is handed on before its fetch is allowed to
		// finish.
		leaveWhileFetching(nextStarted(form));
		form = open(Passbook_Chitty_Search.class);
		fill(form, PassbookTest.CHITTY, new String[] { "2024-01-01", "2024-05-31" }, null, R.id.radio_search_all, false);
		leaveWhileFetching(nextStarted(form));
	}

	@Test
	public void loanSearchFetchesTheRowsOfItsRangeAndType() {
		login(MOBILE, PIN);
		Activity form = open(Passbook_loan_search.class);
		fill(form, PassbookTest.LOAN, new String[] { "2023-09-01", "2024-03-31" }, null, R.id.radio_search_all, false);
		// The number of rows in the date range must equal the number of child rows in the dynamic
		// layout.
		assertEquals(server.query("select * from tran where acc_no = ? and tr_date between '2023-09-01' and '2024-03-31'", PassbookTest.LOAN).size(),
				PassbookTest.dynamicRows(fetched(follow(form)), R.id.lldynamiclyt).getChildCount());

		// For debit and then credit, a range of 1 to 200000 in ascending order. The third child of
		// each row holds the amount, which is compared with the rows of tran_type 'D' or 'C' in
		// amount order.
		for (int type : new int[] { R.id.radio_search_debit, R.id.radio_search_credit }) {
			form = open(Passbook_loan_search.class);
			fill(form, PassbookTest.LOAN, null, new String[] { "1", "200000" }, type, false);
			ViewGroup rows = PassbookTest.dynamicRows(fetched(follow(form)), R.id.lldynamiclyt);
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < rows.getChildCount(); i++)
				shown.add(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(2)).getText().toString());
			assertEquals(expected("select amount from tran where acc_no = ? and tran_type = ? order by amount", PassbookTest.LOAN,
					type == R.id.radio_search_debit ? "D" : "C"), shown);
		}
		// Only the last list's form is logged out here.
		logsOut(form);
	}

	@Test
	public void fromDateAfterToDateIsRefused() {
		login(MOBILE, PIN);
		Activity form = open(Passbook_Deposit_Search.class);
		fill(form, SAVINGS, new String[] { "2024-03-31", "2024-02-01" }, null, R.id.radio_search_all, false);
		// A from-date later than the to-date must raise this alert message and start no activity.
		assertEquals("From date cannot be larger than end date..!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
