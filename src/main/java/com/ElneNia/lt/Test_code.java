/*
 * A code-entry screen that checks a typed code against a web service before letting the user start
 * a test. The start button first checks for an empty field and for a connection, then runs
 * get_code. get_code fetches the reply on a background thread into the shared response field, and
 * onPostExecute parses it on the UI thread. On a "valid" reply it stores the code in Share.code
 * and opens Submit_code; otherwise it shows a message. The other two buttons open Bank_payment and
 * SMS_Message, all with request code 9.
 */
package com.ElneNia.lt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.share.Share;
import com.share.Urls;
import com.webservices.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

public class Test_code extends Activity implements View.OnClickListener {
	LinearLayout lnr_start_test, lnr_bank_payment, lnr_sms_message;

	EditText edt_enter_code;

	/**
	 * One dialog is built once and reused for every message; each caller sets the text just before
	 * show().
	 */
	AlertDialog pay_Dialog;

	String valid;
	String code;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread,
	 * which AsyncTask runs strictly after it.
	 */
	String response = "";
	JSONArray jArray;
	JSONObject jObject,JObject1,JObject2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_code);
		lnr_start_test = (LinearLayout) findViewById(R.id.lnr_start_test);
		lnr_start_test.setOnClickListener(this);
		lnr_bank_payment = (LinearLayout) findViewById(R.id.lnr_bank_payment);
		lnr_bank_payment.setOnClickListener(this);
		lnr_sms_message = (LinearLayout) findViewById(R.id.lnr_sms_message);
		lnr_sms_message.setOnClickListener(this);
		edt_enter_code = (EditText) findViewById(R.id.edt_enter_code);

		pay_Dialog = new AlertDialog.Builder(this).create();
		pay_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				pay_Dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == lnr_start_test) {
			// A field holding only spaces is not empty here, so it passes on to the server check.
			if (edt_enter_code.getText().toString()
					.equalsIgnoreCase("")) {
				pay_Dialog.setMessage("Įveskite kodą");
				pay_Dialog.show();
			} else {
				if(isConnectingToInternet()){
				new get_code().execute("");
				}else{
					pay_Dialog.setMessage("Prašome patikrinti savo interneto ryšį");
					pay_Dialog.show();
				}
			}
		} else if (v == lnr_bank_payment) {
			Intent bank_payment = new Intent(this, Bank_payment.class);
			startActivityForResult(bank_payment, 9);
		} else if (v == lnr_sms_message) {
			Intent sms_message = new Intent(this, SMS_Message.class);
			startActivityForResult(sms_message, 9);
		}
	}

	/**
	 * True as soon as any network reports CONNECTED; false when the service or its network array
	 * is null.
	 */
	public boolean isConnectingToInternet() {

		ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private class get_code extends AsyncTask<String, Void, Boolean> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(Test_code.this, "", "Loading...", true,
					false);
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;
			// For the text ABC this appends "check&code=ABC" to the base, so the action becomes
			// check.
			String request_url=Urls.get_que_main + "check&code="
					+ edt_enter_code.getText().toString();
			try {
				response = Webservice.get_response(request_url);
				System.out.println("response" + response);
			} catch (Exception e) {
				System.out.println("Error : " + e.toString());
			}
			// Always false; onPostExecute ignores it and decides by the parsed valid field.
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			try {
				// An empty or non-JSON reply, or one missing valid or code, throws here, so valid
				// and Share.code are not updated.
				JSONObject que = new JSONObject(response);
				valid = que.getString("valid");
				code = que.getString("code");
					Share.code = code;
					Log.e("", "msg code=========" + code);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", e.toString());
			}
			pd.dismiss();
			// Comparing from the literal side stays false when valid is still null, so a first
			// reply that fails to parse shows the invalid-code message.
			if ("true".equalsIgnoreCase(valid)) {
				Intent start_test = new Intent(Test_code.this, 
						Submit_code.class);
				startActivityForResult(start_test, 9);
			} else {
				pay_Dialog.setMessage("Prašome įrašyti galiojantį kodą");
				pay_Dialog.show();
			}

		}
	}
}
