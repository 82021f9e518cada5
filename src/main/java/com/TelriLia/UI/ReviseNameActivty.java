/*
 * Lets the user edit the display name passed in through the "name" intent extra and send it to the
 * server. initView binds the field and submit button, pre-fills the text, then calls iniView to
 * wire the back row and a text watcher that cuts the input to 8 characters. Submitting blank input
 * shows a prompt; otherwise UserNilPost checks the stored phone and user ids and the network,
 * shows a progress dialog and calls HttpEngine.F_user_nil, closing the screen when the server
 * reports success.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class ReviseNameActivty extends BaseActivity implements View.OnClickListener{

	private EditText mNameEt;
	private LinearLayout mGoBackLay;
	private ImageView mPersonalInformationImg;
	private Button mSubmitImg;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_revise_name;
	}
	
	
	@Override
	public void initView() {
		mNameEt = (EditText) findViewById(R.id.name_et);
		mSubmitImg = (Button) findViewById(R.id.submit_btn);
		mSubmitImg.setOnClickListener(this);
		// The text is set before iniView registers the watcher, so a pre-filled name longer than 8
		// characters is not cut until the user edits it.
		mNameEt.setText(getIntent().getStringExtra("name"));
		iniView();
	}
	
	/**
	 * 初始化控件
	 */
	void iniView() {
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);

		mNameEt.addTextChangedListener(new TextWatcher(){
			// Latest text reported by onTextChanged, kept so afterTextChanged can measure it.
			private CharSequence temp;
			// Read when the watcher is built and reassigned after each cut, so the cursor is
			// placed in the text the field holds after setText.
			Editable edi = mNameEt.getText();
			int len = edi.length();
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(android.text.Editable s) {
	                // Typing a 9th character gives length 9 > 8, so the text is cut to its first 8
	                // characters; pasting 12 characters likewise keeps only the first 8.
	                if(temp.length() > 8){
	                    Toast.makeText(ReviseNameActivty.this, "对不起，名称不能超过8个字符！", Toast.LENGTH_SHORT).show();
	                    // The cursor end is read before the text is replaced so it can be restored
	                    // afterwards, clamped to the new length: a cursor at 9 becomes 8.
	                    int selEndIndex = Selection.getSelectionEnd(edi);
	                   
	                    String str = edi.toString();  
	                    //截取新字符串 
	                    String newStr = str.substring(0,8);
	                    // setText fires this watcher again, but the new text has length 8, so the
	                    // branch is skipped and the calls do not repeat.
	                    mNameEt.setText(newStr);
	                    edi = mNameEt.getText();
	                    
	                    //新字符串的长度
	                    int newLen = edi.length();
	                    if(selEndIndex > newLen) 
	                    {
	                        selEndIndex = edi.length();
	                    }
	                    
	                    //设置新光标所在的位置
	                    Selection.setSelection(edi, selEndIndex);
	                }
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_btn:
			// trim makes whitespace-only input count as empty, while the untrimmed text is what
			// gets sent.
			if ("".equals(mNameEt.getText().toString().trim())) {

				Toast.makeText(getApplicationContext(), "请输入新用户名",
						Toast.LENGTH_SHORT).show();
			} else {
				UserNilPost(mNameEt.getText().toString());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the new name; the result arrives later in the callback, not as a return value.
	 */
	public void UserNilPost(final String name) {

		String phone = Global.GetPhoneId(getApplicationContext());
		String user = Global.GetUserId(getApplicationContext());

		// If either stored id is the literal string "null", nothing is sent and no message is
		// shown.
		if (!"null".equals(phone) && !"null".equals(user)) {

			/** 判断网络情况 */
			if (!CommonUtil.isNetworkConnected(this)) {

				PromptManager.showToastNetError(this);

			} else {

				PromptManager.showSystemProgressDialog(this);

				HttpEngine.getInstance().F_user_nil(new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet)object;
						// On success a message is shown and the screen closes; on failure a
						// generic error is shown and the screen stays open for another try.
						if(pack.isIsok())
						{
							PromptManager.showCheckError("更改完成");
							finish();
						}
						else
						{
							PromptManager.showCheckError("错误");
						}
					}
				
				}, name);
			}
		}
	}
	
}
