/*
 * An EditText for amounts that allows one decimal point and at most two digits after it. Each
 * change is checked by its last character, and that character is deleted when it breaks a rule.
 * Text passed to setText(String) bypasses the check because the watcher is removed around that
 * call.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class AmountEditText extends EditText {

	public AmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupWatcher();
	}

	public AmountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupWatcher();
	}

	public AmountEditText(Context context) {
		super(context);
		setupWatcher();
	}

	private void setupWatcher() {
		setSingleLine();
		addTextChangedListener(decimalWatcher);
		setLongClickable(false);
	}

	public void setText(String text) {
		removeTextChangedListener(decimalWatcher);
		super.setText(text);
		addTextChangedListener(decimalWatcher);
	}

	TextWatcher decimalWatcher = new TextWatcher() {
		private boolean hadDot = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Records whether the text had a dot before this change, so a second "." can be
			// rejected. Taken here, it also counts text set from code.
			hadDot = s.toString().contains(".");
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Only the final character is examined, so the rules hold for text typed at the end.
			String text = editable.toString();
			int len = text.length();
			if (len > 0) {
				String tail = text.substring(len - 1);

				if (tail.equals(".")) {
					// "." 後只留一個
					if (hadDot) {
						// Deleting from the Editable runs the watcher again on the shorter text,
						// which then passes, so the calls stop.
						editable.delete(len - 1, len);
					}
				}
				else {
					// 只處理"." 後兩碼
					int i = text.indexOf(".");
					if (i >= 0) {
						// len - i counts the dot and the digits after it: in "12.345" i is 2 and
						// len is 6, so 4 > 3 and the 5 is removed, leaving "12.34".
						if (len - i > 3) {
							editable.delete(len - 1, len);
						}
					}
				}
			}
		}

	};

}
