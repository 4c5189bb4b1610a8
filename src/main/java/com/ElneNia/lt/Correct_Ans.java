/*
 * Shows one answered question for review. The question text, image and explanation arrive as
 * intent extras, and the answers are read from the local database by question id. Each answer is
 * inflated as a row with a read-only checkbox for the user's choice and a background that marks it
 * correct or wrong. The explanation HTML is turned into styled text, and runs of blank lines in it
 * are collapsed before display.
 */
package com.ElneNia.lt;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.database.DBAdapter;
import com.lazylist.ImageLoader;

public class Correct_Ans extends Activity implements View.OnClickListener {

	LinearLayout lnr_back, list_ans, list_que;
	LayoutInflater linf;
	String que_id, que_text, que_image, explain;
	/**
	 * Both helpers are created with this activity as their context.
	 */
	ImageLoader imageLoader = new ImageLoader(this);
	DBAdapter dba = new DBAdapter(this);
	TextView txt_explain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correct_ans);

		lnr_back = (LinearLayout) findViewById(R.id.lnr_back);
		lnr_back.setOnClickListener(this);
		list_ans = (LinearLayout) findViewById(R.id.list_ans);
		list_que = (LinearLayout) findViewById(R.id.list_que);
		linf = LayoutInflater.from(this);

		txt_explain = (TextView) findViewById(R.id.txt_explain);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			que_id = b.getString("que_id");
			que_text = b.getString("que_text");
			que_image = b.getString("que_image");
			explain = b.getString("explain");

			row(que_id, que_text, que_image);
		}

		// Once the extras have been read, the explanation HTML is converted to styled text.
		CharSequence explainText = Html.fromHtml(explain);
		removeExcessBlankLines(explainText);
		// The cleaned text is read from the static ssb that removeExcessBlankLines filled, not
		// from its return value.
		txt_explain.setText(ssb);

		ans_list(que_id);
	}

	static SpannableStringBuilder ssb;

	/**
	 * Collapses each run of three or more newlines to exactly two, but only when a non-space
	 * character follows the run. For "a\n\n\nb", the run starts at index 1, and at 'b' (index 4)
	 * the range 1..4 becomes "\n\n", giving "a\n\nb". Runs of one or two newlines are kept. A null
	 * input returns "" and leaves ssb as it was.
	 */
	public static CharSequence removeExcessBlankLines(CharSequence cs) {
		if (cs != null) {
			int numberOfNewlines = 0;
			int startNewline = -1;
			int possibleWsStart = -1;
			ssb = new SpannableStringBuilder(cs);
			for (int i = 0; i < ssb.length(); i++) {
				char c = ssb.charAt(i);
				if (c == '\n') {
					if (numberOfNewlines == 0) {
						startNewline = i;
					}
					possibleWsStart = -1;
					numberOfNewlines++;
				} else if (ssb.charAt(i) == '\u00A0') {
					if (possibleWsStart == -1) {
						possibleWsStart = i;
					}
				} else if (numberOfNewlines > 0 && !Character.isWhitespace(c)
						&& ssb.charAt(i) != '\u00A0') {
					if (numberOfNewlines > 2) {
						ssb.replace(startNewline,
								possibleWsStart > startNewline ? possibleWsStart
										: i, "\n\n");
						// The text has become shorter, so the scan continues just after the start
						// of the replaced run.
						i = startNewline;
					}
					numberOfNewlines = 0;
					possibleWsStart = -1;
				}
			}
			return ssb;
		} else {
			return "";
		}
	}

	void ans_list(String que_id) {
		dba.open();
		// Each row has five columns in this order: answer text, question id, answer id, correct
		// flag and user-choice flag.
		Cursor crsrGetMatches1 = dba.getans_list(que_id);
		Log.e("", "msg id====" + que_id);
		Log.e("", "COUNT:::" + crsrGetMatches1.getCount());

		// An exception while reading rows is swallowed and ends the loop, so any later answers are
		// not shown.
		if (crsrGetMatches1.getCount() > 0) {
			try {
				crsrGetMatches1.moveToFirst();

				do {

					String ans_text = crsrGetMatches1.getString(0);
					String ques_id = crsrGetMatches1.getString(1);
					String ans_id = crsrGetMatches1.getString(2);
					String correct_ans = crsrGetMatches1.getString(3);
					String user_ans = crsrGetMatches1.getString(4);

					row_ans(ans_id, ans_text, correct_ans, user_ans, ques_id);

				} while (crsrGetMatches1.moveToNext());
			} catch (Exception e) {
			}
		}

		crsrGetMatches1.close();

		dba.close();
	}

	private void row(String que_id, String que_text, String que_image) {

		View v = linf.inflate(R.layout.row_que, null);
		TextView txt_que = (TextView) v.findViewById(R.id.txt_que);

		ImageView img_que = (ImageView) v.findViewById(R.id.img_que);

		try {
			txt_que.setText(que_text);

			imageLoader.DisplayImage(que_image, img_que);

		} catch (Exception e) {
		}

		list_que.addView(v);

	}

	@Override
	public void onClick(View v) {

		if (v == lnr_back) {
			finish();
		}
	}

	/**
	 * Read-only row: "1" in user_ans checks the box, and "1" in iscorrect gives the correct
	 * background; any other value gives unchecked or wrong.
	 */
	public void row_ans(String ans_id, String ans_text, String iscorrect,
			String user_ans, String q_id) {

		View v = linf.inflate(R.layout.row_ans, null);

		LinearLayout lnr_select = (LinearLayout) v
				.findViewById(R.id.lnr_select);
		CheckBox chk_select = (CheckBox) v.findViewById(R.id.chk_select);

		chk_select.setClickable(false);
		TextView txt_ans = (TextView) v.findViewById(R.id.txt_ans);

		try {
			txt_ans.setText(ans_text);
			// A null flag throws here and is swallowed, so the row is still added, showing its
			// text but without the remaining marks.
			if (user_ans.equalsIgnoreCase("1")) {

				chk_select.setChecked(true);
			} else {
				chk_select.setChecked(false);
			}
			if (iscorrect.equalsIgnoreCase("1")) {

				lnr_select.setBackgroundResource(R.drawable.correct_ans);
			} else {
				lnr_select.setBackgroundResource(R.drawable.wrong_ans);

			}

		} catch (Exception e) {
		}

		list_ans.addView(v);

	}
}
