/*
 * Shows a fixed message screen from its layout, and the back button closes it.
 */
package com.ElneNia.lt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class SMS_Message extends Activity implements View.OnClickListener {

	LinearLayout lnr_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_message);
		lnr_back = (LinearLayout) findViewById(R.id.lnr_back);
		lnr_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v == lnr_back) {
			finish();
		}
	}
}
