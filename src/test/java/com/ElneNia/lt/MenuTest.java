/*
 * Checks Home's menu with no server: each click is followed by Screens.next, which asserts the
 * class of the screen started and builds it from that same intent, so the extras choosing a
 * section reach it.
 */
package com.ElneNia.lt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Rebuilt for each test, since JUnit makes a new instance per test method.
	 */
	Home home = Robolectric.buildActivity(Home.class).setup().get();

	@Test
	public void rulesAndAboutOpenTheirSection() {
		home.findViewById(R.id.lnr_rules).performClick();
		Simple_text rules = Screens.next(home, Simple_text.class);
		// One Simple_text screen serves both sections; the intent decides which shows and which is
		// gone.
		assertEquals(View.VISIBLE, rules.findViewById(R.id.lnr_rules).getVisibility());
		assertEquals(View.GONE, rules.findViewById(R.id.lnr_about_us).getVisibility());
		rules.findViewById(R.id.lnr_back).performClick();
		// Back closes the screen by finishing it.
		assertTrue(rules.isFinishing());

		home.findViewById(R.id.lnr_about_us).performClick();
		Simple_text about = Screens.next(home, Simple_text.class);
		assertEquals(View.VISIBLE, about.findViewById(R.id.lnr_about_us).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.lnr_rules).getVisibility());
	}

	@Test
	public void linkOpensTheSite() {
		home.findViewById(R.id.lnr_link).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.quizsite.example/", intent.getDataString());
	}

	@Test
	public void smsMessageOpensAndCloses() {
		// The SMS screen is reached through Test_code, which Home's start-test item opens.
		home.findViewById(R.id.lnr_start_test).performClick();
		Test_code code = Screens.next(home, Test_code.class);
		code.findViewById(R.id.lnr_sms_message).performClick();
		SMS_Message sms = Screens.next(code, SMS_Message.class);
		sms.findViewById(R.id.lnr_back).performClick();
		assertTrue(sms.isFinishing());
	}
}
