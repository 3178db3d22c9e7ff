/*
 * Edits one text value set up by the launching intent (title, starting text, input type and an
 * optional ByteLengthInputFilter limit) and returns it as EXTRA_VALUE with RESULT_OK when Save is
 * tapped.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zendezo.R;
import com.zendezo.ui.dialog.ByteLengthInputFilter;

public class TextEditSettingActivity extends TitleBarActivity implements
		View.OnClickListener {
	public static final String EXTRA_INPUT_TYPE = "InputType";
	public static final String EXTRA_VALUE = "Value";
	public static final String EXTRA_TITLE = "Title";
	public static final String EXTRA_MAX_TEXT_LEAGTH="max_text_leagth";
	private EditText textEdit;
	private ImageView clearButton;
	/**
	 * -1, the default when the extra is absent, means no length filter is installed.
	 */
	private int maxLength=-1;

	private void handleBack() {
		textEdit = (EditText) findViewById(R.id.text_edit);
		clearButton=(ImageView)findViewById(R.id.clear);
		clearButton.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_TITLE)) {
			setTitle(intent.getStringExtra(EXTRA_TITLE));
		}
		// The filter is set before setText, so the starting value also passes through it.
		if(maxLength>0){
			InputFilter[] filters={new ByteLengthInputFilter(maxLength)};
			textEdit.setFilters(filters);
		}
		if (intent.hasExtra(EXTRA_VALUE)) {
			textEdit.setText(intent.getStringExtra(EXTRA_VALUE));
		}
		if(intent.hasExtra(EXTRA_INPUT_TYPE)){
			textEdit.setInputType(intent.getIntExtra(EXTRA_INPUT_TYPE, 0));
		}
		// showCancelLabel sets finishOnBack, so Cancel finishes without a result and the caller
		// sees RESULT_CANCELED.
		showCancelLabel();
		showRightLabel(R.string.save);
	}
	private void saveAndFinish() {
		// The result goes only to the activity that started this one; the component named in this
		// intent is not used to route it.
		Intent intent = new Intent(TextEditSettingActivity.this,
				UserInfoSettingActivity.class);
		intent.putExtra(EXTRA_VALUE, textEdit.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected void onRightViewClick() {
		// The keyboard is hidden before saveAndFinish closes the screen.
		hideKeyBoard();
		super.onRightViewClick();
		saveAndFinish();
	}

	private long lastClickTime=0;
	@Override
	public void onClick(View view) {
		// Clicks that fail the isValideToDoAction time check are dropped, and lastClickTime
		// changes only on accepted clicks.
		if(isValideToDoAction(lastClickTime, System.currentTimeMillis())){
			lastClickTime=System.currentTimeMillis();
		}else{
			return;
		}
		if(view==clearButton){
			textEdit.setText("");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text_settings);
		maxLength = getIntent().getIntExtra(EXTRA_MAX_TEXT_LEAGTH, -1);
		handleBack();
	}

}
