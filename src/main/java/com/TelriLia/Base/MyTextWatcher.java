/*
 * Lets a subclass implement only afterChanged; afterTextChanged forwards each edited text to it,
 * and the other two callbacks do nothing.
 */
package com.TelriLia.Base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that only needs afterChanged.
 */
public abstract class MyTextWatcher implements TextWatcher {

	public abstract void afterChanged(Editable s);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		afterChanged(s);
	}
}
