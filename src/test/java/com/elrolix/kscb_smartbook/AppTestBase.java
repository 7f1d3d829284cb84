package com.elrolix.kscb_smartbook;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Starts the stand-in server for each test and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String MOBILE = "9847000001", PIN = "123456";
	static final String SAVINGS = "0010010000123";
	protected StandInServer server;

	@Before
	public void startServer() {
		server = StandInServer.start(Integer.getInteger("http.proxyPort", 18650));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the app's threads and tasks run until the condition holds (at most 20 s). */
	static void settle(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		settle(() -> System.currentTimeMillis() > end);
	}

	/** The stand-in bank's balance of that account now. */
	BigDecimal balanceOf(String accNo) {
		return new BigDecimal(server.query("select balance from account where acc_no = ?", accNo).get(0).get("balance"));
	}

	/** What is printed to standard output (the device log) while the action runs. */
	static String printed(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** Waits until no progress dialog is up any more. */
	static void settleTasks() {
		settle(300);
		settle(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		settle(300);
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Waits for the activity to start another screen and opens it with the intent it sent. */
	static Activity follow(Activity from) {
		Intent next = nextStarted(from);
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
		return open(next);
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) {
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen while the stand-in server holds back its answers and leaves it before the answer
	 *  comes: its progress dialog must go with it. Then the answer comes to the screen that is gone. */
	@SuppressWarnings("unchecked")
	void leaveWhileFetching(Intent intent) throws ClassNotFoundException {
		synchronized (server) {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
			assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		}
		settleTasks();
	}

	static Intent nextStarted(Activity from) {
		Intent[] next = new Intent[1];
		settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The view with that id in the newest showing dialog that has it, else in the activity. */
	@SuppressWarnings("unchecked")
	static <V extends View> V view(Activity screen, int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
				return (V) shown.get(i).findViewById(id);
		return (V) screen.findViewById(id);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) view(screen, id)).setText(text);
	}

	/** Clicks a view; screens started before the click are dropped, so the next one is the click's. */
	static void click(Activity screen, int id) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		view(screen, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the latest alert dialog. */
	static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in online with the login screen and returns the Home screen it opens. */
	static Home login(String mobile, String pin) {
		Login_Passbook login = open(Login_Passbook.class);
		settle(500);
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_password, pin);
		click(login, R.id.bt_login);
		return (Home) follow(login);
	}
}
