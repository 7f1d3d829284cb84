/*
 * Runs the payment screens end to end against the server: each test logs in, reads balances from
 * the server, drives one screen and then checks the balances against the amount moved. scan feeds
 * a generated QR bitmap through the scanner activity's camera request. findByMobile looks up the
 * payee by mobile number. payWithOtp types the amount, reads the OTP from the latest SMS to the
 * given mobile and submits it. Every test here scans or looks up a payee before calling
 * payWithOtp. Further tests cover a balance that never loaded, a missing savings account and
 * masking of a short account number.
 */
package com.elrolix.kscb_smartbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends AppTestBase {
	/**
	 * SHOP and FRIEND are account numbers, used both as scanned QR text and as keys for server
	 * balances; FRIEND_MOBILE is typed into the mobile lookup and, in the inward test, receives
	 * the payer's OTP.
	 */
	static final String SHOP = "0030010000567", FRIEND = "0020010000234", FRIEND_MOBILE = "9847000002";

	/** Scans a QR code of the text with the screen's scanner, answering its camera request with a photo of it. */
	static void scan(Activity payScreen, String text) throws Exception {
		click(payScreen, R.id.button_qrcode);
		// The QR button starts the scanner; its intent is kept so that the pay screen's own
		// request can be answered further down.
		Intent scanning = nextStarted(payScreen);
		Activity scanner = open(scanning);
		// The scanner then asks for a camera photo, and the reply carries a 400-pixel QR bitmap of
		// the text under the "data" extra.
		Intent camera = nextStarted(scanner);
		Intent photo = new Intent().putExtra("data",
				new QRCodeEncoder(text, null, "TEXT_TYPE", "QR_CODE", 400).encodeAsBitmap());
		shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, photo);
		// The pay screen's scanning request is closed as cancelled with no data. The wait then
		// ends only once the details layout is visible.
		shadowOf(payScreen).receiveResult(scanning, Activity.RESULT_CANCELED, null);
		settle(() -> payScreen.findViewById(R.id.linear_details).getVisibility() == View.VISIBLE);
	}

	/** Types the amount, proceeds and confirms with the OTP the stand-in sent to that mobile. */
	void payWithOtp(Activity screen, String amount, String otpMobile, boolean rightOtp) {
		// The SMS seen before proceeding is remembered so the wait can tell a freshly sent OTP
		// from one left by an earlier step.
		String before = server.lastSms(otpMobile);
		type(screen, R.id.edt_amount, amount);
		click(screen, R.id.button_proceed);
		settle(() -> server.lastSms(otpMobile) != null && !server.lastSms(otpMobile).equals(before)
				&& view(screen, R.id.edt_d_otp) != null);
		// code returns the first run of 4 to 6 digits after "OTP".
		String otp = TransferTest.code(server.lastSms(otpMobile), "OTP");
		// A wrong OTP is the real one plus one, modulo 1000000. For example, 123456 becomes
		// "123457" and 999999 becomes "0", so it never equals the real code.
		type(screen, R.id.edt_d_otp, rightOtp ? otp : String.valueOf((Integer.parseInt(otp) + 1) % 1000000));
		click(screen, R.id.button_dsubmit);
		// "ransaction" matches both "Transaction" and "transaction", so the wait ends on a failure
		// toast as well as on the success text.
		settle(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("ransaction")
				|| "Your payment was successfull".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Looks up the other customer's accounts by mobile number. */
	static void findByMobile(Activity screen, String mobile) {
		type(screen, R.id.et_mobileno, mobile);
		click(screen, R.id.bt_verify);
		Spinner accounts = screen.findViewById(R.id.etsp_accnumber);
		// A filled accounts spinner shows that the lookup answered; a short extra settle follows
		// before the caller types an amount.
		settle(() -> accounts.getCount() > 0);
		settle(100);
	}

	@Test
	public void shopPaymentAfterAScan() throws Exception {
		login(MOBILE, PIN);
		// Balances are read before the screen opens. A payment of 500 must then take 500 from
		// savings and add 500 to the shop account.
		BigDecimal mine = balanceOf(SAVINGS), shop = balanceOf(SHOP);
		FundTransfer pay = open(FundTransfer.class);
		// Lets the screen's start-up work finish before the scan, so the scan result is not
		// overtaken by it.
		settleTasks();
		scan(pay, SHOP);
		// The recipient label must show the name the server holds for the scanned account.
		assertEquals("Sree Stores", ((TextView) pay.findViewById(R.id.textview_receipname)).getText().toString());
		payWithOtp(pay, "500", MOBILE, true);
		assertEquals("Your payment was successfull", ShadowToast.getTextOfLatestToast());
		assertEquals(mine.subtract(new BigDecimal("500")), balanceOf(SAVINGS));
		assertEquals(shop.add(new BigDecimal("500")), balanceOf(SHOP));
	}

	@Test
	public void mobileToMobilePayAndReceive() throws Exception {
		login(MOBILE, PIN);
		BigDecimal mine = balanceOf(SAVINGS), friend = balanceOf(FRIEND);
		MobileToMobile m2m = open(MobileToMobile.class);
		settleTasks();
		scan(m2m, FRIEND);
		payWithOtp(m2m, "250", MOBILE, true);
		assertEquals(mine.subtract(new BigDecimal("250")), balanceOf(SAVINGS));
		assertEquals(friend.add(new BigDecimal("250")), balanceOf(FRIEND));

		// After the payment, the receive button shows a QR image, and decoding its bitmap must
		// give the user's own savings account number.
		settleTasks();
		click(m2m, R.id.button_receive);
		ImageView code = m2m.findViewById(R.id.imageView1);
		assertEquals(SAVINGS, ScanditSDKSampleBarcodeActivity.decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
	}

	@Test
	public void friendTransferByMobileNumber() {
		login(MOBILE, PIN);
		BigDecimal mine = balanceOf(SAVINGS), friend = balanceOf(FRIEND);
		FriendeTransfer send = open(FriendeTransfer.class);
		settleTasks();
		findByMobile(send, FRIEND_MOBILE);
		payWithOtp(send, "300", MOBILE, true);
		assertEquals(mine.subtract(new BigDecimal("300")), balanceOf(SAVINGS));
		assertEquals(friend.add(new BigDecimal("300")), balanceOf(FRIEND));
	}

	@Test
	public void inwardTransferWithThePayersOtp() {
		login(MOBILE, PIN);
		BigDecimal mine = balanceOf(SAVINGS), payer = balanceOf(FRIEND);
		InwardTransfer request = open(InwardTransfer.class);
		settleTasks();
		findByMobile(request, FRIEND_MOBILE);
		// Here the OTP goes to the payer's mobile and the money moves the other way: 200 is added
		// to savings and taken from the friend's account.
		payWithOtp(request, "200", FRIEND_MOBILE, true);
		assertEquals(mine.add(new BigDecimal("200")), balanceOf(SAVINGS));
		assertEquals(payer.subtract(new BigDecimal("200")), balanceOf(FRIEND));
	}

	@Test
	public void wrongOtpMovesNothing() throws Exception {
		login(MOBILE, PIN);
		BigDecimal mine = balanceOf(SAVINGS), shop = balanceOf(SHOP);
		FundTransfer pay = open(FundTransfer.class);
		settleTasks();
		scan(pay, SHOP);
		payWithOtp(pay, "500", MOBILE, false);
		// A wrong OTP must give the failure toast and leave both balances exactly as they were.
		assertEquals("Transaction Failed. Try again later", ShadowToast.getTextOfLatestToast());
		assertEquals(mine, balanceOf(SAVINGS));
		assertEquals(shop, balanceOf(SHOP));
	}

	@Test
	public void proceedingBeforeTheBalanceLoadedSaysInsufficient() throws Exception {
		login(MOBILE, PIN);
		// Each screen is opened while offline, so its balance cannot load, and then brought back
		// online, so the scan or lookup still works.
		for (Class<? extends Activity> screen : List.of(FundTransfer.class, MobileToMobile.class, FriendeTransfer.class, InwardTransfer.class)) {
			LoginTest.setOnline(false);
			Activity pay = open(screen);
			LoginTest.setOnline(true);
			if (screen == FundTransfer.class || screen == MobileToMobile.class)
				scan(pay, screen == FundTransfer.class ? SHOP : FRIEND);
			else
				findByMobile(pay, FRIEND_MOBILE);
			// Clearing toasts ensures the assertion sees only the toast produced by proceeding.
			ShadowToast.reset();
			type(pay, R.id.edt_amount, "100");
			click(pay, R.id.button_proceed);
			// With no balance loaded, proceeding with 100 must say the balance is insufficient;
			// the screen's name is the assertion message.
			assertEquals(screen.getSimpleName(), "Insufficient balance", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void noSavingsAccountSendsTheUserBack() {
		login(MOBILE, PIN);
		// The savings account's type is changed to 'CA' on the server before any of the three
		// screens opens.
		server.update("update account set acc_type = 'CA' where acc_no = ?", SAVINGS);
		for (Class<? extends Activity> screen : List.of(MobileToMobile.class, FriendeTransfer.class, InwardTransfer.class)) {
			ShadowToast.reset();
			Activity pay = open(screen);
			settleTasks();
			assertEquals(screen.getSimpleName(), "Please try again later..", ShadowToast.getTextOfLatestToast());
			// MobileToMobile sends the user to Home, while the other two screens send the user to
			// TransferMenu.
			assertEquals(screen == MobileToMobile.class ? Home.class.getName() : TransferMenu.class.getName(),
					nextStarted(pay).getComponent().getClassName());
		}
	}

	@Test
	public void shortAccountNumberShowsItsLastDigits() throws Exception {
		login(MOBILE, PIN);
		// Copies the shop account's row under the five-digit number 30567, so a scan of that short
		// number resolves on the server.
		server.update("insert into account(acc_no, cust_id, br_code, sch_code, sch_name, module, acc_type)"
				+ " select '30567', cust_id, br_code, sch_code, sch_name, module, acc_type from account where acc_no = ?", SHOP);
		for (Class<? extends Activity> screen : List.of(FundTransfer.class, MobileToMobile.class)) {
			Activity pay = open(screen);
			settleTasks();
			scan(pay, "30567");
			// The account label is 13 characters long: nine x's and then the last four digits, so
			// "30567" shows as "xxxxxxxxx0567".
			assertEquals("xxxxxxxxx0567", ((TextView) pay.findViewById(R.id.textview_receipaccno)).getText().toString());
		}
	}
}
