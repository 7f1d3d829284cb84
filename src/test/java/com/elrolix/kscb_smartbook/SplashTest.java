package com.elrolix.kscb_smartbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void splashOpensLoginAfterItsWait() throws Exception {
		ActivityController<Splash_Activity> splash = Robolectric.buildActivity(Splash_Activity.class).setup();
		long end = System.currentTimeMillis() + 10000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		assertEquals(Login_Passbook.class.getName(), next.getComponent().getClassName());
	}
}
