/*
 * Walks the app's screens rather than asserting anything: each screen is built from the intent the
 * previous one started, so its extras arrive as in the app, and the walk stops at the first screen
 * that starts nothing. A QuizService on a free port takes the app's requests and is stopped at the
 * end.
 */
package com.ElneNia.lt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quizservice.QuizService;
import com.share.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the quiz service stand-in, launches the manifest's launcher
 * under Robolectric and prints each screen it reaches with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		QuizService service = new QuizService(0);
		Urls.get_que_main = service.url();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// The launcher is found by resolving MAIN with LAUNCHER within this package; get(0) throws
		// if the manifest declares none.
		intent.setClassName(context, context.getPackageManager().queryIntentActivities(intent, 0)
				.get(0).activityInfo.name);
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			System.out.println("Screen: " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
			// Only the first activity a screen starts is followed; any later ones are dropped.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		service.stop();
	}

	static void print(View view) {
		// isShown leaves out texts under hidden or gone parents; buttons and edit fields print
		// too, being TextViews.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
