/*
 * Shows the saved login and options from SettingManager together with the last refusal message. On
 * save it stores the new values, marks the login as active and restarts SplashActivity in a fresh
 * task, so the sign-in runs with them.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Contract number, password, language and quality ("remote": ON/HD/HQ/LQ). Saving stores them
 * and signs in again through SplashActivity. It shows the refusal of the last sign-in.
 */
public class SettingActivity extends Activity {

	EditText edit_un, edit_pw;
	RadioButton radiogerman, radioenglish, radioOn, radioStart, radioOffHQ, radioOffLQ;
	SettingManager settingobj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		settingobj = new SettingManager(getApplicationContext());
		HashMap<String, String> user_data = settingobj.getUserDetails();

		edit_un = (EditText) findViewById(R.id.edit_un);
		edit_pw = (EditText) findViewById(R.id.edit_pw);
		radiogerman = (RadioButton) findViewById(R.id.radiogerman);
		radioenglish = (RadioButton) findViewById(R.id.radioenglish);
		radioOn = (RadioButton) findViewById(R.id.radioOn);
		radioStart = (RadioButton) findViewById(R.id.radioStart);
		radioOffHQ = (RadioButton) findViewById(R.id.radioOffHQ);
		radioOffLQ = (RadioButton) findViewById(R.id.radioOffLQ);
		TextView user_login_msg = (TextView) findViewById(R.id.user_login_msg);
		Button login_btn = (Button) findViewById(R.id.login_btn);

		edit_un.setText(user_data.get("contractid"));
		edit_pw.setText(user_data.get("password"));
		// Any language other than English checks the German button.
		radioenglish.setChecked(user_data.get("language").equals("English"));
		radiogerman.setChecked(!radioenglish.isChecked());
		String remote = user_data.get("remote");
		// Each quality value checks one button; a stored value other than ON, HD, HQ or LQ leaves
		// all four unchecked, which saving turns into ON.
		radioStart.setChecked(remote.equals("HD"));
		radioOffHQ.setChecked(remote.equals("HQ"));
		radioOffLQ.setChecked(remote.equals("LQ"));
		radioOn.setChecked(remote.equals("ON"));
		// SplashActivity fills login_msg when a sign-in is refused or fails.
		user_login_msg.setText(SplashActivity.login_msg);

		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String un = edit_un.getText().toString().trim();
				String pw = edit_pw.getText().toString().trim();
				// Empty fields after trimming stop the save; the message follows the language
				// button chosen now, not the stored one.
				if (un.equals("") || pw.equals("")) {
					Toast.makeText(getApplicationContext(),
							radioenglish.isChecked() ? "Please enter contract number and password."
									: "Bitte Vertragsnummer und Passwort eingeben.",
							Toast.LENGTH_LONG).show();
					return;
				}
				// radioStart saves HD, radioOffHQ HQ, radioOffLQ LQ, and anything else, including
				// radioOn, ON.
				String remote = radioStart.isChecked() ? "HD" : radioOffHQ.isChecked() ? "HQ"
						: radioOffLQ.isChecked() ? "LQ" : "ON";
				// The stored start value is read again and written back unchanged.
				settingobj.createLoginSession(un, pw, radioenglish.isChecked() ? "English" : "German",
						remote, settingobj.getUserDetails().get("start"));
				// SplashActivity signs in only when GetLogin returns "True", so this must be set
				// before it is restarted.
				settingobj.CallLogin("True");
				// Cleared so an old refusal is not shown if the settings screen opens again for
				// another reason.
				SplashActivity.login_msg = "";
				Intent intent = new Intent(SettingActivity.this, SplashActivity.class);
				// NEW_TASK with CLEAR_TASK drops every screen of the task, so the sign-in starts
				// from an empty stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}
}
