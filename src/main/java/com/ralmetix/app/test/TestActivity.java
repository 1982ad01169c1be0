/*
 * Test screen for card entry that formats the card number and expiry fields as the user types and
 * limits CVV length by card type. The radio group picks Visa or American Express; switching clears
 * both fields and sets the CVV limit to 3 or 4 digits, and the card watcher reapplies the same
 * limit on every edit. The pay button only reports the card field's length.
 */
package com.ralmetix.app.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ralmetix.app.R;
import com.ralmetix.app.utils.Utils;

public class TestActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {

	private EditText cardEt;
	private RadioGroup radioGroup;
	private RadioButton visaRadioRb;
	private RadioButton americanExpressRb;
	private Button btnPayNow;
	private EditText cvvEt;
	private EditText expiryEt;
	/**
	 * Set while the card watcher rewrites the text, so the change events fired by that rewrite are
	 * ignored instead of formatting again.
	 */
	private boolean changingText = false;
	/**
	 * Characters added minus characters removed by the last card edit: positive for typing,
	 * negative for deleting.
	 */
	private int editVelocity;
	private int cursorPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		initView();
	}

	private void initView() {
		cardEt = (EditText) findViewById(R.id.card_et);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		visaRadioRb = (RadioButton) findViewById(R.id.visa_radio_rb);
		americanExpressRb = (RadioButton) findViewById(R.id.american_express_rb);
		btnPayNow = (Button) findViewById(R.id.btnPayNow);
		radioGroup.setOnCheckedChangeListener(this);
		btnPayNow.setOnClickListener(this);
		cvvEt = (EditText) findViewById(R.id.cvv_et);
		expiryEt = (EditText) findViewById(R.id.expiry_et);
		expiryEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trace: typing "123" gives length 3 with a digit last and no slash yet, so the
				// second block inserts one before it, giving "12/3"; deleting the "3" leaves
				// "12/", whose trailing slash the first block removes, giving "12".
				if (s.length() > 0 && (s.length() % 3) == 0) {
					final char c = s.charAt(s.length() - 1);
					if ('/' == c) {
						s.delete(s.length() - 1, s.length());
					}
				}
				if (s.length() > 0 && (s.length() % 3) == 0) {
					char c = s.charAt(s.length() - 1);
					// Only if its a digit where there should be a slash we insert a slash
					int count = TextUtils.split(s.toString(), "/").length;
					if (Character.isDigit(c) && count <= 2) {
						s.insert(s.length() - 1, "/");
					}
				}
			}
		});
		cardEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (changingText) {
					return;
				}
				editVelocity = count - before;
				cursorPos = start + count;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (changingText) {
					return;
				}
				changingText = true;
				Utils.CardType cardType;
				// Any state other than Visa checked is formatted as AMEX with a 4-digit CVV limit.
				if (!visaRadioRb.isChecked()) {
					cvvEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
					cardType = Utils.CardType.AMEX;
				} else {
					cvvEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
					cardType = Utils.CardType.VISA;
				}
				String source = Utils.formatForViewing(s, cardType);
				// Replacing the whole text fires this watcher again, which the changingText guard
				// turns into a no-op.
				s.replace(0, s.length(), source);
				int oldCursorPos = cursorPos;
				if (cursorPos >= source.length()) {
					cursorPos = source.length();
				}
				// If typing lands the cursor right after a space it steps past it: if formatting
				// puts a space at index 4, typing the fifth digit gives cursorPos 5, charAt(4) is
				// a space, so it becomes 6. Deleting steps back before a space instead.
				if (editVelocity > 0) {
					if (cursorPos > 0 && source.charAt(cursorPos - 1) == ' ') {
						cursorPos++;
					}
				}
				if (editVelocity < 0) {
					if (cursorPos > 1 && source.charAt(cursorPos - 1) == ' ') {
						cursorPos--;
					}
				}
				// The selection is set only when the cursor was moved here.
				if (cursorPos != oldCursorPos && cardEt != null) {
					cardEt.setSelection(cursorPos);
				}
				changingText = false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnPayNow:
				// The length counts any formatting characters in the card text.
				Toast.makeText(this, "" + cardEt.getText().length(), Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {
			case R.id.visa_radio_rb:
				cvvEt.setText("");
				// Clearing the card text runs its watcher, which formats the empty text for the
				// newly checked card type.
				cardEt.setText("");
				cvvEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
				break;
			case R.id.american_express_rb:
				cvvEt.setText("");
				cvvEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
				cardEt.setText("");
				break;
		}
	}
}
