/*
 * Runs the mobile recharge screen against the server. rechargePickedContact installs a contacts
 * provider, waits for the operator list to load, answers the contact picker with a contact URI,
 * then proceeds and confirms. One test checks the success dialog, the debit and exactly one
 * matching tran row. Another drops the balance to 90 and expects a recharge of 50 to be refused
 * with no recharge row. The last opens the screen offline and expects an insufficient-balance
 * toast.
 */
package com.elrolix.kscb_smartbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import phone.Contacts;

public class RechargeTest extends AppTestBase {

	/** Picks contact 2 (Beena Thomas, 94471-23456) from the contacts app, recharges the amount and confirms. */
	static RechargeMobile rechargePickedContact(String amount) {
		// The provider is registered under the ContactsContract authority before the screen opens,
		// so that the URI handed back by the picker resolves against it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		RechargeMobile recharge = open(RechargeMobile.class);
		Spinner operators = recharge.findViewById(R.id.spin_operator);
		settle(() -> operators.getCount() > 0);
		settleTasks();
		click(recharge, R.id.button_contacts);
		Intent pick = nextStarted(recharge);
		// The picker is answered with the URI of contact id 2. The number field must then hold ten
		// digits with no separators.
		shadowOf(recharge).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
		assertEquals("9447123456", ((TextView) recharge.findViewById(R.id.edt_mobnumber)).getText().toString());
		type(recharge, R.id.edt_amount, amount);
		click(recharge, R.id.button_proceed);
		click(recharge, R.id.button_confirm_rchrgesave);
		return recharge;
	}

	@Test
	public void rechargeOfAPickedContactDebitsTheAccount() {
		login(MOBILE, PIN);
		BigDecimal before = balanceOf(SAVINGS);
		rechargePickedContact("149");
		// The wait ends once an alert whose title contains "recharge" is showing.
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("recharge"));
		assertEquals("Your recharge was successfull.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(before.subtract(new BigDecimal("149")), balanceOf(SAVINGS));
		// The narration starts with "Recharge " followed by the number, and exactly one such row
		// must exist for the savings account.
		assertTrue(server.query("select * from tran where acc_no = ? and narration like 'Recharge 9447123456%'", SAVINGS).size() == 1);
	}

	@Test
	public void balanceUnderTheMinimumRechargesNothing() {
		login(MOBILE, PIN);
		// The balance is set to 90 straight on the server, after login.
		server.update("update account set balance = 90 where acc_no = ?", SAVINGS);
		rechargePickedContact("50");
		settle(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Minimum balance"));
		assertTrue(ShadowToast.getTextOfLatestToast().matches("Minimum balance of .* is required to proceed"));
		// The balance reads back as 90.00, so nothing was debited and no recharge row was written.
		assertEquals(new BigDecimal("90.00"), balanceOf(SAVINGS));
		assertTrue(server.query("select * from recharge").isEmpty());
	}

	@Test
	public void proceedingBeforeTheBalanceLoadedSaysInsufficient() {
		login(MOBILE, PIN);
		LoginTest.setOnline(false);
		// Opened offline so no balance loads. The number is then typed directly, without the
		// contacts picker.
		RechargeMobile recharge = open(RechargeMobile.class);
		LoginTest.setOnline(true);
		type(recharge, R.id.edt_mobnumber, "9447123456");
		type(recharge, R.id.edt_amount, "50");
		click(recharge, R.id.button_proceed);
		assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
	}
}
