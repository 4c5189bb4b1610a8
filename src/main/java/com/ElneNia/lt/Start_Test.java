/*
 * Runs a timed test. It fetches the question list for the category passed in the "cat" extra,
 * replaces the locally stored questions and answers with it, fills the static Share lists, and
 * then shows one question at a time. The 1-based index i picks the question id from
 * Share.question_id, and get_question rebuilds that question's rows from the database each time.
 * Tapping an answer row toggles it in Share.user_ans and writes a "1" or "0" user flag to the
 * database, which Test_Finish later reads to score. A countdown starts once loading ends and opens
 * Test_Finish when it runs out, as the finish button also does.
 */
package com.ElneNia.lt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.database.DBAdapter;
import com.lazylist.ImageLoader;
import com.share.Share;
import com.share.Urls;
import com.webservices.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class Start_Test extends Activity implements View.OnClickListener {

	LinearLayout lnr_prev_que, lnr_next_que, lnr_finish, list_que, list_ans,lnr_main,lnr_back;
	TextView txt_start_time, txt_que_count;
	/**
	 * Set from SystemClock.uptimeMillis when loading finishes; each countdown tick measures
	 * elapsed time from this moment.
	 */
	private long startTime = 0L;
	private Handler customHandler = new Handler();
	long timeInMilliseconds = 0L;
	/**
	 * 1800000 ms is 30 minutes, so the first tick shows "30:00".
	 */
	long countdownLength = 1800000L;
	long updatedTime = 0L;
	SharedPreferences Test_Prefs;
	private boolean doubleBackToExitPressedOnce = false;
	/**
	 * The current question number, kept between 1 and the question count: the question shown is
	 * Share.question_id.get(i - 1), and the counter reads "i/size".
	 */
	int i = 1;
	LayoutInflater linf;
	JSONArray jArray;
	JSONObject jObject, JObject1, JObject2;
	String response = "";
	boolean isChecked = true;
	String ans[][];
	StringBuilder user_ans = new StringBuilder();
	ImageLoader imageLoader = new ImageLoader(this);
	int k = 0;
	boolean same = true, back = false, next = false;	
	int m=0;
	ImageView img_full;
	String cat;
	/**
	 * One adapter is shared by every database helper below; each helper opens it before its query
	 * and closes it afterwards.
	 */
	DBAdapter dba = new DBAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_test);

		Test_Prefs = PreferenceManager.getDefaultSharedPreferences(this);

		lnr_prev_que = (LinearLayout) findViewById(R.id.lnr_prev_que);
		lnr_back = (LinearLayout) findViewById(R.id.lnr_back);
		lnr_back.setOnClickListener(Start_Test.this);
		lnr_prev_que.setOnClickListener(Start_Test.this);
		txt_que_count = (TextView) findViewById(R.id.txt_que_count);
		txt_start_time = (TextView) findViewById(R.id.txt_start_time);
		img_full = (ImageView) findViewById(R.id.img_full);
		img_full.setOnClickListener(Start_Test.this);
		list_que = (LinearLayout) findViewById(R.id.list_que);
		list_ans = (LinearLayout) findViewById(R.id.list_ans);
		lnr_main = (LinearLayout) findViewById(R.id.lnr_main);
		lnr_next_que = (LinearLayout) findViewById(R.id.lnr_next_que);
		lnr_next_que.setOnClickListener(Start_Test.this);
		lnr_finish = (LinearLayout) findViewById(R.id.lnr_finish);
		lnr_finish.setOnClickListener(Start_Test.this);
		linf = LayoutInflater.from(Start_Test.this);
		// A single dialog is reused for the no-connection message, and its OK button only
		// dismisses it.
		pay_Dialog = new AlertDialog.Builder(Start_Test.this).create();
		pay_Dialog.setButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pay_Dialog.dismiss();
					}
				});
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cat = bundle.getString("cat");
		}
		// Without a connection nothing is loaded and the countdown never starts, because only
		// get_que's onPostExecute posts the timer.
		if (isConnectingToInternet()) {
			new get_que().execute("");	
		} else {
			pay_Dialog.setMessage("Pra\u0161ome patikrinti savo interneto ry\u0161\u012f");
			pay_Dialog.show();
		}
		// onPostExecute is delivered on the main thread after onCreate returns, so selections left
		// from an earlier test are cleared before the first question is drawn.
		Share.correct_ans.clear();
		Share.user_ans.clear();
		lnr_main.setVisibility(View.VISIBLE);
		img_full.setVisibility(View.GONE);
		lnr_back.setVisibility(View.GONE);

	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the service is
	 * missing, the list is null, or no network is connected.
	 */
	public boolean isConnectingToInternet() {

		ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back key as handled here instead of passing it to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == lnr_prev_que) {
			// Previous moves only while i > 1 and next only while i < size, so get(i - 1) stays in
			// range; with an empty question list, next never advances.
			if (i > 1) {
				same = false;
				back = true;
				next = false;
				i--;
				txt_que_count.setText(i + "/" + Share.question_id.size());
				get_question();
			}		
		} else if (v == lnr_next_que) {
			if (i < Share.question_id.size()) {
				same = false;
				back = false;
				next = true;
				i++;
				txt_que_count.setText(i + "/" + Share.question_id.size());
				get_question();
			}		
		} else if (v == lnr_finish) {
			// finish() right after starting Test_Finish means no result comes back to this screen.
			// The countdown stops too, so it cannot open Test_Finish a second time.
			customHandler.removeCallbacks(updateTimerThread);
			Intent test_finish = new Intent(Start_Test.this, Test_Finish.class);
			startActivityForResult(test_finish, 9);
			finish();
		}else if(v == img_full){
			lnr_main.setVisibility(View.VISIBLE);
			img_full.setVisibility(View.GONE);
			lnr_back.setVisibility(View.GONE);
		}else if(v == lnr_back){
			lnr_main.setVisibility(View.VISIBLE);
			img_full.setVisibility(View.GONE);
			lnr_back.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws the current question from scratch and is called after every navigation step and
	 * every answer tap.
	 */
	public void get_question() {		
		user_ans.setLength(0);
		if (Share.user_ans.size() != 0) {
			user_ans.append(Share.user_ans);
		}
		// Cleared so that, after row_ans runs, this list holds only the correct answer ids of the
		// question on screen.
		Share.correct_ans.clear();
		// Removing the old rows first keeps the previous question's rows from stacking under the
		// new ones.
		list_que.removeAllViews();
		list_ans.removeAllViews();
		String que_id = Share.question_id.get(i - 1);
		que_list(que_id);
		ans_list(que_id);
	}
	
	/**
	 * Cursor columns as read here: 0 is the answer text, 2 the answer id, 3 the correct flag and 4
	 * the user flag. The answer id is passed to row_ans both as ans_id and as q_id.
	 */
	void ans_list(final String que_id) {
		dba.open(); 
		Cursor crsrGetMatches1 = dba.getans_list(que_id);   
		if(crsrGetMatches1.getCount()>0) {      
			try{         
				crsrGetMatches1.moveToFirst();
				do {   
					crsrGetMatches1.getString(1);
					String ans_id = crsrGetMatches1.getString(2);
					final String correct_ans = crsrGetMatches1.getString(3);
					final String user_ans = crsrGetMatches1.getString(4);
					final String ans_text = crsrGetMatches1.getString(0);		
					row_ans(ans_id, ans_text, correct_ans, user_ans, ans_id);					
				}while(crsrGetMatches1.moveToNext());   
			}catch (Exception e){ }      
		}      
		crsrGetMatches1.close(); 
		dba.close(); 
	}

	/**
	 * Cursor columns as read here: 1 is the question id, 2 its text and 3 its image URL, and each
	 * matching row becomes one question row.
	 */
	public void que_list(final String que_id) {
		dba.open(); 
		Cursor crsrGetMatches1 = dba.getque_list(que_id);   
		if(crsrGetMatches1.getCount()>0) {      
			try{         
				crsrGetMatches1.moveToFirst();
				do {   
					String ques_id = crsrGetMatches1.getString(1);
					String que_text = crsrGetMatches1.getString(2);
					final String que_image = crsrGetMatches1.getString(3);
					row(ques_id,que_text,que_image);							      
				}while(crsrGetMatches1.moveToNext());   
			}catch (Exception e){ }      
		}      
		crsrGetMatches1.close(); 
		dba.close(); 
	}
	
	/**
	 * Adds one tappable answer row. It records the row's id in Share.correct_ans when the row is
	 * flagged correct, and sets the checkbox from Share.user_ans.
	 */
	public void row_ans(String ans_id, String ans_text, String iscorrect,
			String user_ans, final String q_id) {
		same = true;
		back = false;
		next = false;
		View v = linf.inflate(R.layout.row_ans, null);
		final LinearLayout lnr_select = (LinearLayout) v
				.findViewById(R.id.lnr_select);
		final CheckBox chk_select = (CheckBox) v.findViewById(R.id.chk_select);
		// The checkbox itself is not clickable, so taps reach lnr_select and the checkbox only
		// reflects the state that the row's listener sets.
		chk_select.setClickable(false);
		TextView txt_ans = (TextView) v.findViewById(R.id.txt_ans);
		final String ans_id1 = ans_id;
		try {
			txt_ans.setText(ans_text);
			// Only the flag "1" (compared case-insensitively) marks an answer as correct; any
			// other value leaves it out.
			if (iscorrect.equalsIgnoreCase("1")) {
				Share.correct_ans.add(ans_id);
			}
			// The checked state comes from Share.user_ans, matching ids case-insensitively, not
			// from the user flag column read from the cursor.
			if (Share.user_ans.size() != 0) {
				for (int i = 0; i < Share.user_ans.size(); i++) {
					if (Share.user_ans.get(i).equalsIgnoreCase(ans_id)) {
						chk_select.setChecked(true);
					}
				}
			} else {
				chk_select.setChecked(false);
			}
			// Tapping a checked row removes every matching id from Share.user_ans and writes "0"
			// for each one. Tapping an unchecked row adds the id and writes "1".
			lnr_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View acls) {
					if (chk_select.isChecked()) {
						if (Share.user_ans.size() != 0) {
							for (int i = 0; i < Share.user_ans.size(); i++) {
								if (Share.user_ans.get(i).equalsIgnoreCase(
										ans_id1)) {
									Share.user_ans.remove(i);
									update_userans(ans_id1,"0", q_id);
								}
							}
						}
						chk_select.setChecked(false);
					} else {
						Share.user_ans.add(ans_id1);
						update_userans(ans_id1,"1", q_id);
						chk_select.setChecked(true);
					}
					// The full redraw rebuilds every checkbox from Share.user_ans, so the rows on
					// screen match the list after each toggle.
					get_question();
				}
			});
		} catch (Exception e) {
		}
		list_ans.addView(v);
	}

	/**
	 * Shows the question text and loads its image through ImageLoader. Tapping the image loads it
	 * into img_full and swaps the main view for the full-size view.
	 */
	public void row(String q_id, String q_text, final String q_image) {
		View v = linf.inflate(R.layout.row_que, null);
		TextView txt_que = (TextView) v.findViewById(R.id.txt_que);
		ImageView img_que = (ImageView) v.findViewById(R.id.img_que);
		try {
			txt_que.setText(q_text);
			imageLoader.DisplayImage(q_image, img_que);

			img_que.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View acls) {
					imageLoader.DisplayImage(q_image,img_full);
					lnr_main.setVisibility(View.GONE);
					img_full.setVisibility(View.VISIBLE);
					lnr_back.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
		}
		list_que.addView(v);
	}
	
	/**
	 * Inserts one answer row into the "answer" table. onPostExecute calls this once per answer
	 * with the user flag "0", so every test starts with nothing selected.
	 */
	public void user_ans_insert(final String q_id, final String ans_id,final String correct_ans, String user_ans, String ans_text) {  
		dba.open();
		DBAdapter.insert_user_ans("answer", q_id,ans_id, correct_ans, user_ans, ans_text);
		Cursor crsrGetMatches = dba.answer(q_id);   
		if(crsrGetMatches.getCount()>0) {      
			try{         
				crsrGetMatches.moveToFirst();
				do {   
					crsrGetMatches.getString(0);
				}while(crsrGetMatches.moveToNext());   
			}catch (Exception e){ }      
		}      
		crsrGetMatches.close();
		crsrGetMatches.close();   
		dba.close(); 
	}
	
	/**
	 * Stores the user flag for one answer id ("1" selected, "0" not), which Test_Finish reads from
	 * column 4 to score.
	 */
	void update_userans(String ans_id, String user_ans, String que_id) {
		dba.open();
		dba.update_userans(ans_id,user_ans);
		Cursor crsrGetMatches = dba.answer(que_id);
		if (crsrGetMatches.getCount() > 0) {
			try {
				crsrGetMatches.moveToFirst();
				do {
					crsrGetMatches.getString(0);
				} while (crsrGetMatches.moveToNext());
			} catch (Exception e) {
			}
		}
		crsrGetMatches.close();
		dba.close();
	}
	
	
	/**
	 * Inserts one row into the "question" table and is called once per question while the response
	 * is parsed.
	 */
	public void que_insert(String q_id, String que_text, String que_image) {  
		dba.open();
		DBAdapter.insert_que("question", q_id,que_text, que_image);
		Cursor crsrGetMatches = dba.question(q_id);   
		if(crsrGetMatches.getCount()>0) {      
			try{         
				crsrGetMatches.moveToFirst();      
				do {   
					crsrGetMatches.getString(0);
				}while(crsrGetMatches.moveToNext());   
			}catch (Exception e){ }      
		}      
		crsrGetMatches.close();
		crsrGetMatches.close();   
		dba.close(); 
	}
	AlertDialog pay_Dialog;

	// Counts down from countdownLength and opens the result screen when time runs out
	private Runnable updateTimerThread = new Runnable() {
		public void run() {
			// Elapsed time comes from uptimeMillis, the same clock that set startTime, and that
			// clock does not count deep sleep.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = countdownLength - timeInMilliseconds;
			// Example: with 754321 ms left, secs is 754, mins is 12 and secs % 60 is 34, so the
			// display reads "12:34".
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			// Once the remaining time drops below zero, the pending ticks are removed, Test_Finish
			// is opened and this screen ends.
			if (updatedTime < 0) {
				customHandler.removeCallbacks(updateTimerThread);
				Intent test_finish = new Intent(Start_Test.this,Test_Finish.class);
				startActivityForResult(test_finish, 9);
				finish();
			} else {
				txt_start_time.setText("" + String.format("%02d", mins) + ":"
						+ String.format("%02d", secs));
				// Each run recomputes the remaining time from the clock, so the posting delay does
				// not shift the time shown.
				customHandler.postDelayed(this, 0);
			}
		}

	};	
	
	/**
	 * Fetches the response on a background thread, then parses it and writes the database and
	 * Share lists on the main thread in onPostExecute.
	 */
	private class get_que extends AsyncTask<String, Void, Boolean> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(Start_Test.this, "", "Loading...", true,
					false);
			// Making the progress dialog cancelable only lets the user dismiss it; the load itself
			// continues.
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;
			String request_url = Urls.get_que_main + "questions" + "&code="  + Share.code + "&cat=" + cat;
			try {
				// The response is kept in a field that onPostExecute reads. If the request throws,
				// it stays "", and parsing it later throws into the catch below.
				response = Webservice.get_response(request_url);
				System.out.println("response" + response);
			} catch (Exception e) {
				System.out.println("Error : " + e.toString());
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				
				// All lists are cleared before parsing, so if parsing fails they stay empty and no
				// question is shown.
				Share.question_id.clear();
				Share.question_text.clear();
				Share.answer_text.clear();
				Share.AnswerID.clear();
				Share.image.clear();
				Share.rule.clear();
				Share.iscorrect.clear();
				Share.Answersize.clear();		
				// Expected shape: an object whose "QuestionList" string holds an array. Each entry
				// has question_id, question_text, image, rule, and an "AnswerText" string holding
				// an array of AnswerID, iscorrect and answer_text.
				JSONObject que=new JSONObject(response);
				String QuestionList=que.getString("QuestionList");	
				JSONArray jsonArray=new JSONArray(QuestionList);
				
				// Only a non-empty list replaces the stored tables; with an empty list the old
				// rows stay, but the counter and the first question are not shown.
				if (jsonArray.length() != 0) {
					dba.open(); 
					Cursor crsrGetMatches2 = dba.get_que_list();   
					if(crsrGetMatches2.getCount()>0) {      
						dba.delete_ques();
					}
					crsrGetMatches2.close(); 
					dba.close(); 
					
					dba.open(); 
					Cursor crsrGetMatches1 = dba.getanswer_list();   
					if(crsrGetMatches1.getCount()>0) {      
						dba.delete_ans();
					}
					crsrGetMatches1.close(); 
					dba.close(); 
						
					for (int i = 0; i < jsonArray.length(); i++) {                   
						JSONObject e = jsonArray.getJSONObject(i);
						String question_id=e.getString("question_id");
						String question_text=e.getString("question_text");
						String image=e.getString("image");
						String rule=e.getString("rule");
						// Spaces in the image URL are escaped, so "a b.jpg" becomes "a%20b.jpg".
						image=image.replace(" ", "%20");
											
						Share.question_id.add(question_id);
						Share.question_text.add(question_text);
						Share.image.add(image);
						Share.rule.add(rule);
									        
						que_insert(question_id, question_text, image);
									
						String AnswerText=e.getString("AnswerText");
						JSONArray jArray=new JSONArray(AnswerText);
						// Holds one answer count per question, in the same order as question_id,
						// while the answers of all questions are appended to AnswerID, iscorrect
						// and answer_text in one flat sequence.
						Share.Answersize.add(String.valueOf(jArray.length()));
									
						if (jArray.length() != 0) {
							for (int j = 0; j < jArray.length(); j++) {
						    JSONObject e1 = jArray.getJSONObject(j);
							String AnswerID=e1.getString("AnswerID");
							String iscorrect=e1.getString("iscorrect");
							String answer_text=e1.getString("answer_text");
										        	        		
							user_ans_insert(question_id,AnswerID, iscorrect,"0",answer_text);
										
							Share.AnswerID.add(AnswerID);
							Share.iscorrect.add(iscorrect);
							Share.answer_text.add(answer_text);
						}
					} 
				  }
				
					// Shows the first question, since i is still 1 from its initial value.
					txt_que_count.setText("1" + "/" + Share.question_id.size());
					get_question();				
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", e.toString());
			}
			// These steps run even after a parse error, so the countdown can start with no
			// questions loaded.
			pd.dismiss();
			startTime = SystemClock.uptimeMillis();
			customHandler.postDelayed(updateTimerThread, 0);
		}
	}

	@Override
	public void onBackPressed() {
		// Removing the pending tick keeps the countdown from opening Test_Finish after this screen
		// is gone.
		customHandler.removeCallbacks(updateTimerThread);
		super.onBackPressed();
	}
}
