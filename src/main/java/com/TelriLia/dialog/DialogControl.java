/*
 * Contract for showing and hiding a wait dialog, with an optional message given as a resource id
 * or as text.
 */
package com.TelriLia.dialog;

/**
 * 实现该接口，用来操作等待框， 此类定义了三种showWaitDialog
 * 可以传入字符串作为等待提示，如"请稍等..."
 */
public interface DialogControl {

	WaitDialog showWaitDialog();

	WaitDialog showWaitDialog(int resid);

	WaitDialog showWaitDialog(String text);

	void hideWaitDialog();

}
