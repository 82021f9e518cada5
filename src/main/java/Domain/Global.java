/*
 * Holds static state and helpers shared across the process. The server address lives in the
 * "config" preferences under "url"; init and save pass it through setAddress, which fills
 * NetwrokAddressIP, urlBase and NetwrokAddress for requests and picture paths to read. Login state
 * is the "userId" and "phone" entries of the same preferences plus the cached mGlobalUser and the
 * isAu flag, and ClearUser resets all of them together. The rest are stateless converters, a
 * price-field watcher and intent launchers.
 */
package Domain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.DorreTor.AppContext;
import com.TelriLia.UI.T1Activity;
import com.TelriLia.db.UserDao;
import com.TelriLia.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * App-wide state: the server address, the stored login, location and small helpers.
 */
public class Global {
	/** Test mode: with no stored server address MainActivity opens ActiveUrl. */
	public static boolean IS_test = true;
	public static boolean isDebug = true;

	/** Used while nothing is stored: this machine. */
	public static final String DEFAULT_ADDRESS = "http://127.0.0.1:8080/";
	/** Host base, prefixed to the relative paths of pictures. */
	public static String NetwrokAddressIP = DEFAULT_ADDRESS;
	/** Base of the API requests. */
	public static String NetwrokAddress = DEFAULT_ADDRESS + "api/";
	/**
	 * Kept equal to NetwrokAddressIP by setAddress; BaseActivity.showShare uses it as the share
	 * site URL.
	 */
	public static String urlBase = DEFAULT_ADDRESS;

	public static final String about_protocol = "about_protocol";
	public static final String about_use_youhui = "about_use_youhui";
	public static final String about_money = "about_money";
	public static final String fee_rule = "fee_rule";

	public static String nameMe = "TelriLia";
	public static final int Gray_7d = 0xff7d7d7d;
	public static final int Red_54 = 0xffff5454;

	/**
	 * Set to null by ClearUser together with the stored login.
	 */
	public static User mGlobalUser;
	public static Context mMianContext;
	public static double longitude;
	public static double latitude;
	public static String cityName = "";
	public static String CurrentCity = "";
	public static boolean GpsCheck = true;
	public static boolean gotoFg1Check = false;
	public static boolean gotoFg2Check = false;
	/**
	 * Reset by ClearUser, so a later login starts with it false.
	 */
	private static boolean isAu = false;

	/**
	 * Every stored value in this class shares this one private preferences file, which
	 * AppContext.get also reads.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** Reads the stored server address into NetwrokAddress and NetwrokAddressIP. */
	public static void init(Context context) {
		// With nothing stored, the request bases stay on DEFAULT_ADDRESS.
		setAddress(sp(context).getString("url", ""));
	}

	/** The stored server address, "" when none is stored. */
	public static String load() {
		return sp(AppContext.context()).getString("url", "");
	}

	/** Stores the server address; the next request goes there. */
	public static void save(String url) {
		// The trimmed text is stored as typed; only the in-memory bases get the trailing slash, so
		// load returns it without one.
		sp(AppContext.context()).edit().putString("url", url.trim()).commit();
		setAddress(url.trim());
	}

	private static void setAddress(String url) {
		if (url.length() == 0) {
			url = DEFAULT_ADDRESS;
		}
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		NetwrokAddressIP = url;
		urlBase = url;
		NetwrokAddress = url + "api/";
	}

	public static void SaveData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/**
	 * Returns "" for a key that was never saved.
	 */
	public static String GetData(Context context, String key) {
		return sp(context).getString(key, "");
	}

	/** The stored user id: the text "null" before any login, "" after a logout. */
	public static String GetUserId(Context context) {
		return sp(context).getString("userId", "null");
	}

	/** The stored phone: the text "null" before any login, "" after a logout. */
	public static String GetPhoneId(Context context) {
		return sp(context).getString("phone", "null");
	}

	/**
	 * True only when a login stored a user id: the "null" default and the "" left by ClearUser
	 * both count as logged out.
	 */
	public static boolean isLogin() {
		String userId = GetUserId(AppContext.context());
		return !"null".equals(userId) && userId.length() > 0;
	}

	/** Logs out: clears the stored login and the cached user. */
	public static void ClearUser(Context context) {
		// The ids are overwritten with "" rather than removed, so GetUserId then returns "" and
		// not the "null" default.
		sp(context).edit().putString("userId", "").putString("phone", "").remove("password")
				.remove("userName").remove("auth").commit();
		UserDao.getInstance(context).delete();
		mGlobalUser = null;
		isAu = false;
	}

	public static void setAu(boolean au) {
		isAu = au;
	}

	public static boolean getAu() {
		return isAu;
	}

	public static int GetListIntString(Object value) {
		return GetStringToInt(value == null ? "" : value.toString());
	}

	/**
	 * Parses as a double and truncates toward zero: "3.7" gives 3 and "-2.5" gives -2. Null, blank
	 * or non-numeric text gives 0 because the exception is caught, and "1e12" gives
	 * Integer.MAX_VALUE because of how the cast works.
	 */
	public static int GetStringToInt(String value) {
		try {
			return (int) Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Null becomes ""; any other object gives its toString.
	 */
	public static String isStrNull(Object value) {
		return value == null ? "" : value.toString();
	}

	/** "2016-05-01 10:20:30" becomes "2016-05-01 10:20". */
	public static String DelSecond(Object date) {
		String str = isStrNull(date);
		// Only text of exactly 19 characters is cut; text of any other length comes back whole.
		if (str.length() == 19) {
			return str.substring(0, 16);
		}
		return str;
	}

	/** Milliseconds from now to the given "yyyy-MM-dd HH:mm:ss" time, negative when it is past. */
	public static long TimeSub(String date) {
		try {
			// The time is parsed in the device's default time zone.
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			return d.getTime() - System.currentTimeMillis();
		} catch (Exception e) {
			// A date that can't be parsed also gives -1, the same sign as a time already past.
			return -1;
		}
	}

	/** Meters as text: under 1000 in meters, else in kilometers with one decimal. */
	public static String GetDisStr(int meters) {
		if (meters < 1000) {
			return meters + "m";
		}
		// Example: 1234 gives "1.2km". The format follows the default locale, so the decimal mark
		// may be a comma.
		return String.format("%.1fkm", meters / 1000.0);
	}

	/**
	 * Maps the state code to a label with a fixed prefix; null or an unknown code gets the same
	 * label as "0".
	 */
	public static String Getstate(String state) {
		String str;
		if ("0".equals(state)) {
			str = "等待接单";
		} else if ("1".equals(state)) {
			str = "已接单";
		} else if ("2".equals(state)) {
			str = "已出发";
		} else if ("3".equals(state)) {
			str = "服务中";
		} else if ("4".equals(state)) {
			str = "已完成";
		} else if ("-1".equals(state)) {
			str = "已取消";
		} else {
			str = "等待接单";
		}
		return "任务状态：" + str;
	}

	/** Keeps at most two decimals in a price field. */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: "12.345" has three digits after the dot, so it is cut to "12.34".
				// setText fires this watcher again, but the text then has two decimals and is left
				// alone; setSelection puts the cursor back at the end.
				String str = s.toString();
				int dot = str.indexOf('.');
				if (dot >= 0 && str.length() - dot - 1 > 2) {
					str = str.substring(0, dot + 3);
					editText.setText(str);
					editText.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public static void CallPhone(String phone, Context context) {
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void ShowAtcivity(Class<?> cls, Context context) {
		Intent intent = new Intent(context, cls);
		// NEW_TASK lets these launchers start a screen from a context that is not an activity,
		// such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void ShowAtcivity(Class<?> cls, Context context, android.os.Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the screen the same way as ShowAtcivity.
	 */
	public static void ShowUnPay(Class<?> cls, Context context) {
		ShowAtcivity(cls, context);
	}

	/** Reloads the current-order list. */
	public static void updateOdrerT1(Context context) {
		context.sendBroadcast(new Intent(T1Activity.FLAG_broadcast));
	}
}
