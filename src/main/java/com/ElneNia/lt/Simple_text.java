/*
 * Text screen that shows either the about-us or the rules section of one layout, chosen by the
 * "mark" extra.
 */
package com.ElneNia.lt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class Simple_text extends Activity implements View.OnClickListener {

	LinearLayout lnr_about_us, lnr_rules, lnr_back;
	int mark = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_text);

		lnr_about_us = (LinearLayout) findViewById(R.id.lnr_about_us);
		lnr_rules = (LinearLayout) findViewById(R.id.lnr_rules);
		lnr_back = (LinearLayout) findViewById(R.id.lnr_back);
		lnr_back.setOnClickListener(this);

		// About-us is the default when the activity is started with no extras at all.
		lnr_about_us.setVisibility(View.VISIBLE);
		lnr_rules.setVisibility(View.GONE);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// getInt gives 0 when "mark" is missing, so extras that lack the key show the rules
			// section, because only 1 selects about-us.
			mark = b.getInt("mark");

			if (mark == 1) {
				lnr_about_us.setVisibility(View.VISIBLE);
				lnr_rules.setVisibility(View.GONE);
			} else {
				lnr_about_us.setVisibility(View.GONE);
				lnr_rules.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v == lnr_back) {
			finish();
		}
	}
}
