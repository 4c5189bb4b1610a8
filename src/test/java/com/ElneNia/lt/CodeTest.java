/*
 * Drives the access-code screen Test_code and the Bank_payment screen it opens, clicking views by
 * id and reading outcomes from the latest AlertDialog, Share.code and the intents started. Network
 * work is held back by Screens.serve, so each request runs only at Screens.runTasks and its reply
 * is applied only when the main looper idles afterwards. Checks that fail before any request are
 * asserted right after the click, with the task list shown empty.
 */
package com.ElneNia.lt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quizservice.QuizService;
import com.share.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CodeTest {

	QuizService service;
	Test_code test_code;

	@Before
	public void setUp() throws Exception {
		// Called before the screen is built, so its requests go to the local server and its
		// AsyncTasks wait in Screens.tasks.
		service = Screens.serve();
		test_code = Robolectric.buildActivity(Test_code.class).setup().get();
	}

	@After
	public void tearDown() {
		// Each test starts its own server on a free port; @After stops it even when an assert
		// failed.
		service.stop();
	}

	void enter(int id, String text) {
		((EditText) test_code.findViewById(id)).setText(text);
	}

	@Test
	public void accessCodeIsChecked() {
		// With the field empty the dialog shows at once, without runTasks, so the code is refused
		// before any request.
		test_code.findViewById(R.id.lnr_start_test).performClick();
		assertEquals("Įveskite kodą", Screens.message());

		enter(R.id.edt_enter_code, "ABC123");
		test_code.findViewById(R.id.lnr_start_test).performClick();
		Screens.runTasks();
		// The reply lands only after the task ran and the looper idled, in that order; every check
		// comes back not valid, so the code is kept in Share.code but no screen starts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Prašome įrašyti galiojantį kodą", Screens.message());
		assertEquals("ABC123", Share.code);
		assertNull(shadowOf(test_code).getNextStartedActivity());
	}

	@Test
	public void accessCodeNeedsNetwork() {
		// Offline, the click stops at the network check: the dialog shows and nothing is queued.
		Screens.offline();
		enter(R.id.edt_enter_code, "ABC123");
		test_code.findViewById(R.id.lnr_start_test).performClick();
		assertEquals("Prašome patikrinti savo interneto ryšį", Screens.message());
		assertEquals(0, Screens.tasks.size());
	}

	@Test
	public void bankPaymentOpensTheLinkForThePickedPrice() {
		test_code.findViewById(R.id.lnr_bank_payment).performClick();
		Bank_payment pay = Screens.next(test_code, Bank_payment.class);
		pay.findViewById(R.id.lnr_price_time).performClick();
		AlertDialog prices = ShadowAlertDialog.getLatestAlertDialog();
		// Six price choices; item 3 shows as 10Lt for 7 days and is sent as value 10 below.
		assertEquals(6, prices.getListView().getAdapter().getCount());
		shadowOf(prices).clickOnItem(3);
		assertEquals("10Lt, - 7 d", ((TextView) pay.findViewById(R.id.txt_price)).getText().toString());

		pay.findViewById(R.id.rel_pay).performClick();
		assertEquals("Prašome įvesti elektroninio pašto adresą", Screens.message());
		((EditText) pay.findViewById(R.id.edt_enter_email)).setText("vardas");
		pay.findViewById(R.id.rel_pay).performClick();
		assertEquals("Prašome įvesti galiojantį el", Screens.message());
		// Neither the empty nor the malformed address queued a request.
		assertEquals(0, Screens.tasks.size());

		((EditText) pay.findViewById(R.id.edt_enter_email)).setText("vardas@pastas.lt");
		pay.findViewById(R.id.rel_pay).performClick();
		Screens.runTasks();
		shadowOf(Looper.getMainLooper()).idle();
		Intent link = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		Uri uri = link.getData();
		// The pay reply's link carries the value and e-mail back as query parameters, and the app
		// opens it with ACTION_VIEW.
		assertEquals("10", uri.getQueryParameter("value"));
		assertEquals("vardas@pastas.lt", uri.getQueryParameter("email"));

		// With the server gone the request fails, and no link or other screen is started.
		service.stop();
		pay.findViewById(R.id.rel_pay).performClick();
		Screens.runTasks();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(pay).getNextStartedActivity());
	}
}
