/*
 * Main menu with four buttons. Start-test, rules and about-us open in-app screens, each with
 * request code 9. Rules and about-us both open Simple_text, and the "mark" extra (2 or 1) chooses
 * which section it shows. The fourth button opens a fixed web address in an outside app.
 */
package com.ElneNia.lt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class Home extends Activity implements View.OnClickListener {

	LinearLayout lnr_start_test, lnr_about_us,lnr_rules,lnr_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		lnr_start_test = (LinearLayout) findViewById(R.id.lnr_start_test);
		lnr_start_test.setOnClickListener(this);

		lnr_about_us = (LinearLayout) findViewById(R.id.lnr_about_us);
		lnr_about_us.setOnClickListener(this);
		
		lnr_rules = (LinearLayout) findViewById(R.id.lnr_rules);
		lnr_rules.setOnClickListener(this);
		
		lnr_link = (LinearLayout) findViewById(R.id.lnr_link);
		lnr_link.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		
		if (v == lnr_start_test) {
			Intent start_ = new Intent(Home.this, Test_code.class);
			startActivityForResult(start_, 9);
		} else if (v == lnr_rules) {
			Intent simple_text = new Intent(Home.this, Simple_text.class);
			Bundle b = new Bundle();
			// Simple_text shows the rules section for any mark other than 1.
			b.putInt("mark", 2);
			simple_text.putExtras(b);
			startActivityForResult(simple_text, 9);
		}  else if (v == lnr_about_us) {
			Intent simple_text = new Intent(Home.this, Simple_text.class);
			Bundle b = new Bundle();
			b.putInt("mark", 1);
			simple_text.putExtras(b);
			startActivityForResult(simple_text, 9);
		} else if (v == lnr_link) {
			
			// Handed to the system with ACTION_VIEW, so an installed browser or other viewer opens
			// it.
			Intent advertise = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.quizsite.example/"));
			startActivity(advertise);
		}
	}
}
