/*
 * Static helpers: a network check, building ExtraBean values and error replies for a
 * RespondBuilder's listener, reading the app version name, and replacing the cached user both in
 * the database and in Global.
 */
package com.TelriLia.util;

import Domain.Global;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.TelriLia.db.UserDao;
import com.TelriLia.engine.RespondBuilder;
import com.TelriLia.model.ExtraBean;
import com.TelriLia.model.Packet;
import com.TelriLia.model.User;

/**
 * Helpers shared by the request path and the screens.
 */
public class CommonUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static ExtraBean generateExtra(String info, int code) {
		ExtraBean bean = new ExtraBean();
		bean.info = info;
		bean.code = code;
		return bean;
	}

	/** Closes the progress dialog and hands the builder's listener an error packet. */
	public static void generateFailure(RespondBuilder builder) {
		PromptManager.closeSystemProgressDialog();
		// With a null builder, or one without a listener, only the dialog is closed.
		if (builder != null && builder.getListener() != null) {
			builder.getListener().onGetDataByServer(Packet.getError());
		}
	}

	public static String getVersion(Context context) {
		try {
			// Reads versionName from the package info; gives an empty string if the package can't
			// be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Replaces the cached user with the one the server sent. */
	public static void updateCacheUser(Context context, User user) {
		UserDao dao = UserDao.getInstance(context);
		// The stored user is deleted before the new one is inserted, and Global.mGlobalUser is set
		// last, so the database and memory end up holding the same user.
		dao.delete();
		dao.insert(user);
		Global.mGlobalUser = user;
	}
}
