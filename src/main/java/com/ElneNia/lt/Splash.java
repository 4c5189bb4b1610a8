/*
 * Hands the bundled asset to importdatabase through the static field below, opens DBAdapter
 * whatever the copy did, then starts Home and finishes so Back won't come back here.
 */
package com.ElneNia.lt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.database.DBAdapter;
import com.database.importdatabase;

import java.io.InputStream;

/**
 * Launcher: copies the bundled database, makes sure its tables exist, then opens Home.
 */
public class Splash extends Activity {

	/**
	 * The bundled answersheet.sql, read by importdatabase.copyDataBase().
	 */
	public static InputStream databaseInputStream1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Must be set before copyDataBase runs, which reads it from this field rather than
			// from an argument.
			databaseInputStream1 = getAssets().open("answersheet.sql");
			importdatabase.copyDataBase();
		} catch (Exception e) {
			// A missing asset or a failed copy is only logged, so launch still reaches Home.
			Log.e("Error", e.toString());
		}
		// Opening the database runs DBAdapter's onCreate wherever the copy did not land.
		new DBAdapter(this).open().close();
		startActivity(new Intent(Splash.this, Home.class));
		finish();
	}
}
