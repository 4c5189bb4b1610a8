/*
 * Checks that the question and answer tables exist after startup, both when Splash takes its full
 * path and when the asset's copy already sits at the database path before DBAdapter opens it.
 * Table names come from sqlite_master through Screens.query, sorted so the list reads answer, then
 * question.
 */
package com.ElneNia.lt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.database.DBAdapter;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Limits the check to the two app tables, leaving out others the file may hold, such as
	 * Android's android_metadata.
	 */
	static final String TABLES = "select name from sqlite_master where type='table'"
			+ " and name in ('question', 'answer') order by name";

	@Test
	public void splashPreparesTheDatabaseAndOpensHome() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash set the asset stream, so the copy was at least attempted.
		assertNotNull(Splash.databaseInputStream1);
		Screens.next(splash, Home.class);
		assertEquals(Arrays.asList("answer", "question"), Screens.query(TABLES));
	}

	// Where importdatabase's copy lands, DBAdapter opens the copy and creates nothing twice.
	@Test
	public void databaseOpensOverTheCopiedAsset() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Files.copy needs the parent folder to exist and fails if the target already does.
		context.getDatabasePath("answersheet.sql").getParentFile().mkdirs();
		InputStream asset = context.getAssets().open("answersheet.sql");
		Files.copy(asset, context.getDatabasePath("answersheet.sql").toPath());
		new DBAdapter(context).open().close();
		assertEquals(Arrays.asList("answer", "question"), Screens.query(TABLES));
	}
}
