/*
 * Scores a finished test. For each id in Share.question_id, in order, it checks the stored answer
 * flags, appends "1" or "0" to Share.test_ans_final, and then fills a grid through ImageAdapter. A
 * grid tap opens Correct_Ans with the question id, text, image and rule taken from the Share lists
 * at the tapped position.
 */
package com.ElneNia.lt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.database.DBAdapter;
import com.share.Share;

public class Test_Finish extends Activity implements View.OnClickListener {

	LinearLayout lnr_start_test;
	GridView gridview;
	String que_id;
	DBAdapter dba = new DBAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_finish);
		lnr_start_test = (LinearLayout) findViewById(R.id.lnr_start_test);
		lnr_start_test.setOnClickListener(Test_Finish.this);
		Log.e("", "test id" + Share.question_id);
		gridview = (GridView) findViewById(R.id.grid_view_samples);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent correct_ans = new Intent(Test_Finish.this,
						Correct_Ans.class);
				Bundle b = new Bundle();
				b.putString("que_id", Share.question_id.get(position));
				b.putString("que_text", Share.question_text.get(position));
				b.putString("que_image", Share.image.get(position));
				b.putString("explain", Share.rule.get(position));
				correct_ans.putExtras(b);
				startActivityForResult(correct_ans, 9);
			}
		});
		// Cleared so the results hold exactly one entry per question, in question order.
		Share.test_ans_final.clear();
		for (int i = 0; i < Share.question_id.size(); i++) {
			ans_check(Share.question_id.get(i));
		}
		Log.e("", "ans" + Share.test_ans_final);
		setsamples();
	}

	public void setsamples() {
		gridview.setAdapter(new ImageAdapter(this));
	}

	// A question counts as right only if every correct answer was selected by the user
	public void ans_check(String que_id) {
		// Reads column 3 as the correct flag and column 4 as the user flag. Example: rows
		// (correct, user) of (1,1), (0,0), (1,0) set right to true, then to false with none_missed
		// false, so the score is "0".
		dba.open();
		Cursor crsrGetMatches1 = dba.getans_list(que_id);
		Log.e("", "msg id====" + que_id);
		Log.e("", "COUNT:::" + crsrGetMatches1.getCount());
		// right stays false when no answer is flagged correct, so such a question scores "0". Wrong
		// answers selected in addition are not checked.
		boolean right = false;
		boolean none_missed = true;
		if (crsrGetMatches1.getCount() > 0) {
			try {
				crsrGetMatches1.moveToFirst();
				do {
					final String correct_ans = crsrGetMatches1.getString(3);
					String user_ans = crsrGetMatches1.getString(4);
					if (correct_ans.equals("1")) {
						// After one correct answer is found unselected, none_missed blocks later
						// rows from setting right back to true.
						if (none_missed) {
							if (user_ans.equals("1")) {
								right = true;	
							} else {
								right = false;	
								none_missed = false;
							}
						}
					}
				} while (crsrGetMatches1.moveToNext());
			} catch (Exception e) {
			}
		}
		crsrGetMatches1.close();
		if (right)
			Share.test_ans_final.add("1");
		else
			Share.test_ans_final.add("0");
		dba.close();
	}

	@Override
	public void onClick(View v) {
		// Only closes this screen; Start_Test has already finished itself, so the user returns to
		// whatever screen launched the test.
		if (v == lnr_start_test) {
			finish();
		}
	}
}
