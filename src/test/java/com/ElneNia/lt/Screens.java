/*
 * Holds the state the screen tests share: a static queue of captured AsyncTask bodies and the
 * app's service URL, both reset by serve. A test calls serve before building its first screen,
 * runs queued background work with runTasks, then lets results land by stepping the main looper,
 * and builds each started screen with next. The remaining helpers read the newest dialog, cut the
 * network, or read the database file directly.
 */
package com.ElneNia.lt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quizservice.QuizService;
import com.share.Urls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Moves the tests from screen to screen the way the app does.
 */
class Screens {

	/**
	 * Static and shared by every test in a run; serve clears it so tasks left by an earlier test
	 * never run in the next.
	 */
	static final List<Runnable> tasks = new ArrayList<Runnable>();

	/**
	 * Starts the quiz service stand-in and points the app at it. AsyncTasks started from now on
	 * wait for runTasks(), so that none finishes inside ActivityController.setup().
	 */
	static QuizService serve() throws IOException {
		// Port 0 lets the system pick a free port, so servers of different tests don't clash.
		QuizService service = new QuizService(0);
		Urls.get_que_main = service.url();
		tasks.clear();
		// Each task's background Runnable is added to the list instead of being run.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		return service;
	}

	/**
	 * Runs the waiting doInBackground parts; their onPostExecute is left on the main looper.
	 */
	static void runTasks() {
		while (!tasks.isEmpty()) {
			// Taking from the front runs tasks in the order queued; one queued by a running task
			// is run by the same loop, since the list is checked again each time.
			tasks.remove(0).run();
		}
	}

	/**
	 * Starts the screen that the given one started last, checking that it is of the given class.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// An unexpected screen fails the assert; if no screen was started the intent is null and
		// the next line throws.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the intent gives the new screen the extras the app would pass.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Disconnects the one network that Robolectric starts connected.
	 */
	static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_MOBILE, 0, true, false));
	}

	static String message() {
		// Only the newest dialog counts, so each check must come right after the click that raised
		// it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Runs main looper tasks one at a time until the condition holds; idle() never returns once
	 * Start_Test's countdown reposts itself.
	 */
	static void until(BooleanSupplier condition) {
		// After 10000 tasks the loop gives up and the assert fails, instead of hanging.
		for (int n = 0; n < 10000 && !condition.getAsBoolean(); n++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * One column of the app's database, as the query gives it.
	 */
	static List<String> query(String sql, String... args) {
		// Opens its own read-only connection each call and closes it, so nothing the app holds
		// open is touched.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("answersheet.sql").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery(sql, args);
		List<String> values = new ArrayList<String>();
		// Only column 0 of each row is kept; no rows give an empty list.
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return values;
	}
}
