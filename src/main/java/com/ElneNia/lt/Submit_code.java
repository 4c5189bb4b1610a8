/*
 * Lets the user pick a test category from a dialog list and starts Start_Test with the chosen
 * category id in the "cat" extra. Share.submit_alpha holds the labels that are shown and
 * Share.submit_id the ids that are sent, paired by index.
 */
package com.ElneNia.lt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.Share;

public class Submit_code extends Activity implements View.OnClickListener {

	LinearLayout lnr_start_test, lnr_code;
	String code;
	ArrayAdapter<String> categoryListAdapter;
	TextView txt_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_code);
		lnr_start_test = (LinearLayout) findViewById(R.id.lnr_start_test);
		lnr_start_test.setOnClickListener(Submit_code.this);
		lnr_code = (LinearLayout) findViewById(R.id.lnr_code);
		lnr_code.setOnClickListener(Submit_code.this);
		txt_code = (TextView) findViewById(R.id.txt_code);
		// The static lists are cleared first, so creating this screen again does not append
		// duplicate entries.
		Share.submit_alpha.clear();
		Share.submit_id.clear();
		Share.submit_alpha.add("A");
		Share.submit_alpha.add("B");
		Share.submit_alpha.add("BE");
		Share.submit_alpha.add("C");
		Share.submit_alpha.add("CE");
		Share.submit_alpha.add("D");
		Share.submit_alpha.add("DE");
		Share.submit_id.add("5");
		Share.submit_id.add("1");
		Share.submit_id.add("8");
		Share.submit_id.add("6");
		Share.submit_id.add("7");
		Share.submit_id.add("4");
		Share.submit_id.add("9");
		// The default is the first id, "5", which is paired with label "A" and is sent if the user
		// starts without choosing.
		code = Share.submit_id.get(0);
		categoryListAdapter = new ArrayAdapter<String>(Submit_code.this,
				android.R.layout.select_dialog_singlechoice, Share.submit_alpha);

	}

	@Override
	public void onClick(View v) {
		if (v == lnr_code) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Submit_code.this);
			// The button labelled Cancel only closes the dialog and leaves the chosen code
			// unchanged.
			builder.setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			// The tapped position indexes both lists: position 2 sets the code to "8" and shows
			// the label "BE".
			builder.setAdapter(categoryListAdapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							code = Share.submit_id.get(item);
							txt_code.setText(Share.submit_alpha.get(item));
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (v == lnr_start_test) {
			Intent start_test = new Intent(Submit_code.this, Start_Test.class);
			Log.e("", "msg cat id=" + code);
			Bundle b = new Bundle();
			// Start_Test.onCreate reads this under the key "cat".
			b.putString("cat", code);
			start_test.putExtras(b);
			startActivityForResult(start_test, 9);
		}
	}

}
