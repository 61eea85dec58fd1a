/*
 * Generic text editing screen. The caller passes type (single or multi line), title, value, hint
 * and optional maxLength and inputType, and gets "value" back with RESULT_OK from the save button.
 * onCreate shows the matching input view, applies the limits, and prefills the text with the
 * cursor at its end. A missing type is only logged, and the save handler is never attached.
 */
package com.example.renrenshihui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.norleria.rrsh.R;

public class EditTxtAct extends BaseAct{
	private int type  ;
	private EditText inputEt;
	/**
	 * -1 means no length limit.
	 */
	private int maxLength = -1;
	public static final int SINGLR_INPUT_TYPE = 1;
	public static final int MULTI_INPUT_TYPE = 2;
	
	@Override
	protected int getLayout() {
		return R.layout.act_edittxt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// -1 marks a missing "type" extra.
		type = getIntent().getIntExtra("type", -1);
		
		if(type==-1){
			try {
				throw new Exception("cannt find type in params");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			final String value = getIntent().getStringExtra("value");
			String hint = getIntent().getStringExtra("hint");
			maxLength = getIntent().getIntExtra("maxLength", -1);
			
			int inputType = getIntent().getIntExtra("inputType", -1);
			
			switch (type) {
			case SINGLR_INPUT_TYPE:
				findViewById(R.id.singleView).setVisibility(View.VISIBLE);
				inputEt = (EditText) findViewById(R.id.singleEt);
				break;
			case MULTI_INPUT_TYPE:
				findViewById(R.id.multiView).setVisibility(View.VISIBLE);
				inputEt = (EditText) findViewById(R.id.multiEt);
				break;
			default:
				break;
			}
			// The single LengthFilter replaces any filters already on the field and caps input at
			// maxLength characters.
			if(-1 != maxLength){
				InputFilter[] fArray = new InputFilter[1];
				fArray[0] = new InputFilter.LengthFilter(maxLength);
				inputEt.setFilters(fArray);
			}
			
			inputEt.setText(value);
			// Puts the cursor after the prefilled text; the "value" extra must be present because
			// its length is read here.
			inputEt.setSelection(value.length());
			inputEt.setHint(hint);
			if(-1 != inputType){
				inputEt.setInputType(inputType);
			}
			
			saveBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					String newValue = "";
					if(type == SINGLR_INPUT_TYPE){
						newValue = ((EditText)findViewById(R.id.singleEt)).getText().toString();
					} else {
						newValue = ((EditText)findViewById(R.id.multiEt)).getText().toString();
					}
					// A result is sent only for non-blank text whose trimmed form differs from the
					// original; otherwise save does nothing and the screen stays open. E.g.
					// original "abc" with input " abc " trims to "abc", so there is no result.
					if(newValue.trim().length()!=0 && !newValue.trim().equals(value)){
						Intent intent = new Intent();
						intent.putExtra("value", newValue);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			});
		}
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		String title = getIntent().getStringExtra("title");
		titleTv.setText(title);
	}
	
	@Override
	protected void initView() {
		super.initView();
		// Defaults to the single-line field; onCreate reassigns it once the type is known.
		inputEt = (EditText) findViewById(R.id.singleEt);
	}
}
