/*
 * Two-button alert dialog with a title and a message. The (Context, String, String) constructor
 * inflates dialog_alert, looks up the four views and attaches click handlers. setListener then
 * labels the buttons and installs the listener that those handlers call with LEFT or RIGHT.
 */
package com.TelriLia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellevo.telrilia.R;

public class MyAlertDialog extends Dialog {

	private TextView mLeft;
	private TextView mRight;
	private TextView mTitle;
	private TextView mContent;
	
	private OnSelectListener listener;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public MyAlertDialog(Context context, String title, String content) {
		super(context, R.style.DialogStyle);
		View view = View.inflate(context, R.layout.dialog_alert, null);
		initView(view);
		setContentView(view);
		// An empty title or content leaves the layout's own text in place.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			mContent.setText(content);
		}
		addListener();// 添加监听
	}

	private void addListener() {
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once a listener is set, the dialog no longer dismisses itself; the listener
				// receives the dialog so it can call dismiss.
				if (listener != null) {
					listener.onSelect(MyAlertDialog.this, LEFT);
				} else {
					dismiss();
				}
			}
		});

		mRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelect(MyAlertDialog.this, RIGHT);
				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * 
	 * @param leftBtnName
	 *            左边按钮的名称
	 * @param rightBtnName
	 *            右边按钮的名字
	 * @param listener
	 *            按钮选择监听
	 */
	public void setListener(String leftBtnName, String rightBtnName,
			OnSelectListener listener) {
		// The handlers read listener at click time, so setting it after construction, or again
		// later, takes effect on the next click; passing null brings back dismiss-on-click.
		this.listener = listener;
		mLeft.setText(leftBtnName);
		mRight.setText(rightBtnName);
	}

	private void initView(View view) {
		mTitle = (TextView) view.findViewById(R.id.title);
		mContent = (TextView) view.findViewById(R.id.content);
		mLeft = (TextView) view.findViewById(R.id.left);
		mRight = (TextView) view.findViewById(R.id.right);
	}

	public interface OnSelectListener {
		public void onSelect(Dialog dialog, int which);
	}

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MyAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
}
