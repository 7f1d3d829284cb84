/*
 * Runs fund transfer against the server: entering through the PIN dialog, registering a sender,
 * adding a beneficiary and paying with an MPIN. The helpers are called in this order:
 * registerSender fills the Sender form and reads the MPIN from the SMS, addBeneficiary saves the
 * payee after its OTP, fundTransfer opens the transfer screen from the menu, and pay enters the
 * amount and four MPIN digits. code pulls a 4-to-6-digit code out of an SMS and is shared with
 * PaymentTest. Failure tests stop the server or delete rows, then check the error toasts,
 * unchanged balances and that no progress dialog stays up.
 */
package com.elrolix.kscb_smartbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TransferTest extends AppTestBase {
	/**
	 * Exact toast texts the failure tests compare against.
	 */
	static final String SAVE_FAILED = "Failed...! Something went wrong. try again later", NETWORK_ERROR = "Something went wrong. Please try again..!";

	static String code(String sms, String after) {
		// after is a regex and may be followed by non-digits. Group 1 is the first run of 4 to 6
		// digits, so "OTP is 482913." with "OTP" gives "482913".
		Matcher m = Pattern.compile(after + "\\D*(\\d{4,6})").matcher(sms);
		m.find();
		return m.group(1);
	}

	/** Registers customer 1 as sender through the Sender screen and returns the MPIN it was sent. */
	String registerSender() {
		fillSender(R.id.edt_d_otp);
		// "\\) is" matches a closing parenthesis followed by " is"; the MPIN is the digits after
		// it in the latest SMS.
		return code(server.lastSms(MOBILE), "\\) is");
	}

	/** Fills the Sender form for customer 1 (a first name of two words), confirms with the OTP in the dialog that has that field and returns the latest alert's title. */
	String fillSender(int otpField) {
		// Alerts are reset so that the returned title belongs to this registration only.
		ShadowAlertDialog.reset();
		Sender sender = open(Sender.class);
		type(sender, R.id.edt_firstname, "Anil Kumar");
		type(sender, R.id.edt_lastname, "Nair");
		click(sender, R.id.edt_dob);
		DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 here is May.
		dob.updateDate(1985, 4, 12);
		dob.getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle(100);
		type(sender, R.id.edt_mobile, MOBILE);
		click(sender, R.id.button_register);
		// A second registration of the same customer shows its OTP field as edt_d_otpresend, which
		// is why the caller names the field.
		settle(() -> server.lastSms(MOBILE) != null && server.lastSms(MOBILE).contains("OTP") && view(sender, otpField) != null);
		type(sender, otpField, code(server.lastSms(MOBILE), "OTP is"));
		click(sender, R.id.button_dsubmit);
		settleTasks();
		// String.valueOf turns a missing title into "null", so callers can still compare or test
		// prefixes.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** Adds customer 2 as beneficiary; with senderLost the bank has lost the sender before it saves the beneficiary. */
	Activity addBeneficiary(boolean senderLost) {
		Activity receiver = open(Reciever_Registration.class);
		settleTasks();
		// The sender rows are deleted after the screen loaded but before submitting, so only the
		// beneficiary save can meet the missing sender.
		if (senderLost)
			server.update("delete from fund_sender");
		type(receiver, R.id.edt_receivername, "Beena Thomas");
		type(receiver, R.id.edt_receivermobile, "9847000002");
		type(receiver, R.id.edt_receiverifsc, "KSCB0000002");
		type(receiver, R.id.edt_accnumber, "0020010000234");
		click(receiver, R.id.button_receiverregister);
		settle(() -> server.lastSms(MOBILE).contains("OTP") && ShadowDialog.getLatestDialog().findViewById(R.id.edt_d_otp) != null);
		type(receiver, R.id.edt_d_otp, code(server.lastSms(MOBILE), "OTP is"));
		click(receiver, R.id.button_dsubmit);
		settleTasks();
		return receiver;
	}

	/** Opens the fund transfer screen from the transfer menu. */
	FundWalletTransfer fundTransfer() {
		TransferMenu menu = open(TransferMenu.class);
		click(menu, R.id.bt_fundtransfer);
		FundWalletTransfer transfer = (FundWalletTransfer) follow(menu);
		Spinner beneficiaries = transfer.findViewById(R.id.spin_beneficiary);
		// A filled beneficiary spinner shows that the saved beneficiaries have loaded.
		settle(() -> beneficiaries.getCount() > 0);
		return transfer;
	}

	/** Proceeds with the amount until the MPIN dialog shows. */
	void proceed(FundWalletTransfer transfer, String amount) {
		type(transfer, R.id.edt_tranamountimps, amount);
		click(transfer, R.id.button_proceedw);
		settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textmpin_pin1) != null);
	}

	/** Proceeds with the amount and enters the MPIN (the app's tasks are left to the caller); with resend, first asks for the MPIN again and returns it. */
	String pay(FundWalletTransfer transfer, String amount, String mpin, boolean resend) {
		proceed(transfer, amount);
		String resent = null;
		if (resend) {
			// A placeholder SMS "-" is stored first, so the wait ends only on the newly sent MPIN
			// message.
			server.sms(MOBILE, "-");
			click(transfer, R.id.button_resendmpin);
			settle(() -> server.lastSms(MOBILE).contains("MPIN"));
			resent = code(server.lastSms(MOBILE), "\\) is");
		}
		int[] boxes = { R.id.textmpin_pin1, R.id.textmpin_pin2, R.id.textmpin_pin3, R.id.textmpin_pin4 };
		// Each of the first four MPIN characters goes into its own box, so mpin must have at least
		// four characters.
		for (int i = 0; i < 4; i++)
			type(transfer, boxes[i], mpin.substring(i, i + 1));
		view(transfer, R.id.button_dia_proceed).performClick();
		return resent;
	}

	@Test
	public void transferMenuIsBehindThePinAndExpires() {
		Home home = login(MOBILE, PIN);
		click(home, R.id.bt_hme_fundtransfer);
		type(home, R.id.edt_d_password, "000000");
		click(home, R.id.button_dsubmit);
		// A wrong PIN shows this message inside the dialog and starts nothing.
		assertEquals("** Incorrect password", ((TextView) view(home, R.id.txt_d_message)).getText().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
		type(home, R.id.edt_d_password, PIN);
		click(home, R.id.button_dsubmit);
		assertEquals(TransferMenu.class.getName(), nextStarted(home).getComponent().getClassName());

		ActivityController<TransferMenu> menu = Robolectric.buildActivity(TransferMenu.class).setup();
		// A fresh menu's start time is pushed back by 121000 ms, just over two minutes, and pause
		// then resume must show the session-expired alert.
		menu.get().starttime -= 121000;
		menu.pause().resume();
		assertEquals("Your session expired.! Please login again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void senderRegistersWithTheSentOtp() {
		login(MOBILE, PIN);
		String mpin = registerSender();
		// The MPIN has four digits, and exactly one fund_sender row exists for customer 1001.
		assertEquals(4, mpin.length());
		assertEquals(1, server.query("select * from fund_sender where cust_id = '1001'").size());

		String senderId = server.query("select sender_id from fund_sender").get(0).get("sender_id");
		// Registering again must take the OTP from the resend field and show the existing sender
		// ID as the title.
		assertEquals("Your Sender ID : " + senderId, fillSender(R.id.edt_d_otpresend));
	}

	@Test
	public void beneficiaryIsAdded() {
		login(MOBILE, PIN);
		registerSender();
		addBeneficiary(false);
		assertEquals("0020010000234", server.query("select acc_no from fund_receiver").get(0).get("acc_no"));
	}

	@Test
	public void savesTheBankRefusesAreNotShownAsDone() {
		login(MOBILE, PIN);
		registerSender();
		Activity receiver = addBeneficiary(true);
		assertEquals(SAVE_FAILED, ShadowToast.getTextOfLatestToast());
		// A refused save shows the failure toast, keeps the screen open and writes no
		// fund_receiver row.
		assertFalse(receiver.isFinishing());
		assertTrue(server.query("select * from fund_receiver").isEmpty());

		// the bank does not know the customer any more
		server.update("SET REFERENTIAL_INTEGRITY FALSE");
		server.update("delete from customer where cust_id = '1001'");
		ShadowToast.reset();
		assertFalse(fillSender(R.id.edt_d_otpresend).startsWith("Your Sender ID"));
		assertEquals(SAVE_FAILED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void transferWithTheRightMpinDebitsAmountAndCharge() {
		login(MOBILE, PIN);
		String mpin = registerSender();
		addBeneficiary(false);
		BigDecimal before = balanceOf(SAVINGS);
		FundWalletTransfer transfer = fundTransfer();
		pay(transfer, "1000", mpin, false);
		settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_sumry_status) != null);
		Dialog receipt = ShadowDialog.getLatestDialog();
		assertEquals("SUCCESS", ((TextView) receipt.findViewById(R.id.text_sumry_status)).getText().toString());
		// Every character other than digits and dots is removed from the charges text, so
		// "charges: 5.00" becomes "5.00". The balance must drop by 1000 plus that charge.
		BigDecimal charge = new BigDecimal(((TextView) receipt.findViewById(R.id.text_sumry_charges)).getText().toString().replaceAll("[^0-9.]", ""));
		assertEquals(before.subtract(new BigDecimal("1000")).subtract(charge), balanceOf(SAVINGS));

		receipt.findViewById(R.id.button_sumry_save).performClick();
		// Saving the receipt writes exactly one file under Receipts in external storage, named by
		// date and time as yyyy-MM-dd_HH-mm-ss.jpg.
		String[] saved = new File(Environment.getExternalStorageDirectory(), "Receipts").list();
		assertEquals(1, saved.length);
		assertTrue(saved[0], saved[0].matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg"));
	}

	static boolean progressShown() {
		// True while any ProgressDialog that has been shown is still showing.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void networkErrorInTheTransferTakesDownTheProgressDialog() throws InterruptedException {
		login(MOBILE, PIN);
		String mpin = registerSender();
		addBeneficiary(false);
		pay(fundTransfer(), "1000", mpin, false);
		// the main looper does not run here, so the transfer request waits until the server is gone (after its reply to the save)
		for (int i = 0; i < 400 && server.query("select * from imps_transfer where status = 'PENDING'").isEmpty(); i++)
			Thread.sleep(50);
		// The PENDING row is polled every 50 ms up to 400 times, 20 seconds in all; one more
		// second passes before the server stops.
		Thread.sleep(1000);
		server.stop();
		// Running the tasks lets the failed request report its error toast.
		settleTasks();
		assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
		assertFalse(progressShown());
	}

	@Test
	public void networkErrorWhileResendingTheMpinTakesDownTheProgressDialog() {
		login(MOBILE, PIN);
		registerSender();
		addBeneficiary(false);
		FundWalletTransfer transfer = fundTransfer();
		proceed(transfer, "1000");
		// The server stops after the MPIN dialog shows and before the resend is pressed.
		server.stop();
		click(transfer, R.id.button_resendmpin);
		settleTasks();
		assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
		assertFalse(progressShown());
	}

	@Test
	public void transferWithAWrongMpinLeavesTheBalance() {
		login(MOBILE, PIN);
		String mpin = registerSender();
		addBeneficiary(false);
		BigDecimal before = balanceOf(SAVINGS);
		// The entered MPIN is chosen to differ from the real one: 2222 when the real one is 1111,
		// otherwise 1111. The MPIN resent first must equal the registered one.
		assertEquals(mpin, pay(fundTransfer(), "1000", mpin.equals("1111") ? "2222" : "1111", true));
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Transaction Failed"));
		assertEquals(before, balanceOf(SAVINGS));
	}

	@Test
	public void amountAtTheBalanceIsRefused() {
		login(MOBILE, PIN);
		registerSender();
		addBeneficiary(false);
		FundWalletTransfer transfer = fundTransfer();
		// toPlainString keeps the balance free of exponent notation. An amount equal to the whole
		// balance must be refused, and no imps_transfer row may leave status NEW.
		type(transfer, R.id.edt_tranamountimps, balanceOf(SAVINGS).toPlainString());
		click(transfer, R.id.button_proceedw);
		assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
		assertTrue(server.query("select * from imps_transfer where status <> 'NEW'").isEmpty());
	}
}
