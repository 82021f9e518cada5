/*
 * Lets the user view and change a stored URL. onCreate fills the text box from Global.load(). The
 * search button saves the edited text with Global.save() and closes the screen, and the back area
 * only closes it.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bellevo.telrilia.R;

public class ActiveUrl extends Activity {
	private EditText mEdtAccount;
	private LinearLayout mGoBackLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_url);
		mEdtAccount = (EditText) findViewById(R.id.editText1);
		String url = Global.load();
		mEdtAccount.setText(url);
		mGoBackLay = (LinearLayout)findViewById(R.id.goback);
	}


	/**
	 * Click handler keyed on the clicked view's id; ids other than btnSearch and goback do
	 * nothing.
	 */
	public void on(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			String url = mEdtAccount.getText().toString();
			Global.save(url);
			finish();
			break;
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}

}
