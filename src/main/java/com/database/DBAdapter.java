/*
 * Local SQLite store for questions and their answer rows, in tables question and answer. The
 * helper and database handle are static and shared by every instance, so a DBAdapter must be
 * constructed before the static insert methods are called. The list getters open the database,
 * query and close the helper themselves. answer, question and the update methods use db as it
 * stands, so open() must have run first.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
	private static final String DATABASE_NAME = "answersheet.sql";
	/**
	 * Raising this triggers onUpgrade, which only reruns onCreate.
	 */
	private static final int DATABASE_VERSION = 23;
	private final Context context;
	
	/**
	 * Static, so each new DBAdapter replaces the helper used by all instances and by the static
	 * methods.
	 */
	private static    DatabaseHelper DBHelper;
	private static SQLiteDatabase db;
	public static class  DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Columns in the order Start_Test and Correct_Ans read them by index.
			db.execSQL("CREATE TABLE IF NOT EXISTS question(id INTEGER PRIMARY KEY, que_id, que_text, que_image)");
			db.execSQL("CREATE TABLE IF NOT EXISTS answer(ans_text, que_id, ans_id, correct_ans, user_ans)");
		}
	


		@Override
		public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
			// Both CREATE statements use IF NOT EXISTS, so existing tables and rows are left as
			// they are and the schema is not altered.
			onCreate(db);
		}
		
	}

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	public DBAdapter open() throws SQLException 	{
		// Refreshes the shared handle that the methods without their own open() depend on.
		db = DBHelper.getWritableDatabase();
		return this;
	}
	//---closes the database---    
	public void close() 	{
		DBHelper.close();
	}

	/**
	 * Returns a cursor of matching que_id values; its count tells whether answers for that
	 * question exist.
	 */
	public Cursor answer(String que_id) {
		Cursor mCursor = db.rawQuery("select que_id FROM answer where que_id=?", new String[] { String.valueOf(que_id) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	/**
	 * Static, so it reaches the database only through the helper set by the last constructor call.
	 */
	public static boolean insert_user_ans(String tablename, String que_id,
			String ans_id, String correct_ans, String user_ans, String ans_text) {
		db = DBHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("que_id", que_id);
		values.put("ans_id", ans_id);
		values.put("correct_ans", correct_ans);
		values.put("user_ans", user_ans);
		values.put("ans_text", ans_text);

		// insert yields the new row id or -1 on failure, giving true or false.
		return db.insert(tablename, null, values) != -1;
	}

	public Cursor get_que_list() throws SQLException {
		open();
    	Cursor mCursor = db.rawQuery("select * from question", null);
       	// moveToFirst is only called when there are rows, so an empty table returns a cursor with
       	// count 0.
       	if (mCursor != null && mCursor.getCount() > 0) {
    		mCursor.moveToFirst();
    	}
        
        close();
        return mCursor;
    }
	public Cursor getanswer_list() throws SQLException {
		open();
    	Cursor mCursor = db.rawQuery("select * from answer", null);
       	if (mCursor != null && mCursor.getCount() > 0) {
    		mCursor.moveToFirst();
    	}
        
        close();
        return mCursor;
    }

	public Cursor update_userans(String ans_id, String user_ans) {
		// Parameters bind in order: user_ans fills the SET placeholder, ans_id the WHERE one.
		Cursor mCursor = db.rawQuery("update answer SET user_ans=? where ans_id=?", new String[] { String.valueOf(user_ans), String.valueOf(ans_id) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		mCursor.close();
		return mCursor;
	}
	public Cursor delete_ans() {
		open();
		Cursor mCursor = db.rawQuery("delete from answer", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		close();
		return mCursor;
	}
	public Cursor delete_ques() {
		open();
		Cursor mCursor = db.rawQuery("delete from question", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		close();
		return mCursor;
	}
	public Cursor update_question(String ans_id, String user_ans) {
		Cursor mCursor = db.rawQuery("update question SET user_ans=? where ans_id=?", new String[] { String.valueOf(user_ans), String.valueOf(ans_id) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		mCursor.close();
		return mCursor;
	}
	public Cursor getque_list(String que_id) throws SQLException 
	{
		open();
		// SQLite treats == as =, so this matches the same rows as the other que_id lookups.
		Cursor mCursor = db.rawQuery("select * FROM question where que_id==?", new String[] { String.valueOf(que_id) });
		if (mCursor != null && mCursor.getCount() > 0) {
		mCursor.moveToFirst();
		}
		close();
		return mCursor;
		}


	public Cursor getans_list(String que_id) throws SQLException
	{
		open();
	Cursor mCursor = db.rawQuery("select * FROM answer where que_id=?", new String[] { String.valueOf(que_id) });
	if (mCursor != null && mCursor.getCount() > 0) {
	mCursor.moveToFirst();
	}
	close();
	return mCursor;
	}
	/**
	 * Fills only que_id, que_text and que_image; the id primary key is assigned by SQLite.
	 */
	public static boolean insert_que(String tablename, String que_id,
			String que_text, String que_image) {
		db = DBHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("que_id", que_id);
		values.put("que_text", que_text);
		values.put("que_image", que_image);

		return db.insert(tablename, null, values) != -1;
	}
	public Cursor question(String que_id) {
		Cursor mCursor = db.rawQuery("select que_id FROM question where que_id=?", new String[] { String.valueOf(que_id) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	
}
