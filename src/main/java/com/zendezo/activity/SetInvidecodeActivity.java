/*
 * Edits an invite code and returns it to the caller. The screen is prefilled from
 * EXTRA_INVIDE_CODE, and InviteCodeTextWatcher follows the input. Confirming returns RESULT_OK
 * with the code under the same extra.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.ui.dialog.ToastUtils;

/***
 * 设置邀请码
 */
public class SetInvidecodeActivity extends TitleBarActivity {

	public static final String EXTRA_INVIDE_CODE = "invide_code";

	private String inviteCode;

	EditText inviteCodeInput;

	TextView codeDigit1;
	TextView codeDigit2;
	TextView codeDigit3;
	TextView codeDigit4;

	private void handleBack() {
		setTitle(getResources().getString(R.string.set_invide_code));
		showCancelLabel();

		showRightLabel(R.string.sure);

		inviteCodeInput = (EditText) findViewById(R.id.invide_code_efittext);

		codeDigit1 = (TextView) findViewById(R.id.invide_code_1);
		codeDigit2 = (TextView) findViewById(R.id.invide_code_2);
		codeDigit3 = (TextView) findViewById(R.id.invide_code_3);
		codeDigit4 = (TextView) findViewById(R.id.invide_code_4);

		inviteCodeInput.addTextChangedListener(new InviteCodeTextWatcher(this));

		// The text is set after the watcher is attached, so the watcher also sees the prefilled
		// code.
		if (!TextUtils.isEmpty(inviteCode)) {
			inviteCodeInput.setText(inviteCode);
		}
	}

	@Override
	protected void onRightViewClick() {
		inviteCode = inviteCodeInput.getText().toString();
		// A code shorter than 4 characters after trimming is rejected with a toast. The untrimmed
		// text is what gets returned.
		if (inviteCode == null || inviteCode.trim().length() < 4) {
			ToastUtils.getInstance().showResToast(R.string.set_invide_code_1);
		} else {
			Intent i = new Intent();
			i.putExtra(EXTRA_INVIDE_CODE, inviteCode);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_invide_code);
		inviteCode = getIntent().getStringExtra(EXTRA_INVIDE_CODE);
		handleBack();
	}

}
