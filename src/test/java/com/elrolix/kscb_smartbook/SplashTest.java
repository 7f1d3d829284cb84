/*
 * Runs the splash activity under Robolectric on its own, without the shared test base, and expects
 * it to open the login screen both normally and after its Login_Satus_Tbl table is dropped.
 * loginAfterSplash polls the started-activity queue every 200 ms for up to 10 seconds of real
 * time. It returns the started class name, or null if nothing started in that time.
 */
package com.elrolix.kscb_smartbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import safe.Support_Class.DataBaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void splashOpensLoginAfterItsWait() throws Exception {
		assertEquals(Login_Passbook.class.getName(), loginAfterSplash(false));
	}

	@Test
	public void splashOpensLoginWhenItsLoginTableIsMissing() throws Exception {
		assertEquals(Login_Passbook.class.getName(), loginAfterSplash(true));
	}

	static String loginAfterSplash(boolean dropLoginTable) throws Exception {
		ActivityController<Splash_Activity> splash = Robolectric.buildActivity(Splash_Activity.class).setup();
		// The table is dropped after setup and before polling starts.
		if (dropLoginTable)
			DataBaseHelper.db.execSQL("drop table Login_Satus_Tbl");
		long end = System.currentTimeMillis() + 10000;
		Intent next = null;
		// Polling uses real sleeps and wall-clock time, and it stops at the first started activity
		// or once 10000 ms have passed.
		while (next == null && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		return next == null ? null : next.getComponent().getClassName();
	}
}
