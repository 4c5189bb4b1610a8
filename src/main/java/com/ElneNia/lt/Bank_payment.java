/*
 * Sells access by letting the user pick a price option and enter an e-mail address, then asking
 * the web service for a payment link and opening it. onCreate refills the shared Share lists with
 * fixed prices and labels and wraps the combined labels in an adapter for the picker dialog. The
 * price chosen in the picker is kept in the price field, and the get_payment task reads it later,
 * together with the e-mail field. The task fetches the reply off the UI thread into the response
 * field, and onPostExecute then parses a "link" from that reply on the UI thread.
 */
package com.ElneNia.lt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.share.Share;
import com.share.Urls;
import com.webservices.Webservice;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bank_payment extends Activity implements View.OnClickListener {

	LinearLayout lnr_back, lnr_enter_code, lnr_price_time;

	EditText edt_enter_email;
	RelativeLayout rel_pay;

	String response = "", price, link;
	JSONObject jObject;
	JSONObject JObject2;
	JSONArray jArray;

	JSONObject JObject1;
	AlertDialog pay_Dialog;
	ArrayAdapter<String> priceListAdapter;
	TextView txt_price;

	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9+._%\\-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}"
					+ "(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_payment);
		rel_pay = (RelativeLayout) findViewById(R.id.rel_pay);
		rel_pay.setOnClickListener(this);
		lnr_price_time = (LinearLayout) findViewById(R.id.lnr_price_time);
		lnr_price_time.setOnClickListener(this);
		lnr_back = (LinearLayout) findViewById(R.id.lnr_back);
		lnr_back.setOnClickListener(this);
		txt_price = (TextView) findViewById(R.id.txt_price);

		lnr_enter_code = (LinearLayout) findViewById(R.id.lnr_enter_code);
		edt_enter_email = (EditText) findViewById(R.id.edt_enter_email);
		// One dialog is reused for every validation message; its text is replaced with setMessage
		// before each show.
		pay_Dialog = new AlertDialog.Builder(Bank_payment.this).create();
		pay_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				pay_Dialog.dismiss();

			}
		});
		// The lists live in Share and outlive this activity, so they are cleared first; otherwise
		// each new onCreate would add the six entries again.
		Share.price_value.clear();
		Share.price_period.clear();
		Share.price_option.clear();
		Share.price_value.add("2");
		Share.price_value.add("5");
		Share.price_value.add("7");
		Share.price_value.add("10");
		Share.price_value.add("20");
		Share.price_value.add("40");

		// Until the user picks an option, the payment request uses the first value, "2".
		price = Share.price_value.get(0);

		Share.price_period.add("Lt, - 3 val.");
		Share.price_period.add("Lt, - 1 d.");
		Share.price_period.add("Lt, - 3 d.");
		Share.price_period.add("Lt, - 7 d");
		Share.price_period.add("Lt, - 14 d.");
		Share.price_period.add("Lt, - 28 d.");

		// price_value and price_period must stay the same length and order, because index i pairs
		// a price with its label: "2" + "Lt, - 3 val." gives "2Lt, - 3 val.".
		for (int i = 0; i < Share.price_value.size(); i++) {
			Share.price_option.add(Share.price_value.get(i)
					+ Share.price_period.get(i));
		}

		// The adapter reads Share.price_option, so the picker shows the combined labels such as
		// "5Lt, - 1 d.".
		priceListAdapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_singlechoice, Share.price_option);
	}

	private boolean checkEmail(String email) {
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}

	@Override
	public void onClick(View v) {

		// Views are told apart by identity against the fields set in onCreate.
		if (v == rel_pay) {

			// The empty check runs on the untrimmed text, so input of only spaces gets past it, is
			// trimmed to "" and then fails the pattern, which shows the invalid-address message
			// instead.
			if (edt_enter_email.getText().toString()
					.equalsIgnoreCase("")) {
				pay_Dialog.setMessage("Prašome įvesti elektroninio pašto adresą");
				pay_Dialog.show();
			} else if (checkEmail(edt_enter_email.getText().toString().trim()) == false) {
				pay_Dialog.setMessage("Prašome įvesti galiojantį el");
				pay_Dialog.show();
			} else {
				// The "" argument is not read; doInBackground takes price and the e-mail from the
				// activity.
				new get_payment().execute("");
			}

		} else if (v == lnr_back) {
			finish();
		} else if (v == lnr_price_time) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// This button only closes the picker and leaves price and txt_price unchanged.
			builder.setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.setAdapter(priceListAdapter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// The dialog index is the same index into price_value and
							// price_option, so the price sent always matches the text shown.
							price = Share.price_value.get(item);
							txt_price.setText(Share.price_option.get(item));
							dialog.cancel();
						}

					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

	private class get_payment extends AsyncTask<String, Void, Boolean> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown as indeterminate and not cancelable, then made cancelable so Back can close it
			// while the request is running.
			pd = ProgressDialog.show(Bank_payment.this, "", "Loading...",
					true, false);
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;

			// the e-mail is encoded so that characters like '&' cannot add query parameters
			String request_url = Urls.get_que_main + "pay" + "&value="
					+ price + "&email="
					+ Uri.encode(edt_enter_email.getText().toString());
			// If the request throws, response stays "", so no earlier reply is parsed again.
			response = "";
			try {

				// The reply is kept in the activity field, because onPostExecute runs on the UI
				// thread after this method returns and reads it there.
				response = Webservice.get_response(request_url);

			} catch (Exception e) {
				System.out.println("Error : " + e.toString());

			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			// link is null unless this reply gives one, so a failed request opens no earlier link.
			link = null;
			try {
				// If the reply is empty, is not JSON or has no "link", the exception is logged,
				// link stays null and the user sees only the progress dialog closing.
				JSONObject que = new JSONObject(response);
				link = que.getString("link");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", e.toString());
			}
			pd.dismiss();
			if (link != null) {
				// ACTION_VIEW lets the system choose the app that opens the returned link.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				startActivity(i);
			}

		}
	}
}
