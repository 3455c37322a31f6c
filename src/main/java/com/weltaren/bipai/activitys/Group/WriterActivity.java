/*
 * Text-entry screen: onCreate fills the EditText from the "stringResult" extra when present and
 * remembers "position". Tapping the right title button "完成" returns the text to the caller with
 * result code RESTWRITER, under extras NAME and stringResult, echoes position back unchanged, and
 * finishes. The Intent names CreateClassStatusActivity but is used only as result data, not
 * started.
 */
package com.weltaren.bipai.activitys.Group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.AMUtils;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.status.CreateClassStatusActivity;

public class WriterActivity extends BaseActivity {
	private EditText editText;
	private String editTexts;
	private Context context;
	/**
	 * Result code passed to setResult on completion; a caller checking the result compares against
	 * this value.
	 */
	public static final int RESTWRITER = 0;
	private static final int RESTWRITER_TWO = 1;
	private String stringResult;
	private int position;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setRightBtnVisible(true);
		setRtTitle("完成");
		editText = (EditText) findViewById(R.id.edittext);
		context = this;
		Intent intent=getIntent();
		stringResult = intent.getStringExtra("stringResult");
		// Defaults to 0 when the caller sends no position.
		position = intent.getIntExtra("position",0);
		if (stringResult!=null){
			editText.setText(stringResult);
		}
	}

	@Override
	protected void onClickRight() {
		super.onClickRight();
		Intent intent = new Intent(context, CreateClassStatusActivity.class);
		editTexts = editText.getText().toString();
		AMUtils.onInactive(context,editText);
		intent.putExtra("NAME",editTexts);
		intent.putExtra("stringResult",editTexts);
		intent.putExtra("position",position);
		// The same text is sent under both NAME and stringResult, so a caller may read either key.
		setResult(RESTWRITER, intent);
		finish();
	}
	@Override
	protected int getContentView() {
		return R.layout.writer;
	}

}
