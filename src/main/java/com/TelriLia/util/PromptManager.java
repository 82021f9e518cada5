/*
 * Gathers static helpers for the app's dialogs and toasts. Two progress dialogs live in static
 * fields, so the show and close calls pair up across screens. Alert, exit and confirm dialogs are
 * built and shown in one call. Some messages go through Toast with the caller's Context, others
 * through AppContext.showToast.
 */
package com.TelriLia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import com.DorreTor.AppContext;
import com.TelriLia.model.Packet;
import com.bellevo.telrilia.R;

/**
 * 提示Dialog类
 */
public class PromptManager {
	
	/**
	 * Always true, so every isShow check passes and showUploadDialog returns a dialog rather than
	 * null.
	 */
	private static final boolean isShow = true;
	/**
	 * Shared by showSystemLoadDialog and showuploadProgressDialog; a second show replaces the
	 * reference without dismissing the first, so closeSystemProgressDialog reaches only the
	 * latest.
	 */
	private static ProgressDialog mSystemProgressDialog;
	/** 上传进度框 */
	private static ProgressDialog uploadDialog;

	public static synchronized void showRotateProgressDialog(Context context) {
	}

	public static synchronized ProgressDialog showUploadDialog(Context context) {
		if (isShow) {
			uploadDialog = new ProgressDialog(context);
			uploadDialog.setIcon(R.drawable.ic_launcher);
			uploadDialog.setTitle("请稍候，拼命吐槽中……");
			uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Returned unshown: the caller sets progress and calls show itself.
			return uploadDialog;
		}
		return null;
	}

	public static synchronized void closeMyProgressDialog(boolean isSuccess) {
	}
	
	public static void showSystemProgressDialog(Context context) {
	}

	/** 显示滚动图表 */
	public static void showSystemLoadDialog(Context context) {
		if (isShow) {
			mSystemProgressDialog = new ProgressDialog(context);
			mSystemProgressDialog.setMessage("请稍后，数据处理中……");
			mSystemProgressDialog.setCanceledOnTouchOutside(false);
			mSystemProgressDialog.show();
		}
	}
	
	
	/** 显示滚动图表 */
	public static void showuploadProgressDialog(Context context) {
		if (isShow) {
			mSystemProgressDialog = new ProgressDialog(context);
			mSystemProgressDialog.setMessage("请稍候，拼命吐槽中……");
			mSystemProgressDialog.setCanceledOnTouchOutside(false);
			mSystemProgressDialog.show();
		}
	}

	/** 关闭滚动图表 */
	public static void closeSystemProgressDialog() {
		// The null and visibility checks let this run before any show, or twice in a row.
		if(mSystemProgressDialog != null &&mSystemProgressDialog.isShowing()){
			mSystemProgressDialog.dismiss();}
	}

	/** 显示没有网络的提示信息 */
	public static void showNoNetWork(final Context context) {
		if (isShow) {
			new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher).setTitle(com.bellevo.o2obase.R.string.app_name).setMessage("当前无网络").setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the system wireless settings screen through its public action.
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					context.startActivity(intent);
				}
			}).setNegativeButton("知道了", null).show();
		}
	}
	
	/** 显示退出系统的提示信息 */
	public static void showExitSystem(final Context context) {
		if (isShow) {
			new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher).setTitle(com.bellevo.o2obase.R.string.app_name).setMessage("是否退出应用").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Ends the current process at once, without finishing activities or running
					// their lifecycle callbacks.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).setNegativeButton("取消", null).show();
			
			
		}
	}

	public static void showErrorDialog(Context context, String strContent) {
		new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher).setTitle(com.bellevo.o2obase.R.string.app_name).setMessage(strContent).setNegativeButton("取消", null).show();
	}

	/** 显示提示信息 */
	public static void showToast(Context context, String msg) {
		// The context must be an Activity, or the cast throws ClassCastException; a finishing
		// activity gets no toast.
		if (!((Activity) context).isFinishing()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastNetError(Context context) {
		// Fixed network-error text with the short duration and no Activity check.
		Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
	}
	
	/** Shows the server's message of a failed reply. */
	public static void showReturnError(Packet packet) {
		String msg = packet.getMsg();
		// A null or empty message falls back to the text of the packet's data.
		showCheckError(msg == null || msg.length() == 0 ? String.valueOf(packet.getData()) : msg);
	}
	
	
	/** 显示提示信息 */
	public static void showOk() {
		// Goes through AppContext, so no Context is needed.
		AppContext.showToast("操作成功！");
	}
	
	/** 显示提示信息 */
	public static void showCheckError(String info) {
		
		AppContext.showToast(info);	
	}

	/** 显示提示信息 */
	public static void showToast(Context context, int resId) {
		// Uses the long duration, unlike the string showToast.
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		toast.show();
	}

	/** 显示提示信息 */
	public static void showToastTest(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	public static void yesorNo(Context context, String operateContent, final String tips, final IpositiveDo pos) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setMessage(operateContent + "\n");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {				
				dialog.dismiss();
				// Dismisses first, then runs the callback; pos must be non-null or confirming
				// throws NullPointerException.
				pos.doOnPositive();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = b.create();
		// The back key and outside touches cannot close it, so only the two buttons do.
		alert.setCancelable(false);
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 按下 “search键” 不响应
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					// Returning true consumes the search key so it has no effect; other keys keep
					// default handling.
					return true;
				} else {
					return false;
				}
			}
		}); // 不响应搜索
		alert.show();
	}

	/**
	 * Callback run after the confirm dialog is dismissed by its positive button.
	 */
	public interface IpositiveDo {
		public void doOnPositive();
	}

}
