/*
 * Follows a try from Submit_code's category choice through Start_Test's questions, answer ticks,
 * countdown and full-screen image to Test_Finish's score grid and Correct_Ans's review, using the
 * local service's category B questions. Ticks are checked both on screen and in the answer table
 * of the app's database through Screens.query. Because the countdown reposts itself, the main
 * looper is stepped task by task with Screens.until or runOneTask and never idled.
 */
package com.ElneNia.lt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quizservice.QuizService;
import com.share.Share;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Tries begin behind the access code check: Submit_code is started with Share.code set, as a code
 * that passed would leave it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	QuizService service;
	Submit_code submit;

	@Before
	public void setUp() throws Exception {
		service = Screens.serve();
		Share.code = "KODAS";
		submit = Robolectric.buildActivity(Submit_code.class).setup().get();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Picks category B and starts the test; returns once its questions show.
	 */
	Start_Test startTest() {
		submit.findViewById(R.id.lnr_code).performClick();
		// Item 1 of the category dialog is B; item 2 is BE, as the category test shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		submit.findViewById(R.id.lnr_start_test).performClick();
		final Start_Test test = Screens.next(submit, Start_Test.class);
		// runTasks fetches the questions; until then runs the posted result on the main looper
		// until the count text fills in.
		Screens.runTasks();
		Screens.until(() -> text(test, R.id.txt_que_count).length() > 0);
		return test;
	}

	static LinearLayout answer(Start_Test test, int index) {
		// Answer rows are the children of list_ans in display order, for the question on screen.
		return (LinearLayout) ((LinearLayout) test.findViewById(R.id.list_ans)).getChildAt(index);
	}

	static String userAns(String ans_id) {
		// get(0) throws if the id has no row, so a missing answer fails the test rather than
		// reading null.
		return Screens.query("select user_ans from answer where ans_id=?", ans_id).get(0);
	}

	@Test
	public void categoryGoesToTheTest() {
		submit.findViewById(R.id.lnr_code).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("BE", text(submit, R.id.txt_code));
		submit.findViewById(R.id.lnr_start_test).performClick();
		// BE goes to Start_Test as the string extra cat, here 8.
		assertEquals("8", shadowOf(submit).getNextStartedActivity().getStringExtra("cat"));
	}

	@Test
	public void questionsLoadAndAnswersToggle() {
		Start_Test test = startTest();
		// Category B has three questions here, so the counter reads position/total, starting at
		// 1/3.
		assertEquals("1/3", text(test, R.id.txt_que_count));
		assertEquals("Ką reiškia šis ženklas?", text(test.findViewById(R.id.list_que), R.id.txt_que));
		assertEquals(3, ((LinearLayout) test.findViewById(R.id.list_ans)).getChildCount());
		assertEquals("Sustoti", text(answer(test, 0), R.id.txt_ans));

		answer(test, 0).performClick();
		// A click writes 1 to user_ans for answer 1001 and ticks its box; a second click writes 0
		// and clears it, so rows toggle.
		assertEquals("1", userAns("1001"));
		assertTrue(((CheckBox) answer(test, 0).findViewById(R.id.chk_select)).isChecked());
		answer(test, 0).performClick();
		assertEquals("0", userAns("1001"));
		assertFalse(((CheckBox) answer(test, 0).findViewById(R.id.chk_select)).isChecked());
		// The adapter's cursors give the question id 101 in column 1 and the first answer's text
		// in column 0.
		assertEquals("101", test.dba.get_que_list().getString(1));
		assertEquals("Sustoti", test.dba.getanswer_list().getString(0));
	}

	@Test
	public void nextAndPrevStayWithinTheQuestions() {
		Start_Test test = startTest();
		// Prev on the first question stays at 1/3, and three Next clicks from there stop at 3/3
		// instead of passing the end.
		test.findViewById(R.id.lnr_prev_que).performClick();
		assertEquals("1/3", text(test, R.id.txt_que_count));
		for (int n = 0; n < 3; n++) {
			test.findViewById(R.id.lnr_next_que).performClick();
		}
		assertEquals("3/3", text(test, R.id.txt_que_count));
		assertEquals("Koks didžiausias greitis gyvenvietėje?",
				text(test.findViewById(R.id.list_que), R.id.txt_que));
		test.findViewById(R.id.lnr_prev_que).performClick();
		assertEquals("2/3", text(test, R.id.txt_que_count));
	}

	@Test
	public void imageShowsFullScreenAndReturns() {
		Start_Test test = startTest();
		// Tapping the question's image hides lnr_main and shows img_full; tapping that image again
		// restores the page.
		test.findViewById(R.id.list_que).findViewById(R.id.img_que).performClick();
		assertEquals(View.VISIBLE, test.findViewById(R.id.img_full).getVisibility());
		assertEquals(View.GONE, test.findViewById(R.id.lnr_main).getVisibility());
		test.findViewById(R.id.img_full).performClick();
		assertEquals(View.GONE, test.findViewById(R.id.img_full).getVisibility());
		assertEquals(View.VISIBLE, test.findViewById(R.id.lnr_main).getVisibility());
		test.findViewById(R.id.list_que).findViewById(R.id.img_que).performClick();
		// Back while the full image shows brings the page back.
		test.findViewById(R.id.lnr_back).performClick();
		assertEquals(View.VISIBLE, test.findViewById(R.id.lnr_main).getVisibility());
	}

	@Test
	public void countdownOpensResultsWhenTimeRunsOut() {
		final Start_Test test = startTest();
		// 30 minutes count down in whole seconds; the first tick comes one frame after the start.
		Screens.until(() -> text(test, R.id.txt_start_time).length() > 0);
		// The first tick reads 29:59, one second down from 30:00.
		assertEquals("29:59", text(test, R.id.txt_start_time));
		// Back is consumed, onKeyDown returning true, and does not end the test while time runs.
		assertTrue(test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(test.isFinishing());
		// One second past the 30 minutes, the next tick finds time up, and the screen finishes and
		// opens Test_Finish.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(30).plusSeconds(1));
		Screens.until(() -> test.isFinishing());
		Screens.next(test, Test_Finish.class);
	}

	@Test
	public void finishingStopsTheCountdown() {
		Start_Test test = startTest();
		// Finishing by hand must stop the countdown: after the clock passes the limit, 100 looper
		// tasks start no second Test_Finish.
		test.findViewById(R.id.lnr_finish).performClick();
		Screens.next(test, Test_Finish.class);
		ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
		for (int n = 0; n < 100; n++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertNull(shadowOf(test).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkOnlyTheMessageShows() {
		// Offline, Start_Test still opens but shows only the network message: no question request
		// is queued and the timer text stays empty, so the countdown never began.
		Screens.offline();
		submit.findViewById(R.id.lnr_start_test).performClick();
		Start_Test test = Screens.next(submit, Start_Test.class);
		assertEquals("Prašome patikrinti savo interneto ryšį", Screens.message());
		assertEquals(0, Screens.tasks.size());
		assertEquals("", text(test, R.id.txt_start_time));
	}

	@Test
	public void resultsScoreEachQuestionAndOpenItsReview() {
		Start_Test test = startTest();
		// Ticks the first answer of questions 1 and 2 and leaves question 3 untouched.
		answer(test, 0).performClick();
		test.findViewById(R.id.lnr_next_que).performClick();
		answer(test, 0).performClick();
		test.findViewById(R.id.lnr_finish).performClick();
		Test_Finish finish = Screens.next(test, Test_Finish.class);

		// Question 2 has two correct answers and only one of them is ticked.
		assertEquals(Arrays.asList("1", "0", "0"), Share.test_ans_final);
		// Cells are numbered from 1; a 1 in test_ans_final gives a green cell, a 0 a red one, so
		// cell 1 is green and cell 2 red.
		GridView grid = (GridView) finish.findViewById(R.id.grid_view_samples);
		View first = grid.getAdapter().getView(0, null, grid);
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("1", text(first, R.id.txt_answer_sheet));
		assertEquals("2", text(second, R.id.txt_answer_sheet));
		assertEquals(R.color.green, shadowOf(first.findViewById(R.id.img_answer_sheet).getBackground()).getCreatedFromResId());
		assertEquals(R.color.red, shadowOf(second.findViewById(R.id.img_answer_sheet).getBackground()).getCreatedFromResId());

		// A cell opens the review with its question's id, here 102 for position 1.
		grid.performItemClick(second, 1, 1);
		assertEquals("102", shadowOf(finish).getNextStartedActivity().getStringExtra("que_id"));
		// The start-test item on the results screen only closes it.
		finish.findViewById(R.id.lnr_start_test).performClick();
		assertTrue(finish.isFinishing());
	}

	@Test
	public void reviewShowsTicksCorrectnessAndExplanation() {
		Start_Test test = startTest();
		// Ticks the second answer; the review then draws it as wrong while the unticked first
		// answer is drawn as correct, so the box shows the user's choice and the background the
		// right one.
		answer(test, 1).performClick();
		test.findViewById(R.id.lnr_finish).performClick();
		Test_Finish finish = Screens.next(test, Test_Finish.class);
		GridView grid = (GridView) finish.findViewById(R.id.grid_view_samples);
		// A null view works because the grid's click goes by position, here the first question.
		grid.performItemClick(null, 0, 0);
		Correct_Ans review = Screens.next(finish, Correct_Ans.class);

		assertEquals("Ką reiškia šis ženklas?", text(review.findViewById(R.id.list_que), R.id.txt_que));
		LinearLayout answers = (LinearLayout) review.findViewById(R.id.list_ans);
		assertEquals(3, answers.getChildCount());
		assertFalse(((CheckBox) answers.getChildAt(0).findViewById(R.id.chk_select)).isChecked());
		assertTrue(((CheckBox) answers.getChildAt(1).findViewById(R.id.chk_select)).isChecked());
		assertEquals(R.drawable.correct_ans, shadowOf(answers.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.wrong_ans, shadowOf(answers.getChildAt(1).getBackground()).getCreatedFromResId());
		// The text is compared after trim; the single blank line inside it is kept by
		// removeExcessBlankLines.
		assertEquals("Ženklas reikalauja sustoti.\n\nSustokite prieš stop liniją.",
				text(review, R.id.txt_explain).trim());
	}

	// A single blank line stays; a run cut to one keeps the no-break spaces after it.
	@Test
	public void blankLineRunsAreCut() {
		assertEquals("a\n\nb", Correct_Ans.removeExcessBlankLines("a\n\nb").toString());
		assertEquals("a\n\n\u00A0b", Correct_Ans.removeExcessBlankLines("a\n\n\n\u00A0b").toString());
		// A null text comes back as an empty string, not null.
		assertEquals("", Correct_Ans.removeExcessBlankLines(null));
	}
}
